/*
 * Shows the students of one offline test and lets the teacher edit and save their marks. onCreate
 * calls init to read the stored login values and the test map from the launching intent. It then
 * calls getAll, which asks the server for the students and fills the list through an adapter built
 * with the flag "1". The edit menu item rebuilds the adapter with the flag "0" from the adapter's
 * current rows. The update item posts those rows as JSON and rebuilds with "1" once a reply
 * arrives. The shared state is mapArrayListStudents, the updateVisible flag and the toolbar item
 * views, so update only shows after edit, and back leaves edit mode before it closes the screen.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.navodaya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static reference to the latest instance, assigned in the constructor, so code outside this
     * class can reach this activity.
     */
    public static Activity fa;
    RecyclerView rv_student;
    RetroClient retroClient=new RetroClient();
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    /**
     * Rows for the current test: replaced by the server result in getAll, by the adapter's array
     * on edit and update, and passed on to the notify screen.
     */
    ArrayList<Map> mapArrayListStudents=new ArrayList<>();
    String client_user_id,client_client_id,isAdmin;
    ProgressBar progress_bar_fields;
    TextView tv_no_user;
    LinearLayout ll_main;

    Map test_map;
    MenuItem view_update;
    /**
     * Sent through String.valueOf, so an id of 12 stored as a Double reaches the server as "12.0".
     */
    Double offline_test_id;
    String test_name,total_marks,has_subject,fromWhere;
    ArrayList<Map>subject_array;
    public ActivityOfflineAssignmentStudents(){
        fa=this;
    }

    public void init(){
        // A missing preference falls back to its own key name, so client_user_id becomes
        // "client_user_id" rather than null.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");

        // test_map is required: a missing extra leaves it null and the next line throws.
        test_map=(Map) getIntent().getSerializableExtra("test_map");
        fromWhere=getIntent().getStringExtra("fromWhere");
        // Each cast assumes the value type placed in the map by the launching screen; a different
        // type throws ClassCastException here.
        offline_test_id=(Double) test_map.get("offline_test_id");
        test_name=(String)test_map.get("test_name");
        total_marks=(String)test_map.get("total_marks");
        has_subject=(String)test_map.get("has_subject");
        subject_array=(ArrayList<Map>) test_map.get("subject_array");
        // These lookups need setContentView to have run first, which onCreate ensures by calling
        // init after it.
        rv_student=(RecyclerView)findViewById(R.id.rv_student);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        tv_no_user=(TextView)findViewById(R.id.tv_no_user);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);
        Drawable drawable = menu.findItem(R.id.action_notify).getIcon();
        if (drawable != null) {
            // mutate gives this icon its own state, so the grey tint does not spread to other
            // users of the same drawable.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        drawable = menu.findItem(R.id.action_edit).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        drawable = menu.findItem(R.id.action_update).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // Kept in a field so the edit branch can reveal the save item later; it starts hidden.
        view_update=menu.findItem(R.id.action_update);
        view_update.setVisible(Boolean.FALSE);



        return true;
    }
    /**
     * True only while the list is in edit mode; onBackPressed reads it to leave that mode instead
     * of closing.
     */
    Boolean updateVisible=Boolean.FALSE;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id==android.R.id.home){
            onBackPressed();
        }
        else if (id == R.id.action_notify) {
            // Toolbar items are looked up by their menu id to get an anchor view for the popup.
            View  v = findViewById(item.getItemId());
            showPopup(v);
        }
        else if (id == R.id.action_edit) {
            // Entering edit mode hides edit and notify and shows update, so a save is only offered
            // after editing starts.
            if (adapterOfflineTestsStudents==null){
                return true;
            }
            updateVisible=Boolean.TRUE;
            view_update.setVisible(Boolean.TRUE);
            View v = findViewById(item.getItemId());
            v.setVisibility(View.GONE);
            v = findViewById(R.id.action_notify);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.action_update);
            v.setVisibility(View.VISIBLE);

            // Starts the edit adapter from the current adapter's rows, so the list shown while
            // editing holds the same students.
            mapArrayListStudents=adapterOfflineTestsStudents.getArray();
            adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }
            else if (id == R.id.action_update) {
            updateVisible=Boolean.FALSE;
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            View v = findViewById(item.getItemId());
            v.setVisibility(View.GONE);
            JSONArray jsArray;
                // has_subject arrives as text, so only the string "true" (any case) takes the
                // per-subject path.
                if (has_subject.equalsIgnoreCase("true")){
                    mapArrayListStudents=adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                    ArrayList<ArrayList<Map>>array_list_subject_marks_array=new ArrayList<>();
                    for (int i=0;i<mapArrayListStudents.size();i++){
                        // Each student's subject_marks list is saved so it can be put back after
                        // serialising.
                        ArrayList<Map>subject_marks_array=(ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                        array_list_subject_marks_array.add(subject_marks_array);
                        JSONArray jsSubjectArray=new JSONArray(subject_marks_array);
                        // Replacing the list with its JSON text makes the outer array carry it as
                        // one string field, for example [{"m":5}] becomes "[{\"m\":5}]".
                        mapArrayListStudents.get(i).put("subject_marks",jsSubjectArray.toString());
                    }
                    jsArray = new JSONArray(mapArrayListStudents);

                    // Puts the original lists back so the adapter built after the reply still
                    // receives lists, not strings.
                    for (int i=0;i<mapArrayListStudents.size();i++){
                        mapArrayListStudents.get(i).put("subject_marks",array_list_subject_marks_array.get(i));
                    }


                }
                else {
                    mapArrayListStudents=adapterOfflineTestsStudents.getArray();
                    jsArray = new JSONArray(mapArrayListStudents);
                }
            ApiService apiService=retroClient.getApiService();
            // Sends the test id and the whole rows array as a JSON string in one request.
            final Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id),jsArray.toString());
            call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful()){
                        restoreEditAfterFailedSave();
                        return;
                    }
                    // Rebuilds with the flag "1" from the rows just sent and brings back the edit
                    // and notify items, ending the save.
                    adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);

                    View vi = findViewById(R.id.action_edit);
                    vi.setVisibility(View.VISIBLE);
                    vi = findViewById(R.id.action_notify);
                    vi.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    restoreEditAfterFailedSave();

                }
            });
        }
        return true;
    }
    public void showPopup(View v){
        // The popup is anchored to the notify toolbar view, and any item chosen in it leads to the
        // same screen.
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        //registering popup with OnMenuItemClickListener
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent=new Intent(ActivityOfflineAssignmentStudents.this,ActivityNotifyOfflineAssignments.class);
                // Map itself is not Serializable, so the cast relies on the runtime map class
                // being serialisable.
                intent.putExtra("test_map",(Serializable) test_map);
                // Passes the rows as currently held, including any marks saved in this session.
                intent.putExtra("mapArrayListStudents",mapArrayListStudents);
                intent.putExtra("fromWhere",fromWhere);
                // NEW_TASK starts the notify screen as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Returning false leaves the click unmarked as handled.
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(Boolean.TRUE);
        // init runs before setTitle because test_name is only read from the intent there.
        init();
        getSupportActionBar().setTitle(test_name);
        // getAll needs offline_test_id and subject_array, which init has just filled.
        getAll();

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onBackPressed(){
        // The first back press while editing only leaves edit mode and redraws the rows with the
        // flag "1"; a later press closes the screen.
        if (updateVisible){
            updateVisible=Boolean.FALSE;

            View vi = findViewById(R.id.action_edit);
            vi.setVisibility(View.VISIBLE);
            vi = findViewById(R.id.action_notify);
            vi.setVisibility(View.VISIBLE);
            // Hides the save item again, matching the state set up in onCreateOptionsMenu.
            findViewById(R.id.action_update).setVisibility(View.GONE);
            adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }
        else {
            // When the activity was opened with fromWhere "Addition", ActivityOfflineAssignment is
            // started after finish; this expects fromWhere to be set by the launching intent.
            finish();
            if (fromWhere.equalsIgnoreCase("Addition")){
                Intent intent=new Intent(ActivityOfflineAssignmentStudents.this,ActivityOfflineAssignment.class);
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
     * Hides the main layout behind the progress bar until the student list returns.
     */
    public void getAll(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService=retroClient.getApiService();
        Gson gson = new Gson();
        // Gson turns the test's subject list into JSON text so the server receives it with the id.
        String json = gson.toJson(subject_array);

        final Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id),json);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body()==null){
                    showLoadError();
                    return;
                }
                mapArrayListStudents=response.body().getResult();
                // An empty result shows "No students" but still builds an empty adapter and
                // reveals the layout.
                if (mapArrayListStudents.size()==0){
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                // Built with the flag "1", the same value used after a save and when leaving edit
                // mode.
                adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    //to get recyclerview animation
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Applying the slide animation and then calling notifyDataSetChanged makes the rows
        // rebind, so the animation plays on the next layout pass; the view must already have an
        // adapter.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void restoreEditAfterFailedSave(){
        updateVisible=Boolean.TRUE;
        progress_bar_fields.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
        findViewById(R.id.action_update).setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(),"Marks could not be saved",Toast.LENGTH_SHORT).show();
    }

    private void showLoadError(){
        progress_bar_fields.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);
        tv_no_user.setText("Students could not be loaded");
        tv_no_user.setVisibility(View.VISIBLE);
    }

}
