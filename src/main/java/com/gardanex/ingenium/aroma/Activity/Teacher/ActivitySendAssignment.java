/*
 * Lets a teacher turn a prepared question set into a homework, demo test or live test for chosen
 * batches and submit it to the backend. init reads the signed-in user from the "Mydata"
 * preferences and the test data from the launching Intent. Every tap then goes through onClick,
 * which restyles the type and analysis toggles, shows or hides the matching cards, and opens the
 * date, time or duration pickers. Batches move between an unselected and a selected list through
 * addBatchOrStudent and removeBatchOrStudent. sendAssignment validates the picked values, converts
 * dates to epoch seconds and calls the endpoint for the chosen type. On success, sendNotification
 * pushes one topic per batch and closes this screen and the related ones.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.aroma.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.aroma.Helper.DialogDate;
import com.gardanex.ingenium.aroma.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener serves every clickable view: init registers this activity on each card and toggle,
 * and onClick tells them apart by view id.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tappable rows: some open pickers, others are shown or hidden as the assignment type and the
     * analysis choice change.
     */
    CardView cv_to, cv_due_date, cv_analysis_date, cv_duration, cv_starts_at, cv_analysis_time, cv_analysis_date_and_time;
    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;

    /**
     * The text of these views is both what the user sees and the value sendAssignment later reads,
     * so an empty text means the value was never chosen.
     */
    TextView tv_due_date_description, tv_duration_description, tv_starts_at_description, tv_analysis_time_description, tv_analysis_date_description, tv_date;
    LinearLayout ll_batch;
    Button button_create_test;
    ImageView button_show_batch;
    RecyclerView rv_add;

    LinearLayout ll_due_date_description, ll_starts_at_description, ll_analysis_time_description, ll_duration_description;

    /**
     * Each batch map from the Intent sits in exactly one of these two lists at a time; the add and
     * remove methods move a map from one to the other by index.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    TextView tv_homework, tv_live_test, tv_demo_test, tv_select_batches, tv_analysis_date_no, tv_analysis_date_yes;
    EditText et_assignment_name;
    ProgressDialog progressDialog;
    /**
     * Holds one of "homework", "demo test" or "live test"; sendAssignment picks its validation and
     * endpoint by comparing against these, ignoring case.
     */
    String AssignmentType = "homework";
    /**
     * "yes" or "no"; only the live-test branch of sendAssignment reads it, to decide whether an
     * analysis date and time are required and sent.
     */
    String AnalysisDate = "no";
    /**
     * Apart from test_name, these are taken from the Intent and forwarded to the backend
     * unchanged; test_name is replaced by the edited field text at send time.
     */
    String draftOrSent, test_id, test_name, question_array, class_subject_id_list, chapter_array, language_type;
    String fromWhere;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Sent as "1" or "0" with every assignment call; init derives it from the launching screen.
     */
    String is_draft;
    /**
     * Set only by setDuration, so it stays null until a duration has been picked; the demo and
     * live calls send it through toString.
     */
    Long duration;

    /**
     * Identity of the signed-in user, sent with every request; when a preference is missing, the
     * default is the key name itself.
     */
    String client_user_id;
    String client_client_id;
    String first_name;
    String last_name;

    /**
     * Read from a string resource and compared with "Production" and "Development" in
     * sendNotification to pick the topic prefix.
     */
    String ProductionOrDevelopment;

    /**
     * Must run after setContentView, because it binds views and registers listeners before it
     * reads the Intent. It also fills unselected_batch_list, which the adapters built in onCreate
     * display.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each fallback is the preference key string, so a missing value becomes a fixed literal
        // rather than null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");

        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

        cv_to = findViewById(R.id.cv_to);
        cv_due_date = findViewById(R.id.cv_due_date);
        cv_analysis_date = findViewById(R.id.cv_analysis_date);
        ll_due_date_description = findViewById(R.id.ll_due_date_description);
        cv_duration = findViewById(R.id.cv_duration);
        ll_duration_description = findViewById(R.id.ll_duration_description);
        cv_starts_at = findViewById(R.id.cv_starts_at);
        cv_analysis_time = findViewById(R.id.cv_analysis_time);
        cv_analysis_date_and_time = findViewById(R.id.cv_analysis_date_and_time);
        ll_starts_at_description = findViewById(R.id.ll_starts_at_description);
        ll_analysis_time_description = findViewById(R.id.ll_analysis_time_description);
        button_show_batch = findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(this);

        ll_batch = findViewById(R.id.ll_batch);

        button_create_test = findViewById(R.id.button_create_test);

        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_analysis_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        cv_analysis_time.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);

        tv_due_date_description = findViewById(R.id.tv_due_date_description);
        tv_analysis_date_description = findViewById(R.id.tv_analysis_date_description);
        tv_duration_description = findViewById(R.id.tv_duration_description);
        tv_starts_at_description = findViewById(R.id.tv_starts_at_description);
        tv_analysis_time_description = findViewById(R.id.tv_analysis_time_description);

        tv_homework = findViewById(R.id.tv_homework);
        tv_live_test = findViewById(R.id.tv_live_test);
        tv_demo_test = findViewById(R.id.tv_demo_test);
        tv_select_batches = findViewById(R.id.tv_select_batches);
        tv_date = findViewById(R.id.tv_date);
        tv_analysis_date_no = findViewById(R.id.tv_analysis_date_no);
        tv_analysis_date_yes = findViewById(R.id.tv_analysis_date_yes);

        et_assignment_name = findViewById(R.id.et_assignment_name);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        tv_select_batches.setOnClickListener(this);
        tv_analysis_date_no.setOnClickListener(this);
        tv_analysis_date_yes.setOnClickListener(this);

        // Kept for later, because sendNotification checks it again to decide which earlier screens
        // to close.
        fromWhere = getIntent().getStringExtra("fromWhere");

        // Opening a saved draft gives "1" for "draft" and "0" for "sent"; opening from the
        // homework creator always gives "0". Any other fromWhere value leaves is_draft null.
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equalsIgnoreCase("draft")) {
                is_draft = "1";
            } else if (draftOrSent.equalsIgnoreCase("sent")) {
                is_draft = "0";
            }
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            is_draft = "0";
        }

        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        // Every batch handed in starts out unselected; the selected list stays empty until the
        // user taps a batch.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Prefills the name from the Intent; the user may edit it, and sendAssignment reads the
        // edited text.
        et_assignment_name.setText(test_name);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        // The adapter given "1" shows the unselected batches in a three-column grid; the one given
        // "2" shows the selected batches in a horizontal row. Both receive the activity's own list
        // objects.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(ActivitySendAssignment.this, "1", new ActivitySend(),
                ActivitySendAssignment.this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySendAssignment.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(ActivitySendAssignment.this, "2", new ActivitySend(),
                ActivitySendAssignment.this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySendAssignment.this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view; ids with no case do nothing.
        switch (v.getId()) {

            case R.id.button_create_test:
                sendAssignment();
                break;

            // Expands or collapses the batch chooser and flips the arrow icon to match;
            // tv_select_batches below does the same toggle.
            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            // The due-date dialog receives the due-date description container; sendAssignment
            // later reads the chosen date from tv_due_date_description.
            case R.id.cv_due_date:
                View v1 = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(v1, "ActivitySend");
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(fragmentTransaction, "DatePicker");
                break;

            // Same date dialog, but with the analysis-date container and a different tag string,
            // so one dialog class serves both fields.
            case R.id.cv_analysis_date:
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;

            // The picker opens at the current hour and minute and shows a 12-hour clock (the last
            // argument is false). The listener still receives the hour in the 0 to 23 range.
            case R.id.cv_analysis_time:
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without zero padding: 9 and 5 become "9:5",
                        // and 14 and 30 become "14:30". The live-test branch later appends this
                        // text to the due date.
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }
                }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();
                break;

            // A new picker fragment replaces any earlier one; setDuration reads the selected time
            // from this field, so it depends on this click happening first.
            case R.id.cv_duration:
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;

            case R.id.cv_starts_at:
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1 = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Stores the start time in the same unpadded "hour:minute" form;
                        // sendAssignment joins it to the due date to build the live test's start
                        // instant.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;

            // Selecting "no" hides the analysis date and time cards. Any text already chosen stays
            // in their TextViews, but it is ignored because sendAssignment reads them only when
            // AnalysisDate is "yes".
            case R.id.tv_analysis_date_no:
                AnalysisDate = "no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            // Selecting "yes" reveals both analysis cards; from now on the live-test branch
            // requires both values before sending.
            case R.id.tv_analysis_date_yes:
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;

            // A demo test needs only a due date and a duration, so the start-time and analysis
            // cards are hidden.
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                // AnalysisDate is reset so that it matches the hidden analysis cards if the user
                // switches back to live test, where the yes/no buttons are restyled as "no".
                AnalysisDate = "no";

                tv_demo_test.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_homework.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            // Homework needs only a due date, so the duration, start-time and analysis cards are
            // all hidden.
            case R.id.tv_homework:
                AssignmentType = "homework";
                AnalysisDate = "no";

                tv_homework.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_duration.setVisibility(View.GONE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            // A live test shows duration, start time and the analysis yes/no card. The analysis
            // date and time cards stay hidden until "yes" is chosen.
            case R.id.tv_live_test:
                AssignmentType = "live test";
                AnalysisDate = "no";

                tv_live_test.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_homework.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
                cv_analysis_date_and_time.setVisibility(View.VISIBLE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);

                // Restyles the yes/no pair as "no" so that the buttons agree with AnalysisDate,
                // which was just reset above.
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;

            // Tapping the empty-selection hint opens the batch chooser the same way the arrow
            // button does.
            case R.id.tv_select_batches:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Takes the picked time from pickerDialogFragment and shows it as hours and minutes, treating
     * the value as milliseconds. It needs the cv_duration click to have created the fragment
     * first.
     */
    public void setDuration() {
        float hour;
        float minutes;
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);

        // Both sides are computed in long arithmetic before the float conversion, so fractions are
        // dropped. For example, 5,400,000 gives 5,400,000 / 1000 / 3600 = 1 hour and 5,400,000 /
        // 60000 = 90, and 90 % 60 = 30 minutes, shown as "1 hour 30 min ".
        hour = (duration / 1000) / 3600;
        minutes = (duration / 60000) % 60;
        tv_duration_description.setText(String.valueOf((int) hour) + " hour " + String.valueOf((int) minutes) + " min ");
        // The accent colour marks the field as filled, the same as the time pickers do. The text
        // set here is what sendAssignment checks for emptiness.
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at this position of the unselected list to the end of the selected list,
     * then rebuilds both adapters so the grid and the row show the new split.
     */
    public void addBatchOrStudent(int position) {
        // The map is fetched and added before it is removed, so it is never out of both lists. A
        // position outside the unselected list throws IndexOutOfBoundsException before either list
        // changes.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // Right after an add the selected list has at least one item, so on this path the hint is
        // always made invisible.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // New adapters are built over the same list objects instead of updating the old ones, so
        // the positions an adapter reports always index the current contents.
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(ActivitySendAssignment.this, "1", new ActivitySend(),
                ActivitySendAssignment.this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySendAssignment.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(ActivitySendAssignment.this, "2", new ActivitySend(),
                ActivitySendAssignment.this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySendAssignment.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The reverse move: the batch at this position of the selected list goes back to the end of
     * the unselected list, so the grid order can differ from the original Intent order.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        // When the last selected batch is removed, the size is 0 and the select-batches hint
        // appears again.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(ActivitySendAssignment.this, "1", new ActivitySend(),
                ActivitySendAssignment.this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySendAssignment.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(ActivitySendAssignment.this, "2", new ActivitySend(),
                ActivitySendAssignment.this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySendAssignment.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Reads every picked value from its description text, validates in a fixed order, then runs
     * one branch per AssignmentType. Each branch parses a "dd-MM-yyyy hh:mm" string into epoch
     * seconds and enqueues that type's backend call; a success reply chains into sendNotification,
     * which dismisses the progress dialog.
     */
    public void sendAssignment() {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        String due_date;
        // The due date is expected as "dd-MM-yyyy", because each branch appends a time and parses
        // it with that pattern.
        due_date = tv_due_date_description.getText().toString();

        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();

        // The edited field wins over the name passed in the Intent, and this value is what the
        // calls below send.
        test_name = et_assignment_name.getText().toString();

        final ArrayList<String> batch_array = new ArrayList<>();
        final ArrayList<String> batch_name_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            // Batch ids are cast to Double, so an id of 12 becomes "12.0". Two batches then give
            // batch_array.toString() as "[12.0, 15.0]", which is the form sent to the server and
            // to sendNotification.
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Checks common to all types come first (name, at least one batch, due date); only then
        // are the type-specific fields checked. The first failing check shows a toast and stops
        // the send.
        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        } else if (selected_batch_list.size() == 0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        } else if (AssignmentType.equalsIgnoreCase("homework")) {
            // The dialog is shown only after validation passes. It is dismissed when this request
            // fails or inside sendNotification's callbacks.
            progressDialog.show();
            // Homework is due at the start of the due day: "00:00" is appended so the string
            // matches the "dd-MM-yyyy hh:mm" pattern.
            String yourString = due_date + " 00:00";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                java.sql.Timestamp timestamp = new Timestamp(parsedDate.getTime());
                // Wrapping the Date in a Timestamp gives back the same millisecond count, and
                // dividing by 1000 gives seconds; for example, 86,400,000 ms becomes 86400.
                long dueDate = timestamp.getTime() / 1000;
                // The selected batch ids go as their bracketed list text. class_subject_id_list is
                // already a String, so its toString returns the same text.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // The success flag is a Double, unboxed for the comparison with 1; any
                        // other value shows the generic error toast.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1) {
                            // Strips the list brackets to name the batches in the message:
                            // "[Alpha, Beta]" becomes "Alpha, Beta".
                            String batch_name = (batch_name_array.toString().replace("[", "")).replace("]", "");
                            sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AssignmentType.equalsIgnoreCase("demo test")) {
            // A demo test also needs a duration. The text is filled only by setDuration, which
            // sets the duration field at the same moment.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                // Like homework, a demo test is dated at the start of its due day.
                String yourString = due_date + " 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    java.sql.Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    long dueDate = timestamp.getTime() / 1000;
                    // Apart from the duration, this call sends the same fields as the homework
                    // call: the duration goes as its millisecond count in decimal, between
                    // language_type and is_draft.
                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, duration.toString(), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body().getSuccess();
                            if (success == 1) {
                                String batch_name = (batch_name_array.toString().replace("[", "")).replace("]", "");
                                sendNotification("Demo test has been assigned to " + batch_name, "Demo test", "batch_notification", batch_array.toString());
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (AssignmentType.equalsIgnoreCase("live test")) {
            // A live test is checked for duration first and then for a start time. Only after both
            // does the analysis choice decide whether two more fields are required.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(starts_at)) {
                Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
            } else if (AnalysisDate.equalsIgnoreCase("yes")) {
                if (TextUtils.isEmpty(analysis_date)) {
                    Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(analysis_time)) {
                    Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    // The analysis date and time are joined with a space to fit the same
                    // "dd-MM-yyyy hh:mm" pattern used for every date here.
                    String analysis_date_and_time = analysis_date + " " + analysis_time;
                    // A live test's start instant is the due-date text followed by the starts-at
                    // text, for example "<due date> 14:30". No separate start date is collected.
                    String startString = due_date + " " + starts_at;
                    final long AnalysisTime;
                    final long startTime;
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        // If the analysis string does not parse, the outer catch takes the
                        // ParseException and no request is made.
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        java.sql.Timestamp timestamp = new Timestamp(parsedDateAnalysis.getTime());
                        // Analysis time in epoch seconds; it is declared final so the later call
                        // can use it.
                        AnalysisTime = timestamp.getTime() / 1000;
                        try {
                            Date parsedDate = dateFormat.parse(startString);
                            java.sql.Timestamp timestamp1 = new Timestamp(parsedDate.getTime());
                            startTime = timestamp1.getTime() / 1000;
                            // startTime is passed twice, in the position where the other types
                            // send the due date and again as the start time. The analysis seconds
                            // are appended as the last argument.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array, String.valueOf(AnalysisTime));
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    Double success = response.body().getSuccess();
                                    if (success == 1) {
                                        String batch_name = (batch_name_array.toString().replace("[", "")).replace("]", "");
                                        // Live tests with and without analysis send the same
                                        // notification text.
                                        sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (ParseException e) {
                    }
                }
            } else {
                // Live test without analysis: the same start-time conversion, with no analysis
                // argument and a different endpoint.
                progressDialog.show();
                String startString = due_date + " " + starts_at;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date parsedDate = dateFormat.parse(startString);
                    java.sql.Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    long startTime = timestamp.getTime() / 1000;
                    // Matches the call above except for the missing analysis-time argument.
                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body().getSuccess();
                            if (success == 1) {
                                String batch_name = (batch_name_array.toString().replace("[", "")).replace("]", "");
                                // Same success handling as the other branches: the notification
                                // request follows only when the backend reports success 1.
                                sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns the bracketed batch-id list into one topic name per batch and sends it, with the
     * message, to the batch-notification endpoint. Its success callback ends the whole send flow.
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Build one notification topic per batch id, prefixed by the build environment
        ArrayList<String> topic_array = new ArrayList<>();
        // Brackets and spaces are stripped and the rest is split on commas: "[12.0, 15.0]" becomes
        // "12.0,15.0" and then ["12.0", "15.0"], giving the topics "productionbatch12.0" and
        // "productionbatch15.0" in production.
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // If the resource value matches neither string, no topic is added, and the JSON below
            // is an empty array "[]".
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }
        Gson gson = new Gson();
        // Gson serialises the topic list as a JSON array of strings, which is sent alongside the
        // raw id list.
        String json = gson.toJson(topic_array);

        // Both the original id_array text and the derived topic JSON go to the endpoint, together
        // with the client and user ids.
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Success 1 dismisses the dialog and moves on; any other value only dismisses the
                // dialog and leaves the form open.
                Double success = response.body().getSuccess();
                if (success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();

                    // Closes the question-list screen through its static reference. When this send
                    // started from saved drafts, the assignments list is closed too, so that a
                    // fresh copy is opened below.
                    ActivityAssignmentQuestions.fa.finish();

                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        ActivityMyAssignments.fa.finish();
                    }

                    // This screen finishes first, then a new assignments list starts, so Back does
                    // not return to the send form.
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A transport failure of the notification call only hides the progress dialog; the
                // form stays open for another try.
                progressDialog.dismiss();

            }
        });
    }
}
