/*
 * Shows a teacher the attachments they have sent, filtered by class and then by batch. onCreate
 * binds the views and reads the user identifiers from the "Mydata" preferences.
 * getClassesAndBatches then fetches the teacher's classes with their batches, fills a horizontal
 * class strip, and calls setBatches. setBatches fills a horizontal batch strip and calls
 * getForClass, which loads that class's attachments into a vertical list; getForBatch loads the
 * list for one batch instead. mapArrayClassesWithBatch and classIndex are the shared state, so the
 * class fetch must finish before either list is built. Both strip adapters receive this activity
 * along with the tag "activitySentAttachments".
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSavedDrafts;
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
import retrofit2.Callback;
import retrofit2.Response;

public class

ActivitySentAttachments extends AppCompatActivity implements View.OnClickListener {


    /**
     * The three client/admin values come from preferences in onCreate and are passed unchanged to
     * every attachment request; fromWhere is read from the launching intent in init.
     */
    String client_client_id,client_user_id,isAdmin,class_subject_id,fromWhere;
    ProgressBar progress_bar,progress_bar_batches,progress_bar_classes;
    RecyclerView rv_saved_drafts,rv_class_list,rv_batch_list;
    TextView tv_no_homework;

    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    RetroClient retroClient;
    /**
     * Replaced by the class-with-batches response; each row is an untyped map with class_name, a
     * numeric class_id (parsed as Double) and a batch_array list.
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();

    FloatingActionButton menu_item_add_attachment;

    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and attachments are shown;
     * it indexes the full response list, not the de-duplicated name list.
     */
    int classIndex=0;

    /**
     * Static handle to the most recently constructed instance, assigned in the constructor so
     * other code can reach this activity; it is cleared when that instance is destroyed.
     */
    public static Activity fa;

    /**
     * Runs before onCreate, so only the client and the empty list are prepared here; the views do
     * not exist yet.
     */
    public ActivitySentAttachments() {
        retroClient=new RetroClient();
        mapArrayClassesWithBatch=new ArrayList<Map>();
        classIndex=0;
        fa=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fa == this) {
            fa = null;
        }
    }

    /**
     * Must run after setContentView, because every lookup here resolves against the inflated
     * activity_sent_attachments layout.
     */
    public void init(){
        rv_saved_drafts=(RecyclerView)findViewById(R.id.rv_saved_drafts);
        tv_no_homework=(TextView)findViewById(R.id.tv_no_homework);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        rv_class_list=(RecyclerView)findViewById(R.id.rv_class);
        rv_batch_list=(RecyclerView)findViewById(R.id.rv_batch);
        progress_bar_classes=(ProgressBar)findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar)findViewById(R.id.progress_bar_batches);

        menu_item_add_attachment = (FloatingActionButton) findViewById(R.id.menu_item_add_attachment);
        menu_item_add_attachment.setOnClickListener(this);

        Intent in=getIntent();
        fromWhere =in.getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sent_attachments);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // A missing key falls back to a string equal to the key name, and that string is then sent
        // to the API as is.
        SharedPreferences sh=getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id =sh.getString("client_user_id","client_user_id");
        client_client_id =sh.getString("client_client_id","client_client_id");
        isAdmin =sh.getString("isAdmin","isAdmin");


        // Called last because it needs both the views bound in init and client_user_id read just
        // above.
        getClassesAndBatches();
    }

    /**
     * Hides both strips and shows their spinners until the asynchronous response arrives; on
     * failure both spinners are hidden and a message is shown.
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

                // This list becomes the shared source for setBatches and getForClass, which index
                // into it by classIndex.
                mapArrayClassesWithBatch=response.body().getResult();

                int size=mapArrayClassesWithBatch.size();

                ArrayList<String> name_list=new ArrayList<String>();
                ArrayList<String> id_list=new ArrayList<String>();

                // One entry per distinct class name
                for(int i=0;i<size;i++){
                    if(!name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Reads the row at classIndex, which is 0 on first load, so it runs only when the
                // result has rows. It also starts the attachment request for that class.
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }


                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter receives both the de-duplicated name and id lists and the full
                // row list.
                adapterSortingClassList =new AdapterSortingClassList(getApplicationContext(),
                        name_list,id_list,mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),ActivitySentAttachments.this,new ActivityAllSavedDrafts(),"activitySentAttachments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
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
     * Records the chosen class, then builds the batch chips as a synthetic "All" entry followed by
     * that class's batch_array. A class with three batches gives four chips, with "All" at
     * position 0.
     */
    public void setBatches(final int index){
        classIndex=index;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        // Leading "All" entry before the class's own batches
        Map map= new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        // batch_array must deserialize as a list of maps for this cast and the loop to work.
        ArrayList<Map> al=(ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map map1:al){
            arrayListBatches.add(map1);
        }

        // getForClass reads this.classIndex, so the assignment at the top of this method must come
        // first.
        getForClass();


        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // A new batch adapter is built on every class change instead of updating the old one.
        adapterSortingBatchList=new AdapterSortingBatchList(this,new FragmentAdmission(), new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),ActivitySentAttachments.this,arrayListBatches,"activitySentAttachments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }


    /**
     * Converts the selected class_id from its Double form into a string such as "7.0", which is
     * the form sent as the class filter.
     */
    public void getForClass(){
        String name=(String)mapArrayClassesWithBatch.get(this.classIndex).get("class_name");
        final String id=String.valueOf((Double)mapArrayClassesWithBatch.get(this.classIndex).get("class_id"));

        // Clears the old list and empty message before the request, so only the spinner shows
        // while loading.
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfClass(client_client_id, client_user_id, isAdmin,id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array=response.body().getResult();

                progress_bar.setVisibility(View.GONE);

                // An empty result shows the message, but the list is still made visible and bound
                // with an empty adapter.
                if(attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // The "sent" and "attachment" arguments pass the display mode to
                // AdapterSavedDrafts; each load replaces the previous adapter.
                adapterSavedDrafts =new AdapterSavedDrafts(getApplicationContext(),attached_homework_array,"sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same display flow as getForClass, but the request is keyed by batch_id rather than the class
     * id.
     */
    public void getForBatch(final String batch_id, final String batch_name){
        tv_no_homework.setVisibility(View.GONE);
        rv_saved_drafts.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getAttachmentsOfBatch(client_client_id, client_user_id, isAdmin,batch_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> attached_homework_array=response.body().getResult();

                progress_bar.setVisibility(View.GONE);

                // An empty result shows the same message used for class results.
                if(attached_homework_array.size() == 0) {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No sent attachments available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                adapterSavedDrafts =new AdapterSavedDrafts(getApplicationContext(),attached_homework_array,"sent","attachment");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                progress_bar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Every item reaches onBackPressed and is reported as handled; the home item also calls finish
     * first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Only the add button has this listener, and it opens ActivityAttachment without extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_item_add_attachment:{
                Intent i = new Intent(ActivitySentAttachments.this,ActivityAttachment.class);
                startActivity(i);
                break;
            }
        }
    }
}
