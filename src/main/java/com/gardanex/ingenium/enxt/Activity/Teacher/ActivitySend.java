/*
 * Lets a teacher pick batches and a schedule and then assign a test or homework to them. init
 * reads the saved user fields and the launch intent, which decide which schedule cards show and
 * which request fields are filled. Batches move between an unselected grid and a selected row, and
 * both adapters are rebuilt after each move. sendHomework checks the chosen values, turns the date
 * text into epoch seconds and sends one of four requests through ApiService. Only after the server
 * reports success does sendNotification run; its own success dismisses the progress dialog,
 * finishes this and related screens and opens the home screen.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.enxt.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.enxt.Helper.DialogDate;
import com.gardanex.ingenium.enxt.R;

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

    /**
     * Each description TextView holds the value the user picked, and sendHomework checks it for
     * emptiness; an empty text counts as "not chosen yet".
     */
    TextView tv_due_date_description, tv_duration_description, tv_starts_at_description, tv_date;
    DialogDate dialogDate;
    LinearLayout ll_due_date_description, ll_duration_description, ll_starts_at_description, ll_batch;
    CardView cv_to, cv_due_date, cv_duration, cv_starts_at;
    ImageView button_show_batch;
    ProgressDialog progressDialog;
    Button button_create_test;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Selected duration in milliseconds, set only by setDuration; sendHomework sends it as its
     * string form, not the formatted text shown to the user.
     */
    Long duration;
    RecyclerView rv_add;

    /**
     * Batch maps from the launch intent; each map is expected to hold a Double under
     * "client_batch_id" and a String under "batch_name", because sendHomework casts to those
     * types.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * fromWhere is compared with "recent" or "draft", draftOrSent with "draft" or "sent", and
     * homeworkOrTest with "test" or "homework". Any other value matches no branch, so nothing is
     * sent.
     */
    String test_id, draftOrSent, test_name;
    String client_user_id, client_client_id, first_name, last_name;

    String class_subject_id_list, no_of_question, macroskill_array, chapter_array, question_array, homeworkOrTest, testType;
    String ProductionOrDevelopment;
    String fromWhere;
    String language_type;

    /**
     * The two lists split the intent's batches: an item is only ever moved between them, never
     * copied, so each batch is in exactly one list at a time.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * Must run after setContentView, because every findViewById here looks inside the
     * activity_send layout.
     */
    public void init() {
        // A missing key falls back to a default equal to the key name, so a user who never saved
        // these sees the literal key text in requests and names.
        SharedPreferences mPrefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = mPrefs.getString("client_user_id", "client_user_id");
        client_client_id = mPrefs.getString("client_client_id", "client_client_id");
        first_name = mPrefs.getString("first_name", "first_name");
        last_name = mPrefs.getString("last_name", "last_name");

        // A resource string, compared later in sendNotification with "Production" or "Development"
        // to pick the topic prefix.
        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

        cv_to = findViewById(R.id_2.cv_to);

        cv_due_date = findViewById(R.id_2.cv_due_date);
        ll_due_date_description = findViewById(R.id_2.ll_due_date_description);

        cv_duration = findViewById(R.id_2.cv_duration);
        ll_duration_description = findViewById(R.id_2.ll_duration_description);

        cv_starts_at = findViewById(R.id_2.cv_starts_at);
        ll_starts_at_description = findViewById(R.id_2.ll_starts_at_description);

        button_show_batch = findViewById(R.id_2.button_show_batch);
        progressDialog = new ProgressDialog(this);
        ll_batch = findViewById(R.id_2.ll_batch);
        button_create_test = findViewById(R.id_2.button_create_test);

        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);

        tv_due_date_description = findViewById(R.id_2.tv_due_date_description);
        tv_duration_description = findViewById(R.id_2.tv_duration_description);
        tv_starts_at_description = findViewById(R.id_2.tv_starts_at_description);
        tv_date = findViewById(R.id_2.tv_date);

        // The intent must carry fromWhere, homeworkOrTest and mapArrayListBatchs; all three are
        // dereferenced below without a null check.
        fromWhere = getIntent().getStringExtra("fromWhere");
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // At the start every batch is unselected and the selected list is empty.
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // testType, class_subject_id_list and question_array are read only for tests; homework
        // needs no duration, so its card is hidden.
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        } else {
            cv_duration.setVisibility(View.GONE);
        }

        // Request fields depend on where the screen was opened from. A recent item carries its
        // full question data; a draft carries test_id and a draftOrSent flag that picks which
        // further extras exist.
        if (fromWhere.equals("recent")) {

            question_array = getIntent().getStringExtra("question_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");

        } else if (fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");

            // A previously sent item brings back its questions, subjects and language so it can be
            // sent again. A draft needs only its name, because addHomeworkDraft sends test_id and
            // the server-side questions are not read here.
            if (draftOrSent.equals("sent")) {

                class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type = getIntent().getStringExtra("current_language_type");

            } else if (draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
        }

        // Live tests show the date and start-time cards; demo tests show the date and duration
        // cards; homework shows only the date. The label above the date changes to match.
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
        Toolbar toolbar = (Toolbar) findViewById(R.id_2.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();


        // Two adapters share the same type. Tag "1" shows unselected_batch_list in a three-column
        // grid, and tag "2" shows selected_batch_list in a horizontal row.
        rv_add = findViewById(R.id_2.rv_add);
        RecyclerView rv_added = findViewById(R.id_2.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", this,
                new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this,
                new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * One listener serves all clickable views registered in init; it tells them apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id_2.button_create_test:
                sendHomework();
                break;

            case R.id_2.cv_due_date:
                // The date dialog gets the description container, not the TextView, along with
                // this screen's name.
                View view = findViewById(R.id_2.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;
            case R.id_2.cv_duration:
                // A new picker is created on every click, and this field is the one setDuration
                // reads from. Because of that, setDuration gives a result only after this branch
                // has run at least once.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;

            case R.id_2.cv_starts_at:

                // The time picker opens at the current time and uses a 12-hour display
                // (is24HourView false). The listener still receives hourOfDay from 0 to 23.
                Calendar currentTime = Calendar.getInstance();
                int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                int minute = currentTime.get(Calendar.MINUTE);

                TimePickerDialog timePicker = new TimePickerDialog(ActivitySend.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour,
                                                  int selectedMinute) {
                                // The text is built without zero-padding, so 9 and 5 become "9:5".
                                // sendHomework later appends it to the due date and parses the
                                // pair with "dd-MM-yyyy HH:mm".
                                tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                                ll_starts_at_description.setVisibility(View.VISIBLE);
                            }
                        }, hour, minute, false);

                timePicker.show();
                break;

            case R.id_2.button_show_batch:
                // The arrow icon reflects the batch panel state: down while the panel is hidden,
                // up while it is shown.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

        }
    }

    /**
     * The Up arrow finishes the screen, but super.onBackPressed runs for every menu item. The
     * method returns true in all cases, so no item falls through to default handling.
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
     * Converts the picker's millisecond value to hours and leftover minutes. For example,
     * 5,400,000 ms gives 5,400,000/1000/3600 = 1 hour and (5,400,000/60,000)%60 = 90%60 = 30 min,
     * shown as "1 hour 30 min ".
     */
    public void setDuration() {
        // pickerDialogFragment is set only in the cv_duration click branch, so this needs that
        // branch to have run first.
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = (duration / 1000) / 3600;
        long minutes = ((duration / (60 * 1000)) % 60);
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Moves the batch at position from the unselected list to the end of the selected list. For
     * example, unselected [A,B,C] with position 1 gives selected [...,B] and unselected [A,C]. The
     * get must come before the remove, or it would read the next item or go past the end.
     */
    public void addBatchOrStudent(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        // Instead of notifying the old adapters, both lists get brand-new adapters and layout
        // managers, so scroll positions reset after every move.
        rv_add = findViewById(R.id_2.rv_add);
        RecyclerView rv_added = findViewById(R.id_2.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", this,
                new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this,
                new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Mirror of addBatchOrStudent: the batch at position in the selected list is appended to the
     * end of the unselected list and removed from the selected one. The order of the grid can
     * change after an item goes back and forth.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = findViewById(R.id_2.rv_add);
        RecyclerView rv_added = findViewById(R.id_2.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", this,
                new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this,
                new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The progress dialog is shown and made non-cancelable before validation. It is dismissed when
     * validation or a request fails, or in sendNotification's success callback.
     */
    public void sendHomework() {

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The three checks read the description texts instead of fields, so a value counts as
        // chosen once its TextView has text.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();

        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                // Checks run in a fixed order and only the first missing item is reported, so at
                // most one toast appears per tap.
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

                    // The live start instant combines the chosen date with the "H:M" start-time
                    // text.
                    String startString = due_date + " " + starts_at;

                    try {

                        // The date text must be dd-MM-yyyy to match this pattern; if parsing
                        // fails, the catch below skips the request entirely.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

                        Date parsedDate = dateFormat.parse(startString);

                        Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                        // Converts milliseconds to whole epoch seconds by integer division, so
                        // 1,234,567 ms becomes 1,234 s. Wrapping the value in a Timestamp does not
                        // change the millisecond value it returns.
                        Long LongSendDate = timestamp.getTime() / 1000;


                        ArrayList<String> batch_array = new ArrayList<>();
                        ArrayList<String> batch_name_array = new ArrayList<>();

                        // The batch id is cast to Double, so String.valueOf yields text such as
                        // "12.0". batch_array.toString() then gives "[12.0, 7.0]", which is sent
                        // to the server and later passed to sendNotification.
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // The live test sends the same start second in two positions, and duration
                        // is the millisecond Long set by setDuration.
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(),
                                String.valueOf(LongSendDate), String.valueOf(LongSendDate),
                                "live test", client_user_id, client_client_id, "0",
                                batch_array.toString(), question_array,
                                class_subject_id_list.toString(), first_name + " " + last_name);

                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                // The Double result unboxes for the comparison with 1; only
                                // exactly 1 counts as success and leads to the notification step.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    // Strips the list brackets to form a readable name list:
                                    // "[Batch A, Batch B]" becomes "Batch A, Batch B" in the
                                    // message.
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to " + batch_name, "Live test",
                                            "batch_notification", batch_array.toString());

                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Network failure dismisses the progress dialog and shows a toast.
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
                // A demo test needs a batch, due date and duration but no start time, because the
                // cv_starts_at card is not shown for demos.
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

                    // A demo test is due at midnight at the start of the chosen date; the fixed
                    // "00:00" supplies the time part the pattern needs.
                    String yourString = due_date + " " + "00:00";

                    try {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                        Long LongDate = timestamp.getTime() / 1000;

                        ArrayList<String> batch_array = new ArrayList<>();
                        ArrayList<String> batch_name_array = new ArrayList<>();

                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();

                        // Unlike addLiveTest, only one date value is sent, and the type string is
                        // "demo test".
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(),
                                String.valueOf(LongDate), "demo test", client_user_id, client_client_id, "0",
                                batch_array.toString(), question_array,
                                class_subject_id_list.toString(), first_name + " " + last_name);

                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Demo test has been assigned to " + batch_name, "Demo test",
                                            "batch_notification", batch_array.toString());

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
            // Homework needs only a batch and a due date; it sends no duration or start time.
            if (selected_batch_list.size() == 0) {
                progressDialog.dismiss();
                Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(due_date)) {
                progressDialog.dismiss();
                Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
            } else {

                String yourString = due_date + " " + "00:00";
                // Unlike the test branches, a parse failure here does not stop the request.
                // LongDate stays 0 and that value is sent.
                Long LongDate = 0l;
                try {

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                    LongDate = timestamp.getTime() / 1000;


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For homework, the request chosen depends on where the screen was opened from. A
                // recent item always sends language "english".
                if (fromWhere.equals("recent")) {

                    ArrayList<String> batch_array = new ArrayList<>();
                    ArrayList<String> batch_name_array = new ArrayList<>();

                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }

                    RetroClient retroClient = new RetroClient();
                    ApiService apiService = retroClient.getApiService();

                    Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(LongDate),
                            "homework", client_user_id, client_client_id, "0",
                            batch_array.toString(), question_array,
                            class_subject_id_list.toString(), first_name + " " + last_name, "english");

                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Homework has been assigned to " + batch_name,
                                        "Homework", "batch_notification", batch_array.toString());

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

                    ArrayList<String> batch_array = new ArrayList<>();
                    ArrayList<String> batch_name_array = new ArrayList<>();

                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }

                    // A draft is assigned through addHomeworkDraft using its test_id and
                    // test_name. A previously sent item is re-created with addHomework and the
                    // language read in init.
                    if (draftOrSent.equals("draft")) {

                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();

                        Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id, String.valueOf(LongDate),
                                "homework", "1", batch_array.toString(),
                                first_name + " " + last_name, test_name, client_user_id);

                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to " + batch_name,
                                            "Homework", "batch_notification", batch_array.toString());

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

                        // Same call as the recent branch, except language_type comes from the
                        // "current_language_type" extra instead of the fixed "english".
                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(LongDate),
                                "homework", client_user_id, client_client_id, "0",
                                batch_array.toString(), question_array,
                                class_subject_id_list.toString(), first_name + " " + last_name, language_type);

                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to " + batch_name,
                                            "Homework", "batch_notification", batch_array.toString());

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
     * id_array is the bracketed list text from sendHomework. It is sent as-is and also turned into
     * one topic name per batch. For example, "[12.0, 7.0]" loses its brackets and spaces to become
     * "12.0,7.0", which gives topics "productionbatch12.0" and "productionbatch7.0" in production.
     */
    public void sendNotification(String message, final String title, String type, String id_array) {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();
        String ids = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));

        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // If the resource string is neither "Production" nor "Development", no topics are
            // added, and Gson serialises the empty list as "[]".
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }

        // Gson turns the topic list into a JSON array string, such as ["developmentbatch12.0"],
        // which is sent alongside the raw id_array.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> notificationCall = apiService.sendNotificationForBatch(message, title, type, id_array, json,
                client_client_id, client_user_id);

        notificationCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Only a success value of 1 ends the flow. Any other value dismisses the progress
                // dialog and leaves the screen open.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1) {

                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // ActivityQuestionsCreated.fa is always finished here; the two further finish
                    // calls below run only for homework opened from a draft.
                    ActivityQuestionsCreated.fa.finish();

                    // The "draft" and "sent" branches do the same thing; any other draftOrSent
                    // value finishes neither of the two screens.
                    if (homeworkOrTest.equals("homework") && fromWhere.equals("draft")) {
                        if (draftOrSent.equals("draft")) {

                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();

                        } else if (draftOrSent.equals("sent")) {

                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();

                        }
                    }
                    // finish only marks this screen to close, so the following startActivity still
                    // runs and opens the home screen as the next one shown.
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
     * Adds nothing beyond the default back behaviour; onOptionsItemSelected calls the superclass
     * method directly, so it does not pass through this override.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
