/*
 * Lists one student's tests or homeworks as rows showing name, date and correct-out-of-total
 * counts, and opens the tapped item's detail screen. The constructor reads the stored role from
 * the "Mydata" preferences and sends one analytics screen view. Binding writes each row's list
 * position into the name view's tag. The holder's click handler reads that tag back to fetch the
 * same map for test_id and language_type. The list, student id and student name given at
 * construction are shared by every row and forwarded with each launch.
 */
package com.gardanex.ingenium.aroma.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.aroma.Activity.Student.ActivityShowHomework;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentHomeworkTestList extends RecyclerView.Adapter<AdapterAnalysisStudentHomeworkTestList.IndexViewHolder>{
    private LayoutInflater inflater;
    Context context;
    /**
     * Each map must hold total_questions, correct_questions and test_id as Double, and test_name,
     * date and language_type as String; the casts in binding and clicking throw if a type differs.
     */
    ArrayList<Map> batch_array;
    String student_id,student_name;
    /**
     * Read once in the constructor: "3.0" selects teacher wording and "4.0" admin wording for
     * analytics, and any other value gets neither label.
     */
    String role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentHomeworkTestList(Context context, ArrayList<Map> batch_array,String student_id,String student_name){
        this.context=context;
        this.batch_array=batch_array;
        this.student_id=student_id;
        this.student_name=student_name;
        inflater = LayoutInflater.from(context);
        SharedPreferences shared=context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id =shared.getString("role_role_id", "role_role_id");
        AnalyticsApplication application=(AnalyticsApplication)context.getApplicationContext();
        mTracker=application.getDefaultTracker();
        // When the key is missing, the default "role_role_id" matches neither branch, so no screen
        // name is set, yet the screen view below is still sent.
        if(role_role_id.equals("3.0"))
        {
            mTracker.setScreenName("Individual student analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0"))
        {
            mTracker.setScreenName("Individual student analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.adapter_analysis_student_test_list,parent,false);
        IndexViewHolder indexViewHolder=new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return  position;
    }

    @Override
    public void onBindViewHolder(AdapterAnalysisStudentHomeworkTestList.IndexViewHolder holder, int position) {
        Map batch= batch_array.get(position);
        // Both counts are cast from Double and truncated by intValue, so 7.9 correct of 10.0 shows
        // as "7" and "10".
        Double total_questions=(Double)batch.get("total_questions");
        Double correct_questions=(Double)batch.get("correct_questions");
        holder.tv_name.setText((String) batch.get("test_name"));
        // The position is kept as text in the tag because the click handler has no other way back
        // to this row's map; it is parsed with Integer.parseInt there.
        holder.tv_name.setTag(String.valueOf(position));
        holder.tv_date.setText((String) batch.get("date"));
        holder.tv_marks_scored.setText(String.valueOf(correct_questions.intValue()));
        holder.tv_maximum_marks.setText(String.valueOf(total_questions.intValue()));
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_name,tv_date,tv_marks_scored,tv_maximum_marks;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            tv_marks_scored=(TextView)itemView.findViewById(R.id.tv_marks_scored);
            tv_maximum_marks=(TextView)itemView.findViewById(R.id.tv_maximum_marks);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Only the row container is registered with this listener, so this case is the only
            // one reached.
            switch(v.getId()){
                case R.id.object_layout:
                    if(role_role_id.equals("3.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Teacher clicked for individual test/homework of individual student")
                                .build());
                    }
                    else if(role_role_id.equals("4.0"))
                    {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Analysis")
                                .setAction("Admin clicked for individual test/homework of individual student")
                                .build());
                    }
                    Intent intent=new Intent(context, ActivityShowHomework.class);
                    intent.putExtra("student_name",student_name);
                    intent.putExtra("student_id",student_id);
                    intent.putExtra("fromWhere","student");
                    // test_id is a Double, so String.valueOf turns 42.0 into "42.0", not "42"; the
                    // detail screen receives that form.
                    intent.putExtra("test_id",String.valueOf((Double)batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("test_id")));
                    intent.putExtra("test_name",tv_name.getText().toString());
                    intent.putExtra("language_type",(String) batch_array.get(Integer.parseInt(tv_name.getTag().toString())).get("language_type"));
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
