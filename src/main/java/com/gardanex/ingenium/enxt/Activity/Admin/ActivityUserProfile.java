/*
 * Displays a user's profile from the Map passed in as the user_map extra, then loads role-specific
 * data from the server. init reads the map's fields, derives role_role_id from the comma-separated
 * role_id and binds the views. onCreate then binds the profile image and calls assignBatch, which
 * shows either a batch list fetched by getBatchesOfTeacher or institute counts fetched by
 * loadAdminProfile, and loads the avatar. assignBatch runs again on every onPostResume, and the
 * same map is forwarded unchanged to the edit and change-batch screens.
 */
package com.gardanex.ingenium.enxt.Activity.Admin;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener {
    String client_user_id, user_id, user_user_id, client_client_id;
    String first_name, last_name, username, role_id, profile_image_url, birthday, gender, contact, email, address, parent_contact, white_list_id, pin;
    TextView tv_name, tv_contact, tv_detail, tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;
    ImageView iv_edit_profile;
    RecyclerView rv_batches;
    CircleImageView profile_image;
    Button button_change_batch;
    ScrollView scroll_view_admin;
    /**
     * Source of every profile field; numeric entries are held as Double, so converted ids read
     * like "12.0".
     */
    Map user_map;
    ProgressBar progress_bar_batches;

    AdapterProfileBatchList adapterProfileBatchList;
    RetroClient retroClient = new RetroClient();
    /**
     * Chooses the layout in assignBatch; it is compared as text in the same "N.0" form that
     * String.valueOf gives a Double, and init overwrites it before first use.
     */
    String role_role_id = "1.0";
    Tracker mTracker;

    public void init() {

        // Assumes the application object is an AnalyticsApplication; a screen view is recorded
        // each time init runs.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // user_map must be non-null and carry a non-null role_id string, since both are
        // dereferenced below.
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Falls back to the literal text "client_client_id" when nothing is stored under that key.
        client_client_id = sharedpreferences.getString("client_client_id", "client_client_id");
        // A missing key casts to a null Double, and String.valueOf then yields the text "null"
        // rather than failing; 12.0 becomes "12.0".
        client_user_id = String.valueOf(((Double) user_map.get("client_user_id")));
        user_id = String.valueOf(((Double) user_map.get("user_id")));
        user_user_id = String.valueOf(((Double) user_map.get("user_user_id")));
        first_name = (String) user_map.get("first_name");
        last_name = (String) user_map.get("last_name");
        username = (String) user_map.get("username");
        profile_image_url = (String) user_map.get("profile_image");
        birthday = (String) user_map.get("birthday");
        gender = (String) user_map.get("gender");
        contact = (String) user_map.get("contact");
        email = (String) user_map.get("email");
        address = (String) user_map.get("address");
        parent_contact = (String) user_map.get("parent_contact");
        role_id = (String) user_map.get("role_id");
        pin = String.valueOf((Double) user_map.get("pin"));

        white_list_id = String.valueOf((Double) user_map.get("white_list_id"));

        // Build a readable role list from the comma-separated role ids
        String[] rolearray = role_id.split(",");
        // Starts with a single space, so a builder equal to one space marks an empty list; Parent,
        // Teacher and Admin get a leading comma only when something was already appended.
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        // For role_id "4,3": "4" gives " Admin", then "3" sees m = " Admin" and appends ",
        // Teacher", giving " Admin, Teacher". Tokens other than 1 to 4, including ones with spaces
        // such as " 3", are skipped.
        for (int i = 0; i < rolearray.length; i++) {
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" ")) {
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
        // Only a role list that is exactly the student name maps to "1.0", only one that is exactly
        // the admin name maps to "4.0", and only one that is exactly the parent name maps to "2.0";
        // any other result, such as " Admin, Teacher" or an empty " ", maps to "3.0".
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

        // A null name part prints as "null" through string concatenation.
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    /**
     * Fetches the user's batch list by client_user_id and shows it in rv_batches; the progress bar
     * is shown on each call and hidden when a response arrives.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A new adapter and layout manager are installed on every response, so the earlier
                // list is replaced rather than added to.
                progress_bar_batches.setVisibility(View.GONE);
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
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

        // Bound after init but before assignBatch, which loads the avatar into this view.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        // assignBatch also runs from onPostResume once the activity resumes, so the first display
        // sends its requests twice.
        assignBatch();
    }

    /**
     * Shows a section chosen by role_role_id: "1.0" shows the batch list and the change-batch
     * button, "3.0" shows the list without the button, "2.0" shows the list without fetching it,
     * and "4.0" shows the institute-stats section instead. Fetches run asynchronously, so the
     * views fill in later.
     */
    public void assignBatch() {
        if (role_role_id.equals("1.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);
            getBatchesOfTeacher();
        } else if (role_role_id.equals("2.0")) {
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        } else if (role_role_id.equals("3.0")) {
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if (role_role_id.equals("4.0")) {
            button_change_batch.setVisibility(View.GONE);
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The default male image shows while loading and also when the URL fails to load.
        Picasso.with(this).load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        assignBatch();
    }

    /**
     * Loads institute-wide counts for the stored client id and writes them into the five stat
     * views.
     */
    public void loadAdminProfile() {
        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                if (response.body() == null) {
                    return;
                }
                Map map = response.body().getResult();
                // Each count is a Double, so 42 is shown as "42.0", and a missing key shows
                // "null".
                tv_total_students.setText(String.valueOf((Double) map.get("number_of_students")));
                tv_total_teachers.setText("" + String.valueOf((Double) map.get("number_of_teachers")));
                tv_total_batches.setText("" + String.valueOf((Double) map.get("number_of_batches")));
                tv_total_homeworks.setText("" + String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText("" + String.valueOf((Double) map.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityUserProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends in onBackPressed and is reported as handled; home also calls finish
        // first.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(ActivityUserProfile.this, ActivityChangeUserBatch.class);
                // Passes the same user_map on, so the next screen works on the same user.
                intentChangeBatch.putExtra("user_map", (Serializable) user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
            case R.id.iv_edit_profile:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(ActivityUserProfile.this, ActivityEditUserProfile.class);
                intent.putExtra("user_map", (Serializable) user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    static {
        // Runs once when the class loads, before any instance exists, so the support library
        // handles vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
