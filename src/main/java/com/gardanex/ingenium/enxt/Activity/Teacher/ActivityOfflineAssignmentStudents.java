/*
 * Shows the students of one offline test with their marks, lets the teacher switch the list into
 * an editing mode, and sends the edited marks to the server. onCreate sets up the toolbar and
 * calls init, which reads preferences and the "test_map" intent extra. getAll then fetches the
 * students and builds the adapter in mode "1". The edit menu item rebuilds the adapter in mode "0"
 * from the current rows, and the update item serializes the rows, posts them and rebuilds in mode
 * "1" when the reply arrives. mapArrayListStudents is shared by all of these paths and by the
 * notify popup, and updateVisible records whether editing is active.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterOfflineTestsStudents;
import com.gardanex.ingenium.enxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignmentStudents extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_main;
    ProgressBar progress_bar_fields;
    RecyclerView rv_student;
    AdapterOfflineTestsStudents adapterOfflineTestsStudents;
    RetroClient retroClient=new RetroClient();

    String client_user_id,client_client_id,isAdmin;
    Double offline_test_id;
    MenuItem view_update;
    Map test_map;
    TextView tv_no_user;
    String test_name,total_marks,has_subject,fromWhere;
    ArrayList<Map>mapArrayListStudents =new ArrayList<>();
    ArrayList<Map> subject_array;
    /**
     * Holds the most recently constructed instance, assigned in the constructor, so other code can
     * reach this activity statically.
     */
    public static Activity fa;

    /**
     * Set true when edit is tapped and false after update or back; onBackPressed reads it to
     * decide whether to leave edit mode or close the screen.
     */
    Boolean updateVisible=false;
    /**
     * Must run after setContentView, because findViewById needs the inflated layout, and before
     * getAll, which reads offline_test_id and subject_array. The casts require test_map to hold a
     * Double, Strings and a list of maps; a value of another type throws ClassCastException here.
     * Each preference default is its own key name.
     */
    public void init()
    {
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        test_map= (Map) getIntent().getSerializableExtra("test_map");
        fromWhere=getIntent().getStringExtra("fromWhere");
        // Both API calls send String.valueOf of this Double, so an id of 12 goes out as "12.0".
        offline_test_id= (Double) test_map.get("offline_test_id");
        test_name= (String) test_map.get("test_name");
        total_marks= (String) test_map.get("total_marks");
        has_subject= (String) test_map.get("has_subject");
        subject_array= (ArrayList<Map>) test_map.get("subject_array");
        rv_student=(RecyclerView)findViewById(R.id.rv_student);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        tv_no_user=(TextView)findViewById(R.id.tv_no_user);
    }

    @Override
    public void onClick(View view) {

    }
    public ActivityOfflineAssignmentStudents() {
        fa = this;
    }
    /**
     * Each icon is mutated before tinting so the grey filter changes only this drawable and not
     * others loaded from the same resource. The update item starts hidden and is shown only in
     * edit mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline_notify, menu);
        Drawable notification = menu.findItem(R.id.action_notify).getIcon();
        if (notification != null) {
            notification.mutate();
            notification.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable add = menu.findItem(R.id.action_edit).getIcon();
        if (add != null) {
            add.mutate();
            add.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable update = menu.findItem(R.id.action_update).getIcon();
        if (update != null) {
            update.mutate();
            update.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        view_update = menu.findItem(R.id.action_update);
        view_update.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        else if (id == R.id.action_notify)
        {
            // A menu item id finds the toolbar's action view for that item, which serves as the
            // popup's anchor.
            View menuItemView = findViewById(R.id.action_notify);
            showPopup(menuItemView);
        }

        else if (id == R.id.action_edit && adapterOfflineTestsStudents != null)
        {
            // Edit mode hides edit and notify and shows update, both through the MenuItem and
            // directly on the toolbar views.
            updateVisible=true;
            view_update.setVisible(true);
            View add = (View) findViewById(R.id.action_edit);
            add.setVisibility(View.GONE);

            View notify = (View) findViewById(R.id.action_notify);
            notify.setVisibility(View.GONE);

            View update = (View) findViewById(R.id.action_update);
            update.setVisibility(View.VISIBLE);
            // Rows are taken from the current adapter, so the values on screen carry into the
            // editable list. "0" is passed only here; every other construction passes "1".
            mapArrayListStudents=adapterOfflineTestsStudents.getArray();
            adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"0",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            runLayoutAnimation(rv_student);

            rv_student.setVisibility(View.VISIBLE);
        }


        else if (id == R.id.action_update)
        {
            // The list stays hidden and the progress bar shown until the reply rebuilds the list;
            // a failure returns to edit mode with update shown.
            updateVisible=false;
            progress_bar_fields.setVisibility(View.VISIBLE);
            rv_student.setVisibility(View.INVISIBLE);
            View update = (View) findViewById(R.id.action_update);
            update.setVisibility(View.GONE);
            JSONArray jsArray;
            // Any value other than "true", in any letter case, takes the flat path below.
            if(has_subject.equalsIgnoreCase("true"))
            {
                // Each row's "subject_marks" list is replaced by its JSON text only while jsArray
                // is built, so each student object carries it as a string field. The lists are
                // kept in a backup and put back afterwards, so the adapter and the notify screen
                // still receive lists. For example, with two students, their lists are saved at
                // backup index 0 and 1 and restored by the same index.
                mapArrayListStudents=adapterOfflineTestsStudents.getStudentsWithSubjectArray();
                //Backup Subject maps
                ArrayList<ArrayList<Map>> array_list_subject_marks_array=new ArrayList<ArrayList<Map>>();
                for(int i=0;i<mapArrayListStudents.size();i++)
                {
                    ArrayList<Map> subject_marks_array= (ArrayList<Map>) mapArrayListStudents.get(i).get("subject_marks");
                    array_list_subject_marks_array.add(subject_marks_array);
                    JSONArray jsSubjectArray=new JSONArray(subject_marks_array);
                    mapArrayListStudents.get(i).put("subject_marks",jsSubjectArray.toString());
                }
                // Built while every "subject_marks" value is still a string.
                jsArray=new JSONArray(mapArrayListStudents);
                for(int i=0;i<mapArrayListStudents.size();i++)
                {
                    // Restoring by index depends on the row list keeping the same size and order
                    // between the two loops.
                    mapArrayListStudents.get(i).put("subject_marks",array_list_subject_marks_array.get(i));
                }

            }
            else
            {
                mapArrayListStudents=adapterOfflineTestsStudents.getArray();
                jsArray=new JSONArray(mapArrayListStudents);

            }



                ApiService apiService=retroClient.getApiService();
                // The whole student list goes as one JSON string beside the test id.
                final Call<ClassSubjectResponse> call=apiService.addOfflineTestMarks(String.valueOf(offline_test_id),jsArray.toString());
                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if(!response.isSuccessful())
                        {
                            onFailure(call,null);
                            return;
                        }
                        // On a successful status it rebuilds the read list from the local rows,
                        // not from the reply, and shows edit and notify again.
                        adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                        rv_student.setAdapter(adapterOfflineTestsStudents);
                        rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                        runLayoutAnimation(rv_student);

                        rv_student.setVisibility(View.VISIBLE);
                        progress_bar_fields.setVisibility(View.INVISIBLE);

                        View add = (View) findViewById(R.id.action_edit);
                        add.setVisibility(View.VISIBLE);

                        View notify = (View) findViewById(R.id.action_notify);
                        notify.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        // Back to edit mode with update shown, so the marks can be sent again.
                        updateVisible=true;
                        progress_bar_fields.setVisibility(View.INVISIBLE);
                        rv_student.setVisibility(View.VISIBLE);
                        findViewById(R.id.action_update).setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),"Marks could not be saved",Toast.LENGTH_SHORT).show();
                    }
                });


        }

        return true;
    }


    /**
     * Any item in the popup opens the notify screen with the same extras, because the chosen item
     * is never read. The listener is set after show, but before any tap can reach it.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notify_selection, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent=new Intent(ActivityOfflineAssignmentStudents.this,ActivityNotifyOfflineAssignments.class);
                intent.putExtra("test_map",(Serializable)test_map);
                // Passed as a Serializable ArrayList, so every row map and its values must be
                // serializable when the intent is delivered.
                intent.putExtra("mapArrayListStudents",mapArrayListStudents);
                intent.putExtra("fromWhere",fromWhere);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               ActivityOfflineAssignmentStudents.this.startActivity(intent);
                return false;
            }
        });
    }
    /**
     * Toolbar setup must come before getSupportActionBar, and init must come before the title,
     * which uses test_name, and before getAll.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment_students);
        /**************Set up the toolbar************/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSupportActionBar().setTitle(test_name);
        getAll();
    }

    @Override
    public void onBackPressed() {
        //check if update visible is true then change to false and set update icon to gone

        if(updateVisible)
        {
            updateVisible=false;
            View add = (View) findViewById(R.id.action_edit);
            add.setVisibility(View.VISIBLE);

            View notify = (View) findViewById(R.id.action_notify);
            notify.setVisibility(View.VISIBLE);

            View update = (View) findViewById(R.id.action_update);
            update.setVisibility(View.GONE);
            adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
            rv_student.setAdapter(adapterOfflineTestsStudents);
            rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            runLayoutAnimation(rv_student);
            rv_student.setVisibility(View.VISIBLE);
        }
        else
        {
            // When fromWhere equals "Addition", ignoring case, the assignment list is also started
            // after this screen finishes.
            finish();
            if(fromWhere.equalsIgnoreCase("Addition")) {
                Intent intent = new Intent(this, ActivityOfflineAssignment.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * subject_array is converted to JSON by Gson and sent with the test id. The rows in the reply
     * replace mapArrayListStudents.
     */
    public void getAll()
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        ApiService apiService=retroClient.getApiService();
        Gson gson=new Gson();
        String json=gson.toJson(subject_array);
        final Call<ClassSubjectResponse> call=apiService.getStudentsOfOfflineTest(String.valueOf(offline_test_id),json);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if(response.body()==null)
                {
                    onFailure(call,null);
                    return;
                }
                mapArrayListStudents =response.body().getResult();


                //handle visibility..........................
                if(mapArrayListStudents.size()==0)
                {
                    tv_no_user.setText("No students");
                    tv_no_user.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);


                adapterOfflineTestsStudents=new AdapterOfflineTestsStudents(getApplicationContext(),mapArrayListStudents,"1",total_marks,has_subject,subject_array);
                rv_student.setAdapter(adapterOfflineTestsStudents);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),"Students could not be loaded",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Needs an adapter already attached because it calls getAdapter(); every caller sets one
     * first. notifyDataSetChanged forces a relayout, so the scheduled slide-in animation plays on
     * the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
