/*
 * Shows the students of one offline test with their marks, lets the teacher edit those marks and
 * sends them back to the server. onCreate calls init, which reads the test from the launching
 * intent, and then getAll, which loads the students and fills the RecyclerView. The edit menu item
 * rebuilds the adapter with mode "0" from the adapter's current rows. The update item serializes
 * those rows to JSON, posts them, and rebuilds the list with mode "1" when the server answers.
 * mapArrayListStudents, the adapter and updateVisible are shared by every path and replaced on
 * each rebuild; back press leaves edit mode before it leaves the screen.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.aroma.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks list screen; its menu switches between view mode and edit mode.
 */
public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in the constructor, so it always refers to the most recently created instance of this
     * screen.
     */
    public static Activity fa;

    RetroClient retroClient = new RetroClient();
    String client_user_id;
    String client_client_id;
    String isAdmin;
    RecyclerView rv_student;
    /**
     * Read from the intent map as a Double, so String.valueOf sends it with a decimal part; a test
     * id of 12 goes out as "12.0".
     */
    Double offline_test_id;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    /**
     * Current student rows, each a map; replaced by the server result, by the adapter's arrays and
     * on every rebuild, and passed whole to the notify screen.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    ArrayList<Map> subject_array;
    String test_name;
    Map test_map;
    ProgressBar progress_bar_fields;
    TextView tv_no_user;
    LinearLayout ll_main;
    /**
     * True only while edit mode is shown; onBackPressed reads it to decide whether back leaves
     * edit mode or the screen.
     */
    Boolean updateVisible = false;
    MenuItem view_update;
    /**
     * Compared case-insensitively with "true" to choose the per-subject marks path.
     */
    String has_subject;
    String total_marks;
    String fromWhere;

    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    public void init() {
        // Each default equals its own key, so a missing preference yields the key name rather than
        // null.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Retrieving the value using its keys from the already saved file
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");
        // The intent must carry test_map; the casts below expect offline_test_id as a Double and
        // the other entries as strings and a list of maps.
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        fromWhere = getIntent().getStringExtra("fromWhere");
        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        has_subject = (String) test_map.get("has_subject");
        // Used twice: serialized as JSON for the student request and passed to every adapter.
        subject_array = (ArrayList<Map>) test_map.get("subject_array");
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        Drawable notification_notify = menu.findItem(R.id.action_notify).getIcon();

        if (notification_notify != null) {
            // mutate gives this icon its own drawable state, so the grey tint is not applied to
            // other users of the same drawable.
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

        // Kept so edit mode can show this item later; it starts hidden.
        view_update = menu.findItem(R.id.action_update);

        view_update.setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation goes through onBackPressed, so it also leaves edit mode first.
            onBackPressed();
        } else if (id == R.id.action_notify) {
            // Looks up the toolbar view for the menu item so the popup can be anchored beneath it.
            View v = findViewById(R.id.action_notify);
            showPopup(v);
        } else if (id == R.id.action_edit) {
            if (adapterOfflineTestsStudents == null) {
                return true;
            }
            updateVisible = true;
            view_update.setVisible(true);
            View ve = findViewById(R.id.action_edit);
            ve.setVisibility(View.GONE);
            View vn = findViewById(R.id.action_notify);
            vn.setVisibility(View.GONE);
            View v = findViewById(R.id.action_update);
            v.setVisibility(View.VISIBLE);

            // Takes the rows currently held by the adapter before it is replaced, so the new
            // edit-mode adapter starts from what was on screen.
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            // Passes "0" where the view-mode adapters pass "1".
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        } else if (id == R.id.action_update) {
            updateVisible = false;
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);

            View v = findViewById(R.id.action_update);
            v.setVisibility(View.GONE);

            JSONArray jsArray;
            // In the subject path each row's subject_marks list is first replaced by its JSON
            // text, so the row array is serialized with those marks as strings; e.g. a row whose
            // subject_marks holds two maps is sent with subject_marks as the string
            // "[{...},{...}]".
            if (has_subject.equalsIgnoreCase("true")) {
                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();

                // Keeps the original lists by row index so they can be put back after
                // serialization.
                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();

                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);

                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);

                    mapArrayListStudents.get(i).put("subject_marks", jsSubjectArray.toString());
                }

                // Must be built while subject_marks are still strings; after the loop below the
                // rows hold lists again.
                jsArray = new JSONArray(mapArrayListStudents);

                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    // Restores the lists, so the adapter built in onResponse receives rows in the
                    // shape it got them.
                    mapArrayListStudents.get(i).put("subject_marks", array_list_subject_marks_array.get(i));
                }
            } else {
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                jsArray = new JSONArray(mapArrayListStudents);
            }


            ApiService apiService = retroClient.getApiService();

            // Posts the test id and all rows as a single JSON string.
            Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id), jsArray.toString());

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Rebuilds in mode "1" from the rows that were sent; the response body is not
                    // read.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);

                    View ve = findViewById(R.id.action_edit);
                    ve.setVisibility(View.VISIBLE);
                    View v = findViewById(R.id.action_notify);
                    v.setVisibility(View.VISIBLE);
                }

                // On failure the screen returns to edit mode with the rows still on screen.
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    updateVisible = true;
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    View v = findViewById(R.id.action_update);
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return true;
    }

    public void showPopup(View v) {
        // Every item of this popup leads to the same screen; the chosen item is not checked.
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        popup.show();

        // The listener is attached after show, which still takes effect because clicks only arrive
        // later.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityNotifyOfflineAssignments.class);
                intent.putExtra("test_map", (Serializable) test_map);
                // Sends the rows as they are now, so the notify screen sees any marks saved in
                // this session.
                intent.putExtra("mapArrayListStudents", mapArrayListStudents);
                intent.putExtra("fromWhere", fromWhere);
                // The screen is started with FLAG_ACTIVITY_NEW_TASK.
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

        // Must run before setTitle, because init fills test_name.
        init();
        getSupportActionBar().setTitle(test_name);

        // Loads the students once per creation; onResume does not reload them.
        getAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the content behind a progress bar, asks the server for the test's students and shows
     * them in view mode.
     */
    public void getAll() {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();

        Gson gson = new Gson();
        // The subject list is sent as JSON so the server can return the matching marks.
        String json = gson.toJson(subject_array);

        Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id), json);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A reply that has no body stops the load and shows an error.
                if (response.body() == null) {
                    progress_bar_fields.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Students could not be loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayListStudents = response.body().getResult();

                // An empty result shows the no-students text, but the empty adapter is still built
                // below.
                if (mapArrayListStudents.size() == 0) {
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Students could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // In edit mode, back restores the edit and notify items, hides update and redraws the list
        // in mode "1" without leaving the screen.
        if (updateVisible) {
            updateVisible = false;

            View ve = findViewById(R.id.action_edit);
            ve.setVisibility(View.VISIBLE);
            View v = findViewById(R.id.action_notify);
            v.setVisibility(View.VISIBLE);

            View v1 = findViewById(R.id.action_update);
            v1.setVisibility(View.GONE);

            // Built from mapArrayListStudents as it was taken when edit mode began.
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);

        } else {
            // fromWhere must be non-null here; when it is "Addition", the assignment list screen
            // is opened again as this one finishes.
            this.finish();
            if (fromWhere.equalsIgnoreCase("Addition")) {
                Intent intent = new Intent(this, ActivityOfflineAssignment.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * Replays the slide-from-bottom animation after the adapter is replaced; it expects an adapter
     * already set, as every caller does.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forces a new layout pass so the animation scheduled next has items to run on.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
