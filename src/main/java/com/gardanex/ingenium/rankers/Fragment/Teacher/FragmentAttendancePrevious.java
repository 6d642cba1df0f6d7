/*
 * Shows a batch's past attendance as a sheet: headers for up to five days and one RecyclerView row
 * for each inner list of the result. onCreateView binds every view to a field and reads
 * client_batch_id from the fragment arguments, then calls getStudentsOfBatch, which needs those
 * fields. That method hides the sheet behind a progress overlay and fetches the batch's records
 * asynchronously. It fills the day headers from the first inner list and binds all lists to a new
 * adapter that is scrolled to the requested row.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.rankers.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    RecyclerView rv_attendance_batch;
    String client_batch_id;
    RelativeLayout rl_progress_bar;
    TextView tv_progress_bar,tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_no_previous_attendance;
    ProgressBar progress_bar;
    LinearLayout ll_previous_attendance;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_previous, container, false);
        rl_progress_bar = view.findViewById(R.id.rl_progress_bar);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_progress_bar = view.findViewById(R.id.tv_progress_bar);
        rv_attendance_batch = view.findViewById(R.id.rv_attendance_batch);
        tv_date1 = view.findViewById(R.id.tv_date1);
        tv_date2 = view.findViewById(R.id.tv_date2);
        tv_date3 = view.findViewById(R.id.tv_date3);
        tv_date4 = view.findViewById(R.id.tv_date4);
        tv_date5 = view.findViewById(R.id.tv_date5);
        ll_previous_attendance = view.findViewById(R.id.ll_previous_attendance);
        tv_no_previous_attendance = view.findViewById(R.id.tv_no_previous_attendance);
        // The fragment must be created with arguments. Without any, this line throws a
        // NullPointerException, and if the key is missing the id is null.
        client_batch_id = getArguments().getString("client_batch_id");
        // Position 0 starts the list at its first row.
        getStudentsOfBatch(client_batch_id, 0);
        return view;
    }

    /**
     * student_position is the row to bring into view once the data is bound, so a reload can keep
     * the list where it was.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position) {
        // Only the sheet is hidden while loading. The empty-state message is not reset here.
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        final RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        // This request sends only the batch id, with no user id or token.
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // Each inner list appears to be one student's records. A null body hides the
                // progress overlay, shows the sheet as it was and reports the error.
                if(response.body() == null){
                    if(getActivity() != null){
                        rl_progress_bar.setVisibility(View.INVISIBLE);
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), "Could not load previous attendance", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The outer list holds one entry per row, and its size decides between the empty
                // message and the sheet.
                final ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                if(previous_attendance_array.size()>0){
                    // The header dates come only from the first inner list.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Entries past index 4 are ignored. With fewer than five entries the remaining
                    // headers keep their layout text, so with three entries tv_date4 and tv_date5
                    // are left untouched.
                    for(int i=0; i< att.size(); i++){
                        // day-of-month part of the attendance timestamp
                        String d = ((String)att.get(i).get("time_of_attendance")).substring(8,10);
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
                // The header text above is set even when the fragment is detached. Only the
                // visibility and adapter changes are guarded.
                if(getActivity() != null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty result shows the message and leaves the sheet hidden, but an
                    // adapter over the empty list is still bound below.
                    if(previous_attendance_array.size()==0){
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else {
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }
                        // A new adapter and layout manager are built on every successful load. The
                        // batch id is handed to the adapter together with the rows.
                        adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                        rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                        rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        // Brings the row at student_position into view. On the first load this is
                        // 0.
                        rv_attendance_batch.scrollToPosition(student_position);
                }
            }
            // Failures hide the progress overlay, show the sheet as it was and report the error.
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if(getActivity() != null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load previous attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
