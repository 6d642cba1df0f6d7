/*
 * Lists class names from a list of maps and, on a tap, opens ActivitySubject with that class's id
 * and the fromWhere value given at construction. Each row keeps its class id as the tag of its
 * name view. The tag is set during bind and read back in the click handler, so the handler needs
 * no position lookup.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    String fromWhere;


    public AdapterClasses(Context context, ArrayList<Map> mapArrayList,String fromWhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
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
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Each map needs a String under "class_name"; a value of another type throws
        // ClassCastException at this cast.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("class_name"));
        // The "class_id" value must be a Double or null; another type throws ClassCastException,
        // and a null tag would fail later in onClick.
        holder.tv_class_name.setTag((Double) mapArrayList.get(position).get("class_id"));
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    /**
     * Each holder is its own click listener, registered once on object_layout when the holder is
     * created.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_class_name;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    // The tag is a Double, so the extra holds its decimal text: an id of 12
                    // arrives as "12.0".
                    String class_id = String.valueOf(tv_class_name.getTag().toString());
                    intent.putExtra("class_id",class_id);
                    intent.putExtra("fromWhere",fromWhere);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
