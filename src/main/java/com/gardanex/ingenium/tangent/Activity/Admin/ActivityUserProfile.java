/*
 * Displays one user's profile from a Map passed as the "user_map" extra, whose numeric fields
 * arrive as Double values. init reads the fields and turns the comma-separated role codes into a
 * label, then reduces that label to role_role_id: "1.0" for a pure student, "2.0" for a pure
 * parent, "4.0" for a pure admin and "3.0" otherwise. assignBatch picks which views to show from
 * role_role_id and loads the user's batch list (nothing for "2.0"), or for "4.0" the institute
 * counts. assignBatch runs from onCreate and again from onPostResume, so the data is re-fetched
 * whenever the screen returns. The edit and change-batch clicks forward the same map to their
 * screens.
 */
package com.gardanex.ingenium.tangent.Activity.Admin;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener {
    TextView tv_name, tv_contact, tv_total_teachers, tv_total_students, tv_total_batches, tv_total_homeworks, tv_total_tests, tv_detail;
    /**
     * role_role_id starts as "1.0", but init always replaces it before assignBatch reads it.
     */
    String user_id, client_user_id, role_id, profile_image_url, role_role_id = "1.0", client_client_id, white_list_id, user_user_id, first_name, last_name, username, birthday, gender, contact, email, address, parent_contact, pin;
    Map user_map;
    RetroClient retroClient = new RetroClient();
    AdapterProfileBatchList adapterProfileBatchList;
    RecyclerView rv_batches;
    ProgressBar progress_bar_batches;
    ImageView iv_edit_profile;
    Tracker mTracker;
    ScrollView scroll_view_admin;
    CircleImageView profile_image;
    Button button_change_batch;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources work through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init() {
        // This cast requires the app's Application class to be AnalyticsApplication, otherwise it
        // throws ClassCastException.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // When the preference is absent, the literal "client_client_id" comes back and is later
        // sent as the id.
        client_client_id = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id", "client_client_id");
        // String.valueOf on a Double keeps the decimal part, so an id of 12 becomes "12.0", and a
        // missing key yields the string "null".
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
        role_id = (String) user_map.get("role_id");
        pin = String.valueOf((Double) user_map.get("pin"));
        white_list_id = String.valueOf((Double) user_map.get("white_list_id"));

        //To Check The Role Of The User
        String rolearray[] = role_id.split(",");
        // The label starts with a single space, which is how the loop tells whether any role has
        // been appended yet.
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            // m is a snapshot taken before this element's append; if it still equals " ", nothing
            // has been added, so no comma separator is needed.
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if (m.equals(" ")) {
                    finala.append("Parent");
                } else {
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")) {
                if (m.equals(" ")) {
                    finala.append("Teacher");
                } else {
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                if (m.equals(" ")) {
                    finala.append("Admin");
                } else {
                    finala.append(", Admin");
                }
            }
        }
        // Only an exact " Student" label (ignoring case) gives "1.0", only an exact " Admin" gives
        // "4.0", and only an exact " Parent" gives "2.0". For example, role_id "1" gives " Student"
        // and so "1.0", and "4" gives " Admin" and so "4.0", while "1,3" gives " Student, Teacher"
        // and so "3.0", as does a list with no recognised codes.
        if (finala.toString().equalsIgnoreCase(" Student")) {
            role_role_id = "1.0";
        } else if (finala.toString().equalsIgnoreCase(" Admin")) {
            role_role_id = "4.0";
        } else if (finala.toString().equalsIgnoreCase(" Parent")) {
            role_role_id = "2.0";
        } else {
            role_role_id = "3.0";
        }

        // These lookups depend on init being called after setContentView in onCreate.
        button_change_batch = (Button) findViewById(R.id.button_change_batch);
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

        button_change_batch.setOnClickListener(this);
        // String concatenation turns a null name part into the text "null".
        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    /**
     * Requests getCountForTeacherProfile for client_user_id, showing the spinner while the request
     * is in flight. On success it builds a fresh AdapterProfileBatchList from the result array.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                progress_bar_batches.setVisibility(View.GONE);
                if (response.body() == null) {
                    return;
                }
                ArrayList<Map> batch_array = response.body().getResult();
                // A new adapter replaces the old one on every call, so repeated loads from
                // onPostResume refresh the list rather than append to it.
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

        // profile_image must be bound before assignBatch, because assignBatch ends by loading the
        // picture into it.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        assignBatch();
    }

    public void assignBatch() {
        // Each branch toggles the batch list, the admin stats scroll view and the change-batch
        // button, and then triggers whichever load that role needs.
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

        // Keeps the soft keyboard hidden when the window first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Picasso shows profile_male while the image loads and also if the load fails.
        Picasso.with(this)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume also fires after the first onResume, so at launch assignBatch runs twice
        // and the batch request is sent twice.
        assignBatch();
    }

    /**
     * Fetches institute-wide counts for client_client_id from preferences and writes them into the
     * five stat views. Each count is shown in Double form, so 25 students is displayed as "25.0".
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
                Map map = response.body().getResult();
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_profile:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());

                Intent intent = new Intent(this, ActivityEditUserProfile.class);
                // The map came from getSerializableExtra, so this cast holds and the next screen
                // receives the same fields.
                intent.putExtra("user_map", (Serializable) user_map);
                // Both targets are started with FLAG_ACTIVITY_NEW_TASK set on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map", (Serializable) user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
        }
    }
}
