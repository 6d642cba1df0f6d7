/*
 * Drives a cascading picker that loads the logged-in teacher's class and subject rows, then fills
 * horizontal class, subject and chapter lists and a vertical question list, with each level
 * requesting the next. The class response is cached in mapArrayList, and assignSubject filters it
 * locally, whereas chapters and questions each need a network call. Ids travel as strings built
 * from Double values, so a class id of 12 becomes "12.0". Multi-id requests pass
 * ArrayList.toString text such as "[3.0, 5.0]". init must run before any load, because every load
 * reads the credentials and views it sets.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterChapterList;
import com.gardanex.ingenium.enxt.Adapter.AdapterClassList;
import com.gardanex.ingenium.enxt.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment {
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * Set only by init; the teacher load sends client_user_id and the admin load sends
     * client_client_id, each with token.
     */
    String client_user_id, client_client_id, role_role_id, token;
    RetroClient retroClient = new RetroClient();
    /**
     * Raw rows of the last class-and-subject response, one map per class-subject pair;
     * assignSubject reads it, so a class load must have succeeded before assignSubject is called.
     */
    ArrayList<Map> mapArrayList;
    RecyclerView rv_class, rv_subject, rv_chapter, rv_questions;
    ProgressBar progress_bar_classes, progress_bar_subjects, progress_bar_chapters, progress_bar_questions;
    /**
     * Distinct class_subject_id values from the latest chapter response, cleared and refilled on
     * each getChapters response.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>(), selected_chapter_id_list = new ArrayList<>();
    /**
     * Last class passed to assignSubject and last subject argument passed to getChapters, which
     * may be a bracketed list of several ids.
     */
    String SubjectID, ClassID;

    /**
     * Must run on the inflated view before any load, since the requests and callbacks read these
     * fields.
     */
    public void init(View view) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key falls back to the key name itself, so an absent token is sent as the
        // literal text "token".
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");
        rv_class = view.findViewById(R.id.rv_class);
        rv_subject = view.findViewById(R.id.rv_subject);
        rv_chapter = view.findViewById(R.id.rv_chapter);
        rv_questions = view.findViewById(R.id.rv_questions);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        progress_bar_subjects = view.findViewById(R.id.progress_bar_subjects);
        progress_bar_chapters = view.findViewById(R.id.progress_bar_chapters);
        progress_bar_questions = view.findViewById(R.id.progress_bar_questions);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_feed, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);
        init(view);
        // Called after init because the request uses client_user_id and token, and the callback
        // touches the progress bar and class list that init looks up.
        getClasseAndSubjectOfTeacher();
        return view;
    }

    public void getClasseAndSubjectOfTeacher() {
        // Hidden again in onFailure, and on success only while the fragment is attached.
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response without a body is routed into onFailure with a null throwable, so it
                // shares the error toast path.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status skips the list entirely and calls Utility.logout.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // Classes are deduplicated by name, and the id kept for each name comes
                        // from the first row carrying it, so the two lists stay index-aligned.
                        // Example: two rows for class 5 with different subjects give one entry
                        // with id "5.0".
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // The response can arrive after the fragment is detached, so views and
                    // adapters are touched only while an activity is attached.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                        // The first class is preselected, which chains subjects, then chapters,
                        // then questions. An empty result has no index 0, so nothing is preselected.
                        if (!class_id_list.isEmpty())
                            assignSubject(class_id_list.get(0));
                    }
                } else
                    Utility.logout(getContext());
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The bar is hidden even when detached; only the toast is guarded, because it
                // needs a context.
                progress_bar_classes.setVisibility(View.GONE);
                if (getActivity() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getClasseAndSubjectOfTeacher, but the request is keyed by client_client_id
     * instead of the user id, and onFailure leaves the screen as it is.
     */
    public void getClasseAndSubjectOfAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // As on the teacher path, the first class is loaded only when the result
                        // has at least one class.
                        if (!class_id_list.isEmpty())
                            assignSubject(class_id_list.get(0));
                    }
                } else
                    Utility.logout(getContext());
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the subject row for one class from the cached rows without a network call, then
     * requests chapters for all of that class's subjects.
     */
    public void assignSubject(String class_id) {
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // Index 0 is an "All" placeholder whose id is the literal "subject_id"; the name and id
        // lists stay index-aligned from here on.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        for (int i = 0; i < size; i++) {
            // class_id must use the same "12.0" form that the class loads produce, otherwise no
            // row matches and only the "All" entry remains.
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            // A subject appearing in several rows of the same class is added once.
            if (classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
            }
        }

        if (getActivity() != null) {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // drop the "All" placeholder and request chapters for every subject
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            // Example: ids ["subject_id", "3.0", "5.0"] become ["3.0", "5.0"] and are sent as
            // "[3.0, 5.0]"; a class with no subjects sends "[]".
            all_subject_id_list.remove(0);
            getChapters(ClassID, all_subject_id_list.toString());
        }
    }

    /**
     * Fetches chapters for a class and one or more subjects, then fills the chapter row behind an
     * "All" placeholder. It records the distinct class_subject_id values and requests questions
     * for every chapter.
     */
    public void getChapters(String class_id, String subject_id) {
        // The chapter row is hidden while loading and shown again either on a response with a
        // result or in onFailure.
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body goes through onFailure, which restores the row and hides the bar.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();
                ArrayList<String> chapter_name_list = new ArrayList<>();
                ArrayList<String> chapter_id_list = new ArrayList<>();
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");
                // Cleared before the null check, so a response without a result leaves this list
                // empty.
                class_subject_id_list.clear();
                // A response with no result list builds no adapter and sends no question request.
                if (mapChapter != null) {
                    for (int i = 0; i < mapChapter.size(); i++) {
                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                        // Several chapters can share one class_subject_id, and each value is kept
                        // only once.
                        if (!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id"))))
                            class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "chapter", "fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    // drop the "All" placeholder and request questions for every chapter
                    ArrayList<String> all_chapter_id_list = new ArrayList<>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    // Example: ids ["chapter_id", "7.0", "9.0"] are sent as "[7.0, 9.0]".
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id, all_chapter_id_list.toString());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches questions for a bracketed list of chapter ids and shows them in a vertical list,
     * with a toast giving the count.
     */
    public void getQuestions(String class_id, String chapter_id) {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body or a detached fragment ends the callback silently, leaving the
                // previous question list on screen.
                if (response.body() == null || getActivity() == null)
                    return;
                ArrayList<Map> questionsArray = response.body().getResult();
                // The count is the number of result rows, e.g. four rows show "Total Questions :
                // 4".
                Toast.makeText(getContext(), "Total Questions : " + questionsArray.size(), Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }

            // A failed request changes nothing on screen, and the question progress bar keeps its
            // state.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }


}
