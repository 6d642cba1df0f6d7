/*
 * Builds one card per category, with its name on top and a row of tappable sub-items below, each
 * opening the student-corner details screen. Each category map holds category_name and a
 * paper_type list of maps. onBindViewHolder clears the holder's container, and addSubItems then
 * inflates one child view per paper_type entry, loads its icon URL with Picasso and shows its
 * type_name. A tap on a child starts ActivityStudentCornerDetails with that child's map as the
 * subItem extra.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {
    Context context;
    /**
     * Each map must carry a String category_name and an ArrayList of maps under paper_type; a null
     * paper_type makes addSubItems throw on size().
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
        View view = null;
        view = inflater.inflate(R.layout.adapter_object_students_corner, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position, so a holder is only recycled into the position it was built
        // for.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_category_name.setText((String)studentsCornerItemsArrayList.get(position).get("category_name"));

        ArrayList<Map> subItemArray = (ArrayList<Map>) studentsCornerItemsArrayList.get(position).get("paper_type");

        // Earlier children are removed first, so binding the same holder twice does not
        // repeat the sub-items.
        holder.ll_sub_items.removeAllViews();
        addSubItems(subItemArray,holder.ll_sub_items);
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
     * Appends to ll_sub_items without clearing it, which is why onBindViewHolder clears it first;
     * a paper_type list of three maps adds three children in list order.
     */
    public void addSubItems(ArrayList<Map> subItemArray,LinearLayout ll_sub_items)
    {
        for (int i =0;i<subItemArray.size();i++)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with the container as parent, which gives it layout params, but not
            // attached, so the addView below adds it exactly once.
            View childLayout = layoutInflater.inflate(R.layout.students_corner_sub_item_object,ll_sub_items,false);
            // Final so the click listener built in this iteration captures this sub-item rather
            // than a later one.
            final Map subItem = subItemArray.get(i);
            ImageView civ_sub_item = (ImageView) childLayout.findViewById(R.id.civ_sub_item);

            // Picasso fills the ImageView asynchronously from the icon URL, and the same drawable
            // shows both while it loads and if loading fails.
            Picasso
                    .with(context)
                    .load((String)subItem.get("icon"))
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
                    // The whole map goes as a Serializable extra under subItem, the same key that
                    // AdapterStudentsCornerRecent uses.
                    intent.putExtra("subItem",(Serializable)subItem);
                    // NEW_TASK lets startActivity work when context is not an Activity, such as an
                    // application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
