/*
 * Shows the stored attendance of one batch as a list with up to five date headings. The batch id
 * comes from the fragment arguments, and the backend returns a list of inner lists of attendance
 * records. The first inner list supplies the headings, and the whole result feeds the adapter.
 * getStudentsOfBatch is the single load path: it swaps the content for a progress overlay, queues
 * the request, and in the callback fills the headings, builds the adapter and scrolls to a
 * requested row.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.enxt.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.enxt.R;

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
     * These are five fixed heading slots. Records past the fifth in the first inner list get no
     * heading.
     */
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;
    ProgressBar progress_bar;
    TextView tv_progress_bar;
    RelativeLayout rl_progress_bar;
    LinearLayout ll_previous_attendance;
    TextView tv_no_previous_attendance;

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

        // The fragment must be created with an arguments bundle holding client_batch_id. Without a
        // bundle, this line throws NullPointerException.
        client_batch_id = getArguments().getString("client_batch_id");

        // Passes row 0, so the first load shows the top of the list.
        getStudentsOfBatch(client_batch_id, 0);
        return view;
    }

    /**
     * student_position is used only after the adapter is built, as the row to scroll to.
     */
    public void getStudentsOfBatch(final String client_batch_id, final int student_position) {
        ll_previous_attendance.setVisibility(View.GONE);
        rl_progress_bar.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, final Response<ResponsePreviousAttendance> response) {
                // A null body is routed to onFailure with a null throwable, so it ends the same
                // way as a network error.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                // Headings come only from the first inner list, and this block runs even if the
                // fragment has already been detached.
                if (previous_attendance_array.size() > 0) {
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    for (int i = 0; i < att.size(); i++) {
                        // Takes the characters at indexes 8 and 9 of time_of_attendance. The value
                        // must be a String at least 10 characters long, or this line throws. For a
                        // value shaped like YYYY-MM-DD..., that gives the DD part.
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

                // The response may arrive after the fragment is detached, when getContext would be
                // unusable, so the view and adapter work is skipped.
                if (getActivity() != null) {

                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // An empty result shows the no-attendance message while the grid stays hidden.
                    // The adapter below is still built, with the empty list.
                    if (previous_attendance_array.size() != 0) {
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }

                    adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array, client_batch_id);
                    rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // Scrolls to the position passed in; on the first load that is row 0.
                    rv_attendance_batch.scrollToPosition(student_position);
                }
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                // On failure the grid container is made visible again, with whatever headings and
                // adapter it already had, and a toast reports the error.
                if (getActivity() != null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
