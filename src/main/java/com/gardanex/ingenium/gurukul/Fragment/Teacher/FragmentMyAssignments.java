/*
 * Lists a teacher's sent or draft assignments for one class or batch, with the mode taken from the
 * "fromWhere" argument. onCreateView reads the session ids and calls getClassesAndBatches. Its
 * callback stores the class rows, builds the class strip and calls setBatches, which puts an "All"
 * entry before the chosen row's batches and loads the class-wide list through getForClass.
 * getForBatch narrows the list to one batch, and the type tabs in onClick reload whichever scope
 * current_batch_name records. mapArrayClassesWithBatch, classIndex, AssignmentType and the current
 * batch fields carry state between these methods.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.gurukul.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener{
    RetroClient retroClient;
    RecyclerView rv_class_list,rv_batch_list,rv_saved_drafts;
    /**
     * Raw result rows of the class request, one map per row holding "class_name", "class_id" and
     * "batch_array". Each non-empty response replaces it, and setBatches and getForClass read it
     * through classIndex.
     */
    ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    String client_user_id,client_client_id,isAdmin,fromWhere;
    ProgressBar progress_bar,progress_bar_classes,progress_bar_batches;
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    RelativeLayout rl_assignment_type,rl_batches;
    /**
     * Index into the raw rows of mapArrayClassesWithBatch, not into the deduplicated class name
     * list; starting at 0 makes the first load show the first row's class.
     */
    int classIndex=0;
    /**
     * Only the sent-list requests send this; onClick sets it to "homework", "live test" or "demo
     * test", and the draft request does not pass it.
     */
    String AssignmentType="homework";
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Scope of the last list load: getForClass sets the name to "All", getForBatch stores the id
     * and name, and onClick uses them to repeat that load.
     */
    String current_batch_id,current_batch_name;
    public FragmentMyAssignments() {
        // One client serves every request this fragment makes.
        this.retroClient=new RetroClient();
    }

    public void init(View view){
        rl_batches=view.findViewById(R.id.rl_batches);
        rl_assignment_type=view.findViewById(R.id.rl_assignment_type);
        rv_saved_drafts=view.findViewById(R.id.rv_saved_drafts);
        rv_class_list=view.findViewById(R.id.rv_class);
        rv_batch_list=view.findViewById(R.id.rv_batch);
        progress_bar_classes=view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches=view.findViewById(R.id.progress_bar_batches);
        tv_no_homework=view.findViewById(R.id.tv_no_homework);
        tv_homework=view.findViewById(R.id.tv_homework);
        tv_live_test=view.findViewById(R.id.tv_live_test);
        tv_demo_test=view.findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar=view.findViewById(R.id.progress_bar);
        // The arguments must contain "fromWhere", because onCreateView and the load methods call
        // equals on it with no null check.
        fromWhere=getArguments().getString("fromWhere");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_my_assignments,container,false);
        init(view);
        // Each default equals its own key, so a missing entry is sent as that key text; for
        // example, with no stored user id the requests carry "client_user_id".
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin=sharedPreferences.getString("isAdmin","isAdmin");
        if (fromWhere.equals("sent")){

        }
        else if (fromWhere.equals("draft")){
            // The draft request in getForClass does not send AssignmentType, so in this mode a
            // type change would only reload the same list.
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();
        return view;
    }

    /**
     * Loads the teacher's classes and their batches, then shows the batches of classIndex and its
     * assignments. On failure both progress bars are hidden and a message is shown.
     */
    public void getClassesAndBatches() {
        // Both lists hide and both spinners show until the callback runs; each callback path turns
        // the spinners off again, and on success the batch spinner goes off inside setBatches.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService =retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // response.body() is null on a non-2xx reply, which is handled as a failure. An
                // empty result has no class for setBatches to read, so it stops here.
                if (response.body()==null){
                    // The failure handler does not read its Throwable, so passing null reuses its
                    // spinner and toast handling.
                    onFailure(call, null);
                    return;
                }
                // Both lists stay hidden and mapArrayClassesWithBatch keeps whatever rows it held
                // before.
                if (response.body().getResult().isEmpty()){
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    return;
                }
                mapArrayClassesWithBatch=response.body().getResult();
                int size=mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list=new ArrayList<>();
                ArrayList<String> class_id_list=new ArrayList<>();
                // Names are deduplicated by exact text, and each keeps the id of its first row.
                // Rows [A id 1, A id 1, B id 2] give names [A, B] and ids ["1.0", "2.0"], because
                // the id is cast to Double and String.valueOf prints 1.0 as "1.0".
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // The cast needs class_id to arrive as a Double; any other number type
                        // throws ClassCastException.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                if (fromWhere.equals("sent")){
                    setBatches(classIndex);
                }
                else if (fromWhere.equals("draft")){
                    getForClass();
                }
                // setBatches itself calls getForClass, so the class-wide list for classIndex is
                // requested from here in both modes.
                setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // This adapter is built after setBatches, so the batch strip is filled before the
                // class strip becomes visible. It receives the deduplicated names and ids, the raw
                // rows, this fragment and the tag "fragmentMyAssignments".
                adapterSortingClassList=new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Both spinners are hidden whether or not the lists loaded. The toast is skipped
                // when the fragment is no longer attached, because getContext is then null.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getActivity()!=null){
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the batches of the raw row at index and reloads the class-wide list for it. index must
     * fall within mapArrayClassesWithBatch, and that row must hold a "batch_array" list, or the
     * loop below throws. For a row with two batches the strip gets three entries: All first, then
     * the two in response order.
     */
    public void setBatches(int index){
        classIndex=index;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        // leading "All" entry before the class's own batches
        Map temp=new HashMap();
        // The id and count are fixed literals, not response data; the name "All" matches the value
        // getForClass stores and onClick tests.
        temp.put("client_batch_id","3412");
        temp.put("count",25);
        temp.put("batch_name","All");
        arrayListBatches.add(temp);
        ArrayList<Map> arrayList= (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for(Map temp1:arrayList){
            arrayListBatches.add(temp1);
        }
        // Choosing a class therefore always resets the scope to the whole class.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // Each call replaces the previous adapter, so the strip shows only the current row's
        // batches.
        adapterSortingBatchList=new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(),arrayListBatches,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
    }

    /**
     * Loads the sent or draft assignments of the whole class at classIndex and records "All" as
     * the scope. class_id is read as a Double and sent as its String.valueOf text. The list, the
     * empty message and the spinner are reset first, so the previous list stays hidden while the
     * reply is pending.
     */
    public void getForClass(){
        current_batch_name="All";
        String className= (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id=String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService=retroClient.getApiService();
            // This request carries AssignmentType, so the tab chosen in onClick decides which kind
            // of assignment comes back.
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfClassByTeacher(client_user_id,class_id,isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body()==null){
                        showHomeworksLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result still installs an empty adapter, and the message shows with
                    // it.
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showHomeworksLoadError();
                }
            });
        }
        else if (fromWhere.equals("draft")) {
            ApiService apiService=retroClient.getApiService();
            // Unlike the sent request, this one takes the class id last and sends no assignment
            // type.
            Call<ClassSubjectResponse> call=apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body()==null){
                        showHomeworksLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showHomeworksLoadError();
                }
            });

        }
    }

    /**
     * Shared failure path of the list requests. The spinner is hidden, while the list and the
     * empty message stay hidden from the reset made before the request. The toast is skipped when
     * getActivity is null, because a detached fragment has no context to show it.
     */
    private void showHomeworksLoadError() {
        progress_bar.setVisibility(View.GONE);
        if (getActivity()!=null){
            Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the sent list of one batch and records its id and name, so that onClick can repeat the
     * load after a type change.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id=batch_id;current_batch_name=batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if (fromWhere.equals("sent")) {
            ApiService apiService=retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>(){
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body()==null){
                        showHomeworksLoadError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showHomeworksLoadError();
                }
            });
        }
        else if (fromWhere.equals("draft")) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_homework:{
                // Each tab sets its type, marks itself with white text on the blue background,
                // resets the other two to grey outlines and then repeats the load for the last
                // scope.
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is set only by getForClass or getForBatch. A tab tap before
                // either has run only changes the type.
                if (current_batch_name==null){
                    break;
                }
                if (current_batch_name.equals("All")){
                    getForClass();
                }
                else {
                    // The name passed is the literal "batch_name", which is not "All", so later
                    // tab taps keep routing here with the stored batch id.
                    getForBatch(current_batch_id,"batch_name");
                }
            }
            break;
            case R.id.tv_live_test:{
                AssignmentType="live test";
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name==null){
                    break;
                }
                if (current_batch_name.equals("All")){
                    getForClass();
                }
                else {
                    getForBatch(current_batch_id,"batch_name");
                }
            }
            break;
            case R.id.tv_demo_test:{
                AssignmentType="demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                if (current_batch_name==null){
                    break;
                }
                if (current_batch_name.equals("All")){
                    getForClass();
                }
                else {
                    getForBatch(current_batch_id,"batch_name");
                }
            }
            break;
        }
    }
}
