/*
 * Shows one user's profile, built from a map passed in the launching intent. init copies the map's
 * fields, turns the comma-separated role ids into a role label, picks role_role_id from that
 * label, then binds the views. assignBatch uses role_role_id to choose between a batch list
 * fetched by client_user_id and an institute stats panel fetched by client_client_id, and it also
 * loads the profile image. assignBatch runs from onCreate and again from onPostResume, so data is
 * refetched each time the screen returns, for example after the change-batch or edit-profile
 * screens that onClick opens with the same user map.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Copies of the user map's values. Numeric ids are kept as the text form of a Double, such as
     * "12.0".
     */
    String first_name, last_name, username, profile_image_url, birthday, gender, contact, email, address, parent_contact, pin, role_id, client_user_id, user_id, user_user_id, client_client_id;
    String white_list_id;

    ImageView iv_edit_profile;
    TextView tv_name, tv_contact;
    Button button_change_batch;
    CircleImageView profile_image;
    ScrollView scroll_view_admin;
    ProgressBar progress_bar_batches;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;

    Map user_map;

    /**
     * Role selector read by assignBatch. init always overwrites it with "1.0", "2.0", "3.0" or
     * "4.0".
     */
    String role_role_id = "1.0";
    TextView tv_detail;
    AdapterProfileBatchList adapterProfileBatchList;
    RecyclerView rv_batches;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * One client shared by this screen's batch request and stats request.
     */
    RetroClient retroClient = new RetroClient();
    Tracker mTracker;
    public void init() {

        // The cast requires the application object to be an AnalyticsApplication. A screen-view
        // hit is sent on each init, which is once per onCreate.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The map must arrive as a Serializable extra. If it is missing, user_map is null and the
        // get calls below throw a NullPointerException.
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences pref = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When nothing is saved, the client id falls back to the literal key name.
        client_client_id = pref.getString("client_client_id", "client_client_id");
        // Numbers in the map must be Doubles for this cast to succeed. A value of 12 becomes
        // "12.0", and a missing key becomes "null", because String.valueOf takes its Object
        // overload.
        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));
        user_id = String.valueOf((Double) user_map.get("user_id"));
        user_user_id = String.valueOf((Double) user_map.get("user_user_id"));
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
        // role_id must be a String of comma-separated digits. It is split below, so a null value
        // throws there.
        role_id = (String) user_map.get("role_id");
        pin = String.valueOf((Double) user_map.get("pin"));

        white_list_id = String.valueOf((Double) user_map.get("white_list_id"));


        //1 student
        //2 parent
        //3 teacher
        //4 admin
        String[] rolearray = role_id.split(",");
        // finala starts as a single space, which also serves as the "nothing appended yet" marker
        // tested by the Parent, Teacher and Admin branches.
        String finala = " ";


        // Unrecognised ids are skipped. For example, "1,3" produces " Student, Teacher" and "4"
        // produces " Admin".
        for (int i = 0; i < rolearray.length; i++) {
            if (rolearray[i].equals("1")) {
                finala += "Student";

            } else if (rolearray[i].equals("2")) {
                if (finala.equals(" ")) {
                    finala += "Parent";
                } else {
                    finala += ", Parent";
                }

            } else if (rolearray[i].equals("3")) {
                if (finala.equals(" ")) {
                    finala += "Teacher";
                } else {
                    finala += ", Teacher";
                }

            } else if (rolearray[i].equals("4")) {
                if (finala.equals(" ")) {
                    finala += "Admin";
                } else {
                    finala += ", Admin";
                }
            }
        }

        // Only a label consisting of the Student role alone maps to "1.0", only the Admin role
        // alone maps to "4.0", and only the Parent role alone maps to "2.0". Any other result,
        // including an empty or unrecognised role list, maps to "3.0". So "1" yields "1.0" and "4"
        // yields "4.0", while "1,3" yields "3.0".
        if (finala.equalsIgnoreCase(" Student")) {
            role_role_id = "1.0";
        } else if (finala.equalsIgnoreCase(" Admin")) {
            role_role_id = "4.0";
        } else if (finala.equalsIgnoreCase(" Parent")) {
            role_role_id = "2.0";
        } else {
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

        // A null first or last name appears as the word null in this concatenation.
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    /**
     * Shows the spinner and requests the counts list for client_user_id. On reply it hides the
     * spinner and installs a new AdapterProfileBatchList on rv_batches, so every call rebuilds the
     * list instead of updating it.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Unable to load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                final ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);
                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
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

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Bound after init but before assignBatch, which loads the image into it.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);

        assignBatch();

    }

    /**
     * Sets panel visibility for the current role_role_id and starts the matching request. "1.0"
     * also shows the change-batch button and fetches batches. "2.0" shows the list without
     * fetching. "3.0" fetches batches. "4.0" switches to the stats panel and fills it.
     */
    public void assignBatch() {
        if (role_role_id.equals("1.0")) {
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);

            getBatchesOfTeacher();

        } else if (role_role_id.equals("2.0")) {

            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);

        } else if (role_role_id.equals("3.0")) {
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);

            getBatchesOfTeacher();
        } else if (role_role_id.equals("4.0")) {
            button_change_batch.setVisibility(View.GONE);
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();

        }
        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The default profile drawable is shown while the image loads and stays if the URL fails
        // to load.
        Picasso.with(ActivityUserProfile.this)
                .load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url)
                .placeholder(R.drawable.profile_male) // optional
                .error(R.drawable.profile_male)         // optional
                .into(profile_image);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, including the first. On launch, assignBatch therefore runs
        // twice and its request is sent twice.
        assignBatch();
    }

    /**
     * Fills the five stat counters from the coaching profile of client_client_id. Each count
     * arrives as a Double, so 40 is shown as "40.0".
     */
    public void loadAdminProfile() {

        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load stats", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Map map = response.body().getResult();
                tv_total_students.setText(String.valueOf((Double) map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) map.get("number_of_batches")));
                tv_total_homeworks.setText(String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) map.get("test_count")));

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Whatever item is chosen, the method ends with onBackPressed and returns true. For the home
     * arrow, finish is called first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Both click targets pass the same user_map and start the next screen with
     * FLAG_ACTIVITY_NEW_TASK. Only the edit-profile click sends an analytics event first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(ActivityUserProfile.this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map", (Serializable) user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
            case R.id.iv_edit_profile:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                Intent intent = new Intent(ActivityUserProfile.this, ActivityEditUserProfile.class);
                intent.putExtra("user_map", (Serializable) user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            default:
                break;
        }
    }
}
