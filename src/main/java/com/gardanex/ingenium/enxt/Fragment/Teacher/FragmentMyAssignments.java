/*
 * Shows a teacher's sent or draft homework lists, filtered by class and batch, in a fragment whose
 * mode comes from the "fromWhere" argument. On creation it reads the user ids from the "Mydata"
 * preferences. getClassesAndBatches then fetches the teacher's classes with their batches, fills a
 * horizontal class list and opens the batches of the class at classIndex. setBatches, getForClass
 * and getForBatch each request the matching homework list and show it in rv_saved_drafts, while
 * the tab clicks change AssignmentType and reload the current class or batch. The class and batch
 * adapters receive this fragment instance among their arguments.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.enxt.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.enxt.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener{

    RelativeLayout rl_batches,rl_assignment_type;
    RecyclerView rv_saved_drafts,rv_class_list,rv_batch_list;
    ProgressBar progress_bar_batches,progress_bar_classes;
    ProgressBar progress_bar;
    TextView tv_homework,tv_live_test,tv_demo_test;
    /**
     * Read from preferences and passed to every homework request unchanged.
     */
    String isAdmin;
    TextView tv_no_homework;

    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;

    /**
     * The ids default to their own key names when the preference is missing, so a missing id
     * reaches the server as that literal string; fromWhere is expected to be "sent" or "draft".
     */
    String client_user_id,client_client_id,fromWhere;

    /**
     * Raw class rows from the server, each read for "class_name", "class_id" (a Double) and
     * "batch_array"; replaced on every successful class load.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Index into mapArrayClassesWithBatch of the selected class; starting at 0 means the first
     * class's batches open first.
     */
    int classIndex=0;

    /**
     * current_batch_name is "All" after a class-wide load and the given name after getForBatch;
     * onClick uses it to choose which kind of reload to run.
     */
    String current_batch_id,current_batch_name;
    /**
     * Takes "homework", "live test" or "demo test" from the tabs and is sent only with the
     * sent-mode requests.
     */
    String AssignmentType="homework";
    RetroClient retroClient=new RetroClient();

    public FragmentMyAssignments() {
        // Required empty public constructor
    }

    /**
     * Binds the views and tab listeners and reads the mode; it must run before anything touches
     * the views, and the fragment must be created with arguments holding "fromWhere", or
     * getArguments() returns null and this throws.
     */
    public void init(View view){
        rl_batches=(RelativeLayout)view.findViewById(R.id.rl_batches);
        rl_assignment_type=(RelativeLayout)view.findViewById(R.id.rl_assignment_type);
        rv_saved_drafts=(RecyclerView)view.findViewById(R.id.rv_saved_drafts);
        rv_class_list=(RecyclerView)view.findViewById(R.id.rv_class);
        rv_batch_list=(RecyclerView)view.findViewById(R.id.rv_batch);
        progress_bar_classes=(ProgressBar)view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar)view.findViewById(R.id.progress_bar_batches);
        tv_no_homework=(TextView)view.findViewById(R.id.tv_no_homework);
        tv_homework=(TextView) view.findViewById(R.id.tv_homework);
        tv_live_test=(TextView) view.findViewById(R.id.tv_live_test);
        tv_demo_test=(TextView) view.findViewById(R.id.tv_demo_test);

        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        progress_bar=(ProgressBar)view.findViewById(R.id.progress_bar);

        fromWhere=getArguments().getString("fromWhere");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_my_assignments,container,false);
        init(view);

        // Each value comes from the private "Mydata" file; getString returns the key itself as the
        // default.
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");

        // Draft mode hides the batch row and the type tabs, since draft requests filter by class
        // only and take no assignment type.
        if(fromWhere.equals("sent")){
        }
        else if (fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        // Loading starts at once, so every view must already be bound by init above.
        getClassesAndBatches();

        return view;
    }


    /**
     * Hides both selector lists behind spinners, then fetches the classes asynchronously; the
     * callbacks run on the main thread, where they fill the views.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> arrayListCall = apiService.getClassWithBatchesOfTeacher(client_user_id);
        arrayListCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    // Retrofit gives a null body for a non-2xx reply or an empty payload, which is
                    // reported as a load error.
                    if(response.body()==null){
                        showLoadError("Unable to load classes");
                        return;
                    }
                    //Get classes with batches and class_id and set classes in rv_class and rest will be handles later on
                    mapArrayClassesWithBatch=response.body().getResult();
                    int size=mapArrayClassesWithBatch.size();
                    // With no classes, only the spinners are hidden: both lists stay hidden and no
                    // homework request is made.
                    if(size==0){
                        progress_bar_classes.setVisibility(View.GONE);
                        progress_bar_batches.setVisibility(View.GONE);
                        return;
                    }
                    ArrayList<String> class_name_list=new ArrayList<>();
                    ArrayList<String> class_id_list=new ArrayList<>();
                    // Builds parallel name and id lists keeping only the first row for each class
                    // name. Because Gson reads JSON numbers as Double, a class_id of 5 becomes the
                    // string "5.0".
                    for(int i=0;i<size;i++){
                        if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                            class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                        }
                    }

                    if(fromWhere.equals("sent")){
                        setBatches(classIndex);
                    }else if(fromWhere.equals("draft")){
                        getForClass();
                    }

                    // setBatches itself calls getForClass, so the homework list for the class at
                    // classIndex is requested from here.
                    setBatches(classIndex);

                    rv_class_list.setVisibility(View.VISIBLE);
                    progress_bar_classes.setVisibility(View.GONE);
                    // The adapter gets the names, ids, the full raw rows and this fragment, tagged
                    // "fragmentMyAssignments".
                    adapterSortingClassList=new AdapterSortingClassList(getContext(),class_name_list, class_id_list,
                            mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),
                            new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentMyAssignments");
                    rv_class_list.setAdapter(adapterSortingClassList);
                    rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError("Unable to load classes");
            }
        });
    }

    /**
     * Shared by every failure path: hides all three spinners and shows the toast only while the
     * fragment is attached, since getContext() is null after detach.
     */
    private void showLoadError(String message){
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        if(getActivity()!=null){
            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Stores the index first because getForClass, called below, reads the field rather than the
     * parameter.
     */
    public void setBatches(int classIndex){
        this.classIndex=classIndex;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        // "All" entry shown ahead of the class's own batches
        Map mapBatchAll=new HashMap<String,String>();
        // The "All" entry is a fixed map, so position 0 of the batch list is always "All" and the
        // class's own batches follow.
        mapBatchAll.put("client_batch_id","3412");
        mapBatchAll.put("count",25);
        mapBatchAll.put("batch_name","All");
        arrayListBatches.add(mapBatchAll);
        // Precondition: the class row must hold a list under "batch_array"; a missing key gives
        // null and the loop below throws.
        ArrayList<Map> arrayList=(ArrayList<Map>) mapArrayClassesWithBatch.get(classIndex).get("batch_array");
        for(Map map:arrayList){
            arrayListBatches.add(map);
        }

        // getForClass resets current_batch_name to "All", matching the entry that leads the batch
        // list.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList=new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),
                new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(),arrayListBatches,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * Loads homework for the whole class at classIndex; mapArrayClassesWithBatch must hold that
     * index, so it is only called after a non-empty class load.
     */
    public void getForClass(){
        current_batch_name="All";
        String class_name=(String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-String form as the class list, so class id 7 is sent as "7.0".
        String class_id=String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Old results and the empty message are hidden before the request, so a stale list never
        // shows while loading.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if(fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            // Sent mode filters by class and by the selected AssignmentType.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id,
                    class_id, isAdmin,client_client_id, AssignmentType);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if(response.body()==null){
                            showLoadError("Unable to load homeworks");
                            return;
                        }
                        ArrayList<Map> draft_homework_array=response.body().getResult();
                        progress_bar.setVisibility(View.GONE);
                        // An empty result shows the message, and the list is still shown with an
                        // empty adapter.
                        if(draft_homework_array.size()==0){
                            tv_no_homework.setVisibility(View.VISIBLE);
                            tv_no_homework.setText("No sent homeworks available");
                        }
                        rv_saved_drafts.setVisibility(View.VISIBLE);
                        // A new adapter is built on each reply rather than updating an old one.
                        adapterSavedDrafts=new AdapterSavedDrafts(getActivity(),draft_homework_array,"sent","homework");
                        rv_saved_drafts.setAdapter(adapterSavedDrafts);
                        rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError("Unable to load homeworks");
                }
            });
        }else if(fromWhere.equals("draft")){
            ApiService apiService = retroClient.getApiService();
            // Draft mode filters by class only, with no assignment type.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id,
                    isAdmin, client_client_id, class_id);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if(response.body()==null){
                            showLoadError("Unable to load homeworks");
                            return;
                        }
                        ArrayList<Map> draft_homework_array=response.body().getResult();
                        progress_bar.setVisibility(View.GONE);
                        if(draft_homework_array.size()==0){
                            tv_no_homework.setVisibility(View.VISIBLE);
                            tv_no_homework.setText("No draft homeworks available");
                        }
                        rv_saved_drafts.setVisibility(View.VISIBLE);
                        adapterSavedDrafts=new AdapterSavedDrafts(getActivity(),draft_homework_array,"draft","homework");
                        rv_saved_drafts.setAdapter(adapterSavedDrafts);
                        rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError("Unable to load homeworks");
                }
            });
        }

    }

    /**
     * Keeps the batch id and name so a later tab click can reload the same batch with the new
     * type.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id=batch_id;
        current_batch_name=batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if(fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            // Same request shape as the class-wide sent request, with batch_id in place of
            // class_id.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id,
                    batch_id, isAdmin,client_client_id, AssignmentType);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                        if(response.body()==null){
                            showLoadError("Unable to load homeworks");
                            return;
                        }
                        ArrayList<Map> draft_homework_array=response.body().getResult();
                        progress_bar.setVisibility(View.GONE);
                        if(draft_homework_array.size()==0){
                            tv_no_homework.setVisibility(View.VISIBLE);
                            tv_no_homework.setText("No sent homeworks available");
                        }
                        rv_saved_drafts.setVisibility(View.VISIBLE);
                        adapterSavedDrafts=new AdapterSavedDrafts(getActivity(),draft_homework_array,"sent","homework");
                        rv_saved_drafts.setAdapter(adapterSavedDrafts);
                        rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError("Unable to load homeworks");
                }
            });
        }else if(fromWhere.equals("draft")){

        }



    }

    /**
     * Each tab sets its assignment type, turns itself white on blue and greys the other two, then
     * reloads the current selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_homework:
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is null until getForClass or getForBatch has run, so a tab
                // tap before the first load only sets the type, which that load then uses.
                if(current_batch_name==null){
                    break;
                }
                // "All" means the last load was class-wide, so the class is reloaded; otherwise
                // the stored batch id is reused.
                if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;

            case R.id.tv_live_test:
                AssignmentType="live test";
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name==null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;

            case R.id.tv_demo_test:
                AssignmentType="demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name==null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
        }
    }
}
