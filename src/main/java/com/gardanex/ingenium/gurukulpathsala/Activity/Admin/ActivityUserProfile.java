/*
 * Shows a user's profile, passed in as the user_map extra, and, depending on the user's roles,
 * either a list of batches or institute statistics. init copies the map into string fields and
 * reduces the comma-separated role_id to role_role_id. assignBatch then switches views on that
 * value and starts the matching network request, getBatchesOfTeacher or loadAdminProfile.
 * assignBatch runs from onCreate and again from onPostResume, so the data is fetched again every
 * time the screen resumes. The edit icon and the change-batch button forward the same map to the
 * next screen.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Admin;

import android.content.Context;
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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener {
    CircleImageView profile_image;
    ImageView iv_edit_profile;
    /**
     * Only role_role_id has an initializer; every other String declared here starts null until
     * init fills it.
     */
    String profile_image_url,first_name,last_name,username,birthday,email,contact,role_id,gender,address,parent_contact,pin,white_list_id,client_user_id,user_id,user_user_id,client_client_id,role_role_id = "1.0";
    TextView tv_name,tv_contact;
    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    ProgressBar progress_bar_batches;
    Button button_change_batch;
    Map user_map;
    RetroClient retroClient = new RetroClient();
    ScrollView scroll_view_admin;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests,tv_detail;
    Tracker mTracker;
    static {
        // Lets compat widgets load vector drawables from resources; this runs once when the class
        // loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The extra must be present, because every line below reads from it without a null check.
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // Falls back to the literal key name when the preference is missing, and loadAdminProfile
        // later sends that value unchanged.
        client_client_id = getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_client_id","client_client_id");
        // Numeric values in the map are Double, so String.valueOf turns an id of 12 into "12.0",
        // and a missing key yields the text "null".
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
        pin = String.valueOf(((Double) user_map.get("pin")));
        white_list_id = String.valueOf(((Double) user_map.get("white_list_id")));

        // Build a readable role list; only a pure student keeps role "1.0"
        String[] rolearray = role_id.split(",");
        // For example, role_id "1,3" builds " Student, Teacher". Parent, Teacher and Admin get a
        // leading comma only when the builder already holds more than the single space, while
        // Student never does. Codes other than 1 to 4 are skipped, so "5" leaves just the leading
        // space.
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" ")){
                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")) {
                if (m.equals(" ")){
                    finala.append("Teacher");
                }else {
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                if (m.equals(" ")){
                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }
            }
        }
        // Only an exact " Student" result, for instance from role_id "1", keeps 1.0, only an
        // exact " Admin" result, from role_id "4", gives 4.0, and only an exact " Parent" result,
        // from role_id "2", gives 2.0. Any other mix, including an unrecognised list, maps to 3.0,
        // so this step only ever yields 1.0, 2.0, 3.0 or 4.0.
        if (finala.toString().equalsIgnoreCase(" Student")){
            role_role_id = "1.0";
        }else if (finala.toString().equalsIgnoreCase(" Admin")){
            role_role_id = "4.0";
        }else if (finala.toString().equalsIgnoreCase(" Parent")){
            role_role_id = "2.0";
        }else {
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

        // A null name prints as the text "null", because string concatenation converts it.
        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);
    }

    public void getBatchesOfTeacher(){
        // The spinner is shown before each request and hidden once the request completes.
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        // Sends client_user_id, a Double-derived string such as "12.0"; each map in the returned
        // result list becomes one adapter row.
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
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(),batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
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
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // init has to run first, because assignBatch relies on role_role_id and on the views
            // that init finds.
            init();
            profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // profile_image is looked up before assignBatch because the Picasso call at the end of
        // assignBatch loads into it.
        assignBatch();

    }
    public void assignBatch(){
        // Students see the batch list plus the change-batch button, teachers see the list alone,
        // and the 4.0 branch swaps the list for the stats panel. An unmatched value leaves the
        // layout's own visibility but still loads the picture.
        if (role_role_id.equals("1.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);
            getBatchesOfTeacher();
        }
        else if (role_role_id.equals("2.0")){
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        }else if (role_role_id.equals("3.0")){
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }else if (role_role_id.equals("4.0")){
            button_change_batch.setVisibility(View.GONE);
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }
        // Keeps the keyboard hidden when the window gains focus. It then loads the profile
        // picture, showing the male drawable while loading and when the load fails.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Picasso.with(this)
                .load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Also runs right after onCreate on first start, so the first launch issues the batch or
        // stats request twice. Later resumes repeat it after returning from another screen.
        assignBatch();
    }

    public void loadAdminProfile() {
        ApiService api = retroClient.getApiService();
        // Uses the client id read from shared preferences, not a value from user_map.
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Map map = response.body().getResult();
                // Counts arrive as Double, so 25 students display as "25.0", and a missing key
                // shows "null".
                tv_total_students.setText(String.valueOf(((Double)map.get("number_of_students"))));
                tv_total_teachers.setText(String.valueOf(((Double)map.get("number_of_teachers"))));
                tv_total_batches.setText(String.valueOf(((Double)map.get("number_of_batches"))));
                tv_total_homeworks.setText(String.valueOf(((Double)map.get("homework_count"))));
                tv_total_tests.setText(String.valueOf(((Double)map.get("test_count"))));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityUserProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            this.finish();
        }
        // Called for every item, so home both finishes and triggers back, and any other item
        // leaves the screen too.
        onBackPressed();
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_edit_profile :
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Edit profile clicked").build());
                Intent intent = new Intent(ActivityUserProfile.this,ActivityEditUserProfile.class);
                // Passes the same map received in the extra, so the next screen gets the raw
                // server values rather than the strings built in init.
                intent.putExtra("user_map", (Serializable) user_map);
                intent.setFlags(268435456);
                startActivity(intent);
                break;
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(ActivityUserProfile.this,ActivityChangeUserBatch.class);
                // The change-batch screen receives the same map; this button is only made visible
                // for the 1.0 role.
                intentChangeBatch.putExtra("user_map",(Serializable)user_map);
                intentChangeBatch.setFlags(268435456);
                startActivity(intentChangeBatch);

                break;
        }
    }
}
