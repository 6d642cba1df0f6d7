/*
 * Shows one user's profile from a map passed in the intent and decides, from that user's
 * comma-separated role codes, whether to list batches or show institute totals. init reads the map
 * and the shared preferences, binds the views and works out role_role_id. assignBatch then shows
 * the matching views, starts the matching network request and loads the profile picture.
 * assignBatch runs from onCreate and again from onPostResume, so each return to this screen
 * fetches the data again. The edit and change-batch buttons forward the same user map to the next
 * screen.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_edit_profile;
    TextView tv_name, tv_contact, tv_detail;
    CircleImageView profile_image;
    RecyclerView rv_batches;
    ScrollView scroll_view_admin;
    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests;
    ProgressBar progress_bar_batches;
    Button button_change_batch;
    /**
     * Holds the role code that assignBatch switches on, written as a decimal string such as "1.0".
     * It keeps this default until init overwrites it.
     */
    String role_role_id="1.0";

    /**
     * Plain string copies of the user map's fields; numeric ids become strings like "42.0" because
     * the map holds them as Double.
     */
    String client_client_id, client_user_id, user_id, user_user_id, first_name, last_name, username,
            profile_image_url, birthday, gender, contact, email, address, parent_contact, role_id, pin, white_list_id;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it
        // runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    AdapterProfileBatchList adapterProfileBatchList;
    RetroClient retroClient = new RetroClient();

    /**
     * The user map is kept whole so it can be forwarded to the edit and change-batch screens.
     */
    Map user_map;

    Tracker mTracker;

    /**
     * Must run after setContentView, because it binds views, and before assignBatch, which reads
     * role_role_id and the views bound here.
     */
    public void init() {

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // The extra is required: if it is missing, user_map is null and the first get below
        // throws.
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // Falls back to the literal "client_client_id" when nothing is stored under that key, and
        // that fallback is then sent as the coaching id.
        client_client_id = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id", "client_client_id");
        // The cast assumes the map holds numbers as Double; for example 7 becomes "7.0", and a
        // missing key gives "null".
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

        // role_id is a comma-separated list of codes that is turned into a readable label; for
        // example "3,4" becomes " Teacher, Admin".
        String[] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");

        // Each later name gets a ", " prefix unless the builder still holds only the leading
        // space. Unrecognised codes add nothing.
        for (int i = 0; i < rolearray.length; i++) {
            String m = finala.toString();
            // Student is always appended without a separator, so "3,1" yields " TeacherStudent".
            if (rolearray[i].equals("1")) {
                finala.append("Student");
            } else if (rolearray[i].equals("2")) {
                if(m.equals(" ")){
                    finala.append("Parent");
                } else{
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")) {
                if(m.equals(" ")){
                    finala.append("Teacher");
                } else{
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                if(m.equals(" ")){
                    finala.append("Admin");
                } else{
                    finala.append(", Admin");
                }
            }
        }

        // Only a label of exactly " Student" selects the student branch, only exactly " Admin"
        // the stats branch, and only exactly " Parent" the parent branch. "1" gives "1.0", "4"
        // gives "4.0" and "2" gives "2.0", while "1,2" or an empty role list give "3.0".
        if(finala.toString().equalsIgnoreCase(" Student")){
            role_role_id = "1.0";
        }else if(finala.toString().equalsIgnoreCase(" Admin")){
            role_role_id = "4.0";
        }else if(finala.toString().equalsIgnoreCase(" Parent")){
            role_role_id = "2.0";
        }else {
            role_role_id = "3.0";
        }

        iv_edit_profile = (ImageView) findViewById(R.id.iv_edit_profile);
        tv_name = findViewById(R.id.tv_name);
        tv_contact = findViewById(R.id.tv_contact);
        rv_batches = findViewById(R.id.rv_batches);
        scroll_view_admin = findViewById(R.id.scroll_view_admin);

        // One listener, this activity, handles both clickable views, and onClick tells them apart
        // by view id.
        iv_edit_profile.setOnClickListener(this);


        tv_total_students = findViewById(R.id.tv_total_students);
        tv_total_teachers = findViewById(R.id.tv_total_teachers);
        tv_total_batches = findViewById(R.id.tv_total_batches);
        tv_total_homeworks = findViewById(R.id.tv_total_homeworks);
        tv_total_tests = findViewById(R.id.tv_total_tests);
        tv_detail = findViewById(R.id.tv_detail);
        progress_bar_batches = findViewById(R.id.progress_bar_batches);
        button_change_batch = findViewById(R.id.button_change_batch);
        button_change_batch.setOnClickListener(this);


        tv_name.setText(first_name + " " + last_name);
        tv_contact.setText(contact);
    }

    /**
     * Shows the progress bar and then replaces the batch adapter with a fresh one each time the
     * result arrives. The count-request is built from client_user_id.
     */
    public void getBatchesOfTeacher() {
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                // Each batch arrives as a raw map that is handed straight to
                // AdapterProfileBatchList.
                ArrayList<Map> batch_array = response.body().getResult();
                progress_bar_batches.setVisibility(View.GONE);

                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(), batch_array);
                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));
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
        this.setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        profile_image = findViewById(R.id.profile_image);

        assignBatch();
    }

    /**
     * Switches on role_role_id: "1.0" lists batches and shows the change-batch button, "3.0" lists
     * batches without the button, "2.0" only shows the empty list, and "4.0" swaps the list for
     * the stats panel and loads institute counts.
     */
    public void assignBatch(){
        if (role_role_id.equals("1.0")) {

            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.VISIBLE);
            getBatchesOfTeacher();

        } else if(role_role_id.equals("2.0")){

            button_change_batch.setVisibility(View.GONE);
            // show batches
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);

        } else if(role_role_id.equals("3.0")){
            // show batches
            button_change_batch.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);

            getBatchesOfTeacher();

        } else if(role_role_id.equals("4.0")){
            button_change_batch.setVisibility(View.GONE);
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }

        // Keeps the soft keyboard hidden when the screen comes up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Picasso fetches the image asynchronously and shows the male placeholder while loading or
        // if loading fails.
        Picasso.with(ActivityUserProfile.this)
                .load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    /**
     * The first resume also runs this, so on launch assignBatch and its network request run twice:
     * once from onCreate and once here.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        assignBatch();
    }

    /**
     * Fills the five counters on the stats panel from the coaching profile looked up by
     * client_client_id.
     */
    public void loadAdminProfile() {

        ApiService api = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                Map map = response.body().getResult();

                // Counts come back as Double, so 25 shows as "25.0". A missing key shows "null".
                tv_total_students.setText(String.valueOf((Double) map.get("number_of_students")));
                tv_total_teachers.setText(String.valueOf((Double) map.get("number_of_teachers")));
                tv_total_batches.setText(String.valueOf((Double) map.get("number_of_batches")));

                tv_total_homeworks.setText(String.valueOf((Double) map.get("homework_count")));
                tv_total_tests.setText(String.valueOf((Double) map.get("test_count")));

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(ActivityUserProfile.this, "Unable to load stats", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The home arrow finishes the activity; every item, home included, then goes through
     * onBackPressed and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_edit_profile:

                // Logs an analytics event before opening the editor, using the tracker set up in
                // init.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());

                // Both buttons pass the original user map, not any state changed on this screen,
                // to the next activity.
                Intent intent = new Intent(this, ActivityEditUserProfile.class);
                intent.putExtra("user_map", (Serializable) user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.button_change_batch:
                Intent intent_change_batch = new Intent(this, ActivityChangeUserBatch.class);
                intent_change_batch.putExtra("user_map", (Serializable) user_map);
                intent_change_batch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_change_batch);
                break;
        }
    }
}
