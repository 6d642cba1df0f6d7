/*
 * Shows the signed-in user's profile from values cached in the "Mydata" SharedPreferences and
 * picks a layout by role. init reads those values and fills the views, so it must run before
 * onCreate checks role_role_id. For roles "1.0" and "3.0" the batch list is shown and fetched
 * through getBatchesOfTeacher. Role "2.0" shows the list without fetching, and role "4.0" shows
 * institute counts through loadAdminProfile. The profile photo is loaded with Picasso in onCreate
 * and again in onPostResume, so a change made on the edit screen shows up on return.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

import android.app.ProgressDialog;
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
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener{
    String client_user_id,user_id,client_client_id,contact,role_role_id,profile_imagee,first_name,last_name,fromWhere;
    CircleImageView profile_image;
    private static int GALLERY_PICK = 1;
    TextView tv_name,tv_contact,tv_total_students,tv_total_batches,tv_total_teachers,tv_total_homeworks,tv_total_tests,tv_detail;
    RecyclerView rv_batches;
    /**
     * A single client is shared by both requests this screen makes.
     */
    RetroClient retroClient = new RetroClient();
    ScrollView scroll_view_admin;
    AdapterProfileBatchList adapterProfileBatchList;
    byte[] thumb_byte;
    ImageView iv_edit_profile;
    Button button_update_profile;
    EditText et_name,et_email,et_contact_number;
    ProgressDialog progressDialog;
    Tracker mTracker;
    ProgressBar progress_bar_batches;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init(){
        // The application context is cast to AnalyticsApplication to get its shared tracker; a
        // screen view is sent each time init runs.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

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

        final SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each default equals its key, so a missing entry shows up literally, e.g. a name of
        // "first_name last_name".
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        user_id = sharedPreferences.getString("user_id","user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        first_name = sharedPreferences.getString("first_name","first_name");
        last_name = sharedPreferences.getString("last_name","last_name");
        contact  = sharedPreferences.getString("contact","contact");
        profile_imagee = sharedPreferences.getString("profile_image","profile_image");

        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);
    }
    public void getBatchesOfTeacher(){
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        // Counts for the teacher's profile are requested with client_user_id, and the progress bar
        // stays visible until a response or a failure arrives.
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                // The result list of maps goes straight to a new adapter; the adapter and a
                // vertical layout manager are created on each response.
                ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(),batch_array);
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

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Roles are compared as decimal text such as "1.0". A value matching none of the four
        // leaves both views as the layout sets them and starts no request.
        if(role_role_id.equals("1.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }else if(role_role_id.equals("2.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        }else if(role_role_id.equals("3.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }
        else if(role_role_id.equals("4.0")){
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }
        // The keyboard starts hidden, even though the layout contains edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // The placeholder shows while loading and the error drawable shows if the URL stored under
        // profile_image cannot be loaded.
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The stored URL is read again because the edit screen may have changed it while this
        // screen was paused.
        final SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        profile_imagee = sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    public void loadAdminProfile(){
        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Map result = response.body().getResult();
                // The counts arrive as Double, so String.valueOf prints them with a decimal, e.g.
                // 12 students show as "12.0".
                tv_total_students.setText(String.valueOf((Double) result.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) result.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) result.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double)result.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) result.get("test_count")));
            }
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen, but onBackPressed still runs for every item, and
        // returning true marks the item as handled.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_edit_profile:
                // An analytics event is sent before the edit screen opens.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(this,ActivityEditProfile.class);
                startActivity(intent);
                break;
            default:
        }
    }
}
