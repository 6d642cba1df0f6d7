/*
 * Shows the signed-in user's profile. init reads identity and display fields from the "Mydata"
 * shared preferences, fills in name and contact, and records an analytics screen view. onCreate
 * then picks a view by the stored role id string: the batch list, fetched by getBatchesOfTeacher
 * for "1.0" and "3.0", or the admin stats panel, filled by loadAdminProfile for "4.0". The profile
 * picture is loaded with Picasso in onCreate and reloaded from preferences in onPostResume, so a
 * picture changed on the edit screen appears on return. Tapping the edit icon logs an analytics
 * event and opens the edit profile screen.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterProfileBatchList;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity implements View.OnClickListener{
    private static int GALLERY_PICK;
    CircleImageView profile_image;
    ImageView iv_edit_profile;
    TextView tv_name,tv_contact;
    RecyclerView rv_batches;
    String first_name,last_name,contact,profile_imagee;
    ScrollView scroll_view_admin;
    TextView tv_total_students,tv_total_teachers,tv_total_batches,tv_total_homeworks,tv_total_tests,tv_detail;
    String client_client_id,user_id,client_user_id,role_role_id;


    EditText et_name,et_email,et_contact_number;
    Button button_update_profile;
    ProgressDialog progressDialog;
    AdapterProfileBatchList adapterProfileBatchList;
    ProgressBar progress_bar_batches;
    Tracker mTracker;
    byte[] thumb_byte;
    /**
     * One client per activity instance, shared by the batch and admin requests.
     */
    RetroClient retroClient=new RetroClient();
    String fromWhere;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        GALLERY_PICK=1;
    }

    /**
     * Must run after setContentView, because it looks up views, and before the role checks in
     * onCreate, because it sets role_role_id.
     */
    public void init(){

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        iv_edit_profile=(ImageView)findViewById(R.id.iv_edit_profile);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_contact=(TextView)findViewById(R.id.tv_contact);
        rv_batches=(RecyclerView)findViewById(R.id.rv_batches);
        scroll_view_admin=(ScrollView)findViewById(R.id.scroll_view_admin);
        iv_edit_profile.setOnClickListener(this);
        tv_total_students=(TextView)findViewById(R.id.tv_total_students);
        tv_total_teachers=(TextView)findViewById(R.id.tv_total_teachers);
        tv_total_batches=(TextView)findViewById(R.id.tv_total_batches);
        tv_total_homeworks=(TextView)findViewById(R.id.tv_total_homeworks);
        tv_total_tests=(TextView)findViewById(R.id.tv_total_tests);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        progress_bar_batches=(ProgressBar)findViewById(R.id.progress_bar_batches);

        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        // Each missing key falls back to a string equal to the key's name, e.g. no stored
        // "contact" makes tv_contact show "contact". The role fallback "role_role_id" matches no
        // branch in onCreate, so neither list nor stats is loaded.
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        user_id=sharedPreferences.getString("user_id","user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");
        first_name=sharedPreferences.getString("first_name","first_name");
        last_name=sharedPreferences.getString("last_name","last_name");
        contact=sharedPreferences.getString("contact","contact");
        profile_imagee=sharedPreferences.getString("profile_image","profile_image");
        tv_name.setText(first_name+" "+last_name);
        tv_contact.setText(contact);
    }

    /**
     * Shows the spinner, requests per-batch data for client_user_id, and on a response hides the
     * spinner and gives the returned list of maps to a new adapter with a vertical layout manager.
     */
    public void getBatchesOfTeacher(){
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService api=retroClient.getApiService();
        Call<ClassSubjectResponse> call=api.getCountForTeacherProfile(client_user_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> batch_array=response.body().getResult();

                progress_bar_batches.setVisibility(View.GONE);

                adapterProfileBatchList = new AdapterProfileBatchList(getApplicationContext(),batch_array);


                rv_batches.setAdapter(adapterProfileBatchList);
                rv_batches.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false));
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
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come before the role comparisons below, which read role_role_id set by init.
        init();

        // Roles are compared as decimal strings, so a stored "1" would match no branch.
        if (role_role_id.equals("1.0")){
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }

        else if (role_role_id.equals("2.0")){
            // This role shows the batch list but starts no fetch, so the list has no adapter from
            // this screen.
            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
        }

        else if (role_role_id.equals("3.0")){

            rv_batches.setVisibility(View.VISIBLE);
            scroll_view_admin.setVisibility(View.GONE);
            getBatchesOfTeacher();
        }

        else if (role_role_id.equals("4.0")){

            // Only this branch changes the header text and hides the batch list in favour of the
            // stats panel.
            tv_detail.setText("Institute stats");
            rv_batches.setVisibility(View.GONE);
            scroll_view_admin.setVisibility(View.VISIBLE);
            loadAdminProfile();
        }


        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        profile_image=(CircleImageView)findViewById(R.id.profile_image);
        // A missing or failing image URL, including the fallback string "profile_image", shows the
        // profile_male drawable instead.
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        profile_imagee=sharedPreferences.getString("profile_image","profile_image");
        Picasso.with(this).load(profile_imagee).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
    }

    /**
     * Each count is cast to Double and formatted with String.valueOf, so 12 shows as "12.0", and
     * an absent key shows "null".
     */
    public void loadAdminProfile(){
        ApiService api=retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call=api.getProfileOfCoaching(client_client_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Map result=response.body().getResult();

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


        // Every menu item ends in onBackPressed and is reported as handled; the home arrow also
        // calls finish first.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_edit_profile:

                // The event is logged before the edit screen opens; the new picture is picked up
                // later in onPostResume.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Edit profile clicked")
                        .build());
                startActivity(new Intent(this, ActivityEditProfile.class));


                break;

        }
    }
}
