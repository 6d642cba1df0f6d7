/*
 * Shows a batch's recent attendance: five date header views above a vertical list. onCreateView
 * binds the views, reads client_batch_id from the fragment arguments and calls getStudentsOfBatch
 * with position 0. That method hides the sheet, shows the progress overlay and fetches a
 * ResponsePreviousAttendance asynchronously. On success, the first inner list supplies the header
 * days and the whole nested list goes to AdapterAttendanceSheetPrevious. A missing body or a
 * network error hides the overlay and shows a toast.
 */
package com.gardanex.ingenium.calibre.Fragment.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.calibre.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {

    LinearLayout ll_previous_attendance;
    TextView tv_date1,tv_date2,tv_date3,tv_date4,tv_date5,tv_no_previous_attendance;

    RecyclerView rv_attendance_batch;
    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    TextView tv_progress_bar;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    /**
     * Taken from the arguments bundle, so the fragment must be created with a Bundle holding this
     * key; without any arguments, getArguments returns null and onCreateView throws.
     */
    String client_batch_id;
    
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

        client_batch_id = getArguments().getString("client_batch_id");
        // Starts at position 0; student_position is used only to scroll the list once the adapter
        // is set.
        getStudentsOfBatch(client_batch_id, 0);


        return view;
    }

    /**
     * Both parameters are final because the anonymous callback reads them after this method has
     * returned.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position){
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = apiService.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {

                // A null body is handled like a network failure: the overlay is hidden, the sheet
                // is shown and a toast appears.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The result is a list of lists of maps. When it is empty, no header text is set,
                // and further down only the no-attendance message is shown.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                if(previous_attendance_array.size()>0){
                    // Only the first inner list drives the headers, so the headers match the other
                    // rows only when each inner list covers the same days in the same order.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Entries past the fifth match no branch and are skipped. With fewer than five
                    // entries, the remaining header views keep whatever text the layout gave them.
                    for(int i = 0; i< att.size(); i++){
                        String time_of_attendance = (String) att.get(i).get("time_of_attendance");
                        // Keeps the characters at indices 8 and 9; for a value laid out as
                        // yyyy-MM-dd that is the two-digit day, so a value beginning XXXX-XX-07
                        // yields 07. A value shorter than 10 characters throws
                        // StringIndexOutOfBoundsException, and a null value throws
                        // NullPointerException.
                        String d = time_of_attendance.substring(8,10);
                        if(i == 0){
                            tv_date1.setText(d);
                        }
                        else if (i == 1 ){
                            tv_date2.setText(d);
                        }
                        else if (i == 2 ){
                            tv_date3.setText(d);
                        }
                        else if (i == 3 ){
                            tv_date4.setText(d);
                        }
                        else if (i == 4 ){
                            tv_date5.setText(d);
                        }
                    }
                }


                // The header text above is set before this detach check; the views below are
                // touched only while the fragment is attached.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    if(previous_attendance_array.size()!=0){
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    // The adapter is built even for an empty result, and it receives
                    // client_batch_id along with the rows.
                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Moves the rebuilt list to student_position; for the call from onCreateView
                    // that is the top.
                    rv_attendance_batch.scrollToPosition(student_position);
                }
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                // On failure the sheet is made visible while the headers and list keep whatever
                // they held before this call.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
