/*
 * Shows the per-student results of one test or homework to a teacher or admin and lets them send
 * those results to parents. onCreate builds the screen, and init reads the role from shared
 * preferences and the test details from the launching intent. getScores then fetches the scores
 * and flattens each row into a string map in arrayListmap. changeSwitch orders that list by the
 * mode in AnalysisType, which the three summary cards set, and binds a fresh adapter. The send
 * button asks for confirmation, then posts the list in its current order as JSON.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityIndividualTestAnalysis extends AppCompatActivity implements View.OnClickListener{
    TextView tv_highest,tv_lowest,tv_completed;
    CardView cv_lowest,cv_completed,cv_highest;
    RecyclerView rv_students;
    RetroClient retroClient=new RetroClient();
    /**
     * Raw result rows from the scores call, kept as returned; only getScores reads them.
     */
    ArrayList<Map> mapChapterArray;
    /**
     * The list that is displayed and sent to parents; getScores fills it, and changeSwitch
     * reorders it in place or replaces it.
     */
    ArrayList<Map<String, String>> arrayListmap ;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    /**
     * One of "completed", "lowest" or "highest"; it selects the ordering in changeSwitch and
     * starts as "completed", so the first load is grouped by attempt status.
     */
    String AnalysisType="completed";
    /**
     * All of these come from intent extras and are null when the caller did not supply them.
     */
    String Average,Highest,Lowest,Completed,test_id,test_name,language_type,total_questions;
    ProgressBar progress_bar;
    String role_role_id;
    Button button_send_report;
    Tracker mTracker;

    public void init(){

        // A missing role falls back to the literal "role_role_id", which matches neither role
        // value, so no screen name is set before the hit below.
        SharedPreferences Sp = this.getSharedPreferences("Mydata", MODE_PRIVATE);
        role_role_id=Sp.getString("role_role_id","role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // "3.0" is logged as the teacher screen and "4.0" as the admin screen; the same two values
        // also pick the event text in changeSwitch.
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }
        else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent=getIntent();
        total_questions=intent.getStringExtra("total_questions");
        test_name=intent.getStringExtra("test_name");
        test_id=intent.getStringExtra("test_id");
        Average=intent.getStringExtra("Average");
        Highest=intent.getStringExtra("Highest");
        Lowest=intent.getStringExtra("Lowest");
        Completed=intent.getStringExtra("Completed");
        language_type=intent.getStringExtra("current_language_type");

        // These lookups need the layout set by setContentView, so init has to run after it in
        // onCreate.
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);
        tv_completed=(TextView)findViewById(R.id.tv_completed);
        tv_lowest=(TextView)findViewById(R.id.tv_lowest);
        tv_highest=(TextView)findViewById(R.id.tv_highest);

        cv_completed=(CardView)findViewById(R.id.cv_completed);
        cv_lowest=(CardView)findViewById(R.id.cv_lowest);
        cv_highest=(CardView)findViewById(R.id.cv_highest);

        rv_students=(RecyclerView)findViewById(R.id.rv_students);
        button_send_report=(Button)findViewById(R.id.button_send_report);

        cv_lowest.setOnClickListener(this);
        cv_completed.setOnClickListener(this);
        cv_highest.setOnClickListener(this);
        button_send_report.setOnClickListener(this);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_test_analysis);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before the title is set, because test_name is only read from the intent
        // inside init.
        init();
        getSupportActionBar().setTitle(test_name);

        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        // The list fills in asynchronously; until the response arrives, only the progress bar and
        // the intent's summary figures are shown.
        getScores();


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home){
            finish();}
        onBackPressed();
        return true;
    }
    public void getScores(){
        // The request is keyed only by test_id; the reply is turned into arrayListmap and shown
        // using the current AnalysisType.
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(test_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if(response.body()==null){
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapChapterArray=response.body().getResult();
                arrayListmap= new ArrayList<Map<String, String>>();

                // The progress bar is hidden before the rows are processed, so it is gone even if
                // the result list is empty.
                progress_bar.setVisibility(View.GONE);

                for(int i=0;i<mapChapterArray.size();i++){
                    Map map=mapChapterArray.get(i);
                    // Numeric fields arrive as Double and are stored as text, for example an id of
                    // 12 becomes "12.0"; a missing score becomes the text "null".
                    String student_id=String.valueOf((Double)map.get("client_user_id"));
                    String user_id=String.valueOf((Double)map.get("user_user_id"));
                    String first_name=(String)map.get("first_name");
                    String last_name=(String)map.get("last_name");
                    String status=(String)map.get("status");
                    String score=String.valueOf((Double)map.get("score"));

                    Map<String, String> newMap = new HashMap<String, String>();
                    newMap.put("client_user_id", student_id);
                    newMap.put("user_id", user_id);
                    newMap.put("first_name", first_name);
                    newMap.put("last_name", last_name);
                    // Every status other than "attempted" is stored as "not attempted", so later
                    // code only has to check for the one value.
                    if(status.equals("attempted")){
                        newMap.put("status", status);
                    }else {
                        newMap.put("status", "not attempted");
                    }
                    newMap.put("score", score);

                    arrayListmap.add(newMap);
                }

                // The list is drawn with whatever mode is selected when the response arrives.
                changeSwitch();

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Each card shows the selected card in light grey and the other two half transparent,
            // then records the mode and redraws the list.
            case R.id.cv_completed:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType="completed";
                changeSwitch();
                break;
            case R.id.cv_lowest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                AnalysisType="lowest";
                changeSwitch();
                break;
            case R.id.cv_highest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType="highest";
                changeSwitch();
                break;
            case R.id.button_send_report:
                showDialog();
                break;
        }
    }

    // Scores are stored as text; compare them as numbers so that e.g. 10.0 sorts above 9.0
    private static double scoreValue(String score){
        // A missing or unparseable score counts as 0, so such rows sort together with zero scores
        // rather than failing the sort.
        if(score==null){
            return 0;
        }
        try{
            return Double.parseDouble(score);
        }catch(NumberFormatException e){
            return 0;
        }
    }

    public void changeSwitch(){
        if(arrayListmap==null){
            return;
        }
        // Both score orders sort arrayListmap in place; Collections.sort is stable, so students
        // with equal scores keep their previous relative order.
        if(AnalysisType.equals("lowest")){
            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for lowest to highest marks in individual test/homework")
                        .build());
            }else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for lowest to highest marks in individual test/homework")
                        .build());
            }
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(scoreValue(s1.get("score")), scoreValue(s2.get("score")));
                }
            });

        }
        else if(AnalysisType.equals("highest")){

            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for highest to lowest marks in individual test/homework")
                        .build());
            }else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for highest to lowest marks in individual test/homework")
                        .build());
            }
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // The arguments are swapped to give a descending order, for example scores
                    // "7.5", "10.0" and "null" become 10.0, 7.5, then the null row as 0.
                    return Double.compare(scoreValue(s2.get("score")), scoreValue(s1.get("score")));
                }
            });
        }
        else if(AnalysisType.equals("completed")){

            // Names are sorted in descending, case-insensitive order, and the loop below reads the
            // list backwards, so each group ends up in ascending name order.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return -(s1.get("first_name").compareToIgnoreCase(s2.get("first_name")));
                }
            });

            ArrayList<Map<String, String>> arrayAttempted= new ArrayList<Map<String, String>>();
            ArrayList<Map<String, String>> arrayNotAttempted= new ArrayList<Map<String, String>>();
            // Example: Cara (attempted), Anil (not attempted) and Bea (attempted) sort to Cara,
            // Bea, Anil; reading backwards gives Anil to the not-attempted list and Bea then Cara
            // to the attempted list.
            for(int i=arrayListmap.size()-1;i>=0;i--){
                if(arrayListmap.get(i).get("status").equals("attempted")){
                    arrayAttempted.add(arrayListmap.get(i));
                }else{
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }
            // The not-attempted list becomes the shown list and the attempted rows are appended
            // after it, so students who did not attempt always come first.
            arrayListmap=arrayNotAttempted;

            for(int i=0;i<arrayAttempted.size();i++){
                arrayListmap.add(arrayAttempted.get(i));
            }
        }

        // A new adapter is built on every mode change, so it always receives the current list
        // object, including the new one made in completed mode.
        adapterAnalysisStudentHomeworkTestList=new AdapterTestAnalysisList(getApplicationContext(),arrayListmap,test_id,language_type,test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);


    }
    /**
     * Installs a slide-from-bottom layout animation, refreshes the adapter and schedules the
     * animation, so the rows animate in on each reorder.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    public void showDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityIndividualTestAnalysis.this);
        alertDialog.setTitle("Report will be sent to all the parents via SMS. Are you sure?");
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                sendReportToParents();
                dialog.dismiss();
            }
        });
        // With the dialog non-cancelable, only Cancel or Send can close it, so a send happens only
        // through the explicit button.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }
    public void sendReportToParents(){
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // Each row map becomes a JSON object in the same order the list is currently shown, so the
        // report follows the selected sorting.
        JSONArray jsArray = new JSONArray(arrayListmap);
        String app_name=getResources().getString(R.string.app_name);

        ApiService apiService=retroClient.getApiService();
        // The app name, test name, total question count and the JSON rows are sent, with an empty
        // string as the last argument.
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_questions,"");
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The server signals success with the number 1.0; on that value a toast confirms
                // the send and the list replaces the progress bar again.
                Double success=response.body()==null?null:response.body().getSuccess();
                if(success!=null&&success==1.0){
                    Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On a network or parsing failure, the user sees an error toast and the list is
                // shown again.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
