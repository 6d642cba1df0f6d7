/*
 * Shows the students of one offline test and lets a teacher view, edit and submit their marks.
 * onCreate sets up the toolbar, and init reads the stored ids and the test map from the launching
 * intent. getAll then fetches the student rows and binds them to a RecyclerView through
 * AdapterOfflineTestsStudents with flag "1". The edit item rebuilds the adapter with flag "0" from
 * the current rows and shows the update item. Update turns the rows into JSON, posts them, and on
 * reply rebinds with flag "1". The updateVisible flag tracks edit mode, and onBackPressed uses it
 * to leave edit mode before leaving the screen.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.bioskool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in the constructor to the most recently created instance, and kept as a static reference
     * after that instance finishes.
     */
    public static Activity fa;
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    RetroClient retroClient = new RetroClient();
    /**
     * Current student rows: replaced by the getAll result, taken back from the adapter on edit and
     * on update, and passed to the notify screen.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    ArrayList<Map> subject_array;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    String client_client_id,client_user_id,isAdmin,total_marks,test_name;
    /**
     * True from pressing edit until update or back is pressed, and again after a failed update.
     */
    Boolean updateVisible = false;
    /**
     * Assigned only in onCreateOptionsMenu, so the edit handler needs the menu to have been
     * created first.
     */
    MenuItem view_update;
    /**
     * Sent to the server through String.valueOf, so an id of 12 goes as "12.0".
     */
    Double offline_test_id;
    Map test_map;
    String fromWhere,has_subject;
    TextView tv_no_user;

    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    public void init(){
        // Each default equals its key, so a missing preference yields the key text itself rather
        // than null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        // The intent must carry test_map; without it the get on the next lines throws, and each
        // cast throws ClassCastException if the stored type differs.
        test_map = (Map)getIntent().getSerializableExtra("test_map");
        fromWhere = getIntent().getStringExtra("fromWhere");
        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        has_subject = (String) test_map.get("has_subject");
        subject_array = (ArrayList<Map>)test_map.get("subject_array");

        rv_student = (RecyclerView)findViewById(R.id.rv_student);
        progress_bar_fields = (ProgressBar)findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView)findViewById(R.id.tv_no_user);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        // mutate() comes before the tint so the grey filter changes only this icon instance and
        // not other users of the same drawable resource.
        Drawable notification_notify = menu.findItem(R.id.action_notify).getIcon();
        if (notification_notify != null) {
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
        // Update starts hidden and is shown only once edit is pressed.
        view_update = menu.findItem(R.id.action_update);
        view_update.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == R.id.action_notify){
            // The action bar's view for the notify item is the anchor the popup is shown against.
            View view = findViewById(R.id.action_notify);
            showPopup(view);
        }else if (id == R.id.action_edit){
            if (adapterOfflineTestsStudents == null) {
                return true;
            }
            // Entering edit mode hides edit and notify and shows update, so only one of edit or
            // update is offered at a time.
            updateVisible = true;
            view_update.setVisible(true);

            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.GONE);

            View viewNotify = findViewById(R.id.action_notify);
            viewNotify.setVisibility(View.GONE);

            View viewUpdate = findViewById(R.id.action_update);
            viewUpdate.setVisibility(View.VISIBLE);

            // Rows come from the current adapter so the values it holds carry into the rebuilt
            // adapter with flag "0".
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }else if (id == R.id.action_update){
            // Leaving edit mode here means a later back press finishes the screen instead of only
            // leaving edit mode.
            updateVisible = false;

            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);

            View viewUpdate = findViewById(R.id.action_update);
            viewUpdate.setVisibility(View.GONE);
            JSONArray jsArray ;
            // The match ignores case, so "True" and "TRUE" also take the subject path; a null
            // has_subject throws here.
            if (has_subject.equalsIgnoreCase("true")){
                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();
                int i;
                // Send each student's subject marks as a JSON string, then put the original lists back
                for (i=0;i<mapArrayListStudents.size();i++){
                    ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);
                    // Each list becomes JSON text inside its row, so the posted row holds
                    // "subject_marks":"[...]" as a string, not a nested array.
                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks", jsSubjectArray.toString());
                }
                // Built while every row holds the text form; the loop below puts the saved lists
                // back by index so the adapter and the notify screen still get lists.
                jsArray = new JSONArray(mapArrayListStudents);
                for (i=0;i<mapArrayListStudents.size();i++){
                    mapArrayListStudents.get(i).put("subject_marks", array_list_subject_marks_array.get(i));
                }
            }
            else {
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                jsArray = new JSONArray(mapArrayListStudents);
            }

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = null;

            // The whole row array is sent as one JSON string next to the test id.
            call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id),jsArray.toString());

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful()) {
                        showUpdateFailed();
                        return;
                    }
                    // The reply body is not read; the locally edited rows are rebound with flag
                    // "1" and the edit and notify items shown again.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);

                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    View view = findViewById(R.id.action_edit);
                    view.setVisibility(View.VISIBLE);

                    View viewNotify = findViewById(R.id.action_notify);
                    viewNotify.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showUpdateFailed();
                }
            });
        }
        return true;
    }

    /**
     * Any item in the popup opens the notify screen with the same extras, since the clicked item
     * is never checked.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this,ActivityNotifyOfflineAssignments.class);
                intent.putExtra("test_map",(Serializable) test_map);
                // Sends the current rows, so marks saved in this session reach the notify screen.
                intent.putExtra("mapArrayListStudents",mapArrayListStudents);
                intent.putExtra("fromWhere",fromWhere);
                // FLAG_ACTIVITY_NEW_TASK starts the notify screen as a new task rather than in
                // this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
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

        // init must run after setContentView, because it looks up views, and before setTitle,
        // because it sets test_name.
        init();

        getSupportActionBar().setTitle(test_name);
        // getAll depends on offline_test_id, subject_array and the views that init has just set.
        getAll();
    }

    @Override
    public void onBackPressed() {
        // In edit mode the first back press only restores the flag-"1" list and the edit and
        // notify items; a second press leaves.
        if (updateVisible){
            updateVisible = false;

            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.VISIBLE);

            View viewNotify = findViewById(R.id.action_notify);
            viewNotify.setVisibility(View.VISIBLE);

            View viewUpdate = findViewById(R.id.action_update);
            viewUpdate.setVisibility(View.GONE);

            // Rebinds mapArrayListStudents, which last came from the adapter when edit was
            // pressed.
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }else{
            // When fromWhere is "Addition" in any case, ActivityOfflineAssignment is opened again
            // after this screen finishes; a null fromWhere throws here.
            finish();
            if (fromWhere.equalsIgnoreCase("Addition")){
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
     * Returns to edit mode with the edited rows kept, so the marks can be submitted again.
     */
    private void showUpdateFailed() {
        updateVisible = true;
        progress_bar_fields.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.VISIBLE);
        View viewUpdate = findViewById(R.id.action_update);
        viewUpdate.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * The loader stays visible until a reply arrives or the request fails, and the content stays
     * hidden until a reply with a body arrives.
     */
    public void getAll(){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Gson gson = new Gson();
        // Gson turns subject_array into JSON text; a null subject_array is sent as the text
        // "null".
        String json = gson.toJson(subject_array);
        Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id),json);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayListStudents = response.body().getResult();
                // An empty list shows "No students" but still binds an empty adapter below.
                if (mapArrayListStudents.size() == 0) {
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // Flag "1" is used for the first display; edit alone switches to "0".
                adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Students could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replays the slide-from-bottom layout animation on the list.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        // The controller must be set before the layout pass it is meant to animate.
        recyclerView.setLayoutAnimation(controller);
        // Needs an adapter already set on the list; notifyDataSetChanged forces the relayout that
        // scheduleLayoutAnimation then animates.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onClick(View v) {
    }
}
