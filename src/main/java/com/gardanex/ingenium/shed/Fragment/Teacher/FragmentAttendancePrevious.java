/*
 * Shows past attendance for one batch, whose id must arrive in the fragment arguments under
 * "client_batch_id". onCreateView binds the views, including five header text views, and calls
 * getStudentsOfBatch with scroll position 0. That method hides the sheet, shows a progress overlay
 * and requests the batch's attendance asynchronously. The callback fills the headers from the
 * first inner list, hands the whole nested list to a new adapter and scrolls to the requested
 * position. An empty result shows tv_no_previous_attendance instead of the sheet.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.shed.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {
    String client_batch_id;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    RecyclerView rv_attendance_batch;
    ProgressBar progress_bar;
    TextView tv_progress_bar, tv_date1, tv_date2, tv_date3, tv_date4, tv_date5, tv_no_previous_attendance;
    LinearLayout ll_previous_attendance;
    RelativeLayout rl_progress_bar;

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

        // getArguments() must be non-null here, since a fragment created without arguments throws
        // a NullPointerException on this line.
        client_batch_id = getArguments().getString("client_batch_id");
        // The second argument is the adapter position scrolled to once the data arrives, and 0
        // means the top of the list.
        getStudentsOfBatch(client_batch_id, 0);

        return view;
    }

    public void getStudentsOfBatch(final String client_batch_id, final int student_position) {
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // A null body, as Retrofit gives for a non-success HTTP status, hides the overlay
                // and shows a toast while the sheet stays hidden.
                if (response.body() == null) {
                    if (getActivity() != null) {
                        rl_progress_bar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The outer list is what the adapter receives, and only the inner list at index 0
                // is read for the header texts.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                if (previous_attendance_array.size() > 0) {
                    ArrayList<Map> att = previous_attendance_array.get(0);

                    // Entries past the fifth match no branch and set no header. With fewer than
                    // five entries, the remaining headers keep their layout text.
                    for (int i = 0; i < att.size(); i++) {
                        // Takes the characters at indices 8 and 9 of time_of_attendance. For a
                        // value laid out as a four-digit year, a two-digit month and a two-digit
                        // day joined by dashes, that is the day. A shorter value throws
                        // StringIndexOutOfBoundsException, and a missing key throws
                        // NullPointerException.
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8, 10);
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

                // Skips UI work when the reply arrives after the fragment has left its activity,
                // since getContext() is then null.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // The sheet is shown only for a non-empty result. Otherwise the empty-state
                    // text appears and ll_previous_attendance stays GONE from the start of the
                    // request.
                    if (previous_attendance_array.size() != 0)
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    else {
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    // The adapter is replaced even when the result is empty, so the RecyclerView
                    // never keeps rows from an earlier load.
                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Runs after the adapter and layout manager are set, so the position refers to
                    // the newly loaded list.
                    rv_attendance_batch.scrollToPosition(student_position);
                }
            }

            // On failure the spinner is hidden and a message is shown instead of the list.
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
