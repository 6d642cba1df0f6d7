/*
 * Shows the students of one offline test and lets a teacher edit and submit their marks. The
 * test's details arrive as a serialized map in the launching intent, and init reads them along
 * with the stored user values. onCreate then calls getAll, which fetches the students and fills
 * the RecyclerView through AdapterOfflineTestsStudents. The toolbar edit item rebuilds the adapter
 * with "0" and shows the update item; update collects the adapter's rows, sends them as JSON, then
 * rebuilds the adapter with "1". The updateVisible flag records that edit state, so back can leave
 * it instead of closing the screen.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.ingenium.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by init from preferences and the intent's test map; has_subject is compared as text
     * against "true", ignoring case.
     */
    String client_user_id, client_client_id, isAdmin, fromWhere,test_name,total_marks,has_subject;
    RecyclerView rv_student;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    /**
     * mapArrayListStudents holds the current student rows and is replaced by each server result
     * and by the adapter's array on edit and submit; subject_array comes from the test map and is
     * sent to the server as Gson JSON in getAll.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>(), subject_array;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    /**
     * Static reference to the most recently constructed instance, assigned in the constructor
     * before onCreate runs.
     */
    public static Activity fa;
    MenuItem view_update;
    /**
     * True from pressing edit until update is pressed or back leaves the edit state.
     */
    Boolean updateVisible = false;
    /**
     * Read from the map as a Double and sent with String.valueOf, so an id of 12 goes out as
     * "12.0".
     */
    Double offline_test_id;
    TextView tv_no_user;
    Map test_map;

    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    public void init() {
        // Each preference falls back to its own key name, so a missing value yields that literal
        // key text rather than null.
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedpreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedpreferences.getString("isAdmin", "isAdmin");

        // test_map must be in the intent, because every read below dereferences it; a value of
        // another type in the map throws ClassCastException at its cast.
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        fromWhere=getIntent().getStringExtra("fromWhere");
        offline_test_id=(Double)test_map.get("offline_test_id");
        test_name=(String)test_map.get("test_name");
        total_marks=(String)test_map.get("total_marks");
        has_subject=(String)test_map.get("has_subject");

        subject_array=(ArrayList<Map>) test_map.get("subject_array");
        // These lookups need the layout already set, which is why onCreate calls init after
        // setContentView.
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user=(TextView)findViewById(R.id.tv_no_user);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);
        // Each icon is mutated before tinting so the grey filter applies to this drawable's own
        // state and not to other users of the same resource.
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
        // The update item is kept in a field and hidden until edit is chosen, so
        // onOptionsItemSelected can reveal it later.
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
            // The toolbar's view for the menu item serves as the anchor for the popup.
            View v = findViewById(R.id.action_notify);
            showPopup(v);
        } else if (id == R.id.action_edit) {
            if (adapterOfflineTestsStudents == null) {
                return true;
            }
            // Entering edit: the flag is set, update becomes visible, and edit and notify are
            // hidden so only update remains.
            updateVisible = true;
            view_update.setVisible(true);
            View view_edit = findViewById(R.id.action_edit);
            view_edit.setVisibility(View.GONE);
            View view_notify = findViewById(R.id.action_notify);
            view_notify.setVisibility(View.GONE);
            View view_update = findViewById(R.id.action_update);
            view_update.setVisibility(View.VISIBLE);

            // The current adapter's rows are taken before it is replaced, so the rebuilt "0"
            // adapter starts from the same data.
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        } else if (id == R.id.action_update) {
            updateVisible = false;
            // While the request runs the spinner is shown and the list hidden; they are swapped
            // back in onResponse, or in onFailure, which returns to editing.
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            View view_updated = findViewById(R.id.action_update);
            view_updated.setVisibility(View.GONE);


            JSONArray jsArray;

            // With subjects, each student's "subject_marks" list is swapped for its JSON text so
            // the outer payload holds it as a string field, e.g. a list of two mark maps becomes
            // "[{...},{...}]". The original lists are saved in order to be put back afterwards.
            if(has_subject.equalsIgnoreCase("true")){
                mapArrayListStudents=adapterOfflineTestsStudents.getStudentsWithSubjectArray();

                ArrayList<ArrayList<Map>> array_list_subject_marks_array=new ArrayList<>();

                for(int i=0;i<mapArrayListStudents.size();i++){
                    ArrayList<Map>subject_marks_array= (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);
                    JSONArray jsSubjectArray=new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks",jsSubjectArray.toString());
                }

                // The payload is built while the rows hold the JSON strings; the loop below then
                // restores the lists so the rows passed to the adapter in onResponse carry lists
                // again.
                jsArray=new JSONArray(mapArrayListStudents);

                // Index i matches because both loops walk the same list in the same order.
                for(int i=0;i<mapArrayListStudents.size();i++){
                    mapArrayListStudents.get(i).put("subject_marks",array_list_subject_marks_array.get(i));

                }
            }
            else{
                // Without subjects the adapter's rows are serialized as they are.
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                jsArray=new JSONArray(mapArrayListStudents);
            }

            ApiService apiService = retroClient.getApiService();
            // Both the test id and the marks JSON are sent as strings.
            Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id),jsArray.toString());
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    // The response body is not read; the adapter is rebuilt with "1" from the rows
                    // that were sent.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",total_marks,has_subject,subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);

                    // Restores the edit and notify items that were hidden when edit began.
                    View view_edit = findViewById(R.id.action_edit);
                    view_edit.setVisibility(View.VISIBLE);

                    View view_notify = findViewById(R.id.action_notify);
                    view_notify.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // Returns to the edit state so the marks can be submitted again.
                    updateVisible = true;
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    View view_update = findViewById(R.id.action_update);
                    view_update.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Marks not saved", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return true;
    }

    /**
     * Any item in the popup opens ActivityNotifyOfflineAssignments; the clicked item is not
     * checked, so every entry leads to the same screen with the test map, current rows and
     * fromWhere.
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
                // The ArrayList goes as a Serializable extra, so its map contents must themselves
                // be serializable.
                intent.putExtra("mapArrayListStudents",mapArrayListStudents);
                intent.putExtra("fromWhere",fromWhere);
                // FLAG_ACTIVITY_NEW_TASK starts the notify screen as a new task.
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

        // Order matters: init needs the layout's views, the title needs test_name from init, and
        // getAll needs both the views and offline_test_id.
        init();
        getSupportActionBar().setTitle(test_name);
        getAll();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {

        // In edit state back sends nothing; it restores the edit and notify items, hides update
        // and rebuilds the "1" adapter from mapArrayListStudents.
        if (updateVisible) {
            updateVisible = false;

            View view_edit = findViewById(R.id.action_edit);
            view_edit.setVisibility(View.VISIBLE);

            View view_notify = findViewById(R.id.action_notify);
            view_notify.setVisibility(View.VISIBLE);

            View view_updated = findViewById(R.id.action_update);
            view_updated.setVisibility(View.GONE);

            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);

        } else {
            // Outside edit state the screen finishes, and when fromWhere is "Addition" (any case)
            // ActivityOfflineAssignment is started first; fromWhere must be in the intent for this
            // comparison.
            finish();

            if(fromWhere.equalsIgnoreCase("Addition")){
                Intent intent=new Intent(this,ActivityOfflineAssignment.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //getting all students...
    public void getAll() {
        // The spinner replaces the main layout until the response arrives.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();

        Gson gson = new Gson();
        // subject_array goes to the server as Gson JSON alongside the test id.
        String json = gson.toJson(subject_array);

        Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id),json);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The result replaces the rows; with an empty list "No students" is shown and an
                // empty adapter is still set.
                mapArrayListStudents = response.body().getResult();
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

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Could not load students");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    //animation for recyclerview
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Loads the slide-from-bottom layout animation, then notifies the adapter and schedules
        // the animation so it plays on the next layout pass; the RecyclerView must already have an
        // adapter, which every caller sets first.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
