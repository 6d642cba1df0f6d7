/*
 * Shows the logged-in teacher's batches for attendance. When the view is created it reads the user
 * id and token saved in the "Mydata" preferences, then asks the backend for that teacher's batches
 * and fills a vertical list with them. The request is asynchronous. While it runs only the
 * progress bar is visible, and the callback chooses between the list, an empty-state message, a
 * toast or logging out.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.BatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterBatchList;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {
    RecyclerView rv_attendance_batch;
    /**
     * Both are read from preferences in onCreateView. If a key is missing, the default is the
     * key's own name, and that text is still sent to the backend.
     */
    String client_user_id, token;
    AdapterBatchList adapterBatchList;
    TextView tv_no_batches;
    ProgressBar progress_bar;
    LinearLayout ll_main;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        // Views must be bound before the fetch below, because getBatchesOfTeacher touches ll_main
        // and progress_bar synchronously, before the call is queued.
        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main = view.findViewById(R.id.ll_main);

        getBatchesOfTeacher();

        return view;
    }

    /**
     * Hides the content and shows the spinner, then queues the request. The result is applied
     * later, on the main thread, by the callback.
     */
    public void getBatchesOfTeacher() {
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, final Response<BatchList> response) {
                // A missing body, such as an error status that could not be converted, is handled
                // the same way as a network failure, with a null throwable.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The server's session flag decides the path: false logs the user out instead of
                // showing any data.
                if (response.body().getSession_status()) {

                    ArrayList<Map> batch_array = response.body().getResult();

                    // The callback can arrive after the fragment has been detached, when
                    // getContext and the views no longer belong to a live screen, so all UI work
                    // is skipped.
                    if (getActivity() != null) {
                        // With zero batches, ll_main stays hidden from the start of the load and
                        // only the empty-state text appears.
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

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // This is the same detach guard as in onResponse; the toast needs a live context.
                if (getActivity() != null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
