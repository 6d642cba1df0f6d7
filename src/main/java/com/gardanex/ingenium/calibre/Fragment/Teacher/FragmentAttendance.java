/*
 * Shows the teacher's batches as a vertical list. onCreateView inflates the layout, reads the user
 * id and token from the "Mydata" preferences and binds the views, then calls getBatchesOfTeacher,
 * which relies on those fields already being set. That method hides the main content, shows the
 * progress bar and fetches a BatchList asynchronously. The callback then fills the RecyclerView,
 * shows the empty-batches text, hands off to Utility.logout when the session status is false, or
 * shows a toast on failure.
 */
package com.gardanex.ingenium.calibre.Fragment.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.BatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterBatchList;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {

    RecyclerView rv_attendance_batch;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    TextView tv_no_batches;
    AdapterBatchList adapterBatchList;

    /**
     * Both are read from preferences in onCreateView before any request is sent. When a key is
     * absent, the default is the key's own name, so that string is what reaches the API.
     */
    String client_user_id,token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token","token");

        rv_attendance_batch = (RecyclerView) view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = (TextView) view.findViewById(R.id.tv_no_batches);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);

        // Must run after the views above are bound, because it immediately toggles ll_main and
        // progress_bar.
        getBatchesOfTeacher();

        return view;
    }

    public void getBatchesOfTeacher() {

        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // enqueue sends the request asynchronously and delivers the callback later, possibly after
        // the fragment has been detached.
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body, as Retrofit gives for a non-2xx status, is routed to onFailure
                // with a null throwable, so it shows the same toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status skips the list entirely and goes to Utility.logout.
                if (response.body().getSession_status()) {
                    ArrayList<Map> batch_array = response.body().getResult();
                    // Guards against the fragment having been detached while the call was in
                    // flight, when getContext would return null.
                    if (getActivity() != null) {
                        // With zero batches ll_main stays GONE and only the empty message shows;
                        // otherwise the adapter wraps the returned maps.
                        if (batch_array.size() == 0) {
                            tv_no_batches.setVisibility(View.VISIBLE);
                        }
                        else {
                            ll_main.setVisibility(View.VISIBLE);
                            adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                        // Hidden in both the empty and non-empty cases, but only while the
                        // fragment is attached.
                        progress_bar.setVisibility(View.GONE);
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            // On failure the progress bar is hidden and a short message is shown.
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
