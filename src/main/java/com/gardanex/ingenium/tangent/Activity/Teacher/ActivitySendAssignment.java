/*
 * Lets a teacher send a prepared set of questions to chosen batches as homework, a demo test or a
 * live test, then sends a batch notification. init reads the logged-in user from shared
 * preferences and the test data from the launching intent. onClick switches the assignment type,
 * opens the date, time and duration pickers, and toggles the batch panel, while addBatchOrStudent
 * and removeBatchOrStudent move batch maps between the unselected and selected lists.
 * sendAssignment checks the form, turns the chosen dates into epoch seconds and calls one of four
 * endpoints. Only a success reply leads on to sendNotification, which closes the sending screens
 * and opens ActivityMyAssignments.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.tangent.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.tangent.Helper.DialogDate;
import com.gardanex.ingenium.tangent.R;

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
 * Implements View.OnClickListener itself, so one onClick switch serves every clickable card, tab
 * and button registered in init.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    CardView cv_duration, cv_starts_at, cv_analysis_date_and_time, cv_analysis_date, cv_analysis_time,cv_due_date, cv_to;
    TextView tv_live_test, tv_homework, tv_demo_test, tv_starts_at_description, tv_analysis_date_description, tv_date, tv_duration_description, tv_analysis_time_description, tv_due_date_description, tv_select_batches, tv_analysis_date_no, tv_analysis_date_yes;
    LinearLayout ll_analysis_time_description, ll_duration_description, ll_starts_at_description, ll_due_date_description, ll_batch;
    ImageView button_show_batch;
    Button button_create_test;
    /**
     * Reused for both the due date and the analysis date pickers; each of those clicks replaces it
     * with a new DialogDate.
     */
    DialogDate dialogDate;
    RecyclerView rv_add;
    /**
     * Batches still offered for selection. It starts as a copy of mapArrayListBatchs, and entries
     * move back and forth with selected_batch_list through addBatchOrStudent and
     * removeBatchOrStudent.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches picked as recipients. sendAssignment reads client_batch_id and batch_name from each
     * entry, and an empty list blocks sending.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Stays up for the whole send sequence and is dismissed by sendNotification on success, or by
     * any onFailure callback or unsuccessful reply.
     */
    ProgressDialog progressDialog;
    EditText et_assignment_name;
    /**
     * AssignmentType holds "homework", "demo test" or "live test", and AnalysisDate holds "no" or
     * "yes". Both are set by the tab clicks and matched case-insensitively in sendAssignment, and
     * the defaults match a homework assignment with no analysis date. is_draft is "1" or "0" when
     * init sets it.
     */
    String AssignmentType = "homework", AnalysisDate = "no", fromWhere, test_name, test_id, language_type, client_user_id, client_client_id, first_name, last_name, question_array, class_subject_id_list, chapter_array, draftOrSent, is_draft, ProductionOrDevelopment;
    /**
     * Created by the cv_duration click and read back by setDuration.
     */
    PickerDialogFragment pickerDialogFragment;
    /**
     * Chosen test length in milliseconds, set by setDuration. It is sent raw as
     * duration.toString(), so a demo or live test needs setDuration to have run, not just
     * non-empty duration text.
     */
    Long duration;

    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout.
     * Reads the user's identity from the "Mydata" preferences, wires the click listeners, then
     * reads the intent extras that describe the test being sent.
     */
    public void init() {
        // A missing key falls back to the key name itself, so an absent first_name yields the
        // literal text "first_name" in the assigner name sent later.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");

        // Read once here; sendNotification compares it with "Production" or "Development" to
        // choose the topic prefix.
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


        // fromWhere is required, since equalsIgnoreCase is called on it directly. sendNotification
        // reads it again to decide which screens to finish.
        fromWhere = getIntent().getStringExtra("fromWhere");

        // is_draft is sent to every endpoint. It is "1" for a draft opened from saved drafts, and
        // "0" for a sent one or for a new homework from fragmentHomeworkCreator; any other
        // combination leaves it null.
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

        // The test id, name, language type and the question, subject and chapter data are passed
        // straight through to the send calls.
        test_id = getIntent().getStringExtra("test_id");

        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");

        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        // The extra must be a non-null serializable list of batch maps, because its size is read
        // straight away.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copied element by element, so moving entries between the two working lists never changes
        // the intent's own list; the maps themselves are shared, not copied.
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Prefills the name field; sendAssignment later reads the edited text back into test_name.
        et_assignment_name.setText(test_name);
    }


    /**
     * Inflates the layout and toolbar, calls init, then binds both batch lists to their
     * RecyclerViews. The order is fixed: init needs the inflated views, and the adapters need
     * unselected_batch_list already filled by init.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_assignment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        // The "1" adapter shows unselected_batch_list in a three-column grid, and the "2" adapter
        // shows selected_batch_list in one horizontal row. Both receive this activity and the tag
        // "activitySendAssignment", the same arguments that addBatchOrStudent and
        // removeBatchOrStudent pass when they rebuild the adapters.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));//static provide the no of colum on grid

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }


    /**
     * Dispatches on the clicked view id. Type tabs update AssignmentType and AnalysisDate and show
     * only the cards that type needs. Picker cases write the chosen value into a description view
     * that sendAssignment reads later, and the create button starts sending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_starts_at:
                // Opens at the current hour and minute. The pick is written as hour:minute without
                // zero padding, so 9 and 5 give "9:5", and sendAssignment joins this text with the
                // due date before parsing.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        // The description row is made visible only once a value is set, so it
                        // stays hidden until the first pick.
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);//No 24 hour time
                mTimePicker1.show();
                break;

            // Homework needs only a due date, so the duration, start time and analysis cards are
            // hidden and AnalysisDate is reset to "no". Text already set in the hidden cards
            // stays, but the homework branch of sendAssignment never reads it.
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

            // A demo test needs a due date and a duration but no start time or analysis date, so
            // only the duration card is shown.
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

            // A live test needs a duration, a start time and the analysis yes/no choice. The
            // choice is reset to "no" here, both in AnalysisDate and in the toggle highlight, so
            // the analysis date and time cards start hidden.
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

            // Hides the analysis date and time cards; sendAssignment then sends a live test
            // through the call without an analysis time.
            case R.id.tv_analysis_date_no:
                AnalysisDate = "no";

                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            // Shows the analysis date and time cards; from then on sendAssignment requires both
            // before a live test can be sent.
            case R.id.tv_analysis_date_yes:
                AnalysisDate = "yes";

                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;


            // Same picker flow as the start time, but the result goes to
            // tv_analysis_time_description, which sendAssignment joins with the analysis date
            // text.
            case R.id.cv_analysis_time:
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker;
                analysisTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }
                }, analysisHour, analysisMinute, false);//No 24 hour time
                analysisTimePicker.show();
                break;


            // Gives DialogDate the due date container and the tag "ActivitySend". sendAssignment
            // reads the due date from tv_due_date_description and parses it with the pattern
            // dd-MM-yyyy, so the text placed there has to match that pattern for the request to go
            // out.
            case R.id.cv_due_date:
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            // The label and the arrow button toggle the same batch panel, and the arrow icon
            // tracks its visibility: down when hidden, up when shown.
            case R.id.tv_select_batches:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            // Same as the due date, but with the analysis date container and the tag
            // "ActivitySendAnalysisDate". That text is later parsed together with the analysis
            // time.
            case R.id.cv_analysis_date:
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;

            case R.id.button_create_test:
                sendAssignment();
                break;


            // The fragment is kept in a field because setDuration reads its selected time from it.
            // It is shown through getFragmentManager, the platform fragment manager, unlike the
            // date dialogs.
            case R.id.cv_duration:

                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");

                break;

        }
    }

    /**
     * The home arrow calls finish, and every item, home included, then also goes through
     * onBackPressed, so any item closes the screen.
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

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Reads the duration from the picker fragment created by the cv_duration click, so it cannot
     * run before that click. The value is in milliseconds and is shown as whole hours plus
     * leftover minutes, with seconds dropped. For example, 5,400,000 gives 5400000/1000/3600 = 1
     * hour and (5400000/60000) % 60 = 90 % 60 = 30 min, shown as "1 hour 30 min ".
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);

        long hour = duration / 1000 / 3600;
        long minutes = (duration / (60 * 1000)) % 60;
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at position in unselected_batch_list to the end of selected_batch_list. The
     * get must come before the remove, otherwise the entry after it would be moved. position must
     * be a valid index in the unselected list.
     */
    public void addBatchOrStudent(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // The hint shows only while nothing is selected; INVISIBLE hides it but keeps its space in
        // the layout.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Both adapters are rebuilt from the current lists instead of being notified of the
        // change, so both RecyclerViews are rebound in full after every move.
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));//static provide the no of colum on grid

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Reverses addBatchOrStudent: the batch at position in selected_batch_list goes back to the
     * end of unselected_batch_list, so its place in the grid can differ from where it started.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        // Removing the last selected batch brings the select hint back.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));//static provide the no of colum on grid

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Validates the form, then sends the assignment through one of four calls, chosen by
     * AssignmentType and, for a live test, by AnalysisDate. Checks run in order (name, at least
     * one batch, due date, then the per-type duration, start time and analysis fields), and the
     * first one that fails shows a toast and stops. Each call reports success as a Double, and
     * only 1.0 leads on to sendNotification.
     */
    public void sendAssignment() {
        // Configured here but shown only inside a branch that has passed validation, so a toast
        // for a missing field never leaves the dialog up.
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // Form values come from the description TextViews filled by the pickers; empty text means
        // the field was never picked.
        String due_date = tv_due_date_description.getText().toString();
        // Used only to check that a duration was picked; the requests send the duration field in
        // milliseconds instead.
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();

        /*we will get batch id and batch name array from here*/
        final ArrayList<String> batch_array = new ArrayList<>();
        final ArrayList<String> batch_name_array = new ArrayList<>();

        for (int i = 0; i < selected_batch_list.size(); i++) {
            // client_batch_id is read as a Double, so ids come out in decimal form. A batch id of
            // 12 becomes "12.0", and two batches give batch_array.toString() of "[12.0, 15.0]",
            // the text sent to the server and passed to sendNotification.
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }

        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        } else if (selected_batch_list.size() == 0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        } else {
            if (AssignmentType.equalsIgnoreCase("homework")) {
                progressDialog.show();
                // Homework has no start time, so the due date is parsed at 00:00 of that day. The
                // parsed milliseconds are divided by 1000 to get epoch seconds, so
                // 1,700,000,000,123 ms becomes 1,700,000,000.
                String yourString = due_date + " 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    final long dueDate = timestamp.getTime() / 1000;

                    // class_subject_id_list is already a String, so toString() passes it through
                    // unchanged. question_array and chapter_array are sent exactly as they came
                    // from the intent.
                    Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type,
                            is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);

                    call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                            // On 1.0 the batch names are joined without brackets, so [Alpha, Beta]
                            // becomes "Alpha, Beta" in the notification text, and sendNotification
                            // takes over dismissing the progress dialog.
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1.0) {
                                final String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }

                        }

                        // On a transport failure only the progress dialog is closed; the screen
                        // and the form stay as they were.
                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    // A due date that cannot be parsed ends up here: the request is not sent and
                    // the stack trace is printed.
                    e.printStackTrace();
                }
            } else if (AssignmentType.equalsIgnoreCase("demo test")) {
                // A demo test adds a duration check before the same due-date-at-00:00 conversion
                // that homework uses.
                if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    String yourString = due_date + " 00:00";
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());
                        final long dueDate = timestamp.getTime() / 1000;

                        // Differs from the homework call only in also sending the duration in
                        // milliseconds.
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type,
                                duration.toString(), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);

                        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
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
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (AssignmentType.equalsIgnoreCase("live test")) {
                // A live test needs both a duration and a start time. The due date text and the
                // start clock time are joined into one moment, which fills both the due date and
                // start slots.
                if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(starts_at)) {
                    Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
                } else {
                    // With the analysis choice set to yes, both analysis fields must be picked
                    // before anything is sent.
                    if (AnalysisDate.equalsIgnoreCase("yes")) {
                        if (TextUtils.isEmpty(analysis_date)) {
                            Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(analysis_time)) {
                            Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.show();
                            // Both moments are built as "date hour:minute" strings and parsed with
                            // the same formatter. The analysis moment is parsed first, so if it
                            // fails the start time is never parsed and no request goes out.
                            String analysis_date_and_time = analysis_date + " " + analysis_time;
                            String startString = due_date + " " + starts_at;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                            try {
                                Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                                Timestamp timestamp_analysis = new Timestamp(parsedDateAnalysis.getTime());
                                final long AnalysisTime = timestamp_analysis.getTime() / 1000;
                                try {
                                    Date parsedDate = dateFormat.parse(startString);
                                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                                    final long startTime = timestamp.getTime() / 1000;

                                    // startTime in epoch seconds is passed twice, in the due date
                                    // slot and in the start slot, and the analysis moment goes
                                    // last, also in epoch seconds.
                                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type,
                                            duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array, String.valueOf(AnalysisTime));

                                    call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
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
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (ParseException e) {
                            }
                        }
                    } else {
                        // Without an analysis date the flow is the same minus the analysis parse.
                        // addLiveAssignment takes the same arguments as the analysis variant,
                        // without the final analysis time.
                        progressDialog.show();
                        String startString = due_date + " " + starts_at;
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            Date parsedDate = dateFormat.parse(startString);
                            Timestamp timestamp = new Timestamp(parsedDate.getTime());
                            final long startTime = timestamp.getTime() / 1000;

                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type,
                                    duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);

                            call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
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
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
        }
    }

    /**
     * Sends a push notification about the new assignment to every selected batch, then closes the
     * sending screens. id_array is the bracketed list text built in sendAssignment; it is sent
     * unchanged and also split into per-batch topic names.
     */
    public void sendNotification(String message, String title, String type, String id_array) {

        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();
        // Brackets and spaces are stripped before splitting, so "[12.0, 15.0]" becomes "12.0,15.0"
        // and then the items "12.0" and "15.0".
        String c = id_array;
        c = c.replace("[", "");
        c = c.replace(" ", "");
        c = c.replace("]", "");

        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // Each id is prefixed by environment, so in production "12.0" becomes the topic
            // "productionbatch12.0". A value other than "Production" or "Development" adds no
            // topic, and the list stays empty.
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }

        // Gson writes the topic list as a JSON array of strings, such as
        // ["productionbatch12.0","productionbatch15.0"], or [] when it is empty.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        final Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);

        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Only a 1.0 reply closes things. The dialog is dismissed, a toast confirms, the
                // listed screens are finished, and this activity finishes before
                // ActivityMyAssignments is started afresh.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1.0) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    ActivityAssignmentQuestions.fa.finish();
                    // Only the saved-drafts path also finishes ActivityMyAssignments.fa; fromWhere
                    // is the value read in init.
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

            // Reached from sendAssignment, this runs after the assignment call has already
            // returned 1.0; it only dismisses the dialog and leaves the screen open.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });


    }

}
