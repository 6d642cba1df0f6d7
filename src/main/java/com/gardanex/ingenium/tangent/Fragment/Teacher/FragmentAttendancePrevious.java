/*
 * Shows a batch's past attendance as a grid, with up to five date headers across the top and one
 * RecyclerView row per entry of the server result. The batch id comes from the fragment arguments.
 * onCreateView binds every view before calling getStudentsOfBatch, which hides the sheet, shows a
 * progress area and fetches the attendance asynchronously. The callback fills the date headers
 * from the first result entry, then shows either the sheet or a no-data message. When the body is
 * missing or the call fails, it takes the shared error path in showLoadError instead.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.tangent.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentAttendancePrevious extends Fragment {

    RelativeLayout rl_progress_bar;
    ProgressBar progress_bar;
    TextView tv_progress_bar;
    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    TextView tv_date1,tv_date2,tv_date3
            ,tv_date4,tv_date5,tv_no_previous_attendance;
    LinearLayout ll_previous_attendance;
    /**
     * Read from the arguments, then passed both to the request and to the row adapter.
     */
    String client_batch_id;


    public FragmentAttendancePrevious() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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


        // getArguments() returns null when the fragment was created without a bundle, so callers
        // must supply one holding client_batch_id. A starting position of 0 shows the first row.
        client_batch_id = getArguments().getString("client_batch_id");
        getStudentsOfBatch(client_batch_id,0);



        return view;
    }


    /**
     * student_position is used only after the new adapter is set, to scroll that row into view
     * after a reload. Both parameters are final so the callback can read them.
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
               // A missing body, which Retrofit returns for a non-success HTTP status, gets the
               // same handling as a failed call.
               if (response.body() == null) {
                   showLoadError();
                   return;
               }
               // The result is a list of lists of maps. Only the first inner list is read here to
               // label the columns, and the whole structure goes to the adapter.
               ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                if (previous_attendance_array.size()>0) {

                    // Day of month of each attendance date, shown as column headers
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Every entry is read, but only indices 0 to 4 have a header, so dates from
                    // the sixth one onward are dropped. With fewer than five entries, the
                    // remaining headers keep their layout text.
                    for (int i = 0; i<att.size();i++) {
                        String date = (String) att.get(i).get("time_of_attendance");
                        // Takes characters 8 and 9, the dd part of a yyyy-MM-dd style value. A
                        // value shorter than 10 characters, or a missing key, throws instead.
                        final String d = date.substring(8, 10);
                        if (i == 0) {
                            tv_date1.setText(d);

                        } else if (i == 1) {
                            tv_date2.setText(d);
                        } else if (i == 2) {
                            tv_date3.setText(d);
                        } else if (i == 3) {
                            tv_date4.setText(d);
                        } else if (i == 4) {
                            tv_date5.setText(d);
                        }
                    }

                }

                // Header text is set before this check, but visibility changes and adapter
                // creation wait for an attached activity.
                if (getActivity()!=null){
                    // INVISIBLE rather than GONE keeps the progress area's space in the layout.
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    if (previous_attendance_array.size()!=0) {
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    // The adapter is created even for an empty result, which clears any rows from
                    // an earlier load.
                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(),previous_attendance_array,client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

                    rv_attendance_batch.scrollToPosition(student_position);
                }


            }

            // Failure hides the progress area, shows the sheet again and shows a message.
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Shows the sheet even though nothing new was loaded, so any earlier rows and headers stay on
     * screen. On a first load the sheet appears empty.
     */
    private void showLoadError() {
        if (getActivity() != null) {
            rl_progress_bar.setVisibility(View.INVISIBLE);
            ll_previous_attendance.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
        }
    }
}
