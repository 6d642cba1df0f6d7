/*
 * Lists classes from maps holding "class_name" and "class_id", and opens ActivitySubject for the
 * tapped row with that id and this adapter's fromWhere. The id travels from bind to click through
 * the name TextView's tag, so each holder's listener is set once but always acts on the row
 * currently bound.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    String fromWhere;

    public AdapterClasses(Context context,ArrayList<Map> mapArrayList,String fromWhere){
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

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterClasses.IndexViewHolder holder, final int position) {
        // The casts require a String name and a Double id in each map; other value types throw
        // ClassCastException at bind.
        holder.tv_class_name.setText((String)mapArrayList.get(position).get("class_name"));
        // Storing the Double means the id later reaches the intent as Double.toString text. For
        // example, 3.0 becomes "3.0", not "3".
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
            // Set once per holder; onClick reads the tag, which each bind overwrites, so recycling
            // does not need a new listener.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    // The tag must have been set by onBindViewHolder; a null tag would throw here.
                    String class_id =  tv_class_name.getTag().toString();
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("fromWhere", fromWhere);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
