/*
 * Lists the attachments a teacher has already sent, filtered by class or by batch. onCreate reads
 * the user's ids from the "Mydata" preferences and calls getClassesAndBatches. Its response fills
 * mapArrayClassesWithBatch, which is the shared state. It then calls setBatches(classIndex), which
 * builds the batch strip and calls getForClass to load that class's attachments into
 * rv_saved_drafts. getForBatch reloads the same list for a single batch. setBatches and
 * getForClass index into mapArrayClassesWithBatch, so they are only valid after the class response
 * has arrived.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {

    /**
     * These three values come from the "Mydata" preferences in onCreate, and each falls back to
     * its own key name when the entry is missing; all three are sent with every attachment
     * request.
     */
    String client_user_id;
    String client_client_id;
    String isAdmin;
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;
    TextView tv_no_homework;
    RecyclerView rv_class_list, rv_batch_list, rv_saved_drafts;
    /**
     * Raw server rows, each a Map holding "class_name", "class_id" (a Double, as Gson parses JSON
     * numbers into a Map) and "batch_array"; classIndex selects one of these rows.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    String class_subject_id;
    String fromWhere;
    FloatingActionButton menu_item_add_attachment;
    AdapterSavedDrafts adapterSavedDrafts;

    public ActivitySentAttachments() {
        // Each new instance overwrites the static fa, so it always points at the most recently
        // constructed instance of this activity.
        fa = this;
    }

    public static Activity fa;
    /**
     * Starts at 0, so the first class row is selected when the screen first loads; setBatches
     * updates it.
     */
    int classIndex = 0;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * fromWhere is null when the launching intent has no such extra.
     */
    public void init() {
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        menu_item_add_attachment = (FloatingActionButton) findViewById(R.id.menu_item_add_attachment);
        menu_item_add_attachment.setOnClickListener(this);
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    /**
     * One client per activity, shared by the class, class-attachment and batch-attachment
     * requests.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Number of the latest attachment request; only its response fills rv_saved_drafts.
     */
    int attachmentsRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_attachments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init has to come before getClassesAndBatches, because that method immediately changes
        // the visibility of the views it binds.
        init();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // The preferences are read first because the request below sends client_user_id.
        getClassesAndBatches();
    }

    /**
     * Hides both strips and shows their spinners until the response replaces them; on failure
     * the spinners are hidden and a message is shown instead.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Replacing the field here is what lets setBatches and getForClass read the fresh
                // rows.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // One entry per distinct class name
                for (int i = 0; i < size; i++) {
                    // contains uses equals, so the first row with a name supplies its id; rows
                    // A/1, A/1, B/2 give names [A, B] and ids ["1.0", "2.0"], because
                    // String.valueOf on a Double keeps the ".0".
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // setBatches reads row classIndex, so it runs only when there is at least one row.
                // It also starts the class attachment request.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the deduplicated names and ids plus the raw rows, so it
                // can reach each class's batches; the trailing string tags this screen as the
                // caller.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),
                        new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this,
                        new ActivityAllSavedDrafts(), "activitySentAttachments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the chosen class first, because getForClass reads classIndex rather than taking a
     * parameter.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // Leading "All" entry, followed by the selected class's batches
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Batches keep their server order after the leading entry; a class whose batch_array is
        // empty still shows a strip containing only "All".
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map m1 : arrayList) {
            arrayListBatches.add(m1);
        }
        // Selecting a class therefore always shows the attachments for the whole class until a
        // specific batch is chosen.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(ActivitySentAttachments.this, new FragmentAdmission(),
                new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),
                new FragmentMyAssignments(), ActivitySentAttachments.this, arrayListBatches, "activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySentAttachments.this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id is sent in Double string form, so a class_id of 7 goes to the server as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // The empty message and the list are hidden while the request runs; the response decides
        // which of them to show again.
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id, client_user_id, isAdmin, class_id);
        final int request = ++attachmentsRequest;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (request != attachmentsRequest) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message, and the list is still made visible with an
                // empty adapter below it.
                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A new adapter is created on every response rather than updating the old one; the
                // "sent"/"attachment" arguments select how AdapterSavedDrafts presents the rows.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent", "attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), OrientationHelper.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (request != attachmentsRequest) {
                    return;
                }
                // On failure only the spinner is cleared, so the list and the empty message both
                // stay hidden.
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same flow as getForClass, but filtered by batch_id. Requests are never cancelled; if a
     * class request and a batch request overlap, only the response to the latest one fills the list.
     */
    public void getForBatch(String batch_id, String batch_name) {
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id, client_user_id, isAdmin, batch_id);
        final int request = ++attachmentsRequest;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (request != attachmentsRequest) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent", "attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), OrientationHelper.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (request != attachmentsRequest) {
                    return;
                }
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item calls finish, and then onBackPressed still runs for every item, home
        // included; returning true marks every item as handled.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
        }
        ActivitySentAttachments.this.onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is handled; it opens ActivityAttachment on top of this screen,
        // which stays in the back stack.
        switch (v.getId()) {
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(this, ActivityAttachment.class));
                break;
        }
    }
}
