/*
 * Collects a teacher's choice of batches and schedule details and assigns a homework, live test or
 * demo test to those batches through the backend, then sends a batch notification. init reads the
 * login data from SharedPreferences and the mode strings from the launching Intent. Those mode
 * strings decide which schedule cards show and which API call sendHomework makes. Batch maps move
 * between two lists through addBatchOrStudent and removeBatchOrStudent, and both RecyclerViews are
 * rebuilt from those lists. A successful assignment call leads to sendNotification, and only a
 * successful notification closes the earlier screens and this one.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.iitstudyforum.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.iitstudyforum.Helper.DialogDate;
import com.gardanex.ingenium.iitstudyforum.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivitySend extends AppCompatActivity implements View.OnClickListener {
    CardView cv_to, cv_due_date, cv_duration, cv_starts_at;
    ImageView button_show_batch;
    LinearLayout ll_batch, ll_due_date_description, ll_duration_description, ll_starts_at_description;
    Button button_create_test;
    TextView tv_due_date_description, tv_duration_description, tv_starts_at_description, tv_date;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Mode strings and payload strings taken from the Intent in init; which of them are filled
     * depends on fromWhere, homeworkOrTest and draftOrSent, so some stay null in a given run.
     */
    String fromWhere, homeworkOrTest, testType, class_subject_id_list, question_array, first_name, last_name, draftOrSent,
            test_id, test_name, macroskill_array, chapter_array, no_of_question, language_type;
    ProgressDialog progressDialog;
    DialogDate dialogDate;
    /**
     * The batch maps passed in by the caller; init copies them into unselected_batch_list and does
     * not change this list afterwards.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Batches still offered for selection, shown in the grid; together with selected_batch_list it
     * always holds every batch exactly once, because items are only ever moved between the two.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches chosen as recipients, shown in the horizontal strip; sendHomework builds the id and
     * name arrays from this list.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    String client_user_id, client_client_id, ProductionOrDevelopment;
    RecyclerView rv_add;
    /**
     * Picked duration in milliseconds, copied from the picker in setDuration; it stays null until
     * then, and the test calls use duration.toString().
     */
    Long duration;

    /**
     * Must run after setContentView, because it looks up views and fills the batch lists that
     * onCreate gives to the adapters.
     */
    public void init() {
        // Each default equals its key name, so a missing preference turns into that literal text
        // instead of null.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        // Selects the notification topic prefix in sendNotification; only the values Production
        // and Development produce topics.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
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

        // fromWhere, homeworkOrTest and mapArrayListBatchs must all be present in the Intent; init
        // calls methods on them directly, so a missing extra throws a NullPointerException.
        fromWhere = getIntent().getStringExtra("fromWhere");
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");

        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // All batches start as unselected; copying them keeps mapArrayListBatchs unchanged when
        // items move between the two lists.
        for (int i = 0; i < mapArrayListBatchs.size(); i++)
            unselected_batch_list.add(mapArrayListBatchs.get(i));

        // Only tests carry testType, and sendHomework reads it later whenever homeworkOrTest is
        // test; homework hides the duration card because no homework call uses a duration.
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        }
        else
            cv_duration.setVisibility(View.GONE);

        // For recent the question and subject payload is read again here, overwriting the values
        // that the test branch read from the same extra names.
        if (fromWhere.equals("recent")) {
            question_array = getIntent().getStringExtra("question_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
        }
        else if (fromWhere.equals("draft")) {
            // Draft screens pass the existing item's test_id and the draftOrSent flag;
            // sendHomework later branches on draftOrSent, so it must be non-null on this path.
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            // A sent item is re-sent with its full payload and language, while a draft is
            // completed by id and name alone.
            if (draftOrSent.equals("sent")) {
                class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type= getIntent().getStringExtra("current_language_type");
            }
            else if (draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
        }

        // Live tests label the date as the test date and show a start time, demo tests need a due
        // date and duration, and homework needs only a due date.
        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }
            else if (testType.equals("demo")) {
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
        // init has to finish before the adapters are built, because it fills unselected_batch_list
        // from the Intent.
        init();
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);
        // The "1" adapter shows the batches still to choose and the "2" adapter shows those
        // already chosen; each gets this activity as a callback target.
        RecyclerView.Adapter adapterSendBatchListm = new AdapterSendBatchList(this, "1", this, new ActivitySendAssignment(), unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerView.Adapter adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this, new ActivitySendAssignment(), selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable card and button registered in init; it dispatches on
        // the view id.
        switch (v.getId()) {
            case R.id.cv_due_date:
                // DialogDate gets the due date description layout as the view it works on;
                // sendHomework reads tv_due_date_description, which lies in that layout.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            case R.id.cv_duration:
                // A new picker is made on every tap and kept in the field, because setDuration
                // reads its value from this same instance.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            case R.id.cv_starts_at:
                Calendar currentTime = Calendar.getInstance();
                // The dialog opens at the current time; passing false shows a 12-hour AM/PM clock,
                // but onTimeSet still receives the hour as 0 to 23.
                final int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = currentTime.get(Calendar.MINUTE);
                TimePickerDialog timePicker;
                timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The text is not zero-padded, so 9:05 is stored as 9:5; the parse in
                        // sendHomework still accepts it, because SimpleDateFormat ignores the
                        // count of pattern letters when the fields are separated by a delimiter.
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);
                timePicker.show();
                break;
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Toggles the batch picker panel and swaps the arrow icon to match its new state.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; super.onBackPressed runs for every menu item after
        // that, and true is always returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        super.onBackPressed();
        return true;
    }

    /**
     * Must run only after the duration card was tapped, since pickerDialogFragment is null before
     * onClick creates it; this is also the only shown code that writes tv_duration_description,
     * which sendHomework checks.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        // Splits the millisecond value into whole hours and leftover minutes; for 5,400,000 ms the
        // minutes are 5,400,000 / 60,000 = 90, and 90 % 60 = 30, while the hours are 5,400,000 /
        // 3,600,000 = 1, giving "1 hour 30 min".
        long minutes = (duration / (1000 * 60)) % 60;
        long hours = (duration / (1000 * 60 * 60));
        tv_duration_description.setText(String.valueOf(hours) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at position, an index into unselected_batch_list, into the selected list; an
     * index outside that list throws IndexOutOfBoundsException before either list changes.
     */
    public void addBatchOrStudent(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        // The get on the line above has to run before this remove; removing first would shift the
        // list and move a different batch.
        unselected_batch_list.remove(position);
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);
        // Both adapters are rebuilt from the changed lists instead of being notified, so each move
        // resets the scroll position of both RecyclerViews.
        RecyclerView.Adapter adapterSendBatchListm = new AdapterSendBatchList(this, "1", this, new ActivitySendAssignment(), unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerView.Adapter adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this, new ActivitySendAssignment(), selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
    }

    /**
     * Reverse of addBatchOrStudent: position indexes selected_batch_list, and the batch goes to
     * the end of the unselected grid, not back to its old place.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);
        RecyclerView.Adapter adapterSendBatchListm = new AdapterSendBatchList(this, "1", this, new ActivitySendAssignment(), unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerView.Adapter adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this, new ActivitySendAssignment(), selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
    }


    /**
     * Checks the form for the current mode, turns the chosen date into Unix seconds, and posts the
     * assignment; only a reply with success equal to 1 leads on to sendNotification, which ends
     * the flow.
     */
    public void sendHomework() {
        // The dialog cannot be cancelled by the user; it is shown once a request is sent and
        // dismissed when that request or sendNotification ends.
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // The form values are read from the description TextViews that the pickers fill, so an
        // empty text means that picker was never used.
        final String due_date = tv_due_date_description.getText().toString();
        final String Duration = tv_duration_description.getText().toString();
        final String starts_at = tv_starts_at_description.getText().toString();
        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                // The checks run in order and show only the first missing field: batch, then date,
                // then duration, then start time.
                if (selected_batch_list.size() == 0)
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(due_date))
                    Toast.makeText(this, "Select date", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(Duration))
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(starts_at)) {
                    Toast.makeText(this, "Select starting time", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Joins the picked day, in dd-MM-yyyy form as the pattern below expects, with
                    // the time picker text to make one local date-time string.
                    String startString = due_date + " " + starts_at;
                    try {
                        // the start time comes from the time picker in 24-hour form
                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date d = f.parse(startString);
                        Timestamp ts = new Timestamp(d.getTime());
                        // The parsed time uses the device's default time zone and is cut down to
                        // whole seconds; for example 1,500,000,000,500 ms becomes 1,500,000,000.
                        Long startTime = ts.getTime() / 1000;
                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            // client_batch_id is cast to Double, so an id of 12 becomes the text
                            // "12.0"; the cast throws ClassCastException if the map holds any
                            // other type.
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }
                        ApiService apiService = new RetroClient().getApiService();
                        // The start time is passed in two argument places, and the batch ids go as
                        // the list's toString form, for example "[12.0, 15.0]".
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(), String.valueOf(startTime), String.valueOf(startTime), "live test", client_user_id, client_client_id, "0", batch_array.toString(),
                                question_array, class_subject_id_list.toString(), first_name + " " + last_name);
                        progressDialog.show();
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, retrofit2.Response<SignUpAfterOtpResponse> response) {
                                // A reply without a body or without a success value counts as a
                                // failed reply.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    // Turns the name list into a plain phrase; [Alpha, Beta]
                                    // becomes "Alpha, Beta".
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());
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
                    }
                    catch (Exception ie) {
                        ie.printStackTrace();
                    }
                }
            }
            else if (testType.equals("demo")) {
                // Demo tests are scheduled by due date and duration; no start time is read on this
                // path.
                if (selected_batch_list.size() == 0)
                    Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(due_date))
                    Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(Duration))
                    Toast.makeText(this, "Select duration", Toast.LENGTH_SHORT).show();
                else {
                    String yourString = null;
                    // A demo test is due from 00:00 of the picked day, so only the date matters.
                    yourString = due_date + " 00:00";
                    SimpleDateFormat f = null;
                    try {
                        f = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date d = f.parse(yourString);
                        Timestamp ts = new Timestamp(d.getTime());
                        // The due date is sent as Unix seconds in the device's local time zone.
                        Long dueDate = ts.getTime() / 1000;
                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }
                        ApiService apiService = new RetroClient().getApiService();
                        // Same payload shape as the live test, except that only one time value is
                        // sent.
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(), String.valueOf(dueDate), "demo test", client_user_id, client_client_id,
                                "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name);
                        progressDialog.show();
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, retrofit2.Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Demo test has been assigned to " + batch_name, "Demo test", "batch_notification", batch_array.toString());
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
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (homeworkOrTest.equals("homework")) {
            // Homework needs only batches and a due date; duration and start time are never
            // checked on this path.
            if (selected_batch_list.size() == 0)
                Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
            else if (TextUtils.isEmpty(due_date))
                Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
            else {
                String yourString;
                yourString = due_date + " 00:00";
                SimpleDateFormat f;
                // Starting at 0 means a parse failure is only printed, and the request still goes
                // out with a due date of 0.
                Long dueDate=0L;
                try {
                    f = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date d = f.parse(yourString);
                    Timestamp ts = new Timestamp(d.getTime());
                    dueDate = ts.getTime() / 1000;
                }
                catch (Exception ie) {
                    ie.printStackTrace();
                }
                // Homework built from the recent list is sent with its full question and subject
                // payload, with the language fixed as english.
                if (fromWhere.equals("recent")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }
                    ApiService apiService = new RetroClient().getApiService();
                    Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id, client_client_id,
                            "0", batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name,"english");
                    progressDialog.show();
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, retrofit2.Response<SaveDraftResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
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
                else if (fromWhere.equals("draft")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }
                    // A saved draft is completed by its test_id and test_name alone; the questions
                    // are not sent again and the "1" flag replaces the "0" used by the other
                    // calls.
                    if (draftOrSent.equals("draft")) {
                        ApiService apiService = new RetroClient().getApiService();
                        Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id, String.valueOf(dueDate), "homework", "1", batch_array.toString(),
                                first_name + " " + last_name, test_name, client_user_id);
                        progressDialog.show();
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, retrofit2.Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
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
                    else if (draftOrSent.equals("sent")) {
                        // A previously sent homework is sent again as a new homework with its full
                        // payload and the language that came in the Intent.
                        ApiService apiService = new RetroClient().getApiService();
                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(dueDate), "homework", client_user_id, client_client_id, "0",
                                batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name,language_type);
                        progressDialog.show();
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, retrofit2.Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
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
     * id_array is the bracketed list text built in sendHomework; it is sent as is and also split
     * to build one topic per batch.
     */
    public void sendNotification(final String message, final String title, final String type, String id_array) {
        RetroClient obj_retro = new RetroClient();
        ApiService apiService = obj_retro.getApiService();
        final ArrayList<String> topic_array = new ArrayList<String>();
        // Removes brackets and spaces before splitting, so "[12.0, 15.0]" becomes "12.0,15.0" and
        // then the ids 12.0 and 15.0.
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        final ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // Each id gets an environment prefix, such as productionbatch12.0; with any other
            // setting the topic list stays empty but the request is still sent.
            if (ProductionOrDevelopment.equals("Production"))
                topic_array.add("productionbatch" + id);
            else if (ProductionOrDevelopment.equals("Development"))
                topic_array.add("developmentbatch" + id);
        }
        Gson gson = new Gson();
        // Gson writes the topics as a JSON array string, for example
        // ["productionbatch12.0","productionbatch15.0"].
        String json = gson.toJson(topic_array);
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // Only this branch leaves the screen.
                if (success != null && success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // Closes the screen that built the questions through the static fa reference
                    // it holds; if that reference is null, this throws.
                    ActivityQuestionsCreated.fa.finish();
                    // Homework opened from drafts also closes the assignment list and drafts
                    // screens; both the draft and the sent case close the same two.
                    if (homeworkOrTest.equals("homework") && fromWhere.equals("draft")) {
                        if (draftOrSent.equals("draft")) {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                        else if (draftOrSent.equals("sent")) {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                    }
                    // Finishes this screen and opens the main navigation screen as the next
                    // activity.
                    finish();
                    startActivity(new Intent(ActivitySend.this, ActivityBottomNavigationHamburger.class));
                }
                else {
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
