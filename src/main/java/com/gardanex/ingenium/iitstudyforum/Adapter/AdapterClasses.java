/*
 * Lists classes from maps that hold class_name and class_id, and opens ActivitySubject for the
 * tapped class. The id travels from onBindViewHolder to the click handler through the name view's
 * tag. fromWhere is passed on unchanged as an extra.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayList;
    String fromWhere;

    public AdapterClasses(Context context, ArrayList<Map> mapArrayList, String fromWhere) {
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

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not shared between rows.
        return position;
    }
    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        holder.tv_class_name.setText((String)mapArrayList.get(position).get("class_name"));
        // The cast requires class_id to be stored as a Double; a non-null value of another type
        // throws ClassCastException here.
        holder.tv_class_name.setTag((Double)mapArrayList.get(position).get("class_id"));

    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView tv_class_name;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // Only the object_layout container takes taps, and the holder itself handles them.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    // The tag is the Double set at bind, so its text has a decimal part: an id of
                    // 3 is sent as "3.0".
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id",class_id);
                    intent.putExtra("fromWhere",fromWhere);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a
                    // Context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
