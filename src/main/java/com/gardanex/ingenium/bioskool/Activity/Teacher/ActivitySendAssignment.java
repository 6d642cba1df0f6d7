/*
 * Collects the settings for sending a prepared test to chosen batches and submits them through
 * Retrofit. init reads the stored user identity and the intent extras. onClick drives the date,
 * time and duration pickers and the assignment-type toggles, and addBatchOrStudent and
 * removeBatchOrStudent move batch maps between two lists that two adapters display. sendAssignment
 * checks the form, turns the picked date and time text into epoch seconds and calls one of four
 * ApiService endpoints; when the server returns a success flag of 1 it goes on to
 * sendNotification, which builds per-batch topic names, asks the server to notify them and, on
 * success, closes the related screens. All of these share the form state kept in fields: the
 * description TextViews hold the picked values as text, while AssignmentType, AnalysisDate,
 * duration and the two batch lists hold the choices.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.bioskool.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.bioskool.Helper.DialogDate;
import com.gardanex.ingenium.bioskool.R;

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
 * The activity is the click listener for every card and toggle it wires in init, so the switch in
 * onClick on the view id is the single place where taps are handled.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * These cards are shown or hidden by the assignment-type toggles in onClick, so which of them
     * are visible always matches the current AssignmentType.
     */
    CardView cv_to, cv_due_date, cv_analysis_date, cv_duration, cv_starts_at, cv_analysis_time, cv_analysis_date_and_time;
    /**
     * sendAssignment reads the picked values back from these TextViews as plain text, so their
     * text is the only record of the chosen due date, start time and analysis date and time.
     */
    TextView tv_due_date_description, tv_analysis_date_description, tv_duration_description, tv_starts_at_description, tv_analysis_time_description;
    LinearLayout ll_due_date_description, ll_duration_description, ll_starts_at_description, ll_analysis_time_description;
    TextView tv_homework, tv_live_test, tv_demo_test;
    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Picked duration in milliseconds, read from the picker fragment by setDuration. It stays null
     * until setDuration runs; the demo and live branches dereference it only after checking that
     * the duration label is not empty.
     */
    Long duration;
    TextView tv_select_batches, tv_analysis_date_no, tv_analysis_date_yes;
    ImageView button_show_batch;
    ProgressDialog progressDialog;
    TextView tv_date;
    LinearLayout ll_batch;
    RecyclerView rv_add;
    Button button_create_test;
    EditText et_assignment_name;
    String client_user_id, client_client_id, language_type;

    /**
     * Every batch map received through the intent. It is copied into unselected_batch_list once in
     * init and is not changed afterwards.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * The two lists split the received batches between "not chosen" and "chosen". Each add or
     * remove takes one entry out of one list and appends it to the other, so together they always
     * hold the same entries. sendAssignment reads only selected_batch_list.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>(), selected_batch_list = new ArrayList<>();

    /**
     * The starting state is homework with no analysis date. The type toggles in onClick overwrite
     * both values, and sendAssignment chooses its branch by comparing them without regard to case.
     */
    String AssignmentType = "homework",
            AnalysisDate="no";

    /**
     * These values arrive through the intent and are passed to the API unchanged, except
     * test_name, which sendAssignment replaces with the edited text of et_assignment_name.
     */
    String test_id, test_name, question_array, class_subject_id_list, first_name, last_name, chapter_array;

    /**
     * Sent as "1" when a saved draft is reopened in draft mode, and "0" when it is reopened in
     * sent mode or when fromWhere is fragmentHomeworkCreator. For any other fromWhere value it
     * stays null.
     */
    String is_draft;
    String fromWhere;
    /**
     * ProductionOrDevelopment comes from a string resource and chooses the topic-name prefix in
     * sendNotification. Any value other than exactly "Production" or "Development" produces no
     * topics at all.
     */
    String draftOrSent,ProductionOrDevelopment;

    /**
     * Must run after setContentView, because it looks up views and attaches listeners. It also
     * requires the fromWhere and mapArrayListBatchs extras, which are dereferenced without a null
     * check.
     */
    public void init(){

        // When a key is missing, each read falls back to the key name itself, so a missing
        // first_name is sent as the literal text "first_name".
        SharedPreferences prf = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prf.getString("client_user_id", "client_user_id");
        client_client_id = prf.getString("client_client_id", "client_client_id");
        first_name = prf.getString("first_name", "first_name");
        last_name = prf.getString("last_name", "last_name");

        // Reading this once here lets the topic prefix be chosen per build through resources
        // rather than in code.
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);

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

        // Setting the listeners here is what routes these views to onClick; a view added to the
        // layout without a line like these never reaches the switch.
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

        // fromWhere is kept in a field because sendNotification checks it again later to decide
        // whether ActivityMyAssignments must also be finished.
        fromWhere = getIntent().getStringExtra("fromWhere");

        // The comparison ignores case, so "AdapterSavedDrafts" matches as well. draftOrSent is
        // read only on this path, and a value other than draft or sent leaves is_draft null.
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
            draftOrSent= getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equalsIgnoreCase("draft")){
                is_draft = "1";
            }else if (draftOrSent.equalsIgnoreCase("sent")){
                is_draft = "0";
            }
        }else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            is_draft = "0";
        }

        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");


        // The language is read from the extra named original_language_type and is forwarded
        // unchanged to every endpoint.
        language_type= getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        // The unchecked cast assumes the extra is an ArrayList of maps. If the extra is missing,
        // the loop below throws NullPointerException.
        mapArrayListBatchs = (ArrayList) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copying the entries into a separate list means later moves between the unselected and
        // selected lists never change mapArrayListBatchs. The maps themselves are shared between
        // the lists, not copied.
        for (int i=0; i< mapArrayListBatchs.size(); i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // The name field starts with the test's current name, and sendAssignment sends whatever
        // the field holds at submit time.
        et_assignment_name.setText(test_name);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before init, because every findViewById call in init needs
        // the inflated layout.
        setContentView(R.layout.activity_send_assignment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This shows the Up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init runs before the adapters are built because it fills unselected_batch_list, which
        // the first adapter shows.
        init();

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        // Mode "1" is given to the adapter over the unselected list and mode "2" to the adapter
        // over the selected list. The adapter receives this activity, so taps on its items can
        // call addBatchOrStudent or removeBatchOrStudent.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,
                "1",
                new ActivitySend(), this, unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        // The available batches are laid out three per row, and the chosen ones in a single
        // horizontal strip.
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,
                "2",
                new ActivitySend(), this, selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view. Ids that are not listed fall through and do
        // nothing.
        switch (v.getId()){

            case R.id.button_create_test:
                sendAssignment();
                break;

            case R.id.button_show_batch:
                // Tapping the arrow shows or hides the batch picker and flips the arrow icon to
                // match. The tv_select_batches case below repeats the same toggle.
                if (ll_batch.getVisibility() == View.VISIBLE){
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            case R.id.cv_analysis_date:

                // The analysis-date picker gets its own description container and the tag
                // "ActivitySendAnalysisDate", while the due-date picker gets a different container
                // and the tag "ActivitySend". The view and tag passed here are what tell the two
                // date pickers apart.
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date,"ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");

                break;

            case R.id.cv_analysis_time:

                // The dialog opens at the current hour and minute. The false at the end of the
                // constructor call selects a 12-hour picker face, but the callback still receives
                // 24-hour values.
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The hour and minute are joined without zero padding, so 9 and 5 become
                        // "9:5". The live-test branch parses this text with the pattern HH:mm.
                        tv_analysis_time_description.setText( selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }
                }, analysisHour, analysisMinute, false);

                // Showing the dialog does not block. The label changes only when the user confirms
                // a time, so an unconfirmed pick leaves analysis_time empty, and sendAssignment
                // then rejects the form.
                analysisTimePicker.show();

                break;

            case R.id.cv_due_date:

                View view = findViewById(R.id.ll_due_date_description);
                // Each tap creates a new DialogDate and stores it in the shared dialogDate field,
                // replacing the one from an earlier tap.
                dialogDate = new DialogDate(view,"ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");

                break;

            case R.id.cv_duration:

                // A new fragment replaces the previous one on each tap. setDuration reads from
                // whichever fragment is stored here, so it must run only after this case has
                // created one.
                pickerDialogFragment = new PickerDialogFragment();
                // getFragmentManager returns the framework fragment manager rather than the
                // support one used for DialogDate, so PickerDialogFragment must be a framework
                // fragment.
                pickerDialogFragment.show(getFragmentManager(), "dialog");

                break;

            case R.id.cv_starts_at:

                int hour1, minute1;
                Calendar mcurrentTime1 = Calendar.getInstance();
                hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // As with the analysis time, this is the unpadded 24-hour text, such as
                        // "14:7". sendAssignment later joins it to the due date to get the start
                        // moment of a live test.
                        tv_starts_at_description.setText( selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();

                break;


            case R.id.tv_analysis_date_no:
                // Choosing "no" hides the analysis date and time cards, but it does not clear
                // their labels. The live branch of sendAssignment ignores those labels while
                // AnalysisDate is "no".
                AnalysisDate = "no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            case R.id.tv_analysis_date_yes:
                // Choosing "yes" shows both analysis cards, and sendAssignment then requires both
                // labels to be filled before it sends anything.
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_demo_test:
                // A demo test needs a duration but no start time and no analysis date, so only the
                // duration card stays visible. AnalysisDate is forced to "no" to match the hidden
                // cards.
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

            case R.id.tv_homework:
                // Homework needs only a due date, so every optional card is hidden and
                // AnalysisDate is reset to "no".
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

            case R.id.tv_live_test:
                // A live test needs a duration and a start time, and it offers the analysis yes/no
                // choice. The analysis cards stay hidden until "yes" is tapped.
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

                // AnalysisDate was just reset to "no" above, so the yes/no buttons are restyled to
                // show "no" as selected and stay in step with the field.
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

                break;

            case R.id.tv_select_batches:

                // Tapping the "select batches" hint opens or closes the batch picker in the same
                // way as the arrow button.
                if (ll_batch.getVisibility() == View.VISIBLE){
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case finishes the activity. Every path then falls through to onBackPressed.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;

        }

        // Every menu item, not only Up, ends in onBackPressed, and the method always reports the
        // item as handled by returning true.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish runs before the default back handling, so a back press always closes this
        // activity.
        finish();
        super.onBackPressed();
    }

    /**
     * Public so that code outside this class can call it once a duration has been picked. It reads
     * from the fragment created in the cv_duration case.
     */
    public void setDuration() {

        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // Whole hours come from integer division of seconds, and the minutes left over come from
        // total minutes modulo 60. For example, 5400000 ms gives 5400 s, so 1 hour, and 90 min, so
        // 30 min; the label reads "1 hour 30 min ".
        long hour = (duration / 1000) / 3600;
        long minutes = (duration / (1000 * 60)) % 60;
        // The label only has to be non-empty for the demo and live checks in sendAssignment to
        // pass. The value actually sent is the millisecond count held in duration.
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes)+ " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * position is an index into unselected_batch_list, as reported by the mode "1" adapter. The
     * entry is appended to the selected list before it is removed, so the element read and the
     * element removed are the same one.
     */
    public void addBatchOrStudent(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // After an add the selected list is never empty, so this always hides the hint. It keeps
        // the hint's layout space by using INVISIBLE rather than GONE.
        if (selected_batch_list.size()==0){
            tv_select_batches.setVisibility(View.VISIBLE);
        }else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Both adapters and layout managers are rebuilt from the current lists instead of being
        // notified of the change. The positions the adapters report therefore always match the
        // lists as they are right now.
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The mirror of addBatchOrStudent: position indexes selected_batch_list, and the entry goes
     * back to the end of the unselected list, not to its original place.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        // Removing the last chosen batch brings the "select batches" hint back.
        if (selected_batch_list.size()==0){
            tv_select_batches.setVisibility(View.VISIBLE);
        }else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void sendAssignment() {

        // The dialog is only configured here. Each branch shows it after its checks pass, and the
        // Retrofit callbacks dismiss it.
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        // All picked values are read as displayed text. Date and time parsing further down depends
        // on that text matching the format patterns used there.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();

        // Both arrays are built before any check runs, so the callbacks below can use them later
        // to name the batches and address the notification.
        ArrayList<String> batch_array = new ArrayList<>();
        ArrayList<String> batch_name_array = new ArrayList<>();
        for(int i=0; i< selected_batch_list.size(); i++){
            // client_batch_id is cast to Double, so a batch id of 12 is sent as "12.0". A
            // non-Double value here throws ClassCastException.
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }

        // Each call builds its own RetroClient and ApiService. Nothing is cached between
        // submissions.
        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        // The checks run in a fixed order: name, then at least one batch, then due date, then the
        // checks for the chosen type. Only the first failing check shows a toast, and nothing is
        // sent.
        if (TextUtils.isEmpty(test_name)){
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        }else if (selected_batch_list.size()==0 ){
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(due_date)){
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        } else if (AssignmentType.equalsIgnoreCase("homework")){

            progressDialog.show();
            // Homework carries only a day, so the due date is fixed to midnight of that day before
            // it is turned into epoch seconds.
            String yourString = due_date+" "+"00:00";

            try {

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                // Timestamp.getTime returns the same milliseconds as the Date it wraps. Dividing
                // by 1000 gives the whole seconds that the API receives as text.
                long timestamps = new Timestamp(parsedDate.getTime()).getTime() / 1000;

                // The arguments are positional and must stay in the order
                // ApiService.addHomeworkAssignment declares. batch_array.toString() sends a list
                // such as "[12.0, 15.0]".
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(
                        test_id,
                        test_name,
                        String.valueOf(timestamps),
                        AssignmentType,
                        language_type,
                        is_draft,
                        client_user_id,
                        client_client_id,
                        first_name+" "+last_name,
                        batch_array.toString(),
                        question_array,
                        class_subject_id_list.toString(),
                        chapter_array
                );

                // enqueue runs the request off the main thread and delivers the callbacks back on
                // it, so the callbacks can show toasts and touch the dialog directly.
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        final Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                        // The Double success value is unboxed to compare it with 1, so only an
                        // exact 1 counts as success and leads on to the notification step.
                        if (success==1){

                            // The brackets are stripped from the list's text, so ["A", "B"]
                            // becomes "A, B" for the notification message.
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                            // The progress dialog stays open through this second request, and
                            // sendNotification dismisses it.
                            sendNotification("Homework has been assigned to "+batch_name, "Homework", "batch_notification", batch_array.toString());

                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // On a network failure the dialog is closed and no message is shown.
                        progressDialog.dismiss();
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (AssignmentType.equalsIgnoreCase("demo test")){

            // The demo branch checks the duration label so that duration is known to be set before
            // duration.toString() runs below.
            if (TextUtils.isEmpty(Duration)){
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            }else {

                progressDialog.show();
                // Like homework, a demo test is tied to the start of its due day.
                String yourString = due_date+" "+"00:00";
                try {

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    long timestamps = new Timestamp(parsedDate.getTime()).getTime() / 1000;

                    // The demo endpoint takes the same fields as homework plus the duration in
                    // milliseconds, placed right after language_type.
                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(
                            test_id,
                            test_name,
                            String.valueOf(timestamps),
                            AssignmentType,
                            language_type,
                            duration.toString(),
                            is_draft,
                            client_user_id,
                            client_client_id,
                            first_name+" "+last_name,
                            batch_array.toString(),
                            question_array,
                            class_subject_id_list.toString(),
                            chapter_array
                    );

                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                            final Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                            if (success==1){

                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Demo test has been assigned to "+batch_name, "Demo test", "batch_notification", batch_array.toString());

                            }else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        } else if (AssignmentType.equalsIgnoreCase("live test")){

            // A live test needs both a duration and a start time before the analysis choice is
            // checked.
            if (TextUtils.isEmpty(Duration)){
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(starts_at)){
                Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
            }else {

                // With "yes", both the analysis date label and the analysis time label must be
                // filled. Otherwise the analysis fields are neither read nor sent.
                if (AnalysisDate.equalsIgnoreCase("yes")) {
                    if (TextUtils.isEmpty(analysis_date)){
                        Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(analysis_time)){
                        Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                    }else {

                        progressDialog.show();
                        // The analysis moment joins the analysis date and analysis time text, and
                        // the start moment joins the due date and start time text. Both use the
                        // same dd-MM-yyyy HH:mm parser.
                        String yourString = analysis_date+" "+analysis_time;
                        String startString = due_date+" "+starts_at;
                        // The time pickers deliver 24-hour values
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                        try {
                            // The analysis moment is parsed before the start moment, so a request
                            // goes out only when both parse.
                            Date parsedDateAnalysis = dateFormat.parse(yourString);
                            long AnalysisTime = new Timestamp(parsedDateAnalysis.getTime()).getTime() / 1000;

                            try {
                                Date parsedDate = dateFormat.parse(startString);
                                long startTime = new Timestamp(parsedDate.getTime()).getTime() / 1000;

                                // startTime is passed twice, in the due-date position and in the
                                // start position, so for a live test the due moment and the start
                                // moment are the same. The analysis moment in seconds is the last
                                // argument.
                                Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(
                                        test_id,
                                        test_name,
                                        String.valueOf(startTime),
                                        AssignmentType,
                                        language_type,
                                        duration.toString(),
                                        String.valueOf(startTime),
                                        is_draft,
                                        client_user_id,
                                        client_client_id,
                                        first_name+" "+last_name,
                                        batch_array.toString(),
                                        question_array,
                                        class_subject_id_list.toString(),
                                        chapter_array,
                                        String.valueOf(AnalysisTime)
                                );

                                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                    @Override
                                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                        final Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                                        if (success==1){

                                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                            sendNotification("Live test has been assigned to "+batch_name, "Live test", "batch_notification", batch_array.toString());

                                        }else {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                    }
                                });

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } catch (ParseException e) {
                        }

                    }
                }else {

                    // Without an analysis date the request is the same as the one above, minus the
                    // final analysis-time argument.
                    progressDialog.show();
                    // The day comes from the due-date picker and the hour and minute from the
                    // start-time picker.
                    String startString = due_date+" "+starts_at;

                    try {

                        // The time picker delivers 24-hour values
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date parsedDate = dateFormat.parse(startString);
                        long startTime = new Timestamp(parsedDate.getTime()).getTime() / 1000;

                        // As in the analysis variant, the start moment fills both the due position
                        // and the start position.
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(
                                test_id,
                                test_name,
                                String.valueOf(startTime),
                                AssignmentType,
                                language_type,
                                duration.toString(),
                                String.valueOf(startTime),
                                is_draft,
                                client_user_id,
                                client_client_id,
                                first_name+" "+last_name,
                                batch_array.toString(),
                                question_array,
                                class_subject_id_list.toString(),
                                chapter_array
                        );

                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                final Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                                if (success==1){

                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to "+batch_name, "Live test", "batch_notification", batch_array.toString());

                                }else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                progressDialog.dismiss();
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

        }

    }

    /**
     * Reached only after an assignment endpoint returns success 1. id_array is the bracketed text
     * from batch_array.toString(), and the same text is also forwarded to the server unchanged.
     */
    public void sendNotification(String message, String title, String type, String id_array){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();
        // Brackets and spaces are stripped before splitting on commas. For example, "[12.0, 15.0]"
        // becomes "12.0,15.0", which splits into "12.0" and "15.0".
        String c = id_array.replace("[","").replace(" ", "").replace("]","");
        ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

        for(int i=0; i< myList.size(); i++){
            String id = myList.get(i);
            // Each id gets the build prefix, so "12.0" becomes "productionbatch12.0" or
            // "developmentbatch12.0". equals is case-sensitive here, unlike the comparisons
            // elsewhere in this class.
            if(ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            }else if(ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }

        Gson gson = new Gson();
        // The topics are sent as a JSON array of strings, such as
        // ["productionbatch12.0","productionbatch15.0"], or [] when no prefix matched.
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array,json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                final Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                // The screens are closed only when success is exactly 1; otherwise the dialog is
                // dismissed and the failed notification is reported.
                if (success==1){

                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // This finishes the activity held in ActivityAssignmentQuestions.fa, and also
                    // the one held in ActivityMyAssignments.fa when this screen was opened from
                    // saved drafts.
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
                        ActivityMyAssignments.fa.finish();
                    }
                    finish();
                    // finish is called before the new ActivityMyAssignments is started, so the
                    // user lands on that list with this screen gone from the back stack.
                    startActivity(new Intent(ActivitySendAssignment.this,ActivityMyAssignments.class));
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                // On a network failure the dialog closes but the screen stays open, and the
                // assignment already created on the server is kept.
                progressDialog.dismiss();
            }
        });
    }
}
