/*
 * Loads the signed-in admin's classes with their batches, then a teacher-wise or student-wise
 * analysis list for a chosen class or batch. onCreateView runs init, which reads the saved session
 * values and wires the switch, and then getClassesAndBatches; that response fills
 * mapArrayClassesWithBatch, draws one chip per distinct class name and calls setBatches for
 * classIndex, which builds the batch strip and starts getForClass. The switch sets
 * teachersOrStudents and restarts the whole chain from the first class, and that field decides
 * which endpoint getForClass and getForBatch call. Each analysis request is passed to
 * Utility.replaceCall together with analysisCall, and a cancelled request shows no error.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Admin;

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
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentMyAssignments;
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
 * All screen state lives in plain fields that the network callbacks and the public methods read
 * and overwrite in turn.
 */
public class FragmentAnalysisAdmin extends Fragment {
    RecyclerView rv_class_list,rv_batch_list,rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterAnalysisStudentList adapterAnalysisStudentList;
    Switch aSwitch;
    TextView tv_teachers,tv_students,tv_detail,tv_no_user;
    ProgressBar progress_bar_fields,progress_bar_classes,progress_bar_batches;
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and analysis are shown;
     * setBatches stores it, getForClass reads it, and the switch resets it to 0.
     */
    int classIndex=0;
    /**
     * Raw rows from the class request, one Map per row with keys such as class_name, class_id and
     * batch_array; it is replaced on each successful load, and setBatches and getForClass both
     * index into it, so a load must have finished before they run.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Filled from SharedPreferences in init; if a key was never saved, the value is the key name
     * itself, e.g. token becomes the string "token", and that string is what gets sent.
     */
    String token,client_user_id,client_client_id;
    /**
     * Compared by exact string in getForClass and getForBatch: "Teachers" or "Students"; any other
     * value makes those methods show the spinner and hide the results without sending a request.
     * The default pairs with the switch's unchecked side.
     */
    String teachersOrStudents="Teachers";
    LinearLayout ll_main;
    /**
     * One client per fragment; each request asks it for an ApiService.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Latest analysis request, kept so the next one can be handed to Utility.replaceCall together
     * with it; it starts as null.
     */
    Call<ClassSubjectResponse> analysisCall;
    Tracker mTracker;  //analytics


    /**
     * Must run before any request, because it assigns the views, the tracker and the session
     * values that every other method uses.
     */
    public void init(View view) {
        //analytics
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Records one screen view each time the view is built.
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

     // Reads the session values from the private "Mydata" preferences file: client_user_id is used
     // for the class request, client_client_id and token for class-wide analysis, and token with a
     // batch id for batch analysis.
     SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id= sharedPreferences.getString("client_client_id","client_client_id");
        token = sharedPreferences.getString("token","token");

        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);
        aSwitch = view.findViewById(R.id.Switch);
        tv_teachers = view.findViewById(R.id.tv_teachers);
        tv_students = view.findViewById(R.id.tv_students);
        tv_detail = view.findViewById(R.id.tv_detail);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        ll_main = view.findViewById(R.id.ll_main);
        tv_no_user = view.findViewById(R.id.tv_no_user);

        // The listener fires only when the checked state changes; checked means student mode and
        // unchecked teacher mode.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset before reloading so the new mode starts on the first class of the freshly
                // loaded list.
                classIndex=0;
                if(isChecked == true){   //on click of switch, if for students
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for students wise analysis").build()); //analytics
                    teachersOrStudents ="Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    // Reloads the classes as well, because the analysis for the new mode is only
                    // started from setBatches inside that response.
                    getClassesAndBatches();
                }else{// on click of switch, if for teachers
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for teachers wise analysis").build());  //analytics

                    teachersOrStudents ="Teachers";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }

            }
        });
    }

    /**
     * Casts the host to ActivityBottomNavigationHamburger to set the title, so the fragment must
     * be shown inside that activity; init must precede getClassesAndBatches because the response
     * handlers touch the views init assigns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_admin,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Analysis");
        init(view);
        getClassesAndBatches();
        return view;
    }

    /**
     * Fetches the user's classes with their batches; selecting classIndex in the response also
     * starts the analysis request.
     */
    public void getClassesAndBatches (){
        // Hides both strips until the response rebuilds them; a failed call brings them back
        // without their spinners and says so.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService =retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Stops if the fragment was detached while the request ran, since the handlers
                // below need a context.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for a non-success HTTP status, so that case is
                // handled like a network failure.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }

                // Keeps all rows, duplicates included; the chip lists below are deduplicated, but
                // setBatches and getForClass still index this full list.
                mapArrayClassesWithBatch = response.body().getResult();

                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                //to add only unique class
                for(int i=0; i<size ; i++){
                    // Keeps the first row for each class name; e.g. rows (XI, 1.0), (XI, 1.0),
                    // (XII, 2.0) give names [XI, XII] and ids ["1.0", "2.0"]. A later row with the
                    // same name but a different id is dropped.
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id is read as a Double, so String.valueOf gives a decimal form
                        // such as "7.0", not "7".
                        class_id_list.add(String.valueOf( (Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Skips the batch strip when the saved index does not fit the list, e.g. size 0
                // with classIndex 0; then no analysis request starts either, and only the batch
                // spinner is hidden.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the deduplicated names and ids, the full row list, this
                // fragment, new instances of several other screens and the tag
                // "fragmentAnalysisAdmin", so it holds a reference back to this screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),class_name_list,class_id_list,mapArrayClassesWithBatch,new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,
                        new FragmentMyAssignments(),new ActivitySentAttachments(),new ActivityAllSavedDrafts(),"fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                // Adapter and layout manager are both replaced on every successful load.
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Covers network and conversion errors; this call is never stored in analysisCall,
                // so no cancellation check is made.
                showClassesLoadError();
            }
        });
    }

    /**
     * Saves the index, builds the batch chips and starts the class-wide analysis; an index outside
     * mapArrayClassesWithBatch throws IndexOutOfBoundsException.
     */
    public void setBatches (int index){  //to set batches of that class selected
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" entry is always the first chip, so position 0 in the batch adapter stands
        // for the whole class and real batches start at position 1; its id and count are
        // constants, not data from the response.
        Map map = new HashMap();            //'all' is added as first item of batch list
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        ArrayList<Map> arrayList;
        // Each row must hold a list under batch_array; a missing key gives null and the loop below
        // throws NullPointerException.
        arrayList  = (ArrayList) mapArrayClassesWithBatch.get(index).get("batch_array");

        for(Map map1 : arrayList){
            arrayListBatches.add(map1);                           //in array list ,complete batch array is added along with a dummy batch 'ALL'
        }

        // Starts the class-wide analysis before drawing the batch chips, so picking a class shows
        // the "All" result first.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(),new FragmentAdmission(),new ActivityOfflineAssignment(),new FragmentAnalysisTeacher(),FragmentAnalysisAdmin.this,new FragmentMyAssignments(),new ActivitySentAttachments(),arrayListBatches,"fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * Reads the class at classIndex, so that index must already point into a loaded list, then
     * requests the overall analysis for the current mode.
     */
    public void getForClass ( ){
        String s = (String)mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same decimal id form as in the class list, e.g. "7.0".
        String class_id = String.valueOf( (Double)mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Hides the old results and shows the spinner while the request is in flight. Each
        // response hides the spinner again only when the fragment still has an activity; a
        // failed call hides it unless a newer request cancelled it.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        // The two branches differ only in endpoint, tracked action, adapter mode string and
        // empty-list text.
        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of all teachers").build());// analytics
            ApiService apiService =retroClient.getApiService();
            // Scoped by client_client_id and class_id and sent with token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id,class_id,token);
            // Stores the returned value so the next request, from this method or from getForBatch,
            // is paired with this one.
            analysisCall = Utility.replaceCall(analysisCall, call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }

                    // A false session status signs the user out instead of showing data.
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent;

                        mapArrayListStudent = response.body().getResult();

                        // Views are updated only while attached, yet rv_student is made visible
                        // below in either case.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message instead of ll_main; the adapter is
                            // still built with the empty list, so old rows are cleared.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            } else{
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Teachers");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            // The animation needs the adapter set just above.
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);

                    }else{
                        // Session no longer valid: control passes to Utility.logout and no rows
                        // are drawn.
                        Utility.logout(getContext());
                    }

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // When a newer request has replaced this one, the failure is only a
                    // cancellation, so switching classes quickly shows no error toast.
                    if (!call.isCanceled()) {
                        showAnalysisLoadError();
                    }
                }
            });
        }else if(teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of all students").build());//analytics
            ApiService apiService =retroClient.getApiService();
            // Student branch sends the same three arguments as the teacher branch.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id,class_id,token);
            analysisCall = Utility.replaceCall(analysisCall, call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent;

                        mapArrayListStudent = response.body().getResult();

                        if(getActivity()!=null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            } else{
                                ll_main.setVisibility(View.VISIBLE);
                            }

                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);
                    }else{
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
     * Shows the spinner, hides old results, then requests the analysis of one batch for the
     * current mode; results are drawn the same way as in getForClass.
     */
    public void getForBatch (String batch_id,String batch_name){
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of batchwise teachers").build());//analytics
            ApiService apiService =retroClient.getApiService();
            // Takes only batch_id and token; client and class ids are not sent.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id,token);
            analysisCall = Utility.replaceCall(analysisCall, call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent;
                        mapArrayListStudent = response.body().getResult();

                        // Here the spinner is hidden after the empty check rather than before it;
                        // the visible result is the same.
                        if(getActivity()!=null) {
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            } else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);

                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Teachers");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);
                    }else{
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
        }else if(teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of batchwise students").build());//analytics
            ApiService apiService =retroClient.getApiService();
            // Student-wise batch analysis uses getOverallAnalysisOfBatch, with the same two
            // arguments as the teacher call.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id,token);
            analysisCall = Utility.replaceCall(analysisCall, call);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent;

                        mapArrayListStudent = response.body().getResult();

                        if(getActivity()!=null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            } else{
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent,"Students");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);
                    }else{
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
     * Brings both strips back with whatever adapters they held from an earlier load and shows a
     * toast only while attached.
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
     * Hides only the spinner; ll_main and tv_no_user stay hidden as getForClass or getForBatch
     * left them.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    /**
     * The list must already have an adapter, because getAdapter() is used without a null check.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forces a full rebind so every row is laid out again and takes part in the animation.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Runs the slide-from-bottom animation on the next layout pass.
        recyclerView.scheduleLayoutAnimation();
    }
}
