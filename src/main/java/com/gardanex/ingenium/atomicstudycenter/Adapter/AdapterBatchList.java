/*
 * Lists a teacher's batches, each with its name and student count. Tapping either the row or its
 * dialog area logs the same analytics event. It then opens ActivityAttendance with the whole batch
 * list and the tapped row's position. Creating the adapter records a screen view at once.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder>{

    ArrayList<Map> batch_array;
    Context context;
    private LayoutInflater inflater;
    Tracker mTracker;

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        TextView tv_batch_name;
        TextView tv_total_student;
        LinearLayout object_layout,ll_open_dialog;

        public IndexViewHolder(View itemView) {
            super(itemView);

            this.tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            this.tv_total_student = (TextView) itemView.findViewById(R.id.tv_total_student);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            ll_open_dialog = (LinearLayout)itemView.findViewById(R.id.ll_open_dialog);
            object_layout.setOnClickListener(this);
            ll_open_dialog.setOnClickListener(this);

        }



        /**
         * Both areas start the same screen. The position comes from the tag set in
         * onBindViewHolder and is sent as a string, such as "2" for the third batch. The list goes
         * through the Serializable overload of putExtra, so the maps in it must be serializable
         * too.
         */
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.object_layout:

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    Intent batchintent = new Intent(new Intent(context, ActivityAttendance.class));
                    batchintent.putExtra("batch_array",batch_array);
                    batchintent.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(batchintent);

                    break;

                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    batchintent = new Intent(new Intent(context, ActivityAttendance.class));
                    batchintent.putExtra("batch_array",batch_array);
                    batchintent.putExtra("batch_position",tv_batch_name.getTag().toString());
                    context.startActivity(batchintent);

                    break;
            }
        }

    }

    /**
     * The application object must be an AnalyticsApplication, or this cast throws. The tracker it
     * returns is kept for the click events.
     */
    public AdapterBatchList(Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_object_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(v);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position means a holder is only rebound at the position it was created
     * for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        holder.tv_batch_name.setText((String) batch_array.get(position).get("batch_name"));
        // The tag carries the position that onClick sends to the next screen.
        holder.tv_batch_name.setTag(position);


        // The count arrives as a Double and must be present. intValue drops any fraction, so 25.0
        // is shown as "25 students".
        Double double_count = (Double)batch_array.get(position).get("count");
        int int_count = double_count.intValue();
        String count = String.valueOf(int_count);

        holder.tv_total_student.setText(count+" students");
    }

    public int getItemCount() {
        return batch_array.size();
    }

}
