/*
 * Shows the signed-in user's profile from values kept in the "Mydata" shared preferences and
 * chooses the screen body by the stored role id. init must run before the role check because it
 * loads role_role_id and looks up the views that the check toggles. Roles "1.0" and "3.0" load a
 * batch list, "2.0" shows the list without loading it, and "4.0" shows institute counts instead.
 * The profile image is loaded with Picasso in onCreate and again in onPostResume, so a new image
 * saved by ActivityEditProfile appears on return.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements
        View.OnClickListener
{
    ImageView iv_edit_profile;
    TextView tv_name, tv_contact;
    /**
     * One client shared by both requests this screen makes.
     */
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_batches;
    /**
     * Filled from preferences in init; each default is its own key name, so a missing role gives
     * "role_role_id", which matches no role branch.
     */
    String client_user_id, client_client_id, first_name, last_name, contact, role_role_id, user_id;
    EditText et_name, et_contact_number, et_email;
    Tracker mTracker;

    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests, tv_detail;
    ScrollView scroll_view_admin;

    ProgressBar progress_bar_batches;

    String profile_imagee;

    ProgressDialog progressDialog;

    private static int GALLERY_PICK = 1;
    byte[] thumb_byte;

    AdapterProfileBatchList adapterProfileBatchList;
    String fromWhere;

    static {
        // Runs once when the class loads, before any instance, so vector drawables from resources
        // work in every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    CircleImageView profile_image;
    Button button_update_profile;

    /**
     * Sends a screen view to the shared analytics tracker, looks up views, and reads the stored
     * user values; the name and contact are shown right away.
     */
    public void init()
    {
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        iv_edit_profile = (ImageView)findViewById(R.id.iv_edit_profile);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_contact = (TextView)findViewById(R.id.tv_contact);
        rv_batches = (RecyclerView)findViewById(R.id.rv_batches);
        scroll_view_admin = (ScrollView)findViewById(R.id.scroll_view_admin);

        iv_edit_profile.setOnClickListener(this);

        tv_total_students = (TextView)findViewById(R.id.tv_total_students);
        tv_total_teachers = (TextView)findViewById(R.id.tv_total_teachers);
        tv_total_batches = (TextView)findViewById(R.id.tv_total_batches);
        tv_total_homeworks = (TextView)findViewById(R.id.tv_total_homeworks);
        tv_total_tests = (TextView)findViewById(R.id.tv_total_tests);

        tv_detail = (TextView)findViewById(R.id.tv_detail);

        progress_bar_batches = (ProgressBar)findViewById(R.id.progress_bar_batches);

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        user_id = sharedPreferences.getString("user_id", "user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        first_name = sharedPreferences.getString("first_name","first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");
        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");


        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    /**
     * Shows the progress bar, asks for the teacher's batch counts by client_user_id, and on a
     * response hides the bar and fills the list. On failure nothing happens and the bar stays
     * visible.
     */
    public void getBatchesOfTeacher()
    {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();

        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null)
                {
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }

                // Each map in the result list is one row for AdapterProfileBatchList.
                ArrayList<Map> batch_array = response.body().getResult();

                progress_bar_batches.setVisibility(View.GONE);


                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);

                rv_batches.setAdapter(adapterProfileBatchList);
                // Each response replaces the adapter and layout manager, so calling this again
                // rebuilds the list.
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

            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            init();
            
            // Role ids are compared as exact strings such as "1.0"; any other value leaves both
            // views at their layout visibility and loads nothing.
            if (role_role_id.equals("1.0"))
            {
                rv_batches.setVisibility(View.VISIBLE);
                scroll_view_admin.setVisibility(View.GONE);
                getBatchesOfTeacher();
            }
            else if (role_role_id.equals("2.0"))
            {
                rv_batches.setVisibility(View.VISIBLE);
                scroll_view_admin.setVisibility(View.GONE);
            }
            else if (role_role_id.equals("3.0"))
            {
                rv_batches.setVisibility(View.VISIBLE);
                scroll_view_admin.setVisibility(View.GONE);
                getBatchesOfTeacher();
            }
            else if (role_role_id.equals("4.0"))
            {
                tv_detail.setText("Institute stats");
                rv_batches.setVisibility(View.GONE);
                scroll_view_admin.setVisibility(View.VISIBLE);
                loadAdminProfile();
            }

            // Keeps the keyboard closed when the screen opens.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            );

                // Assigned here, after the role branch, and also used by onPostResume.
                profile_image = (CircleImageView)findViewById(R.id.profile_image);

                Picasso.with(this)
                        .load(profile_imagee)
                        .placeholder(R.drawable.profile_male)
                        .error(R.drawable.profile_male)
                        .into(profile_image);
                
        }

    /**
     * Runs after every resume, including the first launch, so the image is requested again on
     * start and after returning from the edit screen, read fresh from preferences.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);

        profile_imagee = sharedPreferences.getString("profile_image", "profile_image");

        Picasso.with(this)
                .load(profile_imagee)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * Reads the institute counts by client_client_id; failures are ignored, leaving the count
     * views unchanged.
     */
    public void loadAdminProfile()
    {
        ApiService api = retroClient.getApiService();

        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null)
                    return;

                Map map = response.body().getResult();

                // Each count is cast to Double and shown through String.valueOf, so a count of 12
                // reads "12.0"; a value that is not a Double would throw here.
                tv_total_students.setText(String.valueOf((Double) map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) map.get("test_count")));
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // For the home item finish() runs and then onBackPressed(); every other item also goes
        // through onBackPressed(), and all items are reported as handled.
        if (item.getItemId()==android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_edit_profile:
                // The analytics event is sent before ActivityEditProfile is opened.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());

                Intent intent = new Intent(this, ActivityEditProfile.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
