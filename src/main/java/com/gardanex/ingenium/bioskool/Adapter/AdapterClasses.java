/*
 * Lists classes from maps holding "class_name" and "class_id", and opens ActivitySubject for the
 * tapped class. Binding stores the id as the TextView's tag, and the holder's click handler reads
 * it back from that tag, so a row must be bound before it is clicked. The fromWhere string is
 * passed on unchanged to the new activity.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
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

        View view;
        view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("class_name"));
        // The map's class_id must be a Double or the cast throws. Its toString keeps the decimal,
        // so 12.0 reaches the next screen as "12.0".
        holder.tv_class_name.setTag((Double)mapArrayList.get(position).get("class_id"));

    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_class_name;
        LinearLayout object_layout;

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            // The listener is attached once per holder; because it reads the tag, it follows
            // whichever row the holder currently shows.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Only the row layout is registered, so this one case handles every click.
            switch (v.getId()) {

                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("fromWhere", fromWhere);
                    // The flag lets startActivity run when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
