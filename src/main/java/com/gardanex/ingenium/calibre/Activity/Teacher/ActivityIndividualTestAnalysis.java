/*
 * Shows one test's per-student results to a teacher or admin and lets them send those results to
 * parents. On create, init reads the test details from the launching Intent and binds the views,
 * the summary cards are filled from those extras, and getScores fetches the per-student rows
 * asynchronously. The response is flattened into arrayListmap, the list every later step shares,
 * and changeSwitch reorders it according to AnalysisType and rebuilds the RecyclerView adapter.
 * The three summary cards set AnalysisType and re-run changeSwitch. The send button asks for
 * confirmation in a dialog, then posts the current list, in its displayed order, to the server.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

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
     * Selects the ordering changeSwitch applies: "completed", "highest" or "lowest"; any other
     * value leaves the list in its current order. It starts as "completed", so the first display
     * after loading groups students by attempt status.
     */
    String AnalysisType="completed";
    RetroClient retroClient;
    ArrayList<Map> mapChapterArray;
    String test_id, test_name,Average,Highest,Lowest,Completed,total_questions,language_type,role_role_id;
    RecyclerView rv_students;
    /**
     * Rows in string form, one map per student, with keys client_user_id, user_id, first_name,
     * last_name, status and score. getScores fills it, changeSwitch reorders or replaces it, and
     * sendReportToParents serializes it, so it stays null until the first response arrives.
     */
    ArrayList<Map<String, String>> arrayListmap;
    CardView cv_completed, cv_lowest, cv_highest;
    TextView tv_completed, tv_lowest, tv_highest;
    Button button_send_report;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    Tracker mTracker;
    ProgressBar progress_bar;

    /**
     * The client is created here, before onCreate, so that getScores and sendReportToParents can
     * both call getApiService on it.
     */
    public ActivityIndividualTestAnalysis() {
        retroClient = new RetroClient();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. It must also run before the onCreate lines that use test_name and the summary values
     * it reads from the Intent.
     */
    public void init() {
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Falls back to the literal key name when nothing is stored, which matches neither "3.0"
        // nor "4.0", so no screen name is set here. The same two ids choose the teacher or admin
        // event text in changeSwitch.
        role_role_id  = prefs.getString("role_role_id", "role_role_id");
        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication)getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")) {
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
        progress_bar = findViewById(R.id.progress_bar);
        tv_completed = findViewById(R.id.tv_completed);
        tv_lowest = findViewById(R.id.tv_lowest);
        tv_highest = findViewById(R.id.tv_highest);
        cv_completed = findViewById(R.id.cv_completed);
        cv_lowest = findViewById(R.id.cv_lowest);
        cv_highest = findViewById(R.id.cv_highest);
        rv_students = findViewById(R.id.rv_students);
        button_send_report = findViewById(R.id.button_send_report);

        cv_lowest.setOnClickListener(this);
        cv_completed.setOnClickListener(this);
        cv_highest.setOnClickListener(this);
        button_send_report.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_test_analysis);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init comes before setTitle and the setText calls because those values are only read from
        // the Intent inside it.
        init();
        getSupportActionBar().setTitle(test_name);

        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        // Started last so the progress bar and list views already exist when the callback touches
        // them.
        getScores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    public void getScores() {
        retrofit2.Call<ClassSubjectResponse> call;
        final ApiService apiService = retroClient.getApiService();
        call = apiService.getScoresOfTest(test_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit on Android delivers this callback on the main thread, so the views and
                // the shared list can be changed directly.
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
                    // The parsed numbers arrive as Double, so ids and scores become text such as
                    // "12.0". A missing value goes through String.valueOf(Object) and becomes the
                    // text "null", which scoreValue later ranks below every real score.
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
                    // Any status other than "attempted" is stored as "not attempted", so
                    // changeSwitch only has to test for that one exact value.
                    if (status.equals("attempted")) {
                        newMap.put("status", status);
                    } else {
                        newMap.put("status", "not attempted");
                    }
                    newMap.put("score", score);
                    arrayListmap.add(newMap);
                }
                // AnalysisType is still "completed" here unless a card was tapped earlier, so the
                // first display uses the grouped ordering.
                changeSwitch();
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send_report:
                showDialog();
                break;

            case R.id.cv_completed:
                // Each card highlights itself and dims the other two, so the active ordering stays
                // visible.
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

            default:
                break;
        }
    }

    // Scores are stored as text; a missing or unreadable score sorts below all others.
    private static double scoreValue(String score) {
        try {
            // For example, "7.5" gives 7.5, while "null" throws and yields negative infinity,
            // which Double.compare ranks below all finite values.
            return Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Sorts arrayListmap in place for highest and lowest, or replaces it with a new list for
     * completed. Once rows have loaded, it then always builds a fresh adapter over the result, so
     * the adapter never holds an outdated list reference.
     */
    public void changeSwitch() {
        if (arrayListmap == null) {
            return;
        }

        if (AnalysisType.equals("lowest")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").
                        setAction("Teacher clicked for lowest to highest marks in individual test/homework").build());
            } else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").
                        setAction("Admin clicked for lowest to highest marks in individual test/homework").build());
            }


            // Ascending by numeric score, so rows whose score cannot be parsed come first.
            // Comparing parsed values avoids text order, where "10.0" would sort before "9.0".
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(final Map<String, String> o1, final Map<String, String> o2) {
                    final String s1 = o1.get("score").toString();
                    final String s2 = o2.get("score").toString();
                    return Double.compare(scoreValue(s1), scoreValue(s2));
                }
            });
        } else if (AnalysisType.equals("highest")) {
            if(role_role_id.equals("3.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").
                        setAction("Teacher clicked for highest to lowest marks in individual test/homework").build());
            } else if(role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").
                        setAction("Admin clicked for highest to lowest marks in individual test/homework").build());
            }

            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(final Map<String, String> o1, final Map<String, String> o2) {
                    final String s1 = o1.get("score").toString();
                    final String s2 = o2.get("score").toString();
                    // The arguments are swapped to give descending order, which also puts
                    // unparseable scores last.
                    return Double.compare(scoreValue(s2), scoreValue(s1));
                }
            });
        } else if (AnalysisType.equals("completed")) {
            // Sorted by first name in descending order, ignoring case. The split loop below walks
            // from the end, which turns this back into ascending order within each group.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(final Map<String, String> o1, final Map<String, String> o2) {
                    final String s1 = o1.get("first_name").toString();
                    final String s2 = o2.get("first_name").toString();
                    return s1.compareToIgnoreCase(s2) * -1;
                }
            });

            ArrayList<Map<String, String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String, String>> arrayNotAttempted = new ArrayList<>();

            // For Ann (attempted), Bob (not) and Cal (attempted), the sort gives Cal, Bob, Ann.
            // Walking backwards fills the attempted list with Ann, Cal and the not-attempted list
            // with Bob.
            for (int i = arrayListmap.size() - 1; i >= 0; i--) {
                if (arrayListmap.get(i).get("status").equals("attempted")) {
                    arrayAttempted.add(arrayListmap.get(i));
                } else {
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }

            // Not-attempted students go first and attempted ones follow, so the example ends as
            // Bob, Ann, Cal. The field now points at a new list object.
            arrayListmap = arrayNotAttempted;

            for (int i = 0; i < arrayAttempted.size(); i++) {
                arrayListmap.add(arrayAttempted.get(i));
            }
        }

        // setAdapter must come before runLayoutAnimation, which calls getAdapter on the view and
        // would fail if no adapter were set.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap, test_id, language_type, test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        runLayoutAnimation(rv_students);
    }

    /**
     * Loads the slide-from-bottom layout animation, refreshes the adapter, then schedules the
     * animation so it plays on the rows' next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void showDialog() {
        AlertDialog.Builder alertDialog2 =
                new AlertDialog.Builder(
                        this);

        // Setting Dialog Title

        alertDialog2.setTitle("Report will be sent to all the parents via SMS. Are you sure?");

        // Setting Negative "Cancel" Button
        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Close the dialog box and do nothing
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

        // Not cancelable, so a back press or an outside tap cannot dismiss it; only Cancel or Send
        // closes it.
        alertDialog2.setCancelable(false);

        // Showing Alert Dialog
        alertDialog2.show();
    }

    /**
     * Hides the list and shows the progress bar while the request is in flight; the callbacks
     * restore the list.
     */
    public void sendReportToParents() {
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // Each row map becomes a JSON object, and the array keeps the order in which the list is
        // currently displayed.
        JSONArray jsArray = new JSONArray(arrayListmap);
        String app_name = getResources().getString(R.string.app_name);
        final ApiService apiService = retroClient.getApiService();
        // The app name from resources, the test name and the total question count are sent
        // alongside the serialized rows as separate arguments.
        retrofit2.Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_questions, "");
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                Double success = response.body() == null ? null : response.body().getSuccess();
                // Only a success value of 1 shows the confirmation toast; any other value or an
                // empty body shows the error toast. Both bring the list back.
                if (success != null && success == 1) {
                    Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                }
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(retrofit2.Call<ClassSubjectResponse> call, Throwable t) {
                // On a network or conversion failure, an error toast is shown and the list becomes
                // visible again, so the user can retry.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
