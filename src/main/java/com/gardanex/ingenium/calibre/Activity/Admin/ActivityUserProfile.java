/*
 * Shows one user's profile, taken from a serialized map in the intent, and picks what extra data
 * to load from the roles that user holds. init logs a screen view, copies the map's fields into
 * strings, turns the comma-separated role ids into a label and a single view mode, and binds the
 * views. assignBatch then shows either the batch list fetched from the backend or the institute
 * counts. onCreate must run init before assignBatch, since assignBatch reads role_role_id and the
 * views that init binds. The edit icon and the change-batch button open other screens and pass the
 * same map along.
 */
package com.gardanex.ingenium.calibre.Activity.Admin;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener{

    CircleImageView profile_image;
    ImageView iv_edit_profile;
    Tracker mTracker;
    ScrollView scroll_view_admin;

    RecyclerView rv_batches;
    AdapterProfileBatchList adapterProfileBatchList;
    TextView tv_detail,tv_contact;
    Button button_change_batch;

    TextView tv_total_students, tv_total_teachers, tv_total_batches, tv_total_homeworks, tv_total_tests,tv_name;


    ProgressBar progress_bar_batches;

    /**
     * One client shared by both requests this screen makes.
     */
    RetroClient retroClient = new RetroClient();

    String profile_image_url, first_name,last_name, pin, username, birthday,contact,
            role_id, parent_contact, gender, email, address, client_client_id, client_user_id,
            user_user_id,white_list_id, user_id;

    /**
     * Holds the view mode in the same "N.0" form that numeric map values take after
     * String.valueOf. init always replaces it with "1.0", "2.0", "3.0" or "4.0".
     */
    String role_role_id = "1.0";

    Map user_map;

    static {
        // Lets vector drawables be used from resources on older platform versions. It runs once
        // when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        user_map = (Map) getIntent().getSerializableExtra("user_map");
        // Falls back to the literal key name when nothing is stored under that key.
        client_client_id = getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id","client_client_id");
        // Numeric values in the map are cast to Double, so an id of 12 becomes "12.0". A missing
        // key gives the string "null" rather than an exception, while a value of another type
        // fails the cast.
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
        pin = String.valueOf((Double) user_map.get("pin"));
        white_list_id = String.valueOf((Double) user_map.get("white_list_id"));
        // A missing role_id makes split throw, so the map must carry it; for example "1,3" splits
        // into ["1","3"].
        String[] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        // The single leading space marks an empty label, which is how the loop below tells whether
        // a comma separator is needed.
        finala.append(" ");

        // Trace for "1,3": " " becomes " Student"; then m is no longer " ", so ", Teacher" is
        // added, giving " Student, Teacher". Ids other than 1 to 4 add nothing.
        for(int i= 0;i<rolearray.length;i++){
            String m = finala.toString();
            if(rolearray[i].equals("1")){
                finala.append("Student");
            }else if(rolearray[i].equals("2")){
                if(m.equals(" ")){
                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }
            }else if(rolearray[i].equals("3")){
                if(m.equals(" ")){
                    finala.append("Teacher");
                }else {
                    finala.append(", Teacher");
                }
            }else if(rolearray[i].equals("4")){
                if(m.equals(" ")){
                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }
            }
        }

        // Only a pure student keeps the student view, only a pure admin gets the institute counts
        // and only a pure parent gets the parent view; any other role set is shown as a teacher
        if(finala.toString().equalsIgnoreCase(" Student")){
            role_role_id = "1.0";
        }else if(finala.toString().equalsIgnoreCase(" Admin")){
            role_role_id = "4.0";
        }else if(finala.toString().equalsIgnoreCase(" Parent")){
            role_role_id = "2.0";
        }else {
            // The label " Student, Teacher" from the trace above lands in this branch.
            role_role_id = "3.0";
        }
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

        button_change_batch = findViewById(R.id.button_change_batch);
        button_change_batch.setOnClickListener(this);
        // A missing first or last name shows as the word null, because string concatenation turns
        // null into "null".
        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);
    }

    /**
     * Shows its own progress bar and hides it once the request ends. Each successful result
     * replaces any adapter set by an earlier call.
     */
    public void getBatchesOfTeacher(){
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        // Sends client_user_id in its "N.0" text form.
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
                adapterProfileBatchList = new AdapterProfileBatchList(
                        getApplicationContext(),
                        batch_array
                );
                rv_batches.setAdapter(adapterProfileBatchList);
                // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps items in list
                // order.
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(),1,false));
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
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        profile_image = findViewById(R.id.profile_image);
        // profile_image is bound on the line above because assignBatch loads the picture into it.
        assignBatch();

    }

    /**
     * Each branch sets the visibility of the button and of the list or the counts panel. The "1.0"
     * and "3.0" modes both fetch the batch list, the "2.0" mode shows the list without fetching,
     * and "4.0" swaps in the institute counts.
     */
    public void assignBatch(){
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
        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The default male image shows while loading and remains if the URL fails to load.
        Picasso.with(this).load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        assignBatch();
    }

    /**
     * Counts are cast to Double and shown as text such as "25.0"; a missing count shows as "null".
     */
    public void loadAdminProfile(){
        ApiService api = retroClient.getApiService();
        // Keyed by the institute id from shared preferences, not by the user being viewed.
        Call<SignUpAfterOtpResponse> call = api.getProfileOfCoaching(client_client_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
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
        switch (v.getId()){
            case R.id.button_change_batch:
                Intent intentChangeBatch = new Intent(this, ActivityChangeUserBatch.class);
                intentChangeBatch.putExtra("user_map",(Serializable)user_map);
                intentChangeBatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentChangeBatch);
                break;
            case R.id.iv_edit_profile:
                // Logs the tap as an analytics event before leaving the screen.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Edit profile clicked").build());
                Intent intent = new Intent(this,ActivityEditUserProfile.class);
                intent.putExtra("user_map",(Serializable)user_map);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
