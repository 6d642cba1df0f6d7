/*
 * Shows how students did on one test or homework. The launching screen passes summary figures,
 * which are displayed, and the per-student scores are fetched by test id. onCreate runs init to
 * read the intent and bind views, then getScores, whose callback flattens each server row into a
 * string map in arrayListmap and calls changeSwitch. Card clicks set AnalysisType and call
 * changeSwitch again, which re-sorts that shared list and rebuilds the adapter. The send-report
 * button asks for confirmation and posts the list, in its current order, as JSON.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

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
    RecyclerView rv_students;
    String test_name, test_id, total_questions, language_type,role_role_id;
    String Average;
    String Highest;
    String Lowest;
    String Completed;
    TextView tv_completed,tv_lowest,tv_highest;
    CardView cv_highest,cv_completed,cv_lowest;
    /**
     * Selects the ordering used by changeSwitch; it starts as "completed", so the first list after
     * loading is grouped by status and sorted by name.
     */
    String AnalysisType="completed";
    Tracker mTracker;

    /**
     * The rows shown in the list, one string map per student with keys client_user_id, user_id,
     * first_name, last_name, status and score; changeSwitch may replace this reference with a new
     * list object.
     */
    ArrayList<Map<String,String>> arrayListmap;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    ProgressBar progress_bar;
    Button button_send_report;

    /**
     * Raw rows from the scores response, kept only as the source for building arrayListmap.
     */
    ArrayList<Map> mapChapterArray;
    RetroClient retroClient = new RetroClient();

    public void init(){
        SharedPreferences shp_role_role_id = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Falls back to the literal key name when nothing is stored, which matches neither role
        // below, so the screen view is still sent but with no screen name set here.
        role_role_id = shp_role_role_id.getString("role_role_id", "role_role_id");
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");
        }else if(role_role_id.equals("4.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in admin");
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Every extra is read as a string, and a missing one leaves its field null; the three
        // summary values are shown as they are in onCreate.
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
        // init must run before the title and texts are set, because it is what reads test_name and
        // the summary figures from the intent and binds the TextViews.
        init();
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);
        // The list stays empty until the asynchronous scores call returns; the progress bar is
        // hidden when that call completes.
        getScores();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;

    }

    public void getScores(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call1 = apiService.getScoresOfTest(test_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Numbers in the returned rows are cast to Double and turned into text, so a score
                // of 7 becomes "7.0" and an id of 42 becomes "42.0"; a missing number becomes the
                // text "null", because String.valueOf receives the Double as an Object.
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapChapterArray = response.body().getResult();
                arrayListmap = new ArrayList<>();
                progress_bar.setVisibility(View.GONE);
                for(int i = 0;i<mapChapterArray.size();i++){
                    Map map = mapChapterArray.get(i);

                    String client_user_id = String.valueOf((Double) map.get("client_user_id"));
                    String user_id = String.valueOf((Double) map.get("user_user_id"));
                    String first_name = (String) map.get("first_name");
                    String last_name = (String) map.get("last_name");
                    String status = (String) map.get("status");
                    String score = String.valueOf((Double) map.get("score"));

                    Map<String, String> map1 = new HashMap<>();
                    map1.put("client_user_id", client_user_id);
                    map1.put("user_id", user_id);
                    map1.put("first_name", first_name);
                    map1.put("last_name", last_name);
                    // Any status other than exactly "attempted" is stored as "not attempted",
                    // which is the value the completed ordering in changeSwitch splits on.
                    if(status.equals("attempted")) {
                        map1.put("status", status);
                    }else {
                        map1.put("status", "not attempted");
                    }
                    map1.put("score", score);
                    arrayListmap.add(map1);
                }
                // The first rendering uses whatever AnalysisType holds, which is "completed"
                // unless a card was clicked while the call was pending.
                changeSwitch();
                }

            // On failure the progress bar is hidden and an error is shown; the list stays empty.
            @Override

            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "There was some error in loading scores.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each card sets its own background to light grey and the other two to half transparent,
        // marking the selected ordering, then re-sorts through changeSwitch.
        switch (v.getId()){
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
            case R.id.button_send_report:
                showDialog();
                break;
        }
    }

    // Compares scores numerically, falling back to text comparison for non-numeric values
    private static int compareScores(String score1, String score2) {
        // The fallback also catches the text "null" produced for missing scores in getScores, and
        // it applies per pair, so one unparsable value makes only its own comparisons textual; for
        // example "7.0" against "12.0" compares as 7 < 12, whereas text order would put "12.0"
        // first.
        try {
            return Double.compare(Double.parseDouble(score1), Double.parseDouble(score2));
        } catch (NumberFormatException e) {
            return score1.compareToIgnoreCase(score2);
        }
    }

    public void changeSwitch(){
        if (arrayListmap == null) {
            return;
        }
        // Only the lowest and highest orderings send an analytics event; the completed ordering,
        // including the first rendering, sends none.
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
            // Ascending by score, so scores 9.0, 3.0, 6.0 become 3.0, 6.0, 9.0.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    return compareScores(s1.get("score"), s2.get("score"));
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
                    // Negating the comparison reverses it, giving 9.0, 6.0, 3.0; students with
                    // equal scores keep their relative order because Collections.sort is stable.
                    return -(compareScores(s1.get("score"), s2.get("score")));
                }
            });
        } else if (AnalysisType.equals("completed")) {
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                public int compare(Map<String, String> s1, Map<String, String> s2) {
                    // Descending by first name ignoring case; every row must carry a non-null
                    // first_name, since compareToIgnoreCase is called on that value.
                    return -(s1.get("first_name").compareToIgnoreCase(s2.get("first_name")));
                }
            });
            // Walk backwards to get names in ascending order, not-attempted students first
            ArrayList<Map<String,String>> arrayAttempted = new ArrayList<>();
            ArrayList<Map<String,String>> arrayNotAttempted = new ArrayList<>();
            for(int i = arrayListmap.size()-1;i>=0;i--){
                if(arrayListmap.get(i).get("status").equals("attempted")){
                    arrayAttempted.add(arrayListmap.get(i));
                }else {
                    arrayNotAttempted.add(arrayListmap.get(i));
                }
            }

            // The not-attempted list becomes the working list and attempted rows are appended
            // after it, so rows Ann (attempted), Bob (not), Cy (attempted) end as Bob, Ann, Cy.
            arrayListmap = arrayNotAttempted;
            for(int i = 0;i<arrayAttempted.size();i++){
                arrayListmap.add(arrayAttempted.get(i));
            }

        }


        // A new adapter is built on every ordering change because arrayListmap may now be a
        // different list object from the one the previous adapter was given.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(),arrayListmap,test_id,language_type,test_name);

        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        runLayoutAnimation(rv_students);

    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a fresh layout so the scheduled animation plays over the
        // newly ordered rows; getAdapter() relies on changeSwitch having set the adapter just
        // before.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public void showDialog(){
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
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendReportToParents();
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so the dialog closes only through Cancel or Send.
        alertDialog2.setCancelable(false);
        alertDialog2.show();

    }
    public void sendReportToParents(){
        // The list is hidden and the progress bar shown while the request is in flight.
        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        // JSONArray wraps each student map as a JSON object, so the server receives the rows in
        // the order currently on screen, with the same keys.
        JSONArray jsArray = new JSONArray(arrayListmap);

        String app_name = this.getResources().getString(R.string.app_name);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name,test_name,jsArray.toString(),total_questions,"");
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.INVISIBLE);
                    rv_students.setVisibility(View.VISIBLE);
                    return;
                }
                Double success = response.body().getSuccess();
                // The success toast is shown when success equals 1; any other value reports an
                // error. The list is brought back in both cases.
                if(success==1) {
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
                // A network or conversion failure reports an error and brings the list back.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.", Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);

            }
        });
    }
}
