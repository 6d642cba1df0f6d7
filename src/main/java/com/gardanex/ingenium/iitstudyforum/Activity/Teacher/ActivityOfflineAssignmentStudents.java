/*
 * Shows the students of one offline test with their marks, lets the teacher switch the list into a
 * second adapter mode, sends the marks to the server, and opens a notify screen. The flow runs
 * onCreate, then init, which reads stored ids and the test map from the intent, then getAll, which
 * fetches students and builds the adapter with flag "1". The edit action rebuilds the adapter with
 * flag "0" from the adapter's current rows. The update action reads the rows back, encodes them as
 * JSON, posts them and rebuilds with "1". updateVisible marks the "0" mode and decides what Back
 * does, while mapArrayListStudents is the row list every step reads and replaces.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.iitstudyforum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {

    String client_user_id,client_client_id,isAdmin,fromWhere;
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_student;
    Map test_map;
    ArrayList<Map> mapArrayListStudents = new ArrayList<>();
    ProgressBar progress_bar_fields;
    LinearLayout ll_main;
    TextView tv_no_user;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    MenuItem view_update;
    Boolean updateVisible = false;
    /**
     * Set in the constructor, so it always points at the most recently created instance of this
     * screen.
     */
    public static Activity fa;

    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }

    /**
     * These fields are copied out of test_map by init and then passed unchanged to every adapter
     * this screen builds.
     */
    String test_name;
    Double offline_test_id;
    ArrayList<Map> subject_array;
    String total_marks,has_subject;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. onCreate
     * also needs it before setting the title, since test_name is filled here.
     */
    public void init() {

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);

        // When a key is missing, the default is the key's own name, so these fields are never
        // null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // The caller must pass a test_map extra, because the lines below read from it straight
        // away.
        test_map = (Map) getIntent().getSerializableExtra("test_map");
        fromWhere = getIntent().getStringExtra("fromWhere");

        offline_test_id = (Double) test_map.get("offline_test_id");
        test_name = (String) test_map.get("test_name");
        total_marks = (String) test_map.get("total_marks");
        has_subject = (String) test_map.get("has_subject");
        subject_array = (ArrayList<Map>) test_map.get("subject_array");

        rv_student = (RecyclerView)findViewById(R.id.rv_student);
        progress_bar_fields = (ProgressBar)findViewById(R.id.progress_bar_fields);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        tv_no_user = (TextView)findViewById(R.id.tv_no_user);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);

        Drawable notification_notify = menu.findItem(R.id.action_notify).getIcon();
        if (notification_notify != null)
        {
            // Mutating first gives this icon its own drawable state, so the grey filter does not
            // spread to other users of the same shared drawable.
            notification_notify.mutate();
            notification_notify.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable notification_edit = menu.findItem(R.id.action_edit).getIcon();
        if (notification_edit != null)
        {
            notification_edit.mutate();
            notification_edit.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable notification_update = menu.findItem(R.id.action_update).getIcon();
        if (notification_update != null)
        {
            notification_update.mutate();
            notification_update.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The update action starts hidden and is only shown by the edit action.
        view_update = menu.findItem(R.id.action_update);
        view_update.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            onBackPressed();
        }
        else if (id == R.id.action_notify)
        {
            // Looks up the toolbar's view for this menu item so the popup can anchor to it.
            View v = findViewById(R.id.action_notify);
            showPopup(v);
        }
        else if (id == R.id.action_edit)
        {
            if (adapterOfflineTestsStudents == null)
            {
                return true;
            }
            // Enters the "0" mode: edit and notify are hidden and update is shown, and
            // onBackPressed now leaves this mode instead of closing the screen.
            updateVisible = true;
            view_update.setVisible(true);

            View v = findViewById(R.id.action_edit);
            v.setVisibility(View.GONE);

            View v2 = findViewById(R.id.action_notify);
            v2.setVisibility(View.GONE);

            View v1 = findViewById(R.id.action_update);
            v1.setVisibility(View.VISIBLE);

            // Takes the rows from the current adapter before replacing it, so the new adapter
            // starts from whatever the old one held.
            mapArrayListStudents = adapterOfflineTestsStudents.getArray();

            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(this.getApplicationContext(),mapArrayListStudents,"0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            runLayoutAnimation(rv_student);

            rv_student.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.action_update)
        {
            // Leaves the "0" mode at once; the edit and notify actions reappear when the server
            // responds, and a failure returns to the "0" mode with update shown.
            updateVisible = false;

            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);

            View v1 = findViewById(R.id.action_update);
            v1.setVisibility(View.GONE);

            JSONArray jsArray = null;

            // has_subject is a string, so only a case-insensitive "true" takes the per-subject
            // path.
            if (has_subject.equalsIgnoreCase("true"))
            {
                mapArrayListStudents = adapterOfflineTestsStudents.getStudentsWithSubjectArray();

                // Keeps each student's original subject_marks list so it can be put back after
                // encoding.
                ArrayList<ArrayList<Map>> array_list_subject_marks_array = new ArrayList<>();

                int i;

                // Send each student's subject marks as a JSON string, then put the original lists back
                for (i = 0; i < mapArrayListStudents.size(); i++)
                {
                    ArrayList<Map> subject_marks_array = (ArrayList<Map>)mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);

                    // For example, a list of two mark maps becomes the text "[{...},{...}]", so in
                    // the outer array subject_marks is sent as a string rather than a nested
                    // array.
                    JSONArray jsSubjectArray = new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks",jsSubjectArray.toString());
                }

                // The outer array is built while each student's subject_marks holds the encoded
                // string.
                jsArray = new JSONArray(mapArrayListStudents);

                for (i = 0; i < mapArrayListStudents.size(); i++)
                {
                    // Restores the list objects by index, so mapArrayListStudents again holds
                    // lists for the adapter and the notify screen.
                    mapArrayListStudents.get(i).put("subject_marks" ,array_list_subject_marks_array.get(i));
                }
            }
            else
            {
                mapArrayListStudents = adapterOfflineTestsStudents.getArray();
                jsArray = new JSONArray(mapArrayListStudents);
            }

            ApiService apiService = retroClient.getApiService();
            // The id is sent via String.valueOf on a Double, so an id of 12 is sent as "12.0".
            Call<ClassSubjectResponse> call = apiService.addOfflineTestMarks(String.valueOf(offline_test_id),jsArray.toString());
            call.enqueue(new Callback<ClassSubjectResponse>()
            {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
                {
                    if (!response.isSuccessful())
                    {
                        onFailure(call, null);
                        return;
                    }

                    // Rebuilds with flag "1" from the local rows that were just sent. The response
                    // body is not read.
                    adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                    rv_student.setAdapter(adapterOfflineTestsStudents);
                    rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    runLayoutAnimation(rv_student);

                    rv_student.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.INVISIBLE);

                    View v = findViewById(R.id.action_edit);
                    v.setVisibility(View.VISIBLE);

                    View v2 = findViewById(R.id.action_notify);
                    v2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
                {
                    updateVisible = true;
                    progress_bar_fields.setVisibility(View.INVISIBLE);
                    rv_student.setVisibility(View.VISIBLE);
                    View v1 = findViewById(R.id.action_update);
                    v1.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Marks could not be saved", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return true;
    }

    /**
     * Every item in the popup does the same thing: it opens the notify screen with the test map,
     * the current student rows and fromWhere. The chosen item is never inspected.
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
                intent.putExtra("test_map",(Serializable) test_map);
                intent.putExtra("mapArrayListStudents",mapArrayListStudents);
                intent.putExtra("fromWhere",fromWhere);
                // The screen is started with FLAG_ACTIVITY_NEW_TASK.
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
        // The up arrow sends android.R.id.home, which onOptionsItemSelected routes to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        getSupportActionBar().setTitle(test_name);
        getAll();
    }

    @Override
    public void onBackPressed()
    {
        // In the "0" mode, Back only restores the toolbar actions and rebuilds the list with flag
        // "1" from mapArrayListStudents as it stood when that mode began. Nothing is sent to the
        // server.
        if (updateVisible)
        {
            updateVisible = false;

            View v = findViewById(R.id.action_edit);
            v.setVisibility(View.VISIBLE);

            View v2 = findViewById(R.id.action_notify);
            v2.setVisibility(View.VISIBLE);

            View v1 = findViewById(R.id.action_update);
            v1.setVisibility(View.GONE);

            adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            runLayoutAnimation(rv_student);

            rv_student.setVisibility(View.VISIBLE);
        }
        else
        {
            finish();
            // When the screen was reached with fromWhere "Addition", the assignment list screen is
            // started before this one closes.
            if (fromWhere.equalsIgnoreCase("Addition"))
            {
                Intent intent = new Intent(this, ActivityOfflineAssignment.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View view)
    {

    }

    /**
     * Hides the main layout and shows the progress bar until the student list arrives. The test id
     * and subject_array, serialised by Gson into a JSON string, are the request parameters.
     */
    public void getAll()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();

        Gson gson = new Gson();
        String json = gson.toJson(subject_array);

        Call<ClassSubjectResponse> call = apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id),json);
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if (response.body() == null)
                {
                    onFailure(call, null);
                    return;
                }
                // The server's result replaces any rows held before.
                mapArrayListStudents =  response.body().getResult();

                // An empty result shows the "No students" text, but the adapter is still built
                // below with the empty list.
                if (mapArrayListStudents.size() == 0)
                {
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                adapterOfflineTestsStudents = new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                runLayoutAnimation(rv_student);

                rv_student.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Students could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replays the slide-from-bottom animation on the list. It needs an adapter already set, since
     * it calls notifyDataSetChanged on it. Then scheduleLayoutAnimation runs the animation on the
     * next layout pass.
     */
    private void runLayoutAnimation(RecyclerView recyclerView)
    {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
                R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
