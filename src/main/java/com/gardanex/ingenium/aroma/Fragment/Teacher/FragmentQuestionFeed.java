/*
 * Drives a class, subject, chapter and question browser for the signed-in teacher, with each level
 * in its own horizontal RecyclerView and the questions in a vertical one. onCreateView reads
 * session values from the "Mydata" preferences and fetches all class-subject rows once. Those rows
 * are cached in mapArrayList, and classes and then subjects are derived from them locally without
 * another request. Selecting a class, the first one automatically, requests chapters for all of
 * its subjects, and each chapter reply in turn requests questions for all of its chapters. The
 * latest chapter and question calls are kept in fields so replies to superseded requests are
 * dropped, and ids travel as text of Double values such as "3.0".
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterChapterList;
import com.gardanex.ingenium.aroma.Adapter.AdapterClassList;
import com.gardanex.ingenium.aroma.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment {

    RecyclerView rv_class, rv_subject, rv_chapter, rv_questions;
    ProgressBar progress_bar_classes, progress_bar_subjects, progress_bar_chapters, progress_bar_questions;
    /**
     * Raw rows of the last class-subject reply, one per class-subject pair; assignSubject reads
     * it, so it must be filled before any class is selected.
     */
    ArrayList<Map> mapArrayList;
    /**
     * Session values read in init; each falls back to its own key name when the preference is
     * missing.
     */
    String client_user_id, client_client_id, role_role_id, token;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    RetroClient retroClient = new RetroClient();
    /**
     * Distinct class_subject_id values from the most recent chapter reply.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();

    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    /**
     * Current selection, set by assignSubject and getChapters; SubjectID may hold a single id or a
     * bracketed list.
     */
    String ClassID, SubjectID;
    /**
     * Most recent chapter and question requests; callbacks compare their call against these to
     * discard replies from older requests.
     */
    Call<ClassSubjectResponse> chapterCall, questionCall;

    public FragmentQuestionFeed() {
    }

    /**
     * Must run before any load method, since they all use the views and session values assigned
     * here.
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

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_question_feed, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);
        init(view);
        // Starts the load chain with the teacher variant, keyed by the user id.
        getClasseAndSubjectOfTeacher();

        return view;

    }

    /**
     * Fetches the teacher's class-subject rows and collapses them into one entry per class name,
     * keeping the id of the first row seen for that name. Example: rows (X, 3.0, subject 7.0), (X,
     * 3.0, subject 8.0) and (Y, 4.0, subject 7.0) give names [X, Y] and ids ["3.0", "4.0"], and
     * the first class is then passed to assignSubject.
     */
    public void getClasseAndSubjectOfTeacher() {

        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showClassesError();
                    return;
                }
                // A false session status goes to Utility.logout instead of showing data.
                if (response.body().getSession_status()) {

                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    for (int i = 0; i < size; i++) {

                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {

                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            // String.valueOf on the Double yields text like "3.0", which
                            // assignSubject matches against the same conversion of each row's
                            // class_id.
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }

                    }

                    // The reply can arrive after the fragment is detached, when getContext would
                    // be null, so the views are touched only while attached.
                    if (getActivity() != null) {

                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // Selects the first class automatically when the result list is not empty.
                        if (!class_id_list.isEmpty()) {
                            assignSubject(class_id_list.get(0));
                        }

                    }

                } else {
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Network failures and a missing body end in the same message.
                showClassesError();
            }
        });

    }

    /**
     * Hides all four progress bars, since no later stage starts once the class load fails.
     */
    private void showClassesError() {
        if (getActivity() != null) {
            progress_bar_classes.setVisibility(View.GONE);
            progress_bar_subjects.setVisibility(View.GONE);
            progress_bar_chapters.setVisibility(View.GONE);
            progress_bar_questions.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as the teacher load, but keyed by the client id through getClassSubjectOfCoaching.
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
     * Builds the subject row for class_id from the cached rows without a network call, then
     * requests chapters for all of that class's subjects. Index 0 always holds the "All"
     * placeholder with id "subject_id"; later entries are unique by subject id.
     */
    public void assignSubject(String class_id) {

        ClassID = class_id;

        int size = mapArrayList.size();

        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();

        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for (int i = 0; i < size; i++) {

            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            if (classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
            }

        }

        if (getActivity() != null) {

            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, this, new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // A copy without the placeholder is sent, so class "3.0" with subjects 7.0 and 8.0
            // gives "[7.0, 8.0]", and a class with no matching rows gives "[]".
            ArrayList<String> list_subject = new ArrayList<>();
            list_subject.addAll(subject_id_list);
            list_subject.remove(0);

            getChapters(ClassID, list_subject.toString());

        }

    }

    /**
     * Requests chapters for one class and a subject string that may be a single id or a bracketed
     * list. The chapter row is hidden while loading and shown again when the latest call ends,
     * whether it succeeds or fails.
     */
    public void getChapters(String class_id, String subject_id) {

        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);

        SubjectID = subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        // Stored before enqueue so the callback's identity check sees this call as current.
        chapterCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Reference comparison against the field: if getChapters ran again in the
                // meantime, this reply belongs to an older selection and must not overwrite the
                // row or start a question load.
                if (call != chapterCall) {
                    return;
                }
                // A non-2xx response has a null body in Retrofit, so the row is restored as on
                // failure.
                if (response.body() == null) {
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();

                ArrayList<String> chapter_name_list = new ArrayList<>();
                ArrayList<String> chapter_id_list = new ArrayList<>();

                // The placeholder at index 0 mirrors the subject row; chapter ids are not
                // deduplicated here, unlike the class_subject ids.
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");

                // Rebuilt on every chapter response, so it reflects only the latest class and
                // subject selection. Replies to earlier requests are ignored.
                class_subject_id_list.clear();

                // A null result is handled as an empty list, so the row and questions still reload.
                if (mapChapter == null) {
                    mapChapter = new ArrayList<>();
                }
                if (mapChapter != null) {

                    for (int i = 0; i < mapChapter.size(); i++) {

                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));

                        if (!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))) {
                            class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                        }

                    }

                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);

                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "chapter", "fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    // Drops the placeholder, so chapters 12.0 and 13.0 produce "[12.0, 13.0]" for
                    // the question request, and a reply with no chapters sends "[]".
                    ArrayList<String> list_chapter = new ArrayList<>();
                    list_chapter.addAll(chapter_id_list);
                    list_chapter.remove(0);

                    getQuestions(class_id, list_chapter.toString());

                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (call != chapterCall) {
                    return;
                }
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Loads questions for a chapter id string, which may be a bracketed list, and shows their
     * count in a toast before filling the vertical list.
     */
    public void getQuestions(String class_id, String chapter_id) {

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        // Saved so a reply to an older question request, for example after a quick change of
        // subject, is ignored.
        questionCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Besides dropping stale replies, the attached check keeps getContext non-null for
                // the toast and adapter below.
                if (call != questionCall || getActivity() == null) {
                    return;
                }
                // A missing body or result is treated as a failure rather than as zero questions.
                if (response.body() == null || response.body().getResult() == null) {
                    showQuestionsError();
                    return;
                }
                ArrayList<Map> questionsArray = response.body().getResult();
                Toast.makeText(getContext(), "Total Questions : " + questionsArray.size(), Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the latest request reports failure, and only while attached, because
                // showQuestionsError uses the context.
                if (call == questionCall && getActivity() != null) {
                    showQuestionsError();
                }
            }
        });

    }

    /**
     * Swaps in an empty adapter so questions from an earlier selection are not left on screen.
     */
    private void showQuestionsError() {
        progress_bar_questions.setVisibility(View.GONE);
        rv_questions.setAdapter(new AdapterQuestionList(getContext(), new ArrayList<Map>()));
        Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
    }

}
