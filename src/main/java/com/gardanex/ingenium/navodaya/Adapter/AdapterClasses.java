/*
 * Lists classes from maps carrying "class_name" and "class_id" and opens ActivitySubject for the
 * tapped one. Binding writes the name as the text and the id as the text view's tag; the holder's
 * click handler reads that tag back and passes it, with fromWhere, as intent extras.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder>{
    Context context;
    ArrayList<Map> mapArrayList;
    String fromWhere;
    public AdapterClasses(Context context, ArrayList<Map> mapArrayList,String fromWhere){
        this.context=context;
        this.mapArrayList=mapArrayList;
        this.fromWhere=fromWhere;
        inflater = LayoutInflater.from(context);
    }
    private LayoutInflater inflater;
    @Override
    public AdapterClasses.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout.
        View view = inflater.inflate(R.layout.adapter_object_classes, parent,false);
        AdapterClasses.IndexViewHolder indexViewHolder = new AdapterClasses.IndexViewHolder(view);
        return indexViewHolder;
    }
    public long getItemId(int position) {
        return (long)position;
    }

    public int getItemViewType(int position) {
        return position ;
    }
    @Override
    public void onBindViewHolder(AdapterClasses.IndexViewHolder holder, int position) {
        holder.tv_class_name.setText((String)mapArrayList.get(position).get("class_name"));
        // class_id is cast to Double, so a whole number such as 3 is stored as 3.0 and later sent
        // as the string "3.0"; a value of any other type fails the cast.
        holder.tv_class_name.setTag((Double)mapArrayList.get(position).get("class_id"));

    }


    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tv_class_name;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView)itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            // Only the row's object_layout listens for taps; onClick still checks the view id
            // before acting.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    Intent intent = new Intent(new Intent(context,ActivitySubject.class));
                    // The tag holds the id from this holder's latest bind, so a recycled holder
                    // opens the class now shown in it.
                    String class_id = tv_class_name.getTag().toString();
                    intent.putExtra("class_id",class_id);
                    intent.putExtra("fromWhere",fromWhere);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored Context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
