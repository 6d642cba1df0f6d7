/*
 * Shows one test's student scores to a teacher or admin. onCreate lays out the screen, and init
 * reads the test details from the launching intent and wires up the three filter cards and the
 * report button. getScores then fetches the rows asynchronously and flattens each one into a map
 * of strings in arrayListmap. changeSwitch reorders that list by the mode held in AnalysisType and
 * hands it to a fresh adapter. Tapping a card sets the mode and re-sorts, while the report button
 * asks for confirmation and then posts the current list, in its current order, to the server.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This is the activity which gives the list of students along with their scores for a particular test.
 * Teacher can sort the list to highest, lowest and completed and also send report to all the parents.
 */

public class ActivityIndividualTestAnalysis extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_students;
    ArrayList<Map> mapChapterArray;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    CardView cv_completed, cv_lowest, cv_highest;
    TextView tv_completed, tv_highest, tv_lowest;
    /**
     * Current ordering mode, one of "completed", "lowest" or "highest". It starts as "completed",
     * so the first list drawn after loading is grouped by attempt status.
     */
    String AnalysisType = "completed";
    String Average, Highest, Lowest, Completed;
    String test_name, test_id, total_questions;
    String language_type;
    ProgressBar progress_bar;
    /**
     * Rows after normalisation, where every value is a string, ids and scores included.
     * changeSwitch may replace this reference with a new list, so read the field again rather than
     * holding on to an earlier reference.
     */
    ArrayList<Map<String, String>> arrayListmap;
    Button button_send_report;
    Tracker mTracker;
    String role_role_id;
    /**
     * A single client shared by getScores and sendReportToParents.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. It must
     * also run before anything reads test_name or the score labels, since it fills them from the
     * intent.
     */
    public void init() {
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing preference falls back to the literal "role_role_id", which matches neither
        // role branch below or in changeSwitch.
        role_role_id = sharedpreferences.getString("role_role_id", "role_role_id");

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
        language_type = intent.getStringExtra("current_language_type");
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
        // init must come before setTitle and the setText calls below, because it fills test_name,
        // Highest, Lowest and Completed.
        init();
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        // The rows arrive later on the callback, which hides the progress bar and draws the list.
        getScores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    // getting student scores for the test
    public void getScores() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(test_id);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapChapterArray = response.body().getResult();
                arrayListmap = new ArrayList<>();
                progress_bar.setVisibility(View.GONE);
                for (int i = 0; i < mapChapterArray.size(); i++) {
                    Map map = mapChapterArray.get(i);
                    // Numeric JSON fields arrive as Double, so String.valueOf yields text such as
                    // "12.0" for an id of 12. An absent score becomes the text "null", which
                    // scoreValue later treats as -1.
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
                    // Any status other than exactly "attempted" is stored as "not attempted", so
                    // later code only has to test for the one value.
                    if (status.equals("attempted")) {
                        newMap.put("status", status);
                    } else
                        newMap.put("status", "not attempted");
                    newMap.put("score", score);
                    arrayListmap.add(newMap);
                }
                // Renders with whatever AnalysisType is current, so a card tapped earlier still
                // has its ordering applied to the fresh rows.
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
        switch (v.getId()) {
            case R.id.cv_completed:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType = "completed";
                changeSwitch();
                break;
            case R.id.cv_lowest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                AnalysisType = "lowest";
                changeSwitch();
                break;
            case R.id.cv_highest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType = "highest";
                changeSwitch();
                break;
            case R.id.button_send_report:
                showDialog();
                break;
        }
    }

    // numeric value of a score string, unparsable scores count as lowest
    private static double scoreValue(String score) {
        if (score == null) {
            return -1;
        }
        try {
            // For example, "7.5" gives 7.5, while "null" (a missing score) or "abc" gives -1. Such
            // rows therefore sort before any real score of zero or more.
            return Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // changing switch view to show lowest, highest and completed students list
    public void changeSwitch() {
        if (arrayListmap == null) {
            return;
        }
        if (AnalysisType.equals("lowest")) {
            // Role "3.0" labels the event as a teacher action and "4.0" as an admin action. Any
            // other role sorts without sending an event.
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for lowest to highest marks in individual test/homework")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for lowest to highest marks in individual test/homework")
                        .build());
            }
            // Ascending by numeric score. Collections.sort is stable, so equal scores keep the
            // order left by the previous sort. Scores "8.0", "null" and "5.0" come out as "null",
            // "5.0", "8.0".
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(scoreValue(s1.get("score")), scoreValue(s2.get("score")));
                }
            });

        } else if (AnalysisType.equals("highest")) {
            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for highest to lowest marks in individual test/homework")
                        .build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for highest to lowest marks in individual test/homework")
                        .build());
            }

            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Negating Double.compare gives descending order, so rows with unparsable
                    // scores (-1) end up last.
                    return -Double.compare(scoreValue(s1.get("score")), scoreValue(s2.get("score")));
                }
            });
        } else if (AnalysisType.equals("completed")) {

            // Sorts by first name in reverse, ignoring case. The backward loop below undoes this,
            // so each group ends up in A to Z order.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });
            ArrayList<Map<String, String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String, String>> arrayNotAttempted = new ArrayList<>();
            int i;
            // Walking from the end reverses the descending order: Cara, Ben, Asha is read as Asha,
            // Ben, Cara, and each row lands in the bucket for its status.
            for (i = arrayListmap.size() - 1; i >= 0; i--) {
                if (arrayListmap.get(i).get("status").equals("attempted")) {
                    arrayAttempted.add(arrayListmap.get(i));
                } else
                    arrayNotAttempted.add(arrayListmap.get(i));
            }
            // The not-attempted group comes first and attempted students are appended after it.
            // From here arrayListmap points to a new list object.
            arrayListmap = arrayNotAttempted;
            for (i = 0; i < arrayAttempted.size(); i++) {
                arrayListmap.add(arrayAttempted.get(i));
            }
        }
        // A new adapter is built on every call, after the sort, from whichever list arrayListmap
        // now refers to.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap, test_id, language_type, test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);
    }


    /**
     * Attaches the slide-from-bottom layout animation, tells the adapter all data changed, and
     * schedules the animation so the rows animate in on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    // showing dialog to verify whether the report should be sent to parents or not
    public void showDialog() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        alertDialog2.setTitle("Report will be sent to all the parents via SMS. Are you sure?");
        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog2.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendReportToParents();
                dialog.dismiss();
            }
        });
        // Not cancelable, so back or an outside tap cannot dismiss it. Only Cancel or Send closes
        // it, and only Send triggers the SMS report.
        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }

    // sending students report to parents
    public void sendReportToParents() {
        // The list stays hidden and the progress bar shown until the server answers.
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // org.json turns each row map into a JSON object. The server therefore receives the rows
        // in whatever order the current mode produced, with ids and scores as strings such as
        // "12.0".
        JSONArray jsArray = new JSONArray(arrayListmap);
        String app_name = getResources().getString(R.string.app_name);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_questions, "");
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // The success value is a Double and is unboxed for this comparison. Only a value
                // of 1 shows the confirmation; anything else shows an error. Both bring the list back.
                if (success != null && success == 1) {
                    Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                }
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // When the call itself fails, the user is told and the list is shown again.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
