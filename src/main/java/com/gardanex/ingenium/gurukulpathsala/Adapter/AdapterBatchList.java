/*
 * Lists batches, each row showing the batch name and its student count, and opens
 * ActivityAttendance for the tapped batch. Tapping either the row or its dialog area sends the
 * same analytics event and passes the whole batch list plus the tapped position as intent extras.
 * The constructor also sends a screen-view hit, once for each adapter created.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;
    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        // The application object must be an AnalyticsApplication, or this cast throws; the tracker
        // it returns is kept for the click events.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The screen name is set on the tracker before the hit is sent, so this hit and later hits
        // from that tracker carry that name.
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
        // Each position is its own view type, so holders are not reused between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // The tag stores the position that onClick reads back to tell the activity which batch was
        // tapped.
        holder.tv_batch_name.setTag(position);
        // count must be a Double; intValue drops the fraction, so 25.0 shows as "25 students", and
        // a missing count makes the unboxing throw.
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
        LinearLayout object_layout, ll_open_dialog;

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
            int id = v.getId();
            // Both clickable areas lead to the same analytics event and the same activity launch.
            switch (id) {
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    // The outer Intent is a copy of the inner one, so it targets
                    // ActivityAttendance.
                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    // The list goes as a Serializable extra, so every map in it must be
                    // serializable as well.
                    intent.putExtra("batch_array", batch_array);
                    // The position is sent as text, such as "3", so the receiving activity must
                    // parse it back to a number.
                    intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                    // Start the  Activity
                    context.startActivity(intent);
                    break;
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    Intent intent2 = new Intent(new Intent(context, ActivityAttendance.class));
                    intent2.putExtra("batch_array", batch_array);
                    intent2.putExtra("batch_position", tv_batch_name.getTag().toString());
                    // Start the  Activity
                    context.startActivity(intent2);
                    break;
            }
        }
    }
}
