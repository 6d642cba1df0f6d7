/*
 * Shows how the students in one class did on a single test or homework, and lets a teacher or
 * admin send that result to parents. init reads the test data from the launching intent and binds
 * the views. onCreate fills in the summary cards and then calls getScores. That call fetches each
 * student's row, turns it into a string map, and hands off to changeSwitch. changeSwitch sorts the
 * shared arrayListmap by the chosen card's mode and rebuilds the list adapter. The card clicks
 * switch the mode and re-sort the same list. sendReportToParents serializes that list, in its
 * current order, into the report request.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityIndividualTestAnalysis extends AppCompatActivity implements View.OnClickListener {
    // VARIABLE DECLARATIONS
    String Average, Highest, Lowest, Completed;
    /**
     * Raw rows as they came back from the server. It stays null until the getScores response
     * arrives.
     */
    ArrayList<Map> mapChapterArray;
    /**
     * Rows with every value turned into a string, which the adapter displays. changeSwitch sorts
     * this list in place, and in "completed" mode it replaces the list with a new one.
     */
    ArrayList<Map<String, String>> arrayListmap;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    /**
     * Holds one of "completed", "highest" or "lowest" and picks the sort order in changeSwitch. It
     * starts as "completed", so the first load lists students by attempt status.
     */
    String AnalysisType = "completed", language_type;
    RetroClient retroClient = new RetroClient();
    String total_questions, test_name, test_id;
    Button button_send_report;
    CardView cv_completed, cv_highest, cv_lowest;
    RecyclerView rv_students;
    TextView tv_completed, tv_lowest, tv_highest;
    ProgressBar progress_bar;
    // USER ROLE: "3.0" IS TEACHER, "4.0" IS ADMIN
    String role_role_id;

    // GOOGLE ANALYTICS
    Tracker mTracker;

    public void init() {
        // GETTING ROLES
        SharedPreferences user_pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        // The default "role_role_id" matches neither "3.0" nor "4.0". With that value no screen
        // name or role-specific event is set, but the screen view hit on the next lines is still
        // sent.
        role_role_id = user_pref.getString("role_role_id", "role_role_id");
        // GOOGLE ANALYTICS
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if (role_role_id.equals("3.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        } else if (role_role_id.equals("4.0")) {
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // INTENT
        Intent intent = getIntent();
        // Every extra is read as a String. Any extra the caller did not supply comes back null,
        // and that null is later shown on the cards or passed to the API as is.
        total_questions = intent.getStringExtra("total_questions");
        test_name = intent.getStringExtra("test_name");
        test_id = intent.getStringExtra("test_id");
        Average = intent.getStringExtra("Average");
        Highest = intent.getStringExtra("Highest");
        Lowest = intent.getStringExtra("Lowest");
        Completed = intent.getStringExtra("Completed");
        language_type = intent.getStringExtra("current_language_type");
        // findViewById only works here because onCreate has already called setContentView before
        // calling init.
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_lowest = (TextView) findViewById(R.id.tv_lowest);
        tv_highest = (TextView) findViewById(R.id.tv_highest);
        cv_completed = (CardView) findViewById(R.id.cv_completed);
        cv_lowest = (CardView) findViewById(R.id.cv_lowest);
        cv_highest = (CardView) findViewById(R.id.cv_highest);
        rv_students = (RecyclerView) findViewById(R.id.rv_students);
        button_send_report = (Button) findViewById(R.id.button_send_report);
        // ONCLICK LISTENERS
        cv_lowest.setOnClickListener(this);
        cv_completed.setOnClickListener(this);
        cv_highest.setOnClickListener(this);
        button_send_report.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_test_analysis);

        // TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before the title and card texts are set, because it is what reads
        // test_name, Highest, Lowest and Completed from the intent.
        init();
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);

        // Called last, once the views are bound, because the response handler writes to
        // progress_bar and rv_students.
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
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getScoresOfTest(test_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each row is a raw Map, so each value is cast before use. Ids and scores are cast
                // to Double, and names and status to String.
                mapChapterArray = response.body().getResult();
                arrayListmap = new ArrayList<>();
                progress_bar.setVisibility(View.GONE);
                for (int i = 0; i < mapChapterArray.size(); i++) {
                    Map map = mapChapterArray.get(i);
                    // Casting to Double selects String.valueOf(Object). An id of 12.0 becomes
                    // "12.0", and a missing value becomes the text "null", not a null reference.
                    String student_id = String.valueOf((Double) map.get("client_user_id"));
                    String user_id = String.valueOf((Double) map.get("user_user_id"));
                    String first_name = (String) map.get("first_name");
                    String last_name = (String) map.get("last_name");
                    String status = (String) map.get("status");
                    // A missing score is stored as "null". scoreOf later reads that as 0 when the
                    // rows are sorted.
                    String score = String.valueOf((Double) map.get("score"));
                    Map<String, String> newMap = new HashMap<>();
                    newMap.put("client_user_id", student_id);
                    newMap.put("user_id", user_id);
                    newMap.put("first_name", first_name);
                    newMap.put("last_name", last_name);
                    // Any status other than exactly "attempted" is rewritten as "not attempted".
                    // This makes the split in changeSwitch a two-way choice. For example,
                    // "pending" ends up with the non-attempted rows.
                    if (status.equals("attempted")) {
                        newMap.put("status", status);
                    } else {
                        newMap.put("status", "not attempted");
                    }
                    newMap.put("score", score);
                    arrayListmap.add(newMap);
                }
                // Applies the current AnalysisType, which is "completed" on first load, so the
                // first list the user sees is already sorted.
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
            case R.id.button_send_report:
                showDialog();
                break;
            case R.id.cv_completed:
                // The chosen card is drawn light grey and the other two half transparent. Each
                // case then sets the mode and re-sorts the rows already loaded, without another
                // network call.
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

    // NUMERIC SCORE OF A ROW; A MISSING SCORE ("null") COUNTS AS 0
    private static double scoreOf(Map<String, String> map) {
        try {
            // Parses the string that getScores stored, such as "7.5". The text "null" throws
            // NumberFormatException and is caught below.
            return Double.parseDouble(map.get("score"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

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
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for lowest to highest marks in individual test/homework")
                        .build());
            }
            // Ascending by numeric score. For example, scores "7.0", "null" and "3.0" sort as null
            // (0), 3.0, 7.0, so students with no score come first.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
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
            } else if (role_role_id.equals("4.0")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for highest to lowest marks in individual test/homework")
                        .build());
            }
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // The arguments are swapped compared with the "lowest" branch, giving
                    // descending order. For example, "null", "9.0" and "4.0" sort as 9.0, 4.0,
                    // null.
                    return Double.compare(scoreOf(s2), scoreOf(s1));
                }
            });
        } else if (AnalysisType.equals("completed")) {
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // The negation sorts first names from Z to A, ignoring case. The loop below
                    // walks the list backwards, so each group ends up in A to Z order.
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });
            ArrayList<Map<String, String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String, String>> arrayNotAttempted = new ArrayList<>();
            // Example: Ann attempted, Bob not, Cal attempted. The sort above gives Cal, Bob, Ann.
            // Walking back, Ann goes to attempted, Bob to not attempted, and Cal to attempted.
            for (int i = arrayListmap.size() - 1; i >= 0; i--) {
                if (arrayListmap.get(i).get("status").equals("attempted")) {
                    arrayAttempted.add(arrayListmap.get(i));
                } else {
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }
            // Rows that were not attempted come first and the attempted rows are added after them.
            // The example above ends as Bob, Ann, Cal.
            arrayListmap = arrayNotAttempted;
            for (int i = 0; i < arrayAttempted.size(); i++) {
                arrayListmap.add(arrayAttempted.get(i));
            }
        }
        // A new adapter is built on every call with the current list reference. This is needed
        // because the "completed" branch swaps arrayListmap for a new list, which an old adapter
        // would not see.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap, test_id, language_type, test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);
    }

    /**
     * Sets a slide-from-bottom layout animation and refreshes the adapter before scheduling the
     * animation, so the rows animate as they are laid out again after each re-sort.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityIndividualTestAnalysis.this);
        // Any action here texts every parent, so the dialog asks for confirmation first.
        alertDialog.setTitle("Report will be sent to all the parents via SMS. Are you sure?");
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The request is asynchronous, so the dialog closes right away while the send is
                // still in progress.
                sendReportToParents();
                dialog.dismiss();
            }
        });
        // With this setting only Cancel or Send can close the dialog. Tapping outside it or
        // pressing back does nothing.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void sendReportToParents() {
        // While the request runs, the list is hidden and the progress bar shown. Both are restored
        // once the request finishes, whatever the outcome.
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // Each row map is wrapped as a JSON object in the list's current sort order, so the report
        // follows whichever card was chosen last.
        JSONArray jsArray = new JSONArray(arrayListmap);
        String app_name = getResources().getString(R.string.app_name);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(), total_questions, "");
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The Double is unboxed when compared with the int 1. Any other value, such as
                // 0.0, or a missing body shows an error message and restores the list.
                Double success = response.body() == null ? null : response.body().getSuccess();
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
                // Reached when the call could not be completed. The list is shown again so the
                // user can retry from the dialog.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
