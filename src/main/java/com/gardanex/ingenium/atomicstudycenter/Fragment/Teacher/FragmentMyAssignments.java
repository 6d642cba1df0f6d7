/*
 * Lists a teacher's sent or draft homework, filtered by class and then by batch, using the
 * "fromWhere" argument to choose between the sent and draft endpoints. onCreateView reads the
 * stored user ids and calls getClassesAndBatches. That method fetches the classes with their
 * batches, builds the class chips and calls setBatches. setBatches builds the batch chips with a
 * leading "All" entry and loads the whole class through getForClass, while getForBatch loads a
 * single batch. The selected row (classIndex), the loaded rows, the current batch and
 * AssignmentType are shared fields, and the type tabs in onClick reuse them to repeat the last
 * query. Both setBatches and getForClass index the loaded rows, so they need a successful class
 * load first.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher;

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
import android.widget.Toast;

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener{

    /**
     * Created once in the constructor and reused for every request this fragment makes.
     */
    RetroClient retroClient;
    /**
     * The ids come from the "Mydata" preferences, and each missing one falls back to its own key
     * name as text. current_batch_id and current_batch_name hold the last selected scope so a type
     * tab can repeat the same query.
     */
    String client_user_id, client_client_id, isAdmin, current_batch_id, current_batch_name ;
    RecyclerView rv_class_list, rv_saved_drafts, rv_batch_list;

    ProgressBar progress_bar, progress_bar_batches, progress_bar_classes;
    TextView tv_homework, tv_live_test, tv_demo_test, tv_no_homework;
    /**
     * fromWhere picks the endpoints ("sent" or "draft"). AssignmentType starts as "homework" and
     * is passed only to the sent queries; the draft query takes no type.
     */
    String fromWhere, AssignmentType = "homework";

    public FragmentMyAssignments() {
        retroClient = new RetroClient();
    }

    RelativeLayout rl_batches, rl_assignment_type;
    /**
     * Binds the views and makes this fragment the click handler for the three type tabs. It must
     * run before any method that touches these fields.
     */
    public void init(View view){
        rl_batches = view.findViewById(R.id.rl_batches);
        rl_assignment_type = view.findViewById(R.id.rl_assignment_type);

        rv_saved_drafts = view.findViewById(R.id.rv_saved_drafts);
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);

        tv_no_homework = view.findViewById(R.id.tv_no_homework);
        tv_homework = view.findViewById(R.id.tv_homework);
        tv_live_test = view.findViewById(R.id.tv_live_test);
        tv_demo_test = view.findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar = view.findViewById(R.id.progress_bar);

        // The fragment must be created with arguments holding "fromWhere". Without them,
        // getArguments() returns null and this line throws; with a missing key, fromWhere is null
        // and the first equals call throws.
        fromWhere = getArguments().getString("fromWhere");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);
        // The preference values are read before getClassesAndBatches, because every request sends
        // client_user_id and most also send isAdmin and client_client_id.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // Only "draft" hides the batch row and the type tabs, since the draft query filters by
        // class alone. "sent" and any other value keep the layout as inflated.
        if ( !fromWhere.equals("sent") ){
            if ( fromWhere.equals("draft") ){
                rl_batches.setVisibility(View.GONE);
                rl_assignment_type.setVisibility(View.GONE);
            }
        }

        getClassesAndBatches();

        return view;
    }



    /**
     * Fetches the teacher's classes with their batches, then picks the class at classIndex (0 at
     * first load) and triggers its homework fetch. A failed call hides both progress bars and
     * shows a message.
     */
    public  void  getClassesAndBatches(){

        // While the request runs, both chip rows are hidden and their spinners shown; the spinners
        // are hidden again on an empty result, on failure, or once the rows are built.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A null body (any non-2xx reply) or an empty result ends the load with a message.
                if ( response.body() == null ){
                    onFailure(call, new Exception("Empty response"));
                    return;
                }
                // Each result row is one map that holds class_name, class_id and a batch_array
                // list. setBatches and getForClass later reach into this list by classIndex.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                // With no classes, the method stops before classIndex is used, so setBatches and
                // getForClass never index an empty list from here.
                if ( size == 0 ){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Rows that repeat a class_name keep only their first occurrence. The name and id
                // are appended together, so both lists stay index-aligned. class_id arrives as a
                // Double from the untyped JSON map, so an id of 7 becomes the string "7.0".
                for ( int i = 0 ; i < size ; i++ ){
                    if ( class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name") ) ){

                    }else {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                if ( fromWhere.equals("sent") ){
                        setBatches(classIndex);
                }else {
                    if ( fromWhere.equals("draft") ){
                        getForClass();
                    }
                }


                // classIndex is 0 on the first load, so the first row's batches are shown; on a
                // later call it keeps the last selection. It must be smaller than the row count.
                setBatches(classIndex);

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the aligned name and id lists, the full row list, this
                // fragment and the "fragmentMyAssignments" tag. The adapter is rebuilt on every
                // successful load.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this, new ActivitySentAttachments(),
                        new ActivityAllSavedDrafts(), "fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Hides both spinners so the screen does not stay in a loading state. The toast is
                // skipped when the fragment is no longer attached.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if ( getActivity() != null ){
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Filled by getClassesAndBatches. It stays empty until then, and indexing it before the first
     * load throws IndexOutOfBoundsException.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<Map>();
    int classIndex = 0;
    /**
     * Records the chosen class, builds its batch chips and reloads that class's list through
     * getForClass. For a class whose batch_array holds two batches, the chip list has three
     * entries with "All" at position 0.
     */
    public void setBatches(int index){

        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // The "All" entry uses the same keys as a server batch map (client_batch_id, count,
        // batch_name), so the batch adapter receives it like any other batch.
        Map<String, Object> mapAll = new HashMap<>();
        mapAll.put("client_batch_id", "3412");
        mapAll.put("count", 25);
        mapAll.put("batch_name", "All");
        arrayListBatches.add(mapAll);

        // batch_array is cast to a list of maps. If the key is missing, arrayList is null and the
        // for-each loop throws.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map : arrayList){
            arrayListBatches.add(map);
        }

        // getForClass resets current_batch_name to "All", which matches the chip at position 0 in
        // the list built above.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this,
                new ActivitySentAttachments(), arrayListBatches, "fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;

    /**
     * Loads the list for the whole class at classIndex across all its batches. It sets
     * current_batch_name to "All" so later type-tab taps come back here rather than to
     * getForBatch.
     */
    public void getForClass() {

        current_batch_name = "All";
        String class_name, class_id;

        class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Uses the same Double-to-string conversion as the class id list, so the id is sent in the
        // same "7.0" form.
        class_id =  String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // The empty message and the old list are hidden while the request runs, so stale items are
        // not shown under the spinner.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if ( fromWhere.equals("sent") ){

            ApiService apiService = retroClient.getApiService();
            // Sent items are filtered by class and by the selected AssignmentType.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if ( response.body() == null ){
                        onFailure(call, new Exception("Empty response"));
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);
                    // An empty result still sets a new, empty adapter below, so the message
                    // appears and the previous items are replaced rather than left on screen.
                    if ( draft_homework_array.size() == 0 ){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // A new adapter is built for every response. The "sent" and "homework" strings
                    // passed to it are fixed here regardless of the chosen AssignmentType.
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent" ,"homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    if ( getActivity() != null ){
                        Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else{
            if ( fromWhere.equals("draft") ){

                ApiService apiService = retroClient.getApiService();
                // The draft query takes the class id but no batch and no AssignmentType.
                Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if ( response.body() == null ){
                            onFailure(call, new Exception("Empty response"));
                            return;
                        }
                        ArrayList<Map> draft_homework_array = response.body().getResult();

                        progress_bar.setVisibility(View.GONE);
                        // An empty draft result shows the message and still swaps in an empty
                        // adapter.
                        if ( draft_homework_array.size() == 0 ){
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
                        if ( getActivity() != null ){
                            Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        }

    }


    /**
     * Remembers the batch id and name so the type tabs can repeat this query. In sent mode it
     * requests that batch's items for the current AssignmentType.
     */
    public void getForBatch(String batch_id, String batch_name  ){
        current_batch_id = batch_id;
        current_batch_name = batch_name;

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if ( fromWhere.equals("sent") ){

            ApiService apiService = retroClient.getApiService();
            // Same response handling as the class-wide sent query; only the scope argument differs
            // (batch_id instead of class_id).
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if ( response.body() == null ){
                        onFailure(call, new Exception("Empty response"));
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();

                    progress_bar.setVisibility(View.GONE);
                    if ( draft_homework_array.size() == 0 ){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent" ,"homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    if ( getActivity() != null ){
                        Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else {
            if ( fromWhere.equals("draft") ){

            }
        }

    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_homework:
                    AssignmentType = "homework";

                    tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                    tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                    tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                    // current_batch_name is null until getForClass or getForBatch has run, so a
                    // tap before the first class load finishes only records the type.
                    if ( current_batch_name == null ){
                        break;
                    }
                    if ( current_batch_name.equals("All") ){
                        getForClass();
                    }else {
                        getForBatch(current_batch_id, "batch_name");
                    }

                    break;
                case R.id.tv_live_test:
                    // Same steps as the homework tab, with "live test" as the type sent to the
                    // sent queries.
                    AssignmentType = "live test";

                    tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                    tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                    tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                    if ( current_batch_name == null ){
                        break;
                    }
                    if ( current_batch_name.equals("All") ){
                        getForClass();
                    }else {
                        getForBatch(current_batch_id, "batch_name");
                    }
                    break;
                case R.id.tv_demo_test:
                    // Same steps again, with "demo test" as the type.
                    AssignmentType = "demo test";

                    tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);

                    tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                    tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                    if ( current_batch_name == null ){
                        break;
                    }
                    if ( current_batch_name.equals("All") ){
                        getForClass();
                    }else {
                        getForBatch(current_batch_id, "batch_name");
                    }


                    break;
            }
    }
}
