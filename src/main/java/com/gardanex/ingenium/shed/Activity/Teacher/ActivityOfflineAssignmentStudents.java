/*
 * Shows the students of one offline test with their marks, lets the teacher switch the list into
 * an editable mode, sends the edited marks to the server, and opens a notification screen.
 * onCreate calls init to read the test from the intent, then getAll fetches the students and
 * builds the adapter in mode "1". The edit item rebuilds the adapter in mode "0" from its current
 * rows. The update item serializes those rows to JSON, posts them, and rebuilds in mode "1" when a
 * response arrives. updateVisible tracks edit mode across these handlers and back presses, and
 * mapArrayListStudents is the row list handed between adapters and to the notify screen.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.shed.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {
    String has_subject;
    String total_marks;
    String test_name;
    String client_user_id, client_client_id, isAdmin;
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    RecyclerView rv_student;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    RetroClient retroClient = new RetroClient();
    /**
     * Student rows from the server. The list is reassigned from the adapter before each rebuild,
     * so rows held by one adapter carry into the next.
     */
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    ArrayList<Map> subject_array;
    Double offline_test_id;
    MenuItem view_update;
    TextView tv_no_user;
    /**
     * True only between choosing the edit item and either choosing update or pressing back.
     */
    Boolean updateVisible = false;
    Map test_map;
    String fromWhere;
    public static Activity fa;

    /**
     * Stores the most recently constructed instance in the static field fa.
     */
    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    public void init() {
        // Must run after setContentView, because the findViewById lookups below need the inflated
        // layout. A missing preference falls back to its own key name as the value.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // The intent must carry test_map, and its values must have the cast types, or init throws
        // before the screen is built.
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        fromWhere = getIntent().getStringExtra("fromWhere");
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
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        Drawable notification_notify = menu.findItem(R.id.action_notify).getIcon();
        if (notification_notify != null) {
            // mutate gives each icon its own drawable state, so the grey tint does not spread to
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
        // The update action stays hidden until the edit item is chosen.
        view_update = menu.findItem(R.id.action_update);
        view_update.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Handle item selection
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_notify) {
            // Finds the toolbar view drawn for this menu item, so the popup opens anchored under
            // the icon.
            View view = findViewById(R.id.action_notify);
            showPopup(view);
        } else if (id == R.id.action_edit) {
            // Enters edit mode: hides edit and notify, shows update, and rebuilds the list with an
            // adapter in mode "0".
            if (adapterOfflineTestsStudents == null) {
                return true;
            }
            updateVisible = true;
            view_update.setVisible(true);
            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.GONE);
            View view2 = findViewById(R.id.action_notify);
            view2.setVisibility(View.GONE);
            View view3 = findViewById(R.id.action_update);
            view3.setVisibility(View.VISIBLE);
            // Takes the rows from the current adapter, so the new adapter starts from the same
            // data.
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        } else if (id == R.id.action_update) {
            updateVisible = false;
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            View view3 = findViewById(R.id.action_update);
            view3.setVisibility(View.GONE);

            JSONArray jsArray;
            // has_subject is a string flag. When it is "true", each row carries a nested
            // subject_marks list that needs separate handling.
            if (has_subject.equalsIgnoreCase("true")) {
                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();
                // Swaps each row's subject_marks list for its JSON text and keeps the original
                // list by index. For example, a row holding subject_marks [{a},{b}] is sent with
                // subject_marks set to the string "[{a},{b}]".
                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);
                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks", jsSubjectArray.toString());
                }
                // The outer array is built while the strings are in place; the loop after it puts
                // the original lists back, so later adapters see lists again.
                jsArray = new JSONArray(mapArrayListStudents);
                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    mapArrayListStudents.get(i).put("subject_marks", array_list_subject_marks_array.get(i));
                }
            } else {
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                jsArray = new JSONArray(mapArrayListStudents);
            }


            ApiService apiService = retroClient.getApiService();
            // offline_test_id is a Double, so String.valueOf sends it with a decimal part: 12
            // becomes "12.0".
            Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(
                    String.valueOf(offline_test_id), jsArray.toString());
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    // When the post succeeds, the list returns to mode "1" using
                    // mapArrayListStudents, whose subject_marks values are lists again, and the
                    // edit and notify icons come back.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);

                    View view = findViewById(R.id.action_edit);
                    view.setVisibility(View.VISIBLE);
                    View view2 = findViewById(R.id.action_notify);
                    view2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    updateVisible = true;
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    View view3 = findViewById(R.id.action_update);
                    view3.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
                }
            });

        }


        // Returns true for every item, including ids not matched above, so no other handler
        // receives the selection.
        return true;
    }

    /**
     * Every entry in the popup opens the same notify screen. The chosen item is not passed along,
     * and only the test, the current rows and fromWhere are sent.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityNotifyOfflineAssignments.class);
                intent.putExtra("test_map", (Serializable) test_map);
                // The rows travel as a Serializable ArrayList, so the maps inside them must be
                // serializable too.
                intent.putExtra("mapArrayListStudents", mapArrayListStudents);
                intent.putExtra("fromWhere", fromWhere);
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


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // init must come first: the title needs test_name, and getAll needs offline_test_id and
        // subject_array.
        init();
        getSupportActionBar().setTitle(test_name);
        getAll();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves editing. It restores the icons and rebuilds the list in
        // mode "1" from mapArrayListStudents, which holds the rows taken from the adapter when
        // editing began.
        if (updateVisible) {
            updateVisible = false;
            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.VISIBLE);
            View view2 = findViewById(R.id.action_notify);
            view2.setVisibility(View.VISIBLE);
            View view3 = findViewById(R.id.action_update);
            view3.setVisibility(View.GONE);
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        } else {
            finish();
            // fromWhere must be set in the intent. When it is "Addition", the offline assignment
            // list is started again as this screen closes.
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


    /**
     * Hides the main layout behind the progress bar until the server answers. The subject_array is
     * sent to the server as Gson JSON together with the test id.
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
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The result list becomes the shared row list used by every later adapter rebuild
                // and by the notify screen.
                mapArrayListStudents = response.body().getResult();

                // An empty result still builds an empty adapter below, with the "No students" text
                // shown over it.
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
     * Every caller sets an adapter before calling this, because getAdapter is dereferenced here.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces the rows to lay out again. scheduleLayoutAnimation then
        // makes the slide-from-bottom animation play on that next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    @Override
    public void onClick(View v) {


    }
}
