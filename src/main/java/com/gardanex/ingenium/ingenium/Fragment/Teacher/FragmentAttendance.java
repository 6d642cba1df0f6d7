/*
 * Shows a teacher's batches as a vertical list. onCreateView reads the user id and token from the
 * "Mydata" preferences and calls getBatchesOfTeacher, which sends them in an asynchronous Retrofit
 * request. The callback then does one of three things: it fills the RecyclerView through
 * AdapterBatchList, shows an empty-state text, or logs the user out when the response reports an
 * invalid session. While the request is pending, the spinner is shown and the main layout is
 * hidden.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.BatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterBatchList;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {

    /**
     * Built anew on each successful non-empty response and attached to rv_attendance_batch.
     */
    AdapterBatchList adapterBatchList;

    /**
     * Both values are read in onCreateView; when a key is absent, the key name itself becomes the
     * value and is still sent with the request.
     */
    String client_user_id;
    String token;

    RecyclerView rv_attendance_batch;
    TextView tv_no_batches;

    /**
     * The spinner and ll_main are toggled against each other: the spinner is visible while
     * loading, and ll_main only after a non-empty result.
     */
    ProgressBar progress_bar;
    LinearLayout ll_main;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance,container,false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Attendance");

        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        rv_attendance_batch = (RecyclerView) view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = (TextView) view.findViewById(R.id.tv_no_batches);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);

        // Started only after every view field is bound, since the callback writes to them.
        getBatchesOfTeacher();


        return view;
    }

    /**
     * Hides the content and shows the spinner, then enqueues the call so the result arrives later
     * on the main thread. A fresh RetroClient and call are made each time, so calling it again
     * reloads the list.
     */
    public void getBatchesOfTeacher(){

        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, final Response<BatchList> response) {

                // Only a response whose session status is true is treated as valid; any other
                // status logs the user out. An error response with no body hides the spinner and
                // shows a message instead.
                if (response.body() == null) {
                    if (getActivity() != null) {
                        progress_bar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if(response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    // The callback can arrive after the fragment has left its activity; in that
                    // case no view is touched.
                    if (getActivity() != null) {
                        // With an empty list, ll_main stays hidden from the start of the request,
                        // so only the message shows.
                        if (batch_array.size()==0){
                            tv_no_batches.setVisibility(View.VISIBLE);
                        }
                        else{
                            ll_main.setVisibility(View.VISIBLE);
                            adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            // The adapter and layout manager are both needed before any row is
                            // drawn.
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        }
                        progress_bar.setVisibility(View.GONE);
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            // A failed request hides the spinner and shows a message.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
