/*
 * Shows the batches with their student counts and opens the attendance screen for the batch that
 * is tapped. The constructor logs a screen view on the application's shared analytics tracker.
 * Either tap area on a row sends an event to that tracker and starts ActivityAttendance, passing
 * the whole batch list and the row's position.
 */
package com.gardanex.ingenium.enxt.Adapter;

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
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;
    /**
     * Taken from the application in the constructor and used again by every click, so the screen
     * view and the events all go to one tracker.
     */
    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // The hit is sent once for each adapter built, so creating the adapter again logs another
        // screen view.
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
        // Each position has its own view type, so a holder is reused only for the position it was
        // created for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // The position is kept on the view so onClick can tell which batch the tapped holder
        // shows.
        holder.tv_batch_name.setTag(position);

        // The count must be present as a Double, and intValue drops any fraction, so 12.0 shows as
        // "12 students".
        Double dValue = (Double) batch_array.get(position).get("count");
        int intValue = dValue.intValue();
        holder.tv_total_student.setText(intValue+" students");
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
            // Both areas share this holder as their listener, and onClick tells them apart by view
            // id.
            ll_open_dialog.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_open_dialog:
                    // Both branches send the same event and start the same activity with the same
                    // extras, so the two tap areas behave alike.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    Intent intent1 = new Intent(new Intent(context, ActivityAttendance.class));
                    // The full list goes as a Serializable extra and the position as text such as
                    // "3". The receiving activity picks the batch out of the list itself.
                    intent1.putExtra("batch_array", batch_array);
                    intent1.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent1);
                    break;
                // open details from main list
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    intent.putExtra("batch_array", batch_array);
                    intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
