/*
 * Loads the attendance history of one batch and shows it as a vertical list under five date
 * headers. Creating the view binds the views, takes the batch id from the fragment arguments and
 * starts the request with scroll position 0. The asynchronous callback fills the headers from the
 * first entry's timestamps. It then swaps the progress overlay for the list or a no-attendance
 * message and attaches the adapter. Both a missing response body and a network failure go through
 * showLoadError.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment{

    RecyclerView rv_attendance_batch;
    String client_batch_id;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_no_previous_attendance, tv_progress_bar;
    RelativeLayout rl_progress_bar;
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

        // The fragment must be created with an arguments Bundle; otherwise getArguments() returns
        // null and this line throws.
        client_batch_id = getArguments().getString("client_batch_id");
        getStudentsOfBatch(client_batch_id,0);

        return view;
    }

    /**
     * student_position is the row to scroll to once the list is rebuilt. Both parameters are final
     * because the anonymous callback reads them.
     */
    public void getStudentsOfBatch(final String client_batch_id,final int student_position)
    {
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        final Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);

        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {

                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                // Each outer entry is a list of maps, and the whole outer list goes to the
                // adapter; the date headers use only the first entry.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                if(previous_attendance_array.size()>0)
                {
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Only indexes 0 to 4 set a header. Entries past the fifth are read but change
                    // nothing, and with fewer than five entries the remaining headers keep their
                    // current text.
                    for(int i = 0; i < att.size(); i++)
                    {
                        // characters 8-9 of the attendance timestamp fill the date headers
                        String d = (String)att.get(i).get("time_of_attendance");
                        // Each timestamp must be at least 10 characters long, or substring throws.
                        // In a value laid out as YYYY-MM-DD hh:mm:ss, indexes 8 and 9 give the
                        // two-digit day DD.
                        d = d.substring(8,10);
                        if(i==0)
                            tv_date1.setText(d);
                        else if(i==1)
                            tv_date2.setText(d);
                        else if(i==2)
                            tv_date3.setText(d);
                        else if(i==3)
                            tv_date4.setText(d);
                        else if(i==4)
                            tv_date5.setText(d);
                    }
                }

                // The callback can run after the fragment has left its activity, so the view
                // changes below happen only while getActivity() is non-null.
                if(getActivity()!=null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    if(previous_attendance_array.size()!=0)
                    {
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }

                    // The adapter is attached even for an empty result, and it also receives the
                    // batch id.
                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                    // This restores the requested row after the new adapter replaces the old one;
                    // when called from onCreateView it is the top row.
                    rv_attendance_batch.scrollToPosition(student_position);
                }
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Hides the overlay and makes the content layout visible again, so the user sees that area
     * instead of a spinner, and shows a toast. Once the fragment is detached, it does nothing.
     */
    private void showLoadError()
    {
        if(getActivity()!=null) {
            rl_progress_bar.setVisibility(View.INVISIBLE);
            ll_previous_attendance.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Unable to load previous attendance", Toast.LENGTH_SHORT).show();
        }
    }
}
