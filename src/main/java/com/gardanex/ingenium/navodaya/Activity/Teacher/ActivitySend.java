/*
 * Lets a teacher assign prepared questions to batches as homework, a live test or a demo test, and
 * then notifies those batches. init reads the signed-in user from shared preferences and the
 * assignment context from intent extras, and shows only the cards that kind of assignment needs;
 * onCreate binds two batch lists, and addBatchOrStudent and removeBatchOrStudent move items
 * between them. The date, duration and start-time pickers write their choices into description
 * views, which sendHomework later reads back, checks, converts to epoch seconds and posts through
 * ApiService. When a post succeeds, sendNotification builds per-batch topic names, posts the
 * notification, then closes this and related screens and opens the home screen.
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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.navodaya.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.navodaya.Helper.DialogDate;
import com.gardanex.ingenium.navodaya.R;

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
 * The activity is its own click listener for the cards and buttons wired in init, so onClick
 * dispatches on the clicked view's id.
 */
public class ActivitySend extends AppCompatActivity implements View.OnClickListener{
    /**
     * A new date dialog is created on every due-date card click.
     */
    DialogDate dialogDate;
    /**
     * The question, class/subject, macroskill, chapter and count values arrive as strings from the
     * intent and go to the API unparsed; which of them are filled depends on fromWhere,
     * homeworkOrTest and draftOrSent, as read in init.
     */
    String question_array;
    String macroskill_array;
    String chapter_array;
    String no_of_question;
    String class_subject_id_list;
    /**
     * test_id is read only when fromWhere is "draft"; test_name only when draftOrSent is also
     * "draft".
     */
    String test_id,test_name;
    /**
     * Either "draft" or "sent". It is read only when fromWhere is "draft", and for homework it
     * chooses between addHomeworkDraft and addHomework.
     */
    String draftOrSent;
    /**
     * Either "live" or "demo". It is read from the intent only for tests and decides both the
     * visible cards and the API call sendHomework makes.
     */
    String testType;
    /**
     * Either "test" or "homework". init calls equals on it, so the extra must always be present.
     */
    String homeworkOrTest;
    String language_type;
    /**
     * This resource string is compared with "Production" and "Development" to pick the prefix for
     * notification topic names.
     */
    String ProductionOrDevelopment;

    /**
     * These are the batches passed in by the caller. sendHomework casts each map's
     * "client_batch_id" to Double and "batch_name" to String, so every entry must carry those keys
     * with those types.
     */
    ArrayList<Map> mapArrayListBatchs;
    RecyclerView rv_add;
    /**
     * Either "recent" or "draft". It selects which intent extras init reads and, for homework,
     * which request is sent.
     */
    String fromWhere;
    /**
     * The picked duration, which setDuration's arithmetic treats as milliseconds. It stays null
     * until setDuration runs, and both test requests call toString on it.
     */
    Long duration;
    /**
     * Read from the "Mydata" preferences; a missing key falls back to the key's own name as its
     * value.
     */
    String client_user_id,client_client_id,first_name,last_name;

    /**
     * Every batch sits in exactly one of these two lists. Items move across by index, and only
     * selected_batch_list is submitted.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();

    CardView cv_duration,cv_starts_at,cv_due_date,cv_to;
    LinearLayout ll_due_date_description;
    LinearLayout ll_duration_description;
    LinearLayout ll_starts_at_description;

    Button button_create_test;

    /**
     * Created by the duration-card click. setDuration reads from it, so it must exist before
     * setDuration is called.
     */
    PickerDialogFragment pickerDialogFragment;
    ImageView button_show_batch;

    TextView tv_date;
    TextView tv_due_date_description;
    TextView tv_duration_description;
    TextView tv_starts_at_description;
    LinearLayout ll_batch;
    /**
     * Shown at the start of sendHomework and dismissed either on a failed check or after the
     * notification post succeeds.
     */
    ProgressDialog progressDialog;


    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    public void init(){
        SharedPreferences sharedPref1 = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPref1.getString("client_user_id", "client_user_id");
        client_client_id = sharedPref1.getString("client_client_id", "client_client_id");
        first_name = sharedPref1.getString("first_name", "first_name");
        last_name = sharedPref1.getString("last_name", "last_name");
        // The build-specific resource string is read once here and used only when sendNotification
        // builds topic names.
        ProductionOrDevelopment= getResources().getString(R.string.production_or_development);

        //cardView id
        cv_to=(CardView)findViewById(R.id.cv_to);
        cv_due_date=(CardView)findViewById(R.id.cv_due_date);
        ll_due_date_description=(LinearLayout)findViewById(R.id.ll_due_date_description);
        cv_duration=(CardView)findViewById(R.id.cv_duration);
        //card view description layout
        ll_duration_description=(LinearLayout)findViewById(R.id.ll_duration_description);
        cv_starts_at=(CardView)findViewById(R.id.cv_starts_at);
        ll_starts_at_description=(LinearLayout)findViewById(R.id.ll_starts_at_description);

        button_show_batch=(ImageView)findViewById(R.id.button_show_batch);
        // One dialog instance is reused for every submission attempt.
        progressDialog=new ProgressDialog(this);

        ll_batch=(LinearLayout)findViewById(R.id.ll_batch);

        button_create_test=(Button)findViewById(R.id.button_create_test);

        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);

        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);

        tv_due_date_description=(TextView)findViewById(R.id.tv_due_date_description);
        tv_duration_description=(TextView)findViewById(R.id.tv_duration_description);
        tv_starts_at_description=(TextView)findViewById(R.id.tv_starts_at_description);
        tv_date=(TextView)findViewById(R.id.tv_date);

        // fromWhere, homeworkOrTest and mapArrayListBatchs are dereferenced straight away, so a
        // caller that leaves any of them out makes this screen fail at startup.
        fromWhere=getIntent().getStringExtra("fromWhere");
        homeworkOrTest=getIntent().getStringExtra("homeworkOrTest");
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        // Batches are copied into unselected_batch_list, so moving them around never changes the
        // list held in the intent.
        for(int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Tests read their question and class/subject data here. The "recent" and "sent" paths
        // below read the same extras again, which gives the same values.
        if (homeworkOrTest.equals("test")) {
            testType=getIntent().getStringExtra("testType");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            question_array=getIntent().getStringExtra("question_array");
        }
        else {
            // Homework has no duration, so its card is hidden.
            cv_duration.setVisibility(View.GONE);
        }
        // "recent" brings the full question selection and "draft" brings an existing test id.
        // Within a draft, "sent" reuses its questions and language, while "draft" needs only its
        // name because addHomeworkDraft works from the id.
        if(fromWhere.equals("recent")) {
            question_array=getIntent().getStringExtra("question_array");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            macroskill_array=getIntent().getStringExtra("macroskill_array");
            no_of_question=getIntent().getStringExtra("no_of_question");
            chapter_array=getIntent().getStringExtra("chapter_array");
        }
        else if (fromWhere.equals("draft")){
            test_id=getIntent().getStringExtra("test_id");
            draftOrSent=getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equals("sent")){
                class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
                question_array=getIntent().getStringExtra("question_array");
                language_type=getIntent().getStringExtra("current_language_type");
            }
            else if (draftOrSent.equals("draft")){
                test_name=getIntent().getStringExtra("test_name");
            }
        }


        // Labels and card visibility follow the assignment kind: live tests show the date and
        // start time, demo tests show the due date and duration, and homework shows the due date
        // only. These cards match the checks in sendHomework, which rejects a submission whose
        // matching description text is empty.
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
        else {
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
        // init runs before the adapters are built because it fills unselected_batch_list.
        init();

        rv_add= findViewById(R.id.rv_add);
        RecyclerView rv_added= findViewById(R.id.rv_added);

        // The mode "1" adapter shows the batches still available in a three-column grid. The mode
        // "2" adapter below shows the chosen ones in a horizontal row.
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this, "2", this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Toggles the batch panel and flips the arrow icon to match its new state.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            case R.id.cv_due_date:
                // The dialog receives the due-date description layout. sendHomework later parses
                // tv_due_date_description with the pattern "dd-MM-yyyy", so the text placed there
                // must follow that pattern.
                View view=findViewById(R.id.ll_due_date_description);
                dialogDate=new DialogDate(view,"ActivitySend");
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft1, "DatePicker");
                break;

            case R.id.cv_duration:
                // A fresh fragment is created each time, and setDuration reads the value back from
                // this same instance.
                pickerDialogFragment =new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");
                break;

            case R.id.cv_starts_at:
                // The picker opens at the current local time; the false argument selects the
                // 12-hour display.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(ActivitySend.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The time is written without zero padding, so hour 14 and minute 5 give
                        // "14:5". sendHomework appends this text to the due date before parsing.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the screen; every item then also runs the back behaviour and is
        // reported as handled.
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Splits milliseconds into whole hours and leftover minutes. For 5400000, hr =
     * 5400000/1000/3600 = 1 and min = (5400000/60000) % 60 = 90 % 60 = 30, shown as "1 hour 30 min
     * ". The text only needs to be non-empty to pass the duration check in sendHomework; the
     * request itself sends duration.
     */
    public void setDuration(){
        duration=pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hr = (duration / 1000) / 3600;
        long min = ((duration / 60000) % 60);
        tv_duration_description.setText(String.valueOf(hr) + " hour " + String.valueOf(min) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }


    /**
     * Moves the batch at position in unselected_batch_list to the end of selected_batch_list, so
     * position must be a valid index into the unselected list when this is called.
     */
    public void addBatchOrStudent(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        // Adding before removing means the item is in at least one list at every step. Removing by
        // index shifts the later items down by one.
        unselected_batch_list.remove(position);
        rv_add= findViewById(R.id.rv_add);
        RecyclerView rv_added= findViewById(R.id.rv_added);

        // New adapters are built around the updated lists instead of notifying the old ones, so
        // both views redraw from scratch.
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this, "2", this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Does the reverse of addBatchOrStudent: it moves the batch at position in selected_batch_list
     * to the end of unselected_batch_list and rebuilds both adapters. A batch returned this way
     * appears last in the grid.
     */
    public void removeBatchOrStudent(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add= findViewById(R.id.rv_add);
        RecyclerView rv_added= findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));

        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this, "2", this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Shows a blocking progress dialog, then checks the picker descriptions in order and stops at
     * the first empty one with a toast. A valid submission becomes a single API call chosen by
     * homeworkOrTest, testType, fromWhere and draftOrSent. A success value of 1 leads to
     * sendNotification with the batch ids; any other value shows a toast.
     */
    public void sendHomework(){
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // An empty description text is what marks a picker as not yet used.
        String due_date=tv_due_date_description.getText().toString();
        String Duration=tv_duration_description.getText().toString();
        String starts_at=tv_starts_at_description.getText().toString();

        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")){

                if (selected_batch_list.size()==0){
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if (TextUtils.isEmpty(due_date)) {
                    Toast.makeText(this, "Select date", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if (TextUtils.isEmpty(starts_at)) {
                    Toast.makeText(this, "Select starting time", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else {
                    // Joins the due-date text and a time such as "14:5" into the "dd-MM-yyyy
                    // HH:mm" form. If parsing fails, control goes to the catch below and no
                    // request is sent.
                    String startString = due_date + " " + starts_at;

                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date parsedDate = dateFormat.parse(startString);
                        Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                        // Milliseconds since the epoch divided by 1000 give whole seconds. The
                        // same value is sent as both of the first two time arguments.
                        long starts_at_timestamp = timestamp.getTime()/1000;
                        ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            // Batch ids arrive as Double, so String.valueOf turns 12 into "12.0".
                            // batch_array.toString() then gives "[12.0, 15.0]", which is sent to
                            // the server and later reparsed by sendNotification.
                            batch_array.add(String.valueOf(((Double) selected_batch_list.get(i).get("client_batch_id"))));
                            batch_name_array.add(String.valueOf(((String) selected_batch_list.get(i).get("batch_name"))));
                        }

                        // A new RetroClient is built for each request.
                        ApiService apiService = new RetroClient().getApiService();
                        final Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(), String.valueOf(starts_at_timestamp),String.valueOf(starts_at_timestamp),
                                "live test", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // success is a Double; after unboxing it is compared numerically
                                // with the int 1.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    // Strips the list brackets so the names read "A, B" in the
                                    // message.
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());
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

            else if (testType.equals("demo")) {
                if (selected_batch_list.size() == 0) {
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else if (TextUtils.isEmpty(due_date)) {
                    Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    // A demo test's due time is fixed at midnight of the chosen day.
                    String yourString = due_date + " 00:00";
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                        long due_date_timestamp = timestamp.getTime() / 1000;

                        ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            batch_array.add(String.valueOf(((Double) selected_batch_list.get(i).get("client_batch_id"))));
                            batch_name_array.add(String.valueOf(((String) selected_batch_list.get(i).get("batch_name"))));
                        }

                        ApiService apiService = new RetroClient().getApiService();
                        // Takes the same arguments as the live call, except that there is one due
                        // timestamp and no start time.
                        final Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(), String.valueOf(due_date_timestamp), "demo test",
                                client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());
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

        else if (homeworkOrTest.equals("homework")) {
            if (selected_batch_list.size() == 0) {
                Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            } else if (TextUtils.isEmpty(due_date)) {
                Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            } else {
                // Homework also uses midnight of the due date. Unlike the test branches, a parse
                // failure here leaves due_date_timestamp at 0 and the request is still sent.
                String yourString = due_date + " 00:00";
                long due_date_timestamp = 0;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                    due_date_timestamp = timestamp.getTime() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The "recent" path always posts a new homework, with the language fixed to
                // "english".
                if(fromWhere.equals("recent")){
                    ArrayList<String> batch_array=new ArrayList<>();
                    final ArrayList<String> batch_name_array=new ArrayList<>();
                    for (int i=0;i<selected_batch_list.size();i++) {
                        batch_array.add(String.valueOf(((Double) selected_batch_list.get(i).get("client_batch_id"))));
                        batch_name_array.add(String.valueOf(((String)selected_batch_list.get(i).get("batch_name"))));
                    }

                    ApiService apiService = new RetroClient().getApiService();
                    final Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(due_date_timestamp),"homework",client_user_id,client_client_id,
                            "0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name, "english");
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success=response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success==1){
                                String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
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
                else if(fromWhere.equals("draft")){
                    ArrayList<String> batch_array=new ArrayList<>();
                    final ArrayList<String> batch_name_array=new ArrayList<>();
                    for (int i=0;i<selected_batch_list.size();i++) {
                        batch_array.add(String.valueOf(((Double) selected_batch_list.get(i).get("client_batch_id"))));
                        batch_name_array.add(String.valueOf(((String)selected_batch_list.get(i).get("batch_name"))));
                    }

                    // An existing draft is submitted by test_id through addHomeworkDraft together
                    // with its stored name. A homework that was already sent is posted again as a
                    // new one, using the language it came with.
                    if (draftOrSent.equals("draft")){
                        ApiService apiService = new RetroClient().getApiService();
                        final Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id, String.valueOf(due_date_timestamp), "homework","1",
                                batch_array.toString(),first_name+" "+last_name,test_name,client_user_id);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success=response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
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
                        ApiService apiService = new RetroClient().getApiService();
                        final Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(due_date_timestamp),"homework",client_user_id,client_client_id,
                                "0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name, language_type);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success=response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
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
     * Turns the bracketed id list from sendHomework into topic names and posts the notification
     * with both the raw ids and the topic JSON. On success it dismisses the progress dialog opened
     * in sendHomework, closes the screens that led here and opens the home screen.
     */
    public void sendNotification(String message,String title,String type,String id_array){
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();
        // For example, "[12.0, 15.0]" becomes "12.0,15.0" and then ["12.0", "15.0"], which in
        // production gives the topics "productionbatch12.0" and "productionbatch15.0".
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // If the resource value is neither "Production" nor "Development", no topics are added
            // and the JSON sent is "[]".
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }

        Gson gson = new Gson();
        // Gson serialises the topic list as a JSON array of strings.
        String json = gson.toJson(topic_array);

        final Call<ClassSubjectResponse> call1=apiService.sendNotificationForBatch(message,title,type,id_array,json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();

                    // Other activities are closed through their static fa references, so those
                    // references must still be set when the notification succeeds.
                    ActivityQuestionsCreated.fa.finish();
                    // When the homework came from a draft, the assignments and drafts screens are
                    // closed as well, whether it was still a draft or already sent.
                    if (homeworkOrTest.equals("homework") && fromWhere.equals("draft")) {
                        if (draftOrSent.equals("draft")) {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        } else if (draftOrSent.equals("sent")) {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                    }
                    // This screen finishes before the home screen starts, so it is not left behind
                    // on the back stack.
                    finish();
                    startActivity(new Intent(ActivitySend.this,ActivityBottomNavigationHamburger.class));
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
     * Uses the default back behaviour, which onOptionsItemSelected also calls for every item.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
