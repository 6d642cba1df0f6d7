/*
 * Loads and shows an admin's performance analysis of either teachers or students, first for a
 * whole class and then for a single batch, through Retrofit calls. Opening the view, and each flip
 * of the switch, fetches the classes with their batches into mapArrayClassesWithBatch. The class
 * at classIndex then has its batch row built by setBatches, which in turn requests that class's
 * analysis through getForClass. getForBatch narrows the request to one batch, and both request
 * methods pick teacher or student endpoints from teachersOrStudents. Each analysis reply fills
 * rv_student, shows a no-user message, logs out when the session status is false, or hides the
 * spinner with a toast.
 */
package com.gardanex.ingenium.aroma.Fragment.Admin;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisAdmin extends Fragment {

    /**
     * Class and batch lists get horizontal layout managers and the result list a vertical one,
     * each set after its adapter in the callbacks below.
     */
    RecyclerView rv_batch_list, rv_class_list, rv_student;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    /**
     * Position in mapArrayClassesWithBatch of the class whose batches and analysis are shown.
     * setBatches sets it, the switch resets it to 0, and getForClass reads it, so it must be a
     * valid index into the current list whenever getForClass runs.
     */
    int classIndex = 0;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    Switch aSwitch;
    TextView tv_teachers, tv_students, tv_detail, tv_no_user;
    LinearLayout ll_main;
    /**
     * Each entry is one class record from the server, read for the keys class_name, class_id (cast
     * to Double) and batch_array. Each successful class load replaces the whole list.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * Filled from preferences in init. When a key is absent, the default is the key's own name, so
     * a missing token is sent to the server as the literal text "token".
     */
    String client_user_id, client_client_id, token;
    RetroClient retroClient = new RetroClient();
    /**
     * Mode that routes both request methods. Only "Teachers" and "Students" are ever assigned, and
     * getForClass and getForBatch send nothing for any other value.
     */
    String teachersOrStudents = "Teachers";
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        // init has to run before the first load, because getClassesAndBatches uses the views and
        // client_user_id that init assigns.
        init(v);
        getClassesAndBatches();
        return v;
    }

    public void init(View v) {

        // The cast requires the application class to be AnalyticsApplication. One screen-view hit
        // is sent each time the view is created.
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // All three values come from the private "Mydata" file, which this class only reads.
        SharedPreferences preferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        token = preferences.getString("token", "token");

        rv_class_list = v.findViewById(R.id.rv_class);
        rv_batch_list = v.findViewById(R.id.rv_batch);
        rv_student = v.findViewById(R.id.rv_student);
        aSwitch = v.findViewById(R.id.Switch);
        tv_teachers = v.findViewById(R.id.tv_teachers);
        tv_students = v.findViewById(R.id.tv_students);
        tv_detail = v.findViewById(R.id.tv_detail);
        progress_bar_fields = v.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = v.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = v.findViewById(R.id.progress_bar_batches);
        ll_main = v.findViewById(R.id.ll_main);
        tv_no_user = v.findViewById(R.id.tv_no_user);

        // Checked means student mode and unchecked means teacher mode. Each change sends its own
        // analytics event, recolours the two labels and reloads everything.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The class list is fetched again, so a position chosen in the previous list is
                // dropped and selection restarts at the first class.
                classIndex = 0;
                if (b) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis").build());

                    teachersOrStudents = "Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Admin clicked for teachers wise analysis").build());

                    teachersOrStudents = "Teachers";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }
            }
        });
    }

    /**
     * Hides both rows behind their spinners and requests the class list. On reply it builds the
     * class row and, through setBatches, the batch row and the class analysis.
     */
    public void getClassesAndBatches() {

        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Only client_user_id is sent here. The analysis calls below send client_client_id or a
        // batch id together with the token.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A non-2xx reply, whose body is null, and a network failure both hide the
                // spinners and show a message instead.
                if (response.body() == null) {
                    showClassesLoadError();
                    return;
                }
                // The shared list is replaced before any use, so setBatches and getForClass read
                // the classes from this reply.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps the first entry per class name. For example, results [A/1, A/2, B/3] give
                // names [A, B] and ids ["1.0", "3.0"], so once a name repeats, positions in these
                // two lists no longer match positions in mapArrayClassesWithBatch.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        // class_id arrives as a Double, so String.valueOf turns 7 into "7.0". This
                        // text form is what the adapter receives.
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // setBatches runs before the class adapter is built and uses the current
                // classIndex, which the switch listener resets to 0. With no class at that index,
                // as with an empty result list, no batch is loaded.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                // The class row is shown whether or not any batch was loaded.
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);
                // The adapter gets the deduplicated names and ids, the full record list, this
                // fragment, freshly created fragment and activity objects, and the tag
                // "fragmentAnalysisAdmin".
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch,
                        new FragmentAdmission(), new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this,
                        new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassesLoadError();
            }
        });
    }

    /**
     * Builds the batch row for the class at index and starts that class's analysis request. The
     * index is an unchecked position in mapArrayClassesWithBatch.
     */
    public void setBatches(int index) {

        // Stored first, because getForClass reads classIndex instead of taking the index as an
        // argument.
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A synthetic "All" entry with fixed id and count always takes position 0, and the class's
        // real batches follow in server order. For example, a batch_array of 2 batches gives a row
        // of 3 items.
        Map map = new HashMap<>();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);
        // The unchecked cast expects batch_array to be a list of maps. A value of another type
        // throws ClassCastException, and a missing one fails in the loop.
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }
        // The class-wide analysis is requested each time a class is set, before the batch row is
        // drawn. The call is asynchronous, so the batch row usually appears before the results.
        getForClass();
        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(),
                new FragmentAnalysisTeacher(), FragmentAnalysisAdmin.this, new FragmentMyAssignments(), new ActivitySentAttachments(),
                arrayListBatches, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Requests the analysis of every teacher or student in the class at classIndex, depending on
     * the mode. While the request runs, the results and the message are hidden and the spinner
     * shows.
     */
    public void getForClass() {

        String s = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Sent in the same Double-derived text form, for example "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // Both outcomes start hidden so that a reply reveals exactly one of them: ll_main for
        // results or tv_no_user for an empty list.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all teachers").build());

            ApiService apiService = retroClient.getApiService();
            // The teacher query is scoped by client_client_id and class id and carries the stored
            // token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    // A false session status ends the session through Utility.logout instead of
                    // showing data.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // Views are touched only while the fragment is attached. After detaching,
                        // getContext returns null and the reply is dropped.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows the message and leaves ll_main hidden. The
                            // empty adapter is still set, so rows from a previous query are
                            // cleared.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        // This runs outside the attachment check, so the list view is made visible
                        // even when the adapter update was skipped.
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showAnalysisLoadError();
                }
            });

        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of all students").build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showAnalysisLoadError();
                }
            });
        }

    }

    /**
     * Same flow as getForClass, but the query is scoped only by batch_id and the token, with no
     * class or client id. batch_name does not affect the request.
     */
    public void getForBatch(String batch_id, String batch_name) {

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise teachers").build());
            ApiService apiService = retroClient.getApiService();
            // Teachers of one batch. This branch hides the spinner after choosing the message
            // rather than before, which leaves the same final view state.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Teachers");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showAnalysisLoadError();
                }
            });


        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Admin clicked for analysis of batchwise students").build());
            ApiService apiService = retroClient.getApiService();
            // Students of one batch.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    if (response.body() == null) {
                        showAnalysisLoadError();
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Students");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext());
                    }


                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showAnalysisLoadError();
                }
            });
        }
    }

    /**
     * Replays the slide-from-bottom entry animation on the given list. An adapter must already be
     * set, because the method calls notifyDataSetChanged on it.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        // The controller is attached before the data change is announced, so the layout pass that
        // the change triggers uses it.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        // Schedules the animation for the next layout pass; it does not start it at once.
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Used for both a null reply body and a network failure of the class request. Both rows become
     * visible again and show whatever adapter they already had, or nothing on the first load.
     */
    private void showClassesLoadError() {
        progress_bar_classes.setVisibility(View.GONE);
        progress_bar_batches.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.VISIBLE);
        rv_batch_list.setVisibility(View.VISIBLE);
        // Toast.makeText needs a context, which exists only while the fragment is attached.
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the spinner is hidden, and ll_main and tv_no_user stay hidden from before the request,
     * so the result area is left empty apart from the toast.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }
}
