/*
 * Lists batches with their student counts and opens the attendance screen for the tapped batch.
 * Creating the adapter records a screen view on the app's default analytics tracker. A tap on
 * either the row body or its dialog area sends the same analytics event and starts
 * ActivityAttendance with the whole batch list plus the tapped position, which is read from the
 * tag onBindViewHolder puts on the batch name.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    Context context;
    Tracker mTracker;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        // The application context must be an AnalyticsApplication, or this cast throws
        // ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The screen name is set on the shared tracker, so it applies to this hit and to later
        // hits from that tracker until it is set again.
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type per position means a holder is reused only for the same position,
        // so its tag stays correct.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // onClick reads this tag to know which batch was tapped.
        holder.tv_batch_name.setTag(position);
        // count must be a Double; intValue truncates, so 12.0 shows as "12 students".
        Double count = (Double) batch_array.get(position).get("count");
        int student_count = count.intValue();
        holder.tv_total_student.setText(student_count + " students");
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_batch_name;
        TextView tv_total_student;
        LinearLayout object_layout;
        LinearLayout ll_open_dialog;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_total_student = (TextView) itemView.findViewById(R.id.tv_total_student);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_open_dialog = (LinearLayout) itemView.findViewById(R.id.ll_open_dialog);
            object_layout.setOnClickListener(this);
            ll_open_dialog.setOnClickListener(this);
        }

        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                // Both click targets run the same steps: one event, then the same activity with
                // the same extras.
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    // The outer Intent is a copy of the inner one, so the result equals a plain
                    // new Intent for ActivityAttendance.
                    Intent intent_attendance_today = new Intent(new Intent(context, ActivityAttendance.class));
                    // The ArrayList of maps goes through putExtra(String, Serializable), so every
                    // value in the maps must be serializable.
                    intent_attendance_today.putExtra("batch_array", batch_array);
                    // The position travels as text, for example "3", so the receiving side must
                    // parse it back.
                    intent_attendance_today.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent_attendance_today);
                    break;
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    Intent intent_dialog = new Intent(new Intent(context, ActivityAttendance.class));
                    intent_dialog.putExtra("batch_array", batch_array);
                    intent_dialog.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent_dialog);
                    break;
            }
        }
    }

}
