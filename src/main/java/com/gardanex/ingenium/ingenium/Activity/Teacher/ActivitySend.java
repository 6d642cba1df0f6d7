/*
 * Lets a teacher choose batches and scheduling values, then assigns a homework, demo test or live
 * test to those batches through the backend and sends a batch notification. init reads the
 * signed-in user from shared preferences and the assignment context from intent extras, and shows
 * only the date, duration and start-time cards that apply. The incoming batch maps are split
 * between an unselected list shown in a grid and a selected list shown in a horizontal row;
 * addBatchOrStudent and removeBatchOrStudent move entries between the lists and rebuild both
 * adapters. sendHomework checks the chosen values, converts the due date to epoch seconds and
 * calls the matching endpoint. Only after the server reports success does sendNotification run,
 * which then closes related screens and opens the home screen.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.ingenium.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.ingenium.Helper.DialogDate;
import com.gardanex.ingenium.ingenium.R;

import java.sql.Timestamp;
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
 * Registers itself as the click listener for every card and button wired in init, so all taps are
 * routed through onClick.
 */
public class ActivitySend extends AppCompatActivity implements View.OnClickListener {
    Button button_create_test;
    ImageView button_show_batch;
    CardView cv_to,cv_due_date,cv_duration,cv_starts_at;
    LinearLayout ll_due_date_description,ll_duration_description,ll_starts_at_description,ll_batch;
    PickerDialogFragment pickerDialogFragment;
    DialogDate dialogDate;
    /**
     * Selected test length in milliseconds, copied from the picker in setDuration. It stays null
     * until that method has run, and both test requests call toString on it.
     */
    Long duration;
    TextView tv_due_date_description,tv_duration_description,tv_starts_at_description,tv_date;
    /**
     * Assignment context read from the intent. Which of these are filled depends on
     * homeworkOrTest, fromWhere and draftOrSent as read in init; the rest stay null.
     */
    String homeworkOrTest,testType,class_subject_id_list,question_array,language_type,chapter_array;
    String macroskill_array,no_of_question;
    String client_user_id,first_name,last_name,client_client_id,fromWhere;
    String draftOrSent,test_name,test_id;
    /**
     * Together the two lists hold every batch passed in. sendHomework casts each map's
     * client_batch_id to Double and its batch_name to String. Entries start in
     * unselected_batch_list and are appended to selected_batch_list in the order they are picked.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();
    RecyclerView rv_add;
    ArrayList<Map> mapArrayListBatchs;
    ProgressDialog progressDialog;
   /**
    * Compared against Production and Development in sendNotification to pick the topic prefix.
    */
   String ProductionOrDevelopment;
    /**
     * Loads user and intent state and sets card visibility. It must run after setContentView
     * because it looks up views, and before the adapters are built because it fills
     * unselected_batch_list.
     */
    public void init() {
        // Each fallback is the key name itself, so a missing preference yields that literal string
        // rather than null.
        SharedPreferences sharedPreferences =  getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
        cv_to=findViewById(R.id.cv_to);
        cv_due_date=findViewById(R.id.cv_due_date);
        ll_due_date_description=findViewById(R.id.ll_due_date_description);
        cv_duration=findViewById(R.id.cv_duration);
        ll_duration_description=findViewById(R.id.ll_duration_description);
        cv_starts_at=findViewById(R.id.cv_starts_at);
        ll_starts_at_description=findViewById(R.id.ll_starts_at_description);
        button_show_batch=findViewById(R.id.button_show_batch);
        // One dialog is shared by every send. sendHomework shows it, and each validation branch
        // that stops early dismisses it again.
        progressDialog=new ProgressDialog(this);
        ll_batch=findViewById(R.id.ll_batch);
        button_create_test=findViewById(R.id.button_create_test);
        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);

        tv_due_date_description=findViewById(R.id.tv_due_date_description);
        tv_duration_description=findViewById(R.id.tv_duration_description);
        tv_starts_at_description=findViewById(R.id.tv_starts_at_description);
        tv_date=findViewById(R.id.tv_date);
        // fromWhere and homeworkOrTest must both be present, since equals is called on them below
        // without a null check. The same holds for testType when the assignment is a test, and for
        // draftOrSent when fromWhere is draft.
        fromWhere=getIntent().getStringExtra("fromWhere");
        homeworkOrTest=getIntent().getStringExtra("homeworkOrTest");
        mapArrayListBatchs=(ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copies the incoming batches so that selection edits leave mapArrayListBatchs unchanged;
        // every batch starts unselected.
        for(int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }
        // Homework hides the duration card, since sendHomework never reads a duration for
        // homework.
        if(homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            question_array=getIntent().getStringExtra("question_array");
        }else {
            cv_duration.setVisibility(View.GONE);
        }

        // A draft that was already sent carries question data and a language. An unsent draft
        // carries only its name, with test_id identifying it to the server.
        if(fromWhere.equals("recent")){
            question_array=getIntent().getStringExtra("question_array");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            macroskill_array=getIntent().getStringExtra("macroskill_array");
            no_of_question=getIntent().getStringExtra("no_of_question");
            chapter_array=getIntent().getStringExtra("chapter_array");
        }else if(fromWhere.equals("draft")){
            test_id=getIntent().getStringExtra("test_id");
            draftOrSent=getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equals("sent")){
                class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
                question_array=getIntent().getStringExtra("question_array");
               language_type=getIntent().getStringExtra("current_language_type");
            }else if(draftOrSent.equals("draft")){
                test_name=getIntent().getStringExtra("test_name");
            }
        }
        // A live test needs a date and a start time, a demo test a due date and a duration, and
        // homework only a due date. The label over the date card changes to match.
        if(homeworkOrTest.equals("test")){
            if(testType.equals("live")){
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }else if(testType.equals("demo")){
                tv_date.setText("Due date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_duration.setVisibility(View.VISIBLE);
            }
        }else {
            tv_date.setText("Due date");
            cv_due_date.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // init runs before the adapters are created because it fills unselected_batch_list. The
        // same two-adapter setup is repeated in addBatchOrStudent and removeBatchOrStudent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        // Mode 1 shows the unselected batches in a three-column grid. Mode 2 shows the selected
        // ones in a single horizontal row. Both adapters receive this activity as context and as a
        // listener.
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this, new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",this, new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Toggles the batch panel and swaps the arrow icon to point the matching way.
                if(ll_batch.getVisibility()== View.VISIBLE){
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }

                break;
            case R.id.cv_due_date:
                // The date dialog is given the due date description row. sendHomework later reads
                // the date from tv_due_date_description in that row and parses it as dd-MM-yyyy.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate=new DialogDate(view,"ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction,"DatePicker");

                break;
            case R.id.cv_duration:
                // A new picker is made on each tap and kept in pickerDialogFragment, which
                // setDuration reads. setDuration must therefore not run before this card has been
                // tapped.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            case R.id.cv_starts_at:
                // The dialog opens at the current hour and minute in 12-hour display mode, but the
                // listener always receives a 24-hour value.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without zero padding, so 9:05 is written as
                        // 9:5. The HH:mm parse in sendHomework still accepts that form.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);
                timePicker.show();

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            finish();
        }
        super.onBackPressed();
        return true;
    }


    /**
     * Reads the picked time from pickerDialogFragment and shows it as hours and minutes. For
     * 5400000 ms, hours is 5400000/1000/3600 = 1, and minutes is 5400000/1000/60 = 90, then 90 %
     * 60 = 30, giving "1 hour 30 min". Seconds are dropped, and hours are not capped at 24.
     */
    public void setDuration(){
        duration=pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // duration is in milliseconds
        long hours = duration / 1000 / 3600;
        long mins = duration / 1000/60 % 60;
        tv_duration_description.setText( String.valueOf(hours) + " hour "  + String.valueOf(mins)+" min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));

    }


    /**
     * Moves the batch at position in unselected_batch_list to the end of selected_batch_list. It
     * then builds fresh adapters for both rows so they show the changed lists.
     */
    public void addBatchOrStudent(int position){

        // The entry is read before it is removed; removing first would shift the next batch into
        // that index.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Reverse of addBatchOrStudent: position indexes selected_batch_list. The batch is appended to
     * the end of the unselected grid, so it does not return to its earlier place.
     */
    public void removeBatchOrStudent(int position){

        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Checks the values required for the current assignment kind in a fixed order. At the first
     * missing value it shows a toast and dismisses the progress dialog. When all values are set it
     * sends the request, and a reply of success hands on to sendNotification; any failed request
     * dismisses the dialog at once.
     */
    public void sendHomework(){
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Values come from the description TextViews, so empty text means the matching picker was
        // never used.
        String due_date=tv_due_date_description.getText().toString();
        String Duration=tv_duration_description.getText().toString();
        String starts_at=tv_starts_at_description.getText().toString();
        if(homeworkOrTest.equals("test")){
            if(testType.equals("live")){
                if (selected_batch_list.size()==0) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(due_date)) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select date", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(Duration)) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select duration", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(starts_at)) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select starting time", Toast.LENGTH_SHORT).show();
                }else {

                    // Joins date and start time into one string, for example a dd-MM-yyyy date
                    // followed by 14:30.
                    String yourString = due_date+" "+starts_at;

                    try {
                        // the start time comes from the time picker as a 24-hour value
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());


                        // getTime gives milliseconds for that wall-clock time in the device time
                        // zone. Dividing by 1000 yields epoch seconds, and the same value is sent
                        // for both time arguments of addLiveTest.
                        long due_date_int=timestamp.getTime()/1000;
                        ArrayList<String>batch_array=new ArrayList<>();
                        ArrayList<String>batch_name_array=new ArrayList<>();
                        // Builds parallel id and name lists from the selected batches. Ids are
                        // Doubles, so ids 12 and 15 become 12.0 and 15.0, and the list prints as
                        // [12.0, 15.0].
                        for(int i=0;i<selected_batch_list.size();i++){
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));

                        }
                       ApiService apiService = new RetroClient().getApiService();
                       // batch_array is sent in its toString form, with brackets and comma-space
                       // separators. sendNotification receives and takes apart that same form.
                       Call<SignUpAfterOtpResponse> call =    apiService.addLiveTest(duration.toString(),String.valueOf(due_date_int),String.valueOf(due_date_int),"live test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // Only a success value of 1 moves on to the notification step.
                                Double success=response.body()!=null?response.body().getSuccess():null;
                                if(success!=null&&success==1){
                                    // Strips the list brackets so that two batches named A and B
                                    // read as "A, B" in the message.
                                    String batch_name=batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());

                                }else {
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
                        // A due date or start time that fails to parse ends here, so no request is
                        // sent.
                        e.printStackTrace();
                    }


                }
            }else if(testType.equals("demo")){
                if (selected_batch_list.size()==0) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(due_date)) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select due date", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(Duration)) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select duration", Toast.LENGTH_SHORT).show();
                }else {
                    // The demo due date is taken as midnight at the start of that day, so only the
                    // date part decides the timestamp.
                    String yourString = due_date+" 00:00";

                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());

                        long due_date_int=timestamp.getTime()/1000;
                        ArrayList<String>batch_array=new ArrayList<>();
                        ArrayList<String>batch_name_array=new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));

                        }

                        ApiService apiService = new RetroClient().getApiService();
                        // Unlike the live call, only one epoch-second value is sent. duration
                        // again comes from setDuration, in milliseconds.
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(),String.valueOf(due_date_int),"demo test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success=response.body()!=null?response.body().getSuccess():null;
                                if(success!=null&&success==1){
                                    String batch_name=batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());

                                }else {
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
        }else if(homeworkOrTest.equals("homework")){
            if (selected_batch_list.size()==0) {
                progressDialog.dismiss();
                Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(due_date)) {
                progressDialog.dismiss();
                Toast.makeText(ActivitySend.this, "Select due date", Toast.LENGTH_SHORT).show();
            }
             else {
                 // As for a demo test, homework is due at the start of the chosen day.
                 String yourString = due_date+" 00:00";
                 // Starts at 0 and keeps that value if the date fails to parse. Unlike the test
                 // branches, the request below is still sent in that case.
                 long due_date_int = 0;
                 try {
                     SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                     Date parsedDate = dateFormat.parse(yourString);
                     Timestamp timestamp = new Timestamp(parsedDate.getTime());


                     due_date_int=timestamp.getTime()/1000;
                 } catch (Exception e) {
                     e.printStackTrace();
                 }

                 // Homework can be sent three ways. A recent assignment and an already sent draft
                 // both go to addHomework: the former with english as its language, the latter
                 // with the language from the intent. An unsent draft goes to addHomeworkDraft,
                 // identified by test_id and test_name.
                 if(fromWhere.equals("recent")){
                     ArrayList<String>batch_array=new ArrayList<>();
                     ArrayList<String>batch_name_array=new ArrayList<>();
                     for(int i=0;i<selected_batch_list.size();i++){
                         batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                         batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));

                     }
                     ApiService apiService = new RetroClient().getApiService();

                     Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(due_date_int),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,"english");
                     call.enqueue(new Callback<SaveDraftResponse>() {
                         @Override
                         public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                             Double success=response.body()!=null?response.body().getSuccess():null;
                             if(success!=null&&success==1){
                                 String batch_name=batch_name_array.toString().replace("[", "").replace("]", "");
                                 sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                             }else {
                                 progressDialog.dismiss();
                                 Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                             }
                         }

                         @Override
                         public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                             progressDialog.dismiss();
                             Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                         }
                     });
                 }else if(fromWhere.equals("draft")){
                     ArrayList<String>batch_array=new ArrayList<>();
                     ArrayList<String>batch_name_array=new ArrayList<>();
                     for(int i=0;i<selected_batch_list.size();i++){
                         batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                         batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));

                     }
                     if(draftOrSent.equals("draft")){
                         ApiService apiService = new RetroClient().getApiService();
                         Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id,String.valueOf(due_date_int),"homework","1",batch_array.toString(),first_name+" "+last_name,test_name,client_user_id);

                         call.enqueue(new Callback<SaveDraftResponse>() {
                             @Override
                             public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                                 Double success=response.body()!=null?response.body().getSuccess():null;
                                 if(success!=null&&success==1){
                                     String batch_name=batch_name_array.toString().replace("[", "").replace("]", "");
                                     sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                 }else {
                                     progressDialog.dismiss();
                                     Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                 }
                             }

                             @Override
                             public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                 progressDialog.dismiss();
                                 Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                             }
                         });
                     }else if(draftOrSent.equals("sent")){
                         ApiService apiService = new RetroClient().getApiService();
                         Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(due_date_int),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,language_type);
                         call.enqueue(new Callback<SaveDraftResponse>() {
                             @Override
                             public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                 Double success=response.body()!=null?response.body().getSuccess():null;
                                 if(success!=null&&success==1){
                                     String batch_name=batch_name_array.toString().replace("[", "").replace("]", "");
                                     sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                 }else {
                                     progressDialog.dismiss();
                                     Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                 }
                             }

                             @Override
                             public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                 progressDialog.dismiss();
                                 Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                             }
                         });

                     }
                    }
                }
        }
    }



        /**
         * Turns the bracketed id list into one notification topic per batch and asks the backend
         * to send to those topics. For [12.0, 15.0], removing brackets and spaces leaves
         * 12.0,15.0. That splits into two ids, which in Production become productionbatch12.0 and
         * productionbatch15.0. The topics are sent as a JSON array, which is empty if the resource
         * value matches neither name. The original id_array string is also passed on unchanged.
         */
        public void sendNotification(String message,String title,String type,String id_array){
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
            ArrayList<String>topic_array=new ArrayList<>();
            String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
            ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));
            for(int i=0;i<myList.size();i++){
                String id=myList.get(i);

                if(ProductionOrDevelopment.equals("Production")){
                    topic_array.add("productionbatch"+id);
                }else if(ProductionOrDevelopment.equals("Development")){
                    topic_array.add("developmentbatch"+id);
                }

            }
            Gson gson=new Gson();
            String json = gson.toJson(topic_array);


           Call<ClassSubjectResponse> call1=apiService.sendNotificationForBatch(message,title,type,id_array,json,client_client_id,client_user_id);
           call1.enqueue(new Callback<ClassSubjectResponse>() {
               @Override
               public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                   Double success=response.body()!=null?response.body().getSuccess():null;
                   // On success, the progress dialog is closed and earlier screens in the flow are
                   // finished through their static fa fields. This activity then finishes and the
                   // home screen opens.
                   if(success!=null&&success==1){
                       progressDialog.dismiss();
                       Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                       ActivityQuestionsCreated.fa.finish();
                       // Homework sent from a draft also closes the assignments and drafts
                       // screens; both draft states do the same.
                       if(homeworkOrTest.equals("homework")){
                           if(fromWhere.equals("draft")){
                               if(draftOrSent.equals("draft")){
                                   ActivityMyAssignments.fa.finish();
                                   ActivitySavedDrafts.fa.finish();
                               }else if(draftOrSent.equals("sent")){
                                   ActivityMyAssignments.fa.finish();
                                   ActivitySavedDrafts.fa.finish();
                               }
                           }
                       }
                       finish();
                       startActivity(new Intent(ActivitySend.this,ActivityBottomNavigationHamburger.class));

                   }else {
                       progressDialog.dismiss();
                       Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                   }
               }

               @Override
               public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                   progressDialog.dismiss();
                   Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
               }
           });

        }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
