/*
 * Shows one row per subject map and, when a row is tapped, opens the next screen for that subject.
 * onBindViewHolder writes the subject name into the row's text view and stores the subject id as
 * that view's tag. The click handler reads the id back from the tag. The fromWhere value passed to
 * the constructor picks the target: "admission" opens the batch screen with the class id, and any
 * other value opens the saved drafts screen with fromWhere forwarded.
 */
package com.gardanex.ingenium.calibre.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> mapArrayList;
    /**
     * Compared with equals in onClick, so a null value here throws on the first tap.
     */
    String fromWhere;
    String class_id;


    /**
     * The holder listens on its own row layout, so it reads the subject id from its current tag
     * rather than capturing a position.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_subject_name;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_subject_name = itemView.findViewById(R.id.tv_class_name);
            object_layout = itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.object_layout:

                    if (fromWhere.equals("admission")) {

                        Intent intentTestCreationLatest = new Intent(new Intent(context, ActivityBatchName.class));

                        // The tag is the Double set in onBindViewHolder, so an id of 12 arrives as
                        // the string "12.0".
                        String class_subject_id = tv_subject_name.getTag().toString();

                        intentTestCreationLatest.putExtra("class_subject_id", class_subject_id);
                        intentTestCreationLatest.putExtra("class_id", class_id);
                        // Without this flag, startActivity fails when the stored context is not an
                        // Activity.
                        intentTestCreationLatest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentTestCreationLatest);

                    } else {

                        Intent intentTestCreationLatest = new Intent(new Intent(context, ActivitySavedDrafts.class));

                        String class_subject_id = tv_subject_name.getTag().toString();

                        intentTestCreationLatest.putExtra("class_subject_id", class_subject_id);
                        intentTestCreationLatest.putExtra("fromWhere", fromWhere);
                        intentTestCreationLatest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentTestCreationLatest);
                    }


                    break;

                default:
                    break;
            }

        }


    }


    /**
     * The inflater is taken from this context once and reused for every row.
     */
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterSubject.IndexViewHolder holder, final int position) {


        holder.tv_subject_name.setText((String) (mapArrayList.get(position).get("subject_name")));
        // The cast requires "class_subject_id" to hold a Double (or null); any other type throws
        // ClassCastException while binding.
        holder.tv_subject_name.setTag((Double) (mapArrayList.get(position).get("class_subject_id")));


    }


    @Override
    public int getItemCount() {

        return mapArrayList.size();
    }


}
