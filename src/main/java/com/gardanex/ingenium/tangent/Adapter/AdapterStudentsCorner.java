/*
 * Shows Students Corner categories, each row holding a title and a set of sub-item tiles built by
 * hand inside a LinearLayout. Each category map supplies "category_name" and a "paper_type" list
 * of sub-item maps, and each sub-item map gives an "icon" URL and a "type_name". onBindViewHolder
 * clears the container and calls addSubItems, which inflates one tile per sub item and wires it to
 * open ActivityStudentCornerDetails with that map.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {

    /**
     * Category maps in display order; "paper_type" must be an ArrayList of maps, or the cast in
     * onBindViewHolder throws.
     */
    ArrayList<Map> studentsCornerItemsArrayList;
    Context context;

    private LayoutInflater inflater;

    public AdapterStudentsCorner(Context context, ArrayList<Map> studentsCornerItemsArrayList) {
        this.context = context;
        this.studentsCornerItemsArrayList = studentsCornerItemsArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner, parent, false);
        IndexViewHolder mainViewHolder = new IndexViewHolder(view);
        return mainViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A view type per position ties each holder to its own category.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_category_name.setText((String) studentsCornerItemsArrayList.get(position).get("category_name"));

        final ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");

        // A rebound holder still holds the sub items from its previous bind
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray, holder.ll_sub_items);

    }

    @Override
    public int getItemCount() {
        return studentsCornerItemsArrayList.size();
    }

    public void addSubItems(final ArrayList<Map> subItemArray, LinearLayout ll_sub_items) {
        // An empty paper_type list leaves the container empty; the list must not be null, since
        // size is called on it.
        for (int i = 0; i < subItemArray.size(); i++) {
            // Inflated with attachToRoot false so the tile takes its layout params from
            // ll_sub_items but is added only by the addView call below.
            final View childLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.students_corner_sub_item_object, ll_sub_items, false);

            final Map subItem = subItemArray.get(i);

            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);

            // Picasso loads the icon asynchronously and shows present_guide both while it loads
            // and if the load fails.
            Picasso.with(context).load((String) subItem.get("icon")).placeholder(R.drawable.present_guide)
                    .error(R.drawable.present_guide).into(civ_sub_item);

            TextView tv_sub_item_name = (TextView) childLayout.findViewById(R.id.tv_sub_item_name);

            tv_sub_item_name.setText((String) subItem.get("type_name"));

            ll_sub_items.addView(childLayout);

            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, ActivityStudentCornerDetails.class);
                    // The extra carries the whole sub-item map, so the map must be Serializable at
                    // run time or this cast throws.
                    it.putExtra("subItem", (Serializable) subItem);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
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
