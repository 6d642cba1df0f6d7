/*
 * Displays a user's profile, taken from the "user_map" extra, and fills a role-dependent section
 * below the header. init records an analytics screen view, copies fields out of the map, turns the
 * comma-separated role_id into a label and from it a role_role_id code, and binds the views.
 * assignBatch uses that code to show either a batch list loaded for client_user_id or institute
 * statistics loaded for the stored client_client_id, and it also loads the profile picture.
 * assignBatch runs from onCreate and again from onPostResume. Clicks on the edit icon or the
 * change batch button forward the same map to the matching activity.
 */
package com.gardanex.ingenium.aroma.Activity.Admin;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener {
    TextView tv_detail;
    CircleImageView profile_image;
    ImageView iv_edit_profile;

    String client_user_id, user_id, first_name, last_name, username, profile_image_url;
    String birthday, gender, contact, email, address, parent_contact;
    String role_id, pin, white_list_id, user_user_id;
    String client_client_id;
    /**
     * Role code compared by assignBatch; init overwrites it with "1.0" for a pure student, "2.0"
     * for a pure parent, "4.0" for a pure admin and "3.0" otherwise, so this default only matters
     * if assignBatch ran before init.
     */
    String role_role_id = "1.0";
    TextView tv_name, tv_contact;
    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    ProgressBar progress_bar_batches;
    /**
     * One client per activity, reused by both the batch request and the statistics request.
     */
    RetroClient retroClient = new RetroClient();
    Map user_map;

    ScrollView scroll_view_admin;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;
    Button button_change_batch;

    Tracker mTracker;

    static {
        // Lets vector drawables be inflated from resources through the compat library on older
        // platforms; being static, it runs once when the class loads, before any layout is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init() {


        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();

        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Every line below reads from this map without a null check, so the extra must be present
        // for init to finish.
        user_map = (Map) getIntent().getSerializableExtra("user_map");

        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If nothing was saved under this key, the literal key name is returned and later sent as
        // the coaching id.
        client_client_id = sp.getString("client_client_id", "client_client_id");

        // Numeric fields are held as Double in the map, so String.valueOf gives a decimal form,
        // e.g. 42 becomes "42.0".
        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));
        user_id = String.valueOf((Double) user_map.get("user_id"));
        user_user_id = String.valueOf((Double) user_map.get("user_user_id"));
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

        // role_id holds comma-separated codes, and each recognised code appends one label, with ",
        // " before Parent, Teacher or Admin once the builder holds more than its leading space.
        // Example "1,3": "1" gives " Student"; then m is " Student", so "3" adds ", Teacher",
        // giving " Student, Teacher". Unrecognised codes add nothing.
        String rolearray[] = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");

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
        // Only the exact label " Student" (ignoring case) maps to "1.0", only " Admin" maps to
        // "4.0", and only " Parent" maps to "2.0"; every other mix, including " Student, Teacher"
        // or no recognised code at all, maps to "3.0".
        if (finala.toString().equalsIgnoreCase(" Student")) {
            role_role_id = "1.0";
        } else if (finala.toString().equalsIgnoreCase(" Admin")) {
            role_role_id = "4.0";
        } else if (finala.toString().equalsIgnoreCase(" Parent")) {
            role_role_id = "2.0";
        } else {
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
        button_change_batch.setOnClickListener(this);


        // A null name is concatenated as the text "null".
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);

    }

    /**
     * Shows the spinner, then asks the server for the batches linked to client_user_id; the
     * adapter and vertical layout manager are attached only in the response callback, replacing
     * any earlier adapter when the method runs again.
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
                    return;
                }
                // The result rows are untyped maps passed straight to AdapterProfileBatchList.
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

        Toolbar toolbar = findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Looked up before assignBatch because that method loads the picture into this view.
        profile_image = findViewById(R.id.profile_image);

        assignBatch();


    }

    /**
     * Chooses the section by role_role_id. "1.0" shows the batch list plus the change batch
     * button, and "3.0" shows the batch list alone; both fetch batches. "4.0" shows the statistics
     * scroll view and fetches statistics, while "2.0" only switches views and loads nothing.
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

        // Keeps the soft keyboard hidden when this screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Picasso shows profile_male while the URL loads and keeps it if loading fails.
        Picasso.with(this)
                .load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, including right after onCreate on first launch, so the section
        // is fetched again whenever the screen comes back, e.g. after the edit or change batch
        // screen closes.
        assignBatch();
    }

    /**
     * Fetches institute-wide counts for client_client_id and writes each count into its own text
     * view.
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

                // Counts arrive as Double, so 25 students displays as "25.0".
                tv_total_students.setText(String.valueOf((Double) map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) map.get("test_count")));

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityUserProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();

        return true;
    }

    @Override
    public void onClick(View v) {
        // Both branches pass the same user_map on, cast to Serializable so it fits an intent
        // extra, and start the target with FLAG_ACTIVITY_NEW_TASK.
        switch (v.getId()) {
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map", (Serializable) user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
            case R.id.iv_edit_profile:
                // Logs the edit click as an analytics event before opening the editor.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(this, ActivityEditUserProfile.class);
                intent.putExtra("user_map", (Serializable) user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
