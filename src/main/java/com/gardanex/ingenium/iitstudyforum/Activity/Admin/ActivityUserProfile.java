/*
 * Shows one user's profile, built from a map passed in the "user_map" extra. Depending on the role
 * derived from that map, it either lists the user's batches or shows institute-wide counts. init
 * logs a screen view, copies the fields out of the map, and turns the comma-separated role_id
 * codes into a label, from which it picks role_role_id. assignBatch runs from onCreate and again
 * on every resume; it switches the views by role_role_id, starts the matching request and loads
 * the picture. The edit icon and the change-batch button forward the same map to other screens.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener{

    TextView tv_name,tv_contact,tv_detail;
    ImageView iv_edit_profile;
    String user_id,role_id,first_name,last_name,profile_image_url,birthday;
    String gender,contact,email,address,parent_contact,username,pin;
    /**
     * Only role_role_id gets an initial value here; white_list_id starts as null. init always
     * overwrites role_role_id with "1.0", "2.0", "3.0" or "4.0" before assignBatch reads it.
     */
    String white_list_id,role_role_id = "1.0";
    String client_user_id,client_client_id,user_user_id;
    RecyclerView rv_batches;
    ProgressBar progress_bar_batches;
    Tracker mTracker;
    CircleImageView profile_image;
    ScrollView scroll_view_admin;
    TextView tv_total_students,tv_total_teachers,tv_total_batches,tv_total_homeworks,tv_total_tests;
    AdapterProfileBatchList adapterProfileBatchList;
    Button button_change_batch;
    Map user_map;
    /**
     * One client is shared by both request methods, getBatchesOfTeacher and loadAdminProfile.
     */
    RetroClient retroClient = new RetroClient();

    static {
        // Runs once when the class loads, before any instance exists, so that AppCompat can
        // inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The map must be present: every later line casts values out of it, numbers as Double and
        // text as String. A null map or a value of the wrong type throws right here, inside
        // onCreate.
        user_map = (Map)getIntent().getSerializableExtra("user_map");
        // Uses the literal text "client_client_id" when the "Mydata" preferences hold no value;
        // loadAdminProfile sends this id.
        client_client_id = this.getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id","client_client_id");
        // Numeric ids arrive as Double, so the text reads like "42.0". A missing key goes through
        // String.valueOf(Object) and yields the string "null".
        client_user_id = String.valueOf((Double)user_map.get("client_user_id"));
        user_id = String.valueOf((Double)user_map.get("user_id"));
        user_user_id = String.valueOf((Double)user_map.get("user_user_id"));
        first_name = (String)user_map.get("first_name");
        last_name = (String)user_map.get("last_name");
        username = (String)user_map.get("username");
        profile_image_url = (String)user_map.get("profile_image");
        birthday =(String)user_map.get("birthday");
        gender = (String)user_map.get("gender");
        contact = (String)user_map.get("contact");
        email = (String)user_map.get("email");
        address = (String)user_map.get("address");
        parent_contact = (String)user_map.get("parent_contact");
        role_id = (String)user_map.get("role_id");
        pin = String.valueOf((Double)user_map.get("pin"));
        white_list_id = String.valueOf((Double)user_map.get("white_list_id"));

        String[] rolearray;
        // role_id must not be null. For example, "1,3" splits into ["1", "3"], and each code is
        // turned into a role name below.
        rolearray = role_id.split(",");
        // The label starts as a single space. The checks below read that lone space as "nothing
        // appended yet" and use it to decide whether a comma is needed.
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for(int i = 0; i < rolearray.length ; i++)
        {
            // Snapshot taken before this code's text is appended, so the comma test sees only
            // earlier roles.
            String m = finala.toString();
            if (rolearray[i].equals("1"))
            {
                finala.append("Student");
            }
            else if (rolearray[i].equals("2"))
            {
                if(m.equals(" ")) {
                    finala.append("Parent");
                }
                else {
                    finala.append(", Parent");
                }
            }
            else if (rolearray[i].equals("3"))
            {
                if(m.equals(" ")) {
                    finala.append("Teacher");
                }
                else {
                    finala.append(", Teacher");
                }
            }
            else if (rolearray[i].equals("4"))
            {
                if(m.equals(" ")) {
                    finala.append("Admin");
                }
                else {
                    finala.append(", Admin");
                }
            }
        }

        // Only the exact label " Student" gives "1.0", only " Admin" gives "4.0", and only
        // " Parent" gives "2.0". Examples: "1" gives " Student" and so "1.0"; "4" gives " Admin"
        // and so "4.0"; "2" gives " Parent" and so "2.0"; "1,3" gives " Student, Teacher" and so
        // "3.0"; codes outside 1 to 4 leave just " " and so "3.0".
        if(finala.toString().equalsIgnoreCase(" Student")){
            role_role_id = "1.0";
        }
        else if(finala.toString().equalsIgnoreCase(" Admin")){
            role_role_id = "4.0";
        }
        else if(finala.toString().equalsIgnoreCase(" Parent")){
            role_role_id = "2.0";
        }
        else
        {
            role_role_id = "3.0";
        }
        iv_edit_profile = (ImageView)findViewById(R.id.iv_edit_profile);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_contact = (TextView)findViewById(R.id.tv_contact);
        rv_batches = (RecyclerView)findViewById(R.id.rv_batches);
        scroll_view_admin = (ScrollView) findViewById(R.id.scroll_view_admin);
        iv_edit_profile.setOnClickListener(this);
        tv_total_students  = (TextView)findViewById(R.id.tv_total_students);
        tv_total_teachers = (TextView)findViewById(R.id.tv_total_teachers);
        tv_total_batches = (TextView)findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView)findViewById(R.id.tv_total_homeworks);
        tv_total_tests = (TextView)findViewById(R.id.tv_total_tests);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);
        button_change_batch = (Button)findViewById(R.id.button_change_batch);
        button_change_batch.setOnClickListener(this);
        // A missing first or last name shows up as the text "null".
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        assignBatch();
    }

    public void getBatchesOfTeacher(){
        // The spinner is shown on every call and hidden when a response or a failure arrives.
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
                // Each map is one batch row. A new adapter replaces any earlier one each time a
                // reply arrives.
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

    public void assignBatch(){
        // "1.0" and "3.0" both fetch the batch list for client_user_id, but only "1.0" shows the
        // change-batch button. "2.0" shows the list without the button and fetches nothing. "4.0"
        // swaps the list for the stats panel and loads the institute counts. Any other value only
        // resets the keyboard and the picture.
        if (role_role_id.equals("1.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);
            getBatchesOfTeacher();

        }else if(role_role_id.equals("2.0")){
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);

        }else if (role_role_id.equals("3.0")){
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Picasso loads the picture asynchronously. The default profile drawable is shown while
        // loading and also when the load fails.
        Picasso.with(this).load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url).placeholder(R.drawable.profile_male).
                error(R.drawable.profile_male).
                into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, including the first one right after onCreate. So the first display
        // sends its request twice, and whichever reply arrives last sets the list.
        assignBatch();

    }

    public void loadAdminProfile(){
        ApiService api = retroClient.getApiService();
        // The stats come from the institute id kept in preferences, not from the user being
        // viewed.
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Map map = response.body().getResult();
                // Counts are Doubles, so they show as, for example, "12.0"; a missing key shows
                // "null".
                tv_total_students.setText(String.valueOf((Double)map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double)map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double)map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double)map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double)map.get("test_count")));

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
        // Runs for every item, so any menu selection leaves the screen, not only the up arrow.
        onBackPressed();    // leave current activity
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both targets receive the same map under the key "user_map"; the cast needs the map
        // object itself to be Serializable.
        switch (v.getId()){
            case R.id.iv_edit_profile:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction(
                                "Edit profile clicked").build());
                Intent intent = new Intent(ActivityUserProfile.this, ActivityEditUserProfile.class);
                intent.putExtra("user_map",(Serializable) user_map);
                // Starts the target as a new task, as both branches do.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(ActivityUserProfile.this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map",(Serializable)user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
        }
    }
}
