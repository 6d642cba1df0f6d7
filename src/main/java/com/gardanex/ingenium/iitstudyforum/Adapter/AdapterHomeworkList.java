/*
 * Lists either homework tests or attachments from a list of maps, with the mode fixed by
 * homeworkOrAttachment. Binding writes each row's text and stores the values the click needs in
 * view tags. The name view holds the test id or attachment URL, and the created-date view holds
 * the test type or attachment type. For homework, the due-date view also holds the row position. A
 * tap reads those tags back and opens ActivityAttemptHomework or ActivityShowAttachment. For any
 * other mode, rows keep their layout text and taps do nothing.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> homework_array;
    /**
     * Expected to be "homework" or "attachment", compared ignoring case.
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

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so holders are never reused
        // across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            // The cast needs test_id stored as a Double, so its tag text later reads "12.0" for an
            // id of 12.
            holder.tv_homework_name.setTag(((Double) homework_array.get(position).get("test_id")));
            String created_at = (String) homework_array.get(position).get("created_at");
            // created_at holds a number as text; Long.parseLong throws NumberFormatException if it
            // is missing or not numeric.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // The position is stored as text so the click can find this row's map again and read
            // language_type, which has no view of its own.
            holder.tv_due_date.setTag(String.valueOf(position));


            String test_type = (String) homework_array.get(position).get("test_type");

            // The test type is carried on the created-date view's tag for the click handler.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {


            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            // The name view's tag carries the attachment URL, which the click passes on.
            holder.tv_homework_name.setTag(((String) homework_array.get(position).get("attachment_url")));
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            // The created-date tag carries the attachment's type for the viewer.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));

            // Attachments use the date key for the second date line, shown under the same "Due:"
            // label.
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


        TextView tv_homework_name, tv_due_date, tv_created_date;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_homework_name = (TextView) itemView.findViewById(R.id.tv_homework_name);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_due_date = (TextView) itemView.findViewById(R.id.tv_due_date);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // Taps on the object_layout container go to this holder's onClick.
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
                        // The position tag set at bind is parsed back into an index into
                        // homework_array to fetch language_type.
                        intent.putExtra("language_type", (String)homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        // The shown name is read from the view's text rather than from the map.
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
