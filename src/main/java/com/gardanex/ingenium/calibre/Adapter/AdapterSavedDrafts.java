/*
 * Lists saved homework or attachments, either drafts or items already sent, and opens the matching
 * screen when a row is tapped. attachmentOrHomework picks which map key gives the row title and
 * which activity a tap starts. draftOrSent decides, for homework only, whether the batches line is
 * shown. Each row's position is kept as an Integer tag on its title view, so the click handler can
 * find that row's map again.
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

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.IndexViewHolder> {

    Context context;
    String draftOrSent;
    private LayoutInflater inflater;
    /**
     * Each map holds test_name or attachment_name and created_at as a numeric string. Depending on
     * the mode, it also holds batch_array, test_id, language_type, attachment_url and type.
     */
    ArrayList<Map> draft_homework_array;
    /**
     * Only "homework" (any case) selects test titles and the assignment screen; every other value
     * takes the attachment branches. The batches line, however, is hidden only for "attachment"
     * itself.
     */
    String attachmentOrHomework;

    public AdapterSavedDrafts(Context context, ArrayList<Map> draft_homework_array, String draftOrSent, String attachmentOrHomework) {
        this.context = context;
        this.draftOrSent = draftOrSent;
        this.attachmentOrHomework = attachmentOrHomework;
        this.draft_homework_array = draft_homework_array;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        if (attachmentOrHomework.equalsIgnoreCase("homework")) {
            String test_name = (String) draft_homework_array.get(position).get("test_name");
            holder.tv_draft_homework_name.setText(test_name);
        } else {
            holder.tv_draft_homework_name.setText((String) draft_homework_array.get(position).get("attachment_name"));
        }
        holder.tv_draft_homework_name.setTag(position);
        // Batches are shown only for sent homework. In that case batch_array must be present, and
        // an empty list gives just "Sent to: ".
        if (draftOrSent.equalsIgnoreCase("draft") || attachmentOrHomework.equalsIgnoreCase("attachment")) {
            holder.tv_batches.setVisibility(View.GONE);
        } else {
            ArrayList<String> batch_array = (ArrayList<String>) draft_homework_array.get(position).get("batch_array");
            StringBuilder batch_name = new StringBuilder();
            // Joins the names with commas; for example, [A, B, C] becomes "A, B, C".
            for (int i = 0; i < batch_array.size(); i++) {
                if (i == 0) {
                    batch_name.append(batch_array.get(i));
                } else {
                    batch_name.append(", " + batch_array.get(i));
                }
            }
            holder.tv_batches.setText("Sent to: " + batch_name.toString());
        }

        // created_at must be a whole-number string. A missing or non-numeric value makes parseLong
        // throw NumberFormatException while the row is being bound.
        String created_at = (String) draft_homework_array.get(position).get("created_at");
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
                        // test_id is read as a Double, so String.valueOf gives a decimal form; for
                        // example, 12 becomes "12.0". Any other stored type fails the cast.
                        intent.putExtra("test_id", String.valueOf((Double) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("test_id")));
                        intent.putExtra("test_name", tv_draft_homework_name.getText().toString());
                        intent.putExtra("draftOrSent", draftOrSent);
                        intent.putExtra("language_type", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("language_type"));
                        intent.putExtra("fromWhere", "adapterSavedDrafts");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        // Attachment rows pass their URL, type and name straight from the row's
                        // map.
                        intent.putExtra("attachment_url", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("attachment_url"));
                        intent.putExtra("type", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("type"));
                        intent.putExtra("attachment_name", (String) draft_homework_array.get((Integer) tv_draft_homework_name.getTag()).get("attachment_name"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

}
