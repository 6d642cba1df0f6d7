/*
 * Shows subject names from a list of maps as tappable rows, storing each row's class_subject_id on
 * its text view. A tap reads that stored id back and starts one of two screens depending on
 * fromWhere. When fromWhere is "admission" it opens ActivityBatchName with the id and class_id.
 * Otherwise it opens ActivitySavedDrafts with the id and fromWhere.
 */
package com.gardanex.ingenium.gurukul.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukul.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject
        extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    Context context;
    /**
     * Compared with "admission" on every tap, so it must not be null.
     */
    String fromWhere;
    /**
     * Each map must hold "subject_name" as a String and "class_subject_id" as a Double; the row
     * order follows this list.
     */
    ArrayList<Map> mapArrayList;
    private LayoutInflater inflater;
    String class_id;

    public AdapterSubject(Context context, ArrayList<Map> mapArrayList, String class_id, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.fromWhere = fromWhere;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSubject.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        AdapterSubject.IndexViewHolder indexViewHolder = new AdapterSubject.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterSubject.IndexViewHolder holder, int position) {
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        // The id is kept as a Double tag and read back with toString in onClick, so a value of
        // 12.0 reaches the next screen as "12.0". A value of any other type fails this cast while
        // binding.
        holder.tv_subject_name.setTag((Double) mapArrayList.get(position).get("class_subject_id"));
    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position and
        // never shows another row's tag.
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_subject_name;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_subject_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // The holder is the listener, so a tap reads the tag of whatever row this holder is
            // bound to at click time.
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
                        // Lets the launch work when context is not an Activity, such as an
                        // application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(new Intent(context, ActivitySavedDrafts.class));
                        String class_subject_id = tv_subject_name.getTag().toString();
                        intent.putExtra("class_subject_id", class_subject_id);
                        // Only this branch forwards fromWhere; the admission branch forwards
                        // class_id instead.
                        intent.putExtra("fromWhere", fromWhere);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
