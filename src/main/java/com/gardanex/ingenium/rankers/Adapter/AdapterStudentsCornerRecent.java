/*
 * Shows recent student-corner items as cards, each labelled with its map's type_name over a fixed
 * my_assignments_image background. A tap on the card starts ActivityStudentCornerDetails with the
 * whole map under the subItem extra, the same key the category list in AdapterStudentsCorner uses.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.rankers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Only type_name is read here; the full map is forwarded on tap, so its runtime class must
     * implement Serializable for the cast to succeed.
     */
    ArrayList<Map> arrayRecentItems;

    public AdapterStudentsCornerRecent(Context context, ArrayList<Map> arrayRecentItems) {
        this.context = context;
        this.arrayRecentItems = arrayRecentItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner_recent, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so a holder is reused only for the position it was
        // built for.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        final Map recent_item = arrayRecentItems.get(position);
        holder.tv_feature_name.setText((String) recent_item.get("type_name"));

        // Every card gets the same drawable, whatever the item.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));

        // recent_item is a final local captured per bind, so each card opens the map bound to it.
        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                // The new-task flag allows starting the screen from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("subItem", (Serializable) recent_item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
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
