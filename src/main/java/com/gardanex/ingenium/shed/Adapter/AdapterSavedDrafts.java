/*
 * Lists a teacher's homework tests or attachments, either drafts or sent items, from maps of
 * server data. The two mode strings decide which name key is shown, whether the batch line
 * appears, and which activity a tap opens. Each row shows a name, the creation date and, for sent
 * homework only, the batches it went to.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSavedDrafts extends RecyclerView.Adapter<AdapterSavedDrafts.IndexViewHolder> {

    Context context;
    ArrayList<Map> draft_homework_array;
    private LayoutInflater inflater;
    /**
     * Both strings are compared case-insensitively; any attachmentOrHomework other than "homework"
     * is handled as an attachment when binding and on click.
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
    public int getItemViewType(final int position) {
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
        // The position is stored as an Integer so that onClick can look the row's map back up.
        holder.tv_draft_homework_name.setTag(position);

        // The batch line is hidden for every draft and every attachment, so only sent homework
        // shows it.
        if (draftOrSent.equalsIgnoreCase("draft") || attachmentOrHomework.equalsIgnoreCase("attachment")) {
            holder.tv_batches.setVisibility(View.GONE);
        } else {
            // Joins the batch names with ", ": ["A", "B", "C"] becomes "Sent to: A, B, C", and an
            // empty list gives "Sent to: ".
            ArrayList<String> batch_array = (ArrayList) draft_homework_array.get(position).get("batch_array");
            StringBuilder batch_name = new StringBuilder();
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
        // created_at must be a numeric string, or parseLong throws NumberFormatException; the
        // number is then formatted by Utility.getDateCurrentTimeZone.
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
                        // test_id is stored as a Double, so String.valueOf turns 12 into "12.0"
                        // before it is passed on.
                        intent.putExtra("test_id", String.valueOf(((Double) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("test_id"))));
                        intent.putExtra("test_name", tv_draft_homework_name.getText().toString());
                        intent.putExtra("draftOrSent", draftOrSent);
                        intent.putExtra("language_type", (String) draft_homework_array.get((int) tv_draft_homework_name.getTag()).get("language_type"));
                        intent.putExtra("fromWhere", "adapterSavedDrafts");
                        // The flag lets the activity start from a context that is not an Activity.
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
            }
        }
    }

}
