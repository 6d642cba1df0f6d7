/*
 * Drives the teacher's analysis screen. One request loads the teacher's classes with their batches
 * into two horizontal rows. Further requests load the analysis of the chosen class or batch into a
 * vertical list. A switch picks creation-wise or student-wise analysis, and each toggle reloads
 * from the class list down. mapArrayClassesWithBatch holds the class rows from the last response,
 * and classIndex selects one of them. setBatches, getForClass and getForBatch read these fields,
 * so the class list must load first. A false session status logs the user out.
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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAllSavedDrafts;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.calibre.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisTeacher extends Fragment {
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    Switch aSwitch;
    TextView tv_creations, tv_students;
    TextView tv_detail;
    Tracker mTracker;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    AdapterSortingClassList adapterSortingClassList;
    /**
     * Mode string. The switch only ever writes "Creations" or "Students". getForClass and
     * getForBatch compare it with equals to pick an endpoint and an empty-list message. With any
     * other value, they would show the spinner and send no request.
     */
    String creationOrStudents = "Creations";
    LinearLayout ll_select_type, ll_main;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    /**
     * Raw rows from the class request. Each row is a map read for "class_name", "class_id" (cast
     * to Double) and "batch_array". It stays null until the first successful response, so the
     * methods that index it must not run before then.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    TextView tv_no_user;
    RetroClient retroClient = new RetroClient();

    String client_user_id;
    String client_client_id;
    String token;
    /**
     * Index into the rows of mapArrayClassesWithBatch, not into the de-duplicated class name list.
     * A switch toggle resets it to 0, so the first row is selected again after every mode change.
     */
    int classIndex = 0;

    /**
     * Must run before any load, because it binds every view and reads the credentials that the
     * request callbacks use. A screen-view hit is sent each time the view is created.
     */
    public void init(View view) {
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each missing preference falls back to its own key name as the value.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");
        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_batch_list = (RecyclerView) view.findViewById(R.id.rv_batch);
        rv_student = (RecyclerView) view.findViewById(R.id.rv_student);
        aSwitch = (Switch) view.findViewById(R.id.Switch);
        tv_creations = (TextView) view.findViewById(R.id.tv_creations);
        tv_students = (TextView) view.findViewById(R.id.tv_students);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        ll_select_type = (LinearLayout) view.findViewById(R.id.ll_select_type);
        progress_bar_fields = (ProgressBar) view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = (ProgressBar) view.findViewById(R.id.progress_bar_batches);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_no_user = (TextView) view.findViewById(R.id.tv_no_user);


        // Checked means student-wise analysis and unchecked means creation-wise. Both branches
        // send an analytics event, recolour the two labels, set the heading text and reload the
        // classes. The new mode is therefore in place before getForClass runs from that reload.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This is reset before reloading so that setBatches starts from the first row,
                // which exists whenever the new list is not empty.
                classIndex = 0;
                if (isChecked == true) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for students wise analysis")
                            .build());

                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    getClassesAndBatches();

                } else {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Analysis")
                            .setAction("Teacher clicked for creations wise analysis")
                            .build());

                    creationOrStudents = "Creations";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Tests and homeworks");
                    getClassesAndBatches();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);

        // init comes before the first load because the callbacks of getClassesAndBatches use the
        // views and credentials it sets.
        init(view);

        getClassesAndBatches();
        return view;
    }

    //Display the Classes offered by the faculty
    public void getClassesAndBatches() {
        // Lists stay hidden with spinners showing until the response arrives; a failure hides the
        // spinners, shows the lists again and says so.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // The classes request sends only the user id, not the token or client id used by the
        // analysis requests.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, such as from an error status, is handled like a failure.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Rows may repeat a class; the loop below collapses them by name.
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();

                // Keeps the first row seen for each class_name along with its id. For example,
                // rows A (class_id 1.0), A (1.0) and B (2.0) give the names [A, B] and the ids
                // ["1.0", "2.0"]. String.valueOf on a Double always includes the decimal part, and
                // getForClass builds the class id the same way.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }

                // Called before the class adapter is built; skipped when there is no class at
                // classIndex.
                if (classIndex < size) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // A new adapter replaces the old one on every load. It receives this fragment
                // instance along with the lists built above.
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisTeacher");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // onResponse also calls this directly for a null body, so t can be null here and
                // must not be dereferenced.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                rv_class_list.setVisibility(View.VISIBLE);
                rv_batch_list.setVisibility(View.VISIBLE);
                // When the fragment is no longer attached, the toast is skipped. The visibility
                // changes above still apply to the views.
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Selects row index as the current class. It builds the batch row as a synthetic "All" entry
     * followed by that row's batch_array, then starts the class-wide analysis. Preconditions:
     * index is within mapArrayClassesWithBatch, and the row's "batch_array" is non-null, or the
     * loop throws. For example, a row whose batch_array has two batches gives three entries, with
     * "All" first.
     */
    public void setBatches(int index) {
        classIndex = index;
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // The leading "All" entry uses fixed values for client_batch_id and count, so it is not
        // taken from the server.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map i : arrayList) {
            arrayListBatches.add(i);
        }

        // getForClass reads classIndex rather than the argument, so the assignment at the top must
        // come first. The analysis request is therefore enqueued before the batch row is shown.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);

        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Loads the analysis for the whole class at classIndex. It hides the results and the no-data
     * text and shows the spinner until a callback settles the view. In Creations mode it calls
     * getSentHomeworksOfClassOfTeacher with the user id, class id, client id and token. In
     * Students mode it calls getOverallAnalysisOfClass with the user id, class id and token.
     * Either result is shown through AdapterAnalysisStudentList, tagged with the mode.
     */
    public void getForClass() {

        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        final String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));

        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A false session status logs the user out instead of showing data; a null
                    // body is handled like a failure before this check.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // A false session status skips all display and logs out. In that case the
                    // spinner is left as it is.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            // An empty result shows a message. The adapter is still replaced with
                            // the empty list, which clears rows left over from an earlier class or
                            // batch.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            // This must follow setAdapter, because runLayoutAnimation notifies the
                            // adapter it reads from the RecyclerView.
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
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of all students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // Same handling as the creations branch: a null body becomes a failure, and a
                    // false session status logs out.
                    if (response.body() == null) {
                        onFailure(call, null);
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
     * Loads the analysis for one batch, selected by batch_id, in the current mode. It follows the
     * same show, hide and logout pattern as getForClass. Creations mode calls
     * getSentBatchHomeworksOfTeacher with the user id, batch id, client id and token. Students
     * mode calls getOverallAnalysisOfBatch with only the batch id and token. The batch id is sent
     * exactly as given, including the fixed id of the synthetic "All" entry.
     */
    public void getForBatch(final String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (creationOrStudents.equals("Creations")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise creations")
                    .build());
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();

                        if (getActivity() != null) {
                            // The empty-batch message differs from the class-wide one so the user
                            // can tell which level had no data.
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creations available in this batch");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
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
        } else if (creationOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Analysis")
                    .setAction("Teacher clicked for analysis of batchwise students")
                    .build());
            ApiService apiService = retroClient.getApiService();
            // The student-wise batch request is the only analysis call that sends no user id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, null);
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
     * Shared failure handler for the four analysis requests. It hides only the spinner. The
     * results and the no-data text stay hidden from the start of the request, so apart from the
     * toast the area is left blank.
     */
    private void showAnalysisLoadError() {
        progress_bar_fields.setVisibility(View.GONE);
        if (getActivity() != null)
            Toast.makeText(getContext(), "Unable to load analysis", Toast.LENGTH_SHORT).show();
    }

    // This method is used to display the animation in the list
    private void runLayoutAnimation(RecyclerView recyclerView) {
        // Preconditions: the RecyclerView has an adapter, or the notify call below throws.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Notifying the adapter forces a fresh layout pass. That pass is what plays the scheduled
        // animation on the newly bound items.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
