/*
 * Loads the signed-in teacher's batches from the backend and lists them in a vertical
 * RecyclerView. onCreateView reads the user id and token from the "Mydata" preferences and binds
 * the views. It then calls getBatchesOfTeacher, whose asynchronous Retrofit callback chooses one
 * outcome: the list, an empty-state label, a failure toast, or Utility.logout when the server
 * reports a false session status. The callback uses the view fields bound in onCreateView, so
 * those must be assigned before the request is made.
 */
package com.gardanex.ingenium.bioskool.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.BatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterBatchList;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {

    /**
     * Credentials sent with every batch request; filled from shared preferences in onCreateView
     * and not changed afterwards.
     */
    String client_user_id, token;
    RecyclerView rv_attendance_batch;
    TextView tv_no_batches;
    AdapterBatchList adapterBatchList;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance,container,false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is absent, getString returns the supplied default, so a missing id or token
        // is sent as the literal key name rather than as null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        rv_attendance_batch = (RecyclerView)view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = (TextView)view.findViewById(R.id.tv_no_batches);
        progress_bar = (ProgressBar)view.findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout)view.findViewById(R.id.ll_main);

        // Must run after the findViewById calls, because it immediately changes the visibility of
        // ll_main and progress_bar.
        getBatchesOfTeacher();

        return view;
    }

    /**
     * Hides the main content and shows the spinner until a response arrives; on failure the spinner
     * is hidden and a message is shown.
     */
    public void getBatchesOfTeacher(){
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body, for example on an HTTP error status, is routed through onFailure
                // with a null Throwable. onFailure never reads the Throwable, so both paths end in
                // the same toast handling.
                if(response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status skips every view update here and hands off to
                // Utility.logout.
                if(response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    // The callback can arrive after the fragment has left its activity; this check
                    // stops it from touching views or calling getContext then.
                    if(getActivity()!=null) {
                        // With zero batches only the empty-state label is shown, and ll_main stays
                        // hidden as set at the start of the request.
                        if (batch_array.size() == 0) {
                            tv_no_batches.setVisibility(View.VISIBLE);
                        } else {
                            ll_main.setVisibility(View.VISIBLE);
                            // A new adapter and layout manager are created on each successful
                            // load, replacing whatever the list held before.
                            adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                        progress_bar.setVisibility(View.GONE);
                    }
                }
                else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if(getActivity()!=null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
