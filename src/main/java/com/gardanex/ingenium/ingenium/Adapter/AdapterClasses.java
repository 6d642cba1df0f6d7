/*
 * Lists classes from a list of maps, showing each "class_name" and storing its "class_id" in the
 * text view's tag. Tapping a row opens ActivitySubject with that id and the adapter's fromWhere as
 * string extras. The tag carries the id from bind time to click time, so the click handler needs
 * no position lookup.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {
    Context context;
    /**
     * Each map must hold "class_name" as a String and "class_id" as a Double. Any other type makes
     * the casts in onBindViewHolder throw ClassCastException.
     */
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    String fromWhere;


    // Constructor.
    public AdapterClasses(Context context, ArrayList<Map> mapArrayList,String fromWhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterClasses.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);

        // Set the view to the ViewHolder
        AdapterClasses.IndexViewHolder indexViewHolder = new AdapterClasses.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only reused for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterClasses.IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String)mapArrayList.get(position).get("class_name"));
        // The id stays a Double, so the extra later built from it is Double.toString. For example,
        // 5.0 becomes "5.0".
        holder.tv_class_name.setTag((Double)mapArrayList.get(position).get("class_id"));
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    // Create the ViewHolder class to keep the view to recycle.
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_class_name;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            object_layout = itemView.findViewById(R.id.object_layout);
            // Only the row's object_layout takes clicks, and the listener is registered once per
            // holder, not on each bind.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    // A map without "class_id" leaves the tag null, and this toString then throws
                    // NullPointerException.
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id",class_id);
                    intent.putExtra("fromWhere",fromWhere);
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
