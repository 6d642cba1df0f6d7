/*
 * Shows a teacher's analysis for one class or batch, switching between sent tests and homeworks
 * ("Creations") and per-student results ("Students"). onCreateView calls init, which reads the
 * stored ids and token and wires the switch. getClassesAndBatches then loads the teacher's
 * classes, and its response calls setBatches for the class at classIndex, which in turn calls
 * getForClass to fetch that class's analysis. The fields creationOrStudents, classIndex and
 * mapArrayClassesWithBatch are shared by these steps and decide which endpoint is called and which
 * class is read. Any analysis response whose session status is false logs the user out.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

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
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAdmission;
import com.gardanex.ingenium.ingenium.Fragment.Admin.FragmentAnalysisAdmin;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//this is fragment for analysis of students and creations for teachers

public class FragmentAnalysisTeacher extends Fragment {

    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    /**
     * creationOrStudents is compared by exact text in getForClass and getForBatch, and only
     * "Creations" or "Students" trigger a request. It starts as "Creations", so the first analysis
     * load asks for sent creations.
     */
    String creationOrStudents = "Creations", client_user_id, client_client_id, token;
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_class_list, rv_batch_list, rv_student;
    Switch aSwitch;
    TextView tv_creations, tv_students, tv_detail, tv_no_user;
    LinearLayout ll_select_type, ll_main;
    AdapterAnalysisStudentList adapterAnalysisSubjectList;
    /**
     * Raw class entries from the classes response, each read for class_name, class_id and a
     * batch_array list. The field is null until the first successful response, so setBatches and
     * getForClass must not run before it.
     */
    ArrayList<Map> mapArrayClassesWithBatch;
    /**
     * Position of the selected class in mapArrayClassesWithBatch. setBatches writes it and
     * getForClass reads it.
     */
    int classIndex = 0;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    AdapterAnalysisBatchList adapterAnalysisBatchList;
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflating xml
        View view = inflater.inflate(R.layout.fragment_analysis_teacher, container, false);

        //setting title
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        setHasOptionsMenu(false);
        // init must run first, because getClassesAndBatches uses the views and the client_user_id
        // that init sets.
        init(view);
        getClassesAndBatches();

        return view;
    }

    public void init(View view) {
        //Google analytics code to track screen
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in teacher");
        // A screen-view hit is sent on every view creation, since init runs from onCreateView.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //getting stored ids and token of user
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If a key is missing from the preferences, the key name itself comes back as the value
        // and is sent to the server as is.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        //defining the id's of different views
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_batch_list = view.findViewById(R.id.rv_batch);
        rv_student = view.findViewById(R.id.rv_student);
        aSwitch = view.findViewById(R.id.Switch);
        tv_creations = view.findViewById(R.id.tv_creations);
        tv_students = view.findViewById(R.id.tv_students);
        tv_detail = view.findViewById(R.id.tv_detail);
        ll_select_type = view.findViewById(R.id.ll_select_type);
        progress_bar_fields = view.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = view.findViewById(R.id.progress_bar_batches);
        ll_main = view.findViewById(R.id.ll_main);
        tv_no_user = view.findViewById(R.id.tv_no_user);

        //when toggle is pressed creations and students analysis is toggled
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The index goes back to the first class because the class list is fetched again
                // for the new mode, and setBatches will be called with this value.
                classIndex = 0;
                //based on switch the corresponding text colors are toggled
                if (isChecked) {
                    //code to track event of students
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for students wise analysis").build());
                    creationOrStudents = "Students";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_detail.setText("Students");
                    // Reloading the classes also reloads batches and analysis through setBatches
                    // and getForClass, so the switch refreshes the whole screen in the new mode.
                    getClassesAndBatches();
                } else {
                    //code to track event of creation
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for creations wise analysis").build());
                    creationOrStudents = "Creations";
                    tv_creations.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Tests and homeworks");
                    getClassesAndBatches();
                }
            }
        });
    }

    /**
     * Hides both lists and shows their spinners, then fetches the teacher's classes; on failure
     * the spinners are hidden and a message is shown.
     */
    public void getClassesAndBatches() {
        //API call to get classes which are created by teacher
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);
        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Only client_user_id is sent for the class list; neither the token nor the client id is
        // part of this request.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    // A response without a body goes down the failure path, which hides both
                    // spinners and shows the message; the throwable passed there is null.
                    onFailure(call, null);
                    return;
                }
                //storing classes and batches, array of classes has batches listed on key "batch_array"
                mapArrayClassesWithBatch = response.body().getResult();
                int size = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();


                // Names are deduplicated: when two entries share a class_name, only the first
                // one's name and id are added. The id cast needs a Double, and String.valueOf
                // turns 12.0 into the text "12.0". mapArrayClassesWithBatch itself keeps every
                // entry, and setBatches and getForClass index into that full list, not into the
                // deduplicated one.
                for (int i = 0; i < size; i++) {
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                //setting batches of selected class, if there is any class
                if (size > 0) {
                    setBatches(classIndex);
                } else {
                    progress_bar_batches.setVisibility(View.GONE);
                }

                //showing classes
                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                //adapter to class list
                adapterSortingClassList = new AdapterSortingClassList(getContext(), class_name_list, class_id_list, mapArrayClassesWithBatch, new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), new ActivityAllSavedDrafts(), "fragmentAnalysisTeacher");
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

    //method to set batches of selected class
    public void setBatches(int index) {

        // classIndex is stored first because getForClass, called after the row is built, reads the
        // class from that field and not from the index argument. The index must be within
        // mapArrayClassesWithBatch.
        this.classIndex = index;

        //adding all to the list which is at 0th index of batches
        ArrayList<Map> arrayListBatches = new ArrayList<>();
        // A fixed "All" map is placed at position 0 ahead of the real batches. Its id and count
        // are constants in this method, not values from the response.
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        arrayListBatches.add(map);

        //adding batches list of current class
        ArrayList<Map> arrayList = (ArrayList<Map>) mapArrayClassesWithBatch.get(index).get("batch_array");
        for (Map map1 : arrayList) {
            arrayListBatches.add(map1);
        }

        //calling function to show either student or creations of current class
        getForClass();

        //showing batches in adapter
        rv_batch_list.setVisibility(View.VISIBLE);
        // The batch row is shown while the analysis request started by getForClass may still be
        // loading; the two are independent.
        progress_bar_batches.setVisibility(View.GONE);
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(), new ActivityOfflineAssignment(), FragmentAnalysisTeacher.this, new FragmentAnalysisAdmin(), new FragmentMyAssignments(), new ActivitySentAttachments(), arrayListBatches, "fragmentAnalysisTeacher");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    //shows analysis of creations or students of the selected class
    public void getForClass() {
        // Reads the selected class at classIndex. The id goes through the same Double-to-text
        // conversion as in the class list, so 5.0 is sent as "5.0".
        String className = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        // The spinner is shown and both the result panel and the message are hidden before the
        // request, so the previous result is not shown while the new one loads.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (creationOrStudents.equals("Creations")) {
            //code to track event of Analysis of all creations of class
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all creations").build());

            //API call to get all creations of selected class
            ApiService apiService = retroClient.getApiService();
            // Creations for a whole class are requested with user id, class id, client id and
            // token.
            Call<ClassSubjectResponse> call = apiService.getSentHomeworksOfClassOfTeacher(client_user_id, class_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    boolean session_status = response.body().getSession_status();

                    //session_status false means the session is no longer valid
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // Views are only updated while the fragment still has an activity. An
                        // empty result shows the message and leaves ll_main hidden, but the
                        // adapter is still set, with the empty list.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);
                            if (mapArrayListStudent.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No creation available");
                            } else {
                                ll_main.setVisibility(View.VISIBLE);
                            }
                            adapterAnalysisSubjectList = new AdapterAnalysisStudentList(getContext(), mapArrayListStudent, "Creations");
                            rv_student.setAdapter(adapterAnalysisSubjectList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        // This runs whether or not the activity check above passed, as long as the
                        // session is valid.
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        //if session expired, logging out user
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            //code to track event of analysis of students of a selected class
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of all students").build());

            //fetching analysis of all students of class using API call
            ApiService apiService = retroClient.getApiService();
            // Student analysis for a class sends only user id, class id and token, without the
            // client id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfClass(client_user_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    boolean session_status = response.body().getSession_status();
                    //session_status false means the session is no longer valid
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // Same handling as the creations branch, except for the "Students" adapter
                        // mode and the empty-list message.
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
                        //if session expired, logging out user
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


    //shows analysis of creations or students of the given batch
    public void getForBatch(String batch_id, String batch_name) {
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);
        if (creationOrStudents.equals("Creations")) {
            //code to track event of Analysis of batch wise creations
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise creations").build());

            ApiService apiService = retroClient.getApiService();
            // Batch creations use the same request shape as the class creations, with the batch id
            // in place of the class id.
            Call<ClassSubjectResponse> call = apiService.getSentBatchHomeworksOfTeacher(client_user_id, batch_id, client_client_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    boolean session_status = response.body().getSession_status();
                    //session_status false means the session is no longer valid
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // Here the spinner is hidden after the empty check rather than before it;
                        // the visible result is the same as in the other branches.
                        if (getActivity() != null) {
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
                        //if session expired, logging out user
                        Utility.logout(getContext());
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    showLoadError();
                }
            });
        } else if (creationOrStudents.equals("Students")) {
            //code to track event of Analysis of all students of a batch
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Teacher clicked for analysis of batchwise students").build());

            ApiService apiService = retroClient.getApiService();
            // Batch student analysis is the only call here that omits the user id.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        showLoadError();
                        return;
                    }
                    boolean session_status = response.body().getSession_status();

                    //session_status false means the session is no longer valid
                    if (session_status) {
                        ArrayList<Map> mapArrayListStudent = response.body().getResult();
                        // As in the class branch: an empty list shows the message, and the adapter
                        // and animation are still applied.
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
                        //if session expired, logging out user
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

    //hides the progress bar and shows a message when analysis could not be loaded
    private void showLoadError() {
        // Shared by all four analysis requests, both for a missing body and for a failed call.
        // ll_main stays hidden because it was hidden before the request started.
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.VISIBLE);
        tv_no_user.setText("Unable to load analysis");
    }

    //Run layout animation
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // The adapter must already be attached, since getAdapter() is used without a check.
        // Notifying the change and then scheduling the animation makes the items slide in from the
        // bottom on the next layout pass.
        final Context context = recyclerView.getContext();

        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
