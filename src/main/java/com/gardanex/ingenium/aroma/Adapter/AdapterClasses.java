/*
 * Lists classes from maps holding "class_name" and "class_id" entries, and opens ActivitySubject
 * for the tapped class. Binding stores the id on the name TextView as a tag. The holder's click
 * handler reads that tag back, so it needs no position lookup. fromWhere is passed through
 * unchanged as an intent extra.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Admin.ActivitySubject;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterClasses extends RecyclerView.Adapter<AdapterClasses.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;

    ArrayList<Map> mapArrayList;
    String fromWhere;

    public AdapterClasses(Context context, ArrayList<Map> mapArrayList, String fromWhere){

        this.context = context;
        this.mapArrayList = mapArrayList;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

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

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_class_name ;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // The holder listens on the row layout itself, so onClick only has to match that
            // layout's id.
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){


                case R.id.object_layout : {

                    // The intent is built by copying a second Intent for the same target.
                    Intent intentObject_layout = new Intent(new Intent(context,ActivitySubject.class));
                    // The tag is a Double, so its string form carries a decimal part: an id of 3
                    // is sent as "3.0".
                    String class_id = tv_class_name.getTag().toString();
                    intentObject_layout.putExtra("class_id",class_id);
                    intentObject_layout.putExtra("fromWhere",fromWhere);

                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity.
                    intentObject_layout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentObject_layout);

                    break;

                }


                default:break;
            }
        }
    }



    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {


        // The casts expect class_name to be a String and class_id a Double in each map; any other
        // type throws ClassCastException.
        holder.tv_class_name.setText((String)mapArrayList.get(position).get("class_name"));

        // the class id travels with the view for the click handler
        holder.tv_class_name.setTag((Double)mapArrayList.get(position).get("class_id"));

        
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

}
