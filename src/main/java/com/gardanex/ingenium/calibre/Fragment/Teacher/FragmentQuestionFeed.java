/*
 * Loads a teacher's classes, then subjects, chapters and questions as a chain of asynchronous
 * Retrofit calls, showing each level in its own RecyclerView. onCreateView runs init, which reads
 * session values and binds views, then starts the class request; its callback stores the raw rows
 * in mapArrayList and calls assignSubject, which filters those rows for one class and calls
 * getChapters, whose callback calls getQuestions. Each step reads state the previous one left:
 * mapArrayList, ClassID, SubjectID and class_subject_id_list. Every selectable list starts with an
 * "All" entry whose placeholder id is stripped before ids are sent.
 */
package com.gardanex.ingenium.calibre.Fragment.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterChapterList;
import com.gardanex.ingenium.calibre.Adapter.AdapterClassList;
import com.gardanex.ingenium.calibre.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment {
    /**
     * Session values read in init; when a preference is missing, each falls back to its own key
     * name as a literal string, and that text is what the requests then carry.
     */
    String client_user_id, client_client_id, role_role_id, token;
    RecyclerView rv_class, rv_subject, rv_chapter, rv_questions;
    /**
     * One spinner per list; the class request's onFailure hides all four, while the other paths
     * hide only the ones they handle.
     */
    ProgressBar progress_bar_classes, progress_bar_subjects, progress_bar_chapters, progress_bar_questions;

    /**
     * Rows of the class-subject response, each a Map from which class_id, class_name, subject_id
     * and subject_name are read; assignSubject reads this, so a class request must have filled it
     * first.
     */
    ArrayList<Map> mapArrayList;
    RetroClient retroClient = new RetroClient();
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * Class last passed to assignSubject and subject string last passed to getChapters, which from
     * assignSubject is a bracketed list of ids.
     */
    String ClassID, SubjectID;
    /**
     * Distinct class_subject_id values from the latest chapter response, cleared at the start of
     * each chapter callback.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();

    /**
     * Must run before any request method, because every callback touches the views bound here.
     */
    public void init(View view) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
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

        // Starts the chain; the view is returned before any data arrives, so the lists fill in
        // later from the callbacks.
        getClasseAndSubjectOfTeacher();
        return view;
    }

    /**
     * Requests the classes and subjects linked to client_user_id. A null body is treated as a
     * failure, a false session status logs the user out, and a good response builds the class list
     * and selects its first class.
     */
    public void getClasseAndSubjectOfTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    // Reuses onFailure so the spinners stop and the toast shows; the throwable is
                    // null here, which that handler never reads.
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        // Several rows can share a class; only the first row with a given
                        // class_name adds a name and an id, so the two lists stay index-aligned.
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            // The cast requires class_id to be held as a Double; String.valueOf
                            // then turns 12 into "12.0", the form assignSubject compares against.
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // Skips the UI work when the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        // Selects the first class right away so subjects, chapters and questions
                        // load without a tap; nothing is selected when the result list is empty.
                        if (!class_id_list.isEmpty()) assignSubject(class_id_list.get(0));
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_subjects.setVisibility(View.GONE);
                progress_bar_chapters.setVisibility(View.GONE);
                progress_bar_questions.setVisibility(View.GONE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as the teacher variant, but keyed by client_client_id through the coaching
     * endpoint, and it selects the first class unconditionally.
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
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        assignSubject(class_id_list.get(0));
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
    /**
     * Builds the subject list for one class from mapArrayList without a network call, then
     * requests chapters for all of that class's subjects. class_id must be in the "12.0" form the
     * class list produces, or no row matches and only "All" is shown.
     */
    public void assignSubject(String class_id) {
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // Index 0 is the "All" entry with a placeholder id; the placeholder can never equal a
        // numeric "x.0" id, so it does not disturb the duplicate check below.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for (int i = 0; i < size; i++) {
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            if (classs_id.equals(class_id)) {
                // Subjects are deduplicated by id within the chosen class, so a subject repeated
                // across rows appears once.
                if (!subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
                }
            }
        }

        if (getActivity() != null) {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // Copies the ids, drops the placeholder and sends the ArrayList.toString text:
            // subjects 3 and 5 go out as "[3.0, 5.0]", and a class with no subjects sends "[]".
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            getChapters(ClassID, all_subject_id_list.toString());
        }
    }

    /**
     * Fetches chapters for a class and a subject string; the chapter list is hidden while loading,
     * and on success questions are requested for every chapter returned.
     */
    public void getChapters(String class_id, String subject_id) {
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is folded into the null-result branch below rather than handled
                // separately.
                ArrayList<Map> mapChapter = response.body() != null ? response.body().getResult() : null;
                ArrayList<String> chapter_name_list = new ArrayList<>();
                ArrayList<String> chapter_id_list = new ArrayList<>();
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");
                // Cleared before the loop so ids from an earlier selection do not linger; this
                // also happens when the result is null, leaving the list empty.
                class_subject_id_list.clear();

                // When the result is null no question request is made, and both spinners stop.
                if (mapChapter != null) {
                    // Chapter names and ids are added for every row with no duplicate check; only
                    // class_subject_id values are kept distinct.
                    for (int i = 0; i < mapChapter.size(); i++) {
                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                        if (!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id"))))
                            class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }

                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "chapter", "fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    // Same placeholder strip as for subjects: chapters 7 and 9 reach getQuestions
                    // as "[7.0, 9.0]".
                    ArrayList<String> all_chapter_id_list = new ArrayList<>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id, all_chapter_id_list.toString());
                } else {
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    progress_bar_questions.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the chapter spinner is stopped here; the question spinner and list keep
                // their earlier state.
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends only the chapter id string; the class_id argument is not part of the request. A good
     * response replaces the question list and shows its size in a toast.
     */
    public void getQuestions(String class_id, String chapter_id) {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // With no body or no result, the spinner stops and the previously shown questions
                // stay in place.
                if (response.body() == null || response.body().getResult() == null) {
                    progress_bar_questions.setVisibility(View.GONE);
                    return;
                }
                ArrayList<Map> questionsArray = response.body().getResult();
                Toast.makeText(getContext(), "Total Questions : " + questionsArray.size(), Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                // A fresh adapter each time, so the new questions fully replace the old ones
                // rather than being appended.
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

}
