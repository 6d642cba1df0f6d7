/*
 * Loads the classes and subjects assigned to a teacher and then fills four linked horizontal or
 * vertical lists in a chain: classes, the subjects of one class, the chapters of that class and
 * those subjects, and the questions of those chapters. Each step runs from the callback of the one
 * before it. The first class is always picked by default, and all of its subjects and chapters are
 * sent as one request. The class-subject rows are kept in mapArrayList so that assignSubject can
 * rebuild the subject list for any class without another request. init must run before any load,
 * because every request step uses the progress bars and lists it looks up.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterChapterList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterClassList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each adapter is given this fragment and a new FragmentHomeworkCreator, along with the tag
 * "fragmentQuestionFeed".
 */
public class FragmentQuestionFeed extends Fragment {
    /**
     * These four values come from the "Mydata" preferences in init. A missing key falls back to a
     * string equal to the key's own name.
     */
    String client_user_id;
    String client_client_id;
    String role_role_id;
    String token;
    RecyclerView rv_class;
    RecyclerView rv_subject;
    RecyclerView rv_chapter;
    RecyclerView rv_questions;
    ProgressBar progress_bar_classes;
    ProgressBar progress_bar_subjects;
    ProgressBar progress_bar_chapters;
    ProgressBar progress_bar_questions;

    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * These are the raw rows from the last class-subject response. The numeric ids in them arrive
     * as Double, so every id read from them is cast to Double and turned into a string such as
     * "1.0".
     */
    ArrayList<Map> mapArrayList;
    RetroClient retroClient = new RetroClient();
    /**
     * This is the class whose subjects and chapters were loaded last. assignSubject sets it before
     * getChapters is called.
     */
    String ClassID;
    /**
     * This holds the bracketed subject id string last sent for chapters, such as "[3.0, 4.0]", and
     * not a single id.
     */
    String SubjectID;
    /**
     * This list is cleared and refilled with unique class_subject_id values on each chapter
     * response that has a result.
     */
    ArrayList <String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();

    /**
     * This must run before getClasseAndSubjectOfTeacher or any later step, because each of them
     * uses the views found here.
     */
    public void init(View view){
        SharedPreferences sp = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        role_role_id = sp.getString("role_role_id", "role_role_id");
        token = sp.getString("token", "token");

        rv_class = (RecyclerView) view.findViewById(R.id_2.rv_class);
        rv_subject = (RecyclerView) view.findViewById(R.id_2.rv_subject);
        rv_chapter = (RecyclerView) view.findViewById(R.id_2.rv_chapter);
        rv_questions = (RecyclerView) view.findViewById(R.id_2.rv_questions);
        progress_bar_classes = (ProgressBar) view.findViewById(R.id_2.progress_bar_classes);
        progress_bar_subjects = (ProgressBar) view.findViewById(R.id_2.progress_bar_subjects);
        progress_bar_chapters = (ProgressBar) view.findViewById(R.id_2.progress_bar_chapters);
        progress_bar_questions = (ProgressBar) view.findViewById(R.id_2.progress_bar_questions);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_question_feed,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);
        init(view);
        // This starts the chain with the teacher's classes, keyed by the stored user id and token.
        getClasseAndSubjectOfTeacher();
        return view;
    }


    /**
     * When the request succeeds, this lists the unique classes and then selects the first one
     * through assignSubject, which goes on to load its chapters and questions.
     */
    public void getClasseAndSubjectOfTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body, which Retrofit gives for non-2xx replies, is handled as a
                // failure with a null Throwable. That hides all four progress bars.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status is handled by logging the user out instead of showing any
                // data.
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    // The rows are deduplicated by class_name, and the id from the first row with
                    // that name is kept. For example, rows (Class 6, 1.0), (Class 6, 1.0) and
                    // (Class 7, 2.0) give names [Class 6, Class 7] and ids ["1.0", "2.0"].
                    for (int i = 0; i < size; i++) {
                        //getting unique class_name and class_id in different array respectively
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // If the fragment is detached, the list is not built, but mapArrayList is
                    // still updated.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList( getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this,
                                new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager( getContext(), LinearLayoutManager.HORIZONTAL, false));
                        //Now passing the class_id_list.get(0) as parameter, So that it's subjects would be shown first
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
                // The bars are hidden before the detach check, so this depends on the view fields
                // set in init.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_subjects.setVisibility(View.GONE);
                progress_bar_chapters.setVisibility(View.GONE);
                progress_bar_questions.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * This is the same flow as the teacher version, but it is keyed by the client id and uses the
     * coaching endpoint. Unlike the teacher version, it reads the body without a null check.
     */
    public void getClasseAndSubjectOfAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService service =retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        //getting unique class_name and class_id in different array respectively
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this,
                                new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        //Now passing the class_id_list.get(0) as parameter, So that it's subjects would be shown first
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
     * This rebuilds the subject list for one class from the cached rows, so mapArrayList must
     * already be filled. It then requests the chapters for every subject of that class at once.
     */
    public void assignSubject(String class_id){
        ClassID= class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        //This is done so that while sending request, If all subject are selected
        // we can send any random subject_id
        //because subject_id is required but All subject is designed as option,
        // so at least a subject_id will be send, Actualy paramenter required for response would be "All"
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        for (int j = 0; j < size; j++) {
            String classs_id = String.valueOf((Double)mapArrayList.get(j).get("class_id"));
            // Both sides use the same Double-to-string form, so "1.0" matches "1.0". A subject
            // already in the list for this class is skipped.
            if (classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double)mapArrayList.get(j).get("subject_id")))) {
                subject_name_list.add((String) mapArrayList.get(j).get("subject_name"));
                subject_id_list.add(String.valueOf((Double)mapArrayList.get(j).get("subject_id")));
            }
        }
        if (getActivity() != null) {
            // If the fragment is detached, nothing is shown and no chapters are requested, though
            // ClassID has already changed.
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this,
                    new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            //all subject_id except the placeholder for "All" are needed here, so it is removed
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            // The copy leaves the adapter's list untouched when the placeholder is dropped. For
            // example, ids [subject_id, 3.0, 4.0] become [3.0, 4.0], which is sent as the string
            // "[3.0, 4.0]".
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            //Now will send all subject ids, so that chapters would be shown
            getChapters(ClassID, all_subject_id_list.toString());
        }
    }

    /**
     * This fetches the chapters for one class and a bracketed list of subject ids, fills the
     * chapter list with an "All" entry first, and then requests the questions for every chapter
     * returned.
     */
    public void getChapters(String class_id, String subject_idS){
        // The chapter list is hidden while loading. It reappears when the load finishes.
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);

        //here we have gotten the subject id of the selected subject or "ALL"
        SubjectID=subject_idS;
        ApiService api= retroClient.getApiService();
        // Only the class id and the subject string are sent with this request.
        Call<ClassSubjectResponse> call= api.getChaptersOfClassSubject(class_id, subject_idS);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body goes to onFailure, which shows the chapter list again and hides
                // the spinners.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter= response.body().getResult();
                ArrayList<String> chapter_name_list = new ArrayList<>();
                ArrayList<String> chapter_id_list = new ArrayList<>();
                // The placeholder at index 0 is paired with "All", just like the subject list.
                chapter_id_list.add("chapter_id");
                /*This is done so that while sending request, If all chapters are selected
                   we can send any random chapter_id
                    because chapter_id is required but All chapter is designed as option,
                    so at least a chapter_id will be send, Actualy paramenter required for response would be "All" */
                chapter_name_list.add("All");
                //Firstly all class_sunject_id of chapters shown to teacher would be added into this array
                class_subject_id_list.clear();

                // A null result shows no chapters and clears the questions, and no questions are
                // fetched.
                if (mapChapter != null) {
                    // Chapters are added in response order without deduplication, but
                    // class_subject ids are added only once each.
                    for (int j = 0; j < mapChapter.size(); j++) {
                        chapter_name_list.add((String) mapChapter.get(j).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double)mapChapter.get(j).get("chapter_id")));
                        if(!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(j).get("class_subject_id")))) {
                            class_subject_id_list.add(String.valueOf((Double)mapChapter.get(j).get("class_subject_id")));
                        }
                    }
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    AdapterChapterList adapterChapterList =new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id,FragmentQuestionFeed.this,
                            new FragmentHomeworkCreator(), "chapter", "fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

                    //Questions of all chapters are fetched
                    //chapter_id_list.get(0) is removed because 'All' will be present here
                    ArrayList<String> all_chapter_id_list = new ArrayList<>();
                    // The "All" placeholder is dropped from a copy. For example, [chapter_id,
                    // 10.0, 11.0] becomes "[10.0, 11.0]", the string passed on for questions.
                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id, all_chapter_id_list.toString());

                } else {
                    // Both lists are emptied, so no chapters or questions from an earlier class
                    // stay on screen.
                    rv_chapter.setAdapter(null);
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    progress_bar_questions.setVisibility(View.GONE);
                    rv_questions.setAdapter(null);
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "No chapters found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The previous chapter adapter is kept, so the list shows again with whatever it
                // held before this request.
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
                progress_bar_questions.setVisibility(View.GONE);
            }
        });
    }


    /**
     * This fetches the questions for a bracketed list of chapter ids and shows them in a vertical
     * list, along with a toast giving their count.
     */
    public void getQuestions(String class_id, String chapter_idS) {
        ApiService api= retroClient.getApiService();
        // The request carries only the chapter id string.
        Call<ClassSubjectResponse> call = api.getQuestionsOfChapters(chapter_idS);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // This returns before any view or toast is touched if the fragment has been
                // detached while the request ran.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> questionsArray = response.body().getResult();
                // A null result is treated as an empty list. The toast then reads "Total Questions
                // : 0" and an empty adapter replaces the old one.
                if (questionsArray == null) {
                    questionsArray = new ArrayList<>();
                }
                Toast.makeText(getContext(),"Total Questions : "+questionsArray.size(),Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_questions.setVisibility(View.GONE);
                // The list is cleared so that questions from an earlier selection are not left on
                // screen after an error.
                rv_questions.setAdapter(null);
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
