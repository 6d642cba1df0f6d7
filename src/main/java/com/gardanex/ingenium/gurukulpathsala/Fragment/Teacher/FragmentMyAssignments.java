/*
 * Shows a teacher's sent or draft homework for one class or one batch at a time, chosen by the
 * "fromWhere" argument ("sent" or "draft"). onCreateView loads the teacher's classes with their
 * batches. The reply fills a horizontal class list and, through setBatches, a batch list for the
 * class at classIndex, and getForClass then fetches homework for that whole class. getForBatch
 * fetches for one batch instead, and the tabs handled in onClick change AssignmentType and repeat
 * whichever of the two last ran, as recorded in current_batch_name. Homework requests go through
 * trackHomeworkCall, so a newer request cancels the one still pending and only the latest reply
 * fills rv_saved_drafts.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener {
    RecyclerView rv_class_list, rv_batch_list;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSavedDrafts adapterSavedDrafts;
    RecyclerView rv_saved_drafts;
    /**
     * Rows of the class-with-batches reply. Each row is read for "class_name", a Double "class_id"
     * and a "batch_array" list, and classIndex picks the current row.
     */
    ArrayList<Map>mapArrayClassesWithBatch=new ArrayList<>();
    ProgressBar progress_bar_classes, progress_bar_batches,progress_bar;
    String fromWhere;
    /**
     * Row of mapArrayClassesWithBatch whose batches and homework are shown. It starts at 0 so the
     * first class loads first, and setBatches updates it.
     */
    int classIndex=0;
    RelativeLayout rl_batches,rl_assignment_type;
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    String client_user_id,client_client_id,isAdmin,current_batch_id;
    /**
     * current_batch_name is "All" after getForClass and a batch name after getForBatch, which is
     * how onClick decides which one to repeat. AssignmentType is sent with every sent-homework
     * request and is changed by the tabs.
     */
    String current_batch_name,AssignmentType="homework";
    RetroClient retroClient=new RetroClient();
    /**
     * Latest homework list request, kept so trackHomeworkCall can cancel it when another starts.
     * The class list request is not stored here.
     */
    Call<ClassSubjectResponse> homeworkCall;

    public FragmentMyAssignments() {
    }

    /**
     * Cancels the pending homework request, if any, before recording the new one. A cancelled call
     * reports to onFailure with isCanceled() true, which is why those callbacks skip
     * showLoadError.
     */
    private void trackHomeworkCall(Call<ClassSubjectResponse> call){
        if(homeworkCall!=null){
            homeworkCall.cancel();
        }
        homeworkCall=call;
    }

    /**
     * Shared error state for the class load and the homework loads: every spinner is hidden and
     * the empty-state text shows the failure message.
     */
    private void showLoadError(){
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        tv_no_homework.setVisibility(View.VISIBLE);
        tv_no_homework.setText("Could not load homeworks");
    }

    /**
     * Binds the views and registers this fragment as the click listener for the three type tabs.
     * It needs an arguments bundle holding "fromWhere". Without a bundle, getArguments() returns
     * null and this throws, and a missing key leaves fromWhere null, which fails on the first
     * equals call.
     */
    public void init(View view){
        rl_batches=(RelativeLayout) view.findViewById(R.id.rl_batches);
        rl_assignment_type=(RelativeLayout) view.findViewById(R.id.rl_assignment_type);
        rv_saved_drafts=(RecyclerView) view.findViewById(R.id.rv_saved_drafts);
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
        progress_bar=(ProgressBar) view.findViewById(R.id.progress_bar);
        fromWhere=getArguments().getString("fromWhere");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);
        // Mode 0 is private mode. A missing key returns the key's own name as its value, so these
        // strings are never null.
        SharedPreferences sharedPreferencesData = getContext().getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferencesData.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferencesData.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferencesData.getString("isAdmin", "isAdmin");
        // The "sent" branch changes nothing, and only "draft" hides the batch row and the type
        // tabs.
        if(fromWhere.equals("sent")){
        }else{
            if(fromWhere.equals("draft")){
                rl_batches.setVisibility(View.GONE);
                rl_assignment_type.setVisibility(View.GONE);
            }
        }
        getClassesAndBatches();
        return view;
    }
    public void getClassesAndBatches(){
        // Both lists stay hidden behind their spinners until the reply arrives. Retrofit runs the
        // callback on the main thread on Android, so it can change views directly.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService= retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, as Retrofit gives for a non-success status, is shown as a load
                // error rather than read.
                if(response.body()==null){
                    showLoadError();
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                // An empty result stops here, before setBatches(classIndex) would read index 0.
                if(mapArrayClassesWithBatch.size()==0){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<String>();
                ArrayList<String> class_id_list = new ArrayList<String>();
                // Builds the class lists without repeated names: only the first row with a given
                // class_name adds its name and id. For rows named A, A, B the lists become [A, B]
                // with the ids of the first and third rows. A class_id of 7.0 becomes the string
                // "7.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // For "sent", setBatches runs here and again just below. For "draft", getForClass
                // runs here before setBatches calls it again. Each of these starts a homework
                // request, and trackHomeworkCall cancels all but the last before any can answer,
                // since this callback holds the main thread.
                if(fromWhere.equals("sent")){
                    setBatches(classIndex);
                }else{
                    if(fromWhere.equals("draft")){
                        getForClass();
                    }
                }
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets this fragment, the deduplicated name and id lists, the full
                // reply rows, the "fragmentMyAssignments" tag and newly built fragment and
                // activity instances.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(FragmentMyAssignments.this.getContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Shows the batch chips for the class at index and reloads that class's homework. The list
     * always starts with a fixed "All" entry built here, followed by the class's batch_array rows
     * in reply order, so a class with two batches gives three chips. The index is stored in
     * classIndex first because getForClass reads it. The index must be within
     * mapArrayClassesWithBatch, and that row must hold a batch_array list.
     */
    public void setBatches(int index){
        classIndex=index;
        ArrayList<Map>arrayListBatches=new ArrayList<>();
        Map map;
        map=new HashMap();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);
        ArrayList<Map> batchArray = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        if(batchArray.size()!=0){
            for(Map batch :batchArray){
                arrayListBatches.add(batch);
            }
        }
        // Reloads homework for the whole class, which also resets current_batch_name to "All".
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),this,new ActivitySentAttachments(),arrayListBatches,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads the homework list for the whole class at classIndex and marks "All" as the current
     * selection. The sent request carries AssignmentType, but the draft request carries no type,
     * so for drafts the tab choice does not change the result.
     */
    public void getForClass(){
        current_batch_name="All";
        String class_name= (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id goes out as the Double's string form, for example "12.0".
        String class_id= String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            ApiService apiService= retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id,class_id,isAdmin,client_client_id,AssignmentType);
            trackHomeworkCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty reply shows the no-homework text but still installs an empty
                    // adapter, which replaces the previous rows.
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // A new adapter is built for each reply, and "sent" or "draft" tells it which
                    // list it shows.
                    adapterSavedDrafts=new AdapterSavedDrafts(getActivity(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // A cancelled call is one replaced by a newer request, so it ends without
                    // changing the screen.
                    if(!call.isCanceled()){
                        showLoadError();
                    }
                }
            });
        }else{
            if(fromWhere.equals("draft")){
                ApiService apiService= retroClient.getApiService();
                Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id,class_id);
                trackHomeworkCall(call);
                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        if(response.body()==null){
                            showLoadError();
                            return;
                        }
                        ArrayList<Map> draft_homework_array = response.body().getResult();
                        progress_bar.setVisibility(View.GONE);
                        if(draft_homework_array.size()==0){
                            tv_no_homework.setVisibility(View.VISIBLE);
                            tv_no_homework.setText("No draft homeworks available");
                        }
                        rv_saved_drafts.setVisibility(View.VISIBLE);
                        adapterSavedDrafts=new AdapterSavedDrafts(getActivity(),draft_homework_array,"draft","homework");
                        rv_saved_drafts.setAdapter(adapterSavedDrafts);
                        rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        if(!call.isCanceled()){
                            showLoadError();
                        }
                    }
                });
            }
        }



    }

    /**
     * Loads the sent list for one batch. The id and name are stored so a later tab tap repeats the
     * batch load. Any name other than "All" makes onClick come back here.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id=batch_id;
        current_batch_name=batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            ApiService apiService= retroClient.getApiService();
            // Same request shape as the class load, but keyed by batch_id instead of class_id.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,isAdmin,client_client_id,AssignmentType);
            trackHomeworkCall(call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        showLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts=new AdapterSavedDrafts(getActivity(),draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if(!call.isCanceled()){
                        showLoadError();
                    }
                }
            });
        }else{
            if(fromWhere.equals("draft")){

            }
        }



    }

    @Override
    public void onClick(View v) {
        // Each tab sets AssignmentType, turns itself white on the solid blue background and turns
        // the other two grey on the outlined background. It then repeats the last load with the
        // new type.
        switch (v.getId()) {
            case R.id.tv_homework:
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // Nothing reloads if a tab is tapped before getForClass or getForBatch has set
                // current_batch_name, for example before the class list has loaded.
                if(current_batch_name==null){
                }else if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    // The literal "batch_name" replaces the stored name. It is not "All", so later
                    // taps keep reloading this same batch id.
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_live_test:
                // The type strings go to the server exactly as written, space included.
                AssignmentType="live test";
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name==null){
                }else if(current_batch_name.equals("All")){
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
                }else if(current_batch_name.equals("All")){
                    getForClass();
                }else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            default:
                break;
        }
    }
}
