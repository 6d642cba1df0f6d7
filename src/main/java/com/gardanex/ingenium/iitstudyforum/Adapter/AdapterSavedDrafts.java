/*
 * Lists a teacher's homework tests or attachments, each as a draft or as sent, and opens the
 * matching screen when a row is tapped. Two caller-chosen strings steer it: attachmentOrHomework
 * ("homework" or anything else) picks the keys shown and the activity opened, and draftOrSent
 * decides whether the batches line appears and is passed on to the questions screen. Each row
 * stores its position in the name view's tag so the click handler can find its map.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    String draftOrSent;
    String attachmentOrHomework;

    /**
     * Maps are read for test_name, batch_array, created_at, test_id, language_type,
     * attachment_name, attachment_url and type, with casts that require those value types.
     */
    ArrayList<Map> draft_homework_array;

    public AdapterSavedDrafts(Context context, ArrayList<Map> draft_homework_array, String draftOrSent, String attachmentOrHomework) {
        this.context = context;
        this.draftOrSent = draftOrSent;
        this.attachmentOrHomework = attachmentOrHomework;
        this.draft_homework_array = draft_homework_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterSavedDrafts.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_saved_drafts, parent, false);
        AdapterSavedDrafts.IndexViewHolder indexViewHolder = new AdapterSavedDrafts.IndexViewHolder(view);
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
    public void onBindViewHolder(AdapterSavedDrafts.IndexViewHolder holder, int position) {

        // The comparison ignores case, and any value other than "homework" is treated as an
        // attachment list.
        if (attachmentOrHomework.equalsIgnoreCase("homework")) {
            String test_name = (String) draft_homework_array.get(position).get("test_name");
            holder.tv_draft_homework_name.setText(test_name);
        } else {
            holder.tv_draft_homework_name.setText((String) draft_homework_array.get(position).get("attachment_name"));
        }

        holder.tv_draft_homework_name.setTag(position);

        // The batches line shows only for sent homework; drafts and attachments hide it.
        if (draftOrSent.equalsIgnoreCase("draft") || !attachmentOrHomework.equalsIgnoreCase("homework")) {
            holder.tv_batches.setVisibility(View.GONE);
        } else {
            ArrayList<String> batch_array = (ArrayList<String>) draft_homework_array.get(position).get("batch_array");
            StringBuilder batch_name = new StringBuilder();
            // Joins the batch names with ", ", so ["A", "B", "C"] becomes "A, B, C"; an empty list
            // leaves just "Sent to: ".
            for (int i = 0; i < batch_array.size(); i++) {
                if (i == 0) {
                    batch_name.append(batch_array.get(i));
                } else {
                    batch_name.append(", " + batch_array.get(i));
                }
            }
            holder.tv_batches.setText("Sent to: " + batch_name.toString());
        }

        String created_at = (String) draft_homework_array.get(position).get("created_at");
        // created_at must be a decimal integer string, or parseLong throws NumberFormatException;
        // the long is handed to Utility.getDateCurrentTimeZone for display.
        long created_at_long = Long.parseLong(created_at);
        holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
    }

    @Override
    public int getItemCount() {
        return draft_homework_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_draft_homework_name, tv_created_date, tv_batches;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_draft_homework_name = (TextView) itemView.findViewById(R.id.tv_draft_homework_name);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_batches = (TextView) itemView.findViewById(R.id.tv_batches);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.object_layout:
                    if (attachmentOrHomework.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(context, ActivityAssignmentQuestions.class);
                        // test_id is cast to Double, so String.valueOf gives a decimal form, for
                        // example 12 becomes "12.0".
                        intent.putExtra("test_id", String.valueOf((Double)draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("test_id")));
                        intent.putExtra("test_name", tv_draft_homework_name.getText().toString());
                        intent.putExtra("draftOrSent", draftOrSent);
                        intent.putExtra("language_type", (String) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("language_type"));
                        intent.putExtra("fromWhere", "adapterSavedDrafts");
                        // NEW_TASK is set because the stored context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", (String) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("attachment_url"));
                        intent.putExtra("type", (String) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("type"));
                        intent.putExtra("attachment_name", (String) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("attachment_name"));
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
