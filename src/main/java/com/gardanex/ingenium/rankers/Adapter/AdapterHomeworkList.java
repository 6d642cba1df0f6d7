/*
 * Lists either homework tests or attachments from a list of maps; homeworkOrAttachment ("homework"
 * or "attachment") picks the mode. Binding reads fields from the row's map, formats timestamp
 * strings through Utility.getDateCurrentTimeZone, and stores what the click handler needs in view
 * tags. The holder's click handler reads those tags back and opens ActivityAttemptHomework for a
 * homework row or ActivityShowAttachment for an attachment row. With any other mode, rows stay
 * unfilled and taps do nothing.
 */
package com.gardanex.ingenium.rankers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {
    Context context;
    /**
     * Compared case-insensitively. It also decides which map keys are read for each row.
     */
    String homeworkOrAttachment;
    ArrayList<Map> homework_array;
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
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {

        // Homework rows need "test_name", "test_id" (a Double), "created_at", "due_date" and
        // "test_type", and on tap also "language_type".
        if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double)homework_array.get(position).get("test_id"));

            String created_at = (String) homework_array.get(position).get("created_at");
            // The timestamp arrives as a string and must parse as a long, or Long.parseLong throws
            // NumberFormatException and binding fails.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // The row position is kept as text so the click handler can later fetch
            // "language_type" from the same map.
            holder.tv_due_date.setTag(String.valueOf(position));

            String test_type = (String) homework_array.get(position).get("test_type");
            // The created-date view's tag carries the test type to the click handler.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
            // Attachment rows read "attachment_name", "attachment_url", "created_at", "type" and
            // "date". The URL travels on the name view's tag.
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));

            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));

            // In attachment mode the due label comes from the "date" key, not "due_date".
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

            // The listener is set once per holder. The handler relies on the tags left by the
            // latest bind, which is why binding fills them.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;

            switch (v.getId()) {
                case R.id.object_layout:
                    if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
                        intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        // A Double test_id tag becomes text such as "12.0" for an id of 12.
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // The position saved at bind time is parsed back and used to index
                        // homework_array again.
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        // The attachment name is taken from the label's visible text rather than
                        // from the map.
                        intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", (tv_homework_name.getTag().toString()));
                        intent.putExtra("attachment_name", (tv_homework_name.getText().toString()));
                        intent.putExtra("type", (tv_created_date.getTag().toString()));
                        // NEW_TASK lets the start succeed when context is not an Activity.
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
