/*
 * Shows a teacher's offline tests, filtered by class or batch, and opens the screen for adding a
 * new one. On creation it reads user and client values from the "Mydata" preferences.
 * getClassesAndBatches then asks the server for the teacher's classes with their batches, fills a
 * horizontal class strip and calls setBatches for the class at classIndex. setBatches fills the
 * horizontal batch strip and calls getForClass, which loads that class's offline tests into the
 * vertical list; getForBatch does the same for a single batch id. The fetched rows in
 * mapArrayClassesWithBatch and classIndex are shared state, so setBatches and getForClass work
 * only after the first response has arrived.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOfflineAssignment extends AppCompatActivity implements View.OnClickListener{

    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    FloatingActionButton menu_item_add_offline_assignment;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterOfflineTests adapterOfflineTests;
    RecyclerView rv_student, rv_class_list, rv_batch_list;
    /**
     * Position in mapArrayClassesWithBatch of the selected class. It starts at 0, so the first
     * returned row is shown first, and getForClass reads it instead of taking a parameter.
     */
    int classIndex = 0;
    /**
     * Each value falls back to its own key name when the preference is absent, so a missing value
     * reaches the server as that literal text.
     */
    String client_user_id, client_client_id, isAdmin, role_role_id;
    /**
     * Raw rows of the class-with-batches response, one per row returned. Each response replaces
     * the whole list, and classIndex indexes into it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RetroClient retroClient = new RetroClient();
    TextView tv_no_user;

    /**
     * Stores this instance in the static fa as soon as the object is built, before onCreate runs;
     * each newly built instance overwrites the previous one.
     */
    public ActivityOfflineAssignment()
    {
        /** Getting the reference of the Activity */
        ActivityOfflineAssignment.fa = this;
    }
    public static Activity fa;

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    public void init(){

        /** Getting data from the Shared Preferences  */
        SharedPreferences myPrefs = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id = myPrefs.getString("client_user_id", "client_user_id");
        client_client_id =myPrefs.getString("client_client_id", "client_client_id");
        isAdmin = myPrefs.getString("isAdmin", "isAdmin");
        role_role_id = myPrefs.getString("role_role_id", "role_role_id");

        /** Initialize the views */
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_no_user = (TextView) findViewById(R.id.tv_no_user);

        /** Set onClickListeners */
        menu_item_add_offline_assignment = (FloatingActionButton) findViewById(R.id.menu_item_add_offline_assignment);
        menu_item_add_offline_assignment.setOnClickListener(this);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_assignment);

        /** setting up the toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar was given it on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /** call the initialize views method */
        init();

        /** get classes and batches from server */
        getClassesAndBatches();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections count as handled, but only the home
        // button closes the screen.
        if (item.getItemId() == (android.R.id.home)) {
            finish();
            onBackPressed();
        }
        return true;
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        /* Switch to choose which On Click Listener to call **/

        switch (v.getId()){

            /** Add Offline Assignment  */
            case R.id.menu_item_add_offline_assignment:

                /** Start the Activity here */
                Intent intent = new Intent(ActivityOfflineAssignment.this, ActivityAddOfflineAssignment.class);
                startActivity(intent);

                break;

            default:break;
        }
    }

    /**
     * Hides both strips and shows their spinners while the request runs. A response hides
     * progress_bar_classes here and progress_bar_batches in setBatches, or here when no class comes
     * back; a failure hides both and shows an error.
     */
    public void getClassesAndBatches(){
        /** Layout settings */
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        /** Configuring retrofit for getting results */
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                /** getting data from server */
                if (response.body() == null) {
                    showClassesError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                // setBatches(classIndex) below reads row classIndex, so it is called only when
                // the response has rows.
                final int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();

                /** for setting up class names into recycler view */

                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps one entry per class name, taking the id from the first row with that name.
                // For example, rows named X, X, Y give names [X, Y]. Positions in these two lists
                // match each other but no longer match rows of mapArrayClassesWithBatch once a
                // name repeats.
                for (int i=0; i<size; i++)
                {
                    if(!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name")))
                    {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id arrives as a Double, so a class id of 5 becomes the text "5.0".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                /** sending for setting batches in RECYCLERVIEW */
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                /** for setting recyclerView for classes */
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // Gets the deduplicated names and ids, the full row list, this activity, and the
                // "activityOfflineAssignment" string that is also passed to the batch adapter in
                // setBatches.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), ActivityOfflineAssignment.this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activityOfflineAssignment");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                // Something went wrong
                showClassesError();
            }
        });
    }

    /**
     * Records index as the selected class, builds that class's batch list, starts loading its
     * tests, then shows the batch strip. index must be a valid position in
     * mapArrayClassesWithBatch.
     */
    public void setBatches(int index){

        // Assigned first because getForClass, called below, reads classIndex to choose the class.
        classIndex = index;

        /** for setting batches */
        ArrayList<Map> arrayListBatches = new ArrayList<Map>();

        // Synthetic first entry, so the batch strip always begins with "All" ahead of the class's
        // real batches; a class with 2 batches yields 3 entries.
        final Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");

        arrayListBatches.add(map);

        // Unchecked cast: "batch_array" must hold an ArrayList of maps, or the cast throws
        // ClassCastException; if the key is absent, the loop below throws NullPointerException.
        ArrayList<Map> batchesOfClass = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map map1: batchesOfClass)
        {
            arrayListBatches.add(map1);
        }

        /** sending for setting student names in RECYCLERVIEW */
        getForClass();

        // getForClass only enqueues its request, so the strip is shown here while the test list is
        // still loading.
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(ActivityOfflineAssignment.this, new FragmentAdmission(), this, new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activityOfflineAssignment");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads offline tests for the class at classIndex and sends its id in the same "5.0" form as
     * the class strip. The request is asynchronous; only the callback fills rv_student.
     */
    public void getForClass(){

        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the message's space in the layout while it is hidden.
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if (response.body() == null) {
                    showTestsError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                // An empty result only shows the message. The adapter below is still replaced with
                // the empty list, so tests from the previous selection disappear.
                if (mapArrayListTests.size() == 0){

                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                // Something went wrong
                showTestsError();
            }
        });
    }

    /**
     * Same flow as getForClass but keyed by the given batch id. classIndex is not touched, so
     * setBatches still refers to the last chosen class.
     */
    public void getForBatch(String batch_id, String batch_name){

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.INVISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if (response.body() == null) {
                    showTestsError();
                    return;
                }
                ArrayList<Map> mapArrayListTests = response.body().getResult();

                if (mapArrayListTests.size() == 0){

                    tv_no_user.setText("No offline test available");
                    tv_no_user.setVisibility(View.VISIBLE);
                }

                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);

                adapterOfflineTests = new AdapterOfflineTests(getApplicationContext(), mapArrayListTests);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                // Something went wrong
                showTestsError();
            }
        });
    }

    private void showClassesError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    private void showTestsError() {
        progress_bar_fields.setVisibility(View.GONE);
        rv_student.setAdapter(new AdapterOfflineTests(getApplicationContext(), new ArrayList<Map>()));
        ll_main.setVisibility(View.VISIBLE);
        tv_no_user.setText("Unable to load offline tests");
        tv_no_user.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the slide-from-bottom entry animation on the list's items each time a new adapter is
     * set.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView)
    {
        // Set up, for the animation logic
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Rebinding the items makes the list lay out again, so the scheduled animation has a
        // layout pass to run on.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Called after the rebind, so the animation starts on the next layout pass over the new
        // items.
        recyclerView.scheduleLayoutAnimation();
    }
}
