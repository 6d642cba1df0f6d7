/*
 * Shows past attendance for one batch, whose id comes from the fragment arguments under
 * "client_batch_id". onCreateView binds the views and calls getStudentsOfBatch with position 0.
 * That method hides the sheet, shows a spinner and fetches a nested list asynchronously. On reply,
 * the first inner list supplies day-of-month labels for up to five date headers, and the whole
 * nested list goes to an AdapterAttendanceSheetPrevious, scrolled to the requested position. A
 * null body only hides the spinner; a failure also shows the error message in a toast.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class FragmentAttendancePrevious extends Fragment {

    /**
     * The five date headers are filled by index: record i of the first inner list sets
     * tv_date(i+1).
     */
    TextView tv_progress_bar, tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_no_previous_attendance;
    ProgressBar progress_bar;
    RecyclerView rv_attendance_batch;
    RelativeLayout rl_progress_bar;
    LinearLayout ll_previous_attendance;

    /**
     * The batch id is passed both to the request and to the adapter.
     */
    String client_batch_id;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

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
        // The arguments must be set before the fragment is shown; with no Bundle, this line throws
        // NullPointerException.
        client_batch_id = getArguments().getString("client_batch_id");
        // Position 0 makes the loaded list start at its first row.
        getStudentsOfBatch(client_batch_id, 0);
        return view;
    }

    /**
     * student_position is the adapter row scrolled to after the new adapter is attached.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position){
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);

        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, retrofit2.Response<ResponsePreviousAttendance> response) {
                // A null body hides the spinner but leaves both the sheet and the no-attendance
                // text hidden, with no message shown.
                if(response.body() == null){
                    if(getActivity() != null){
                        rl_progress_bar.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                final ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                if(previous_attendance_array.size()>0){
                    // Only the first inner list is read for header dates; the other lists go to
                    // the adapter alone.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Records past index 4 are looped over but ignored. With 3 records, tv_date4
                    // and tv_date5 keep their layout text.
                    for(int i = 0; i< att.size(); i++){
                        // The value must be a String of at least 10 characters. Otherwise the cast
                        // or the substring throws inside the callback.
                        String d = (String) att.get(i).get("time_of_attendance");
                        // characters 8-9 of the timestamp hold the day of the month
                        d = d.substring(8,10);
                        if(i == 0){
                            tv_date1.setText(d);
                        }else if(i == 1){
                            tv_date2.setText(d);
                        }else if(i == 2){
                            tv_date3.setText(d);
                        }else if(i == 3){
                            tv_date4.setText(d);
                        }else if(i == 4){
                            tv_date5.setText(d);
                        }
                    }
                }

                // The header texts above are set even when detached. Only the visibility and
                // adapter work waits for an attached activity.
                if(getActivity() != null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty result still gets an empty adapter, but only the no-attendance text
                    // becomes visible.
                    if(previous_attendance_array.size() != 0) {
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }else{
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Scrolling happens after the adapter and layout manager are set, so the
                    // position refers to the new rows.
                    rv_attendance_batch.scrollToPosition(student_position);
                }
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if(getActivity() != null){
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null to the toast.
                    Toast.makeText(getContext(), String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
