/*
 * Shows recently used Students Corner items as cards, each labelled with the item's "type_name"
 * over a fixed image. Tapping a card opens ActivityStudentCornerDetails with the item map under
 * the "subItem" extra, the same key AdapterStudentsCorner uses for its tiles.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.tangent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder> {

    ArrayList<Map> arrayRecentItems;
    Context context;

    private LayoutInflater inflater;

    public AdapterStudentsCornerRecent(Context context, ArrayList<Map> arrayRecentItems) {
        this.context = context;
        this.arrayRecentItems = arrayRecentItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner_recent, parent, false);
        IndexViewHolder mainViewHolder = new IndexViewHolder(view);
        return mainViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type per position keeps holders from being shared across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Final so the click listener below sends this exact map.
        final Map recent_item = arrayRecentItems.get(position);

        holder.tv_feature_name.setText((String) recent_item.get("type_name"));
        // Every card gets the same background image, whatever the item.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));

        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ActivityStudentCornerDetails.class);
                // Needed for startActivity when context is not an Activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The map must be Serializable at run time, or this cast throws.
                it.putExtra("subItem", (Serializable) recent_item);
                context.startActivity(it);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so changes to it show only after a notify call.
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
