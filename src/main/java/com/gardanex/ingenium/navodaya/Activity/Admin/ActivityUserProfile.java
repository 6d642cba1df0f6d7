/*
 * Shows a user's profile from a user_map passed in the intent. init logs a screen view, reads the
 * map's fields and turns the comma-separated role_id into a label that decides role_role_id.
 * assignBatch then uses role_role_id to choose the view. Students and teachers get a batch list
 * from getBatchesOfTeacher; the institute stats panel is filled by loadAdminProfile. The profile
 * image is loaded in every case. assignBatch runs from onCreate and again on every onPostResume,
 * so the data is fetched again whenever the screen returns. onClick opens the edit screen or the
 * change-batch screen and forwards the same user_map.
 */
package com.gardanex.ingenium.navodaya.Activity.Admin;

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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;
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
    Button button_change_batch;
    ImageView iv_edit_profile;
    TextView tv_name, tv_contact,tv_detail;
    RecyclerView rv_batches;
    RetroClient retroClient;
    ScrollView scroll_view_admin;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;
    ProgressBar progress_bar_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    Map user_map;
    String client_user_id, client_client_id;
    String white_list_id, first_name, last_name,birthday,gender,
            contact, email, address, parent_contact, user_id, user_user_id,username;
    String profile_image_url;
    String pin, role_id;
    /**
     * Holds the role code that assignBatch compares against, in the "n.0" form. init always
     * overwrites it with "1.0", "2.0", "3.0" or "4.0".
     */
    String role_role_id = "1.0";
    Tracker mTracker;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ActivityUserProfile() {
        // One RetroClient is created per activity and shared by both requests.
        retroClient = new RetroClient();
    }

    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // init assumes this extra is present, because every field below is read from the map.
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If no client id was ever stored, the literal key name is returned as the default and
        // later sent to loadAdminProfile.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        // Numeric values in the map are Doubles, so String.valueOf turns an id of 42 into "42.0".
        // The ids are passed on in that form.
        client_user_id = String.valueOf((Double)user_map.get("client_user_id"));
        user_id = String.valueOf((Double)user_map.get("user_id"));
        user_user_id = String.valueOf((Double)user_map.get("user_user_id"));
        first_name = (String) user_map.get("first_name");
        last_name  = (String) user_map.get("last_name");
        username  = (String) user_map.get("username");
        profile_image_url = (String) user_map.get("profile_image");
        birthday  = (String) user_map.get("birthday");
        gender  = (String) user_map.get("gender");
        contact = (String) user_map.get("contact");
        email = (String) user_map.get("email");
        address  = (String) user_map.get("address");
        parent_contact  = (String) user_map.get("parent_contact");
        role_id = (String) user_map.get("role_id");
        pin = String.valueOf((Double)user_map.get("pin"));
        white_list_id = String.valueOf((Double)user_map.get("white_list_id"));

        // role_id is split on commas, and each known code appends a label. For example, "1,3"
        // builds " Student, Teacher" and "2" builds " Parent". Codes other than 1 to 4 add
        // nothing.
        String[] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            // m is a snapshot taken before this code's label is appended. While it is still just
            // the leading space, no comma separator is added.
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if(m.equals(" ")){

                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }

            } else if (rolearray[i].equals("3")) {
                if (m.equals(" ")) {

                    finala.append("Teacher");
                } else {
                    finala.append(", Teacher");
                }

            } else if (rolearray[i].equals("4")) {
                if(m.equals(" ")){

                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }

            }
        }
        // Only a label of exactly " Student" keeps the student code, only exactly " Admin" gives
        // "4.0", and only exactly " Parent" gives "2.0". A student who also has another role, any
        // other role, or no recognised code at all (label " ") becomes "3.0".
        if(finala.toString().equalsIgnoreCase(" Student")){
            role_role_id = "1.0";
        }else if(finala.toString().equalsIgnoreCase(" Admin")){
            role_role_id = "4.0";
        }else if(finala.toString().equalsIgnoreCase(" Parent")){
            role_role_id = "2.0";
        }else {
            role_role_id = "3.0";
        }
        iv_edit_profile =(ImageView)findViewById(R.id.iv_edit_profile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        rv_batches = (RecyclerView) findViewById(R.id.rv_batches);
        scroll_view_admin = (ScrollView) findViewById(R.id.scroll_view_admin);
        // Both clickable views route to onClick, which tells them apart by view id.
        iv_edit_profile.setOnClickListener(this);
        tv_total_students = (TextView)findViewById(R.id.tv_total_students);
        tv_total_teachers = (TextView)findViewById(R.id.tv_total_teachers);
        tv_total_batches = (TextView)findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView)findViewById(R.id.tv_total_homeworks);
        tv_total_tests = (TextView)findViewById(R.id.tv_total_tests);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);
        button_change_batch = (Button)findViewById(R.id.button_change_batch);
        button_change_batch.setOnClickListener(this);
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);


    }

    /**
     * Shows the progress bar, requests the batch list for client_user_id, and builds a new adapter
     * and layout manager from each response. Repeated calls replace the previous list rather than
     * appending to it.
     */
    public void getBatchesOfTeacher(){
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
                ArrayList<Map>batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(),batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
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
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // profile_image is looked up after init but before assignBatch, which loads the image into
        // it.
        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        assignBatch();
    }

    /**
     * Chooses the layout from role_role_id. Students and teachers see the batch list, and only
     * students get the change-batch button. Code "4.0" hides the list, shows the stats panel,
     * retitles the header and loads the institute counts.
     */
    public void assignBatch(){
        if(role_role_id.equals("1.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);
            getBatchesOfTeacher();
        }else if(role_role_id.equals("2.0")){
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        }else if(role_role_id.equals("3.0")){
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }else if(role_role_id.equals("4.0")){
            button_change_batch.setVisibility(View.GONE);
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }
        // Keeps the soft keyboard hidden when the screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // profile_male is shown while the image loads and also when loading fails.
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        assignBatch();
    }

    public void loadAdminProfile(){
        ApiService api = retroClient.getApiService();
        // The stats are requested by the client id from SharedPreferences, not by the viewed
        // user's id.
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Map map = response.body().getResult();
                // The counts arrive as Doubles, so a count of 12 is displayed as "12.0".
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
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()){
            case R.id.iv_edit_profile:
                // Records an analytics event before the edit screen opens.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                i = new Intent(ActivityUserProfile.this, ActivityEditUserProfile.class);
                // The whole user_map is forwarded as a Serializable. When the edit screen closes,
                // onPostResume runs assignBatch again, but it reuses this activity's copy of the
                // map.
                i.putExtra("user_map", (Serializable)user_map);
                // FLAG_ACTIVITY_NEW_TASK makes the next screen start as a new task, not stacked on
                // this activity in the normal way.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;

            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(ActivityUserProfile.this,ActivityChangeUserBatch.class);
                // The change-batch screen gets the same user map, and the list is fetched again
                // after it closes.
                intentChangeBatch.putExtra("user_map", (Serializable)user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;

        }
    }
}
