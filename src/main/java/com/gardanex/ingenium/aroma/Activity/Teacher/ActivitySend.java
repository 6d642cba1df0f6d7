/*
 * Lets a teacher choose target batches and scheduling values, then assigns a test or homework to
 * those batches through the web API and, once the server accepts it, sends a batch notification.
 * init reads the logged-in user's details from shared preferences and reads the launch intent's
 * extras. The mode flags homeworkOrTest, testType, fromWhere and draftOrSent decide which extras
 * are read, which cards show and which API call sendHomework makes. Batches move between
 * unselected_batch_list and selected_batch_list through addBatchOrStudent and
 * removeBatchOrStudent, while the date, duration and start-time pickers fill description
 * TextViews. sendHomework checks those views, turns the date into epoch seconds and posts the
 * request; a success leads to sendNotification, which closes earlier screens and opens the main
 * navigation activity.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.aroma.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.aroma.Helper.DialogDate;
import com.gardanex.ingenium.aroma.R;

import java.sql.Timestamp;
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
 * Every card and button registers this activity as its click listener, and both batch adapters get
 * a reference to it so they can call back into addBatchOrStudent and removeBatchOrStudent.
 */
public class ActivitySend extends AppCompatActivity implements View.OnClickListener {
    CardView cv_to,cv_due_date,cv_duration,cv_starts_at;
    ImageView button_show_batch;
    LinearLayout ll_batch,ll_due_date_description,ll_duration_description,ll_starts_at_description;
    Button button_create_test;
    RecyclerView rv_add;
    /**
     * Full batch list taken from the intent, used only to seed unselected_batch_list; sendHomework
     * reads each map's "client_batch_id" as a Double and "batch_name" as a String.
     */
    ArrayList<Map> mapArrayListBatchs;

    /**
     * Filled by init from intent extras, and only some are set in each mode: test_name only for a
     * draft of a draft, language_type only for a draft that was sent, testType only for tests, so
     * the other fields stay null.
     */
    String test_id,test_name,question_array,macroskill_array,no_of_question,client_user_id,client_client_id,fromWhere,draftOrSent,chapter_array,homeworkOrTest,class_subject_id_list,testType,language_type;

    TextView tv_due_date_description,tv_duration_description,tv_starts_at_description,tv_date;
    DialogDate dialogDate;
    String first_name,last_name;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Milliseconds chosen in PickerDialogFragment, assigned only in setDuration; both test
     * branches of sendHomework call duration.toString(), so they rely on setDuration having run
     * first.
     */
    Long duration;
    /**
     * The two lists together hold every batch exactly once: each move takes an entry from one list
     * and appends it to the end of the other, and the selected list starts empty.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ProgressDialog progressDialog;

    /**
     * Compared with "Production" and "Development" in sendNotification to choose the topic prefix;
     * any other value produces no topics at all.
     */
    String ProductionOrDevelopment;

    /**
     * Must run after setContentView because it looks up views, and it must run before the adapters
     * are built in onCreate because it fills unselected_batch_list.
     */
    public void init(){
        // Each default equals its own key name, so a missing preference is later sent to the
        // server as that literal text, for example "client_user_id".
        SharedPreferences sp = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id","client_user_id");
        client_client_id = sp.getString("client_client_id","client_client_id");
        first_name = sp.getString("first_name","first_name");
        last_name = sp.getString("last_name","last_name");

        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

        cv_to = findViewById(R.id.cv_to);
        cv_due_date = findViewById(R.id.cv_due_date);
        ll_due_date_description = findViewById(R.id.ll_due_date_description);
        cv_duration = findViewById(R.id.cv_duration);
        ll_duration_description = findViewById(R.id.ll_duration_description);
        cv_starts_at = findViewById(R.id.cv_starts_at);
        ll_starts_at_description = findViewById(R.id.ll_starts_at_description);
        button_show_batch = findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(this);
        ll_batch = findViewById(R.id.ll_batch);
        button_create_test = findViewById(R.id.button_create_test);

        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);

        tv_due_date_description = findViewById(R.id.tv_due_date_description);
        tv_duration_description = findViewById(R.id.tv_duration_description);
        tv_starts_at_description = findViewById(R.id.tv_starts_at_description);
        tv_date = findViewById(R.id.tv_date);

        fromWhere = getIntent().getStringExtra("fromWhere");
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        // Unchecked cast of the serialized extra; if the extra is absent the loop below throws a
        // NullPointerException on size().
        mapArrayListBatchs = (ArrayList) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copies the batches into the list behind the mode "1" grid, so every batch starts
        // unselected.
        for(int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }
        // homeworkOrTest and, further down, fromWhere and draftOrSent are compared with equals on
        // the left, so a launch without these extras throws here. Only the "test" mode reads
        // testType, and non-test modes hide the duration card.
        if(homeworkOrTest.equals("test")){
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        }
        else {
            cv_duration.setVisibility(View.GONE);
        }
        // For a test launched from "recent", question_array and class_subject_id_list are read a
        // second time from the same extras, which gives the same values. The "draft" path reads
        // test_id and then the fields that match draftOrSent.
        if(fromWhere.equals("recent")) {
            question_array = getIntent().getStringExtra("question_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
        }

        else if(fromWhere.equals("draft")){
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equals("sent")){
                class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type = getIntent().getStringExtra("current_language_type");
            }
            else if(draftOrSent.equals("draft")){
                test_name = getIntent().getStringExtra("test_name");
            }
        }

        // Only sets cards to VISIBLE: live tests show the date and start time, demo tests show the
        // due date and duration, and homework shows the due date. tv_date's label changes to
        // match.
        if(homeworkOrTest.equals("test"))
        {
            if(testType.equals("live")){
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }
            else if(testType.equals("demo")){
                tv_date.setText("Due date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_duration.setVisibility(View.VISIBLE);
            }

        }
        else {
            tv_date.setText("Due date");
            cv_due_date.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before init, because init looks up views by id.
        setContentView(R.layout.activity_send);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        // Mode "1" shows the unselected list in a three-column grid and mode "2" shows the
        // selected list in a horizontal row. Both adapters get the list objects themselves, so the
        // move methods change the same lists the adapters display.
        AdapterSendBatchList adapterSendStudentListAdd = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendStudentListAdd);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendStudentListAdded = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendStudentListAdded);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void onClick(View v) {
        // Sends each registered view to its action; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Shows or hides the batch panel and swaps the arrow icon so it matches the
                // current state.
                if(ll_batch.getVisibility()==View.VISIBLE){
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else{
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.cv_due_date:
                // sendHomework later reads tv_due_date_description and parses it with the pattern
                // dd-MM-yyyy, so the text the date dialog leaves there must follow that pattern.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view,"ActivitySend");
                FragmentTransaction activityManage = getSupportFragmentManager().beginTransaction();
                dialogDate.show(activityManage,"DatePicker");
                break;

            // The shown instance is kept in the field because setDuration reads getSelectedTime()
            // from it. This dialog uses getFragmentManager(), while the date dialog uses the
            // support fragment manager.
            case R.id.cv_duration:
                //sets the object of PickerDialogFragment
                pickerDialogFragment = new PickerDialogFragment();
                //Shows the dialog using the method "show"
                pickerDialogFragment.show(getFragmentManager(), "dialog");

                break;
            case R.id.cv_starts_at:
                // The picker opens at the current hour and minute, and the false argument shows a
                // 12-hour clock face.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without zero padding, so choosing 14:05 gives
                        // "14:5". sendHomework appends that text to the due date before parsing.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);
                mTimePicker.show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For every item, including the home arrow, super.onBackPressed() runs and true is
        // returned, so every menu item counts as handled.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Needs pickerDialogFragment set by a cv_duration click first, or the first line throws a
     * NullPointerException. Example: 5,400,000 ms gives 5,400 s, so hours = 1 and minutes =
     * 5,400,000 / 60,000 % 60 = 30, shown as "1 hour 30 min ". Hours are not wrapped, so
     * 90,000,000 ms shows 25 hours.
     */
    public void setDuration(){
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long seconds = duration / 1000;
        long hours = seconds / 3600;            // Number of seconds in a hour
        long minutes = duration / (1000 * 60) % 60;

        tv_duration_description.setText(String.valueOf(hours) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * position indexes unselected_batch_list as the mode "1" adapter shows it. The entry is added
     * before it is removed so that get(position) still finds it. Both adapters and layout managers
     * are then rebuilt instead of notified, so each list redraws from its start.
     */
    public void addBatchOrStudent(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendStudentListAdd = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendStudentListAdd);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendStudentListAdded = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendStudentListAdded);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Mirror of addBatchOrStudent: position indexes selected_batch_list, and the entry is appended
     * to the end of the unselected grid, not put back at its old index.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendStudentListAdd = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendStudentListAdd);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendStudentListAdded = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendStudentListAdded);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Takes the due date, duration and start time from the description TextViews, not from
     * separate fields. Each branch reports only the first missing value, checked in the order
     * batch, date, duration, start time. The progress dialog is shown once a request is sent and
     * is dismissed when that request or sendNotification ends.
     */
    public void sendHomework()
    {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();

        // Tests branch on testType ("live" or "demo"); homework branches later on fromWhere and
        // draftOrSent. Any combination not listed sends nothing.
        if(homeworkOrTest.equals("test")) {
            if(testType.equals("live")){
                if (selected_batch_list.size() == 0) {
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(due_date)) {
                    Toast.makeText(this, "Select date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(starts_at)) {
                    Toast.makeText(this, "Select starting time", Toast.LENGTH_SHORT).show();
                }
                else {

                    // Joins the chosen day and time, for example the day's text followed by "
                    // 14:5", and parses them together with the pattern dd-MM-yyyy HH:mm.
                    String startString=due_date+" "+starts_at;
                    try{
                        // SimpleDateFormat parses in the device's default time zone. The Timestamp
                        // holds the same millisecond value, and dividing by 1000 gives epoch
                        // seconds, for example 1,700,000,000,000 ms gives 1,700,000,000.
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date date = timeFormatter.parse(startString);
                        Timestamp doj = new Timestamp(date.getTime());
                        long dateOfJoining = doj.getTime() / 1000;

                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++) {
                            // The id is cast to Double, so String.valueOf shows 12 as "12.0", and
                            // batch_array.toString() later gives text like "[12.0, 15.0]", which
                            // is what the server and sendNotification receive.
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }
                        ApiService apiInterface = new RetroClient().getApiService();
                        // The same epoch-seconds value fills both time arguments of addLiveTest,
                        // and the duration goes as milliseconds text. If parsing throws, the catch
                        // below only prints the trace and no request is sent.
                        Call<SignUpAfterOtpResponse> listCall = apiInterface.addLiveTest(duration.toString(),String.valueOf(dateOfJoining),String.valueOf(dateOfJoining),"live test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                        progressDialog.show();
                        listCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // Retrofit gives a null body for non-2xx responses, which is
                                // treated as a failed reply. The unboxed Double 1.0
                                // compares equal to 1.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    // Turns the list text "[A, B]" into "A, B" for the
                                    // notification message.
                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());
                                }
                                else{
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
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            else if(testType.equals("demo")){
                if (selected_batch_list.size() == 0) {
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(due_date)) {
                    Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Demo tests have no start time, so the due date is fixed to 00:00, which
                    // gives local midnight in epoch seconds.
                    String yourString=due_date+" 00:00";
                    try{
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date date = timeFormatter.parse(yourString);
                        Timestamp doj = new Timestamp(date.getTime());
                        long dateOfJoining = doj.getTime() / 1000;
                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++) {
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }
                        ApiService apiInterface = new RetroClient().getApiService();
                        // Unlike addLiveTest, addDemoTest takes a single time value, and the label
                        // sent is "demo test".
                        Call<SignUpAfterOtpResponse> listCall = apiInterface.addDemoTest(duration.toString(),String.valueOf(dateOfJoining),"demo test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                        progressDialog.show();
                        listCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());
                                }
                                else{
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
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        else if(homeworkOrTest.equals("homework")) {
            if (selected_batch_list.size() == 0) {
                Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(due_date)) {
                Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
            }  else {
                // Unlike the test branches, a parse failure here does not stop the request:
                // dateOfJoining stays 0 and is sent as "0".
                String yourString=due_date+" 00:00";
                long dateOfJoining = 0;
                try{
                    SimpleDateFormat timeFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date date = timeFormatter.parse(yourString);
                    Timestamp doj = new Timestamp(date.getTime());
                    dateOfJoining = doj.getTime() / 1000;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // A "recent" launch always sends the fixed language "english", while a draft that
                // was sent uses language_type from the intent.
                if(fromWhere.equals("recent")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for(int i=0;i<selected_batch_list.size();i++) {
                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }
                    ApiService apiInterface = new RetroClient().getApiService();
                    Call<SaveDraftResponse> listCall = apiInterface.addHomework(String.valueOf(dateOfJoining),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,"english");
                    progressDialog.show();
                    listCall.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success==1){
                                String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                            }
                            else{
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                else if(fromWhere.equals("draft")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for(int i=0;i<selected_batch_list.size();i++) {
                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }

                    // A draft of a draft goes to addHomeworkDraft with test_id, test_name and the
                    // literal "1". A draft that was sent goes to addHomework the same way "recent"
                    // does.
                    if(draftOrSent.equals("draft")){
                        ApiService apiInterface = new RetroClient().getApiService();
                        Call<SaveDraftResponse> listCall = apiInterface.addHomeworkDraft(test_id,String.valueOf(dateOfJoining),"homework","1",batch_array.toString(),first_name+" "+last_name,test_name,client_user_id);
                        progressDialog.show();
                        listCall.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                }
                                else{
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else if(draftOrSent.equals("sent")){

                        ApiService apiInterface = new RetroClient().getApiService();
                        Call<SaveDraftResponse> listCall = apiInterface.addHomework(String.valueOf(dateOfJoining),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,language_type);
                        progressDialog.show();
                        listCall.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                }
                                else{
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * id_array is the list text made in sendHomework. Example: "[12.0, 15.0]" is stripped to
     * "12.0,15.0", split into "12.0" and "15.0", and in Production becomes topics
     * "productionbatch12.0" and "productionbatch15.0". Gson sends these as a JSON array, and the
     * raw id_array is passed as well.
     */
    public void sendNotification(String message,String title,String type,String id_array){
        RetroClient retroClient = new RetroClient();
        ApiService apiInterface = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();
        // Spaces are removed along with the brackets because List.toString puts ", " between
        // items. An input of "[]" would leave one empty id, but sendHomework always has at least
        // one batch by the time it gets here.
        String id = id_array.replace("[","").replace(" ","").replace("]","");
        List<String> myList = new ArrayList<String>(Arrays.asList(id.split(",")));
        for(int i=0;i<myList.size();i++){
            String id_with_number = myList.get(i);
            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch"+id_with_number);
            }
            else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch"+id_with_number);
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        // The call ends the flow when it succeeds; a non-success reply or a network failure
        // dismisses the progress dialog and leaves the screen open.
        Call<ClassSubjectResponse> call_notification = apiInterface.sendNotificationForBatch(message,title,type,id_array,json,client_client_id,client_user_id);
        call_notification.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if(success != null && success==1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();
                    // ActivityQuestionsCreated.fa is finished on every success, so it must have
                    // been set before this screen was reached.
                    ActivityQuestionsCreated.fa.finish();
                    // Only homework sent from the draft flow also finishes the
                    // ActivityMyAssignments and ActivitySavedDrafts entries, and both draftOrSent
                    // values do this the same way.
                    if(homeworkOrTest.equals("homework"))
                    {
                        if(fromWhere.equals("draft")) {
                            if(draftOrSent.equals("draft")){
                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();
                            }
                            else if(draftOrSent.equals("sent")){
                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();
                            }
                        }
                    }
                    // Closes this screen and opens the main navigation activity, so Back from
                    // there does not return to this send form.
                    finish();
                    startActivity(new Intent(ActivitySend.this, ActivityBottomNavigationHamburger.class));
                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
