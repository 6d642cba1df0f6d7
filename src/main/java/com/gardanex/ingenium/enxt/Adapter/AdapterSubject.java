/*
 * Shows a list of subjects, each row filled from a map that holds a subject name and a numeric
 * class-subject id, and opens a follow-up screen when a row is tapped. onBindViewHolder stores the
 * id as the tag of the name view, and the view holder's click handler reads it back from that tag,
 * so a row must be bound before its click can work. The fromWhere value given to the constructor
 * picks the target: "admission" opens the batch-name screen with the class id, and any other value
 * opens the saved-drafts screen with fromWhere passed along.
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

import com.gardanex.ingenium.enxt.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder>{
    private LayoutInflater inflater;
    ArrayList<Map> mapArrayList;
    Context context;
    String class_id;
    String fromWhere;
    /**
     * fromWhere must not be null, because onClick calls equals on it. class_id is only sent on the
     * "admission" path.
     */
    public AdapterSubject(Context context, ArrayList<Map> mapArrayList,String class_id,String fromWhere){
        this.context =context;
        this.class_id =class_id;
        this.fromWhere =fromWhere;
        this.mapArrayList=mapArrayList;
        inflater= LayoutInflater.from(context);

    }
    @Override
    public AdapterSubject.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes,parent,false);
        AdapterSubject.IndexViewHolder indexViewHolder = new AdapterSubject.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position
        // and never shared between different rows.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterSubject.IndexViewHolder holder, int position) {
        holder.tv_subject_name.setText((String)mapArrayList.get(position).get("subject_name"));
        // The id must be stored as a Double, for example a number parsed from JSON; any other type
        // throws ClassCastException here.
        holder.tv_subject_name.setTag((Double)mapArrayList.get(position).get("class_subject_id"));
   }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_subject_name;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_subject_name = (TextView)itemView.findViewById(R.id.tv_class_name);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.object_layout:
                    if (fromWhere.equals("admission")) {
                        intent = new Intent((Intent) new Intent(context, ActivityBatchName.class));
                        // The tag holds a Double, so toString gives decimal text: an id of 7 is
                        // sent as "7.0".
                        String class_subject_id=tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // A new task is required when startActivity is called from a Context that
                        // is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else {
                        intent = new Intent((Intent) new Intent(context, ActivitySavedDrafts.class));
                        String class_subject_id=tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
