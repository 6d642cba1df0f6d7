/*
 * Shows one user's profile, built from a user map passed in the launching intent. init logs a
 * screen view to analytics, copies the map's fields and reduces the comma-separated role list to
 * one role code. It also binds the views and shows the name and contact. assignBatch then chooses
 * what is visible by that code, fetching a batch list or institute counts, and loads the profile
 * photo. It runs from onCreate and again from onPostResume, and the edit icon and change-batch
 * button forward the same user map to other screens.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener{

    AdapterProfileBatchList adapterProfileBatchList;
    /**
     * role_role_id starts as "1.0" and init overwrites it. The codes use the "x.0" form that
     * String.valueOf gives for a Double.
     */
    String user_user_id,user_id,client_client_id, client_user_id, role_id, first_name,last_name,username,contact,profile_image_url,
            white_list_id,gender,address,email,birthday,pin,parent_contact, role_role_id = "1.0";
    Map user_map;
    /**
     * One client serves both requests made by this screen.
     */
    RetroClient retroClient = new RetroClient();
    ImageView iv_edit_profile;
    Tracker mTracker;
    ScrollView scroll_view_admin;
    CircleImageView profile_image;
    TextView tv_name, tv_contact,tv_total_students, tv_total_teachers, tv_total_batches, tv_detail,
            tv_total_homeworks, tv_total_tests;
    RecyclerView rv_batches;
    Button button_change_batch;
    ProgressBar progress_bar_batches;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run after setContentView because it looks up views. The intent must carry "user_map",
     * since its fields are read and cast without checks.
     */
    public void init(){

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // Falls back to the literal "client_client_id" when nothing is stored under that key.
        client_client_id=getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id","client_client_id");

        // Numeric fields arrive as Double, so an id of 12 becomes the text "12.0".
        client_user_id=String.valueOf((Double)user_map.get("client_user_id"));
        user_id=String.valueOf((Double)user_map.get("user_id"));
        user_user_id=String.valueOf((Double)user_map.get("user_user_id"));
        first_name=(String)user_map.get("first_name");
        last_name=(String)user_map.get("last_name");
        username=(String)user_map.get("username");
        profile_image_url =(String)user_map.get("profile_image");
        birthday=(String)user_map.get("birthday");
        gender=(String)user_map.get("gender");
        contact=(String)user_map.get("contact");
        email=(String)user_map.get("email");
        address=(String)user_map.get("address");
        parent_contact=(String)user_map.get("parent_contact");
        role_id=(String)user_map.get("role_id");
        pin= String.valueOf((Double)user_map.get("pin"));
        white_list_id= String.valueOf((Double)user_map.get("white_list_id"));


        // Builds a readable role list from role_id; for example "1,3" gives " Student, Teacher".
        // Student is appended with no separator. Parent, Teacher and Admin add ", " unless the
        // builder still holds only its initial space, and values other than 1 to 4 are ignored.
        String [] rolearray=role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");

        for(int i=0;i<rolearray.length;i++) {

            // Snapshot taken before this element is appended, so comparing it with " " tells
            // whether any earlier role has been written yet.
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" ")){
                    finala.append("Parent");
                } else {
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")) {
                if (m.equals(" ")) {
                    finala.append("Teacher");
                } else {
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                if (m.equals(" ")) {
                    finala.append("Admin");
                } else {
                    finala.append(", Admin");
                }
            }

        }




        // Only a user whose roles are exactly Student gets code 1.0, only one whose roles are
        // exactly Admin gets 4.0, and only one whose roles are exactly Parent gets 2.0. Any other
        // result, such as " Student, Teacher", gets 3.0, so init only ever sets these four codes.
        if (finala.toString().equalsIgnoreCase(" Student")) {
            role_role_id = "1.0";
        } else if (finala.toString().equalsIgnoreCase(" Admin")) {
            role_role_id = "4.0";
        } else if (finala.toString().equalsIgnoreCase(" Parent")) {
            role_role_id = "2.0";
        } else {
            role_role_id = "3.0";
        }

        iv_edit_profile = (ImageView) findViewById(R.id.iv_edit_profile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);

        rv_batches = (RecyclerView) findViewById(R.id.rv_batches);
        scroll_view_admin = (ScrollView) findViewById(R.id.scroll_view_admin);

        iv_edit_profile.setOnClickListener(this);

        tv_total_students = (TextView) findViewById(R.id.tv_total_students);
        tv_total_teachers = (TextView) findViewById(R.id.tv_total_teachers);
        tv_total_batches = (TextView) findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView) findViewById(R.id.tv_total_homeworks);
        tv_total_tests = (TextView) findViewById(R.id.tv_total_tests);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);

        button_change_batch = (Button) findViewById(R.id.button_change_batch);
        button_change_batch.setOnClickListener(this);


        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);

    }

    /**
     * Requests the batch rows for client_user_id and shows them in rv_batches; assignBatch calls
     * it for codes 1.0 and 3.0. The spinner is shown first and is hidden only when a response
     * arrives.
     */
    public void getBatchesOfTeacher(){

        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService api= retroClient.getApiService();
        Call<ClassSubjectResponse> call= api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();

                progress_bar_batches.setVisibility(View.GONE);

                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(ActivityUserProfile.this, "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Bound after init but before assignBatch, which is the first code that loads an image
        // into it.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        assignBatch();
    }

    /**
     * Chooses the visible section by role_role_id. 1.0 shows batches and the change-batch button,
     * 3.0 shows batches without the button, and 4.0 shows the stats scroll view and loads counts.
     * 2.0 shows the list but fetches nothing. Every path also hides the soft keyboard and reloads
     * the photo.
     */
    public void assignBatch() {

        if (role_role_id.equals("1.0")) {

            // student profile, only batches will show
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);
            getBatchesOfTeacher();

        } else if (role_role_id.equals("2.0")) {
            //parent profile, nothing will show
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);

        } else if (role_role_id.equals("3.0")) {

            button_change_batch.setVisibility(View.GONE);
            // teacher profile, only batches will be show
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();

        } else if (role_role_id.equals("4.0")) {

            button_change_batch.setVisibility(View.GONE);
            // admin profile, only data will show
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();

        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The default profile drawable shows until the image arrives, and also stays if loading
        // fails.
        Picasso.with(this).load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        assignBatch();
    }

    /**
     * Fetches institute-wide counts for the stored client_client_id. Each count comes back as a
     * Double, so 25 students shows as "25.0".
     */
    public void loadAdminProfile(){
        ApiService api= retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call= api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Map map = response.body().getResult();

                tv_total_students.setText(String.valueOf((Double)map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double)map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double)map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double)map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double)map.get("test_count")));

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityUserProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every selected menu item ends in onBackPressed; for the home (up) arrow, finish is called
     * first as well.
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
     * Both targets receive the user map unchanged as a Serializable extra, and each launch intent
     * carries FLAG_ACTIVITY_NEW_TASK. Only the edit icon also sends an analytics event.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.button_change_batch:

                Intent intentChangeBatch = new Intent(this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map",(Serializable)user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;

            case R.id.iv_edit_profile:
                // Analytics
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Edit profile clicked").build());

                // Update profile
                Intent intent = new Intent(this, ActivityEditUserProfile.class);
                intent.putExtra("user_map",(Serializable)user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

        }

    }

}
