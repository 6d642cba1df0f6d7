/*
 * Lists homework tests or file attachments from a list of maps, choosing the map keys by
 * homeworkOrAttachment. Each bind fills the name and two dates, and stores the values a tap needs
 * as tags on the row's TextViews. The holder's click handler reads those tags back to open
 * ActivityAttemptHomework for a test, or ActivityShowAttachment for an attachment.
 */
package com.gardanex.ingenium.shed.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder>{

    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> homework_array;
    /**
     * Expected to be "homework" or "attachment", compared case-insensitively. Any other value
     * leaves rows empty and makes taps do nothing.
     */
    String homeworkOrAttachment;


    public AdapterHomeworkList(Context context, ArrayList<Map> homework_array, String homeworkOrAttachment) {
        this.context = context;
        this.homework_array = homework_array;
        this.homeworkOrAttachment = homeworkOrAttachment;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_homework_list,parent,false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as view type stops RecyclerView from reusing one row's holder,
        // and its tags, at another position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {

        // In homework mode the name tag holds test_id, the created-date tag holds test_type, and
        // the due-date tag holds the row index.
        if(homeworkOrAttachment.equalsIgnoreCase("homework")){

            holder.tv_homework_name.setText((String)homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double)homework_array.get(position).get("test_id"));

            String created_at       = (String)  homework_array.get(position).get("created_at");
            // Timestamps arrive as text. Long.parseLong throws NumberFormatException if the value
            // is null or not a whole number, which stops the bind.
            long created_at_long    = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: " + Utility.getDateCurrentTimeZone(created_at_long));

            String due_at       = (String)  homework_array.get(position).get("due_date");
            long due_at_long    = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));
            // The index is kept as text so that onClick can look up language_type in
            // homework_array. Example: row 3 gets the tag "3", which is parsed back to index 3.
            holder.tv_due_date.setTag(String.valueOf(position));

            String s = (String)  homework_array.get(position).get("test_type");
            holder.tv_created_date.setTag((String)homework_array.get(position).get("test_type"));

        }else if(homeworkOrAttachment.equalsIgnoreCase("attachment")) {
            // In attachment mode the name tag holds the file's URL and the created-date tag holds
            // its type.
            holder.tv_homework_name.setText((String) homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String) homework_array.get(position).get("attachment_url"));

            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: "+ Utility.getDateCurrentTimeZone(created_at_long));

            holder.tv_created_date.setTag((String)homework_array.get(position).get("type"));

            // Here the "Due:" line shows the "date" field. No index tag is set, because the
            // attachment path of onClick does not read one.
            String due_at       = (String)  homework_array.get(position).get("date");
            long due_at_long    = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: " + Utility.getDateCurrentTimeZone(due_at_long));

        }

    }

    @Override
    public int getItemCount() {
        return homework_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_homework_name, tv_created_date, tv_due_date;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_homework_name = itemView.findViewById(R.id.tv_homework_name);
            tv_created_date = itemView.findViewById(R.id.tv_created_date);
            tv_due_date = itemView.findViewById(R.id.tv_due_date);
            object_layout = itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(IndexViewHolder.this);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.object_layout:

                    // test_id was tagged as a Double, so it is sent in its toString form, for
                    // example "42.0". language_type is read from the map by the index stored in
                    // the due-date tag.
                    if(homeworkOrAttachment.equalsIgnoreCase("homework")){
                        Intent intent = new Intent(new Intent(context, ActivityAttemptHomework.class));
                        String test_id = tv_homework_name.getTag().toString() ;
                        String test_type = tv_created_date.getTag().toString() ;
                        intent.putExtra("test_id", test_id);
                        intent.putExtra("test_type", test_type);
                        intent.putExtra("language_type", (String)homework_array.get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }else if(homeworkOrAttachment.equalsIgnoreCase("attachment")){
                        // The viewer gets the URL and type from the tags, and the name from the
                        // visible text of the row.
                        Intent intent = new Intent(context, ActivityShowAttachment.class);
                        intent.putExtra("attachment_url", tv_homework_name.getTag().toString());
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
