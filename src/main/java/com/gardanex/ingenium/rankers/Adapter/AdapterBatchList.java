/*
 * Lists batches with their name and student count, and opens the attendance screen for the batch
 * that is tapped. The constructor reports a screen view through the application's Analytics
 * tracker. Both tappable areas of a row send the same event and start ActivityAttendance with the
 * whole batch list and the tapped position.
 */
package com.gardanex.ingenium.rankers.Adapter;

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
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    /**
     * Each map needs "batch_name" as a String and "count" as a Double.
     */
    ArrayList<Map> batch_array;
    Context context;
    private LayoutInflater inflater;
    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);

        // Requires the application object to be an AnalyticsApplication; any other application
        // class makes this cast throw ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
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
        // A distinct view type per position keeps holders from being reused across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // onClick reads this tag back to know which batch was tapped.
        holder.tv_batch_name.setTag(position);

        // A count of 25.0 is shown as "25 students". intValue drops any fraction, and a missing
        // count throws here.
        Double d = (Double) batch_array.get(position).get("count");
        int i = d.intValue();

        holder.tv_total_student.setText(i+" students");
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout, ll_open_dialog;
        TextView tv_batch_name, tv_total_student;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_total_student = (TextView) itemView.findViewById(R.id.tv_total_student);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_open_dialog = (LinearLayout) itemView.findViewById(R.id.ll_open_dialog);

            object_layout.setOnClickListener(this);
            ll_open_dialog.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());

                    Intent intent_object_click = new Intent(new Intent(context, ActivityAttendance.class));
                    // The list is sent as a Serializable extra, so the maps inside it must be
                    // serializable too.
                    intent_object_click.putExtra("batch_array", batch_array);
                    // The position travels as a String, so the receiving screen has to parse it
                    // back to a number.
                    intent_object_click.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent_object_click);
                    break;

                // The menu area behaves the same as tapping the row itself.
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());

                    Intent intent_3dot_click = new Intent(new Intent(context, ActivityAttendance.class));
                    intent_3dot_click.putExtra("batch_array", batch_array);
                    intent_3dot_click.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent_3dot_click);
                    break;
            }
        }
    }
}
