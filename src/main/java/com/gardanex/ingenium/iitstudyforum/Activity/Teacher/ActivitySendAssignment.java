/*
 * Lets a teacher send a prepared test to chosen batches as homework, a demo test or a live test,
 * then broadcasts a batch notification and moves on to ActivityMyAssignments. init reads the
 * stored user fields and the launching intent, onCreate builds two batch lists, and onClick drives
 * the form: the type toggles decide which date, duration and time cards appear. Picker callbacks
 * write their choices into description TextViews, and sendAssignment later reads those texts back.
 * A successful assignment response always chains into sendNotification, whose success callback
 * dismisses the progress dialog and closes the screens.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.iitstudyforum.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.iitstudyforum.Helper.DialogDate;
import com.gardanex.ingenium.iitstudyforum.R;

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
 * Screen state lives in plain fields. AssignmentType and AnalysisDate hold the current toggle
 * choices, the two batch lists hold the split of available and chosen batches, and duration holds
 * the milliseconds picked in PickerDialogFragment.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {


    Button button_create_test;
    ImageView button_show_batch;
    LinearLayout ll_batch;
    RecyclerView rv_add;
    EditText et_assignment_name;

    DialogDate dialogDate;

    CardView cv_to, cv_due_date, cv_duration, cv_starts_at, cv_analysis_date, cv_analysis_time, cv_analysis_date_and_time;
    TextView tv_due_date_description, tv_analysis_date_description, tv_duration_description, tv_starts_at_description;
    TextView tv_analysis_time_description;

    LinearLayout ll_due_date_description, ll_duration_description, ll_starts_at_description;
    LinearLayout ll_analysis_time_description;

    TextView tv_select_batches;
    TextView tv_homework, tv_live_test, tv_demo_test;
    TextView tv_analysis_date_no, tv_analysis_date_yes;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Batches still available to pick. It starts as a copy of mapArrayListBatchs, and entries move
     * between this list and selected_batch_list by index.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Must match one of "homework", "demo test" or "live test" (compared ignoring case) for
     * sendAssignment to send anything; "homework" is the default because the form starts with the
     * duration and time cards for other types not requested.
     */
    String AssignmentType = "homework";
    /**
     * "yes" only after tv_analysis_date_yes is tapped; every assignment-type switch resets it to
     * "no".
     */
    String AnalysisDate = "no";

    String client_user_id, client_client_id, first_name, last_name;
    TextView tv_date;
    String test_id;
    String language_type;
    String test_name;
    /**
     * Null until setDuration runs; the demo and live send paths call duration.toString(), so a
     * duration must have been picked first.
     */
    Long duration;
    ProgressDialog progressDialog;
    String fromWhere;
    String question_array;
    String class_subject_id_list;
    ArrayList<Map> mapArrayListBatchs;
    String chapter_array;
    /**
     * "1" for a draft opened from saved drafts, "0" for a sent one or for a new homework; stays
     * null when fromWhere or draftOrSent match none of these.
     */
    String is_draft;
    String draftOrSent;
    /**
     * Read from a string resource and compared to "Production" or "Development" to choose the
     * notification topic prefix.
     */
    String ProductionOrDevelopment;

    /**
     * Binds views and listeners, then loads the user and test data. It must run before the
     * adapters are built in onCreate because it fills unselected_batch_list.
     */
    public void init() {
        // Each missing preference falls back to its own key name as the value, so an absent
        // first_name is sent as the literal text "first_name".
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        first_name = pref.getString("first_name", "first_name");
        last_name = pref.getString("last_name", "last_name");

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
        progressDialog = new ProgressDialog(this);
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

        // The launching intent must carry fromWhere and mapArrayListBatchs, since both are
        // dereferenced without a null check.
        fromWhere = getIntent().getStringExtra("fromWhere");

        // Draft state depends on the caller. From saved drafts, draftOrSent "draft" gives is_draft
        // "1" and "sent" gives "0"; from fragmentHomeworkCreator it is always "0".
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
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copies references into a new list, so later moves between the two batch lists never
        // remove anything from mapArrayListBatchs.
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        et_assignment_name.setText(test_name);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Toolbar setup comes first so the up arrow is ready, then init, then the two lists that
        // depend on init's data.
        init();

        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        // The grid of three columns shows unselected batches with mode "1"; the horizontal strip
        // below shows selected ones with mode "2". addBatchOrStudent and removeBatchOrStudent
        // rebuild both of these same adapters after each move.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,
                "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");

        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,
                "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");

        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }


    @Override
    public void onClick(View v) {
        // All clickable views share this one handler, dispatched by view id.
        switch (v.getId()) {

            case R.id.button_create_test:

                sendAssignment();

                break;

            // The arrow button and the "select batches" text both toggle the batch panel, and the
            // arrow icon flips to match the panel's visibility.
            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            // DialogDate gets the description container and a tag; the chosen date ends up in
            // tv_analysis_date_description, which sendAssignment reads as dd-MM-yyyy text.
            case R.id.cv_analysis_date:
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;

            case R.id.cv_analysis_time:
                // The picker opens at the current hour and minute. The listener writes unpadded
                // text, so 9 and 5 become "9:5", which the live-test branch later joins to the
                // analysis date.
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                                tv_analysis_time_description.setTextColor(getApplicationContext().getResources().
                                        getColor(R.color.colorAccent));
                                ll_analysis_time_description.setVisibility(View.VISIBLE);
                            }
                        }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();
                break;

            // The due date is used by every assignment type; sendAssignment refuses to send while
            // tv_due_date_description is empty.
            case R.id.cv_due_date:
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            case R.id.cv_duration:
                // A fresh fragment is kept in the field so setDuration can later read its selected
                // time; it uses the framework fragment manager, unlike the date dialogs.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;

            case R.id.cv_starts_at:
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources()
                                .getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;

            // Choosing "no" hides both analysis cards, so their stale description texts are
            // ignored because the live branch only reads them when AnalysisDate is "yes".
            case R.id.tv_analysis_date_no:
                AnalysisDate = "no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            // Shows the analysis date and time cards; from then on the live-test send path
            // requires both description texts to be filled.
            case R.id.tv_analysis_date_yes:
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;

            // A demo test needs a duration but no start time or analysis date, so only cv_duration
            // stays visible.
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

            // Homework needs only the due date, so every extra card is hidden.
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

            // A live test shows duration, start time and the analysis yes/no row, but resets the
            // toggle to "no" and hides the analysis cards until "yes" is tapped again.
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

            // Same toggle as button_show_batch, so tapping the prompt text also opens or closes
            // the batch panel.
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
     * Every menu item ends in onBackPressed and is reported as handled; the home item also calls
     * finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //returning to the previous activity
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * finish marks the activity to close before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Must run only after a cv_duration tap, because that is the only place pickerDialogFragment
     * is assigned.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();


        ll_duration_description.setVisibility(View.VISIBLE);

        // The selected time is in milliseconds. For 5,400,000 ms, hour = 5,400,000 / 1000 / 3600 =
        // 1 and minutes = (5,400,000 / 60,000) % 60 = 90 % 60 = 30, shown as "1 hour 30 min ".
        long hour = duration / 1000 / 3600;
        long minutes = (duration / (60 * 1000)) % 60;

        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * Moves the batch at the given index of the unselected list, as the grid adapter shows it,
     * into the selected list.
     */
    public void addBatchOrStudent(int position) {
        // The add must come before the remove; removing first would shift the index and take the
        // wrong entry.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        // After an add the selected list always holds at least one entry, so the prompt text is
        // hidden.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Both adapters are rebuilt from the current lists instead of being notified, so each move
        // fully redraws both views.
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,
                "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");

        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,
                "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");

        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * The reverse of addBatchOrStudent: the selected entry at this index goes back to the end of
     * the unselected list, not to its earlier place.
     */
    public void removeBatchOrStudent(int position) {

        // Reads the entry before removing it so the index still points at the intended batch.
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,
                "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");

        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,
                "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");

        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Validates the form in a fixed order (name, at least one batch, due date, then type-specific
     * fields), showing a toast for the first missing one. It then converts dates to epoch seconds
     * and calls the API method that matches AssignmentType. The progress dialog is shown only once
     * validation passes, and it is dismissed when the request fails or by sendNotification's
     * callbacks.
     */
    public void sendAssignment() {

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);


        // Form values come back from the description TextViews that the pickers filled, not from
        // separate fields, so an empty text means nothing was picked.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();

        test_name = et_assignment_name.getText().toString();

        // Declared final because the response callbacks use them to build the notification text
        // and the batch id list.
        final ArrayList<String> batch_array = new ArrayList<>();
        final ArrayList<String> batch_name_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            // client_batch_id must be stored as a Double for this cast, so ids become text such as
            // "12.0"; two batches give batch_array.toString() as "[12.0, 15.0]".
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }


        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();
        // Checks run in order and stop at the first failure, so a missing name hides any missing
        // batch or date message.
        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        } else if (selected_batch_list.size() == 0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        } else if (AssignmentType.equalsIgnoreCase("homework")) {
            progressDialog.show();
            // Appending " 00:00" makes the text match the "dd-MM-yyyy hh:mm" pattern; a due date
            // in any other form throws, and the catch only prints the stack trace, so no request
            // is sent.
            String yourString = due_date + " 00:00";
            try {
                SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date d = f.parse(yourString);
                // Wrapping in Timestamp returns the same millisecond count; dividing by 1000
                // truncates to epoch seconds, so 1,234,567 ms becomes 1,234 s.
                long milliseconds = new Timestamp(d.getTime()).getTime();
                long seconds = milliseconds / 1000;

                // The selected batch ids travel as the bracketed list text, and the sender's
                // display name is first and last name joined by one space.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(seconds),
                        AssignmentType, language_type, is_draft, client_user_id, client_client_id, first_name + " " + last_name,
                        batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call,
                                           Response<SignUpAfterOtpResponse> response) {
                        // A success value of 1 chains into sendNotification, which owns dismissing
                        // the dialog and leaving the screen; any other value, or no body, dismisses
                        // the dialog and shows a toast.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1) {
                            String batch_name = batch_name_array.toString();
                            batch_name = batch_name.replace("[", "");
                            batch_name = batch_name.replace("]", "");
                            // Brackets are stripped from the list text, so ["A", "B"] becomes "A,
                            // B" in the message, while the ids are passed on still bracketed for
                            // sendNotification to split.
                            sendNotification("Homework has been assigned to " + batch_name, "Homework",
                                    "batch_notification", batch_array.toString());
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // A network failure hides the dialog and says so, leaving the form as it
                        // was so it can be sent again.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AssignmentType.equalsIgnoreCase("demo test")) {
            // Same midnight due-date conversion as homework, plus a required duration.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                String yourString = due_date + " 00:00";
                try {
                    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date d = f.parse(yourString);
                    long milliseconds = new Timestamp(d.getTime()).getTime();
                    long seconds = milliseconds / 1000;

                    // duration is sent as its raw millisecond count, not the "x hour y min"
                    // display text.
                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(seconds),
                            AssignmentType, language_type, duration.toString(), is_draft, client_user_id,
                            client_client_id, first_name + " " + last_name, batch_array.toString(), question_array,
                            class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call,
                                               Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString();
                                batch_name = batch_name.replace("[", "");
                                batch_name = batch_name.replace("]", "");
                                sendNotification("Demo test has been assigned to " + batch_name, "Demo test",
                                        "batch_notification", batch_array.toString());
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
            // A live test needs a duration and a start time; the analysis date and time are needed
            // only when the toggle is on "yes".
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

                    // times come from the picker as 24-hour values
                    final SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                    // Both the analysis and the start text are joined as "date time" and parsed
                    // with the 24-hour pattern; the start time uses the due date as its day.
                    String analysis_date_and_time = analysis_date + " " + analysis_time;
                    String startString = due_date + " " + starts_at;

                    Date parsedDateAnalysis = null;
                    try {
                        parsedDateAnalysis = f.parse(analysis_date_and_time);
                        // A ParseException on the analysis text reaches the outer catch, which
                        // does nothing, so no request is sent.
                        final long AnalysisTime = new Timestamp(parsedDateAnalysis.getTime()).getTime() / 1000;
                        try {
                            Date parsedDate = f.parse(startString);
                            final long startTime = new Timestamp(parsedDate.getTime()).getTime() / 1000;

                            // startTime is passed both as the date argument and as the start
                            // argument, and the analysis time goes last, in seconds.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime),
                                    AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id,
                                    client_client_id, first_name + " " + last_name, batch_array.toString(), question_array,
                                    class_subject_id_list.toString(), chapter_array, String.valueOf(AnalysisTime));
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call,
                                                       Response<SignUpAfterOtpResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if (success != null && success == 1) {
                                        String batch_name = batch_name_array.toString();
                                        batch_name = batch_name.replace("[", "");
                                        batch_name = batch_name.replace("]", "");
                                        sendNotification("Live test has been assigned to " + batch_name, "Live test",
                                                "batch_notification", batch_array.toString());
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
                // Without an analysis date only the start time is parsed; the dialog is shown
                // before parsing, so a parse failure reaches the catch while it is still showing.
                progressDialog.show();
                // times come from the picker as 24-hour values
                final SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                String startString = due_date + " " + starts_at;
                try {
                    Date parsedDate = f.parse(startString);
                    final long startTime = new Timestamp(parsedDate.getTime()).getTime() / 1000;


                    // Same arguments as the analysis variant without the final analysis time.
                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime),
                            AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id,
                            client_client_id, first_name + " " + last_name, batch_array.toString(), question_array,
                            class_subject_id_list.toString(), chapter_array);

                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call,
                                               Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString();
                                batch_name = batch_name.replace("[", "");
                                batch_name = batch_name.replace("]", "");
                                sendNotification("Live test has been assigned to " + batch_name, "Live test",
                                        "batch_notification", batch_array.toString());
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
     * Turns the bracketed id list into one topic name per batch and posts the notification. Only
     * its success callback leaves the screen.
     */
    public void sendNotification(String message, String title, String type, String id_array) {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        final ArrayList<String> topic_array = new ArrayList<>();
        // Removing brackets and spaces before splitting turns "[12.0, 15.0]" into "12.0,15.0" and
        // then into the two ids "12.0" and "15.0".
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // The resource value sets the topic prefix, so id "12.0" becomes "productionbatch12.0"
            // or "developmentbatch12.0". If the value matches neither, no topic is added and the
            // JSON is "[]".
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }

        }
        // Gson serialises the topic list as a JSON array of strings, sent alongside the raw
        // id_array text.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type,
                id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                // On success the dialog is dismissed and the flow closes in order: finish is
                // called on ActivityAssignmentQuestions.fa, and on ActivityMyAssignments.fa too
                // when opened from saved drafts, then this screen finishes and a fresh
                // ActivityMyAssignments starts. Any other value dismisses the dialog, says the
                // notification failed and leaves the screen open.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        ActivityMyAssignments.fa.finish();
                    }
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                // The assignment was already stored at this point, so a failed notification hides
                // the dialog, says so and keeps the screen open.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
