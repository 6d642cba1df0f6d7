/*
 * Shows the signed-in user's profile from values stored in the "Mydata" shared preferences.
 * Depending on the stored role id, it fills either a batch list or an institute stats panel from
 * the backend. onCreate must call init first, because init binds the views and loads role_role_id,
 * the ids and the name fields that the role branch and the network calls read. Both requests run
 * asynchronously through Retrofit and touch views only in onResponse. The profile picture is
 * loaded with Picasso in onCreate and again on every resume, and analytics hits go through the
 * application's default tracker.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {
    Tracker mTracker;
    ImageView iv_edit_profile;
    TextView tv_name,tv_contact,tv_total_students,tv_total_teachers,tv_total_batches,tv_total_homeworks,tv_total_tests,tv_detail;
    ProgressBar progress_bar_batches;
    /**
     * One RetroClient per activity instance, shared by both requests.
     */
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_batches;
    ProgressDialog progressDialog;
    ScrollView scroll_view_admin;
    AdapterProfileBatchList adapterProfileBatchList;

    String contact,user_id,client_user_id,client_client_id,role_role_id,first_name,last_name,fromWhere,profile_imagee;
    CircleImageView profile_image;
    EditText et_email,et_contact_number,et_name;
    Button button_update_profile;
    byte[] thumb_byte;
    private static int GALLERY_PICK = 1;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * The application context is cast to AnalyticsApplication to get its tracker, and one
     * screen-view hit is sent per call, that is, once per onCreate.
     */
    public void init(){

        // Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        iv_edit_profile = findViewById(R.id.iv_edit_profile);
        tv_name = findViewById(R.id.tv_name);
        tv_contact = findViewById(R.id.tv_contact);
        rv_batches = findViewById(R.id.rv_batches);
        scroll_view_admin = findViewById(R.id.scroll_view_admin);
        iv_edit_profile.setOnClickListener(this);
        tv_total_students = findViewById(R.id.tv_total_students);
        tv_total_teachers = findViewById(R.id.tv_total_teachers);
        tv_total_batches = findViewById(R.id.tv_total_batches);
        tv_total_homeworks = findViewById(R.id.tv_total_homeworks);
        tv_total_tests = findViewById(R.id.tv_total_tests);
        tv_detail = findViewById(R.id.tv_detail);

        // progress bar
        progress_bar_batches = findViewById(R.id.progress_bar_batches);



        // Each default equals its own key, so an unset value comes back as the key name. An unset
        // role therefore reads "role_role_id" and matches no role branch in onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        user_id = sharedPreferences.getString("user_id","user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        first_name = sharedPreferences.getString("first_name","first_name");
        last_name = sharedPreferences.getString("last_name","last_name");
        contact = sharedPreferences.getString("contact","contact");
        profile_imagee = sharedPreferences.getString("profile_image","profile_image");

        // First and last name are joined with one space.
        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);

    }


    /**
     * Requests counts for client_user_id and, on response, sets a new adapter built from the
     * returned list of maps, with a vertical layout manager. The progress bar is shown first and
     * hidden only in onResponse.
     */
    public void getBatchesOfTeacher(){
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                ArrayList<Map>batch_array = response.body().getResult();

                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(ActivityProfile.this, "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });

    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Role ids are compared as strings such as "1.0". "1.0" and "3.0" load the batch list,
        // "2.0" shows the list area without requesting anything, "4.0" switches to the stats
        // panel, and any other value keeps the visibility set in the layout.
        if(role_role_id.equals("1.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();

        }
        else if (role_role_id.equals("2.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);

        }
        else if(role_role_id.equals("3.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();


        }
        else if(role_role_id.equals("4.0")){
            tv_detail.setText("Institute stats");

            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        profile_image = findViewById(R.id.profile_image);
        // The bundled profile_male drawable shows until the image loads, and also if loading
        // fails.
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reads profile_image again on each resume, so a value stored while another screen was on
        // top is shown on return.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_imagee = sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

    }
    /**
     * Requests stats for client_client_id and writes five counts into the stats panel.
     */
    public void loadAdminProfile(){
        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The map is typed with Double values, so String.valueOf turns a count of 12 into
                // "12.0" and a missing key into "null".
                Map<String,Double> resultMap = response.body().getResult();
                tv_total_students.setText(String.valueOf(resultMap.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf(resultMap.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf(resultMap.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf(resultMap.get("homework_count")));
                tv_total_tests.setText(String.valueOf(resultMap.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Home finishes the activity, every item then also reaches onBackPressed, and true marks the
     * event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home: {
                finish();
            }
        }
        onBackPressed();

        return true;
    }

    /**
     * The edit icon logs an analytics event before opening ActivityEditProfile, and this activity
     * stays on the stack underneath.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_edit_profile:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Edit profile clicked").build());
                Intent intent = new Intent(this, ActivityEditProfile.class);
                startActivity(intent);
                break;
        }
    }


}
