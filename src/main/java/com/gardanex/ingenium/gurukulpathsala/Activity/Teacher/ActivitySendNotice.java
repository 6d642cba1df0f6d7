/*
 * Teacher-side screen that composes a notice and delivers it to the audience named by the label in
 * et_users, chaining Retrofit calls to store the notice, push a notification and sometimes send
 * SMS. init loads the signed-in user's ids from the "Mydata" preferences, and the recipient label,
 * ids and draft text from the launching intent. onClick validates the input and dispatches to one
 * send method per audience. Each send method stores the notice first, then builds a JSON list of
 * topic names from the client id or id_array. On final success it closes this screen and opens
 * ActivityBottomNavigationHamburger with fromWhere set to "notice".
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {
    EditText et_notice_text, et_users;
    LinearLayout ll_select_users;
    CircleImageView profile_image;
    TextView tv_name;
    CheckBox cb_sms;
    Button button_create_post;
    /**
     * Filled in init from shared preferences; client_user_id and client_client_id go into every
     * stored-notice and notification call, first_name and last_name only into tv_name.
     */
    String client_user_id, client_client_id, role_role_id, first_name, last_name;
    /**
     * Raw intent extras written by the recipient selection screen, in the bracketed
     * comma-separated form the send methods parse, e.g. "[12, 34]"; parent_id_array is only
     * forwarded as-is in sendNoticeToParents.
     */
    String id_array, parent_id_array;
    /**
     * Analytics tracker taken from the application in init; onClick sends one event per audience
     * before starting the matching send.
     */
    Tracker mTracker;

    RetroClient retroClient = new RetroClient();
    /**
     * Created in init, shown non-cancelable before each send, and dismissed when a send chain
     * either succeeds or stops on an error.
     */
    ProgressDialog progressDialog;
    /**
     * Static handle to the most recently constructed instance of this screen, set in the
     * constructor so it can be reached without a reference to the activity.
     */
    public static Activity fa;

    public ActivitySendNotice() {
        fa = this;
    }

    /**
     * Must run after setContentView because it looks up views; onCreate calls it right after
     * setting up the toolbar.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each getString falls back to its own key name, so a missing entry yields that literal
        // text, e.g. tv_name then shows "first_name last_name".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        progressDialog = new ProgressDialog(this);
        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        // SMS starts checked; only sendNoticeToEveryone reads this box, the batch path sends SMS
        // regardless of it.
        cb_sms.setChecked(true);
        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);
        button_create_post = (Button) findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(first_name + " " + last_name);


        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // The extras are null on a fresh open; they are set when the selection screen relaunches
        // this one with a recipient label, the ids and the preserved draft.
        String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");

        // "To" doubles as the empty-selection marker that onClick checks before sending, so the
        // label and that check must stay the same string.
        if (user == null) {
            et_users.setText("To");
        } else {
            et_users.setText(user);
        }
        // Restores the draft that onClick passed to the selection screen; a null extra leaves the
        // field empty.
        et_notice_text.setText(notice_text);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Content view and toolbar must be set before init, which finds views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Read separately from init; Picasso loads the image asynchronously, showing profile_male
        // while loading and if the load fails.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String profile_image_url = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu selection falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The send button, the recipient row and the recipient field share this listener and are
        // told apart by view id.
        switch (v.getId()) {
            case R.id.button_create_post:
                String m = et_notice_text.getText().toString();
                // Recipient is validated before text, so with nothing chosen and an empty notice
                // only "Please select users" appears. Dispatch is by exact label match against the
                // text the selection screen set; a label matching no case does nothing.
                if (et_users.getText().toString().equals("To")) {
                    Toast.makeText(this, "Please select users", Toast.LENGTH_SHORT).show();
                } else if (m.isEmpty()) {
                    Toast.makeText(this, "Please enter notice", Toast.LENGTH_SHORT).show();
                } else if (et_users.getText().toString().equals("Everyone")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone")
                            .build());
                    // Non-cancelable so the dialog cannot be dismissed while the chained calls are
                    // pending; it is closed when the chain succeeds or stops on an error.
                    progressDialog.setMessage("Sending notice...");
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
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some teachers")
                            .build());
                    // "Some teachers" and "Some students" share sendNoticeToUser, which relies on
                    // id_array holding the chosen user ids.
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
                    // For "Batches" id_array holds batch ids, which sendNoticeToBatch turns into
                    // batch topic names.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToBatch();


                } else if (et_users.getText().toString().equals("Parents")) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some parents")
                            .build());
                    // Parents need both parent_id_array for the message and id_array for the
                    // stored notice and notification topics.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToParents();


                }

                break;
            // Opening the selector finishes this screen first and carries the typed text along,
            // since init restores it only from the next launch's notice_text extra.
            case R.id.ll_select_users:
                finish();

                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice);
                startActivity(intent);
                break;
            // Same behaviour as tapping the row, so tapping the field itself also opens the
            // selector instead of editing it.
            case R.id.et_users:
                finish();
                String notice1 = et_notice_text.getText().toString();
                Intent intent1 = new Intent(this, ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text", notice1);
                startActivity(intent1);
                break;
        }
    }


    /**
     * Stores the notice with type "client_notice"; only after the server reports success does it
     * request the institute notification and, if cb_sms is checked, the SMS. Those two calls are
     * enqueued independently, so either may finish first.
     */
    public void sendNoticeToEveryone() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id, client_client_id, "client_notice");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // getSuccess is compared as a number, so a success value of 1 or 1.0 continues the
                // chain; any other value or a missing body stops here with an error message.
                if (response.body() == null) {
                    showSendError();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {

                    ArrayList<String> topic_array = new ArrayList<>();
                    // The production_or_development string resource picks the topic prefix; e.g.
                    // "Production" with client id "7" gives ["productioninstitute7"]. Any other
                    // value leaves the list empty and the JSON is "[]".
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                    if (ProductionOrDevelopment.equals("Production")) {
                        topic_array.add("productioninstitute" + client_client_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        topic_array.add("developmentinstitute" + client_client_id);
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // The topic list goes over as a JSON array string, alongside the raw client
                    // and user ids.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute(et_notice_text.getText().toString(), "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                showSendError();
                                return;
                            }
                            Double success = response.body().getSuccess();
                            if (success == 1) {
                                // Finishing and opening the home screen happen only when the
                                // notification call also reports success.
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

                    // The SMS result only shows a toast; screen navigation depends on the
                    // notification call alone.
                    if (cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id, getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                if (response.body() == null) {
                                    return;
                                }
                                Double success = response.body().getSuccess();
                                if (success == 1) {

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
     * Stores the notice for the chosen users as "group_notice", then on success sends a user
     * notification whose topics are derived from id_array.
     */
    public void sendNoticeToUser() {
        final ApiService apiService = retroClient.getApiService();
        final Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    showSendError();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {

                    ArrayList<String> topic_array = new ArrayList<>();
                    // Strips brackets and spaces, then splits on commas: "[12, 34]" becomes
                    // "12,34" and then ["12","34"]. An empty "[]" yields one empty id, giving a
                    // single bare prefix topic.
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");
                    ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));
                    for (int i = 0; i < myList.size(); i++) {
                        String id = myList.get(i);
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                        if (ProductionOrDevelopment.equals("Production")) {
                            // With the "Production" prefix the example ids produce
                            // ["productionuser12","productionuser34"] after Gson serialisation.
                            topic_array.add("productionuser" + id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentuser" + id);
                        }
                    }

                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // Both the raw id_array string and the derived topic JSON are sent, so the
                    // server receives the ids in two forms.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                showSendError();
                                return;
                            }
                            Double success = response.body().getSuccess();
                            if (success == 1) {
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
     * Stores the notice as "batch_notice", then sends SMS to the batches' students and only after
     * that succeeds sends the batch notification; SMS here runs whether or not cb_sms is checked.
     */
    public void sendNoticeToBatch() {
        final ApiService apiService = retroClient.getApiService();
        final Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    showSendError();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {

                    ArrayList<String> topic_array = new ArrayList<>();
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");
                    // Same bracket-stripping parse as sendNoticeToUser, e.g. "[5, 9]" gives ids
                    // "5" and "9" and, in production, topics "productionbatch5" and
                    // "productionbatch9".
                    ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

                    for (int i = 0; i < myList.size(); i++) {
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                        String id = myList.get(i);
                        if (ProductionOrDevelopment.equals("Production")) {
                            topic_array.add("productionbatch" + id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentbatch" + id);
                        }
                    }

                    Gson gson = new Gson();
                    // id_array is already a String, so Gson encodes it as a quoted JSON string,
                    // e.g. "[5, 9]" becomes "\"[5, 9]\"", not as a JSON array.
                    String k = gson.toJson(id_array);
                    String json = gson.toJson(topic_array);

                    String app_name = getResources().getString(R.string.app_name);

                    // This local shadows the outer apiService within the callback; both come from
                    // the same retroClient, and the nested batch notification call below uses this
                    // one.
                    ApiService apiService = retroClient.getApiService();
                    Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(), k, client_client_id, app_name);
                    call11.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() == null) {
                                showSendError();
                                return;
                            }
                            Double success = response.body().getSuccess();
                            if (success == 1) {
                                // Runs only after the SMS call reports success, so a failed SMS
                                // also means no batch notification and no navigation.
                                Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, json, client_client_id, client_user_id);
                                call1.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        if (response.body() == null) {
                                            showSendError();
                                            return;
                                        }
                                        Double success = response.body().getSuccess();
                                        if (success == 1) {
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
     * Chains three calls: the parent message to parent_id_array, then storing the notice as
     * "parent_notice" for id_array, then a user notification to topics built from id_array.
     */
    public void sendNoticeToParents() {
        final ApiService apiService = retroClient.getApiService();
        String app_name = getResources().getString(R.string.app_name);
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The parent message result is read but not checked; any response from it moves on
                // to storing the notice, while a network failure ends the chain.
                if (response.body() != null) {
                    response.body().getResult();
                }
                String notice = et_notice_text.getText().toString();

                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        if (response.body() == null) {
                            showSendError();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if (success == 1) {

                            ArrayList<String> topic_array = new ArrayList<>();
                            // toString on a String returns it unchanged, so this is the same
                            // bracket-stripping parse as in sendNoticeToUser, in one chained
                            // expression.
                            String c = id_array.toString().replace("[", "").replace(" ", "").replace("]", "");
                            ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

                            for (int i = 0; i < myList.size(); i++) {
                                String id = myList.get(i);
                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                                if (ProductionOrDevelopment.equals("Production")) {
                                    topic_array.add("productionuser" + id);
                                } else if (ProductionOrDevelopment.equals("Development")) {
                                    topic_array.add("developmentuser" + id);
                                }
                            }

                            Gson gson = new Gson();
                            String json = gson.toJson(topic_array);

                            // Sent with type "group_notification", the same type sendNoticeToUser
                            // uses, and with user-prefixed topics, so parents' linked ids are
                            // notified like directly chosen users.
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array.toString(), json, client_client_id, client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    if (response.body() == null) {
                                        showSendError();
                                        return;
                                    }
                                    Double success = response.body().getSuccess();
                                    if (success == 1) {
                                        // As in the other paths, the home screen is opened only
                                        // after this final call reports success.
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
