/*
 * Shows a teacher's sent or draft homework for one class at a time, depending on the "fromWhere"
 * argument. onCreateView reads the user ids from shared preferences and calls
 * getClassesAndBatches. That method fetches every class with its batches, builds a horizontal
 * class strip with one entry per class name, and calls setBatches for the selected class.
 * setBatches builds the batch strip and calls getForClass, which loads that class's homework.
 * getForBatch narrows the query to one batch, and onClick changes the assignment type and repeats
 * whichever query last ran. classIndex, mapArrayClassesWithBatch and the current batch fields are
 * the state shared between these steps.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.tangent.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.tangent.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * init registers this fragment as the click listener for the three assignment-type tabs, so their
 * taps arrive in onClick.
 */
public class FragmentMyAssignments extends Fragment implements View.OnClickListener {
    /**
     * The three ids are read from the "Mydata" preferences in onCreateView, and a missing key
     * defaults to its own name, which is then sent to the server as is. current_batch_id and
     * current_batch_name record the last query so that onClick can repeat it.
     */
    String client_user_id, client_client_id, isAdmin, current_batch_id , current_batch_name;
    RetroClient retroClient = new RetroClient();
    TextView tv_homework, tv_live_test, tv_demo_test;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Holds the rows from getClassWithBatchesOfTeacher, each with "class_name", "class_id" and
     * "batch_array". classIndex points into this list, so it must be filled before setBatches or
     * getForClass runs.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    AdapterSortingClassList adapterSortingClassList;
    String fromWhere;
    TextView tv_no_homework;
    ProgressBar progress_bar, progress_bar_batches, progress_bar_classes;
    AdapterSortingBatchList adapterSortingBatchList ;
    /**
     * Index of the selected class in mapArrayClassesWithBatch. It starts at 0 and only setBatches
     * changes it.
     */
    int classIndex = 0 ;
    /**
     * Sent only with the sent-homework queries, because the draft query takes no type. onClick
     * sets it to "homework", "live test" or "demo test".
     */
    String AssignmentType = "homework" ;
    RelativeLayout rl_batches, rl_assignment_type ;
    /**
     * Every view field stays null until this runs, so it must come before any other method. It
     * also reads "fromWhere", so the fragment must be created with an arguments Bundle that holds
     * that key.
     */
    public void init(View view) {
        rl_batches = (RelativeLayout) view.findViewById(R.id.rl_batches) ;
        rl_assignment_type = (RelativeLayout) view.findViewById(R.id.rl_assignment_type) ;
        rv_saved_drafts = (RecyclerView) view.findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView) view.findViewById(R.id.tv_no_homework);
        tv_homework = (TextView) view.findViewById(R.id.tv_homework);
        tv_live_test = (TextView) view.findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView) view.findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        fromWhere = getArguments().getString("fromWhere");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Check which fragment has started it.
        if (fromWhere.equals("sent")) {
        } else if (fromWhere.equals("draft")) {
            // Draft mode lists saved homework for the whole class only, so the batch strip and the
            // type tabs are hidden.
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        // Starts the chain of requests: first the classes, then the selected class's batches and
        // homework.
        getClassesAndBatches();
        return view;
    }


    /**
     * Both strips stay hidden behind spinners until the response arrives. On success, the class
     * strip is shown here and the batch strip is shown in setBatches.
     */
    public void getClassesAndBatches() {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, as Retrofit gives for an unsuccessful HTTP status, takes the same
                // path as a network failure with a null Throwable. Both cases reset the spinners
                // and show one message.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // With no classes, the spinners are hidden and no homework is requested, because
                // setBatches and getForClass both index into the list at classIndex.
                if (response.body().getResult().isEmpty()) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first id seen for each distinct class name, and the two lists stay
                // parallel by index. For example, rows {A,1}, {A,1}, {B,2} give names [A, B] and
                // ids ["1.0", "2.0"].
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is cast to Double, so String.valueOf turns 7 into "7.0", not
                        // "7".
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                if (fromWhere.equals("sent")) {
                    setBatches(classIndex);
                } else if (fromWhere.equals("draft")) {
                    getForClass();
                }
                // The result is non-empty here, so classIndex 0 has an entry.
                setBatches(classIndex) ;
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class strip gets the names and ids as parallel lists, together with the raw
                // rows. The batch strip and homework shown follow the current classIndex rather
                // than always the first class.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this, new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Also reached from onResponse with t set to null, so t must not be dereferenced
                // here.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                // The fragment may be detached by the time the callback runs, so the toast is
                // shown only while an activity is attached.
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Rebuilds the batch strip for the class at index and reloads that class's homework, so index
     * must be within mapArrayClassesWithBatch. The strip always starts with a fixed "All" entry
     * followed by the class's batch_array in server order. For example, a class with batches X and
     * Y gives [All, X, Y].
     */
    public void setBatches(int index) {
        // Stored first because getForClass reads classIndex instead of taking the index as a
        // parameter.
        classIndex = index ;
        ArrayList<Map> arrayListBatches = new ArrayList<>() ;
        Map map = new HashMap<>() ;
        map.put("client_batch_id", "3412") ;
        map.put("count", 25) ;
        map.put("batch_name", "All") ;
        arrayListBatches.add(map) ;
        // The cast requires "batch_array" to be present and to be a list of maps. Its entries are
        // added to the strip's list by reference.
        ArrayList<Map> batchArray = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array") ;
        for (Map batch : batchArray) {
            arrayListBatches.add(batch) ;
        }
        // Choosing a class always resets the view to the whole class, because getForClass sets
        // current_batch_name to "All".
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this, new ActivitySentAttachments(), arrayListBatches, "fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
    }

    /**
     * Loads homework for the class at classIndex across all its batches. The endpoint depends on
     * fromWhere, and only "sent" and "draft" issue a request.
     */
    public void getForClass() {
        // Marks the whole-class view so that onClick repeats getForClass rather than getForBatch.
        current_batch_name = "All" ;
        final String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name") ;
        final String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id")) ;
        // Clears the previous result and shows the spinner before the request; the response
        // callback brings the list back.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService() ;
            // Sent homework is filtered by AssignmentType. isAdmin and client_client_id are passed
            // as read from preferences.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType) ;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult() ;
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message but still installs an empty adapter, which
                    // clears any rows left from an earlier query.
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // Every response replaces the adapter and layout manager, so no list state
                    // carries over between queries.
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent", "homework") ;
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (fromWhere.equals("draft")) {
            ApiService apiService = retroClient.getApiService() ;
            // The draft query has no type argument, so AssignmentType does not change what it
            // returns.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id) ;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult() ;
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "draft", "homework") ;
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Records batch_id and batch_name before any request is made, so a later type tap in onClick
     * can repeat the same batch query.
     */
    public void getForBatch(String batch_id, String batch_name) {
        current_batch_id = batch_id ;
        current_batch_name = batch_name ;

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService() ;
            // Uses the same filters as the class query in getForClass, with the batch id in place
            // of the class id.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType) ;
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // The result is handled as in getForClass: an empty array shows the message
                    // and still replaces the adapter.
                    ArrayList<Map> draft_homework_array = response.body().getResult() ;
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent", "homework") ;
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (fromWhere.equals("draft")) {

        }
    }

    /**
     * Each tab shows itself white on blue and the other two grey with a stroke, then sets
     * AssignmentType. It then repeats the last query so the list matches the new type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_homework:
                AssignmentType = "homework" ;
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // Null until getForClass or getForBatch has run, so a tap before the first load
                // only sets the type. The literal "batch_name" passed below replaces the stored
                // batch name.
                if (current_batch_name == null) {
                    break ;
                }
                // current_batch_name is "All" after any getForClass call, so whole-class views are
                // queried again by class. Any other value queries the stored batch id again.
                if (current_batch_name.equals("All")) {
                    getForClass() ;
                } else {
                    getForBatch(current_batch_id , "batch_name") ;
                }
                break ;
            case R.id.tv_live_test:
                AssignmentType = "live test" ;
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null) {
                    break ;
                }
                if (current_batch_name.equals("All")) {
                    getForClass() ;
                } else {
                    getForBatch(current_batch_id , "batch_name") ;
                }
                break ;
            case R.id.tv_demo_test:
                AssignmentType = "demo test" ;
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name == null) {
                    break ;
                }
                if (current_batch_name.equals("All")) {
                    getForClass() ;
                } else {
                    getForBatch(current_batch_id , "batch_name") ;
                }
                break ;
        }
    }
}
