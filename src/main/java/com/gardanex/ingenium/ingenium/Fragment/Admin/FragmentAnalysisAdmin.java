/*
 * Shows an admin analysis screen with a horizontal strip of classes, a horizontal strip of batches
 * for the chosen class, and a vertical list of per-teacher or per-student analysis rows.
 * onCreateView inflates the layout, init binds the views and reads saved credentials, and
 * getClassesAndBatches fetches the class rows. Its callback calls setBatches, which builds the
 * batch strip and calls getForClass to load the analysis list. Three fields are shared state:
 * setBatches and getForClass read the class row at classIndex in mapArrayClassesWithBatch, and
 * teachersOrStudents picks the endpoint that getForClass and getForBatch call. init must run
 * before any loader, because every loader uses the views and credentials it sets.
 */
package com.gardanex.ingenium.ingenium.Fragment.Admin;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself, together with the tag "fragmentAnalysisAdmin", to the class and batch adapters it
 * creates, so those adapters receive a reference back to this fragment's public methods.
 */
public class FragmentAnalysisAdmin extends Fragment {

    /**
     * Position of the selected class row in mapArrayClassesWithBatch. Each Switch toggle resets it
     * to 0, and setBatches sets it. An index at or past the list size makes setBatches and
     * getForClass throw.
     */
    int classIndex = 0;
    /**
     * Raw class rows from the server, replaced on each successful getClassesAndBatches response.
     * Each row is read as a Map with keys class_name, class_id (read as a Double) and batch_array
     * (a list of batch Maps), and the same class_name may appear in several rows.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    LinearLayout ll_main;
    RetroClient retroClient = new RetroClient();
    /**
     * client_user_id is sent when fetching classes, client_client_id goes with the class-wide
     * analysis calls, and token goes with every analysis call.
     */
    String client_user_id, client_client_id, token;
    AdapterSortingClassList adapterSortingClassList;
    RecyclerView rv_class_list;
    RecyclerView rv_batch_list;
    RecyclerView rv_student;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    Switch aSwitch;
    TextView tv_teachers, tv_students, tv_detail, tv_no_user;
    /**
     * Holds "Teachers" or "Students", the only two values this class assigns. getForClass and
     * getForBatch branch on it, and with any other value neither method sends a request.
     */
    String teachersOrStudents = "Teachers";
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    Tracker mTracker;

    public FragmentAnalysisAdmin()
    {

    }

    /**
     * Binds the views and loads the credentials, then reports a screen view to the analytics
     * Tracker. It must run before getClassesAndBatches or the switch listener, because both
     * dereference the fields set here.
     */
    public void init (View view)
    {
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Each getString falls back to its own key name when the key is missing, so an absent
        // token is sent as the literal string "token".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");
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

        // A toggle reloads everything from the class list down. classIndex goes back to 0 so the
        // first class row is selected again, the mode changes, the two labels swap accent and grey
        // colours, and getClassesAndBatches refetches. Checked means Students and unchecked means
        // Teachers, which matches the field's initial "Teachers".
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                classIndex = 0;
                if (isChecked)
                {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis")
                            .build());
                    // Must be set before getClassesAndBatches, because the chain that call starts
                    // ends in getForClass, which reads this value to choose the endpoint.
                    teachersOrStudents = "Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                }
                else
                    {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for teachers wise analysis")
                            .build());
                    teachersOrStudents = "Teachers";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Analysis");
        init(view);
        // The first load runs in Teachers mode with classIndex 0, since those are the field
        // defaults.
        getClassesAndBatches();
        return view;
    }

    /**
     * Hides both strips, shows their spinners, then fetches the class rows asynchronously. On
     * success it deduplicates class names for the class strip, shows the batches of the row at
     * classIndex through setBatches, and installs a new class adapter. A null body or a network
     * failure goes to showLoadError.
     */
    public void getClassesAndBatches()
    {
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null)
                {
                    showLoadError();
                    return;
                }
                // Replaces the shared list, so later setBatches and getForClass calls index into
                // this response.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Builds parallel name and id lists with one entry per distinct class_name,
                // keeping the id from that name's first row. Example: rows (Math, 5), (Math, 5),
                // (Physics, 7) give names [Math, Physics] and ids ["5.0", "7.0"], because
                // String.valueOf on a Double keeps the decimal part.
                for (int i=0; i<size; i++)
                {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name")))
                    {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf(((Double) mapArrayClassesWithBatch.get(i).get("class_id"))));
                    }
                }

                // With at least one row, setBatches(classIndex) also starts the analysis load.
                // With no rows, the batch and analysis spinners are only hidden, the batch strip
                // stays hidden and no analysis request is sent.
                if (size > 0)
                {
                    setBatches(classIndex);
                }
                else
                {
                    progress_bar_batches.setVisibility(View.GONE);
                    progress_bar_fields.setVisibility(View.GONE);
                }

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter receives the deduplicated name and id lists, the raw rows, new
                // instances of several other screens, this fragment, and the tag naming this
                // screen.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list,
                        mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(),
                        FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(),
                        new ActivityAllSavedDrafts(), "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadError();
            }
        });
    }

    /**
     * Selects the class row at index and rebuilds the batch strip as a leading "All" entry
     * followed by that row's batch_array items in order. It then starts the class-wide analysis
     * load through getForClass. Example: a row whose batch_array holds B1 and B2 gives a strip of
     * All, B1, B2.
     */
    public void setBatches(int index)
    {
        // Stored before getForClass runs, because getForClass reads classIndex instead of taking
        // the index as a parameter.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The synthetic first entry has fixed values for client_batch_id and count and the name
        // "All". This class reads none of those values.
        Map map = new HashMap();
        map.put("client_batch_id","3412");
        map.put("count", 25);
        map.put("batch_name","All");
        arrayListBatches.add(map);

        // batch_array must be present and must be a list. A missing key gives null, and the
        // for-each loop below then throws a NullPointerException.
        ArrayList<Map> arrayList= (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");

        for (Map x: arrayList)
        {
            arrayListBatches.add(x);
        }

        // Called before the batch strip is built, but the request is enqueued, so its results
        // arrive only after this method returns.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(),
                new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this,
                new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads analysis for every teacher or student of the class at classIndex. It clears the
     * previous result area and sends the request that matches teachersOrStudents, with the client
     * id, the class id string and the token. On a valid response it fills rv_student through a new
     * AdapterAnalysisStudentList.
     */
    public void getForClass()
    {
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // class_id is formatted from a Double, so a class id of 12 is sent as "12.0".
        String class_id = String.valueOf(((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id")));

        // Hiding ll_main and tv_no_user up front keeps the old list and any earlier message out of
        // view while the new request runs.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers"))
        {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // There are three outcomes. A missing body goes to showLoadError, a false
                    // session status logs the user out via Utility.logout, and otherwise the list
                    // is shown.
                    if (response.body() == null)
                    {
                        showLoadError();
                        return;
                    }
                    if (response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        // getActivity() returns null once the fragment is no longer attached, and
                        // then the view updates and getContext() calls are skipped. rv_student is
                        // still made visible below.
                        if (getActivity()!= null)
                        {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the no-teacher message and keeps ll_main
                            // hidden. The adapter is still installed, with the empty list.
                            if (mapArrayListStudent.size() == 0)
                            {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }
                            else
                            {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            // The mode string passed to the adapter matches this branch, so the
                            // rows are bound as teacher rows.
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else
                        {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
        else if(teachersOrStudents.equals("Students"))
        {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);

            // Handled the same way as the Teachers branch, but with the student endpoint, the
            // student empty message, and "Students" passed to the adapter.
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null)
                    {
                        showLoadError();
                        return;
                    }
                    if (response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity()!= null)
                        {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0)
                            {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            }
                            else
                            {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else
                        {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
    }

    /**
     * Loads analysis for one batch instead of a whole class. It neither reads nor changes
     * classIndex and sends only batch_id and the token, and batch_name is not used. Nothing in
     * this class calls it. The response handling otherwise mirrors getForClass, with
     * batch-specific empty messages.
     */
    public void getForBatch(String batch_id, String batch_name)
    {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);

        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers"))
        {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null)
                    {
                        showLoadError();
                        return;
                    }
                    if (response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity()!= null)
                        {
                            // In this callback the spinner is hidden after the empty check,
                            // whereas the other callbacks hide it before. The visible end state is
                            // the same.
                            if (mapArrayListStudent.size() == 0)
                            {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            }
                            else
                            {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else
                        {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
        else if (teachersOrStudents.equals("Students"))
        {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // Students of a batch are fetched with getOverallAnalysisOfBatch, and the rows are
            // bound with the "Students" mode.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);

            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null)
                    {
                        showLoadError();
                        return;
                    }
                    if (response.body().getSession_status())
                    {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity()!= null)
                        {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0)
                            {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            }
                            else
                            {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }

                        rv_student.setVisibility(View.VISIBLE);
                    }
                    else
                        {
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        }
    }

    /**
     * The shared failure path for every loader. It hides the three spinners and shows a fixed
     * message in tv_no_user. It does not change the visibility of the strips, ll_main or
     * rv_student.
     */
    private void showLoadError()
    {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.VISIBLE);
        tv_no_user.setText("Unable to load data");
    }

    /**
     * Loads the slide-from-bottom layout animation and replays it on recyclerView. The adapter
     * must already be set, because getAdapter() is dereferenced. notifyDataSetChanged forces a
     * fresh layout pass, and scheduleLayoutAnimation makes that pass animate the rows.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
