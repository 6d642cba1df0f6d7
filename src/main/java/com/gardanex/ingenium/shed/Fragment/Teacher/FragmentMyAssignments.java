/*
 * Lists a teacher's sent or draft homework, chosen by the "fromWhere" argument, and filters it by
 * class and, in sent mode, by batch and assignment type. onCreateView reads the user ids from the
 * "Mydata" preferences and calls getClassesAndBatches. Its response fills
 * mapArrayClassesWithBatch, and setBatches, getForClass and getForBatch all read that list through
 * classIndex, so none of them can run before it has loaded. getForClass and getForBatch each send
 * a Retrofit request and, in the callback, swap a new AdapterSavedDrafts into the vertical results
 * list. The class and batch adapters receive this fragment, and the type tabs in onClick repeat
 * the current class or batch query with the new type.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.shed.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.shed.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMyAssignments extends Fragment implements View.OnClickListener
{
    /**
     * fromWhere is the mode read from the arguments in init. Only "sent" and "draft" lead to a
     * request in getForClass and getForBatch; any other value sends none.
     */
    String client_client_id,fromWhere;
    String client_user_id;
    RecyclerView rv_class_list,rv_batch_list;
    /**
     * One client, reused by every request in this fragment.
     */
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_saved_drafts;
    TextView tv_homework,tv_live_test,tv_demo_test;
    RelativeLayout rl_assignment_type;
    RelativeLayout rl_batches;
    String isAdmin;
    ProgressBar progress_bar,progress_bar_classes,progress_bar_batches;
    TextView tv_no_homework;
    /**
     * Raw server rows, one map per class entry holding "class_name", "class_id" (read as a Double)
     * and "batch_array". The class response replaces it wholesale, and classIndex indexes into it.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Position in mapArrayClassesWithBatch of the selected class. Starting at 0 makes the first
     * row the one loaded after the initial response.
     */
    int classIndex = 0;
    /**
     * getForClass sets this to "All" and getForBatch sets it to the name it is given. onClick
     * reads it to choose between class scope and batch scope, and null means no class query has
     * started yet.
     */
    String current_batch_name ;
    String current_batch_id ;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSavedDrafts adapterSavedDrafts;
    /**
     * Sent only to the two sent-homework queries; the draft query takes no type parameter. The
     * tabs set it to "homework", "live test" or "demo test".
     */
    String AssignmentType = "homework";

    /**
     * Binds the views and reads the mode, so it must run before any other method touches a view.
     * The fragment must be created with an arguments Bundle; otherwise getArguments returns null
     * and the last line throws.
     */
    public void init(View view){
        rl_batches = (RelativeLayout)view.findViewById(R.id.rl_batches);
        rl_assignment_type = (RelativeLayout)view.findViewById(R.id.rl_assignment_type);
        rv_saved_drafts = (RecyclerView) view.findViewById(R.id.rv_saved_drafts);
        rv_class_list = (RecyclerView)view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)view.findViewById(R.id.rv_batch);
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
        fromWhere = getArguments().getString("fromWhere");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_my_assignments,container,false);
        init(view);

        // A missing key yields its own name as the value, for example "client_user_id", and that
        // string is then sent to the server unchanged.
        SharedPreferences prefs = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        isAdmin = prefs.getString("isAdmin", "isAdmin");

        //batch and assignment type filters are hidden for drafts
        if(!fromWhere.equals("sent") && fromWhere.equals("draft")) {
            rl_batches.setVisibility(View.GONE);
            rl_assignment_type.setVisibility(View.GONE);
        }

        getClassesAndBatches();
        return view;
    }

    /**
     * Shows both spinners and hides both horizontal lists while the teacher's classes and batches
     * load. The callback fills mapArrayClassesWithBatch, builds the class row and starts the first
     * results query for classIndex.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    showLoadError("Unable to load classes");
                    return;
                }
                // classIndex is not reset here, so a repeated load keeps the previously selected
                // position in the new result.
                mapArrayClassesWithBatch = response.body().getResult();

                //this list will contain distinct class names
                int size = mapArrayClassesWithBatch.size();
                if (size == 0) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    tv_no_homework.setVisibility(View.VISIBLE);
                    tv_no_homework.setText("No classes available");
                    return;
                }
                // Drops repeated class names while keeping the name and id lists aligned. For rows
                // named A, A, B the names are [A, B] and the ids come from rows 0 and 2. An id
                // such as 7 arrives as the Double 7.0 and is stored as "7.0".
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for( int i=0; i<size ;i++ ){
                    if(!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name")) ){
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id"))) ;
                    }
                }
                // In "sent" mode setBatches runs here and again below, and setBatches itself calls
                // getForClass. In "draft" mode getForClass runs here and again through setBatches.
                // Each call sends its own request, and whichever callback arrives last sets the
                // results list.
                if(fromWhere.equals("sent")) {
                    setBatches(classIndex);
                }
                else if(fromWhere.equals("draft")){
                    getForClass();
                }
                // The result is not empty here; an empty one returned above.
                setBatches(classIndex);

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The class adapter gets the deduplicated names and ids, the raw rows, this
                // fragment, new instances of several other screens and the tag
                // "fragmentMyAssignments".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list,
                        class_id_list, mapArrayClassesWithBatch,new FragmentAdmission()
                        , new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin()
                        ,FragmentMyAssignments.this, new ActivitySentAttachments(), new ActivityAllSavedDrafts() ,"fragmentMyAssignments");
                rv_class_list.setAdapter(adapterSortingClassList);
                // The class row scrolls horizontally.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError("Unable to load classes");
            }
        });
    }

    /**
     * Selects the class at index, rebuilds its batch row and reloads the class-wide results
     * through getForClass. index must be a valid position in mapArrayClassesWithBatch, and that
     * row's "batch_array" must be a list, or the cast and loop below throw.
     */
    public void setBatches(int index){
        classIndex = index;
        ArrayList<Map> arrayListBatches  = new ArrayList<>();

        // A synthetic "All" entry with fixed values is always added first, so position 0 of the
        // batch row stands for the whole class. The class's own batches follow in server order.
        Map<String,Object> map1 = new HashMap<>();
        map1.put("client_batch_id","3412");
        map1.put("count",25);
        map1.put("batch_name","All");
        arrayListBatches.add(map1);

        ArrayList<Map> arrayList = (ArrayList)mapArrayClassesWithBatch.get(index).get("batch_array");

        for(Map map:arrayList){
            arrayListBatches.add(map);
        }
        // Choosing a class returns the results to class scope, which also sets current_batch_name
        // back to "All".
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission()
                , new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), new FragmentAnalysisAdmin()
                , FragmentMyAssignments.this, new ActivitySentAttachments(), arrayListBatches, "fragmentMyAssignments");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
    }
    /**
     * Loads results for the whole class at classIndex. It sets current_batch_name to "All" before
     * sending the request, so onClick treats the scope as class-wide even while the call is in
     * flight. The class id is rebuilt from the Double the same way as in the class row; 12.0
     * becomes "12.0".
     */
    public void getForClass(){
        current_batch_name = "All";
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double)mapArrayClassesWithBatch.get(classIndex).get("class_id")) ;
        tv_no_homework.setVisibility(View.GONE);
        // Spinner shown and list hidden until the callback; showLoadError hides the spinner but
        // leaves the list hidden.
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        // Sent mode filters by AssignmentType. Draft mode calls a different endpoint with no type.
        if(fromWhere.equals("sent")) {
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassByTeacher(client_user_id, class_id, isAdmin, client_client_id,AssignmentType);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showLoadError("Unable to load homeworks");
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    // An empty result still shows the list with a new, empty adapter next to the
                    // message. Only a null body or a failure goes to showLoadError.
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent" ,"homework" );
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError("Unable to load homeworks");
                }
            });
        }
        else if(fromWhere.equals("draft")) {
            ApiService apiService = retroClient.getApiService();
            // Drafts are fetched per class only, and class_id comes last here, unlike in the sent
            // call.
            Call<ClassSubjectResponse> call = apiService.getSavedHomeworksOfClass(client_user_id, isAdmin, client_client_id, class_id);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showLoadError("Unable to load homeworks");
                        return;
                    }
                    ArrayList<Map> draft_homework_array = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if (draft_homework_array.size() == 0) {
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No draft homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "draft" ,"homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError("Unable to load homeworks");
                }
            });
        }

    }
    /**
     * Stores the batch id and name first, so the type tabs can repeat this query later. In "sent"
     * mode it requests that batch's items of the current AssignmentType and fills the results list
     * as getForClass does.
     */
    public void getForBatch(String batch_id, String batch_name){
        current_batch_id = batch_id;
        current_batch_name = batch_name;
        tv_no_homework.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        rv_saved_drafts.setVisibility(View.GONE);
        if(fromWhere.equals("sent")){
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfBatchByTeacher(client_user_id, batch_id, isAdmin, client_client_id, AssignmentType);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError("Unable to load homeworks");
                        return;
                    }
                    ArrayList<Map> draft_homework_array  = response.body().getResult();
                    progress_bar.setVisibility(View.GONE);
                    if(draft_homework_array.size() == 0){
                        tv_no_homework.setVisibility(View.VISIBLE);
                        tv_no_homework.setText("No sent homeworks available");
                    }
                    rv_saved_drafts.setVisibility(View.VISIBLE);
                    adapterSavedDrafts = new AdapterSavedDrafts(getActivity(), draft_homework_array, "sent" ,"homework");
                    rv_saved_drafts.setAdapter(adapterSavedDrafts);
                    rv_saved_drafts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError("Unable to load homeworks");
                }

            });
        }
        else if(fromWhere.equals("draft")){

        }

    }

    /**
     * Shared error path for every request here. It hides all three spinners so none keeps spinning
     * after a failure, and it shows the toast only while the fragment is attached, because
     * getActivity is null after detaching.
     */
    private void showLoadError(String message){
        progress_bar.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        if(getActivity() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                // current_batch_name is assigned in getForClass. A tab tapped before the first class
                // response only records the type, which getForClass then uses.
                if(current_batch_name == null)
                    break;
                // A batch reload passes the literal "batch_name", which getForBatch stores as
                // current_batch_name. Because that is not "All", later taps keep batch scope until
                // getForClass resets it.
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");

                break;
            case R.id.tv_homework:
                // Same steps as the demo-test tab, with "homework" as the type.
                AssignmentType = "homework";
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;
            case R.id.tv_live_test:
                // Same steps again, with "live test" as the type.
                AssignmentType = "live test";
                tv_live_test.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background);
                tv_demo_test.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background);
                if(current_batch_name == null)
                    break;
                if(current_batch_name.equals("All"))
                    getForClass();
                else
                    getForBatch(current_batch_id, "batch_name");
                break;
        }
    }
}
