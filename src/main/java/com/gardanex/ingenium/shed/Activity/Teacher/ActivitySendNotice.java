/*
 * Lets a teacher write a notice, choose who gets it on a separate selection screen, and send it
 * through the backend as a stored notice, push notifications and, on some paths, SMS. init reads
 * the signed-in user from the "Mydata" preferences and reads the draft, audience label and id
 * lists from the launching intent. onClick checks the form and, based on the exact audience label,
 * calls one of four send methods. Each send method chains Retrofit calls, starting the push only
 * from the stored notice's callback, and all of them share the notice text, the id fields and the
 * progress dialog. A chain that succeeds all the way finishes this screen and opens
 * ActivityBottomNavigationHamburger with fromWhere set to "notice".
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks: init wires the three clickable views to this, and onClick tells them
 * apart by view id.
 */
public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener{
    TextView tv_name;
    CircleImageView profile_image;
    LinearLayout ll_select_users;
    Button button_create_post;
    /**
     * et_users also serves as the audience label: its text, set from the user extra, is the string
     * onClick matches against fixed labels.
     */
    EditText et_notice_text, et_users;
    /**
     * Created in the constructor, so every send method gets its ApiService from this one instance.
     */
    RetroClient retroClient;
    /**
     * Shared by all send paths; onClick sets it up and shows it just before a send method runs.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from the "Mydata" preferences in init; a missing key yields the key name itself,
     * because each default string equals its key.
     */
    String client_user_id, client_client_id, first_name, last_name, role_role_id;
    /**
     * Audience ids from the launching intent, as bracketed comma-separated text such as "[4, 9]".
     * id_array drives notice storage and push topics, while parent_id_array is used only for the
     * parent SMS. Either one is null when its extra is absent.
     */
    String id_array, parent_id_array;
    /**
     * Static handle to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;
    /**
     * Analytics tracker from AnalyticsApplication; init sends the screen view with it, and onClick
     * sends one event per audience choice.
     */
    Tracker mTracker;
    /**
     * Checked by default in init; the everyone and batch paths read it before sending SMS.
     */
    CheckBox cb_sms;

    /**
     * Runs before onCreate, so it does not touch views or resources; it only creates the network
     * client and sets the static handle.
     */
    public ActivitySendNotice()
    {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout;
     * onCreate calls it right after the toolbar is set up.
     */
    public void init()
    {
        // The cast expects the application object to be AnalyticsApplication; the tracker kept
        // here is reused by onClick for event hits.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        // The screen name is set before the hit so the view is recorded under that name.
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        role_role_id = pref.getString("role_role_id", "role_role_id");
        first_name = pref.getString("first_name", "first_name");
        last_name = pref.getString("last_name", "last_name");
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        progressDialog = new ProgressDialog(this);
        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        cb_sms.setChecked(true);
        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);
        button_create_post = (Button) findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(first_name + " " + last_name);

        // The audience field and the layout around it both open the selection screen; the button
        // sends.
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // Intent extras carry a draft and a chosen audience into this screen; id_array and
        // parent_id_array stay null when they are not supplied.
        final String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");
        // "To" is the placeholder for no audience chosen; the send button rejects the form while
        // the field reads exactly "To".
        if(user == null)
        {
            et_users.setText("To");
        }
        else
        {
            et_users.setText(user);
        }
        // A null notice_text leaves the editor empty, so only a draft handed over in the intent is
        // restored here.
        et_notice_text.setText(notice_text);
    }
    /**
     * Inflates the layout and installs the toolbar before init so its view lookups succeed, then
     * loads the avatar.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        //loading profile image
        SharedPreferences pref = getSharedPreferences("Mydata",MODE_PRIVATE);
        String profile_image_url = pref.getString("profile_image", "profile_image");
        // Picasso shows the placeholder while loading and falls back to the same drawable if the
        // saved URL cannot be loaded.
        Picasso.with(this)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * Returns true for every item, which marks the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }

        // any menu item also goes back
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_create_post: {
                // Read once for the empty check; the send methods read the editor again on their
                // own.
                final String m = et_notice_text.getText().toString();
                // The checks run in order: missing audience first, then empty text, then an exact
                // match on the audience label. A label with any other spelling matches no branch
                // and nothing is sent.
                if(et_users.getText().toString().equals("To"))
                {
                    Toast.makeText(ActivitySendNotice.this, "Please select users", Toast.LENGTH_SHORT).show();
                }
                else if(m.isEmpty())
                {
                    Toast.makeText(ActivitySendNotice.this, "Please enter notice", Toast.LENGTH_SHORT).show();
                }
                else if(et_users.getText().toString().equals("Everyone"))
                {
                    //setting view action analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to everyone")
                            .build());
                    // The dialog cannot be cancelled and stays up while the call chain runs; it is
                    // dismissed only in the last success callback of the chain.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToEveryone();
                }
                else if(et_users.getText().toString().equals("All teachers only"))
                {
                    //setting view action analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all teachers")
                            .build());
                }
                else if(et_users.getText().toString().equals("All students only"))
                {
                    //setting view action analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to all students")
                            .build());
                }
                else if(et_users.getText().toString().equals("Some teachers"))
                {
                    //setting view action analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some teachers")
                            .build());
                    // "Some teachers" and "Some students" both call sendNoticeToUser; the ids
                    // already in id_array set the recipients, and only the analytics action
                    // differs.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }
                else if(et_users.getText().toString().equals("Some students"))
                {
                    //setting view action analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some students")
                            .build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }
                else if(et_users.getText().toString().equals("Batches"))
                {
                    //setting view action analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some batches")
                            .build());
                    // Batches go to sendNoticeToBatch, which reads id_array as batch ids instead
                    // of user ids.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToBatch();
                }
                else if(et_users.getText().toString().equals("Parents"))
                {
                    //setting view action analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notice")
                            .setAction("Notice sent to some parents")
                            .build());
                    // The parents path uses both id lists: parent_id_array for the SMS and
                    // id_array for the stored notice and pushes.
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToParents();
                }
                break;
            }

            case R.id.et_users: {
                // finish comes first so this screen leaves the back stack; the typed text is
                // passed along as notice_text so the draft goes with it.
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice);
                startActivity(intent);
                break;
            }

            case R.id.ll_select_users: {
                // Same as the audience field: tapping the surrounding layout also opens the
                // selection screen with the current draft.
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice);
                startActivity(intent);
                break;
            }
        }
    }

//    user definded methods
    public void sendNoticeToEveryone()
    {
        // Stores the notice for the whole institute as "client_notice", and fans out only after a
        // success of 1: one push to the institute topic and, if cb_sms is checked, one SMS to
        // everyone. The push and SMS calls are queued together and do not wait for each other.
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id, client_client_id, "client_notice");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // getSuccess returns a Double that is unboxed for the comparison, so 1.0 counts as
                // success; any other value sends nothing further.
                Double success = response.body() == null ? null : response.body().getSuccess();
                if (success != null && success == 1)
                {
                    final ArrayList<String> topic_array = new ArrayList<String>();
                    // The production_or_development resource picks the topic prefix. With
                    // client_client_id "12" in Production the list becomes
                    // ["productioninstitute12"]; any other resource value leaves the list empty,
                    // so Gson gives "[]".
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    if(ProductionOrDevelopment.equals("Production"))
                    {
                        topic_array.add("productioninstitute"+client_client_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        topic_array.add("developmentinstitute"+client_client_id);
                    }

                    // Gson turns the topic list into JSON array text, which is the form passed to
                    // the notification endpoints as the topics argument.
                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // Sends the push to the topic list. On success it finishes this screen,
                    // dismisses the dialog and opens the main navigation screen with fromWhere
                    // "notice", the same ending every send path uses.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute(et_notice_text.getText().toString(), "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if(success != null && success == 1)
                            {
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
                                startActivity(intent);
                            }
                            else
                            {
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });

                    // The SMS is queued right after the push call and does not depend on it; its
                    // toast only reports the result and never closes the screen.
                    if(cb_sms.isChecked())
                    {
                        // Passes the notice text, the institute id and the app name from
                        // resources.
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id, getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                if(success != null && success == 1)
                                {
                                    Toast.makeText(ActivitySendNotice.this, "SMS sent", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            }
                        });
                    }
                }
                else
                {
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
     * Stores the notice as "group_notice" for the users in id_array, then on success pushes it to
     * one topic per user. No SMS is sent on this path, and cb_sms is not read.
     */
    public void sendNoticeToUser()
    {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                if (success != null && success == 1)
                {
                    final ArrayList<String> topic_array = new ArrayList<String>();
                    // Turns the bracketed list text into ids. "[4, 9]" loses its brackets and
                    // spaces to become "4,9", and splitting on commas gives ["4", "9"]. Spaces are
                    // removed everywhere, so ids cannot keep any.
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

                    // Each id gets a topic with the build's prefix, for example
                    // ["productionuser4", "productionuser9"] in Production. The resource is read
                    // again on each pass but returns the same value.
                    for (int i = 0; i < myList.size(); i++) {
                        String id = myList.get(i);
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        if(ProductionOrDevelopment.equals("Production"))
                        {
                            topic_array.add("productionuser"+id);
                        }
                        else if(ProductionOrDevelopment.equals("Development"))
                        {
                            topic_array.add("developmentuser"+id);
                        }
                    }

                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // id_array goes to the backend in its original bracketed form, next to the
                    // JSON topic list.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array, json ,client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if(success != null && success == 1)
                            {
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
                                startActivity(intent);
                            }
                            else
                            {
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });


                }
                else
                {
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
     * Stores the notice as "batch_notice" for the batches in id_array, then sends the batch push
     * and, when cb_sms is checked, the batch SMS. The push does not wait on the SMS.
     */
    public void sendNoticeToBatch()
    {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                if (success != null && success == 1)
                {
                    final ArrayList<String> topic_array = new ArrayList<String>();
                    // Same parsing as sendNoticeToUser, but the topics use the batch prefix: "[2,
                    // 5]" in Development gives ["developmentbatch2", "developmentbatch5"].
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                    for (int i = 0; i < myList.size(); i++)
                    {
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);
                        if(ProductionOrDevelopment.equals("Production"))
                        {
                            topic_array.add("productionbatch"+id);
                        }
                        else if(ProductionOrDevelopment.equals("Development"))
                        {
                            topic_array.add("developmentbatch"+id);
                        }

                    }

                    Gson gson = new Gson();
                    // Gson serializes the id_array String as a JSON string literal, so k is the
                    // list text wrapped in double quotes; json is the topic list as a JSON array.
                    String k = gson.toJson(id_array);
                    final String json = gson.toJson(topic_array);

                    //To send notice sms to batch
                    String app_name = getResources().getString(R.string.app_name);
                    // A second ApiService is fetched from the same client; the SMS and push calls
                    // below use this one.
                    ApiService apiService = retroClient.getApiService();
                    // The SMS goes out only when the box is ticked, and its answer does not hold
                    // up the push notification below.
                    if(cb_sms.isChecked())
                    {
                        Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(), k, client_client_id, app_name);
                        call11.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            }
                        });
                    }
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, json ,client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if(success != null && success == 1)
                            {
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere", "notice");
                                startActivity(intent);
                            }
                            else
                            {
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            showSendError();
                        }
                    });
                }
                else
                {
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
     * Sends the parent SMS to parent_id_array first, then stores the notice as "parent_notice" for
     * id_array. On success it pushes the notice to user topics built from id_array; cb_sms is not
     * read here.
     */
    public void sendNoticeToParents()
    {
        final ApiService apiService = retroClient.getApiService();
        String app_name = getResources().getString(R.string.app_name);
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The store step runs on any SMS response, whatever it reports; only a transport
                // failure reaches onFailure and stops the chain.
                final String notice = et_notice_text.getText().toString();
                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() == null ? null : response.body().getSuccess();
                        if(success != null && success == 1)
                        {
                            final ArrayList<String> topic_array = new ArrayList<String>();
                            // id_array is already a String, so toString returns the same text.
                            // Parsing and the user topic prefix match sendNoticeToUser, so the
                            // pushes go to the id_array users, not to parent_id_array.
                            String a = id_array.toString().replace("[", "");
                            String b = a.replace(" ", "");
                            String c = b.replace("]", "");
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                            for (int i = 0; i < myList.size(); i++) {
                                String id = myList.get(i);
                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                                if(ProductionOrDevelopment.equals("Production"))
                                {
                                    topic_array.add("productionuser"+id);
                                }
                                else if(ProductionOrDevelopment.equals("Development"))
                                {
                                    topic_array.add("developmentuser"+id);
                                }
                            }

                            Gson gson = new Gson();
                            String json = gson.toJson(topic_array);
                            // Uses the notification type "group_notification", as sendNoticeToUser
                            // does, while the notice stored above was typed "parent_notice".
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array.toString(), json ,client_client_id, client_user_id);

                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() == null ? null : response.body().getSuccess();
                                    if(success != null && success == 1)
                                    {
                                        finish();
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Notice sent", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                        intent.putExtra("fromWhere", "notice");
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        showSendError();
                                    }
                                }
                                @Override
                                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                    showSendError();
                                }
                            });
                        }
                        else
                        {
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

    private void showSendError()
    {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Notice could not be sent", Toast.LENGTH_SHORT).show();
    }
}
