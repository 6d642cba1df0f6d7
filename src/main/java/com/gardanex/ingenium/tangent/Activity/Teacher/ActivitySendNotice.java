/*
 * Lets a teacher write a notice, pick its recipients on another screen, and deliver it by a chain
 * of Retrofit calls. onCreate calls init, which reads the signed-in user from the "Mydata"
 * preferences and the chosen recipients from the launching intent. The send button reads the
 * recipient label in et_users and picks one of four chains: everyone, selected users, batches or
 * parents. Each chain first stores or texts the notice, then sends a push notification to topic
 * names built from id_array or the client id, and on final success returns to
 * ActivityBottomNavigationHamburger with fromWhere set to "notice".
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by Picasso in onCreate from the "profile_image" preference URL, with profile_male
     * used while loading and on error.
     */
    CircleImageView profile_image;
    EditText et_notice_text, et_users;
    Button button_create_post;
    /**
     * Row that, like et_users, leaves this screen for ActivitySelectNoticeUser so recipients can
     * be chosen.
     */
    LinearLayout ll_select_users;
    /**
     * id_array and parent_id_array come from intent extras as bracketed, comma-separated id lists.
     * The other five are read from preferences in init and sent with every request as the sender
     * and institute.
     */
    String client_user_id, client_client_id, role_role_id, first_name, last_name, id_array, parent_id_array;

    /**
     * Shown non-cancelable before a send chain starts. Each chain dismisses it in its final
     * success callback, or when a step fails.
     */
    ProgressDialog progressDialog;
    TextView tv_name;
    RetroClient retroClient = new RetroClient();

    /**
     * Holds the instance most recently built by the constructor, so other code can reach the
     * running screen statically.
     */
    public static Activity fa;
    CheckBox cb_sms;
    /**
     * Screen views and one "Notice" category event per recipient type are sent through this
     * tracker.
     */
    Tracker mTracker;


    /**
     * Sets fa as soon as the framework creates the activity, before onCreate runs.
     */
    public ActivitySendNotice() {
        fa = this;
    }

    private void showSendError() {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Notice could not be sent", Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated
     * activity_send_notice layout. It wires the three click targets to onClick and restores the
     * recipient label, id lists and draft text from the intent, so the screen comes back filled in
     * after a return from recipient selection.
     */
    public void init() {

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each default below is the key's own name. If a key is missing, the field holds that
        // literal, e.g. tv_name would show "first_name last_name".
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");

        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        progressDialog = new ProgressDialog(this);

        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        // Starts checked, so the everyone chain also sends an SMS unless the user clears it.
        cb_sms.setChecked(true);

        // Set and get id
        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);
        button_create_post = (Button) findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // Set TextView name
        tv_name.setText(first_name + " " + last_name);

        // On click listener
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // Get id and user from intent
        String user = getIntent().getStringExtra("user");
        // notice_text is the same extra name that the recipient buttons write in onClick, so a
        // draft typed before choosing recipients can be shown again.
        String notice_text = getIntent().getStringExtra("notice_text");

        // May be null when the screen is opened without a selection. The user, batch and parent
        // chains split this string, so they depend on it being set by the launching intent.
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");

        // "To" is the sentinel for "no recipients yet"; onClick refuses to send while the label
        // still equals it.
        if (user == null) {
            et_users.setText("To");
        } else {
            et_users.setText(user);
        }
        et_notice_text.setText(notice_text);

    }

    /**
     * Sets up the toolbar with an up arrow, runs init, then loads the avatar. The avatar must load
     * after init, since init assigns profile_image.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Get profile image
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If the preference is missing, the default is the key name itself, which Picasso cannot
        // load, so the error drawable is shown.
        String profile_image_url = prefs.getString("profile_image", "profile_image");

        // Loading profile image
        Picasso.with(this).load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    /**
     * Every menu item ends in onBackPressed and returns true. The Home item also calls finish
     * first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Three targets: the send button validates and dispatches by recipient label, and both
     * et_users and ll_select_users open the recipient picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_post:
                // Validation order matters: an unchosen recipient ("To") is reported before an
                // empty notice, so a blank form shows only "Please select users".
                String m = et_notice_text.getText().toString();
                if (et_users.getText().toString().equals("To")) {
                    Toast.makeText(this, "Please select users", Toast.LENGTH_SHORT).show();
                } else if (m.isEmpty()) {
                    Toast.makeText(this, "Please enter notice", Toast.LENGTH_SHORT).show();
                } else {
                    // The label is compared with exact strings in separate if statements, not an
                    // else chain. Since the labels differ, at most one branch matches, e.g.
                    // "Batches" sends the batch event, shows the dialog and calls
                    // sendNoticeToBatch. A label matching none of them does nothing.
                    if (et_users.getText().toString().equals("Everyone")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to everyone").build());
                        progressDialog.setMessage("Sending notice...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        sendNoticeToEveryone();

                    }if (et_users.getText().toString().equals("All teachers only")) {
                        // Analytics event for the "All teachers only" label.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to all teachers").build());
                    }if (et_users.getText().toString().equals("All students only")) {
                        // Analytics event for the "All students only" label.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to all students").build());
                    }if (et_users.getText().toString().equals("Some teachers")) {
                        // "Some teachers" and "Some students" share sendNoticeToUser. Only the
                        // analytics action tells them apart; the recipients come from id_array.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to some teachers").build());
                        progressDialog.setMessage("Sending notice...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        sendNoticeToUser();
                    }if (et_users.getText().toString().equals("Some students")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to some students").build());
                        progressDialog.setMessage("Sending notice...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        sendNoticeToUser();
                    }if (et_users.getText().toString().equals("Batches")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to some batches").build());
                        progressDialog.setMessage("Sending notice...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        sendNoticeToBatch();
                    }if(et_users.getText().toString().equals("Parents"))
                    {
                        // Parents use two id lists: parent_id_array for the SMS and id_array for
                        // the stored notice and push topics.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to some parents").build());
                        progressDialog.setMessage("Sending notice...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        sendNoticeToParents();
                    }
                }
                break;

            // finish() only marks this activity for closing, so the startActivity below still
            // runs. The draft text goes along in the intent because this instance will be gone.
            case R.id.et_users:
                finish();
                String notice1 = et_notice_text.getText().toString();
                Intent intent1 = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text",notice1);
                startActivity(intent1);
                break;

            case R.id.ll_select_users:
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text",notice);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Three steps. The notice is stored as type "client_notice". If that returns success 1, a push
     * goes to the institute topic and, if cb_sms is checked, an SMS request to everyone runs at
     * the same time. Only the push callback closes the screen, so the "SMS sent" toast can appear
     * before or after navigation.
     */
    public void sendNoticeToEveryone()
    {
        final ApiService apiService = retroClient.getApiService();

        // The text is read from the EditText when the call is built, so edits made while the
        // request is in flight are not sent.
        Call<SignUpAfterOtpResponse> call1 = apiService.sendNoticeToEveryone(
                et_notice_text.getText().toString(),client_user_id, client_client_id,"client_notice");

        call1.enqueue(new Callback<SignUpAfterOtpResponse>()
        {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response)
            {
                // The Double is unboxed and compared numerically with 1, so a success of 1.0
                // passes and any other or missing value ends the chain with an error message.
                Double success = response.body() == null ? null : response.body().getSuccess();

                // If notice sent

                if (success != null && success == 1) {

                    // Add values to ArrayList

                    ArrayList<String> topic_array=new ArrayList<String>();
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                    // The production_or_development string picks the topic prefix, e.g. client id
                    // 12 in Production gives "productioninstitute12". Any other value leaves the
                    // list empty and the push is sent with "[]".
                    if(ProductionOrDevelopment.equals("Production")){
                        topic_array.add("productioninstitute"+client_client_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        topic_array.add("developmentinstitute"+client_client_id);
                    }

                    Gson gson=new Gson();
                    // Gson turns the list into a JSON array string, e.g.
                    // ["productioninstitute12"], which the server takes as the topic list.
                    String json=gson.toJson(topic_array);

                    // The leading "" + turns the text into a new String; the value is the same as
                    // the field text.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute("" + et_notice_text.getText().toString(),
                            "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() == null ? null : response.body().getSuccess();

                            // Only this second success leads to navigation. The dialog is
                            // dismissed after finish(), which works because finish does not
                            // destroy the activity at once.
                            if (success != null && success == 1) {

                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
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

                    // Checked when the first response arrives, not when the button was pressed, so
                    // clearing the box during the request still prevents the SMS.
                    if (cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(),client_client_id,
                                getResources().getString(R.string.app_name));

                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();

                                // The SMS result affects only this toast; the push chain and
                                // navigation do not depend on it.
                                if (success != null && success == 1)
                                    Toast.makeText(ActivitySendNotice.this, "SMS sent", Toast.LENGTH_SHORT).show();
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
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t)
            {
                showSendError();
            }
        });
    }

    /**
     * Stores the notice for the users in id_array as type "group_notice". On success 1 it sends a
     * push to one topic per user id, and navigates once the push reports success 1.
     */
    public void sendNoticeToUser()
    {
        final ApiService apiService = retroClient.getApiService();
        // id_array is passed to the server exactly as received, brackets and spaces included.
        Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(),
               id_array,client_user_id,client_client_id,"group_notice");

        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();

                if (success != null && success == 1)
                {
                    // Add values to ArrayList
                    ArrayList<String> topic_array=new ArrayList<String>();
                    // Strips brackets and all spaces to get bare ids, e.g. "[4, 9, 15]" becomes
                    // "4,9,15".
                    String j = id_array.replace("[","").replace(" ","").replace("]","");
                    // Splitting "4,9,15" gives ["4","9","15"], and the loop makes
                    // "productionuser4", "productionuser9" and "productionuser15" in Production.
                    // An empty "[]" splits to one empty id, giving the topic "productionuser".
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(j.split(",")));

                    for(int i=0;i<myList.size();i++)
                    {
                        String id = myList.get(i);

                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                        if(ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionuser"+id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentuser"+id);
                        }
                    }

                    // Json array for topic
                    Gson gson=new Gson();
                    String json=gson.toJson(topic_array);

                    // The push call takes both the raw id_array and the JSON topic list; the type
                    // here is "group_notification".
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(""+et_notice_text.getText().toString(),
                            "Notice", "group_notification",id_array,json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() == null ? null : response.body().getSuccess();

                            if (success != null && success == 1) {
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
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
     * Three steps, each gated on success 1 from the one before: store as "batch_notice", send an
     * SMS to the batches' students, then push to one topic per batch id. Navigation happens only
     * after the push succeeds.
     */
    public void sendNoticeToBatch()
    {
        final ApiService apiService = retroClient.getApiService();
        // Uses the same id_array field as the user chain; here its entries are treated as batch
        // ids.
        Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(),
                id_array,client_user_id,client_client_id,"batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                if (success != null && success == 1) {

                    // Add values to ArrayList
                    ArrayList<String> topic_array=new ArrayList<String>();
                    // Same parsing as sendNoticeToUser: "[2, 5]" gives ids "2" and "5", so in
                    // Production the topics are "productionbatch2" and "productionbatch5".
                    String j = id_array.replace("[","").replace(" ","").replace("]","");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(j.split(",")));

                    for(int i=0;i<myList.size();i++) {
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);

                        if(ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionbatch"+ id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentbatch"+ id);
                        }
                    }

                    Gson gson=new Gson();
                    // id_array is already a String, so Gson makes it a quoted JSON string, not an
                    // array: [2, 5] becomes "[2, 5]" with its quotes. That quoted form is what the
                    // SMS request receives.
                    String jsonIdArray = gson.toJson(id_array);

                    // The topic list is serialized here, outside the callbacks, so the inner push
                    // callback can use json directly.
                    String json=gson.toJson(topic_array);

                    String app_name = getResources().getString(R.string.app_name);

                    final ApiService apiService = retroClient.getApiService();
                    // This SMS call comes before the push and gates it, so an SMS response without
                    // success 1 stops the chain before any push notification.
                    Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(),
                            jsonIdArray,client_client_id, app_name);

                    call11.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();

                            // success here shadows the outer response's success; each level checks
                            // only its own response body.
                            if (success != null && success == 1)
                            {
                                // Batch pushes use type "batch_notification" and pass the raw
                                // id_array next to the topic JSON.
                                Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch("" + et_notice_text.getText().toString(),
                                        "Notice", "batch_notification", id_array,json, client_client_id, client_user_id);
                                call1.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                        Double success = response.body() == null ? null : response.body().getSuccess();
                                        if (success != null && success == 1) {
                                            finish();
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                            intent.putExtra("fromWhere", "notice");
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
     * The order differs from the other chains: the SMS to parents goes first, then the notice is
     * stored as "parent_notice" for the ids in id_array, then a push is sent to the user topics.
     * Navigation depends only on the last two steps reporting success 1.
     */
    public void sendNoticeToParents()
    {
        final ApiService apiService = retroClient.getApiService();

        String app_name = getResources().getString(R.string.app_name);

        // Only parent_id_array and the app name identify the recipients and sender here; no client
        // or user id is sent with the SMS.
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(),parent_id_array,app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override

            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The result is read and discarded, so any response with a body, whatever its
                // success value, moves on to storing the notice. A missing body or onFailure
                // stops the chain here.
                if (response.body() == null) {
                    showSendError();
                    return;
                }
                response.body().getResult();

                    String text = et_notice_text.getText().toString();

                    // Reuses the sendNoticeToUser endpoint; only the "parent_notice" type marks
                    // the notice as a parent one.
                    Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(text,
                            id_array,client_user_id,client_client_id,"parent_notice");

                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if (success != null && success == 1)
                            {
                                // Add values to ArrayList
                                ArrayList<String> topic_array=new ArrayList<String>();

                                // toString() on a String returns the same string, so parsing
                                // matches the other chains: "[8, 11]" gives user ids "8" and "11".
                                String j = id_array.toString().replace("[","").replace(" ","").replace("]","");
                                ArrayList<String> myList = new ArrayList<String>(Arrays.asList(j.split(",")));

                                for(int i=0;i<myList.size();i++) {

                                    String id = myList.get(i);
                                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                                    if(ProductionOrDevelopment.equals("Production")){
                                        topic_array.add("productionuser"+id);
                                    }else if(ProductionOrDevelopment.equals("Development")){
                                        topic_array.add("developmentuser"+id);
                                    }
                                }

                                Gson gson=new Gson();
                                String json=gson.toJson(topic_array);

                                // The push uses "group_notification", the same type as the user
                                // chain, with per-user topics such as "productionuser8".
                                Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(""+et_notice_text.getText().toString(),
                                        "Notice", "group_notification",id_array.toString(),json, client_client_id, client_user_id);
                                call1.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                        Double success = response.body() == null ? null : response.body().getSuccess();

                                        // As in the other chains, the screen closes and returns to
                                        // ActivityBottomNavigationHamburger only here. An earlier
                                        // non-success response ends the chain with an error
                                        // message.
                                        if (success != null && success == 1) {
                                            finish();
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                            intent.putExtra("fromWhere", "notice");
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

}
