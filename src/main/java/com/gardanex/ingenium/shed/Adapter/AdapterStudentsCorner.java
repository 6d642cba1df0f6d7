/*
 * Lists categories from a list of maps, each row showing a "category_name" title and a group of
 * sub item views built by hand from its "paper_type" list. Each sub item shows an icon loaded by
 * Picasso from its "icon" value together with its "type_name". Tapping a sub item opens the
 * details screen with that sub item's map as the "subItem" extra. Row views come from the
 * RecyclerView, but the sub item views are created anew on every bind.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Adapter Students Corner
 */
public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {

    Context context;
    /**
     * Each map needs a String "category_name" and a "paper_type" entry holding an ArrayList of
     * maps.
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
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_category_name.setText((String) studentsCornerItemsArrayList.get(position).get("category_name"));

        // Unchecked cast; an empty list leaves the row with only its title.
        ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");

        // a rebound holder still holds the sub items of its previous bind
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray, holder.ll_sub_items);

    }

    @Override
    public int getItemCount() {
        return studentsCornerItemsArrayList.size();
    }

    /**
     * Inflates one child per map and appends it to ll_sub_items in list order. It does not clear
     * the layout first, so any caller that rebinds must empty it beforehand, as onBindViewHolder
     * does.
     */
    public void addSubItems(ArrayList<Map> subItemArray, LinearLayout ll_sub_items) {
        for (int i = 0; i < subItemArray.size(); i++) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The parent is passed only for layout parameters; attachToRoot is false because
            // addView below attaches the child.
            View childLayout = layoutInflater.inflate(R.layout.students_corner_sub_item_object, ll_sub_items, false);

            // Final so the click listener below keeps this iteration's map rather than a later
            // one.
            final Map subItem = subItemArray.get(i);

            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);
            // The same drawable shows while the icon loads and replaces it if the load fails.
            Picasso.with(context).load((String) subItem.get("icon"))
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
                    // The whole sub item map travels as the "subItem" extra, so the details screen
                    // gets the icon, the name and any other keys together.
                    intent.putExtra("subItem", (Serializable) subItem);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Holds the title and the container that addSubItems fills.
     */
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
