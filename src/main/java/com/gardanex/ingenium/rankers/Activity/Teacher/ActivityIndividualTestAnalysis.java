/*
 * Shows one test or homework's results to a teacher or admin, with summary figures from the
 * launching intent and a per-student list fetched from the server. init reads the intent and
 * preferences and binds the views, then getScores loads the rows asynchronously and turns each
 * into a string map in arrayListmap. changeSwitch re-sorts that shared list in place whenever
 * AnalysisType changes, and rebinds the RecyclerView. The send-report button confirms with a
 * dialog and posts the list, in its current order, as JSON to the parents' report endpoint.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityIndividualTestAnalysis extends AppCompatActivity implements View.OnClickListener {
    TextView tv_highest, tv_lowest, tv_completed;
    CardView cv_highest, cv_lowest, cv_completed;
    RecyclerView rv_students;
    Button button_send_report;
    /**
     * Raw rows from the scores response, kept as returned, before conversion to string maps.
     */
    ArrayList<Map> mapChapterArray;
    /**
     * Normalized per-student rows shown by the adapter and sent in the report; changeSwitch
     * reorders it and may replace it with a new list object.
     */
    ArrayList<Map<String, String>> arrayListmap;
    String test_id, test_name;
    String Average;
    String Highest;
    String Lowest;
    String Completed;
    /**
     * Active sort mode: "completed", "highest" or "lowest"; starts as "completed", so the first
     * list shown is grouped by attempt status.
     */
    String AnalysisType = "completed";
    RetroClient retroClient;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    ProgressBar progress_bar;
    String role_role_id;
    String language_type;

    String total_questions;
    Tracker mTracker;

    /**
     * The Retrofit client is created with the activity, so getScores and sendReportToParents share
     * one instance.
     */
    public ActivityIndividualTestAnalysis() {
        retroClient = new RetroClient();
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout;
     * onCreate also relies on it to fill test_name and the summary strings before using them.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",
                Context.MODE_PRIVATE);
        // Falls back to the literal "role_role_id" when no role is stored, which matches neither
        // "3.0" nor "4.0" below.
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // Only roles "3.0" and "4.0" set a screen name here; for any other role the screen view is
        // still sent, without a name set in this method.
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();

        // All extras are plain strings passed through unparsed; a missing extra leaves the field
        // null.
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


        // The three cards and the button share this activity as their click listener, and onClick
        // tells them apart by view id.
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

        init();

        // Title and summary numbers come straight from the intent, so they appear before the
        // network call below finishes.
        getSupportActionBar().setTitle(test_name);

        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        getScores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow finishes the activity; every item, home included, then also goes through
        // onBackPressed.
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();

        return true;
    }

    /**
     * Fetches per-student scores for test_id and, on response, rebuilds arrayListmap and applies
     * the current sort through changeSwitch.
     */
    public void getScores() {
        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(test_id);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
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
                    Map map = mapChapterArray.get(i);
                    // Numeric fields arrive as Double, so ids and scores become strings such as
                    // "12.0"; a missing score becomes the string "null", which scoreValue later
                    // ranks lowest.
                    String student_id = String.valueOf((Double) map.get("client_user_id"));
                    String user_id = String.valueOf((Double) map.get("user_user_id"));
                    String first_name = (String) map.get("first_name");
                    String last_name = (String) map.get("last_name");
                    String status = (String) map.get("status");
                    String score = String.valueOf((Double) map.get("score"));


                    Map<String, String> newMap = new HashMap<>();
                    newMap.put("client_user_id", student_id);
                    newMap.put("user_id", user_id);
                    newMap.put("first_name", first_name);
                    newMap.put("last_name", last_name);
                    // Any status other than exactly "attempted" is stored as "not attempted", so
                    // the grouping in changeSwitch sees only these two values.
                    if (status.equals("attempted"))
                        newMap.put("status", status);
                    else
                        newMap.put("status", "not attempted");
                    newMap.put("score", score);

                    arrayListmap.add(newMap);
                }

                // Called here so the list appears sorted for the mode selected when the data
                // arrives.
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
        // Each card click highlights that card in light grey, dims the other two, and re-sorts the
        // data already loaded, with no new request.
        switch (v.getId()) {
            case R.id.button_send_report:
                showDialog();
                break;
            case R.id.cv_completed:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType = "completed";
                changeSwitch();
                break;
            case R.id.cv_highest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                AnalysisType = "highest";
                changeSwitch();
                break;
            case R.id.cv_lowest:
                cv_completed.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_highest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.fifty_percent_transparent));
                cv_lowest.setCardBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
                AnalysisType = "lowest";
                changeSwitch();
                break;
        }
    }

    // Numeric value of a score string; non-numeric scores sort as the lowest.
    private static double scoreValue(String score) {
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Sorts arrayListmap for AnalysisType and logs an analytics event for teachers and admins,
     * then builds a fresh adapter and layout manager for the result once the scores have loaded.
     */
    public void changeSwitch() {
        if (arrayListmap == null)
            return;
        if (AnalysisType.equals("lowest")) {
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

            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Ascending by numeric score, so "9.0" comes before "10.0", which a plain
                    // string comparison would reverse.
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
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Arguments swapped relative to the lowest case, giving descending scores.
                    return Double.compare(scoreValue(s2.get("score")), scoreValue(s1.get("score")));
                }
            });
        } else if (AnalysisType.equals("completed")) {
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // The negation sorts first names in reverse order, ignoring case; the
                    // backwards walk below undoes this, so each group ends up A to Z.
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });

            ArrayList<Map<String, String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String, String>> arrayNotAttempted = new ArrayList<>();

            // Example: names sorted as Cal (attempted), Ben (not), Amy (attempted); walking from
            // the end gives attempted [Amy, Cal] and not attempted [Ben].
            for (int i = arrayListmap.size() - 1; i >= 0; i--) {
                if (arrayListmap.get(i).get("status").equals("attempted"))
                    arrayAttempted.add(arrayListmap.get(i));
                else
                    arrayNotAttempted.add(arrayListmap.get(i));
            }

            // Not-attempted students come first and attempted students follow, so the example
            // gives Ben, Amy, Cal.
            arrayListmap = arrayNotAttempted;

            for (int i = 0; i < arrayAttempted.size(); i++)
                arrayListmap.add(arrayAttempted.get(i));

        }
        // The adapter also receives test_id, language_type and test_name along with the rows.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap, test_id, language_type, test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);

    }

    /**
     * Re-runs the slide-from-bottom animation so the rows animate in again after every re-sort.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged comes before scheduleLayoutAnimation so the animation plays over
        // the newly bound rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Asks for confirmation before sending; because the dialog is not cancelable, only Cancel or
     * Send closes it.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityIndividualTestAnalysis.this);
        alertDialog.setTitle("Report will be sent to all the parents via SMS. Are you sure?");

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setPositiveButton("Send",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendReportToParents();
                        dialog.dismiss();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Hides the list and shows progress while the request runs; the rows go out in whatever order
     * the current sort mode left them.
     */
    public void sendReportToParents() {
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);

        // The JSONArray collection constructor wraps each string map as a JSON object with the
        // same keys.
        JSONArray jsArray = new JSONArray(arrayListmap);

        String app_name = getResources().getString(R.string.app_name);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_questions, "");
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // The list and progress bar are restored here in both cases; the toast tells
                // whether success equalled 1.
                if (success != null && success == 1) {
                    Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A transport failure shows an error toast and restores the list in place of the
                // progress bar.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });

    }
}
