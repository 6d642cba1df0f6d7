/*
 * Shows one card per category, with the "category_name" text and a row of sub-items built from the
 * category's "paper_type" list. onBindViewHolder clears the sub-item container and refills it
 * through addSubItems. addSubItems inflates one child view per sub-item, loads its "icon" URL with
 * Picasso and sets its "type_name" text. Tapping a sub-item starts ActivityStudentCornerDetails
 * with that sub-item's map as the "subItem" extra.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;

    ArrayList<Map> studentsCornerItemsArrayList;
    public AdapterStudentsCorner(Context context,ArrayList<Map> studentsCornerItemsArrayList) {
        this.context = context;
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
        // Each position has its own view type, so a holder is never rebound to another category.
        // Sub-items appended in addSubItems therefore do not pile up from reuse across positions,
        // and rebinding the same position clears them before adding them again.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder{
        TextView tv_category_name;LinearLayout ll_sub_items;
        public IndexViewHolder(View itemView) {
            super (itemView);
            tv_category_name = (TextView)itemView.findViewById(R.id.tv_category_name);
            ll_sub_items = (LinearLayout)itemView.findViewById(R.id.ll_sub_items);
        }
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        holder.tv_category_name.setText((String)studentsCornerItemsArrayList.get(position).get("category_name"));
        // "paper_type" must hold a list of maps. If the list is missing, addSubItems throws when
        // it reads the size.
        ArrayList<Map> subItemArray = (ArrayList<Map>)studentsCornerItemsArrayList.get(position).get("paper_type");
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray,holder.ll_sub_items);
    }

    @Override
    public int getItemCount() {
        return studentsCornerItemsArrayList.size();
    }

    public void addSubItems(final ArrayList<Map> subItemArray, final LinearLayout ll_sub_items){
        for(int i=0;i<subItemArray.size();i++){
            // The inflater is fetched from the context on each pass. LayoutInflater.from, which
            // the field uses, performs the same system-service lookup.
            LayoutInflater inflater =
                    (LayoutInflater)context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the parent's layout params apply without adding the view
            // yet. addView below adds it once its text is set.
            View childLayout = inflater.inflate(R.layout.students_corner_sub_item_object,ll_sub_items ,false);

            // Declared final so the click listener keeps this iteration's sub-item, giving each
            // child its own map.
            final Map subItem = subItemArray.get(i);
            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);
            // The same drawable serves as the placeholder while the icon loads and as the fallback
            // if loading fails, so every sub-item shows an image either way.
            Picasso.with(context).load((String)subItem.get("icon")).placeholder(R.drawable.present_guide).error(R.drawable.present_guide).into(civ_sub_item);

            TextView tv_sub_item_name = (TextView)childLayout.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_name.setText((String)subItem.get("type_name"));
            ll_sub_items.addView(childLayout);
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                    // The map object itself must implement Serializable, or this cast throws when
                    // the sub-item is tapped.
                    intent.putExtra("subItem",(Serializable)subItem);
                    // NEW_TASK lets the activity start from a context that is not an Activity,
                    // such as the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
