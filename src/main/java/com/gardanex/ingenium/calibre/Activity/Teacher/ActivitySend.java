/*
 * Lets a teacher assign a test or homework to batches. Batches come in through the launching
 * Intent, and the teacher picks dates, times and durations in dialogs. init() reads the Intent
 * extras and the stored user data, and it decides which input cards are visible. The teacher moves
 * batches between an "unselected" grid and a "selected" strip through
 * addBatchOrStudent/removeBatchOrStudent. sendHomework() checks the inputs, converts the chosen
 * date to epoch seconds and posts the assignment to the API. On success, sendNotification() posts
 * a push notification for the chosen batches, closes the screens behind this one and opens the
 * home screen.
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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.calibre.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.calibre.Helper.DialogDate;
import com.gardanex.ingenium.calibre.R;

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

public class ActivitySend extends AppCompatActivity implements View.OnClickListener {

    CardView cv_to, cv_due_date, cv_duration, cv_starts_at;
    LinearLayout ll_due_date_description, ll_starts_at_description, ll_duration_description;
    Button button_create_test;
    /**
     * Batches still available to pick. Each map moves to selected_batch_list when picked and moves
     * back when removed, so every batch is in exactly one of the two lists.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches the teacher has picked. Each map is expected to hold a Double "client_batch_id" and
     * a String "batch_name", because sendHomework casts to those types.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    RecyclerView rv_add;
    LinearLayout ll_batch;
    TextView tv_date, tv_duration_description, tv_starts_at_description;
    ImageView button_show_batch;
    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Chosen duration in milliseconds, set only by setDuration(). It stays null until the duration
     * picker has reported a value.
     */
    Long duration;
    ArrayList<Map> mapArrayListBatchs;
    TextView tv_due_date_description;
    ProgressDialog progressDialog;
    String fromWhere,homeworkOrTest;
    String testType,client_user_id,client_client_id,first_name,last_name;
    String class_subject_id_list,question_array,macroskill_array,no_of_question,chapter_array;
    String test_id,draftOrSent,test_name,language_type;
    /**
     * Text of the production_or_development string resource. sendNotification() compares it to
     * "Production" or "Development" to choose the push topic prefix.
     */
    String ProductionOrDevelopment;

    /**
     * Reads the stored user identity and the Intent extras, binds the views, and shows only the
     * cards that the assignment kind needs. It must run before the adapters are built in onCreate,
     * because it fills unselected_batch_list.
     */
    public void init(){
        // If a key is absent, each getString returns the key name itself as the fallback value.
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedpreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedpreferences.getString("client_client_id","client_client_id");
        first_name=sharedpreferences.getString("first_name","first_name");
        last_name=sharedpreferences.getString("last_name","last_name");

        ProductionOrDevelopment = this.getResources().getString(R.string.production_or_development);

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

        // The Intent must carry "fromWhere", "homeworkOrTest" and "mapArrayListBatchs", because
        // each is dereferenced below with no null check.
        fromWhere = this.getIntent().getStringExtra("fromWhere");
        homeworkOrTest = this.getIntent().getStringExtra("homeworkOrTest");
        mapArrayListBatchs = (ArrayList<Map>) this.getIntent().getSerializableExtra("mapArrayListBatchs");
        // Copies the batches one by one into a separate list. Moving items between the selected
        // and unselected lists then leaves the list received from the Intent unchanged, though the
        // maps inside are the same objects.
        for(int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Only tests read testType. Homework never reads it and hides the duration card at this
        // point.
        if(homeworkOrTest.equals("test")){
            testType = this.getIntent().getStringExtra("testType");
            class_subject_id_list = this.getIntent().getStringExtra("class_subject_id_list");
            question_array = this.getIntent().getStringExtra("question_array");
        }else {
            cv_duration.setVisibility(View.GONE);
        }

        // "recent" re-reads the subject and question extras, so they are set for homework as well
        // as for tests. "draft" reads the extras that identify an existing assignment, and which
        // extras depends on draftOrSent.
        if(fromWhere.equals("recent")){
            question_array = this.getIntent().getStringExtra("question_array");
            class_subject_id_list = this.getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = this.getIntent().getStringExtra("macroskill_array");
            no_of_question = this.getIntent().getStringExtra("no_of_question");
            chapter_array = this.getIntent().getStringExtra("chapter_array");
        }else if(fromWhere.equals("draft")){
            test_id = this.getIntent().getStringExtra("test_id");
            draftOrSent = this.getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equals("sent")){
                class_subject_id_list = this.getIntent().getStringExtra("class_subject_id_list");
                question_array = this.getIntent().getStringExtra("question_array");
                language_type = this.getIntent().getStringExtra("current_language_type");
            }else if(draftOrSent.equals("draft")){
                test_name = this.getIntent().getStringExtra("test_name");
            }
        }

        // Live tests show the date and start-time cards, demo tests show the due-date and duration
        // cards, and homework shows only the due-date card. The label above the date changes to
        // match.
        if(homeworkOrTest.equals("test")){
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

    /**
     * Builds the toolbar and runs init(). It then creates two list adapters over the same list
     * objects that addBatchOrStudent/removeBatchOrStudent later change.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        // Mode "1" shows the unselected batches in a three-column grid. Mode "2" below shows the
        // selected batches in a horizontal strip.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", ActivitySend.this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", ActivitySend.this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Sends clicks from the cards, the toggle arrow and the create button to the matching action.
     * Each card opens a picker, and the picker's result later feeds sendHomework().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Shows or hides the batch picker area and swaps the arrow icon to match the new
                // state.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.cv_due_date:
                // The date dialog receives the due-date description layout, together with
                // "ActivitySend" as a tag for where it was opened.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            case R.id.cv_duration:
                // Creates a new picker on every click. setDuration() reads the most recently
                // created one, so it depends on this click having happened first.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            case R.id.cv_starts_at:

                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                // Opens a 12-hour clock picker that starts at the current hour and minute.
                mTimePicker1 = new TimePickerDialog(ActivitySend.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Writes the time without zero padding. For example, 9 hours and 5 minutes
                        // gives "9:5", which sendHomework later joins to the due date and parses.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();

                break;
        }
    }

    /**
     * The toolbar's up arrow finishes the activity. Every item then also goes through
     * super.onBackPressed(), and the method always returns true, so every menu item is treated as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        super.onBackPressed();
        return true;
    }

    /**
     * Reads the picker's selected time as milliseconds and shows it as hours and minutes.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // Example: 5,400,000 ms gives 5,400,000/1000/3600 = 1 hour and (5,400,000/60000)%60 =
        // 90%60 = 30 minutes, displayed as "1 hour 30 min ".
        long hour = (duration / 1000) / 3600;
        long minutes = (duration / 60000) % 60;
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at the given index of unselected_batch_list into selected_batch_list, then
     * rebuilds both adapters so the two views show the change. An index outside the unselected
     * list throws IndexOutOfBoundsException.
     */
    public void addBatchOrStudent(int position) {
        // The item is added before it is removed, because removing it first would shift the index
        // and lose the item.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        // New adapters are created instead of notifying the old ones. They wrap the same list
        // objects that were just changed.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", ActivitySend.this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", ActivitySend.this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Mirror of addBatchOrStudent. It moves the batch at the given index of selected_batch_list
     * back to the end of the unselected list and rebuilds both adapters.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", ActivitySend.this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", ActivitySend.this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Checks the inputs for the assignment kind chosen in init(), then posts to the matching API
     * call. The progress dialog appears first and is dismissed on any validation failure or failed
     * post. After a successful post, it is dismissed in sendNotification.
     */
    public void sendHomework(){
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The inputs are read from the description TextViews, so an empty text means the matching
        // picker has not been used.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();

        if(homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                // The checks run in a fixed order (batch, date, duration, start time), so only the
                // first missing input is reported.
                if (selected_batch_list.size() == 0) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(due_date)) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Duration)) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(starts_at)) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select starting time", Toast.LENGTH_SHORT).show();
                } else {
                    // Joins the due-date text with the "H:M" start time and parses the result with
                    // the "dd-MM-yyyy HH:mm" pattern. Any parse or later exception is caught and
                    // printed, and no request is sent.
                    String startString = due_date + " " + starts_at;
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date parsedDate = dateFormat.parse(startString);
                        Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                        // Timestamp.getTime() returns epoch milliseconds, and dividing by 1000
                        // gives the whole epoch seconds that the API receives.
                        long startTime = timestamp.getTime() / 1000;

                        ArrayList<String> batch_array = new ArrayList<>();
                        ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            // Batch ids are stored as Doubles, so String.valueOf gives text such
                            // as "12.0". That text becomes the ids inside batch_array.
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // The start time is passed twice. Lists are sent as their toString() form,
                        // for example "[12.0, 15.0]". The teacher's display name is built from the
                        // stored first and last names.
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(), String.valueOf(startTime), String.valueOf(startTime), "live test", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // Only a success value of 1 leads to the notification step. Any
                                // other value shows a generic error toast.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    // Removes the brackets from the list text for the message. For
                                    // example, "[Alpha, Beta]" becomes "Alpha, Beta".
                                    String batch_name = batch_name_array.toString();
                                    batch_name = batch_name.replace("[","");
                                    batch_name = batch_name.replace("]","");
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (testType.equals("demo")) {
                if(selected_batch_list.size()==0){
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(due_date)){
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(Duration)){
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select duration",Toast.LENGTH_SHORT).show();
                }else {
                    // A demo test has no start time, so its due date is parsed at 00:00 of the
                    // chosen day.
                    String yourString = due_date + " 00:00";
                    try{
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                        long dueDate = (timestamp.getTime()) / 1000;

                        ArrayList<String> batch_array = new ArrayList<>();
                        ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++){
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }

                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // Sends the duration in milliseconds and the due date in epoch seconds,
                        // with "0" passed where the live-test call also passes "0".
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(), String.valueOf(dueDate),"demo test", client_user_id,client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name = batch_name_array.toString();
                                    batch_name = batch_name.replace("[","");
                                    batch_name = batch_name.replace("]","");
                                    sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());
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
        }else if(homeworkOrTest.equals("homework")){
            if(selected_batch_list.size()==0){
                progressDialog.dismiss();
                Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(due_date)){
                progressDialog.dismiss();
                Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();
            }else {
                // Homework is also due at 00:00 of the chosen day. Unlike the test branches, a
                // parse failure is caught here, and the request is still sent with dueDate left at
                // 0.
                String yourString = due_date + " 00:00";
                long dueDate = 0;
                try{
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                    dueDate = (timestamp.getTime()) / 1000;
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Homework from the "recent" path always sends "english" as the language. The
                // "draft" path below decides between updating the draft and sending a fresh
                // homework.
                if(fromWhere.equals("recent")){
                    ArrayList<String> batch_array = new ArrayList<>();
                    ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++){
                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }

                    RetroClient retroClient = new RetroClient();
                    ApiService apiService = retroClient.getApiService();
                    // Posts a new homework with the question and subject lists read from the
                    // Intent in init().
                    Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id,client_client_id,"0",batch_array.toString(), question_array, class_subject_id_list.toString(),first_name+" "+last_name,"english");
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success==1){
                                String batch_name = batch_name_array.toString();
                                batch_name = batch_name.replace("[","");
                                batch_name = batch_name.replace("]","");
                                sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                            }else {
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
                }else if (fromWhere.equals("draft")){
                    ArrayList<String> batch_array = new ArrayList<>();
                    ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++){
                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }
                    // The batch id and name lists were built before this branch, so both sub-paths
                    // send the same batch data.
                    if(draftOrSent.equals("draft")){
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // An existing draft is sent by its test_id and test_name with "1" in place
                        // of the "0" used by the other calls. Questions and subjects are not sent
                        // again.
                        Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id, String.valueOf(dueDate), "homework", "1",batch_array.toString(),first_name+" "+last_name,test_name,client_user_id);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name = batch_name_array.toString();
                                    batch_name = batch_name.replace("[","");
                                    batch_name = batch_name.replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                }else {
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
                    }else if(draftOrSent.equals("sent")){
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // A previously sent homework is posted as a new homework, using the
                        // language read from "current_language_type" in init().
                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id,client_client_id,"0",batch_array.toString(), question_array, class_subject_id_list.toString(),first_name+" "+last_name, language_type);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success==1){
                                    String batch_name = batch_name_array.toString();
                                    batch_name = batch_name.replace("[","");
                                    batch_name = batch_name.replace("]","");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                                }else {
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
     * Turns the batch id list text into push topic names and posts the message to the notification
     * endpoint. On success it ends the assignment flow by closing this screen and those behind it.
     */
    public void sendNotification(String message, String title, String type, String id_array){
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();

        // Push topics are named per build environment and batch id
        String c = id_array.replace("[","").replace(" ","").replace("]","");
        // Example: "[12.0, 15.0]" becomes "12.0,15.0" and then ["12.0", "15.0"], which gives the
        // topics "productionbatch12.0" and "productionbatch15.0" in Production. If the resource
        // matches neither value, no topics are added and the JSON below is "[]".
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for(int i = 0;i<myList.size();i++){
            String id = myList.get(i);
            if (ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch"+id);
            }else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch"+id);
            }
        }

        // Gson serializes the topic list as a JSON array of strings. The raw id_array text is also
        // sent alongside it.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // The progress dialog shown in sendHomework is dismissed here, whether or not the
                // notification post succeeds.
                if(success != null && success == 1){
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();
                    // Closes earlier screens through their static "fa" references.
                    // ActivityQuestionsCreated is always closed. For homework opened from drafts,
                    // the assignments and saved-drafts screens are closed too, and the "draft" and
                    // "sent" cases do the same.
                    ActivityQuestionsCreated.fa.finish();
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
                    // This screen finishes first, and then the home navigation screen starts,
                    // which leaves that screen on top.
                    finish();
                    startActivity(new Intent(ActivitySend.this,ActivityBottomNavigationHamburger.class));
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent, but notification failed",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Assignment sent, but notification failed",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Overridden only to call the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
