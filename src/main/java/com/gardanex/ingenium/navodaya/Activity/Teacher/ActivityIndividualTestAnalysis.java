/*
 * Shows how the students did on one test or homework and lets a teacher or admin sort that list
 * and send it to parents. onCreate lays out the screen, reads the test details from the launching
 * Intent and asks the server for per-student scores. getScores turns each raw result row into a
 * string map in arrayListmap. changeSwitch sorts that shared list by the mode in AnalysisType and
 * rebuilds the RecyclerView adapter. The three summary cards pick the mode, and the send button
 * confirms before posting the current list to the server.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityIndividualTestAnalysis extends AppCompatActivity implements View.OnClickListener {
    /**
     * All of these are filled from Intent extras in init, except role_role_id, which comes from
     * shared preferences; they are kept as text and shown or sent unchanged.
     */
    String total_questions,test_name,test_id,Average,Highest,Lowest,Completed,language_type,role_role_id;
    TextView tv_highest,tv_lowest,tv_completed;
    CardView cv_highest,cv_lowest,cv_completed;
    ProgressBar progress_bar;
    RecyclerView rv_students;
    Button button_send_report;
    RetroClient retroClient = new RetroClient();
    /**
     * Starts as "completed", so the first list drawn after the scores arrive is grouped by attempt
     * status rather than by score.
     */
    String AnalysisType = "completed";
    /**
     * Per-student rows built by getScores; changeSwitch may sort it in place or swap in a new
     * list, and sendReportToParents sends whatever order it holds at that moment.
     */
    ArrayList<Map<String, String>> arrayListmap;
    ArrayList<Map> mapChapterArray;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    Tracker mTracker;
    /**
     * Must run after setContentView, because the findViewById calls here only find views in the
     * inflated layout.
     */
    public void init()
    {
        SharedPreferences sitePreferences = getSharedPreferences("Mydata",0);
        // A missing key yields the text "role_role_id", which matches neither "3.0" nor "4.0", so
        // no screen name is set, though the screen view below is still sent.
        role_role_id = sitePreferences.getString("role_role_id","role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Role ids are compared as the text of a double, so role 3 must be stored as "3.0" to
        // match.
        if(role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }
        else if (role_role_id.equals("4.0")){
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
        language_type = intent.getStringExtra("current_language_type");
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_lowest= (TextView) findViewById(R.id.tv_lowest);
        tv_highest = (TextView) findViewById(R.id.tv_highest);
        cv_completed = (CardView) findViewById(R.id.cv_completed);
        cv_lowest = (CardView) findViewById(R.id.cv_lowest);
        cv_highest = (CardView) findViewById(R.id.cv_highest);
        rv_students = (RecyclerView) findViewById(R.id.rv_students);
        button_send_report = (Button) findViewById(R.id.button_send_report);

        // The activity itself handles these clicks; onClick tells them apart by view id.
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
        // The title and summary texts below read fields that init fills, so init has to come
        // first.
        init();
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);
        // The fetch runs asynchronously; the list stays empty behind the progress bar until
        // onResponse calls changeSwitch.
        getScores();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }
    /**
     * Only the callback touches the views, so the list and progress bar change only after the
     * server answers.
     */
    public void getScores()
    {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(test_id);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Numeric fields in the result rows are read as Double, which is why they are cast
                // that way below.
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"There was some error in loading scores.",Toast.LENGTH_SHORT).show();
                    return;
                }
                mapChapterArray = response.body().getResult();
                arrayListmap = new ArrayList<>();
                progress_bar.setVisibility(View.GONE);
                for (int i = 0; i < mapChapterArray.size(); i++) {
                    Map map = mapChapterArray.get(i);
                    // String.valueOf on a Double keeps the decimal part, so an id of 12 is stored
                    // as "12.0", and a missing value becomes the text "null".
                    String student_id = String.valueOf((Double) map.get("client_user_id"));

                    String user_id = String.valueOf((Double) map.get("user_user_id"));

                    String first_name = (String) map.get("first_name");
                    String last_name = (String) map.get("last_name");
                    String status = (String) map.get("status");
                    String score = String.valueOf((Double) map.get("score"));

                    Map<String, String> newMap = new HashMap<String, String>();
                    newMap.put("client_user_id", student_id);
                    newMap.put("user_id", user_id);
                    newMap.put("first_name",first_name);
                    newMap.put("last_name",last_name);
                    // Any status other than exactly "attempted" is stored as "not attempted", so
                    // the "completed" grouping sees just these two values.
                    if("attempted".equals(status)) {
                        newMap.put("status", status);
                    }
                    else
                        newMap.put("status","not attempted");

                    // Kept as text; parseScore turns it back into a number when sorting.
                    newMap.put("score",score);
                    arrayListmap.add(newMap);
                }
                // Draws the list with whatever AnalysisType holds at the moment the response
                // arrives.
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
        switch (v.getId())
        {
            case R.id.button_send_report:
                    showDialog();
                break;
            case R.id.cv_completed:
                    // Each card branch greys the chosen card and fades the other two, so only one
                    // card looks selected at a time.
                    cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                    cv_highest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                    cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                    AnalysisType = "completed";
                    changeSwitch();
                break;
            case R.id.cv_highest:
                    cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                    cv_highest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.light_grey));
                    cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                    AnalysisType = "highest";
                    changeSwitch();
                break;
            case R.id.cv_lowest:
                    cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                    cv_highest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.fifty_percent_transparent));
                    cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this,R.color.light_grey));
                    AnalysisType = "lowest";
                    changeSwitch();
                break;
        }
    }

    // Scores that are not numbers sort as zero.
    private static double parseScore(String score)
    {
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sorts arrayListmap for the current AnalysisType, logs an analytics event for the two score
     * modes, then binds a fresh adapter and layout manager. It does nothing until getScores has
     * built arrayListmap.
     */
    public void changeSwitch()
    {
        if (arrayListmap == null)
            return;
        if(AnalysisType.equals("lowest")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for lowest to highest marks in individual test/homework")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for lowest to highest marks in individual test/homework")
                        .build());
            }
            // Ascending by score; Collections.sort is stable, so students with equal scores keep
            // the order they already had.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(parseScore(s1.get("score")), parseScore(s2.get("score")));
                }
            });
        }
        else if(AnalysisType.equals("highest")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for highest to lowest marks in individual test/homework")
                        .build());
            }
            else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for highest to lowest marks in individual test/homework")
                        .build());
            }

            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Comparing s2 before s1 reverses the order, so the highest score comes first.
                    return Double.compare(parseScore(s2.get("score")), parseScore(s1.get("score")));
                }
            });
        }

        else if(AnalysisType.equals("completed")) {
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Negating the case-insensitive compare sorts names from Z to A; the backwards
                    // loop below then reads them out A to Z.
                    return -(s1.get("first_name").compareToIgnoreCase(s2.get("first_name")));
                }
            });

            ArrayList<Map<String, String>> arrayAttemptedData = new ArrayList<>();
            ArrayList<Map<String, String>> arrayNotAttemptedData = new ArrayList<>();

            // Walking from the end of the Z-to-A list fills both groups in A-to-Z order; for
            // example Carl, Bob, amy gives amy in not attempted and Bob, Carl in attempted.
            for(int i=arrayListmap.size()-1; i>=0; i-- )
            {
                if(arrayListmap.get(i).get("status").equals("attempted"))
                    arrayAttemptedData.add(arrayListmap.get(i));
                else
                    arrayNotAttemptedData.add(arrayListmap.get(i));
            }

            // Students who did not attempt the test are listed first, followed by those who did,
            // each group in name order.
            arrayListmap = arrayNotAttemptedData;
            for(int i=0;i<arrayAttemptedData.size();i++)
                arrayListmap.add(arrayAttemptedData.get(i));
        }

        // A new adapter is built on every mode change so it is bound to the list object just
        // sorted or rebuilt.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap,test_id,language_type,test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);

    }

    /**
     * Plays the slide-from-bottom entrance animation each time the list is rebound.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Setting the animation alone does nothing until the rows are laid out again, so the data
        // is marked changed before the animation is scheduled.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void showDialog()
    {
        // Opens a confirmation dialog before anything is sent.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityIndividualTestAnalysis.this);
        alertDialog2.setTitle("Report will be sent to all the parents via SMS. Are you sure?");
        alertDialog2.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The send request starts before the dialog is dismissed, and it runs on its own callback.
        alertDialog2.setPositiveButton("Send",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendReportToParents();
                dialog.dismiss();
            }
        });
        // With cancelling turned off, back presses and taps outside cannot close the dialog; only
        // Cancel or Send can.
        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }
    public void sendReportToParents()
    {
        // The list is hidden and the progress bar shown while the request is in flight; the
        // callbacks below restore them.
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // Each student map becomes one JSON object, in the order currently shown on screen.
        JSONArray jsArray = new JSONArray(arrayListmap);
        String app_name = getResources().getString(R.string.app_name);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_questions,"");
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // Success is reported only when the server returns success as 1; any other reply
                // tells the user the report was not sent. The list reappears either way.
                if(success != null && success==1) {
                    Toast.makeText(getApplicationContext(),"Report sent successfully.",Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                }
                else {
                    Toast.makeText(getApplicationContext(),"There was some error in sending report.",Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed request also brings the list back, after telling the user the report
                // was not sent.
                Toast.makeText(getApplicationContext(),"There was some error in sending report.",Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
