/*
 * Lets a teacher write a notice, choose its recipients on a separate picker screen, and send it
 * through chained Retrofit calls. Sender ids come from the "Mydata" preferences. The recipient
 * label, the typed text and the id lists come back through intent extras when this screen is
 * started again. onClick picks a send method by the exact recipient label. Each method first
 * records or texts the notice, and only after a success value of 1 sends a push notification to
 * topic names built from the ids. The last success in each chain closes this screen and opens the
 * main navigation screen.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {
    EditText et_notice_text, et_users;
    Button button_create_post;
    /**
     * The client, role and name values are read from preferences in init(). id_array and
     * parent_id_array come from intent extras and are null on a plain first open. The send methods
     * strip "[", "]" and spaces from id_array before splitting it on commas, so it is expected to
     * look like "[4, 9]".
     */
    String client_user_id, client_client_id, role_role_id, first_name, last_name, id_array, parent_id_array;
    LinearLayout ll_select_users;
    RetroClient retroClient = new RetroClient();
    CheckBox cb_sms;
    CircleImageView profile_image;
    ProgressDialog progressDialog;
    Tracker mTracker;
    TextView tv_name;
    /**
     * Holds the most recently constructed instance in a static field. The constructor assigns it
     * before onCreate runs.
     */
    public static Activity fa;

    public ActivitySendNotice() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * loads the cached sender data, wires the three click targets to onClick, and restores any
     * state carried in by extras.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each default equals its own key, so a missing entry gives back the key text instead of
        // null. For example, an absent first_name shows as "first_name" in tv_name.
        SharedPreferences sp = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        role_role_id = sp.getString("role_role_id", "role_role_id");

        first_name = sp.getString("first_name", "first_name");
        last_name = sp.getString("last_name", "last_name");

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        progressDialog = new ProgressDialog(this);
        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        // Ticked again every time the screen opens. Only the everyone path reads it, when it
        // decides whether to send an SMS.
        cb_sms.setChecked(true);
        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);
        button_create_post = (Button) findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);
        tv_name = (TextView)findViewById(R.id.tv_name);

        tv_name.setText(first_name + " " + last_name);

        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // These extras are filled only when this activity is started with them, for example after
        // a round trip through the recipient picker. On a plain open all four are null.
        String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");

        // "To" is the no-recipients placeholder. onClick compares the field against this exact
        // text to refuse a send before any recipient is chosen.
        if (user == null) {
            et_users.setText("To");
        } else {
            et_users.setText(user);
        }

        // Puts back the text that was packed into the "notice_text" extra when the user left to
        // pick recipients. A null extra leaves the field empty.
        et_notice_text.setText(notice_text);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the toolbar lookup and before init(), which both call
        // findViewById.
        setContentView(R.layout.activity_send_notice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        SharedPreferences sp = getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        // The key name is the fallback value, the same as for the other preference reads in
        // init().
        String profile_image_url = sp.getString("profile_image", "profile_image");

        // Shows profile_male while the image loads and again if Picasso cannot load the stored
        // URL.
        Picasso.with(ActivitySendNotice.this)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity. After the switch, onBackPressed() still runs for
        // every item, and true always marks the item as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Three views share this listener: the send button, the recipient field and the recipient
        // row. The two recipient views behave the same.
        switch (v.getId()) {
            case R.id.button_create_post:
                String m = et_notice_text.getText().toString();
                // The checks run in order. Missing recipients are reported before empty text, so
                // "To" with no text shows only "Please select users". The label must then match
                // one of the fixed strings exactly; any other label does nothing.
                if (et_users.getText().toString().equals("To")) {
                    Toast.makeText(ActivitySendNotice.this, "Please select users", Toast.LENGTH_SHORT).show();
                } else if (m.isEmpty()) {
                    Toast.makeText(ActivitySendNotice.this, "Please enter notice", Toast.LENGTH_SHORT).show();
                } else if (et_users.getText().toString().equals("Everyone")) {
                    // Each branch logs its own analytics event before any network work, so the
                    // event is sent whether or not the request later succeeds.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone")
                            .build());

                    // Because of setCancelable(false), the back button cannot close the dialog.
                    // The dialog is dismissed in the last success callback of the chosen send
                    // chain, or by showSendError when a step fails.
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
                    // "Some teachers" and "Some students" both go to sendNoticeToUser. Only the
                    // ids in id_array tell the two groups apart.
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
            case R.id.et_users:
                // The activity finishes before the picker starts. From then on, the typed text
                // exists only in the "notice_text" extra, which init() reads back under the same
                // key.
                finish();
                String notice1 = et_notice_text.getText().toString();
                Intent intent1 = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text", notice1);
                startActivity(intent1);
                break;
            case R.id.ll_select_users:
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice);
                startActivity(intent);
                break;
        }
    }

    /**
     * Stores the notice for the whole client with type "client_notice". Only a success value of 1
     * triggers the next step. The push call and the optional SMS call are then enqueued one after
     * the other without waiting, so they run at the same time. Only the push success closes the
     * screen.
     */
    public void sendNoticeToEveryone() {
        final ApiService apiService = retroClient.getApiService();
        // The notice text is read when the call is built. The nested calls read the field again
        // later, when their callbacks run.
        final Call<SignUpAfterOtpResponse> call1 = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id, client_client_id, "client_notice");

        call1.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // getSuccess() returns a Double. Comparing it with 1 unboxes it and tests for 1.0;
                // a reply with no body ends the chain like any other failure.
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success == 1) {

                    final ArrayList<String> topic_array = new ArrayList<>();
                    // A string resource selects the topic prefix. For client_client_id "12", the
                    // value "Production" gives the topic "productioninstitute12". Any value other
                    // than "Production" or "Development" leaves the list empty, and Gson then
                    // produces "[]".
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                    if (ProductionOrDevelopment.equals("Production")) {
                        topic_array.add("productioninstitute" + client_client_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        topic_array.add("developmentinstitute" + client_client_id);
                    }
                    Gson gson = new Gson();
                    // Gson turns the list into a JSON array text, for example
                    // ["productioninstitute12"]. The push request sends it as a plain string
                    // argument.
                    String json = gson.toJson(topic_array);
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute(et_notice_text.getText().toString(), "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;

                            if (success != null && success == 1) {
                                // finish() is called first, but the activity stays usable until
                                // this callback returns. That is why the dismiss, the toast and
                                // startActivity that follow still work.
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                // "fromWhere" set to "notice" tells the main navigation screen
                                // that it was opened after a notice was sent.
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

                    // The checkbox is read when the first response arrives, not when the button
                    // was pressed. The SMS result only decides whether "SMS sent" is shown.
                    if (cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id, getResources().getString(R.string.app_name));
                        call2.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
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
     * Stores a group notice for the ids in id_array with type "group_notice". On a success value
     * of 1 it sends a push notification to one user topic per id. The same raw id_array string
     * goes into both requests.
     */
    public void sendNoticeToUser() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "group_notice");
        call2.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success == 1) {
                    ArrayList<String> topic_array = new ArrayList<>();
                    // For "[4, 9]": removing "[" gives "4, 9]", removing spaces gives "4,9]", and
                    // removing "]" gives "4,9". Splitting on commas then gives ["4", "9"]. An
                    // input of "[]" reduces to an empty string, which split turns into one empty
                    // id.
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");

                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                    String id;
                    for (int i = 0; i < myList.size(); i++) {
                        id = myList.get(i);
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                        if (ProductionOrDevelopment.equals("Production")) {
                            // In Production, the ids ["4", "9"] become the topics
                            // ["productionuser4", "productionuser9"]. In Development the prefix is
                            // "developmentuser".
                            topic_array.add("productionuser" + id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentuser" + id);
                        }
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // The server receives both the original bracketed id_array and the JSON list
                    // of topics. The call type here is "group_notification".
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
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
     * Steps run strictly in order: store the batch notice with type "batch_notice", then send the
     * SMS to students, then send the push notification. Each step starts only when the one before
     * it returns a success value of 1. This path sends the SMS without reading cb_sms.
     */
    public void sendNoticeToBatch() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call3.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success == 1) {
                    final ArrayList<String> topic_array = new ArrayList<>();
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");

                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                    for (int i = 0; i < myList.size(); i++) {

                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);
                        if (ProductionOrDevelopment.equals("Production")) {
                            // For batch ids "[2, 5]" in Production, the topics are
                            // "productionbatch2" and "productionbatch5".
                            topic_array.add("productionbatch" + id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentbatch" + id);
                        }
                    }
                    Gson gson = new Gson();
                    // Serializing a String with Gson gives a quoted JSON string. For example,
                    // id_array "[2, 5]" becomes "\"[2, 5]\"", and k is sent to the SMS endpoint in
                    // that quoted form.
                    String k = gson.toJson(id_array);
                    // Declared final so the push callback further down can capture the topic JSON
                    // that was built before the SMS call.
                    final String json = gson.toJson(topic_array);
                    String app_name = getResources().getString(R.string.app_name);
                    final ApiService apiService1 = retroClient.getApiService();
                    Call<ClassSubjectResponse> call11 = apiService1.sendNoticeMessageToStudents(et_notice_text.getText().toString(), k, client_client_id, app_name);
                    call11.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;

                            if (success != null && success == 1) {

                                // The push request is built only after the SMS succeeds. It reuses
                                // the captured topics and the raw id_array, with type
                                // "batch_notification".
                                final Call<ClassSubjectResponse> call1 = apiService1.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, json, client_client_id, client_user_id);
                                call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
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
     * Texts the parents listed in parent_id_array first. Whatever that response holds, it then
     * stores the notice for id_array with type "parent_notice", and on a success value of 1 sends
     * a push notification to user topics.
     */
    public void sendNoticeToParents() {
        final ApiService apiService = retroClient.getApiService();
        String app_name = getResources().getString(R.string.app_name);
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // No field of this first response decides whether the chain goes on.

                String notice = et_notice_text.getText().toString();
                // This reuses the group-notice endpoint, telling the call apart only by the type
                // argument "parent_notice".
                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                call2.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;

                        if (success != null && success == 1) {
                            String id;
                            final ArrayList<String> topic_array = new ArrayList<>();
                            // Calling toString() on a String returns the same text. The parsing is
                            // the same as in sendNoticeToUser: "[4, 9]" becomes the ids "4" and
                            // "9".
                            String a = id_array.toString().replace("[", "");
                            String b = a.replace(" ", "");
                            String c = b.replace("]", "");

                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                            for (int i = 0; i < myList.size(); i++) {

                                id = myList.get(i);
                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                                if (ProductionOrDevelopment.equals("Production")) {
                                    topic_array.add("productionuser" + id);
                                } else if (ProductionOrDevelopment.equals("Development")) {
                                    topic_array.add("developmentuser" + id);
                                }
                            }

                            Gson gson = new Gson();
                            String json = gson.toJson(topic_array);

                            // The push notification is sent with type "group_notification", the
                            // same type the user path uses. The topics are "productionuser" or
                            // "developmentuser" followed by each id.
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array.toString(), json, client_client_id, client_user_id);
                            call1.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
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
