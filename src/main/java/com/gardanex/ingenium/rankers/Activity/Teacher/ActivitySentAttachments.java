/*
 * Shows a teacher's sent attachments, narrowed by class or by batch. onCreate binds the views,
 * reads the user, client and admin values from the "Mydata" preferences, then getClassesAndBatches
 * fetches the teacher's class rows. Its callback fills the class strip and calls setBatches, which
 * builds the batch strip for the row at classIndex and calls getForClass to load that class's
 * attachments. getForBatch reloads the same list for a single batch. Both loaders share
 * progress_bar, tv_no_homework and rv_saved_drafts, and only the reply to the latest request
 * replaces the list adapter.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rv_class_list, rv_batch_list, rv_saved_drafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;

    FloatingActionButton menu_item_add_attachment;
    /**
     * Assigned in the constructor, so it refers to the most recently constructed instance of this
     * activity.
     */
    public static Activity fa;
    ProgressBar progress_bar_classes, progress_bar_batches, progress_bar;
    TextView tv_no_homework;

    String fromWhere;

    /**
     * One map per class row from the server, each with class_name, class_id and a batch_array of
     * batch maps; the whole list is replaced when the class request returns.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Row of mapArrayClassesWithBatch whose batches and attachments are shown; it starts at 0, so
     * the first load uses the first row.
     */
    int classIndex = 0;
    String client_user_id, client_client_id, class_subject_id;
    String isAdmin;

    RetroClient retroClient = new RetroClient();
    Call<ClassSubjectResponse> attachmentsCall;

    public ActivitySentAttachments() {
        fa = this;
    }

    public void init(){

        rv_saved_drafts = findViewById(R.id.rv_saved_drafts);

        tv_no_homework = findViewById(R.id.tv_no_homework);

        progress_bar = findViewById(R.id.progress_bar);

        rv_class_list = findViewById(R.id.rv_class);
        rv_batch_list = findViewById(R.id.rv_batch);

        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);

        menu_item_add_attachment = findViewById(R.id.menu_item_add_attachment);
        menu_item_add_attachment.setOnClickListener(this);

        fromWhere = getIntent().getStringExtra("fromWhere");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_attachments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing key yields the key's own name as the value; for example, an absent isAdmin
        // entry sends the string "isAdmin" with the attachment requests.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Must come after the preference reads, because the request is built from client_user_id.
        getClassesAndBatches();

    }

    public void getClassesAndBatches(){

        // Both strips stay hidden behind their spinners until the class reply arrives; setBatches
        // reveals the batch strip and the callback reveals the class strip.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The full row list is kept, repeated class names included, because setBatches and
                // getForClass index into it by row.
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(ActivitySentAttachments.this, "Could not load classes", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps the first row seen for each class_name. Example: rows named A, A, B give
                // names [A, B], with ids taken from rows 0 and 2. class_id arrives as a Double, so
                // an id of 7 becomes "7.0".
                for(int i=0;i<size;i++){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                //Get batches from the selected class
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets the deduplicated names and ids, the full row list, this
                // activity and the tag "activitySentAttachments".
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, new ActivityAllSavedDrafts(),"activitySentAttachments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(ActivitySentAttachments.this, "Could not load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Selects a class row: it stores the index, builds that row's batch list headed by an "All"
     * entry, starts the class attachment load and rebinds the batch strip. The index counts rows
     * of mapArrayClassesWithBatch, repeated rows included, and must lie within that list.
     */
    public void setBatches(int index){

        // Stored first because getForClass reads classIndex instead of taking the index as an
        // argument.
        classIndex = index;

        ArrayList<Map> arrayListBatches = new ArrayList<>();

        //Entry standing for all batches of the class
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        // Added before the row's own batches, so the "All" entry always sits at position 0.
        arrayListBatches.add(map);

        // Unchecked cast of the row's batch_array; the loop appends its maps after "All", so a row
        // with two batches gives three entries.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for(Map batch : arrayList){
            arrayListBatches.add(batch);
        }

        // Each class selection first shows the whole class's attachments, before any batch is
        // picked.
        getForClass();

        //Define adapter to display batches
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // Rebuilt on every call, so the batch strip always matches the current row.
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, arrayListBatches,"activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads attachments for the row at classIndex; class_id is formatted from its Double the same
     * way as in the class list, for example "7.0".
     */
    public void getForClass(){

        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));


        // Hides the previous result and shows the spinner while the request is in flight.
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id, client_user_id, isAdmin, class_id);
        attachmentsCall = call;

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (call != attachmentsCall) return;
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message. The list is still made visible and bound to
                // the empty adapter.
                if(attached_homework_array.size()==0){

                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");

                }

                rv_saved_drafts.setVisibility(View.VISIBLE);

                // A new adapter per reply replaces whatever an earlier class or batch request left
                // in the list.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent", "attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure only the spinner is hidden; the list and the message stay hidden from
                // the earlier reset.
                if (call != attachmentsCall) return;
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same flow as getForClass but keyed by batch_id; batch_name is not used in the request.
     * Only the reply to the most recent of the two requests updates the shared list.
     */
    public void getForBatch(String batch_id, String batch_name){


        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id, client_user_id, isAdmin, batch_id);
        attachmentsCall = call;

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (call != attachmentsCall) return;
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.INVISIBLE);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                if(attached_homework_array.size()==0){

                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");

                }

                rv_saved_drafts.setVisibility(View.VISIBLE);

                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent", "attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call != attachmentsCall) return;
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }
        // Runs for every selected item, after finish() when the item is the up arrow; returning
        // true marks the item as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The add button opens ActivityAttachment on top of this screen.
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(ActivitySentAttachments.this, ActivityAttachment.class));
                break;
        }
    }
}
