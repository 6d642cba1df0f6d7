/*
 * Lets a teacher choose students who sat one offline test and send their marks to the server as a
 * report for parents. init reads the logged-in ids from the "Mydata" preferences and the test map
 * and student rows from the launching intent, then wires up the views. getAll hands the rows to
 * AdapterNotifyOfflineAssignments, which receives this activity as a reference. The select-all box
 * rebuilds that adapter, and removeSelectAll clears the box without a rebuild by setting a
 * one-shot flag. The notify button collects the checked rows, posts them as one JSON string, and
 * on success restarts the student list screen.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.gurukul.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener{

    String client_user_id;
    String client_client_id,isAdmin,fromWhere,has_subject;
    RetroClient retroClient=new RetroClient();
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    CheckBox cb_select_all;
    Button button_notify_parents;
    /**
     * Each row is a raw Map from the intent; keys read here are status, checked, marks,
     * first_name, last_name, subject_marks and the Double id fields.
     */
    ArrayList<Map> mapArrayListStudents=new ArrayList<>();
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    /**
     * Kept as the string "true" or "false" and passed to every new adapter, so a rebuild always
     * reflects the current select-all state.
     */
    String allSelected="false";
    // When "true", the next uncheck of select-all only clears the box and keeps the adapter as it is
    String removeOnlySelectAll="false";
    Map test_map;
    /**
     * Numbers in test_map are held as Double, so the cast in init fails if the map carries another
     * numeric type.
     */
    Double offline_test_id;
    String test_name,test_date,total_marks;

    public void init()
    {
        // A missing key falls back to the key's own name, so client_user_id becomes
        // "client_user_id" rather than null when nothing was saved.
        SharedPreferences sharedPref = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPref.getString("client_user_id","client_user_id");
        client_client_id=sharedPref.getString("client_client_id","client_client_id");
        isAdmin=sharedPref.getString("isAdmin","isAdmin");
        fromWhere=getIntent().getStringExtra("fromWhere");
        test_map=(Map)getIntent().getSerializableExtra("test_map");
        mapArrayListStudents=(ArrayList<Map>)getIntent().getSerializableExtra("mapArrayListStudents");
        // Copies each row's status into report_status before any adapter exists; the adapter works
        // on these same Map objects.
        for(int i=0;i<mapArrayListStudents.size();i++)
        {
            String status=(String)mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status",status);
        }

        offline_test_id=(Double)test_map.get("offline_test_id");
        test_name=(String)test_map.get("test_name");
        total_marks=(String)test_map.get("total_marks");
        test_date=(String)test_map.get("test_date");
        has_subject=(String)test_map.get("has_subject");

        rv_student=(RecyclerView)findViewById(R.id.rv_student);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        tv_no_user=(TextView)findViewById(R.id.tv_no_user);
        cb_select_all=(CheckBox)findViewById(R.id.cb_select_all);

        // Both branches build a fresh adapter over the same row list and reset the layout manager
        // instead of updating the existing adapter.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(removeOnlySelectAll.equalsIgnoreCase("false"))
                {
                    if(isChecked == true) {
                        allSelected = "true";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    }
                    else
                    {
                        allSelected = "false";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    }
                }
                // Reset after every change, so only the single uncheck triggered by
                // removeSelectAll is skipped and later user taps rebuild as normal.
                removeOnlySelectAll="false";
            }
        });


        button_notify_parents=(Button)findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);
    }

    /**
     * setChecked fires the listener synchronously, so the flag must be set first; otherwise the
     * uncheck would rebuild the adapter with allSelected "false". The isChecked guard matters
     * because unchecking an already unchecked box fires no callback, which would leave the flag
     * stuck at "true" and swallow the next real uncheck.
     */
    public void removeSelectAll()
    {
        if(cb_select_all.isChecked())
        {
            removeOnlySelectAll="true";
            cb_select_all.setChecked(false);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home){
            finish();
            onBackPressed();
        }

        // Returns true for every item, so no menu selection falls through to the superclass.
        return true;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_offline_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must follow setContentView because it looks up views, and must precede setTitle and
        // getAll because they use test_name and the adapter inputs it sets.
        init();
        getSupportActionBar().setTitle(test_name);

        getAll();
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No request is made here; the rows are already in memory, so the spinner is shown and hidden
     * within the same call.
     */
    public void getAll()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        // An empty list still gets an adapter; only the "No students" text is added.
        if(mapArrayListStudents.size()==0)
        {
            tv_no_user.setText("No students");
            tv_no_user.setVisibility(View.VISIBLE);
        }

        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);
        adapterNotifyOfflineAssignments=new AdapterNotifyOfflineAssignments(getApplicationContext(),mapArrayListStudents,allSelected,ActivityNotifyOfflineAssignments.this,has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);
    }
    /**
     * Requires an adapter already set on the view. notifyDataSetChanged forces a fresh layout so
     * the scheduled slide-from-bottom animation plays on the next pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_notify_parents:

                // Reads selections from the adapter's array, not from mapArrayListStudents. A row
                // counts as chosen when its checked string equals "true" in any letter case.
                ArrayList<Map> m=adapterNotifyOfflineAssignments.getArray();
                ArrayList<Map> toReport=new ArrayList<>();

                for(int i=0;i<m.size();i++)
                {
                    String s=(String)m.get(i).get("checked");
                    if(s.equalsIgnoreCase("true"))
                    {
                        Map getOriginalMap=m.get(i);
                        Double client_user_id=(Double)getOriginalMap.get("client_user_id");
                        Double user_user_id=(Double)getOriginalMap.get("user_user_id");
                        String first_name=(String)getOriginalMap.get("first_name");
                        String last_name=(String)getOriginalMap.get("last_name");
                        String status=(String)getOriginalMap.get("status");
                        String marks=(String)getOriginalMap.get("marks");
                        Double offline_test_status_id=(Double)getOriginalMap.get("offline_test_status_id");
                        String checked=(String)getOriginalMap.get("checked");
                        ArrayList<Map> subject_marks_array=(ArrayList<Map>)getOriginalMap.get("subject_marks");

                        // Ids are turned into text with String.valueOf on a Double, so 42 is sent
                        // as "42.0". The client_client_id entry is filled from the row's
                        // client_user_id.
                        Map report=new HashMap();
                        report.put("client_client_id",String.valueOf(client_user_id));
                        report.put("user_id",String.valueOf(user_user_id));
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        report.put("score",marks);
                        report.put("offline_test_status_id",String.valueOf(offline_test_status_id));
                        report.put("checked",checked);
                        report.put("status",status);
                        report.put("subject_marks",subject_marks_array);
                        toReport.add(report);
                    }
                }


                // With nothing selected, only a toast is shown and no request is sent.
                if(toReport.size()==0)
                {
                    Toast.makeText(this,"Please select at least one student",Toast.LENGTH_SHORT).show();
                    break;
                }
                else
                {
                    // The list and button stay hidden until a callback restores them, which blocks
                    // a second tap while the request is pending.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);
                    // The selected rows, including the nested subject_marks lists, become one JSON
                    // array sent as a single string together with the app name, test name, total
                    // marks and date.
                    final JSONArray jsArray = new JSONArray(toReport);

                    ApiService apiService=retroClient.getApiService();
                    String app_name=getResources().getString(R.string.app_name);
                    Call<ClassSubjectResponse> call=apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_marks,test_date);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if(response.body()==null)
                            {
                                onFailure(call,null);
                                return;
                            }
                            Double success=response.body().getSuccess();
                            // Only a success value of exactly 1.0 leads to the redirect; any other
                            // value brings the views back and shows an error.
                            if(success==1.0)
                            {
                                // Closes this screen, calls finish on
                                // ActivityOfflineAssignmentStudents.fa, then starts a new
                                // ActivityOfflineAssignmentStudents with the same test_map and
                                // fromWhere.
                                finish();
                                ActivityOfflineAssignmentStudents.fa.finish();
                                Intent intentA=new Intent(ActivityNotifyOfflineAssignments.this,ActivityOfflineAssignmentStudents.class);
                                intentA.putExtra("test_map",(Serializable)test_map);
                                intentA.putExtra("fromWhere",fromWhere);
                                 startActivity(intentA);
                                 ll_main.setVisibility(View.VISIBLE);
                                 button_notify_parents.setVisibility(View.VISIBLE);
                                 progress_bar_fields.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(),"Report sent successfully.",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                onFailure(call,null);
                            }



                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            // On a network failure the views come back and the adapter keeps its
                            // selections, so the teacher can press notify again.
                            ll_main.setVisibility(View.VISIBLE);
                            button_notify_parents.setVisibility(View.VISIBLE);
                            progress_bar_fields.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(),"There was some error in sending report.",Toast.LENGTH_SHORT).show();
                        }
                    });
                }




                break;
        }
    }
}
