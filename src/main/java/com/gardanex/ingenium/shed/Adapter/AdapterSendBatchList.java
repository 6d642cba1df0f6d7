/*
 * Lists batches by batch_name and sends a tapped row's index to either ActivitySend or
 * ActivitySendAssignment, whichever fromWhere names. class_id is fixed when the adapter is built
 * and makes every row either black on a stroked background with taps that add, or white on blue
 * with taps that remove. Only the named activity is touched, so the other reference may be null.
 * After each tap the whole list is rebound so it follows the activity's changes.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySend;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySendAssignment;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSendBatchList extends RecyclerView.Adapter<AdapterSendBatchList.IndexViewHolder> {
    Context context;
    /**
     * The caller's own list, not a copy; each map must hold a String under "batch_name".
     */
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySend activitySend;
    ActivitySendAssignment activitySendAssignment;
    /**
     * Matched ignoring case against "activitySend" and "activitySendAssignment"; any other value
     * leaves taps with no effect beyond the rebind.
     */
    String fromWhere;

    private LayoutInflater inflater;

    /**
     * Both activity references are stored, but only the one fromWhere selects is ever used.
     */
    public AdapterSendBatchList(Context context, String class_id, ActivitySend activitySend, ActivitySendAssignment activitySendAssignment, ArrayList<Map> mapArrayListBatchs, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.activitySend = activitySend;
        this.activitySendAssignment = activitySendAssignment;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it identifies a batch only while the list order holds.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps one holder pool per row, so no holder is moved to another
        // index.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // A non-String value here throws ClassCastException when the row is bound.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));

        // The same branch applies to every row, since class_id never changes; it must be non-null.
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // For example class_id "1" with fromWhere "activitysend" calls
                // activitySend.addBatchOrStudent(position), while class_id "0" with
                // "activitySendAssignment" calls
                // activitySendAssignment.removeBatchOrStudent(position).
                if (class_id.equals("1")) {
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.addBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.addBatchOrStudent(position);
                    }

                    // Rebinds all rows so their styles and captured positions match the list after
                    // the activity's change.
                    notifyDataSetChanged();
                } else {
                    if (fromWhere.equalsIgnoreCase("activitySend")) {
                        activitySend.removeBatchOrStudent(position);
                    } else if (fromWhere.equalsIgnoreCase("activitySendAssignment")) {
                        activitySendAssignment.removeBatchOrStudent(position);
                    }

                    notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so the count follows the caller's edits once the
        // adapter is notified.
        return mapArrayListBatchs.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            ll_long_press = itemView.findViewById(R.id.ll_long_press);

        }
    }
}
