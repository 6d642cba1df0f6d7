/*
 * Drives an assignment-building screen in four cascading steps: it fetches the class and subject
 * rows for the signed-in user, lists distinct classes, builds that class's subjects locally from
 * the same rows, then asks the backend for chapters of those subjects and finally for questions of
 * those chapters. Each step's callback starts the next, so one load walks class to subject to
 * chapters to questions without user input. The fetched rows in mapArrayList are shared between
 * the class and subject steps, and ClassID, SubjectID and class_subject_id_list record the latest
 * selection. The adapters are handed this fragment, a new FragmentHomeworkCreator and a
 * "fragmentQuestionFeed" marker.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterChapterList;
import com.gardanex.ingenium.tangent.Adapter.AdapterClassList;
import com.gardanex.ingenium.tangent.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment{

    /**
     * Views are looked up in init, so init must run before any fetch method touches them.
     */
    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    ProgressBar progress_bar_classes,progress_bar_subjects,progress_bar_chapters,progress_bar_questions;

    /**
     * One client serves every request in this fragment; each call gets its ApiService from it.
     */
    RetroClient retroClient = new RetroClient();
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * Raw class/subject rows from the last class fetch; assignSubject reads them, so they must be
     * loaded before it runs.
     */
    ArrayList<Map> mapArrayList;
    /**
     * Distinct class_subject_id values from the latest chapter response, cleared and rebuilt on
     * each one.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    /**
     * ClassID is set by assignSubject and SubjectID by getChapters; SubjectID may hold a bracketed
     * list of ids rather than a single id.
     */
    String ClassID, SubjectID;
    String client_user_id,client_client_id,role_role_id,token;


    public void init(View view){
        // When a key is missing, the fallback value is the key's own name, so an absent login
        // sends that literal text to the backend.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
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
        View view =  inflater.inflate(R.layout.fragment_question_feed, container, false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);

        init(view);
        getClasseAndSubjectOfTeacher();

        return view;
    }

    /**
     * Loads rows for the user id with the stored token, fills the class strip, and then selects
     * the first class so the rest of the cascade runs.
     */
    public void getClasseAndSubjectOfTeacher(){

        progress_bar_classes.setVisibility(View.VISIBLE);
        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // An empty body is passed to onFailure, which hides all four progress bars and
                // shows the load error.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status means the token was refused, so the user is logged out
                // rather than shown an error.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    // Rows pair one class with one subject, so a class appears once per subject;
                    // deduping on class_name keeps one entry, e.g. rows (class 7, Maths) and
                    // (class 7, Science) give one "7.0" id.
                    for(int i=0;i<size;i++){
                        if(!class_name_list.contains( (String) mapArrayList.get(i).get("class_name") )){
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            // Gson-style maps return numbers as Double, so ids become strings such
                            // as "7.0"; assignSubject compares against this same form.
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // The reply can arrive after the fragment is detached; without this check
                    // getContext would be null when the adapter is built.
                    if (getActivity() != null) {

                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list,
                                FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList,
                                "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // With no rows there is no first class, so the subject and chapter steps
                        // are skipped.
                        if (!class_id_list.isEmpty()) assignSubject(class_id_list.get(0));
                    }
                }
                else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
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
     * Same flow as the teacher version, but the rows are fetched for the client id through the
     * coaching endpoint.
     */
    public void getClasseAndSubjectOfAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body().getSession_status()) {

                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    for(int i=0;i<size;i++){
                        if(!class_name_list.contains( (String) mapArrayList.get(i).get("class_name") )){
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    if (getActivity() != null) {

                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list,
                                FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList,
                                "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // Selects the first class so the subject, chapter and question steps
                        // follow.
                        assignSubject(class_id_list.get(0));
                    }

                }
                else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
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
     * Builds the subject strip for one class from the rows already in memory, with no network
     * call, then loads chapters for every subject of that class.
     */
    public void assignSubject(String class_id){

        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();

        // A leading "All" entry with a placeholder id keeps the name and id lists aligned by
        // position; real subjects start at index 1.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for(int i=0;i<size;i++){

            // Ids are compared as strings, so class_id must be in the same "7.0" form that
            // String.valueOf(Double) gives.
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            if(classs_id.equals(class_id)){                             //check if class_id is same then
                if(!subject_id_list.contains(String.valueOf((Double)mapArrayList.get(i).get("subject_id")))){        //skip subjects already listed

                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));

                }
            }
        }

        if(getActivity()!=null) {
            // Hides the subject bar; nothing in this fragment shows it.
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id,
                    FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // The placeholder is removed from a copy, and the copy's toString gives the list to
            // send, e.g. ids "3.0" and "5.0" become "[3.0, 5.0]".
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            getChapters(ClassID, all_subject_id_list.toString());
        }
    }

    /**
     * Hides the chapter strip and shows its spinner until the reply arrives; subject_id may be one
     * id or a bracketed list such as "[3.0, 5.0]".
     */
    public void getChapters(String class_id, String subject_id){
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;
        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A detached fragment drops the reply, leaving the views as they are.
                if (getActivity() == null) return;
                ArrayList<Map> mapChapter = response.body().getResult();

                ArrayList<String> chapter_name_list = new ArrayList<>();
                ArrayList<String> chapter_id_list = new ArrayList<>();
                // Same "All" placeholder scheme as the subject list, so chapter positions line up
                // with their ids from index 1.
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");

                // Cleared first so ids from an earlier class or subject do not mix with this
                // reply.
                class_subject_id_list.clear();
                if(mapChapter!=null ){
                    for(int i=0;i<mapChapter.size();i++){

                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));

                        // Several chapters share a class_subject_id, so each id is added only
                        // once.
                        if(!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")))) {
                            class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                        }
                    }
                    // The strip is shown and the spinner hidden only inside this branch, when the
                    // reply has a chapter list.
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list,
                            class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(),
                            "chapter", "fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    // The placeholder is dropped from a copy, and the copy's toString gives every
                    // chapter id, e.g. "[11.0, 12.0]", so questions load for all chapters of the
                    // selection.
                    ArrayList<String> all_chapter_id_list = new ArrayList<>();

                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id, all_chapter_id_list.toString());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the chapter strip is shown again so the previous chapters stay
                // visible; no message is shown.
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches questions by chapter ids alone; class_id is not sent in the request.
     */
    public void getQuestions(String class_id, String chapter_id){

        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body or missing result is treated like a network failure, so the
                // question spinner is hidden and an error toast shown.
                if (response.body() == null || response.body().getResult() == null) {
                    onFailure(call, null);
                    return;
                }
                if (getActivity() == null) return;
                ArrayList<Map> questionsArray = response.body().getResult();

                // The toast gives the number of questions returned, which is 0 when the chapters
                // have none.
                Toast.makeText(getContext(),"Total Questions : "+questionsArray.size(),Toast.LENGTH_SHORT).show();

                progress_bar_questions.setVisibility(View.GONE);
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                // Questions scroll vertically, unlike the horizontal class, subject and chapter
                // strips.
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The toast needs a live context, so nothing is shown once the fragment is
                // detached.
                if (getActivity() != null) {
                    progress_bar_questions.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
