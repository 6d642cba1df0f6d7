/*
 * Shows the signed-in user's profile from values cached in the "Mydata" SharedPreferences and
 * records a screen view with the analytics Tracker. onCreate must call init first, because init
 * fills role_role_id and the views that the role branches use. Roles "1.0" and "3.0" load a batch
 * list into the RecyclerView through getCountForTeacherProfile. "2.0" shows the list area without
 * loading it. "4.0" swaps in an institute stats panel filled by getProfileOfCoaching. The profile
 * image is loaded with Picasso in onCreate and again in onPostResume, so a picture changed in
 * ActivityEditProfile appears on return.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener{
    CircleImageView profile_image;
    private static int GALLERY_PICK = 1;
    ImageView iv_edit_profile;
    Button button_update_profile;
    EditText et_name,et_email,et_contact_number;
    byte[] thumb_byte;
    ProgressDialog progressDialog;
    String fromWhere;
    TextView tv_name,tv_total_homeworks,tv_total_students,tv_total_teachers,tv_total_batches,tv_total_tests;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    String client_user_id,user_id,client_client_id,role_role_id,first_name,last_name,contact,profile_imagee;
    TextView tv_contact;
    RecyclerView rv_batches;
    ProgressBar progress_bar_batches;
    /**
     * One RetroClient instance serves both the batch request and the admin stats request.
     */
    RetroClient retroClient = new RetroClient();
    AdapterProfileBatchList adapterProfileBatchList;
    ScrollView scroll_view_admin;
    TextView tv_detail;
    Tracker mTracker;
    /**
     * Each preference defaults to its own key name, so a missing first_name shows the literal text
     * "first_name". A missing role yields "role_role_id", which matches no branch in onCreate.
     */
    public void init()
    {
        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        // Screen view is sent every time init runs, which is once per onCreate.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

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

        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id","client_user_id");
        user_id = preferences.getString("user_id","user_id");
        client_client_id = preferences.getString("client_client_id","client_client_id");
        role_role_id = preferences.getString("role_role_id","role_role_id");
        first_name = preferences.getString("first_name","first_name");
        last_name = preferences.getString("last_name","last_name");
        contact = preferences.getString("contact","contact");
        profile_imagee = preferences.getString("profile_image","profile_image");

        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);
    }
    /**
     * Shows the progress bar, then asks for this user's batch counts by client_user_id. onResponse
     * hides the bar and binds the returned list of maps to AdapterProfileBatchList in a vertical,
     * non-reversed LinearLayoutManager.
     */
    public void getBatchesOfTeacher()
    {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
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
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(),
                        batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_batches.setVisibility(View.GONE);
                Toast.makeText(ActivityProfile.this, "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Roles are compared as exact strings, so "1" or "1.00" would match no branch and leave
        // the layout's default visibility.
        if (role_role_id.equals("1.0"))
        {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }
        else if(role_role_id.equals("2.0"))
        {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        }
        else if(role_role_id.equals("3.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }
        else if(role_role_id.equals("4.0")) {
            // Only this branch changes the heading, hides the batch list and shows the stats
            // panel.
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // The placeholder shows while the image loads and also on error, which covers the default
        // "profile_image" value when no URL is stored.
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    /**
     * Rereads the image URL each time the activity resumes. Because this also runs right after
     * onCreate on first start, the image is requested twice then.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        profile_imagee = preferences.getString("profile_image","profile_image");
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    /**
     * Fetches institute totals for client_client_id and writes each one into its stats TextView.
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
                // Each count is cast to Double, so 12 is shown as "12.0". A missing key passes
                // null to String.valueOf(Object), which shows "null".
                tv_total_students.setText(String.valueOf((Double)map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double)map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double)map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) map.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The home arrow calls finish, and onBackPressed then runs for every menu item; returning true
     * marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_edit_profile :
                // The analytics event is sent before ActivityEditProfile starts; onPostResume then
                // reloads the picture when the user comes back.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(ActivityProfile.this,ActivityEditProfile.class);
                startActivity(intent);
                break;
        }
    }
}
