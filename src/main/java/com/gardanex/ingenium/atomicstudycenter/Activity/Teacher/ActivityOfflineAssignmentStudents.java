/*
 * Shows the students of one offline test with their marks and lets a teacher edit and submit them,
 * or send notifications about the test. onCreate calls init, which reads preferences and the
 * intent's test_map, and then getAll fetches the student list asynchronously. The edit menu action
 * rebuilds the adapter with flag "0". The update action serializes the adapter's data, posts it,
 * and rebuilds the adapter with "1" when the response arrives. mapArrayListStudents is the shared
 * list behind every adapter rebuild. updateVisible records edit mode so that back leaves edit mode
 * instead of closing the screen.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {

    String test_name, total_marks, has_subject;
    String fromWhere;

    /**
     * Assigned in the constructor, so it always points to the most recently constructed instance
     * of this activity.
     */
    public static Activity fa;

    AdapterOfflineTestsStudents adapterOfflineTestsStudents;

    RetroClient retroClient = new RetroClient();

    String client_user_id, client_client_id, isAdmin;
    Map test_map;
    RecyclerView rv_student;
    LinearLayout ll_main;
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    ArrayList<Map> subject_array;
    TextView tv_no_user;
    MenuItem view_update;
    ProgressBar progress_bar_fields;


    /**
     * String.valueOf of this Double is what goes to the server, so an id of 12 is sent as "12.0".
     */
    Double offline_test_id;
    /**
     * True only from an edit tap until an update tap or a back press; onBackPressed uses it to
     * choose between leaving edit mode and closing.
     */
    Boolean updateVisible = false;

    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    /**
     * Must run after setContentView because it looks up views, and before the title is set because
     * test_name comes from here. Missing preference keys fall back to a default equal to the key
     * name itself. The intent must carry test_map, or the get calls throw.
     */
    public void init() {

        SharedPreferences preferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        isAdmin = preferences.getString("isAdmin", "isAdmin");

        test_map = (Map) getIntent().getSerializableExtra("test_map");
        fromWhere = getIntent().getStringExtra("fromWhere");

        // The cast requires the map to hold a Double under this key; any other number type throws
        // ClassCastException.
        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        has_subject = (String) test_map.get("has_subject");
        subject_array = (ArrayList<Map>) test_map.get("subject_array");

        rv_student = findViewById(R.id.rv_student);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        ll_main = findViewById(R.id.ll_main);
        tv_no_user = findViewById(R.id.tv_no_user);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        // Add color to icons
        Drawable notification_notify = menu.findItem(R.id.action_notify).getIcon();
        if (notification_notify != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not tint
            // other users of the same resource.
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

        // The reference is kept so the edit and update branches can toggle this item later; it
        // starts hidden until edit mode is entered.
        view_update = menu.findItem(R.id.action_update);
        view_update.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_notify:

                // The toolbar view for the menu item is used as the popup's anchor.
                View view = findViewById(R.id.action_notify);
                showPopup(view);
                return true;

            case R.id.action_edit:

                if (adapterOfflineTestsStudents == null) {
                    return true;
                }
                // Enters edit mode by hiding the edit and notify views and showing update.
                updateVisible = true;
                view_update.setVisible(true);
                View view_act_edit = findViewById(R.id.action_edit);
                view_act_edit.setVisibility(View.GONE);
                View old_act_notify = findViewById(R.id.action_notify);
                old_act_notify.setVisibility(View.GONE);
                View add_notify = findViewById(R.id.action_update);
                add_notify.setVisibility(View.VISIBLE);

                // Takes the adapter's current list before replacing the adapter, so values already
                // held by the old adapter carry into the edit-mode adapter built with flag "0".
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();

                adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0",
                        total_marks, has_subject, subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
                return true;

            case R.id.action_update:

                // Leaves edit mode at once. The list stays invisible behind the progress bar until
                // the server replies.
                updateVisible = false;
                progress_bar_fields.setVisibility(View.VISIBLE);
                rv_student.setVisibility(View.INVISIBLE);
                View view_act_update = findViewById(R.id.action_update);
                view_act_update.setVisibility(View.GONE);

                JSONArray jsArray;
                // When the test has subjects, the adapter's subject-aware list is sent; otherwise
                // its plain list is sent.
                if (has_subject.equalsIgnoreCase("true")) {

                    mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                    ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();
                    // Subject marks are sent as JSON strings, then restored as lists afterwards
                    for (int i = 0; i < mapArrayListStudents.size(); i++) {

                        // Each student's subject_marks list is saved by index and replaced by its
                        // JSON text, so the outer array embeds it as a string. For example, a
                        // student with two subjects carries the string "[{...},{...}]" in the
                        // payload.
                        ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                        array_list_subject_marks_array.add(subject_marks_array);
                        JSONArray jsSubjectArray = new JSONArray(subject_marks_array);
                        mapArrayListStudents.get(i).put("subject_marks", jsSubjectArray.toString());
                    }
                    jsArray = new JSONArray(mapArrayListStudents);
                    // Puts the saved lists back by the same index, so the in-memory maps again
                    // hold lists for the adapter rebuilt after the response.
                    for (int i = 0; i < mapArrayListStudents.size(); i++) {
                        mapArrayListStudents.get(i).put("subject_marks", array_list_subject_marks_array.get(i));
                    }
                } else {
                    mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                    jsArray = new JSONArray(mapArrayListStudents);
                }

                ApiService apiService = retroClient.getApiService();
                // Sends the test id and the whole student array as one JSON string.
                Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(
                        String.valueOf(offline_test_id),
                        jsArray.toString());

                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        // Rebuilds from the local mapArrayListStudents in flag "1" without reading
                        // the response body, then restores the edit and notify views.
                        adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",
                                total_marks, has_subject, subject_array);
                        rv_student.setAdapter(adapterOfflineTestsStudents);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        runLayoutAnimation(rv_student);
                        rv_student.setVisibility(View.VISIBLE);
                        progress_bar_fields.setVisibility(View.INVISIBLE);

                        View view_act_edit = findViewById(R.id.action_edit);
                        view_act_edit.setVisibility(View.VISIBLE);
                        View old_act_notify = findViewById(R.id.action_notify);
                        old_act_notify.setVisibility(View.VISIBLE);
                    }

                    // On a failed call, edit mode is restored so the marks can be submitted again.
                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        updateVisible = true;
                        progress_bar_fields.setVisibility(View.INVISIBLE);
                        rv_student.setVisibility(View.VISIBLE);
                        View view_retry_update = findViewById(R.id.action_update);
                        view_retry_update.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
                    }
                });

                return true;
            default:
                return true;
        }
    }

    /**
     * Every item in the selection menu leads to the same screen, because the click handler ignores
     * which item was chosen. The handler receives the test map, the current student list and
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
                intent.putExtra("mapArrayListStudents", (Serializable) mapArrayListStudents);
                intent.putExtra("fromWhere", fromWhere);
                // NEW_TASK is set because the notify screen is started from the popup's listener.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // Returning false reports the click as not consumed.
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
        init();

        getSupportActionBar().setTitle(test_name);

        getAll();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * In edit mode, back only leaves edit mode. It restores the toolbar views and rebuilds the
     * adapter in flag "1" from mapArrayListStudents, as taken from the adapter when edit began.
     */
    @Override
    public void onBackPressed() {

        if (updateVisible) {
            updateVisible = false;
            View view_act_edit = findViewById(R.id.action_edit);
            view_act_edit.setVisibility(View.VISIBLE);
            View old_act_notify = findViewById(R.id.action_notify);
            old_act_notify.setVisibility(View.VISIBLE);
            View add_notify = findViewById(R.id.action_update);
            add_notify.setVisibility(View.GONE);

            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",
                    total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        } else {
            // Outside edit mode, the activity finishes. When it was reached from "Addition", the
            // assignment list screen is also started again.
            finish();

            if (fromWhere.equalsIgnoreCase("Addition")) {
                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityOfflineAssignment.class);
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
     * Hides the main layout behind the progress bar while the students load. subject_array is sent
     * as Gson JSON, which is the text "null" when the test map has no subject_array.
     */
    public void getAll() {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();

        Gson gson = new Gson();

        String json = gson.toJson(subject_array);

        Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id), json);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Replaces the shared list with the server result.
                mapArrayListStudents = response.body().getResult();
                // For an empty result, the "No students" text is shown and an adapter is still
                // built over the empty list.
                if (mapArrayListStudents.size() == 0) {
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                // The spinner and main layout are swapped here; onFailure swaps them as well.
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                // Flag "1" is used on every rebuild except the one that enters edit mode.
                adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",
                        total_marks, has_subject, subject_array);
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
     * Requires an adapter to be set already, since getAdapter is dereferenced.
     * notifyDataSetChanged followed by scheduleLayoutAnimation makes the slide-in animation replay
     * on the current items each time an adapter is swapped in.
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
