/*
 * Shows the per-student results of one test or homework to a teacher or admin and lets them text a
 * report to parents. onCreate reads the test's identity and summary figures from the launching
 * Intent through init. getScores then fetches every student's row, flattens each into a string map
 * in arrayListmap and calls changeSwitch. changeSwitch orders that shared list by the mode in
 * AnalysisType, which the three summary cards set, and rebuilds the adapter over it. The
 * send-report button asks for confirmation and then posts arrayListmap, in whatever order it
 * currently has, to the server.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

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
    CardView cv_completed,cv_lowest,cv_highest;
    Tracker mTracker;
    Button button_send_report;
    String role_role_id;
    /**
     * Sort mode read by changeSwitch; it starts as "completed", so the list built after the first
     * load uses the status-and-name ordering.
     */
    String AnalysisType="completed";
    AdapterTestAnalysisList adapterTestAnalysisList;
    String  test_name, test_id,Average,Highest,Lowest,Completed,total_questions,language_type;
    TextView tv_completed,tv_lowest,tv_highest;
    RecyclerView rv_students;
    /**
     * Raw result rows from the scores call, with numeric fields held as Double values.
     */
    ArrayList<Map> mapScoreArray;
    /**
     * Flattened rows with every value as a String; this same list is sorted, handed to the adapter
     * and serialized for the parent report.
     */
    ArrayList<Map<String,String>> arrayListmap;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar;

    /**
     * Must run after setContentView, since it looks up views, and before anything reads the Intent
     * values, which stay null until it runs.
     */
    public void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Role ids are compared as the texts "3.0" and "4.0"; any other stored role, including the
        // "role_role_id" default when nothing is saved, sets no screen name before the hit is
        // sent.
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Intent intent=getIntent();
        total_questions = intent.getStringExtra("total_questions");
        test_name = intent.getStringExtra("test_name");
        test_id = intent.getStringExtra("test_id");
        Average = intent.getStringExtra("Average");
        Highest = intent.getStringExtra("Highest");
        Lowest = intent.getStringExtra("Lowest");
        Completed = intent.getStringExtra("Completed");
        language_type = intent.getStringExtra("language_type");
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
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
        // init fills test_name and the summary strings, so the title and card texts must be set
        // after it; getScores needs test_id for the same reason.
        init();
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);
        getScores();
    }
    /**
     * Pressing Up calls finish and then also reaches onBackPressed, as every other item does;
     * every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        this.onBackPressed();
        return true;
    }

    /**
     * Loads the students' rows for test_id asynchronously; the progress bar is hidden and the list
     * built only once a response arrives, and a failure shows an error toast.
     */
    public void getScores(){
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getScoresOfTest(test_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null){
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"There was some error in loading scores.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rows are rebuilt below as string maps, so sorting and serialization deal only
                // with text.
                mapScoreArray = response.body().getResult();
                arrayListmap = new ArrayList<>();
                progress_bar.setVisibility(View.GONE);

                for (int i = 0; i < mapScoreArray.size(); i++) {
                    Map map = mapScoreArray.get(i);
                    // String.valueOf on a Double gives decimal text, so an id of 12 is stored as
                    // "12.0"; a missing value becomes the text "null" through valueOf(Object).
                    String student_id =  String.valueOf((Double)map.get("client_user_id"));
                    String user_id =  String.valueOf((Double)map.get("user_user_id"));
                    String first_name = (String)map.get("first_name");
                    String last_name = (String)map.get("last_name");
                    String status = (String)map.get("status");
                    // A missing score likewise becomes "null", which scoreOf later treats as 0.
                    String score = String.valueOf((Double)map.get("score"));

                    Map<String,String> newMap = new HashMap<>();
                    newMap.put("client_user_id",student_id);
                    newMap.put("user_id",user_id);
                    newMap.put("first_name",first_name);
                    newMap.put("last_name",last_name);
                    // Any status other than exactly "attempted" is stored as "not attempted", so
                    // the completed grouping only ever sees two values.
                    if("attempted".equals(status)){
                        newMap.put("status",status);
                    }else{
                        newMap.put("status","not attempted");
                    }
                    newMap.put("score",score);
                    arrayListmap.add(newMap);
                }
                // Builds the list with the current AnalysisType, which is "completed" unless a
                // card was tapped before the response arrived.
                changeSwitch();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"There was some error in loading scores.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each card highlights itself in light grey, dims the other two, records its mode and
     * re-sorts; before getScores has filled arrayListmap, changeSwitch only keeps the mode for it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_completed:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.light_grey));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.fifty_percent_transparent));
                AnalysisType = "completed";
                changeSwitch();
                break;
            case R.id.cv_highest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.light_grey));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.fifty_percent_transparent));
                AnalysisType = "highest";
                changeSwitch();
                break;
            case R.id.cv_lowest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(ActivityIndividualTestAnalysis.this, R.color.light_grey));
                AnalysisType = "lowest";
                changeSwitch();
                break;
            case R.id.button_send_report:
                showDialog();
                break;
        }
    }

    // Scores are kept as strings; compare them as numbers so that 10 sorts above 9
    private static double scoreOf(Map<String, String> map) {
        // For example "85.0" gives 85.0, while "null" or any other non-numeric text gives 0, so
        // such rows rank as a zero score.
        try {
            return Double.parseDouble(map.get("score"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Orders arrayListmap for the current mode, sends an analytics event for the two score orders
     * only, then builds a fresh adapter over the list and replays the slide-in animation.
     * Collections.sort is stable, so students with equal scores keep their previous relative
     * order.
     */
    public void changeSwitch(){
        if(arrayListmap == null){
            return;
        }
        if(AnalysisType.equals("lowest")){
            if(role_role_id.equals("3.0")) {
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
            // Ascending by parsed score, so 40.0 comes before 72.5.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(scoreOf(s1), scoreOf(s2));
                }
            });
        }else if(AnalysisType.equals("highest")){
            if(role_role_id.equals("3.0")) {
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
            // Arguments are swapped relative to the lowest case, so 72.5 comes before 40.0.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(scoreOf(s2), scoreOf(s1));
                }
            });
        }else if(AnalysisType.equals("completed")){
            // Sorts by first name, case-insensitively, in descending order; the loop below walks
            // the list backwards, which restores ascending order within each group. For instance
            // amy, Bob, Cal sorts to Cal, Bob, amy and is read back as amy, Bob, Cal.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });
            // Not-attempted students first, then attempted ones, each group in name order
            ArrayList<Map<String,String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String,String>> arrayNotAttempted = new ArrayList<>();
            for(int i = arrayListmap.size() - 1; i >= 0; i--){
                if(arrayListmap.get(i).get("status").equals("attempted")){
                    arrayAttempted.add(arrayListmap.get(i));
                }else{
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }
            // arrayListmap now refers to a new list object; the earlier list is dropped rather
            // than reordered in place.
            arrayListmap = arrayNotAttempted;
            for(int i=0; i < arrayAttempted.size(); i++){
                arrayListmap.add(arrayAttempted.get(i));
            }
        }
        // A new adapter is created on each call so that it holds the list object currently in
        // arrayListmap, which the completed branch replaces.
        adapterTestAnalysisList= new AdapterTestAnalysisList(getApplicationContext(), arrayListmap,test_id, language_type,test_name);
        rv_students.setAdapter(adapterTestAnalysisList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        runLayoutAnimation(rv_students);
    }

    /**
     * Sets the slide-from-bottom animation, notifies the adapter of the data change and schedules
     * the animation so it plays on the next layout pass; it needs an adapter already set on the
     * view.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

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
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose Cancel or Send; only Send starts the request.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Hides the list and shows the progress bar while the request runs; both callbacks restore the
     * two views.
     */
    public void sendReportToParents(){
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // org.json wraps each row map as a JSON object, so the server receives the rows in the
        // order produced by the last changeSwitch.
        JSONArray jsArray = new JSONArray(arrayListmap);
        String app_name = getResources().getString(R.string.app_name);
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_questions,"");
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Only a success value of 1 shows the confirmation toast; any other value or an
                // empty body shows the error toast.
                Double success = response.body() == null ? null : response.body().getSuccess();
                if(success != null && success == 1){
                    Toast.makeText(getApplicationContext(),"Report sent successfully.",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(),"There was some error in sending report.",Toast.LENGTH_SHORT).show();
                }
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"There was some error in sending report.",Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
