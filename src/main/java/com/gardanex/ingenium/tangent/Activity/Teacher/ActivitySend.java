/*
 * Lets a teacher pick batches and schedule fields for a homework or test built on earlier screens,
 * submits it to the backend, then notifies the chosen batches. init reads the stored user identity
 * and the intent extras, and uses homeworkOrTest and testType to decide which cards are shown.
 * onCreate builds two lists from the shared unselected_batch_list and selected_batch_list: a grid
 * of batches still available and a horizontal strip of chosen ones. The adapters call back
 * addBatchOrStudent and removeBatchOrStudent to move entries between the lists. The pickers write
 * their values into description TextViews, and sendHomework validates and converts those texts,
 * calls the matching API, and on success hands off to sendNotification, which posts one topic per
 * batch and on its own success closes earlier screens and opens the main navigation screen.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.tangent.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.tangent.Helper.DialogDate;
import com.gardanex.ingenium.tangent.R;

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
     * Tappable cards. init sets the visibility of the due date, duration and starts-at cards by
     * assignment type, and onClick opens the matching picker for each.
     */
    CardView cv_to,cv_due_date,cv_duration,cv_starts_at;
    /**
     * Batch entries received as a serializable intent extra. Each Map is read for
     * "client_batch_id" (cast to Double) and "batch_name" when sending.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * These two lists are the only state behind the two RecyclerViews. Every move takes an entry
     * out of one and appends it to the other, so after init each batch is in exactly one of them.
     */
    ArrayList<Map> unselected_batch_list=new ArrayList<>();
    ArrayList<Map> selected_batch_list=new ArrayList<>();

    RecyclerView rv_add;

    Button button_create_test;
    ImageView button_show_batch;
    TextView tv_date;

    /**
     * If nothing is stored under these keys, the key names themselves are used as values. That
     * text then appears as the sender name in API calls.
     */
    String first_name,last_name;

    LinearLayout ll_batch;


    DialogDate dialogDate;
    PickerDialogFragment pickerDialogFragment;


    /**
     * Either "recent" or "draft". It controls which extras init reads and which endpoint the
     * homework branch of sendHomework calls.
     */
    String fromWhere;


    LinearLayout ll_due_date_description,ll_duration_description,ll_starts_at_description;
    TextView tv_due_date_description,tv_duration_description,tv_starts_at_description;

    /**
     * Read once in init and sent with every request and notification.
     */
    String client_user_id,client_client_id;

    /**
     * testType is "live" or "demo" and is read only for tests. ProductionOrDevelopment comes from
     * a string resource and picks the notification topic prefix.
     */
    String testType,ProductionOrDevelopment;

    /**
     * Milliseconds, assigned only in setDuration. The test branches of sendHomework pass
     * duration.toString() to the API.
     */
    Long duration;


    /**
     * Values taken from the intent and forwarded to the API as received. The branch in init
     * decides which of them get filled.
     */
    String class_subject_id_list,question_array,chapter_array,macroskill_array,no_of_question,test_name,test_id;

    String homeworkOrTest,language_type;

    /**
     * For drafts, "draft" or "sent". It picks between the draft endpoint and the plain homework
     * endpoint, and is checked again after a successful notification.
     */
    String draftOrSent;

    /**
     * Shown at the start of sendHomework. It is dismissed on a validation failure, on a failed or
     * unsuccessful request, or after sendNotification reports success.
     */
    ProgressDialog progressDialog;

    /**
     * Must run before the adapters are built in onCreate, because it fills unselected_batch_list
     * and sets the visibility of every card that sendHomework later reads.
     */
    public void init()
    {
        // Every value has a fallback, so these reads never return null even before a login has
        // stored the keys.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");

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

        tv_due_date_description=findViewById(R.id.tv_due_date_description);
        tv_duration_description=findViewById(R.id.tv_duration_description);
        tv_starts_at_description=findViewById(R.id.tv_starts_at_description);
        tv_date=findViewById(R.id.tv_date);



        fromWhere=getIntent().getStringExtra("fromWhere");
        homeworkOrTest=getIntent().getStringExtra("homeworkOrTest");

        mapArrayListBatchs=(ArrayList<Map>)getIntent().getSerializableExtra("mapArrayListBatchs");

        // Copies the same Map references into a separate list. Moving batches later changes only
        // unselected_batch_list and selected_batch_list, never the list held in the intent extra.
        for (int i=0;i<mapArrayListBatchs.size();i++)
        {
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // Only tests carry testType, so later code reads testType only inside test branches.
        if (homeworkOrTest.equals("test"))
        {
            testType=getIntent().getStringExtra("testType");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            question_array=getIntent().getStringExtra("question_array");
        }
        else
        {
            // Homework has no duration, so the card is hidden and sendHomework never checks the
            // duration text for homework.
            cv_duration.setVisibility(View.GONE);
        }

        // The "recent" source supplies the full question data. question_array and
        // class_subject_id_list may already have been read above; the same keys are read again, so
        // the values are the same.
        if (fromWhere.equals("recent"))
        {
            question_array=getIntent().getStringExtra("question_array");
            class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
            macroskill_array=getIntent().getStringExtra("macroskill_array");
            no_of_question=getIntent().getStringExtra("no_of_question");
            chapter_array=getIntent().getStringExtra("chapter_array");
        }
        else if (fromWhere.equals("draft"))
        {
            test_id=getIntent().getStringExtra("test_id");
            draftOrSent=getIntent().getStringExtra("draftOrSent");

            // A sent item is re-sent as new homework with its question data and language. A draft
            // needs only its name, because addHomeworkDraft identifies it by test_id.
            if (draftOrSent.equals("sent"))
            {
                class_subject_id_list=getIntent().getStringExtra("class_subject_id_list");
                question_array=getIntent().getStringExtra("question_array");
                language_type=getIntent().getStringExtra("current_language_type");
            }
            else if (draftOrSent.equals("draft"))
            {
                test_name=getIntent().getStringExtra("test_name");

            }
        }


        // Live tests show a test date and start time, demo tests show a due date and duration, and
        // homework shows a due date only. For tests the duration card is never hidden here, so its
        // layout visibility applies.
        if (homeworkOrTest.equals("test"))
        {
            if (testType.equals("live"))
            {
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }
            else if (testType.equals("demo"))
            {
                tv_date.setText("Due date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_duration.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            tv_date.setText("Due date");
            cv_due_date.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Inflates the layout, enables the toolbar up arrow, runs init, then attaches both batch
     * lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        init();

        rv_add=findViewById(R.id.rv_add);

        RecyclerView rv_added=findViewById(R.id.rv_added);

        // Mode "1" is the grid of unselected batches. Passing this activity lets the adapter call
        // addBatchOrStudent and removeBatchOrStudent with a position in its list.
        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,
                "1",ActivitySend.this,
                new ActivitySendAssignment(),unselected_batch_list,"activitySend");

        rv_add.setAdapter(adapterSendBatchListm);
        // Three columns of available batches. The selected ones sit below in a single horizontal
        // row.
        rv_add.setLayoutManager(new GridLayoutManager(this,3));


        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,
                "2",ActivitySend.this,new ActivitySendAssignment(), selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * Every listener set in init routes here. A card with no case, such as cv_to, does nothing
     * when tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_create_test:
                sendHomework();
                break;
            case R.id.button_show_batch:
                // Toggles the batch panel and flips the arrow icon to match, so the icon always
                // points in the direction the next tap will move the panel.
                if (ll_batch.getVisibility()==View.VISIBLE)
                {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else
                {
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);

                }
                break;
            case R.id.cv_due_date:

                // DialogDate receives the due-date container view. sendHomework later reads the
                // date from tv_due_date_description and parses it as dd-MM-yyyy.
                View view=findViewById(R.id.ll_due_date_description);

                dialogDate=new DialogDate(view,"ActivitySend");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction,"DatePicker");

                break;
            case R.id.cv_duration:
                // A new fragment is created on every tap. setDuration reads from whichever
                // instance is current, so it only has a value to read after this case has run.
                pickerDialogFragment=new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");
                break;
            case R.id.cv_starts_at:

                // The time picker opens at the current hour and minute. The final false sets a
                // 12-hour picker display, but the callback still receives a 0–23 hour.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // The minute is not zero-padded: 9 and 5 give "9:5". sendHomework appends
                        // this text to the due date and parses the result.
                        tv_starts_at_description.setText(selectedHour+":"+selectedMinute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, hour, minute, false);
                mTimePicker.show();
                break;
        }
    }

    /**
     * Handles the toolbar up arrow and returns true for any item, so the menu event is always
     * consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home)
        {
            finish();
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Called from outside once PickerDialogFragment has a selection, and it reads the current
     * pickerDialogFragment. With 5400000 ms, hour is 5400000/1000/3600 = 1 and minutes is
     * (5400000/60000)%60 = 90%60 = 30, giving "1 hour 30 min ". Hours never wrap, so 26 hours
     * shows as 26.
     */
    public void setDuration()
    {
        duration=pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);

         long hour= (duration/1000)/3600;
         long minutes= ((duration/(60*1000))%60);

        tv_duration_description.setText((String.valueOf(hour)+" hour "+String.valueOf(minutes)+" min "));
        tv_duration_description.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * position indexes unselected_batch_list. The entry is added to the selected list before it is
     * removed, because removing first would shift the index. Both adapters are rebuilt rather than
     * notified, so both lists redraw and their scroll positions reset.
     */
    public void addBatchOrStudent(int position)
    {
        selected_batch_list.add(unselected_batch_list.get(position));

        unselected_batch_list.remove(position);

        rv_add=findViewById(R.id.rv_add);

        RecyclerView rv_added=findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,
                "1",ActivitySend.this,
                new ActivitySendAssignment(), unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));


        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,
                "2",ActivitySend.this,
                new ActivitySendAssignment(), selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }
    /**
     * Mirror of addBatchOrStudent. The entry returns to the end of the unselected grid, not to its
     * earlier place.
     */
    public void removeBatchOrStudent(int position)
    {
        unselected_batch_list.add(selected_batch_list.get(position));

        selected_batch_list.remove(position);

        rv_add=findViewById(R.id.rv_add);

        RecyclerView rv_added=findViewById(R.id.rv_added);

        AdapterSendBatchList adapterSendBatchListm=new AdapterSendBatchList(this,
                "1",ActivitySend.this,
                new ActivitySendAssignment(), unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterSendBatchListm);
        rv_add.setLayoutManager(new GridLayoutManager(this,3));


        AdapterSendBatchList adapterSendBatchListmm=new AdapterSendBatchList(this,
                "2",ActivitySend.this,
                new ActivitySendAssignment(), selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterSendBatchListmm);
        rv_added.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Validates the fields shown for the current type, then issues exactly one create request.
     * Every send path then continues in sendNotification, which alone closes this screen on
     * success. The progress dialog is shown first, and each failed check dismisses it before
     * showing a toast.
     */
    public void sendHomework()
    {
        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The chosen values are read back from their description TextViews. A field counts as
        // selected only once its text is non-empty.
        String due_date=tv_due_date_description.getText().toString();
        String Duration=tv_duration_description.getText().toString();
        String starts_at=tv_starts_at_description.getText().toString();

        if (homeworkOrTest.equals("test"))
        {
            if (testType.equals("live"))
            {
                // Live tests are checked in this order: batch, date, duration, start time. Only
                // the first missing field is reported.
                if (selected_batch_list.size()==0)
                {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(due_date))
                {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select date",Toast.LENGTH_SHORT).show();

                }
                else if (TextUtils.isEmpty(Duration))
                {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select duration",Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(starts_at))
                {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select starting time",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Joins the date and the start time and parses them as dd-MM-yyyy HH:mm in the
                    // device's default time zone. Dividing by 1000 turns the millisecond value
                    // into epoch seconds.
                    String startString = due_date+" "+starts_at;
                    try {
                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        Date d = f.parse(startString);
                        long startTime= new Timestamp(d.getTime()).getTime()/1000;

                        final ArrayList<String> batch_array=new ArrayList<>();
                        final ArrayList<String> batch_name_array=new ArrayList<>();

                        // Batch ids are read as Double, so an id of 12 becomes "12.0".
                        // batch_array.toString() then gives a string like "[12.0, 7.0]".
                        for (int i=0;i<selected_batch_list.size();i++)
                        {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        ApiService apiService=new RetroClient().getApiService();

                        // The same startTime is passed for both of the two time arguments. The
                        // type and name fields are sent as the fixed text "live test" and "0".
                        Call<SignUpAfterOtpResponse> call=
                                apiService.addLiveTest(duration.toString(),
                                        String.valueOf(startTime),String.valueOf(startTime),
                                        "live test",client_user_id,client_client_id,"0",
                                        batch_array.toString(),
                                        question_array,
                                        class_subject_id_list.toString(),
                                        first_name+" "+last_name);


                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                // success is unboxed and compared with 1. A successful response
                                // leaves the progress dialog open until sendNotification finishes.
                                Double success=response.body()!=null?response.body().getSuccess():Double.valueOf(0);

                                if (success==1)
                                {
                                    // Strips the list brackets for the message: "[A, B]" becomes
                                    // "A, B".
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");

                                    // The bracketed id string is passed on, and sendNotification
                                    // splits it back into ids to build topics.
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
            else if (testType.equals("demo"))
            {
                // Demo tests check batch, due date and duration. There is no start time: the due
                // date is taken at 00:00.
                if (selected_batch_list.size()==0)
                {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(due_date))
                {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();

                }
                else if (TextUtils.isEmpty(Duration))
                {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Select duration",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Midnight at the start of the due date, so the due timestamp is the beginning
                    // of that day in local time.
                    final String yourString = due_date+" 00:00";
                    try {
                        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                        Date d = f.parse(yourString);
                        long dueDate= new Timestamp(d.getTime()).getTime()/1000;

                        final ArrayList<String> batch_array=new ArrayList<>();
                        final ArrayList<String> batch_name_array=new ArrayList<>();

                        for (int i=0;i<selected_batch_list.size();i++)
                        {
                            batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                        }

                        ApiService apiService=new RetroClient().getApiService();

                        // Same argument layout as the live call, with a single due timestamp
                        // instead of the two start times.
                        Call<SignUpAfterOtpResponse> call=
                                apiService.addDemoTest(duration.toString(),
                                        String.valueOf(dueDate),"demo test",
                                        client_user_id,client_client_id,"0",
                                        batch_array.toString(),
                                        question_array,
                                        class_subject_id_list.toString(),
                                        first_name+" "+last_name);


                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                Double success=response.body()!=null?response.body().getSuccess():Double.valueOf(0);

                                if (success==1)
                                {
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");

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
        else if (homeworkOrTest.equals("homework"))
        {
            // Homework needs only a batch and a due date. Duration and start time are neither
            // shown nor checked.
            if (selected_batch_list.size()==0)
            {
                progressDialog.dismiss();
                Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(due_date))
            {
                progressDialog.dismiss();
                Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();

            }
            else
            {

                String yourString = due_date+" 00:00";
                // Starts at 0 and stays 0 if parsing fails. The request below is still sent with
                // that value, since it sits outside the try.
                long dueDate=0;
                try {
                    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm");

                    Date d = f.parse(yourString);
                    dueDate= new Timestamp(d.getTime()).getTime()/1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Homework from the recent list is always sent with language "english". Items
                // re-sent from the sent list pass their own language_type instead.
                if (fromWhere.equals("recent"))
                {

                    final ArrayList<String> batch_array=new ArrayList<>();
                    final ArrayList<String> batch_name_array=new ArrayList<>();

                    for (int i=0;i<selected_batch_list.size();i++)
                    {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }


                    ApiService apiService=new RetroClient().getApiService();

                    Call<SaveDraftResponse> call=apiService.addHomework(String.valueOf(dueDate),
                            "homework",client_user_id,
                            client_client_id,"0",batch_array.toString(),
                            question_array,class_subject_id_list.toString(),
                            first_name+" "+last_name,"english");

                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                            Double success=response.body()!=null?response.body().getSuccess():Double.valueOf(0);

                            if (success==1)
                            {
                                String batch_name=batch_name_array.toString().replace("[","").replace("]","");

                                sendNotification("Homework has been assigned to "
                                        +batch_name,"Homework","batch_notification",batch_array.toString());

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
                else if (fromWhere.equals("draft"))
                {

                    final ArrayList<String> batch_array=new ArrayList<>();
                    final ArrayList<String> batch_name_array=new ArrayList<>();

                    for (int i=0;i<selected_batch_list.size();i++)
                    {
                        batch_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String) selected_batch_list.get(i).get("batch_name")));
                    }


                    // A saved draft is published through addHomeworkDraft using its test_id and
                    // test_name. It sends "1" where the other calls send "0", and sends no
                    // question data.
                    if (draftOrSent.equals("draft"))
                    {
                        ApiService apiService=new RetroClient().getApiService();

                        Call<SaveDraftResponse> call=apiService.addHomeworkDraft(test_id,
                                String.valueOf(dueDate),"homework",
                                "1",batch_array.toString(),
                                first_name+" "+last_name,test_name,client_user_id);

                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                                Double success=response.body()!=null?response.body().getSuccess():Double.valueOf(0);

                                if (success==1)
                                {
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");

                                    sendNotification("Homework has been assigned to "
                                            +batch_name,"Homework","batch_notification",batch_array.toString());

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
                    else if (draftOrSent.equals("sent"))
                    {
                        // An item already sent is submitted again as new homework, using the
                        // question data and language read from the intent.
                        ApiService apiService=new RetroClient().getApiService();

                        Call<SaveDraftResponse> call=apiService.addHomework(String.valueOf(dueDate),
                                "homework",client_user_id,
                                client_client_id,"0",batch_array.toString(),
                                question_array,class_subject_id_list.toString(),
                                first_name+" "+last_name,language_type);

                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {

                                Double success=response.body()!=null?response.body().getSuccess():Double.valueOf(0);

                                if (success==1)
                                {
                                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");

                                    sendNotification("Homework has been assigned to "
                                            +batch_name,"Homework","batch_notification",batch_array.toString());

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
     * Turns the bracketed id string into per-batch topic names, sends them with the message, and
     * on success closes the flow. With id_array "[12.0, 7.0]", c becomes "12.0,7.0", which splits
     * into "12.0" and "7.0".
     */
    public void sendNotification(String message,String title,String type,String id_array)
    {
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();


        ArrayList<String> topic_array=new ArrayList<>();

        String c=id_array.replace("[","").replace(" ","").replace("]","");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));



        // One notification topic per batch, prefixed by the build environment
        for (int i=0;i<myList.size();i++)
        {
            String id=myList.get(i);

            // The topic prefix follows the build resource: "productionbatch12.0" or
            // "developmentbatch12.0". Any other resource value adds no topic, and the list stays
            // empty.
            if (ProductionOrDevelopment.equals("Production"))
            {
                topic_array.add("productionbatch"+id);
            }
            else if (ProductionOrDevelopment.equals("Development"))
            {
                topic_array.add("developmentbatch"+id);
            }
        }

        Gson gson = new Gson();
        // Serialized as a JSON array of strings, for example ["productionbatch12.0"], or [] when
        // empty.
        String json = gson.toJson(topic_array);


        // Both the raw bracketed id string and the JSON topic list are sent, along with the client
        // and user ids.
        Call<ClassSubjectResponse> call1=apiService.sendNotificationForBatch(message,
                title,type,
                id_array,json,
                client_client_id,client_user_id);


        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Only a success value of 1 leaves the screen. Any other value dismisses the
                // progress dialog and shows an error.
                Double success=response.body()!=null?response.body().getSuccess():Double.valueOf(0);

                if (success==1)
                {
                    progressDialog.dismiss();

                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();

                    // Closes the activity held in the static ActivityQuestionsCreated.fa. For
                    // homework from drafts it also closes the activities held in
                    // ActivityMyAssignments.fa and ActivitySavedDrafts.fa.
                    ActivityQuestionsCreated.fa.finish();

                    if (homeworkOrTest.equals("homework"))
                    {
                        if (fromWhere.equals("draft"))
                        {
                            // The draft and sent branches close the same two screens.
                            if (draftOrSent.equals("draft"))
                            {
                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();
                            }
                            else if (draftOrSent.equals("sent"))
                            {
                                ActivityMyAssignments.fa.finish();
                                ActivitySavedDrafts.fa.finish();
                            }
                        }
                    }

                    // This screen finishes before the main navigation screen is started, so going
                    // back from there skips this activity.
                    finish();

                    startActivity(new Intent(
                            ActivitySend.this, ActivityBottomNavigationHamburger.class));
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

    /**
     * Adds nothing to the default back behaviour. Leaving this way sends nothing and discards the
     * chosen batches and fields.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
