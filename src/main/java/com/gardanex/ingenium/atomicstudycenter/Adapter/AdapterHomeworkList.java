/*
 * Lists either homework tests or attachments from a list of maps, chosen by homeworkOrAttachment
 * being "homework" or "attachment", and opens the matching screen on tap. Bind writes the name and
 * two date labels, and stores the data the click needs in the views' tags. The view holder's click
 * handler reads those tags back to build the Intent for ActivityAttemptHomework or
 * ActivityShowAttachment. With any other mode string, rows get no text and taps do nothing.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {

    Context context;
    ArrayList<Map> homework_array;
    private LayoutInflater inflater;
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

    /**
     * Each position gets its own view type, so holders are not recycled between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // Homework rows put test_id on the name view, test_type on the created-date view, and the
        // row index on the due-date view, all for the click handler.
        if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            // test_id must be stored as a Double in the map, or the cast throws
            // ClassCastException.
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));

            // Timestamps arrive as numeric strings. Long.parseLong throws NumberFormatException on
            // anything else, including a missing (null) value.
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // The index is stored as text so onClick can look up language_type in homework_array,
            // since that value is not otherwise bound to the row.
            holder.tv_due_date.setTag(String.valueOf(position));

            String s = (String) homework_array.get(position).get("test_type");
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
            // Attachment rows tag the name view with the URL and the created-date view with the
            // attachment type. The due label here comes from the "date" key, and the due-date view
            // gets no tag.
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
                    if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // Parses the row index stored at bind time to read language_type from the
                        // same map. The mode is fixed per adapter, so the tag is always present in
                        // this branch.
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        // The attachment name comes from the displayed text rather than a tag.
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        intent.putExtra("attachment_name", tv_homework_name.getText().toString());
                        intent.putExtra("type", tv_created_date.getTag().toString());
                        // The new task flag lets startActivity run from a Context that is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
