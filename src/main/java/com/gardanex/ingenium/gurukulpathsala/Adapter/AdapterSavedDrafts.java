/*
 * Shows a teacher's saved or sent items in a RecyclerView, where every row is either a homework
 * test or an attachment, chosen by attachmentOrHomework. Binding fills in the title, a creation
 * date parsed from a numeric created_at string and, for sent homework only, the list of batches it
 * was sent to. Tapping a row opens ActivityAssignmentQuestions for homework or
 * ActivityShowAttachment otherwise. The row's map is found through the position stored as the
 * title's tag.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * Each map supplies test_name or attachment_name and created_at. Depending on the mode it also
     * supplies test_id, language_type and batch_array, or attachment_url and type.
     */
    ArrayList<Map> draft_homework_array;
    /**
     * Compared case-insensitively with "draft", and any other value counts as sent when deciding
     * whether to show batches. The value is also forwarded unchanged to the questions screen.
     */
    String draftOrSent;
    /**
     * Only "homework", in any case, selects homework mode; every other value is treated as an
     * attachment.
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

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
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
        // onClick reads this Integer tag to find the row's map.
        holder.tv_draft_homework_name.setTag(position);

        // Batches appear only for sent homework and are hidden for drafts and attachments. The
        // names are joined with commas, so [A, B, C] gives "Sent to: A, B, C" and an empty list
        // gives "Sent to: ".
        if (draftOrSent.equalsIgnoreCase("draft") || !attachmentOrHomework.equalsIgnoreCase("homework")) {
            holder.tv_batches.setVisibility(View.GONE);
        } else {
            ArrayList<String> batch_array = (ArrayList<String>) draft_homework_array.get(position).get("batch_array");
            final StringBuilder batch_name = new StringBuilder();
            for (int i = 0; i < batch_array.size(); i++) {
                if (i == 0)
                    batch_name.append(batch_array.get(i));
                else
                    batch_name.append(", " + batch_array.get(i));
            }
            holder.tv_batches.setText("Sent to: " + batch_name.toString());
        }

        String created_at = (String) draft_homework_array.get(position).get("created_at");
        // created_at must be a decimal long string, because null or any other text makes parseLong
        // throw.
        long created_at_long = Long.parseLong(created_at);
        holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
    }

    @Override
    public int getItemCount() {
        return draft_homework_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_draft_homework_name;
        TextView tv_created_date;
        TextView tv_batches;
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
                        // test_id is read from the map as a Double and turned into text such as
                        // "12.0". A value of any other type throws ClassCastException.
                        intent.putExtra("test_id", String.valueOf((double) (draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("test_id"))));
                        intent.putExtra("test_name", tv_draft_homework_name.getText().toString());
                        intent.putExtra("draftOrSent", draftOrSent);
                        intent.putExtra("language_type", (String) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("language_type"));
                        intent.putExtra("fromWhere", "adapterSavedDrafts");
                        // The context may not be an Activity, and starting an activity from any
                        // other context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // An attachment is opened with its URL, type and name, all taken from the
                        // same row map.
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
