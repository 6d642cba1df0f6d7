/*
 * Builds a list of category cards, each holding a row of tappable sub items. onBindViewHolder sets
 * the category name and hands the category's "paper_type" list to addSubItems. addSubItems
 * rebuilds the card's inner LinearLayout with one inflated child per sub item. Each child shows an
 * icon that Picasso loads from its "icon" URL and the "type_name" text, and a tap on it opens
 * ActivityStudentCornerDetails with that sub item's map as the "subItem" extra.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {

    Context context;
    /**
     * Each map needs a String under "category_name" and an ArrayList of maps under "paper_type".
     */
    ArrayList<Map> studentsCornerItemsArrayList;
    private LayoutInflater inflater;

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

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only rebound to its own position.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        holder.tv_category_name.setText((String) studentsCornerItemsArrayList.get(position).get("category_name"));

        // Unchecked cast. A category without a "paper_type" key yields null here, and addSubItems
        // calls size() on it, so every category must carry the list, even if it is empty.
        ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");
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
     * Sub items are added in list order. An empty list leaves the layout with no children.
     */
    public void addSubItems(ArrayList<Map> subItemArray, LinearLayout ll_sub_items) {

        // A rebound holder still holds the sub items from its previous bind
        ll_sub_items.removeAllViews();

        for (int i = 0; i < subItemArray.size(); i++) {
            View childLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.students_corner_sub_item_object, ll_sub_items, false);
            // Declared final so that the click listener captures the map from this iteration and
            // not a later one.
            final Map subItem = subItemArray.get(i);

            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);
            // Picasso loads asynchronously. present_guide shows while the image loads and stays in
            // place if the URL fails.
            Picasso.with(context)
                    .load((String) subItem.get("icon"))
                    .placeholder(R.drawable.present_guide)
                    .error(R.drawable.present_guide)
                    .into(civ_sub_item);

            TextView tv_sub_item_name = (TextView) childLayout.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_name.setText((String) subItem.get("type_name"));

            ll_sub_items.addView(childLayout);

            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                    // The map instance must be Serializable at run time, or this cast throws
                    // ClassCastException.
                    intent.putExtra("subItem", (Serializable) subItem);
                    // This flag lets the details screen start from a context that need not be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
