/*
 * Screen where a teacher writes a notice, picks its recipients and sends it to a backend, which
 * stores it and then fires push notifications and optionally SMS. init reads the signed-in user's
 * ids from the "Mydata" preferences and reads the recipient selection from the launching intent.
 * onClick checks the recipient label and picks one of the send methods. Each send method chains
 * Retrofit calls so that a later request starts only after an earlier response reports success
 * 1.0. Only the last success finishes this screen and opens the home hub. Tapping the recipient
 * field closes this screen and opens the selector, carrying the typed text along.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that also serves as the click listener for the recipient field, the recipient row and
 * the send button. All its routing is done by view id in onClick.
 */
public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {

    EditText et_notice_text, et_users;
    Button button_create_post;
    /**
     * client_user_id, client_client_id, role_role_id and the two names come from preferences.
     * id_array and parent_id_array arrive as intent extras in bracketed, comma-separated form,
     * such as "[12, 34]", and the send methods take them apart by stripping the brackets and
     * spaces.
     */
    String client_user_id, client_client_id, id_array, first_name, last_name, role_role_id, parent_id_array;
    RetroClient retroClient = new RetroClient();
    /**
     * Shown as non-cancelable before a send starts. It is dismissed in the final success
     * callback of each chain, or when a step of the chain fails.
     */
    ProgressDialog progressDialog;
    Tracker mTracker;
    TextView tv_name;
    LinearLayout ll_select_users;
    CircleImageView profile_image;

    /**
     * Static handle that the constructor sets to the newest instance of this screen, so it always
     * points at the last one created.
     */
    public static Activity fa;
    public ActivitySendNotice() {
        fa = this; // set activity reference to itself
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against the inflated
     * layout. It also starts the analytics tracker that onClick later uses for events.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Each default equals its own key. If a key is missing, client_user_id becomes the literal
        // text "client_user_id", and that text is what gets sent to the server and shown in
        // tv_name.
        SharedPreferences sh = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sh.getString("client_user_id", "client_user_id");
        client_client_id = sh.getString("client_client_id", "client_client_id");
        role_role_id = sh.getString("role_role_id", "role_role_id");
        first_name = sh.getString("first_name", "first_name");
        last_name = sh.getString("last_name", "last_name");

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        progressDialog = new ProgressDialog(ActivitySendNotice.this);

        // SMS starts ticked each time the screen is built. In the shown send paths, only the
        // "Everyone" path reads the box.
        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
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

        // These extras carry the recipient label, the draft text and the id lists. When the screen
        // is opened with no extras, id_array and parent_id_array stay null and et_users shows
        // "To".
        String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");
        // "To" acts as the empty-selection marker. onClick refuses to send while the field holds
        // exactly this text.
        if (user == null) {
            et_users.setText("To");
        } else {
            et_users.setText(user);
        }
        et_notice_text.setText(notice_text);

    }

    /**
     * Declared after init but assigned inside it, so it is non-null only once init has run.
     */
    CheckBox cb_sms;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, and the toolbar must be installed before
        // getSupportActionBar can return a bar to enable Up on.
        setContentView(R.layout.activity_send_notice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        init();

        // The stored URL goes to Picasso. If it is missing, the default "profile_image" is not a
        // loadable URL, so the error drawable profile_male is shown.
        SharedPreferences sh = getSharedPreferences("Mydata", MODE_PRIVATE);
        String profile_image_url = sh.getString("profile_image", "profile_image");
        Picasso.with(ActivitySendNotice.this)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    /**
     * finish runs only for the Up arrow, but onBackPressed runs for every item. The method always
     * returns true, which marks every menu selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    /**
     * Three clickable views: the send button validates and dispatches, and the other two both
     * switch to the recipient selector.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_post:
                String m = et_notice_text.getText().toString();
                // Order matters here. A missing recipient is reported before an empty notice, so
                // only one toast shows per tap. For example, "To" with empty text shows only
                // "Please select users".
                if (et_users.getText().toString().equals("To")) {
                    Toast.makeText(ActivitySendNotice.this, "Please select users", Toast.LENGTH_SHORT).show();
                } else if (m.isEmpty()) {
                    Toast.makeText(ActivitySendNotice.this, "Please enter notice", Toast.LENGTH_SHORT).show();
                } else {
                    // Dispatch is by exact, case-sensitive match on the label text that the
                    // selector put in et_users. A label outside this chain sends nothing and shows
                    // no dialog.
                    if (et_users.getText().toString().equals("Everyone")) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Notice")
                                .setAction("Notice sent to everyone")
                                .build());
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
                }
                break;
            // finish comes before startActivity, so this screen is gone and the selector is
            // expected to start a fresh one. The only thing carried across is the typed
            // notice_text, so the draft survives the round trip.
            case R.id.et_users:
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
     * Three steps for the whole institute. First the notice is saved as "client_notice". Once that
     * succeeds, a push is sent to the institute topic, and SMS goes out at the same time if the
     * box is ticked. Only the push response closes the screen.
     */
    public void sendNoticeToEveryone() {
        ApiService apiService2 = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2 = apiService2.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id,
                client_client_id, "client_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {

            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Unboxes the Double and compares it with 1.0. Any other value, or no body, skips
                // every later step and shows an error.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1.0) {

                    ArrayList<String> topic_array = new ArrayList<>();
                    // The topic prefix depends on the production_or_development string resource.
                    // For client 7 in Production the topic is "productioninstitute7". If the
                    // resource holds neither value, the list stays empty and the JSON sent is
                    // "[]".
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    if (ProductionOrDevelopment.equals("Production")) {
                        topic_array.add("productioninstitute" + client_client_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        topic_array.add("developmentinstitute" + client_client_id);
                    }

                    Gson gson = new Gson();
                    // The topics travel as one JSON array string, such as
                    // ["productioninstitute7"], rather than as separate parameters.
                    String json = gson.toJson(topic_array);
                    Call<ClassSubjectResponse> call1 = apiService2.sendNotificationForInstitute(et_notice_text.getText().toString(),
                            "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1.0) {
                                // finish is called before the dialog is dismissed and the hub is
                                // launched. The hub receives fromWhere="notice" so it knows where
                                // the user came from.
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
                    // Starts right after the push request is queued, without waiting for it, so
                    // the SMS and push requests run side by side. Its toast can appear after this
                    // screen has finished.
                    if (cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call2 = apiService2.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id, getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1.0) {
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
     * Used for "Some teachers" and "Some students". It saves a "group_notice" for the ids in
     * id_array, and on success it sends a "group_notification" to one topic per user. id_array
     * must have come in through the intent for this path.
     */
    public void sendNoticeToUser() {
        ApiService apiService2 = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2 = apiService2.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {

            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1.0) {
                    ArrayList<String> topic_array = new ArrayList<>();
                    // Turns the bracketed list into ids. For example, "[12, 34]" becomes "12,34"
                    // and then ["12","34"]. In Production that gives the topics productionuser12
                    // and productionuser34. An empty "[]" gives one empty id and so a topic with
                    // no number.
                    String user_id_array_string = id_array.replace("[", "").replace(" ", "").replace("]", "");
                    List<String> myList = new ArrayList<String>(Arrays.asList(user_id_array_string.split(",")));
                    for (int i = 0; i < myList.size(); i++) {
                        String id = myList.get(i);
                        // The resource is read again for every id, but its value is the same each
                        // time, so every topic gets the same prefix.
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        if (ProductionOrDevelopment.equals("Production")) {
                            topic_array.add("productionuser" + id);
                        } else if (ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentuser" + id);
                        }
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);
                    // Sends both the raw id_array text and the derived topic JSON, so the server
                    // gets the recipients in both forms.
                    Call<ClassSubjectResponse> call1 = apiService2.sendNotificationForUser(et_notice_text.getText().toString(),
                            "Notice", "group_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1.0) {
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
     * For "Batches". It saves a "batch_notice", then sends SMS to the batches' students, and only
     * if that SMS call succeeds does it send the batch push. So a failed SMS stops the push and
     * closes the dialog with a message. Unlike the "Everyone" path, SMS here does not depend on cb_sms.
     */
    public void sendNoticeToBatch() {
        ApiService apiService2 = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3 = apiService2.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1.0) {
                    ArrayList<String> topic_array = new ArrayList<>();
                    // Same stripping as sendNoticeToUser, done in three steps. For example, "[3,
                    // 5]" becomes "3,5", and in Development the topics are developmentbatch3 and
                    // developmentbatch5.
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");
                    List<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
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
                    // Gson encodes a String as a JSON string literal. So k is the quoted and
                    // escaped form of id_array, such as "\"[3, 5]\"", not a JSON array of numbers.
                    String k = gson.toJson(id_array);
                    String json = gson.toJson(topic_array);

                    String app_name = getResources().getString(R.string.app_name);
                    // A second ApiService comes from the same RetroClient for the SMS call. The
                    // nested push call below goes back to apiService2.
                    ApiService apiService = retroClient.getApiService();
                    Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(), k, client_client_id, app_name);
                    call11.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1.0) {
                                // Runs inside the SMS success callback. The json topic list built
                                // above is captured here and reused, so it is not rebuilt.
                                Call<ClassSubjectResponse> call1 = apiService2.sendNotificationForBatch(et_notice_text.getText().toString(),
                                        "Notice", "batch_notification", id_array, json, client_client_id, client_user_id);
                                call1.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        Double success = response.body() != null ? response.body().getSuccess() : null;
                                        if (success != null && success == 1.0) {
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
     * For "Parents". It sends SMS to the parents in parent_id_array first. Then, whatever the SMS
     * result, it saves a "parent_notice" for id_array and pushes a "group_notification" to
     * per-user topics built from id_array. Two different id lists are used: parent_id_array for
     * SMS and id_array for the notice and push.
     */
    public void sendNoticeToParents() {
        ApiService apiService = retroClient.getApiService();

        String app_name = getResources().getString(R.string.app_name);
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Reads the result without checking it, so the chain moves on to saving the notice
                // even when the SMS reports failure. A null body is skipped as well.
                if (response.body() != null) response.body().getResult();
                String notice = et_notice_text.getText().toString();
                // Reuses the same sendNoticeToUser endpoint as the group path. Only the type
                // "parent_notice" tells the server that this is a notice for parents.
                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1.0) {
                            ArrayList<String> topic_array = new ArrayList<>();
                            // id_array is already a String, so toString returns the same text. The
                            // parsing matches sendNoticeToUser and gives productionuser or
                            // developmentuser topics for each id.
                            String user_id_array_string = id_array.toString().replace("[", "").replace(" ", "").replace("]", "");
                            List<String> myList = new ArrayList<String>(Arrays.asList(user_id_array_string.split(",")));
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
                            // The push type is "group_notification", the same as in
                            // sendNoticeToUser, even though the notice was saved as
                            // "parent_notice".
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(),
                                    "Notice", "group_notification", id_array.toString(), json, client_client_id, client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if (success != null && success == 1.0) {
                                        // Same finishing sequence as the other paths: close this
                                        // screen, dismiss the dialog, confirm with a toast, and
                                        // open the hub with fromWhere="notice".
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
