/*
 * Shows the past attendance sheet of one batch, whose id comes from the fragment arguments.
 * onCreateView binds the views and calls getStudentsOfBatch, which fetches the attendance
 * asynchronously while a progress overlay covers the screen. On success, the first inner list of
 * the result supplies up to five day-of-month header labels. The whole result goes to
 * AdapterAttendanceSheetPrevious in a vertical list, scrolled to the requested position. An empty
 * result shows a message instead.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAttendancePrevious extends Fragment {

    RelativeLayout rl_progress_bar;
    RecyclerView rv_attendance_batch;
    ProgressBar progress_bar;
    /**
     * tv_date1 to tv_date5 are the column headers, filled with the day part of the first five
     * entries of the first inner list in the response.
     */
    TextView tv_progress_bar,tv_date1,tv_date2,tv_date3,tv_date4,tv_date5,tv_no_previous_attendance;
    String client_batch_id;
    LinearLayout ll_previous_attendance;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_attendance_previous,container,false);


        rl_progress_bar=(RelativeLayout)view.findViewById(R.id.rl_progress_bar);
        progress_bar=(ProgressBar)view.findViewById(R.id.progress_bar);
        tv_progress_bar=(TextView)view.findViewById(R.id.tv_progress_bar);
        rv_attendance_batch=(RecyclerView)view.findViewById(R.id.rv_attendance_batch);
        tv_date1=(TextView) view.findViewById(R.id.tv_date1);
        tv_date2=(TextView) view.findViewById(R.id.tv_date2);
        tv_date3=(TextView) view.findViewById(R.id.tv_date3);
        tv_date4=(TextView) view.findViewById(R.id.tv_date4);
        tv_date5=(TextView) view.findViewById(R.id.tv_date5);
        ll_previous_attendance=(LinearLayout)view.findViewById(R.id.ll_previous_attendance);
        tv_no_previous_attendance=(TextView)view.findViewById(R.id.tv_no_previous_attendance);
        // The fragment must be created with arguments holding client_batch_id; without any
        // arguments, this line throws NullPointerException.
        client_batch_id=getArguments().getString("client_batch_id");
        getStudentsOfBatch(client_batch_id,0);
        return view;
    }
    /**
     * student_position is the row to scroll to once the adapter is set. All result handling
     * happens in the callback, after this method has returned.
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
                if(response.body()==null)
                {
                    // An empty body is treated like a network error, which hides the overlay and
                    // shows the toast.
                    onFailure(call, null);
                    return;
                }
                // Only the first inner list is read for the header labels; the adapter receives
                // all of them.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                if(previous_attendance_array.size()>0)
                {
                    ArrayList<Map> att=previous_attendance_array.get(0);
                    // Entries past the fifth are looped over but set no header. With fewer than
                    // five entries, the remaining headers keep whatever text they had.
                    for(int i=0;i<att.size();i++)
                    {
                        // substring(8,10) takes the characters at indices 8 and 9, which for text
                        // laid out as yyyy-MM-dd is the two-digit day. A value shorter than 10
                        // characters throws StringIndexOutOfBoundsException.
                        String d=((String) att.get(i).get("time_of_attendance")).substring(8,10);
                        if(i==0)
                        {
                            tv_date1.setText(d);
                        }
                        else if(i==1)
                        {
                            tv_date2.setText(d);
                        }
                        else if(i==2)
                        {
                            tv_date3.setText(d);
                        }
                        else if(i==3)
                        {
                            tv_date4.setText(d);

                        }
                        else if(i==4)
                        {
                            tv_date5.setText(d);
                        }

                    }

                }

                if(getActivity()!=null) {
                    // INVISIBLE hides the overlay but keeps its space in the layout, unlike GONE.
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    if(previous_attendance_array.size()!=0)
                    {
                        ll_previous_attendance.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_no_previous_attendance.setVisibility(View.VISIBLE);
                    }


                            // The adapter is built even for an empty result, so the previous list
                            // is replaced either way; client_batch_id is passed to the adapter
                            // along with the rows.
                            adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getContext(), previous_attendance_array,client_batch_id);
                            rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                            rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getContext(),
                                    LinearLayoutManager.VERTICAL, false));
                             // This runs after the layout manager is attached, so the scroll
                             // target applies to the new list; onCreateView passes 0, which starts
                             // at the top.
                             rv_attendance_batch.scrollToPosition(student_position);

                }


            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if(getActivity()!=null) {
                    rl_progress_bar.setVisibility(View.INVISIBLE);
                    // On failure, the content container is shown rather than the empty message,
                    // displaying whatever the views held before the request.
                    ll_previous_attendance.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
