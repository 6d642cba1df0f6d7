/*
 * Builds a cascading class, subject, chapter and question picker from the teacher's class-subject
 * rows fetched over Retrofit. onCreateView reads the session values and calls
 * getClasseAndSubjectOfTeacher, which fills a horizontal class list and passes the first class to
 * assignSubject. assignSubject narrows the stored rows (mapArrayList) to that class's subjects and
 * requests chapters for all of them. The chapter callback then requests questions for every listed
 * chapter. Each step is asynchronous, so the next step starts only inside the callback of the step
 * before, and the adapters are handed this fragment as well.
 */
package com.gardanex.ingenium.bioskool.Fragment.Teacher;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterChapterList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterClassList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the current selection state (ClassID, SubjectID, mapArrayList) that the chained callbacks
 * read and write.
 */
public class FragmentQuestionFeed extends Fragment {

    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    /**
     * ClassID is the class last passed to assignSubject. SubjectID is the subject string last
     * passed to getChapters, which can be a bracketed list such as "[3.0, 5.0]".
     */
    String client_user_id,client_client_id,role_role_id,token,ClassID,SubjectID;
    RetroClient retroClient = new RetroClient();
    /**
     * Raw rows of the latest class-subject response, one map per class-subject pair. Numeric ids
     * arrive as Double because Gson parses untyped JSON numbers that way. assignSubject reads this
     * field, so it must be set before any class is selected.
     */
    ArrayList<Map> mapArrayList;
    /**
     * Rebuilt on each chapter response with one entry per distinct class_subject_id, formatted
     * like the other ids (for example "4.0").
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    AdapterSubjectList adapterSubjectList;
    AdapterClassList adapterClassList;
    /**
     * One spinner per list. Each is hidden when its own list is filled, and the class-request
     * failure path hides all four.
     */
    ProgressBar progress_bar_classes,progress_bar_subjects,progress_bar_chapters, progress_bar_questions;


    /**
     * Binds views and reads the session values. A missing key falls back to its own name as the
     * value, so an absent token yields the string "token". This must run before any fetch, because
     * the fetch methods use these fields and progress bars immediately.
     */
    public void init(View view) {
        SharedPreferences sp = this.getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        role_role_id = sp.getString("role_role_id", "role_role_id");
        token = sp.getString("token", "token");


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
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);
        // init has to come before the fetch below, which shows progress_bar_classes as its first
        // step.
        init(view);

        getClasseAndSubjectOfTeacher();


        return view;
    }

    /**
     * Requests every class-subject row for the stored user id and token. On success it lists the
     * distinct classes and cascades into assignSubject for the first one.
     */
    public void getClasseAndSubjectOfTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
                         @Override
                         public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                             // Only a true session status loads the lists; any other status logs
                             // the user out through Utility.logout. A missing body is handled as a
                             // failure.
                             if (response.body() == null) {
                                 onFailure(call, null);
                                 return;
                             }
                             if(response.body().getSession_status()) {
                                 // Kept in the field so that later class selections can be
                                 // resolved from these rows without a new request.
                                 mapArrayList = response.body().getResult();
                                 int size = mapArrayList.size();
                                 ArrayList<String> class_name_list = new ArrayList<>();
                                 ArrayList<String> class_id_list = new ArrayList<>();

                                 // Rows repeat a class once per subject, so classes are
                                 // deduplicated by name. Only the first row of each name
                                 // contributes its id. For example, rows (7, Math), (7, Science),
                                 // (8, Math) give two classes, with ids "7.0" and "8.0".
                                 for (int i = 0; i < size; i++) {
                                     if (!class_name_list.contains(mapArrayList.get(i).get("class_name"))) {
                                         class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                                         // String.valueOf of a Double turns id 7 into "7.0".
                                         // assignSubject builds ids the same way when it compares
                                         // them, so both sides must keep this format.
                                         class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                                     }
                                 }

                                 // The response can arrive after the fragment has left its
                                 // activity. Touching views or the context then is skipped.
                                 if (getActivity() != null) {
                                     progress_bar_classes.setVisibility(View.GONE);
                                     adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                                     rv_class.setAdapter(adapterClassList);
                                     rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                                     // The first class is selected by default. An empty result
                                     // leaves class_id_list empty, and no class is selected then.
                                     if (!class_id_list.isEmpty())
                                         assignSubject(class_id_list.get(0));
                                 }
                             }
                             else
                                 Utility.logout(getContext());
                         }

                         @Override
                         public void onFailure(Call<ClassSubjectResponse> call, final Throwable t) {
                             // Only touches the UI while attached, then reports the failure with a
                             // short toast.
                             if (getActivity() != null) {
                                 progress_bar_classes.setVisibility(View.GONE);
                                 progress_bar_subjects.setVisibility(View.GONE);
                                 progress_bar_chapters.setVisibility(View.GONE);
                                 progress_bar_questions.setVisibility(View.GONE);
                                 Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                             }
                         }
                     }
        );
    }

    /**
     * Same processing as the teacher variant, but it requests the rows by the client id instead of
     * the user id.
     */
    public void getClasseAndSubjectOfAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
                         @Override
                         public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                             if(response.body().getSession_status()) {
                                 mapArrayList = response.body().getResult();
                                 int size = mapArrayList.size();
                                 ArrayList<String> class_name_list = new ArrayList<>();
                                 ArrayList<String> class_id_list = new ArrayList<>();

                                 for (int i = 0; i < size; i++) {
                                     if (!class_name_list.contains(mapArrayList.get(i).get("class_name"))) {
                                         class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                                         class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                                     }
                                 }

                                 if (getActivity() != null) {
                                     progress_bar_classes.setVisibility(View.GONE);
                                     adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                                     rv_class.setAdapter(adapterClassList);
                                     rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                                     assignSubject(class_id_list.get(0));
                                 }
                             }
                             else
                                 Utility.logout(getContext());
                         }

                         @Override
                         public void onFailure(Call<ClassSubjectResponse> call, final Throwable t) {

                         }
                     }
        );
    }


    /**
     * Builds the subject list for one class from mapArrayList without a network call. For rows (7,
     * Math 3), (7, Science 5), (8, Math 3) and class "7.0", the lists become names [All, Math,
     * Science] and ids [subject_id, 3.0, 5.0].
     */
    public void assignSubject(String class_id) {
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // Index 0 pairs the "All" label with a literal placeholder id. It is removed again before
        // the chapter request.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        for (int i = 0; i < size; i++) {
            // The class_id argument must use the same "7.0" form produced by String.valueOf on a
            // Double, or no row matches and only "All" remains.
            String classs_id =  String.valueOf((Double)mapArrayList.get(i).get("class_id"));
            if(classs_id.equals(class_id))
            {
                // Deduplicates subjects by id within the chosen class, so a subject repeated
                // across rows appears once.
                if (!subject_id_list.contains(String.valueOf((Double)mapArrayList.get(i).get("subject_id")))) {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("subject_id")));
                }
            }
        }
        if (getActivity() != null) {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // A copy is made so the adapter's own list keeps its "All" entry while the placeholder
            // is dropped from the request.
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);

            // ArrayList.toString sends all subjects as one string such as "[3.0, 5.0]". A class
            // with no subjects sends "[]".
            getChapters(ClassID,all_subject_id_list.toString());
        }
    }

    /**
     * Hides the chapter list and shows its spinner until the response arrives, then lists the
     * chapters with a leading "All" and cascades into getQuestions.
     */
    public void getChapters(final String class_id, String subject_id){
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        // This request is keyed only by class and subject. The token is not sent here.
        final Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id,subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
                         @Override
                         public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                             if (response.body() == null) {
                                 onFailure(call, null);
                                 return;
                             }
                             ArrayList<Map> mapChapter = response.body().getResult();
                             ArrayList<String> chapter_name_list = new ArrayList<>();
                             ArrayList<String> chapter_id_list = new ArrayList<>();
                             // Uses the same "All" placeholder at index 0 as the subject list. It
                             // is dropped again before the question request.
                             chapter_id_list.add("chapter_id");
                             chapter_name_list.add("All");

                             // Cleared first, so the list reflects only the latest chapter
                             // response and not a mix of earlier selections.
                             class_subject_id_list.clear();

                             if(mapChapter!=null) {
                                 for (int i = 0; i < mapChapter.size(); i++) {
                                     chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                                     chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                                     // Chapters are listed as they come, but class_subject_id
                                     // values are deduplicated, since several chapters can share
                                     // one.
                                     if(!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id"))))
                                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                                 }

                                 rv_chapter.setVisibility(View.VISIBLE);
                                 progress_bar_chapters.setVisibility(View.GONE);
                                 AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(),"chapter"  , "fragmentQuestionFeed");
                                 rv_chapter.setAdapter(adapterChapterList);
                                 rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


                                 //load questions of all listed chapters, skipping the "All" placeholder
                                 ArrayList<String> all_chapter_id_list = new ArrayList<>();
                                 all_chapter_id_list.addAll(chapter_id_list);
                                 all_chapter_id_list.remove(0);

                                 // Requests questions for every listed chapter as one bracketed
                                 // string, for example "[11.0, 12.0]".
                                 getQuestions(class_id,all_chapter_id_list.toString());
                             }
                         }
                         @Override
                         public void onFailure(Call<ClassSubjectResponse> call, final Throwable t) {
                             // The chapter list is shown again with whatever adapter it had
                             // before, so a failure leaves the previous chapters visible.
                             rv_chapter.setVisibility(View.VISIBLE);
                             progress_bar_chapters.setVisibility(View.GONE);
                         }
                     }
        );

    }

    /**
     * Requests the questions for the given chapter-id string and replaces the question list with
     * the result.
     */
    public void getQuestions(String class_id, String chapter_id) {
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {

                    // A missing body or result, or a detached fragment, leaves the question list as
                    // it was.
                    if (response.body() == null || response.body().getResult() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // Checked after the body test because the toast and views below need a live
                    // context.
                    if (getActivity() == null)
                        return;
                    ArrayList<Map> questionsArray = response.body().getResult();

                    // Reports how many questions came back. An empty result shows "Total Questions
                    // : 0" and an empty list.
                    Toast.makeText(getContext(), "Total Questions : "+questionsArray.size(), Toast.LENGTH_SHORT).show();
                    progress_bar_questions.setVisibility(View.GONE);

                    // A new adapter is built on every response, so the previous questions are
                    // discarded and not merged.
                    AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
                    rv_questions.setAdapter(adapterQuestionList);
                    rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, final Throwable t) {

                }
            }
        );
    }


}
