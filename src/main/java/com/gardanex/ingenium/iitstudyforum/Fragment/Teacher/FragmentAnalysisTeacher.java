/*
 * Shows a teacher's analysis screen. It loads the teacher's classes with their batches, lets the
 * user pick a class or batch, and lists either sent tests and homeworks ("Creations") or
 * per-student results ("Students") for that pick. onCreateView inflates the layout and runs init,
 * which binds views, reads stored credentials and wires the mode switch; it then calls
 * getClassesAndBatches. That request fills the class strip and calls setBatches for classIndex,
 * which builds the batch strip and calls getForClass to load the whole-class list. getForBatch
 * loads the same kind of list for one batch; both loaders branch on creationOrStudents to pick one
 * of four endpoints and share analysisCall, progress_bar_fields, ll_main, tv_no_user and
 * rv_student.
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.iitstudyforum.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps view references, the loaded class list and the current mode so the asynchronous callbacks
 * can reach them. init must run before any loader, because every loader reads the views and
 * credentials that init assigns.
 */
public class FragmentAnalysisTeacher extends Fragment {
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    TextView tv_creations,tv_students,tv_detail,tv_no_user;
    Switch aSwitch;
    /**
     * Mode string, compared by exact equality in getForClass and getForBatch. Only "Creations" and
     * "Students" select a request; any other value loads nothing.
     */
    String creationOrStudents ="Creations";
    RetroClient retroClient = new RetroClient();
    /**
     * Latest analysis request, passed through Utility.replaceCall each time a class or batch list
     * is requested.
     */
    Call<ClassSubjectResponse> analysisCall;
    LinearLayout ll_select_type,ll_main;
    /**
     * Raw class entries from the last class request. Each map is read for class_name, class_id and
     * batch_array. classIndex indexes into this list, not into the de-duplicated name list built
     * from it.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    /**
     * Position of the selected class in mapArrayClassesWithBatch. The mode switch resets it to 0
     * before reloading.
     */
    int classIndex = 0;
    AdapterAnalysisStudentList adapterAnalysisStudentList;
    /**
     * Filled from SharedPreferences in init and sent as request parameters by every loader.
     */
    String client_user_id,client_client_id,token;
    ProgressBar progress_bar_fields,progress_bar_classes,progress_bar_batches;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;

    Tracker mTracker;

    public void init(View view){

        // The cast requires the application object to be an AnalyticsApplication. A screen-view
        // hit is sent each time init runs, which is once per created view.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Missing keys fall back to the key name itself. For example, with no stored token, token
        // holds the literal text "token", and that text is sent as-is in the requests.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        token = sharedPreferences.getString("token","token");

        rv_class_list = (RecyclerView)view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView)view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView)view.findViewById(R.id.rv_student);

        aSwitch = (Switch)view.findViewById(R.id.Switch);
        tv_creations =(TextView)view.findViewById(R.id.tv_creations);
        tv_students=(TextView)view.findViewById(R.id.tv_students);
        tv_detail=(TextView)view.findViewById(R.id.tv_detail);
        ll_select_type=(LinearLayout) view.findViewById(R.id.ll_select_type);
        progress_bar_fields=(ProgressBar)view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes=(ProgressBar)view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches=(ProgressBar)view.findViewById(R.id.progress_bar_batches);
        ll_main=(LinearLayout)view.findViewById(R.id.ll_main);
        tv_no_user=(TextView)view.findViewById(R.id.tv_no_user);


        // Flipping the switch sets the mode, recolours the two labels, changes the heading and
        // reloads from the class request. classIndex is reset first, so the reload selects the
        // first class entry again.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                classIndex =0;

                if(isChecked){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());

                    creationOrStudents ="Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_detail.setText("Students");
                    // Refetching the classes rather than only the analysis list makes setBatches
                    // and getForClass run again under the new mode.
                    getClassesAndBatches();
                }else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis")
                            .build());
                    creationOrStudents ="Creations";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_detail.setText("Tests and homeworks");
                    getClassesAndBatches();
                }

            }
        });

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_analysis_teacher,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Analysis");
        // This screen contributes no options-menu items to the host activity.
        setHasOptionsMenu(false);
        // init must come before getClassesAndBatches, which uses the recyclers, progress bars and
        // client_user_id that init sets.
        init(view);

        getClassesAndBatches();

        return view;
    }
    /**
     * Hides both strips and shows their spinners, then requests the teacher's classes
     * asynchronously. On success it rebuilds the class adapter and, when classIndex is in range,
     * the batch strip and the analysis list.
     */
    public void getClassesAndBatches(){
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call =apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The callback can arrive after the fragment is detached. Returning early avoids
                // touching views or a null context.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit returns a null body for unsuccessful HTTP responses. That case is
                // reported as a load error rather than read.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }

                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();

                // Builds parallel name and id lists with one entry per distinct class_name; the id
                // kept is the first one seen for that name. Example: entries (Physics, 1),
                // (Chemistry, 2), (Physics, 3) give names [Physics, Chemistry] and ids ["1.0",
                // "2.0"].
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                for(int i =0;i<size;i++){
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is cast to Double and then turned into text, so an id of 7
                        // becomes "7.0". A value of any other type throws ClassCastException here.
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // An empty result (size 0), or a classIndex past the end, skips setBatches. No
                // batch strip is built and no analysis request goes out; only the batch spinner is
                // hidden.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter receives this live fragment, the string "fragmentAnalysisTeacher"
                // and freshly constructed instances of other screens. The live fragment and the
                // string are what link it to this screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this,new FragmentAnalysisAdmin(),new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Both strips scroll horizontally, one chip per class or batch.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On network failure, the strips are shown again with whatever adapter they last
                // had.
                showClassesLoadError();
            }
        });
    }
    /**
     * Public, so it can be called with any index into mapArrayClassesWithBatch. It stores the
     * index in classIndex before getForClass reads it, so the assignment must stay first.
     */
    public void setBatches(int index){
        classIndex =index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();

        // Leading "All" entry shown before the class's own batches
        Map map = new HashMap();
        // The id and count of the "All" entry are fixed literals here and do not come from the
        // response.
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);


        // The selected entry must carry a batch_array list; a null value makes the loop below
        // throw NullPointerException. Example: a class with two batches yields a three-chip strip,
        // All first and then both batches in response order.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");


           for(Map map1:arrayList){
               arrayListBatches.add(map1);
           }
        // The whole-class analysis request starts before the batch strip is rebuilt. Because the
        // request is asynchronous, the strip appears without waiting for it.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),FragmentAnalysisTeacher.this,new FragmentAnalysisAdmin(),new  FragmentMyAssignments(),new ActivitySentAttachments(), arrayListBatches,"fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }
    /**
     * Loads the list for the class at classIndex. Creations mode requests the class's sent
     * homeworks with the user id, client id and token; Students mode requests the class's overall
     * analysis with the user id and token. mapArrayClassesWithBatch must already be loaded, or the
     * get call throws.
     */
    public void getForClass(){

        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Converted the same way as the ids in the class strip, so an id of 7 is sent as "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        // Only the spinner shows while loading. ll_main and tv_no_user are both hidden so a
        // previous result or empty-state message does not linger.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(creationOrStudents.equals("Creations")){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id,client_client_id,token);
            // Keeps the newest request in analysisCall. Each onFailure skips its toast when its
            // own call was canceled, so a canceled request ends without a message.
            analysisCall = Utility.replaceCall(analysisCall, call);

            call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A missing body or session flag counts as a load error. The check must come
                    // before the if below, which unboxes getSession_status() and would throw on
                    // null.
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showAnalysisLoadError();
                        return;
                    }

                    // A false session flag logs the user out through Utility.logout instead of
                    // showing data.
                    if(response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent =response.body().getResult();

                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty list shows the message and leaves ll_main hidden. The
                            // adapter is still replaced with the empty list, so rv_student drops
                            // the previous rows.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            }else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Creations");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            // Must follow setAdapter, because runLayoutAnimation calls
                            // getAdapter().notifyDataSetChanged() on the recycler.
                            runLayoutAnimation(rv_student);
                        }
                        // Sits outside the getActivity check, so it runs even when the fragment is
                        // detached.
                        rv_student.setVisibility(View.VISIBLE);

                    }
                    else {
                        Utility.logout(getContext());
                    }


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A canceled call reaches onFailure too; it is filtered here so that only real
                // failures show a toast.
                if (!call.isCanceled()) {
                    showAnalysisLoadError();
                }
            }
        });

    }else   if(creationOrStudents.equals("Students")){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students")
                    .build());
        ApiService apiService = retroClient.getApiService();
        // Unlike the Creations branch, this request does not send client_client_id.
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id,token);
        analysisCall = Utility.replaceCall(analysisCall, call);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    // Same session rule as the Creations branch: true shows data, false logs out.
                    if(response.body().getSession_status()) {

                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);

                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }else {
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else {
                        Utility.logout(getContext());
                    }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    showAnalysisLoadError();
                }
            }
        });

    }

    }
    /**
     * Batch-level counterpart of getForClass, using the same four-state layout and the same
     * session handling. It does not read classIndex or mapArrayClassesWithBatch; only the given
     * batch_id goes into the requests.
     */
    public void getForBatch(String batch_id, String batch_name){

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(creationOrStudents.equals("Creations")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Sends the batch id in place of the class id, together with the user id, client id
            // and token.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id,client_client_id,token);
            analysisCall = Utility.replaceCall(analysisCall, call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if(response.body().getSession_status()){
                        ArrayList<Map> mapArrayListStudent =response.body().getResult();

                        if (getActivity() != null) {
                            // Here the empty check runs before the spinner is hidden. The visible
                            // result is the same as in the other branches.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            }else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);

                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Creations");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);

                    }
                    else {
                        Utility.logout(getContext());
                    }


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });

        }else if(creationOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Only batch_id and token are sent; the user and client ids are not.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id,token);
            analysisCall = Utility.replaceCall(analysisCall, call);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null || response.body().getSession_status() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // Empty batch results show the batch-specific message; the adapter is
                            // still replaced below so old rows are cleared.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else {
                        Utility.logout(getContext());
                    }


                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });
        }

    }
    /**
     * Hides both spinners and shows both strips again so the screen is not stuck loading. The
     * toast is shown only while attached, because getContext() returns null after detach.
     */
    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.VISIBLE);
        rv_batch_list.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves ll_main and tv_no_user hidden, as the loaders set them, so the toast is the only sign
     * of the failure.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the slide-from-bottom animation, then notifies the adapter and schedules the animation
     * so it plays on the next layout pass. The recycler must already have an adapter, or
     * getAdapter() returns null.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
