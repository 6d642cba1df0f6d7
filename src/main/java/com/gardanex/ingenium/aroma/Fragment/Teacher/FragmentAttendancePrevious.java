/*
 * Shows recent attendance for one batch, whose id arrives in the fragment arguments under
 * "client_batch_id". onCreateView binds the views and calls getStudentsOfBatch with scroll
 * position 0. That method hides the sheet, shows the progress overlay and requests the batch's
 * attendance asynchronously. The response is a list of per-student lists: the first student's
 * entries supply up to five day labels for the column headers, and the whole list goes to
 * AdapterAttendanceSheetPrevious along with the batch id. A null body or a failed call hides the
 * overlay and shows the sheet and a toast.
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.aroma.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {
    TextView tv_progress_bar,tv_date1,tv_date2,tv_date3,tv_date4,tv_date5,tv_no_previous_attendance;
    ProgressBar progress_bar;
    RecyclerView rv_attendance_batch;
    RelativeLayout rl_progress_bar;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    /**
     * Set from the arguments in onCreateView. The callback inside getStudentsOfBatch hands the
     * method's parameter, which shadows this field, to the adapter.
     */
    String client_batch_id;
    LinearLayout ll_previous_attendance;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_previous,container,false);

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
        // The fragment must have an arguments Bundle; without one, getArguments returns null and
        // this line throws NullPointerException.
        client_batch_id = getArguments().getString("client_batch_id");
        getStudentsOfBatch(client_batch_id,0);

        return view;
    }
    /**
     * student_position is the row scrolled to once the new adapter is in place, so a reload can
     * land near a given row instead of the top.
     */
    public void getStudentsOfBatch(String client_batch_id, final int student_position){
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = apiService.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Each inner list holds one student's records. Header dates come only from index
                // 0, so the headers match other rows only if those rows list the same dates in the
                // same order.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                if(previous_attendance_array.size()>0){
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Entries past the fifth get no header because only five date views exist.
                    // With fewer than five entries, the remaining headers keep their previous
                    // text.
                    for (int i=0;i<att.size();i++){
                           // two-character day taken from the attendance timestamp
                           String d = ((String) att.get(i).get("time_of_attendance")).substring(8,10);
                           if(i==0){
                               tv_date1.setText(d);
                           }else if(i==1){
                               tv_date2.setText(d);
                           }else if(i==2){
                               tv_date3.setText(d);
                           }else if(i==3){
                               tv_date4.setText(d);
                           }else if(i==4){
                               tv_date5.setText(d);
                           }

                    }
                }
                if (getActivity()!=null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty result leaves ll_previous_attendance GONE and shows the empty text,
                    // yet the adapter below is still built over the empty list.
                    if(previous_attendance_array.size()==0){
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else {
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }

                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(),previous_attendance_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                    // Runs after setLayoutManager. With the 0 passed from onCreateView, the list
                    // stays at the top.
                    rv_attendance_batch.scrollToPosition(student_position);
                }
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                // Unlike the empty-result path, failure makes the sheet visible again, still
                // showing whatever headers and adapter it held before.
                if (getActivity()!=null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
