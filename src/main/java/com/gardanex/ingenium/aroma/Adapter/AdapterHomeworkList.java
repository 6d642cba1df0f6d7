/*
 * Lists homework tests or attachments from maps, with homeworkOrAttachment choosing which keys are
 * read and which activity a tap opens. onBindViewHolder parks the values the click handler needs
 * as tags on the row's TextViews, and the holder reads them back on tap. Homework rows open
 * ActivityAttemptHomework with the test id, test type and language type. Attachment rows open
 * ActivityShowAttachment with the url, name and type. Dates arrive as numeric strings and are
 * formatted through Utility.getDateCurrentTimeZone.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Student.ActivityAttemptHomework;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityShowAttachment;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterHomeworkList extends RecyclerView.Adapter<AdapterHomeworkList.IndexViewHolder> {

    Context context;
    private LayoutInflater inflater;

    ArrayList<Map> homework_array ;
    /**
     * Matched ignoring case against "homework" or "attachment"; with any other value rows stay
     * blank and taps do nothing.
     */
    String homeworkOrAttachment ;

    public AdapterHomeworkList(Context context, ArrayList<Map> homework_array, String homeworkOrAttachment){

        this.context = context;
        this.homework_array = homework_array;
        this.homeworkOrAttachment = homeworkOrAttachment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.adapter_object_homework_list, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);

        return indexViewHolder;
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_homework_name ;
        TextView tv_created_date;
        TextView tv_due_date;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_homework_name = (TextView) itemView.findViewById(R.id.tv_homework_name);
            tv_created_date = (TextView) itemView.findViewById(R.id.tv_created_date);
            tv_due_date = (TextView) itemView.findViewById(R.id.tv_due_date);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            // Taps are caught on the row layout, and onClick switches on that layout's id.
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){


                case R.id.object_layout : {


                    if (homeworkOrAttachment.equalsIgnoreCase("homework")){

                        // Three tags feed the extras: the test id Double (12 becomes "12.0"), the
                        // test type string, and the row position, which is parsed back to look up
                        // language_type in homework_array.
                        Intent intentObject_layout = new Intent(new Intent(context,ActivityAttemptHomework.class));
                        String test_id = tv_homework_name.getTag().toString();
                        String test_type = tv_created_date.getTag().toString();
                        intentObject_layout.putExtra("test_id",test_id);
                        intentObject_layout.putExtra("test_type",test_type);

                        intentObject_layout.putExtra("language_type",(String)homework_array
                                .get(Integer.parseInt(tv_due_date.getTag().toString())).get("language_type"));
                        intentObject_layout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentObject_layout);

                    }

                    else if (homeworkOrAttachment.equalsIgnoreCase("attachment")) {

                        // Attachment taps also pass the visible name text, so the extra matches
                        // what the row shows.
                        Intent intentObject_layout = new Intent(context, ActivityShowAttachment.class);

                        intentObject_layout.putExtra("attachment_url", tv_homework_name.getTag().toString());
                        intentObject_layout.putExtra("attachment_name", tv_homework_name.getText().toString());
                        intentObject_layout.putExtra("type",tv_created_date.getTag().toString());
                        intentObject_layout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentObject_layout);

                    }

                    break;

                }


                default:break;
            }
        }
    }



    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {


        if (homeworkOrAttachment.equalsIgnoreCase("homework")){
            holder.tv_homework_name.setText((String)homework_array.get(position).get("test_name"));
            holder.tv_homework_name.setTag((Double)homework_array.get(position).get("test_id"));

            // created_at must be a digit string that fits a long; Long.parseLong throws
            // NumberFormatException otherwise, and a missing key gives null, which throws as well.
            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: "+ Utility.getDateCurrentTimeZone(created_at_long));

            String due_at = (String) homework_array.get(position).get("due_date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: "+Utility.getDateCurrentTimeZone(due_at_long));
            // the row position is kept so the click handler can look up the language type
            holder.tv_due_date.setTag(String.valueOf(position));

            String s = (String)homework_array.get(position).get("test_type");
            // The test type rides on the created-date view and is read back as test_type on tap.
            holder.tv_created_date.setTag((String)homework_array.get(position).get("test_type"));

        }
        else if (homeworkOrAttachment.equalsIgnoreCase("attachment")){
            holder.tv_homework_name.setText((String)homework_array.get(position).get("attachment_name"));
            holder.tv_homework_name.setTag((String)homework_array.get(position).get("attachment_url"));

            String created_at = (String) homework_array.get(position).get("created_at");
            long created_at_long = Long.parseLong(created_at);
            holder.tv_created_date.setText("Created: "+ Utility.getDateCurrentTimeZone(created_at_long));

            // In attachment mode the same tag holds the attachment type, which is sent as the
            // "type" extra.
            holder.tv_created_date.setTag((String)homework_array.get(position).get("type"));


            // Attachment rows read their due line from the "date" key instead of "due_date", and
            // set no position tag because their click path doesn't look up the array.
            String due_at = (String) homework_array.get(position).get("date");
            long due_at_long = Long.parseLong(due_at);
            holder.tv_due_date.setText("Due: "+Utility.getDateCurrentTimeZone(due_at_long));


        }


        
    }

    @Override
    public int getItemCount() {
        // The row count is the size of homework_array, and each row reads its own map at the same
        // index.
        return homework_array.size();
    }

}
