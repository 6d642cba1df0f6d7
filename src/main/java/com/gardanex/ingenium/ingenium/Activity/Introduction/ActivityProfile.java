/*
 * Shows the signed-in user's profile: name, contact and picture read from the "Mydata" shared
 * preferences, followed by a section that depends on role. role_role_id decides between a batch
 * list loaded through getCountForTeacherProfile and an admin stats panel filled from
 * getProfileOfCoaching. init must run before that branch because it reads the preferences and
 * binds the views the branches use. The picture is reloaded on every resume, and tapping the edit
 * icon logs an analytics event and opens the edit screen.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {


    static {
        // Turns on vector drawables loaded from resources for the compat library; being static, it
        // runs once before any instance inflates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;

    ImageView iv_edit_profile;
    EditText et_name, et_email, et_contact_number;
    String first_name, last_name, role_role_id, client_user_id, user_id, client_client_id, contact;
    Button button_update_profile;

    CircleImageView profile_image;
    String fromWhere;
    /**
     * One client per activity instance, shared by the batch request and the admin stats request.
     */
    RetroClient retroClient = new RetroClient();
    private static int GALLERY_PICK = 1;

    byte[] thumb_byte;

    String profile_imagee;
    ProgressBar progress_bar_batches;

    TextView tv_name, tv_contact;
    ScrollView scroll_view_admin;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests, tv_detail;

    ProgressDialog progressDialog;

    Tracker mTracker;

    /**
     * Sends a screen-view hit, binds the views and loads the cached user fields. Each preference
     * falls back to its own key name, so an empty store shows "first_name last_name" as the name.
     */
    public void init() {
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        iv_edit_profile = (ImageView) findViewById(R.id.iv_edit_profile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);

        rv_batches = (RecyclerView) findViewById(R.id.rv_batches);
        scroll_view_admin = (ScrollView) findViewById(R.id.scroll_view_admin);

        iv_edit_profile.setOnClickListener(this);

        tv_total_students = (TextView) findViewById(R.id.tv_total_students);
        tv_total_teachers= (TextView) findViewById(R.id.tv_total_teachers);
        tv_total_batches= (TextView) findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView) findViewById(R.id.tv_total_homeworks);
        tv_total_tests= (TextView) findViewById(R.id.tv_total_tests);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);

        // The same private preferences file is read again in onPostResume for the image URL.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        user_id = sharedPreferences.getString("user_id", "user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");
        profile_imagee = sharedPreferences.getString("profile_image","profile_image");

        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);


    }

    /**
     * Shows the spinner and sends client_user_id. On a reply it hides the spinner and fills the
     * list with a new adapter over the result maps, laid out vertically. A failed request hides
     * the spinner, leaves the list empty and shows a short message.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(ActivityProfile.this, "Unable to load batches", Toast.LENGTH_SHORT).show();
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

        // Roles are compared as decimal strings. "1.0" and "3.0" load batches, "2.0" shows the
        // list area without any request, and "4.0" shows the admin panel. Any other value,
        // including the "role_role_id" fallback, keeps the layout's default visibility and makes
        // no request.
        if (role_role_id.equals("1.0")) {

            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if (role_role_id.equals("2.0")) {



            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        } else if (role_role_id.equals("3.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();

        } else if (role_role_id.equals("4.0")) {

            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Picasso shows the placeholder while loading and the same drawable on error, which covers
        // the "profile_image" fallback string when no URL is stored.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * Reads the stored URL again on every resume, so a new value saved while another screen was on
     * top shows on return. It also runs right after onCreate, so the image is requested twice on
     * first open.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        profile_imagee = sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    public void loadAdminProfile() {

        final ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(ActivityProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = response.body().getResult();

                // Each count is cast to Double and printed with String.valueOf, so a count of 25
                // appears as "25.0".
                tv_total_students.setText(String.valueOf((Double) map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) map.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Home finishes the activity. With no break, onBackPressed then runs for every item as well,
     * and the method always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_profile:

                // Logs the edit tap under the category "Profile" before the edit screen opens.
                mTracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Profile")
                                .setAction("Edit profile clicked")
                                .build());

                Intent intent = new Intent(ActivityProfile.this, ActivityEditProfile.class);
                startActivity(intent);
                break;
        }
    }

}
