/*
 * Loads the signed-in teacher's batches from the server and lists them in a vertical RecyclerView,
 * inside a fragment hosted by ActivityBottomNavigationHamburger. onCreateView reads the user id
 * and token from the "Mydata" preferences and binds the views. Only then does it start
 * getBatchesOfTeacher, which needs those fields and views already set. The request runs
 * asynchronously through Retrofit. Its callback replaces the progress bar with the list, an
 * empty-batches message or an error toast, or logs the user out when the server's session flag is
 * false.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.BatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterBatchList;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentAttendance extends Fragment {

    RecyclerView rv_attendance_batch;
    AdapterBatchList adapterBatchList;
    /**
     * Both values are sent with every batch request and are filled from preferences in
     * onCreateView before the first call.
     */
    String client_user_id,token;
    TextView tv_no_batches;
    LinearLayout ll_main;
    ProgressBar progress_bar;

    public FragmentAttendance() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Attendance");
        setHasOptionsMenu(true);
        // When a key is missing, the key's own name is used as the value, so the request is still
        // sent carrying that literal text.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);

        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        token = sharedPreferences.getString("token","token");

        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_no_batches = view.findViewById(R.id.tv_no_batches);
        progress_bar = view.findViewById(R.id.progress_bar_fields);
        ll_main = view.findViewById(R.id.ll_main);
        // Called last, after every view is bound, because the request at once changes the
        // visibility of ll_main and progress_bar.
        getBatchesOfTeacher();

        return view;
    }


    /**
     * Can be called again to reload: each call hides the list, shows the progress bar and enqueues
     * a new request through a new RetroClient.
     */
    public void getBatchesOfTeacher() {
        ll_main.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A missing body, which Retrofit returns for a non-success HTTP status, is sent
                // through onFailure so it gets the same toast handling.
                if (response.body() == null) {
                    onFailure(call, new Exception("Empty response"));
                    return;
                }
                // A false session flag skips the list entirely and logs the user out.
                if (response.body().getSession_status()){
                    ArrayList<Map> batch_array = response.body().getResult();
                    // The callback can arrive after the fragment is detached, so views are only
                    // touched while an activity is attached.
                    if (getActivity()!=null) {
                        // With zero batches only the empty message is shown, and ll_main stays
                        // hidden as it was set when the request started.
                        if (batch_array.size()==0){
                            tv_no_batches.setVisibility(View.VISIBLE);
                        }
                        else {
                            ll_main.setVisibility(View.VISIBLE);
                            // The adapter is rebuilt with the raw result maps on every successful
                            // load, replacing any earlier one.
                            adapterBatchList = new AdapterBatchList(getContext(), batch_array);
                            rv_attendance_batch.setAdapter(adapterBatchList);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        }
                        // The progress bar is hidden only in the attached branch, so on logout
                        // it stays visible.
                        progress_bar.setVisibility(View.GONE);
                    }
                } else{
                    Utility.logout(getContext());
                }

            }

            // Failure hides the progress bar and shows a message; the main layout stays hidden.
            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                if (getActivity()!=null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
