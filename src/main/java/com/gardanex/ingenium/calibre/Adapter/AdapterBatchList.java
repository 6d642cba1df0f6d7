/*
 * Lists batches with each batch's name and student count. Building the adapter sends a screen-view
 * hit to the application's analytics tracker. Tapping a row or its dialog area sends an analytics
 * event and opens ActivityAttendance with the whole batch list and the tapped position. The
 * position reaches the click handler through a tag that onBindViewHolder sets on the batch name
 * view.
 */
package com.gardanex.ingenium.calibre.Adapter;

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
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;
    /**
     * Taken from the application object, so the context's application must be an
     * AnalyticsApplication or the cast in the constructor throws.
     */
    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The screen view is sent each time an adapter is built, not each time it is shown.
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_batch_name;
        TextView tv_total_student;
        LinearLayout ll_open_dialog;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_total_student = (TextView) itemView.findViewById(R.id.tv_total_student);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_open_dialog = (LinearLayout) itemView.findViewById(R.id.ll_open_dialog);
            // Both areas run the same navigation in onClick.
            object_layout.setOnClickListener(this);
            ll_open_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.object_layout:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch selected for attendance")
                        .build());
                intent = new Intent(new Intent(context, ActivityAttendance.class));
                // ArrayList matches putExtra(String, Serializable), so every row map and its
                // values must be serializable for the extra to be passed.
                intent.putExtra("batch_array", batch_array);
                // Sent as text, for example "3", so the receiving activity has to parse it back to
                // an index.
                intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                context.startActivity(intent);
                break;
            case R.id.ll_open_dialog:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch selected for attendance")
                        .build());
                intent = new Intent(new Intent(context, ActivityAttendance.class));
                intent.putExtra("batch_array", batch_array);
                intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                context.startActivity(intent);
                break;
        }
    }
}

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout (Giving a look to our rows)
        View v = inflater.inflate(R.layout.adapter_object_batch_list, parent, false);
        IndexViewHolder listHolder = new IndexViewHolder(v);
        return listHolder;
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
    public void onBindViewHolder(IndexViewHolder Vholder,  int position) {
        Vholder.tv_batch_name.setText((String)batch_array.get(position).get("batch_name"));
        Vholder.tv_batch_name.setTag(position);
        // The count is stored as a Double, and intValue cuts off any fraction: 25.0 gives 25 and
        // shows "25 students".
        Double d_count = (Double)batch_array.get(position).get("count");
        int i_count = d_count.intValue();
        Vholder.tv_total_student.setText(i_count+" students");
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
}
