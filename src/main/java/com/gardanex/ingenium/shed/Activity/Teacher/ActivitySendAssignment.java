/*
 * Lets a teacher send an already built question set to batches as homework, a demo test or a live
 * test, and report success. init reads the user and test data from SharedPreferences and Intent
 * extras, and wires every clickable view to onClick. onClick switches the assignment type and
 * opens the date, time and duration pickers, which write their results into description TextViews.
 * addBatchOrStudent and removeBatchOrStudent move batches between two lists. sendAssignment reads
 * the TextViews back, validates them and posts one Retrofit request. Only when that request
 * succeeds does sendNotification post a second request that notifies the chosen batches and closes
 * the flow.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.shed.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.shed.Helper.DialogDate;
import com.gardanex.ingenium.shed.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in init is routed to
 * the single onClick switch, keyed by view id.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {
    CardView cv_due_date, cv_to, cv_analysis_date, cv_duration, cv_starts_at, cv_analysis_time, cv_analysis_date_and_time;
    LinearLayout ll_due_date_description, ll_duration_description, ll_starts_at_description, ll_analysis_time_description, ll_batch;
    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;
    TextView tv_date, tv_due_date_description, tv_duration_description, tv_starts_at_description, tv_analysis_date_description,
            tv_analysis_time_description, tv_homework, tv_live_test, tv_demo_test, tv_select_batches, tv_analysis_date_yes, tv_analysis_date_no;
    ProgressDialog progressDialog;
    ImageView button_show_batch;
    RecyclerView rv_add;
    Button button_create_test;
    EditText et_assignment_name;
    /**
     * Filled in init from the "Mydata" SharedPreferences and sent with every request to identify
     * the sender; first_name and last_name are joined with a space into the sender name field.
     */
    String client_user_id, client_client_id, first_name, last_name;
    /**
     * Duration in milliseconds, set only by setDuration. It is read with duration.toString() in
     * the demo and live branches of sendAssignment, so those branches rely on setDuration having
     * run first.
     */
    Long duration;
    /**
     * Values carried in from the screen that opened this one and passed unchanged to the API.
     * is_draft is derived from fromWhere and draftOrSent, and stays null for any other
     * combination.
     */
    String draftOrSent, is_draft, test_id, test_name, language_type, question_array, class_subject_id_list, chapter_array, fromWhere, ProductionOrDevelopment;
    /**
     * Every batch offered by the opening screen. Each map must hold a Double under
     * "client_batch_id" and a String under "batch_name", because sendAssignment casts them to
     * those types.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Batches not yet chosen, shown in rv_add. init copies every entry of mapArrayListBatchs into
     * it, so moving entries later never changes the Intent's list.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches chosen by the teacher, shown in rv_added. It starts empty, and its size decides both
     * the "select batches" hint and the batch validation in sendAssignment.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Decides which request branch sendAssignment takes. It holds only "homework", "demo test" or
     * "live test", set by the three type buttons, and its default matches the homework panel
     * layout.
     */
    String AssignmentType = "homework";
    /**
     * "yes" only after tv_analysis_date_yes is tapped. Each type button resets it to "no", so an
     * earlier choice never carries into another type.
     */
    String AnalysisDate = "no";

    /**
     * Must run after setContentView, because every findViewById here looks up views in
     * activity_send_assignment. It fills the fields that onCreate's adapters and all later methods
     * read.
     */
    public void init() {
        // When a key is missing, each getString returns the key name itself as the default; for
        // example, a missing client_user_id yields the text "client_user_id", never null.
        SharedPreferences SharedPreferences4 = getSharedPreferences("Mydata", MODE_PRIVATE);
        //retrieve logged-in user data
        client_user_id = SharedPreferences4.getString("client_user_id", "client_user_id");
        client_client_id = SharedPreferences4.getString("client_client_id", "client_client_id");
        first_name = SharedPreferences4.getString("first_name", "first_name");
        last_name = SharedPreferences4.getString("last_name", "last_name");

        // Read once here and used by sendNotification to pick the topic prefix. Only the exact
        // values "Production" and "Development" add any topics.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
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
        // One dialog is created here and reused by every send attempt. sendAssignment shows it
        // only after validation passes, and a request failure, a non-success response or a
        // successful notification dismisses it.
        progressDialog = new ProgressDialog(this);
        ll_batch = (LinearLayout) findViewById(R.id.ll_batch);
        button_create_test = (Button) findViewById(R.id.button_create_test);

        // Each card opens a picker or toggles a panel. The mapping from view id to action is in
        // onClick.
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

        // fromWhere must be present. equalsIgnoreCase is called on it directly, and it is read
        // again in sendNotification to decide whether ActivityMyAssignments must also be finished.
        fromWhere = getIntent().getStringExtra("fromWhere");
        // From saved drafts, a "draft" item sends is_draft "1" and a "sent" item sends "0". From
        // fragmentHomeworkCreator, is_draft is always "0".
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {//when we have to send homework or test from saved drafts
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equalsIgnoreCase("draft")) {
                is_draft = "1";
            } else if (draftOrSent.equalsIgnoreCase("sent")) {
                is_draft = "0";
            }
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            is_draft = "0";
        }
        // These extras are forwarded as they are to the add*Assignment calls.
        // class_subject_id_list is already a String, so its toString() later returns the same
        // text.
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        // The Intent must carry this list. Its size() is called with no null check, and an absent
        // extra comes back as null.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Prefills the name field with the incoming test name. sendAssignment reads the field
        // back, so any edit by the teacher replaces test_name before sending.
        et_assignment_name.setText(test_name);
    }


    /**
     * Builds the screen in a fixed order: layout first, then toolbar, then init, and only then the
     * two batch adapters, which need the lists that init filled.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Shows the toolbar's up arrow. Its press arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        // Mode "1" binds the unselected list into a three-column grid. The same adapter class in
        // mode "2" binds the selected list into a horizontal row, and both are given this activity
        // and the "activitySendAssignment" tag.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * A single switch on view id. The type buttons and the yes/no analysis buttons both recolour
     * the choices and set the fields that later steer sendAssignment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All validation and sending starts here; nothing is sent from any other click.
            case R.id.button_create_test:
                sendAssignment();
                break;
            // Toggles the batch picker panel and flips the arrow icon to match. tv_select_batches
            // runs the same toggle, so either view opens or closes it.
            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            // Hands DialogDate the analysis date container together with the tag
            // "ActivitySendAnalysisDate", so it is told apart from the due date dialog, which uses
            // the tag "ActivitySend".
            case R.id.cv_analysis_date:
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;
            // The picker opens at the current hour and minute in 12-hour mode, because
            // is24HourView is false.
            case R.id.cv_analysis_time:
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // hourOfDay comes in 24-hour form and neither part is zero-padded; for
                        // example, hour 9 and minute 5 are shown as "9:5". sendAssignment later
                        // parses this exact text.
                        tv_analysis_time_description.setText(hourOfDay + ":" + minute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }
                }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();
                break;
            // The due date text that this dialog shows is the base of every timestamp built in
            // sendAssignment, and the live test start time is also put on this date.
            case R.id.cv_due_date:
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            // Opens the duration picker. The chosen value is read out of this same
            // pickerDialogFragment instance in setDuration, so the field must keep pointing at it.
            case R.id.cv_duration:
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            // Same picker setup as the analysis time, but the result goes to the starts-at
            // description that the live test branch reads.
            case R.id.cv_starts_at:
                Calendar currentTime = Calendar.getInstance();
                int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                int minute = currentTime.get(Calendar.MINUTE);
                TimePickerDialog startsAtTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tv_starts_at_description.setText(hourOfDay + ":" + minute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);
                startsAtTimePicker.show();
                break;
            // Choosing "no" hides the analysis date and time cards, so the live test is sent
            // through addLiveAssignment without an analysis timestamp.
            case R.id.tv_analysis_date_no:
                AnalysisDate = "no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            // Choosing "yes" shows both analysis cards and makes sendAssignment require an
            // analysis date and time before it sends.
            case R.id.tv_analysis_date_yes:
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;
            // A demo test needs only a duration, so the start time and analysis panels are hidden
            // and AnalysisDate is forced back to "no".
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
            // Homework hides every panel except the due date, matching the homework branch of
            // sendAssignment, which checks no other field.
            case R.id.tv_homework:
                AssignmentType = "homework";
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
            // A live test shows duration, start time and the yes/no analysis card, with the
            // detailed analysis cards hidden until "yes" is tapped.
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
                // Redraws "no" as selected to match the AnalysisDate reset above, so the buttons
                // and the field always agree when the live test panel first appears.
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
            // Behaves exactly like button_show_batch, so tapping the hint text also opens or
            // closes the batch panel.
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

    /**
     * Every menu item, not just the up arrow, ends in onBackPressed and returns true, so no item
     * is passed on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //Tool Bar
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * finish runs before super.onBackPressed, so this activity is always ended.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Copies the picked value from pickerDialogFragment into duration and shows it as hours and
     * minutes. Only the minutes left over after whole hours are shown, and the seconds are
     * dropped.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // Example: 5,400,000 ms gives 5,400,000 / 1000 / 3600 = 1 hour, and (5,400,000 / 60,000) %
        // 60 = 90 % 60 = 30 min, shown as "1 hour 30 min ".
        long hour = duration / 1000 / 3600;
        long minutes = (duration / (60 * 1000)) % 60;
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * position indexes unselected_batch_list, the list shown in rv_add. The entry moves to the end
     * of selected_batch_list, and both RecyclerViews are then rebuilt.
     */
    public void addBatchOrStudent(int position) {
        // The add must come before the remove. Removing first would shift the list, and
        // get(position) would then return the next batch, or go out of range at the last index.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        // After an add, the list size is at least 1, so here the hint is always made INVISIBLE.
        // INVISIBLE keeps its layout space, which GONE would not.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Builds new adapters over the changed lists instead of notifying the old ones. Each
        // adapter therefore always holds positions that match the lists as they are now.
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Mirror image of addBatchOrStudent. position indexes selected_batch_list, and the batch goes
     * back to the end of the unselected grid, not to its old place.
     */
    public void removeBatchOrStudent(int position) {
        // As in addBatchOrStudent, the batch is copied across before it is removed, so
        // get(position) reads the intended entry.
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Checks the inputs in a fixed order: name, then at least one batch, then due date, then the
     * fields that depend on the type. Only the first failing check shows a toast, and nothing is
     * sent.
     */
    public void sendAssignment() {
        // Only configures the dialog. It is shown later, inside each branch, after that branch's
        // checks pass.
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // Reads the picker results back from their TextViews. These texts are the only record of
        // the chosen date and times, except for duration, which is also kept in milliseconds.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();


        // Builds the two parallel lists in selection order. batch_array holds the ids sent to the
        // server and used for notification topics; batch_name_array is used only in the
        // notification message.
        ArrayList<String> batch_array = new ArrayList<>();
        ArrayList<String> batch_name_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            // String.valueOf on a Double keeps the decimal part; for example, id 12 becomes
            // "12.0", and batch_array.toString() becomes "[12.0, 15.0]".
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // TextUtils.isEmpty treats both null and "" as empty, so an empty name field is caught
        // here before any batch or date check.
        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        } else if (selected_batch_list.size() == 0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        } else if (AssignmentType.equalsIgnoreCase("homework")) {
            progressDialog.show();
            // Adds a zero time so that the date-only text fits the "dd-MM-yyyy hh:mm" pattern
            // shared by every branch. The due date text must therefore be in dd-MM-yyyy form.
            String yourString = due_date + " " + "00:00";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                Timestamp timestamp = new Timestamp(parsedDate.getTime());
                // The server gets Unix seconds. Dividing milliseconds by 1000 drops the remainder;
                // for example, 1,000,000,000,500 ms becomes 1,000,000,000.
                long dueDate = timestamp.getTime() / 1000;
                // batch_array is sent as its list text, for example "[12.0, 15.0]", which is the
                // same text later passed to sendNotification as id_array.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type,
                        is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(),
                        question_array, class_subject_id_list.toString(), chapter_array);
                // Runs asynchronously. The dialog stays up until onFailure, a non-success
                // response, or the success of the follow-up notification request dismisses it.
                call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // The server signals success as the Double 1. Comparing it with the int 1
                        // unboxes it, so the test is by numeric value.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1) {
                            // Removes the brackets from the list text; for example, "[A, B]"
                            // becomes "A, B" in the message.
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                            sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification",
                                    batch_array.toString());
                        } else {
                            // On any success value other than 1, the dialog closes and a generic
                            // toast appears, and no notification is sent.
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
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                String yourString = due_date + " " + "00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    long dueDate = timestamp.getTime() / 1000;
                    // Differs from the homework call only by also sending duration, in
                    // milliseconds as text, for example "5400000".
                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, duration.toString(),
                            is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(),
                            question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Demo test has been assigned to " + batch_name, "Demo test", "batch_notification",
                                        batch_array.toString());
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
                    // Joins the picked analysis date and time into one text in the same pattern as
                    // the start time, for example "05-06-2020 9:5".
                    String analysis_date_and_time = analysis_date + " " + analysis_time;
                    // The start time is built on the due date, so a live test starts on its due
                    // date at the picked time.
                    String startString = due_date + " " + starts_at;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    try {
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        Timestamp timestampAnalysis = new Timestamp(parsedDateAnalysis.getTime());
                        long AnalysisTime = timestampAnalysis.getTime() / 1000;
                        try {
                            Date parsedDate = dateFormat.parse(startString);
                            Timestamp timestamp = new Timestamp(parsedDate.getTime());
                            long startTime = timestamp.getTime() / 1000;
                            // The same startTime value fills both the due date and the start time
                            // parameters, and the analysis time is sent last as Unix seconds.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime),
                                    is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(),
                                    question_array, class_subject_id_list.toString(), chapter_array, String.valueOf(AnalysisTime));
                            call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if (success != null && success == 1) {
                                        String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                        sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification",
                                                batch_array.toString());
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
                    } catch (ParseException pe) {
                    }
                }
            } else {
                // With "no", the start time is built the same way, and addLiveAssignment is used,
                // which takes no analysis parameter.
                progressDialog.show();
                String startString = due_date + " " + starts_at;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date parsedDate = dateFormat.parse(startString);
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    long startTime = timestamp.getTime() / 1000;
                    // Same parameters as the analysis call, minus the final analysis timestamp.
                    // startTime again fills both the due date and start time slots.
                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime),
                            is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification",
                                        batch_array.toString());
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
     * Second step, reached only after the assignment request succeeds. It turns id_array into
     * topic names, posts them with the message, and on success closes the assignment screens and
     * opens ActivityMyAssignments.
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        ArrayList<String> topic_array = new ArrayList<>();
        // Removes the brackets and spaces from the list text so the ids split cleanly on commas;
        // for example, "[12.0, 15.0]" becomes "12.0,15.0", which splits into "12.0" and "15.0".
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        // topic names are prefixed with the build environment
        for (int i = 0; i < myList.size(); i++) {
            // Example: with "Production", id "12.0" becomes topic "productionbatch12.0". With any
            // value other than the two checked, no topic is added and the JSON sent is "[]".
            String id = myList.get(i);
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }
        // Gson writes the topics as a JSON array of strings, for example
        // ["productionbatch12.0","productionbatch15.0"], and it is sent next to the raw id_array
        // text.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Only a success value of 1 dismisses the dialog and leaves the screen. For any
                // other value, the dialog is dismissed and the toast says the notification failed.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Ends the question screen through its static fa reference. When the flow
                    // started from saved drafts, the drafts list activity is ended the same way,
                    // so the fresh ActivityMyAssignments replaces it.
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        ActivityMyAssignments.fa.finish();
                    }
                    // finish is called before startActivity, so this screen is gone from the back
                    // stack, and ActivityMyAssignments opens as a fresh instance.
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
