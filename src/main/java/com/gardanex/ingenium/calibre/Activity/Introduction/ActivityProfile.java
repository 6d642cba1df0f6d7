/*
 * Shows the signed-in user's profile. init reads the name, contact, ids, role and image URL from
 * the "Mydata" shared preferences. onCreate picks the layout by the stored role string: roles
 * "1.0", "2.0" and "3.0" show the batch list, and only "1.0" and "3.0" load it through
 * getBatchesOfTeacher, while "4.0" shows institute counts loaded by loadAdminProfile. The profile
 * image is loaded with Picasso in onCreate and again in onPostResume, so an image changed in
 * preferences appears after returning from the edit screen.
 */
package com.gardanex.ingenium.calibre.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks are registered only on the edit icon.
 */
public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {


    private static int GALLERY_PICK = 1;


    ImageView  iv_edit_profile;
    TextView tv_name, tv_contact,tv_total_students,tv_total_teachers,tv_total_batches,tv_total_homeworks,tv_total_tests,tv_detail;
    /**
     * Filled by init from shared preferences; when a key is missing, its default is the key's own
     * name.
     */
    String user_id, client_user_id,role_role_id, first_name,last_name,contact,profile_imagee;
    byte[] thumb_byte;
    ProgressDialog progressDialog;
    CircleImageView profile_image;
    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    ProgressBar progress_bar_batches;
    String client_client_id,fromWhere;
    EditText et_name,et_contact_number,et_email;
    ScrollView scroll_view_admin;
    Button button_update_profile;
    /**
     * One client instance is shared by both network requests.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Set in init and used again in onClick, so init must run before the edit icon can be used.
     */
    Tracker mTracker;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Must run after setContentView because it looks up views. It also sends a screen-view hit
     * before reading preferences.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        iv_edit_profile = (ImageView) findViewById(R.id.iv_edit_profile);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_contact=(TextView)findViewById(R.id.tv_contact);
        rv_batches = (RecyclerView)findViewById(R.id.rv_batches);
        scroll_view_admin=(ScrollView)findViewById(R.id.scroll_view_admin);
        iv_edit_profile.setOnClickListener(this);
        tv_total_students=(TextView)findViewById(R.id.tv_total_students);
        tv_total_teachers=(TextView)findViewById(R.id.tv_total_teachers);
        tv_total_batches=(TextView)findViewById(R.id.tv_total_batches);
        tv_total_homeworks=(TextView)findViewById(R.id.tv_total_homeworks);
        tv_total_tests=(TextView)findViewById(R.id.tv_total_tests);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        progress_bar_batches=(ProgressBar)findViewById(R.id.progress_bar_batches);
        //LOAD DATA
        SharedPreferences prefs = getSharedPreferences(
                "Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        user_id= prefs.getString("user_id", "user_id");
        client_client_id= prefs.getString("client_client_id", "client_client_id");
        // If the role was never stored, this becomes "role_role_id", which matches no branch in
        // onCreate, so neither view's visibility is changed and nothing is loaded.
        role_role_id =prefs.getString("role_role_id","role_role_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name=prefs.getString("last_name", "last_name");
        contact =prefs.getString("contact", "contact");
        profile_imagee = prefs.getString("profile_image","profile_image");
        // When the name keys are missing, this shows "first_name last_name".
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }
    /**
     * Shows the spinner until the reply arrives. The reply's result list goes straight into a new
     * adapter with a vertical layout manager.
     */
    public void getBatchesOfTeacher(){
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        // Counts are requested by the client user id read in init.
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext() , batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext() , LinearLayoutManager.VERTICAL , false));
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
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come before the role check because it reads role_role_id.
        init();
        // Roles are compared as text with a decimal part, so a stored "1" would match none of the
        // branches.
        if(role_role_id.equals("1.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }
        else if(role_role_id.equals("2.0")){
            // Shows the list area without requesting any data.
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
        // Keeps the keyboard hidden when the screen opens, despite the edit fields in the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Assigned here, before onPostResume first runs and loads into the same view.
        profile_image =  (CircleImageView)findViewById(R.id.profile_image);
        // The placeholder shows while loading, and the same drawable is used if loading fails.
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences prefs = getSharedPreferences(
                "Mydata", Context.MODE_PRIVATE);
        // The URL is read again on each resume, since the edit screen may have changed the stored
        // image.
        profile_imagee = prefs.getString("profile_image","profile_image");
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * Requests institute totals by client id and fills the five count views from the result map.
     */
    public void loadAdminProfile(){
        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Map map=response.body().getResult();
                // Each count is cast to Double, so String.valueOf turns 12.0 into "12.0".
                tv_total_students.setText(String.valueOf((Double)map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double)map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double)map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double)map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double)map.get("test_count")));

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item also finishes first; every item then goes through onBackPressed and is
        // reported as handled.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_edit_profile:
                // Sends an analytics event before opening the edit screen.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(this , ActivityEditProfile.class);
                startActivity(intent);
                break;
        }
    }


}
