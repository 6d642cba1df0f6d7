/*
 * Shows the batches fetched for the signed-in user on a screen titled Attendance. onCreateView
 * reads a user id and token from the "Mydata" preferences into fields and binds the views. It then
 * calls getBatchesOfTeacher, which hides the main layout behind a progress bar and sends an
 * asynchronous request with those two values. The callback fills the RecyclerView through
 * AdapterBatchList, shows the empty-state text, calls Utility.logout when the session flag is
 * false, or shows a toast on failure. Both callback methods check that the fragment still has an
 * activity before touching views.
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.BatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterBatchList;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendance extends Fragment {
    RecyclerView rv_attendance_batch;
    TextView tv_no_batches;
    ProgressBar progress_bar;
    LinearLayout ll_main;
    AdapterBatchList adapterBatchList;
    /**
     * Filled from preferences in onCreateView. When a key is missing, the default is the key's own
     * name, so the request still goes out carrying that literal text.
     */
    String client_user_id,token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance,container,false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");

        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main = view.findViewById(R.id.ll_main);

        // Must run after the views are bound, because the method sets ll_main and progress_bar
        // straight away.
        getBatchesOfTeacher();

        return view;
    }
    /**
     * Can be called again to reload; each call builds a fresh RetroClient, and each successful
     * non-empty response builds a new adapter.
     */
    public void getBatchesOfTeacher(){
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body, such as on a non-2xx status where Retrofit leaves the body null,
                // is routed to onFailure with a null Throwable, so onFailure must not read t.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                boolean session_status = response.body().getSession_status();
                // A false session_status skips every view change and hands off to Utility.logout.
                if(session_status){
                    ArrayList<Map> batch_array =   response.body().getResult();
                    if(getActivity()!=null){
                        // With zero batches, ll_main stays GONE from the start of the request and
                        // only the empty-state text appears.
                        if(batch_array.size()==0){
                            tv_no_batches.setVisibility(View.VISIBLE);
                        }
                        else {
                            ll_main.setVisibility(View.VISIBLE);
                            adapterBatchList = new AdapterBatchList(getContext(),batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                        }
                        // The progress bar is hidden here only on an attached fragment; failures
                        // hide it too.
                        progress_bar.setVisibility(View.GONE);
                    }
                }
                else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if(getActivity()!=null){
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(),"Could not load batches",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
