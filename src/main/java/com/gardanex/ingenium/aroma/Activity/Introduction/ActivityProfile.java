/*
 * Shows the signed-in user's profile. Name, contact and photo come from the "Mydata" shared
 * preferences, and the screen adds either a batch list or institute totals depending on the stored
 * role id. onCreate calls init first, because the role branch and both network loaders read the
 * fields that init fills. The batch list and the totals arrive asynchronously and are filled in by
 * their callbacks. The photo is reloaded on every resume, and the screen view and the edit click
 * are reported to Google Analytics.
 */
package com.gardanex.ingenium.aroma.Activity.Introduction;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    TextView tv_name, tv_contact, tv_detail;
    CircleImageView profile_image;
    /**
     * One client is shared by both network loaders.
     */
    RetroClient retroClient = new RetroClient();
    Button button_update_profile;
    ProgressBar progress_bar_batches;
    TextView tv_total_students;
    TextView tv_total_teachers;
    TextView tv_total_batches;
    TextView tv_total_homeworks;
    TextView tv_total_tests;
    ScrollView scroll_view_admin;
    EditText et_name, et_contact_number, et_email;
    ImageView iv_edit_profile;
    ProgressDialog progressDialog;
    byte[] thumb_byte;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    String user_id;
    String role_role_id, first_name, last_name, contact, client_client_id, client_user_id, profile_imagee;
    String fromWhere;
    Tracker mTracker;
    private static int GALLERY_PICK = 1;

    /**
     * Looks up the views, logs the screen view and reads the stored user values. Each preference
     * falls back to its own key name when absent, so a missing "contact" entry shows the literal
     * text "contact".
     */
    public void init() {

        //google analytics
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

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);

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
     * Requests per-batch counts for client_user_id and shows them in a vertical list. The spinner
     * stays visible until a response or a failure arrives.
     */
    public void getBatchesOfTeacher() {

        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getCountForTeacherProfile(client_user_id);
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

        // The role id is stored as a decimal string, hence "1.0" and so on. "1.0" and "3.0" show
        // and load the batch list, "2.0" shows the list without loading it, and "4.0" shows and
        // loads the totals. Any other value changes neither view's visibility.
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

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // Shows the bundled profile image while loading and if the load fails.
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    /**
     * Reads the photo address again on every resume, so a value changed while the user was away
     * from this screen is shown on return. On first start it repeats the load done in onCreate.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);

        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);


    }

    /**
     * Requests the totals for client_client_id. Each value is cast to Double and formatted with
     * String.valueOf, so 12 shows as "12.0".
     */
    public void loadAdminProfile() {

        ApiService apiService = retroClient.getApiService();

        Call<SignUpAfterOtpResponse> call = apiService.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                if (response.body() == null) {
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

            }
        });

    }

    /**
     * Every menu item is reported as handled and reaches onBackPressed; the home item also calls
     * finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        onBackPressed();

        return true;
    }

    /**
     * Logs an analytics event and opens ActivityEditProfile on top of this screen, so onPostResume
     * reloads the photo when the user comes back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_profile:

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
