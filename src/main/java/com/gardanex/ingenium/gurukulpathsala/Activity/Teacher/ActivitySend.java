/*
 * Lets a teacher choose batches, a date and, for tests, a duration or start time, then assign a
 * live test, demo test or homework to those batches through the backend and notify them. init
 * reads the signed-in user from SharedPreferences and reads the intent extras that say what is
 * being sent and from which screen, then shows only the cards that kind needs. Batches move
 * between unselected_batch_list and selected_batch_list through addBatchOrStudent and
 * removeBatchOrStudent, which rebuild both lists' adapters. sendHomework validates the picks,
 * turns the date into Unix seconds and enqueues the matching API call. On success,
 * sendNotification posts a batch notification and then closes this screen and earlier ones.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.gurukulpathsala.Helper.DialogDate;
import com.gardanex.ingenium.gurukulpathsala.R;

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

public class ActivitySend extends AppCompatActivity implements View.OnClickListener{

    CardView cv_to,cv_due_date,cv_duration,cv_starts_at;
    ImageView button_show_batch;
    LinearLayout ll_batch;
    Button button_create_test;
    TextView tv_date;

    RecyclerView rv_add;
    /**
     * Batches still offered for selection, shown as a three-column grid in rv_add. It starts as an
     * element-by-element copy of mapArrayListBatchs, so moving entries never changes the intent's
     * list. The map objects themselves are shared between the two lists.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    /**
     * Batches chosen as recipients, shown horizontally in rv_added. Each map must hold a numeric
     * "client_batch_id" (read as Double) and a String "batch_name" for sendHomework to build its
     * request.
     */
    ArrayList<Map> selected_batch_list=new ArrayList<>();

    TextView tv_due_date_description,tv_duration_description,tv_starts_at_description;
    LinearLayout ll_due_date_description,ll_duration_description,ll_starts_at_description;

    PickerDialogFragment pickerDialogFragment;
    DialogDate dialogDate;

    /**
     * Intent and preference values filled by init. Which ones are set depends on homeworkOrTest,
     * fromWhere and draftOrSent, and sendHomework reads only the ones its branch needs.
     */
    String homeworkOrTest,testType,question_array,test_id,draftOrSent,class_subject_id_list,
            first_name,last_name,client_user_id,client_client_id,fromWhere,chapter_array,macroskill_array,
            ProductionOrDevelopment,no_of_question,language_type,test_name;
    ArrayList<Map> mapArrayListBatchs;

    ProgressDialog progressDialog;

    /**
     * Selected test length in milliseconds, copied from the picker by setDuration. It stays null
     * until setDuration runs, and the test requests call duration.toString().
     */
    Long duration;

    /**
     * Must run after setContentView, because it looks up views. It loads the user's ids and name,
     * wires click listeners and copies the batch list. It then shows the due-date, duration and
     * start-time cards that match homeworkOrTest and testType.
     */
    public void init(){

        // Each default equals its own key name, so a missing preference yields that literal text
        // rather than null.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");

        // Selects the notification topic prefix in sendNotification. Only "Production" and
        // "Development" produce topics.
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);

        cv_to=findViewById(R.id.cv_to);
        cv_due_date=findViewById(R.id.cv_due_date);
        ll_due_date_description=findViewById(R.id.ll_due_date_description);
        cv_duration=findViewById(R.id.cv_duration);
        ll_duration_description=findViewById(R.id.ll_duration_description);
        cv_starts_at=findViewById(R.id.cv_starts_at);
        ll_starts_at_description=findViewById(R.id.ll_starts_at_description);

        button_show_batch=findViewById(R.id.button_show_batch);
        progressDialog=new ProgressDialog(this);

        ll_batch=findViewById(R.id.ll_batch);
        button_create_test=findViewById(R.id.button_create_test);

        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);

        tv_due_date_description=(TextView) findViewById(R.id.tv_due_date_description);
        tv_duration_description=(TextView) findViewById(R.id.tv_duration_description);
        tv_starts_at_description=(TextView) findViewById(R.id.tv_starts_at_description);

        tv_date=findViewById(R.id.tv_date);

        fromWhere=getIntent().getStringExtra("fromWhere");
        homeworkOrTest=getIntent().getStringExtra("homeworkOrTest");
        // The extra must be present. The copy loop calls size() on it, so a missing extra throws
        // here.
        mapArrayListBatchs= (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        for (int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Test mode also needs testType, which is read below to choose the cards. Homework never
        // uses a duration, so that card is hidden.
        if (homeworkOrTest.equals("test")){
            testType=getIntent().getStringExtra("testType");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            question_array=getIntent().getStringExtra("question_array");;
        }else {
            cv_duration.setVisibility(View.GONE);
        }
        // "recent" and "draft" launches carry different extras. A draft that was already sent
        // brings its questions and language, while an unsent draft brings only test_name with
        // test_id.
        if (fromWhere.equals("recent")){
            question_array=getIntent().getStringExtra("question_array");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            macroskill_array=getIntent().getStringExtra("macroskill_array");
            no_of_question=getIntent().getStringExtra("no_of_question");
            chapter_array=getIntent().getStringExtra("chapter_array");
        }else if (fromWhere.equals("draft")){
            test_id=getIntent().getStringExtra("test_id");
            draftOrSent=getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equals("sent")) {
                class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
                question_array=getIntent().getStringExtra("question_array");
                language_type=getIntent().getStringExtra("current_language_type");
            }else if (draftOrSent.equals("draft")){
                test_name=getIntent().getStringExtra("test_name");
            }
        }
        // Live tests need a date plus a start time, and demo tests need a date plus a duration.
        // tv_date labels the date card "Test date" or "Due date" accordingly.
        if (homeworkOrTest.equals("test")){
            if (testType.equals("live")) {
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }else if (testType.equals("demo")){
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();


        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);

        // Both lists use the same adapter class: "1" marks the selectable grid and "2" marks the
        // chosen list. Each adapter gets this activity and a fresh ActivitySendAssignment.
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cv_to:
                break;
            case R.id.cv_due_date:
                // DialogDate gets the due-date description layout and the "ActivitySend" tag.
                // sendHomework later reads tv_due_date_description and expects it to parse as
                // dd-MM-yyyy.
                View vv=findViewById(R.id.ll_due_date_description);
                dialogDate=new DialogDate(vv,"ActivitySend");
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                dialogDate.show(fm,"DatePicker");

                break;
            case R.id.cv_duration:
                // A new picker is created on every tap. setDuration reads from this instance, so
                // it can only be called after this case has run at least once.
                pickerDialogFragment=new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");
                break;
            case R.id.cv_starts_at:
                // Opens the time picker at the current hour and minute. The false argument selects
                // the 12-hour display mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour1 = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ActivitySend.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The hour and minute are not zero-padded, so 9:05 becomes "9:5".
                        // sendHomework appends this text to the due date and parses it with HH:mm.
                        tv_starts_at_description.setText( selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }

                }, hour1, minute1, false);
                mTimePicker.show();

                break;

            case R.id.button_show_batch:
                // Toggles the batch panel and flips the arrow icon to match its new state.
                if (ll_batch.getVisibility()==View.VISIBLE){
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }

                break;
            case R.id.button_create_test:
                sendHomework();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For every menu item, not just Home, this calls super.onBackPressed and returns true.
        // Home also calls finish() first.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        super.onBackPressed();

        return true;
    }
    /**
     * Reads the picked time from pickerDialogFragment and shows it as hours and minutes. For
     * example, 5,400,000 ms gives 5400000/1000/3600 = 1 hour and (5400000/60000)%60 = 90%60 = 30
     * min, so the text is "1 hour 30 min ".
     */
    public void setDuration(){
        duration=pickerDialogFragment.getSelectedTime();

        ll_duration_description.setVisibility(View.VISIBLE);
        long hour= (duration /(1000)) /3600;
        // The modulo keeps only the minutes left after whole hours. Integer division drops any
        // seconds.
        long minutes= (duration /(60 * 1000L)) %60;

        tv_duration_description.setText(String.valueOf(hour)+" hour "+String.valueOf(minutes)+" min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * position indexes unselected_batch_list. The entry is appended to selected_batch_list before
     * it is removed. For example, unselected [A,B,C] with position 1 gives selected [...,B] and
     * unselected [A,C].
     */
    public void addBatchOrStudent(int position){

        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);

        // Fresh adapters over the same lists make both RecyclerViews redraw after the move. The
        // same "1"/"2" modes and layouts as in onCreate are applied.
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * The mirror of addBatchOrStudent. position indexes selected_batch_list, and the entry goes
     * back to the end of unselected_batch_list, so the original order is not restored.
     */
    public void removeBatchOrStudent(int position){

        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        rv_add=findViewById(R.id.rv_add);
        RecyclerView rv_added=findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }



    /**
     * Validates in a fixed order and sends one request, showing the non-cancelable progress dialog
     * only once the request goes out. Live tests check batch, date, duration and start time. Demo
     * tests check batch, due date and duration. Homework checks batch and due date. The first
     * missing pick shows a toast and no request is made.
     */
    public void sendHomework(){

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        // The form values come from the description TextViews, not from fields. An empty TextView
        // means that choice was never made.
        String due_date=tv_due_date_description.getText().toString();
        String Duration=tv_duration_description.getText().toString();
        String starts_at=tv_starts_at_description.getText().toString();

        if (homeworkOrTest.equals("test")) {

            if (testType.equals("live")) {

                if (selected_batch_list.size() == 0) {
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(due_date)) {
                        Toast.makeText(this, "Select date", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(Duration)) {
                            Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(starts_at)) {
                                Toast.makeText(this, "Select starting time", Toast.LENGTH_SHORT).show();
                            } else {
                                // Joins the date and picked time, for example "25-12-2020 9:5".
                                // SimpleDateFormat uses the device's default time zone, and
                                // dividing the milliseconds by 1000 gives Unix seconds.
                                String startString=due_date+" "+starts_at;
                                long unixTime=0;
                                try {
                                    // the time picker gives hours 0-23
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                    Date parsedDate = dateFormat.parse(startString);
                                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                                    unixTime = timestamp.getTime()/1000;

                                    // Builds parallel lists of batch ids and names. String.valueOf
                                    // on a Double renders 12 as "12.0", and batch_array.toString()
                                    // becomes "[12.0, 15.0]".
                                    final ArrayList<String> batch_array=new ArrayList<>();
                                    final  ArrayList<String> batch_name_array=new ArrayList<>();

                                    for (int i=0;i<selected_batch_list.size();i++){
                                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                                    }


                                    ApiService apiService = new RetroClient().getApiService();
                                    // The same unixTime is passed in two time positions. The
                                    // duration is sent as its millisecond count.
                                    Call<SignUpAfterOtpResponse> call=apiService.addLiveTest(duration.toString(),String.valueOf(unixTime),String.valueOf(unixTime),"live test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                                    progressDialog.show();
                                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                        @Override
                                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                            // The backend signals success with 1. Only then is the
                                            // notification step run, and that step dismisses the
                                            // dialog and leaves the screen.
                                            Double success=response.body()!=null ? response.body().getSuccess() : null;

                                            if (success!=null && success==1){
                                                // Strips the list brackets for the message, so
                                                // "[Batch A, Batch B]" becomes "Batch A, Batch B".
                                                String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                                sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());

                                            }else {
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

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                        }

                    }

                }

        }else if (testType.equals("demo")){

            if (selected_batch_list.size()==0){
                Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
            }else {

                if (TextUtils.isEmpty(due_date)){
                    Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();
                }else {
                    if (TextUtils.isEmpty(Duration)){
                        Toast.makeText(this,"Select duration",Toast.LENGTH_SHORT).show();
                    }else {

                        // Demo tests and homework have no start time, so midnight "00:00" is
                        // appended to the due date before parsing.
                        String yourString=due_date+" 00:00";
                        long unixTime=0;
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                            Date parsedDate = dateFormat.parse(yourString);
                            Timestamp timestamp = new Timestamp(parsedDate.getTime());
                            unixTime = timestamp.getTime()/1000;

                            final ArrayList<String> batch_array=new ArrayList<>();
                            final ArrayList<String> batch_name_array=new ArrayList<>();

                            for (int i=0;i<selected_batch_list.size();i++){
                                batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                                batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                            }


                            ApiService apiService = new RetroClient().getApiService();
                            // Demo tests send a single time value plus the duration, with the
                            // "demo test" label.
                            Call<SignUpAfterOtpResponse> call=apiService.addDemoTest(duration.toString(),String.valueOf(unixTime),"demo test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                            progressDialog.show();
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                    Double success=response.body().getSuccess();

                                    if (success==1){
                                        String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                        sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());

                                    }else {
                                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            });


                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        }else if (homeworkOrTest.equals("homework")){
            if (selected_batch_list.size()==0){
                Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
            }else {

                if (TextUtils.isEmpty(due_date)){
                    Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();
                }else {
                    // Unlike the test branches, this try covers only the date parsing. If parsing
                    // throws, unixTime stays 0 and the request below is still built and sent.
                    String yourString=due_date+" 00:00";
                    long unixTime=0;
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());
                        unixTime = timestamp.getTime()/1000;
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    final ArrayList<String> batch_array=new ArrayList<>();
                    final ArrayList<String> batch_name_array=new ArrayList<>();

                    // "recent" launches always send the language as "english". Draft launches
                    // split on draftOrSent, choosing between updating the draft and sending a
                    // fresh homework.
                    if (fromWhere.equals("recent")){
                        for (int i=0;i<selected_batch_list.size();i++){
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                                batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));

                        }
                        ApiService apiService = new RetroClient().getApiService();
                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(unixTime), "homework", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name+" "+last_name,"english");
                        progressDialog.show();
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body().getSuccess();

                                if (success == 1) {
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());

                                } else {
                                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }else if (fromWhere.equals("draft")){

                        for (int i=0;i<selected_batch_list.size();i++){
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }

                        if (draftOrSent.equals("draft")){

                            ApiService apiService = new RetroClient().getApiService();
                            // Updates the existing draft identified by test_id with the due time,
                            // the batches and test_name. The literal "1" is passed where the other
                            // homework calls pass "0".
                            Call<SaveDraftResponse> call=apiService.addHomeworkDraft(test_id,String.valueOf(unixTime),"homework","1",batch_array.toString(),first_name+" "+last_name,test_name,client_user_id);

                            progressDialog.show();
                            call.enqueue(new Callback<SaveDraftResponse>() {
                                @Override
                                public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                    Double success=response.body().getSuccess();

                                    if (success==1){
                                        String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                        sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                    }else {
                                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                }
                            });

                        }else if (draftOrSent.equals("sent")){

                            ApiService apiService = new RetroClient().getApiService();
                            // A draft that was already sent is assigned as a new homework, using
                            // the question and language extras read in init.
                            Call<SaveDraftResponse> call=apiService.addHomework(String.valueOf(unixTime),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,language_type);

                            progressDialog.show();
                            call.enqueue(new Callback<SaveDraftResponse>() {
                                @Override
                                public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                    Double success=response.body().getSuccess();

                                    if (success==1){
                                        String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                        sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                    }else {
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

    }

    /**
     * id_array is the bracketed list text built in sendHomework. Each id becomes a topic name with
     * the build's prefix, the list is sent as JSON, and on success the screens are closed.
     */
    public void sendNotification(String message,String title,String type,String id_array){

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array=new ArrayList<>();

        // Removing brackets and spaces before splitting turns "[12.0, 15.0]" into "12.0,15.0",
        // then into ["12.0","15.0"].
        String c=id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for (int i=0;i<myList.size();i++){
            String id=myList.get(i);
            // With "Production" the topics are "productionbatch12.0" and so on. Any other value
            // except "Development" leaves topic_array empty, and Gson then sends "[]".
            if (ProductionOrDevelopment.equals("Production")){

                topic_array.add("productionbatch"+id);

            }else if (ProductionOrDevelopment.equals("Development")){

                topic_array.add("developmentbatch"+id);
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        // The raw id_array text and the JSON topic list are both sent along with the message,
        // title and type.
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message,title,type,id_array,json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body().getSuccess();
                if (success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Closes the activity held in ActivityQuestionsCreated.fa. After a draft-based
                    // homework, the screens held by ActivityMyAssignments.fa and
                    // ActivitySavedDrafts.fa are closed too.
                    ActivityQuestionsCreated.fa.finish();

                    if (homeworkOrTest.equals("homework")) {

                        if (fromWhere.equals("draft")) {
                            if (draftOrSent.equals("draft")) {

                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();

                            }else if (draftOrSent.equals("sent")){

                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();

                            }

                        }
                    }

                    // This screen finishes before the new ActivityBottomNavigationHamburger
                    // starts, so back does not return here.
                    finish();
                    startActivity(new Intent(ActivitySend.this,
                            ActivityBottomNavigationHamburger.class));
                } else {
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



    /**
     * Delegates to the default behavior, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
