/*
 * Lists a teacher's homework for one class or batch, either already sent or saved as drafts,
 * depending on the "fromWhere" intent extra. onCreate reads the user ids from the "Mydata"
 * preferences and calls getClassesAndBatches, whose response fills mapArrayClassesWithBatch. That
 * list, indexed by classIndex, is the shared state that setBatches and getForClass read to pick
 * the class in scope. getForClass loads the whole class and getForBatch loads a single batch, and
 * each replaces the homework list adapter when its request returns. The assignment-type tabs set
 * AssignmentType and reload through whichever of the two matches current_batch_name.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener{

    /**
     * Rows from the classes-with-batches response, each a Map read for "class_name", "class_id" (a
     * Double) and "batch_array"; it is replaced wholesale on every response.
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
    /**
     * Position in mapArrayClassesWithBatch of the class in scope; it starts at 0 so the first row
     * loads first, and only setBatches changes it.
     */
    int classIndex=0;
    ProgressBar progress_bar,progress_bar_classes,progress_bar_batches;

    RecyclerView rv_class_list,rv_batch_list,rv_saved_drafts;

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Sent to the sent-homework requests as the type filter; it starts as "homework" and changes
     * only through the tabs in onClick. The draft request does not send it.
     */
    String AssignmentType="homework";

    /**
     * current_batch_name is "All" while the whole class is in scope and otherwise holds whatever
     * getForBatch was given; onClick uses it to choose between getForClass and getForBatch.
     */
    String client_user_id,client_client_id,isAdmin,fromWhere,current_batch_id,current_batch_name;
    RetroClient retroClient=new RetroClient();

    TextView tv_demo_test,tv_live_test,tv_homework,tv_no_homework;

    RelativeLayout rl_batches,rl_assignment_type;

    /**
     * The constructor stores the most recently created instance here, so it is reachable without a
     * reference.
     */
    public static Activity fa;
    public ActivitySavedDrafts() {
        fa = this;
    }

    /**
     * Must run after setContentView because every lookup searches the inflated layout; it also
     * registers this activity as the click listener for the three type tabs.
     */
    public void init()
    {
        rl_batches=(RelativeLayout)findViewById(R.id.rl_batches);
        rl_assignment_type=(RelativeLayout)findViewById(R.id.rl_assignment_type);
        rv_saved_drafts=(RecyclerView)findViewById(R.id.rv_saved_drafts);
        rv_class_list=(RecyclerView)findViewById(R.id.rv_class);
        rv_batch_list=(RecyclerView)findViewById(R.id.rv_batch);
        progress_bar_classes=(ProgressBar)findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar)findViewById(R.id.progress_bar_batches);
        tv_no_homework=(TextView)findViewById(R.id.tv_no_homework);

        tv_homework=(TextView)findViewById(R.id.tv_homework);
        tv_live_test=(TextView)findViewById(R.id.tv_live_test);
        tv_demo_test=(TextView)findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        // Read once and compared on every load; only "sent" and "draft" lead to a request, and a
        // missing extra makes the equals calls in onCreate throw.
        fromWhere=getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // A missing key falls back to the key name itself, so a user with no stored id sends the
        // literal text "client_user_id".
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        // Sent mode retitles the screen; draft mode hides the batch strip and the type tabs,
        // because the draft request filters by class only.
        if(fromWhere.equals("sent"))
        {
            getSupportActionBar().setTitle("Sent homeworks");
        }
        else if(fromWhere.equals("draft"))
        {
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();
    }

    /**
     * Shows spinners in place of both strips, then asks for every class-with-batch row of this
     * teacher; on error the spinners are hidden and a message is shown.
     */
    public void getClassesAndBatches()
    {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()==null)
                {
                    showLoadError();
                    return;
                }
                mapArrayClassesWithBatch=response.body().getResult();
                int size= mapArrayClassesWithBatch.size();
                if(size==0)
                {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                ArrayList<String> class_name_list=new ArrayList<>();
                ArrayList<String> class_id_list=new ArrayList<>();

                // Builds parallel name and id lists with one entry per distinct class name,
                // keeping the id from its first row. For example, rows (Maths, 4), (Maths, 4),
                // (Physics, 7) give names [Maths, Physics] and ids ["4.0", "7.0"], since the id
                // arrives as a Double.
                for (int i=0;i< size;i++)
                {
                    if(!(class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))))
                    {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // setBatches below runs in every mode and itself calls getForClass, so the
                // homework list for the first class is always requested.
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
                // The class strip adapter gets the deduplicated name and id lists, which stay
                // index-aligned, together with the full row list.
                adapterSortingClassList=new AdapterSortingClassList(getApplicationContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });

    }

    private void showLoadError()
    {
        progress_bar.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(),"Unable to load, please try again",Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the batch strip for the class at index. A synthetic "All" entry always comes first,
     * followed by that row's "batch_array" entries in server order, so each batch sits one
     * position later than in batch_array. index must be a valid row; an empty server result
     * never reaches here.
     */
    public void setBatches(int index)
    {
        // Stored before getForClass runs, because getForClass reads the class from classIndex
        // rather than from a parameter.
        classIndex=index;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        Map map=new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        ArrayList<Map> arrayList=(ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1:arrayList){
            arrayListBatches.add(map1);
        }
        // Choosing a class always resets the scope to the whole class and reloads its homework.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList=new AdapterSortingBatchList(ActivitySavedDrafts.this,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(ActivitySavedDrafts.this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Loads homework for the class at classIndex and resets current_batch_name to "All". It hides
     * the list and the empty message and shows the spinner until the response arrives. Sent mode
     * filters by AssignmentType; draft mode filters by user, admin flag, client and class only.
     */
    public void getForClass()
    {
        current_batch_name="All";
        String classname=(String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id=String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        // The two modes call different endpoints with different parameter orders but handle the
        // response the same way, apart from the message text and the mode passed to
        // AdapterSavedDrafts.
        if(fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null)
                    {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array=response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message but still makes the empty list visible; a
                    // non-empty one leaves the message hidden, as set by the reset above.
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts=new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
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
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null)
                    {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array=response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts=new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
    }

    /**
     * Loads sent homework for one batch and remembers its id and name, so a later tab change can
     * repeat the request with the new AssignmentType.
     */
    public void getForBatch(String batch_id,String batch_name)
    {
        current_batch_id=batch_id;
        current_batch_name=batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null)
                    {
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array=response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts=new AdapterSavedDrafts(getApplicationContext(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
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

    /**
     * Up finishes the activity, and every item, Up included, then goes through onBackPressed;
     * returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each tab sets AssignmentType, shows its own label white on the solid blue background and the
     * other two black on the outlined one, then reloads the current scope. current_batch_name is
     * null until getForClass has run, so a tap before the first class loads only sets the type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_demo_test:
                AssignmentType="demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name==null) break;
                if(current_batch_name.equals("All"))
                {
                    getForClass();
                }
                else
                {
                    // The literal "batch_name" becomes current_batch_name; it is never "All", so
                    // later tab changes keep the batch scope.
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_homework:
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name==null) break;
                if(current_batch_name.equals("All"))
                {
                    getForClass();
                }
                else
                {
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_live_test:
                AssignmentType="live test";
                tv_live_test.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(ActivitySavedDrafts.this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name==null) break;
                if(current_batch_name.equals("All"))
                {
                    getForClass();
                }
                else
                {
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
        }
    }
}
