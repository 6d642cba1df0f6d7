/*
 * Lets a teacher send an existing test to chosen batches as homework, a demo test or a live test.
 * The test's id, questions, chapters and subjects arrive through the launching Intent, and the
 * teacher's details come from the "Mydata" preferences. Click handlers fill description text views
 * with dates, times and a duration, and move batch maps between an unselected and a selected list.
 * sendAssignment validates that text and posts one of four assignment calls. Only after that
 * succeeds does it call sendNotification, and only after the notification succeeds does the screen
 * close and open ActivityMyAssignments.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.gurukul.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.gurukul.Helper.DialogDate;
import com.gardanex.ingenium.gurukul.R;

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

public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each *_description text view holds a picked value shown to the user, and sendAssignment
     * reads the same text back to validate it and build timestamps, so whatever text the pickers
     * write is the format the request parser must accept.
     */
    TextView tv_due_date_description,tv_duration_description,tv_starts_at_description
            ,tv_analysis_date_description,tv_analysis_time_description,tv_homework
            ,tv_live_test,tv_demo_test,tv_select_batches,tv_analysis_date_no,tv_analysis_date_yes,tv_date;
    LinearLayout ll_due_date_description,ll_duration_description
            ,ll_starts_at_description,ll_analysis_time_description,ll_batch;
    Button button_create_test;
    CardView cv_to,cv_due_date,cv_analysis_date,cv_duration,cv_starts_at,cv_analysis_time
            ,cv_analysis_date_and_time;
    /**
     * Reassigned with a new DialogDate on every date card click; the dialog is handed the
     * description layout it should fill in.
     */
    DialogDate dialogDate;
    ProgressDialog progressDialog;
    ImageView button_show_batch;
    RecyclerView rv_add;
    /**
     * Created on each duration card click and read back by setDuration, so setDuration must only
     * run after this has been assigned.
     */
    PickerDialogFragment pickerDialogFragment;
    /**
     * Duration in milliseconds, as setDuration's arithmetic shows; stays null until setDuration
     * runs, and the demo and live branches call duration.toString().
     */
    Long duration;
    EditText et_assignment_name;
    /**
     * Every batch map passed in by the caller; its entries are copied into unselected_batch_list
     * once, in init.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Batches still offered for selection; an entry is always in exactly one of this list and
     * selected_batch_list, because the add and remove methods move it between them.
     */
    ArrayList<Map> unselected_batch_list= new ArrayList<>();
    /**
     * Batches the assignment will be sent to; sendAssignment reads each map's "client_batch_id" as
     * a Double and "batch_name" as a String.
     */
    ArrayList<Map> selected_batch_list= new ArrayList<>();
    /**
     * If a key is missing from preferences, the default is the key name itself, so a missing user
     * id is sent as the literal text "client_user_id".
     */
    String client_user_id,client_client_id,first_name,last_name,ProductionOrDevelopment;
    /**
     * Tells init how draft status is derived and tells sendNotification whether the saved drafts
     * screen must also be finished.
     */
    String fromWhere;
    String draftOrSent;
    /**
     * Sent as "1" for a draft opened as draft, and as "0" for a sent one or for one coming from
     * fragmentHomeworkCreator; any other origin leaves it null.
     */
    String is_draft;
    /**
     * One of "homework", "demo test" or "live test"; picks which validation and which API call
     * sendAssignment uses, and starts as homework to match the default selection.
     */
    String AssignmentType="homework";
    /**
     * "yes" or "no"; only read in the live test branch to decide whether an analysis date and time
     * are required and sent.
     */
    String AnalysisDate="no";
    String test_id;
    String test_name;
    String language_type;
    String question_array,class_subject_id_list,chapter_array;

    /**
     * Must run after setContentView, since it looks up views, and before the adapters in onCreate
     * are built, because it fills unselected_batch_list from the Intent extras.
     */
    public void init(){
        SharedPreferences sharedPreferences=getSharedPreferences(
                "Mydata", MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");
        // Read from resources, so the build's string resource decides which notification topic
        // prefix sendNotification uses.
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
        cv_to=findViewById(R.id.cv_to);
        cv_due_date=findViewById(R.id.cv_due_date);
        cv_analysis_date=findViewById(R.id.cv_analysis_date);
        ll_due_date_description=findViewById(R.id.ll_due_date_description);
        cv_duration=findViewById(R.id.cv_duration);
        ll_duration_description=findViewById(R.id.ll_duration_description);
        cv_starts_at=findViewById(R.id.cv_starts_at);
        cv_analysis_time=findViewById(R.id.cv_analysis_time);
        cv_analysis_date_and_time=findViewById(R.id.cv_analysis_date_and_time);
        ll_starts_at_description=findViewById(R.id.ll_starts_at_description);
        ll_analysis_time_description=findViewById(R.id.ll_analysis_time_description);
        button_show_batch=findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(this);
        ll_batch=findViewById(R.id.ll_batch);
        button_create_test=findViewById(R.id.button_create_test);
        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_analysis_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        cv_analysis_time.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);
        tv_due_date_description =findViewById(R.id.tv_due_date_description);
        tv_analysis_date_description=findViewById(R.id.tv_analysis_date_description);
        tv_duration_description=findViewById(R.id.tv_duration_description);
        tv_starts_at_description=findViewById(R.id.tv_starts_at_description);
        tv_analysis_time_description=findViewById(R.id.tv_analysis_time_description);
        tv_homework=findViewById(R.id.tv_homework);
        tv_live_test=findViewById(R.id.tv_live_test);
        tv_demo_test=findViewById(R.id.tv_demo_test);
        tv_select_batches=findViewById(R.id.tv_select_batches);
        tv_date=findViewById(R.id.tv_date);
        tv_analysis_date_no=findViewById(R.id.tv_analysis_date_no);
        tv_analysis_date_yes=findViewById(R.id.tv_analysis_date_yes);
        et_assignment_name=findViewById(R.id.et_assignment_name);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        tv_select_batches.setOnClickListener(this);
        tv_analysis_date_no.setOnClickListener(this);
        tv_analysis_date_yes.setOnClickListener(this);


        // The caller must supply "fromWhere"; it is dereferenced right away with equalsIgnoreCase.
        fromWhere=getIntent().getStringExtra("fromWhere");
        if(fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
            draftOrSent=getIntent().getStringExtra("draftOrSent");
            // For saved drafts the Intent also carries "draftOrSent", which maps "draft" to
            // is_draft "1" and "sent" to "0".
            if(draftOrSent.equalsIgnoreCase("draft")){
                is_draft="1";
            }else if(draftOrSent.equalsIgnoreCase("sent")){
                is_draft="0";
            }
        }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            is_draft="0";
        }
        // These extras are forwarded unchanged to the assignment API calls, apart from
        // class_subject_id_list, which passes through toString.
        test_id=getIntent().getStringExtra("test_id");
        test_name=getIntent().getStringExtra("test_name");
        language_type=getIntent().getStringExtra("original_language_type");
        question_array=getIntent().getStringExtra("question_array");
        class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
        chapter_array=getIntent().getStringExtra("chapter_array");
        // The batch list arrives as a Serializable extra and is cast without a check, so the
        // caller must put an ArrayList of Map under this key.
        mapArrayListBatchs= (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        // Copying entries one by one gives unselected_batch_list its own list, so moving batches
        // here never changes mapArrayListBatchs itself.
        for(int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }
        // Prefills the name field with the test name; sendAssignment later reads the field back,
        // so the user's edits replace test_name.
        et_assignment_name.setText(test_name);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to run before the adapters below, since it fills unselected_batch_list, which
        // the first adapter shows.
        init();
        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);
        // The unselected batches are shown in a three-column grid and given the mode string "1";
        // the selected ones below are shown in a horizontal row with "2".
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));
        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * All cards, toggles and buttons registered in init share this handler and are dispatched by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_test:
                sendAssignment();
                break;

            // Toggles the batch picker panel and flips the arrow icon to match; the
            // tv_select_batches case below does the same thing.
            case R.id.button_show_batch:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.cv_analysis_date:
                View view_analysis_date= findViewById(R.id.ll_analysis_date_description);
                // The second argument labels which target the DialogDate is filling; the due date
                // card passes "ActivitySend" and this one passes "ActivitySendAnalysisDate".
                dialogDate=new DialogDate(view_analysis_date,"ActivitySendAnalysisDate");
                FragmentTransaction ft_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft_analysis_date, "DatePicker");
                break;
            case R.id.cv_analysis_time:
                // The picker opens at the current time in the 12-hour style, as the false argument
                // sets.
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Writes the hour and minute without zero padding, so 14:05 becomes
                        // "14:5"; the live test branch of sendAssignment later parses this text.
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }
                }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();
                break;
            case R.id.cv_due_date:
                View view= findViewById(R.id.ll_due_date_description);
                // The picked date ends up in tv_due_date_description, which every assignment type
                // requires and which sendAssignment parses with the pattern dd-MM-yyyy.
                dialogDate=new DialogDate(view,"ActivitySend");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;
            case R.id.cv_duration:
                // The picked time is collected later through setDuration, which reads
                // getSelectedTime from this fragment.
                pickerDialogFragment=new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");
                break;
            case R.id.cv_starts_at:
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Same unpadded hour:minute text as the analysis time; sendAssignment
                        // appends it to the due date to build the live test start.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;
            // Choosing no hides the analysis date and time cards, and the live branch of
            // sendAssignment then skips their validation and uses addLiveAssignment.
            case R.id.tv_analysis_date_no:
                AnalysisDate="no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            // Choosing yes shows both analysis cards, making analysis date and time required in
            // the live test branch.
            case R.id.tv_analysis_date_yes:
                AnalysisDate="yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;
            // Demo tests need a duration but no start time or analysis, so only the duration card
            // stays visible; AnalysisDate is reset to "no" so an earlier yes does not carry over.
            case R.id.tv_demo_test:
                AssignmentType="demo test";
                AnalysisDate="no";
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
            // Homework needs only the name, batches and due date, so every optional card is
            // hidden.
            case R.id.tv_homework:
                AssignmentType="homework";
                AnalysisDate="no";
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
            // Live tests show duration, start time and the analysis choice; the analysis toggle is
            // reset visually to no, matching AnalysisDate, with its detail cards hidden until yes
            // is chosen.
            case R.id.tv_live_test:
                AssignmentType="live test";
                AnalysisDate="no";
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
            // Tapping the "select batches" prompt opens or closes the batch panel, the same as the
            // arrow button.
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
     * Every menu item, not only Up, ends in onBackPressed, and returning true marks the item as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // For Up, finish has already been called, and onBackPressed calls finish again before the
        // default back handling.
        onBackPressed();
        return true;
    }

    /**
     * Calls finish before super.onBackPressed, so the activity closes without relying on the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Called from outside this class once a duration is picked; it reads the value from
     * pickerDialogFragment, so that fragment must have been created by the duration card first.
     */
    public void setDuration(){
        duration=pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // Milliseconds to whole hours by integer division; for 5,400,000 ms this gives 5400 s /
        // 3600 = 1.
        long hour=(duration/1000)/3600;
        // Total minutes modulo 60 leaves the minutes past the hour; 5,400,000 / 60,000 = 90, and
        // 90 % 60 = 30, so the text reads "1 hour 30 min ".
        long minutes=(duration/(60*1000))%60;
        tv_duration_description.setText(String.valueOf(hour)+" hour "+String.valueOf(minutes)+" min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at this index of the unselected list to the end of the selected list; the
     * position must be valid in unselected_batch_list.
     */
    public void addBatchOrStudent(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        // The entry is read before removal, so removing by index here cannot lose it or pick up a
        // different one.
        unselected_batch_list.remove(position);
        // The "select batches" prompt is made INVISIBLE rather than GONE once something is chosen,
        // so the space it takes is kept.
        if(selected_batch_list.size()==0){
            tv_select_batches.setVisibility(View.VISIBLE);
        }else{
            tv_select_batches.setVisibility(View.INVISIBLE);
        }
        // Both adapters are built again over the updated lists instead of notifying the current
        // ones, which also resets both layout managers.
        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));
        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }
    /**
     * Mirror of addBatchOrStudent: moves the selected batch at this position back to the end of
     * the unselected list and redraws both lists the same way.
     */
    public void removeBatchOrStudent(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        if(selected_batch_list.size()==0){
            tv_select_batches.setVisibility(View.VISIBLE);
        }else{
            tv_select_batches.setVisibility(View.INVISIBLE);
        }
        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));
        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Validates in a fixed order (name, batches, due date, then the type's own fields) and shows a
     * toast for the first missing value; only a complete form shows the progress dialog and makes
     * a network call.
     */
    public void sendAssignment(){
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // Due date, duration, start and analysis values are taken from the text views the pickers
        // filled, so an empty text means the value was never picked.
        final String due_date= tv_due_date_description.getText().toString();
        String Duration=tv_duration_description.getText().toString();
        String starts_at=tv_starts_at_description.getText().toString();
        String analysis_date=tv_analysis_date_description.getText().toString();
        String analysis_time=tv_analysis_time_description.getText().toString();
        test_name=et_assignment_name.getText().toString();
        // Built before validation, so these lists always match selected_batch_list at the moment
        // of sending.
        final ArrayList<String> batch_array = new ArrayList<String>();
        final ArrayList<String> batch_name_array = new ArrayList<String>();
        for(int i=0;i<selected_batch_list.size();i++){
            // The id is cast to Double, so each map must hold it as a Double; String.valueOf then
            // gives text such as "12.0".
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
        }
        // A new RetroClient is created on every send, and the same ApiService serves whichever
        // branch runs.
        RetroClient retroClient= new RetroClient();
        ApiService apiService=retroClient.getApiService();
        // Each check runs only if the ones before it passed, so the user sees one message at a
        // time.
        if(TextUtils.isEmpty(test_name)){
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        }else if(selected_batch_list.size()==0){
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(due_date)){
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        }else if(AssignmentType.equalsIgnoreCase("homework")) {
            progressDialog.show();
            // Homework has no start time, so midnight is added to the due date to fill the
            // pattern's time part.
            final String yourString = due_date + " 00:00";

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                // The Date's milliseconds divided by 1000 give epoch seconds, which are sent as
                // text; the Timestamp wrapper returns the same millisecond value.
                long dueDate  = new Timestamp(parsedDate.getTime()).getTime()/1000;
                // batch_array is sent as its list toString, for example "[12.0, 15.0]", and the
                // same text is passed on to sendNotification.
                Call<SignUpAfterOtpResponse> call=apiService.addHomeworkAssignment(test_id,test_name,String.valueOf(dueDate),AssignmentType,language_type,is_draft,client_user_id,client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // Reads success from the body, or null when there is none; only 1 goes on
                        // to the notification.
                        final Double success=response.body()==null?null:response.body().getSuccess();
                        if(success!=null && success==1){
                            // Removes the brackets from the list text, so ["A", "B"] becomes "A,
                            // B" in the message.
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                            sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                        }else{
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network failure here closes the progress dialog and shows a message.
                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(AssignmentType.equalsIgnoreCase("demo test")) {
            // Demo tests also need a duration; the check reads the text view, while the request
            // sends the Long field set by setDuration.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                // Like homework, the demo due date is sent as midnight of the picked day, in epoch
                // seconds.
                final String yourString = due_date + " 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    long dueDate  = new Timestamp(parsedDate.getTime()).getTime()/1000;
                    // Same request as homework plus the duration in milliseconds as text, after
                    // language_type.
                    Call<SignUpAfterOtpResponse> call=apiService.addDemoAssignment(test_id,test_name,String.valueOf(dueDate),AssignmentType,language_type,duration.toString(),is_draft,client_user_id,client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            final Double success=response.body()==null?null:response.body().getSuccess();
                            if(success!=null && success==1){
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());
                            }else{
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
        }else if(AssignmentType.equalsIgnoreCase("live test")) {
            if(TextUtils.isEmpty(Duration)){
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(starts_at)){
                Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
            } else if(AnalysisDate.equalsIgnoreCase("yes")){
                // With analysis chosen, both its date and its time must be picked before any
                // request is made.
                if(TextUtils.isEmpty(analysis_date)){
                    Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(analysis_time)){
                    Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                }else{
                    progressDialog.show();
                    // Date and time are joined with one space to fit the pattern below, for
                    // example "05-03-2024 14:5".
                    final String analysis_date_and_time=analysis_date+" "+analysis_time;
                    // A live test's start is the due date plus the picked start time, not
                    // midnight.
                    final String startString = due_date+ " "+starts_at;
                    // times come from the picker as 24-hour values
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    try {
                        // The analysis moment is parsed first; if it fails, the ParseException is
                        // caught and nothing is sent, so the progress dialog shown above stays up.
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        final long AnalysisTime  = new Timestamp(parsedDateAnalysis.getTime()).getTime()/1000;

                        try {
                            Date parsedDate = dateFormat.parse(startString);
                            final long startTime  = new Timestamp(parsedDate.getTime()).getTime()/1000;
                            // String.valueOf(startTime) fills two argument positions, and the
                            // analysis moment in epoch seconds goes last.
                            Call<SignUpAfterOtpResponse> call=apiService.addLiveAssignmentWithAnalysisDate(test_id,test_name,String.valueOf(startTime),AssignmentType,language_type,duration.toString(),String.valueOf(startTime),is_draft,client_user_id,client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array,String.valueOf(AnalysisTime));
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    final Double success=response.body()==null?null:response.body().getSuccess();
                                    if(success!=null && success==1){
                                        String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                        sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());
                                    }else{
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

                    } catch (ParseException e) {
                    }

                }

            }else {
                // Without analysis, only the start moment is built, with the same 24-hour pattern
                // and the same epoch seconds conversion as above.
                progressDialog.show();
                final String startString = due_date+ " "+starts_at;
                try {
                    // start time comes from the picker as a 24-hour value
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date parsedDate = dateFormat.parse(startString);
                    final long startTime  = new Timestamp(parsedDate.getTime()).getTime()/1000;
                    // Same arguments as the analysis call except for the final analysis timestamp,
                    // and sent to addLiveAssignment instead.
                    Call<SignUpAfterOtpResponse> call=apiService.addLiveAssignment(test_id,test_name,String.valueOf(startTime),AssignmentType,language_type,duration.toString(),String.valueOf(startTime),is_draft,client_user_id,client_client_id,first_name+" "+last_name,batch_array.toString(),question_array,class_subject_id_list.toString(),chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            final Double success=response.body()==null?null:response.body().getSuccess();
                            if(success!=null && success==1){
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());
                            }else{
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
     * Runs only after an assignment call has succeeded; its own success closes the progress
     * dialog, finishes the related screens and opens ActivityMyAssignments.
     */
    public void sendNotification(String message, String title, String type, String id_array){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        ArrayList<String> topic_array= new ArrayList<String>();
        // Strips brackets and spaces from the list text, so "[12.0, 15.0]" becomes "12.0,15.0"
        // before it is split on commas.
        String c = id_array.replace("[","").replace(" ","").replace("]","");
        // An empty selection would still give one empty id here, but sendAssignment never calls
        // this without a selected batch.
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for(int i=0;i<myList.size();i++) {
            String id = myList.get(i);
            // Each id becomes a topic with the build's prefix, such as "productionbatch12.0"; a
            // resource value other than "Production" or "Development" leaves the topic list empty.
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }
        Gson gson = new Gson();
        // The topic list is sent as a JSON array string, while id_array is also passed in its
        // original bracketed form.
        String json = gson.toJson(topic_array);
        // The notification call reuses client_client_id and client_user_id read from preferences
        // in init.
        Call<ClassSubjectResponse> call1= apiService.sendNotificationForBatch(message,title,type,id_array,json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A success value other than 1 dismisses the progress dialog and shows a message,
                // leaving the screen open.
                final Double success=response.body()==null?null:response.body().getSuccess();
                if(success!=null && success==1){
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();
                    // Finishes the activity held in ActivityAssignmentQuestions.fa so it is not
                    // left on the back stack under the new screen.
                    ActivityAssignmentQuestions.fa.finish();
                    // When opened from saved drafts, the activity held in ActivityMyAssignments.fa
                    // is finished as well, because a new ActivityMyAssignments is started below.
                    if(fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
                        ActivityMyAssignments.fa.finish();
                    }
                    // finish is called before startActivity, and both still run, so this screen
                    // closes while the assignments list opens.
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));
                }else{
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent, but notification failed",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On a network failure the dialog is dismissed with no message, and the assignment
                // call that already succeeded is not undone.
                progressDialog.dismiss();
            }
        });
    }

}
