/*
 * Shows an admin screen of analysis results per class and per batch, switching between
 * teacher-wise and student-wise lists. onCreateView wires the views and preferences through init,
 * then getClassesAndBatches loads every class with its batches and passes the selected class to
 * setBatches. setBatches builds the batch strip and calls getForClass, while getForBatch loads a
 * single batch. The fields mapArrayClassesWithBatch, classIndex and teachersOrStudents are shared
 * by these steps: the class rows must be loaded before setBatches or getForClass index into them,
 * and the mode string decides which endpoint each later request uses. Every request is an
 * asynchronous Retrofit call whose callbacks update the progress bars, the message view and the
 * result list.
 */
package com.gardanex.ingenium.gurukul.Fragment.Admin;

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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosted by ActivityBottomNavigationHamburger, since onCreateView casts its activity to
 * that type. It passes itself to the class and batch adapters under the tag
 * "fragmentAnalysisAdmin". setBatches and getForBatch are public and take a class position or a
 * batch id.
 */
public class FragmentAnalysisAdmin extends Fragment {

    RecyclerView rv_class_list,rv_batch_list, rv_student;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    /**
     * Session values read from the "Mydata" preferences in init; when a key is absent each falls
     * back to its own key name, so a missing token becomes the literal "token".
     */
    String client_user_id, client_client_id, token;
    TextView tv_teachers, tv_students, tv_detail,tv_no_user;
    RetroClient retroClient;
    /**
     * Position of the selected class in mapArrayClassesWithBatch; getForClass reads this field
     * rather than a parameter, so setBatches must store it first.
     */
    int classIndex=0;
    LinearLayout ll_main;
    /**
     * Raw result rows of the last class load, replaced on every successful getClassesAndBatches
     * response; classIndex indexes into this list.
     */
    ArrayList<Map> mapArrayClassesWithBatch =new ArrayList<>();
    Switch aSwitch;
    ProgressBar progress_bar_fields,progress_bar_classes,progress_bar_batches;
    Tracker mTracker;
    /**
     * Mode checked by getForClass and getForBatch; only "Teachers" and "Students" are matched, and
     * the first load runs in "Teachers" mode until the switch changes it.
     */
    String teachersOrStudents="Teachers";
    /**
     * The single RetroClient is built here and reused for every request this fragment makes.
     */
    public FragmentAnalysisAdmin() {
        retroClient =new RetroClient();
    }

    /**
     * Must run before any load, since it fills the session fields, finds every view the callbacks
     * touch and installs the switch listener; it also reports a screen view to the analytics
     * tracker kept in mTracker.
     */
    public void init(View inflatedView){
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0); //0 - for private mode
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list=(RecyclerView)inflatedView.findViewById(R.id_2.rv_class);
        rv_batch_list=(RecyclerView)inflatedView.findViewById(R.id_2.rv_batch);
        rv_student=(RecyclerView)inflatedView.findViewById(R.id_2.rv_student);

        aSwitch=(Switch) inflatedView.findViewById(R.id_2.Switch);

        tv_teachers=(TextView)inflatedView.findViewById(R.id_2.tv_teachers);
        tv_students=(TextView)inflatedView.findViewById(R.id_2.tv_students);
        tv_detail=(TextView)inflatedView.findViewById(R.id_2.tv_detail);

        progress_bar_fields=(ProgressBar)inflatedView.findViewById(R.id_2.progress_bar_fields);
        progress_bar_classes=(ProgressBar)inflatedView.findViewById(R.id_2.progress_bar_classes);
        progress_bar_batches=(ProgressBar)inflatedView.findViewById(R.id_2.progress_bar_batches);
        ll_main=(LinearLayout)inflatedView.findViewById(R.id_2.ll_main);
        tv_no_user=(TextView)inflatedView.findViewById(R.id_2.tv_no_user);

        // Each toggle records an analytics event, recolours the two labels so the active side uses
        // colorAccent, sets the mode and heading, and reloads the classes from scratch.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The reload starts on the first class, because a position kept from before could
                // be out of range for the new result.
                classIndex=0;
                if(isChecked){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());
                    teachersOrStudents="Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                }
                else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for teachers wise analysis")
                            .build());
                    teachersOrStudents="Teachers";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(),R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        final View inflatedView = inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ActivityBottomNavigationHamburger activityHamburger = (ActivityBottomNavigationHamburger) getActivity();
        activityHamburger.setTitle("Analysis");
        init(inflatedView);
        // This first load uses whatever teachersOrStudents holds, "Teachers" by default, before
        // the user touches the switch.
        getClassesAndBatches();
        return inflatedView;
    }

    /*
        get classes and batches of all classes of coaching
     */
    public void getClassesAndBatches(){
        // Hides both strips and shows their spinners until the response arrives; the class strip
        // is rebuilt only on success, and on failure the old adapters stay attached but hidden.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService=retroClient.getApiService();
        // The request sends only client_user_id; no session token is passed to this call.
        Call<ClassSubjectResponse> call=apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is handled as a failure, and every result
                // row is expected to hold "class_name", "class_id" and "batch_array".
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                // Replaces the shared rows, so later setBatches and getForClass calls index into
                // this result.
                mapArrayClassesWithBatch=response.body().getResult();

                // An empty result leaves both lists empty, so the class strip is drawn with no
                // items.
                int size= mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list =new ArrayList<>();
                ArrayList<String> class_id_list =new ArrayList<>();
                // Keeps the first row of each distinct class_name; the name and id lists line up
                // with result positions only while names do not repeat.
                for(int i=0;i < size;i++){
                    if(!class_name_list.contains((String)mapArrayClassesWithBatch.get(i).get("class_name"))){
                        class_name_list.add((String)mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id must arrive as a Double or the cast fails; String.valueOf then
                        // keeps the decimal, so an id of 12 is passed on as "12.0".
                        class_id_list.add(String.valueOf((Double)mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Runs before the class adapter exists and uses the saved classIndex, which the
                // switch sets back to 0. With an empty result no batches are set.
                if(size>0) {
                    setBatches(classIndex);
                }
                else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the distinct names and ids, the full result rows, this
                // fragment, several freshly built fragment and activity instances, and the tag
                // that identifies this screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(),"fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                tv_no_user.setVisibility(View.VISIBLE);
                tv_no_user.setText("Unable to load classes");
            }
        });
    }

    /*
        classIndex is index of class selected and setbatches set batches of the class selected
     */
    public void setBatches(int classIndex){
        // Stored before getForClass runs, because that method reads the field instead of taking a
        // parameter.
        this.classIndex=classIndex;
        ArrayList<Map> arrayListBatches =new ArrayList<>();

        // A fixed "All" entry is always placed first, so a class with two batches yields three
        // items and the class's own batches start at position 1.
        Map map=new HashMap<String,Object>();
        map.put("client_batch_id","3412");
        map.put("count",25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        // batch_array must be present and be a list of maps for the chosen row; an empty list
        // leaves only the "All" entry.
        ArrayList<Map> arrayList=(ArrayList<Map>)mapArrayClassesWithBatch.get(classIndex).get("batch_array");
        for(Map map1 : arrayList){
            arrayListBatches.add(map1);
        }
        // Starts the class-wide analysis request before the batch strip is drawn; its result
        // arrives later through the callback.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // A new adapter replaces the previous one each time a class is chosen.
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches,"fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads analysis for the whole class at classIndex in the current mode; it needs
     * mapArrayClassesWithBatch loaded and classIndex within its range.
     */
    public void getForClass(){
        String class_name=(String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Uses the same Double-to-string conversion as the class list, so the id sent here matches
        // the entries in class_id_list.
        String class_id=String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Shows the spinner and clears the results area and any earlier message before the
        // request, so an old error does not linger.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());
            ApiService apiService=retroClient.getApiService();
            // Teacher mode queries by client id and class id, with the session token.
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A false session status logs the user out instead of drawing results. A null
                    // body shows a message before this check.
                    if(response.body()==null){
                        onFailure(call, null);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // The callback may arrive after the fragment has left its activity, when
                        // getContext would be null, so the list is rebuilt only while attached.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message yet still installs an empty
                            // adapter, which clears any rows from an earlier load.
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // Teacher results reuse the student list adapter, which is told the
                            // mode by its last argument.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        // Sits outside the attachment check, so the list view is made visible
                        // either way.
                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else {
                        Utility.logout(getContext());
                    }
                }
                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // Also reached from onResponse with a null throwable, which this handler never
                    // reads.
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load analysis");
                }
            });
        }
        else if(teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());
            ApiService apiService=retroClient.getApiService();
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        onFailure(call, null);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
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
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load analysis");
                }
            });
        }
    }
    /*
        batch_id is batch whose analysis is to be displayed
     */
    public void getForBatch(String batch_id, String batch_name){
        // Loads analysis for one batch in the current mode; unlike getForClass it does not depend
        // on classIndex or the class rows, only on the batch id passed in.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if(teachersOrStudents.equals("Teachers")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());
            ApiService apiService=retroClient.getApiService();
            // The batch teacher query sends only the batch id and the token.
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if(response.body()==null){
                        onFailure(call, null);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // Here the spinner is hidden after the empty check rather than before
                            // it; the screen ends up the same either way.
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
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
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load analysis");
                }
            });
        }
        else if(teachersOrStudents.equals("Students")){
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());
            ApiService apiService=retroClient.getApiService();
            // Student batch analysis uses its own endpoint, also keyed only by batch id and token.
            Call<ClassSubjectResponse> call=apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Only this branch also sends a null session status to onFailure, so a missing
                    // flag shows the load error instead of reaching the status test.
                    if(response.body()==null || response.body().getSession_status()==null){
                        onFailure(call, null);
                        return;
                    }
                    if(response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if(mapArrayListStudent.size()==0){
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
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
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_user.setVisibility(View.VISIBLE);
                    tv_no_user.setText("Unable to load analysis");
                }
            });
        }
    }

    /**
     * Replays the slide-from-bottom item animation on the given list; the list must already have
     * an adapter, since getAdapter is used directly.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // Forces the items to lay out again so the animation has views to run on.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Runs the animation on the next layout pass.
        recyclerView.scheduleLayoutAnimation();
    }
}
