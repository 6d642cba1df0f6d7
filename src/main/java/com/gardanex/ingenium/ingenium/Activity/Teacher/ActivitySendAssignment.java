/*
 * Collects the delivery settings for an already built assignment (name, target batches, type, due
 * date, duration, start time, optional analysis date and time) and sends them to the backend. init
 * reads the logged-in user from shared preferences and the test payload from the launching Intent.
 * onClick switches which input cards are visible for each assignment type, and
 * addBatchOrStudent/removeBatchOrStudent move batch maps between two lists shown in two
 * RecyclerViews. sendAssignment validates the fields, converts the date texts to epoch seconds and
 * calls the matching add*Assignment endpoint. On success it chains into sendNotification, which
 * notifies the batch topics and then closes the assignment screens.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.ingenium.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.ingenium.Helper.DialogDate;
import com.gardanex.ingenium.ingenium.R;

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
 * Acts as its own click listener: every card, toggle and button registered in init is routed
 * through the single onClick switch, keyed on the view id.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {
    CardView cv_to, cv_due_date, cv_duration, cv_starts_at,cv_analysis_time,cv_analysis_date;
    LinearLayout ll_due_date_description, ll_duration_description, ll_batch,ll_analysis_time_description, ll_starts_at_description;
    TextView tv_due_date_description,tv_analysis_date_description,tv_analysis_time_description,tv_duration_description, tv_starts_at_description,tv_analysis_date_no,tv_analysis_date_yes, tv_homework, tv_live_test, tv_demo_test, tv_select_batches, tv_date;
    CardView cv_analysis_date_and_time;
    Button button_create_test;
    ImageView button_show_batch;
    /**
     * All of these come from the launching Intent in init; question_array, class_subject_id_list
     * and chapter_array are forwarded unchanged to whichever endpoint sendAssignment calls.
     */
    String test_id, test_name, class_subject_id_list, chapter_array, draftOrSent, question_array, fromWhere;
    String client_user_id;
    /**
     * is_draft is "1" or "0", chosen in init from fromWhere and draftOrSent; for any other
     * fromWhere value it stays null.
     */
    String client_client_id, is_draft;
    RecyclerView rv_add;
    String first_name, last_name;
    /**
     * Batches not yet chosen; it starts as a copy of mapArrayListBatchs, and each map always sits
     * in exactly one of the two lists.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches chosen as recipients; sendAssignment reads client_batch_id and batch_name from each
     * map here.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * The batch list received from the Intent; it is only read, because the add and remove methods
     * work on the two copies above.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * One of "homework", "live test" or "demo test", compared case-insensitively in
     * sendAssignment; the default matches the homework layout shown before any type is tapped.
     */
    String AssignmentType = "homework";
    /**
     * Duration in milliseconds, as setDuration treats it; null until setDuration runs, and
     * sendAssignment calls duration.toString() for demo and live tests.
     */
    Long duration;
    /**
     * "yes" or "no"; it only matters for live tests, where "yes" requires an analysis date and
     * time and selects the endpoint that takes them.
     */
    String AnalysisDate = "no";
    PickerDialogFragment pickerDialogFragment;
    ProgressDialog progressDialog;
    DialogDate dialogDate;
    EditText et_assignment_name;
    String language_type;
    /**
     * Holds the production_or_development string resource; sendNotification compares it with
     * "Production" and "Development" to choose the topic prefix.
     */
    String ProductionOrDevelopment;

    /**
     * Runs after setContentView, since every findViewById here needs the inflated layout.
     */
    public void init() {
        // Each default equals its own key name, so a missing preference yields that literal text
        // rather than null; for example first_name falls back to "first_name".
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        // Read once here and used later to build the notification topic names.
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
        cv_to = (CardView) findViewById(R.id.cv_to);
        cv_due_date = (CardView) findViewById(R.id.cv_due_date);
        cv_analysis_date = (CardView) findViewById(R.id.cv_analysis_date);
        ll_due_date_description = (LinearLayout) findViewById(R.id.ll_due_date_description);
        cv_duration = (CardView) findViewById(R.id.cv_duration);
        ll_duration_description = (LinearLayout) findViewById(R.id.ll_duration_description);
        cv_starts_at = (CardView) findViewById(R.id.cv_starts_at);
        cv_analysis_time = (CardView) findViewById(R.id.cv_analysis_time);
        cv_analysis_date_and_time = (CardView) findViewById(R.id.cv_analysis_date_and_time);
        ll_starts_at_description = (LinearLayout) findViewById(R.id.ll_starts_at_description);
        ll_analysis_time_description = (LinearLayout) findViewById(R.id.ll_analysis_time_description);

        button_show_batch = (ImageView) findViewById(R.id.button_show_batch);
        progressDialog=new ProgressDialog(this);
        ll_batch = (LinearLayout) findViewById(R.id.ll_batch);
        button_create_test = (Button) findViewById(R.id.button_create_test);

        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_analysis_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        cv_analysis_time.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);

        tv_due_date_description = (TextView) findViewById(R.id.tv_due_date_description);
        tv_analysis_date_description = (TextView) findViewById(R.id.tv_analysis_date_description);
        tv_duration_description = (TextView) findViewById(R.id.tv_duration_description);
        tv_starts_at_description = (TextView) findViewById(R.id.tv_starts_at_description);
        tv_analysis_time_description = (TextView) findViewById(R.id.tv_analysis_time_description);

        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_select_batches = (TextView) findViewById(R.id.tv_select_batches);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_analysis_date_no = (TextView) findViewById(R.id.tv_analysis_date_no);
        tv_analysis_date_yes = (TextView) findViewById(R.id.tv_analysis_date_yes);
        et_assignment_name = (EditText) findViewById(R.id.et_assignment_name);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        tv_select_batches.setOnClickListener(this);
        tv_analysis_date_no.setOnClickListener(this);
        tv_analysis_date_yes.setOnClickListener(this);

        // fromWhere must be present, because equalsIgnoreCase is called on it directly. From saved
        // drafts, draftOrSent "draft" gives is_draft "1" and "sent" gives "0"; from the homework
        // creator it is always "0".
        fromWhere = getIntent().getStringExtra("fromWhere");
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
        // The batch list must be present in the Intent; iterating a null list here would throw.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copies the references into unselected_batch_list. The maps are shared, but moving them
        // between lists never changes the Intent list.
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }
        // Prefills the editable name; sendAssignment reads it back into test_name, so the user's
        // edit replaces the Intent value.
        et_assignment_name.setText(test_name);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to run before the adapters are built below, because it fills
        // unselected_batch_list from the Intent.
        init();

        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);
        // The adapter given "1" shows the unselected batches in a three-column grid. The adapter
        // given "2" shows the selected batches in a horizontal strip, and it starts empty.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), ActivitySendAssignment.this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), ActivitySendAssignment.this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * One handler for every registered view. The type toggles (homework, live test, demo test) and
     * the analysis yes/no toggle each restyle their group and show or hide the matching input
     * cards, so sendAssignment only validates fields the user could see.
     */
    @Override
    public void onClick(View v) {
        Calendar mcurrentTime;
        TimePickerDialog mTimePicker;
        int hour, minute;
        switch (v.getId()) {

            case R.id.button_create_test:
                sendAssignment();
                break;
            // Gives the due-date description layout and the "ActivitySend" tag to DialogDate.
            // sendAssignment later parses tv_due_date_description as dd-MM-yyyy.
            case R.id.cv_due_date:
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            // Same as the due-date case but with the analysis-date layout and the
            // "ActivitySendAnalysisDate" tag. sendAssignment reads tv_analysis_date_description
            // for this value.
            case R.id.cv_analysis_date:
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;
            // The picker opens at the current time and is set to a 12-hour display (false), yet
            // onTimeSet always receives a 0–23 hour.
            case R.id.cv_analysis_time:
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker;
                analysisTimePicker = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The parts are written without zero padding, so 9:05 pm becomes "21:5".
                        // The HH:mm parse in sendAssignment still reads that as 21:05, because
                        // SimpleDateFormat parses numeric fields without needing a fixed width.
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);

                    }
                }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();
                break;
            // setDuration reads from pickerDialogFragment, so this click must happen before
            // setDuration is called, or the field is still null.
            case R.id.cv_duration:
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            // The chosen time is written as "H:m" text. For live tests, sendAssignment appends it
            // to the due date to build the start instant.
            case R.id.cv_starts_at:
                mcurrentTime = Calendar.getInstance();
                hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                minute = mcurrentTime.get(Calendar.MINUTE);

                mTimePicker = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Same unpadded H:m format as the analysis time, for example 8:00 gives
                        // "8:0".
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);
                mTimePicker.show();
                break;
            // Toggles the batch panel and swaps the arrow icon to match. tv_select_batches below
            // runs the same toggle.
            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            // Homework needs only the name, batches and due date, so every duration, start and
            // analysis card is hidden.
            case R.id.tv_homework:
                AssignmentType = "homework";
                // Each type toggle resets AnalysisDate to "no", so a "yes" chosen under live test
                // can't carry over into another type.
                AnalysisDate = "no";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_duration.setVisibility(View.GONE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            // Live test shows duration, start time and the analysis yes/no card. The analysis date
            // and time cards stay hidden and the toggle is restyled to "no", matching the
            // AnalysisDate reset above.
            case R.id.tv_live_test:
                AssignmentType = "live test";
                AnalysisDate = "no";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
                cv_analysis_date_and_time.setVisibility(View.VISIBLE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

                break;
            // Demo test needs a duration but no start time or analysis settings.
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                AnalysisDate = "no";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            case R.id.tv_select_batches:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            // Choosing "no" hides the analysis date and time cards. Their texts are not cleared,
            // but sendAssignment ignores them while AnalysisDate is "no".
            case R.id.tv_analysis_date_no:
                AnalysisDate="no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            // Choosing "yes" shows both analysis cards; sendAssignment then requires both texts to
            // be non-empty for a live test.
            case R.id.tv_analysis_date_yes:
                AnalysisDate="yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * The home button finishes the activity; every other item also reaches onBackPressed, and
     * returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * finish() runs before super.onBackPressed(), so the activity closes even when the super call
     * would not.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The hour and minute parts come from the millisecond value. For example 5,400,000 ms gives
     * 5400 s, which is 1 hour, and 90 minutes total, which is 30 after % 60, so the text is "1
     * hour 30 min ". Only this text is checked for emptiness in sendAssignment, while the duration
     * field is what gets sent.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = (duration / 1000) / 3600;
        long minutes = ((duration / (1000 * 60)) % 60);
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * position indexes unselected_batch_list, the list behind the grid adapter. The map is
     * appended to the selected list before it is removed, so it is never absent from both.
     */
    public void addBatchOrStudent(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        // The "select batches" prompt becomes INVISIBLE rather than GONE, so it keeps its space in
        // the layout. After an add the list is never empty, so the VISIBLE branch is only
        // reachable in removeBatchOrStudent.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }
        // Both adapters are rebuilt over the same list objects rather than notified of the change,
        // so each move redraws both RecyclerViews from scratch.
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), ActivitySendAssignment.this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), ActivitySendAssignment.this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The reverse of addBatchOrStudent: position indexes selected_batch_list, and the batch goes
     * back to the end of the unselected grid, not to its old place.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        // Removing the last selected batch brings the prompt back.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), ActivitySendAssignment.this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), ActivitySendAssignment.this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name, at least one
     * batch, due date, then the fields each type needs. Only then is the progress dialog shown and
     * a request sent. The dialog stays up through both network calls unless a request fails, which
     * dismisses it.
     */
    public void sendAssignment() {

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // The date and time inputs are read from the description TextViews, so an input counts as
        // set exactly when its text is non-empty.
        String due_date = tv_due_date_description.getText().toString();
        final String Duration = tv_duration_description.getText().toString();
        final String starts_at = tv_starts_at_description.getText().toString();
        final String analysis_date = tv_analysis_date_description.getText().toString();
        final String analysis_time = tv_analysis_time_description.getText().toString();
        test_name=et_assignment_name.getText().toString();
        final ArrayList<String> batch_array = new ArrayList<>();
        final ArrayList<String> batch_name_array = new ArrayList<>();

        // Each batch id must be a Double, or the cast throws. String.valueOf then gives text such
        // as "12.0", and batch_array.toString() later sends "[12.0, 15.0]".
        for (int i = 0; i < selected_batch_list.size(); i++) {
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();


        // The name is read from the EditText just above, so a blank edit is rejected here even if
        // the Intent supplied a test_name.
        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        }
        else if (selected_batch_list.size() == 0) {
            Toast.makeText(ActivitySendAssignment.this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(ActivitySendAssignment.this, "Please select due date.", Toast.LENGTH_SHORT).show();
        }  else if (AssignmentType.equalsIgnoreCase("homework")) {

            // Homework has no time of day, so midnight is appended before parsing.
            progressDialog.show();
            // For example "05-03-2024" becomes "05-03-2024 00:00". With the hh pattern below, hour
            // 00 is accepted by lenient parsing as midnight.
            String yourString = due_date + " " + "00:00";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                // getTime() is milliseconds since the epoch in the device's default time zone;
                // dividing by 1000 gives the seconds sent as the due date.
                long dueDate=((parsedDate.getTime()))/1000;
                // The teacher's display name is first and last name joined by a space. The batch
                // list goes as its ArrayList string form, not JSON.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // success is a Double unboxed for the comparison with 1, so a null body
                        // or null success counts as a failure.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success==1) {
                            // Turns "[Class A, Class B]" into "Class A, Class B" for the
                            // notification text.
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                            sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failed request dismisses the progress dialog and reports the error.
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
            // Demo tests also need the duration text. The request carries the millisecond duration
            // and a due date parsed at midnight, just like homework.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                String yourString = due_date + " " + "00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    long dueDate=((parsedDate.getTime()))/1000;
                    // duration.toString() sends the raw millisecond count, for example "5400000".
                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, duration.toString(), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success==1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Demo test has been assigned to " + batch_name, "Demo test", "batch_notification", batch_array.toString());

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
            }
        } else if (AssignmentType.equalsIgnoreCase("live test")) {
            // Live tests need duration and start time. With AnalysisDate "yes" they also need both
            // analysis texts, and they use the endpoint that takes an analysis timestamp.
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

                    // For example "10-03-2024" plus "14:30" gives "10-03-2024 14:30", parsed with
                    // the 24-hour pattern below.
                    final String analysis_date_and_time = analysis_date + " " + analysis_time;

                    // The due date supplies the day and starts_at the time of day, so the start
                    // instant lands on the due date.
                    final String startString = due_date + " " + starts_at;

                    // times come from the time pickers as 24-hour values
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                    try {
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        // Analysis instant in epoch seconds. It is parsed first, so a bad analysis
                        // value skips the request entirely: that ParseException falls to the
                        // outer, empty catch.
                        long AnalysisTime=((parsedDateAnalysis.getTime()))/1000;

                    try {
                        Date parsedDate = dateFormat.parse(startString);
                        long startTime=((parsedDate.getTime()))/1000;
                        // The same startTime string fills both the third argument and the seventh;
                        // the analysis seconds go last.
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array,String.valueOf(AnalysisTime));
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success==1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());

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
                    } catch (ParseException e) {

                    }
                }

            } else {
                // Live test without analysis: the same start-time calculation, sent through
                // addLiveAssignment, which has no analysis argument.
                progressDialog.show();

                final String startString = due_date + " " + starts_at;

                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date parsedDate = dateFormat.parse(startString);
                    long startTime=((parsedDate.getTime()))/1000;
                    // As with the analysis variant, startTime appears in both the third and the
                    // seventh argument positions.
                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success==1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());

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
            }
        }
    }

    /**
     * Builds one topic name per batch id and posts the message, the raw id_array and the JSON
     * topic list together. On success it closes the assignment screens and opens
     * ActivityMyAssignments.
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();
        // id_array is a list string such as "[12.0, 15.0]"; stripping the brackets and spaces
        // leaves "12.0,15.0", and splitting on commas gives the ids.
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // For example id "12.0" gives topic "productionbatch12.0" or "developmentbatch12.0".
            // If the resource matches neither value, no topics are added and the JSON below is
            // "[]".
            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch"+id);
            }
            else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch"+id);
            }
        }

        // Gson turns the topic list into a JSON array string, e.g. ["productionbatch12.0"], sent
        // next to the raw id_array.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Only a success of 1 leaves this screen; any other value, or a missing body,
                // dismisses the dialog and reports the error.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success==1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Calls finish() on the fa field of ActivityAssignmentQuestions, and of
                    // ActivityMyAssignments too when launched from saved drafts, before this
                    // activity finishes.
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        ActivityMyAssignments.fa.finish();
                    }
                    // This activity finishes first and then starts a new ActivityMyAssignments.
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A network failure dismisses the dialog and says the notification failed; the user
                // stays here with the inputs unchanged.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
