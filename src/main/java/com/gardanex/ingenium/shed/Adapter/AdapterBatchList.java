/*
 * Lists batches by name and student count and opens ActivityAttendance for the batch that is
 * tapped. Creating the adapter logs an analytics screen view through the application's default
 * tracker. Each tap logs an event on the same tracker and then starts the activity. The Intent
 * carries the whole batch list and the tapped position as text, so the next screen can pick its
 * batch out of that list.
 */
package com.gardanex.ingenium.shed.Adapter;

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
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    Tracker mTracker;
    ArrayList<Map> batch_array;

     public AdapterBatchList(Context context, ArrayList<Map> batch_array) {

        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        // The application object must be an AnalyticsApplication, or the cast throws
        // ClassCastException. Every new adapter sends one screen view hit.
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
        // Each position gets its own view type, so a holder is only reused for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        holder.tv_batch_name.setText((String) (batch_array.get(position).get("batch_name")));

        // onClick reads this tag to learn which batch was tapped.
        holder.tv_batch_name.setTag(position);
        // count must be a Double. For example, 25.0 becomes 25 and the row shows "25 students".
        Double d = (Double) (batch_array.get(position).get("count"));
        int total_student = d.intValue();

        holder.tv_total_student.setText(total_student + " students");

    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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

        @Override
        public void onClick(View v) {
            // Both clickable views log the same event and start the same activity with the same
            // extras.
            switch (v.getId()) {
                case R.id.object_layout: {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch selected for attendance").build());
                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    // The list goes in as a Serializable extra, and batch_position is the position
                    // as text, such as "3".
                    intent.putExtra("batch_array",batch_array);
                    intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                    break;
                }
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch selected for attendance").build());

                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    intent.putExtra("batch_array",batch_array);
                    intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent);

                    break;

            }


        }
    }
}
