/*
 * Collects the settings for one assignment and submits it to the server, then posts a notification
 * to the chosen batches. init reads the saved user fields and the intent extras, and fills the
 * unselected batch list. onClick switches between homework, demo test and live test, and opens the
 * date, time and duration pickers. Those pickers leave their values as text in the description
 * TextViews, and sendAssignment reads them back, checks them in a fixed order, turns dates into
 * epoch seconds and calls one of four endpoints. A success reply leads to sendNotification, which
 * on its own success closes this screen and the screens before it and opens ActivityMyAssignments.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.enxt.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.enxt.Helper.DialogDate;
import com.gardanex.ingenium.enxt.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendAssignment extends AppCompatActivity implements View.OnClickListener {

    LinearLayout ll_batch, ll_duration_description, ll_starts_at_description, ll_due_date_description, ll_analysis_time_description;
    Button button_create_test;
    TextView tv_due_date_description, tv_analysis_date_description, tv_duration_description, tv_starts_at_description, tv_analysis_time_description;
    TextView tv_homework, tv_live_test, tv_demo_test, tv_select_batches;
    TextView tv_date, tv_analysis_date_no, tv_analysis_date_yes;
    /**
     * These cards act as click targets for the pickers and toggles. Which ones are visible depends
     * on the chosen assignment type and on the analysis yes/no toggle set in onClick.
     */
    CardView cv_to, cv_due_date, cv_analysis_date, cv_duration, cv_starts_at, cv_analysis_time, cv_analysis_date_and_time;
    RecyclerView rv_add;
    EditText et_assignment_name;
    ImageView button_show_batch;

    /**
     * Every batch Map from the intent sits in exactly one of these two lists. addBatchOrStudent
     * and removeBatchOrStudent move entries between them by position. Entries are read through the
     * keys client_batch_id, which must hold a Double, and batch_name, which must hold a String.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();

    /**
     * Apart from test_name, these values come from intent extras and are passed to the API
     * unchanged. test_name is only the starting text of et_assignment_name and is overwritten with
     * the edited text in sendAssignment.
     */
    String language_type, question_array, chapter_array, test_name;
    /**
     * fromWhere decides is_draft in init. It also decides whether ActivityMyAssignments.fa is
     * finished after a successful send.
     */
    String test_id, draftOrSent, fromWhere;
    String class_subject_id_list;
    /**
     * Holds "yes" or "no" and is read only on the live test path of sendAssignment. Each type
     * switch resets it to "no", so an analysis date chosen earlier is ignored until "yes" is
     * tapped again.
     */
    String AnalysisDate = "no";
    /**
     * Set to "1" or "0" in init and sent as-is. It stays null when fromWhere or draftOrSent match
     * none of the strings tested there.
     */
    String is_draft;
    /**
     * Set only by setDuration, which treats it as milliseconds. The demo and live endpoints send
     * it through toString, so it must have been set before those paths run.
     */
    Long duration;
    /**
     * Holds one of "homework", "demo test" or "live test". It selects the branch and endpoint in
     * sendAssignment and is also sent to the server as the type.
     */
    String AssignmentType = "homework";
    DialogDate dialogDate;
    /**
     * Kept as a field because setDuration reads the selected time from this same instance.
     */
    PickerDialogFragment pickerDialogFragment;
    ProgressDialog progressDialog;
    ArrayList<Map> mapArrayListBatchs;

    /**
     * Read from the "Mydata" preferences in init. When a key is missing, the default stored is the
     * key's own name.
     */
    String client_user_id, client_client_id, first_name, last_name;
    /**
     * Compared in sendNotification against "Production" and "Development" to choose the prefix for
     * topic names.
     */
    String ProductionOrDevelopment;

    /**
     * Must run after setContentView, because it looks up views and writes into et_assignment_name.
     * It also fills unselected_batch_list, which onCreate then hands to the first adapter.
     */
    public void init() {
        SharedPreferences sh2 = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sh2.getString("client_user_id", "client_user_id");
        client_client_id = sh2.getString("client_client_id", "client_client_id");
        first_name = sh2.getString("first_name", "first_name");
        last_name = sh2.getString("last_name", "last_name");

        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);


        cv_to = (CardView) findViewById(R.id.cv_to);
        cv_due_date = (CardView) findViewById(R.id.cv_due_date);
        cv_analysis_date = (CardView) findViewById(R.id.cv_analysis_date);
        ll_due_date_description = (LinearLayout) findViewById(R.id.ll_due_date_description);

        cv_duration = (CardView) findViewById(R.id.cv_duration);
        ll_duration_description = (LinearLayout) findViewById(R.id.ll_duration_description);
        cv_starts_at = (CardView) findViewById(R.id.cv_starts_at);
        cv_analysis_time = (CardView) findViewById(R.id.cv_analysis_time);
        cv_analysis_date_and_time = (CardView) findViewById(R.id.cv_analysis_date_and_time);
        ll_starts_at_description = (LinearLayout) findViewById(R.id.ll_starts_at_description);
        ll_analysis_time_description = (LinearLayout) findViewById(R.id.ll_analysis_time_description);
        button_show_batch = (ImageView) findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(this);
        ll_batch = (LinearLayout) findViewById(R.id.ll_batch);
        button_create_test = (Button) findViewById(R.id.button_create_test);


        // All cards and toggle labels share the single onClick in this class, which dispatches on
        // the view id.
        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_analysis_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        cv_analysis_time.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);


        tv_due_date_description = (TextView) findViewById(R.id.tv_due_date_description);
        tv_analysis_date_description = (TextView) findViewById(R.id.tv_analysis_date_description);
        tv_duration_description = (TextView) findViewById(R.id.tv_duration_description);
        tv_starts_at_description = (TextView) findViewById(R.id.tv_starts_at_description);
        tv_analysis_time_description = (TextView) findViewById(R.id.tv_analysis_time_description);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_select_batches = (TextView) findViewById(R.id.tv_select_batches);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_analysis_date_no = (TextView) findViewById(R.id.tv_analysis_date_no);
        tv_analysis_date_yes = (TextView) findViewById(R.id.tv_analysis_date_yes);
        et_assignment_name = (EditText) findViewById(R.id.et_assignment_name);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        tv_select_batches.setOnClickListener(this);
        tv_analysis_date_no.setOnClickListener(this);
        tv_analysis_date_yes.setOnClickListener(this);


        // The launcher must supply fromWhere, because it is dereferenced with no null check. The
        // same holds for draftOrSent when launched from drafts.
        fromWhere = getIntent().getStringExtra("fromWhere");

        // Launched from drafts, "draft" gives is_draft "1" and "sent" gives "0". Launched from the
        // homework creator, is_draft is always "0".
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equalsIgnoreCase("draft")) {
                is_draft = "1";
            } else if (draftOrSent.equalsIgnoreCase("sent")) {
                is_draft = "0";
            }
        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            is_draft = "0";
        }
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");

        // This extra must be an ArrayList of Maps; the loop below dereferences it directly.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");


        // Copying into a separate list means later moves leave mapArrayListBatchs itself
        // unchanged. The Map objects are shared, not copied.
        for (int i = 0; i < mapArrayListBatchs.size(); i++) {

            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        et_assignment_name.setText(test_name);

    }

    /**
     * init has to run before the adapters are built, since it fills unselected_batch_list. At
     * first selected_batch_list is empty, so the second list shows nothing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        // Available batches go in a three-column grid tagged "1". Chosen batches go in a
        // horizontal row tagged "2". Both adapters get this activity and the same origin string.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Each branch either starts submission, toggles a panel or picker, or switches the
        // assignment type and updates the matching label styles and card visibility.
        switch (v.getId()) {
            case R.id.button_create_test:
                sendAssignment();
                break;
            case R.id.button_show_batch:
                // Shows or hides the batch panel and flips the arrow icon to match. The
                // tv_select_batches branch below repeats this toggle.
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.cv_analysis_date:
                // DialogDate receives the analysis description container and a tag. sendAssignment
                // later reads the date from tv_analysis_date_description and parses it as
                // dd-MM-yyyy.
                View view_analysis_date = findViewById(R.id.ll_analysis_date_description);
                dialogDate = new DialogDate(view_analysis_date, "ActivitySendAnalysisDate");
                FragmentTransaction transaction_analysis_date = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction_analysis_date, "DatePicker");
                break;
            case R.id.cv_analysis_time:

                // The picker opens at the current hour and minute, with the 24-hour view turned
                // off.
                Calendar analysisTime = Calendar.getInstance();
                int analysisHour = analysisTime.get(Calendar.HOUR_OF_DAY);
                int analysisMinute = analysisTime.get(Calendar.MINUTE);

                TimePickerDialog analysisTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Minutes are not zero-padded, so picking 14:07 writes "14:7". The colour
                        // change and the now-visible container show that a value is set.
                        tv_analysis_time_description.setText(selectedHour + ":" + selectedMinute);

                        tv_analysis_time_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_analysis_time_description.setVisibility(View.VISIBLE);

                    }
                }, analysisHour, analysisMinute, false);

                analysisTimePicker.show();

                break;
            case R.id.cv_due_date:
                // Same flow as the analysis date but with the tag "ActivitySend". The due date
                // text read in sendAssignment is required for every assignment type.
                View view = findViewById(R.id.ll_due_date_description);
                dialogDate = new DialogDate(view, "ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            case R.id.cv_duration:

                // A new fragment is created on each tap and stored, so setDuration always reads
                // the most recently opened picker.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
            case R.id.cv_starts_at:
                // The start time is written as "H:m" text. sendAssignment joins it to the due date
                // to build the live test start instant.
                Calendar mcurrentTime1 = Calendar.getInstance();
                int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                int minute1 = mcurrentTime1.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_starts_at_description.setText(selectedHour + ":" + selectedMinute);

                        tv_starts_at_description.setTextColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                        ll_starts_at_description.setVisibility(View.VISIBLE);

                    }
                }, hour1, minute1, false);
                mTimePicker1.show();

                break;

            // Hides both analysis cards. Any text already in them stays, but with AnalysisDate set
            // to "no" sendAssignment never reads it.
            case R.id.tv_analysis_date_no:
                AnalysisDate = "no";

                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);

                break;
            // Shows both analysis cards. With AnalysisDate set to "yes", the live test path
            // requires both analysis date and time before submitting.
            case R.id.tv_analysis_date_yes:
                AnalysisDate = "yes";
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                cv_analysis_date.setVisibility(View.VISIBLE);
                cv_analysis_time.setVisibility(View.VISIBLE);
                break;
            // A demo test needs a duration but no start time or analysis settings, so only the
            // duration card stays visible.
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                AnalysisDate = "no";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);


                break;
            // Homework needs only the due date, so every optional card is hidden.
            case R.id.tv_homework:
                AssignmentType = "homework";
                AnalysisDate = "no";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                cv_duration.setVisibility(View.GONE);
                cv_starts_at.setVisibility(View.GONE);
                cv_analysis_date_and_time.setVisibility(View.GONE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                break;
            // A live test shows duration, start time and the analysis toggle. The toggle is reset
            // to look like "no" to match the AnalysisDate reset, and the analysis cards stay
            // hidden until "yes" is tapped.
            case R.id.tv_live_test:
                AssignmentType = "live test";
                AnalysisDate = "no";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                cv_duration.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
                cv_analysis_date_and_time.setVisibility(View.VISIBLE);
                cv_analysis_date.setVisibility(View.GONE);
                cv_analysis_time.setVisibility(View.GONE);
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;

            // Tapping the hint label toggles the batch panel the same way as the arrow button.
            case R.id.tv_select_batches:
                if (ll_batch.getVisibility() == View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Every menu item, not only Up, ends in onBackPressed. For Up, finish is also called first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Reads the picker's time, treats it as milliseconds and shows it as hours and minutes. For
     * example, 5,400,000 gives hour 5400000/1000/3600 = 1 and minutes (5400000/60000) % 60 = 90 %
     * 60 = 30, so the text is "1 hour 30 min ". This text being non-empty is what sendAssignment
     * checks for the duration.
     */
    @SuppressLint("SetTextI18n")
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = duration / 1000 / 3600;
        long minutes = (duration / 60000) % 60;
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }


    /**
     * Moves the unselected entry at position to the end of the selected list. The add comes before
     * the remove so that the index still points at the same entry. Because the selected list is
     * never empty after an add, the hint always becomes INVISIBLE here.
     */
    public void addBatchOrStudent(int position) {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }


        // Instead of notifying the existing adapters, both lists get fresh adapters and layout
        // managers built over the current lists.
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * The reverse of addBatchOrStudent, with the moved entry appended at the end. For example,
     * unselected [A, B, C] with position 1 added gives selected [B] and unselected [A, C];
     * removing position 0 then gives unselected [A, C, B], so the original order is not restored.
     */
    public void removeBatchOrStudent(int position) {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        if (selected_batch_list.size() == 0) {
            tv_select_batches.setVisibility(View.VISIBLE);
        } else {
            tv_select_batches.setVisibility(View.INVISIBLE);
        }


        // Rebuilt the same way as in addBatchOrStudent, so both grids show the new contents.
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this, "1", new ActivitySend(), this, unselected_batch_list, "activitySendAssignment");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));


        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this, "2", new ActivitySend(), this, selected_batch_list, "activitySendAssignment");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Checks are made in order: name, at least one batch, due date, then type-specific fields.
     * Only the first failure shows a toast, and nothing is sent. Each successful call chains into
     * sendNotification, which dismisses the progress dialog when the notification succeeds.
     */
    public void sendAssignment() {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // The pickers leave their values only as text in these TextViews, so empty text means the
        // value was never picked.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();
        String analysis_date = tv_analysis_date_description.getText().toString();
        String analysis_time = tv_analysis_time_description.getText().toString();
        test_name = et_assignment_name.getText().toString();

        final ArrayList<String> batch_array = new ArrayList<>();
        final ArrayList<String> batch_name_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            // The cast requires client_batch_id to be a Double, so an id of 12 becomes "12.0".
            // Later, batch_array.toString() gives text such as "[12.0, 15.0]", and that is the
            // form sent to the server and to sendNotification.
            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
        }
        final RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        if (TextUtils.isEmpty(test_name)) {
            Toast.makeText(this, "Please enter assignment name.", Toast.LENGTH_SHORT).show();
        } else if (selected_batch_list.size() == 0) {
            Toast.makeText(this, "Please select at least one batch.", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(due_date)) {
            Toast.makeText(this, "Please select due date.", Toast.LENGTH_SHORT).show();
        } else if (AssignmentType.equalsIgnoreCase("homework")) {
            progressDialog.show();
            // Homework is due at midnight of the picked day, parsed with the device's default time
            // zone. The milliseconds are divided by 1000 to get epoch seconds.
            String yourString = due_date + " 00:00";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                Timestamp timestamp = new Timestamp(parsedDate.getTime());
                long time_due_date = timestamp.getTime() / 1000;

                // Lists are sent as their toString text, in the form "[a, b]".
                // class_subject_id_list is already a String, so toString returns the same text.
                Call<SignUpAfterOtpResponse> call = apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(time_due_date), AssignmentType,
                        language_type, is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(),
                        question_array, class_subject_id_list.toString(), chapter_array);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // The Double is unboxed and compared with 1. Only then does
                        // sendNotification run and take over dismissing the progress dialog.
                        Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                        if (success == 1) {
                            // Removing the brackets turns a list of names A and B into "A, B" for
                            // the notification text.
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                            sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (AssignmentType.equalsIgnoreCase("demo test")) {

            // A demo test adds the duration check. Its due time is midnight of the due date, the
            // same as homework.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                String yourString = due_date + " 00:00";
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    long time_due_date = timestamp.getTime() / 1000;

                    // Unlike addHomeworkAssignment, this call also carries duration in
                    // milliseconds as text, just after language_type.
                    Call<SignUpAfterOtpResponse> call = apiService.addDemoAssignment(test_id, test_name, String.valueOf(time_due_date), AssignmentType,
                            language_type, duration.toString(), is_draft, client_user_id, client_client_id, first_name + " " + last_name, batch_array.toString(),
                            question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                            if (success == 1) {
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
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (AssignmentType.equalsIgnoreCase("live test")) {

            // A live test needs duration and start time. Its start instant is built from the due
            // date plus the picked start time.
            if (TextUtils.isEmpty(Duration)) {
                Toast.makeText(this, "Please select duration of assignment.", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(starts_at)) {
                Toast.makeText(this, "Please select starting time.", Toast.LENGTH_SHORT).show();
            } else if (AnalysisDate.equalsIgnoreCase("yes")) {

                if (TextUtils.isEmpty(analysis_date)) {
                    Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(analysis_time)) {
                    Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    // Both strings are parsed with the same "dd-MM-yyyy HH:mm" format, and each
                    // result is divided by 1000 to give epoch seconds.
                    String analysis_date_and_time = analysis_date + " " + analysis_time;
                    String startString = due_date + " " + starts_at;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    try {
                        Date parsedDateAnalysis = dateFormat.parse(analysis_date_and_time);
                        Timestamp timestampAnalysis = new Timestamp(parsedDateAnalysis.getTime());
                        long AnalysisTime = timestampAnalysis.getTime() / 1000;
                        try {
                            Date parsedDate = dateFormat.parse(startString);
                            Timestamp timestamp = new Timestamp(parsedDate.getTime());
                            long startTime = timestamp.getTime() / 1000;

                            // startTime fills both the third argument and the argument after
                            // duration. The analysis instant in seconds goes last.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(startTime), AssignmentType,
                                    language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id, first_name + " " + last_name,
                                    batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array, String.valueOf(AnalysisTime));
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                    if (success == 1) {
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
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (ParseException e) {

                    }

                }
            } else {
                // With AnalysisDate "no", the live test uses addLiveAssignment, which takes the
                // same arguments minus the analysis time.
                progressDialog.show();
                String startString = due_date + " " + starts_at;


                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date parsedDate = dateFormat.parse(startString);
                    Timestamp timestamp = new Timestamp(parsedDate.getTime());
                    long startTime = timestamp.getTime() / 1000;

                    Call<SignUpAfterOtpResponse> call = apiService.addLiveAssignment(test_id, test_name, String.valueOf(startTime), AssignmentType,
                            language_type, duration.toString(), String.valueOf(startTime), is_draft, client_user_id, client_client_id,
                            first_name + " " + last_name, batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array);
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                            if (success == 1) {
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
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * id_array is the bracketed id text built in sendAssignment. It is sent as-is, and also split
     * into one topic name per id.
     */
    public void sendNotification(String message, String title, String type, String id_array) {
        final RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();

        // Each batch id becomes a topic name prefixed by the build environment
        String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
        // For example, "[12.0, 15.0]" becomes "12.0,15.0" and then the ids "12.0" and "15.0". In
        // production these give the topics "productionbatch12.0" and "productionbatch15.0".
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // If the resource string is neither value, no topics are added, and the JSON below is
            // an empty array.
            if (ProductionOrDevelopment.equals("Production")) {
                topic_array.add("productionbatch" + id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic_array.add("developmentbatch" + id);
            }
        }

        Gson gson = new Gson();
        // The topic list is sent as one JSON array string, such as ["developmentbatch12.0"].
        String json = gson.toJson(topic_array);
        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message, title, type, id_array, json, client_client_id, client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Only a success value of 1 leaves this screen; any other value, or no body, only
                // dismisses the progress dialog and says the notification failed. Success finishes
                // the screen stored in ActivityAssignmentQuestions.fa, and also the one in
                // ActivityMyAssignments.fa when launched from drafts. It then finishes this
                // activity and opens a new ActivityMyAssignments.
                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                if (success == 1) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    ActivityAssignmentQuestions.fa.finish();
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {

                        ActivityMyAssignments.fa.finish();
                    }
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent, but notification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed notification call only dismisses the progress dialog. The assignment
                // itself was already accepted by the earlier call, and this screen stays open.
                progressDialog.dismiss();
            }
        });
    }


}
