/*
 * Shows the students of one offline test with their marks, lets the teacher switch into an editing
 * view, sends edited marks to the server, and opens a notification screen for the test. The order
 * is fixed: onCreate calls init, which reads the test map from the intent extras, and then getAll,
 * which fetches the students and builds the first adapter. The menu handlers and onBackPressed
 * then swap between an adapter built with "0" while editing and one built with "1" otherwise. All
 * of them share mapArrayListStudents, the current adapter and the updateVisible flag.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.rankers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {
    String client_user_id,client_client_id,isAdmin;
    Map test_map;
    /**
     * Read by casting the test map's value to Double, so String.valueOf gives the decimal form
     * when the id is sent: an id of 12 is sent as "12.0".
     */
    Double offline_test_id;
    String test_name,total_marks,has_subject,fromWhere;
    ArrayList<Map> subject_array;
    LinearLayout ll_main;

    ProgressBar progress_bar_fields;
    RetroClient retroClient=new RetroClient();
    /**
     * The working student list. getAll replaces it with the server result, the edit and update
     * branches take it back from the adapter, and it is passed to the notification screen.
     */
    ArrayList<Map> mapArrayListStudents=new ArrayList<>();
    RecyclerView rv_student;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    /**
     * Static handle to the most recently constructed instance, set in the constructor so other
     * code can reach this activity.
     */
    public static Activity fa;
    MenuItem view_update;
    TextView tv_no_user;

    /**
     * True only between choosing edit and either sending the update or pressing back;
     * onBackPressed checks it to decide whether to leave the editing view or finish.
     */
    Boolean updateVisible=false;

    @Override
    public void onClick(View v) {

    }

    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    /**
     * Must run after setContentView, because it looks up views. The test map must hold
     * offline_test_id as a Double and the name, marks and subject flag as Strings, or the casts
     * throw ClassCastException. The preference defaults are just the key names.
     */
    public void init(){
        SharedPreferences sp=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sp.getString("client_user_id","client_user_id");
        client_client_id=sp.getString("client_client_id","client_client_id");
        isAdmin=sp.getString("isAdmin","isAdmin");
        test_map=(Map) getIntent().getSerializableExtra("test_map");
        fromWhere=getIntent().getStringExtra("fromWhere");
        offline_test_id=(Double) test_map.get("offline_test_id");
        test_name=(String) test_map.get("test_name");
        total_marks=(String) test_map.get("total_marks");
        has_subject=(String) test_map.get("has_subject");
        subject_array=(ArrayList) test_map.get("subject_array");


        rv_student= (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_fields=(ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main=(LinearLayout) findViewById(R.id.ll_main);
        tv_no_user=(TextView) findViewById(R.id.tv_no_user);
    }

    /**
     * mutate gives each icon its own drawable state, so the grey tint does not spread to other
     * users of the same drawable resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);


        Drawable notifyIcon=menu.findItem(R.id.action_notify).getIcon();
        if(notifyIcon!=null){
            notifyIcon.mutate();
            notifyIcon.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable editIcon=menu.findItem(R.id.action_edit).getIcon();
        if(editIcon!=null){
            editIcon.mutate();
            editIcon.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable updateIcon=menu.findItem(R.id.action_update).getIcon();
        if(updateIcon!=null){
            updateIcon.mutate();
            updateIcon.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // Kept in a field so the edit branch can show it later; it starts hidden.
        view_update=menu.findItem(R.id.action_update);
        view_update.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id==android.R.id.home){
            onBackPressed();
        }
        else if (id == R.id.action_notify) {
            // Looks up the toolbar view for the notify action so the popup is anchored to that
            // icon.
            View view=findViewById(R.id.action_notify);
            showPopup(view);
        }
        else if(id==R.id.action_edit && adapterOfflineTestsStudents!=null){
            updateVisible=true;
            view_update.setVisible(true);
            View view=findViewById(R.id.action_edit);
            view.setVisibility(View.GONE);
            View view2=findViewById(R.id.action_notify);
            view2.setVisibility(View.GONE);
            View view3=findViewById(R.id.action_update);
            view3.setVisibility(View.VISIBLE);


            // Needs the adapter that getAll creates, so edit only works once the first fetch has
            // returned.
            mapArrayListStudents=adapterOfflineTestsStudents.getArray();

            // The same list is rebuilt into an adapter with "0", the value used while editing, and
            // the layout animation is replayed.
            adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }
        else if(id==R.id.action_update){
            updateVisible=false;
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            View view=findViewById(R.id.action_update);
            view.setVisibility(View.GONE);
            JSONArray jsArray;
            // The subject flag is compared as text, ignoring case, against "true".
            if(has_subject.equalsIgnoreCase("true")){
                mapArrayListStudents=adapterOfflineTestsStudents.getStudentsWithSubjectArray();

                // Subject marks are sent as JSON strings; the lists are put back afterwards for local use
                ArrayList<ArrayList<Map>> array_list_subject_marks_array=new ArrayList<>();
                // For each student, the original subject list is saved at the same index and
                // replaced with its JSON text. A student with two subject entries then holds a
                // string like "[{...},{...}]" instead of a list.
                for(int i=0;i<mapArrayListStudents.size();i++){
                    ArrayList<Map> subject_marks_array= (ArrayList) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);
                    JSONArray jsSubjectArray =new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks",jsSubjectArray.toString());
                }
                 // Built while subject_marks are strings, so each student's subject marks go
                 // inside the payload as JSON text, not as nested arrays.
                 jsArray = new JSONArray(mapArrayListStudents);

                // Restores the lists by index, which works only because the list order has not
                // changed since the first loop.
                for(int i=0;i<mapArrayListStudents.size();i++){
                    mapArrayListStudents.get(i).put("subject_marks",array_list_subject_marks_array.get(i));
                }
            }

            else{
                mapArrayListStudents=adapterOfflineTestsStudents.getArray();
                 jsArray = new JSONArray(mapArrayListStudents);
            }




            ApiService api = retroClient.getApiService();
            // Both arguments are strings: the id in its Double text form and the whole student
            // array as JSON text.
            Call<ClassSubjectResponse> call = api.addOfflineTestMarks(String.valueOf(offline_test_id),jsArray.toString());
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(!response.isSuccessful()){
                        showEditAgain();
                        return;
                    }
                    // The response body is not read. The view is rebuilt from the local list,
                    // which by now holds the restored subject lists, using the "1" adapter.
                    adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);

                    // Shows the edit and notify actions again; the update action was hidden when
                    // the request was sent.
                    View view=findViewById(R.id.action_edit);
                    view.setVisibility(View.VISIBLE);
                    View view2=findViewById(R.id.action_notify);
                    view2.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showEditAgain();
                }
            });
        }


        return true;
    }

    /**
     * Every popup item leads to the same screen with the same extras, whatever item is tapped. It
     * receives the test map and the current student list, both sent as Serializable extras.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityNotifyOfflineAssignments.class);
                intent.putExtra("test_map", (Serializable) test_map);
                intent.putExtra("mapArrayListStudents", mapArrayListStudents);
                intent.putExtra("fromWhere", fromWhere);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Returning false reports that the click was not consumed, even though the new
                // screen is already started.
                return false;
            }
        });
    }

    /**
     * init has to follow setContentView and come before setTitle, because it fills test_name.
     * getAll comes last, because it needs the views and the test id that init sets.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment_students);

        Toolbar toolbar =  (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSupportActionBar().setTitle(test_name);

        getAll();







    }

    /**
     * In the editing view, back leaves editing without sending anything. It restores the normal
     * actions and rebuilds a "1" adapter from the list taken when editing began, so that view
     * shows whatever that list holds now.
     */
    @Override
    public void onBackPressed() {
        if(updateVisible){updateVisible=false;
            View view=findViewById(R.id.action_edit);
            view.setVisibility(View.VISIBLE);
            View view2=findViewById(R.id.action_notify);
            view2.setVisibility(View.VISIBLE);
            View view3=findViewById(R.id.action_update);
            view3.setVisibility(View.GONE);



            adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }
        else{
            // Outside editing, this expects the fromWhere extra to be set. When it is "Addition",
            // the assignment list screen is started as this one finishes.
            finish();
            if(fromWhere.equalsIgnoreCase("Addition")) {
                Intent intent = new Intent(this, ActivityOfflineAssignment.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();




    }



    /**
     * Hides the main layout behind the progress bar until the response arrives. Subject names go
     * to the server as Gson JSON text next to the test id.
     */
    public void getAll(){

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService api = retroClient.getApiService();
        Gson gson=new Gson();
        String subject_str=gson.toJson(subject_array);
        Call<ClassSubjectResponse> call = api.getStudentsOfOfflineTest(String.valueOf(offline_test_id),subject_str);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(!response.isSuccessful()||response.body()==null){
                    showLoadFailed();
                    return;
                }
                // An empty result still gets an adapter, along with the "No students" message.
                mapArrayListStudents=response.body().getResult();
                if(mapArrayListStudents.size()==0){
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);




            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadFailed();
            }
        });

    }

    private void showEditAgain(){
        updateVisible=true;
        progress_bar_fields.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
        View view=findViewById(R.id.action_update);
        view.setVisibility(View.VISIBLE);
        view_update.setVisible(true);
        Toast.makeText(getApplicationContext(),"Could not save marks",Toast.LENGTH_SHORT).show();
    }

    private void showLoadFailed(){
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(),"Could not load students",Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs an adapter already set. notifyDataSetChanged forces a new layout pass, and
     * scheduleLayoutAnimation makes the slide-from-bottom animation play on that pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
