/*
 * Lets a teacher choose batches and schedule a homework, live test or demo test, then submits it
 * to the backend and pushes a notification to those batches. init reads saved user details and the
 * launching intent's extras, and those extras decide which cards are shown and which request is
 * sent later. Picker dialogs fill the description views, and sendHomework reads its inputs back
 * from their text. Batch maps move between the unselected and selected lists, and both lists are
 * redrawn on every move. A successful assignment request chains into sendNotification, whose
 * success closes the related screens and opens the main screen.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.bioskool.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.bioskool.Helper.DialogDate;
import com.gardanex.ingenium.bioskool.R;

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
     * Read from the "Mydata" preferences in init; when a key is missing the key name itself is
     * stored, so these are never null after init.
     */
    String client_user_id,client_client_id,first_name,last_name;
    /**
     * Duration in milliseconds from PickerDialogFragment; it stays null until setDuration runs,
     * and the test requests call toString() on it.
     */
    Long duration;
    CardView cv_to,cv_due_date,cv_duration,cv_starts_at;
    LinearLayout ll_due_date_description,ll_duration_description,ll_starts_at_description;
    TextView tv_due_date_description,tv_duration_description,tv_starts_at_description,tv_date;
    DialogDate dialogDate;
    ProgressDialog progressDialog;
    /**
     * Batches not yet chosen. Seeded in init from the intent's batch list, then changed only by
     * addBatchOrStudent and removeBatchOrStudent.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batches chosen as recipients. Each map must hold a Double under "client_batch_id" and a
     * String under "batch_name", because sendHomework casts them.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    RecyclerView rv_add;
    PickerDialogFragment pickerDialogFragment;
    /**
     * Mode flags and payload copied from the intent extras. Which ones are set depends on the
     * homeworkOrTest, fromWhere and draftOrSent combination, and sendHomework reads only the ones
     * filled for that combination.
     */
    String homeworkOrTest,fromWhere,class_subject_id_list,testType,question_array,chapter_array,macroskill_array,no_of_question,test_name,draftOrSent,test_id,language_type;
    ImageView button_show_batch;
    LinearLayout ll_batch;
    ArrayList<Map> mapArrayListBatchs;
    Button button_create_test;
    /**
     * Holds the production_or_development string resource; sendNotification builds topic prefixes
     * only for the exact values "Production" and "Development".
     */
    String ProductionOrDevelopment;

    /**
     * Must run after setContentView, because it looks up views, and before the adapters are built
     * in onCreate, because it fills unselected_batch_list.
     */
    public void init()
    {
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id","client_user_id");
        client_client_id = sp.getString("client_client_id","client_client_id");
        first_name = sp.getString("first_name","first_name");
        last_name = sp.getString("last_name","last_name");

        ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

        cv_to = findViewById(R.id.cv_to);
        cv_due_date = findViewById(R.id.cv_due_date);
        ll_due_date_description = findViewById(R.id.ll_due_date_description);
        cv_duration = findViewById(R.id.cv_duration);
        ll_duration_description = findViewById(R.id.ll_duration_description);
        cv_starts_at = findViewById(R.id.cv_starts_at);
        ll_starts_at_description = findViewById(R.id.ll_starts_at_description);
        button_show_batch = findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(ActivitySend.this);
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

        // The extras fromWhere, homeworkOrTest and mapArrayListBatchs are required: each is
        // dereferenced below without a null check, so launching without them throws.
        fromWhere = getIntent().getStringExtra("fromWhere");
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        // Copies the map references one by one into the activity's own list, so moving items later
        // doesn't change the list held by the intent.
        for(int i=0;i<mapArrayListBatchs.size();i++)
        {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }


        // Only tests need testType; homework hides the duration card because no duration is ever
        // sent for homework.
        if(homeworkOrTest.equals("test"))
        {
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        }
        else
        {
            cv_duration.setVisibility(View.GONE);
        }


        // A "recent" launch reads question_array and class_subject_id_list again, so for a test
        // these overwrite the values read above; the new values come from the same extra keys.
        if(fromWhere.equals("recent"))
        {
            question_array = getIntent().getStringExtra("question_array");

            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
        }
        else if(fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equals("sent"))
            {
                class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type = getIntent().getStringExtra("current_language_type");
            }
            else if(draftOrSent.equals("draft"))
            {
                test_name = getIntent().getStringExtra("test_name");
            }
        }

        // Live tests show a date card and a start-time card; demo tests and homework show a due
        // date, and demo tests also show duration. The label text tells the user which kind of
        // date is meant.
        if (homeworkOrTest.equals("test")) {
            if(testType.equals("live"))
            {
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }
            else if(testType.equals("demo"))
            {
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
    RecyclerView rv_added;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        rv_add = findViewById(R.id.rv_add);
        rv_added = findViewById(R.id.rv_added);


        // Two adapters share one class and differ by the "1"/"2" flag and their list: the grid
        // holds unselected batches, and the horizontal strip holds selected ones.
        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",ActivitySend.this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySend.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",ActivitySend.this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySend.this, LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cv_due_date:
                View view = findViewById(R.id.ll_due_date_description);

                // Receives the due-date description container; sendHomework later reads
                // tv_due_date_description as text in dd-MM-yyyy form.
                dialogDate = new DialogDate(view,"ActivitySend");
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                dialogDate.show(transaction,"DatePicker");
                break;

            case R.id.cv_duration:

                // Uses the platform fragment manager rather than the support one, and keeps the
                // instance in a field because setDuration reads the chosen time from it
                // afterwards.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");


                break;

            case R.id.cv_starts_at:

                // The dialog opens at the current hour and minute.
                Calendar mcurrentTime1 = Calendar.getInstance();
                final int hour1 = mcurrentTime1.get(Calendar.HOUR_OF_DAY);
                final int minute1 = mcurrentTime1.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker1;
                // The clock is shown in 12-hour style, but selectedHour still arrives as 0–23.
                // Values are written without zero padding: 9 and 5 give "9:5".
                mTimePicker1 = new TimePickerDialog(ActivitySend.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_starts_at_description.setText( selectedHour + ":" + selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour1, minute1, false);
                mTimePicker1.show();



                break;

            case R.id.button_show_batch:
                // Toggles the batch panel and swaps the arrow icon so it points the way the panel
                // will move next.
                if(ll_batch.getVisibility()==View.VISIBLE)
                {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);

                }
                else {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            // The last case, so the missing break has no effect.
            case R.id.button_create_test:
                sendHomework();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        super.onBackPressed();
        return true;
    }


    /**
     * Must run only after the duration card has created pickerDialogFragment, otherwise the first
     * line throws. Worked example: 5,400,000 ms gives hour = 5,400,000/1000/3600 = 1 and minutes =
     * (5,400,000/60000)%60 = 90%60 = 30, so the text is "1 hour 30 min ".
     */
    public void setDuration() {

        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hour = (duration / 1000) / 3600;
        long minutes = (duration / 60000) % 60;
        tv_duration_description.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }
    
    /**
     * position indexes unselected_batch_list. The item is read before it is removed so the index
     * still points at it, and it is appended to the end of the selected list.
     */
    public void addBatchOrStudent(int position)
    {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);

        // Rebuilds both adapters and layout managers from scratch rather than notifying the
        // existing ones; both lists changed, so both views are redrawn.
        rv_add = findViewById(R.id.rv_add);
        rv_added = findViewById(R.id.rv_added);


        AdapterSendBatchList adapterSendBatchListm = new AdapterSendBatchList(this,"1",ActivitySend.this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySend.this, 3));

        AdapterSendBatchList adapterSendBatchListmm = new AdapterSendBatchList(this,"2",ActivitySend.this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySend.this, LinearLayoutManager.HORIZONTAL, false));

        
    }

    /**
     * The mirror of addBatchOrStudent: position indexes selected_batch_list, and the batch goes
     * back to the end of the unselected grid, so its original order isn't restored.
     */
    public void removeBatchOrStudent(int position)
    {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);

        rv_add = findViewById(R.id.rv_add);
        rv_added = findViewById(R.id.rv_added);


        AdapterSendBatchList adapterSendBatchListm1 = new AdapterSendBatchList(this,"1",ActivitySend.this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm1);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySend.this, 3));

        AdapterSendBatchList adapterSendBatchListmm1 = new AdapterSendBatchList(this,"2",ActivitySend.this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm1);
        rv_added.setLayoutManager(new LinearLayoutManager(ActivitySend.this, LinearLayoutManager.HORIZONTAL, false));


    }

    /**
     * The progress dialog can't be cancelled and is dismissed when validation fails or a request ends.
     * Validation runs in the order batch, date, duration, start time, and a toast reports the
     * first missing one.
     */
    public void sendHomework() {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Inputs come from the description TextViews, not from fields, so "empty" means the
        // matching picker never wrote text.
        String due_date = tv_due_date_description.getText().toString();
        String Duration = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();

        if (homeworkOrTest.equals("test")) {
            if(testType.equals("live")) {
                    if (selected_batch_list.size() == 0) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(due_date)) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivitySend.this, "Select date", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(Duration)) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivitySend.this, "Select duration", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(starts_at)) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivitySend.this, "Select starting time", Toast.LENGTH_SHORT).show();
                    } else {
                        // Joins the picked date and time, for example a dd-MM-yyyy date plus "
                        // 14:30", into one string parsed with the pattern below.
                        String startString = due_date + " " + starts_at;

                        long startTime = 0;
                        try {
                            // starting time comes from the time picker in 24-hour form
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            Date parsedDate = dateFormat.parse(startString);
                            Timestamp startTimeStamp = new Timestamp(parsedDate.getTime());
                            // Dividing by 1000 turns milliseconds into whole seconds; e.g.
                            // 1,700,000,000,500 ms becomes 1,700,000,000.
                            startTime = startTimeStamp.getTime() / 1000; //seconds since epoch

                            ArrayList<String> batch_array = new ArrayList<>();
                            ArrayList<String> batch_name_array = new ArrayList<>();
                            // The casts throw ClassCastException if a map holds a different type,
                            // and the catch below then swallows it, so no request is sent.
                            for (int i = 0; i < selected_batch_list.size(); i++) {
                                batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                                batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                            }

                            ApiService apiService = new RetroClient().getApiService();
                            // The same start value fills both time parameters.
                            // batch_array.toString() sends list syntax such as "[12.0, 15.0]",
                            // because String.valueOf on a Double keeps the decimal.
                            Call<SignUpAfterOtpResponse> call = apiService.addLiveTest(duration.toString(),String.valueOf(startTime),String.valueOf(startTime),"live test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                            call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    // A missing body counts as failure, and the Double is unboxed to
                                    // compare with 1. Only success chains into the notification;
                                    // any other value shows a toast.
                                    Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                    if(success==1)
                                    {
                                        // Strips the list brackets, so "[A, B]" becomes "A, B" for
                                        // the notification text.
                                        String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                        sendNotification("Live test has been assigned to "+batch_name,"Live test","batch_notification",batch_array.toString());
                                    }
                                    else
                                    {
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
                }
            else if(testType.equals("demo"))
            {
                if (selected_batch_list.size() == 0) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(due_date)) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select due date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Duration)) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySend.this, "Select duration", Toast.LENGTH_SHORT).show();
                } else {
                    // Demo tests have no start time, so midnight of the due date is used as the
                    // test's date value.
                    String yourString = due_date + " 00:00";
                    long millis = 0;
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date parsedDate = dateFormat.parse(yourString);
                        Timestamp startTimeStamp = new Timestamp(parsedDate.getTime());
                        millis = startTimeStamp.getTime() / 1000; //seconds since epoch


                        ArrayList<String> batch_array = new ArrayList<>();
                        ArrayList<String> batch_name_array = new ArrayList<>();
                        for (int i = 0; i < selected_batch_list.size(); i++) {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }



                        ApiService apiService = new RetroClient().getApiService();
                        // The duration goes in milliseconds while the date goes in seconds; the
                        // two units differ here.
                        Call<SignUpAfterOtpResponse> call = apiService.addDemoTest(duration.toString(),String.valueOf(millis),"demo test",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name);
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                if(success==1)
                                {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Demo test has been assigned to "+batch_name,"Demo test","batch_notification",batch_array.toString());
                                }
                                else
                                {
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
            }
        }


        else if(homeworkOrTest.equals("homework"))
        {
            if (selected_batch_list.size() == 0) {
                progressDialog.dismiss();
                Toast.makeText(ActivitySend.this, "Select batch", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(due_date)) {
                progressDialog.dismiss();
                Toast.makeText(ActivitySend.this, "Select due date", Toast.LENGTH_SHORT).show();
            } else {
                // Homework also uses midnight of the due date. If parsing throws, millis stays 0
                // and the request below is still sent with that value.
                String yourString = due_date + " 00:00";
                long millis = 0;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                    Date parsedDate = dateFormat.parse(yourString);
                    Timestamp startTimeStamp = new Timestamp(parsedDate.getTime());
                    millis = startTimeStamp.getTime() / 1000; //seconds since epoch


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Three homework paths: "recent" and draft-"sent" post a new homework, while
                // draft-"draft" posts the saved draft by test_id.
                if(fromWhere.equals("recent"))
                {


                    ArrayList<String> batch_array = new ArrayList<>();
                    ArrayList<String> batch_name_array = new ArrayList<>();
                    for (int i = 0; i < selected_batch_list.size(); i++) {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }


                    ApiService apiService = new RetroClient().getApiService();
                    // A recent homework is always sent with "english"; the draft-"sent" path
                    // passes the language read from the intent instead.
                    Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(millis),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,"english");
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                            if(success==1)
                            {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());

                            }
                            else
                            {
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
                else if(fromWhere.equals("draft"))
                {
                    ArrayList<String> batch_array = new ArrayList();
                    ArrayList<String> batch_name_array = new ArrayList<>();
                    for(int i=0;i<selected_batch_list.size();i++)
                    {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }


                    if(draftOrSent.equals("draft"))
                    {
                        ApiService apiService = new RetroClient().getApiService();
                        // Takes test_id and test_name rather than the question and subject lists,
                        // which init doesn't read for a draft-"draft" launch.
                        Call<SaveDraftResponse> call = apiService.addHomeworkDraft(test_id,String.valueOf(millis),"homework","1",batch_array.toString(),first_name+" "+last_name,test_name,client_user_id);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                if(success==1)
                                {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());

                                }
                                else
                                {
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
                    else if(draftOrSent.equals("sent"))
                    {
                        ApiService apiService = new RetroClient().getApiService();
                        Call<SaveDraftResponse> call = apiService.addHomework(String.valueOf(millis),"homework",client_user_id,client_client_id,"0",batch_array.toString(),question_array,class_subject_id_list.toString(),first_name+" "+last_name,language_type);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                if(success==1)
                                {
                                    String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());

                                }
                                else
                                {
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
     * id_array is the list's toString form, e.g. "[12.0, 15.0]". Removing brackets and spaces
     * leaves "12.0,15.0", which splits into one topic per batch, such as "productionbatch12.0".
     * For any other environment value topic_array stays empty and "[]" is sent.
     */
    public void sendNotification(String message,String title,String type,String id_array)
    {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        ArrayList<String> topic_array = new ArrayList<>();
        String c = id_array.replace("[","").replace(" ","").replace("]","");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

        for(int i=0;i<myList.size();i++)
        {
            String id = myList.get(i);
            if(ProductionOrDevelopment.equals("Production"))
            {
                topic_array.add("productionbatch"+id);
            }
            else if(ProductionOrDevelopment.equals("Development"))
            {
                topic_array.add("developmentbatch"+id);
            }
        }


        // Gson serialises the topic names as a JSON array string, while id_array is passed through
        // unchanged in list form.
        Gson gson = new Gson();
        String json = gson.toJson(topic_array);

        Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(message,title,type,id_array,json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Only a success value of 1 leaves this screen; any other value dismisses the dialog
                // and says the notification failed.
                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                if(success==1)
                {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();
                    // Finishes the screens held in the static fa fields of other activities, so
                    // they must be set when this runs; for a homework sent from drafts, both the
                    // assignments and drafts screens also close.
                    ActivityQuestionsCreated.fa.finish();
                    if(homeworkOrTest.equals("homework") && fromWhere.equals("draft"))
                    {
                        if(draftOrSent.equals("draft"))
                        {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                        else if(draftOrSent.equals("sent"))
                        {
                            ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                    }

                    // Finishes this screen first, then opens the bottom-navigation home screen.
                    finish();
                    startActivity(new Intent(ActivitySend.this,ActivityBottomNavigationHamburger.class));

                }
                else
                {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
