/*
 * Lists either homework tests or attachments from a list of maps. homeworkOrAttachment picks
 * which, matching "homework" or "attachment" ignoring case. Binding shows a name and two dates,
 * parsing timestamp strings to long and formatting them with Utility.getDateCurrentTimeZone. It
 * also stores in view tags what a tap needs. A tap reads those tags back and opens
 * ActivityAttemptHomework or ActivityShowAttachment, passing the values as string extras.
 */
package com.gardanex.ingenium.ingenium.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {

    Context context;
    /**
     * Keys differ by mode. Homework uses test_name, test_id (Double), created_at, due_date,
     * test_type and language_type. Attachment uses attachment_name, attachment_url, created_at,
     * type and date.
     */
    ArrayList<Map> homework_array;
    private LayoutInflater inflater;
    /**
     * Any other value binds no text, and taps do nothing.
     */
    String homeworkOrAttachment;

    // Constructor.
    public AdapterHomeworkList(Context context, ArrayList<Map> homework_array, String homeworkOrAttachment) {
        this.context = context;
        this.homework_array = homework_array;
        this.homeworkOrAttachment = homeworkOrAttachment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AdapterHomeworkList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_homework_list, parent, false);

        // Set the view to the ViewHolder
        AdapterHomeworkList.IndexViewHolder indexViewHolder = new AdapterHomeworkList.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterHomeworkList.IndexViewHolder holder, final int position) {
        if(homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));
            String created_at = (String) homework_array.get(position).get("created_at");
            // Long.parseLong needs a decimal digit string. A missing or non-numeric value throws
            // NumberFormatException and stops the bind.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: "+Utility.getDateCurrentTimeZone(created_at_long));
            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: "+Utility.getDateCurrentTimeZone(due_at_long));
            // The position is kept as a string so the click can fetch language_type from
            // homework_array.
            holder.tv_due_date.setTag(String.valueOf(position));
            String s = (String)homework_array.get(position).get("test_type");
            // The created-date view's tag carries test_type to the click handler.
            holder.tv_created_date.setTag((String)homework_array.get(position).get("test_type"));
        }else if(homeworkOrAttachment.equalsIgnoreCase("attachment")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: "+Utility.getDateCurrentTimeZone(created_at_long));
            // In attachment mode the same tag slot carries the "type" value instead.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));
            // The due line reads "date" here. No tag is set on tv_due_date, and the attachment
            // click path never reads one.
            String due_at = (String) homework_array.get(position).get("date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: "+Utility.getDateCurrentTimeZone(due_at_long));
        }

    }

    @Override
    public int getItemCount() {
        return homework_array.size();
    }

    // Create the ViewHolder class to keep the view to recycle.
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_homework_name,tv_created_date,tv_due_date;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_homework_name = itemView.findViewById(R.id.tv_homework_name);
            tv_created_date = itemView.findViewById(R.id.tv_created_date);
            tv_due_date = itemView.findViewById(R.id.tv_due_date);
            object_layout = itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.object_layout:
                    if(homeworkOrAttachment.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        // test_id was tagged as a Double, so it arrives as its decimal text, for
                        // example "12.0".
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // The stored position is parsed back and homework_array is read at click
                        // time, so the entry reflects the list as it is when tapped.
                        intent.putExtra("language_type",(String)homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));

                        // NEW_TASK lets startActivity work when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(homeworkOrAttachment.equalsIgnoreCase("attachment")) {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        // The attachment name is taken from the displayed text rather than from
                        // the map.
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
