/*
 * Shows one test's per-student results to a teacher or admin and lets them send those results to
 * parents. Launch extras supply the test id, name, question count and the summary figures shown on
 * three cards. onCreate wires the views and calls getScores, whose callback flattens the server
 * rows into string maps in arrayListmap and then calls changeSwitch. changeSwitch orders that
 * shared list by AnalysisType, which the card taps set, and installs a fresh adapter over it. The
 * send-report button asks for confirmation in a dialog, then posts the current list as JSON.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterTestAnalysisList;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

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
     * Analytics tracker taken from the application object, used for the screen view and for the
     * sort-mode events.
     */
    Tracker mTracker ;
    RetroClient retroClient = new RetroClient();
    /**
     * Raw rows from the server response. Their numeric fields arrive as Double, as the casts in
     * getScores require.
     */
    ArrayList<Map> mapChapterArray;
    /**
     * Flattened rows with every value as a string. The adapter shows this list and the report
     * sends it; completed mode replaces it with a new list instead of reordering it.
     */
    ArrayList<Map<String, String >> arrayListmap ;
    RecyclerView rv_students;
    TextView tv_lowest;
    TextView tv_highest;
    TextView tv_completed;
    String Average;
    String Highest;
    String Lowest;
    String Completed;
    /**
     * Starts as "completed", so the first list after loading is grouped by attempt status. Card
     * taps switch it to "highest" or "lowest".
     */
    String AnalysisType = "completed";
    ProgressBar progress_bar ;
    CardView cv_lowest;
    CardView cv_highest;
    CardView cv_completed;
    String language_type;
    String role_role_id ;
    AdapterTestAnalysisList adapterAnalysisStudentHomeworkTestList;
    String test_id;
    String test_name;
    String total_questions;
    Button button_send_report;

    public void init(){

        // Falls back to the literal "role_role_id" when no role is stored. That matches neither
        // branch below, so the screen view is sent without a screen name being set here.
        role_role_id = getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("role_role_id", "role_role_id");

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Role ids are compared as the text of a decimal number: "3.0" labels the screen as the
        // teacher's and "4.0" as the admin's.
        if(role_role_id.equals("3.0")){
            mTracker.setScreenName("Individual test/homework analysis screen in teacher");

        }
        else if(role_role_id.equals("4.0")){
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

        // The three cards and the button all route to onClick, which tells them apart by view id.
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

        // Must run before the title and card texts are set, because it reads the extras and finds
        // the views those lines use.
        init();
        getSupportActionBar().setTitle(test_name);
        tv_highest.setText(Highest);
        tv_lowest.setText(Lowest);
        tv_completed.setText(Completed);


        // The list stays empty, with the progress bar showing, until this asynchronous call
        // returns.
        getScores();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    /**
     * Requests every student's result for test_id in the background; Retrofit delivers the
     * callback on the main thread, so it can update views directly.
     */
    public void getScores(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getScoresOfTest(test_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "There was some error in loading scores.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                mapChapterArray = response.body().getResult();
                arrayListmap = new ArrayList<>();

                progress_bar.setVisibility(View.GONE);
                for (int i = 0; i < mapChapterArray.size(); i++) {

                    Map map = (Map) mapChapterArray.get(i);
                    // Numbers arrive as Double, so ids and scores become text such as "12.0". A
                    // missing value becomes the text "null", which scoreOf later reads as 0.
                    String student_id = String.valueOf( (Double)map.get("client_user_id"));
                    String user_id = String.valueOf( (Double)map.get("user_user_id"));
                    String first_name = (String)map.get("first_name");
                    String last_name = (String)map.get("last_name");
                    String status = (String)map.get("status");
                    String score = String.valueOf( (Double)map.get("score"));

                    Map<String, String > newMap = new HashMap<String, String>();
                    newMap.put("client_user_id", student_id);
                    newMap.put("user_id", user_id);
                    newMap.put("first_name", first_name);
                    newMap.put("last_name", last_name);
                    // Any status other than "attempted" is shown as "not attempted"
                    if(status.equals("attempted"))
                    newMap.put("status", status);
                    else
                    newMap.put("status", "not attempted");
                    newMap.put("score", score);


                    arrayListmap.add(newMap);
                }

                // Orders the fresh rows by the current AnalysisType and builds the adapter that
                // first puts them on screen.
                changeSwitch();


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "There was some error in loading scores.",
                        Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onClick(View v) {

        // Each card branch highlights the chosen card in light grey, dims the other two, records
        // the mode and re-sorts the list.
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
            // The button never sends directly; sending happens only from the dialog's Send button.
            case R.id.button_send_report:
                showDialog();
                break;
        }
    }

    // Scores are held as text; compare them as numbers, unparsable ones count as 0
    private static double scoreOf(Map<String, String> map) {
        try {
            // For example, "12.0" gives 12.0, while "null" throws NumberFormatException and gives
            // 0, so a student without a score sorts as if they scored zero.
            return Double.parseDouble(map.get("score"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reorders arrayListmap in place for lowest or highest, or rebuilds it for completed. It then
     * always builds a new adapter, because completed mode leaves arrayListmap pointing at a new
     * list that an older adapter would not see.
     */
    public void changeSwitch(){

        if (arrayListmap == null) {
            return;
        }

        if (AnalysisType.equals("lowest")){

            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for lowest to highest marks in individual test/homework")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for lowest to highest marks in individual test/homework")
                        .build());
            }


            // Ascending by score, and Collections.sort is stable, so equal scores keep their
            // previous relative order. For example, scores 7, "null", 3 become "null", 3, 7 (read
            // as 0, 3, 7).
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare( Map<String, String> s1,  Map<String, String> s2) {
                    return Double.compare(scoreOf(s1), scoreOf(s2));
                }
            });

        }
        else if (AnalysisType.equals("highest")){

            if(role_role_id.equals("3.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Teacher clicked for highest to lowest marks in individual test/homework")
                        .build());
            }
            else if(role_role_id.equals("4.0")){
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Analysis")
                        .setAction("Admin clicked for highest to lowest marks in individual test/homework")
                        .build());
            }
            // Swapping the arguments gives descending order, so scores 3, 9, 5 become 9, 5, 3.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare( Map<String, String> s1,  Map<String, String> s2) {
                    return Double.compare(scoreOf(s2), scoreOf(s1));
                }
            });
        }
        else if (AnalysisType.equals("completed")){
            // The negated comparison sorts first names in descending order, ignoring case; the
            // backward walk below reverses that.
            Collections.sort(arrayListmap, new Comparator<Map<String, String>>() {
                @Override
                public int compare( Map<String, String> s1,  Map<String, String> s2) {
                    return -s1.get("first_name").compareToIgnoreCase(s2.get("first_name"));
                }
            });

            // Example: Cara (attempted), amy (not attempted) and Ben (attempted) sort descending
            // as Cara, Ben, amy. The backward walk visits amy, Ben, Cara, so the split gives [amy]
            // and [Ben, Cara], and the final list is amy, Ben, Cara, each group in ascending name
            // order.
            ArrayList<Map<String, String >> arrayAttempted = new ArrayList<Map<String, String>>();
            ArrayList<Map<String, String >> arrayNotAttempted = new ArrayList<Map<String, String>>();

            // Walking backwards turns the descending name order into ascending order
            for (int i = arrayListmap.size()-1 ; i >= 0; i--) {

                if(arrayListmap.get(i).get("status").equals("attempted")){
                    arrayAttempted.add(arrayListmap.get(i));
                }
                else{
                    arrayNotAttempted.add(arrayListmap.get(i));
                }

            }
            // Students who have not attempted come first, followed by those who have
            arrayListmap = arrayNotAttempted;

            // Appends the attempted students after the not-attempted ones, and arrayNotAttempted
            // itself now serves as the displayed list.
            for (int i = 0; i < arrayAttempted.size() ; i++) {
                arrayListmap.add(arrayAttempted.get(i));
            }


        }

        // Passes the test id, language and test name along with the rows, so the adapter has them
        // for every row.
        adapterAnalysisStudentHomeworkTestList = new AdapterTestAnalysisList(getApplicationContext(), arrayListmap
                ,test_id, language_type, test_name);
        rv_students.setAdapter(adapterAnalysisStudentHomeworkTestList);
        rv_students.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        runLayoutAnimation(rv_students);

    }

    /**
     * Attaches the slide-from-bottom layout animation, tells the adapter its data changed, then
     * schedules the animation so it plays on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }


    /**
     * The dialog cannot be cancelled, so only the Cancel or Send button can close it.
     */
    public void showDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityIndividualTestAnalysis.this);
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


    /**
     * Hides the list and shows the progress bar while posting. The rows go in their current
     * on-screen order, turned into JSON by JSONArray from the string maps, along with the app
     * name, test name, question count and an empty final argument.
     */
    public void sendReportToParents(){

        rv_students.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        JSONArray jsArray = new JSONArray(arrayListmap);

        String app_name = getResources().getString(R.string.app_name);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.sendReportsToParent(app_name, test_name, jsArray.toString(),
        total_questions, "");

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        // Only a success value of 1.0 shows the confirmation toast; anything else
                        // shows an error toast. Either way the list comes back.
                        Double success = response.body() == null ? null : response.body().getSuccess();
                        if(success != null && success == 1.0){
                            Toast.makeText(getApplicationContext(), "Report sent successfully.",
                                    Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.INVISIBLE);
                            rv_students.setVisibility(View.VISIBLE);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "There was some error in sending report.",
                                    Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.INVISIBLE);
                            rv_students.setVisibility(View.VISIBLE);
                        }
                    }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On a network or conversion failure, shows an error toast and restores the list
                // view in place of the progress bar.
                Toast.makeText(getApplicationContext(), "There was some error in sending report.",
                        Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.INVISIBLE);
                rv_students.setVisibility(View.VISIBLE);
            }
        });
    }
}
