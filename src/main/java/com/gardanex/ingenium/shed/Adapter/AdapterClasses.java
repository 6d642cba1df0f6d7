/*
 * Lists classes from a list of maps, showing each "class_name". Tapping a row opens
 * ActivitySubject for that class. The class id travels from bind to click as the name view's tag,
 * and is then sent as text along with fromWhere.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder>{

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

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes,parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not reused across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {

        holder.tv_class_name.setText((String)mapArrayList.get(position).get("class_name"));
        // The id must be stored in the map as a Double, or the cast throws ClassCastException.
        // Example: an id of 7 is held as 7.0 and reaches the Intent as "7.0".
        holder.tv_class_name.setTag((Double) mapArrayList.get(position).get("class_id"));
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_class_name;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            object_layout = itemView.findViewById(R.id.object_layout);
            // Only object_layout is listened to, so taps on the row outside that layout start
            // nothing.
            object_layout.setOnClickListener(IndexViewHolder.this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.object_layout:

                    Intent intent = new Intent(new Intent(context, ActivitySubject.class));
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("fromWhere", fromWhere);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity; Android rejects such a start without the flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    break;
            }
        }
    }
}
