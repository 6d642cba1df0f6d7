/*
 * Shows a teacher's sent or draft homework, scoped to a class or to one of its batches.
 * onCreateView reads the "fromWhere" mode and the stored ids, then getClassesAndBatches fetches
 * the class rows into mapArrayClassesWithBatch. setBatches builds the batch bar for the row at
 * classIndex and calls getForClass, which requests homework for that whole class. The request
 * methods all read the shared fields classIndex, AssignmentType and the current batch id and name.
 * Those rows must be loaded before setBatches or getForClass runs, because both index into them.
 */
package com.gardanex.ingenium.calibre.Fragment.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener{

    RecyclerView rv_saved_drafts,rv_batch_list,rv_class_list;
    AdapterSavedDrafts adapterSavedDrafts;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    ProgressBar progress_bar,progress_bar_batches,progress_bar_classes;
    /**
     * The three preference values are sent with the requests. current_batch_id and
     * current_batch_name record the last scope loaded, so a tab tap can repeat it. fromWhere picks
     * "sent" or "draft" behaviour everywhere.
     */
    String client_user_id,client_client_id,isAdmin,current_batch_id,current_batch_name,fromWhere;
    TextView tv_no_homework,tv_homework,tv_live_test,tv_demo_test;
    RelativeLayout rl_batches,rl_assignment_type;
    /**
     * Raw class rows, one map per row with class_name, class_id and batch_array. classIndex picks
     * the row that setBatches and getForClass read.
     */
    ArrayList<Map> mapArrayClassesWithBatch =new ArrayList<>();
    int classIndex=0;
    /**
     * Sent as the type filter in sent-homework requests; onClick switches it among "homework",
     * "live test" and "demo test".
     */
    String AssignmentType="homework";
    RetroClient retroClient =new RetroClient();

    public void init(View view){
        rl_batches = (RelativeLayout)view.findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout)view.findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView) view.findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        progress_bar_classes = (ProgressBar)view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar)view.findViewById(R.id.progress_bar_batches);
        tv_no_homework = (TextView)view.findViewById(R.id.tv_no_homework);
        tv_homework = (TextView)view.findViewById(R.id.tv_homework);
        tv_live_test = (TextView)view.findViewById(R.id.tv_live_test);
        tv_demo_test = (TextView)view.findViewById(R.id.tv_demo_test);
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);
        progress_bar = (ProgressBar)view.findViewById(R.id.progress_bar);
        // The fragment must be created with an arguments bundle holding "fromWhere". A missing key
        // leaves this null, and the later fromWhere.equals calls then throw NullPointerException.
        fromWhere = getArguments().getString("fromWhere");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_assignments,container,false);
        init(view);
        // Each getString default is the key name itself. A missing preference is therefore sent to
        // the server as that literal text, for example "client_user_id", rather than failing.
        SharedPreferences preferences = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id","client_user_id");
        client_client_id = preferences.getString("client_client_id","client_client_id");
        isAdmin = preferences.getString("isAdmin","isAdmin");
        // Draft mode hides the batch row and the type tabs. Its request in getForClass takes
        // neither a batch id nor AssignmentType.
        if(fromWhere.equals("sent")){

        }else if(fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        // Runs after init and the preference reads, because the request needs client_user_id and
        // the callbacks touch the bound views.
        getClassesAndBatches();
        return view;
    }

    /**
     * Fetches the teacher's class rows, builds the class bar and loads the first selected class.
     * Both bars stay hidden behind their spinners until the response arrives.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body (for example an HTTP error) is handled as a failure, and an empty
                // result skips setBatches.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                // Replacing the shared field here means every later setBatches or getForClass call
                // indexes into these rows.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps only the first row for each class_name. For example, rows A(id 1), A(id
                // 1), B(id 2) give names [A, B] and ids ["1.0", "2.0"], since class_id arrives as
                // a Double and String.valueOf keeps the decimal.
                for(int i=0;i<size;i++){
                    if(class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name")))continue;
                    else {
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // With no rows there is nothing to index, so setBatches is skipped and only the
                // batch spinner is hidden. The class bar is still shown, with an empty adapter.
                if(size==0){
                    progress_bar_batches.setVisibility(View.GONE);
                }else if(fromWhere.equals("sent")){
                    setBatches(classIndex);
                }else if(fromWhere.equals("draft")){
                    getForClass();
                }
                if(size>0)setBatches(classIndex);
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter displays the deduplicated name and id lists. It also receives the
                // raw rows and this fragment, tagged "fragmentMyAssignments".
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,
                        mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher()
                        ,new FragmentAnalysisAdmin(),FragmentMyAssignments.this,new ActivitySentAttachments(),new ActivityAllSavedDrafts() ,"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            // Failures hide both spinners and show a message.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if(getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores classIndex and builds the batch list with a synthetic "All" entry first, followed by
     * that row's batch_array in server order. A row with batches X and Y therefore shows All, X,
     * Y. It then reloads class-wide homework through getForClass.
     */
    public void setBatches(int classIndex){
        this.classIndex = classIndex;
        ArrayList<Map> temp_array = new ArrayList<>();
        Map all = new HashMap();
        all.put("client_batch_id","3412");
        all.put("count",25);
        all.put("batch_name","All");
        temp_array.add(all);
        // classIndex must be a valid row index, and the row must carry a batch_array list.
        // Otherwise the get or the loop throws.
        ArrayList<Map> temp_array2 = (ArrayList<Map>)mapArrayClassesWithBatch.get(classIndex).get("batch_array");
        for(Map m:temp_array2){
            temp_array.add(m);
        }
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList=new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),
                FragmentMyAssignments.this,new ActivitySentAttachments(),temp_array,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads homework for the whole class at classIndex and sets the scope name to "All". A later
     * tab tap then repeats this class-wide request instead of a batch one.
     */
    public void getForClass(){
        current_batch_name="All";
        String class_name = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // class_id is held as a Double in the parsed map, so an id of 7 is sent as "7.0".
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Hides the old list and the empty message and shows the spinner; the callback reverses
        // this.
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            final ApiService apiService1 = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService1.getSentHomeworksOfClassByTeacher(client_user_id,class_id,
                    isAdmin,client_client_id,AssignmentType);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message and still installs an empty adapter, which
                    // clears rows left from a previous class.
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar.setVisibility(View.GONE);
                    if(getActivity() != null) {
                        Toast.makeText(getContext(), "Unable to load homeworks", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }else if (fromWhere.equals("draft")){
            final ApiService apiService1 = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService1.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // Handled like the sent branch, but with the draft wording and the "draft"
                    // adapter mode.
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array,"draft","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });

        }
    }


    /**
     * Loads sent homework for one batch and stores its id and name as the current scope. Any
     * stored name other than "All" makes later tab taps come back here with the same id.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            final ApiService apiService1 = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService1.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,
                    isAdmin,client_client_id, AssignmentType);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // As in getForClass, an empty result shows the message and installs an empty
                    // list.
                    if(draft_homework_array.size()==0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array,"sent","homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });
        }else if (fromWhere.equals("draft")){

        }
    }

    /**
     * Each tab sets AssignmentType, gives itself white text on the solid blue background and
     * resets the other two to grey on the outlined background. It then reloads the current scope
     * so the list matches the new type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_homework:
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is null until getForClass has run, so a tab tap before the
                // class list loads only changes the tab.
                if(current_batch_name==null)break;
                // "All" means the last load was class-wide, since getForClass sets it, so that
                // request is repeated. Otherwise the stored batch id is reused.
                if(current_batch_name.equals("All")){
                    getForClass();
                }else {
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
                if(current_batch_name==null)break;
                if(current_batch_name.equals("All")){
                    getForClass();
                }else {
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
                if(current_batch_name==null)break;
                if(current_batch_name.equals("All")){
                    getForClass();
                }else {
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
        }
    }
}
