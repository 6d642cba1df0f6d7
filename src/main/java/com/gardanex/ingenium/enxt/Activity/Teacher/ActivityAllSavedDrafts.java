/*
 * Shows a teacher's saved draft homeworks, grouped by class. onCreate inflates the layout, binds
 * views in init, reads the user id, client id and admin flag from the "Mydata" preferences, then
 * calls getClassesAndBatches. That request fills mapArrayClassesWithBatch, builds a horizontal
 * class strip from its distinct class names and loads drafts for the first row through
 * getForClass, which fills the vertical drafts list. Both requests run asynchronously through
 * Retrofit and update views in their callbacks, while the three tab labels only change DraftType
 * and their own styling.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Assigned by the instance initializer below, which runs before the constructor body, so it
     * always holds the most recently created instance of this activity.
     */
    static public Activity fa; //Static reference to this activity
    {
        fa = this;
    }

    /**
     * Created in the constructor, so it exists before onCreate issues any request.
     */
    RetroClient retroClient;
    /**
     * Current tab, one of "homework", "livetest" or "demotest"; changed only in onClick and starts
     * on homework.
     */
    String DraftType = "homework";

    RecyclerView rv_saved_drafts,rv_class_list;
    ProgressBar progress_bar,progress_bar_classes;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;

    String client_user_id,isAdmin,client_client_id;

    /**
     * Raw rows from the class request, replaced wholesale on each response; the same class_name
     * can appear in several rows, which is why the name list built from it is deduplicated.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Row index last passed to getForClass.
     */
    int classIndex = 0;

    TextView tv_homework,tv_no_homework,tv_live_test,tv_demo_test;

    /**
     * Must run after setContentView, since findViewById only finds views of the inflated layout;
     * it also makes this activity the click handler of the three tab labels.
     */
    public void init()
    {
        rv_saved_drafts = findViewById(R.id.rv_saved_drafts);
        rv_class_list = findViewById(R.id.rv_class);
        progress_bar_classes = findViewById(R.id.progress_bar_classes);
        tv_no_homework = findViewById(R.id.tv_no_homework);
        tv_homework = findViewById(R.id.tv_homework);
        tv_live_test = findViewById(R.id.tv_live_test);
        tv_demo_test = findViewById(R.id.tv_demo_test);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar = findViewById(R.id.progress_bar);
    }

    public ActivityAllSavedDrafts()
    {
        retroClient = new RetroClient();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // A missing key falls back to its own name, so an absent client_user_id is sent to the
        // server as the literal text "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        getClassesAndBatches();
    }

    public void getClassesAndBatches()
    {
        // Hide the class strip and show its spinner until the response callback swaps them back.
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(response.body() == null)
                {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();

                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();

                // Keeps only the first row for each class_name and pairs it with that row's
                // class_id, read as a Double, so rows (Math, 1), (Math, 1), (Physics, 2) give
                // names [Math, Physics] and ids ["1.0", "2.0"].
                for(int i = 0; i < size; i++)
                {
                    if(!class_name_list.contains((String)(mapArrayClassesWithBatch.get(i)).get("class_name")))
                    {
                        class_name_list.add((String)(mapArrayClassesWithBatch.get(i)).get("class_name"));
                        class_id_list.add(String.valueOf((Double)(mapArrayClassesWithBatch.get(i)).get("class_id")));
                    }
                }

                // Guarded because getForClass(0) reads row 0 and would throw
                // IndexOutOfBoundsException on an empty list.
                if(size > 0)
                {
                    getForClass(0);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets the deduplicated name and id lists, the full row list, this
                // activity and the tag "activityAllSavedDrafts", along with newly created fragment
                // and activity instances.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(),class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(), new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),
                        new FragmentMyAssignments(),new ActivitySentAttachments(),ActivityAllSavedDrafts.this,"activityAllSavedDrafts");

                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                progress_bar_classes.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * position indexes mapArrayClassesWithBatch, not the deduplicated name list, so it must be
     * below that list's size; the class id is converted the same way as in the class strip before
     * being sent.
     */
    public void getForClass(int position)
    {
        classIndex = position;
        String class_name  = (String) ((mapArrayClassesWithBatch.get(classIndex)).get("class_name"));
        String class_id  = String.valueOf((Double)(mapArrayClassesWithBatch.get(classIndex)).get("class_id"));

        // Put the drafts area into its loading state before the request goes out.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);

        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if(response.body() == null)
                {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                ArrayList<Map> draft_homework_array = response.body().getResult();

                progress_bar.setVisibility(View.GONE);
                // On an empty result the message is shown, yet the list below is still made
                // visible with an empty adapter, so both appear together.
                if(draft_homework_array.size() == 0)
                {
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No draft homeworks available");
                }

                rv_saved_drafts.setVisibility(View.VISIBLE);
                // A new adapter replaces the previous one on every call and is always built with
                // the fixed arguments "draft" and "homework".
                adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array,"draft","homework");
                rv_saved_drafts.setAdapter(adapterSavedDrafts);
                rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                progress_bar.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load draft homeworks");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow finishes the activity; onBackPressed then runs for every item, home
        // included, and the item is always reported as handled.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // Each case stores the tab in DraftType and highlights the tapped label with white text on
        // the solid blue background, while the other two return to black text on the stroked
        // outline; no drafts are requested here.
        switch (v.getId())
        {
            case R.id.tv_homework:

                DraftType = "homework";

                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;

            case R.id.tv_live_test:

                DraftType = "livetest";

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_demo_test.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;

            case R.id.tv_demo_test:

                DraftType = "demotest";

                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                tv_homework.setTextColor(ContextCompat.getColor(this,R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                break;
        }
    }
}
