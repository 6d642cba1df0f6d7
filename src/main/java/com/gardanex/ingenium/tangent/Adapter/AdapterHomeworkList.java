/*
 * Lists either homework tests or attachments from a list of maps, with the mode chosen by the
 * homeworkOrAttachment string. Binding writes each row's data into view text and tags. The click
 * handler reads those tags back to start ActivityAttemptHomework or ActivityShowAttachment. In
 * homework mode, the due-date view's tag holds the row position, which is used on click to look up
 * language_type in homework_array. Timestamps arrive as numeric strings that are parsed to long
 * and formatted by Utility.getDateCurrentTimeZone.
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

import com.gardanex.ingenium.tangent.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {
    Context context;
    /**
     * Compared case-insensitively with "homework" and "attachment". Any other value binds nothing
     * and makes taps do nothing.
     */
    String homeworkOrAttachment;
    ArrayList<Map> homework_array;

    // Create the basic adapter extending from RecyclerView.Adapter
    // Note that we specify the custom ViewHolder which gives us access to our views
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_homework_name, tv_created_date, tv_due_date;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_homework_name = (TextView) itemView.findViewById(R.id.tv_homework_name);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_due_date = (TextView) itemView.findViewById(R.id.tv_due_date);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        // The test_id tag holds a Double, so this gives decimal text, e.g. 12.0
                        // becomes "12.0".
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // The position tag is turned back into an index, e.g. tag "3" reads
                        // language_type from homework_array.get(3).
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        // The attachment URL comes from the name view's tag, the name from its
                        // displayed text, and the type from the created-date view's tag.
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        intent.putExtra("attachment_name", tv_homework_name.getText().toString());
                        intent.putExtra("type", tv_created_date.getTag().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    private LayoutInflater inflater;
    public AdapterHomeworkList(Context context, ArrayList<Map> homework_array, String homeworkOrAttachment) {
        this.context = context;
        this.homework_array = homework_array;
        this.homeworkOrAttachment = homeworkOrAttachment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_homework_list, parent, false);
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
        if(homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));
            String created_at = (String) homework_array.get(position).get("created_at");
            // Long.parseLong throws NumberFormatException for a missing or non-numeric value, so
            // every map needs a numeric "created_at" string.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // Stores the position as a string so the click handler can find the source map again.
            holder.tv_due_date.setTag(String.valueOf(position));
            String s = (String) homework_array.get(position).get("test_type");
            // Tags the row with test_type, which the click handler forwards as the "test_type"
            // extra.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            // In this mode, the name view's tag carries the URL instead of a test id.
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));
            // Attachments read the "Due" timestamp from the "date" key, and it must also be a
            // numeric string.
            String due_at = (String) homework_array.get(position).get("date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per map, in both modes.
        return homework_array.size();
    }
}
