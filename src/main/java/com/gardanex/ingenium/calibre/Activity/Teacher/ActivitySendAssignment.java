/*
 * Lets a teacher set delivery details for a test that is already built, send it to chosen batches,
 * and then notify those batches. init reads the user's identity from SharedPreferences and reads
 * the test data, draft flag and batch list from the launching Intent. Two RecyclerViews show the
 * unselected and selected batches, and addBatchOrStudent and removeBatchOrStudent move entries
 * between them by position. onClick switches among homework, live test and demo test, which
 * changes both the visible fields and the checks sendAssignment applies. sendAssignment validates
 * the picker text, turns the chosen date and time into epoch seconds and calls one of four
 * Retrofit endpoints. Only a success flag of 1 leads on to sendNotification, whose own success
 * closes this screen and related activities and opens the assignments list.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.calibre.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.calibre.Helper.DialogDate;
import com.gardanex.ingenium.calibre.R;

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
 * Acts as its own click listener for every card, chip and button, so every tap goes through the
 * single onClick switch on view id.
 */
public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener{

    CardView cv_to, cv_due_date,cv_analysis_date,cv_duration,cv_starts_at,cv_analysis_time,cv_analysis_date_and_time;
    ImageView button_show_batch;
    LinearLayout ll_batch,ll_due_date_description,ll_duration_description,ll_starts_at_description,ll_analysis_time_description;
    TextView  tv_duration_description, tv_homework, tv_live_test,tv_demo_test,tv_date, tv_select_batches,tv_analysis_date_no,tv_analysis_date_yes;
    Button button_create_test;String test_id,test_name,language_type;
    EditText et_assignment_name;
    ProgressDialog progressDialog;
    /**
     * Identity and payload strings sent with every assignment request. is_draft is "1" or "0"
     * depending on how the screen was opened, and it stays null for any other fromWhere value.
     */
    String client_user_id,client_client_id,first_name,last_name,is_draft,question_array,chapter_array,class_subject_id_list;
    /**
     * Batch maps as received from the Intent. init copies its elements into unselected_batch_list,
     * and the list itself is not read after that.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * These two lists back the grid and the horizontal strip. Each move takes an entry out of one
     * list and appends it to the other, and sendAssignment reads only selected_batch_list.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();
    RecyclerView rv_add;
    /**
     * Must stay one of "homework", "live test" or "demo test", the strings sendAssignment compares
     * against. Any other value makes sendAssignment do nothing after the shared checks.
     */
    String AssignmentType = "homework";
    /**
     * Only the analysis yes chip sets this to "yes". Every type chip resets it to "no", and it is
     * consulted only in the live test branch.
     */
    String AnalysisDate = "no";
    DialogDate dialogDate;
    /**
     * Read from a string resource. sendNotification builds topic names only when this equals
     * exactly "Production" or "Development".
     */
    String ProductionOrDevelopment;
    String fromWhere,draftOrSent;
    //dates
    TextView tv_due_date_description,tv_analysis_date_description,tv_starts_at_description,tv_analysis_time_description;
    /**
     * Kept as a field so setDuration can read the selected time from the same fragment instance
     * the duration card opened.
     */
    PickerDialogFragment pickerDialogFragment;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * also fills unselected_batch_list, which onCreate hands to the first adapter.
     */
    public  void init(){

        // Identity values come from the "Mydata" preferences. A missing key yields the key name
        // itself as the value, for example "first_name".
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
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
        // A single ProgressDialog is created here and reused by every send attempt and by the
        // notification callback that dismisses it.
        progressDialog=new ProgressDialog(ActivitySendAssignment.this);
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
        tv_due_date_description = findViewById(R.id.tv_due_date_description);
        tv_analysis_date_description = findViewById(R.id.tv_analysis_date_description);
        tv_duration_description = findViewById(R.id.tv_duration_description);
        tv_starts_at_description = findViewById(R.id.tv_starts_at_description);
        tv_analysis_time_description = findViewById(R.id.tv_analysis_time_description);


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
        // fromWhere must be present, since equalsIgnoreCase is called on it directly. It decides
        // is_draft: from saved drafts, "draft" gives "1" and "sent" gives "0", while the homework
        // creator path always gives "0".
        fromWhere=getIntent().getStringExtra("fromWhere");
        if(fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
            draftOrSent=getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equalsIgnoreCase("draft")){
                is_draft="1";
            }else if(draftOrSent.equalsIgnoreCase("sent")){
                is_draft="0";
            }
        }else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            is_draft="0";
        }
        // These extras go to the API unchanged; question_array and chapter_array are sent exactly
        // as the strings received.
        test_id=getIntent().getStringExtra("test_id");
        test_name=getIntent().getStringExtra("test_name");
        language_type=getIntent().getStringExtra("original_language_type");
        question_array=getIntent().getStringExtra("question_array");
        class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
        chapter_array=getIntent().getStringExtra("chapter_array");
        // The extra must be present, because size() is called on it. Copying element by element
        // means later moves change only the two working lists, not this list.
        mapArrayListBatchs=(ArrayList<Map>)getIntent().getSerializableExtra("mapArrayListBatchs");
        for(int i=0;i<mapArrayListBatchs.size();i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }
        // Prefills the name field with the incoming test name. sendAssignment reads the possibly
        // edited text back into test_name before sending.
        et_assignment_name.setText(test_name);




    }

    /**
     * Order matters here: the layout is set before init looks up views, and init fills
     * unselected_batch_list before the first adapter is built from it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow, whose android.R.id.home item is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        rv_add=(RecyclerView)findViewById(R.id.rv_add);
        RecyclerView rv_added=(RecyclerView)findViewById(R.id.rv_added);
        // Adapter "1" shows the still available batches in a three-column grid, and adapter "2"
        // shows the chosen ones in a horizontal row. Both receive the live list objects, and
        // addBatchOrStudent and removeBatchOrStudent rebuild them with the same arguments after
        // each change.
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));
        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Date cards open DialogDate, the duration card opens
        // PickerDialogFragment, time cards write their result into description TextViews, type
        // chips reconfigure the form, and the create button starts sendAssignment.
        switch(v.getId()){
            case R.id.cv_due_date:
            {
                // The due date dialog receives the container row and the tag "ActivitySend". This
                // handler writes no text itself, while sendAssignment later reads
                // tv_due_date_description.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view,"ActivitySend");
                FragmentTransaction     transaction   = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            }
            case R.id.cv_analysis_date:
            {

                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);

                // Same dialog class with a different tag and the analysis row, so the analysis
                // date is kept apart from the due date.
                dialogDate=new DialogDate(view_analysis_date,"ActivitySendAnalysisDate");
                FragmentTransaction  transaction_analysis_date=getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");

                break;
            }
            case R.id.cv_duration:
            {
                // Each tap creates a new fragment. setDuration reads whichever instance was shown
                // last, so it can run only after this case has run at least once. This uses the
                // framework fragment manager, while the date dialogs use the support one.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            }
            case R.id.cv_starts_at:
            {

                // The picker opens at the current hour and minute, in 12-hour display because the
                // last argument is false.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without zero padding, so 9:05 is stored as
                        // "9:5". sendAssignment later appends this text to the due date and parses
                        // it as the live test start.
                        tv_starts_at_description.setText( selectedHour + ":" + selectedMinute);
                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;
            }
            case R.id.cv_analysis_time :
            {

                Calendar analysisTime=Calendar.getInstance();
                int analysisHour=analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute=analysisTime.get(Calendar.MINUTE);
                TimePickerDialog analysisTimePicker=new TimePickerDialog(ActivitySendAssignment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Written in the same unpadded way as the start time. It is read only when
                        // AnalysisDate is "yes" in a live test.
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);
                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);
                    }
                }, analysisHour, analysisMinute, false);
                analysisTimePicker.show();
                break;
            }
            case R.id.button_show_batch:
            {
                // Toggles the batch panel and flips the arrow icon to match. The tv_select_batches
                // case below does the same, so either control opens or closes the panel.
                if(ll_batch.getVisibility()== View.VISIBLE)
                {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

                }
                else
                {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            }
            case R.id.tv_select_batches:
            {
                if(ll_batch.getVisibility()== View.VISIBLE)
                {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

                }
                else
                {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            }
            case R.id.tv_homework:
            {
                // Homework needs only the name, batches and due date, so every timing card is
                // hidden. AnalysisDate is reset so that an earlier yes choice is not carried over.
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
            }
            case R.id.tv_live_test:
            {
                // Live test needs a duration and a start time and offers the analysis yes/no row.
                // The analysis date and time cards stay hidden until yes is tapped, and the no
                // chip is restyled as selected to match the reset value.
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
            }
            case R.id.tv_demo_test:
            {
                // Demo test shows only the duration card; it has no start time or analysis
                // options. Text picked earlier for hidden cards is left in place but not checked
                // for this type.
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
            }
            case R.id.tv_analysis_date_no:{

                // Hides the analysis cards but keeps any text already picked. sendAssignment
                // ignores that text while AnalysisDate is "no".
                AnalysisDate = "no";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_analysis_date_yes:
            {
                // Reveals the analysis cards. From now on, sendAssignment requires both analysis
                // fields for a live test.
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE); break;
            }
            case R.id.button_create_test:{
                sendAssignment();
                break;
            }
        }
    }
    /**
     * Every menu item, not just Up, ends in onBackPressed and is reported as handled by returning
     * true. For Up, finish() is also called first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }

        onBackPressed();
        return true;
    }
    /**
     * Calls finish() before the default back handling, which also finishes the activity.
     */
    @Override
    public void onBackPressed(){
        finish();
        super.onBackPressed();
    }
    /**
     * Holds the picked duration as read by setDuration. sendAssignment sends its toString() for
     * demo and live tests, whose checks require the duration text that setDuration writes
     * alongside it.
     */
    Long duration;
    /**
     * Reads the selected time from pickerDialogFragment, treating it as milliseconds, so the
     * duration card must have created that fragment first. It then shows the row and formats the
     * value as hours and minutes.
     */
    public void setDuration(){
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // For 5400000 ms, 5400000/1000/3600 gives 1 hour, and 5400000/60000 = 90 with 90 % 60 = 30
        // minutes, giving "1 hour 30 min ". Hours are not wrapped at 24.
        long hour = duration/1000/3600;
        long minutes = duration/60000%60;
        // This displayed text is what sendAssignment checks for emptiness, while the number sent
        // to the server comes from the duration field.
        tv_duration_description.setText(String.valueOf(hour) + " hour "+String.valueOf(minutes) +" min " );
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the entry at position in unselected_batch_list to the end of selected_batch_list, then
     * rebuilds both adapters. The get must come before the remove, because removal shifts later
     * entries down one index. A position outside the list throws IndexOutOfBoundsException.
     */
    public void addBatchOrStudent(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        // After a move here the selected list holds at least one entry, so the prompt text is
        // hidden. INVISIBLE keeps its space in the layout.
        if(selected_batch_list.size()==0){
            tv_select_batches.setVisibility(View.VISIBLE);
        }else{
            tv_select_batches.setVisibility(View.INVISIBLE);
        }

        // New adapters and layout managers replace the old ones instead of notifying them, so both
        // lists redraw from the updated lists.
        rv_add=(RecyclerView)findViewById(R.id.rv_add);
        RecyclerView rv_added=(RecyclerView)findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));
        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }
    /**
     * Mirror of addBatchOrStudent: position indexes selected_batch_list, and the entry is appended
     * to the end of unselected_batch_list. It therefore returns to the grid's last slot rather
     * than its original place.
     */
    public void removeBatchOrStudent(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        // The prompt shows again only when the last selected batch is removed.
        if(selected_batch_list.size()==0){
            tv_select_batches.setVisibility(View.VISIBLE);
        }else{
            tv_select_batches.setVisibility(View.INVISIBLE);
        }
        rv_add=(RecyclerView)findViewById(R.id.rv_add);
        RecyclerView rv_added=(RecyclerView)findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",new ActivitySend(),this,unselected_batch_list,"activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));
        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",new ActivitySend(),this,selected_batch_list,"activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Reads every field from the TextViews rather than from stored values, checks them in a fixed
     * order and stops at the first failure with a toast. Each type then calls its own endpoint.
     * The progress dialog is shown only once a request is about to be built, and on success it
     * stays up through the notification call.
     */
    public void sendAssignment(){

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // Empty text means the matching picker was never used; this is how each required choice is
        // checked.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();
        final ArrayList<String> batch_array= new ArrayList<>();
        final ArrayList<String> batch_name_array= new ArrayList<>();


        // Batch ids are cast to Double, so each id string has a decimal form such as "12.0".
        // batch_array.toString() later yields "[12.0, 15.0]", the form sendNotification parses.
        for(int i=0;i<selected_batch_list.size(); i++){
            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
        }

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // Shared checks for every type, in this order: name, at least one batch, then due date.
        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        }else if (selected_batch_list.size()==0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        }else{

            // Homework is due at midnight of the chosen day. The date text gets " 00:00" appended
            // and is parsed with dd-MM-yyyy hh:mm, so the due date text is expected as
            // day-month-year with dashes.
            if (AssignmentType.equalsIgnoreCase("homework")) {
                progressDialog.show();
                String yourString = due_date+" 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    long time = timestamp.getTime();
                    // Integer division turns milliseconds into epoch seconds, so 1700000000000
                    // becomes 1700000000, which is sent as a string.
                    final long dueDate = time / 1000;
                    // class_subject_id_list is already a String, so toString() returns it as is.
                    // batch_array goes out in its list form, such as "[12.0, 15.0]", and the
                    // author name is first and last name joined by a space.
                    Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, is_draft,client_user_id,
                    client_client_id,first_name+ " " +last_name,batch_array.toString(),question_array, class_subject_id_list.toString(),chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            // Only a success of exactly 1 moves on to the notification, which
                            // dismisses the dialog on its own success. Any other value dismisses
                            // it here with a generic toast.
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success.doubleValue()==1){

                                // Stripping the brackets turns "[Batch A, Batch B]" into "Batch A,
                                // Batch B" for the notification text.
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Homework has been assigned to " + batch_name,"Homework","batch_notification",batch_array.toString());

                            }else{
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            // A network failure only dismisses the dialog; no message is shown.
                            progressDialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }  else if (AssignmentType.equalsIgnoreCase("demo test")) {
                // Demo test adds a duration check to the shared ones. Its deadline is computed the
                // same way as for homework, at midnight of the due date.
                if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
                }else{
                    progressDialog.show();
                    String yourString = due_date+" 00:00";
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());
                        long time = timestamp.getTime();
                        final long dueDate = time / 1000;
                        // Unlike homework, this request also carries the duration field as a
                        // string.
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(dueDate), AssignmentType, language_type, duration.toString(), is_draft,client_user_id,
                        client_client_id, first_name+ " " +last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success.doubleValue()==1){
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Demo test has been assigned to " + batch_name,"Demo test","batch_notification",batch_array.toString());
                                }else{
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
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
                // Live test requires a duration and a start time, plus an analysis date and time
                // when analysis is set to yes.
                if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(starts_at)) {
                    Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
                }else if(AnalysisDate.equalsIgnoreCase("yes")){
                    if (TextUtils.isEmpty(analysis_date)) {
                        Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(analysis_time)) {
                        Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                    }else{

                        progressDialog.show();
                        // The analysis moment joins its date and time text with a space, the same
                        // way the start moment is built.
                        String analysis_date_and_time = analysis_date+" "+analysis_time;
                        // The start moment is the due date combined with the chosen start time, so
                        // for a live test the due date card picks the test's day.
                        String startString = due_date+" "+starts_at;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        try {
                            Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                            Timestamp timestampAnalysis = new Timestamp(parsedDateAnalysis.getTime());
                            long timeAnalysis = timestampAnalysis.getTime();
                            // Epoch seconds of the analysis moment, sent as the last argument of
                            // the request.
                            final long AnalysisTime = timeAnalysis / 1000;
                            try {
                            Date parsedDate = dateFormat.parse(startString);
                            Timestamp timestamp = new Timestamp(parsedDate.getTime());
                            long time = timestamp.getTime();
                            final long startTime = time / 1000;
                            // startTime is passed twice: once in the slot the other types use for
                            // the due date, and again in the start slot, so both carry the same
                            // value.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name,String.valueOf(startTime),AssignmentType,language_type,
                            duration.toString(), String.valueOf(startTime), is_draft,client_user_id,client_client_id, first_name+ " " +last_name,
                            batch_array.toString(), question_array, class_subject_id_list.toString(),chapter_array,String.valueOf(AnalysisTime));

                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if(success != null && success.doubleValue()==1){
                                        String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                        sendNotification("Live test has been assigned to " + batch_name,"Live test","batch_notification",batch_array.toString());
                                    }else{
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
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
                }else{
                    // Without analysis, only the start moment is parsed and the plain live
                    // endpoint is called.
                    progressDialog.show();
                    String startString = due_date+" "+starts_at;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    try {
                        Date parsedDate = dateFormat.parse(startString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());
                        long time = timestamp.getTime();
                        final long startTime = time / 1000;
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name,String.valueOf(startTime),AssignmentType,language_type,
                        duration.toString(), String.valueOf(startTime), is_draft,client_user_id, client_client_id, first_name+ " " +last_name, batch_array.toString(),
                        question_array, class_subject_id_list.toString(), chapter_array);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success.doubleValue()==1){
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to " + batch_name,"Live test","batch_notification",batch_array.toString());
                                }else{
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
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
     * Turns the batch id list string into topic names and posts one notification request covering
     * every batch. On a success of 1, this is the step that dismisses the progress dialog, closes
     * the related screens and opens the assignments list.
     */
    public void sendNotification(String message ,String title, String type, String id_array ){

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final ArrayList<String> topic_array= new ArrayList<>();
        // Strips brackets and spaces and splits on commas, so "[12.0, 15.0]" becomes "12.0,15.0"
        // and then the items "12.0" and "15.0".
        String c = id_array.replace("[", "");
        String d = c.replace(" ","");
        String e = d.replace("]", "");
        List<String> myList = new ArrayList<String>(Arrays.asList(e.split(",")));
        for(int i=0;i<myList.size();i++){
            String id = myList.get(i);
            // Each id gets an environment prefix, for example "productionbatch12.0". For any other
            // resource value no topic is added, and the list stays empty.
            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch"+id);
            }else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch"+id);
            }


        }

        // Gson serialises the topic list as a JSON array of strings, which is sent alongside the
        // raw id_array.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id );
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Only a success of 1 closes this screen; any other result dismisses the dialog.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if(success != null && success.doubleValue()==1){

                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // ActivityAssignmentQuestions.fa and ActivityMyAssignments.fa are static
                    // activity references read here. The assignments list is finished only when
                    // this screen was opened from saved drafts.
                    ActivityAssignmentQuestions.fa.finish();
                    if(fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
                        ActivityMyAssignments.fa.finish();
                    }
                    // This screen finishes before a fresh ActivityMyAssignments starts, so going
                    // back from that list does not return here.
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this,ActivityMyAssignments.class));

                }else{
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent, but notification failed",Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failure here only hides the dialog; by this point the assignment request has
                // already reported success.
                progressDialog.dismiss();
            }
        });

    }
}
