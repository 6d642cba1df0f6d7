/*
 * Shows the teacher's batches: when the view is created it reads the stored user id and token,
 * then requests the batch list from the backend and fills a vertical list with it. The loading,
 * list and empty-message views are switched by the asynchronous callback, which first checks that
 * the fragment is still attached. A response with no body or no session status is handled like a
 * network failure, and a session status of false logs the user out.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterBatchList;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {

    RecyclerView rv_attendance_batch;
    AdapterBatchList adapterBatchList;
    String client_user_id;
    TextView tv_no_batches;
    String token;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);
        // The "Mydata" preferences hold the login values; when a key is missing, the default is
        // the key's own name, so the request is still sent with that literal text as id or token.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        rv_attendance_batch = (RecyclerView) view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = (TextView) view.findViewById(R.id.tv_no_batches);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        // The views above must be bound before this call, because it changes their visibility
        // straight away.
        getBatchesOfTeacher();
        return view;
    }



    /**
     * Hides the main layout and shows the progress bar, then enqueues the request; the result is
     * applied later in the callback on the main thread, so this method returns before any data
     * arrives.
     */
    public void getBatchesOfTeacher(){
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(@NonNull Call<BatchList> call, @NonNull final Response<BatchList> response) {
                // Routing to onFailure with a null Throwable reuses its single error path: hide
                // the spinner and show a toast.
                if (response.body() == null || response.body().getSession_status() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status means the server rejected the id and token pair, so the
                // user is logged out instead of seeing a list.
                if(response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    // The callback can arrive after the fragment has been detached, and
                    // getContext() would then be null.
                    if (getActivity() != null) {
                        //check response and act accordingly
                        if (batch_array.size() == 0) {
                            // With zero batches only the empty message is shown, and ll_main stays
                            // hidden from the start of the request.
                            tv_no_batches.setVisibility(View.VISIBLE);
                        } else {
                            ll_main.setVisibility(View.VISIBLE);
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


            // On a network failure the progress bar is hidden and a message is shown.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // ll_main is left hidden here, so after a failure only the toast and the empty
                // screen remain.
                if (getActivity() != null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
