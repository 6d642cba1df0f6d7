/*
 * Shows the teacher's sent attachments, filtered by class or by batch. onCreate reads the user ids
 * from shared preferences and calls getClassesAndBatches. When that response arrives, it fills the
 * horizontal class strip and calls setBatches for the class at classIndex. setBatches builds the
 * batch strip and calls getForClass, which fills the vertical attachment list. getForBatch refills
 * the same list for a single batch. All of these share mapArrayClassesWithBatch and classIndex, so
 * the class request must finish before either batch or attachment loading can work.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in the constructor, so it points at the most recently constructed instance
     * of this activity until that instance is destroyed.
     */
    public static Activity fa;
    RecyclerView rv_saved_drafts,rv_class_list,rv_batch_list;
    ProgressBar progress_bar,progress_bar_classes,progress_bar_batches;
    String client_user_id, client_client_id, isAdmin,class_subject_id, fromWhere;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Rows from the class-and-batch response; each map is read for class_name, class_id (a Double)
     * and batch_array (a list of batch maps). It is replaced wholesale when the response arrives.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Position in mapArrayClassesWithBatch of the selected class; it starts at 0, so the first row
     * is loaded first, and setBatches updates it before getForClass reads it.
     */
    int classIndex = 0;
    FloatingActionButton menu_item_add_attachment;
    TextView tv_no_homework;
    RetroClient retroClient = new RetroClient();
    public ActivitySentAttachments()
    {
        fa =this;
    }
    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout;
     * the add button routes its clicks to onClick below.
     */
    public void init(){
        rv_saved_drafts=(RecyclerView) findViewById(R.id.rv_saved_drafts);
        tv_no_homework=(TextView)findViewById(R.id.tv_no_homework);
        progress_bar=(ProgressBar) findViewById(R.id.progress_bar);
        rv_class_list=(RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list=(RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes=(ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar) findViewById(R.id.progress_bar_batches);
        menu_item_add_attachment=(FloatingActionButton) findViewById(R.id.menu_item_add_attachment);
        menu_item_add_attachment.setOnClickListener(this);
        fromWhere=getIntent().getStringExtra("fromWhere");
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_attachments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // A missing key falls back to the key name itself, so an absent client_user_id would be
        // sent to the server as the literal text client_user_id.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Called only after the preferences are read, because the request needs client_user_id.
        getClassesAndBatches();
    }
    /**
     * Hides both strips and shows their spinners, then fetches the teacher's classes with their
     * batches asynchronously; the strips reappear only in onResponse, and on failure the spinners
     * are hidden and a message is shown.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Builds two parallel lists with one entry per distinct class_name; only the first
                // row for each name contributes its id, and both lists grow together so index i
                // matches in each.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The id arrives as a Double, so String.valueOf turns 7 into "7.0";
                        // getForClass converts it the same way, so both send the same text form.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Loads the batches and the attachments for the class at classIndex (0 on first
                // load) when the response has at least one row.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter is handed this activity, the name and id lists, the raw rows
                // and the tag "activitySentAttachments", along with newly created fragment and
                // activity instances.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, new ActivityAllSavedDrafts(), "activitySentAttachments");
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
     * Rebuilds the batch strip for the class at index and reloads that class's attachments; it is
     * public, so it can be called from outside this activity.
     */
    public void setBatches(int index){
        classIndex=index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A synthetic first entry named "All" is added ahead of the real batches, so the class's
        // batch k sits at strip position k + 1.
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        // The class's batch maps are appended as-is after the synthetic entry; the cast expects
        // batch_array to be a list.
        ArrayList<Map> arrayList = (ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1:arrayList){
            arrayListBatches.add(map1);
        }
        // Selecting a class always shows that class's attachments first, before any single batch
        // is chosen.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, arrayListBatches, "activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }
    /**
     * Fetches the attachments for the class at classIndex. The list and the empty message are
     * hidden and the spinner is shown until the call returns.
     */
    public void getForClass() {
        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id, client_user_id, isAdmin, class_id);
        attachmentsCall = call;
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (call != attachmentsCall) {
                    return;
                }
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // For an empty result the message is shown, but the list below is still made
                // visible (empty), so both appear together.
                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A new adapter replaces the old one on every response; responses to requests
                // superseded by a newer one are ignored above.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                // The spinner ends up INVISIBLE rather than GONE, so it keeps its layout space;
                // the GONE set above is overridden here.
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call != attachmentsCall) {
                    return;
                }
                // On failure only the spinner is hidden; the list and the message stay GONE, so
                // the area is left blank.
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Holds the adapter currently attached to rv_saved_drafts; getForClass and getForBatch both
     * overwrite it.
     */
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * The most recent attachment request; responses of any other request are ignored.
     */
    Call<ClassSubjectResponse> attachmentsCall;

    /**
     * Same flow as getForClass, but it asks for one batch's attachments by batch_id; batch_name is
     * not read in the body.
     */
    public void getForBatch(String batch_id, String batch_name) {
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id, client_user_id, isAdmin, batch_id);
        attachmentsCall = call;
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (call != attachmentsCall) {
                    return;
                }
                if (response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call != attachmentsCall) {
                    return;
                }
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fa == this) {
            fa = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item){
        // The home button calls finish, and then every menu item, home included, also goes through
        // onBackPressed and is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The add button opens the attachment screen; this activity stays on the back stack
            // under it.
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(this, ActivityAttachment.class));
                break;
        }
    }
}
