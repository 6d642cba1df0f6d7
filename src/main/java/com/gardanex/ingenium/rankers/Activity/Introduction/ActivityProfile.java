/*
 * Shows the signed-in user's profile from values cached in the "Mydata" shared preferences, then
 * loads data for the user's role from the server. init reads the preferences and fills in the name
 * and contact; it must run before onCreate checks role_role_id. Roles "1.0" and "3.0" fetch a
 * batch list into the RecyclerView, "2.0" shows the list view without loading it, and "4.0" shows
 * institute counts instead. The profile picture is loaded with Picasso and loaded again on every
 * resume, so a picture changed on the edit screen shows on return. Screen views and edit taps go
 * to a Google Analytics tracker.
 */
package com.gardanex.ingenium.rankers.Activity.Introduction;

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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {

    private static int GALLERY_PICK;

    EditText et_name, et_contact_number, et_email;
    String first_name, last_name, contact, client_user_id, user_id;
    String fromWhere;
    TextView tv_name, tv_contact;
    ImageView iv_edit_profile;
    byte[] thumb_byte;
    ProgressDialog progressDialog;
    CircleImageView profile_image;
    /**
     * One client per activity instance, shared by the batch and admin loaders.
     */
    RetroClient retroClient = new RetroClient();
    Button button_update_profile;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests, tv_detail;
    RecyclerView rv_batches;
    ScrollView scroll_view_admin;
    String role_role_id;
    String client_client_id;
    ProgressBar progress_bar_batches;

    String profile_imagee;

    Tracker mTracker;

    static {
        // Runs once when the class loads; AppCompatDelegate's vector setting applies to the whole
        // process, not just this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        GALLERY_PICK = 1;
    }

    public void init() {

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // The cast needs the application class to be AnalyticsApplication.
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
        progress_bar_batches = findViewById(R.id.progress_bar_batches);

        // Each key falls back to its own name, so a missing first_name shows the text
        // "first_name", and a missing role matches none of the role branches in onCreate, so
        // nothing is loaded.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);

        client_user_id = prefs.getString("client_user_id", "client_user_id");
        user_id = prefs.getString("user_id", "user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        contact = prefs.getString("contact", "contact");
        profile_imagee = prefs.getString("profile_image", "profile_image");

        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);

    }

    /**
     * Shows the spinner and requests batches for client_user_id. On a response it hides the
     * spinner and installs a new adapter with a vertical layout manager. On failure the spinner
     * stays visible.
     */
    public void getBatchesOfTeacher() {

        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService api = retroClient.getApiService();

        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ClassSubjectResponse jsonResponse = response.body();
                if (jsonResponse == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                ArrayList<Map> batch_array = jsonResponse.getResult();

                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Replaced by a new adapter on each successful batch load.
     */
    AdapterProfileBatchList adapterProfileBatchList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Role ids are compared as text such as "1.0", so the stored value must match that form
        // exactly.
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

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        profile_image = findViewById(R.id.profile_image);

        // The default-avatar drawable is shown while the image loads and again if loading fails.
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    /**
     * Reads profile_image again so a change saved elsewhere shows here. It also runs after the
     * first onCreate, so the picture is requested twice on entry.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_imagee = prefs.getString("profile_image", "profile_image");

        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * Fetches counts for client_client_id and writes them into the admin stats views. A failure
     * leaves the views as they were.
     */
    public void loadAdminProfile() {
        ApiService api = retroClient.getApiService();

        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                SignUpAfterOtpResponse jsonResponse = response.body();
                if (jsonResponse == null) {
                    return;
                }
                Map map = jsonResponse.getResult();

                // Each count is cast to Double, so String.valueOf shows it with a decimal part,
                // e.g. 12 becomes "12.0".
                tv_total_students.setText(String.valueOf((Double) map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) map.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item runs onBackPressed and is reported as handled; the home item also calls
        // finish first.
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_profile:

                // The tap is logged to the tracker before the edit screen opens.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());

                Intent intent = new Intent(ActivityProfile.this, ActivityEditProfile.class);
                startActivity(intent);
                break;
        }
    }
}
