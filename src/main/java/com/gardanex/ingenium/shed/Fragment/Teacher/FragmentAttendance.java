/*
 * Shows a teacher's batches for attendance. onCreateView reads the stored user id and token, binds
 * the views and then starts getBatchesOfTeacher. That method hides the content, shows a spinner
 * and sends the id and token through ApiService asynchronously. The Retrofit callback then either
 * fills the RecyclerView with the returned batches, shows an empty-state text when there are none,
 * or logs out when the server reports the session as invalid.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.BatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterBatchList;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {
    RecyclerView rv_attendance_batch;
    TextView tv_no_batches;
    AdapterBatchList adapterBatchList;
    String client_user_id, token;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If a key is absent, getString returns the default, which here is the key's own name, so
        // the request would then send that literal string.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main = view.findViewById(R.id.ll_main);

        // Must run after the findViewById calls above, because it immediately changes the
        // visibility of ll_main and progress_bar.
        getBatchesOfTeacher();

        return view;
    }

    public void getBatchesOfTeacher() {
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A null body, as Retrofit gives for a non-success HTTP status, only hides the
                // spinner and shows a toast, and ll_main stays hidden.
                if (response.body() == null) {
                    // The reply can arrive after the fragment has left its activity, when
                    // getContext() returns null, so all UI work is skipped then.
                    if (getActivity() != null) {
                        progress_bar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // A false session status counts as an ended session and calls Utility.logout
                // instead of showing any list.
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();

                    if (getActivity() != null) {
                        // With zero batches only tv_no_batches appears and ll_main stays GONE from
                        // the start of the request. With one or more, a fresh adapter is built on
                        // the returned list.
                        if (batch_array.size() == 0) {
                            tv_no_batches.setVisibility(View.VISIBLE);
                        } else {
                            ll_main.setVisibility(View.VISIBLE);
                            adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                        progress_bar.setVisibility(View.GONE);
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            // On failure the spinner is hidden and a message is shown; the content stays hidden.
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
