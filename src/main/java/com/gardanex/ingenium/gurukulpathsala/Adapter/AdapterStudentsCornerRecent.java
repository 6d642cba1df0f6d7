/*
 * Shows recent Students Corner items as cards that carry the item's name over a fixed image. A tap
 * opens the same details screen the category list uses. Each map is passed whole under the same
 * "subItem" extra, so the details screen receives recent items and category sub items in the same
 * way.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder> {

    Context context;
    ArrayList<Map> arrayRecentItems;
    private LayoutInflater inflater;

    public AdapterStudentsCornerRecent(Context context, ArrayList<Map> arrayRecentItems) {
        this.context = context;
        this.arrayRecentItems = arrayRecentItems;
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
        // Each position has its own view type, so holders are never shared between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // Declared final so that the click listener captures the map for this position.
        final Map recent_item = arrayRecentItems.get(position);

        holder.tv_feature_name.setText((String) recent_item.get("type_name"));
        // Every card gets the same my_assignments_image background, whatever the item is.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));

        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                // This flag allows the start from a context that need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The map must be Serializable at run time, or this cast throws
                // ClassCastException.
                intent.putExtra("subItem", (Serializable) recent_item);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller's edits show after the next notify.
        return arrayRecentItems.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_feature_name;
        LinearLayout ll_image;
        CardView cv_feature;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_feature_name = (TextView) itemView.findViewById(R.id.tv_feature_name);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            cv_feature = (CardView) itemView.findViewById(R.id.cv_feature);
        }
    }
}
