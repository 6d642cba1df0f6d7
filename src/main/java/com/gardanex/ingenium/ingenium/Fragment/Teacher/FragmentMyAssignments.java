/*
 * Lists a teacher's homework for one class or batch, either sent items or saved drafts, depending
 * on the "fromWhere" argument. onCreateView binds the views, reads the user's ids from the
 * "Mydata" preferences and calls getClassesAndBatches. Its reply fills mapArrayClassesWithBatch,
 * after which setBatches builds the batch row for the entry at classIndex and getForClass loads
 * that class's items. getForBatch narrows the load to one batch. The three type tabs in onClick
 * store AssignmentType and repeat the last load at the same level. Every load is an asynchronous
 * Retrofit call that toggles the same progress bar, empty-message text and item list.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener {
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    RelativeLayout rl_assignment_type;
    RelativeLayout rl_batches;
    String client_user_id;
    /**
     * current_batch_name is "All" after a class-wide load and holds the batch name after
     * getForBatch; onClick reads it to decide which loader to repeat.
     */
    String client_client_id,current_batch_id,current_batch_name;
    String isAdmin;
    AdapterSavedDrafts adapterSavedDrafts;
    ProgressBar progress_bar;
    TextView tv_homework,tv_live_test,tv_demo_test;
    /**
     * Set from the "fromWhere" argument. Only "sent" and "draft" make the item loaders send a
     * request; for any other value they show the progress bar and send nothing.
     */
    String fromWhere;
    RecyclerView rv_class_list, rv_batch_list,rv_saved_drafts;
    /**
     * Raw class entries from the server, each a map with class_name, class_id and batch_array. It
     * starts empty and is replaced as a whole by each successful class reply; classIndex and
     * setBatches index into this list, not into the deduplicated name list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    ProgressBar progress_bar_classes, progress_bar_batches;
    TextView tv_no_homework;
    /**
     * Position in mapArrayClassesWithBatch of the selected class; 0 picks the first entry on the
     * first load, and setBatches updates it.
     */
    int classIndex = 0;
    /**
     * Type filter sent with the "sent" requests; onClick sets it to "homework", "live test" or
     * "demo test". The draft request does not carry it.
     */
    String AssignmentType = "homework";
    /**
     * One client instance is reused for every request this fragment makes.
     */
    RetroClient retroClient = new RetroClient();
/**
 * Binds the views and registers this fragment as the click listener of the three type tabs. The
 * fragment must be created with an arguments bundle: a null getArguments() throws here, and a
 * missing "fromWhere" key leaves fromWhere null, so the first equals call in onCreateView throws.
 */
public void init(View view)
{
    rl_batches = (RelativeLayout)view.findViewById(R.id.rl_batches);
    rl_assignment_type = (RelativeLayout)view.findViewById(R.id.rl_assignment_type);
    rv_saved_drafts = (RecyclerView) view.findViewById(R.id.rv_saved_drafts);
    rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
    rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
    progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
    progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
    tv_no_homework = (TextView) view.findViewById(R.id.tv_no_homework);
    tv_homework = (TextView)view.findViewById(R.id.tv_homework);
    tv_live_test = (TextView)view.findViewById(R.id.tv_live_test);
    tv_demo_test = (TextView)view.findViewById(R.id.tv_demo_test);
    tv_homework.setOnClickListener(this);
    tv_live_test.setOnClickListener(this);
    tv_demo_test.setOnClickListener(this);
    progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
    fromWhere = this.getArguments().getString("fromWhere");
}
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);
        // Missing keys fall back to the key name itself; for example, an absent client_user_id is
        // sent to the server as the literal string "client_user_id".
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        if(fromWhere.equals("sent"))
        {

        }
        else if(fromWhere.equals("draft"))
        {
            // Drafts are loaded per class only, so the batch row and the assignment-type row are
            // hidden for "draft".
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);

        }
        // Starts the class request; everything else on screen is driven from its reply.
        getClassesAndBatches();
        return view;
    }
    /**
     * Fetches every class of this teacher along with its batch_array. Both pickers show spinners
     * until the reply arrives. On failure the spinners are hidden and a message is shown.
     */
    public void getClassesAndBatches()
    {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, as after an HTTP error status, goes to onFailure so the same
                // message appears.
                if (response.body() == null) {
                    onFailure(call, new Throwable());
                    return;
                }
                // Replaces the stored list; later setBatches and getForClass calls read the class
                // at classIndex from it.
                mapArrayClassesWithBatch = (response.body().getResult());
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Deduplicates by class_name and keeps the id of the first entry with each name.
                // Entries A (id 1), A (id 1), B (id 2) give names [A, B] and ids ["1.0", "2.0"],
                // because String.valueOf on a Double keeps the decimal part. The cast requires
                // class_id to arrive as a Double.
                for (int i = 0; i < size; i++) {
                    if (!(class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name")))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                if(fromWhere.equals("sent"))
                {
                    setBatches(classIndex);

                }
                else if(fromWhere.equals("draft"))
                {
                    getForClass();
                }
                // Builds the batch row for the class at classIndex; setBatches itself calls
                // getForClass, so the class-wide item list is also requested from here.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,new FragmentAdmission(),
               new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this,new ActivitySentAttachments(),
                        new ActivityAllSavedDrafts(),"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the two picker spinners are hidden; the item list and its progress bar are
                // left untouched.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_homework.setVisibility(View.VISIBLE);
                tv_no_homework.setText("Unable to load classes");
            }
        });
    }
    /**
     * Shows the batches of the class at position index of mapArrayClassesWithBatch and reloads
     * that class's items. index must be within that list's size, and the entry must hold a
     * non-null batch_array list, because the for-each over it throws on null. A class with two
     * batches yields three rows: the "All" entry, then the two batches in server order.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // "All" entry shown before the class's own batches
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The unchecked cast assumes batch_array was parsed as an ArrayList of maps; any other
        // type throws ClassCastException.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Resets current_batch_name to "All", so picking a class always returns to the class-wide
        // view.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),
                new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this,
                new ActivitySentAttachments(),
                arrayListBatches,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads the items of the class at classIndex and marks the class-wide level as current: sent
     * items filtered by AssignmentType, or saved drafts without a filter. It hides the empty
     * message and the list and shows the progress bar until a reply arrives. Each reply builds a
     * new adapter in place of the old one.
     */
    public void getForClass() {
        current_batch_name = "All";
        String className = (String) (mapArrayClassesWithBatch.get(classIndex)).get("class_name");
        // class_id is sent as the text of its Double; for example, 7.0 becomes "7.0".
        String class_id = String.valueOf((Double) (mapArrayClassesWithBatch.get(classIndex)).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // If the body is null, as after an HTTP error status, the failure path runs instead.
                    if (response.body() == null) {
                        onFailure(call, new Throwable());
                        return;
                    }
                    ArrayList<Map> draft_homework_array = (response.body().getResult());
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message and still installs an empty adapter
                    // beneath it.
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load homeworks");
                }
            });
        }
        else if(fromWhere.equals("draft"))
        {
            ApiService apiService = retroClient.getApiService();
            // This request has no type argument, so the type tabs do not change what this branch
            // loads.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable());
                        return;
                    }
                    ArrayList<Map> draft_homework_array = (response.body().getResult());
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "draft", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load homeworks");
                }
            });
        }
    }
    /**
     * Records the batch as current, then loads that batch's sent items filtered by AssignmentType.
     * After this, the type tabs repeat a batch load instead of a class load. batch_id is passed to
     * the server unchanged.
     */
    public void getForBatch(String batch_id,String batch_name)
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
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable());
                        return;
                    }
                    ArrayList<Map> draft_homework_array = (response.body().getResult());
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0)
                    {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("Unable to load homeworks");
                }
            });
        }
        else if(fromWhere.equals("draft"))
        {

        }
    }

    /**
     * Each tab turns itself white on the solid blue background and gives the other two grey text
     * on the stroke background. It then stores its type and repeats the last load with that type.
     * For example, after a batch was picked, tapping the live test tab calls getForBatch with
     * current_batch_id and "live test"; after a class was picked, it calls getForClass instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is null until getForClass or getForBatch has run. A tap
                // before the class reply arrives only changes the type used by that reply.
                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                {
                    getForClass();
                }
                else
                {
                    getForBatch(current_batch_id,"batch_name");
                }

                break;
            case R.id.tv_live_test:
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                {
                    getForClass();
                }
                else
                {
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                {
                    getForClass();
                }
                else
                {
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            default:
                break;
        }
    }
}
