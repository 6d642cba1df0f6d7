/*
 * Shows recent student-corner items as cards, each with a type name over a fixed image. Tapping a
 * card starts ActivityStudentCornerDetails and passes the whole item map under the "subItem"
 * extra, the same key AdapterStudentsCorner uses.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.navodaya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder> {
    Context context;
    /**
     * Each map must give a String "type_name". The whole map is forwarded on tap, so it must also
     * be Serializable.
     */
    ArrayList<Map> arrayRecentItems;
    private LayoutInflater inflater;

    public AdapterStudentsCornerRecent(Context cont, ArrayList<Map> arrayRecentItems) {
        this.context = cont;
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
        // Each position is its own view type, so holders are not shared between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Declared final so that the click listener below captures this row's map.
        final Map recent_item=arrayRecentItems.get(position);
        holder.tv_feature_name.setText((String)recent_item.get("type_name"));

        // Every card gets the same background image, whatever the item is.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));

        // The listener sits on the CardView, so a tap anywhere on the card opens the details
        // screen.
        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ActivityStudentCornerDetails.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Casts the row map to Serializable for the extra. A map that is not Serializable
                // throws ClassCastException here.
                intent.putExtra("subItem", (Serializable) recent_item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayRecentItems.size();
    }

    /**
     * Holds the name label, the image container and the tappable card.
     */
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
