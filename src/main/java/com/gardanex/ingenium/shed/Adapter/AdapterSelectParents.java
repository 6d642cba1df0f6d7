/*
 * Lists parents by first and last name and passes each tap to ActivitySelectParents as an add or
 * remove of that row's index. class_id is fixed at construction and decides, for every row, both
 * the look and whether addBatch or removeBatch is called. Each tap ends with a full rebind, so the
 * list reflects whatever the activity changed.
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

import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {

    Context context;
    /**
     * The same list object the caller passed in; it is read on each bind, and its size gives the
     * row count.
     */
    ArrayList<Map> mapArrayListBatchs;
    String class_id;
    ActivitySelectParents activitySelectParents;
    String user_type;

    private LayoutInflater inflater;

    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectParents activitySelectParents, String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; attachToRoot is false because RecyclerView adds the view
        // to the parent itself.
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps a separate holder pool per row, so a holder is
        // never rebound to a different index.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // The label is first_name, a space, then last_name; if last_name is null, "Lee" becomes
        // "Lee null".
        holder.tv_class_name.setText(mapArrayListBatchs.get(position).get("first_name") + " " + mapArrayListBatchs.get(position).get("last_name"));

        // "1" selects black text on a stroked background and add-on-tap; any other value gives
        // white on blue and remove-on-tap, for all rows alike.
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


                if (class_id.equals("1")) {
                    activitySelectParents.addBatch(position);
                    // Rebinds every row, so styles and the positions captured in the new listeners
                    // match the list after the activity's update.
                    notifyDataSetChanged();
                } else {
                    activitySelectParents.removeBatch(position);
                    notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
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
