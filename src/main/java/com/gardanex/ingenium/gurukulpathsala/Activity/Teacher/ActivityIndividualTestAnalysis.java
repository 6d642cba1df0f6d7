/*
 * Shows one test's or homework's results for a teacher or admin and lets them send the report to
 * parents by SMS. onCreate runs init to read the intent extras, preferences and views, fills the
 * three summary cards, and then getScores fetches per-student rows. Those rows are turned into
 * string maps in arrayListmap, and every card tap re-sorts that list through changeSwitch before a
 * fresh adapter is attached. AnalysisType is the shared state that picks the ordering.
 * sendReportToParents posts whatever order is shown at that moment.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.content.Context;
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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityIndividualTestAnalysis extends AppCompatActivity implements View.OnClickListener {

    /**
     * The three counters come straight from intent extras and are never recalculated from the
     * fetched scores.
     */
    TextView tv_completed,tv_lowest,tv_highest;
    CardView cv_completed,cv_lowest,cv_highest;
    /**
     * Raw result rows as parsed from the response. Numeric fields inside them arrive as Double.
     */
    ArrayList<Map> mapChapterArray;
    /**
     * Normalised student rows that changeSwitch sorts and hands to the adapter. The "completed"
     * branch replaces this with a new list object rather than sorting in place.
     */
    ArrayList<Map<String,String>> arrayListmap;
    RecyclerView rv_students;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    /**
     * Starts as "completed", so the first render after getScores groups students by attempt
     * status.
     */
    String AnalysisType="completed";

    String total_questions,test_name,test_id,role_role_id,Completed,Lowest,Highest,Average,language_type;

    Tracker mTracker;
    ProgressBar progress_bar;
    Button button_send_report;
    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView and before anything reads the intent fields or views, because
     * onCreate and getScores depend on what it assigns.
     */
    public void init() {

        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Role ids are stored as strings such as "3.0" (teacher) and "4.0" (admin). If the key is
        // missing, the default matches neither, so no screen name is set, but the screen view is
        // still sent.
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        total_questions = intent.getStringExtra("total_questions");
        test_name = intent.getStringExtra("test_name");
        test_id = intent.getStringExtra("test_id");
        Average = intent.getStringExtra("Average");
        Highest = intent.getStringExtra("Highest");
        Lowest = intent.getStringExtra("Lowest");
        Completed = intent.getStringExtra("Completed");
        // All extras are read as strings, including numbers such as total_questions, which is
        // passed unchanged to the report call.
        language_type = intent.getStringExtra("current_language_type");

        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

        tv_completed = (TextView)findViewById(R.id.tv_completed);
        tv_lowest = (TextView)findViewById(R.id.tv_lowest);
        tv_highest = (TextView)findViewById(R.id.tv_highest);

        cv_completed = (CardView)findViewById(R.id.cv_completed);
        cv_lowest = (CardView)findViewById(R.id.cv_lowest);
        cv_highest = (CardView)findViewById(R.id.cv_highest);

        rv_students = (RecyclerView)findViewById(R.id.rv_students);

        button_send_report = (Button)findViewById(R.id.button_send_report);



        cv_lowest.setOnClickListener(this);
        cv_completed.setOnClickListener(this);
        cv_highest.setOnClickListener(this);
        button_send_report.setOnClickListener(this);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_test_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init has to come before the title and card texts below, since it is what loads test_name
        // and the count strings.
        init();

        getSupportActionBar().setTitle(test_name);

        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        // The fetch runs asynchronously. The list stays empty behind the progress bar until
        // onResponse calls changeSwitch.
        getScores();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                break;
        }
        onBackPressed();
        return true;
    }

    public void getScores(){

        ApiService apiService=retroClient.getApiService();

        Call<ClassSubjectResponse> call=apiService.getScoresOfTest(test_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                // Each element is a map keyed by the server's field names. The code below reads
                // only six of those keys.
                mapChapterArray= response.body().getResult();

                arrayListmap = new ArrayList<Map<String,String>>();

                progress_bar.setVisibility(View.GONE);

                for(int i = 0; i < mapChapterArray.size(); i++){

                    Map mapChapter = (Map)mapChapterArray.get(i);
                    // String.valueOf on a Double gives text like "12.0" for 12, and "null" when
                    // the key is absent, because the Object overload is chosen.
                    String student_id = String.valueOf((Double) mapChapter.get("client_user_id"));
                    String user_id = String.valueOf((Double) mapChapter.get("user_user_id"));
                    String f_name = (String)mapChapter.get("first_name");
                    String l_name = (String)mapChapter.get("last_name");
                    String status = (String)mapChapter.get("status");
                    // A missing score becomes the text "null" here, which scoreValue later turns
                    // into NaN.
                    String score = String.valueOf((Double)mapChapter.get("score"));

                    Map<String,String> mapStudents = new HashMap<String,String>();
                    mapStudents.put("client_user_id",student_id);
                    mapStudents.put("user_id",user_id);
                    mapStudents.put("first_name",f_name);
                    mapStudents.put("last_name",l_name);
                    // Any status other than "attempted" is stored as "not attempted", so the
                    // grouping in changeSwitch only ever sees these two values.
                    if(status.equals("attempted")){
                        mapStudents.put("status",status);
                    }else{
                        mapStudents.put("status","not attempted");
                    }
                    mapStudents.put("score",score);
                    arrayListmap.add(mapStudents);

                }
                // The first render happens only after every row has been converted, using the
                // current AnalysisType.
                changeSwitch();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"There was some error in loading scores.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each card tap highlights only the tapped card, dims the other two, stores the mode and
        // re-sorts the list. The send button opens the confirmation dialog instead.
        switch (v.getId()){

            case R.id.button_send_report:
                showDialog();
                break;

            case R.id.cv_completed:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this,R.color.light_grey));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType="completed";
                changeSwitch();
                break;

            case R.id.cv_highest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.light_grey));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType="highest";
                changeSwitch();
                break;

            case R.id.cv_lowest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.light_grey));
                AnalysisType="lowest";
                changeSwitch();
                break;

            default:
                break;
        }
    }

    // Numeric value of a score string; unparseable values (e.g. "null") become NaN and sort last.
    private static double scoreValue(String score) {
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Does nothing until getScores has built arrayListmap. Each call also builds a new adapter
     * and layout manager, so the list is redrawn from scratch in the new order.
     */
    public void changeSwitch(){

        if (arrayListmap == null) {
            return;
        }

        if (AnalysisType.equals("lowest")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for lowest to highest marks in individual test/homework").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for lowest to highest marks in individual test/homework").build());
            }
            // Ascending by score through scoreValue. Double.compare treats NaN as larger than
            // every number, so scores of 3.0, "null" and 1.0 end up as 1.0, 3.0, "null".
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(scoreValue(s1.get("score")), scoreValue(s2.get("score")));
                }
            });

        } else if (AnalysisType.equals("highest")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for highest to lowest marks in individual test/homework").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for highest to lowest marks in individual test/homework").build());
            }

            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // The comparison is negated for descending order, which also moves NaN scores
                    // to the front. The same 3.0, "null", 1.0 becomes "null", 3.0, 1.0.
                    return -Double.compare(scoreValue(s1.get("score")), scoreValue(s2.get("score")));
                }
            });


        }else if(AnalysisType.equals("completed")){

            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Sorts names descending, ignoring case. The backward walk below then reverses
                    // that, so each status group comes out ascending.
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });

            ArrayList<Map<String,String>> arrayAttempted = new ArrayList<Map<String,String>>();
            ArrayList<Map<String,String>> arrayNotAttempted = new ArrayList<Map<String,String>>();

            // Walking from the end turns the descending list C, B, A into A, B, C inside each
            // bucket.
            for(int i=arrayListmap.size()-1; i>=0; i--){

                if(arrayListmap.get(i).get("status").equals("attempted")){
                    arrayAttempted.add(arrayListmap.get(i));
                }else{
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }

            // Final order is the not-attempted students alphabetically, followed by the attempted
            // students alphabetically.
            arrayListmap=arrayNotAttempted;

            for(int i=0; i<arrayAttempted.size(); i++){

                arrayListmap.add(arrayAttempted.get(i));

            }
        }

        // The adapter receives the same list object that sendReportToParents later serialises, so
        // the report follows the order on screen.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(),arrayListmap,test_id,language_type,test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

        runLayoutAnimation(rv_students);
    }

    /**
     * The order matters here. The animation controller is attached first, then the data change is
     * signalled, and scheduleLayoutAnimation makes the next layout pass slide the rows in from the
     * bottom.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Sending happens only through the Send button. Cancel just closes the dialog.
     */
    public void showDialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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


        // Showing Alert Message
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Hides the list and shows the progress bar while the request is in flight. Both callbacks
     * restore them: failure always does, and a response does whatever the success value is.
     */
    public void sendReportToParents(){

        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);

        // Every student map becomes a JSON object with string values, including the "status" and
        // "score" text built in getScores.
        JSONArray jsArray=new JSONArray(arrayListmap);

        String app_name = getResources().getString(R.string.app_name);
        ApiService apiService =retroClient.getApiService();
        // The test name, the student JSON and total_questions are sent along with the app name
        // taken from resources. The last argument is always an empty string.
        Call<ClassSubjectResponse> call=apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_questions,"");

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // Success is reported as a Double, so it is compared against 1.0 rather than an
                // integer.
                if(success.doubleValue()==1.0){
                    Toast.makeText(getApplicationContext(),"Report sent successfully.",Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(),"There was some error in sending report.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Network or conversion failures land here. A toast is shown and the list is made
                // visible again.
                Toast.makeText(getApplicationContext(),"There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
