/*
 * Shows one row per class map in mapArrayList and opens ActivitySubject for the tapped row.
 * onBindViewHolder writes each row's class_name into the text view and stores its class_id on that
 * view as a tag. The holder's click handler reads that tag back, so a tap acts on whatever row was
 * last bound to that holder. fromWhere is not used for display and is only passed on unchanged to
 * the next screen.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {

    Context context;
    ArrayList<Map> mapArrayList;
    String fromWhere;
    private LayoutInflater inflater;

    public AdapterClasses(Context context, ArrayList<Map> mapArrayList, String fromWhere) {
        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterClasses.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        AdapterClasses.IndexViewHolder indexViewHolder = new AdapterClasses.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterClasses.IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String) mapArrayList.get(position).get("class_name"));
        // The cast requires class_id to be held as a Double in the map. The tag later becomes text
        // through toString, so an id of 3 reaches ActivitySubject as "3.0".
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
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    String class_id;
                    class_id = tv_class_name.getTag().toString();

                    intent.putExtra("class_id", class_id);
                    intent.putExtra("fromWhere", fromWhere);
                    // Starting an activity from a context that is not an Activity throws without
                    // this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
