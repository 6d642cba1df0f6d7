/*
 * Shows the students of one offline test with their marks, lets a teacher switch into an edit mode
 * and save the marks, and opens a notification screen. The test arrives as a serialized map in the
 * launching intent. init unpacks that map and the ids stored in the "Mydata" preferences, and
 * getAll then fetches the student list from the API into mapArrayListStudents. Every display
 * change rebuilds AdapterOfflineTestsStudents over that shared list and replays the slide-in
 * animation through runLayoutAnimation. The updateVisible flag and the visibility of the edit,
 * notify and update toolbar actions together track edit mode, and onBackPressed uses the flag to
 * leave edit mode before it leaves the screen.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.calibre.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements
        View.OnClickListener {

    String test_name;
    String total_marks;

    String fromWhere;

    /**
     * Assigned in the constructor, so it always refers to the most recently created instance of
     * this screen; being static, it keeps that reference until another instance replaces it.
     */
    public static Activity fa;

    String has_subject;

    RecyclerView rv_student;
    String client_user_id;
    String client_client_id;

    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;

    AdapterOfflineTestsStudents adapterOfflineTestsStudents;

    Map test_map;

    /**
     * Read from the test map as a Double and sent as String.valueOf(offline_test_id), so an id of
     * 12 goes to the API as "12.0".
     */
    Double offline_test_id;

    String isAdmin;

    /**
     * Shared student list: getAll fills it, the edit and save handlers take it back from the
     * adapter, and the notify popup passes it whole to the next screen.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();

    MenuItem view_update;

    TextView tv_no_user;

    ArrayList<Map> subject_array;

    /**
     * True only while the marks are in edit mode, from choosing Edit until either saving or
     * pressing Back.
     */
    Boolean updateVisible = false;

    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    public void init() {
        // A missing preference key falls back to the key name itself, so client_user_id reads
        // "client_user_id" when nothing was stored.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // The caller must supply test_map, because the lines below dereference it straight away.
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        fromWhere = getIntent().getStringExtra("fromWhere");

        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        // These casts need total_marks and has_subject to be stored as strings and subject_array
        // as a list; any other type throws ClassCastException here.
        total_marks = (String) test_map.get("total_marks");

        has_subject = (String) test_map.get("has_subject");
        subject_array = (ArrayList) test_map.get("subject_array");

        rv_student = (RecyclerView) findViewById(R.id.rv_student);

        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        tv_no_user = (TextView) findViewById(R.id.tv_no_user);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);
        Drawable notification_notify;
        Drawable notification_edit;
        Drawable notification_update;

        notification_notify = menu.findItem(R.id.action_notify).getIcon();
        if (notification_notify != null) {
            // mutate gives this icon its own state, so the grey filter does not spread to other
            // drawables loaded from the same resource.
            notification_notify.mutate();
            notification_notify.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        notification_edit = menu.findItem(R.id.action_edit).getIcon();
        if (notification_edit != null) {
            notification_edit.mutate();
            notification_edit.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        notification_update = menu.findItem(R.id.action_update).getIcon();
        if (notification_update != null) {
            notification_update.mutate();
            notification_update.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // Kept in a field so the Edit handler can show the update action later; it starts hidden
        // because the list opens in read mode.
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

            // The action item's own view is used as the popup's anchor, so the popup appears next
            // to the toolbar button.
            View view = findViewById(R.id.action_notify);

            showPopup(view);

        } else if (id == R.id.action_edit) {

            if (adapterOfflineTestsStudents == null) {
                return true;
            }

            updateVisible = true;

            view_update.setVisible(true);

            // Besides making the menu item visible, the action views themselves are hidden or
            // shown; the local view_update here is a View and shadows the MenuItem field of the
            // same name.
            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.GONE);
            View view_notify = findViewById(R.id.action_notify);
            view_notify.setVisibility(View.GONE);
            View view_update = findViewById(R.id.action_update);
            view_update.setVisibility(View.VISIBLE);

            // Rebuilds the adapter over the current rows with mode "0", the only place that value
            // is passed; every other rebuild in this class uses "1".
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);

        } else if (id == R.id.action_update) {

            updateVisible = false;

            // The spinner replaces the list until the response arrives; Edit and Notify become
            // visible again only in onResponse.
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);

            View view = findViewById(R.id.action_update);
            view.setVisibility(View.GONE);

            JSONArray jsArray = null;

            // has_subject is a string, so only a case-insensitive "true" takes the per-subject
            // path.
            if (has_subject.equalsIgnoreCase("true")) {

                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();

                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();

                // Send each student's subject marks as a JSON string, keeping the lists to restore afterwards
                for (int i = 0; i < mapArrayListStudents.size(); i++) {

                    ArrayList<Map> subject_marks_array = (ArrayList) mapArrayListStudents.get(i).get("subject_marks");

                    array_list_subject_marks_array.add(subject_marks_array);

                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);

                    mapArrayListStudents.get(i).put("subject_marks", jsSubjectArray.toString());

                }


                // At this point every subject_marks value is a string, so each student in the
                // payload carries its subject marks as a JSON text such as "[{...},{...}]" rather
                // than as a nested array.
                jsArray = new JSONArray(mapArrayListStudents);


                // Puts the original lists back by index, so the adapter rebuilt after saving sees
                // lists again instead of strings; this depends on the list order staying the same
                // between the two loops.
                for (int i = 0; i < mapArrayListStudents.size(); i++) {

                    mapArrayListStudents.get(i).put("subject_marks", array_list_subject_marks_array.get(i));

                }

            } else {

                mapArrayListStudents = adapterOfflineTestsStudents.getArray();

                jsArray = new JSONArray(mapArrayListStudents);

            }

            ApiService apiService = retroClient.getApiService();
            // The whole class list goes up as one JSON string, keyed by the test id.
            Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id), jsArray.toString());
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    // Returns to mode "1" over the list that was just sent, whatever the response
                    // contains.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);

                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    View view = findViewById(R.id.action_edit);
                    view.setVisibility(View.VISIBLE);
                    View view_notify = findViewById(R.id.action_notify);
                    view_notify.setVisibility(View.VISIBLE);


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                    updateVisible = true;
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    View view = findViewById(R.id.action_update);
                    view.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();

                }
            });
        }
        return true;
    }

    /**
     * Every item in the notify popup leads to the same screen, because the listener never checks
     * which item was clicked; it forwards the test map, the current student list and fromWhere.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(ActivityOfflineAssignmentStudents.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                    Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityNotifyOfflineAssignments.class);
                    intent.putExtra("test_map", (Serializable) test_map);
                    intent.putExtra("mapArrayListStudents", (Serializable) mapArrayListStudents);
                    intent.putExtra("fromWhere", fromWhere);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                return false;

            }

        });
    }

    /**
     * The order matters: setContentView must run before init, which looks up views, and init must
     * run before the title and getAll, which read test_name, offline_test_id and subject_array.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment_students);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        getSupportActionBar().setTitle(test_name);

        getAll();


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {

        // In edit mode, Back only leaves edit mode: the toolbar returns to Edit and Notify, and
        // the list is rebuilt in mode "1" from mapArrayListStudents as it was taken when Edit was
        // pressed.
        if (updateVisible) {

            updateVisible = false;

            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.VISIBLE);
            View view_notify = findViewById(R.id.action_notify);
            view_notify.setVisibility(View.VISIBLE);
            View view_update = findViewById(R.id.action_update);
            view_update.setVisibility(View.GONE);

            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);

        } else {
            // Otherwise the screen closes, and when fromWhere is "Addition" the offline assignment
            // screen is started first.
            finish();

            if (fromWhere.equalsIgnoreCase("Addition")) {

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

    public void getAll() {

        // The whole content area stays hidden behind the spinner until the student list arrives or
        // fails to load.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();

        Gson gson = new Gson();
        // Gson turns a null subject_array into the string "null", so the request is still sent
        // with that value.
        String json = gson.toJson(subject_array);

        Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id), json);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                mapArrayListStudents = response.body().getResult();

                // An empty result shows the "No students" text, but the code below still builds an
                // empty adapter.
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

    /**
     * Needs an adapter already set on the view, because notifyDataSetChanged forces a fresh layout
     * and the scheduled animation then plays on that layout.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
