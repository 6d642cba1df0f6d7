/*
 * Builds a teacher's question browser as a chain of three horizontal rows and a vertical list. It
 * fetches the class and subject pairs for the logged-in user and shows each distinct class. It
 * then shows the subjects of the chosen class, requests the chapters for that class and its
 * subjects, and finally loads the questions of all those chapters. Each step's callback starts the
 * next one, picking the first class, all subjects and all chapters by default. init must bind the
 * views and read the stored credentials before any request is sent, and mapArrayList must be
 * loaded before assignSubject runs.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterChapterList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterClassList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one RecyclerView and one progress bar per row, plus the selection state that the
 * asynchronous callbacks update. The fragment passes itself to each adapter it creates.
 */
public class FragmentQuestionFeed extends Fragment {

    RecyclerView rv_class, rv_subject, rv_chapter, rv_questions;
    ProgressBar progress_bar_classes,progress_bar_subjects,progress_bar_chapters,progress_bar_questions;
    /**
     * Read from the Mydata preferences in init. A missing key leaves the key's own name as the
     * value, and that string is then sent in requests.
     */
    String client_user_id, client_client_id, role_role_id, token;
    RetroClient retroClient = new RetroClient();
    /**
     * ClassID is set by assignSubject and SubjectID by getChapters, each holding the last value
     * passed in. When all subjects are chosen, SubjectID is a bracketed list such as [3.0, 4.0].
     */
    String ClassID, SubjectID;
    /**
     * Raw rows of the last class and subject response, one per class-subject pair. assignSubject
     * filters it again on each call instead of keeping separate lists per class.
     */
    ArrayList<Map> mapArrayList;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * class_subject_id_list is cleared and refilled on every chapter response, so it only reflects
     * the latest chapter request.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>(), selected_chapter_name_list = new ArrayList<>(), selected_chapter_id_list = new ArrayList<>();

    public void init(View view) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");

        // Views are bound here, so every later method can use these fields directly. A fetch
        // started before init would hit a null progress_bar_classes.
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

        // Starts the chain. The view is returned before the response arrives, so the rows fill in
        // asynchronously.
        getClasseAndSubjectOfTeacher();

        return view;
    }

    public void getClasseAndSubjectOfTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // The teacher endpoint is keyed by the user id, while the admin variant below uses the
        // client id.
        Call<ClassSubjectResponse> responseCall = apiService.getClassSubjectOfTeacher(client_user_id, token);
        responseCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    // An empty body is routed through onFailure with a null Throwable, so it gets
                    // the same handling as a network failure.
                    onFailure(call, null);
                    return;
                }
                // A false session status means the token was rejected, and the user is logged out.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    // Classes are deduplicated by name. Rows A/1.0, A/1.0, B/2.0 give names [A, B]
                    // and ids [1.0, 2.0], and if two ids share a name only the first is kept. Ids
                    // arrive as Double, so String.valueOf yields text like 1.0, and every later id
                    // comparison relies on that same form.
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // Retrofit delivers this callback on the main thread after the request
                    // completes, and by then the fragment may be detached. Views are therefore
                    // only touched while an activity is attached.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // The first class is selected automatically, so subjects and chapters load
                        // without a tap. With no rows the chain stops here and the subject row
                        // stays empty.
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
                // Hides all four progress bars, since a failure here means no later step of the
                // chain will run.
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    progress_bar_subjects.setVisibility(View.GONE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    progress_bar_questions.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as getClasseAndSubjectOfTeacher, but the rows are requested with client_client_id
     * instead of client_user_id.
     */
    public void getClasseAndSubjectOfAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> responseCall = apiService.getClassSubjectOfCoaching(client_client_id, token);
        responseCall.enqueue(new Callback<ClassSubjectResponse>() {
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
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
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
            }
        });
    }

    /**
     * Builds the subject row for one class from the cached rows without a network call, then loads
     * chapters for every subject of that class. class_id must use the Double-string form, for
     * example 1.0 rather than 1, or no row matches.
     */
    public void assignSubject(String class_id) {
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // Index 0 is the All entry with a placeholder id. It is also present in subject_id_list
        // during the duplicate check below and is dropped before the chapter request.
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
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // A copy without the placeholder is turned into one bracketed string. For example, ids
            // [subject_id, 3.0, 4.0] become [3.0, 4.0], which is sent as a single subject_id
            // value.
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);

            getChapters(ClassID, all_subject_id_list.toString());
        }
    }

    /**
     * subject_id is either one id or the bracketed list built by assignSubject. The chapter row is
     * hidden until the response arrives, so old chapters are not shown while loading.
     */
    public void getChapters(String class_id, String subject_id) {
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> responseCall = apiService.getChaptersOfClassSubject(class_id, subject_id);
        responseCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A null result skips the list update and only shows the row again.
                ArrayList<Map> mapChapter = response.body().getResult();
                ArrayList<String> chapter_name_list = new ArrayList<>();
                ArrayList<String> chapter_id_list = new ArrayList<>();
                // Chapters get the same All placeholder at index 0. Unlike classes and subjects,
                // chapter names are not deduplicated.
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");

                class_subject_id_list.clear();

                if (mapChapter != null) {
                    for (int i = 0; i < mapChapter.size(); i++) {
                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));

                        // Collects each distinct class_subject_id seen across the returned
                        // chapters.
                        if (!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id"))))
                            class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));

                    }

                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "chapter","fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    // As with subjects, the placeholder is removed and the rest is sent as one
                    // string. A response with zero chapters sends [] to the question request.
                    ArrayList<String> all_chapter_id_list = new ArrayList<>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id, all_chapter_id_list.toString());
                } else {
                    // The chapter row is shown again without new items, the question bar is
                    // cleared, and no question request is made.
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    progress_bar_questions.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed chapter request also ends the chain, so the question progress bar is
                // cleared here too.
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
                progress_bar_questions.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests questions for the chapter id string, which is one id or a bracketed list. The
     * results are shown in a vertical list along with a count toast.
     */
    public void getQuestions(String class_id, String chapter_id) {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> responseCall = apiService.getQuestionsOfChapters(chapter_id);
        responseCall.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
        // A detached fragment returns here, before touching views or using getContext for the
        // Toast.
        if (getActivity() == null) {
            return;
        }
        if (response.body() == null) {
            onFailure(call, null);
            return;
        }
        ArrayList<Map> questionsArray = response.body().getResult();

        // The count covers every question returned across all requested chapters.
        Toast.makeText(getContext(),"Total Questions : "+questionsArray.size(),Toast.LENGTH_SHORT).show();

        progress_bar_questions.setVisibility(View.GONE);
        AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
        rv_questions.setAdapter(adapterQuestionList);
        rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
        // Only the question bar is hidden, because the chapter row has already been shown by the
        // time this request runs.
        if (getActivity() != null) {
            progress_bar_questions.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
        }
    }
        });
    }
}
