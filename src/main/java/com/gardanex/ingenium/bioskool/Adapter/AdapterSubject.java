/*
 * Shows a list of subjects and, when a row is tapped, opens the next screen for that subject. Each
 * row's class_subject_id is stored as the tag of its name view when the row is bound, and read
 * back in the click handler. The fromWhere value given at construction decides the target screen.
 * For "admission" the tap opens ActivityBatchName with the class id. For anything else it opens
 * ActivitySavedDrafts and passes fromWhere on.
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

import com.gardanex.ingenium.bioskool.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * fromWhere is compared with equals on every tap, so it must not be null. class_id is only
     * sent on the "admission" path.
     */
    String fromWhere, class_id;

    public AdapterSubject(Context context, ArrayList<Map> mapArrayList, String class_id, String fromWhere) {

        this.context = context;
        this.class_id = class_id;
        this.fromWhere = fromWhere;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        IndexViewHolder holder = new IndexViewHolder(view);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // The cast requires the map to hold a Double under "class_subject_id". On click, toString
        // turns a stored 12.0 into "12.0", not "12", and that string is what is sent as the extra.
        holder.tv_subject_name.setTag((Double) mapArrayList.get(position).get("class_subject_id"));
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

            tv_subject_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            // The listener is on the inner layout rather than itemView, which is why onClick
            // switches on that layout's id.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    if (fromWhere.equals("admission")) {
                        Intent intent = new Intent(new Intent(context, ActivityBatchName.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        intent.putExtra("class_id", class_id);
                        // NEW_TASK lets startActivity work even when the context passed in is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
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
}
