/*
 * Shows a list of Maps as tappable text rows for ActivitySelectSomeNoticeUser, one Map per row.
 * user_type picks which keys make up the label. class_id sets one look and one tap action for the
 * whole list. When class_id equals "1", rows are black on a stroked background and a tap calls
 * addBatch. Otherwise rows are white on solid blue and a tap calls removeBatch. Every tap ends by
 * rebinding all rows, so the list shows whatever the activity has done to the data by then.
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

import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySelectSomeNoticeUser;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSelectNoticeUser extends RecyclerView.Adapter<AdapterSelectNoticeUser.IndexViewHolder> {

    private LayoutInflater inflater;
    /**
     * The adapter keeps this reference without copying it, so changes made elsewhere appear at the
     * next notify. Index i here is row i on screen.
     */
    ArrayList<Map> mapArrayListBatchs;
    Context context;
    String class_id;
    ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser;
    String user_type;

    public AdapterSelectNoticeUser(Context ctx, String class_id, ArrayList<Map> mapArrayListBatchs,ActivitySelectSomeNoticeUser activitySelectSomeNoticeUser,String user_type){
        this.context=ctx;
        this.user_type=user_type;
        this.mapArrayListBatchs=mapArrayListBatchs;
        this.class_id=class_id;
        this.activitySelectSomeNoticeUser=activitySelectSomeNoticeUser;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public AdapterSelectNoticeUser.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_chapter_list, parent,false);
        AdapterSelectNoticeUser.IndexViewHolder indexViewHolder=new AdapterSelectNoticeUser.IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Ids are plain positions, so a row's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position. onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(AdapterSelectNoticeUser.IndexViewHolder holder, final int position) {
        // user_type must not be null. A teacher or student row with first_name "A" and last_name
        // "B" shows "A B", and a missing key prints as "null". A type other than these and "batch"
        // leaves the text unchanged.
        if(user_type.equals("teacher") || user_type.equals("student")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("first_name")+" "+(String) mapArrayListBatchs.get(position).get("last_name"));
        }else if(user_type.equals("batch")){
            holder.tv_class_name.setText((String) mapArrayListBatchs.get(position).get("batch_name"));
        }

        // The style depends only on class_id, so all rows in one adapter look alike.
        if(class_id.equals("1")){
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tv_class_name.setBackgroundResource(R.drawable.stroke_text_view_background);
        }else{
            holder.tv_class_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.tv_class_name.setBackgroundResource(R.drawable.solid_text_view_background_blue);
        }

        // position is fixed when the row is bound. notifyDataSetChanged rebinds every row, so the
        // listeners are rebuilt with the current positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(class_id.equals("1")){
                    activitySelectSomeNoticeUser.addBatch(position);
                    notifyDataSetChanged();
                }else{
                    activitySelectSomeNoticeUser.removeBatch(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so the count follows the shared list.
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
