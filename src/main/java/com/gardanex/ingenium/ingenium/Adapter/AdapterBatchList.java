/*
 * Lists batches with their name and student count and opens the attendance screen for the tapped
 * batch. Each adapter construction sends a screen view through the app's Google Analytics tracker,
 * and each tap sends an event before starting ActivityAttendance with the whole batch list and the
 * tapped position.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    ArrayList<Map> batch_array;
    Context context;
    private LayoutInflater inflater;
    /**
     * Tracker taken from the application object; the application context must be an
     * AnalyticsApplication or the constructor's cast fails.
     */
    Tracker mTracker;
    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        this.inflater = LayoutInflater.from(context);

        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The screen name is set on the tracker before the screen view is sent, so the hit carries
        // that name.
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

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // The click handler reads this tag back to tell the next screen which batch was picked.
        holder.tv_batch_name.setTag(position);
        // count must be stored as a Double; intValue truncates it, so 12.0 shows as "12 students".
        Double d = (Double) batch_array.get(position).get("count");
        int i = d.intValue();
        holder.tv_total_student.setText(i + " students");
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_batch_name, tv_total_student;
        LinearLayout object_layout,ll_open_dialog;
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
            // The whole row and the dialog area run the same steps: they log the same event and
            // open the same screen.
            switch (v.getId()) {
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    // The full list is passed, not just the picked batch, and the position travels
                    // as text such as "3", so the receiving screen has to parse it to pick the
                    // row.
                    intent.putExtra("batch_array",batch_array);
                    intent.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                    break;
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    Intent intent1 = new Intent(new Intent(context, ActivityAttendance.class));
                    intent1.putExtra("batch_array",batch_array);
                    intent1.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(intent1);
                    break;
            }
        }
    }
}
