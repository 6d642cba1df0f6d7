/*
 * Lets a teacher write a notice and send it to a chosen audience: the whole institute, selected
 * teachers or students, batches, or parents. The audience label and id lists arrive as intent
 * extras, and the sender's identity comes from the "Mydata" preferences. A click on the post
 * button is routed by the audience label to one of four send methods. Each method chains Retrofit
 * calls: it stores the notice on the server, then sends a push notification to topics built from
 * the ids, and in some cases an SMS. Only the last successful callback closes this screen and
 * opens the home screen.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every click on the three registered views goes through onClick below, which picks its action by
 * view id.
 */
public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {

    /**
     * One client is kept for the life of the activity. Each send method asks it for an ApiService,
     * and the nested callbacks reuse that service.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * The notice body. Every request reads it again with getText() when the request is built, not
     * once at click time.
     */
    EditText et_notice_text;
    TextView tv_name;
    CircleImageView profile_image;
    /**
     * Holds the audience label, such as "To", "Everyone" or "Batches". onClick compares this text
     * exactly, so the label is both what the user sees and the routing key.
     */
    EditText et_users;

    LinearLayout ll_select_users;

    Button button_create_post;
    CheckBox cb_sms;

    /**
     * The next five fields are filled from preferences in init. A missing key yields the key name
     * itself as the value.
     */
    String client_user_id;
    String client_client_id;
    String role_role_id;
    String first_name;
    String last_name;
    /**
     * Comma-separated ids in bracket form, such as "[12, 15]", taken from the "id_array" extra.
     * The send methods strip the brackets and spaces to build topic names.
     */
    String id_array;
    /**
     * Id list used only by sendNoticeToParents for the SMS request. It comes from the
     * "parent_id_array" extra.
     */
    String parent_id_array;

    /**
     * Static reference to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;

    /**
     * Shown, non-cancelable, while a send chain runs. It is dismissed in the final success
     * callback of each chain, or when a step of the chain fails.
     */
    ProgressDialog progressDialog;

    /**
     * Analytics tracker set in init. onClick uses it to log one event for each audience type.
     */
    Tracker mTracker;

    /**
     * Runs before onCreate, so fa refers to this instance even before its views exist. Each new
     * instance overwrites the previous value.
     */
    public ActivitySendNotice() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * also needs to run before any click, since onClick and the send methods use the fields it
     * sets.
     */
    public void init(){

        // The cast holds only if the manifest's application class is AnalyticsApplication. One
        // screen view is sent each time init runs, which is once per onCreate.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each default equals its key. With no stored name, for example, the header reads
        // "first_name last_name" instead of being blank.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");

        profile_image=(CircleImageView)findViewById(R.id.profile_image);
        progressDialog=new ProgressDialog(this);
        cb_sms=(CheckBox)findViewById(R.id.cb_sms);
        // SMS starts checked. Only sendNoticeToEveryone reads this box; the batch chain sends its
        // SMS regardless.
        cb_sms.setChecked(true);
        et_notice_text=(EditText)findViewById(R.id.et_notice_text);
        et_users=(EditText)findViewById(R.id.et_users);
        button_create_post=(Button)findViewById(R.id.button_create_post);
        ll_select_users=(LinearLayout)findViewById(R.id.ll_select_users);
        tv_name=(TextView)findViewById(R.id.tv_name);

        // Shows the sender's name, built from the two preference values with a single space
        // between them.
        tv_name.setText(first_name+" "+last_name);

        // Tapping either the field or its row leads to the same recipient picker, as handled in
        // onClick.
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // These extras are present when this screen is reopened after a recipient choice. On a
        // fresh start they are null.
        String user=getIntent().getStringExtra("user");
        String notice_text=getIntent().getStringExtra("notice_text");
        id_array=getIntent().getStringExtra("id_array");
        parent_id_array=getIntent().getStringExtra("parent_id_array");

        // With no audience, the label is set to "To", which onClick treats as "nothing selected"
        // and rejects.
        if (user==null){
            et_users.setText("To");
        }else {
            et_users.setText(user);
        }

        // Restores any draft passed back in the "notice_text" extra. A null value leaves the field
        // empty.
        et_notice_text.setText(notice_text);
    }

    /**
     * Sets up the layout and toolbar first, then init, then loads the avatar.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // The preferences are read again here only for the avatar URL, which init does not load.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        String profile_image_url=sharedPreferences.getString("profile_image", "profile_image");

        // Loads the avatar asynchronously. The same drawable is shown while loading and if the
        // load fails, including when the stored URL is the default string "profile_image".
        Picasso.with(this)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * Calls finish for the home item, then onBackPressed for every item. The method always returns
     * true, so the menu event counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Routes the post button by the exact audience text, and routes the two picker views to the
     * selection screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_create_post:
                // The notice text is read once here for the empty check. The send methods read the
                // field again themselves.
                String m = et_notice_text.getText().toString();

                // Checks run in this order: no audience first, then an empty body. A blank "To"
                // notice therefore reports "Please select users". A body made only of spaces is
                // not empty and passes.
                if (et_users.getText().toString().equals("To")) {
                    Toast.makeText(ActivitySendNotice.this, "Please select users", Toast.LENGTH_SHORT).show();
                } else if (m.isEmpty()) {
                    Toast.makeText(ActivitySendNotice.this, "Please enter notice", Toast.LENGTH_SHORT).show();
                } else if (et_users.getText().toString().equals("Everyone")) {

                    // Each audience branch logs its analytics event before the dialog is shown and
                    // before the request goes out.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone")
                            .build());

                    //send to everyone
                    progressDialog.setMessage("Sending notice...");
                    // Making the dialog non-cancelable keeps the user from leaving mid-chain. It
                    // goes away when the chain's last call reports success or a step fails.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Institute-wide: store the notice, then push to a single institute topic,
                    // plus an optional SMS.
                    sendNoticeToEveryone();
                } else if (et_users.getText().toString().equals("All teachers only")) {

                    // Both "All ... only" labels only log an analytics event here. No dialog or
                    // request follows.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all teachers")
                            .build());

                } else if (et_users.getText().toString().equals("All students only")) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all students")
                            .build());

                } else if (et_users.getText().toString().equals("Some teachers")) {

                    // "Some teachers" and "Some students" share sendNoticeToUser, which sends to
                    // the ids in id_array. The two differ only in the analytics action.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some teachers")
                            .build());

                    //send to teachers
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }else if (et_users.getText().toString().equals("Some students")) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some students")
                            .build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }else if (et_users.getText().toString().equals("Batches")) {

                    // Batch audience: store the notice, send the SMS, then push to the batch
                    // topics, one after another.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some batches")
                            .build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToBatch();
                    //send to batches
                } else if (et_users.getText().toString().equals("Parents")) {

                    // Parent audience: SMS to parent_id_array first, then the notice is stored and
                    // pushed through the user-topic path.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some parents")
                            .build());

                    //send to parent
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToParents();
                }

                break;
            // Finishes this screen before starting the picker and passes along the current draft.
            // When this screen is started again with the notice_text extra, init restores the
            // draft.
            case R.id.et_users:
                finish();
                String notice1=et_notice_text.getText().toString();
                Intent intent1=new Intent(ActivitySendNotice.this,ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text",notice1);
                startActivity(intent1);
                break;
            // Same action as tapping et_users, so the whole row works as a target.
            case R.id.ll_select_users:
                finish();
                String notice=et_notice_text.getText().toString();
                Intent intent=new Intent(ActivitySendNotice.this,ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text",notice);
                startActivity(intent);
                break;
        }
    }

    /**
     * Three-step chain. First it stores the notice with type "client_notice". If success equals 1,
     * it enqueues the push notification and, when cb_sms is checked, the SMS. Those two calls run
     * independently, and only the push success closes the screen.
     */
    public void sendNoticeToEveryone(){
        //Sending notice to everyone
        final ApiService apiService = retroClient.getApiService();
        // The first request stores the notice under the sender's user and client ids. Its response
        // decides whether any notification is attempted.
        Call<SignUpAfterOtpResponse> call1 = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(),
                client_user_id,
                client_client_id,
                "client_notice");

        call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, final Response<SignUpAfterOtpResponse> response) {
                // The Double is unboxed and compared with the int 1, so a reported 1.0 counts as
                // success. Any other or missing value closes the dialog with an error message.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success==1){
                    //Its time to make notification
                    ArrayList<String> topic_array=new ArrayList<String>();
                    // The topic prefix follows the build's production_or_development resource. For
                    // client 42 in Production the list is ["productioninstitute42"]. If the value
                    // is neither string, the list stays empty.
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    if (ProductionOrDevelopment.equals("Production")){
                        topic_array.add("productioninstitute"+client_client_id);
                        //Got the client topic array
                    }else if (ProductionOrDevelopment.equals("Development")){
                        topic_array.add("developmentinstitute"+client_client_id);
                        //Got the client topic array
                    }

                    Gson gson=new Gson();
                    // Gson turns the list into a JSON array string, such as
                    // ["productioninstitute42"]. The server receives it in that form.
                    String json=gson.toJson(topic_array);

                    // The local name call1 shadows the outer call1 inside this callback. Only the
                    // push request is meant here.
                    Call<ClassSubjectResponse> call1=apiService.sendNotificationForInstitute(et_notice_text.getText().toString(),
                            "Notice",
                            "client_notification",
                            json,
                            client_client_id,
                            client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success==1){
                                // The success path finishes this activity, dismisses the dialog,
                                // and opens the home screen with fromWhere "notice". It is the
                                // same ending used by every chain.
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Notice sent",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere","notice");
                                startActivity(intent);
                            } else {
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });

                    // The SMS request is enqueued right after the push request, without waiting
                    // for it. Its result only shows a toast, and the toast can appear after the
                    // screen has already finished.
                    if (cb_sms.isChecked()){
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(),
                                client_client_id,
                                getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success==1){
                                    Toast.makeText(ActivitySendNotice.this, "SMS sent", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            }
                        });
                    }
                } else {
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
     * Used for selected teachers or students. First the notice is stored with type "group_notice"
     * and the raw id_array. On success, a per-user topic list is built and a push notification is
     * sent.
     */
    public void sendNoticeToUser(){
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(),
                id_array,
                client_user_id,
                client_client_id,
                "group_notice");

        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Nothing below runs unless the server reports success 1.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success==1){

                    //Send notification to users
                    ArrayList<String> topic_array=new ArrayList<String>();
                    // Turns "[12, 15]" into "12,15", which splits into ["12","15"] and gives
                    // ["productionuser12","productionuser15"]. For "[]" the split returns one
                    // empty string, so the list is ["productionuser"].
                    String idArray=id_array.replace("[","").replace(" ","").replace("]","");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(idArray.split(",")));
                    for (int i=0;i<myList.size();i++){
                        String id=myList.get(i);
                        // The build resource is read again for every id. Its value never changes
                        // within the loop.
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        if (ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionuser"+id);
                        }else if (ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentuser"+id);
                        }
                    }

                    Gson gson=new Gson();
                    String json=gson.toJson(topic_array);

                    // Both the raw id_array string and the JSON topic list are sent. The server
                    // gets the ids in their original bracket form as well as the topics.
                    Call<ClassSubjectResponse> call1=apiService.sendNotificationForUser(et_notice_text.getText().toString(),
                            "Notice",
                            "group_notification",
                            id_array,
                            json,
                            client_client_id,
                            client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success==1){
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Notice sent",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere","notice");
                                startActivity(intent);
                            } else {
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });
                } else {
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
     * Batch chain, run in strict order: store the notice as "batch_notice", send the SMS to
     * students, then push to the batch topics. Each step starts only if the one before it reports
     * success 1, and cb_sms is not consulted.
     */
    public void sendNoticeToBatch(){
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(),
                id_array,
                client_user_id,
                client_client_id,
                "batch_notice");

        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success==1){

                    ArrayList<String> topic_array=new ArrayList<String>();
                    // Performs the same bracket and space stripping as sendNoticeToUser, in three
                    // steps. "[3, 7]" becomes "3,7", and the topics become
                    // ["productionbatch3","productionbatch7"].
                    String idArrayBatch=id_array.replace("[","");
                    String idArrayBatch2=idArrayBatch.replace(" ","");
                    String idArrayBatch3=idArrayBatch2.replace("]","");

                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(idArrayBatch3.split(",")));

                    for (int i=0;i<myList.size();i++){

                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                        String id=myList.get(i);

                        if (ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionbatch"+id);
                        }else if (ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentbatch"+id);
                        }
                    }

                    Gson gson=new Gson();
                    // id_array is already a String, so Gson encodes it as a JSON string literal.
                    // "[3, 7]" is sent as "\"[3, 7]\"", not as a JSON array. json1, by contrast,
                    // is a real array of topics.
                    String json=gson.toJson(id_array);
                    String json1=gson.toJson(topic_array);

                    String app_name = getResources().getString(R.string.app_name);

                    // This new local shadows the outer final apiService. It is effectively final,
                    // so the nested callback below can capture it.
                    ApiService apiService = retroClient.getApiService();
                    Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(),
                            json,
                            client_client_id,
                            app_name);
                    call11.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success==1){

                                // The push request is built only inside the SMS success callback,
                                // so a failed or unsuccessful SMS step means no notification is
                                // sent.
                                Call<ClassSubjectResponse> call1=apiService.sendNotificationForBatch(et_notice_text.getText().toString(),
                                        "Notice",
                                        "batch_notification",
                                        id_array,
                                        json1,
                                        client_client_id,
                                        client_user_id);

                                call1.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        Double success = response.body() != null ? response.body().getSuccess() : null;
                                        if (success != null && success==1){
                                            finish();
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(),"Notice sent",Toast.LENGTH_SHORT).show();
                                            Intent intent=new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                            intent.putExtra("fromWhere","notice");
                                            startActivity(intent);
                                        } else {
                                            showSendError();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                        showSendError();
                                    }
                                });

                            } else {
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });


                } else {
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
     * Parent chain. The SMS goes to parent_id_array first. Whatever that result is, the notice is
     * stored with type "parent_notice" for id_array, then a push is sent to the user topics of
     * id_array. The push uses "group_notification", the same label as the teacher and student
     * path.
     */
    public void sendNoticeToParents(){
        //Sending message to parent
        final ApiService apiService=retroClient.getApiService();

        String app_name=getResources().getString(R.string.app_name);
        // The only chain whose first call is the SMS rather than storing the notice.
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(),parent_id_array,app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                // The result is read and then discarded, so the next call runs whenever any
                // response arrives. This differs from the other chains, which check success first.
                if (response.body() != null) response.body().getResult();
                //First send it to user and then move inside to send notification to desired person

                String notice=et_notice_text.getText().toString();
                // The notice is stored through the same endpoint as sendNoticeToUser but with type
                // "parent_notice". The recipients here come from id_array, not from
                // parent_id_array.
                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice,
                        id_array,
                        client_user_id,
                        client_client_id,
                        "parent_notice");

                //Creating a call function to send notice to User
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success==1){
                            //Send notification to users
                            ArrayList<String> topic_array = new ArrayList<String>();
                            // toString on a String returns the same string. The parsing then
                            // follows sendNoticeToUser: "[4, 9]" gives
                            // ["productionuser4","productionuser9"].
                            String idArrayBatch=id_array.toString().replace("[","");
                            String idArrayBatch2=idArrayBatch.replace(" ","");
                            String idArrayBatch3=idArrayBatch2.replace("]","");
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(idArrayBatch3.split(",")));

                            for (int i=0;i<myList.size();i++){
                                String id=myList.get(i);
                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                                if (ProductionOrDevelopment.equals("Production")){
                                    topic_array.add("productionuser"+id);
                                }else if (ProductionOrDevelopment.equals("Development")){
                                    topic_array.add("developmentuser"+id);
                                }
                            }
                            Gson gson=new Gson();
                            String json=gson.toJson(topic_array);
                            // Sends the raw id_array along with the JSON topic list. Success
                            // closes the screen the same way the other chains do.
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(),
                                    "Notice",
                                    "group_notification",
                                    id_array.toString(),
                                    json,
                                    client_client_id,
                                    client_user_id);

                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if (success != null && success==1){
                                        finish();
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"Notice sent",Toast.LENGTH_SHORT).show();

                                        Intent intent=new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                        intent.putExtra("fromWhere","notice");
                                        startActivity(intent);
                                    } else {
                                        showSendError();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                    showSendError();
                                }
                            });

                        } else {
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

    private void showSendError() {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Notice could not be sent", Toast.LENGTH_SHORT).show();
    }

}
