/*
 * Shows the signed-in user's profile from values kept in the "Mydata" shared preferences, plus
 * role-dependent content from the backend. onCreate calls init to bind views, log a screen view
 * and read the preferences, then branches on role_role_id. "1.0" and "3.0" load a batch list into
 * rv_batches; "2.0" shows the list area without loading anything; "4.0" shows the stats panel and
 * fetches counts through loadAdminProfile. The profile picture is loaded with Picasso in onCreate
 * and loaded again in onPostResume from a fresh preference read, so an image URL stored while this
 * screen was hidden appears on return. Tapping the edit icon logs an analytics event and opens
 * ActivityEditProfile.
 */
package com.gardanex.ingenium.bioskool.Activity.Introduction;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {
    TextView tv_name, tv_contact, tv_detail, tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;
    CircleImageView profile_image;
    String user_id, role_role_id, fromWhere, client_client_id, client_user_id, first_name, last_name, contact, profile_imagee;
    EditText et_name, et_email, et_contact_number;
    Button button_update_profile;
    private static int GALLERY_PICK = 1;
    /**
     * One client instance serves both the batch request and the stats request.
     */
    RetroClient retroClient = new RetroClient();
    ImageView iv_edit_profile;
    AdapterProfileBatchList adapterProfileBatchList;
    RecyclerView rv_batches;
    byte[] thumb_byte;
    ProgressDialog progressDialog;
    ProgressBar progress_bar_batches;
    ScrollView scroll_view_admin;
    Tracker mTracker;


    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so
        // AppCompat can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run after setContentView because it looks up views, and before onCreate's role branch,
     * which reads role_role_id and toggles those views.
     */
    public void init() {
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
        tv_total_teachers = (TextView) findViewById(R.id.tv_total_teachers);
        tv_total_batches = (TextView) findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView) findViewById(R.id.tv_total_homeworks);
        tv_total_tests = (TextView) findViewById(R.id.tv_total_tests);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        // Each getString default is the key name itself, so a missing value shows that literal
        // text. For example, with no stored names the header reads "first_name last_name". A
        // missing role id matches none of the branches in onCreate.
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

    /**
     * Shows the spinner, requests counts by client_user_id, and hides the spinner on both success
     * and failure before either filling the list or showing a toast.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                progress_bar_batches.setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each Map in result becomes one row through AdapterProfileBatchList, laid out in
                // a vertical, non-reversed list.
                ArrayList<Map> batch_array = response.body().getResult();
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow; taps on it are handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Role ids are stored as strings of numbers; "4.0" is the institute admin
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // The same drawable is used as the placeholder and as the error image, so a default value
        // such as the literal "profile_image" shows it too.
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    /**
     * Fetches institute totals by client_client_id. Each value is cast to Double, so
     * String.valueOf shows a count of twelve as "12.0".
     */
    public void loadAdminProfile() {
        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load stats", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map result = response.body().getResult();
                tv_total_students.setText(String.valueOf((Double) result.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) result.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) result.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double) result.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) result.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item reaches onBackPressed; for the home item, finish is called first.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_profile:
                // Records the tap as an analytics event before opening the editor.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(this, ActivityEditProfile.class);
                startActivity(intent);
                break;
        }
    }

}
