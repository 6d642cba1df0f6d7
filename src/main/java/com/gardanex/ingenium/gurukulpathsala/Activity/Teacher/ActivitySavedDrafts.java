/*
 * Lists a teacher's homeworks for one class at a time, either already sent or saved as drafts,
 * chosen by the "fromWhere" intent extra. onCreate reads the user and client ids from the "Mydata"
 * preferences, then getClassesAndBatches fetches the teacher's class-and-batch records and builds
 * a horizontal class strip. setBatches builds the batch strip for the selected class, starting
 * with an "All" entry. getForClass and getForBatch fetch homeworks for the chosen scope and
 * replace the vertical list's adapter each time. The three type tabs change AssignmentType and
 * reload whichever scope current_batch_name points to.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySavedDrafts extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set in the constructor to the most recently created instance; being public and static, other
     * classes can reach the live screen through it without being handed a reference.
     */
    public static Activity fa;
    String isAdmin;
    /**
     * Filled in onCreate from the "Mydata" preferences; when a key is missing, the default is the
     * key's own name, and that text is what gets sent to the API.
     */
    String client_client_id, client_user_id;
    /**
     * Must be present in the intent: onCreate calls equals on it, so a missing extra throws
     * NullPointerException; "sent" and "draft" are the only values that issue homework requests.
     */
    String fromWhere;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    /**
     * The scope the type tabs reload; a name of "All" means the whole class. It stays null until
     * getForClass or getForBatch sets it, and until then a tab tap reloads nothing.
     */
    String current_batch_id, current_batch_name;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * One map per class-batch record from the server, with "class_name", "class_id" (read as a
     * Double) and "batch_array"; replaced wholesale on each successful class response, and indexed
     * by classIndex.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    RelativeLayout rl_batches, rl_assignment_type;
    RetroClient retroClient = new RetroClient();
    /**
     * Position of the selected class in mapArrayClassesWithBatch; starts at 0, so the first class
     * is shown after loading, and only setBatches changes it.
     */
    int classIndex = 0;
    /**
     * Sent to the sent-homework endpoints; onClick sets it to "homework", "live test" or "demo
     * test", while the draft request does not use it.
     */
    String AssignmentType = "homework";
    ProgressBar progress_bar, progress_bar_classes, progress_bar_batches;

    public ActivitySavedDrafts()
    {
        fa = this;
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; it also
     * reads fromWhere, which onCreate needs immediately afterwards.
     */
    public void init()
    {
        rl_batches = (RelativeLayout) findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout) findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView) findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) findViewById(R.id.rv_batch);
        progress_bar_classes= (ProgressBar) findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView) findViewById(R.id.tv_no_homework);
        tv_homework = (TextView) findViewById(R.id.tv_homework);
        tv_live_test = (TextView) findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_assignments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");

        // Draft mode hides the batch strip and the type tabs, matching the draft request, which
        // takes neither a batch id nor AssignmentType.
        if (fromWhere.equals("sent"))
        {
            getSupportActionBar().setTitle("Sent homeworks");
        }
        else if(fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        // Runs last because its callbacks read fromWhere, the ids and the views that were set up
        // above.
        getClassesAndBatches();
    }

    /**
     * Shows spinners in place of both strips, then fetches the teacher's classes asynchronously by
     * client_user_id; Retrofit's enqueue delivers onResponse on the Android main thread, so the
     * callback can touch views directly.
     */
    public void getClassesAndBatches()
    {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>()
        {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
            {
                if (response.body() == null)
                {
                    showMessage("Unable to load, please try again");
                    return;
                }
                // getResult is cast to a list of maps, each describing one class record together
                // with its batches.
                mapArrayClassesWithBatch = (ArrayList<Map>) response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Collects each class name once, in first-seen order, and takes its id from the
                // first record with that name. For records A(1.0), A(1.0), B(2.0), this gives
                // names [A, B] and ids ["1.0", "2.0"], because String.valueOf of a Double keeps
                // the ".0".
                for (int i = 0; i < size; i++)
                {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name")))
                    {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                if (size == 0)
                {
                    showMessage("No classes available");
                    return;
                }

                // Together with the unconditional setBatches below, both modes reach getForClass
                // more than once; each response rebuilds the list adapter, so the list shows
                // whichever response arrives last.
                if (fromWhere.equals("sent"))
                {
                    setBatches(classIndex);
                } else if (fromWhere.equals("draft"))
                {
                    getForClass();
                }

                // Reads record classIndex (0 on first load); an empty result has returned above.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // class_name_list and class_id_list are parallel: position i of both describes the
                // same class, and the full records travel along so the adapter can reach each
                // class's batches.
                adapterSortingClassList = new AdapterSortingClassList(getApplicationContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"activitySavedDrafts");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
            {
                showMessage("Unable to load, please try again");
            }
        });
    }

    /**
     * Selects the class at index, builds the batch list as the "All" entry followed by that
     * class's batch_array, reloads homeworks for the whole class and swaps in a new batch adapter.
     * For a class with batches X and Y, the strip holds three items: All, X, Y.
     */
    public void setBatches(int index)
    {
        // Stored before getForClass, which reads classIndex to pick the class id.
        classIndex = index;
        final ArrayList<Map> arrayListBatches = new ArrayList<>();
        // leading entry standing for all batches of the class
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        // onClick compares current_batch_name with this same "All" label to decide between a
        // class-wide and a single-batch reload.
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // Every class record must carry a "batch_array" list; a missing one makes the for-each
        // throw NullPointerException.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList)
        {
            arrayListBatches.add(map1);
        }
        // Also resets current_batch_name to "All", so the scope matches the strip's leading entry.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(this, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), new FragmentMyAssignments(),new ActivitySentAttachments(), arrayListBatches,"activitySavedDrafts");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Resets the scope to the whole class and reads the id of the class at classIndex, formatted
     * like "2.0". It then hides the list and the empty message, shows the spinner, and fetches
     * either sent homeworks filtered by AssignmentType or drafts, depending on fromWhere.
     */
    public void getForClass()
    {
        current_batch_name = "All";
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // The empty-state text from the previous load is hidden first, so it only reappears if
        // this response is empty too.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent"))
        {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>()
            {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
                {
                    ArrayList<Map> draft_homework_array = (ArrayList<Map>) response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, but the adapter is still replaced below
                    // with the empty list, which clears rows left from the previous scope.
                    if (draft_homework_array.size() == 0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
                {
                    showMessage("Unable to load, please try again");
                }
            });
        } else if (fromWhere.equals("draft"))
        {
            ApiService apiService = retroClient.getApiService();
            // The draft request carries only the user, admin flag, client and class id; the batch
            // and the assignment type play no part in it.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>()
            {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
                {
                    ArrayList<Map> draft_homework_array = (ArrayList<Map>) response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
                {
                    showMessage("Unable to load, please try again");
                }
            });
        }

    }

    /**
     * Records the batch as the current scope so later tab clicks reload it, then in sent mode
     * fetches that batch's homeworks filtered by the current AssignmentType.
     */
    public void getForBatch(String batch_id, String batch_name)
    {
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent"))
        {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>()
            {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response)
                {
                    ArrayList<Map> draft_homework_array = (ArrayList<Map>) response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // As in getForClass, an empty result shows the message, and the adapter is
                    // still replaced with the empty list.
                    if (draft_homework_array.size() == 0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getApplicationContext(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t)
                {
                    showMessage("Unable to load, please try again");
                }
            });
        } else if (fromWhere.equals("draft"))
        {

        }
    }

    private void showMessage(String text)
    {
        progress_bar.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        tv_no_homework.setVisibility(View.VISIBLE);
        tv_no_homework.setText(text);
    }

    /**
     * Any menu item ends in onBackPressed; Up additionally calls finish first, and returning true
     * marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each tab stores its type, draws itself as white text on a solid blue background, redraws the
     * other two as black outlined tabs, and reloads the current scope. For example, tapping live
     * test while a batch is selected sets "live test" and calls getForBatch with current_batch_id.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null)
                {
                    break;
                }

                // "All" means the whole class is in scope, so it reloads by class id; any other
                // name means a single batch, reloaded by current_batch_id.
                if (current_batch_name.equals("All"))
                {
                    getForClass();
                } else
                {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
            case R.id.tv_live_test:
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null)
                {
                    break;
                }

                if (current_batch_name.equals("All"))
                {
                    getForClass();
                } else
                {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null)
                {
                    break;
                }

                if (current_batch_name.equals("All"))
                {
                    getForClass();
                } else
                {
                    getForBatch(current_batch_id, "batch_name");
                }
                break;
        }
    }

}
