/*
 * Shows the signed-in user's name, contact and picture from the "Mydata" shared preferences, plus
 * either a batch list or institute totals chosen by the stored role id. onCreate must call init
 * first, because init looks up the views and loads the preference fields that the role branch and
 * the network calls then read. Role values "1.0" and "3.0" fetch batch counts into the
 * RecyclerView, "4.0" fetches institute totals into the admin scroll view, and "2.0" shows the
 * list without loading it. The picture is reloaded in onPostResume, so a change made in
 * ActivityEditProfile appears on return.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {

    private static final int GALLERY_PICK = 1;
    ImageView iv_edit_profile;
    TextView tv_name, tv_contact, tv_detail, tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;
    ProgressBar progress_bar_batches;
    RecyclerView rv_batches;

    EditText et_name, et_contact_number, et_email;
    CircleImageView profile_image;

    ScrollView scroll_view_admin;

    AdapterProfileBatchList adapterProfileBatchList;

    String user_id, client_client_id, client_user_id, role_role_id;
    String last_name, first_name, contact, profile_imagee;
    byte[] thumb_byte;

    ProgressDialog progressDialog;

    /**
     * One client is shared by both network calls of this activity.
     */
    RetroClient retroClient = new RetroClient();

    Button button_update_profile;
    Tracker mTracker;
    String fromWhere;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run after setContentView, since it looks up views. It also sends the screen-view hit to
     * the analytics tracker.
     */
    public void init(){
       // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();

        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        iv_edit_profile = (ImageView)findViewById(R.id.iv_edit_profile);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_contact = (TextView)findViewById(R.id.tv_contact);
        rv_batches = (RecyclerView)findViewById(R.id.rv_batches);
        scroll_view_admin = (ScrollView)findViewById(R.id.scroll_view_admin);
        iv_edit_profile.setOnClickListener(this);

        tv_total_students = (TextView)findViewById(R.id.tv_total_students);
        tv_total_teachers = (TextView)findViewById(R.id.tv_total_teachers);
        tv_total_batches = (TextView)findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView)findViewById(R.id.tv_total_homeworks);
        tv_total_tests = (TextView)findViewById(R.id.tv_total_tests);
        tv_detail = (TextView)findViewById(R.id.tv_detail);


        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);

        // Each default equals its own key name, so a missing role gives "role_role_id", which
        // matches no branch in onCreate and leaves both views in their layout state.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        user_id = sharedPreferences.getString("user_id", "user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");
        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);

    }
//    Get batches present
    public void getBatchesOfTeacher(){
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);
                // A new adapter and layout manager are set on every response.
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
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
        init();
        // Roles are compared as strings, so the stored text must match exactly, e.g. "1.0" and not
        // "1".
        if (role_role_id.equals("1.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if(role_role_id.equals("2.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        } else if(role_role_id.equals("3.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if(role_role_id.equals("4.0")){
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

    }

    /**
     * Runs after every resume, including the first launch right after onCreate, so the picture is
     * requested again each time the screen returns to the front.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    /**
     * Fetches institute totals for client_client_id. Each count is cast to Double before
     * String.valueOf, so 12 shows as "12.0", and a missing key shows "null".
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
                Map<Object, Object> data = response.body().getResult();
                tv_total_students.setText(String.valueOf((Double)data.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double)data.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double)data.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double)data.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double)data.get("test_count")));
            }
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();

        return true;
    }

    /**
     * Only the edit icon is handled: it logs an analytics event, then opens ActivityEditProfile;
     * the new picture appears on return through onPostResume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_edit_profile :
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Edit profile clicked").build());
                startActivity(new Intent(ActivityProfile.this, ActivityEditProfile.class));
                break;
        }
    }
}
