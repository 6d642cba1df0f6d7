/*
 * Lets a teacher pick target batches and a due date, duration or start time, then assign homework
 * or a live or demo test through the Retrofit ApiService and notify the chosen batches. Intent
 * extras read in init pick the mode, which decides both the cards shown and the request
 * sendHomework builds. The pickers write into description TextViews that sendHomework reads back
 * as plain text. The adapters call addBatchOrStudent and removeBatchOrStudent to move batch maps
 * between two lists. A successful assignment call chains into sendNotification, which on success
 * closes this and related screens and opens the home screen.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.rankers.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.rankers.Helper.DialogDate;
import com.gardanex.ingenium.rankers.R;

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
 * Registered as the click listener for every card and button in init, and passed as both context
 * and callback target to each AdapterSendBatchList.
 */
public class ActivitySend extends AppCompatActivity implements View.OnClickListener{
    /**
     * Batch maps not yet chosen, shown in the three-column rv_add grid. It is seeded from the
     * mapArrayListBatchs extra, and each map sits in exactly one of the two lists at a time.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batch maps the teacher has chosen. sendHomework reads each map's "client_batch_id" (cast to
     * Double) and "batch_name" (cast to String), so every map needs both keys with those types.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * Created anew on each duration-card click. setDuration reads it, so setDuration must not run
     * before the first such click.
     */
    PickerDialogFragment pickerDialogFragment;
    DialogDate dialogDate;
    CardView cv_to, cv_due_date, cv_duration, cv_starts_at;
    RecyclerView rv_add;
    LinearLayout ll_due_date_description, ll_duration_description,ll_batch, ll_starts_at_description;
    ImageView button_show_batch;
    /**
     * Raw strings from the launching intent, forwarded unchanged as request fields.
     */
    String question_array,macroskill_array,no_of_question,chapter_array;
    TextView tv_due_date_description, tv_duration_description, tv_date, tv_starts_at_description;
    Button button_create_test;
    /**
     * Selected test length in milliseconds, as the divisions in setDuration show. It stays null
     * until setDuration stores the picker's value.
     */
    Long duration;
    ProgressDialog progressDialog;
    /**
     * Mode strings from the intent: homeworkOrTest is "test" or "homework", testType "live" or
     * "demo", fromWhere "recent" or "draft", draftOrSent "draft" or "sent". Each is compared with
     * equals, so any one that a branch reaches must be non-null.
     */
    String homeworkOrTest, testType, fromWhere, class_subject_id_list, test_id, test_name, draftOrSent,language_type;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Read from the "Mydata" preferences. A missing key yields the key's own name as its value,
     * for example "first_name".
     */
    String client_user_id,client_client_id, ProductionOrDevelopment,first_name,last_name;

    /**
     * init must run before the adapters are built, because it fills unselected_batch_list, which
     * the first adapter displays. Adapter mode "1" shows the unselected list as a grid and mode
     * "2" shows the selected list as a horizontal row.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", this, new ActivitySendAssignment(), unselected_batch_list, "activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", this, new ActivitySendAssignment(), selected_batch_list, "activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }
    /**
     * Loads user identity from preferences, binds the views, copies the batch list and reads the
     * mode extras, then sets card visibility for the mode.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        first_name = sharedPreferences.getString("first_name","first_name");
        last_name = sharedPreferences.getString("last_name","last_name");
        // Compared in sendNotification with "Production" or "Development" to pick the topic
        // prefix. Any other value produces no topics.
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
        // The extra must be present. Otherwise size() is called on null and throws. Items are
        // copied one by one, so later moves between the two lists leave mapArrayListBatchs
        // unchanged.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // testType is read only for tests. For homework it stays null, which is why the later
        // visibility block reads it only inside the test branch.
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        } else {
            cv_duration.setVisibility(View.GONE);
        }
        // A "recent" launch reads question_array and class_subject_id_list again, even when the
        // test branch above already set them. "draft" launches carry a test_id and a draftOrSent
        // flag that decides which further extras exist.
        if(fromWhere.equals("recent")){
            question_array = getIntent().getStringExtra("question_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
        }else if (fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equals("sent")) {
                class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type = getIntent().getStringExtra("current_language_type");
            }else if(draftOrSent.equals("draft")){
                test_name = getIntent().getStringExtra("test_name");
            }
        }
        // A live test shows the date and start-time cards. A demo test shows the date and duration
        // cards. Homework shows only the date card, with its duration card already hidden above.
        if(homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            } else if (testType.equals("demo")) {
                tv_date.setText("Due date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_duration.setVisibility(View.VISIBLE);
            }
        }else{
            tv_date.setText("Due date");
            cv_due_date.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each card opens the picker whose result sendHomework later reads from the matching
        // description TextView.
        switch (v.getId()) {
            case R.id.cv_due_date:
                // DialogDate receives the due-date description layout. sendHomework expects
                // tv_due_date_description to end up holding text in dd-MM-yyyy form, because that
                // is the pattern it parses.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                dialogDate.show(fragmentTransaction, "DatePicker");
                break;
            case R.id.cv_duration:
                // The framework fragment manager from getFragmentManager is used here, not the
                // support one used for DialogDate.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            case R.id.cv_starts_at:
                // The picker opens at the current hour and minute in 12-hour display (the final
                // false), but onTimeSet receives 0 to 23 hours. The minute is not zero-padded, so
                // 14:05 is written as "14:5". The live-test branch of sendHomework appends this
                // text to the date.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();
                break;
            case R.id.button_show_batch:
                // Toggles the batch panel and swaps the arrow icon so it matches the panel's
                // state.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.button_create_test:
                sendHomework();
                break;
        }
    }

    /**
     * Home finishes the activity. super.onBackPressed then runs for every item, and true is always
     * returned, so any menu item leaves the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Converts the picked milliseconds to hours and leftover minutes. For example, 5400000 gives
     * 5400000/1000/3600 = 1 hour and (5400000/60000)%60 = 90%60 = 30 minutes, shown as "1 hour 30
     * min ". Non-empty text here is what the duration check in sendHomework tests, and duration is
     * what it sends.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = duration / 1000 / (60 * 60);
        long minutes = (duration / (60 * 1000)) % 60;
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * The map is fetched before removal, because remove shifts later indices. position must be a
     * valid index into unselected_batch_list. Both adapters are then rebuilt from scratch with new
     * layout managers, so the adapter objects are not reused across moves.
     */
    public void addBatchOrStudent(int position) {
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
     * Mirror of addBatchOrStudent. The returned map is appended to the end of
     * unselected_batch_list, so the grid order after a round trip can differ from the original
     * order.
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
     * Shows a non-cancelable progress dialog, then validates the inputs in the order batch, date,
     * duration, start time. It turns the date into epoch seconds, calls the endpoint for the
     * current mode, and on a success flag of 1 hands the batch ids and names to sendNotification.
     * The dialog is dismissed on a failed check or call, or in sendNotification.
     */
    public void sendHomework() {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        final String starts_at = tv_starts_at_description.getText().toString();

        // testType is used only under "test", so it was set by init.
        if (homeworkOrTest.equals("test")) {
            if (testType.equals("live")) {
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
                    // The date text and the unpadded start time are joined, for example
                    // "dd-MM-yyyy" plus " 14:5", and parsed in the device's default time zone.
                    // Dividing the epoch milliseconds by 1000 gives whole seconds.
                    String startString = due_date + " " + starts_at;
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date date = formatter.parse(startString);
                        // Wrapping the Date in a Timestamp returns the same millisecond value.
                        Timestamp timestamp = new Timestamp(date.getTime());
                        long timemilisec = timestamp.getTime();
                        long timesec = timemilisec / 1000;
                        // Both lists are final because the async callback reads them after this
                        // method returns.
                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i=0; i<selected_batch_list.size(); i++){
                            // String.valueOf on a Double gives a decimal form, so batch id 12
                            // becomes "12.0". batch_array.toString() then yields "[12.0, 15.0]",
                            // the form sent to the server and later split in sendNotification.
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }
                        ApiService apiService = new RetroClient().getApiService();
                        // The same epoch second is passed for both time arguments.
                        // duration.toString() sends the millisecond count set by setDuration.
                        Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(), String.valueOf(timesec), String.valueOf(timesec),
                                "live test",client_user_id,client_client_id, "0", batch_array.toString(),
                                question_array,  class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // The Double success is unboxed for the comparison with 1. Joined
                                // names such as "[Batch A, Batch B]" become "Batch A, Batch B" for
                                // the message text.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Live test has been assigned to "+ batch_name, "Live test", "batch_notification", batch_array.toString());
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
                    // A demo test fixes the time at "00:00", so the due date maps to midnight
                    // local time before conversion to seconds.
                    String yourString = due_date + " " + "00:00";
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date date = formatter.parse(yourString);
                        Timestamp timestamp = new Timestamp(date.getTime());
                        long timemilisec = timestamp.getTime();
                        long timesec = timemilisec / 1000;
                        final ArrayList<String> batch_array = new ArrayList<>();
                        final ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i=0; i<selected_batch_list.size(); i++){
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }
                        ApiService apiService = new RetroClient().getApiService();
                        // Unlike addLiveTest, addDemoTest takes a single time argument.
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(), String.valueOf(timesec),
                                "demo test",client_user_id,client_client_id, "0", batch_array.toString(),
                                question_array,  class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Demo test has been assigned to "+ batch_name, "Demo test", "batch_notification",
                                            batch_array.toString());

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
                progressDialog.dismiss();
                Toast.makeText(this, "Select batch", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(due_date)) {
                progressDialog.dismiss();
                Toast.makeText(this, "Select due date", Toast.LENGTH_SHORT).show();
            } else {
                // timesec starts at 0. If parsing fails, the catch leaves it at 0 and the homework
                // request below is still sent with that value.
                long timesec = 0;
                String yourString = due_date + " " + "00:00";
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date date = formatter.parse(yourString);
                    Timestamp timestamp = new Timestamp(date.getTime());
                    long timemilisec = timestamp.getTime();
                    timesec = timemilisec / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "recent" sends a new homework with the language fixed at "english". A "draft"
                // launch either submits the saved draft by test_id and test_name, or resends the
                // previous assignment with its stored language_type.
                if(fromWhere.equals("recent")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i=0; i<selected_batch_list.size(); i++){
                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }
                    ApiService apiService = new RetroClient().getApiService();
                    Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(timesec), "homework", client_user_id, client_client_id,
                            "0", batch_array.toString(), question_array,
                            class_subject_id_list.toString(),first_name+" "+last_name, "english");
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Homework has been assigned to "+ batch_name, "Homework", "batch_notification", batch_array.toString());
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
                } else if(fromWhere.equals("draft")) {
                    final ArrayList<String> batch_array = new ArrayList<>();
                    final ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i=0; i<selected_batch_list.size(); i++){
                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }
                    if (draftOrSent.equals("draft")) {
                        ApiService apiService = new RetroClient().getApiService();
                        // The draft submission passes only the test_id, time, batches, name and
                        // title. It does not send the question or subject lists.
                        Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id, String.valueOf(timesec),
                                "homework", "1", batch_array.toString(), first_name + " " + last_name, test_name, client_user_id);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to "+ batch_name, "Homework", "batch_notification", batch_array.toString());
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
                    } else if(draftOrSent.equals("sent")) {
                        ApiService apiService = new RetroClient().getApiService();
                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(timesec), "homework", client_user_id, client_client_id,
                                "0", batch_array.toString(), question_array,
                                class_subject_id_list.toString(),first_name+" "+last_name, language_type);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to "+ batch_name, "Homework", "batch_notification", batch_array.toString());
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
     * Turns id_array such as "[12.0, 15.0]" into per-batch topic names and posts them with the
     * message. On success it dismisses the progress dialog and closes the calling screens before
     * opening the home screen.
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        ArrayList<String> topic_array = new ArrayList<>();
        // Removing brackets and spaces leaves "12.0,15.0", which split gives as "12.0" and "15.0".
        // These become topics such as "productionbatch12.0" or "developmentbatch12.0".
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }
        Gson gson = new Gson();
        // Gson serialises the topic list as a JSON array string. If the environment string matched
        // neither value, this is "[]".
        String json = gson.toJson(topic_array);

        // Both the raw bracketed id list and the JSON topic array are sent.
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type,
                id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // Any value other than 1 closes the dialog and leaves the screen open.
                if (success != null && success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    ActivityQuestionsCreated.fa.finish();
                    // The "draft" and "sent" branches finish the same two screens, so every
                    // homework launched from drafts closes both.
                    if (homeworkOrTest.equals("homework") && fromWhere.equals("draft")) {
                        if (draftOrSent.equals("draft")) {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        } else if (draftOrSent.equals("sent")) {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                    }
                    // finish is called before startActivity. The activity context remains usable
                    // for the launch, so the home screen opens and this screen leaves the back
                    // stack.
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
     * Delegates straight to the default back behaviour. onOptionsItemSelected calls
     * super.onBackPressed directly instead of this override.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
