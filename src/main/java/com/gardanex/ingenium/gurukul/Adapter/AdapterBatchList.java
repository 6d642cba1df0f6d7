/*
 * Lists batches for attendance, showing each batch's name and student count, and opens
 * ActivityAttendance for the batch tapped. Building the adapter records a screen view with the
 * app's analytics tracker. A tap on either the row layout or its dialog area sends the same event
 * and starts the activity with the full batch list plus the tapped position.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> batch_array;
    /**
     * Tracker shared by the constructor's screen view and the click events.
     */
    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);

        // The application context must be an AnalyticsApplication, or this cast fails. A screen
        // view is sent each time an adapter is built, not each time the list is shown.
        AnalyticsApplication application = (AnalyticsApplication) this.context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_object_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // onClick reads this position tag to know which batch was tapped.
        holder.tv_batch_name.setTag(position);
        // count arrives as a Double and is truncated, so 25.0 shows as "25 students".
        Double d = (Double) batch_array.get(position).get("count");
        int i = d.intValue();
        holder.tv_total_student.setText(i + " students");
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
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch selected for attendance").build());
                    // The whole batch list goes in as a Serializable extra, along with the
                    // position as a string such as "3". This lets the activity pick the batch and
                    // still see the others, so every map and value in the list must be
                    // serializable.
                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    intent.putExtra("batch_array", batch_array);
                    intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                    break;
                // Same event and launch as the row tap, so both touch areas behave alike.
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch selected for attendance").build());
                    Intent intent_batch = new Intent(new Intent(context, ActivityAttendance.class));
                    intent_batch.putExtra("batch_array", batch_array);
                    intent_batch.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent_batch);
                    break;

            }
        }
    }
}
