/*
 * Shows a list of maps as rows labelled "first_name last_name" and passes taps to
 * ActivitySelectParents by row position. class_id picks one of two styles for all rows and the
 * matching tap action. "1" gives black text on a stroke background and a tap calls addBatch.
 * Anything else gives white text on solid blue and a tap calls removeBatch. Each tap is followed
 * by a full redraw from the list reference given to the constructor.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {
    String user_type;
    ArrayList<Map> mapArrayListBatchs;
    Context context;
    String class_id;
    ActivitySelectParents activitySelectParents;
    private LayoutInflater inflater;


    public AdapterSelectParents(Context context, String class_id, ArrayList<Map> mapArrayListBatchs, ActivitySelectParents activitySelectParents, String user_type) {
        this.context = context;
        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayListBatchs;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
        // One inflater, created from the given context, serves every row.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AdapterSelectParents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);
        AdapterSelectParents.IndexViewHolder indexViewHolder = new AdapterSelectParents.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it does not follow an item that moves.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, which stops holders being shared between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {




            // The label is built by string concatenation, so a missing key shows as the word
            // "null". For example, first_name "X" with no last_name gives "X null".
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));


        // class_id must not be null. Only the exact string "1" selects the stroke style, and every
        // other value gets the solid blue one.
        if (class_id.equals("1")) {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        } else {
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what the activity receives. The redraw
                // that follows rebinds all rows with fresh positions.
                if (class_id.equals("1")) {
                    activitySelectParents.addBatch(position);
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

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);
        }
    }
}
