/*
 * Lets a teacher send a prepared set of questions to one or more batches as homework, a demo test
 * or a live test. init reads the signed-in user from the "Mydata" preferences and the test details
 * and batch maps from the launching Intent. onCreate shows two batch lists, and addBatchOrStudent
 * and removeBatchOrStudent move entries between them by position. onClick switches the form
 * between the three kinds and opens date, time and duration pickers whose results land in the
 * description TextViews. sendAssignment checks those texts, turns them into epoch seconds and
 * posts the matching API call, and on success sendNotification pushes batch topics and then leaves
 * this screen.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.rankers.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.rankers.Helper.DialogDate;
import com.gardanex.ingenium.rankers.R;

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
 * Form state lives in fields that onClick and the picker callbacks write and sendAssignment reads,
 * so the click handlers must have run before the send button means anything beyond the homework
 * case.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    LinearLayout ll_due_date_description, ll_duration_description, ll_starts_at_description, ll_analysis_time_description,
            ll_batch;
    /**
     * cv_analysis_date_and_time is the yes/no row for a live test; cv_analysis_date and
     * cv_analysis_time are only shown while that row is set to yes.
     */
    CardView cv_to, cv_due_date, cv_duration, cv_starts_at, cv_analysis_time, cv_analysis_date, cv_analysis_date_and_time;
    ImageView button_show_batch;
    TextView tv_date, tv_due_date_description, tv_duration_description, tv_starts_at_description, tv_analysis_time_description,
            tv_homework, tv_live_test, tv_demo_test, tv_select_batches,tv_analysis_date_description, tv_analysis_date_no,
            tv_analysis_date_yes;
    RecyclerView rv_add;
    PickerDialogFragment pickerDialogFragment;
    /**
     * The full batch list from the Intent; init copies it into unselected_batch_list and it is not
     * read again.
     */
    ArrayList<Map> mapArrayListBatchs;
    Button button_create_test;
    /**
     * Together these two lists hold every batch map, each in exactly one of them; the adapters
     * show them and the positions passed to addBatchOrStudent and removeBatchOrStudent index into
     * them.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Apart from test_name, which sendAssignment replaces with the edited name, these strings come
     * from the Intent and reach the API calls unchanged.
     */
    String language_type, test_id, test_name, question_array, class_subject_id_list, chapter_array;
    /**
     * Starts as "homework", so until a type is tapped sendAssignment takes the homework branch;
     * the three type taps set it to "homework", "live test" or "demo test".
     */
    String AssignmentType = "homework";
    /**
     * Only the "yes" tap sets this to "yes"; every type tap and the "no" tap reset it to "no", and
     * sendAssignment only reads it on the live test branch.
     */
    String AnalysisDate = "no";
    /**
     * Milliseconds from the duration picker, set only by setDuration, which fills
     * tv_duration_description in the same call; sendAssignment reaches duration.toString() only
     * after that text is non-empty.
     */
    Long duration;
    /**
     * is_draft is "1" or "0" and is sent as-is to every API call; init sets it from fromWhere and
     * draftOrSent, and any other combination leaves it null.
     */
    String client_user_id, client_client_id, first_name, last_name, is_draft, fromWhere, draftOrSent;
    EditText et_assignment_name;
    ProgressDialog progressDialog;
    DialogDate dialogDate;
    /**
     * Read from a string resource; sendNotification compares it with "Production" and
     * "Development" to pick the topic prefix.
     */
    String ProductionOrDevelopment;

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout, and
     * before the adapters are built in onCreate, because it fills unselected_batch_list. Order
     * inside: user data, view lookups and listeners, then the Intent extras.
     */
    public void init(){

        // A missing key falls back to the key name itself, so an unsaved client_user_id reads as
        // the text "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

        cv_to = (CardView)findViewById(R.id.cv_to);
        cv_due_date = (CardView)findViewById(R.id.cv_due_date);
        cv_analysis_date = (CardView)findViewById(R.id.cv_analysis_date);
        ll_due_date_description = (LinearLayout)findViewById(R.id.ll_due_date_description);
        cv_duration = (CardView)findViewById(R.id.cv_duration);
        ll_duration_description = (LinearLayout)findViewById(R.id.ll_duration_description);
        cv_starts_at = (CardView)findViewById(R.id.cv_starts_at);
        cv_analysis_time = (CardView)findViewById(R.id.cv_analysis_time);
        cv_analysis_date_and_time = (CardView)findViewById(R.id.cv_analysis_date_and_time);
        ll_starts_at_description = (LinearLayout)findViewById(R.id.ll_starts_at_description);
        ll_analysis_time_description = (LinearLayout)findViewById(R.id.ll_analysis_time_description);
        button_show_batch = (ImageView)findViewById(R.id.button_show_batch);
        // One dialog is created here and reused by every send attempt; sendAssignment sets its
        // message and shows it, and the callbacks dismiss it.
        progressDialog = new ProgressDialog(this);

        ll_batch = (LinearLayout)findViewById(R.id.ll_batch);
        button_create_test = (Button)findViewById(R.id.button_create_test);

        // All cards, text tabs and buttons share this activity as listener, so onClick tells them
        // apart by view id.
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


        // fromWhere must be present, since equalsIgnoreCase is called on it directly.
        fromWhere = getIntent().getStringExtra("fromWhere");
        // Opened from saved drafts: draftOrSent "draft" gives is_draft "1", "sent" gives "0".
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equalsIgnoreCase("draft")) {
                is_draft = "1";
            } else if (draftOrSent.equalsIgnoreCase("sent")) {
                is_draft = "0";
            }
        }
        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            is_draft = "0";
        }
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        // Each map is read in sendAssignment under "client_batch_id", cast to Double, and
        // "batch_name", cast to String.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Every batch starts unselected; copying keeps later moves from altering
        // mapArrayListBatchs.
        for (int i = 0 ; i < mapArrayListBatchs.size() ; i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Prefills the name; sendAssignment reads the field back, so a user edit replaces
        // test_name.
        et_assignment_name.setText(test_name);

    }

    /**
     * Sets the layout and toolbar, runs init, then builds the two batch lists, which need the
     * lists init has filled.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);


        // The pool of unselected batches, shown as a three-column grid; the adapter gets "1" and
        // this activity as its callback target.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));


        // The chosen batches, shown in a single horizontal row; this adapter gets "2" and wraps
        // selected_batch_list.
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Each case either opens a picker, changes which form cards are visible and which tab is
     * highlighted, or starts the send; only sendAssignment talks to the server.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // DialogDate gets the due-date description container and the "ActivitySend" tag;
            // sendAssignment later reads the due date from tv_due_date_description inside that
            // container.
            case R.id.cv_due_date:
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            // Kept in a field so setDuration can read getSelectedTime from the same instance; this
            // uses the framework fragment manager, not the support one used by the date dialogs.
            case R.id.cv_duration:
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;

            case R.id.cv_starts_at:
                // To show current time in our Time Picker Dialog
                Calendar mcurrentTime1 = Calendar.getInstance();
                // The last argument false opens the picker in 12-hour display, but the callback
                // still receives a 0 to 23 hour.
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without padding, so 14 and 5 become "14:5";
                        // the HH:mm parse in sendAssignment accepts single digits because the
                        // colon separates the fields.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);

                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;

            // Same dialog as the due date, filling the analysis-date container under its own tag.
            case R.id.cv_analysis_date :
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;

            // Opens at the current time; the chosen value is written unpadded, like the start
            // time, and read back only when AnalysisDate is "yes".
            case R.id.cv_analysis_time:
                Calendar cur_cal1 = Calendar.getInstance();
                int hour_ = cur_cal1.get(Calendar.HOUR_OF_DAY);
                int minute_ = cur_cal1.get(Calendar.MINUTE);

                TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet (TimePicker timePicker, int selectedHour, int selectedMinute){
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }

                }, hour_, minute_, false);

                tpd.show();
                break;

            // Toggles the batch panel and swaps the arrow icon to match; tapping tv_select_batches
            // does the same.
            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            // Homework needs only name, batches and due date, so duration, start time and all
            // analysis cards are hidden.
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

            // A live test needs duration and start time and offers the analysis choice; the choice
            // is reset to the "no" look with its date and time cards hidden, matching AnalysisDate
            // set just above.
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

            // A demo test adds only the duration card; start time and analysis stay hidden.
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

            // Hides the analysis pickers; any date or time already chosen stays in the views but
            // is not sent, since sendAssignment only reads them when AnalysisDate is "yes".
            case R.id.tv_analysis_date_no:
                AnalysisDate="no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            // Shows the analysis date and time cards; sendAssignment will then require both before
            // sending.
            case R.id.tv_analysis_date_yes:
                AnalysisDate="yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;

            // The only path that starts the upload; all checks happen inside sendAssignment.
            case R.id.button_create_test:
                sendAssignment();
        }
    }

    /**
     * The home item finishes the activity, and onBackPressed runs for every item; the method
     * always reports the item as handled.
     */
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
     * Must run after cv_duration has been tapped, since it reads pickerDialogFragment. Hours are
     * not wrapped at 24: 5,400,000 ms gives 5400000/1000/3600 = 1 hour and (5400000/60000) % 60 =
     * 90 % 60 = 30 min, shown as "1 hour 30 min ", and 90,000,000 ms shows "25 hour 0 min ".
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = duration / 1000 / 3600;
        long minutes = (duration / (1000 * 60)) % 60;
        tv_duration_description.setText(hour + " hour " + minutes + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at position in unselected_batch_list to the end of selected_batch_list. The
     * get runs before the remove, because removing first would shift later entries down and the
     * wrong map would be moved.
     */
    public void addBatchOrStudent(int position) {

        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // Right after an add this list is never empty, so here the prompt is always hidden;
        // INVISIBLE keeps its space in the layout.
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Instead of notifying the old adapters, both lists get new adapters and layout managers
        // built from the updated lists, so every position starts fresh.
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
     * Mirror of addBatchOrStudent: position indexes selected_batch_list, and the batch goes back
     * to the end of the pool, so pool order can differ from the Intent order.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        // The prompt comes back only when the last chosen batch is removed.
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
     * Reads every form value first, then walks a chain of checks where the first failing one shows
     * a toast and stops; only the branch for the current AssignmentType builds a request. The
     * dialog is made non-cancelable so it stays up until a callback dismisses it.
     */
    public void sendAssignment() {

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        // These texts are what the pickers wrote; an empty text is what the checks below treat as
        // not chosen.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();
        final ArrayList<String> batch_array = new ArrayList<>();
        final ArrayList<String> batch_name_array = new ArrayList<>();
        // Both arrays follow the order of selected_batch_list; an id stored as Double 12.0 becomes
        // "12.0", so two batches give batch_array.toString() "[12.0, 15.0]". They are final so the
        // callbacks can read them.
        for (int i = 0; i < selected_batch_list.size(); i++) {
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }

        // Built before validation, so a client exists even when a check fails and no call is made.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Name, at least one batch and the due date are required for every type; the type-specific
        // checks come after.
        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        } else if (selected_batch_list.size() == 0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        } else if (AssignmentType.equalsIgnoreCase("homework")) {
            progressDialog.show();
            String yourString = due_date + " 00:00";
            try {
                // The due date text must be in dd-MM-yyyy form for this parse to succeed.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                // Milliseconds divided by 1000 give epoch seconds: 1,600,000,000,123 ms becomes
                // 1,600,000,000.
                long dueDate = ((timestamp.getTime() / 1000));


                // batch_array is sent in its list text form, brackets and spaces included;
                // class_subject_id_list is already a String, so toString returns it unchanged.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                        // success is a Double compared with 1 after unboxing. On success the
                        // dialog stays up, because sendNotification dismisses it once the push
                        // request answers.
                        Double success = response.isSuccessful() && response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1) {
                            // Drops the brackets from the list text, so ["A", "B"] reads "A, B" in
                            // the message.
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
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
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {

                progressDialog.show();
                String yourString = due_date + " 00:00";

                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                    long dueDate = ((timestamp.getTime() / 1000));

                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, duration.toString(), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                            Double success = response.isSuccessful() && response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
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
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(starts_at)) {
                Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
            } else if(AnalysisDate.equalsIgnoreCase("yes")){
                if (TextUtils.isEmpty(analysis_date)) {
                    Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(analysis_time)) {
                    Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                }
                else{
                    progressDialog.show();
                    // The start is the due date's day at the picked time, for example the due date
                    // text plus " 14:5"; the analysis moment is built the same way from its own
                    // date and time.
                    String analysis_date_and_time = analysis_date + " " + analysis_time;
                    String startString = due_date + " " + starts_at;
                    // The time pickers deliver hours in 24-hour form
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    try {
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        Timestamp timestampAnalysis = new java.sql.Timestamp(parsedDateAnalysis.getTime());
                        // Epoch seconds for the analysis moment, computed first and sent as the
                        // last argument.
                        long AnalysisTime = ((timestampAnalysis.getTime() / 1000));

                        try {
                            Date parsedDate = dateFormat.parse(startString);
                            Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                            long startTime = ((timestamp.getTime() / 1000));


                            // startTime fills both the third and seventh arguments, the due-date
                            // slot and the start slot, and AnalysisTime is appended at the end.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array, String.valueOf(AnalysisTime));
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    Double success = response.isSuccessful() && response.body() != null ? response.body().getSuccess() : null;
                                    if (success != null && success == 1) {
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
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    catch (ParseException f){

                    }
                }

            }
            else {
                progressDialog.show();
                String startString = due_date + " " + starts_at;
                // The time picker delivers hours in 24-hour form
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                try {
                    Date parsedDate = dateFormat.parse(startString);
                    Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                    long startTime = ((timestamp.getTime() / 1000));


                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime), AssignmentType, language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.isSuccessful() && response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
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
     * Runs only after the assignment call reports success. id_array is batch_array's list text,
     * and the per-batch topic names are derived from it. A success reply closes the question
     * screen, and when opened from saved drafts also the old assignments list, then finishes this
     * activity and opens ActivityMyAssignments.
     */
    public void sendNotification(String message, String title, String type, String id_array) {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        //For sending notification
        ArrayList<String> topic_array = new ArrayList<>();
        // Strips brackets and spaces so the ids split on commas: "[12.0, 15.0]" becomes
        // "12.0,15.0" and then ["12.0", "15.0"].
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for(int i = 0 ; i < myList.size() ; i++){
            String id = myList.get(i);
            // The flag picks the prefix, giving "productionbatch12.0" or "developmentbatch12.0";
            // any other value adds no topics and sends an empty JSON array.
            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch" + id);
            }
            else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch" + id);
            }
        }
        Gson gson = new Gson();
        // The topics go as a JSON array text such as
        // ["productionbatch12.0","productionbatch15.0"], while id_array is sent as the raw list
        // text.
        String json = gson.toJson(topic_array);
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {


                Double success1 = response.isSuccessful() && response.body() != null ? response.body().getSuccess() : null;
                if (success1 != null && success1 == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Finishes the activity held in ActivityAssignmentQuestions.fa; when opened
                    // from saved drafts the one in ActivityMyAssignments.fa is finished too, so
                    // the ActivityMyAssignments started below replaces it.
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
                // A failed push request dismisses the dialog and says so; the assignment itself
                // was already accepted by the earlier call.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
