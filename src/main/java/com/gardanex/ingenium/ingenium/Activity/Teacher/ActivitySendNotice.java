/*
 * Lets a teacher write a notice, choose an audience label brought back from
 * ActivitySelectNoticeUser, and send it to the backend through Retrofit. init reads the signed-in
 * user's ids and name from the "Mydata" preferences, and restores the label, the notice text and
 * the id arrays from the launching Intent. onClick then picks one of four send methods by the
 * exact text of the label. Each send method chains asynchronous calls: it stores the notice,
 * builds push topic names from the production_or_development string resource, and requests the
 * push notification, sometimes with an SMS. Only a success value of 1 from the last notification
 * call finishes this screen and opens ActivityBottomNavigationHamburger with fromWhere set to
 * "notice"; any other result dismisses the progress dialog and shows an error.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener{

    /**
     * One client is shared by every send method, and each method gets its ApiService from it when
     * the method starts.
     */
    RetroClient retroClient = new RetroClient();
    EditText et_notice_text, et_users;
    CheckBox cb_sms;
    Button button_create_post;
    /**
     * The constructor sets this static field, so it always refers to the instance constructed most
     * recently until a newer one replaces it.
     */
    public static Activity fa;
    ProgressDialog progressDialog;
    /**
     * All of these are filled once in init from SharedPreferences. A missing key falls back to the
     * key's own name as the value, so with no stored name tv_name shows "first_name last_name".
     */
    String client_user_id, client_client_id, role_role_id, first_name, last_name;
    CircleImageView profile_image;
    TextView tv_name;
    /**
     * Both come as string extras from the selection screen. The send methods strip "[", "]" and
     * spaces and then split on commas, so list-like text such as "[12, 15]" is what they parse.
     */
    String id_array, parent_id_array;
    LinearLayout ll_select_users;
    Tracker mTracker;

    /**
     * This runs when the framework creates the activity, before onCreate, so fa points to this
     * instance before any view exists.
     */
    public ActivitySendNotice(){
        fa = this;
    }

    /**
     * This must run after setContentView, because every findViewById below looks up views in the
     * inflated activity_send_notice layout.
     */
    public void init(){

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //SharedPreferences
        SharedPreferences pref = getSharedPreferences("Mydata", Activity.MODE_PRIVATE);
        // client_user_id and client_client_id are sent with every notice and notification request.
        // client_client_id is also the suffix of the institute topic name.
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        role_role_id = pref.getString("role_role_id", "role_role_id");
        first_name = pref.getString("first_name", "first_name");
        last_name = pref.getString("last_name", "last_name");

        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        progressDialog = new ProgressDialog(this);
        cb_sms = (CheckBox)findViewById(R.id.cb_sms);
        // The SMS box starts checked every time the screen is built. The "Everyone" and batch
        // paths read it; the parents path sends SMS whether or not it is ticked.
        cb_sms.setChecked(true);
        et_notice_text = (EditText)findViewById(R.id.et_notice_text);
        et_users = (EditText)findViewById(R.id.et_users);
        button_create_post = (Button)findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout)findViewById(R.id.ll_select_users);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_name.setText(first_name + " " + last_name);


        //On Clicks
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);


        // These extras are set when the selection screen relaunches this activity. On a first
        // launch they are all null.
        String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");

        // "To" is the placeholder text that onClick treats as "no audience chosen yet".
        if(user == null){
            et_users.setText("To");
        }else{
            et_users.setText(user);
        }
        // When notice_text is null, the field is shown empty rather than with any text.
        et_notice_text.setText(notice_text);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // init is called after the layout and toolbar are set up, so its view lookups find their
        // views.
        init();

        //Profile Picture
        SharedPreferences pref = getSharedPreferences("Mydata", Activity.MODE_PRIVATE);
        // The fallback value is the key name itself. Picasso shows profile_male while the image
        // loads, and also if the load fails.
        String profile_image_url = pref.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen. Every item, home or not, then reaches onBackPressed
        // and is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        // This single listener serves three views, and the branch is chosen by view id.
        switch (v.getId()){
            case R.id.button_create_post:

                // The checks run in order, so when no audience is chosen and the text is empty,
                // only "Please select users" is shown.
                String notice_text  = et_notice_text.getText().toString();

                // Each branch compares the exact label text, so the labels written by the
                // selection screen must match these literals character for character.
                if(et_users.getText().toString().equals("To")){
                    Toast.makeText(this, "Please select users", Toast.LENGTH_SHORT).show();
                }else if(notice_text.isEmpty()){
                    Toast.makeText(this, "Please enter notice", Toast.LENGTH_SHORT).show();
                }else if(et_users.getText().toString().equals("Everyone")){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone")
                            .build());
                    // The dialog cannot be cancelled, so the user is blocked until a callback
                    // dismisses it.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // sendNoticeToEveryone builds its topic from client_client_id only, and
                    // ignores id_array.
                    sendNoticeToEveryone();
                }else if(et_users.getText().toString().equals("All teachers only")) {
                    // The "All teachers only" and "All students only" branches only log an
                    // analytics event. They show no dialog and send no request.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all teachers")
                            .build());
                }else if(et_users.getText().toString().equals("All students only")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all students")
                            .build());
                }else if(et_users.getText().toString().equals("Some teachers")) {
                    // "Some teachers" and "Some students" both call sendNoticeToUser with the same
                    // id_array. The two branches differ only in the analytics action text.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some teachers")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }else if(et_users.getText().toString().equals("Some students")){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some students")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }else if(et_users.getText().toString().equals("Batches")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some batches")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // For batches, id_array holds batch ids rather than user ids, and topics are
                    // built with the "batch" prefix.
                    sendNoticeToBatch();
                }else if(et_users.getText().toString().equals("Parents")){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some parents")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The parents path is the only one that uses parent_id_array, for SMS. It uses
                    // id_array for the stored notice and the push topics.
                    sendNoticeToParents();
                }
                break;

            case R.id.et_users:
                // The screen is finished before the selection screen starts, and the typed text
                // goes with it as notice_text so it can come back through the relaunch extras.
                finish();
                String notice1 = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice1);
                startActivity(intent);
                break;

            case R.id.ll_select_users:
                // This is the same as the et_users branch, so tapping either view keeps the typed
                // notice.
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent1 = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text", notice);
                startActivity(intent1);
                break;



        }

    }

    /**
     * The chain stores the notice as "client_notice". On success it sends an institute-wide push,
     * and if the box is ticked it also sends an SMS.
     */
    public void sendNoticeToEveryone(){

        // ApiService is final so the anonymous callbacks below can capture it for their follow-up
        // requests.
        final ApiService apiService = retroClient.getApiService();

        Call<SignUpAfterOtpResponse> call = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id, client_client_id, "client_notice");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {


                // getSuccess returns a Double, which is unboxed for the comparison with 1. Any
                // other value, or a missing body, dismisses the dialog and shows an error.
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if(success != null && success == 1){


                    ArrayList<String> topic_array = new ArrayList<String>();

                    //Getting the production server or the development server
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    // For example, with client id 7 and the resource set to "Production", the list
                    // becomes ["productioninstitute7"]. If the resource is neither value, an empty
                    // list "[]" is sent.
                    if (ProductionOrDevelopment.equals("Production")){
                        topic_array.add("productioninstitute" + client_client_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        topic_array.add("developmentinstitute" + client_client_id);
                    }


                    // Gson turns the list into JSON array text, which the request sends as a
                    // string parameter.
                    Gson gson1 = new Gson();
                    String topic_array_json = gson1.toJson(topic_array);

                    // Only this call's success moves to the home screen with fromWhere
                    // "notice".
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute(et_notice_text.getText().toString(), "Notice", "client_notification", topic_array_json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success == 1){
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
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

                    // The SMS request is queued straight after the notification request without
                    // waiting for it, so the two run at the same time. Its result never affects
                    // navigation.
                    if(cb_sms.isChecked()){
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id,getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if(success != null && success == 1){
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
     * This stores the notice as "group_notice" for the ids in id_array, then pushes to one user
     * topic per id.
     */
    public void sendNoticeToUser(){
        final ApiService apiService = retroClient.getApiService();
        // Here id_array is sent as the raw extra text, for example "[12, 15]", not as parsed ids.
        Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                Double success = response.body() != null ? response.body().getSuccess() : null;

                if(success != null && success == 1){

                    ArrayList<String>  topic_array = new ArrayList<String>();

                    //Select all the users and prepare a topic array to send notifications
                    String ids = id_array.replace("[", "").replace(" ", "").replace("]", "");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));
                    for(int i = 0; i<myList.size(); i++){
                        String id = myList.get(i);

                        // The resource is read again on each pass, but its value is the same every
                        // time, so each id gets the same prefix.
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        if(ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionuser" + id);
                        }else if (ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentuser" + id);
                        }

                    }

                    Gson gson1 = new Gson();
                    String topic_array_json = gson1.toJson(topic_array);

                    // The request carries both the raw id_array text and the JSON topic list, with
                    // the type "group_notification".
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array, topic_array_json , client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success == 1){
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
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
     * This stores the notice as "batch_notice". Then it requests the batch push notification, and
     * sends SMS to the batch students when the box is ticked.
     */
    public void sendNoticeToBatch(){
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                Double success = response.body() != null ? response.body().getSuccess() : null;

                if(success != null && success == 1){


                    ArrayList<String>  topic_array = new ArrayList<String>();

                    // This is the same strip-and-split as sendNoticeToUser, done in three steps.
                    // "[3, 4]" becomes "3,4" and then the ids "3" and "4".
                    String _id = id_array.replace("[","");
                    String __id = _id.replace(" ","");
                    String ___id = __id.replace("]", "");

                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(___id.split(",")));

                    for(int i = 0; i<myList.size(); i++){
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);
                        if(ProductionOrDevelopment.equals("Production")){
                            // In Production, batch ids 3 and 4 become the topics
                            // "productionbatch3" and "productionbatch4".
                            topic_array.add("productionbatch" + id);
                        }else if (ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentbatch" + id);
                        }
                    }

                    Gson gson1 = new Gson();
                    // id_array is a String, so Gson produces a quoted JSON string such as "\"[3,
                    // 4]\"", not a JSON array like topic_array_json.
                    String id_array_json = gson1.toJson(id_array);
                    String topic_array_json = gson1.toJson(topic_array);
                    String app_name = getResources().getString(R.string.app_name);

                    // This local ApiService hides the outer one. Both come from the same
                    // retroClient.
                    final ApiService apiService = retroClient.getApiService();
                    // The notification request is queued first. The SMS is sent only when cb_sms
                    // is ticked, and its result never affects navigation.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, topic_array_json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if(success != null && success == 1){
                                // The screen finishes at the end of this chain: store, then
                                // notification.
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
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

                    if(cb_sms.isChecked()){
                        Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(), id_array_json, client_client_id, app_name);
                        call11.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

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
     * SMS goes first to parent_id_array. Then the notice is stored as "parent_notice" for
     * id_array, and user topics are pushed for those ids.
     */
    public void sendNoticeToParents(){
        final ApiService apiService = retroClient.getApiService();

        String app_name = getResources().getString(R.string.app_name);

        // This request passes no user or client id, only the text, the parent ids and the app
        // name.
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The result is read and discarded, so the chain goes on to store the notice
                // whatever this SMS response says.
                if(response.body() != null){
                    response.body().getResult();
                }


                String notice = et_notice_text.getText().toString();
                // This reuses the sendNoticeToUser endpoint, and only the "parent_notice" type
                // marks it as a parent notice.
                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        if(success != null && success == 1){

                            ArrayList<String>  topic_array = new ArrayList<>();
                            //Select all the users and prepare a topic array to send notifications
                            String ids = id_array.toString().replace("[", "").replace(" ", "").replace("]", "");
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));
                            for(int i = 0; i<myList.size(); i++){
                                String id = myList.get(i);

                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                                if(ProductionOrDevelopment.equals("Production")){
                                    topic_array.add("productionuser" + id);
                                }else if (ProductionOrDevelopment.equals("Development")){
                                    topic_array.add("developmentuser" + id);
                                }

                            }

                            Gson gson1 = new Gson();
                            String topic_array_json = gson1.toJson(topic_array);

                            // The push uses the same "group_notification" type and "user" topic
                            // prefix as the user path.
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array.toString(), topic_array_json , client_client_id, client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if(success != null && success == 1){
                                        // This is the only place the parents chain finishes the
                                        // screen. It needs success 1 from both the store
                                        // and the notification calls.
                                        finish();
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                        intent.putExtra("fromWhere", "notice");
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

    /**
     * Ends a send that did not succeed: the dialog is dismissed and a short message is shown.
     */
    private void showSendError(){
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Notice could not be sent", Toast.LENGTH_SHORT).show();
    }
}
