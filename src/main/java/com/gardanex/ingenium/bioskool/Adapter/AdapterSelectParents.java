/*
 * Lists parents for ActivitySelectParents, one tappable row per map, labelled with first_name and
 * last_name. The class_id fixed at construction puts the whole adapter in one mode. With "1", rows
 * are black on a stroked background and a tap calls the activity's addBatch with the row position.
 * Any other value draws rows white on blue and a tap calls removeBatch. Every tap ends with a full
 * rebind. user_type is stored but not read by the shown code.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * class_id is only compared with "1" and picks add mode or remove mode for every row.
     */
    String class_id,user_type;

    ActivitySelectParents activitySelectParents;


    /**
     * The list is held by reference, so the adapter always reads whatever the caller's list holds
     * at bind time.
     */
    public AdapterSelectParents(Context ctx, String class_id, ArrayList<Map> mapArrayList, ActivitySelectParents activitySelectParents, String user_type) {
        this.context = ctx;

        this.user_type = user_type;
        this.mapArrayListBatchs = mapArrayList;
        this.class_id = class_id;
        this.activitySelectParents = activitySelectParents;
        inflater = LayoutInflater.from(ctx);
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name;
        LinearLayout ll_long_press;

        public IndexViewHolder(View itemView) {
            super(itemView);

            this.tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            this.ll_long_press = (LinearLayout) itemView.findViewById(R.id.ll_long_press);

        }
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent, false);

        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }



    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move when items are inserted or removed ahead of a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are never shared between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {



        // Every row is labelled as a person, whatever user_type holds; a missing name key prints
        // as "null" through string concatenation.
        holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name") + " " + (String) mapArrayListBatchs.get(position).get("last_name"));


        // The same colours apply to every row because the choice rests on class_id alone.
        if (class_id.equals("1")){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
            }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position passed on is the one captured at bind time; notifyDataSetChanged
                // rebinds all rows so every listener captures a fresh position after the activity
                // has handled the tap.
                if (class_id.equals("1")){
                    activitySelectParents.addBatch(position);
                    notifyDataSetChanged();

                }
                else{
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


}
