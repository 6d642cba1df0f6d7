/*
 * Shows one user's profile, taken from the serializable user map passed in the launching intent,
 * and loads more data depending on the user's role. init logs a screen view to the analytics
 * tracker, copies fields out of the map, and turns the comma-separated role_id into a display
 * string and then a role key. It also binds the views and shows the name and contact. assignBatch
 * runs from onCreate and again on every onPostResume. It shows either the batch list, filled by
 * getBatchesOfTeacher, or the institute counts, filled by loadAdminProfile, and it loads the
 * profile picture. The two buttons open the change-batch and edit-profile screens with the same
 * user map.
 */
package com.gardanex.ingenium.rankers.Activity.Admin;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener{
    static {
        // Lets vector drawables be inflated from resources on older platform versions. It runs
        // once when the class loads, before any instance builds its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    String client_user_id;
    String user_user_id;
    String client_client_id;
    String first_name;
    String last_name;
    String username;
    String profile_image_url;
    String birthday;
    String gender;
    String contact;
    String email;
    String address;
    String parent_contact;
    String role_id;
    String white_list_id;
    String pin;
    TextView tv_name, tv_contact;
    /**
     * Role key that decides what assignBatch shows; init always overwrites this default.
     */
    String role_role_id = "1.0";
    Map user_map;
    String user_id;
    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests, tv_detail;
    ProgressBar progress_bar_batches;
    ImageView iv_edit_profile;
    CircleImageView profile_image;
    Button button_change_batch;
    Tracker mTracker;
    public void init(){
        // The application object must be an AnalyticsApplication, or this cast throws.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        user_map =(Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Falls back to the literal text of the key when no client id has been saved.
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        // Numeric fields are cast to Double before conversion, so an id of 12 becomes the text
        // "12.0". A missing key gives the text "null" rather than throwing.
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
        pin = String.valueOf((Double)user_map.get("pin"));
        white_list_id = String.valueOf((Double)user_map.get("white_list_id"));
        // role_id must be present, or split throws. Codes 1 to 4 map to role names, and unknown
        // codes are skipped. The builder starts with a single space, so m equal to " " means
        // nothing has been added yet and no comma is needed.
        String[] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0;i < rolearray.length; i++){
            String m = finala.toString();
            if(rolearray[i].equals("1")){
                finala.append("Student");
            }else if(rolearray[i].equals("2")){
                if(m.equals(" ")){
                    finala.append("Parent");
                }else{
                    finala.append(", Parent");
                }
            }else if(rolearray[i].equals("3")){
                if(m.equals(" ")){
                    finala.append("Teacher");
                }else{
                    finala.append(", Teacher");
                }
            }else if(rolearray[i].equals("4")){
                if(m.equals(" ")) {
                    finala.append("Admin");
                }else{
                    finala.append(", Admin");
                }
            }
        }
        // Only codes that produce exactly " Student" get key 1.0, only exactly " Admin" gets 4.0,
        // and only exactly " Parent" gets 2.0; every other combination gets 3.0. For example, "1"
        // gives " Student" and 1.0, "4" gives " Admin" and 4.0, "3,4" gives " Teacher, Admin" and
        // 3.0, and "1,3" gives " Student, Teacher" and 3.0.
        if(finala.toString().equalsIgnoreCase(" Student")){
            role_role_id = "1.0";
        }else if(finala.toString().equalsIgnoreCase(" Admin")){
            role_role_id = "4.0";
        }else if(finala.toString().equalsIgnoreCase(" Parent")){
            role_role_id = "2.0";
        }else{
            role_role_id = "3.0";
        }
        iv_edit_profile = (ImageView) findViewById(R.id.iv_edit_profile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        rv_batches = (RecyclerView) findViewById(R.id.rv_batches);
        // scroll_view_admin is declared further down, but as a field it is usable here.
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

        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }
    RetroClient retroClient;
    ScrollView scroll_view_admin;
    public ActivityUserProfile(){
        // One client is created per screen instance and shared by both network requests.
        retroClient = new RetroClient();
    }
    /**
     * Shows the spinner, then requests rows keyed by client_user_id; the reply hides the spinner
     * and installs a new adapter. Each call builds a fresh adapter, so the repeated calls from
     * onPostResume rebuild the list.
     */
    public void getBatchesOfTeacher(){
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Each result entry is a raw map read by AdapterProfileBatchList.
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);

                adapterProfileBatchList = new AdapterProfileBatchList(
                        getApplicationContext(),
                        batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();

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
        // init must run before assignBatch, which reads role_role_id and the bound views.
        // profile_image is looked up after init but before assignBatch, which loads the picture
        // into it.
        init();
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        assignBatch();
    }

    public void assignBatch(){
        // Key 1.0 shows the batch list and the change-batch button and loads the batches.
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
        // Keeps the soft keyboard hidden when this screen takes focus.
        getWindow().
                setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_STATE_HIDDEN);
        // Picasso loads the image asynchronously and shows the male default picture while loading
        // and if the load fails.
        Picasso.with(ActivityUserProfile.this).load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        assignBatch();
    }

    /**
     * Requests institute-wide counts for the saved client id and writes each one into its text
     * view. The counts are cast to Double, so 40 students shows as "40.0".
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
                Toast.makeText(getApplicationContext(), "Could not load institute stats", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(ActivityUserProfile.this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map", (Serializable)user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
            case R.id.iv_edit_profile:
                // The edit click is recorded as an analytics event before the edit screen opens.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(ActivityUserProfile.this, ActivityEditUserProfile.class);
                intent.putExtra("user_map", (Serializable)user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}
