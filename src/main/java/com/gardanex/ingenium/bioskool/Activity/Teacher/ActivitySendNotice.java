/*
 * Lets a teacher write a notice, choose recipients on a separate screen, and send it through
 * chained Retrofit calls. The recipient choice comes back as the text of the "To" field plus the
 * id_array and parent_id_array intent extras, and onClick uses that text to pick one of four send
 * methods. Each send method records the notice on the server. After a success response it builds a
 * JSON list of push topic names from the production_or_development string resource and asks the
 * server to notify those topics. The last success in each chain dismisses the shared progress
 * dialog, finishes this screen and opens ActivityBottomNavigationHamburger with fromWhere set to
 * "notice".
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {

    /**
     * et_users also serves as the recipient label: its exact text ("To", "Everyone", "Batches",
     * "Parents" and so on) decides which send path onClick takes.
     */
    EditText et_notice_text,et_users;
    LinearLayout ll_select_users;
    CheckBox cb_sms;
    /**
     * Both id lists arrive as intent strings in bracketed, comma-separated form such as "[12,
     * 15]". The send methods strip the brackets and spaces and split on commas to get single ids.
     */
    String id_array, parent_id_array;
    /**
     * One dialog is shared by every send path. It is made non-cancelable before sending, so only a
     * send callback closes it.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in the constructor, so it points to the most recently constructed instance until
     * another one is created.
     */
    public static Activity fa;
    Button button_create_post;
    CircleImageView profile_image;
    Tracker mTracker;

    // Shared preference
    String client_user_id, client_client_id, role_role_id, first_name, last_name;
    TextView tv_name;
    /**
     * One RetroClient per activity instance. Each send method gets its ApiService from it when the
     * send starts.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Runs before onCreate, so fa is set even before the layout exists.
     */
    public ActivitySendNotice() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. Reads identity values from the "Mydata" preferences, wires the click listeners, and
     * restores any recipient label, ids and draft text passed in the launching intent.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each lookup falls back to its own key name. With no stored names, for example, tv_name
        // shows "first_name last_name".
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");

        profile_image=(CircleImageView)findViewById(R.id.profile_image);
        progressDialog = new ProgressDialog(this);

        cb_sms = (CheckBox) findViewById(R.id.cb_sms);
        // Starts checked. Only sendNoticeToEveryone reads this box; the batch and parent paths
        // send their SMS request either way.
        cb_sms.setChecked(true);
        et_notice_text=(EditText)findViewById(R.id.et_notice_text);
        et_users=(EditText)findViewById(R.id.et_users);
        button_create_post=(Button)findViewById(R.id.button_create_post);
        ll_select_users=(LinearLayout)findViewById(R.id.ll_select_users);

        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_name.setText(first_name+" "+last_name);

        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // On a first launch these extras are absent. The label then falls back to "To", the id
        // fields stay null, and the notice field gets null, which EditText shows as empty text.
        String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");
        // "To" is the placeholder that onClick rejects with "Please select users".
        if(user == null) {
            et_users.setText("To");
        } else {
            et_users.setText(user);
        }
        et_notice_text.setText(notice_text);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the toolbar lookup and init(), or their findViewById
        // calls would find nothing.
        setContentView(R.layout.activity_send_notice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // A missing key returns the literal key name as the URL. The placeholder and error
        // drawables cover loading and any failed load.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        String profile_image_url=sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).
                into(profile_image);
    }

    /**
     * Every menu item ends in onBackPressed and is reported as handled. The home arrow also calls
     * finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes this screen and forwards the draft as "notice_text", the same extra init
            // reads back into the notice field.
            case R.id.et_users:
                finish();
                String notice1 = et_notice_text.getText().toString();
                Intent intent1 = new Intent(this, ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text" , notice1);
                startActivity(intent1);
                break;
            // Same hand-off as tapping the recipient field, so the whole row is a tap target.
            case R.id.ll_select_users:
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text" , notice);
                startActivity(intent);
                break;
            case R.id.button_create_post:
                // The recipient is checked before the text. With neither set, the user sees only
                // "Please select users".
                String m = et_notice_text.getText().toString();
                if(et_users.getText().toString().equals("To")) {
                    Toast.makeText(this , "Please select users" , Toast.LENGTH_SHORT).show();
                } else if (m.isEmpty()) {
                    Toast.makeText(this ,
                            "Please enter notice" , Toast.LENGTH_SHORT).show();
                } else if (et_users.getText().toString().equals("Everyone")) {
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
                } else if(et_users.getText().toString().equals("Parents")) {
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
            default:
                break;
        }
    }

    /**
     * The chain first records the notice as "client_notice" for the institute. Only a success
     * value of 1.0 leads to the push request, which targets one institute-wide topic. The optional
     * SMS request is queued at the same time as the push request and does not wait for it. So "SMS
     * sent" can appear after this screen has already finished.
     */
    public void sendNoticeToEveryone() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call1 = apiService.sendNoticeToEveryone(et_notice_text.getText().toString(), client_user_id, client_client_id,"client_notice");
        call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // getSuccess returns a Double. The comparison with 1.0 unboxes it, so any other
                // value, such as 0.0, stops the chain and reports the failure.
                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                if (success == 1.0) {
                    ArrayList<String> topic_array = new ArrayList<>();
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    // Example: client id 7 in a "Production" build gives the topic
                    // "productioninstitute7". If the resource is neither word, the list stays
                    // empty and "[]" is sent.
                    if(ProductionOrDevelopment.equals("Production")) {
                        topic_array.add("productioninstitute" + client_client_id);
                    } else if(ProductionOrDevelopment.equals("Development")) {
                        topic_array.add("developmentinstitute" + client_client_id);
                    }
                    Gson gson2 = new Gson();
                    // Gson turns the list into a JSON array string, for example
                    // ["productioninstitute7"], which is passed as one form value.
                    String json = gson2.toJson(topic_array);
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute(et_notice_text.getText().toString(), "Notice", "client_notification", json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                            if (success == 1.0) {
                                // This is the only place on this path that leaves the screen.
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext() , "Notice sent" , Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere" , "notice");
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
                    // was pressed.
                    if(cb_sms.isChecked()) {
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id , getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                if(success == 1.0) {
                                    Toast.makeText(ActivitySendNotice.this , "SMS sent" , Toast.LENGTH_SHORT).show();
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
     * Records the notice against the ids in id_array as "group_notice". On success it builds one
     * user topic per id and asks the server to push to them, sending the raw id_array string
     * alongside the topic JSON.
     */
    public void sendNoticeToUser() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id,"group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                if (success == 1.0) {
                    ArrayList<String> topic_array = new ArrayList<>();
                    // Trace: "[12, 15]" becomes "12, 15", then "12,15", then the list ["12","15"].
                    // In a Production build the topics are "productionuser12" and
                    // "productionuser15".
                    String withoutOpen = id_array.replace("[", "");
                    String withoutSpaces = withoutOpen.replace(" ", "");
                    String withoutCloser = withoutSpaces.replace("]", "");
                    // An empty id string still splits into one empty element, which produces a
                    // bare "productionuser" or "developmentuser" topic.
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(withoutCloser.split(",")));
                    for(int i=0; i<myList.size(); i++) {
                        String id = myList.get(i);
                        // The build-type string is read again for every id. Its value is the same
                        // each time, so every topic gets the same prefix.
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        if(ProductionOrDevelopment.equals("Production")) {
                            topic_array.add("productionuser" + id);
                        } else if(ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentuser" + id);
                        }
                    }
                    Gson gson2 = new Gson();
                    String json = gson2.toJson(topic_array);
                    // The server receives id_array unchanged (brackets and spaces included) and
                    // the topics as a separate JSON array.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array, json, client_client_id, client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                            if (success == 1.0) {
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext() , "Notice sent" , Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere" , "notice");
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
     * Three steps, each started only after the previous one returns success 1.0. First the notice
     * is recorded as "batch_notice". Next the students' SMS request goes out. Last the push to
     * batch topics is sent. The SMS step does not consult cb_sms, so on this path a failed SMS
     * request also means no push and no exit.
     */
    public void sendNoticeToBatch() {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(et_notice_text.getText().toString(), id_array, client_user_id, client_client_id, "batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                if (success == 1.0) {
                    ArrayList<String> topic_array = new ArrayList<>();
                    // Same parsing as sendNoticeToUser. For example, "[3, 4]" gives
                    // "productionbatch3" and "productionbatch4" in a Production build.
                    String withoutOpen = id_array.replace(("["), "");
                    String withoutSpaces = withoutOpen.replace(" ", "");
                    String withoutCloser = withoutSpaces.replace("]", "");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(withoutCloser.split(",")));
                    for(int i=0; i<myList.size(); i++) {
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);
                        if(ProductionOrDevelopment.equals("Production")) {
                            topic_array.add("productionbatch" + id);
                        } else if(ProductionOrDevelopment.equals("Development")) {
                            topic_array.add("developmentbatch" + id);
                        }
                    }
                    Gson gson1 = new Gson();
                    // Gson encodes the id string as a JSON string literal, so "[3, 4]" is sent
                    // wrapped in quotes. This differs from the raw id_array the push request
                    // receives.
                    String id_array_send = gson1.toJson(id_array);
                    String json = gson1.toJson(topic_array);
                    String app_name = getResources().getString(R.string.app_name);
                    // This local shadows the outer apiService. Being final, it is captured by the
                    // nested callbacks below.
                    final ApiService apiService = retroClient.getApiService();
                    Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(), id_array_send, client_client_id, app_name);
                    call11.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                            if(success == 1.0) {
                                // Uses the topic JSON built before the SMS request. The batch ids
                                // go raw in id_array.
                                Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, json, client_client_id, client_user_id);
                                call1.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                        if (success == 1.0) {
                                            finish();
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext() , "Notice sent" , Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                            intent.putExtra("fromWhere" , "notice");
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
     * Reverses the usual order. The SMS to parent_id_array goes first. The notice record under
     * id_array as "parent_notice" comes next, and the push to user topics for those ids comes
     * last. The push reuses the "group_notification" type. cb_sms is not consulted here.
     */
    public void sendNoticeToParents() {
        final ApiService apiService = retroClient.getApiService();
        String app_name = getResources().getString(R.string.app_name);

        // sending to parents
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(et_notice_text.getText().toString(), parent_id_array, app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The second step starts on any response to the SMS request. No success flag is
                // checked here, unlike the later steps.
                String notice = et_notice_text.getText().toString();
                // The notice text is read again from the field when the SMS response arrives, not
                // when the button was pressed.
                Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(notice, id_array, client_user_id, client_client_id, "parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                        if (success == 1.0) {
                            ArrayList<String> topic_array = new ArrayList<>();
                            // toString on a String returns the same value, so parsing matches the
                            // other paths. For example, "[21]" gives the single topic
                            // "productionuser21" in a Production build.
                            String withoutOpen = id_array.toString().replace("[", "");
                            String withoutSpaces = withoutOpen.replace(" ", "");
                            String withoutCloser = withoutSpaces.replace("]", "");
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(withoutCloser.split(",")));
                            for(int i=0;i<myList.size();i++) {
                                String id = myList.get(i);
                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                                if(ProductionOrDevelopment.equals("Production")) {
                                    topic_array.add("productionuser" + id);
                                } else if(ProductionOrDevelopment.equals("Development")) {
                                    topic_array.add("developmentuser" + id);
                                }
                            }
                            Gson gson2 = new Gson();
                            String json = gson2.toJson(topic_array);
                            // Like sendNoticeToUser, the raw id_array string goes with the topic
                            // JSON. Success here is the only exit that leaves the screen on
                            // this path.
                            Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(et_notice_text.getText().toString(), "Notice", "group_notification", id_array.toString(), json, client_client_id, client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);
                                    if (success == 1.0) {
                                        finish();
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext() , "Notice sent" , Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ActivitySendNotice.this, ActivityBottomNavigationHamburger.class);
                                        intent.putExtra("fromWhere" , "notice");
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
