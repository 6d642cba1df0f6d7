/*
 * Lists recent items as cards, each showing the map's "type_name" and the same fixed image.
 * Tapping a card opens the details screen for that item. The item's map is passed under the
 * "subItem" extra, the same key the category list adapter uses, so both routes start the details
 * screen the same way.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.gurukul.R;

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
    public AdapterStudentsCornerRecent.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_students_corner_recent, parent, false);
        AdapterStudentsCornerRecent.IndexViewHolder indexViewHolder = new AdapterStudentsCornerRecent.IndexViewHolder(view);
        return indexViewHolder;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A view type per position means each row keeps its own holder on reuse.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterStudentsCornerRecent.IndexViewHolder holder, int position) {

        // Declared final so the card's click listener can capture this row's map.
        final Map recent_item = arrayRecentItems.get(position);
 
        holder.tv_feature_name.setText((String) recent_item.get("type_name"));
        // Every card gets the same image, whatever the item. Resources.getDrawable(int) is the
        // single-argument form, which takes no theme.
        holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));

        holder.cv_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The map must be serializable, such as a HashMap, or this cast throws
                // ClassCastException.
                intent.putExtra("subItem", (Serializable) recent_item);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count reflects the host's list at the time of each
        // call.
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
