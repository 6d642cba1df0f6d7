/*
 * Lets a teacher send a prepared set of questions to chosen batches as homework, a demo test or a
 * live test, and then notifies those batches. init reads the signed-in user from the Mydata
 * preferences and reads the test details and batch list from the launching intent. onClick
 * switches between the three assignment types, opens the date, time and duration pickers and
 * toggles the batch panel. addBatchOrStudent and removeBatchOrStudent move batch maps between the
 * unselected and selected lists and rebuild both adapters. sendAssignment checks the form, turns
 * the picked date and time into Unix seconds and posts the request for the chosen type; when the
 * server accepts it, sendNotification posts one topic per batch, then closes this screen and opens
 * ActivityMyAssignments.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.atomicstudycenter.Helper.DialogDate;
import com.gardanex.ingenium.atomicstudycenter.R;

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
 * Registers itself as the click listener for every card and tab, so onClick tells them apart only
 * by view id.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by init from the Mydata preferences; draftOrSent is read from the intent only when
     * the screen is opened from saved drafts. first_name and last_name are joined with a space to
     * form the sender name on every request.
     */
    String first_name,draftOrSent,last_name,client_user_id, client_client_id;
    TextView tv_duration_description, tv_due_date_description, tv_starts_at_description, tv_analysis_date_description, tv_analysis_time_description,
            tv_homework, tv_live_test, tv_demo_test, tv_select_batches,tv_analysis_date_no,tv_analysis_date_yes;
    CardView cv_to, cv_due_date, cv_analysis_date, cv_duration, cv_starts_at, cv_analysis_time,cv_analysis_date_and_time;
    LinearLayout ll_due_date_description, ll_duration_description, ll_starts_at_description, ll_analysis_time_description;
    DialogDate dialogDate;
    /**
     * Batch maps passed in the intent; init copies each entry into unselected_batch_list, so every
     * batch starts out unselected.
     */
    ArrayList<Map> mapArrayListBatchs;

    /**
     * fromWhere decides how is_draft is set and, after a successful send, whether
     * ActivityMyAssignments.fa is finished too. is_draft is "1" for a draft, "0" for a sent item
     * or a new assignment, and stays null for any other combination.
     */
    String fromWhere,is_draft;

    Button button_create_test;
    TextView tv_date;
    ImageView button_show_batch;
    LinearLayout ll_batch;
    /**
     * Kept as a field so that setDuration can read the value chosen in the dialog opened from
     * cv_duration.
     */
    PickerDialogFragment pickerDialogFragment;
    EditText et_assignment_name;

    RecyclerView rv_add;


    /**
     * The two lists split the passed batches between them: init puts every entry in
     * unselected_batch_list, and addBatchOrStudent and removeBatchOrStudent only move entries
     * across. selected_batch_list supplies the ids and names sent with the assignment.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * Test details from the intent are forwarded unchanged to the API, except test_name, which
     * sendAssignment replaces with the edited name field. ProductionOrDevelopment is a string
     * resource that selects the notification topic prefix.
     */
    String test_id,chapter_array,test_name,language_type,question_array,class_subject_id_list,ProductionOrDevelopment;
    /**
     * Matches the homework tab, which is the starting selection; only the three type tabs change
     * it, and sendAssignment compares it case-insensitively.
     */
    String AssignmentType="homework";
    /**
     * Becomes "yes" only when tv_analysis_date_yes is tapped, and every type tab resets it to
     * "no". An analysis date is therefore required only for a live test with the yes option
     * chosen.
     */
    String AnalysisDate="no";
    /**
     * Null until setDuration runs. It then holds the picked value in milliseconds and is sent as
     * its decimal string for demo and live tests.
     */
    Long duration;
    /**
     * Shown only once a branch of sendAssignment passes its checks; it is dismissed when a request
     * fails or when the notification succeeds.
     */
    ProgressDialog progressDialog;


    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. The
     * intent must carry fromWhere and mapArrayListBatchs, since both are dereferenced directly.
     */
    public void init() {
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Each preference falls back to its own key name as its value when it is absent.
        client_user_id  = prefs.getString("client_user_id", "client_user_id");
        client_client_id  = prefs.getString("client_client_id", "client_client_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");

        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);

        cv_to = (CardView) findViewById(R.id.cv_to);
        cv_due_date = (CardView) findViewById(R.id.cv_due_date);
        cv_analysis_date = (CardView) findViewById(R.id.cv_analysis_date);
        ll_due_date_description = (LinearLayout) findViewById(R.id.ll_due_date_description);
        cv_duration = (CardView) findViewById(R.id.cv_duration);
        ll_duration_description = (LinearLayout) findViewById(R.id.ll_duration_description);
        cv_starts_at = (CardView) findViewById(R.id.cv_starts_at);
        cv_analysis_time = (CardView) findViewById(R.id.cv_analysis_time);
        cv_analysis_date_and_time= (CardView) findViewById(R.id.cv_analysis_date_and_time);
        ll_starts_at_description = (LinearLayout) findViewById(R.id.ll_starts_at_description);
        ll_analysis_time_description = (LinearLayout) findViewById(R.id.ll_analysis_time_description);
        button_show_batch=(ImageView)findViewById(R.id.button_show_batch);
        progressDialog=new ProgressDialog(this);

        ll_batch=(LinearLayout)findViewById(R.id.ll_batch);

        button_create_test=(Button)findViewById(R.id.button_create_test);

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
        tv_homework=(TextView)findViewById(R.id.tv_homework);
        tv_live_test=(TextView)findViewById(R.id.tv_live_test);
        tv_demo_test=(TextView)findViewById(R.id.tv_demo_test);
        tv_select_batches=(TextView)findViewById(R.id.tv_select_batches);
        tv_date=(TextView)findViewById(R.id.tv_date);
        tv_analysis_date_no=(TextView)findViewById(R.id.tv_analysis_date_no);
        tv_analysis_date_yes=(TextView)findViewById(R.id.tv_analysis_date_yes);
        et_assignment_name=(EditText)findViewById(R.id.et_assignment_name);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        tv_select_batches.setOnClickListener(this);
        tv_analysis_date_no.setOnClickListener(this);
        tv_analysis_date_yes.setOnClickListener(this);


        fromWhere=getIntent().getStringExtra("fromWhere");

        // A saved item reopened as "draft" is sent with is_draft 1. One reopened as "sent", or a
        // new one from fragmentHomeworkCreator, is sent with 0.
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts"))
        {
            draftOrSent=getIntent().getStringExtra("draftOrSent");
                if (draftOrSent.equalsIgnoreCase("draft"))
                {
                    is_draft="1";
                }
                else
                    {
                        if (draftOrSent.equalsIgnoreCase("sent"))
                    {
                        is_draft="0";
                    }
                }

        }
        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            is_draft="0";

        }

        test_id=getIntent().getStringExtra("test_id");
        test_name=getIntent().getStringExtra("test_name");
        language_type=getIntent().getStringExtra("original_language_type");
        question_array=getIntent().getStringExtra("question_array");
         class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
         chapter_array=getIntent().getStringExtra("chapter_array");

        mapArrayListBatchs= (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        // Copies entry by entry, so later removals from unselected_batch_list leave
        // mapArrayListBatchs unchanged; the Map objects themselves are shared between the two
        // lists.
        for (int i=0;i<mapArrayListBatchs.size();i++)
        {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }
        // Prefills the editable name. sendAssignment reads the field back, so any edit replaces
        // the intent's test_name.
        et_assignment_name.setText(test_name);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init comes first because it fills unselected_batch_list, which the first adapter below
        // binds.
        init();
        rv_add=(RecyclerView)findViewById(R.id.rv_add);
        RecyclerView rv_added=(RecyclerView)findViewById(R.id.rv_added);

        // Passes "1" with the unselected list, shown as a three-column grid, and "2" with the
        // selected list, shown as a horizontal row. addBatchOrStudent and removeBatchOrStudent
        // rebuild this same pair.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(),ActivitySendAssignment.this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(),ActivitySendAssignment.this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_test:
            {
                sendAssignment();
            }
            break;
            case R.id.button_show_batch:
            {
                // Toggles the batch panel and flips the arrow icon to match; tv_select_batches
                // runs the same toggle.
                if (ll_batch.getVisibility()==View.VISIBLE)
                {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else
                    {
                        ll_batch.setVisibility(View.VISIBLE);
                        button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    }
            }
            break;
            case R.id.cv_due_date: {
                // DialogDate receives the layout that holds the due-date text, along with the tag
                // "ActivitySend". sendAssignment later parses tv_due_date_description with a
                // dd-MM-yyyy pattern, so that text must be day-month-year separated by dashes.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
            }
            break;

            case R.id.cv_analysis_date: {
                // Same dialog, given the analysis-date layout and a different tag string;
                // sendAssignment reads the result from tv_analysis_date_description.
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
            }
            break;
            case R.id.cv_analysis_time:
                // Opens at the current hour and minute in 12-hour display. The chosen time is
                // stored as unpadded hour:minute text: for example, 9 and 5 become "9:5", which
                // the HH:mm pattern in sendAssignment parses as 09:05.
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);

                TimePickerDialog analysisTimePicker;
                analysisTimePicker = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);

                    }
                }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();

                break;

            case R.id.cv_duration:
                // Creates a new fragment on each tap; the chosen value reaches this screen only
                // when setDuration reads it back from this field.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");
                break;


            case R.id.cv_starts_at:
                // Start time uses the same picker and text format as the analysis time.
                // sendAssignment joins it with the due date to build the live test's start
                // instant.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);

                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;

            // Homework needs only a name, batches and a due date, so every timing card is hidden,
            // and the tab highlight moves here.
            case R.id.tv_homework:{
                AssignmentType="homework";
                AnalysisDate="no";
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_duration.setVisibility(View.GONE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
            }
            break;
            // A live test shows the duration, start time and analysis yes/no row. The analysis
            // date and time cards stay hidden and the toggle is reset to no, matching
            // AnalysisDate.
            case R.id.tv_live_test:{

                AssignmentType="live test";
                AnalysisDate="no";
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
                cv_analysis_date_and_time.setVisibility(View.VISIBLE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);

                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

            }
            break;
            // A demo test needs only a duration, so the start time and analysis rows are hidden.
            case R.id.tv_demo_test:{
                AssignmentType="demo test";
                AnalysisDate="no";
                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_select_batches:{
                if (ll_batch.getVisibility()==View.VISIBLE)
                {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else
                {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
            }
            break;

            // Only AnalysisDate decides whether sendAssignment asks for the analysis date and
            // time; hiding the cards does not clear their text.
            case R.id.tv_analysis_date_no:
            {
                AnalysisDate="no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);

            }
            break;
            // Reveals both analysis cards. sendAssignment will not send a live test until both of
            // them are filled.
            case R.id.tv_analysis_date_yes:
            {
                AnalysisDate="yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this,R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);

            }
            break;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity; onBackPressed is then called whichever item was
        // selected.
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
     * Must be called only after cv_duration has created pickerDialogFragment. Treats the value as
     * milliseconds: 5400000 gives hour 5400000/1000/3600 = 1 and minutes (5400000/60000) % 60 =
     * 30, shown as "1 hour 30 min ". Within this class only this method writes that text, and the
     * demo and live branches check it before reading duration.
     */
    public void setDuration()
    {
        duration=pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = (duration / 1000) / 3600;
        long minutes = ((duration / (1000 * 60)) % 60);

        tv_duration_description.setText(String.valueOf(hour)+" hour "+String.valueOf(minutes)+" min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at position from the unselected list to the selected list, so position must
     * be a valid index into unselected_batch_list. The entry is read before it is removed, because
     * remove shifts the later entries down.
     */
    public void addBatchOrStudent(int position)
    {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        // After an add the selected list is never empty, so this always takes the INVISIBLE
        // branch, which keeps the prompt's space in the layout.
        if (selected_batch_list.size()==0)
        {
            tv_select_batches.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Both adapters are created again over the updated lists instead of being notified, so
        // each move rebinds both RecyclerViews with the same settings as onCreate.
        rv_add=(RecyclerView)findViewById(R.id.rv_add);
        RecyclerView rv_added=(RecyclerView)findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(),ActivitySendAssignment.this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(),ActivitySendAssignment.this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * Inverse of addBatchOrStudent. The batch is appended to the end of unselected_batch_list, so
     * it can come back at a different grid position than the one it left.
     */
    public void removeBatchOrStudent(int position)
    {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        // Removing the last chosen batch makes the select prompt visible again.
        if (selected_batch_list.size()==0)
        {
            tv_select_batches.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // Same full rebuild of both adapters as in addBatchOrStudent.
        rv_add=(RecyclerView)findViewById(R.id.rv_add);
        RecyclerView rv_added=(RecyclerView)findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(),ActivitySendAssignment.this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(),ActivitySendAssignment.this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }


    /**
     * Checks in a fixed order: name, at least one batch, due date, then the fields the current
     * type needs. The first failure shows one toast and nothing is sent. Every field's text is
     * read up front even when its card is hidden, but each branch uses only its own fields.
     */
    public void sendAssignment() {

        // Configured here but shown only inside a branch that passes its checks; making it
        // non-cancelable keeps the user waiting for the response.
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        String due_date=tv_due_date_description.getText().toString();
        String Duration=tv_duration_description.getText().toString();
        String starts_at=tv_starts_at_description.getText().toString();
        String analysis_date=tv_analysis_date_description.getText().toString();
        String analysis_time=tv_analysis_time_description.getText().toString();

        test_name=et_assignment_name.getText().toString();

        ArrayList<String> batch_array=new ArrayList<>();
        ArrayList<String> batch_name_array=new ArrayList<>();
        // Collects batch ids and names in selection order. The cast requires client_batch_id to be
        // stored as a Double, so an id of 12 becomes "12.0". batch_array.toString() then gives
        // text such as "[12.0, 15.0]", which is sent with the assignment and later parsed by
        // sendNotification.
        for (int i=0;i<selected_batch_list.size();i++)
        {
            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
        }

        RetroClient retroClient = new RetroClient();
        final ApiService[] apiService = {retroClient.getApiService()};

        if (TextUtils.isEmpty(test_name))
        {
            Toast.makeText(this,"Please enter assignment name.",Toast.LENGTH_SHORT).show();
        }
        else if (selected_batch_list.size()==0)
        {
            Toast.makeText(this,"Please select at least one batch.",Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(due_date))
        {
            Toast.makeText(this,"Please select due date.",Toast.LENGTH_SHORT).show();
        }
        else if (AssignmentType.equalsIgnoreCase("homework"))
        {
            progressDialog.show();

            // Homework is timed by its due date alone, with a 00:00 time appended. The pattern
            // requires the date text in dd-MM-yyyy form; any parse failure lands in the catch
            // below and no request is sent.
            String yourString = due_date+" 00:00";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);

                Timestamp timestamp = new Timestamp(parsedDate.getTime());

                // The Timestamp holds the same millisecond value, and dividing by 1000 gives whole
                // Unix seconds. The text is parsed in the device's default time zone, so the same
                // date gives different seconds in different zones.
                long due_date_unix_timestamp=timestamp.getTime()/1000;
                // The server receives the batch ids as the bracketed list text and the sender as
                // the first and last name joined by a space.
                final Call<SignUpAfterOtpResponse> call = apiService[0].addHomeworkAssignment(test_id,test_name,String.valueOf(due_date_unix_timestamp),AssignmentType,language_type,is_draft,client_user_id, client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                       // A success value of 1 moves on to notifying the batches. On that path the
                       // progress dialog is dismissed in sendNotification's response, not here.
                       Double success=response.body()!=null?response.body().getSuccess():null;
                                    if (success!=null&&success==1)
                                    {
                                        // Strips the brackets from the list text, so the names A
                                        // and B read "A, B" in the message.
                                        String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                    }

                                    else
                                    {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();

                                    }

                            }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // A network failure dismisses the dialog and says so, leaving the form
                        // filled in for another attempt.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }


        }

        else if (AssignmentType.equalsIgnoreCase("demo test"))
        {
            // Demo tests add a duration check. The due date is still sent as that day at 00:00,
            // and the duration goes as its millisecond string.
            if (TextUtils.isEmpty(Duration))
            {
            Toast.makeText(this,"Please select duration of assignment.",Toast.LENGTH_SHORT).show();
            }
            else
            {
                progressDialog.show();

                String yourString = due_date+" 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);

                    Timestamp timestamp = new Timestamp(parsedDate.getTime());

                    long due_date_unix_timestamp=timestamp.getTime()/1000;
                    // Same argument layout as the homework call, with duration.toString() inserted
                    // after language_type.
                    final Call<SignUpAfterOtpResponse> call = apiService[0].addDemoAssignment(test_id,test_name,String.valueOf(due_date_unix_timestamp),AssignmentType,language_type,duration.toString(),is_draft,client_user_id, client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                           Double success=response.body()!=null?response.body().getSuccess():null;
                                        if (success!=null&&success==1)
                                        {
                                            String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                            sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());
                                        }

                                        else
                                        {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();

                                        }

                                }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

        }

        else if (AssignmentType.equalsIgnoreCase("live test"))
        {
            // Live tests need a duration and a start time. When the analysis option is yes, they
            // also need an analysis date and time; otherwise they take the plain addLiveAssignment
            // path below.
            if (TextUtils.isEmpty(Duration))
            {
                Toast.makeText(this,"Please select duration of assignment.",Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(starts_at))
            {
                Toast.makeText(this,"Please select starting time.",Toast.LENGTH_SHORT).show();
            }
            else if (AnalysisDate.equalsIgnoreCase("yes"))
            {
                if (TextUtils.isEmpty(analysis_date))
                {
                    Toast.makeText(this,"Please select analysis date.",Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(analysis_time))
                {
                    Toast.makeText(this,"Please select analysis time.",Toast.LENGTH_SHORT).show();
                }else
                {
                    progressDialog.show();

                    // The analysis instant is built from its own date and time. The start instant
                    // is the due date plus the start time, so the due date names the day the test
                    // runs.
                    String analysis_date_and_time = analysis_date+" " +analysis_time;
                    String startString = due_date+" "+starts_at;

                    // Picked times carry the hour of day (0-23)
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                    try {
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        Timestamp timestamp = new Timestamp(parsedDateAnalysis.getTime());
                        // Converted to Unix seconds and sent as the last argument of the request.
                        long analysis_unix_timestamp=timestamp.getTime()/1000;
                        try {
                            Date parsedDate = dateFormat.parse(startString);
                            Timestamp timestamp1 = new Timestamp(parsedDate.getTime());

                            // The start seconds are passed twice: in the third argument, where the
                            // other types send the due date, and again after the duration.
                            long start_time_unix_timestamp=timestamp1.getTime()/1000;
                            final Call<SignUpAfterOtpResponse> call = apiService[0].addLiveAssignmentWithAnalysisDate(test_id,test_name,String.valueOf(start_time_unix_timestamp),AssignmentType,language_type,duration.toString(),
                                    String.valueOf(start_time_unix_timestamp),is_draft,client_user_id, client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array,String.valueOf(analysis_unix_timestamp));
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                   Double success=response.body()!=null?response.body().getSuccess():null;
                                                if (success!=null&&success==1)
                                                {
                                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                                    sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());
                                                }

                                                else
                                                {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();

                                                }

                                        }

                                @Override
                                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    catch (ParseException e)
                    {

                    }


                }

            }
            else
            {
                // Without analysis, only the start instant is built, from the same
                // due-date-plus-start-time text and HH:mm pattern as above.
                progressDialog.show();

                String startString = due_date+" "+starts_at;

                try {
                    // Picked times carry the hour of day (0-23)
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date parsedDate = dateFormat.parse(startString);

                    Timestamp timestamp = new Timestamp(parsedDate.getTime());

                    long start_time_unix_timestamp=timestamp.getTime()/1000;
                    // Same arguments as the analysis variant, without the trailing analysis
                    // timestamp.
                    final Call<SignUpAfterOtpResponse> call = apiService[0].addLiveAssignment(test_id,test_name,String.valueOf(start_time_unix_timestamp),AssignmentType,language_type,duration.toString(),
                    String.valueOf(start_time_unix_timestamp),is_draft,client_user_id, client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                           Double success=response.body()!=null?response.body().getSuccess():null;

                                        if (success!=null&&success==1)
                                        {
                                            String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                            sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());
                                        }

                                        else
                                        {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();

                                        }

                                }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }


        }

    }

    /**
     * In this class it is called only after the server accepts the assignment. It turns the
     * bracketed id list into one topic name per batch, posts the message with both the raw id text
     * and the topic JSON, and on success closes the assignment screens.
     */
    public void sendNotification(String message,String title,String type,String id_array)
    {
        RetroClient retroClient = new RetroClient();
        final ApiService[] apiService = {retroClient.getApiService()};
        ArrayList<String> topic_array=new ArrayList<>();

        // Removes the brackets and spaces, so "[12.0, 15.0]" becomes "12.0,15.0" and splits into
        // one entry per id.
        String c=id_array.replace("[","");
        c=c.replace(" ","");
        String b=c.replace("]","");

        // One notification topic per selected batch, prefixed by the build environment
        ArrayList<String> myList = new ArrayList<>(Arrays.asList(b.split(",")));
        // Each id becomes "productionbatch" or "developmentbatch" followed by the id, for example
        // "productionbatch12.0". A resource value other than exactly Production or Development
        // adds no topics, which leaves the JSON as "[]".
        for (int i=0;i<myList.size();i++)
        {
            String id=myList.get(i);
            if (ProductionOrDevelopment.equals("Production"))
            {
                topic_array.add("productionbatch"+id);
            }
            else if (ProductionOrDevelopment.equals("Development"))
            {
                topic_array.add("developmentbatch"+id);
            }
        }

        Gson gson = new Gson();
        // Gson writes the list as a JSON array of strings, for example
        // ["productionbatch12.0","productionbatch15.0"].
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> call1 = apiService[0].sendNotificationForBatch(message,title,type,id_array,json,client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                Double success=response.body()!=null?response.body().getSuccess():null;

                // Only a success of 1 ends the flow: the dialog is dismissed, a toast confirms the
                // send, and the screens close.
                if (success!=null&&success==1)
                {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();
                    // Calls finish on ActivityAssignmentQuestions.fa every time, and on
                    // ActivityMyAssignments.fa only when this screen came from saved drafts. It
                    // then finishes itself and starts a fresh ActivityMyAssignments.
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts"))
                    {
                        ActivityMyAssignments.fa.finish();
                    }
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this,ActivityMyAssignments.class));
                }
                else
                {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent, but notification failed",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A network failure here dismisses the dialog and says so; the assignment request
                // before it has already been accepted.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Assignment sent, but notification failed",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
