/*
 * Composes a text notice and sends it from the signed-in account to a chosen audience over the
 * Retrofit ApiService. Identity and display values come from the "Mydata" preferences, while the
 * recipient mode, the notice text and the id lists arrive as intent extras when a user picker
 * relaunches this screen. Tapping the send button picks a branch by matching the exact text in the
 * recipients field, shows a blocking progress dialog and starts a chain of asynchronous calls.
 * Each chain first records the notice, then sends a push notification to topic names built from
 * the ids, and sometimes an SMS. Only a success value of 1 from the notice and the push finishes
 * this screen and opens the home screen.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for writing and sending a notice; it handles its own clicks through onClick, which it
 * registers on the recipients field, the recipients row and the send button.
 */
public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {
    /**
     * One client per screen; every send method asks it for a fresh ApiService before enqueuing
     * calls.
     */
    RetroClient retroClient = new RetroClient();
    Button button_create_post;
    LinearLayout ll_select_users;
    TextView tv_name;
    CircleImageView profile_image;
    EditText et_notice_text, et_users;
    /**
     * Filled from preferences in init; when a key is missing, the fallback is the key name itself,
     * so these values are never null.
     */
    String last_name, first_name, client_user_id, client_client_id, role_role_id;
    /**
     * Set in the constructor, so it always points at the most recently constructed instance of
     * this screen.
     */
    public static Activity fa;
    ProgressDialog progressDialog;
    CheckBox cb_sms;
    /**
     * Raw bracketed id lists taken from the launching intent; the send methods strip the brackets
     * and spaces and split them on commas to build topic names.
     */
    String id_array, parent_id_array;
    Tracker mTracker;

    /**
     * Runs before onCreate, so fa is set before any view exists.
     */
    public ActivitySendNotice() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also reports a screen view to analytics and rebuilds the form from the intent.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Reads the same "Mydata" file that onCreate reads again for the profile image URL.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        progressDialog=new ProgressDialog(this);
        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        // SMS starts switched on; the "Everyone" and "Batches" paths check this box.
        cb_sms.setChecked(true);

        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);

        button_create_post = (Button) findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // Builds the header name from the stored names; with no stored values the header reads
        // "first_name last_name".
        tv_name.setText(first_name + " " + last_name);
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // Data
        String user = getIntent().getStringExtra("user");
        // The notice text comes back through the intent so that text typed before opening the user
        // picker is not lost on the round trip.
        String notice_text = getIntent().getStringExtra("notice_text");
        // id_array holds the selected user or batch ids and parent_id_array the parents' ids; both
        // stay null when the screen starts without these extras.
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");

        // "To" is the placeholder that onClick treats as "nobody selected yet", so a fresh launch
        // with no user extra always asks the user to pick recipients.
        if (user == null) {
            et_users.setText("To");
        } else {
            et_users.setText(user);
        }

        // A missing extra passes null, which leaves the field empty.
        et_notice_text.setText(notice_text);
    }

    /**
     * Inflates the layout and sets up the toolbar before init, because init looks up views in that
     * layout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Shows the up arrow whose press arrives in onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        init();

        // The fallback is the key name, which Picasso cannot load as an image, so the error
        // drawable is shown.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        String profile_image_url = sharedPreferences.getString("profile_image", "profile_image");

        // The male profile drawable is both placeholder and error image, so the avatar is never
        // blank while loading or after a failed load.
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    /**
     * Every menu item, including home, ends in onBackPressed, and the method always returns true
     * to mark the event as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        onBackPressed();
        return true;
    }

    /**
     * Send-button taps validate the form and then branch on the exact recipients text, which is
     * both a label and the mode switch; taps on the recipients field or row open the picker
     * instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_post:
                String m = et_notice_text.getText().toString();
                // Checked before the text, so with neither filled in only the "Please select
                // users" toast appears.
                if (et_users.getText().toString().equals("To")) {
                    Toast.makeText(this, "Please select users", Toast.LENGTH_SHORT).show();
                } else if (m.isEmpty()) {
                    Toast.makeText(this, "Please enter notice", Toast.LENGTH_SHORT).show();

                } else if (et_users.getText().toString().equals("Everyone")) {
                    // Send Notice to everyone
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone")
                            .build());
                    // Each sending branch shows the same non-cancelable dialog; it is dismissed
                    // only in the success path of the last call in its chain.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // "Everyone" is the only mode that uses no id list, since topics are built
                    // from client_client_id alone.
                    sendNoticeToEveryone();
                } else if (et_users.getText().toString().equals("All teachers only")) {
                    // Send Notice to all teachers
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all teachers")
                            .build());
                } else if (et_users.getText().toString().equals("All students only")) {
                    // Send Notice to all students
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all students")
                            .build());
                } else if (et_users.getText().toString().equals("Some teachers")) {
                    // Send Notice to some teachers
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some teachers")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Teachers and students picked one by one share sendNoticeToUser, which sends
                    // to whatever ids are in id_array.
                    sendNoticeToUser();

                } else if (et_users.getText().toString().equals("Some students")) {
                    // Send Notice to some students
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some students")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                } else if (et_users.getText().toString().equals("Batches")) {
                    // Send Notice to batches
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some batches")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // In this mode id_array holds batch ids, not user ids.
                    sendNoticeToBatch();
                } else if (et_users.getText().toString().equals("Parents")) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some parents")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Parents mode uses both parent_id_array for the SMS and id_array for the
                    // notice and push notification.
                    sendNoticeToParents();
                }
                break;
            // Finishing first means the picker replaces this screen rather than stacking on top of
            // it; the typed notice travels in the extra and init puts it back when this screen is
            // launched with it.
            case R.id.et_users:
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice);
                startActivity(intent);
                break;
            // Same behaviour as tapping the recipients field, so the whole row opens the picker.
            case R.id.ll_select_users:
                finish();
                String noticeText = et_notice_text.getText().toString();
                Intent in = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                in.putExtra("notice_text", noticeText);
                startActivity(in);
                break;
        }
    }

    /**
     * Chains asynchronous calls: it records the notice with type "client_notice", and only on
     * success does it send a push notification to the institute topic and, when the SMS box is
     * checked, an SMS to everyone.
     */
    public void sendNoticeToEveryone() {
        final ApiService apiService = retroClient.getApiService();
        // The notice text is read from the field at call time, so later calls in the chain pick up
        // the field's current content.
        Call<SignUpAfterOtpResponse> call = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id, client_client_id, "client_notice");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // The boxed Double is unboxed and compared with 1.0; any other value, or no answer,
                // ends the chain with the dialog closed and an error shown.
                if (success != null && success == 1) {
                    ArrayList<String> topic_array = new ArrayList<>();

                    // The production_or_development string resource chooses the topic prefix; a
                    // value other than "Production" or "Development" leaves the list empty, which
                    // Gson serialises as [].
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    if (ProductionOrDevelopment.equals("Production")) {
                        topic_array.add("productioninstitute" + client_client_id);
                    } else if (ProductionOrDevelopment.equals("Development")) {
                        topic_array.add("developmentinstitute" + client_client_id);
                    }

                    Gson gson = new Gson();
                    // A client id of 7 in production gives ["productioninstitute7"].
                    String json = gson.toJson(topic_array);

                    // The notification title is the fixed word "Notice" and the notice text is the
                    // body.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute(et_notice_text.getText().toString(), "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                // finish only marks the screen to close, so the dismiss, toast and
                                // home-screen launch below still run in this callback.
                                ActivitySendNotice.this.finish();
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

                    // Enqueued right after the notification call without waiting for it, so the
                    // two requests run in parallel and the "SMS sent" toast can show before or
                    // after "Notice sent".
                    if (cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id, getResources().getString(R.string.app_name));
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
     * Records the notice with type "group_notice" for the ids in id_array and, on success, sends
     * one push notification to a per-user topic for each id.
     */
    public void sendNoticeToUser() {
        final ApiService apiService = retroClient.getApiService();
        // id_array is passed in its raw bracketed form; only the topic list below is built from
        // the parsed ids.
        Call<SignUpAfterOtpResponse> call = apiService.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "group_notice");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1) {
                    ArrayList<String> topic_array = new ArrayList<>();
                    // Turns a list string such as "[12, 34]" into "12,34"; an empty string gives
                    // one empty id, and so a topic with no id after the prefix.
                    String ids = id_array.replace("[", "").replace(" ", "").replace("]", "");
                    // Splitting "12,34" gives ids 12 and 34, which become topics productionuser12
                    // and productionuser34 in production.
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));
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

                    // Sends both the raw id list and the JSON topic list, labelled
                    // "group_notification".
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                ActivitySendNotice.this.finish();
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
     * Records the notice with type "batch_notice", then sends the push notification to per-batch
     * topics and, when the SMS box is checked, an SMS to the batches' students.
     */
    public void sendNoticeToBatch() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;

                if (success != null && success == 1) {
                    ArrayList<String> topic_array = new ArrayList<String>();
                    // The same bracket and space stripping as in sendNoticeToUser, done in three
                    // steps: "[3, 5]" becomes "3,5" and then topics productionbatch3 and
                    // productionbatch5.
                    String betweenBrackets = id_array.replace("[", "");
                    String withoutWhitespaces = betweenBrackets.replace(" ", "");
                    String ids = withoutWhitespaces.replace("]", "");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));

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
                    // Gson serialises the whole id string as one JSON string literal, so [3, 5] is
                    // sent as the quoted text "[3, 5]" rather than as a JSON array.
                    final String idsJson = gson.toJson(id_array);
                    final String json = gson.toJson(topic_array);

                    final String app_name = getResources().getString(R.string.app_name);

                    // Shadows the outer apiService; the nested callbacks use this final copy.
                    final ApiService apiService = retroClient.getApiService();
                    // The SMS goes out only when the box is ticked, and its answer does not hold
                    // up the push notification below.
                    if (cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(), idsJson, client_client_id, app_name);
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            }
                        });
                    }
                    // Reuses the JSON topic list built above and sends the raw id_array, labelled
                    // "batch_notification".
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                ActivitySendNotice.this.finish();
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
     * Sends the SMS to parent_id_array first and ignores whether it succeeded, then records the
     * notice for id_array with type "parent_notice", then sends per-user push notifications for
     * those ids.
     */
    public void sendNoticeToParents() {
        final ApiService apiService = retroClient.getApiService();
        String app_name = getResources().getString(R.string.app_name);
        // The app name string resource is passed along with the SMS.
        Call<ClassSubjectResponse> call2 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call2.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The chain continues to the notice call whatever the SMS outcome.

                String notice = et_notice_text.getText().toString();
                // Uses the same endpoint as sendNoticeToUser; only the type "parent_notice" tells
                // the two apart.
                Call<SignUpAfterOtpResponse> noticeCall = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                noticeCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : null;
                        if (success != null && success == 1) {

                            ArrayList<String> topic_array = new ArrayList<>();
                            // Calling toString on a String returns the same text, so parsing
                            // matches sendNoticeToUser: "[8, 9]" gives ids 8 and 9.
                            final String ids = id_array.toString().replace("[", "").replace(" ", "").replace("]", "");
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(ids.split(",")));
                            for (int i = 0; i < myList.size(); i++) {
                                String id = myList.get(i);

                                final String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                                if (ProductionOrDevelopment.equals("Production")) {
                                    topic_array.add("productionuser" + id);
                                } else if (ProductionOrDevelopment.equals("Development")) {
                                    topic_array.add("developmentuser" + id);
                                }
                            }
                            Gson gson = new Gson();
                            String json = gson.toJson(topic_array);

                            // Topics use the user prefix, not a parent-specific one, and the label
                            // is "group_notification" as in the teacher and student modes.
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array.toString(), json, client_client_id, client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : null;
                                    if (success != null && success == 1) {
                                        // Same ending as the other modes: close this screen,
                                        // dismiss the dialog, and open the home screen with
                                        // fromWhere set to "notice".
                                        ActivitySendNotice.this.finish();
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
