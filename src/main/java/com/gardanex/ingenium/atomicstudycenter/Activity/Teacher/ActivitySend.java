/*
 * Lets a teacher choose batches and scheduling details, then assigns a live test, demo test or
 * homework through the backend and sends a batch notification. init reads the signed-in user from
 * SharedPreferences and the assignment context from Intent extras; that context decides which
 * cards are shown and which request sendHomework builds. Batch maps move between
 * unselected_batch_list and selected_batch_list through addBatchOrStudent and
 * removeBatchOrStudent, and each move rebuilds the adapters for both lists. The date, duration and
 * start-time pickers write into description views, which sendHomework checks and turns into epoch
 * seconds. A successful assignment request leads to sendNotification, which on success closes this
 * and related screens and opens the home screen.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.atomicstudycenter.Helper.DialogDate;
import com.gardanex.ingenium.atomicstudycenter.R;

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

    RecyclerView rv_add;
    CardView cv_to, cv_due_date, cv_duration, cv_starts_at;
    DialogDate dialogDate;
    Button button_create_test;
    ImageView button_show_batch;
    LinearLayout ll_batch;
    String client_user_id, first_name, last_name, client_client_id;
    ProgressDialog progressDialog;
    String test_id, draftOrSent, testType, homeworkOrTest, fromWhere, class_subject_id_list, language_type;
    /**
     * Batch maps received through the Intent, in their original order; init copies them into
     * unselected_batch_list so that selection only moves entries between the two working lists.
     */
    ArrayList<Map> mapArrayListBatchs;
    LinearLayout ll_due_date_description, ll_duration_description, ll_starts_at_description;
    TextView tv_due_date_description, tv_duration_description, tv_starts_at_description, tv_date;
    /**
     * Selected duration in milliseconds, taken from the picker fragment; it stays null until
     * setDuration runs, and the live and demo requests call toString on it.
     */
    Long duration;
    PickerDialogFragment pickerDialogFragment;
    String test_name, ProductionOrDevelopment;
    /**
     * unselected_batch_list and selected_batch_list split the batches between them: every batch
     * map sits in exactly one of the two, and only addBatchOrStudent and removeBatchOrStudent move
     * it across.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    String question_array, macroskill_array, chapter_array, no_of_question;

    /**
     * Must run after setContentView, because it looks up views. It throws if the extras fromWhere,
     * homeworkOrTest or mapArrayListBatchs are missing, since it calls equals or size on each of
     * them without a null check.
     */
    public void init() {

        // A missing preference falls back to its own key name, so a user who is not stored gets
        // the literal string "client_user_id" rather than null.
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        first_name = sp.getString("first_name", "first_name");
        last_name = sp.getString("last_name", "last_name");
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);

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

        // The unchecked cast accepts whatever Serializable list the caller put in; later code
        // casts each map's values to Double and String.
        mapArrayListBatchs = (ArrayList) getIntent().getSerializableExtra("mapArrayListBatchs");
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Only the test flow reads testType; the send logic and the visibility block below both
        // call testType.equals when homeworkOrTest is "test", so that extra is required there.
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        } else {
            cv_duration.setVisibility(View.GONE);
        }

        // "recent" and "sent" draft openings carry the question and subject data in extras, while
        // a saved "draft" carries only test_name and relies on test_id to identify the stored
        // questions.
        if (fromWhere.equals("recent")) {
            question_array = getIntent().getStringExtra("question_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
        } else if (fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");

            if (draftOrSent.equals("sent")) {
                class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type = getIntent().getStringExtra("current_language_type");
            } else if (draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
        }

        // Visibility follows what sendHomework validates: a live test needs a date and a start
        // time, a demo test needs a due date and a duration, and homework needs only a due date.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Adapter "1" shows the unselected batches in a three-column grid and adapter "2" shows
        // the selected ones in a horizontal strip; both adapters get this activity as well as
        // their backing list.
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(ActivitySend.this, "1", this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySend.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(ActivitySend.this, "2", this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySend.this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Toggles the batch panel and flips the arrow icon so it points down when the
                // panel is collapsed and up when it is open.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.cv_due_date:
                // DialogDate is given the due-date description layout; sendHomework later parses
                // tv_due_date_description with the pattern dd-MM-yyyy, so whatever text appears
                // there has to match that pattern.
                View view_1=findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view_1, "ActivitySend");
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(fragmentTransaction, "DatePicker");
                break;
            case R.id.cv_duration:
                // A new fragment is made on each click, and setDuration reads from this field, so
                // setDuration needs this click to have happened first or pickerDialogFragment will
                // be null.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");

                break;
            case R.id.cv_starts_at:
                // Process to get Current Time
                final Calendar mcurrentTime1 = Calendar.getInstance();
                int hour = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                // The picker opens at the current time in 12-hour display, but Android still
                // passes selectedHour as 0 to 23, which is why sendHomework parses it with HH.
                // Minutes are not zero-padded, so 9:05 shows as "9:5".
                mTimePicker1 = new TimePickerDialog(ActivitySend.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);/*TRUE FOR 24 HR FORMAT*/
                mTimePicker1.show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For any menu item the method runs back-press handling and reports the event as handled;
        // the home item also calls finish before that.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Turns the picker's millisecond value into hours and leftover minutes: 5,400,000 ms gives
     * hour 5400000/1000/3600 = 1 and minutes (5400000/60000) % 60 = 90 % 60 = 30, so the text
     * reads "1 hour 30 min ". Hours are not capped at 24.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = duration / 1000 / 3600;
        long minutes = ((duration / (1000 * 60)) % 60);
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * position indexes unselected_batch_list. The entry is read before it is removed, because
     * removal shifts later items down and a second get at the same index would return the next
     * batch.
     */
    public void addBatchOrStudent(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // Both adapters and layout managers are rebuilt from scratch instead of being notified of
        // the change, so each list scrolls back to its start after every move.
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(ActivitySend.this, "1", this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySend.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(ActivitySend.this, "2", this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySend.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Mirror of addBatchOrStudent: position indexes selected_batch_list, and the batch returned to
     * the unselected list is added at its end rather than at its original place.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(ActivitySend.this, "1", this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySend.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(ActivitySend.this, "2", this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySend.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Prepares a non-cancelable progress dialog, shown once a request is sent, and branches on
     * homeworkOrTest and testType. Each branch checks its inputs in a fixed order and shows a
     * toast for the first one missing, so only one message appears per tap.
     */
    public void sendHomework() {

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);

        // Empty description text means the picker was never used; that is what the
        // TextUtils.isEmpty checks below depend on.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();

        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                if (selected_batch_list.size() == 0) {
                    Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(due_date)) {
                    Toast.makeText(ActivitySend.this, "Select date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(ActivitySend.this, "Select duration", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(starts_at)) {
                    Toast.makeText(ActivitySend.this, "Select starting time", Toast.LENGTH_SHORT).show();
                } else {
                    // Joins the date and the start time into one string, for example a due-date
                    // text followed by " 14:30", which is parsed as local time and then divided by
                    // 1000 to get whole epoch seconds.
                    String yourString = due_date + " " + starts_at;
                    try {
                        // The start time comes from the time picker as a 24-hour value
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date date = formatter.parse(yourString);
                        Timestamp ts = new Timestamp(date.getTime());
                        long startTime = ts.getTime() / 1000;

                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            // Batch ids are stored as Double, so String.valueOf turns an id of 3
                            // into "3.0". The list's toString, for example "[3.0, 7.0]", is what
                            // the API and sendNotification receive.
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        ApiService apiService = new RetroClient().getApiService();

                        // The same epoch-seconds start value is passed as two separate arguments;
                        // duration stays in milliseconds and class_subject_id_list is already a
                        // String.
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(), String.valueOf(startTime), String.valueOf(startTime), "live test", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name);
                        progressDialog.show();
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // Only a success value of exactly 1 moves on to the notification
                                // step; a missing body or any other value closes the dialog and
                                // shows a generic toast.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());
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
                    Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(due_date)) {
                    Toast.makeText(ActivitySend.this, "Select due date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Duration)) {
                    Toast.makeText(ActivitySend.this, "Select duration", Toast.LENGTH_SHORT).show();
                } else {
                    // A demo test has no start time, so a fixed 00:00 is appended and the due date
                    // becomes the start of that local day in epoch seconds.
                    String yourString = due_date + " 00:00";
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date date = formatter.parse(yourString);
                        Timestamp ts = new Timestamp(date.getTime());
                        long dueDate = ts.getTime() / 1000;

                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        ApiService apiService = new RetroClient().getApiService();

                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(), String.valueOf(dueDate), "demo test", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name);
                        progressDialog.show();
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Demo test has been assigned to " + batch_name, "Demo test", "batch_notification", batch_array.toString());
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
            if (selected_batch_list.size() == 0) {
                Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(due_date)) {
                Toast.makeText(ActivitySend.this, "Select due date", Toast.LENGTH_SHORT).show();
            } else {
                // dueDate starts at 0, so unlike the test branches, a date that fails to parse
                // still sends the homework with a due date of 0.
                String yourString = due_date + " 00:00";
                long dueDate = 0;
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date date = formatter.parse(yourString);
                    Timestamp ts = new Timestamp(date.getTime());
                    dueDate = ts.getTime() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A homework opened from "recent" always sends the language "english", while a
                // sent draft sends the current_language_type extra read in init.
                if (fromWhere.equals("recent")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }

                    ApiService apiService = new RetroClient().getApiService();

                    Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name, "english");
                    progressDialog.show();
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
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

                    if (draftOrSent.equals("draft")) {

                        ApiService apiService = new RetroClient().getApiService();

                        // A saved draft is sent by its test_id together with test_name and the
                        // creator, with no question or subject arrays, and the value "1" fills the
                        // slot where the other homework calls pass "0" and their questions.
                        Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id, String.valueOf(dueDate), "homework", "1", batch_array.toString(), first_name + " " + last_name, test_name, client_user_id);
                        progressDialog.show();
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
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
                        ApiService apiService = new RetroClient().getApiService();

                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id, client_client_id, "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name, language_type);
                        progressDialog.show();
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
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
     * Builds one topic name per batch id and posts them to the backend along with the raw id list.
     * With id_array "[3.0, 7.0]" in Production, the cleaned text "3.0,7.0" splits into the topics
     * "productionbatch3.0" and "productionbatch7.0".
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        ArrayList<String> topic_array = new ArrayList<>();
        // Spaces are removed along with the brackets, because ArrayList.toString puts ", " between
        // elements and a leading space would end up inside the topic name.
        String cleaned = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(cleaned.split(",")));

        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // production_or_development must be exactly "Production" or "Development"; any other
            // value adds no topics, and the JSON sent is "[]".
            if(ProductionOrDevelopment.equals("Production")){
                topic_array.add("productionbatch" + id);
            }else if(ProductionOrDevelopment.equals("Development")){
                topic_array.add("developmentbatch" + id);
            }
        }

        // Gson encodes the topic list as a JSON string array, which is sent as a single form value
        // next to the original bracketed id_array.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call1, Response<ClassSubjectResponse> response1) {
                // The progress dialog shown by sendHomework is dismissed here on every outcome.
                Double success1 = response1.body() != null ? response1.body().getSuccess() : null;
                if (success1 != null && success1 == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Closes earlier screens through their static fa references.
                    // ActivityQuestionsCreated.fa is finished on every successful send, and the
                    // assignments and drafts screens are also finished for homework opened from a
                    // draft, whether draftOrSent is "draft" or "sent".
                    ActivityQuestionsCreated.fa.finish();
                    if (homeworkOrTest.equals("homework")) {
                        if (fromWhere.equals("draft")) {
                            if (draftOrSent.equals("draft")) {
                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();
                            } else if (draftOrSent.equals("sent")) {
                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();
                            }
                        }
                    }
                    // This activity is finished before the home screen is started, so navigating
                    // back from home does not return to this form.
                    finish();
                    startActivity(new Intent(ActivitySend.this, ActivityBottomNavigationHamburger.class));
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call1, Throwable t) {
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
