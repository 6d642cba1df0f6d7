/*
 * Shows the students of one offline test and lets a teacher enter and save their marks. onCreate
 * reads the test map from the intent, and getAll fetches the student rows into
 * mapArrayListStudents, shown through AdapterOfflineTestsStudents in read mode "1". The edit
 * action rebuilds the adapter in mode "0" and swaps the toolbar to the update action. Update posts
 * the rows back, and its callback restores read mode. The list, the adapter and the updateVisible
 * flag are shared by the menu handlers, onBackPressed and the network callbacks, so edit can only
 * run after getAll's response has created the adapter.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    RetroClient retroClient = new RetroClient();
    String client_user_id, client_client_id, isAdmin;
    /**
     * Map passed in by the caller; init casts its entries directly, so each key must hold the type
     * read there or init throws ClassCastException.
     */
    Map test_map;
    Double offline_test_id;
    String total_marks, has_subject, fromWhere;
    ArrayList<Map> subject_array;
    String test_name;
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    TextView tv_no_user;
    android.support.v7.widget.Toolbar toolbar;
    /**
     * True only between choosing edit and either saving or pressing back; onBackPressed reads it
     * to decide between leaving edit mode and closing the screen.
     */
    Boolean updateVisible = false;
    public static Activity fa;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    MenuItem view_update;
    /**
     * Each construction overwrites the static fa with the newest instance.
     */
    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    public void init() {
        SharedPreferences sharedPref = getSharedPreferences("Mydata", MODE_PRIVATE);

        // If a key is missing, getString returns the default, which here is the key name itself,
        // so these fields are never null.
        client_user_id = sharedPref.getString("client_user_id", "client_user_id");
        client_client_id = sharedPref.getString("client_client_id", "client_client_id");
        isAdmin = sharedPref.getString("isAdmin", "isAdmin");
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        fromWhere = getIntent().getStringExtra("fromWhere");
        // Kept as Double, so String.valueOf later sends it with a decimal part, e.g. 12 becomes
        // "12.0" in both requests.
        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        has_subject = (String) test_map.get("has_subject");
        subject_array = (ArrayList<Map>) test_map.get("subject_array");
        // Views are looked up here, so init must run after setContentView, as onCreate does.
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        // mutate() gives each icon its own drawable state, so the grey tint does not change other
        // users of the same resource.
        Drawable notify = menu.findItem(R.id.action_notify).getIcon();
        if (notify != null) {
            notify.mutate();
            notify.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable view = menu.findItem(R.id.action_edit).getIcon();
        if (view != null) {
            view.mutate();
            view.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable update = menu.findItem(R.id.action_update).getIcon();
        if (update != null) {
            update.mutate();
            update.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        // Kept in a field so the edit action can reveal it later; it starts hidden because the
        // screen opens in read mode.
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
            // Looks up the toolbar view that shows the notify item, so the popup is anchored under
            // that icon.
            View v = findViewById(R.id.action_notify);
            showPopup(v);
        }else if (id == R.id.action_edit) {
            if (adapterOfflineTestsStudents == null) {
                return true;
            }
            updateVisible = true;
            view_update.setVisible(true);
            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.GONE);
            View notify = findViewById(R.id.action_notify);
            notify.setVisibility(View.GONE);
            View update = findViewById(R.id.action_update);
            update.setVisibility(View.VISIBLE);
            // Takes the rows held by the current adapter before replacing it; the adapter is only
            // set once getAll has responded, so edit needs that response first.
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            // Mode "0" is passed only here, on entering edit mode; every other adapter is built
            // with "1".
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }else if (id == R.id.action_update) {

            // Cleared before the request, so back during the save closes the screen instead of
            // returning to read mode.
            updateVisible = false;

            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            View update = findViewById(R.id.action_update);
            update.setVisibility(View.GONE);
            JSONArray jsarray;
            // has_subject is a string, so only a case-insensitive "true" takes the per-subject
            // path.
            if(has_subject.equalsIgnoreCase("true")) {
                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                // Serialize each student's subject marks to a string for the request, then restore the lists
                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();
                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");

                    array_list_subject_marks_array.add(subject_marks_array);
                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks", jsSubjectArray.toString());
                }
                jsarray = new JSONArray(mapArrayListStudents);
                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    mapArrayListStudents.get(i).put("subject_marks", array_list_subject_marks_array.get(i));
                }
            }else{
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                jsarray = new JSONArray(mapArrayListStudents);
            }

            ApiService mApiService = retroClient.getApiService();
            // The test id and all rows go as one JSON text; the reply body is not read, so any
            // successful response returns the screen to read mode.
            Call<ClassSubjectResponse> mService = mApiService.addOfflineTestMarks(String.valueOf(offline_test_id), jsarray.toString());
            mService.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    // Rebuilt in read mode from the same rows that were just sent, so the screen
                    // shows the saved values without fetching again.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",total_marks,has_subject,subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    // The edit and notify items were hidden on entering edit mode and are shown
                    // again only here or in onBackPressed.
                    View view = findViewById(R.id.action_edit);
                    view.setVisibility(View.VISIBLE);
                    View notify = findViewById(R.id.action_notify);
                    notify.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    updateVisible = true;
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    View update = findViewById(R.id.action_update);
                    update.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return true;
    }

    public void showPopup(View v) {
        // The menu is inflated before show() and the listener set right after; every item opens
        // the same screen, since menuItem is not read.
        PopupMenu popup = new PopupMenu(ActivityOfflineAssignmentStudents.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityNotifyOfflineAssignments.class);
                intent.putExtra("test_map", (Serializable) test_map);
                // ArrayList is Serializable, so the current rows pass as a serializable extra;
                // after a save they hold the marks just sent.
                intent.putExtra("mapArrayListStudents",  mapArrayListStudents);
                intent.putExtra("fromWhere",  fromWhere);
                // Starts the notify screen in a new task.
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
        // setSupportActionBar must come before getSupportActionBar, and init before setTitle,
        // because test_name is only set in init.
        setContentView(R.layout.activity_offline_assignment_students);
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSupportActionBar().setTitle(test_name);
        // Called last because it needs offline_test_id, subject_array and the views that init has
        // set.
        getAll();
    }


    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode and redisplays the rows in read mode without saving,
        // instead of closing the screen.
        if (updateVisible == true) {
            updateVisible = false;
            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.VISIBLE);
            View notify = findViewById(R.id.action_notify);
            notify.setVisibility(View.VISIBLE);
            View update = findViewById(R.id.action_update);
            update.setVisibility(View.GONE);
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        } else {
            finish();
            // When opened with fromWhere "Addition", closing the screen also starts
            // ActivityOfflineAssignment.
            if(fromWhere.equalsIgnoreCase("Addition")) {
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

    public void getAll() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        // The whole content is hidden until the response arrives, leaving only the progress bar
        // visible.
        ll_main.setVisibility(View.GONE);
        ApiService mApiService = retroClient.getApiService();
        Gson gson = new Gson();
        // The subject list is sent as Gson JSON with the test id; with no subjects Gson writes
        // "null".
        String json = gson.toJson(subject_array);
        Call<ClassSubjectResponse> mService = mApiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id), json);
        mService.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // getResult is cast to a list of maps; this list becomes the shared rows used by
                // edit, update and the notify screen.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayListStudents = (ArrayList<Map>) response.body().getResult();

                // With an empty list the "No students" text is shown, but an empty adapter is
                // still built so later menu actions have one.
                if (mapArrayListStudents.size() == 0) {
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
                Toast.makeText(getApplicationContext(), "Students could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used after every adapter swap so the new rows slide in from the bottom; callers set the
     * adapter first because this reads getAdapter().
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a fresh layout so the controller set just above is applied
        // to every row, and scheduleLayoutAnimation plays it on that next layout.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
