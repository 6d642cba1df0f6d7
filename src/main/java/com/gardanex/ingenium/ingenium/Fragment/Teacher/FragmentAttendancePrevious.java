/*
 * Shows the previous attendance sheet of one batch. onCreateView binds the views, reads
 * client_batch_id from the fragment arguments and calls getStudentsOfBatch, which requests the
 * batch's attendance asynchronously with Retrofit. The result is a list of lists of maps.
 * Day-of-month labels for up to five columns come from the first inner list, and the whole outer
 * list goes to AdapterAttendanceSheetPrevious together with the batch id. A progress overlay
 * covers the load, and an empty-state text takes the sheet's place when nothing comes back.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {

    /**
     * Rebuilt on every response that has a body.
     */
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    String client_batch_id;

    TextView tv_no_previous_attendance;
    RecyclerView rv_attendance_batch;
    RelativeLayout rl_progress_bar;
    LinearLayout ll_previous_attendance;

    ProgressBar progress_bar;
    TextView tv_progress_bar;

    /**
     * Column headers filled from the first five attendance entries; any header without a matching
     * entry keeps its layout text.
     */
    TextView tv_date1;
    TextView tv_date2;
    TextView tv_date3;
    TextView tv_date4;
    TextView tv_date5;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_previous,container,false);

        rl_progress_bar = (RelativeLayout) view.findViewById(R.id.rl_progress_bar);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tv_progress_bar = (TextView) view.findViewById(R.id.tv_progress_bar);
        rv_attendance_batch = (RecyclerView) view.findViewById(R.id.rv_attendance_batch);
        tv_date1 = (TextView) view.findViewById(R.id.tv_date1);
        tv_date2 = (TextView) view.findViewById(R.id.tv_date2);
        tv_date3 = (TextView) view.findViewById(R.id.tv_date3);
        tv_date4 = (TextView) view.findViewById(R.id.tv_date4);
        tv_date5 = (TextView) view.findViewById(R.id.tv_date5);
        ll_previous_attendance = (LinearLayout) view.findViewById(R.id.ll_previous_attendance);
        tv_no_previous_attendance = (TextView) view.findViewById(R.id.tv_no_previous_attendance);


        // The fragment must be created with an arguments bundle holding client_batch_id, since
        // getArguments() is dereferenced directly. Position 0 starts the list at the top.
        client_batch_id = getArguments().getString("client_batch_id");
        getStudentsOfBatch(client_batch_id,0);

        return view;
    }


    /**
     * student_position is an index into the outer result list and is scrolled to once the adapter
     * is set. Each call fetches again from the server, hiding the sheet and showing the overlay
     * until the callback runs.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position){

        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call,final Response<ResponsePreviousAttendance> response) {

                if(response.body() == null){
                    // A response without a body, such as an HTTP error, goes to onFailure with a
                    // null Throwable. onFailure never reads t, so the case is handled like a
                    // network failure.
                    onFailure(call, null);
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                if(previous_attendance_array.size()>0){

                    // Only the first inner list supplies the header dates.
                    ArrayList<Map> att = previous_attendance_array.get(0);

                    // The if-chain fills headers only for indexes 0 to 4, so a sixth entry onward
                    // is ignored. With three entries, tv_date1 to tv_date3 are set and tv_date4
                    // and tv_date5 keep their text. Each time_of_attendance must be a String of at
                    // least ten characters; in a yyyy-MM-dd prefix, indexes 8 and 9 are the day.
                    for(int i =0;i<att.size();i++){
                        // day of month taken from the attendance timestamp
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8,10);
                        if(i==0){
                           tv_date1.setText(d);
                        }
                        else if(i==1){
                            tv_date2.setText(d);
                        }
                        else if(i==2){
                            tv_date3.setText(d);
                        }
                        else if(i==3){
                            tv_date4.setText(d);
                        }
                        else if(i==4){
                            tv_date5.setText(d);
                        }
                    }
                }

                // The header labels above are set even when the fragment has left its activity;
                // only the steps below are skipped in that case.
                if(getActivity()!=null) {
                    // INVISIBLE hides the overlay but keeps its space in the layout.
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    if(previous_attendance_array.size() != 0) {
                        tv_no_previous_attendance.setVisibility(View.GONE);
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }else{
                        // ll_previous_attendance stays hidden from the start of the request, so
                        // only the message shows, though an adapter with the empty list is still
                        // attached below.
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    // Moves to the requested row; a reload can pass a nonzero index to land on a
                    // specific row.
                    rv_attendance_batch.scrollToPosition(student_position);
                }

            }

            // On a network failure the progress overlay is hidden, the sheet is shown again and a
            // message says the load failed.
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if(getActivity()!=null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
