/*
 * Loads and shows the batches of the signed-in teacher. onCreateView reads the stored user id and
 * token, binds the views, then calls getBatchesOfTeacher, which sends an asynchronous Retrofit
 * request and fills the RecyclerView with an AdapterBatchList. The response callback ends in one
 * of four ways: an error toast for a null body, a no-batches message, the filled list, or
 * Utility.logout when the body reports a false session status. The view-updating branches first
 * check getActivity(), so a fragment detached before the reply arrives is left untouched.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterBatchList;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class FragmentAttendance extends Fragment {

    /**
     * Both are read from the "Mydata" preferences in onCreateView and are sent with each batch
     * request.
     */
    String client_user_id,  token;
    RecyclerView rv_attendance_batch;
    TextView tv_no_batches;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    /**
     * A new adapter is built on each non-empty reply rather than being refreshed.
     */
    AdapterBatchList adapterBatchList;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        // If a key is missing, the default is the key name itself, so the request then carries
        // that literal text instead of null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main = view.findViewById(R.id.ll_main);

        // This must follow the findViewById calls, because getBatchesOfTeacher changes the
        // visibility of ll_main and progress_bar at once.
        getBatchesOfTeacher();

        return view;
    }

    /**
     * Hides the content and shows the spinner until the response arrives; a failed call hides the
     * spinner and shows a short message.
     */
    public void getBatchesOfTeacher(){
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, retrofit2.Response<BatchList> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so this covers
                // server errors as well as empty replies.
                if(response.body() == null) {
                    if(getActivity()!=null){
                        progress_bar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // A false status skips every view change below and goes straight to logout.
                if(response.body().getSession_status()) {
                    final ArrayList<Map> batch_array = response.body().getResult();

                    if(getActivity()!=null){
                        // With zero batches the message is shown while ll_main stays hidden from
                        // the start of the request.
                        if(batch_array.size() == 0){
                            tv_no_batches.setVisibility(View.VISIBLE);
                        }else {
                            ll_main.setVisibility(View.VISIBLE);
                            adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                        progress_bar.setVisibility(View.GONE);
                    }
                }else{
                    // This runs on a false session status whatever the result list holds.
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // This runs for network or conversion errors, where no response object exists.
                if(getActivity()!=null){
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
