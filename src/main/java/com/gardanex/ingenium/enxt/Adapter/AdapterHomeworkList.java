/*
 * Lists either homework tests or attachments, chosen by homeworkOrAttachment ("homework" or
 * "attachment", ignoring case), and opens the matching screen when a row is tapped.
 * onBindViewHolder fills the three text views from the row's map and uses their tags to carry what
 * a click needs. The name view holds the test id or attachment URL, and the created-date view
 * holds the test type or attachment type. In homework mode the due-date view also holds the row's
 * position. onClick reads those tags back, so it depends on a bind having run first. Any other
 * mode string leaves rows unfilled, and taps on them do nothing.
 */
package com.gardanex.ingenium.enxt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.enxt.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {

    Context context;
    ArrayList<Map> homework_array;
    String homeworkOrAttachment;
    private LayoutInflater inflater;

    public AdapterHomeworkList(Context context, ArrayList<Map> homework_array, String homeworkOrAttachment) {
        this.context = context;
        this.homework_array = homework_array;
        this.homeworkOrAttachment = homeworkOrAttachment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterHomeworkList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_homework_list, parent, false);
        AdapterHomeworkList.IndexViewHolder indexViewHolder = new AdapterHomeworkList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so holders are only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterHomeworkList.IndexViewHolder holder, int position) {

        // Both branches expect created_at and the due field to be strings of decimal digits.
        // Long.parseLong throws on anything else, including a missing key. The parsed value is
        // formatted through Utility.getDateCurrentTimeZone.
        if (homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));

            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // Stores the position as text so onClick can go back to homework_array for
            // language_type, which has no tag of its own. For position 4 the tag is "4", and
            // onClick parses it back to 4.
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

            // Attachments take their due date from the "date" key rather than "due_date", and they
            // set no position tag on the due-date view.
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
                        String test_id, test_type;
                        // test_id was stored as a Double, so toString yields decimal text, such as
                        // "12.0" for an id of 12.
                        test_id = tv_homework_name.getTag().toString();
                        test_type = tv_created_date.getTag().toString();

                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // Looks up language_type using the position saved in the due-date tag,
                        // which reflects the list as it was at the last bind.
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        intent.putExtra("attachment_name", tv_homework_name.getText().toString());
                        intent.putExtra("type", tv_created_date.getTag().toString());
                        // startActivity throws without this flag when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
