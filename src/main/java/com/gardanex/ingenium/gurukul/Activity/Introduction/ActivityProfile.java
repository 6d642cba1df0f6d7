/*
 * Shows the signed-in user's profile: name, contact and picture come from the "Mydata" shared
 * preferences. The stored role decides whether a batch list or an institute statistics panel is
 * filled from the server. onCreate must call init first, because the role, ids and views it loads
 * are read by the role branch and by both request methods. Both requests update views from their
 * asynchronous callbacks and leave the screen as it is on failure. The picture is reloaded on
 * every resume, and the edit icon logs an analytics event and opens the edit screen.
 */
package com.gardanex.ingenium.gurukul.Activity.Introduction;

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

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loaded from shared preferences in init. Each default is the key name itself, so a missing
     * entry yields that literal text; for example, role_role_id becomes "role_role_id" and matches
     * none of the role branches.
     */
    String first_name, last_name, user_id, contact, profile_imagee, client_user_id, client_client_id, role_role_id, fromWhere;
    TextView tv_name, tv_contact, tv_detail;
    ProgressBar progress_bar_batches;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;
    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    ImageView iv_edit_profile;
    ScrollView scroll_view_admin;
    private static int GALLERY_PICK = 1;
    CircleImageView profile_image;
    byte[] thumb_byte;

    EditText et_name, et_email, et_contact_number;
    Button button_update_profile;
    ProgressDialog progressDialog;
    /**
     * One client per activity, shared by the batch request and the admin profile request.
     */
    RetroClient retroClient = new RetroClient();

    Tracker mTracker;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run after setContentView, since it looks up views, and before the role check in
     * onCreate, which reads role_role_id. It also records a "Profile Screen" view with the
     * application's analytics tracker.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        iv_edit_profile = findViewById(R.id.iv_edit_profile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        rv_batches = findViewById(R.id.rv_batches);
        scroll_view_admin = findViewById(R.id.scroll_view_admin);
        iv_edit_profile.setOnClickListener( this);

        tv_total_students = findViewById(R.id.tv_total_students);
        tv_total_teachers = findViewById(R.id.tv_total_teachers);
        tv_total_batches = findViewById(R.id.tv_total_batches);
        tv_total_homeworks = findViewById(R.id.tv_total_homeworks);
        tv_total_tests = findViewById(R.id.tv_total_tests);


        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        user_id = sharedPreferences.getString("user_id", "user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");
        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");
        tv_name.setText(first_name +" "+ last_name);
        tv_contact.setText(contact );

        tv_detail = findViewById(R.id.tv_detail);

        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
    }

    /**
     * Fetches per-batch data for client_user_id. The progress bar shows until a response arrives,
     * and then the result list is handed to AdapterProfileBatchList in a vertical list. The
     * failure callback does nothing, so the bar then stays visible.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(ActivityProfile.this.getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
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

        // Roles are compared as strings with a trailing ".0". Roles "1.0" and "3.0" load the batch
        // list, and "2.0" shows the list area without loading it. Role "4.0" hides the list,
        // retitles tv_detail and loads the stats panel. Any other value changes neither view.
        if(role_role_id.equals("1.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if(role_role_id.equals("2.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        } else if (role_role_id.equals("3.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if(role_role_id.equals("4.0")) {
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        profile_image = findViewById(R.id.profile_image);
        // Picasso shows profile_male while loading and also when the stored address fails to load.
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    /**
     * Fills the stats panel for client_client_id. Counts arrive as Double values in the result
     * map, so String.valueOf prints them with a decimal; for example, 12.0 shows as "12.0".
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
                Map result = response.body().getResult();
                tv_total_students.setText(String.valueOf((Double)result.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double)result.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double)result.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double)result.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double)result.get("test_count")));
            }
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
            }
        });
    }

    @Override
  public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_profile:
                // The analytics event is sent before the edit screen opens.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(ActivityProfile.this, ActivityEditProfile.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
