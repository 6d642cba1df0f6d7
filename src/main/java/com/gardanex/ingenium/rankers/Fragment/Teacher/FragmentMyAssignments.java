/*
 * Shows a teacher's classes and batches as two horizontal lists, and below them a vertical list of
 * assignments fetched from the server in "sent" or "draft" mode, chosen by the "fromWhere"
 * argument. onCreateView reads the user ids from the "Mydata" preferences and calls
 * getClassesAndBatches. When that response arrives, it builds the class list and calls setBatches
 * for the class at classIndex; setBatches builds the batch list and calls getForClass.
 * mapArrayClassesWithBatch, classIndex, current_batch_name, current_batch_id and AssignmentType
 * are shared by these methods and by onClick. Any method that indexes the class data must wait for
 * the class response, since the list starts empty.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.rankers.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.rankers.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener {
    /**
     * Both lists scroll horizontally and get a new adapter on every load rather than being updated
     * in place.
     */
    RecyclerView rv_batch_list, rv_class_list;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    ProgressBar progress_bar_classes, progress_bar_batches, progress_bar;
    RelativeLayout rl_batches;
    /**
     * Replaced by the class response; each entry is read as a map with "class_name", a Double
     * "class_id" and a "batch_array" list of batch maps. Until the response arrives it is empty,
     * so get(classIndex) would throw IndexOutOfBoundsException.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    TextView tv_homework,tv_live_test, tv_demo_test, tv_no_homework;
    /**
     * current_batch_name stays null until getForClass or getForBatch runs, and onClick uses that
     * null to skip reloading.
     */
    String client_client_id, client_user_id, current_batch_name, current_batch_id, isAdmin, fromWhere;
    AdapterSavedDrafts adapterSavedDrafts;
    RecyclerView rv_saved_drafts;
    /**
     * Position in mapArrayClassesWithBatch of the selected class; setBatches writes it and
     * getForClass reads it.
     */
    int classIndex = 0;
    /**
     * Only the sent queries send this value; the tabs set it to "homework", "live test" or "demo
     * test".
     */
    String AssignmentType = "homework";
    RetroClient retroClient = new RetroClient();
    RelativeLayout rl_assignment_type;

    /**
     * Must run before any other method, because they all use the views found here. The fragment
     * needs arguments holding "fromWhere": if getArguments() returns null this line throws, and if
     * the key is missing fromWhere stays null and the equals calls in onCreateView throw.
     */
    public void init(View view) {
        rl_batches = view.findViewById(R.id.rl_batches);
        rl_assignment_type = view.findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = view.findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        tv_no_homework = view.findViewById(R.id.tv_no_homework);
        tv_homework = view.findViewById(R.id.tv_homework);
        tv_live_test = view.findViewById(R.id.tv_live_test);
        tv_demo_test = view.findViewById(R.id.tv_demo_test);
        // All three tabs go to this fragment's onClick, which tells them apart by view id.
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = view.findViewById(R.id.progress_bar);
        fromWhere = getArguments().getString("fromWhere");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);
        // Each default equals its key name, so a missing preference sends that literal string to
        // the server as the id.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Sent mode keeps the batch row and the type tabs. Draft mode hides both, because the
        // draft request is made per class and takes no assignment type.
        if (fromWhere.equals("sent")) {
        } else if (fromWhere.equals("draft")) {
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();

        return view;
    }

    /**
     * Hides both lists and shows both spinners, then requests the teacher's classes with their
     * batches. Retrofit delivers the callback on the main thread, so the views can be touched
     * directly. An unsuccessful or empty response hides the spinners and leaves the lists hidden.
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
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                // Replaces the shared list, which setBatches and getForClass then index by
                // classIndex.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                if (size == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                // Parallel lists: index i of the names matches index i of the ids.
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // A class name found in several entries is kept once, with the id of its first
                // entry. For example, entries ("Ten", 4.0), ("Ten", 7.0), ("Nine", 2.0) give names
                // [Ten, Nine] and ids ["4.0", "2.0"], because String.valueOf of a Double keeps the
                // ".0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) (mapArrayClassesWithBatch.get(i).get("class_id"))));
                    }

                }

                if (fromWhere.equals("sent")) {
                    setBatches(classIndex);
                } else if (fromWhere.equals("draft")) {
                    getForClass();
                }
                // Runs for every mode. An empty result has already returned above, so index 0
                // exists.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the deduplicated names and ids, the full entry list, this
                // fragment and the tag "fragmentMyAssignments". The other arguments are new
                // fragment and activity instances created just for this call.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this, new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Requires a loaded mapArrayClassesWithBatch and a valid position; a null "batch_array" makes
     * the loop throw. The batch list always starts with a fixed "All" entry, followed by the
     * class's own batches, so a class with batches B1 and B2 gives [All, B1, B2].
     */
    public void setBatches(int position) {
        classIndex = position;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // The "All" entry's id, count and name are literals, not values from the response.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);


        // The entries are added to a new list, so adding "All" does not change the class data
        // shared in mapArrayClassesWithBatch.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(position).get("batch_array");

        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // Loads the whole class and resets current_batch_name to "All", so a tab clicked
        // afterwards reloads class scope.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // Receives this fragment and the same "fragmentMyAssignments" tag as the class adapter.
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this, new ActivitySentAttachments(), arrayListBatches, "fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
    }

    /**
     * Loads the assignments of the class at classIndex. The Double class id is sent as text, so
     * 5.0 is sent as "5.0". Sent mode filters by AssignmentType; draft mode asks for saved
     * homeworks with no type. Each successful response replaces the adapter, so the previous list
     * is discarded.
     */
    public void getForClass() {
        current_batch_name = "All";
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Clears the empty message and the old list before the request, so stale results are not
        // on screen while it loads.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        progress_bar.setVisibility(View.GONE);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message and still installs an empty adapter, which
                    // replaces any list shown before.
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // The "sent" tag is passed to the adapter together with the fixed "homework"
                    // argument.
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });
        } else if (fromWhere.equals("draft")) {
            ApiService apiService = retroClient.getApiService();
            // The argument order here differs from the sent call: the class id comes last.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,  isAdmin,client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        progress_bar.setVisibility(View.GONE);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // Same handling as the sent branch, except for the "draft" tag and the message
                    // text.
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Stores the batch id and name so that a later tab click reloads this batch instead of the
     * whole class; any name other than "All" counts as batch scope. In sent mode it requests that
     * batch's sent assignments, filtered by AssignmentType.
     */
    public void getForBatch(String batch_id, String batch_name) {
       current_batch_id = batch_id;
       current_batch_name = batch_name;

        // Same view reset as in getForClass, done before the request is made.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin,client_client_id,AssignmentType);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        progress_bar.setVisibility(View.GONE);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // As with a class, an empty result shows the message and installs an empty
                    // adapter.
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });
        } else if (fromWhere.equals("draft")) {
        }
    }

    /**
     * Each tab stores its type, highlights itself, greys the other two, and reloads the current
     * scope. It reloads only once current_batch_name is set, which happens once a list has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_demo_test:
                // Sent to the server unchanged as the assignment type filter.
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                // "All" means the class-wide list is showing. null means no list has loaded yet,
                // so the tab only switches its highlight.
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if (current_batch_name != null) {
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // Same reload rule as the demo tab.
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if (current_batch_name != null) {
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
                // Same reload rule as the demo tab.
                if("All".equals(current_batch_name)){
                    getForClass();
                }
                else if (current_batch_name != null) {
                    getForBatch(current_batch_id,"batch_name");
                }
                break;

        }
    }
}
