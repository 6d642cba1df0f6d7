/*
 * Shows one test's results per student to a teacher or admin, and lets them send a report of those
 * results to parents by SMS. onCreate sets up the screen. init reads the test and its summary
 * figures from the launching intent and wires up the three cards and the button. getScores then
 * fetches each student's row asynchronously. The rows are converted to string maps in
 * arrayListmap, which is the shared state: changeSwitch reorders them by AnalysisType and rebuilds
 * the list, and each card click sets AnalysisType and calls it again. The send button asks for
 * confirmation, then posts the current list in its current order as JSON.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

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

    CardView cv_completed, cv_lowest, cv_highest;
    Button button_send_report;
    ProgressBar progress_bar;
    RecyclerView rv_students;
    TextView tv_completed, tv_lowest, tv_highest;
    /**
     * Sort mode read by changeSwitch, one of "completed", "lowest" or "highest"; starting as
     * "completed" means the first load groups students by attempt status.
     */
    String AnalysisType = "completed";
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    String test_id;
    String Average;
    String Highest;
    String Lowest;
    String Completed;
    String test_name;
    String language_type,role_role_id;

    String total_questions;
    Tracker mTracker;

    RetroClient retroClient = new RetroClient();
    /**
     * One row per student with every value held as a string; getScores fills it, changeSwitch
     * reorders or replaces it, and sendReportToParents sends it as it stands.
     */
    ArrayList<Map<String, String>> arrayListmap;
    /**
     * Raw result rows from the scores response; their numeric fields are read as Double in
     * getScores.
     */
    ArrayList<Map> mapChapterArray;

    public void init() {
        SharedPreferences sharedPreferencesFile = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If no role is stored, the default string matches neither "3.0" nor "4.0", so no screen
        // name or click events are set for that role, though the screen view below is still sent.
        role_role_id = (sharedPreferencesFile.getString("role_role_id", "role_role_id"));
        // The cast requires the app's Application object to be an AnalyticsApplication; otherwise
        // it throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }else if (role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        // All test details and the three summary figures come from the launching intent and are
        // shown as given, never recomputed from the fetched scores.
        total_questions = intent.getStringExtra("total_questions");
        test_name = intent.getStringExtra("test_name");
        test_id = intent.getStringExtra("test_id");
        Average = intent.getStringExtra("Average");
        Highest = intent.getStringExtra("Highest");
        Lowest = intent.getStringExtra("Lowest");
        Completed = intent.getStringExtra("Completed");
        language_type = intent.getStringExtra("current_language_type");

        // These lookups need the layout to be inflated already, so init must run after
        // setContentView.
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_lowest = (TextView) findViewById(R.id.tv_lowest);
        tv_highest = (TextView) findViewById(R.id.tv_highest);

        cv_completed = (CardView) findViewById(R.id.cv_completed);
        cv_lowest = (CardView) findViewById(R.id.cv_lowest);
        cv_highest = (CardView) findViewById(R.id.cv_highest);

        rv_students = (RecyclerView) findViewById(R.id.rv_students);
        button_send_report = (Button) findViewById(R.id.button_send_report);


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

        // init is what reads test_name, so it has to run before the title is set.
        init();
        getSupportActionBar().setTitle(test_name);

        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        getScores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends in onBackPressed; the home (up) item also calls finish first.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * The call is asynchronous: the list stays empty and the progress bar visible until onResponse
     * builds arrayListmap and hands it to changeSwitch.
     */
    public void getScores() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(test_id);

        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapChapterArray = response.body().getResult();
                arrayListmap = new ArrayList<Map<String, String>>();
                progress_bar.setVisibility(View.GONE);
                for (int i = 0; i < mapChapterArray.size(); i++) {
                    Map map = (Map) mapChapterArray.get(i);
                    // String.valueOf on a Double gives text such as "12.0" for 12; a missing field
                    // becomes the string "null", which scoreOf later counts as 0.
                    String student_id = String.valueOf((Double) map.get("client_user_id"));
                    String user_id = String.valueOf((Double) map.get("user_user_id"));
                    String first_name = (String) map.get("first_name");
                    String last_name = (String) map.get("last_name");
                    String status = (String) map.get("status");
                    String score = String.valueOf((Double) map.get("score"));


                    Map<String, String> newMap = new HashMap<String, String>();
                    newMap.put("client_user_id", student_id);
                    newMap.put("user_id", user_id);
                    newMap.put("first_name", first_name);
                    newMap.put("last_name", last_name);

                    // Any status other than "attempted" is stored as "not attempted", so
                    // changeSwitch only ever sees these two values.
                    if (status.equals("attempted")) {
                        newMap.put("status", status);
                    } else {
                        newMap.put("status", "not attempted");
                    }

                    newMap.put("score", score);
                    arrayListmap.add(newMap);
                }
                // Applies the current AnalysisType ordering and creates the adapter for the first
                // time.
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
        // Each card highlights itself, dims the other two, sets the sort mode and re-sorts the
        // list; the report button only opens the confirmation dialog.
        switch (v.getId()) {
            case (R.id.cv_completed):
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType = "completed";
                changeSwitch();
                break;

            case (R.id.cv_lowest):
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                AnalysisType = "lowest";
                changeSwitch();
                break;

            case (R.id.cv_highest):
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType = "highest";
                changeSwitch();
                break;

            case (R.id.button_send_report):
                showDialog();
        }
    }

    // Numeric value of a row's score; scores that are not numbers count as 0.
    private static double scoreOf(Map<String, String> row) {
        try {
            return Double.parseDouble(row.get("score"));
        } catch (NumberFormatException e) {
            // For example, a score stored as "null" lands here, so that student sorts as if they
            // scored 0.
            return 0;
        }
    }

    /**
     * Expects arrayListmap to have been built by getScores. The lowest and highest modes sort it
     * in place, while completed replaces it with a new list. Either way a fresh adapter is built
     * over the result, so the adapter always reflects the current order.
     */
    public void changeSwitch() {
        if (arrayListmap == null) {
            return;
        }

        if (AnalysisType.equals("lowest")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for lowest to highest marks in individual test/homework")
                        .build());
            }else if (role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for lowest to highest marks in individual test/homework")
                        .build());
            }
            // Ascending by numeric score, so 7.0, 3.5, 9.0 becomes 3.5, 7.0, 9.0; Collections.sort
            // is stable, so equal scores keep their previous relative order.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(scoreOf(s1), scoreOf(s2));
                }
            });

        } else if (AnalysisType.equals("highest")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for highest to lowest marks in individual test/homework")
                        .build());
            }else if (role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for highest to lowest marks in individual test/homework")
                        .build());
            }
            // Same comparison with the arguments swapped, which puts the highest score first.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(scoreOf(s2), scoreOf(s1));
                }
            });

        }  else if (AnalysisType.equals("completed")) {
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Negated so names sort descending, ignoring case; the backward walk below
                    // reverses this again.
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });

            // Walk backwards so each group ends up in ascending name order; not attempted come first.
            ArrayList<Map<String, String>> arrayAttempted = new ArrayList<Map<String, String>>();
            ArrayList<Map<String, String>> arrayNotAttempted = new ArrayList<Map<String, String>>();

            // For example, the descending list Cara (attempted), Bob (attempted), Ann (not
            // attempted) is walked as Ann, Bob, Cara, giving not attempted [Ann] and attempted
            // [Bob, Cara].
            for (int i = arrayListmap.size() - 1; i >= 0; i--) {
                if (arrayListmap.get(i).get("status").equals("attempted")) {
                    arrayAttempted.add(arrayListmap.get(i));
                } else {
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }
            // The not-attempted list becomes the shown list and the attempted rows are appended
            // after it, so the example ends up as Ann, Bob, Cara.
            arrayListmap = arrayNotAttempted;

            for (int i = 0; i < arrayAttempted.size(); i++) {
                arrayListmap.add(arrayAttempted.get(i));
            }
        }
        // Alongside the rows, the adapter receives the test id, the language and the test name
        // from the intent.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap, test_id, language_type, test_name);

        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);
    }

    /**
     * The animation is set before notifyDataSetChanged, so the rebuilt rows slide in from the
     * bottom on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }

    /**
     * Because of setCancelable(false) below, only Cancel or Send can close the dialog, so a report
     * goes out only on an explicit Send.
     */
    public void showDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void sendReportToParents() {

        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // JSONArray turns each row map into a JSON object, so the report carries the rows in
        // whatever order the user last chose.
        JSONArray jsArray = new JSONArray(arrayListmap);

        // The app name string resource is passed as the class name argument.
        String class_name = getResources().getString(R.string.app_name);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(class_name, test_name, jsArray.toString(), total_questions, "");
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                // Only a success value of 1.0 confirms the report; any other value shows an error
                // toast, and both cases hide the progress bar and show the list again.
                if (success != null && success == 1.0) {
                    Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed call restores the list view just as a success does, but shows an error
                // toast instead.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);            }
        });


    }

}
