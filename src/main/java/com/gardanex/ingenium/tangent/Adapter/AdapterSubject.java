/*
 * Shows a class's subjects as clickable rows, each built from one map holding subject_name and
 * class_subject_id. Binding stores the id as the row's tag. A click reads the tag back and opens
 * the batch-name screen when fromWhere is "admission", or the saved-drafts screen otherwise,
 * passing the id along with class_id or fromWhere. The list, class_id and fromWhere are fixed at
 * construction and shared by every row.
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

import com.gardanex.ingenium.tangent.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * This is adapter class for list of subjects of a class
 */
public class AdapterSubject extends  RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {

    /**
     * Each map must hold subject_name as a String and class_subject_id as a Double, or the casts
     * in onBindViewHolder fail.
     */
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    Context context;
    String class_id,fromWhere;
    
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

         TextView tv_subject_name;
         LinearLayout object_layout;


        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_subject_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:

                    // fromWhere must be non-null here, and any value other than "admission" falls
                    // through to the saved-drafts screen.
                    if(fromWhere.equals("admission")){
                        Intent intent = new Intent(new Intent(context, ActivityBatchName.class));
                        // The tag holds the Double set during binding, so an id of 12 is sent as
                        // the string "12.0".
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id",class_id);
                        // The context need not be an Activity, and starting an activity from a
                        // non-Activity context requires a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    public AdapterSubject(Context context, ArrayList<Map> mapArrayList, String class_id, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.fromWhere = fromWhere;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.adapter_object_classes , parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never hands a
     * holder made for one row to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int i) {

        holder.tv_subject_name.setText((String)mapArrayList.get(i).get("subject_name"));
        holder.tv_subject_name.setTag((Double) mapArrayList.get(i).get("class_subject_id"));

    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }
}
