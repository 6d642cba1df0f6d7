/*
 * Shows either the homeworks a teacher has sent or the homework drafts they saved, depending on
 * the "fromWhere" intent extra ("sent" or "draft"). On creation it reads the user, client and
 * admin values from the "Mydata" SharedPreferences and fetches the teacher's classes with their
 * batches. It then fills a horizontal class list and batch list and loads the homework list for
 * the selected class. The fields mapArrayClassesWithBatch, classIndex, current_batch_name,
 * current_batch_id and AssignmentType are shared by every request. The public setBatches and
 * getForBatch reload the list for a given class index or batch. The homework, live test and demo
 * test tabs change AssignmentType and reload for the current class or batch.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static reference set in the constructor, so it always holds the most recently constructed
     * instance and lets other code reach this activity.
     */
    public static Activity fa;
    String client_user_id, client_client_id;
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    ProgressBar progress_bar_classes, progress_bar_batches, progress_bar;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    RelativeLayout rl_batches, rl_assignment_type;
    String fromWhere;
    RetroClient retroClient;
    /**
     * One map per row from the server, each read for "class_name", "class_id" (cast to Double) and
     * "batch_array". Several rows may share a class name. The whole list is replaced on every
     * successful response.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Index into mapArrayClassesWithBatch of the selected class. It starts at 0, so the first
     * row's class loads by default.
     */
    int classIndex = 0;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * A current_batch_name of "All" means the list is queried per class rather than per batch.
     * AssignmentType starts as "homework" and is sent only with the "sent" queries.
     */
    String current_batch_name, current_batch_id, AssignmentType="homework", isAdmin;
    AdapterSavedDrafts adapterSavedDrafts;

    /**
     * Runs before onCreate, so only the non-view state is set here. Views are bound later in init.
     */
    public ActivitySavedDrafts()
    {
        fa = this;
        retroClient = new RetroClient();
    }

    /**
     * Must run after setContentView, because findViewById resolves against that layout. fromWhere
     * is compared with equals in onCreate and in every fetch method, so a missing extra would
     * throw there.
     */
    public void init()
    {
        rl_batches = (RelativeLayout) findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout) findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Each default equals its key name, so a missing entry yields that key string rather than
        // null, and that string is what gets sent to the server.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        client_user_id= sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id= sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // "draft" hides the batch row and the assignment type tabs: the draft query takes only the
        // class and ignores AssignmentType. Any other value leaves both rows visible and makes
        // every later fetch a no-op.
        if(fromWhere.equals("sent"))
            getSupportActionBar().setTitle("Sent homeworks");
        else if(fromWhere.equals("draft"))
        {
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();
    }

    public void getClassesAndBatches()
    {
        // Lists stay hidden and spinners stay shown until the response arrives. A failed request
        // hides the spinners and shows a message.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is reported as a load error.
                if(response.body() == null)
                {
                    showLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                if(size == 0)
                {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Deduplicates by class name while keeping the first id for each name. For
                // example, rows A(1), A(1), B(2) give names [A, B] and ids ["1.0", "2.0"], because
                // String.valueOf on a Double keeps the ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // setBatches itself calls getForClass, so every branch here ends up reloading the
                // homework list for classIndex. The batch list is also built for both modes, even
                // though it is hidden in draft mode.
                if(fromWhere.equals("sent"))
                {
                    setBatches(classIndex);
                }
                else if(fromWhere.equals("draft"))
                {
                    getForClass();
                }
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // Receives the deduplicated names and ids plus the full row list, so it can map a
                // tapped class back to rows. The "activitySavedDrafts" tag identifies this screen
                // to the adapter.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    private void showLoadError()
    {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        tv_no_homework.setVisibility(View.VISIBLE);
        tv_no_homework.setText("Unable to load, please try again");
    }

    /**
     * Builds the batch list for the class at index: a leading "All" entry, then that row's
     * "batch_array" entries in server order. For example, batches X and Y give [All, X, Y]. The
     * index must be within mapArrayClassesWithBatch, and "batch_array" must be present, because a
     * null list would throw in the for-each. The homework list is also reset to the whole class
     * through getForClass.
     */
    public void setBatches(int index)
    {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry stands for every batch of the class
        Map<String, Object> map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1 : arrayList)
        {
            arrayListBatches.add(map1);
        }
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Resets current_batch_name to "All" so later tab clicks query by class again. It then
     * requests the homeworks of the class at classIndex from the sent or draft endpoint, chosen by
     * fromWhere.
     */
    public void getForClass()
    {
        current_batch_name = "All";
        final String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Converted the same way as in the class list, so a class_id of 7 is sent as "7.0".
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Clears the previous empty message and hides the list while the request runs.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent"))
        {
            ApiService apiService = retroClient.getApiService();
            final Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null)
                    {
                        showLoadError();
                        return;
                    }
                    final ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, but the list is still made visible with
                    // an empty adapter, so no old rows remain.
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // The adapter is told "sent" mode. Its type argument is always "homework",
                    // whatever AssignmentType was queried.
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
        else if(fromWhere.equals("draft"))
        {
            ApiService apiService = retroClient.getApiService();
            // The draft query carries neither a batch nor an assignment type, so it always returns
            // drafts for the whole class.
            final Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null)
                    {
                        showLoadError();
                        return;
                    }
                    final ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }

    }

    /**
     * Stores the batch id and name so the assignment type tabs can reload the same batch. Only the
     * "sent" mode issues a request here.
     */
    public void getForBatch(String batch_id, String batch_name)
    {
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent"))
        {
            ApiService apiService = retroClient.getApiService();
            final Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null)
                    {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
        else if(fromWhere.equals("draft"))
        {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up finishes the activity, and then onBackPressed runs for every item. The method always
        // reports the item as handled.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        // Each tab sets AssignmentType, styles itself blue with white text, resets the other two
        // to outlined black, and reloads. It reloads by class when current_batch_name is "All",
        // otherwise by current_batch_id. current_batch_name is first set once getForClass runs
        // after classes load. The name passed on is the literal "batch_name", which getForBatch
        // stores as current_batch_name, so later clicks keep querying by batch.
        switch (v.getId())
        {
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;

            case R.id.tv_live_test:
                // The value keeps its space and is sent to the server as it is.
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;

            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;
        }
    }
}
