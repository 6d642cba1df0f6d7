/*
 * Lets a teacher choose batches and a due date, start time or duration, then submits a homework,
 * live test or demo test to the backend and, once that succeeds, requests a push notification for
 * each chosen batch. init reads login data from shared preferences and the launching intent's
 * extras, and these decide which cards are shown and which server call sendHomework makes. Batches
 * move between an unselected list and a selected list, and each list is shown through a newly
 * built AdapterSendBatchList. sendHomework checks the inputs, converts the date to epoch seconds
 * and enqueues a Retrofit call. Its success callback chains into sendNotification, which closes
 * the flow.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.shed.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.shed.Helper.DialogDate;
import com.gardanex.ingenium.shed.R;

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
 * Acts as the click listener for every card and button that init registers, so each new clickable
 * view also needs a case in onClick.
 */
public class ActivitySend extends AppCompatActivity implements View.OnClickListener {

    Button button_create_test;
    RecyclerView rv_add;
    ImageView button_show_batch;
    LinearLayout ll_batch;
    CardView cv_to, cv_due_date, cv_duration, cv_starts_at;
    LinearLayout ll_starts_at_description, ll_duration_description, ll_due_date_description;
    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;
    TextView tv_duration_description, tv_due_date_description, tv_date, tv_starts_at_description;
    ProgressDialog progressDialog;
    /**
     * Filled from intent extras in init. Which of these are set depends on the homeworkOrTest,
     * fromWhere and draftOrSent branches, so any one of them may stay null on a given path.
     */
    String question_array, macroskill_array, class_subject_id_list, no_of_question, homeworkOrTest, chapter_array, test_name, test_id, language_type, draftOrSent, fromWhere, testType;
    /**
     * The full batch list passed in by the caller. It is only copied into unselected_batch_list
     * and is not changed afterwards.
     */
    ArrayList<Map> mapArrayListBatchs;

    /**
     * The two lists together always hold every batch exactly once: addBatchOrStudent and
     * removeBatchOrStudent move an entry from one list to the other and never copy it.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * Set only by setDuration. The test submissions call duration.toString(), so a duration must
     * have been picked before a test is sent.
     */
    Long duration;
    /**
     * The user fields fall back to their own key names when they are missing from preferences.
     * ProductionOrDevelopment picks the topic prefix in sendNotification.
     */
    String client_user_id, client_client_id,first_name,last_name,ProductionOrDevelopment;

    /**
     * Binds views, wires click handlers and reads all extras. onCreate calls it after
     * setContentView and before building the adapters, which read unselected_batch_list.
     */
    public void init() {
        // The preferences file "Mydata" is read in private mode, so its values must have been
        // stored there earlier under these keys.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        first_name=prefs.getString("first_name","first_name");
        last_name=prefs.getString("last_name","last_name");
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
        cv_to = (CardView) findViewById(R.id.cv_to);
        cv_due_date = (CardView) findViewById(R.id.cv_due_date);
        ll_due_date_description = (LinearLayout) findViewById(R.id.ll_due_date_description);
        cv_duration = (CardView) findViewById(R.id.cv_duration);
        ll_duration_description = (LinearLayout) findViewById(R.id.ll_duration_description);
        cv_starts_at = (CardView) findViewById(R.id.cv_starts_at);
        ll_starts_at_description = (LinearLayout) findViewById(R.id.ll_starts_at_description);
        button_show_batch = (ImageView) findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(this);
        ll_batch = (LinearLayout) findViewById(R.id.ll_batch);
        button_create_test = (Button) findViewById(R.id.button_create_test);
        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);
        tv_due_date_description = (TextView) findViewById(R.id.tv_due_date_description);
        tv_duration_description = (TextView) findViewById(R.id.tv_duration_description);
        tv_starts_at_description = (TextView) findViewById(R.id.tv_starts_at_description);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // fromWhere and homeworkOrTest are used with equals() below without a null check, so the
        // launching intent must supply both.
        fromWhere = getIntent().getStringExtra("fromWhere");
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        // The batch extra must be present. Its elements are Maps that later code reads by the keys
        // "client_batch_id" (a Double) and "batch_name" (a String).
        mapArrayListBatchs = (ArrayList) getIntent().getSerializableExtra("mapArrayListBatchs");
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }
        // testType is read only for tests, and the later testType checks stay inside the same
        // "test" branch, so homework never touches it. The duration card is hidden for homework
        // because homework sends no duration.
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        } else {
            cv_duration.setVisibility(View.GONE);
        }
        // For "recent", the question and subject data come straight from the extras. For "draft",
        // test_id and draftOrSent are read, and the remaining fields depend on whether the item
        // was a draft or already sent.
        if (fromWhere.equals("recent")) {
            question_array = getIntent().getStringExtra("question_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
        } else if (fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            // A sent item carries its question data and language, while a draft carries only its
            // name, because addHomeworkDraft works from test_id and test_name alone.
            if (draftOrSent.equals("sent")) {
                class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type = getIntent().getStringExtra("current_language_type");
            } else if (draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
        }
        // Picks the visible cards: live shows the date and start time, demo shows the date and
        // duration, and homework shows only the due date. The label reads "Test date" just for
        // live.
        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            } else if (testType.equals("demo")) {
                tv_date.setText("Due date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_duration.setVisibility(View.VISIBLE);
            }
        } else {
            tv_date.setText("Due date");
            cv_due_date.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The toolbar must be set as the support action bar before getSupportActionBar() is
        // called, or actionBar would be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        init();
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);
        // The adapter tagged "1" shows unselected batches in a three-column grid. The one tagged
        // "2" shows selected batches in a horizontal row.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft;
        // Dispatches on view id. Ids that have no case here, such as cv_to, fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Toggles the batch panel and swaps the arrow icon to match: up while the panel is
                // open, down while it is closed.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.cv_due_date:
                // Hands the due-date description layout and the tag "ActivitySend" to DialogDate.
                // sendHomework later reads tv_due_date_description and parses it as dd-MM-yyyy.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;
            case R.id.cv_duration:
                // A new picker is created on every click. setDuration reads this field, so it
                // depends on this click having happened first.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            case R.id.cv_starts_at:
                // Starts the time picker at the current hour and minute, and the false argument
                // selects 12-hour display. The value it returns is still a 0 to 23 hour.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                mTimePicker1 = new TimePickerDialog(ActivitySend.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The text is not zero-padded: hour 9 and minute 5 give "9:5". This string
                        // is joined to the due date and parsed in the live-test branch.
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
        // The home (up) button also calls finish(). Every item, home or not, then goes through
        // onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Runs for every menu item, not just home.
        super.onBackPressed();
        return true;
    }

    /**
     * Copies the picker's selected time into duration, treating it as milliseconds, and shows it
     * as hours and minutes.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // Worked example: 5400000 ms gives 5400000/1000/3600 = 1 hour and (5400000/60000)%60 =
        // 90%60 = 30 min, so the text is "1 hour 30 min ". Whole hours are removed from the
        // minutes by the modulo.
        long hour = (duration / 1000) / 3600;
        long minutes = ((duration / 60000) % (60));
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at position from unselected to the end of selected. Both adapters are then
     * rebuilt from scratch, so each list redraws from its current contents.
     */
    public void addBatchOrStudent(int position) {
        // Adds before removing so that get(position) still points at the intended entry. Removing
        // by int index takes that slot out rather than looking up a matching object.
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The reverse of addBatchOrStudent: the selected entry at position goes back to the end of the
     * unselected list, so its old place in the grid is not kept.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Checks the inputs for the current mode, then builds the request, enqueues the matching API
     * call and, on success, passes the batch ids and names to sendNotification.
     */
    public void sendHomework() {
        // The dialog is shown before validation and cannot be cancelled. It is dismissed when a
        // check fails or when a request ends without closing the flow.
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Emptiness of these TextViews is the only check that a value was picked, since the
        // pickers write into them.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        // Checks run in a fixed order and stop at the first one that fails, so the user sees one
        // toast at a time: batch, then date, then duration, and for live also start time.
        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                // An empty selection is rejected in every mode before any request is built.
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
                    long startTime;
                    // Joins the due date and the start time, for example "dd-MM-yyyy" text plus "
                    // 14:30", to match the pattern below. If parsing fails, the catch below logs
                    // it and no request is made.
                    String yourString = due_date + " " + starts_at;
                    Date parsedDate;
                    try {
                        // the start time comes from the picker as a 24-hour value
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());
                        // Date.getTime() is in milliseconds, so dividing by 1000 gives epoch
                        // seconds. For example, 1000000500 ms becomes 1000000 s and the leftover
                        // milliseconds are dropped.
                        startTime = timestamp.getTime() / (long) 1000;
                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            // The Double id becomes text such as "12.0". batch_array.toString()
                            // then sends a form like "[12.0, 15.0]", and sendNotification splits
                            // that same form.
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // The same startTime is passed for two parameters. The duration goes as
                        // the picked milliseconds value, and the teacher's full name is first and
                        // last name joined with a space.
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(), String.valueOf(startTime), String.valueOf(startTime), "live test", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // A missing body counts as a failure and success is compared to 1
                                // after unboxing, so only a body with success 1 leads on to the
                                // notification.
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                if (success != null && success == 1) {
                                    String batch_notification = batch_name_array.toString();
                                    // Strips the list brackets from the names, so ["A", "B"]
                                    // becomes "Live test has been assigned to A, B".
                                    String msg_for_notification = "Live test" + " has been assigned to " + batch_notification.replace("[", "").replace("]", "");
                                    sendNotification(msg_for_notification, "Live test", "batch_notification", batch_array.toString());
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
            } else if (testType.equals("demo")) {
                if (selected_batch_list.size() == 0) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(due_date)) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Duration)) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                } else {
                    // A demo test has no start time, so midnight is appended and the due date is
                    // sent as the start of that day in epoch seconds.
                    String yourString = due_date + " 00:00";
                    Date parsedDate;
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new Timestamp(parsedDate.getTime());
                        // Declared final because the anonymous callback below captures the values
                        // around it.
                        final long dueDate = timestamp.getTime() / (long) 1000;
                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // Differs from addLiveTest in sending a single due-date timestamp instead
                        // of two start times.
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(), String.valueOf(dueDate), "demo test", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                if (success != null && success == 1) {
                                    String batch_notification = batch_name_array.toString();
                                    String msg_for_notification = "Demo test" + " has been assigned to " + batch_notification.replace("[", "").replace("]", "");
                                    sendNotification(msg_for_notification, "Demo test", "batch_notification", batch_array.toString());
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
        } else if (homeworkOrTest.equals("homework")) {
            // Homework needs only batches and a due date. No duration is required, which matches
            // the duration card being hidden in init.
            if (selected_batch_list.size() == 0) {
                progressDialog.dismiss();
                Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(due_date)) {
                progressDialog.dismiss();
                Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
            } else {
                // Starts at 0. If the date cannot be parsed, the catch leaves it at 0 and the
                // request below still goes out with "0" as the due date.
                long dueDate = 0;
                String yourString = due_date + " 00:00";
                Date parsedDate;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    dueDate = timestamp.getTime() / (long) 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Chooses the endpoint by source. Recent items and sent items go through
                // addHomework, and saved drafts go through addHomeworkDraft keyed by test_id.
                if (fromWhere.equals("recent")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }
                    RetroClient retroClient = new RetroClient();
                    ApiService apiService = retroClient.getApiService();
                    // The recent path always sends "english" as the language, while the sent path
                    // below passes the language_type read from the intent.
                    Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(),first_name+" "+last_name,"english");
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if (success != null && success == 1) {
                                String batch_notification = batch_name_array.toString();
                                String msg_for_notification = "Homework" + " has been assigned to " + batch_notification.replace("[", "").replace("]", "");
                                sendNotification(msg_for_notification, "Homework", "batch_notification", batch_array.toString());
                            } else {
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
                } else if (fromWhere.equals("draft")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }
                    // draftOrSent is only set when fromWhere is "draft", which is the only case in
                    // which this branch runs.
                    if (draftOrSent.equals("draft")) {
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // Sends test_id and test_name instead of question data, with "1" in the
                        // slot where the other homework calls send "0".
                        Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id, String.valueOf(dueDate), "homework", "1", batch_array.toString(), first_name+" "+last_name, test_name, client_user_id);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                if (success != null && success == 1) {
                                    String batch_notification = batch_name_array.toString();
                                    String msg_for_notification = "Homework" + " has been assigned to " + batch_notification.replace("[", "").replace("]", "");
                                    sendNotification(msg_for_notification, "Homework", "batch_notification", batch_array.toString());
                                } else {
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
                    } else if (draftOrSent.equals("sent")) {
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // Same call as the recent path, but with the stored language from the
                        // original assignment.
                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name+" "+last_name, language_type);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                if (success != null && success == 1) {
                                    String batch_notification = batch_name_array.toString();
                                    String msg_for_notification = "Homework" + " has been assigned to " + batch_notification.replace("[", "").replace("]", "");
                                    sendNotification(msg_for_notification, "Homework", "batch_notification", batch_array.toString());
                                } else {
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
     * Turns the bracketed id list into per-batch topic names and posts them with the message. If
     * the request succeeds, it ends the whole send flow.
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final ArrayList<String> topic_array=new ArrayList<>();
        // Removes brackets and spaces, so "[12.0, 15.0]" becomes "12.0,15.0" and splits into
        // "12.0" and "15.0".
        String c=id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for(int i=0;i<myList.size();i++){
            String id =myList.get(i);
            // The prefix comes from the production_or_development string resource, for example
            // "productionbatch12.0". If the resource is neither value, no topics are added and the
            // JSON sent is "[]".
            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch"+id);
            }else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch"+id);
            }
        }
        // Gson turns the topic list into a JSON array of strings, such as
        // ["productionbatch12.0","productionbatch15.0"], sent next to the raw id_array.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);
        // Sends both the original bracketed id string and the topic JSON, plus the client and user
        // ids read in init.
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array,json,client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double notification_success = response.body() == null ? null : response.body().getSuccess();
                // Only when success is 1 is the flow closed.
                if (notification_success != null && notification_success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Calls finish() on the fa fields of these classes. For homework from the
                    // draft source, both draft and sent also close the two extra screens.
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
                    // Finishes this screen first and then starts ActivityBottomNavigationHamburger
                    // as a new activity.
                    finish();
                    startActivity(new Intent(ActivitySend.this, ActivityBottomNavigationHamburger.class));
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
     * Only delegates to the default back behaviour, which onOptionsItemSelected also triggers for
     * every menu item.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
