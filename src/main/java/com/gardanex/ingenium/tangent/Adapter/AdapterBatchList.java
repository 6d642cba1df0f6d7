/*
 * Lists batches with their student counts and opens the attendance screen for the tapped batch.
 * The constructor logs a screen view to the analytics tracker. A tap on either of two areas in a
 * row logs an event and starts ActivityAttendance, passing the whole batch list and the tapped
 * position.
 */
package com.gardanex.ingenium.tangent.Adapter;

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
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {

    Context context;
    ArrayList<Map> batch_array;
    private LayoutInflater inflater;

    Tracker mTracker;

    public AdapterBatchList(Context context, ArrayList<Map> batch_array){
        this.context = context;
        this.batch_array = batch_array;

        inflater = LayoutInflater.from(context);

        // The application object must be an AnalyticsApplication, or this cast throws; a screen
        // view is sent each time the adapter is constructed.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = inflater.inflate(R.layout.adapter_object_batch_list, parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    public long getItemId (int position) {
        return position;
    }


    /**
     * Because the position doubles as the view type, holders are never shared between positions.
     */
    public int getItemViewType (int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        holder.tv_batch_name.setTag(position);

        // The count arrives as a Double, such as 25.0, and is truncated to 25 so the text reads
        // "25 students"; a missing count throws when it is unboxed.
        Double d = (Double) batch_array.get(position).get("count");
        int count = d.intValue();

        holder.tv_total_student.setText( count + " students");

    }

    @Override
    public int getItemCount() {

        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_batch_name, tv_total_student;
        LinearLayout object_layout, ll_open_dialog;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_batch_name = (TextView)itemView.findViewById(R.id.tv_batch_name);
            tv_total_student = (TextView)itemView.findViewById(R.id.tv_total_student);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_open_dialog = (LinearLayout) itemView.findViewById(R.id.ll_open_dialog);


            object_layout.setOnClickListener(this);
            ll_open_dialog.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                // Both areas fall through to one case, so a tap on either behaves the same.
                case R.id.ll_open_dialog:
                case R.id.object_layout:

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());

                    Intent intentPickup = new Intent(new Intent(context, ActivityAttendance.class));

                    // The whole list is sent, not just the row. The receiver picks the row by
                    // position, which is sent as a string such as "3", taken from the tag set in
                    // onBindViewHolder.
                    intentPickup.putExtra("batch_array", batch_array);
                    intentPickup.putExtra("batch_position", tv_batch_name.getTag().toString());


                    context.startActivity(intentPickup);

                    break;
            }
        }
    }

}
