/*
 * Shows the past attendance sheet for one batch, whose id must be passed in the fragment arguments
 * under "client_batch_id". One request fetches a list of per-student records; the first student's
 * records give the day numbers for up to five column headers, and the whole result goes to a
 * vertical list adapter. A progress overlay covers the sheet while the request runs, and the
 * callback decides whether to show the sheet, an empty message, or a toast on failure.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {

    RecyclerView rv_attendance_batch;
    String client_batch_id;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    /**
     * These are the five date column headers, filled in order from the first five records of the
     * first student.
     */
    TextView tv_date1,tv_date2,tv_date3,tv_date4,tv_date5;
    ProgressBar progress_bar;
    TextView tv_progress_bar,tv_no_previous_attendance;
    LinearLayout ll_previous_attendance;
    RelativeLayout rl_progress_bar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_previous, container, false);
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
        // getArguments() is not null-checked, so the fragment must be created with an arguments
        // Bundle; a missing key gives a null id that is still sent.
        client_batch_id = getArguments().getString("client_batch_id");

        // A position of 0 keeps the list at the top after the first load.
        getStudentsOfBatch(client_batch_id,0);
        return view;
    }


    /**
     * Loads the attendance for client_batch_id and, when it arrives, rebuilds the adapter and
     * scrolls to student_position, so a caller can reload and keep its place in the list. The
     * sheet is hidden and the overlay shown until the callback runs.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position) {
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(@NonNull Call<ResponsePreviousAttendance> call, @NonNull final Response<ResponsePreviousAttendance> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Each inner list holds one student's attendance records. Only the first student
                // is read for headers, so every student is expected to have the same dates in the
                // same order.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                if (previous_attendance_array.size()>0){
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    for (int i = 0; i< att.size(); i++){
                        // Characters 8 to 9 are taken, which for a value shaped like "YYYY-MM-DD
                        // hh:mm:ss" is the two-digit day "DD". A value shorter than 10 characters
                        // throws StringIndexOutOfBoundsException.
                        String d = ((String)att.get(i).get("time_of_attendance")).substring(8,10);
                        if (i == 0 ){
                            tv_date1.setText(d);
                        }else if (i==1){
                            tv_date2.setText(d);
                        }
                        else if (i==2){
                            tv_date3.setText(d);
                        }
                        else if (i==3){
                            tv_date4.setText(d);
                        }
                        else if (i==4){
                            tv_date5.setText(d);
                        }


                    }
                }
                // The headers above are set before this attachment check, but every later view
                // change waits for it.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty result shows only the message, yet an empty adapter is still
                    // attached below.
                    if (previous_attendance_array.size() != 0){
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(),previous_attendance_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    rv_attendance_batch.scrollToPosition(student_position);

                }
            }
            // A failed request hides the progress overlay and shows a short message.
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // Unlike the empty case, a failure shows the sheet area again, with whatever
                    // headers it held before.
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
