/*
 * Shows the signed-in user's profile: name, contact and photo come from the "Mydata"
 * SharedPreferences, and the content depends on the stored role. init must run first, since it
 * loads role_role_id, which onCreate compares against fixed strings. Depending on the role,
 * onCreate either fetches a batch list into the RecyclerView or fetches institute counts into the
 * admin ScrollView. onPostResume reloads the photo on every resume, and the edit icon opens
 * ActivityEditProfile and logs an analytics event.
 */
package com.gardanex.ingenium.enxt.Activity.Introduction;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_edit_profile;
    CircleImageView profile_image;
    EditText et_name, et_contact_number, et_email;
    Button button_update_profile;
    private static int GALLERY_PICK = 1;
    String fromWhere, first_name, last_name, contact, client_user_id, user_id, client_client_id, role_role_id, profile_imagee;
    TextView tv_name, tv_contact, tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests, tv_detail;
    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    ProgressBar progress_bar_batches;
    ProgressDialog progressDialog;
    byte[] thumb_byte;

    ScrollView scroll_view_admin;
    /**
     * A single RetroClient is created with the activity and shared by both fetch methods.
     */
    RetroClient retroClient = new RetroClient();

    Tracker mTracker;

    static {
        // Runs once when the class loads and sets an AppCompatDelegate flag that applies
        // process-wide, not just to this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init() {

        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // The tracker is kept in a field because onClick later sends the edit event through it.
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

        // If a key is missing, its default is the key name itself, so a missing role_role_id
        // yields "role_role_id" and matches no branch in onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        user_id = sharedPreferences.getString("user_id", "user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");
        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");

        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    /**
     * Shows the progress bar, then loads the list for client_user_id. On success it hides the bar
     * and sets a new adapter and a vertical LinearLayoutManager. On failure it hides the bar and
     * shows a message.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();

                progress_bar_batches.setVisibility(View.GONE);

                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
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


        // Roles "1.0" and "3.0" show and fetch the batch list, "2.0" shows the list without
        // fetching, and "4.0" swaps to the stats view. Any other value leaves both views as the
        // layout declares them.
        if (role_role_id.equals("1.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if (role_role_id.equals("2.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        } else if (role_role_id.equals("3.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        } else if (role_role_id.equals("4.0")) {
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        // Shows the drawable placeholder while loading and the same drawable if the stored path
        // fails to load.
        Picasso.with(this).load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Re-reads the image path on each resume, so a profile_image value written to Mydata after
        // onCreate is shown when the user returns.
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        profile_imagee = sharedPref.getString("profile_image", "profile_image");

        Picasso.with(ActivityProfile.this).load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);

    }

    /**
     * Fetches the institute counts for client_client_id and writes each one into its TextView. On
     * failure the views keep their layout text.
     */
    public void loadAdminProfile() {
        ApiService api = retroClient.getApiService();

        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                if (response.body() == null) {
                    return;
                }
                // The result is read as Double values, so String.valueOf shows 12.0 as "12.0", and
                // a missing key shows "null".
                Map<String, Double> result = (Map) response.body().getResult();

                tv_total_students.setText(String.valueOf(result.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf(result.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf(result.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf(result.get("homework_count")));
                tv_total_tests.setText(String.valueOf(result.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

        }
        // Reached for every menu item, including home after finish(), and the method always
        // reports the item as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_profile:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Edit profile clicked").build());
                Intent intent = new Intent(this, ActivityEditProfile.class);
                startActivity(intent);
                break;
        }
    }


}
