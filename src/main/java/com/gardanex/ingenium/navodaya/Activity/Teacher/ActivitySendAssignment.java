/*
 * Lets a teacher turn a prepared test into an assignment: they choose a type (homework, demo test
 * or live test), pick target batches, set a due date, start time, duration and an optional
 * analysis date and time, then post it to the backend through Retrofit. init loads the signed-in
 * user from SharedPreferences and the test details from the launching Intent. onClick keeps the
 * type and analysis flags in step with which cards are visible. addBatchOrStudent and
 * removeBatchOrStudent move batch maps between the two lists that the RecyclerViews show.
 * sendAssignment validates the form, turns the chosen date and time into epoch seconds and calls
 * one of four endpoints. On success it chains into sendNotification, which notifies the batches,
 * closes the assignment screens and opens ActivityMyAssignments.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.navodaya.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.navodaya.Helper.DialogDate;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.R.id;
import com.gardanex.ingenium.navodaya.R.layout;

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
 * Every clickable card, toggle and button registered in init routes to the single onClick switch
 * below, keyed on the view id.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * The description TextViews also hold the form's state. sendAssignment reads their text and
     * treats empty text as "not chosen yet", so anything that fills them decides what gets
     * submitted.
     */
    TextView tv_due_date_description,tv_analysis_date_yes,tv_analysis_date_no,tv_date
            ,tv_analysis_date_description,tv_duration_description,tv_starts_at_description,tv_analysis_time_description,tv_homework,tv_live_test,tv_demo_test,tv_select_batches;

    CardView cv_to,cv_due_date,cv_analysis_date,cv_duration,cv_starts_at,cv_analysis_time,cv_analysis_date_and_time;
    LinearLayout ll_analysis_time_description,ll_due_date_description,ll_starts_at_description,ll_duration_description
            ,ll_batch;
    ImageView button_show_batch;
    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Holds the value from PickerDialogFragment.getSelectedTime, which setDuration splits as
     * milliseconds. It is sent to the demo and live endpoints as its toString() and is assigned
     * only in setDuration.
     */
    Long duration;
    Button button_create_test;
    /**
     * Identity strings come from SharedPreferences; test_id, test_name, language_type,
     * question_array, class_subject_id_list and chapter_array come from the Intent extras and are
     * passed unchanged to the API. is_draft ends up as "1" or "0", depending on where the screen
     * was opened from.
     */
    String client_user_id,client_client_id,first_name,last_name,fromWhere,test_id,test_name,language_type,question_array,
            class_subject_id_list,chapter_array,draftOrSent,is_draft;
    /**
     * The full batch list passed in by the caller. init copies it into unselected_batch_list, so
     * later moves leave this list as it was.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Read from a string resource; sendNotification compares it with "Production" or "Development"
     * to choose the topic prefix.
     */
    String ProductionOrDevelopment;
    ProgressDialog progressDialog;

    EditText et_assignment_name;
    RecyclerView rv_add;
    /**
     * Every batch map sits in exactly one of these two lists: unselected feeds the grid of batches
     * to add, selected feeds the strip of chosen batches. Only selected_batch_list is submitted.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * Chooses the branch and endpoint in sendAssignment; onClick sets it to "homework", "demo
     * test" or "live test". The default means the homework branch is used when no type is tapped.
     */
    String AssignmentType="homework";
    /**
     * "yes" or "no". Only the live-test branch reads it, and every type change resets it to "no".
     */
    String AnalysisDate = "no";


    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     * The SharedPreferences defaults are the key names themselves, so a missing value comes
     * through as that literal key string, for example "first_name".
     */
    public void init()
    {
        SharedPreferences sharedPreferences  = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        first_name = sharedPreferences.getString("first_name","first_name");
        last_name = sharedPreferences.getString("last_name","last_name");

        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

        //Cardviews
        cv_to = findViewById(id.cv_to);
        cv_due_date = findViewById(id.cv_due_date);
        cv_analysis_date = findViewById(id.cv_analysis_date);
        ll_due_date_description = findViewById(id.ll_due_date_description);
        cv_duration = findViewById(id.cv_duration);
        ll_duration_description = findViewById(id.ll_duration_description);
        cv_starts_at= findViewById(id.cv_starts_at);
        cv_analysis_time= findViewById(id.cv_analysis_time);
        cv_analysis_date_and_time= findViewById(id.cv_analysis_date_and_time);
        ll_starts_at_description = findViewById(id.ll_starts_at_description);
        ll_analysis_time_description = findViewById(id.ll_analysis_time_description);
        button_show_batch = findViewById(id.button_show_batch);

        //progress dialog
        progressDialog = new ProgressDialog(this);

        ll_batch = findViewById(id.ll_batch);
        button_create_test = findViewById(id.button_create_test);
        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_analysis_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        cv_analysis_time.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);
        tv_due_date_description = findViewById(id.tv_due_date_description);
        tv_analysis_date_description = findViewById(id.tv_analysis_date_description);
        tv_duration_description = findViewById(id.tv_duration_description);
        tv_starts_at_description = findViewById(id.tv_starts_at_description);
        tv_analysis_time_description = findViewById(id.tv_analysis_time_description);
        tv_homework = findViewById(id.tv_homework);
        tv_live_test = findViewById(id.tv_live_test);
        tv_demo_test = findViewById(id.tv_demo_test);
        tv_select_batches = findViewById(id.tv_select_batches);
        tv_date = findViewById(id.tv_date);
        tv_analysis_date_no = findViewById(id.tv_analysis_date_no);
        tv_analysis_date_yes = findViewById(id.tv_analysis_date_yes);

        //et
        et_assignment_name = findViewById(id.et_assignment_name);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        tv_select_batches.setOnClickListener(this);
        tv_analysis_date_no.setOnClickListener(this);
        tv_analysis_date_yes.setOnClickListener(this);

        // The Intent must carry fromWhere, because equalsIgnoreCase is called on it directly. From
        // saved drafts, is_draft follows draftOrSent ("draft" gives "1", "sent" gives "0"). From
        // the homework creator it is always "0". Any other source leaves is_draft unset.
        fromWhere = getIntent().getStringExtra("fromWhere");


        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equalsIgnoreCase("draft"))
            {
                is_draft = "1";
            }
            else if (draftOrSent.equalsIgnoreCase("sent"))
            {
                is_draft = "0";
            }

        }
        else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator"))
        {
            is_draft = "0";
        }
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        // Unchecked cast of the serialized extra. The loop below calls size() on it, so the extra
        // must be present.
        mapArrayListBatchs = (ArrayList) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copies the entries one by one, so the add/remove moves change only unselected_batch_list
        // and never the list that came in the Intent.
        for( int i = 0; i < mapArrayListBatchs.size(); i++  ) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));

        }
        // Pre-fills the name from the Intent. sendAssignment re-reads the field, so any edit the
        // teacher makes is what gets sent.
        et_assignment_name.setText(test_name);

    }

    /**
     * Inflates the layout and sets the toolbar with an up arrow, which onOptionsItemSelected
     * handles, before init so the views exist. It then builds the two batch lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_send_assignment);
        final Toolbar toolbar =  findViewById(id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        rv_add = findViewById(id.rv_add);
        RecyclerView rv_added = findViewById(id.rv_added);
        // Mode "1" over unselected_batch_list shows a three-column grid of batches that can be
        // added. Mode "2" over selected_batch_list, further down, shows the chosen batches in a
        // horizontal strip. Both adapters receive this activity, and each move rebuilds them with
        // the same arguments.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager( new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }

    @Override
    public void onClick(View v) {

        // One switch on the clicked view id. Cases that change the assignment type also rewrite
        // the highlight colours and card visibility, so the visible cards always match what
        // sendAssignment will check.
        switch (v.getId()) {

            case id.button_create_test:
                sendAssignment();
                break;

            // Toggles the batch panel and flips the arrow icon to match. The tv_select_batches
            // case repeats the same toggle, so both controls open and close the same panel.
            case id.button_show_batch:
                if(ll_batch.getVisibility()== View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

                }
                else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);

                }
                break;
            case id.cv_analysis_date:
                // The date dialog is given the analysis description container and the tag
                // ActivitySendAnalysisDate. sendAssignment later parses
                // tv_analysis_date_description with the pattern dd-MM-yyyy, so the text placed
                // there must follow that pattern.
                View view_analysis_date = findViewById(id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;
            case id.cv_analysis_time:
                // The picker opens at the current time, and the false flag gives a 12-hour
                // display. The callback writes the 24-hour hour and the minute without zero
                // padding, for example "21:5" for 9:05 PM, which the live branch later parses.
                final Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);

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
            case id.cv_due_date:
                View view = findViewById(id.ll_due_date_description);
                // Same DialogDate pattern as the analysis date, but with the due date container
                // and tag ActivitySend. Every type requires this date, and for live tests it is
                // also the day the start time applies to.
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            case id.cv_duration:
                // Shown through the framework fragment manager, not the support one. The instance
                // is kept in a field so that setDuration can read the selected time from it
                // afterwards.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            case id.cv_starts_at:
                // Start time for live tests. sendAssignment joins it to the due date text as
                // "dd-MM-yyyy H:m" before parsing it to epoch seconds.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);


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
            case id.tv_analysis_date_no:
                // "no" hides the analysis date and time cards, so their values are ignored at
                // submit time. "yes" below shows them, and both then become required in the live
                // branch.
                AnalysisDate = "no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;

            case id.tv_analysis_date_yes:
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;
            case id.tv_demo_test:
                // A demo test needs only a duration beyond the common fields, so the start-time
                // and analysis cards are hidden and AnalysisDate is forced back to "no".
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
            case id.tv_homework:
                // Homework needs only the name, the batches and the due date, so every extra card
                // is hidden.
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
            case id.tv_live_test:
                // A live test shows the duration, start-time and analysis yes/no cards. The yes/no
                // highlight is reset to "no" so that it matches AnalysisDate, and the analysis
                // date and time cards stay hidden until "yes" is tapped.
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
            case id.tv_select_batches:
                if(ll_batch.getVisibility()== View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

                }
                else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);

                }
                break;

        }
    }
    /**
     * Returns true for every item, and every path ends in onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to previous activity (if there is any)
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    /**
     * Must run only after the duration card has created pickerDialogFragment. Example: 5400000 ms
     * gives hour = 5400000/1000/3600 = 1 and minutes = (5400000/60000)%60 = 90%60 = 30, so the
     * text is "1 hour 30 min ". Non-empty text here is what passes the duration check in
     * sendAssignment.
     */
    public void setDuration() {

        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = duration /1000/3600;
        long minutes = (duration /60000)%60;
        tv_duration_description.setText(String.valueOf(hour)+" hour "+String.valueOf(minutes)+" min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at position from the unselected grid to the selected strip; position must be
     * a valid index into unselected_batch_list. The add runs before the remove so that
     * get(position) reads the item before the indices shift. Both adapters are then rebuilt on the
     * same list objects rather than notified of the change.
     */
    public void addBatchOrStudent(int position) {

        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // After an add the selected list has at least one entry, so this hides the "select
        // batches" hint. The same check in removeBatchOrStudent shows the hint again when the last
        // batch is removed.
        if(selected_batch_list.size()==0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        }
        else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        rv_add = findViewById(id.rv_add);
        RecyclerView rv_added = findViewById(id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager( new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * The reverse move. The removed batch is appended to the end of the unselected list, so its
     * place in the grid changes: selecting and then deselecting the first of [A, B, C] leaves [B,
     * C, A].
     */
    public void removeBatchOrStudent(int position) {

        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        if(selected_batch_list.size()==0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        }
        else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        rv_add = findViewById(id.rv_add);
        RecyclerView rv_added = findViewById(id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager( new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }



    /**
     * Reads every description TextView and the name field, then validates in a fixed order: name,
     * at least one batch, due date, then the checks for the chosen type. Only the first failing
     * check shows a Toast and nothing is sent. On success the progress dialog stays up through
     * sendNotification, which dismisses it.
     */
    public void sendAssignment() {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        final String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();
       final ArrayList<String> batch_array= new ArrayList<>();
        final   ArrayList<String> batch_name_array= new ArrayList<>();

        for (int i = 0; i < selected_batch_list.size(); i++)
        {

            // The batch maps must hold client_batch_id as a Double, or the cast fails.
            // String.valueOf then yields text such as "12.0", and that text travels in batch_array
            // to both the assignment call and the notification topics.
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }


        RetroClient retroClient = new RetroClient() ;
        final ApiService apiService = retroClient.getApiService();

        // No progress dialog is shown until validation passes, so a failed check leaves the screen
        // as it was.
        if (TextUtils.isEmpty(test_name)){
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        }
        else if (selected_batch_list.size()==0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        }

        else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();

        }
        else {

            // Homework has no start time, so the due date is taken at "00:00", parsed in the
            // device's default time zone and converted from milliseconds to epoch seconds by
            // dividing by 1000.
            if (AssignmentType.equalsIgnoreCase("homework"))
            {
            progressDialog.show();
            String yourString = due_date+" 00:00";


            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                long due_date_timestamp =   ((new Timestamp(parsedDate.getTime())).getTime())/1000;


                // Lists are sent in their toString form, for example batch_array as "[12.0,
                // 15.0]". class_subject_id_list is already a String, so its toString() is the same
                // text.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id,test_name,String.valueOf(due_date_timestamp),AssignmentType,language_type,is_draft,client_user_id,
                        client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array
                );
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // response.body() is read and its success value is unboxed and compared
                        // with 1. The success path leaves the dialog open, because
                        // sendNotification dismisses it once the notification call returns.
                        SignUpAfterOtpResponse signUpAfterOtpResponse = response.body();
                        if (signUpAfterOtpResponse == null) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Double success = signUpAfterOtpResponse.getSuccess();
                        if (success == 1) {

                            // Strips the list brackets so that ["A", "B"] reads as "A, B" in the
                            // notification message.
                            String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                            sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                        }
                        else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        progressDialog.dismiss();

                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (AssignmentType.equalsIgnoreCase("demo test")) {
                if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
                }
                else {
                    progressDialog.show();
                   final String yourString = due_date+" 00:00";
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        long due_date_timestamp =   ((new Timestamp(parsedDate.getTime())).getTime())/1000;
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id,test_name,String.valueOf(due_date_timestamp),AssignmentType,language_type,duration.toString(),is_draft,client_user_id,
                                client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                                SignUpAfterOtpResponse signUpAfterOtpResponse = response.body();
                                if (signUpAfterOtpResponse == null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Double success = signUpAfterOtpResponse.getSuccess();
                                if (success == 1) {

                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());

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
            else if (AssignmentType.equalsIgnoreCase("live test")) {
                if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(starts_at)) {
                    Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
                }

                else if (AnalysisDate.equalsIgnoreCase("yes"))
                {
                    if (TextUtils.isEmpty(analysis_date)) {
                        Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                    }
                    else if (TextUtils.isEmpty(analysis_time)) {
                        Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        progressDialog.show();
                        // The analysis date and time are joined and parsed with the same
                        // dd-MM-yyyy HH:mm pattern as the start time. The result in seconds is
                        // passed as the last argument of addLiveAssignmentWithAnalysisDate.
                        final String analysis_date_and_time = analysis_date+" "+analysis_time;
                        String startString = due_date+" "+starts_at;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        try{
                            Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                            long AnalysisTime =   ((new Timestamp(parsedDateAnalysis.getTime())).getTime())/1000;

                            try {
                                // The start is the due date text plus the chosen start time, for
                                // example "dd-MM-yyyy" text followed by " 9:30", converted to
                                // epoch seconds.
                                Date parsedDate = dateFormat.parse(startString);

                                long startTime =   ((new Timestamp(parsedDate.getTime())).getTime())/1000;

                                Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id,test_name,String.valueOf(startTime),AssignmentType,language_type
                                        ,duration.toString(),String.valueOf(startTime),is_draft,client_user_id,
                                        client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array,
                                        String.valueOf(AnalysisTime));
                                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                    @Override
                                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                                        SignUpAfterOtpResponse signUpAfterOtpResponse = response.body();
                                        if (signUpAfterOtpResponse == null) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Double success = signUpAfterOtpResponse.getSuccess();
                                        if (success == 1) {


                                            String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                            sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());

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
                        catch (ParseException e){

                        }



                    }

                }
                else {

                    // The analysis toggle is "no", so the start time alone is parsed and the
                    // endpoint without an analysis timestamp is called.
                    progressDialog.show();
                    final String startString = due_date+" "+starts_at;
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date parsedDate = dateFormat.parse(startString);

                        long startTime =   ((new Timestamp(parsedDate.getTime())).getTime())/1000;

                        Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id,test_name,String.valueOf(startTime),AssignmentType,language_type
                                ,duration.toString(),String.valueOf(startTime),is_draft,client_user_id,
                                client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                                SignUpAfterOtpResponse signUpAfterOtpResponse = response.body();
                                if (signUpAfterOtpResponse == null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Double success = signUpAfterOtpResponse.getSuccess();
                                if (success == 1) {


                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());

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

    /**
     * Runs only after an assignment call reports success. It turns the bracketed id list into
     * per-batch topic names and posts them with the message. On success it closes the assignment
     * screens; otherwise it only dismisses the progress dialog.
     */
    public void sendNotification(String message, String title, String type, String id_array)
    {
        RetroClient retroClient = new RetroClient() ;
        final ApiService apiService = retroClient.getApiService();

        final ArrayList<String> topic_array = new ArrayList<>();
        // "[12.0, 15.0]" becomes "12.0,15.0" once the brackets and spaces are removed, and
        // splitting on commas gives ["12.0", "15.0"].
        String c = id_array.replace("[","").replace(" ","").replace("]","");
        ArrayList<String> myList = new ArrayList<String> (Arrays.asList(c.split(",")));

        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);




                    // Each id gets the prefix for the configured environment, giving
                    // "productionbatch12.0" or "developmentbatch12.0". If the resource is neither
                    // value, no topic is added and the JSON sent is "[]".
                    if (ProductionOrDevelopment.equals("Production"))
                    {
                        topic_array.add("productionbatch"+id);
                    }
                    else if (ProductionOrDevelopment.equals("Development"))
                    {
                        topic_array.add("developmentbatch"+id);
                    }
        }

        // Gson serializes the topic list as a JSON array string, for example
        // ["productionbatch12.0"], which is sent next to the raw bracketed id_array.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        //notify the batches once the assignment has been saved
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message,title,type,id_array,json
                ,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // On success, the static fa references of ActivityAssignmentQuestions and, when
                // opened from saved drafts, ActivityMyAssignments are used to finish those
                // screens. This activity then finishes and opens a fresh ActivityMyAssignments, so
                // the back stack does not return to the editing screens.
                ClassSubjectResponse classSubjectResponse = response.body();
                if (classSubjectResponse == null) {
                    progressDialog.dismiss();
                    return;
                }
                Double success = classSubjectResponse.getSuccess();
                if (success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
                        ActivityMyAssignments.fa.finish();
                    }

                    finish();

                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));
                }
                else {
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();

            }
        });

    }

}
