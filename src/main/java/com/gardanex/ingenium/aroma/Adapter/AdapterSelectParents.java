/*
 * Lists people by name as tappable rows for ActivitySelectParents. Each row's label joins the
 * Map's "first_name" and "last_name" with a space. The constructor's class_id sets one style and
 * one tap action for all rows. With "1", text is black on a stroked background and a tap calls
 * addBatch. With any other value, text is white on solid blue and a tap calls removeBatch. After
 * either call, the adapter rebinds everything from the list it holds by reference.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectParents extends RecyclerView.Adapter<AdapterSelectParents.IndexViewHolder> {

    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in, not a copy. Each entry is read by position in
     * every bind.
     */
    ArrayList<Map> mapArrayListBatchs;
    Context context;
    String class_id;
    ActivitySelectParents activitySelectParents;
    String user_type;

    /**
     * user_type is stored but not read by any method here.
     */
    public AdapterSelectParents(Context ctx, String class_id, ArrayList<Map> mapArrayListBatchs,ActivitySelectParents activitySelectParents,String user_type){
        this.context=ctx;
        this.user_type=user_type;
        this.mapArrayListBatchs=mapArrayListBatchs;
        this.class_id=class_id;
        this.activitySelectParents=activitySelectParents;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public AdapterSelectParents.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent,false);
        AdapterSelectParents.IndexViewHolder indexViewHolder=new AdapterSelectParents.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Returning the position means ids are not stable across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A distinct type per position stops RecyclerView from giving one row's holder to another
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(AdapterSelectParents.IndexViewHolder holder, final int position) {
            // The casts throw if a name value is not a String. If "last_name" is absent, for
            // example, {"first_name":"A"} renders as "A null".
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name")+" "+(String) mapArrayListBatchs.get(position).get("last_name"));

        // class_id must be non-null, and equals is case-sensitive, so only the exact string "1"
        // takes this branch.
        if(class_id.equals("1")){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // The final position captured here feeds addBatch or removeBatch. The full refresh that
        // follows redraws rows whose data the activity changed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(class_id.equals("1")){
                    activitySelectParents.addBatch(position);
                    notifyDataSetChanged();
                }else{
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

            tv_class_name=(TextView) itemView.findViewById(R.id.tv_class_name);
            ll_long_press=(LinearLayout)itemView.findViewById(R.id.ll_long_press);
        }
    }
}
