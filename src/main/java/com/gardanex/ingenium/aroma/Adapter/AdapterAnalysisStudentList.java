/*
 * Renders analysis summary rows in one of three layouts, chosen by the fromWhere string given at
 * construction: "Students", "Creations" or "Teachers". Binding relabels the four caption views and
 * fills the four value views from each map. For students and creations it also stores the row's
 * list position in the tag of tv_lectures_count. The click handler reads that tag back to fetch
 * the same map and starts either the per-student or the per-test analysis screen, sending a
 * role-specific analytics event first. Teacher rows show data, but tapping them starts nothing,
 * and any other fromWhere value leaves rows without bound text and without an action.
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
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityIndividualStudentAnalysis;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityIndividualTestAnalysis;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AdapterAnalysisStudentList extends RecyclerView.Adapter<AdapterAnalysisStudentList.IndexViewHolder>{
    private LayoutInflater inflater;
    Context context;
    ArrayList<Map> batch_array;
    /**
     * fromWhere drives both binding and clicking, so the two must stay in step; role_role_id is
     * read once from preferences to choose teacher ("3.0") or admin ("4.0") analytics wording.
     */
    String fromWhere,role_role_id;
    Tracker mTracker;

    public AdapterAnalysisStudentList(Context context, ArrayList<Map> batch_array,String fromWhere){
        this.context=context;
        this.batch_array=batch_array;
        this.fromWhere=fromWhere;
        inflater = LayoutInflater.from(context);
        SharedPreferences shared=context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key yields the literal default "role_role_id", which matches neither role, so
        // the screen name stays unset while the screen view below still goes out.
        role_role_id =shared.getString("role_role_id", "role_role_id");
        AnalyticsApplication application=(AnalyticsApplication)context.getApplicationContext();
        mTracker=application.getDefaultTracker();
        if(role_role_id.equals("3.0"))
        {
            mTracker.setScreenName("Analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0"))
        {
            mTracker.setScreenName("Analysis screen in admin");
        }
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The value views keep their layout ids whatever they show: in Students mode
        // tv_students_count holds performance, tv_lectures_count tests, tv_tests_count homeworks
        // and tv_homeworks_count attendance, and the other modes remap them through the captions.
        View view= inflater.inflate(R.layout.adapter_profile_batch_list,parent,false);
        IndexViewHolder indexViewHolder=new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return  position;
    }

    @Override
    public void onBindViewHolder(AdapterAnalysisStudentList.IndexViewHolder holder, int position) {
        if(fromWhere.equals("Students"))
        {
            holder.tv_one.setText("Performance");
            holder.tv_two.setText("Tests");
            holder.tv_three.setText("Homeworks");
            holder.tv_four.setText("Attendance");
            // Every key read below must be present with the cast type; a missing count gives null
            // and intValue then throws.
            Map batch= batch_array.get(position);
            Double homework_count=(Double)batch.get("homework_count");
            Double completed_homework=(Double)batch.get("completed_homework");
            Double test_count=(Double)batch.get("test_count");
            Double completed_test=(Double)batch.get("completed_test");
            String attendance_percentage=(String) batch.get("attendance_percentage");
            String performance=(String) batch.get("performance");
            // The sentence is matched exactly; any other string gets "%" appended, so "82.5" shows
            // as "82.5%".
            if(performance.equals("Student has not attempted any questions yet"))
            {
                holder.tv_students_count.setText("NA");
            }
            else {
                holder.tv_students_count.setText(performance + "%");
            }
            if(attendance_percentage.equals("There are no attendance records yet"))
            {
                holder.tv_homeworks_count.setText("NA");
            }
            else {
                holder.tv_homeworks_count.setText(attendance_percentage + "%");
            }
            holder.tv_batch_name.setText((String) batch.get("first_name")+" "+(String) batch.get("last_name"));
            // client_user_id is a Double, so the tag holds text such as "15.0"; nothing in this
            // class reads it back.
            holder.tv_batch_name.setTag(String.valueOf((Double)batch.get("client_user_id")));
            // Completed over total, each truncated by intValue: completed_test 3.0 and test_count
            // 5.0 show "3/5".
            holder.tv_lectures_count.setText(String.valueOf(completed_test.intValue())+"/"+String.valueOf(test_count.intValue()));
            // This tag is an Integer here but a String in the Creations branch; the click handler
            // calls toString before parsing, so both forms work.
            holder.tv_lectures_count.setTag(position);
            holder.tv_tests_count.setText(String.valueOf(completed_homework.intValue())+"/"+String.valueOf(homework_count.intValue()));
        }
        else if(fromWhere.equals("Creations"))
        {
            holder.tv_one.setText("Average");
            holder.tv_two.setText("Highest");
            holder.tv_three.setText("Lowest");
            holder.tv_four.setText("Completed");
            Map batch= batch_array.get(position);
            Double Average=(Double)batch.get("average");
            Double Highest=(Double)batch.get("maximum_marks");
            Double Lowest=(Double)batch.get("minimum_marks");
            Double students_completed=(Double)batch.get("total_submission");
            Double total_student=(Double)batch.get("total_student");
            Double total_questions=(Double)batch.get("total_questions");
            // Average, highest and lowest marks are all shown against total_questions; an average
            // of 6.8 with 10.0 questions reads "6/10" because intValue drops the fraction.
            holder.tv_students_count.setText(String.valueOf(Average.intValue())+"/"+String.valueOf(total_questions.intValue()));
            holder.tv_lectures_count.setText(String.valueOf(Highest.intValue())+"/"+String.valueOf(total_questions.intValue()));
            holder.tv_tests_count.setText(String.valueOf(Lowest.intValue())+"/"+String.valueOf(total_questions.intValue()));
            // Shows total_submission over total_student, so 18.0 of 25.0 reads "18/25".
            holder.tv_homeworks_count.setText(String.valueOf(students_completed.intValue())+"/"+String.valueOf(total_student.intValue()));
            holder.tv_batch_name.setText((String) batch.get("test_name"));
            holder.tv_lectures_count.setTag(String.valueOf(position));
        }
        else if(fromWhere.equals("Teachers"))
        {
            holder.tv_one.setText("Class Avg.");
            holder.tv_two.setText("Total tests");
            holder.tv_three.setText("Total Homeworks");
            holder.tv_four.setText("No. of batches");
            Map batch= batch_array.get(position);
            Double homework_count=(Double)batch.get("homework_count");
            Double test_count=(Double)batch.get("test_count");
            Double no_of_batches=(Double)batch.get("number_of_batches");
            // Class average is always shown as "NA" for teacher rows; no average is read from the
            // map.
            holder.tv_students_count.setText("NA");
            holder.tv_lectures_count.setText(String.valueOf(test_count.intValue()));
            holder.tv_tests_count.setText(String.valueOf(homework_count.intValue()));
            holder.tv_homeworks_count.setText(String.valueOf(no_of_batches.intValue()));
            holder.tv_batch_name.setText((String) batch.get("first_name")+" "+(String) batch.get("last_name"));
            // Teacher rows set no position tag on tv_lectures_count; the Teachers branch of the
            // click handler is empty, so nothing reads it.
            holder.tv_batch_name.setTag(String.valueOf((Double)batch.get("client_user_id")));
        }
    }

    @Override
    public int getItemCount() {
        return batch_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_batch_name,tv_students_count,tv_lectures_count,tv_tests_count,tv_homeworks_count,tv_one,tv_two,tv_three,tv_four;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_batch_name=(TextView)itemView.findViewById(R.id.tv_batch_name);
            tv_students_count=(TextView)itemView.findViewById(R.id.tv_students_count);
            tv_lectures_count=(TextView)itemView.findViewById(R.id.tv_lectures_count);
            tv_tests_count=(TextView)itemView.findViewById(R.id.tv_tests_count);
            tv_homeworks_count=(TextView)itemView.findViewById(R.id.tv_homeworks_count);
            tv_one=(TextView)itemView.findViewById(R.id.tv_one);
            tv_two=(TextView)itemView.findViewById(R.id.tv_two);
            tv_three=(TextView)itemView.findViewById(R.id.tv_three);
            tv_four=(TextView)itemView.findViewById(R.id.tv_four);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            object_layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Only the row container is registered with this listener, so this case is the only
            // one reached.
            switch(v.getId()){
                case R.id.object_layout:
                    if(fromWhere.equals("Students"))
                    {
                        if(role_role_id.equals("3.0"))
                        {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Teacher clicked for particular student's analysis")
                                    .build());
                        }
                        else if(role_role_id.equals("4.0"))
                        {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for particular student's analysis")
                                    .build());
                        }

                        Intent intent=new Intent(context, ActivityIndividualStudentAnalysis.class);
                        // The whole row map is passed as a Serializable extra, so the cast throws
                        // unless the concrete map class is serializable, and the student screen
                        // receives every field of the row.
                        intent.putExtra("student_map", (Serializable) batch_array.get(Integer.parseInt(tv_lectures_count.getTag().toString())));
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else if(fromWhere.equals("Creations"))
                    {
                        if(role_role_id.equals("3.0"))
                        {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Teacher clicked for particular creation's analysis")
                                    .build());
                        }
                        else if(role_role_id.equals("4.0"))
                        {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Analysis")
                                    .setAction("Admin clicked for particular creation's analysis")
                                    .build());
                        }
                        // Comes from the tag written during binding, so it indexes the map this
                        // holder last displayed.
                        int position_of_element=Integer.parseInt(tv_lectures_count.getTag().toString());
                        Intent intent=new Intent(context, ActivityIndividualTestAnalysis.class);
                        intent.putExtra("test_name",tv_batch_name.getText().toString());
                        // total_questions and test_id go through String.valueOf on a Double,
                        // giving text such as "10.0".
                        intent.putExtra("total_questions",String.valueOf((Double)batch_array.get(position_of_element).get("total_questions")));
                        intent.putExtra("test_id",String.valueOf((Double)batch_array.get(position_of_element).get("test_id")));
                        intent.putExtra("language_type",(String) batch_array.get(position_of_element).get("language_type"));
                        // The four summary values are copied from the displayed text, already in
                        // "x/y" form and truncated, not recomputed from the map.
                        intent.putExtra("Average",tv_students_count.getText().toString());
                        intent.putExtra("Highest",tv_lectures_count.getText().toString());
                        intent.putExtra("Lowest",tv_tests_count.getText().toString());
                        intent.putExtra("Completed",tv_homeworks_count.getText().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else if(fromWhere.equals("Teachers"))
                    {

                    }
                    break;
            }
        }
    }
}
