/*
 * Shows recently used items as cards, each labelled with its type_name over the same fixed image.
 * Tapping a card opens ActivityStudentCornerDetails with that item's map as the subItem extra, the
 * same extra key the category list uses. So the details screen gets the same kind of map from
 * either list.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.aroma.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder> {

    Context context;
    ArrayList<Map> arrayRecentItems;

    private LayoutInflater inflater;

    /**
     * arrayRecentItems holds one map per card; its size sets the card count.
     */
    public AdapterStudentsCornerRecent(Context context, ArrayList<Map> arrayRecentItems) {
        this.context = context;
        this.arrayRecentItems = arrayRecentItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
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
        // One view type per position, so holders are recycled only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // final so the click listener captures this row's map.
        final Map recent_item = (Map) arrayRecentItems.get(position);

        holder.tv_feature_name.setText((String) recent_item.get("type_name"));

        // Every card shows the same my_assignments_image drawable; only the label differs between
        // items.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));

        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                // Needed when context is not an Activity, since starting an activity from such a
                // context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast throws ClassCastException if the map's class is not Serializable.
                intent.putExtra("subItem", (Serializable) recent_item);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no cards.
        return arrayRecentItems.size();
    }

    /**
     * Holds the label, image container and card, looked up once per inflated row.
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
