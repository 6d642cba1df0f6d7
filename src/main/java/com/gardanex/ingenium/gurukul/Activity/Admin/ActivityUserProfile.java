/*
 * Shows another user's profile: name, contact and photo, plus either a batch list or
 * institute-wide counts. init receives that user's data as a serialized map in the intent, copies
 * its fields, and derives role_role_id from the comma-separated role_id. assignBatch uses
 * role_role_id to pick which views to show and which request to send. It runs from onCreate and
 * again from every onPostResume, and each run re-issues its network call and reloads the photo.
 * Clicks on the edit icon or the change-batch button open other screens and pass the same user map
 * along.
 */
package com.gardanex.ingenium.gurukul.Activity.Admin;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener {
    Tracker mTracker;
    /**
     * role_role_id defaults to "1.0", but init always overwrites it with "1.0", "2.0", "3.0" or
     * "4.0" before assignBatch reads it.
     */
    String client_client_id, client_user_id, user_id, user_user_id, role_role_id = "1.0", role_id, first_name;
    String last_name, gender, username, parent_contact, email, birthday, contact, address, pin, profile_image_url, white_list_id;
    CircleImageView profile_image;
    TextView tv_name, tv_contact, tv_total_students, tv_total_batches, tv_total_teachers, tv_total_homeworks,
            tv_total_tests, tv_detail;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    RecyclerView rv_batches;
    ImageView iv_edit_profile;
    ScrollView scroll_view_admin;
    Button button_change_batch;
    Map user_map;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The map must hold every key read below. Numeric fields arrive as Double and are turned
        // to text with String.valueOf, so 12 becomes "12.0", and a missing number becomes the
        // string "null".
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // Falls back to the literal "client_client_id" when the preference has never been stored;
        // loadAdminProfile sends this value to the API.
        client_client_id = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id", "client_client_id");
        client_user_id = String.valueOf( (Double) user_map.get("client_user_id"));
        user_id = String.valueOf((Double) user_map.get("user_id"));
        user_user_id = String.valueOf((Double) user_map.get("user_user_id"));
        first_name = (String) user_map.get("first_name") ;
        last_name = (String) user_map.get("last_name") ;
        username = (String) user_map.get("username") ;
        profile_image_url = (String) user_map.get("profile_image") ;
        birthday = (String) user_map.get("birthday") ;
        gender = (String) user_map.get("gender") ;
        contact = (String) user_map.get("contact") ;
        email = (String) user_map.get("email") ;
        address = (String) user_map.get("address") ;
        parent_contact = (String) user_map.get("parent_contact") ;
        role_id = (String) user_map.get("role_id") ;
        pin = String.valueOf((Double) user_map.get("pin")) ;
        white_list_id = String.valueOf ((Double) user_map.get("white_list_id"));

        //uses role_id to determine roles of the shown user
        String rolearray[] = role_id.split(",");
        // Turns role_id into role names. The builder starts as a single space, and later roles get
        // a ", " prefix only once text has been appended. For example, "1,3" gives " Student" and
        // then " Student, Teacher". Codes outside 1 to 4 add nothing.
        StringBuilder finala = new StringBuilder(" ");
        for (int i = 0; i < rolearray.length; i++) {
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" "))
                    finala.append("Parent");
                else
                    finala.append(", Parent");
            } else if (rolearray[i].equals("3")) {
                if (m.equals(" "))
                    finala.append("Teacher");
                else
                    finala.append(", Teacher");
            } else if (rolearray[i].equals("4")) {
                if (m.equals(" "))
                    finala.append("Admin");
                else
                    finala.append(", Admin");
            }
        }

        // Only a user whose sole role is Student (" Student") gets "1.0", only one whose sole role
        // is Admin (" Admin") gets "4.0", and only one whose sole role is Parent (" Parent") gets
        // "2.0". Every other mix, such as "1,3", or no recognized role, gets "3.0".
        if (finala.toString().equalsIgnoreCase(" Student")) {
            //student
            role_role_id = "1.0";
        } else if (finala.toString().equalsIgnoreCase(" Admin")) {
            //admin
            role_role_id = "4.0";
        } else if (finala.toString().equalsIgnoreCase(" Parent")) {
            //parent
            role_role_id = "2.0";
        } else {
            //teacher
            role_role_id = "3.0";
        }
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
        button_change_batch = findViewById(R.id.button_change_batch);
        // Both click targets share this activity as their listener; onClick tells them apart by
        // view id.
        button_change_batch.setOnClickListener(this);
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    /**
     * Sends client_user_id to getCountForTeacherProfile. The spinner is shown before the request
     * and hidden once a reply arrives, and the result rows fill rv_batches through
     * AdapterProfileBatchList.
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
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each map in the result is one batch row for AdapterProfileBatchList.
                ArrayList<Map> batch_array = response.body().getResult();

                progress_bar_batches.setVisibility(View.GONE);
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
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come after setContentView and before assignBatch, because assignBatch reads
        // role_role_id and the views that init looks up.
        init();
        // Must be found before assignBatch, which loads the photo into it.
        profile_image = findViewById(R.id.profile_image);
        assignBatch();
    }

    /**
     * Chooses the layout by role_role_id. "1.0" shows the batch list and the change-batch button.
     * "3.0" shows the list without the button. Both fetch batches. "2.0" only swaps the views,
     * without fetching. "4.0" hides the list, shows the stats scroll view and loads institute
     * counts. Any other value leaves visibility unchanged.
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
        // Applies on every call, whichever branch ran: the soft keyboard stays hidden and the
        // profile photo is reloaded, with profile_male shown while loading and on error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    /**
     * Runs assignBatch again each time the screen resumes, including right after onCreate on first
     * launch, so the batch or stats requests are sent again.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        assignBatch();
    }

    /**
     * Fetches institute-wide totals for client_client_id and writes them into the stats text
     * views.
     */
    public void loadAdminProfile() {
        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Map map = response.body().getResult();
                // Counts come back as Double, so they show with a decimal, for example 25 shows as
                // "25.0".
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

    /**
     * Every menu item ends in onBackPressed; the home item also calls finish first, since the case
     * has no break.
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

    /**
     * Both targets forward user_map, the same extra this screen reads in init.
     * FLAG_ACTIVITY_NEW_TASK is set on each launch intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_profile:
                // Logs an analytics event before opening the edit screen.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(ActivityUserProfile.this, ActivityEditUserProfile.class);
                intent.putExtra("user_map",(java.io.Serializable) user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(ActivityUserProfile.this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map",(java.io.Serializable) user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
        }
    }
}
