/*
 * Shows a teacher or admin the per-student results of one test or homework and lets them send
 * those results to parents. onCreate sets up the screen, and init reads the stored role and the
 * intent extras and wires the three summary cards and the send button. getScores then fetches the
 * raw rows, turns each into a map of strings in arrayListmap, and calls changeSwitch. changeSwitch
 * reorders that shared list according to AnalysisType, which the card clicks set, and binds a new
 * adapter with an entry animation. The send button asks for confirmation in a dialog before
 * sendReportToParents posts the list, in its current order, as JSON.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityIndividualTestAnalysis extends AppCompatActivity implements View.OnClickListener {
    Button button_send_report;
    TextView tv_completed, tv_lowest, tv_highest;
    CardView cv_completed, cv_lowest, cv_highest;
    ProgressBar progress_bar;
    RecyclerView rv_students;
    /**
     * AnalysisType starts as "completed", so the first ordering after the scores load puts
     * not-attempted students first and sorts each group by name.
     */
    String total_questions, test_name, test_id, Average, Highest, Lowest, Completed, language_type, AnalysisType = "completed", role_role_id;
    /**
     * Holds one map of strings per student and is shared by changeSwitch, the adapter and
     * sendReportToParents; it is first filled in getScores' response callback.
     */
    ArrayList<Map<String, String>> arrayListmap;
    Tracker mTracker;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;

    /**
     * The rows exactly as the scores call returns them, before they are converted into string
     * maps.
     */
    ArrayList<Map> mapChapterArray;
    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, because it looks up views in the inflated layout, and before
     * onCreate reads test_name and the summary values it sets.
     */
    public void init() {

        SharedPreferences prefs = getSharedPreferences("Mydata", 0);
        // If no role is stored, the fallback string matches neither "3.0" nor "4.0", so no screen
        // name is set, but the screen view hit below is still sent.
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
        // Average is read here, but only Highest, Lowest and Completed are shown on the cards.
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
        init();

        // The title and card texts are applied only here, after init has filled these fields from
        // the intent.
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        // Starts the fetch; the list stays empty behind the progress bar until the callback runs
        // changeSwitch.
        getScores();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the home arrow, finish runs first, and onBackPressed still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Asynchronously loads the per-student scores for test_id, rebuilds arrayListmap from them,
     * and then applies the current AnalysisType through changeSwitch.
     */
    public void getScores() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(
                test_id
        );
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

                    Map map = (Map) mapChapterArray.get(i);
                    // The ids and the score are read as Double and written as strings, so 12
                    // becomes "12.0". A missing value becomes the text "null", which parseScore
                    // later treats as 0.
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
                    // changeSwitch only has to test for one value.
                    if (status.equals("attempted")) {
                        newMap.put("status", status);
                    } else {
                        newMap.put("status", "not attempted");
                    }

                    newMap.put("score", score);
                    arrayListmap.add(newMap);
                }

                // Sorts and displays the new list using whichever card is currently selected.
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
    public void onClick(View view) {
        switch (view.getId()) {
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

    // Scores that are missing or not numeric sort as zero.
    private static double parseScore(String score) {
        if (score == null) {
            return 0;
        }
        // For example, "7.0" gives 7.0, while the "null" text that getScores writes for a missing
        // score gives 0.
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reorders arrayListmap in place according to AnalysisType, logs the choice to analytics for
     * teacher (3.0) and admin (4.0) roles, and then replaces the adapter. It does nothing
     * until arrayListmap has been built by getScores.
     */
    public void changeSwitch() {
        if (arrayListmap == null) {
            return;
        }

        if (AnalysisType.equals("lowest")) {

            if (role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for lowest to highest marks in individual test/homework").build());
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for lowest to highest marks in individual test/homework").build());
            }


            // Ascending by score: scores of "9.0", "3.0" and "null" become 0 (the null one), 3.0,
            // 9.0. Collections.sort is stable, so equal scores keep their earlier relative order.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return Double.compare(parseScore(s1.get("score")), parseScore(s2.get("score")));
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
                    // Negating the comparison gives descending order, so the same example becomes
                    // 9.0, 3.0, then the null one as 0.
                    return -(Double.compare(parseScore(s1.get("score")), parseScore(s2.get("score"))));
                }
            });
        } else if (AnalysisType.equals("completed")) {
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Sorts by first name in reverse, case-insensitively. The backward loop below
                    // then restores ascending order inside each group: Cara, Ben, Amy is walked as
                    // Amy, Ben, Cara.
                    return -(s1.get("first_name").compareToIgnoreCase(s2.get("first_name")));
                }
            });

            // Not attempted students first, then attempted ones, each in name order
            ArrayList<Map<String, String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String, String>> arrayNotAttempted = new ArrayList<>();

            for (int i = arrayListmap.size() - 1; i >= 0; i--) {
                if (arrayListmap.get(i).get("status").equals("attempted")) {
                    arrayAttempted.add(arrayListmap.get(i));
                } else {
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }

            // The not-attempted list becomes the shared list, and attempted students are appended
            // after it. Any other reference to the previous list, such as the old adapter's, is
            // not updated.
            arrayListmap = arrayNotAttempted;

            for (int i = 0; i < arrayAttempted.size(); i++) {
                arrayListmap.add(arrayAttempted.get(i));
            }

        }


        // A new adapter is built on each call, so it always shows the current arrayListmap object,
        // which the "completed" branch replaces.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap, test_id, language_type, test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);


    }

    /**
     * Loads the slide-from-bottom layout animation, refreshes the adapter's data, and schedules
     * the animation so the rows animate on the next layout pass.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Builds a confirmation dialog that can't be dismissed by tapping outside it or pressing back,
     * so only Cancel or Send closes it. Only Send calls sendReportToParents.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                ActivityIndividualTestAnalysis.this);

        alertDialog2.setTitle("Report will be sent to all the parents via SMS. Are you sure?");


        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        alertDialog2.setPositiveButton("Send",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendReportToParents();
                        dialog.dismiss();

                    }
                });

        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }

    /**
     * Hides the list behind the progress bar while the report is posted.
     */
    public void sendReportToParents() {
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);

        // Each student map becomes a JSON object, in the order currently shown, so the report
        // follows the selected sorting.
        JSONArray jsArray = new JSONArray(arrayListmap);

        String app_name = getResources().getString(R.string.app_name);

        ApiService apiService = retroClient.getApiService();
        // Sends the app name, test name, student JSON, total question count and an empty last
        // argument.
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_questions, "");
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                Double success = response.body() != null ? response.body().getSuccess() : null;
                // The Double result is unboxed and compared with 1. Only that value shows the
                // success toast; any other value or a missing body shows the error toast, and
                // both bring the list back, as onFailure does for transport failures.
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
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
