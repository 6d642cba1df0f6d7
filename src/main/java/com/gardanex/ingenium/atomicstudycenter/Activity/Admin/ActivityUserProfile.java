/*
 * Shows the profile of a user whose data arrives as a map in the launching intent. Depending on
 * that user's roles, it shows either a batch list fetched from the server or institute-wide
 * counts. init reads the map, turns the comma-separated role ids into a role text and a role key,
 * and binds the views. assignBatch then picks the layout for that key and starts the matching
 * request; it runs from onCreate and again in onPostResume. The edit icon and the change-batch
 * button open other screens with the same map.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener{


    ImageView iv_edit_profile;
    TextView tv_name,tv_contact,tv_total_students,tv_total_teachers,tv_total_batches,tv_total_homeworks,tv_total_tests,tv_detail;
    Map user_map;
    /**
     * Role key in "n.0" text form. init sets it to "1.0", "2.0", "3.0" or "4.0", and assignBatch
     * branches on it.
     */
    String role_role_id = "1.0";
    Tracker mTracker;
    Button button_change_batch;
    ScrollView scroll_view_admin;

    RecyclerView rv_batches;
    ProgressBar progress_bar_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    CircleImageView profile_image;

    static {
        // A static initializer, so it runs once when the class loads and turns on loading vector
        // drawables from resources through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    String client_user_id, user_id, user_user_id,
    first_name,last_name,username,profile_image_url,birthday,gender,contact,email,address,parent_contact,role_id,pin,white_list_id,client_client_id;





    public void init() {
        // The application object must be an AnalyticsApplication, or this cast throws
        // ClassCastException. A screen view hit is sent each time init runs, which is once per
        // onCreate.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The map must hold the keys read below. role_id in particular must be non-null, because
        // it is split further down.
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences prefs = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When nothing has been stored, the fallback is the literal text "client_client_id", and
        // loadAdminProfile then sends that text.
        client_client_id = prefs.getString("client_client_id","client_client_id");

        // Numeric fields are cast to Double and turned into text with String.valueOf, so an id of
        // 12 becomes "12.0". A missing key becomes the text "null" instead of throwing.
        client_user_id = String.valueOf((Double)user_map.get("client_user_id"));
        user_id = String.valueOf((Double)user_map.get("user_id"));
        user_user_id = String.valueOf((Double)user_map.get("user_user_id"));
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
         pin =  String.valueOf((Double)user_map.get("pin"));
         white_list_id = String.valueOf((Double)user_map.get("white_list_id"));


        // Build a readable role list from the comma-separated role ids
        String[] rolearray = role_id.split(",");
        // The builder starts with a single space, and m holds its text before each id is handled.
        // Parent, Teacher and Admin get a leading ", " unless nothing has been added yet, while
        // Student is appended as is. For example, "1,3" gives " Student, Teacher", "3,4" gives "
        // Teacher, Admin", and unknown ids add nothing.
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {

            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" ")) {
                    finala.append("Parent");
                }else{
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")) {
                if (m.equals(" ")) {
                    finala.append("Teacher");
                }else{
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                if (m.equals(" ")) {
                    finala.append("Admin");
                }else{
                    finala.append(", Admin");
                }
            }
        }
        // Only a role text of exactly " Student", ignoring case, yields "1.0", only " Admin" yields
        // "4.0", and only " Parent" yields "2.0". Any other text gives "3.0", including " Student,
        // Teacher" from "1,3".
        if(finala.toString().equalsIgnoreCase(" Student")){
            role_role_id = "1.0";
        }else if(finala.toString().equalsIgnoreCase(" Admin")){
            role_role_id = "4.0";
        }else if(finala.toString().equalsIgnoreCase(" Parent")){
            role_role_id = "2.0";
        }else{
            role_role_id = "3.0";
        }



        iv_edit_profile = (ImageView)findViewById(R.id.iv_edit_profile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        rv_batches = (RecyclerView) findViewById(R.id.rv_batches);

        scroll_view_admin  = (ScrollView) findViewById(R.id.scroll_view_admin);

        // The activity itself handles clicks, and onClick tells the edit icon and the change-batch
        // button apart by view id.
        iv_edit_profile.setOnClickListener(this);

        tv_total_students = (TextView) findViewById(R.id.tv_total_students);
        tv_total_teachers = (TextView) findViewById(R.id.tv_total_teachers);
        tv_total_batches = (TextView) findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView) findViewById(R.id.tv_total_homeworks);
        tv_total_tests = (TextView) findViewById(R.id.tv_total_tests);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);


        button_change_batch = (Button)findViewById(R.id.button_change_batch);

        button_change_batch.setOnClickListener(this);

        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);
    }
    /**
     * One client is created with the activity and shared by both network calls.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Sends client_user_id and shows the progress bar until a response arrives. Each response
     * builds a new AdapterProfileBatchList over the returned list of maps and sets it on the list,
     * replacing the previous adapter.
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
                ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(),batch_array);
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

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        init();

        // Looked up after init but before assignBatch, because assignBatch loads the profile
        // picture into it.
        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        assignBatch();
    }

    /**
     * Relies on init having set role_role_id and the views. "1.0" shows the batch list with the
     * change-batch button, and "3.0" shows it without the button; both load batches through
     * getBatchesOfTeacher. In every case the picture at profile_image_url is loaded last, with
     * profile_male shown while it loads and on error.
     */
    public void assignBatch(){
        if(role_role_id.equals("1.0")){

            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);
            getBatchesOfTeacher();

        }else{

            if(role_role_id.equals("2.0")){

                button_change_batch.setVisibility(View.GONE);
                rv_batches.setVisibility(View.VISIBLE);
                scroll_view_admin.setVisibility(View.GONE);


            }else if(role_role_id.equals("3.0")){
                button_change_batch.setVisibility(View.GONE);

                rv_batches.setVisibility(View.VISIBLE);
                scroll_view_admin.setVisibility(View.GONE);

                getBatchesOfTeacher();


            }else if(role_role_id.equals("4.0")){
                // The batch list is swapped for the stats panel and the heading is changed, then
                // loadAdminProfile fills in the counts.
                button_change_batch.setVisibility(View.GONE);
                tv_detail.setText("Institute stats");
                rv_batches.setVisibility(View.GONE);
                scroll_view_admin.setVisibility(View.VISIBLE);
                loadAdminProfile();
            }
        }
        // Keeps the soft keyboard hidden when the screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

    }

    @Override
    protected void onPostResume() {
        // Runs after every resume, including the first one right after onCreate. So on launch
        // assignBatch and its request run twice, and on return from the edit or change-batch
        // screen the data is reloaded.
        super.onPostResume();
        assignBatch();

    }

    /**
     * Fetches counts for the institute stored as client_client_id. Each count comes back as a
     * Double and is shown through String.valueOf, so 40 students appear as "40.0".
     */
    public void loadAdminProfile(){
        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Map map = response.body().getResult();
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

    /**
     * Every menu item is reported as handled: onBackPressed runs for all of them, and the home
     * arrow calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()){
            // Logs an analytics event, then opens the edit screen with the same user map. The map
            // came from getSerializableExtra, so the cast back to Serializable for putExtra holds.
            case R.id.iv_edit_profile:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                intent = new Intent(this,ActivityEditUserProfile.class);
                intent.putExtra("user_map",(Serializable) user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            // Opens the batch-change screen with the same map. Unlike the edit icon, this button
            // sends no analytics event.
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(this,ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map",(Serializable) user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
        }

    }
}
