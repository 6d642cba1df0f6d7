/*
 * Lets the signed-in user write a notice, pick who receives it on a separate selection screen, and
 * send it through a chain of Retrofit calls. init reads the sender's identity from the "Mydata"
 * preferences, and the audience label, id lists and draft text from the launching intent. onClick
 * compares the audience label in et_users with fixed strings to choose a send method. Each send
 * method first stores the notice, and only when the reply's success equals 1 does it push a
 * notification to topic names built from the ids, with some paths also requesting an SMS. The last
 * successful callback closes this screen and opens the home navigation screen.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendNotice extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every send method gets its ApiService from this client before starting its chain of calls.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * et_users is read by onClick as the audience label, and its text alone selects the send path.
     */
    EditText et_notice_text,et_users;
    Button button_create_post;
    /**
     * The first, last and role values come from preferences in init; id_array and parent_id_array
     * come from intent extras as bracketed list strings, which the send methods split apart.
     */
    String client_client_id,client_user_id,id_array,role_role_id,parent_id_array,first_name,last_name;
    /**
     * Shown, non-cancelable, before each send chain starts; it is dismissed in the final
     * success callback of that chain, or by showSendError when any call of the chain fails.
     */
    ProgressDialog progressDialog;
    /**
     * Public and static, so other classes can reach the most recently constructed instance of this
     * screen.
     */
    public static Activity fa;
    CircleImageView profile_image;
    LinearLayout ll_select_users;
    Tracker mTracker;
    TextView tv_name;
    CheckBox cb_sms;

    /**
     * Sets fa on construction, before onCreate runs, so the static reference points at this
     * instance for its whole lifetime.
     */
    public ActivitySendNotice() {
        fa = this;
    }

    /**
     * Calls findViewById, so it depends on onCreate having already set the content view.
     */
    public void init()
    {
        // The cast holds only if the manifest names AnalyticsApplication as the application class;
        // the screen view is recorded once per opening.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Create notice screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Each default equals its key, so a missing entry yields the key name itself; for example,
        // with no stored name tv_name shows "first_name last_name".
        SharedPreferences shared=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=shared.getString("client_user_id","client_user_id");
        client_client_id=shared.getString("client_client_id","client_client_id");
        role_role_id=shared.getString("role_role_id","role_role_id");
        first_name=shared.getString("first_name","first_name");
        last_name=shared.getString("last_name","last_name");

        profile_image=(CircleImageView) findViewById(R.id.profile_image);
        progressDialog=new ProgressDialog(this);
        cb_sms=(CheckBox)findViewById(R.id.cb_sms);
        // Checked again on every opening; sendNoticeToEveryone and sendNoticeToBatch read this
        // box before sending their SMS requests.
        cb_sms.setChecked(true);
        et_notice_text=(EditText)findViewById(R.id.et_notice_text);
        et_users=(EditText)findViewById(R.id.et_users);
        button_create_post=(Button)findViewById(R.id.button_create_post);
        ll_select_users=(LinearLayout)findViewById(R.id.ll_select_users);

        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_name.setText(first_name+" "+last_name);
        // Tapping the field and tapping its surrounding layout both lead to the same branch in
        // onClick.
        et_users.setOnClickListener(this);
        ll_select_users.setOnClickListener(this);
        button_create_post.setOnClickListener(this);

        // These extras are absent when the screen is opened fresh, and present when it is reopened
        // after recipients have been chosen.
        String user=getIntent().getStringExtra("user");
        String notice_text=getIntent().getStringExtra("notice_text");
        id_array=getIntent().getStringExtra("id_array");
        parent_id_array=getIntent().getStringExtra("parent_id_array");

        // "To" serves both as the placeholder and as the "nobody selected" marker that onClick
        // rejects.
        if(user==null)
        {
            et_users.setText("To");
        }
        else
        {
            et_users.setText(user);
        }

        // Restores the text that was passed out when the user left to pick recipients.
        et_notice_text.setText(notice_text);

    }

    /**
     * The layout must be set before init, because init looks up views and would get null without
     * it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Enables the up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        init();

        // The default value is the key name, not an image address, so the drawable passed to
        // error() is what shows when no photo is stored or loading fails.
        SharedPreferences shared=getSharedPreferences("Mydata",MODE_PRIVATE);
        String profile_image_url=shared.getString("profile_image","profile_image");

        Picasso.with(this)
                .load(profile_image_url) // thumbnail url goes here
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * For the home item the screen is finished; onBackPressed then runs for every item, and
     * returning true marks the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Checks run in order: first the placeholder, then empty text, then an exact match of
            // the audience label. A label that matches none of the strings falls through without
            // any network call.
            case R.id.button_create_post:
                String m=et_notice_text.getText().toString();

                // The comparison is exact and case-sensitive, so each label must match the text
                // written into et_users character for character.
                if(et_users.getText().toString().equals("To"))
                {
                    Toast.makeText(ActivitySendNotice.this,"Please select users",Toast.LENGTH_SHORT).show();
                }
                else if(m.isEmpty())
                {
                    Toast.makeText(ActivitySendNotice.this,"Please enter notice",Toast.LENGTH_SHORT).show();
                }
                else if(et_users.getText().toString().equals("Everyone"))
                {
                    // The analytics event is sent before the dialog and the request, so it is
                    // recorded even when the send fails later.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice sent to everyone").build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToEveryone();
                }
                else if(et_users.getText().toString().equals("All teachers only"))
                {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice sent to all teachers").build());

                }
                else if(et_users.getText().toString().equals("All students only"))
                {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice sent to all students").build());

                }
                else if(et_users.getText().toString().equals("Some teachers"))
                {
                    // "Some teachers" and "Some students" take the same path: both send to the ids
                    // held in id_array.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice sent to some teachers").build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }
                else if(et_users.getText().toString().equals("Some students"))
                {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice sent to some students").build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToUser();
                }
                else if(et_users.getText().toString().equals("Batches"))
                {
                    // The batch path also passes id_array, which here holds batch ids rather than
                    // user ids.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice sent to some batches").build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    sendNoticeToBatch();
                }
                else if(et_users.getText().toString().equals("Parents"))
                {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Notice sent to some parents").build());
                    progressDialog.setMessage("Sending notice...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Sends its SMS to parent_id_array and its notice and notifications to
                    // id_array, so both extras are expected for this label.
                    sendNoticeToParents();
                }
                break;

            // The typed notice is passed under "notice_text", the same key init reads, so the
            // draft can return when this screen is opened again. The activity finishes first, so
            // this instance is not kept on the back stack.
            case R.id.ll_select_users:
                finish();
                String notice=et_notice_text.getText().toString();
                Intent intent=new Intent(ActivitySendNotice.this,ActivitySelectNoticeUser.class);
                intent.putExtra("notice_text",notice);
                startActivity(intent);
                break;

            // Same behaviour as the layout branch, so tapping the text field itself also opens the
            // recipient picker.
            case R.id.et_users:
                finish();
                String notice1=et_notice_text.getText().toString();
                Intent intent1=new Intent(ActivitySendNotice.this,ActivitySelectNoticeUser.class);
                intent1.putExtra("notice_text",notice1);
                startActivity(intent1);
                break;
        }

    }

    /**
     * A chain of calls: storing the notice with type "client_notice" comes first. Only if that
     * succeeds are the notification call and, when the SMS box is checked, the SMS call both
     * enqueued, and they run without waiting on each other.
     */
    public void sendNoticeToEveryone()
    {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call=apiService.sendNoticeToEveryone(et_notice_text.getText().toString(),client_user_id,client_client_id,"client_notice");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                // The Double is unboxed for the comparison with 1, so a success of 1.0 passes and
                // any other or missing value closes the dialog and reports the failure.
                Double success=response.body()!=null?response.body().getSuccess():null;



                if(success!=null&&success==1)
                {
                    ArrayList<String> topic_array=new ArrayList<String>();
                    // The topic prefix depends on a build resource. For example, "Production" with
                    // client id 12 gives the single topic "productioninstitute12". Any other
                    // resource value leaves the list empty, and Gson then produces "[]".
                    String ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
                    if(ProductionOrDevelopment.equals("Production"))
                    {
                        topic_array.add("productioninstitute"+client_client_id);
                    }
                    else if(ProductionOrDevelopment.equals("Development"))
                    {
                        topic_array.add("developmentinstitute"+client_client_id);
                    }

                    Gson gson = new Gson();
                    // Gson turns the list into a JSON array string, for example
                    // ["productioninstitute12"], which is sent as one request field.
                    String json = gson.toJson(topic_array);

                    // The notice text is read from the field again here, not reused from the first
                    // request.
                    Call<ClassSubjectResponse> call1=apiService.sendNotificationForInstitute(et_notice_text.getText().toString(),"Notice","client_notification",json,client_client_id,client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success=response.body()!=null?response.body().getSuccess():null;
                            if(success!=null&&success==1)
                            {
                                // finish() is called before the home screen starts, so going back
                                // from home does not return to this form.
                                finish();
                                progressDialog.dismiss();

                                Toast.makeText(getApplicationContext(),"Notice sent",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere","notice");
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

                    // The SMS request is enqueued right after the notification request, so the
                    // "SMS sent" toast may appear before or after the "Notice sent" toast.
                    if(cb_sms.isChecked()) {

                        Call<ClassSubjectResponse> call2 = apiService.sendNoticeMessageToEveryone(et_notice_text.getText().toString(), client_client_id,getResources().getString(R.string.app_name));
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
     * Handles the "Some teachers" and "Some students" labels. The notice is stored with type
     * "group_notice", and on success a notification is pushed to one user topic per id.
     */
    public void sendNoticeToUser()
    {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call2=apiService.sendNoticeToUser(et_notice_text.getText().toString(),id_array,client_user_id,client_client_id,"group_notice");
        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                Double success=response.body()!=null?response.body().getSuccess():null;

                if(success!=null&&success==1)
                {
                    ArrayList<String> topic_array=new ArrayList<String>();

                    // Strips the brackets and every space, then splits on commas. For example,
                    // "[4, 7]" becomes "4,7", giving ids "4" and "7" and topics "productionuser4"
                    // and "productionuser7". An empty list string yields a single empty id.
                    String a=id_array.replace("[","");
                    String b=a.replace(" ","");
                    String c=b.replace("]","");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                    for(int i=0;i<myList.size();i++) {
                        String id=myList.get(i);
                        // Read on every pass of the loop. With a value other than the two
                        // recognised strings, no topics are added.
                        String ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
                        if(ProductionOrDevelopment.equals("Production"))
                        {
                            topic_array.add("productionuser" + id);
                        }
                        else if(ProductionOrDevelopment.equals("Development"))
                        {
                            topic_array.add("developmentuser" + id);
                        }

                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(topic_array);

                    // The raw bracketed id_array string is sent together with the JSON topic list,
                    // so the server receives both forms.
                    Call<ClassSubjectResponse> call1=apiService.sendNotificationForUser(et_notice_text.getText().toString(),"Notice","group_notification",id_array,json,client_client_id,client_user_id);
                    call1.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            Double success=response.body()!=null?response.body().getSuccess():null;
                            if(success!=null&&success==1)
                            {
                                finish();
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Notice sent",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                intent.putExtra("fromWhere","notice");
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
     * Storing the notice as "batch_notice" comes first. Only if its reply's success equals 1 are
     * the SMS to the students of the batches, when the cb_sms box is checked, and the batch
     * notification both requested, and they run without waiting on each other.
     */
    public void sendNoticeToBatch()
    {
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call3=apiService.sendNoticeToBatch(et_notice_text.getText().toString(),id_array,client_user_id,client_client_id,"batch_notice");
        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success=response.body()!=null?response.body().getSuccess():null;
                if(success!=null&&success==1)
                {
                    ArrayList<String> topic_array=new ArrayList<String>();

                    // Same parsing as in sendNoticeToUser. For example, "[3,9]" gives the topics
                    // "productionbatch3" and "productionbatch9".
                    String a=id_array.replace("[","");
                    String b=a.replace(" ","");
                    String c=b.replace("]","");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                    for(int i = 0; i < myList.size(); i++) {
                        String ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
                        String id=myList.get(i);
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
                    // Gson serialises a String as a JSON string literal, so k is id_array wrapped
                    // in quotes with inner quotes escaped. It is not a JSON array.
                    String k = gson.toJson(id_array);
                    String json = gson.toJson(topic_array);

                    String app_name=getResources().getString(R.string.app_name);

                    // This local variable shadows the final field-level apiService above. The
                    // calls below use this local one.
                    ApiService apiService=retroClient.getApiService();
                    if(cb_sms.isChecked()) {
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

                    // Does not wait for the SMS reply, so the push notification and the final
                    // navigation go ahead whatever happens to the SMS request.
                    Call<ClassSubjectResponse> call1 = apiService.sendNotificationForBatch(et_notice_text.getText().toString(), "Notice", "batch_notification", id_array, json, client_client_id, client_user_id);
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
     * Handles the "Parents" label in three steps. The SMS goes to parent_id_array first; the
     * notice is then stored as "parent_notice" for id_array; on success the same user-topic
     * notifications as sendNoticeToUser are pushed.
     */
    public void sendNoticeToParents()
    {
        // Declared final because the nested callbacks below capture it.
        final ApiService apiService=retroClient.getApiService();
        String app_name=getResources().getString(R.string.app_name);

        Call<ClassSubjectResponse> call1=apiService.sendMessageToParent(et_notice_text.getText().toString(),parent_id_array,app_name);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The reply is not read; the chain moves on to the next call whatever it holds.

                // The notice is stored only after the parent message request has been answered
                String notice=et_notice_text.getText().toString();
                Call<SignUpAfterOtpResponse> call2=apiService.sendNoticeToUser(notice,id_array,client_user_id,client_client_id,"parent_notice");
                call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        Double success=response.body()!=null?response.body().getSuccess():null;
                        if(success!=null&&success==1) {
                            ArrayList<String> topic_array = new ArrayList<String>();

                            // toString() on a String returns the same string, so this parsing
                            // matches the other methods. For example, "[5]" gives the topic
                            // "productionuser5".
                            String a=id_array.toString().replace("[", "");
                            String b=a.replace(" ","");
                            String c=b.replace("]","");
                            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
                            for (int i = 0; i < myList.size(); i++) {
                                String id = myList.get(i);
                                String ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
                                if(ProductionOrDevelopment.equals("Production"))
                                {
                                    topic_array.add("productionuser" + id);
                                }
                                else if(ProductionOrDevelopment.equals("Development"))
                                {
                                    topic_array.add("developmentuser" + id);
                                }

                            }
                            Gson gson = new Gson();
                            String json = gson.toJson(topic_array);

                            // The notification type here is "group_notification", the same as
                            // sendNoticeToUser, although the stored notice type above was
                            // "parent_notice".
                            Call<ClassSubjectResponse> call1=apiService.sendNotificationForUser(et_notice_text.getText().toString(),"Notice","group_notification",id_array.toString(),json,client_client_id,client_user_id);
                            call1.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    Double success=response.body()!=null?response.body().getSuccess():null;
                                    if(success!=null&&success==1)
                                    {
                                        finish();
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"Notice sent",Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(ActivitySendNotice.this,ActivityBottomNavigationHamburger.class);
                                        intent.putExtra("fromWhere","notice");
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

    /**
     * Closes the progress dialog and tells the user that the notice was not sent.
     */
    public void showSendError()
    {
        progressDialog.dismiss();
        Toast.makeText(ActivitySendNotice.this,"Notice could not be sent",Toast.LENGTH_SHORT).show();
    }
}
