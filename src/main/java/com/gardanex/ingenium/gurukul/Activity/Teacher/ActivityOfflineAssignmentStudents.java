/*
 * Shows the students of one offline test and lets a teacher view, edit and upload their marks.
 * onCreate reads the stored user ids and the test map from the launching intent, then getAll
 * fetches the student list and binds it to the RecyclerView through AdapterOfflineTestsStudents.
 * The edit action rebuilds the adapter with mode "0" and shows the update action. Update sends the
 * marks to the server and then goes back to mode "1". The student list, the adapter and the
 * updateVisible flag are shared by the menu handler, onBackPressed and both network callbacks, so
 * each path rebuilds the adapter and resets the toolbar actions in the same way.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.gurukul.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each of the three ids below falls back to its own key name when it is missing from the
     * "Mydata" preferences.
     */
    String isAdmin;
    /**
     * Read from the test map as a Double, so String.valueOf turns a stored 12 into "12.0" in every
     * request.
     */
    Double offline_test_id;
    String test_name;
    String total_marks;
    String client_client_id;
    String client_user_id;
    RecyclerView rv_student;
    Map test_map;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    public static Activity fa;
    /**
     * True only while the edit adapter is shown; onBackPressed uses it to decide between leaving
     * edit mode and closing the screen.
     */
    Boolean updateVisible = false;
    MenuItem view_update;
    ArrayList<Map> subject_array;
    String fromWhere;
    String has_subject;

    /**
     * Each new instance replaces the static fa, so fa always holds the most recently constructed
     * instance.
     */
    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // test_map must hold offline_test_id, test_name, total_marks, has_subject and
        // subject_array with these exact types, or the casts below throw.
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

    TextView tv_no_user;

    /**
     * Grey tint is applied to the notify, edit and update icons, and update starts hidden until
     * edit mode is entered.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        Drawable notification_notify = menu.findItem(R.id.action_notify).getIcon();
        if (notification_notify != null) {
            // mutate() gives this menu its own drawable state, so the colour filter does not
            // change other users of the same icon resource.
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
        // Kept in a field so that the edit branch of onOptionsItemSelected can show it later.
        view_update = menu.findItem(R.id.action_update);
        view_update.setVisible(false);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_notify) {
            // findViewById on a menu item id returns the toolbar's view for that action, which is
            // used as the popup anchor and hidden or shown below.
            View view = findViewById(R.id.action_notify);
            showPopup(view);
        } else if (id == R.id.action_edit) {
            if (adapterOfflineTestsStudents == null) {
                return true;
            }
            updateVisible = true;
            view_update.setVisible(true);
            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.GONE);
            View view1 = findViewById(R.id.action_notify);
            view1.setVisibility(View.GONE);
            View view2 = findViewById(R.id.action_update);
            view2.setVisibility(View.VISIBLE);
            // The current adapter's data is read before the adapter is replaced, so values already
            // on screen carry over into the edit adapter.
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();
            // Edit mode is the only path that builds the adapter with "0"; loading, saving and
            // backing out all use "1".
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "0", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        } else if (id == R.id.action_update) {
            updateVisible = false;
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            View view2 = findViewById(R.id.action_update);
            view2.setVisibility(View.GONE);
            JSONArray js;
            // When the test has subjects, each student's subject_marks list is swapped for its
            // JSON string before the whole list is serialized. A student with two subject entries
            // is therefore sent with subject_marks as a string like "[{...},{...}]" nested inside
            // the outer array.
            if (has_subject.equalsIgnoreCase("true")) {
                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                // Keeps the original lists, index-aligned with the students, so they can be put
                // back after serialization.
                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();
                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    ArrayList<Map> subject_marks_array = (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);
                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks", jsSubjectArray.toString());
                }
                js = new JSONArray(mapArrayListStudents);

                // Restores the list form so the adapter built in onResponse sees lists again and
                // not strings.
                for (int i = 0; i < mapArrayListStudents.size(); i++) {
                    mapArrayListStudents.get(i).put("subject_marks", array_list_subject_marks_array.get(i));
                }
            } else {
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                js = new JSONArray(mapArrayListStudents);
            }
            ApiService apiService = retroClient.getApiService();
            // The JSON payload is built before this call, so later changes to the maps do not
            // change what is sent.
            Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id), js.toString());
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The list saved above is shown again in mode "1", and the edit and notify
                    // actions return once the server has replied.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                    runLayoutAnimation(rv_student);
                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    View view = findViewById(R.id.action_edit);
                    view.setVisibility(View.VISIBLE);
                    View view1 = findViewById(R.id.action_notify);
                    view1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    updateVisible = true;
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    View view2 = findViewById(R.id.action_update);
                    view2.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return true;
    }

    /**
     * Every item in the popup starts the same notify screen and passes the test map, the current
     * student list and fromWhere. The item that was chosen is not read.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityNotifyOfflineAssignments.class);
                // The casts to Serializable work only while both objects really are serializable
                // collections, such as the HashMap and ArrayList types used here.
                intent.putExtra("test_map", (Serializable) test_map);
                intent.putExtra("mapArrayListStudents", (Serializable) mapArrayListStudents);
                intent.putExtra("fromWhere", fromWhere);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityOfflineAssignmentStudents.this.startActivity(intent);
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
        // init must run first, because the title comes from test_name and getAll needs both the
        // test id and the views.
        init();
        getSupportActionBar().setTitle(test_name);
        getAll();
    }

    public void onClick(View view) {

    }

    public void onBackPressed() {
        // In edit mode, back leaves edit mode without saving. It restores the edit and notify
        // actions, hides update and rebinds mapArrayListStudents in mode "1".
        if (updateVisible) {
            updateVisible = false;
            View view = findViewById(R.id.action_edit);
            view.setVisibility(View.VISIBLE);
            View view1 = findViewById(R.id.action_notify);
            view1.setVisibility(View.VISIBLE);
            View view2 = findViewById(R.id.action_update);
            view2.setVisibility(View.GONE);
            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);

        } else {
            finish();
            // Closing a screen that was reached with fromWhere "Addition" (any case) also starts
            // ActivityOfflineAssignment. fromWhere must be present in the intent for this
            // comparison.
            if (fromWhere.equalsIgnoreCase("Addition")) {
                Intent intent = new Intent(ActivityOfflineAssignmentStudents.this, ActivityOfflineAssignment.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The main layout stays hidden behind the progress bar until the student list arrives.
     */
    public void getAll() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService = retroClient.getApiService();

        Gson gson = new Gson();
        // subject_array is sent as a Gson JSON string together with the test id.
        String json = gson.toJson(subject_array);

        final Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id), json);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The server result replaces the whole student list that later edits, uploads and
                // the notify popup rely on.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayListStudents = response.body().getResult();
                // An empty result only shows "No students". The adapter is still built, so the
                // list is just empty.
                if (mapArrayListStudents.size() == 0) {
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(), mapArrayListStudents, "1", total_marks, has_subject, subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                tv_no_user.setText("Students could not be loaded");
                tv_no_user.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reloads the slide-from-bottom layout animation for every new adapter. notifyDataSetChanged
     * forces a fresh layout, so the scheduled animation plays on the newly bound rows.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
