/*
 * Shows a batch's recent attendance sheet, one row per student, under up to five day-of-month
 * column headers. The batch id comes from the fragment arguments, and onCreateView binds the views
 * and loads with scroll position 0. getStudentsOfBatch hides the sheet and the empty message
 * behind a progress overlay and fetches the batch's attendance asynchronously. It then fills the
 * headers from the first student's records, builds a fresh adapter and scrolls to the requested
 * student row. A failed or bodiless reply hides the overlay and shows a toast.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {
    RelativeLayout rl_progress_bar;
    TextView tv_progress_bar;
    ProgressBar progress_bar;
    RecyclerView rv_attendance_batch;
    String client_batch_id;
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_no_previous_attendance;
    LinearLayout ll_previous_attendance;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_attendance_previous, container, false);

        rl_progress_bar=view.findViewById(R.id.rl_progress_bar);
        progress_bar=view.findViewById(R.id.progress_bar);
        tv_progress_bar=view.findViewById(R.id.tv_progress_bar);

        rv_attendance_batch=(RecyclerView)view.findViewById(R.id.rv_attendance_batch);
        tv_date1=(TextView)view.findViewById(R.id.tv_date1);
        tv_date2=(TextView)view.findViewById(R.id.tv_date2);
        tv_date3=(TextView)view.findViewById(R.id.tv_date3);
        tv_date4=(TextView)view.findViewById(R.id.tv_date4);
        tv_date5=(TextView)view.findViewById(R.id.tv_date5);
        ll_previous_attendance=(LinearLayout)view.findViewById(R.id.ll_previous_attendance);
        tv_no_previous_attendance=(TextView)view.findViewById(R.id.tv_no_previous_attendance);

        // Arguments must be set with a "client_batch_id" string; with no arguments getArguments()
        // returns null and this line throws.
        client_batch_id=getArguments().getString("client_batch_id");

        getStudentsOfBatch(client_batch_id, 0);
        return view;
    }


    /**
     * student_position is the adapter row scrolled to after the reload. A new adapter starts at
     * the top, so this keeps the view on a given student.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position){
        ll_previous_attendance.setVisibility(View.GONE);
        tv_no_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient=new RetroClient();
        ApiService api=retroClient.getApiService();
        Call<ResponsePreviousAttendance> call=api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                if (response.body()==null){
                    // Passes a null Throwable, which onFailure does not read.
                    onFailure(call, null);
                    return;
                }
                // Each inner list is one student's records.
                final ArrayList<ArrayList<Map>> previous_attendance_array=response.body().getResult();
                if (previous_attendance_array.size()>0){
                    // header dates come from the first student's attendance records (day of month)
                    ArrayList<Map> att=previous_attendance_array.get(0);
                    for (int i=0; i<att.size(); i++){
                        String d=(String) att.get(i).get("time_of_attendance");
                        // Takes characters 8 and 9; for a value starting in yyyy-MM-dd form these
                        // are the day of month. A value shorter than 10 characters throws
                        // StringIndexOutOfBoundsException.
                        d=d.substring(8, 10);
                        // Only the first five records get a header. Later ones are read but not
                        // shown, and with fewer than five the remaining headers keep their earlier
                        // text.
                        if (i==0){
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
                        else if (i==4){
                            tv_date5.setText(d);
                        }
                    }
                }

                // Only the updates below are guarded; the header text above is set whatever the
                // attach state.
                if (getActivity()!=null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // Both the sheet and the empty message are hidden when a load starts, so
                    // exactly one becomes visible.
                    if (previous_attendance_array.size()!=0){
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    // The adapter is rebuilt even for an empty list, so the old rows are replaced.
                    // It also receives the batch id.
                    adapterAttendanceSheetPrevious=new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    rv_attendance_batch.scrollToPosition(student_position);
                }
            }
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                // Unlike the empty case, a failure shows the sheet container again, with whatever
                // adapter it last held.
                if (getActivity()!=null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
