/*
 * Shows one row per batch with its name and student count, and opens ActivityAttendance for the
 * tapped batch. The constructor logs a screen view to the app's analytics tracker. A tap on either
 * the row or its dialog area logs the same event and starts the activity with the whole batch list
 * plus the tapped position as text, taken from the tag set on the name view during binding.
 */
package com.gardanex.ingenium.aroma.Adapter;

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
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAttendance;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

    public class AdapterBatchList extends RecyclerView.Adapter<AdapterBatchList.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> batch_array;
    /**
     * The application's default tracker, used for the screen view in the constructor and for each
     * click event.
     */
    Tracker mTracker;

    public AdapterBatchList(final Context context, ArrayList<Map> batch_array) {
        this.context = context;
        this.batch_array = batch_array;
        inflater = LayoutInflater.from(context);
        // The cast requires the application object to be an AnalyticsApplication; otherwise it
        // throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Runs on every construction, so each new adapter logs one more screen view.
        mTracker.setScreenName("Batch selection screen for attendance");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // inflates the cell layout from xml when needed
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_batch_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position, so a holder is only reused for its own position and its tag
        // stays valid.
        return position;
    }

    // binds the data (ArrayList<Map> batch_array) to the TextView in each cell
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_batch_name.setText((String)batch_array.get(position).get("batch_name"));
        holder.tv_batch_name.setTag(position);
        // The count arrives as a Double and is truncated, so 12.0 shows as "12 students"; a row
        // without a count makes intValue throw NullPointerException.
        Double d = ((Double) batch_array.get(position).get("count"));
        int i = d.intValue();
        holder.tv_total_student.setText(i+" students");

    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_batch_name, tv_total_student;
        LinearLayout ll_open_dialog;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_total_student = (TextView) itemView.findViewById(R.id.tv_total_student);
            object_layout = (LinearLayout)itemView.findViewById((R.id.object_layout));
            ll_open_dialog = (LinearLayout)itemView.findViewById((R.id.ll_open_dialog));
            object_layout.setOnClickListener(this);
            ll_open_dialog.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.object_layout:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    // The receiving activity gets the full list and must index it with the
                    // position text, for example "3" for the fourth row.
                    Intent intent = new Intent(new Intent(context, ActivityAttendance.class));
                    intent.putExtra("batch_array", batch_array);
                    intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(intent);
                    break;
                case R.id.ll_open_dialog:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Batch selected for attendance")
                            .build());
                    // Same tracker event and same extras as a tap on the row itself, so both areas
                    // lead to the same screen.
                    Intent dialog_intent = new Intent(new Intent(context, ActivityAttendance.class));
                    dialog_intent.putExtra("batch_array", batch_array);
                    dialog_intent.putExtra("batch_position", tv_batch_name.getTag().toString());
                    context.startActivity(dialog_intent);
                    break;
            }
        }
    }
}
