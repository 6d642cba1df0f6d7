/*
 * Shows recent items as cards, each labelled with the item's "type_name" over one fixed background
 * image. Tapping a card opens ActivityStudentCornerDetails with the item's map as the "subItem"
 * extra, the same key the category list uses for its sub-items.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.enxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;

    ArrayList<Map> arrayRecentItems;
    public AdapterStudentsCornerRecent(Context context,ArrayList<Map> arrayRecentItems) {
        this.context = context;
        this.arrayRecentItems=arrayRecentItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner_recent, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types mean a holder is reused only at the position it was first bound
        // to.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_feature_name;LinearLayout ll_image;CardView cv_feature;
        public IndexViewHolder(View itemView) {
            super (itemView);
            tv_feature_name = (TextView)itemView.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout)itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView)itemView.findViewById(R.id.cv_feature);
        }
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {


        // Final so the card's click listener keeps this position's map.
        final Map recent_item = arrayRecentItems.get(position);
        holder.tv_feature_name.setText((String)recent_item.get("type_name"));
        // Every card gets the same drawable, and nothing in the item selects the image.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));
        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ActivityStudentCornerDetails.class);
                // Required for startActivity when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The item map must implement Serializable, or this cast throws when the card is
                // tapped.
                intent.putExtra("subItem", (Serializable) recent_item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayRecentItems.size();
    }

}
