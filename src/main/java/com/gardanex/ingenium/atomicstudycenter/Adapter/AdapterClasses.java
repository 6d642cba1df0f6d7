/*
 * Lists classes from a list of maps and opens ActivitySubject for the tapped class, passing its
 * class_id and the adapter's fromWhere. Each row carries its class id in the name view's tag, and
 * the view holder reads that tag back when clicked, so bind must run before a click can be
 * handled.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;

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
        // Each map must hold a String under "class_name" and a Double under "class_id". Any other
        // type makes the cast throw ClassCastException.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("class_name"));
        // Storing the id on the view lets the holder's click handler find the current row's class
        // after recycling rebinds the holder.
        holder.tv_class_name.setTag((Double) mapArrayList.get(position).get("class_id"));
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

            // Only the object_layout area reacts to taps.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    // The tag is a Double, so its toString carries a decimal part: an id of 5 is
                    // sent as "5.0".
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("fromWhere", fromWhere);
                    // Starting an activity from a Context that is not an Activity requires this
                    // new task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
