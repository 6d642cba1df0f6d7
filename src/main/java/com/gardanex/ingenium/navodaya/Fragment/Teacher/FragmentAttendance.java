/*
 * Shows a teacher the list of batches returned by the backend for the stored user id and token, as
 * a vertical list. Creating the view reads the stored credentials, binds the views and starts one
 * asynchronous request. Its callback then swaps the spinner for the list, a no-batches message or
 * a toast. When the backend reports the session as not valid, it logs the user out. The fields
 * hold the views and credentials shared between the view setup and the callback.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.BatchList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterBatchList;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {

    RecyclerView rv_attendance_batch;
    AdapterBatchList adapterBatchList;
    /**
     * Both are read once in onCreateView. If a key is absent, the default is the key's own name,
     * so that literal string is what gets sent to the backend.
     */
    String client_user_id, token;
    LinearLayout ll_main;
    TextView tv_no_batches;
    ProgressBar progress_bar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");

        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main = view.findViewById(R.id.ll_main);

        // This must run after the views are bound, because the request method touches ll_main and
        // progress_bar at once.
        getBatchesOfTeacher();

        return view;
    }

    /**
     * The content is hidden and the spinner shown before the request, so nothing stale shows while
     * loading. enqueue returns at once, and the outcome arrives later in the Retrofit callback.
     */
    public void getBatchesOfTeacher()
    {
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        final Call<BatchList> call = api.getBatchesOfTeacher(client_user_id,token);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if(response.body() == null)
                {
                    // The reply can arrive after the fragment has left its activity, so the view
                    // and toast work is guarded by getActivity() being non-null.
                    if(getActivity()!=null) {
                        progress_bar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if(response.body().getSession_status())
                {
                    ArrayList<Map> batch_array = response.body().getResult();

                    if(getActivity()!=null) {

                        // An empty result shows only the no-batches text; ll_main stays hidden, as
                        // it was set at the start of the request.
                        if (batch_array.size() == 0) {
                            tv_no_batches.setVisibility(View.VISIBLE);
                        } else {
                            ll_main.setVisibility(View.VISIBLE);

                            adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            // A new adapter and layout manager are attached on every successful
                            // load, replacing any earlier ones.
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }

                        progress_bar.setVisibility(View.GONE);
                    }

                }
                else
                {
                    Utility.logout(getContext());
                }
            }

            // A network failure hides the spinner, keeps the list hidden and shows a message.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if(getActivity()!=null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
