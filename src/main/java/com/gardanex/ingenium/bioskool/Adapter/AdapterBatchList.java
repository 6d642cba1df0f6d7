/*
 * Lists teacher batches, each with its name and student count, and opens the attendance screen for
 * the tapped batch. The constructor records an analytics screen view through the application's
 * shared tracker, and each tap sends an event. onBindViewHolder tags each batch name with its
 * position. The click handler reads that tag and passes it, together with the whole batch list, to
 * ActivityAttendance.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;
    /**
     * Shared by all holders and created once per adapter.
     */
    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        /*Google Analytics*/
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        /*end of Google Analytics*/
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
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
            // Both tap targets, the row and its dialog area, lead to the same screen with the same
            // extras.
            switch (v.getId()){
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch selected for attendance").build()); //for Google Analytics
                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    // The whole list goes as a Serializable extra, with the position as text (e.g.
                    // "3") taken from the tag set in onBindViewHolder, so the receiving screen can
                    // pick out the batch.
                    intent.putExtra("batch_array",batch_array);
                    intent.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                    break;
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch selected for attendance").build()); //for Google Analytics
                    Intent attendance_sheet = new Intent(new Intent(context, ActivityAttendance.class));
                    attendance_sheet.putExtra("batch_array",batch_array);
                    attendance_sheet.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(attendance_sheet);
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

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // The click handler reads this tag to know which batch was tapped.
        holder.tv_batch_name.setTag(position);
        // The count is stored as a Double; intValue truncates, so 24.0 shows as "24 students", and
        // a missing count throws NullPointerException when unboxed.
        Double d = (Double) batch_array.get(position).get("count");
        int i = d.intValue();
        holder.tv_total_student.setText(i+" students");
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }
}
