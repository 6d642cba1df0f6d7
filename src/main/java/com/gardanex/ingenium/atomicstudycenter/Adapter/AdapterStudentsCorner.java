/*
 * Lists one row per category map, showing its "category_name" above a container filled with one
 * inflated child per map in that category's "paper_type" list. Each child loads its "icon" URL
 * into an image with Picasso and shows its "type_name". A bundled drawable is shown while the icon
 * loads and if it fails. Tapping a child starts ActivityStudentCornerDetails with that sub-item's
 * map passed whole as the "subItem" extra.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder>
{
    Context context;
    private LayoutInflater inflater;
    /**
     * Each map needs "category_name" as a String and "paper_type" as an ArrayList of maps.
     */
    ArrayList<Map> studentsCornerItemsArrayList;

    public AdapterStudentsCorner(Context context, ArrayList<Map> studentsCornerItemsArrayList)
    {
        this.context = context;
        this.studentsCornerItemsArrayList = studentsCornerItemsArrayList;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_object_students_corner, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position has its own view type, but a holder can still be rebound to its own
        // position, so onBindViewHolder clears ll_sub_items before adding the sub-items.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position)
    {
        holder.tv_category_name.setText((String)studentsCornerItemsArrayList.get(position).get("category_name"));

        // The unchecked cast trusts the map's value type; every category must carry a "paper_type"
        // list, since addSubItems reads its size directly.
        ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");

        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray, holder.ll_sub_items);
    }

    @Override
    public int getItemCount()
    {
        return studentsCornerItemsArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_category_name;
        LinearLayout ll_sub_items;


        public IndexViewHolder(View itemView)
        {
            super(itemView);

            tv_category_name    = (TextView)itemView.findViewById(R.id.tv_category_name);
            ll_sub_items        = (LinearLayout)itemView.findViewById(R.id.ll_sub_items);
        }
    }

    /**
     * Only appends children and never clears the container, so the caller must empty ll_sub_items
     * first. Each child is built from the sub-item list in order, so the first map appears first.
     */
    public void addSubItems(ArrayList<Map> subItemArray, LinearLayout ll_sub_items)
    {
        for(int i=0; i<subItemArray.size(); i++)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
            // Passing the parent with attachToParent false gives the child the parent's layout
            // params without adding it; addView below attaches it.
            View childLayout = inflater.inflate(R.layout.students_corner_sub_item_object, ll_sub_items, /*attachToParent:*/ false);

            // Declared final so each child's listener keeps the map from its own iteration rather
            // than a shared loop variable.
            final Map subItem = subItemArray.get(i);

            ImageView civ_sub_item  = (ImageView)childLayout.findViewById(R.id.civ_sub_item);

            // Picasso loads asynchronously, showing present_guide until the image arrives and
            // keeping it if the load fails.
            Picasso.with(context)
                    .load((String)subItem.get("icon"))
                    .placeholder(R.drawable.present_guide)
                    .error(R.drawable.present_guide)
                    .into(civ_sub_item);

            TextView tv_sub_item_name   = (TextView)childLayout.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_name.setText((String)subItem.get("type_name"));

            ll_sub_items.addView(childLayout);

            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                    // The map is sent as a Serializable extra, so the concrete map class must
                    // implement Serializable or this cast throws at tap time.
                    intent.putExtra("subItem", (Serializable)subItem);
                    // FLAG_ACTIVITY_NEW_TASK allows startActivity to be called from a Context that
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
