/*
 * Shows either homework tests or file attachments, chosen by homeworkOrAttachment matched
 * case-insensitively. Each row shows a name and two dates formatted by
 * Utility.getDateCurrentTimeZone from numeric strings. Binding stores per-row values in view tags.
 * In homework mode these are the test id, test type and the row index; in attachment mode they are
 * the URL and type. The holder's click handler reads them back to start ActivityAttemptHomework or
 * ActivityShowAttachment. Any other mode string leaves rows unfilled and makes taps do nothing.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder>{
    Context context;
    private LayoutInflater inflater;
    ArrayList<Map> homework_array;
    String homeworkOrAttachment;

    public AdapterHomeworkList(Context context,ArrayList<Map> homework_array,String homeworkOrAttachment){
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

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final AdapterHomeworkList.IndexViewHolder holder, final int position) {
        // Homework maps must hold "test_name" and "test_type" as String, "test_id" as Double, and
        // "created_at" and "due_date" as digit strings. Long.parseLong throws
        // NumberFormatException on anything else, including null.
        if (homeworkOrAttachment.equalsIgnoreCase("homework")){
            holder.tv_homework_name.setText((String)homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double)homework_array.get(position).get("test_id"));
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: "+Utility.getDateCurrentTimeZone(created_at_long));
            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: "+ Utility.getDateCurrentTimeZone(due_at_long));
            // The row index is saved as text so the click handler can fetch "language_type" from
            // homework_array without holding the map.
            holder.tv_due_date.setTag(String.valueOf(position));
            String s =(String) homework_array.get(position).get("test_type");
            // The created-date view's tag carries the test type for the click handler, because the
            // layout has no dedicated field for it.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        }else if (homeworkOrAttachment.equalsIgnoreCase("attachment")){
            // Attachment maps use different keys: "attachment_name", "attachment_url", "type",
            // "created_at", and "date", which is shown under the "Due:" label.
            holder.tv_homework_name.setText((String)homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: "+Utility.getDateCurrentTimeZone(created_at_long));
            // Here the created-date tag holds the attachment type rather than a test type; onClick
            // reads it the same way.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("type"));
            String due_at = (String) homework_array.get(position).get("date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: "+ Utility.getDateCurrentTimeZone(due_at_long));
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
            // Registered once per holder. Later binds only change tags and text, and onClick reads
            // those.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    if (homeworkOrAttachment.equalsIgnoreCase("homework")){
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        // The Double tag becomes text via toString, so an id of 42.0 is sent as
                        // "42.0".
                        String test_id =  tv_homework_name.getTag().toString();
                        String test_type =  tv_created_date.getTag().toString();
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // Parses the row index back from the due-date tag and reads
                        // "language_type" from that map entry in homework_array.
                        intent.putExtra("language_type", (String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if (homeworkOrAttachment.equalsIgnoreCase("attachment")){
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        String attachment_url =  tv_homework_name.getTag().toString();
                        // The attachment name comes from the displayed text, not from the map.
                        String attachment_name =  tv_homework_name.getText().toString();
                        String type =  tv_created_date.getTag().toString();
                        intent.putExtra("attachment_url", attachment_url);
                        intent.putExtra("attachment_name", attachment_name);
                        intent.putExtra("type", type);
                        // Needed because startActivity is called on a plain Context, which may not
                        // be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
