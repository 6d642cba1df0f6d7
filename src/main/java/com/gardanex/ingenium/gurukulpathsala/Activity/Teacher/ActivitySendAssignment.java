/*
 * Lets a teacher pick batches and an assignment type (homework, demo test or live test), fill in
 * dates, times and a duration, then send the assignment to the server and push a notification to
 * the chosen batches. init reads the signed-in user from SharedPreferences and the test data from
 * the launching Intent. onCreate binds two batch lists, and addBatchOrStudent and
 * removeBatchOrStudent move entries between them. onClick switches the form between types by
 * showing or hiding cards and by recording AssignmentType and AnalysisDate, while picker callbacks
 * write chosen values into description TextViews. sendAssignment later reads those TextViews back,
 * validates them, converts dates to epoch seconds and enqueues one Retrofit call; only a
 * successful reply leads to sendNotification, which ends the flow.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.gurukulpathsala.Helper.DialogDate;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also the click listener for every card and toggle in the layout; each view registers this
 * activity in init, and onClick dispatches on the view id.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Recreated on each due-date or analysis-date tap, so it always holds the most recent date
     * dialog.
     */
    DialogDate dialogDate;
    /**
     * The description TextViews double as the form's state: pickers write into them and
     * sendAssignment reads their text back, so an empty text means the value has not been chosen
     * yet.
     */
    TextView tv_due_date_description, tv_analysis_time_description, tv_analysis_date_description, tv_homework,
            tv_live_test, tv_demo_test, tv_duration_description, tv_starts_at_description, tv_select_batches,
            tv_date, tv_analysis_date_no, tv_analysis_date_yes;
    /**
     * Cards shown or hidden by the type and analysis choices in onClick; only a visible card can
     * be tapped to open its picker.
     */
    CardView cv_to, cv_due_date, cv_analysis_date, cv_duration, cv_starts_at, cv_analysis_time, cv_analysis_date_and_time;
    LinearLayout ll_batch, ll_due_date_description, ll_analysis_time_description, ll_duration_description,
            ll_starts_at_description;

    /**
     * Created when cv_duration is tapped; setDuration reads the chosen time from it, so it is null
     * until that first tap.
     */
    PickerDialogFragment pickerDialogFragment;
    /**
     * Chosen duration in milliseconds, set by setDuration and sent as a string for demo and live
     * tests; it stays null until a duration is picked.
     */
    Long duration;
    RecyclerView rv_add;
    /**
     * Batches still available to add; filled from the Intent in init and shown in the three-column
     * grid.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches already chosen, shown in the horizontal row; sendAssignment builds its id and name
     * arrays from this list, in this order.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    Button button_create_test;
    /**
     * AssignmentType is one of "homework", "demo test" or "live test" and picks the branch in
     * sendAssignment; AnalysisDate is "yes" or "no" and only matters for live tests. is_draft is
     * the "1" or "0" flag sent with every request.
     */
    String AssignmentType = "homework", AnalysisDate = "no", test_id, test_name, client_user_id, client_client_id,
            language_type, first_name, last_name, question_array, is_draft,
            draftOrSent, chapter_array, class_subject_id_list, fromWhere, ProductionOrDevelopment;
    /**
     * Batch maps from the launching Intent; sendAssignment casts each entry's "client_batch_id" to
     * Double and its "batch_name" to String, so entries must hold those types.
     */
    ArrayList<Map> mapArrayListBatchs;
    ImageView button_show_batch;
    EditText et_assignment_name;
    /**
     * Shown once validation passes and a request is enqueued; it is dismissed only from
     * sendNotification's callbacks.
     */
    ProgressDialog progressDialog;

    /**
     * Binds views and listeners, loads user fields from SharedPreferences and the test data from
     * the Intent. It must run after setContentView, since every findViewById here needs the
     * inflated layout, and before onCreate builds the adapters, since they wrap
     * unselected_batch_list.
     */
    public void init() {

        // A missing preference falls back to the key's own name, so an unset user id is sent as
        // the literal text client_user_id rather than null.
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        first_name = pref.getString("first_name", "first_name");
        last_name = pref.getString("last_name", "last_name");
        // Compared in sendNotification against "Production" and "Development" to choose the topic
        // prefix.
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
        progressDialog = new ProgressDialog(ActivitySendAssignment.this);
        ll_batch = findViewById(R.id.ll_batch);
        button_create_test = findViewById(R.id.button_create_test);

        // All click targets route to onClick; a view not registered here never reaches its switch.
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

        // The Intent must carry "fromWhere", because equalsIgnoreCase is called on it directly.
        // From saved drafts, draftOrSent decides the flag ("draft" gives "1", "sent" gives "0");
        // from the homework creator it is always "0". Any other value leaves is_draft null.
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
        // These extras pass unchanged into the request; only test_name is later replaced by the
        // text of the name field.
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");

        // The Intent must carry this list; every entry is copied into unselected_batch_list, so
        // the selection starts empty and every batch is offered for adding.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Prefills the name field; sendAssignment rereads the field, so the user's edits win over
        // the Intent value.
        et_assignment_name.setText(test_name);
    }
    /**
     * Layout, toolbar and init run in this order, then two adapters are attached: mode "1" over
     * unselected_batch_list in a three-column grid, and mode "2" over selected_batch_list in a
     * horizontal row. Both wrap the live lists, which addBatchOrStudent and removeBatchOrStudent
     * later change.
     */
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

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), ActivitySendAssignment.this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), ActivitySendAssignment.this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Dispatches on the view id. The three type cases set AssignmentType, reset AnalysisDate to
     * "no" and show only the cards that type needs; the yes/no cases change only AnalysisDate and
     * the analysis date and time cards. Text already written into a hidden description view is
     * kept, but sendAssignment reads only the fields its current branch needs.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Submits the form; all validation happens inside sendAssignment.
            case R.id.button_create_test:
                sendAssignment();
                break;
            // Toggles the batch panel and swaps the arrow icon to match; tv_select_batches runs
            // the same toggle below.
            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            // The date dialog gets the description container and a tag string; sendAssignment
            // later reads the analysis date from tv_analysis_date_description and parses it as
            // dd-MM-yyyy.
            case R.id.cv_analysis_date:
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;

            // Opens a time picker that starts at the current time. selectedHour runs 0 to 23 even
            // though the final false shows a 12-hour clock, and both numbers are written unpadded,
            // so 9 hours 5 minutes shows as "9:5"; sendAssignment joins this text to the analysis
            // date and parses it with the "HH:mm" part of its pattern.
            case R.id.cv_analysis_time:
                int analysisHour = 0;
                int analysisMinute = 0;

                Calendar analysisTime = Calendar.getInstance();
                analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }
                }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();
                break;

            // For homework and demo tests this date is the whole deadline; for live tests it also
            // gives the day that the start time is joined to.
            case R.id.cv_due_date:
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            // setDuration reads the choice back, and it must not run before this tap has created
            // pickerDialogFragment.
            case R.id.cv_duration:
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;

            // Start time for live tests, written unpadded like the analysis time, so 14:00 shows
            // as "14:0"; sendAssignment joins it to the due date.
            case R.id.cv_starts_at:
                int hour1 = 0;
                int minute1 = 0;

                Calendar mcurrentTime1 = Calendar.getInstance();
                hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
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

            // Marks analysis as wanted and reveals its date and time cards; sendAssignment then
            // requires both to be filled for a live test.
            case R.id.tv_analysis_date_yes:
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;
            // Hides the analysis cards; a live test is then sent through addLiveAssignment with no
            // analysis time.
            case R.id.tv_analysis_date_no:
                AnalysisDate = "no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            // A demo test needs only a duration beyond the due date, so starts-at and every
            // analysis card are hidden.
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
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

            // A live test shows duration, starts-at and the analysis choice, and redraws that
            // choice as "no" to match the AnalysisDate reset above; the analysis date and time
            // cards stay hidden until "yes" is tapped.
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
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(ActivitySendAssignment.this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;

            // Homework needs only a due date, so every extra card is hidden.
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
        }

    }

    /**
     * Any menu item, not only home, ends in onBackPressed, and the event is always reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }
    /**
     * Finishes this screen before handing over to the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Reads the picked duration in milliseconds and shows it as hours and minutes. Hours come from
     * integer division by 3,600,000 and minutes from the whole minutes modulo 60, so 5,400,000 ms
     * gives 1 hour and 90 % 60 = 30 min; leftover seconds are dropped. It requires
     * pickerDialogFragment to exist.
     */
    public void setDuration() {

        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);

        long hour = (duration / 1000) / 3600;
        long minutes = ((duration / 60000) % 60);

        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * Moves the batch at position in unselected_batch_list to the end of selected_batch_list. The
     * entry is fetched before it is removed, so the same map moves; a position out of range
     * throws. Both adapters are then rebuilt over the changed lists, so the grid and the row
     * refresh together.
     */
    public void addBatchOrStudent(int position) {

        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // The hint shows only while nothing is selected; INVISIBLE keeps its space in the layout.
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
     * Inverse of addBatchOrStudent: the batch at position in selected_batch_list goes back to the
     * end of unselected_batch_list, so returned batches appear after the others in the grid.
     */
    public void removeBatchOrStudent(int position) {

        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Fresh adapters over both lists redraw the grid and the row after the move, as in
        // addBatchOrStudent.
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
     * Validates the form in order (name, at least one batch, due date, then fields for the type),
     * showing a toast and stopping at the first gap. A valid form shows the progress dialog,
     * converts its dates to epoch seconds and enqueues one of four Retrofit calls, chosen by
     * AssignmentType and AnalysisDate. The dialog is then left to sendNotification, which runs
     * only when the server reports success 1.0; any other reply or a failure dismisses it.
     */
    public void sendAssignment() {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        // Reading the description texts captures the form as it stands at tap time; an empty text
        // is how an unchosen value is detected below.
        final String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();

        final ArrayList<String> batch_array = new ArrayList<>();
        final ArrayList<String> batch_name_array = new ArrayList<>();

        // Ids and names are collected in the same order, so index i in both lists is the same
        // batch. Ids are stored as Double, so an id of 12 becomes "12.0".
        for (int i = 0; i < selected_batch_list.size(); i++) {
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }
        // A new client is built on every tap, even when validation then fails and nothing is sent.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        } else if (selected_batch_list.size() == 0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();

        } else if (AssignmentType.equalsIgnoreCase("homework")) {
            progressDialog.show();

            // Homework has only a date, so midnight is appended to fit the "dd-MM-yyyy hh:mm"
            // pattern. The parsed time in milliseconds is divided by 1000, so 1,700,000,000,000 ms
            // becomes 1700000000 seconds; a ParseException lands in the catch below and nothing is
            // sent.
            String yourString = due_date + " 00:00";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                long due_date_timestamp = ((new Timestamp(parsedDate.getTime()).getTime()) / 1000);
                // batch_array.toString() sends the ids as a bracketed, comma-separated list such
                // as "[12.0, 15.0]"; sendNotification later gets the same string.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(due_date_timestamp), AssignmentType, language_type, is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // Only a success value of 1.0 leads on to the notification step; any other
                        // value shows a generic toast.
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1.0) {
                            // Strips the list brackets for the message, so "[Class A, Class B]"
                            // becomes "Class A, Class B".
                            final String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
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
            // Demo tests also need a duration; the Duration text is what gets checked, while the
            // millisecond value in the duration field is what gets sent.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                // Same midnight-based due-date conversion as for homework.
                String yourString = due_date + " 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    long due_date_timestamp = ((new Timestamp(parsedDate.getTime()).getTime()) / 1000);
                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(due_date_timestamp), AssignmentType, language_type, duration.toString(), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1.0) {
                                final String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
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
            // Live tests need a duration and a start time, plus the analysis date and time when
            // AnalysisDate is "yes".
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
                    // Both strings join a dd-MM-yyyy date from a date dialog with the unpadded
                    // hour and minute text from a time picker, so one pattern parses both.
                    final String analysis_date_and_time = analysis_date + " " + analysis_time;
                    final String startString = due_date + " " + starts_at;

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    try {
                        // The analysis time is parsed in the outer try; if it fails, the empty
                        // catch below skips the call entirely.
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        long AnalysisTime = ((new Timestamp(parsedDateAnalysis.getTime()).getTime()) / 1000);

                        try {
                            Date parsedDate = dateFormat.parse(startString);
                            long startTime = ((new Timestamp(parsedDate.getTime()).getTime()) / 1000);
                            // startTime is sent in two argument positions, and AnalysisTime goes
                            // last, also as epoch seconds.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array, String.valueOf(AnalysisTime));
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if (success != null && success == 1.0) {
                                        final String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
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
                // Without analysis, only the start time is converted and addLiveAssignment is
                // used, with the due date supplying the day.
                progressDialog.show();
                final String startString = due_date + " " + starts_at;

                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                    Date parsedDate = dateFormat.parse(startString);
                    long startTime = ((new Timestamp(parsedDate.getTime()).getTime()) / 1000);
                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1.0) {
                                final String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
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
     * Builds one topic per batch id and asks the server to notify those topics. id_array arrives
     * as a list string like "[12.0, 15.0]"; brackets and spaces are stripped and the rest is split
     * on commas into "12.0" and "15.0". The topics go as a JSON array, with the raw id_array
     * alongside. On success it closes the assignment screens and opens ActivityMyAssignments; on
     * failure it dismisses the progress dialog and shows a toast.
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        ArrayList<String> topic_array = new ArrayList<>();
        String ids = id_array.replace("[", "").replace(" ", "").replace("]", "");
        List<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));
        // Topic names carry the build environment as prefix
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // With any other resource value no topic is added, so the JSON sent is "[]".
            if (ProductionOrDevelopment.equals("Production")) {
                // For example, id "12.0" gives the topic "productionbatch12.0".
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }
        Gson gson_id = new Gson();
        // Gson turns the list into a JSON array string such as ["productionbatch12.0"].
        String json = gson_id.toJson(topic_array);
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // As in sendAssignment, only a success value of 1.0 counts; any other value
                // dismisses the dialog, says the notification failed and leaves the screen open.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1.0) {

                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Static references to the earlier screens are finished so back navigation
                    // does not return to them, and the drafts list is closed only when this screen
                    // was opened from it. Both references must be non-null at this point.
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        ActivityMyAssignments.fa.finish();
                    }
                    // This screen finishes, then a fresh ActivityMyAssignments is started to show
                    // the result.
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A network failure removes the dialog, says the notification failed and keeps
                // the form open for another try.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
