/*
 * Lets a teacher pick students from a list handed over by the launching screen and send their
 * offline test results to parents in one request. init reads the stored login values, the test map
 * and the student list from the intent, and wires up the select-all box and the notify button.
 * getAll then shows the list through AdapterNotifyOfflineAssignments, which holds the per-row
 * "checked" flags. onClick reads those flags back, builds one report map per checked student and
 * posts them as a JSON array through Retrofit. On success it closes this screen and the student
 * list screen, then starts the student list screen again with the same test map.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterNotifyOfflineAssignments;
import com.gardanex.ingenium.shed.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNotifyOfflineAssignments extends AppCompatActivity implements View.OnClickListener{

    /**
     * fromWhere is never read here except to pass it on unchanged when the student list screen is
     * started again after a successful send.
     */
    String client_user_id,client_client_id,isAdmin,fromWhere;
    RetroClient retroClient=new RetroClient();
    Map test_map;
    Double offline_test_id;
    String test_name,total_marks,test_date;
    RecyclerView rv_student;
    ArrayList<Map> mapArrayListStudents=new ArrayList<>();
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    CheckBox cb_select_all;
    /**
     * Passed to every new adapter as the string "true" or "false", so the adapter's constructor
     * sets the starting selection for all rows.
     */
    String allSelected="false";
    AdapterNotifyOfflineAssignments adapterNotifyOfflineAssignments;
    /**
     * Set to "true" by removeSelectAll so that the next checked-change event leaves the adapter
     * alone; the listener resets it after every event.
     */
    String removeOnlySelectAll="false";
    Button button_notify_parents;
    String has_subject;

    public void init()
    {
        // A missing key returns a default equal to the key's own name, not null.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id=prefs.getString("client_user_id", "client_user_id");
        client_client_id=prefs.getString("client_client_id", "client_client_id");
        isAdmin=prefs.getString("isAdmin", "isAdmin");

        fromWhere=getIntent().getStringExtra("fromWhere");
        test_map=(Map)getIntent().getSerializableExtra("test_map");
        // Both test_map and mapArrayListStudents are required extras; if either is absent, the
        // loop or the casts below throw a NullPointerException.
        mapArrayListStudents=(ArrayList<Map>)getIntent().getSerializableExtra("mapArrayListStudents");

        // Each student map gets report_status set to its status at launch. The list object is
        // changed in place, and a student with no status gets a null report_status.
        for(int i=0;i<mapArrayListStudents.size();i++)
        {
            String status=(String)mapArrayListStudents.get(i).get("status");
            mapArrayListStudents.get(i).put("report_status",status);
        }

        // Numeric values in test_map must be Double, and the others String, or these casts throw
        // ClassCastException.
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

        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A user tap rebuilds the list; an uncheck caused by removeSelectAll skips the
                // rebuild, so rows the user already ticked keep their state.
                if(removeOnlySelectAll.equalsIgnoreCase("false")) {
                    if (isChecked) {

                        allSelected = "true";


                        // A new adapter over the same list, together with a new layout manager,
                        // resets every row to the all-selected or none-selected state.
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    } else {

                        allSelected = "false";
                        adapterNotifyOfflineAssignments = new AdapterNotifyOfflineAssignments(getApplicationContext(), mapArrayListStudents, allSelected, ActivityNotifyOfflineAssignments.this, has_subject);
                        rv_student.setAdapter(adapterNotifyOfflineAssignments);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    }
                }
                // Reset on every event so that exactly one event is skipped after removeSelectAll.
                removeOnlySelectAll="false";
            }
        });
        button_notify_parents=(Button)findViewById(R.id.button_notify_parents);
        button_notify_parents.setOnClickListener(this);


    }

    // Unchecks "select all" without rebuilding the list's selection state
    public void removeSelectAll()
    {

        // setChecked(false) on a box that is already unchecked fires no event. Without this guard
        // the flag would stay "true" and swallow the user's next real tap on select-all.
        if(cb_select_all.isChecked())
        {
            removeOnlySelectAll="true";
        cb_select_all.setChecked(false);
        }


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // Ends this screen; onBackPressed runs afterwards on an activity that is already
            // finishing.
            finish();
            onBackPressed();

        }

        return true;
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_offline_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSupportActionBar().setTitle(test_name);

        // Must run after init, because it needs the views and the student list that init sets up.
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
     * No background work happens here, so the progress bar is hidden again within the same call.
     * An empty list shows "No students" but still gets an empty adapter, and tv_no_user is never
     * hidden again afterwards.
     */
    public void getAll()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        if(mapArrayListStudents.size()==0)
        {
            tv_no_user.setText("No students");
            tv_no_user.setVisibility(View.VISIBLE);
        }

        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);

        adapterNotifyOfflineAssignments=new AdapterNotifyOfflineAssignments(getApplicationContext(),mapArrayListStudents,allSelected,this, has_subject);
        rv_student.setAdapter(adapterNotifyOfflineAssignments);
        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        runLayoutAnimation(rv_student);
        rv_student.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the slide-from-bottom layout animation, then calls notifyDataSetChanged so the rows
     * are laid out again and the scheduled animation plays over them.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_notify_parents:

                // Reads the current rows back from the adapter; each row's "checked" value is the
                // string "true" or "false". A row with no "checked" key makes equalsIgnoreCase
                // throw.
                ArrayList<Map> m1 = adapterNotifyOfflineAssignments.getArray();

                ArrayList<Map> toReport = new ArrayList<>();

                for (int i = 0; i < m1.size(); i++) {
                    String s = (String) m1.get(i).get("checked");
                    if (s.equalsIgnoreCase("true")) {
                        Map getOriginalMap = m1.get(i);

                        Double client_user_id = (Double) getOriginalMap.get("client_user_id");
                        Double user_user_id = (Double) getOriginalMap.get("user_user_id");
                        String first_name = (String) getOriginalMap.get("first_name");
                        String last_name = (String) getOriginalMap.get("last_name");
                        String status = (String) getOriginalMap.get("status");
                        String marks = (String) getOriginalMap.get("marks");
                        Double offline_test_status_id= (Double) getOriginalMap.get("offline_test_status_id");
                        String checked= (String) getOriginalMap.get("checked");
                        ArrayList<Map> subject_marks_array= (ArrayList<Map>) getOriginalMap.get("subject_marks");



                        Map  report=new HashMap();
                        // The row's client_user_id Double is sent under the key client_client_id.
                        // String.valueOf on a Double keeps the decimal point, so 42.0 becomes
                        // "42.0", and a missing value becomes "null".
                        report.put("client_client_id",String.valueOf(client_user_id));
                        report.put("user_id",String.valueOf(user_user_id));
                        report.put("first_name",first_name);
                        report.put("last_name",last_name);
                        report.put("score",marks);
                        report.put("offline_test_status_id",String.valueOf(offline_test_status_id));
                        report.put("checked",checked);
                        report.put("status",status);
                        // subject_marks stays a list, so JSONArray nests it as an inner array
                        // inside this student's object.
                        report.put("subject_marks",subject_marks_array);

                        toReport.add(report);
                    }
                }



                // If nothing is ticked, only a toast is shown and no request is sent.
                if(toReport.size()==0)
                {
                    Toast.makeText(this,"Please select at least one student",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The list and the button are hidden while the request is in flight, so the
                    // button cannot be pressed a second time.
                    ll_main.setVisibility(View.INVISIBLE);
                    button_notify_parents.setVisibility(View.INVISIBLE);
                    progress_bar_fields.setVisibility(View.VISIBLE);

                    // Each report map becomes one JSONObject in the array, and its string form is
                    // sent as a single request parameter.
                    JSONArray jsArray = new JSONArray(toReport);

                    ApiService apiService=retroClient.getApiService();
                    String app_name=getResources().getString(R.string.app_name);

                    Call<ClassSubjectResponse> call=apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_marks,test_date);

                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            // The Double is unboxed and compared with 1, so only a success value
                            // of 1.0 takes the branch. Any other value, or a missing body, shows
                            // the list and the button again with an error message.
                            Double success=response.body()!=null?response.body().getSuccess():null;

                            if(success!=null && success==1)
                            {
                                finish();

                                ActivityOfflineAssignmentStudents.fa.finish();


                                // Started with the same test_map and fromWhere, so the student
                                // list screen opens again on the same test with its data loaded
                                // fresh.
                                Intent i=new Intent(ActivityNotifyOfflineAssignments.this,ActivityOfflineAssignmentStudents.class);
                                i.putExtra("test_map", (Serializable)test_map);
                                i.putExtra("fromWhere",fromWhere);
                                startActivity(i);

                                // These views are restored even though finish has already been
                                // called on this screen.
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);

                                Toast.makeText(getApplicationContext(),"Report sent successfully.",Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                ll_main.setVisibility(View.VISIBLE);
                                button_notify_parents.setVisibility(View.VISIBLE);
                                progress_bar_fields.setVisibility(View.INVISIBLE);

                                Toast.makeText(getApplicationContext(),"There was some error in sending report.",Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            // Shows the list and the button again so the teacher can retry,
                            // keeping the same ticked rows.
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
