/*
 * Lists a teacher's saved items, either homework tests or attachments as chosen by
 * attachmentOrHomework, and opens the matching screen when a row is tapped. Each row shows a name
 * and a creation date, made by parsing created_at as a long and formatting it with Utility. Batch
 * names are added only for items that are neither drafts nor attachments. The row's position is
 * stored as an Integer tag on the name view, so the click handler can fetch the same map again.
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

import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> draft_homework_array;
    /**
     * Both are compared case-insensitively: draftOrSent against "draft" and attachmentOrHomework
     * against "homework" or "attachment".
     */
    String draftOrSent, attachmentOrHomework;

    public AdapterSavedDrafts(Context context, ArrayList<Map> draft_homework_array, String draftOrSent, String attachmentOrHomework) {
        this.context = context;
        this.draftOrSent = draftOrSent;
        this.attachmentOrHomework = attachmentOrHomework;
        this.draft_homework_array = draft_homework_array;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_saved_drafts, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever rebound to the same row;
        // the batches line is hidden for some rows and never made visible again.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Homework rows take their title from test_name; any other value of attachmentOrHomework
        // reads attachment_name.
        if (attachmentOrHomework.equalsIgnoreCase("homework")) {
            String test_name = (String) draft_homework_array.get(position).get("test_name");
            holder.tv_draft_homework_name.setText(test_name);
        } else
            holder.tv_draft_homework_name.setText((String) draft_homework_array.get(position).get("attachment_name"));

        holder.tv_draft_homework_name.setTag(position);
        // Batches are shown only when the list is not drafts and not attachments; batch_array must
        // then be present, or batch_array.size() throws.
        if (!draftOrSent.equalsIgnoreCase("draft") && !attachmentOrHomework.equalsIgnoreCase("attachment")) {
            ArrayList<String> batch_array = (ArrayList<String>) draft_homework_array.get(position).get("batch_array");
            StringBuilder batch_name = new StringBuilder();
            // Names are joined with ", ". For example, ["A", "B", "C"] becomes "Sent to: A, B, C",
            // and an empty list gives "Sent to: ".
            for (int i = 0; i < batch_array.size(); i++) {
                if (i == 0)
                    batch_name.append(batch_array.get(i));
                else
                    batch_name.append(", " + batch_array.get(i));
            }
            holder.tv_batches.setText("Sent to: " + batch_name.toString());
        } else {
            holder.tv_batches.setVisibility(View.GONE);
        }

        String created_at = (String) draft_homework_array.get(position).get("created_at");
        // created_at must be a numeric string; a null or non-numeric value makes Long.parseLong
        // throw NumberFormatException and the bind fails.
        long created_at_long = Long.parseLong(created_at);
        holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
    }


    @Override
    public int getItemCount() {
        return this.draft_homework_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout object_layout;
        TextView tv_draft_homework_name, tv_created_date, tv_batches;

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
                        // test_id must be held as a Double and is passed on as its string form, so
                        // 42.0 becomes "42.0".
                        intent.putExtra("test_id", String.valueOf((Double) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("test_id")));
                        intent.putExtra("test_name", tv_draft_homework_name.getText().toString());
                        intent.putExtra("draftOrSent", draftOrSent);
                        intent.putExtra("language_type", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("language_type"));
                        intent.putExtra("fromWhere", "adapterSavedDrafts");
                        // FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        // Attachment rows pass the URL, type and name from the row's map rather
                        // than from the view.
                        intent.putExtra("attachment_url", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("attachment_url"));
                        intent.putExtra("type", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("type"));
                        intent.putExtra("attachment_name", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("attachment_name"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
            }
        }
    }
}
