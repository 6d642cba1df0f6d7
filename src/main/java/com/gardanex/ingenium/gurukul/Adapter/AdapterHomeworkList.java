/*
 * Lists either homework tests or attachments, chosen by homeworkOrAttachment, and shows a name, a
 * created date and a due date for each row. onBindViewHolder stores the values a tap needs as view
 * tags. The name view holds the test id or attachment URL, the created-date view holds the test or
 * attachment type, and in homework mode the due-date view holds the row position. The click
 * handler reads those tags back and starts ActivityAttemptHomework or ActivityShowAttachment with
 * them as extras.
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

import com.gardanex.ingenium.gurukul.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> homework_array;
    /**
     * Expected to be "homework" or "attachment", compared case-insensitively; any other value
     * leaves the rows as inflated and makes taps do nothing.
     */
    String homeworkOrAttachment;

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
        // Each position is its own view type, so holders are not shared between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            // Stored so a tap can send it as test_id; it must be a Double or null, or the cast
            // throws ClassCastException.
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));
            String created_at = (String) homework_array.get(position).get("created_at");
            // Timestamps arrive as numeric strings. Long.parseLong throws NumberFormatException
            // for null or non-digit text, so each homework map must carry parsable "created_at"
            // and "due_date" values.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // The position is stored as text so the click handler can look up this row's
            // "language_type" in homework_array.
            holder.tv_due_date.setTag(String.valueOf(position));
            String s = (String) homework_array.get(position).get("test_type");
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        }else if(homeworkOrAttachment.equalsIgnoreCase("attachment")){
            // Attachment maps use other keys: "attachment_name", "attachment_url", "type" and
            // "date" take the place of the homework fields.
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));

            // The "Due:" label shows the attachment's "date" value, which must also parse as a
            // long.
            String due_at = (String) homework_array.get(position).get("date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
        }
    }

    @Override
    public int getItemCount() {
        return homework_array.size();
    }

    /**
     * Holds the three text views whose tags carry the row's data into onClick.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_homework_name, tv_due_date, tv_created_date;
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
                        // test_id was stored as a Double, so an id of 34 arrives as "34.0".
                        String test_id = String.valueOf(tv_homework_name.getTag().toString());
                        String test_type = String.valueOf(tv_created_date.getTag().toString());
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // Reads the row index back from the due-date tag; for example, a tag of
                        // "3" gives homework_array.get(3).
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is
                        // not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(homeworkOrAttachment.equalsIgnoreCase("attachment")){
                        Intent intent = new Intent(context,ActivityShowAttachment.class);
                        // The URL, name and type all come from the views as last bound, so they
                        // belong to the tapped row.
                        intent.putExtra("attachment_url",tv_homework_name.getTag().toString());
                        intent.putExtra("attachment_name",tv_homework_name.getText().toString());
                        intent.putExtra("type",tv_created_date.getTag().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
