/*
 * Lists categories, each row holding a title and a strip of sub-items built by hand into a
 * LinearLayout. Binding reads category_name and the paper_type list from the category map, clears
 * the strip, and hands the list to addSubItems. addSubItems inflates one view per sub-item, loads
 * its icon through Picasso, and shows its type_name. Tapping a sub-item opens
 * ActivityStudentCornerDetails with that sub-item's map as the subItem extra.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.aroma.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {

    Context context;
    ArrayList<Map> studentsCornerItemsArrayList;

    private LayoutInflater inflater;

    /**
     * studentsCornerItemsArrayList holds one map per category row.
     */
    public AdapterStudentsCorner(Context context, ArrayList<Map> studentsCornerItemsArrayList) {
        this.context = context;
        this.studentsCornerItemsArrayList = studentsCornerItemsArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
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
        // One view type per position, so a holder is recycled only for its own position and keeps
        // a matching strip layout.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_category_name.setText((String) studentsCornerItemsArrayList.get(position).get("category_name"));

        // The generic cast is unchecked: a paper_type that is not an ArrayList fails here, but a
        // wrong element type fails only when addSubItems reads it.
        ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");
        // ll_sub_items is cleared first, so binding the same holder again does not add the
        // sub-items a second time.
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray, holder.ll_sub_items);

    }

    @Override
    public int getItemCount() {
        return studentsCornerItemsArrayList.size();
    }

    /**
     * Appends one inflated child to ll_sub_items for each map in subItemArray, in list order; an
     * empty list adds nothing.
     */
    public void addSubItems(ArrayList<Map> subItemArray, LinearLayout ll_sub_items) {
        for (int i = 0; i < subItemArray.size(); i++) {
            // attachToRoot is false so the child gets layout params from ll_sub_items without
            // being added yet; addView below attaches it.
            View childLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.students_corner_sub_item_object, ll_sub_items, false);

            // final so the click listener captures this iteration's map rather than a shared
            // variable.
            final Map subItem = subItemArray.get(i);

            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);
            // Picasso loads asynchronously, showing present_guide while loading and again if the
            // load fails.
            Picasso.with(context).load((String) subItem.get("icon")).placeholder(R.drawable.present_guide).error(R.drawable.present_guide).into(civ_sub_item);

            TextView tv_sub_item_name = (TextView) childLayout.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_name.setText((String) subItem.get("type_name"));

            ll_sub_items.addView(childLayout);

            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                    // The map is passed whole; the cast throws ClassCastException if its class is
                    // not Serializable.
                    intent.putExtra("subItem", (Serializable) subItem);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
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
}
