/*
 * Shows a teacher's sent or draft homework lists, filtered by class and batch. The "fromWhere"
 * argument picks the mode: "sent" requests depend on the selected assignment type tab, while
 * "draft" hides the batch and type rows and lists saved drafts per class. onCreateView reads the
 * user ids from preferences, then getClassesAndBatches loads the classes. Its callback calls
 * setBatches and getForClass, which build the batch strip and fetch the homework list for the
 * class at classIndex. The class and batch adapters receive this fragment, onClick reloads the
 * current class or batch when the type tab changes, and homeworkCall holds the latest list
 * request.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener {

    ProgressBar progress_bar_classes, progress_bar_batches, progress_bar;
    RecyclerView rv_saved_drafts, rv_class_list, rv_batch_list;
    TextView tv_no_homework, tv_homework, tv_live_test, tv_demo_test;
    RelativeLayout rl_batches, rl_assignment_type;
    /**
     * Ids and the isAdmin flag come from the "Mydata" preferences, and a missing key yields its
     * own name as the value, e.g. "client_user_id". current_batch_id and current_batch_name track
     * the list being shown, and the name "All" means the whole class.
     */
    String client_user_id, isAdmin, client_client_id, current_batch_id, current_batch_name,fromWhere;
    /**
     * Class rows from the server, each map holding class_name, class_id as a Double and a
     * batch_array list; rows may repeat a class_name. classIndex and setBatches index into this
     * list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    AdapterSortingClassList adapterSortingClassList;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Position of the selected class in mapArrayClassesWithBatch; starts at 0, is changed only by
     * setBatches, and is kept when the classes are reloaded.
     */
    int classIndex=0;
    /**
     * Sent to the server only by the "sent" requests, and onClick switches it between "homework",
     * "demo test" and "live test"; the draft request does not pass it.
     */
    String AssignmentType="homework";
    RetroClient retroClient = new RetroClient();
    /**
     * Latest homework list request, passed through Utility.replaceCall each time getForClass or
     * getForBatch starts a new one.
     */
    Call<ClassSubjectResponse> homeworkCall;

    /**
     * Binds the views and wires the three assignment type tabs to this fragment's onClick. It must
     * run before any other method here, since they all use these views.
     */
    public void init(View view) {
        rl_batches = (RelativeLayout) view.findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout) view.findViewById(R.id.rl_assignment_type);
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
        // The arguments must carry a "fromWhere" string, because every later branch compares it
        // with equals.
        fromWhere=getArguments().getString("fromWhere");

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);
        SharedPreferences shared1 = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = shared1.getString("client_user_id", "client_user_id");
        client_client_id = shared1.getString("client_client_id", "client_client_id");
        isAdmin = shared1.getString("isAdmin", "isAdmin");
        // Only "draft" hides the batch strip and the type tabs; "sent" and any other value keep
        // both visible.
        if(!fromWhere.equals("sent"))
        {
            if (fromWhere.equals("draft")){
                rl_batches.setVisibility(View.GONE);
                rl_assignment_type.setVisibility(View.GONE);

            }
        }
        getClassesAndBatches();
        return view;
    }

    /**
     * Requests the teacher's classes with their batches, with spinners shown on both strips until
     * the reply arrives. Rows are deduplicated by class_name for the class strip, and the batch
     * strip and homework list then follow from classIndex.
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
            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                // A reply that comes after the fragment has left its activity is dropped, so no
                // view or Context is touched.
                if (getActivity() == null) {
                    return;
                }
                // A missing body takes the same path as a network error: both spinners hidden and
                // a toast shown.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The list replaces the previous one, so classIndex must stay within the new size.
                mapArrayClassesWithBatch = response.body().getResult();
                // size is taken once from the new list and bounds both the dedup loop and the
                // classIndex check below.
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // A class_name seen before is skipped, so the first row's class_id wins. Each
                    // id is turned into a string from its Double, e.g. 12.0 becomes "12.0". The
                    // name and id lists stay aligned by position.
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));

                    }
                }
                // In "sent" mode setBatches runs twice, once here and again just below. In "draft"
                // mode getForClass runs here and again inside setBatches. Each run sends one more
                // list request. An empty result loads nothing, since setBatches reads index 0.
                if (classIndex < size) {
                    if(fromWhere.equals("sent")){
                        setBatches(classIndex);

                    }
                    else {
                        if(fromWhere.equals("draft")){
                            getForClass();
                        }

                    }
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the full row list, this fragment, new instances of other
                // screens and the tag "fragmentMyAssignments".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(), new ActivityAllSavedDrafts(),"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Also reached with a null Throwable from onResponse when the body is missing. The
                // spinners are hidden even when detached, but the toast needs an attached
                // activity.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if(getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Selects the class at index, fills the batch strip with its batches behind a leading "All"
     * entry, and reloads the homework list for the whole class through getForClass. index must be
     * below the size of mapArrayClassesWithBatch, and that row must hold a batch_array list.
     * Example: a class with batches A and B gives the strip All, A, B.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The "All" entry has a fixed client_batch_id and count instead of values from the server.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // batch_array is cast straight to an ArrayList of maps and copied entry by entry after
        // "All".
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList
                ) {
            arrayListBatches.add(map1);
        }
        // getForClass reads the classIndex set above, so that assignment must come first.
        // getForClass also resets current_batch_name to "All".
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),
                new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),this,new ActivitySentAttachments(),arrayListBatches,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Loads the homework list for the whole class at classIndex. In "sent" mode it asks for sent
     * items of the current AssignmentType, and in "draft" mode for the class's saved drafts. The
     * list, the empty notice and the spinner are reset first. With any other fromWhere no request
     * is made and the spinner stays shown.
     */
    public void getForClass() {
        // Marks the class-wide view, so onClick reloads through this method.
        current_batch_name = "All";
        String  className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // class_id is a Double in the reply, so the id sent is its string form, such as "12.0".
        String class_id=String.valueOf((Double)  mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfClassByTeacher(client_user_id,class_id,isAdmin,client_client_id,AssignmentType);
            // The new request is recorded in homeworkCall through Utility.replaceCall before it is
            // queued.
            homeworkCall = Utility.replaceCall(homeworkCall, call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() == null) {
                        showHomeworksLoadError();
                        return;
                    }
                    // An empty list shows the notice below, and the empty adapter is still set so
                    // the old rows are cleared.
                    final ArrayList<Map> draft_homework_array = response.body().getResult();
                    // The spinner is hidden before the size check, so it is gone whether or not
                    // rows arrived.
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");

                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    // The adapter gets mode "sent" and type "homework" whatever AssignmentType is
                    // selected.
                    adapterSavedDrafts=new AdapterSavedDrafts(getActivity(), draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // A canceled request also ends here. It shows no error, so only real failures
                    // raise the toast.
                    if (!call.isCanceled()) {
                        showHomeworksLoadError();
                    }
                }

            });
        }
        else {
            if (fromWhere.equals("draft")){
                ApiService apiService = retroClient.getApiService();
                Call<ClassSubjectResponse> call=apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
                // As in the sent branch, homeworkCall is updated before the drafts request is
                // queued.
                homeworkCall = Utility.replaceCall(homeworkCall, call);
                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.body() == null) {
                            showHomeworksLoadError();
                            return;
                        }
                        final ArrayList<Map> draft_homework_array = response.body().getResult();
                        progress_bar.setVisibility(View.GONE);
                        if(draft_homework_array.size()==0){
                            tv_no_homework.setVisibility(View.VISIBLE);
                            tv_no_homework.setText("No draft homeworks available");

                        }
                        rv_saved_drafts.setVisibility(View.VISIBLE);
                        // The drafts adapter gets mode "draft" and the same "homework" type.
                        adapterSavedDrafts=new AdapterSavedDrafts(getActivity(), draft_homework_array,"draft","homework");
                        rv_saved_drafts.setAdapter(adapterSavedDrafts);
                        rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        if (!call.isCanceled()) {
                            showHomeworksLoadError();
                        }
                    }
                });

            }

        }
    }

    /**
     * Shared error path of all homework list requests: it hides the spinner and shows the toast
     * only while attached.
     */
    private void showHomeworksLoadError() {
        progress_bar.setVisibility(View.GONE);
        if(getActivity() != null) {
            Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the sent list of one batch for the current AssignmentType and stores the batch so
     * onClick can reload it. batch_name becomes current_batch_name, and any value other than "All"
     * makes later tab clicks reload by batch.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id=batch_id;
        current_batch_name=batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            // The request is keyed by batch_id instead of class_id, and otherwise matches the
            // class-wide sent request.
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,isAdmin,client_client_id,AssignmentType);
            homeworkCall = Utility.replaceCall(homeworkCall, call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() == null) {
                        showHomeworksLoadError();
                        return;
                    }
                    final ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");

                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts=new AdapterSavedDrafts(getActivity(), draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showHomeworksLoadError();
                    }
                }

            });
        }
        else{
            if(fromWhere.equals("draft")){

            }
        }

    }

    /**
     * Each tab sets AssignmentType, paints itself white on the solid blue background and greys the
     * other two tabs, then reloads the list currently shown with the new type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_demo_test:
                AssignmentType="demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is set by getForClass or getForBatch. Before either has run
                // it is null and no reload is made.
                if(current_batch_name == null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                }
                else{
                    // The literal "batch_name" becomes current_batch_name here. Since it is not
                    // "All", the next tab click again reloads current_batch_id by batch.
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
                if(current_batch_name == null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                }
                else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
            case R.id.tv_homework:
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null){
                    break;
                }
                if(current_batch_name.equals("All")){
                    getForClass();
                }
                else{
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
        }

    }
}
