/*
 * Lists either homework tests or attachments, with the mode set by homeworkOrAttachment. Binding
 * fills a name and two dates, each formatted by Utility.getDateCurrentTimeZone from a numeric
 * string. It also stores in view tags the values the click needs. The holder's onClick reads those
 * tags back and launches ActivityAttemptHomework or ActivityShowAttachment. What each tag holds
 * differs between the two modes, so binding and clicking must agree on the same layout.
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

import com.gardanex.ingenium.calibre.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {

    private LayoutInflater inflater;
    /**
     * Rows as maps keyed by the server field names read below. Which keys are needed depends on
     * the mode.
     */
    ArrayList<Map> homework_array;
    Context context;
    String homeworkOrAttachment;

    public AdapterHomeworkList(Context context, final ArrayList<Map> homework_array, String homeworkOrAttachment) {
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
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        // In homework mode, the name tag holds test_id as a Double, the created tag holds
        // test_type, and the due tag holds the row position as a string.
        if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));

            String created_at = (String) homework_array.get(position).get("created_at");
            // Long.parseLong throws NumberFormatException on a null or non-digit value.
            // "created_at" must therefore be a plain integer string.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // the row position is kept so the click handler can read language_type
            holder.tv_due_date.setTag(String.valueOf(position));

            String s = (String) homework_array.get(position).get("test_type");
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));

            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));

            String due_at = (String) homework_array.get(position).get("date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
        }
    }

    @Override
    public int getItemCount() {
        return homework_array.size();
    }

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
                    // The mode must match what onBindViewHolder used, because each branch reads
                    // the tags written by the same branch there.
                    if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        // test_id comes from the Double tag, so it is sent in decimal form, such
                        // as "5.0" for 5.
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();

                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // The stored position indexes homework_array again to fetch
                        // "language_type". For example, tag "3" reads homework_array.get(3).
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        // The visible name text is sent as the attachment name, alongside the URL
                        // and type taken from the tags.
                        intent.putExtra("attachment_name", tv_homework_name.getText().toString());
                        intent.putExtra("type", tv_created_date.getTag().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
