/*
 * Lists classes from a list of maps, showing each map's "class_name" and storing its "class_id" as
 * the text view's tag. Tapping a row's layout reads that tag back and starts ActivitySubject with
 * the id and this adapter's fromWhere as extras. The tag is the only link between a bound row and
 * its click, so the row must be bound before a tap can find its id.
 */
package com.gardanex.ingenium.tangent.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {
    Context context;
    ArrayList<Map> mapArrayList;
    String fromWhere;

    // Create the basic adapter extending from RecyclerView.Adapter
    // Note that we specify the custom ViewHolder which gives us access to our views
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_class_name;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // The holder itself handles clicks, branching on the clicked view's id.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    // The tag was stored as a Double, so toString yields decimal text, e.g. 5.0
                    // becomes "5.0". That string is what is sent as class_id.
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("fromWhere", fromWhere);
                    // This flag lets startActivity run from a Context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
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
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_class_name.setText((String) mapArrayList.get(position).get("class_name") );
        // The cast requires the "class_id" value to be a Double; any other type throws
        // ClassCastException.
        holder.tv_class_name.setTag((Double) mapArrayList.get(position).get("class_id") );
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per map.
        return mapArrayList.size();
    }
}
