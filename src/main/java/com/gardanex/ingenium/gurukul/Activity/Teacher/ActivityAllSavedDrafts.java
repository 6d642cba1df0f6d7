/*
 * Shows a teacher's saved draft homeworks, grouped by class. onCreate inflates the layout and
 * calls init to bind views. It then reads the user id, client id and admin flag from the "Mydata"
 * preferences and calls getClassesAndBatches. That call fetches the teacher's class-batch records,
 * shows each distinct class name in a horizontal list, and loads drafts for the first record
 * through getForClass. The activity is passed to AdapterSortingClassList, so getForClass can be
 * called again for another record index; each call replaces the draft list's adapter. The three
 * tab labels restyle themselves and set DraftType.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener{
    /**
     * Set in the constructor, so it holds the most recently constructed instance of this activity
     * for code outside it.
     */
    public static Activity fa;
    public ActivityAllSavedDrafts() {
        fa=this;
    }

    /**
     * Holds the selected tab as "homework", "livetest" or "demotest"; it starts as "homework" and
     * is changed only by onClick.
     */
    String DraftType = "homework";
    RecyclerView rv_saved_drafts;
    RecyclerView rv_class_list;
    ProgressBar progress_bar;
    ProgressBar progress_bar_classes;
    String client_user_id,client_client_id,isAdmin;
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before that.
     */
    public void init(){
        rv_saved_drafts=(RecyclerView) findViewById(R.id.rv_saved_drafts);
        rv_class_list=(RecyclerView) findViewById(R.id.rv_class);
        progress_bar_classes=findViewById(R.id.progress_bar_classes);
        tv_no_homework=(TextView) findViewById(R.id.tv_no_homework);
        tv_homework=(TextView) findViewById(R.id.tv_homework);
        tv_live_test=(TextView) findViewById(R.id.tv_live_test);
        tv_demo_test=(TextView) findViewById(R.id.tv_demo_test);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar=findViewById(R.id.progress_bar);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Each default value equals its own key, so a missing preference sends that literal key
        // text to the server rather than null.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");

        // Runs after the preferences are read because the request uses client_user_id.
        getClassesAndBatches();

    }
    /**
     * One map per class-batch record from the server, replaced on each class response; getForClass
     * indexes into this list, not into the deduplicated name list.
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Index of the record whose drafts were last requested.
     */
    int classIndex=0;
    RetroClient retroClient=new RetroClient();
    public void getClassesAndBatches(){
        // The class list stays hidden and the spinner shows until the response arrives.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null){
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
                    return;
                }
                mapArrayClassesWithBatch= response.body().getResult();

                int size=mapArrayClassesWithBatch.size();

                // One entry per distinct class name
                ArrayList<String> class_name_list=new ArrayList<>();
                // Kept parallel to class_name_list: index i of both lists describes one class,
                // taken from the first record with that name. For example, records (X,b1), (X,b2),
                // (Y,b1) give names [X, Y] with the ids of the first X record and the Y record.
                ArrayList<String> class_id_list=new ArrayList<>();
                for(int i=0;i<size;i++){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The cast requires the id to arrive as a Double, so String.valueOf
                        // produces text such as "12.0" for 12.
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Drafts load automatically only for record 0, and only when at least one record
                // came back.
                if(size>0){
                    getForClass(0);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives the deduplicated names and ids, the full record list, this
                // activity, and the tag "activityAllSavedDrafts" that names the caller.
                adapterSortingClassList=new AdapterSortingClassList(getApplicationContext(),class_name_list, class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),ActivityAllSavedDrafts.this,"activityAllSavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * position is an index into mapArrayClassesWithBatch and must be between 0 and size-1.
     */
    public void getForClass(int position){
        classIndex=position;
        final int requestedIndex=position;
        String s=(String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Uses the same Double-to-text conversion as the class list, so the id sent has the form
        // "12.0".
        String class_id= String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Clears any earlier empty message and shows the spinner while the new request runs.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        ApiService apiService=retroClient.getApiService();
        // The server receives the user id, the admin flag, the client id and the class id of the
        // chosen record.
        Call<ClassSubjectResponse> call=apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(requestedIndex!=classIndex){
                    return;
                }
                if(response.body()==null){
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load draft homeworks");
                    return;
                }
                ArrayList<Map> draft_homework_array=response.body().getResult();

                progress_bar.setVisibility(View.GONE);
                // An empty result shows the message, but the list below is still made visible and
                // given an empty adapter.
                if(draft_homework_array.size()==0){
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }
                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A fresh adapter is built for every response; the "draft" and "homework"
                // arguments are fixed whatever tab is selected.
                adapterSavedDrafts=new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"draft","homework");

                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(requestedIndex!=classIndex){
                    return;
                }
                progress_bar.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load draft homeworks");
            }
        });
    }
    /**
     * Reassigned on every draft response in getForClass.
     */
    AdapterSavedDrafts adapterSavedDrafts;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; onBackPressed then runs for every item id, and
        // returning true marks every menu item as handled here.
        int id=item.getItemId();
        if(id==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case records the tab in DraftType, gives the tapped label white text on the solid
        // blue background, and resets the other two labels to black text on the stroke background.
        switch (v.getId()){
            case R.id.tv_demo_test:
                DraftType="demotest";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_homework:
                DraftType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            case R.id.tv_live_test:
                DraftType="livetest";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
        }
    }
}
