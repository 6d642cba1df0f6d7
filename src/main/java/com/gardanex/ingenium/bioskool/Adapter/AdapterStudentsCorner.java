/*
 * Lists categories, each showing its name and a nested group of sub-item views built by hand
 * inside the row. Each category map supplies "category_name" and a "paper_type" list of sub-item
 * maps. addSubItems inflates one view per sub-item, showing its icon and "type_name". A tap on a
 * sub-item opens ActivityStudentCornerDetails with that sub-item's whole map as an extra.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.bioskool.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> studentsCornerItemsArrayList;

    public AdapterStudentsCorner(Context context, ArrayList<Map> studentsCornerItemsArrayList) {
        this.context = context;
        this.studentsCornerItemsArrayList = studentsCornerItemsArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_category_name.setText((String) studentsCornerItemsArrayList.get(position).get("category_name"));
        //adding sub items to each category dynamically
        ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");
        // Clears the sub-items from an earlier bind of this holder; without it, rebinding would
        // append a second copy.
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray, holder.ll_sub_items);
    }

    @Override
    public int getItemCount() {
        return studentsCornerItemsArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category_name;
        LinearLayout ll_sub_items;
        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_category_name = (TextView) itemView.findViewById(R.id.tv_category_name);
            ll_sub_items = (LinearLayout) itemView.findViewById(R.id.ll_sub_items);
        }
    }

    /**
     * Inflates one child per map without attaching it, fills it in, then adds it to the container;
     * an empty list leaves the container empty.
     */
    public void addSubItems(ArrayList<Map> subItemArray, LinearLayout ll_sub_items) {
        for(int i = 0; i < subItemArray.size(); i++) {
            View childLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.students_corner_sub_item_object, ll_sub_items, false);
            final Map subItem = subItemArray.get(i);
            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);
            // Picasso loads the "icon" URL asynchronously and shows present_guide both while
            // loading and if the load fails.
            Picasso.with(context)
                    .load((String) subItem.get("icon"))
                    .placeholder(R.drawable.present_guide).error(R.drawable.present_guide)
                    .into(civ_sub_item);
            final TextView tv_sub_item_name = (TextView) childLayout.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_name.setText((String) subItem.get("type_name"));
            ll_sub_items.addView(childLayout);

            // subItem is final so each listener keeps the map of its own sub-item, not the last
            // one in the loop.
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //open the details screen for the tapped sub item
                    Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                    // The map must be Serializable for this cast, and it travels under the key
                    // "subItem".
                    intent.putExtra("subItem", (Serializable) subItem );
                    // NEW_TASK lets startActivity run when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }


}
