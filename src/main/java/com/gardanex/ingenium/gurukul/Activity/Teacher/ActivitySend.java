/*
 * Lets a teacher send prepared homework or a test (live or demo) to class batches and then push a
 * notification to those batches. onCreate calls init, which reads the user from SharedPreferences
 * and the assignment context from the Intent. The teacher moves batches between two lists through
 * the adapters' calls to addBatchOrStudent and removeBatchOrStudent, and sets the date, duration
 * and start time through pickers that write into on-screen TextViews. sendHomework then reads
 * those TextViews, checks them, and sends the matching API call. On success it hands the batch ids
 * to sendNotification, which is the only place that leaves the screen.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.gurukul.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.gurukul.Helper.DialogDate;
import com.gardanex.ingenium.gurukul.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The TextViews filled by the pickers are the only record of the chosen date and start time;
 * sendHomework reads them back as text. Only the duration is also kept as a number, in the
 * duration field.
 */
public class ActivitySend extends AppCompatActivity implements View.OnClickListener {

    TextView tv_date,tv_due_date_description,tv_duration_description,tv_starts_at_description;
    CardView cv_to,cv_due_date,cv_duration,cv_starts_at;
    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;
    LinearLayout ll_due_date_description,ll_duration_description,ll_starts_at_description,ll_batch;
    ImageView button_show_batch;
    RecyclerView rv_add;
    /**
     * Batches passed in through the Intent extra mapArrayListBatchs; init copies them into
     * unselected_batch_list.
     */
    ArrayList<Map> mapArrayListBatchs;
    Button button_create_test;
    ProgressDialog progressDialog;
    /**
     * Together with selected_batch_list, this holds every batch from the Intent exactly once;
     * entries only ever move between the two lists.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    /**
     * Batches that will get the assignment; sendHomework refuses to send while this is empty.
     */
    ArrayList<Map> selected_batch_list=new ArrayList<>();
    String client_user_id,client_client_id,homeworkOrTest,testType,fromWhere,draftOrSent,test_name;
    String question_array,class_subject_id_list,macroskill_array,no_of_question,chapter_array,test_id,language_type;
    String first_name,last_name,ProductionOrDevelopment;

    /**
     * Set only by setDuration. It stays null until the duration picker has reported a value, and
     * the test requests call toString on it.
     */
    Long duration;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);

        // Mode "1" shows the unselected batches in a three-column grid; the mode "2" adapter below
        // shows the chosen ones in a horizontal strip.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Must run before any click can happen, because it sets up the listeners and the batch lists
     * that onClick and sendHomework use.
     */
    public void init(){
        // Each default is the same as its key, so a missing preference gives that literal text
        // rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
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
        progressDialog = new ProgressDialog(this);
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

        // The Intent must carry fromWhere and homeworkOrTest, because both are compared with
        // equals and would throw if missing.
        fromWhere=getIntent().getStringExtra("fromWhere");
        homeworkOrTest=getIntent().getStringExtra("homeworkOrTest");

        mapArrayListBatchs=(ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // The maps are copied into a list that this screen owns, so moving batches changes
        // unselected_batch_list and never mapArrayListBatchs.
        for (int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // testType is read only for tests, so the later testType checks are reached only when
        // homeworkOrTest is "test".
        if (homeworkOrTest.equals("test")){
            testType=getIntent().getStringExtra("testType");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            question_array=getIntent().getStringExtra("question_array");
        }
        else {
            cv_duration.setVisibility(View.GONE);
        }

        // Whichever branch runs decides which of question_array, class_subject_id_list,
        // language_type, test_id and test_name are filled; the branches of sendHomework later rely
        // on the same ones.
        if (fromWhere.equals("recent")){
            question_array=getIntent().getStringExtra("question_array");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            macroskill_array=getIntent().getStringExtra("macroskill_array");
            no_of_question=getIntent().getStringExtra("no_of_question");
            chapter_array=getIntent().getStringExtra("chapter_array");
        }
        else if (fromWhere.equals("draft")){
            test_id=getIntent().getStringExtra("test_id");
            draftOrSent=getIntent().getStringExtra("draftOrSent");
            // A saved draft brings only test_name. An already sent item brings its questions,
            // subjects and language again so that it can be sent as new homework.
            if (draftOrSent.equals("sent")){
                class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
                question_array=getIntent().getStringExtra("question_array");
                language_type=getIntent().getStringExtra("current_language_type");
            }
            else if (draftOrSent.equals("draft")){
                test_name=getIntent().getStringExtra("test_name");
            }

        }


        // Decides which picker cards are shown: a live test shows a date and a start time, a demo
        // test shows a due date and a duration, and homework shows only a due date.
        if (homeworkOrTest.equals("test")){
            if (testType.equals("live")){
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }
            else if (testType.equals("demo")){
                tv_date.setText("Due date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_duration.setVisibility(View.VISIBLE);
            }
        }
        else{
            tv_date.setText("Due date");
            cv_due_date.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_due_date:
                // The date dialog gets the due-date description layout, so the picked date ends up
                // in tv_due_date_description, where sendHomework reads it.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate=new DialogDate(view,"ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction,"DatePicker");
                break;

            // Clicking the recipient card does nothing; batches are chosen through the two lists
            // instead.
            case R.id.cv_to:
                break;

            case R.id.cv_duration:
                // The picker fragment is kept in a field so that setDuration can read
                // getSelectedTime from it later.
                pickerDialogFragment=new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");

                break;

            case R.id.cv_starts_at:
                Calendar currentTime = Calendar.getInstance();
                int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                int minute = currentTime.get(Calendar.MINUTE);
                TimePickerDialog timePicker;
                // The dialog opens at the current hour and minute and shows a 12-hour clock,
                // because the last argument is false.
                timePicker = new TimePickerDialog(ActivitySend.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Minutes are not zero-padded, so 14 and 5 are shown as "14:5". The
                        // "HH:mm" parse in sendHomework still reads that as 14:05.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);
                timePicker.show();

                break;

            case R.id.button_show_batch:
                // Shows or hides the batch panel and swaps the arrow icon to match the new state.
                if (ll_batch.getVisibility() == View.VISIBLE){
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }

                break;

            case R.id.button_create_test:
                sendHomework();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (Up) arrow finishes the screen; super.onBackPressed then runs for any item, and
        // true is always returned.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Called from outside once a duration has been picked. It stores the value in duration and
     * shows it as hours and minutes.
     */
    public void setDuration(){
        duration=pickerDialogFragment.getSelectedTime();

        ll_duration_description.setVisibility(View.VISIBLE);
        // The value is treated as milliseconds: 5,400,000 gives 5,400,000/1000/3600 = 1 hour and
        // (5,400,000/60,000)%60 = 90%60 = 30 min.
        long hour=duration/1000/3600;
        long minutes=(duration/(1000*60))%60;
        tv_duration_description.setText(String.valueOf(hour)+" hour "+String.valueOf(minutes)+" min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    public void addBatchOrStudent(int position){
        // The entry is copied before remove, because remove shifts the later items down and
        // position would then point at another batch.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);

        // Both adapters are rebuilt on every move rather than notified of the change, so each list
        // always shows its current contents.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Does the reverse of addBatchOrStudent; the order of get and remove matters here for the same
     * reason.
     */
    public void removeBatchOrStudent(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * The dialog is shown before the checks. Each failed check closes it again and shows a toast,
     * and only the first missing field is reported.
     */
    public void sendHomework(){

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String due_date=tv_due_date_description.getText().toString();
        String Duration=tv_duration_description.getText().toString();
        String starts_at=tv_starts_at_description.getText().toString();

        // Stays 0 unless a due date parses; the homework branch still sends the request with 0 if
        // parsing fails.
        long dueDate = 0;

        if (homeworkOrTest.equals("test")){
            if (testType.equals("live")){

                if (selected_batch_list.size()==0){
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(due_date)){
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select date", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(Duration)){
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(starts_at)){
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select starting time", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The picked date and time are joined, for example "dd-MM-yyyy" date text plus
                    // " 14:5", and parsed as a single local time.
                    String startString = due_date + " " + starts_at;
                    try {
                        // starting time comes from the time picker in 24-hour form
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date parsedDate = dateFormat.parse(startString);
                        // Wrapping the date in a Timestamp keeps the same milliseconds; dividing
                        // by 1000 gives Unix seconds, which is the form the API receives.
                        long startTime=new Timestamp(parsedDate.getTime()).getTime()/1000;

                        final ArrayList<String> batch_array=new ArrayList<>();
                        final ArrayList<String> batch_name_array=new ArrayList<>();
                        for (int i = 0; i< selected_batch_list.size(); i++){
                            // Batch ids are cast to Double, so an id of 12 becomes "12.0", and the
                            // list's toString gives "[12.0, 15.0]", which is sent as one string.
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        ApiService apiService=new RetroClient().getApiService();
                        // The same start time in seconds is passed as two arguments.
                        // class_subject_id_list is already a String, so toString returns it
                        // unchanged.
                        Call<SignUpAfterOtpResponse> call=apiService.addLiveTest(duration.toString(),String.valueOf(startTime),String.valueOf(startTime),"live test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // Only a success value of 1 goes on to the notification step; any
                                // other result closes the dialog with a message.
                                Double success=response.body()==null?null:response.body().getSuccess();
                                if (success!=null && success==1){
                                    // Removing the brackets turns the list text "[A, B]" into "A,
                                    // B" for the notification message.
                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Live test has been assigned to " + batch_name,"Live test","batch_notification",batch_array.toString());

                                }
                                else {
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
            else if (testType.equals("demo")){

                if (selected_batch_list.size()==0){
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(due_date)){
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(Duration)){
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Demo tests have no start time, so the due date is set to midnight at the
                    // start of that day.
                    String yourString = due_date+" 00:00";
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        dueDate=new Timestamp(parsedDate.getTime()).getTime()/1000;
                        final ArrayList<String> batch_array=new ArrayList<>();
                        final ArrayList<String> batch_name_array=new ArrayList<>();
                        for (int i = 0; i< selected_batch_list.size(); i++){
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }


                        ApiService apiService=new RetroClient().getApiService();
                        // Unlike the live call, the demo call takes the due date in seconds
                        // instead of a start time.
                        Call<SignUpAfterOtpResponse> call=apiService.addDemoTest(duration.toString(),String.valueOf(dueDate),"demo test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success=response.body()==null?null:response.body().getSuccess();
                                if (success!=null && success==1){
                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Demo test has been assigned to " + batch_name,"Demo test","batch_notification",batch_array.toString());

                                }
                                else {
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

        else if (homeworkOrTest.equals("homework")){

            // Homework needs only batches and a due date; duration and start time are not checked
            // here.
            if (selected_batch_list.size()==0){
                progressDialog.dismiss();
                Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(due_date)){
                progressDialog.dismiss();
                Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
            }
            else {

                String yourString = due_date+" 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    dueDate=new Timestamp(parsedDate.getTime()).getTime()/1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recent homework is always sent with the language "english", while re-sent items
                // use language_type from the Intent.
                if (fromWhere.equals("recent")){
                    final ArrayList<String> batch_array=new ArrayList<>();
                    final ArrayList<String> batch_name_array=new ArrayList<>();
                    for (int i = 0; i< selected_batch_list.size(); i++){
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }

                    ApiService apiService=new RetroClient().getApiService();
                    Call<SaveDraftResponse> call=apiService.addHomework(String.valueOf(dueDate),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,"english");
                    call.enqueue(new retrofit2.Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success=response.body()==null?null:response.body().getSuccess();
                            if (success!=null && success==1){
                                String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                sendNotification("Homework has been assigned to " + batch_name,"Homework","batch_notification",batch_array.toString());

                            }
                            else {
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

                else if (fromWhere.equals("draft")){


                    // The batch ids and names are built before the draft/sent split, because both
                    // requests and their notifications use them.
                    final ArrayList<String> batch_array=new ArrayList<>();
                    final ArrayList<String> batch_name_array=new ArrayList<>();
                    for (int i = 0; i< selected_batch_list.size(); i++){
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }


                    if (draftOrSent.equals("draft")){

                        ApiService apiService=new RetroClient().getApiService();
                        // A saved draft is sent again under its test_id and test_name with the
                        // flag "1", without resending questions or subjects.
                        Call<SaveDraftResponse> call=apiService.addHomeworkDraft(test_id,String.valueOf(dueDate),"homework","1",batch_array.toString(),first_name+" "+last_name,test_name,client_user_id);
                        call.enqueue(new retrofit2.Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success=response.body()==null?null:response.body().getSuccess();
                                if (success!=null && success==1){

                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to " + batch_name,"Homework","batch_notification",batch_array.toString());


                                }
                                else {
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

                    else if (draftOrSent.equals("sent")){
                        ApiService apiService=new RetroClient().getApiService();
                        // An already sent item is created again as new homework, using the
                        // questions, subjects and language that init read for "sent".
                        Call<SaveDraftResponse> call=apiService.addHomework(String.valueOf(dueDate),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,language_type);
                        call.enqueue(new retrofit2.Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success=response.body()==null?null:response.body().getSuccess();
                                if (success!=null && success==1){
                                    String batch_name = batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to " + batch_name,"Homework","batch_notification",batch_array.toString());

                                }
                                else {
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
     * id_array is the bracketed list text built in sendHomework. It is sent as is, along with a
     * JSON list of topic names built from it.
     */
    public void sendNotification(String message, String title, String type, String id_array){

        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();


        ArrayList<String> topic_array=new ArrayList<>();
        // Spaces and brackets are removed before splitting, so "[12.0, 15.0]" becomes "12.0,15.0"
        // and then the ids "12.0" and "15.0".
        String c = id_array.replace("[","").replace(" ","").replace("]","");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i=0;i<myList.size();i++){
            String id=myList.get(i);
            // The prefix depends on the production_or_development string resource. Any value other
            // than "Production" or "Development" adds no topic, and an empty JSON array is sent.
            if (ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch"+id);
            }else if (ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch"+id);
            }

        }


        Gson gson = new Gson();
        // Gson turns the topic list into a JSON array string such as ["productionbatch12.0"].
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> call1 =
                apiService.sendNotificationForBatch(message, title, type, id_array,json,client_client_id,client_user_id);

        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call,
                                   Response<ClassSubjectResponse> response) {
                // On success the progress dialog is dismissed and the screen is left; any other
                // result closes the dialog with a message.
                Double success=response.body()==null?null:response.body().getSuccess();

                if (success!=null && success==1){

                    progressDialog.dismiss();

                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Calls finish on ActivityQuestionsCreated.fa, and for homework sent from
                    // drafts also on the fa of ActivityMyAssignments and ActivitySavedDrafts, so
                    // those screens are not left in the back stack.
                    ActivityQuestionsCreated.fa.finish();

                    if (homeworkOrTest.equals("homework") && fromWhere.equals("draft")){
                        if (draftOrSent.equals("draft")){
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                        else if (draftOrSent.equals("sent")){
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                    }

                    // After finishing this screen, a new ActivityBottomNavigationHamburger is
                    // started so the user lands on the main navigation.
                    finish();

                    startActivity(new Intent(ActivitySend.this, ActivityBottomNavigationHamburger.class));

                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }



            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call,
                                  Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Adds nothing to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
