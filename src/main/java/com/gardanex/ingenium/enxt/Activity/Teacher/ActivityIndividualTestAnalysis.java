/*
 * Shows each student's score for one test or homework to a teacher or admin, lets the user reorder
 * the list three ways, and can send the list to parents as a report. onCreate sets the layout,
 * then init reads the role from shared preferences, reads the test details from the intent and
 * binds the views, and then getScores fetches the rows asynchronously. The response turns the raw
 * rows into string maps in arrayListmap and calls changeSwitch. changeSwitch sorts arrayListmap by
 * AnalysisType and puts a new adapter on the list. Card clicks change AnalysisType and call
 * changeSwitch again, so they rely on getScores having filled arrayListmap first; the send button
 * posts that same list after a confirmation dialog.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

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
     * Raw rows from the score response; numeric fields in these maps are read as Double, as the
     * casts in getScores show.
     */
    ArrayList<Map> mapChapterArray;
    /**
     * Rows converted to all-string maps; changeSwitch sorts or replaces this list, and both the
     * adapter and the parent report are built from it.
     */
    ArrayList<Map<String, String>> arrayListmap;
    /**
     * Current ordering mode: "completed", "highest" or "lowest". The default makes the first
     * display after loading use the name/status ordering.
     */
    String AnalysisType = "completed";
    Button button_send_report;
    /**
     * When the preference is missing, the key name itself is the default, so neither the "3.0" nor
     * the "4.0" branch below matches.
     */
    String role_role_id;
    ProgressBar progress_bar;
    /**
     * Filled from intent extras in init; getStringExtra gives null for any extra the caller did
     * not put.
     */
    String test_id, test_name, total_questions, language_type, Average, Highest, Lowest, Completed;
    TextView tv_highest, tv_lowest, tv_completed;
    CardView cv_lowest, cv_highest, cv_completed;
    RecyclerView rv_students;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    RetroClient retroClient = new RetroClient();
    Tracker mTracker;

    /**
     * Must run after setContentView, because the findViewById calls below need the inflated
     * layout.
     */
    public void init() {
        SharedPreferences pref = getSharedPreferences("Mydata", 0); // 0 - for private mode
        role_role_id = pref.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0"))
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");

        else if (role_role_id.equals("4.0"))
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        // The screen view is sent even when neither role matched, in which case no screen name is
        // set here.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        // test_id is used for the score request; test_name, total_questions and language_type go
        // to the adapter and the report.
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
        // All four views share the activity's onClick, which tells them apart by view id.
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
        // Called before the title and texts are set, because init is what fills test_name,
        // Highest, Lowest and Completed.
        init();
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);
        // Started last; the progress bar stays visible until the request ends.
        getScores();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the home item the activity finishes, and onBackPressed below still runs for every
        // item, which is then reported as handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        onBackPressed();
        return true;
    }

    public void getScores() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(test_id);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly inside them.
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapChapterArray = response.body().getResult();
                arrayListmap = new ArrayList<>();
                // Hidden once a response arrives; onFailure also hides it and shows a message.
                progress_bar.setVisibility(View.GONE);
                for (int i = 0; i < mapChapterArray.size(); i++) {
                    Map map = mapChapterArray.get(i);
                    // Numbers arrive as Double, so an id of 12 becomes the string "12.0"; a
                    // missing value becomes the text "null" through String.valueOf(Object).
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
                    // Every status other than "attempted" is stored as "not attempted", so the
                    // split in changeSwitch only ever sees two values.
                    if (status.equals("attempted")) {
                        newMap.put("status", status);
                    } else {
                        newMap.put("status", "not attempted");
                    }
                    newMap.put("score", score);
                    arrayListmap.add(newMap);
                }
                // Shows the rows using whatever mode is current, which is "completed" unless a
                // card was tapped before.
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
        // Each card highlights itself in light grey, dims the other two, sets the mode and
        // re-sorts; the button only opens the confirmation dialog.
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
            default:
                break;
        }
    }

    // Compares scores numerically; falls back to text order for values that are not numbers
    private static int compareScores(String s1, String s2) {
        // Comparing as numbers puts "9.0" before "10.0", where plain text order would put "10.0"
        // first. If either side fails to parse, for example "null", both are compared as text.
        try {
            return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
        } catch (NumberFormatException e) {
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * Also sends an analytics event for the two score orderings, labelled by role; the "completed"
     * ordering sends none.
     */
    public void changeSwitch() {
        if (arrayListmap == null) {
            return;
        }
        if (AnalysisType.equals("lowest")) {
            if (role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for lowest to highest marks in individual test/homework").build());
            else if (role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for lowest to highest marks in individual test/homework").build());
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Ascending: the lowest score comes first.
                    return compareScores(s1.get("score"), s2.get("score"));
                }
            });
        } else if (AnalysisType.equals("highest")) {
            if (role_role_id.equals("3.0"))
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for highest to lowest marks in individual test/homework").build());
            else if (role_role_id.equals("4.0"))
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for highest to lowest marks in individual test/homework").build());
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Negating the comparison reverses it, so the highest score comes first.
                    return -compareScores(s1.get("score"), s2.get("score"));
                }
            });
        } else if (AnalysisType.equals("completed")) {
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Sorts first names Z to A; the backwards walk below reverses this again, so
                    // each group ends up A to Z. For example, Bea, Al, Cy sorts to Cy, Bea, Al,
                    // and walking from the end gives Al, Bea, Cy.
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });
            ArrayList<Map<String, String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String, String>> arrayNotAttempted = new ArrayList<>();
            // Splits by status while walking from the last row, which both separates the two
            // groups and turns the descending name order into ascending order.
            for (int i = arrayListmap.size() - 1; i >= 0; i--) {
                if (arrayListmap.get(i).get("status").equals("attempted")) {
                    arrayAttempted.add(arrayListmap.get(i));
                } else
                    arrayNotAttempted.add(arrayListmap.get(i));
            }
            // arrayListmap now refers to the not-attempted list, and the attempted rows are
            // appended after it, so students who did not attempt are listed first.
            arrayListmap = arrayNotAttempted;
            for (int i = 0; i < arrayAttempted.size(); i++) {
                arrayListmap.add(arrayAttempted.get(i));
            }
        }
        // A new adapter is made on every call from the current arrayListmap, so the list always
        // shows the latest ordering.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap, test_id, language_type, test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);
    }

    /**
     * Plays the slide-from-bottom layout animation each time the list is rebuilt.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // The data is refreshed before the animation is scheduled, so the items that animate are
        // the re-sorted rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Asks for confirmation before a report that goes to parents by SMS; only Send starts the
     * request.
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
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendReportToParents();
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so back presses and outside taps do not close the dialog; only the two
        // buttons do.
        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }

    public void sendReportToParents() {
        // The list is hidden and the progress bar shown until the request finishes.
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // Each row map becomes a JSON object, in the order the list currently has on screen.
        JSONArray jsArray = new JSONArray(arrayListmap);
        String app_name = getResources().getString(R.string.app_name);
        ApiService apiService = retroClient.getApiService();
        // Sends the app name, the test name, the serialized rows and the question count; the last
        // argument is always an empty string.
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_questions, "");
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // The Double is unboxed for the comparison. The list and progress bar are restored
                // in every case; any value other than 1.0 shows an error message.
                if (success != null && success == 1.0) {
                    Toast.makeText(getApplicationContext(), "Report sent successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                }
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On a transport failure the user sees an error toast and the list is shown again.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
