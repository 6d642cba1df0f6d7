/*
 * Lists classes from maps, each holding a "class_name" string and a numeric "class_id", and opens
 * ActivitySubject for the tapped class. Binding stores the id on the name view's tag. The holder's
 * click handler reads it back and passes it, together with fromWhere, as intent extras.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {
    String fromWhere;
    Context context;
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;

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
        // Each map must give a String for "class_name" and a Double for "class_id"; any other type
        // fails the cast with ClassCastException.
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("class_name"));
        // The tag carries the id to the click handler, which has no position of its own. Because
        // the tag is a Double, an id of 3 later turns into the text "3.0".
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

            // The listener is set once per holder, not per bind, so it reads whatever tag the
            // latest bind left.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;

            switch (v.getId()) {
                case R.id.object_layout:
                    intent = new Intent(new Intent(context, ActivitySubject.class));
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("fromWhere", fromWhere);
                    // NEW_TASK lets the activity start even when context is not an Activity, which
                    // Android otherwise rejects.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
