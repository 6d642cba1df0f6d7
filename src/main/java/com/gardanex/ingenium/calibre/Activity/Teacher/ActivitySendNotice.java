/*
 * Lets a signed-in user compose a notice, pick its recipients through a separate selection screen,
 * and send it to the backend over Retrofit, then push it as topic notifications and, in some
 * cases, as SMS. onCreate inflates the layout and calls init, which reads the user's details from
 * shared preferences and restores the recipient label, notice text and id lists from the launching
 * intent. onClick checks the input and uses the recipient label to pick one of four sender
 * methods. Each sender chains asynchronous calls: every later request runs only after the earlier
 * one returns success 1. The last success opens the home screen and finishes this one.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener{

    /**
     * One client shared by all sender methods; each method asks it for an ApiService, and the
     * nested callbacks reuse that service for their follow-up calls.
     */
    RetroClient retroClient = new RetroClient();

    CircleImageView profile_image;
    EditText et_notice_text, et_users;
    /**
     * The client_* and name fields come from the Mydata preferences in init. id_array and
     * parent_id_array come from intent extras as bracketed, comma-separated id strings, and the
     * sender methods parse them.
     */
    String client_user_id,client_client_id,first_name,last_name,id_array,parent_id_array,role_role_id;
    Button button_create_post;
    LinearLayout ll_select_users;
    TextView tv_name;
    /**
     * Static handle set in the constructor, so it always points to the most recently constructed
     * instance of this activity.
     */
    public static Activity fa;
    CheckBox cb_sms;

    public ActivitySendNotice(){
        fa = this;
    }

    Tracker mTracker;
    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout. It
     * also sets mTracker and progressDialog, which onClick and the sender callbacks use later.
     */
    public void init() {

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each missing key falls back to a default equal to its own name, so an absent first_name
        // shows the literal text first_name in tv_name.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");

        profile_image = findViewById(R.id.profile_image);

        // Created once here and shown by onClick before any sender runs. The final notification
        // callbacks and every error path dismiss it.
        progressDialog = new ProgressDialog(ActivitySendNotice.this);

        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        // Starts checked. Only sendNoticeToEveryone reads this box to decide whether to send the
        // SMS request.
        cb_sms.setChecked(true);

        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);

        button_create_post = (Button) findViewById(R.id.button_create_post);

        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(first_name+" "+last_name);

        // All three views route to this activity's onClick, which dispatches on the view id.
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // These extras are null on a fresh launch. The selection screen is started with
        // notice_text, so a relaunch carrying these keys restores the draft and the chosen
        // recipients.
        String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");


        // The literal To works as a marker for "no recipients chosen", and onClick rejects a send
        // while the field still reads exactly To.
        if(user==null){
            et_users.setText("To");
        }else{
            et_users.setText(user);

        }
        // A null notice_text clears the field, because TextView treats null text as empty.
        et_notice_text.setText(notice_text);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the toolbar lookup and before init, which both
        // resolve views by id.
        setContentView(R.layout.activity_send_notice);

        //SetSupportActionBar----//
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here and the Up arrow is shown on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        // Defaults to the key name when no profile_image is stored. Picasso shows profile_male
        // while loading and again if the load fails.
        String profile_image_url = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male).into(profile_image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        if(menuItem.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        // Returning true marks every menu item as handled, so no item selection falls through to
        // the superclass.
        return true;
    }

    @Override
    public void onClick(View view) {

        // Only the send button and the two recipient views get this listener in init, so these
        // three cases cover every click.
        switch (view.getId()){

            case R.id.button_create_post:{

                String m = et_notice_text.getText().toString();
                // The recipient check runs before the text check. The text is not trimmed, so a
                // notice of only spaces passes isEmpty and is sent.
                if(et_users.getText().toString().equals("To")){
                    Toast.makeText(this, "Please select users", Toast.LENGTH_SHORT).show();
                }else if(m.isEmpty()){
                    Toast.makeText(ActivitySendNotice.this, "Please enter notice", Toast.LENGTH_SHORT).show();
                }else if(et_users.getText().toString().equals("Everyone")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone").build());

                    progressDialog.setMessage("Sending notice...");
                    // Not cancelable, so the user cannot dismiss it with back while the chained
                    // requests are running.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToEveryone();

                }else if(et_users.getText().toString().equals("All teachers only")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all teachers").build());

                }else if(et_users.getText().toString().equals("All students only")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all students").build());

                }else if(et_users.getText().toString().equals("Some teachers")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some teachers").build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Some teachers and Some students share one sender, since both send to
                    // individual user ids held in id_array.
                    sendNoticeToUser();
                }else if(et_users.getText().toString().equals("Some students")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some students").build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }else if(et_users.getText().toString().equals("Batches")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some batches").build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Batch ids in id_array become batch topics instead of user topics.
                    sendNoticeToBatch();
                }else if(et_users.getText().toString().equals("Parents")){

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some parents").build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // This path needs both parent_id_array, for the SMS, and id_array, for the
                    // in-app notice and the user topics.
                    sendNoticeToParents();
                }

                break;

            }

            case R.id.et_users:{
                // finish comes first so this screen leaves the back stack. The draft text then
                // travels to the selection screen under notice_text, the same key init reads back.
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this,ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text",notice);
                startActivity(intent);
                break;

            }

            case R.id.ll_select_users:{
                // Same as the et_users case: tapping anywhere in this row also opens the recipient
                // selection screen with the current draft.
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this,ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text",notice);
                startActivity(intent);
                break;
            }
        }
    }

    ProgressDialog progressDialog;

    /**
     * Saves the notice for the whole institute with type client_notice. After success 1 it starts
     * two requests together: a topic notification, and an SMS only if cb_sms is checked. Only the
     * notification's success ends the screen.
     */
    public void sendNoticeToEveryone(){

        ApiService apiService =
                retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call1 = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(),client_user_id,client_client_id,"client_notice");
        call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                // success arrives as a Double and is unboxed for the comparison, so only a value
                // of exactly 1.0 continues the chain.
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if(success != null && success==1){

                    ArrayList<String> topic_array = new ArrayList<String>();

                    // The environment string picks the topic prefix. For client 7 in Production
                    // the list holds productioninstitute7. If the resource is neither Production
                    // nor Development, the list stays empty and the JSON sent is [].
                    String ProductionOrDevelopment =  getResources().getString(R.string.production_or_development);
                    if(ProductionOrDevelopment.equals("Production")){
                        topic_array.add("productioninstitute" + client_client_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        topic_array.add("developmentinstitute" + client_client_id);
                    }

                    Gson gson = new Gson();
                    // Gson writes the list as a JSON array of strings, for example
                    // ["productioninstitute7"], and the backend receives this as a single form
                    // value.
                    String json = gson.toJson(topic_array);

                    // This notification call uses the notice text read from the field again at
                    // callback time, not the value read when the button was pressed.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute
                            (et_notice_text.getText().toString(),"Notice",
                                    "client_notification",json,client_client_id,client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : null;

                            if(success != null && success==1){
                                // Uses the application context for the toast because this activity
                                // has just been asked to finish. The home screen gets
                                // fromWhere=notice.
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere","notice");
                                startActivity(intent);
                            }else{
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });

                    // Enqueued right after the notification call without waiting for it, so the
                    // SMS and the notification run side by side. Its success only shows a toast.
                    if(cb_sms.isChecked()) {

                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(),
                                client_client_id,
                                getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    Toast.makeText(ActivitySendNotice.this, "SMS sent", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            }
                        });
                    }

                }else{
                    showSendError();
                }

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                showSendError();
            }
        });
    }

    /**
     * Saves a group_notice for the ids in id_array, then pushes a group_notification to one topic
     * per id. id_array must be non-null by then, since the callback calls replace on it.
     */
    public void sendNoticeToUser(){

        ApiService apiService =
                retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(),
                id_array,client_user_id,client_client_id,"group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if(success != null && success==1){

                    ArrayList<String> topic_array = new ArrayList<String>();
                    String notice_array_string;
                    // Strips brackets and every space, then splits on commas. For example [12, 15]
                    // becomes 12,15 and then the list 12 and 15, which gives the topics
                    // productionuser12 and productionuser15.
                    String a = id_array.replace("[","");
                    String b = a.replace(" ","");
                    String c = b.replace("]","");
                    notice_array_string = c;
                    // An empty id string splits into one empty element, which yields a single bare
                    // topic such as productionuser.
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(notice_array_string.split(",")));

                    for(int i =0; i<myList.size(); i++){
                        String id = myList.get(i);
                        // Read on each pass of the loop, but the value is the same every time, so
                        // all topics share one prefix.
                        String ProductionOrDevelopment =  getResources().getString(R.string.production_or_development);
                        if(ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionuser" + id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentuser" + id);
                        }
                    }

                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // Sends the raw bracketed id_array along with the derived topic JSON, so the
                    // backend receives the ids in both forms.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser
                            (et_notice_text.getText().toString(),
                                    "Notice",
                                    "group_notification",
                                    id_array,json,
                                    client_client_id,client_user_id
                            );
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success==1){
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere","notice");
                                startActivity(intent);
                            }else{
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });

                    }else{
                        showSendError();
                    }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                showSendError();
            }
        });
    }

    /**
     * Saves a batch_notice, then sends the SMS to the batches' students, and only after that SMS
     * returns success 1 sends the batch_notification. The SMS step here always runs, whatever
     * cb_sms holds.
     */
    public void sendNoticeToBatch(){

        ApiService apiService =
                retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(),
                id_array,client_user_id,client_client_id,"batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if(success != null && success==1){

                    ArrayList<String> topic_array = new ArrayList<String>();
                    String notice_array_string;
                    // Same parsing as in sendNoticeToUser: [3, 4] becomes the ids 3 and 4, which
                    // give the topics productionbatch3 and productionbatch4.
                    String a = id_array.replace("[","");
                    String b = a.replace(" ","");
                    String c = b.replace("]","");
                    notice_array_string = c;
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(notice_array_string.split(",")));

                    for(int i =0; i<myList.size(); i++){
                        String ProductionOrDevelopment =  getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);
                        if(ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionbatch" + id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentbatch" + id);
                        }

                    }

                    Gson gson = new Gson();
                    // id_array is already a String, so Gson turns it into a quoted JSON string
                    // literal: [3, 4] becomes "[3, 4]", with quotes included. It is not re-encoded
                    // as an array.
                    String k = gson.toJson(id_array);
                    String json = gson.toJson(topic_array);

                    String app_name = getResources().getString(R.string.app_name);

                    // This local shadows the outer apiService, and the nested callback below uses
                    // it for the notification call.
                    ApiService apiService =
                            retroClient.getApiService();
                    // The SMS goes first in this chain. If it fails or returns anything other than
                    // 1, no notification is sent and the error is shown.
                    Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(),
                            k,client_client_id,app_name);
                    call11.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success==1){

                                // Reached only after the batch SMS succeeds. It reuses the topic
                                // JSON built before the SMS call.
                                Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch
                                        (et_notice_text.getText().toString(),
                                                "Notice",
                                                "batch_notification",
                                                id_array,json,
                                                client_client_id,client_user_id
                                        );
                                call1.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        Double success = response.body() != null ? response.body().getSuccess() : null;
                                        if(success != null && success==1){
                                            finish();
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                            intent.putExtra("fromWhere","notice");
                                            startActivity(intent);
                                        }else{
                                            showSendError();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                        showSendError();
                                    }
                                });

                            }else{
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });
                }else{
                    showSendError();
                }

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                showSendError();
            }
        });
    }

    /**
     * Sends the SMS to parent_id_array first, then saves a parent_notice for id_array, then pushes
     * group_notification user topics. Each step starts inside the previous step's response
     * callback.
     */
    public void sendNoticeToParents(){

        ApiService apiService =
                retroClient.getApiService();
        String app_name = getResources().getString(R.string.app_name);

        // The parents' ids travel as the raw parent_id_array string, with no parsing on the client
        // side.
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(),parent_id_array,app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The result value is read and ignored, so the chain goes on for any response that
                // has a body, whatever it reports.
                if(response.body() == null){
                    showSendError();
                    return;
                }
                response.body().getResult();

                String notice = et_notice_text.getText().toString();

                // Uses the same endpoint as sendNoticeToUser but with type parent_notice, keyed by
                // id_array, not by parent_id_array.
                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice,
                        id_array,client_user_id,client_client_id,"parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if(success != null && success==1){

                            ArrayList<String> topic_array = new ArrayList<String>();
                            String notice_array_string;
                            // toString on a String returns the same string, so the parsing here
                            // matches the other senders.
                            String a = id_array.toString().replace("[","");
                            String b = a.replace(" ","");
                            String c = b.replace("]","");
                            notice_array_string = c;
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(notice_array_string.split(",")));

                            for(int i =0; i<myList.size(); i++){
                                String id = myList.get(i);
                                String ProductionOrDevelopment =  getResources().getString(R.string.production_or_development);
                                if(ProductionOrDevelopment.equals("Production")){
                                    topic_array.add("productionuser" + id);
                                }else if(ProductionOrDevelopment.equals("Development")){
                                    topic_array.add("developmentuser" + id);
                                }
                            }

                            Gson gson = new Gson();
                            String json = gson.toJson(topic_array);

                            // The notification uses the group_notification type and user topics,
                            // just like the individual-user path, so the recipients come from
                            // id_array.
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser
                                    (et_notice_text.getText().toString(),
                                            "Notice",
                                            "group_notification",
                                            id_array.toString(),json,
                                            client_client_id,client_user_id
                                    );
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if(success != null && success==1){
                                        finish();
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                        intent.putExtra("fromWhere","notice");
                                        startActivity(intent);
                                    }else{
                                        showSendError();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                    showSendError();
                                }
                            });

                        }else{
                            showSendError();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        showSendError();
                    }
                });
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showSendError();
            }
        });
    }

    private void showSendError(){
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Notice could not be sent", Toast.LENGTH_SHORT).show();
    }

}
