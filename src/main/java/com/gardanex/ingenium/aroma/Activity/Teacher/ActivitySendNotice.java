/*
 * Lets a teacher write a notice, pick an audience and send it to the backend, then brings them
 * back to the main navigation screen. Sender details come from the "Mydata" SharedPreferences. The
 * recipient label and id lists come from intent extras filled in by ActivitySelectNoticeUser.
 * onClick checks the form and picks one of four send methods by the exact text shown in et_users.
 * Each send method chains asynchronous Retrofit calls: the notice is stored, then a push
 * notification is sent to topic names built from the ids, and in some paths an SMS as well. When
 * the last call in a chain reports success, this screen finishes and
 * ActivityBottomNavigationHamburger opens with fromWhere set to "notice".
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {

    Button button_create_post;
    EditText et_users, et_notice_text;
    LinearLayout ll_select_users;

    String client_user_id, client_client_id, role_role_id, first_name, last_name;
    CircleImageView profile_image;
    TextView tv_name;
    ProgressDialog progressDialog;
    /**
     * A single RetroClient per activity instance; every send method, and every nested callback,
     * gets its ApiService from it.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Both are raw strings from intent extras, not parsed lists. The send methods strip "[", "]"
     * and spaces and then split on commas. For example, "[12, 15]" becomes "12,15" and then the
     * ids "12" and "15".
     */
    String id_array, parent_id_array;
    /**
     * Checked by default in init. Of the send paths, only sendNoticeToEveryone reads it.
     */
    CheckBox cb_sms;

    /**
     * Analytics tracker used for the screen view in init and for one event per audience type in
     * onClick.
     */
    Tracker mTracker;
    /**
     * Static handle assigned in the constructor, so it always points at the most recently created
     * instance of this screen.
     */
    public static Activity fa;
    public ActivitySendNotice() {
        fa = this;
    }

    /**
     * Looks up views with findViewById, so it must run after setContentView. onCreate keeps that
     * order.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each default is the key's own name, so a missing preference leaves that literal text in
        // the field rather than null.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = (prefs.getString("client_user_id", "client_user_id"));
        client_client_id = (prefs.getString("client_client_id", "client_client_id"));
        role_role_id = (prefs.getString("role_role_id", "role_role_id"));
        first_name = (prefs.getString("first_name", "first_name"));
        last_name = (prefs.getString("last_name", "last_name"));

        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        // Created here but shown only when a send starts in onClick. It is dismissed in the final
        // success callback of each send chain, or by showSendError when a step fails.
        progressDialog = new ProgressDialog(this);

        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        cb_sms.setChecked(true);

        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);

        button_create_post = (Button) findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);

        tv_name = (TextView) findViewById(R.id.tv_name);
        // Shows the sender's name, for example "Asha" and "Rao" become "Asha Rao".
        tv_name.setText(first_name + " " + last_name);

        // Tapping the recipient field or its surrounding row both open the recipient picker (see
        // onClick).
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // These extras are null when the screen is opened without a prior selection from the
        // recipient picker.
        final String user = getIntent().getStringExtra("user");
        final String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");

        // "To" is the placeholder for "no recipients yet". onClick compares against this same
        // literal, so the two must stay identical.
        if (user == null) {
            et_users.setText("To");
        } else
            et_users.setText(user);
        // Restores the draft that was carried through the recipient picker, so typed text survives
        // the round trip.
        et_notice_text.setText(notice_text);
    }

    /**
     * Sets up the layout and toolbar, runs init, and then loads the profile picture. The picture
     * must come after init, because init is where profile_image is found.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow, which arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If no URL is stored, the literal "profile_image" is used. Picasso then falls back to the
        // profile_male drawable on error, and also uses that drawable as a placeholder while
        // loading.
        String profile_image_url = (prefs.getString("profile_image", "profile_image"));
        Picasso.with(ActivitySendNotice.this).load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * Returns true for every menu item, so the event is always treated as handled here.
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
     * Handles three views: the send button, plus the recipient field and row, which both go to the
     * picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_post:
                // The notice is checked only for emptiness. Whitespace-only text counts as
                // non-empty and is sent.
                String m = et_notice_text.getText().toString();

                // Checks run in order: recipients chosen, then notice not empty, then an exact,
                // case-sensitive match of the recipient label. A label matching none of the cases
                // does nothing.
                if ((et_users.getText().toString().equals("To"))) {
                    Toast.makeText(this, "Please select users", Toast.LENGTH_SHORT).show();
                } else if ((m.isEmpty())) {
                    Toast.makeText(this, "Please enter notice", Toast.LENGTH_SHORT).show();
                } else if (et_users.getText().toString().equals("Everyone")) {

                    // The analytics event is sent before the network call, so it is counted even
                    // if the send later fails.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone")
                            .build());

                    progressDialog.setMessage("Sending notice...");
                    // Non-cancelable, so the user cannot dismiss it with back while the request
                    // chain is running.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToEveryone();

                } else if (et_users.getText().toString().equals("All teachers only")) {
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
                    // "Some teachers" and "Some students" both go through sendNoticeToUser with
                    // id_array. Only the analytics action text differs.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some teachers")
                            .build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                } else if (et_users.getText().toString().equals("Some students")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some students")
                            .build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                } else if (et_users.getText().toString().equals("Batches")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some batches")
                            .build());

                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToBatch();
                } else if (et_users.getText().toString().equals("Parents")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some parents")
                            .build());


                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToParents();
                }
                break;

            // This screen is finished before the picker opens, so it does not stay on the back
            // stack. The draft text travels along in the notice_text extra.
            case R.id.et_users:
                finish();

                String notice1 = et_notice_text.getText().toString();
                Intent intent1 = new Intent(this, ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text", notice1);
                startActivity(intent1);
                break;

            // Same hand-off as tapping et_users.
            case R.id.ll_select_users:
                finish();

                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice);
                startActivity(intent);
                break;

        }
    }


    /**
     * Stores a notice for the whole institute, then sends an institute-wide push notification. If
     * cb_sms is checked, it also sends an SMS to everyone. The push and SMS start only after the
     * first call reports success.
     */
    public void sendNoticeToEveryone() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call1;
        // "client_notice" is the notice type sent for institute-wide notices, next to the sender
        // and institute ids from preferences.
        call1 = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id, client_client_id, "client_notice");
        call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                // getSuccess returns a boxed Double. The comparison with 1 unboxes it and compares
                // numerically, so a value of 1.0 passes.
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success == 1) {

                    // Holds one topic: the institute topic for this client.
                    final ArrayList<String> topic_array = new ArrayList<>();

                    // Push topic for the whole institute
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    // The prefix depends on the production_or_development string resource. For
                    // example, "Production" and client id 7 give "productioninstitute7". Any other
                    // value adds nothing, and the JSON below becomes "[]".
                    if (ProductionOrDevelopment.equals("Production")) {
                        topic_array.add("productioninstitute" + client_client_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        topic_array.add("developmentinstitute" + client_client_id);
                    }

                    Gson gson = new Gson();
                    // Gson turns the list into a JSON array string, for example
                    // ["productioninstitute7"], which is sent as a single parameter.
                    final String json = gson.toJson(topic_array);

                    Call<ClassSubjectResponse> call1;

                    // "client_notification" is the notification type. The sender is passed along
                    // with the institute.
                    call1 = apiService.sendNotificationForInstitute(et_notice_text.getText().toString(), "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : null;

                            // Only this push-notification success ends the flow: finish, dismiss
                            // the dialog, toast, and return to the main screen.
                            if (success != null && success == 1) {
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                // The fromWhere extra tells the main navigation screen that the
                                // user arrives from sending a notice.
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

                    // The SMS call is queued right after the push call without waiting for it, so
                    // the two run side by side. Its toast can appear after the screen has
                    // finished.
                    if(cb_sms.isChecked()){
                        Call<ClassSubjectResponse> call2;
                        // Sends the app_name string resource with the SMS request, along with the
                        // notice and institute id.
                        call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id,getResources().getString(R.string.app_name));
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
     * Stores a "group_notice" for the ids in id_array. On success, it sends a push notification to
     * one user topic per id.
     */
    public void sendNoticeToUser() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2;
        call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success == 1) {

                    final ArrayList<String> topic_array = new ArrayList<>();

                    // Turns the list string into ids. For example, "[12, 15]" becomes "12,15",
                    // then ["12", "15"], then the topics "productionuser12" and "productionuser15"
                    // in production.
                    String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
                    ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

                    for (int i = 0; i < myList.size(); i++) {
                        String id = myList.get(i);

                        // The resource is re-read on every pass of the loop, but its value does
                        // not change, so every id gets the same prefix.
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        if (ProductionOrDevelopment.equals("Production")) {
                            topic_array.add("productionuser" + id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentuser" + id);
                        }
                    }

                    Gson gson = new Gson();
                    final String json = gson.toJson(topic_array);

                    Call<ClassSubjectResponse> call1;

                    // Sends the raw id_array string together with the topic JSON, with type
                    // "group_notification".
                    call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : null;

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
     * Stores a "batch_notice"; once that reports success it sends the batch push notification and,
     * when cb_sms is checked, an SMS to the batches' students.
     */
    public void sendNoticeToBatch() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3;
        call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success == 1) {

                    final ArrayList<String> topic_array = new ArrayList<>();

                    // Does the same bracket and space stripping as sendNoticeToUser, in three
                    // steps. For example, "[3, 4]" becomes "3,4".
                    String a = id_array.replace("[","");
                    String b = a.replace(" ", "");
                    String c = b.replace("]","");

                    ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

                    for (int i = 0; i < myList.size(); i++) {
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);

                        if (ProductionOrDevelopment.equals("Production")) {
                            // Batch ids get "productionbatch" or "developmentbatch" topics. For
                            // example, id 3 in production gives "productionbatch3".
                            topic_array.add("productionbatch" + id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentbatch" + id);
                        }
                    }

                    Gson gson = new Gson();
                    // Gson encodes a String as a quoted JSON string. For example, "[3, 4]" becomes
                    // "\"[3, 4]\"", and this is the form the SMS request receives.
                    final String k = gson.toJson(id_array);
                    final String json = gson.toJson(topic_array);

                    String app_name = getResources().getString(R.string.app_name);

                    // Fetched again from the same RetroClient. It hides the outer apiService
                    // inside this block, and the nested callbacks use it.
                    final ApiService apiService = retroClient.getApiService();

                    // The SMS goes out only when the box is ticked, and its answer does not hold
                    // up the push notification below.
                    if (cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(), k, client_client_id,app_name);
                        call11.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            }
                        });
                    }
                    Call<ClassSubjectResponse> call1;
                    // Passes the raw id_array and the batch topic JSON, with type
                    // "batch_notification".
                    call1 = apiService.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : null;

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
     * Sends an SMS to parents first, using parent_id_array. When that call returns any response,
     * it stores a "parent_notice" for id_array through sendNoticeToUser. If that succeeds, it
     * sends a push notification to the user topics for id_array.
     */
    public void sendNoticeToParents() {
        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call1;
        String app_name = getResources().getString(R.string.app_name);
        // Sends the app_name resource with the SMS request, in the same way as the other SMS
        // calls.
        call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                final Call<SignUpAfterOtpResponse> call2;
                // Reads the notice again from the field at callback time, so what gets stored is
                // the field's text when the SMS call returns.
                String notice = et_notice_text.getText().toString();

                // The success flag of the SMS response is not checked before this step. It runs
                // whenever the SMS call gets a response.
                call2 = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        if (success != null && success == 1) {

                            final ArrayList<String> topic_array = new ArrayList<>();

                            // Calling toString on a String returns the same text, so this parses
                            // the list exactly as sendNoticeToUser does.
                            String c = id_array.toString().replace("[", "").replace(" ", "").replace("]", "");
                            ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

                            for (int i = 0; i < myList.size(); i++) {
                                String id = myList.get(i);

                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                                if (ProductionOrDevelopment.equals("Production")) {
                                    // Parents' notices reuse the "user" topic prefix, for example
                                    // "productionuser12", rather than a separate parent prefix.
                                    topic_array.add("productionuser" + id);
                                } else if (ProductionOrDevelopment.equals("Development")) {
                                    topic_array.add("developmentuser" + id);
                                }
                            }
                            Gson gson = new Gson();
                            final String json = gson.toJson(topic_array);

                            Call<ClassSubjectResponse> call1;
                            // Uses the same "group_notification" type as sendNoticeToUser, with
                            // id_array and the user-topic JSON.
                            call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array.toString(), json, client_client_id, client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                    Double success = response.body() != null ? response.body().getSuccess() : null;

                                    // As in the other chains, the screen closes and returns to the
                                    // main screen only when this last call succeeds.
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

    private void showSendError() {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Notice could not be sent", Toast.LENGTH_SHORT).show();
    }

}
