/*
 * Shows a teacher's sent or draft homework lists, narrowed to one class and, in sent mode, to one
 * batch and one assignment type. The "fromWhere" argument picks the mode, and onCreateView reads
 * the saved ids before getClassesAndBatches loads the teacher's class rows, which fill a
 * horizontal class bar and, through setBatches, a batch bar. getForClass and getForBatch each
 * fetch one list for the current scope and replace the adapter of rv_saved_drafts. classIndex,
 * current_batch_name, current_batch_id and AssignmentType are shared state: the loaders set them,
 * and onClick reads them to reload the same scope when a type tab is tapped.
 */
package com.gardanex.ingenium.bioskool.Fragment.Teacher;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.bioskool.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the three assignment-type tabs; init registers it on each of
 * them.
 */
public class FragmentMyAssignments extends Fragment implements View.OnClickListener {

    /**
     * current_batch_name is first set by getForClass or getForBatch; onClick compares it to "All",
     * so a click before either has run only sets the type and does not reload.
     */
    String client_user_id, client_client_id,isAdmin,current_batch_name,current_batch_id,fromWhere;
    /**
     * One client is shared by every request this fragment makes.
     */
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_saved_drafts,rv_batch_list,rv_class_list;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Raw rows from the server, one map per class and batch record, holding "class_name",
     * "class_id" and "batch_array"; a class name can appear in more than one row.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<Map>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    ProgressBar progress_bar_classes,progress_bar_batches,progress_bar;
    /**
     * Position in mapArrayClassesWithBatch of the selected row, not in the deduplicated class
     * list; setBatches writes it and getForClass reads it.
     */
    int classIndex = 0;

    RelativeLayout rl_batches,rl_assignment_type;
    TextView tv_homework,tv_no_homework,tv_live_test,tv_demo_test;
    /**
     * Sent with every sent-homework request; onClick switches it among "homework", "live test" and
     * "demo test", and draft requests ignore it.
     */
    String AssignmentType = "homework";


    public void init(View view){

        rl_batches = view.findViewById(R.id_2.rl_batches);
        rl_assignment_type = view.findViewById(R.id_2.rl_assignment_type);
        rv_saved_drafts = view.findViewById(R.id_2.rv_saved_drafts);
        rv_class_list = view.findViewById(R.id_2.rv_class);
        rv_batch_list = view.findViewById(R.id_2.rv_batch);
        progress_bar_classes = view.findViewById(R.id_2.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id_2.progress_bar_batches);
        tv_no_homework = view.findViewById(R.id_2.tv_no_homework);
        tv_homework = view.findViewById(R.id_2.tv_homework);
        tv_live_test = view.findViewById(R.id_2.tv_live_test);
        tv_demo_test = view.findViewById(R.id_2.tv_demo_test);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar = view.findViewById(R.id_2.progress_bar);

        // The arguments must hold a "fromWhere" string, because onCreateView and every loader call
        // equals on it; only "sent" and "draft" lead to any loading.
        fromWhere = getArguments().getString("fromWhere");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each default is the key name itself, so a missing preference is sent to the server as
        // that literal text.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        // Sent mode keeps the layout as inflated; draft mode hides the batch bar and the type
        // tabs, since draft loading ignores both.
        if(fromWhere.equals("sent")){

        }else if(fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        getClassesAndBatches();


        return view;
    }

    public void getClassesAndBatches(){

        // Both bars stay hidden behind their progress bars until the class rows arrive.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {

                //processing classes and batches information
                if(response.body() == null){
                    // onFailure has an empty body here, so a null body leaves both progress bars
                    // showing.
                    onFailure(call, null);
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();

                //now we have to give unique classes to adapter
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first id seen for each class name; rows {A, 1.0}, {A, 1.0}, {B, 2.0}
                // give names [A, B] and ids ["1.0", "2.0"], because Gson reads JSON numbers as
                // Double and String.valueOf keeps the ".0".
                for(int i=0;i<size;i++){
                    if(!(class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name")))){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // With no rows the progress bars are hidden and both bars stay hidden, so
                // classIndex 0 is never read from an empty list.
                if(size == 0){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }

                //first set batches for first class
                if(fromWhere.equals("sent")){
                    // In sent mode setBatches runs here and again below, and in draft mode
                    // getForClass runs here and again inside setBatches; each run starts its own
                    // request, and whichever response arrives last sets the shown list.
                    setBatches(classIndex);
                }else if(fromWhere.equals("draft")){
                    getForClass();
                }

                // Runs in every mode.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the deduplicated names and ids, the full rows and this
                // fragment, with the "fragmentMyAssignments" tag.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });


    }

    public void setBatches(int index){
        // index must be a valid position in mapArrayClassesWithBatch, and that row's "batch_array"
        // must be a list, or the loop below throws.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<Map>();
        Map map = new HashMap();

        // A made-up "All" entry with a fixed id and count is always put first, ahead of the
        // class's real batches, to stand for the whole class.
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        ArrayList<Map> batchArray =  (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array") ;


        for (Map batch:batchArray) {

            arrayListBatches.add(batch);

        }

        // Choosing a class always resets the scope to the whole class and reloads its list before
        // the batch bar is rebuilt.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission() ,new ActivityOfflineAssignment() , new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin(), FragmentMyAssignments.this,new ActivitySentAttachments(),arrayListBatches,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


    }

    public void getForClass(){

        // Setting "All" here lets onClick send a later tab change back to getForClass instead of
        // getForBatch.
        current_batch_name = "All";

        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id keeps Gson's Double form, so a class id of 7 is sent as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        // The old list is hidden while the new one loads; tv_no_homework is hidden too, so an
        // earlier "no homework" message does not remain.
        rv_saved_drafts.setVisibility(View.GONE);

        if(fromWhere.equals("sent")){ //if fragment is loaded to check sent homeworks

            ApiService apiService = retroClient.getApiService();
            final Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id,class_id,isAdmin, client_client_id, AssignmentType);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A null body, as on an HTTP error, goes to onFailure.
                    if(response.body() == null){
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, and the list is still made visible with
                    // an empty adapter.
                    if(draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // The last adapter argument is always "homework", whatever AssignmentType was
                    // sent.
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(),draft_homework_array,"sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });

        }else if(fromWhere.equals("draft")){


            ApiService apiService = retroClient.getApiService();
            // Draft requests pass no assignment type, so the type tabs, hidden in draft mode, have
            // no effect on them.
            final Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,isAdmin, client_client_id, class_id);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null){
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(),draft_homework_array,"draft", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });

        }


    }

    public void getForBatch(String batch_id,String batch_name){

        // Kept so onClick can repeat this batch query after the assignment type changes.
        current_batch_id = batch_id;
        current_batch_name = batch_name;

        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        rv_saved_drafts.setVisibility(View.GONE);

        if(fromWhere.equals("sent")){

            ApiService apiService = retroClient.getApiService();
            final Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,isAdmin, client_client_id, AssignmentType);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body() == null){
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(),draft_homework_array,"sent", "homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });

        }else if(fromWhere.equals("draft")){


        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id_2.tv_homework:
                AssignmentType = "homework";
                // Each case gives the tapped tab white text on a blue fill and the other two grey
                // text with an outline, so exactly one tab looks selected.
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                if(current_batch_name == null) break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id,"batch_name");

                break;
            case R.id_2.tv_live_test:
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);

                if(current_batch_name == null) break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id,"batch_name");

                break;
            case R.id_2.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);

                if(current_batch_name == null) break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id,"batch_name");
                break;
        }

    }
}
