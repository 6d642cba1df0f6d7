/*
 * Shows one card per category map with its category_name and, below it, one inflated child view
 * per entry of the map's paper_type list. Each child shows its type_name and an icon that Picasso
 * loads from the icon URL. A tap on a child starts ActivityStudentCornerDetails with the whole
 * sub-item map as the subItem extra. onBindViewHolder clears the container and then calls
 * addSubItems, which builds the children in list order.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Each map holds category_name as a String and paper_type as an ArrayList of maps with
     * type_name and icon strings; other types make the casts throw ClassCastException.
     */
    ArrayList<Map> studentsCornerItemsArrayList;

    public AdapterStudentsCorner(Context context, ArrayList<Map> studentsCornerItemsArrayList) {
        this.context = context;
        this.studentsCornerItemsArrayList = studentsCornerItemsArrayList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        holder.tv_category_name.setText((String) studentsCornerItemsArrayList.get(position).get("category_name"));

        // paper_type must be an ArrayList; an empty one leaves the category with no sub-items.
        ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");

        // The LinearLayout is cleared first, so each bind replaces its children. Holders are only
        // reused within a position because view types are unique, and a rebind of the same holder
        // adds no duplicates.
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

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_category_name = (TextView) itemView.findViewById(R.id.tv_category_name);
            ll_sub_items = (LinearLayout) itemView.findViewById(R.id.ll_sub_items);
        }
    }

    /**
     * Appends children to ll_sub_items without clearing it, so callers must clear it first, as
     * onBindViewHolder does.
     */
    public void addSubItems(ArrayList<Map> subItemArray, LinearLayout ll_sub_items) {
        for (int i = 0; i < subItemArray.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the container as parent but without attaching gives the child that
            // container's layout params; addView below does the attaching.
            View childLayout = inflater.inflate(R.layout.students_corner_sub_item_object,
                    ll_sub_items, false);

            final Map subItem = subItemArray.get(i);

            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);
            // The present_guide drawable shows while the icon loads and stays in place if loading
            // fails.
            Picasso.with(context).load((String) subItem.get("icon")).placeholder(R.drawable.present_guide).error(R.drawable.present_guide).into(civ_sub_item);

            TextView tv_sub_item_name = (TextView) childLayout.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_name.setText((String) subItem.get("type_name"));

            ll_sub_items.addView(childLayout);

            // subItem is a fresh final local on each pass, so each child's listener opens its own
            // map.
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                    // The cast succeeds only if the map's runtime class implements Serializable;
                    // otherwise the tap throws ClassCastException.
                    intent.putExtra("subItem", (Serializable) subItem);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
