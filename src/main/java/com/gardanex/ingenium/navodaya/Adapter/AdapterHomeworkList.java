/*
 * Lists either homework tests or attachments from maps, the mode set by homeworkOrAttachment, and
 * opens a screen for the tapped item. Binding stores what the click handler needs on the row's
 * views: in homework mode the test id, the test type and the item position, and in attachment mode
 * the URL and the type. Timestamps are parsed as longs and formatted by
 * Utility.getDateCurrentTimeZone. A tap reads the tags back and starts ActivityAttemptHomework or
 * ActivityShowAttachment with them as extras.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {
    Context context;
    ArrayList<Map> homework_array;
    /**
     * Matched ignoring case against "homework" and "attachment"; any other value binds nothing,
     * and taps then start nothing.
     */
    String homeworkOrAttachment;
    public AdapterHomeworkList(Context context, ArrayList<Map> homework_array,String homeworkOrAttachment){
        this.context=context;
        this.homework_array=homework_array;
        this.homeworkOrAttachment=homeworkOrAttachment;
        inflater = LayoutInflater.from(context);
    }
    private LayoutInflater inflater;
    @Override
    public AdapterHomeworkList.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_homework_list, parent,false);
        AdapterHomeworkList.IndexViewHolder indexViewHolder = new AdapterHomeworkList.IndexViewHolder(view);
        return indexViewHolder;
    }
    public long getItemId(int position) {
        return (long)position;
    }
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder keeps the tags of one position only.
        return position ;
    }
    @Override
    public void onBindViewHolder(AdapterHomeworkList.IndexViewHolder holder, int position) {
        if(homeworkOrAttachment.equalsIgnoreCase("homework")) {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("test_name"));
            // test_id is cast to Double, so an id such as 12 reaches the intent as the string
            // "12.0".
            holder.tv_homework_name.setTag((Double) homework_array.get(position).get("test_id"));
            String created_at = (String) homework_array.get(position).get("created_at");
            // Long.parseLong throws NumberFormatException if the value is null or not a plain
            // integer string, for example "1.7E9", so each map needs a whole-number created_at.
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // The position is stored as text so onClick can fetch the same map again for its
            // language_type.
            holder.tv_due_date.setTag(String.valueOf(position));
            String s = (String) homework_array.get(position).get("test_type");
            // The created-date view doubles as storage for test_type, which onClick reads back for
            // the intent.
            holder.tv_created_date.setTag((String) homework_array.get(position).get("test_type"));
        }
        else
        if(homeworkOrAttachment.equalsIgnoreCase("attachment"))
        {
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            // In attachment mode the name view's tag holds the URL instead of a test id.
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));
            // The same tag now holds the attachment's type rather than a test type.
            holder.tv_created_date.setTag((String)homework_array.get(position).get("type"));
            // Attachments take their second date from the "date" key but still show it under the
            // "Due:" label.
            String due_at = (String) homework_array.get(position).get("date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
        }
    }


    @Override
    public int getItemCount() {
        return homework_array.size();
    }
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tv_homework_name,tv_created_date,tv_due_date;
        LinearLayout object_layout;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_homework_name = (TextView)itemView.findViewById(R.id.tv_homework_name);
            tv_created_date = (TextView)itemView.findViewById(R.id.tv_created_date);
            tv_due_date = (TextView)itemView.findViewById(R.id.tv_due_date);
            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            // Only the row's object_layout listens for taps; onClick still checks the view id
            // before acting.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The branch follows the adapter-wide mode, which is the same for every row.
                    if(homeworkOrAttachment.equalsIgnoreCase("homework")) {
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        // tv_due_date's tag holds the item position
                        intent.putExtra("language_type",(String) homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored Context
                        // is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else
                    if(homeworkOrAttachment.equalsIgnoreCase("attachment"))
                    {
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        // The URL and type come from tags set in bind, while the name is read back
                        // from the displayed text.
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
