/*
 * Lists student-corner categories. Each card shows a category name and builds one child view for
 * each entry in the category's "paper_type" list. Each child shows an icon loaded with Picasso and
 * a type name. Tapping a child starts ActivityStudentCornerDetails and passes that child's map as
 * a Serializable extra. Child views are rebuilt from scratch on every bind.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.navodaya.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {
    Context context;
    /**
     * Each map holds "category_name" (a String) and "paper_type", a list of maps that each carry
     * "icon" and "type_name".
     */
    ArrayList<Map> studentsCornerItemsArrayList;
    private LayoutInflater inflater;

    public AdapterStudentsCorner(Context cont, ArrayList<Map> studentsCornerItemsArrayList) {
        this.context = cont;
        this.studentsCornerItemsArrayList=studentsCornerItemsArrayList;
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
        // Each position is its own view type, so a holder only ever serves one category.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_category_name.setText((String)studentsCornerItemsArrayList.get(position).get("category_name"));

        // Unchecked cast. A missing "paper_type" gives null here, and addSubItems then throws when
        // it reads size().
        ArrayList<Map> subItemArray= (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");

        // Clears ll_sub_items before appending child views, so a second bind of the same
        // holder does not add duplicate rows.
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray, holder.ll_sub_items);
    }

    @Override
    public int getItemCount() {
        return studentsCornerItemsArrayList.size();
    }

    /**
     * Appends one inflated child to ll_sub_items for each map, in list order, and wires a click
     * that opens the details screen for that map. An empty list adds nothing.
     */
    public void addSubItems(ArrayList<Map> subItemArray, final LinearLayout ll_sub_items) {

        for (int i=0; i<subItemArray.size(); i++) {
            // The child is inflated against ll_sub_items so that it gets that parent's layout
            // params. Because attachToRoot is false, it is added explicitly below.
            View childLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.students_corner_sub_item_object, ll_sub_items, false);

            final Map subItem= subItemArray.get(i);

            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);
            // The same drawable is used as placeholder and error image, so a failed icon looks
            // like one that is still loading.
            Picasso.with(context)
                    .load((String)subItem.get("icon"))
                    .placeholder(R.drawable.present_guide)
                    .error(R.drawable.present_guide)
                    .into(civ_sub_item);

            TextView tv_sub_item_name = (TextView) childLayout.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_name.setText((String)subItem.get("type_name"));

            ll_sub_items.addView(childLayout);

            // Each listener captures its own final subItem, so every child opens its own entry.
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ActivityStudentCornerDetails.class);
                    // The map must be Serializable, or this cast throws ClassCastException.
                    intent.putExtra("subItem", (Serializable) subItem);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Holds the category title and the container that addSubItems fills.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category_name;
        LinearLayout ll_sub_items;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_category_name = (TextView)itemView.findViewById(R.id.tv_category_name);
            ll_sub_items =(LinearLayout) itemView.findViewById(R.id.ll_sub_items);
        }
    }
}
