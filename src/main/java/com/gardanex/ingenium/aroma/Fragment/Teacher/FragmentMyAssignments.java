/*
 * Shows a teacher's sent or draft homework, filtered by class and batch, in a fragment started
 * with a "fromWhere" argument of "sent" or "draft". onCreateView reads the user from shared
 * preferences and calls getClassesAndBatches, which fills a horizontal class strip and calls
 * setBatches for the class at classIndex. setBatches builds the batch strip with a leading "All"
 * entry and starts getForClass, which requests the homework of the whole class; getForBatch does
 * the same for one batch. The type tabs in onClick change AssignmentType and repeat whichever
 * query last ran, using current_batch_name and current_batch_id. The class and batch adapters are
 * handed this fragment.
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.aroma.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener{
    String client_user_id;
    String client_client_id;
    ProgressBar progress_bar;

    ProgressBar progress_bar_classes;
    ProgressBar progress_bar_batches;
    RecyclerView rv_class_list;
    RecyclerView rv_batch_list;
    RecyclerView rv_saved_drafts;

    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Raw rows from the class query, one map per row with "class_name", "class_id" (held as a
     * Double) and "batch_array". It is replaced by each reply, and setBatches and getForClass read
     * it through classIndex.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * Created once in the constructor and shared by every request this fragment makes.
     */
    RetroClient retroClient;

    /**
     * Position in mapArrayClassesWithBatch of the selected class. setBatches sets it, and
     * getForClass reads it, so it must stay below the size of the last reply.
     */
    int classIndex = 0;
    String isAdmin;
    String fromWhere;
    TextView tv_no_homework;
    RelativeLayout rl_batches;
    RelativeLayout rl_assignment_type;
    TextView tv_homework,tv_live_test,tv_demo_test;
    /**
     * Sent to the server only by the "sent" queries, as "homework", "live test" or "demo test".
     * The draft query does not take it.
     */
    String AssignmentType = "homework";
    /**
     * "All" means queries are made per class, and any other value means per batch. It stays null
     * until a class query has run, and onClick skips the reload while it is null.
     */
    String current_batch_name;
    /**
     * Last batch id given to getForBatch. onClick reuses it when the selected entry is not "All".
     */
    String current_batch_id;

    public FragmentMyAssignments() {
        // Required empty public constructor
        retroClient=new RetroClient();
    }

    /**
     * Hides both strip spinners. The toast is shown only while the fragment is attached to an
     * activity, since the reply can arrive after it has left.
     */
    private void showClassesError(){
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        if (getActivity()!=null){
            Toast.makeText(getContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the homework spinner and, only while attached, shows a toast.
     */
    private void showHomeworkError(){
        progress_bar.setVisibility(View.GONE);
        if (getActivity()!=null){
            Toast.makeText(getContext(),"Unable to load homeworks",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Binds the views and registers this fragment as the click listener of the three type tabs.
     * The fragment must be created with arguments that hold "fromWhere": onCreateView calls equals
     * on it, so a missing value throws there.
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
        View view=inflater.inflate(R.layout.fragment_my_assignments, container, false);
        init(view);
        // When a key is missing, its default is the key name itself, so the requests below always
        // get a non-null string.
        SharedPreferences prefs = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id",  "client_user_id");
        client_client_id = prefs.getString("client_client_id",  "client_client_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");
        // In draft mode the batch strip and the type tabs are hidden, so only per-class draft
        // queries run. With any value other than "sent" or "draft", getForClass and getForBatch
        // request nothing.
        if (fromWhere.equals("sent")){

        }else if (fromWhere.equals("draft")){
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }
        getClassesAndBatches();
        return view;
    }





    /**
     * Loads the teacher's classes with their batches and fills the class strip, then selects the
     * class at classIndex. Both lists stay hidden behind spinners until the reply arrives; a
     * failure hides the spinners and shows a message.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call= apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body()==null){
                    showClassesError();
                    return;
                }
                // Class names are de-duplicated in reply order, and each name keeps the id of its
                // first row. For example, rows A(id 1.0), A(id 1.0), B(id 2.0) give names [A, B]
                // and ids ["1.0", "2.0"]. String.valueOf on the Double keeps the ".0".
                mapArrayClassesWithBatch=response.body().getResult();
                int size=mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list=new ArrayList<>();
                ArrayList<String> class_id_list=new ArrayList<>();
                for (int i=0;i<size;i++){
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }

                }
                // With an empty reply, only the batch spinner is hidden, and no class is selected
                // or queried. Otherwise setBatches(classIndex) fills the batch strip and starts
                // the per-class query.
                if (size==0){
                    progress_bar_batches.setVisibility(View.GONE);
                }else if (fromWhere.equals("sent")){
                    setBatches(classIndex);
                }else if (fromWhere.equals("draft")){
                    getForClass();
                }

                if (size>0){
                    setBatches(classIndex);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the de-duplicated names and ids, the full row list, this
                // fragment and the tag "fragmentMyAssignments".
                adapterSortingClassList=new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),
                        FragmentMyAssignments.this, new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesError();
            }
        });
    }

    /**
     * Fills the batch strip for the class at index and records that index in classIndex before
     * getForClass reads it. The index must be valid for mapArrayClassesWithBatch, and that row
     * must hold a "batch_array" list, or the cast and loop throw.
     */
    public void setBatches(int index){
        classIndex=index;
        ArrayList<Map> arrayListBatches=new ArrayList<>();
        // leading "All" entry that stands for the whole class
        Map map_batch=new HashMap();
        // Only "batch_name" = "All" is tested in this fragment: onClick compares
        // current_batch_name with it.
        map_batch.put("client_batch_id","3412");
        map_batch.put("count",25);
        map_batch.put("batch_name","All");
        arrayListBatches.add(map_batch);

        // The class's own batches follow "All" in reply order. For example, a class with batches
        // B1 and B2 gives the strip [All, B1, B2].
        ArrayList<Map> batchArray=(ArrayList<Map>)mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map batch : batchArray){
            arrayListBatches.add(batch);
        }
        // Selecting a class always resets the view to the whole-class query, whatever batch was
        // chosen before.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList=new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),new FragmentAnalysisAdmin(),
                FragmentMyAssignments.this,new ActivitySentAttachments(),arrayListBatches,"fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }


    /**
     * Requests the homework of the class at classIndex, sent or draft according to fromWhere. It
     * sets current_batch_name to "All", so a later tab click repeats a per-class query. The
     * empty-message view and the list are hidden and the spinner shown until the reply arrives.
     */
    public void getForClass(){
        current_batch_name="All";
        final String className=(String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        final String class_id=String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if(fromWhere.equals("sent")){
            ApiService apiService=retroClient.getApiService();
            // Sent mode passes the current AssignmentType, so the result depends on the selected
            // tab.
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfClassByTeacher(client_user_id
                    ,class_id,isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body()==null){
                        showHomeworkError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array=response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result shows the message, and the list is still shown with an empty
                    // adapter, so rows from the previous query are cleared.
                    if (draft_homework_array.size()==0){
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
                    showHomeworkError();
                }
            });
        }else if(fromWhere.equals("draft")){
            ApiService apiService=retroClient.getApiService();
            // The draft query takes no assignment type.
            Call<ClassSubjectResponse> call=apiService.getSavedHomeworksOfClass(client_user_id,isAdmin,client_client_id,class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body()==null){
                        showHomeworkError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array=response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size()==0){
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
                    showHomeworkError();
                }
            });
        }



    }

    /**
     * Requests the sent homework of one batch and records batch_id and batch_name, so a later tab
     * click repeats the query for this batch. It hides and shows the same views as getForClass.
     */
    public void getForBatch(String batch_id,String batch_name){
        current_batch_id=batch_id;
        current_batch_name=batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);

        if(fromWhere.equals("sent")){
            ApiService apiService=retroClient.getApiService();
            // The batch query passes the current AssignmentType, as the class query does.
            Call<ClassSubjectResponse> call=apiService.getSentHomeworksOfBatchByTeacher(client_user_id,batch_id,
                    isAdmin,client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body()==null){
                        showHomeworkError();
                        return;
                    }
                    ArrayList<Map> draft_homework_array=response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size()==0){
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
                    showHomeworkError();
                }
            });
        }else if(fromWhere.equals("draft")){

        }


    }

    @Override
    public void onClick(View v) {
        // Each tab sets AssignmentType, shows itself in white on blue and the other two in grey
        // outline, then repeats the last query. For example, after getForBatch("7", "B1"), tapping
        // Live test calls getForBatch("7", "batch_name") with "live test". That stored name is
        // still not "All", so later taps stay per batch. Before any query has run,
        // current_batch_name is null and nothing is reloaded.
        switch (v.getId()){
            case R.id.tv_homework:
                AssignmentType="homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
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
                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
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
                if ("All".equals(current_batch_name)){
                    getForClass();
                }else if (current_batch_name != null){
                    getForBatch(current_batch_id,"batch_name");
                }
                break;
        }
    }
}
