/*
 * Lists the attachments a teacher has already sent, narrowed by class or by batch. onCreate binds
 * the views in init, reads the user id, client id and admin flag from the "Mydata" preferences,
 * then getClassesAndBatches fetches the teacher's classes with their batches into
 * mapArrayClassesWithBatch. That list is the shared state. setBatches and getForClass both index
 * it through classIndex, so neither may run before the first response has filled it. setBatches
 * builds the batch row for the chosen class and loads that class's attachments through
 * getForClass, while getForBatch loads one batch's attachments into the same list view.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {

    TextView tv_no_homework;
    ProgressBar progress_bar;

    RecyclerView rv_class_list, rv_batch_list;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    ProgressBar progress_bar_classes, progress_bar_batches;

    String client_user_id,client_client_id,isAdmin;

    /**
     * One map per row of the class-with-batches response, each read for class_name, class_id and
     * batch_array; it stays empty until the first fetch replaces it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    /**
     * Position of the selected class in mapArrayClassesWithBatch; starting at 0 means the first
     * class is shown when the screen opens.
     */
    int classIndex = 0;
    String class_subject_id;

    /**
     * Static handle to the latest instance, set in the constructor, so other classes can reach
     * this activity.
     */
    public static Activity fa;

    RetroClient retroClient = new RetroClient();

    String fromWhere;

    FloatingActionButton menu_item_add_attachment;

    RecyclerView rv_saved_drafts;
    AdapterSavedDrafts adapterSavedDrafts;

    public ActivitySentAttachments() {
        // Required empty public constructor
        fa = this;

    }

    /**
     * Looks views up by id, so it must run after setContentView; it also wires the add button to
     * onClick and reads the fromWhere extra from the launching intent.
     */
    public void init()
    {
        rv_saved_drafts = (RecyclerView)findViewById(R.id.rv_saved_drafts);

        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);

        progress_bar_classes = (ProgressBar)findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);

        menu_item_add_attachment = (FloatingActionButton) findViewById(R.id.menu_item_add_attachment);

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

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        // Each missing key falls back to a string equal to its own name, and these three values go
        // unchanged into every request below.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        getClassesAndBatches();

    }


    /**
     * Hides both rows behind their spinners, then fetches asynchronously; the response fills
     * mapArrayClassesWithBatch, builds the batch row for classIndex and only then shows the class
     * row. On failure both spinners are hidden and a message is shown.
     */
    public void getClassesAndBatches()
    {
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
                // Replaces the shared list outright; if the result has size 0, setBatches is
                // skipped.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();



                final ArrayList<String> class_name_list = new ArrayList<>();
                final ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps the first row for each class_name, so the name and id lists stay parallel;
                // they line up with mapArrayClassesWithBatch positions only while no name repeats.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name")))
                    {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // Gson reads untyped JSON numbers as Double, so the id becomes text like
                        // "12.0" for 12.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Loads the batch row and attachments for the current classIndex before the class
                // row is built.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }


                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The class adapter gets the display lists, the full response, this activity and a
                // tag naming this screen, alongside fresh fragment and activity objects.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list,
                            mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, new ActivityAllSavedDrafts(), "activitySentAttachments");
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
     * Rebuilds the batch row for the class at index and stores index as classIndex, which
     * getForClass reads, so the assignment must come before that call.
     */
    public void setBatches(int index) {

        classIndex = index;

        final ArrayList<Map> arrayListBatches = new ArrayList<>();

        // A synthetic "All" entry with a fixed id and count always sits first, ahead of the
        // class's own batches.
        Map map = new HashMap();

        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");

        arrayListBatches.add(map);

        // batch_array is expected to be a list for every class; its entries are appended in server
        // order after "All".
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");



        for (Map map1 : arrayList)
        {
            arrayListBatches.add(map1);
        }

        // Refreshes the attachment list for the whole class each time a class is chosen.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(), ActivitySentAttachments.this, arrayListBatches, "activitySentAttachments");

        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySentAttachments.this, LinearLayoutManager.HORIZONTAL, false));
    }





    /**
     * Fetches the sent attachments for the class at classIndex; the list and empty message stay
     * hidden and the spinner shows until the call returns.
     */
    public void getForClass() {
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);

        progress_bar.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // class_id is sent in the "12.0" form produced by String.valueOf on a Double.
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id,client_user_id,isAdmin,class_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array = response.body().getResult();

                progress_bar.setVisibility(View.GONE);

                // An empty result shows the message, but the list below is still made visible with
                // an empty adapter.
                if (attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);

                // Each response builds a new adapter in sent-attachment mode instead of updating
                // the old one.
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                // The spinner was already GONE; this leaves it INVISIBLE, so it keeps its layout
                // space.
                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load attachments", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Same flow as getForClass, but filtered by the given batch id; batch_name is accepted
     * alongside it.
     */
    public void getForBatch(final String batch_id,final String batch_name) {

        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);

        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id,client_user_id,isAdmin,batch_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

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

                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), attached_homework_array, "sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                progress_bar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Could not load attachments", Toast.LENGTH_SHORT).show();
            }
        });

    }






    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId()==android.R.id.home) {

            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The floating button opens ActivityAttachment.
            case R.id.menu_item_add_attachment:
                startActivity(new Intent(this, ActivityAttachment.class));
                break;
        }
    }

}
