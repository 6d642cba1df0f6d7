/*
 * Lists either homework tests or attachments from a list of maps, depending on whether
 * homeworkOrAttachment is "homework" or "attachment", ignoring case. Binding writes into view tags
 * the values a click needs: the test id, test type and row index for homework, and the URL and
 * type for attachments. The holder's click handler reads those tags back to open
 * ActivityAttemptHomework or ActivityShowAttachment with them as extras. Timestamps arrive as
 * digit strings, are parsed to long and are formatted by Utility.getDateCurrentTimeZone.
 */
package com.gardanex.ingenium.bioskool.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> homework_array;
    String homeworkOrAttachment;

    public AdapterHomeworkList(Context context, ArrayList<Map> homework_array, String homeworkOrAttachment) {
        this.context = context;
        this.homework_array = homework_array;
        this.homeworkOrAttachment = homeworkOrAttachment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = inflater.inflate(R.layout.adapter_object_homework_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, so holders are never reused across rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Any other mode leaves rows unfilled, and clicks then do nothing.
        if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            // test_id must be a Double in the map, or the cast throws.
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));

            String created_at = (String) homework_array.get(position).get("created_at");
            // created_at must be a String of digits; a null or non-numeric value makes parseLong
            // throw NumberFormatException.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // The row index is kept as a string tag so a click can fetch language_type from the
            // same map later.
            holder.tv_due_date.setTag(String.valueOf(position));

            String test_type = (String) homework_array.get(position).get("test_type");
            // The test type is parked on the created-date view for the click handler.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {

            // Attachment maps use other keys: attachment_name, attachment_url, type and date.
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));

            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            // The attachment type rides on the created-date view, just as test_type does for
            // homework.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));

            // The attachment's "date" value fills the Due label.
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
        TextView tv_homework_name;
        TextView tv_created_date;
        TextView tv_due_date;
        LinearLayout object_layout;

        public IndexViewHolder(final View itemView) {
            super(itemView);
            tv_homework_name = (TextView) itemView.findViewById(R.id.tv_homework_name);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_due_date = (TextView) itemView.findViewById(R.id.tv_due_date);

            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);

            // One listener per holder; it reads the tags, so it always acts on the row last bound
            // into this holder.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.object_layout:
                    // The mode is checked again at click time to choose the target screen.
                    if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        // The Double tag's toString keeps the decimal, so a test id of 7.0 is sent
                        // as "7.0".
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // The index tag is parsed back to an int, so "3" reads language_type from
                        // the map at index 3.
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        // Needed when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        // The name is taken from the shown text rather than from a tag.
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
