/*
 * Loads the batches assigned to the signed-in teacher and lists them in a vertical RecyclerView.
 * onCreateView sets the host title, reads the saved user id and token from the "Mydata"
 * preferences and binds the views to fields before it calls getBatchesOfTeacher, which depends on
 * those fields. The request runs asynchronously, and its callback shows the batch list, an
 * empty-state message, a logout when the session is reported invalid, or a toast on failure.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.BatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterBatchList;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {
    RecyclerView rv_attendance_batch;
    String client_user_id, token;
    TextView tv_no_batches;
    LinearLayout ll_main;
    ProgressBar progress_bar;
    AdapterBatchList adapterBatchList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        // Opts this fragment into the host's options menu callbacks.
        setHasOptionsMenu(true);
        // Mode 0 is MODE_PRIVATE. If a key was never saved, its fallback is the key's own name, so
        // the request still goes out with that literal text as the id or token.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main = view.findViewById(R.id.ll_main);
        // This runs on every view creation, so each return to the fragment fetches the list again.
        getBatchesOfTeacher();
        return view;
    }

    public void getBatchesOfTeacher(){
        // The content stays hidden behind the spinner until a response arrives, and on the
        // empty-list path it is never shown again.
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        final RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<BatchList> call = api.getBatchesOfTeacher( client_user_id, token);
        // enqueue returns at once. Retrofit on Android delivers the callbacks on the main thread,
        // so they can touch views directly.
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                // A false session status logs the user out rather than showing an error. A null
                // body is handled like a failure.
                if (response.body() == null) {
                    // The throwable passed here is null, and onFailure never reads it.
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status())
                {
                    final ArrayList<Map> batch_array = response.body().getResult();
                    // All view updates are skipped if the fragment was detached while the request
                    // was in flight.
                    if(getActivity() != null){
                    // With zero batches only the message is shown, and ll_main stays gone.
                    if(batch_array.size()==0){
                    tv_no_batches.setVisibility(View.VISIBLE);
                    }
                    else {
                        ll_main.setVisibility(View.VISIBLE);
                        adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                        rv_attendance_batch.setAdapter(adapterBatchList);
                        rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                    // On the live-session path the spinner is hidden only while attached. On logout
                    // it keeps spinning.
                    progress_bar.setVisibility(View.GONE);
                    }
                }
                else {
                    Utility.logout(getContext());
                }
            }

            // Network failures stop the spinner and show a short message.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
