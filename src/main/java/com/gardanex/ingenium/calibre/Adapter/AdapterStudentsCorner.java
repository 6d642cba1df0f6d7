/*
 * Lists student-corner categories. Each row shows a category name above a column of clickable sub
 * items built by hand inside the row. Each category map holds a "category_name" and a "paper_type"
 * list of sub-item maps. addSubItems inflates one view per sub item, loads its "icon" with Picasso
 * and shows its "type_name" as the label. Tapping a sub item opens ActivityStudentCornerDetails
 * with that sub-item map as the "subItem" extra.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.calibre.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> studentsCornerItemsArrayList;

    public AdapterStudentsCorner(Context context, ArrayList<Map> studentsCornerItemsArrayList) {
        this.context = context;
        this.studentsCornerItemsArrayList = studentsCornerItemsArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterStudentsCorner.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner, parent, false);
        AdapterStudentsCorner.IndexViewHolder indexViewHolder = new AdapterStudentsCorner.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is only rebound for the row it was made
        // for.
        return position;
    }

    public void onBindViewHolder(AdapterStudentsCorner.IndexViewHolder holder, int position) {

        holder.tv_category_name.setText((String) studentsCornerItemsArrayList.get(position).get("category_name"));

        // The value must be an ArrayList, or this cast throws ClassCastException. Its elements are
        // read as maps in addSubItems.
        ArrayList<Map> subItemArray = (ArrayList<Map>)  studentsCornerItemsArrayList.get(position).get("paper_type");

        // ll_sub_items is cleared first, since a holder can be bound again for the same row.
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray , holder.ll_sub_items);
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
            ll_sub_items =  (LinearLayout) itemView.findViewById(R.id.ll_sub_items);
        }
    }

    /**
     * Appends one inflated view per entry of subItemArray to ll_sub_items, in list order. It never
     * clears the layout, so a caller that binds repeatedly must clear it first, as
     * onBindViewHolder does.
     */
    public void addSubItems(ArrayList<Map> subItemArray , LinearLayout ll_sub_items){

        for (int i = 0 ; i < subItemArray.size() ; i++){

            // Inflated against ll_sub_items to get layout params but not attached, so the addView
            // below is the only place it joins the row.
            View childLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.students_corner_sub_item_object, ll_sub_items, false);

            final Map subItem = subItemArray.get(i);

            ImageView civ_sub_item = childLayout.findViewById(R.id.civ_sub_item);

            // The present_guide drawable shows while the icon loads and in place of it if the load
            // fails.
            Picasso.with(context).load((String) subItem.get("icon")).placeholder(R.drawable.present_guide).error(R.drawable.present_guide).into(civ_sub_item);

            TextView tv_sub_item_name = childLayout.findViewById(R.id.tv_sub_item_name);

            tv_sub_item_name.setText((String) subItem.get("type_name"));

            ll_sub_items.addView(childLayout);

            // subItem is final, so each listener keeps the map from its own loop pass.
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context,  ActivityStudentCornerDetails.class);
                    // The map must implement Serializable, or this cast throws ClassCastException.
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                    // Activity.
                    intent.putExtra("subItem",(Serializable) subItem);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
