/*
 * Shows the batches a teacher can take attendance for. On view creation it reads the stored user
 * id and token, binds the views, then starts one asynchronous request. The callback swaps the
 * progress bar for either the batch list or an empty-state message. A false session flag triggers
 * logout, and a failed or bodiless reply shows a toast. The view fields must be bound before
 * getBatchesOfTeacher runs, since it touches them at once.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.BatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterBatchList;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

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
     * Read from the "Mydata" preferences. When a key is missing, the value falls back to the key's
     * own name rather than null, so the request still goes out with that text.
     */
    String client_user_id, token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_attendance, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        token=sharedPreferences.getString("token","token");

        rv_attendance_batch =view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches=view.findViewById(R.id.tv_no_batches);
        progress_bar=view.findViewById(R.id.progress_bar_fields);
        ll_main=(LinearLayout)view.findViewById(R.id.ll_main);

        // Called last because the request and its callback use the views bound just above.
        getBatchesOfTeacher();

        return view;
    }
    /**
     * Starts with the main container hidden and the spinner shown. The request is asynchronous, so
     * this returns before any result, and the callback decides what becomes visible.
     */
    public void getBatchesOfTeacher(){
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient=new RetroClient();
        ApiService api=retroClient.getApiService();
        Call<BatchList> call=api.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A false session status logs the user out; a reply with no body is handled as a
                // failure.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()){
                    ArrayList<Map> batch_array=response.body().getResult();
                    // The reply can arrive after the fragment is detached; without this check
                    // getContext() would be null when building the adapter.
                    if (getActivity()!=null){
                        // With an empty list only the message is shown, and ll_main stays hidden
                        // as it was set at the start of the load.
                        if(batch_array.size()==0){
                            tv_no_batches.setVisibility(View.VISIBLE);
                        }
                        else{
                            ll_main.setVisibility(View.VISIBLE);
                            adapterBatchList=new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }

                        // Hidden in both branches, but only when attached; failures hide it too.
                        progress_bar.setVisibility(View.GONE);
                    }
                }
                else{
                    // session no longer valid
                    Utility.logout(getContext());
                }
            }
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                // t may be null here, because onResponse forwards a bodiless reply with null; it
                // is never read.
                if (getActivity()!=null){
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
