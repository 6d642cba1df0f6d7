/*
 * Lists the students of one offline test with their marks, lets the teacher switch the list into
 * an edit mode, sends the edited marks to the server and opens a notification screen. onCreate
 * calls init, which reads the test from the "test_map" extra, and then getAll fetches the students
 * and shows them through an adapter built with the flag "1". The edit menu action rebuilds the
 * adapter over its current rows with the flag "0" and sets updateVisible. The update action turns
 * the rows into JSON, posts them, and on response returns to the flag "1". The
 * mapArrayListStudents field is shared by all of these steps and by the popup, which forwards it,
 * and a back press leaves edit mode before it leaves the screen.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.tangent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {
    TextView tv_no_user;
    LinearLayout ll_main;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    /**
     * Read from the map as a Double, so String.valueOf gives a decimal form, for example "12.0"
     * for 12.
     */
    Double offline_test_id;
    String total_marks;
    String test_name;
    Map test_map;
    String has_subject;
    /**
     * Compared with "Addition" in onBackPressed, so it must be non-null by the time back leaves
     * the screen.
     */
    String fromWhere;
    RetroClient retroClient = new RetroClient();
    /**
     * Student rows. They are replaced by the server result in getAll and by the adapter's arrays
     * on edit and update, and the popup passes them to the next screen.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    /**
     * True only between the edit action and either the update action or a back press.
     */
    Boolean updateVisible = false;
    /**
     * Set in the constructor, so it always points at the most recently created instance.
     */
    public static Activity fa;
    ArrayList<Map> subject_array;
    /**
     * Kept from onCreateOptionsMenu so the edit action can show it, which relies on the menu being
     * created before any item is selected.
     */
    MenuItem view_update;

    public ActivityOfflineAssignmentStudents() {
        fa=this;
    }

    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    String client_client_id, client_user_id, isAdmin;
/**
 * Must run after setContentView because it looks up views. Each preference defaults to its own key
 * name when it is missing, and the "test_map" extra must be present with these keys and types or
 * the casts fail.
 */
public void init(){
    SharedPreferences SP = getSharedPreferences("Mydata", 0);
    client_user_id = SP.getString("client_user_id", "client_user_id");
    client_client_id = SP.getString("client_client_id", "client_client_id");
    isAdmin = SP.getString("isAdmin", "isAdmin");
    test_map = (Map) getIntent().getSerializableExtra("test_map");
    fromWhere = getIntent().getStringExtra("fromWhere");
    offline_test_id = (Double) test_map.get("offline_test_id");
    test_name = (String) test_map.get("test_name");
    total_marks = (String) test_map.get("total_marks");
    has_subject = (String) test_map.get("has_subject");
    // Passed to every adapter and serialized with Gson in getAll.
    subject_array = (ArrayList<Map>) test_map.get("subject_array");
    rv_student = (RecyclerView) findViewById(R.id.rv_student);
    progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    ll_main = (LinearLayout) findViewById(R.id.ll_main);
    tv_no_user = (TextView) findViewById(R.id.tv_no_user);

}


    @Override
    public void onClick(View v) {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        Drawable notification_notify = menu.findItem(R.id.action_notify).getIcon();
        if (notification_notify != null) {
            // mutate() gives this icon its own drawable state, so the grey filter does not spread
            // to other users of the same resource.
            notification_notify.mutate();
            notification_notify.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        }

        Drawable notification_edit = menu.findItem(R.id.action_edit).getIcon();
        if (notification_edit != null) {
            notification_edit.mutate();
            notification_edit.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        }

        Drawable notification_update = menu.findItem(R.id.action_update).getIcon();
        if (notification_update != null) {
            notification_update.mutate();
            notification_update.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        }
        // The update item stays hidden until the edit action shows it.
        view_update = menu.findItem(R.id.action_update);
        view_update.setVisible(false);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_notify) {
            // The toolbar view for the notify item serves as the popup's anchor.
            View menuItemView = findViewById(R.id.action_notify);
            showPopup(menuItemView);
        } else if (id == R.id.action_edit) {
            updateVisible = true;
            view_update.setVisible(true);
            View v_updateEdit=findViewById(R.id.action_edit);
            v_updateEdit.setVisibility(View.GONE);
            View v_updateNotify=findViewById(R.id.action_notify);
            v_updateNotify.setVisibility(View.GONE);
            View v_update=findViewById(R.id.action_update);
            v_update.setVisibility(View.VISIBLE);
            // Takes the rows from the current adapter before replacing it, so values already held
            // there carry over into the new one.
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            // The flag "0" is the only difference from the adapters built elsewhere in this file.
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);

        } else if (id == R.id.action_update) {
            updateVisible=false;
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            JSONArray jsArray;
            View v_update=findViewById(R.id.action_update);
            v_update.setVisibility(View.GONE);
            // has_subject is a string, so any casing of "true" picks the subject branch.
            if(has_subject.equalsIgnoreCase("true")){
                // Send each student's subject marks as a JSON string, then restore the lists
                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                // Keeps each student's original list by index so it can be put back once the JSON
                // is built. For example, student 0's list is saved at index 0, swapped for its
                // string form, then restored from index 0.
                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();
                for(int i=0;i<mapArrayListStudents.size();i++){
                    ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);
                    // JSONArray wraps each Map in the list as a JSONObject.
                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks",jsSubjectArray.toString());
                }
                // Built while every subject_marks value is a string, so each row sends its subject
                // marks as a nested JSON string rather than an array.
                jsArray = new JSONArray(mapArrayListStudents);
                // Puts the original lists back, so the adapter built in onResponse receives lists
                // again.
                for(int i=0;i<mapArrayListStudents.size();i++){
                    mapArrayListStudents.get(i).put("subject_marks",array_list_subject_marks_array.get(i));
                }

            }
            else {
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                jsArray = new JSONArray(mapArrayListStudents);

            }
            final ApiService apiService = retroClient.getApiService();
            // The whole marks array goes to the server as one string argument, along with the test
            // id.
            Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id),jsArray.toString());
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Runs for any HTTP response, whatever its status, and rebuilds the list with
                    // the flag "1" from the rows that were sent, then shows the edit and notify
                    // icons again.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",total_marks,has_subject,subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    View v_updateEdit=findViewById(R.id.action_edit);
                    v_updateEdit.setVisibility(View.VISIBLE);
                    View v_updateNotify=findViewById(R.id.action_notify);
                    v_updateNotify.setVisibility(View.VISIBLE);
                }

                // On failure the edit mode comes back, so the marks can be sent again.
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    updateVisible = true;
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    View v_update=findViewById(R.id.action_update);
                    v_update.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return true;
    }

    /**
     * Every item in the popup starts the same screen. It receives the test map, the current
     * student rows and fromWhere.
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
                intent.putExtra("mapArrayListStudents", (Serializable) mapArrayListStudents);
                intent.putExtra("fromWhere", fromWhere);
                // FLAG_ACTIVITY_NEW_TASK replaces any flags already set on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Returning false reports that the click was not consumed.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment_students);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must come before setTitle and getAll because it sets test_name, offline_test_id,
        // subject_array and the view fields they use.
        init();
        getSupportActionBar().setTitle(test_name);
        getAll();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back restores the normal icons and the flag "1" list instead of leaving.
        // The list is built from the rows taken when editing began.
        if(updateVisible){
            updateVisible = false;
            View v_updateEdit=findViewById(R.id.action_edit);
            v_updateEdit.setVisibility(View.VISIBLE);
            View v_updateNotify=findViewById(R.id.action_notify);
            v_updateNotify.setVisibility(View.VISIBLE);
            View v_update=findViewById(R.id.action_update);
            v_update.setVisibility(View.GONE);
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);

        }
       else {
            // finish is called first. When the screen was opened with "Addition", the assignment
            // list is started again before the default back handling runs.
            finish();
            if(fromWhere.equalsIgnoreCase("Addition")){
                Intent intent = new Intent(this,ActivityOfflineAssignment.class );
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
     * Hides the main layout and shows the progress bar until the student list arrives.
     */
    public void getAll(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();
        Gson gson = new Gson();
        // Gson turns the subject list into a JSON string, which is sent together with the test id.
        String json = gson.toJson(subject_array);
        Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id),json);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The server's result list replaces the shared rows.
                if (!response.isSuccessful() || response.body() == null) {
                    showLoadError();
                    return;
                }
                mapArrayListStudents = response.body().getResult();
                // An empty result still builds an empty adapter, with the "No students" text shown
                // above it.
                if(mapArrayListStudents.size()==0){
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",total_marks,has_subject,subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            // On failure the progress bar is hidden and a message is shown.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    private void showLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);
        tv_no_user.setText("Students could not be loaded");
        tv_no_user.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called after setAdapter, since it reads the adapter from the view.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Refreshing the data makes the RecyclerView lay out its items again, so the scheduled
        // animation plays for the new rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
