/*
 * Lists batches by name with a student count, and opens the attendance screen for a tapped batch.
 * The constructor logs a screen view once for each adapter built. A tap on a row or on its dialog
 * area logs the same event, then starts ActivityAttendance with the whole batch list and the
 * tapped position. That position comes from the tag that onBindViewHolder puts on the batch name.
 */
package com.gardanex.ingenium.navodaya.Adapter;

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
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;
    Tracker mTracker;
    public AdapterBatchList(Context applicationcontext, ArrayList<Map> array) {
        this.context = applicationcontext;
        this.batch_array = array;
        inflater = LayoutInflater.from(context);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // App screen.
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_batch_name,tv_total_student;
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

        @Override
        public void onClick(final View view) {
            // Both click targets do the same work. The position is read from the name view's tag
            // as text, so ActivityAttendance receives it as a String such as "3", not as an int.
            switch (view.getId()) {
                case R.id.object_layout: {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    final Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    // An ArrayList goes through the Serializable overload of putExtra, so every
                    // map in it, and every value in those maps, must be serializable for the
                    // intent to be delivered.
                    intent.putExtra("batch_array", batch_array);
                    intent.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                }
                break;
                case R.id.ll_open_dialog: {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    final Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    intent.putExtra("batch_array", batch_array);
                    intent.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                }
                break;

            }
        }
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
     * Each position is its own view type, so a holder is only reused at its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int i) {

        holder.tv_batch_name.setText((String)batch_array.get(i).get("batch_name"));
        // The tag holds the adapter position, and onClick reads it back as the batch_position
        // extra.
        holder.tv_batch_name.setTag(i);
        // count is stored as a Double, and intValue drops the fraction, so 30.0 shows as "30
        // students".
        Double d = (Double)batch_array.get(i).get("count");
        int dnew = d.intValue();
        holder.tv_total_student.setText(dnew+" students");
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

}
