/*
 * Lets a signed-in staff member write a notice, choose an audience on a separate selection screen,
 * and send the notice through a chain of Retrofit calls. init reads the sender's identity from the
 * "Mydata" preferences and the audience label, notice text and id lists from the launching intent.
 * onClick checks the input and picks a send method by the exact audience label shown in et_users.
 * Each send method first records the notice on the server and then, on success == 1, pushes a
 * notification to topic names built from ids; SMS calls are added for some audiences. Only when
 * the final call in a chain reports success does the screen close, dismiss the progress dialog and
 * open the navigation screen with fromWhere "notice".
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Is its own click listener for the audience field, the audience row and the send button, so one
 * switch in onClick handles all three views.
 */
public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener{

    /**
     * et_users holds the audience label rather than user input: onClick compares its text against
     * fixed strings, and "To" means no audience has been chosen yet.
     */
    EditText et_notice_text, et_users;
    Button button_create_post;
    LinearLayout ll_select_users;
    /**
     * Filled from the "Mydata" preferences in init; when a key is missing, the default is the key
     * name itself, so client_user_id becomes the literal "client_user_id" and is sent to the
     * server as is.
     */
    String client_user_id, client_client_id, role_role_id, first_name, last_name;
    TextView tv_name;
    /**
     * Both come from intent extras and are null when the extra is absent; the send methods expect
     * a bracketed, comma-separated list such as "[4, 9]", which they strip and split into single
     * ids.
     */
    String id_array, parent_id_array;
    /**
     * One RetroClient per screen; each send method asks it for an ApiService before enqueueing
     * calls.
     */
    RetroClient retroClient = new RetroClient();
    CircleImageView profile_image;
    /**
     * Created in init and shown by onClick just before a send method runs; the success branch of a
     * chain's last callback dismisses it, and so does showSendError when a step fails.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in the constructor, so it always refers to the most recently constructed instance
     * and can be reached statically from outside the activity.
     */
    public static Activity fa;
    /**
     * Checked by default in init; sendNoticeToEveryone and sendNoticeToBatch read it, so parent
     * notices ignore it.
     */
    CheckBox cb_sms;
    /**
     * Set in init, which must run before onClick sends any event through it.
     */
    Tracker mTracker;

    public ActivitySendNotice(){
        // Runs at construction, before onCreate, so fa is set even before any view exists.
        fa= this;
    }
    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; a
     * screen-view hit is sent each time it runs.
     */
    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        role_role_id = preferences.getString("role_role_id", "role_role_id");
        first_name = preferences.getString("first_name", "first_name");
        last_name = preferences.getString("last_name", "last_name");
        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        // Created once here and reused by every send branch in onClick.
        progressDialog = new ProgressDialog(this);

        cb_sms = (CheckBox)findViewById(R.id.cb_sms);
        // SMS for the "Everyone" case is on unless the user unchecks it.
        cb_sms.setChecked(true);
        et_notice_text = (EditText) findViewById(R.id.et_notice_text);
        et_users = (EditText) findViewById(R.id.et_users);
        button_create_post = (Button) findViewById(R.id.button_create_post);
        ll_select_users = (LinearLayout) findViewById(R.id.ll_select_users);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // Shows the sender's name; with missing preferences this shows the two default key names
        // joined by a space.
        tv_name.setText(first_name+" "+last_name);

        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // These extras are the return path from the selection screen: onClick passes notice_text
        // out, and whatever starts this screen may pass user, id_array and parent_id_array back
        // in.
        String user = getIntent().getStringExtra("user");
        String notice_text = getIntent().getStringExtra("notice_text");
        id_array = getIntent().getStringExtra("id_array");
        parent_id_array = getIntent().getStringExtra("parent_id_array");
        // A missing user extra leaves the placeholder "To", which onClick treats as no audience
        // selected.
        if(user == null){
            et_users.setText("To");
        }else{
            et_users.setText(user);
        }
        // Restores any notice text carried in the notice_text extra; a null extra leaves the field
        // empty.
        et_notice_text.setText(notice_text);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // The profile image URL is read here, not in init; Picasso shows profile_male while
        // loading and again if the load fails.
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        String profile_image_url = preferences.getString("profile_image", "profile_image");
        Picasso.with(ActivitySendNotice.this).
                load(profile_image_url).
                placeholder(R.drawable.profile_male).
                error(R.drawable.profile_male).
                into(profile_image);
    }

    private void showSendError(){
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Notice could not be sent", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_create_post:
                // Validation order matters: the audience is checked before the text, so with both
                // missing only "Please select users" appears.
                String m = et_notice_text.getText().toString();
                if(et_users.getText().toString().equals("To")){
                    Toast.makeText(ActivitySendNotice.this, "Please select users", Toast.LENGTH_SHORT).show();
                }else{
                    if(m.isEmpty()){
                        Toast.makeText(ActivitySendNotice.this, "Please enter notice", Toast.LENGTH_SHORT).show();
                    }else{
                        // Dispatch is by exact label: "Everyone" goes to sendNoticeToEveryone,
                        // "Some teachers" and "Some students" to sendNoticeToUser, "Batches" to
                        // sendNoticeToBatch and "Parents" to sendNoticeToParents; each logs its
                        // own analytics event before sending.
                        if(et_users.getText().toString().equals("Everyone")){

                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Notice")
                                    .setAction("Notice sent to everyone")
                                    .build());

                            progressDialog.setMessage("Sending notice...");
                            // Not cancelable, so the user can't dismiss the dialog and tap send
                            // again while the chain of calls is in flight.
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            sendNoticeToEveryone();
                        }else{
                            if(et_users.getText().toString().equals("All teachers only")){

                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Notice")
                                        .setAction("Notice sent to all teachers")
                                        .build());
                            }else{
                                if(et_users.getText().toString().equals("All students only")){

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Notice")
                                            .setAction("Notice sent to all students")
                                            .build());
                                }else{
                                    if(et_users.getText().toString().equals("Some teachers")){

                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("Notice")
                                                .setAction("Notice sent to some teachers")
                                                .build());

                                        progressDialog.setMessage("Sending notice...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        // Teachers and students share one path; the audience
                                        // differs only through the ids in id_array.
                                        sendNoticeToUser();
                                    }else{
                                        if(et_users.getText().toString().equals("Some students")){

                                            mTracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory("Notice")
                                                    .setAction("Notice sent to some students")
                                                    .build());

                                            progressDialog.setMessage("Sending notice...");
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            sendNoticeToUser();
                                        }else{

                                                if(et_users.getText().toString().equals("Batches")){

                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Notice")
                                                            .setAction("Notice sent to some batches")
                                                            .build());

                                                    progressDialog.setMessage("Sending notice...");
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.show();
                                                    sendNoticeToBatch();

                                            }else{

                                                    if(et_users.getText().toString().equals("Parents")){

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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case R.id.et_users:
                // This instance finishes before the selection screen starts, and the typed text
                // travels in the same notice_text extra that init reads back.
                finish();
                String notice1 = et_notice_text.getText().toString();
                Intent intent1 = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text", notice1);
                startActivity(intent1);
                break;

            case R.id.ll_select_users:
                // Same behaviour as tapping the audience field, so the whole row acts as one
                // target.
                finish();
                String notice = et_notice_text.getText().toString();
                Intent intent = new Intent(ActivitySendNotice.this, ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text", notice);
                startActivity(intent);
                break;
        }
    }

    /**
     * Two-step chain: record the notice as "client_notice" for the whole client, then, only on
     * success, send one institute-wide notification and, if cb_sms is checked, an SMS. These last
     * two are enqueued together, and neither waits for the other.
     */
    public void sendNoticeToEveryone(){
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call1 = apiService.sendNoticeToEveryone(
                et_notice_text.getText().toString(),
                client_user_id,
                client_client_id,
                "client_notice");
        call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                // getSuccess returns a Double, so the comparison unboxes and compares numerically;
                // 1.0 from the server passes.
                Double success = response.body() == null ? null : response.body().getSuccess();
                if(success != null && success==1){

                    ArrayList<String> topic_array = new ArrayList<>();
                    // The production_or_development string resource picks the topic prefix, e.g.
                    // "Production" with client id 12 gives "productioninstitute12". Any other
                    // value leaves topic_array empty, and "[]" is sent.
                    String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    if(ProductionOrDevelopment.equals("Production")){
                        topic_array.add("productioninstitute"+client_client_id);
                    }else if(ProductionOrDevelopment.equals("Development")){
                        topic_array.add("developmentinstitute"+client_client_id);
                    }
                    Gson gson = new Gson();
                    // Gson turns the list into a JSON array string such as
                    // ["productioninstitute12"], which is the form the notification call receives.
                    String json = gson.toJson(topic_array);
                    final Call<ClassSubjectResponse> call1 = apiService.sendNotificationForInstitute(
                            et_notice_text.getText().toString(),
                            "Notice",
                            "client_notification",
                            json,
                            client_client_id,
                            client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if(success != null && success==1){
                                // Closes this screen and opens the navigation screen with
                                // fromWhere "notice"; this happens only when the notification call
                                // reports success, not the SMS call.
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

                    // The SMS call is enqueued right after the notification call, so its "SMS
                    // sent" toast may appear before or after the screen closes.
                    if(cb_sms.isChecked()){
                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(
                                et_notice_text.getText().toString(),
                               client_client_id,
                                getResources().getString(R.string.app_name));
                        call2.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() == null ? null : response.body().getSuccess();
                                if(success != null && success==1){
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
     * Two-step chain for chosen users: record the notice as "group_notice" with the raw id_array,
     * then build one per-user topic per id and send a "group_notification" carrying both the raw
     * ids and the topic JSON.
     */
    public void sendNoticeToUser() {
        final ApiService apiService = retroClient.getApiService();
        final Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(
            et_notice_text.getText().toString(),
                id_array,
                client_user_id,
                client_client_id,
                "group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                if(success != null && success==1){
                    ArrayList<String> topic_array = new ArrayList<>();

                    // Stripping brackets and spaces before splitting turns "[4, 9]" into "4,9" and
                    // then into ["4","9"]; an empty "[]" becomes "" and splits into one empty id.
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");
                    List<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

                    // Each id becomes one topic, e.g. "4" and "9" give "productionuser4" and
                    // "productionuser9" in Production; an empty id gives the bare prefix.
                    for(int i=0;i<myList.size();i++){
                        String id = myList.get(i);
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        if(ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionuser"+id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentuser"+id);
                        }
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // Enqueued from inside the first callback, so the notification is sent only
                    // after the server has recorded the notice.
                    final Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(
                            et_notice_text.getText().toString(),
                            "Notice",
                            "group_notification",
                            id_array,
                            json,
                            client_client_id,
                            client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() == null ? null : response.body().getSuccess();
                            // Completion depends only on the notification call; the recording
                            // call's success is what let this call be made.
                            if(success != null && success==1){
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
     * Two-step chain for batches: record the notice as "batch_notice", then send the batch
     * notification and, when cb_sms is checked, the text as an SMS to the batches' students.
     */
    public void sendNoticeToBatch(){
        final ApiService apiService = retroClient.getApiService();
        final Call<SignUpAfterOtpResponse> call3 = apiService.sendNoticeToBatch(
                et_notice_text.getText().toString(),
                id_array,
                client_user_id,
                client_client_id,
                "batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                if(success != null && success==1){

                    ArrayList<String> topic_array = new ArrayList<>();
                    // Same stripping and splitting as sendNoticeToUser, but topics use the batch
                    // prefix, e.g. "[2, 5]" in Development gives "developmentbatch2" and
                    // "developmentbatch5".
                    String a = id_array.replace("[", "");
                    String b = a.replace(" ", "");
                    String c = b.replace("]", "");

                    List<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));
                    for(int i=0;i<myList.size();i++){
                        String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                        String id = myList.get(i);
                        if(ProductionOrDevelopment.equals("Production")){
                            topic_array.add("productionbatch"+id);
                        }else if(ProductionOrDevelopment.equals("Development")){
                            topic_array.add("developmentbatch"+id);
                        }
                    }
                    Gson gson = new Gson();
                    // Serializing a String with Gson yields a quoted JSON string, so "[2, 5]" is
                    // sent to the SMS call as "\"[2, 5]\"", not as a JSON array.
                    String k = gson.toJson(id_array);
                    final String json = gson.toJson(topic_array);


                    final String app_name = getResources().getString(R.string.app_name);
                    // A fresh ApiService is taken here for the SMS and notification calls; it
                    // hides the outer apiService in this scope.
                    final ApiService apiService = retroClient.getApiService();
                    // The SMS goes out only when the box is ticked, and its answer does not hold
                    // up the push notification below. It passes the app_name resource along with
                    // the text, the quoted id string and the client id.
                    if(cb_sms.isChecked()){
                        Call<ClassSubjectResponse> call11 = apiService.sendNoticeMessageToStudents(et_notice_text.getText().toString(),k,client_client_id,app_name);
                        call11.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                            }
                        });
                    }
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(
                            et_notice_text.getText().toString(),
                            "Notice",
                            "batch_notification",
                            id_array,
                            json,
                            client_client_id,
                            client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                            Double success = response.body() == null ? null : response.body().getSuccess();
                            // Only the notification's success closes the screen and opens the
                            // navigation screen.
                            if(success != null && success==1){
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
     * Chain for parents: SMS the parents listed in parent_id_array, then, whatever that response
     * says, record the notice as "parent_notice" against id_array, then on success send per-user
     * notifications for those ids.
     */
    public void sendNoticeToParents(){
        final ApiService apiService = retroClient.getApiService();
        // Read once here and passed with the text and parent ids to the parent message call.
        String app_name = getResources().getString(R.string.app_name);
        Call<ClassSubjectResponse> call1 = apiService.sendMessageToParent(
                et_notice_text.getText().toString(),
                parent_id_array,
                app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                String notice = et_notice_text.getText().toString();
                // Reuses sendNoticeToUser with the "parent_notice" type, so only the type string
                // tells the server this is a parent notice.
                final Call<SignUpAfterOtpResponse> call2 = apiService.sendNoticeToUser(
                        notice,
                        id_array,
                        client_user_id,
                        client_client_id,
                        "parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success = response.body() == null ? null : response.body().getSuccess();
                        if(success != null && success==1){
                            ArrayList<String> topic_array = new ArrayList<>();

                            // toString on a String returns the same text, so parsing matches
                            // sendNoticeToUser: "[4, 9]" becomes ids "4" and "9".
                            String a = id_array.toString().replace("[", "");
                            String b = a.replace(" ", "");
                            String c = b.replace("]", "");
                            List<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));

                            for(int i=0;i<myList.size();i++){
                                String id = myList.get(i);
                                String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                                if(ProductionOrDevelopment.equals("Production")){
                                    // Parents get the same user-topic prefix as teachers and
                                    // students, so the topics come from id_array, not from
                                    // parent_id_array.
                                    topic_array.add("productionuser"+id);
                                }else if(ProductionOrDevelopment.equals("Development")){
                                    topic_array.add("developmentuser"+id);
                                }
                            }
                            Gson gson = new Gson();
                            String json = gson.toJson(topic_array);

                            // Sent with type "group_notification", the same as the user path, even
                            // though the notice was recorded as "parent_notice".
                            final Call<ClassSubjectResponse> call1 = apiService.sendNotificationForUser(
                                    et_notice_text.getText().toString(),
                                    "Notice",
                                    "group_notification",
                                    id_array.toString(),
                                    json,
                                    client_client_id,
                                    client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success = response.body() == null ? null : response.body().getSuccess();
                                    // Completion waits for the third call in the chain; the first
                                    // two only pass control onward.
                                    if(success != null && success==1){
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
}
