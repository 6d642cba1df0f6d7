/*
 * Shows a drill-down from a teacher's classes to subjects, chapters and questions, each in its own
 * RecyclerView with its own progress bar. onCreateView reads session values, then fetches the
 * class-subject pairs and caches them in mapArrayList. The first class is then picked
 * automatically: assignSubject builds its subject list from that cache without a network call and
 * requests chapters for all its subjects. The chapter response in turn requests questions for all
 * returned chapters. Each adapter gets this fragment and the "fragmentQuestionFeed" tag, and each
 * step overwrites the lists below it.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterChapterList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterClassList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment{

    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    AdapterSubjectList adapterSubjectList;
    /**
     * Distinct class_subject_id values from the latest chapter response; cleared whenever a
     * chapter response arrives, so it never mixes results from two requests.
     */
    ArrayList<String> class_subject_id_list=new ArrayList<>();
    /**
     * ClassID is the class last passed to assignSubject; SubjectID is the string last passed to
     * getChapters, which can be a single id or a bracketed list such as "[3.0, 7.0]".
     */
    String ClassID,SubjectID;

    AdapterClassList adapterClassList;
    String client_user_id;
    String client_client_id;
    String role_role_id;
    String token;
    RetroClient retroClient=new RetroClient();
    /**
     * One row per class-subject pair from the last class-subject response; assignSubject reads its
     * size, so it must be loaded before assignSubject runs.
     */
    ArrayList<Map> mapArrayList;
    ArrayList<String> selected_chapter_name_list=new ArrayList<>();
    ArrayList<String> selected_chapter_id_list=new ArrayList<>();

    ProgressBar progress_bar_classes,progress_bar_subjects,progress_bar_chapters,progress_bar_questions;



    public void init(View view){
        // Each default is the key name itself, so a missing entry sends that literal text (e.g.
        // "token") to the server rather than null.
        SharedPreferences preferences=getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=preferences.getString("client_user_id","client_user_id");
        client_client_id=preferences.getString("client_client_id","client_client_id");
        role_role_id=preferences.getString("role_role_id","role_role_id");
        token=preferences.getString("token","token");

        rv_class =view.findViewById(R.id.rv_class);
        rv_subject =view.findViewById(R.id.rv_subject);
        rv_chapter =view.findViewById(R.id.rv_chapter);
        rv_questions =view.findViewById(R.id.rv_questions);

        progress_bar_classes=view.findViewById(R.id.progress_bar_classes);
        progress_bar_subjects=view.findViewById(R.id.progress_bar_subjects);
        progress_bar_chapters=view.findViewById(R.id.progress_bar_chapters);
        progress_bar_questions=view.findViewById(R.id.progress_bar_questions);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_question_feed,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);

        init(view);
        // init must run first, since the request below reads the session values and shows a
        // progress bar that init looks up.
        getClasseAndSubjectOfTeacher();
        return view;
    }


    /**
     * Loads the pairs assigned to the logged-in user (client_user_id), unlike
     * getClasseAndSubjectOfAdmin, which loads by client_client_id.
     */
    public void getClasseAndSubjectOfTeacher() {

        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A missing body, as Retrofit gives for a non-2xx reply, just hides the spinner
                // and leaves the class list as it was.
                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    return;
                }
                // A false session status is treated as an expired login and signs the user out
                // instead of showing data.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    // Rows are deduplicated by class_name, keeping the id of the first row with
                    // that name. Rows (Math, class 5.0) and (Science, class 5.0) yield one entry
                    // "5.0". Two classes with the same name but different ids collapse into the
                    // first.
                    for (int i = 0; i < size; i++) {
                        if (class_name_list.contains(mapArrayList.get(i).get("class_name"))) {
                        } else {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            // class_id arrives as a Double, so String.valueOf gives "5.0" rather
                            // than "5"; assignSubject compares against this same form.
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // The callback can arrive after the fragment has detached, when getContext is
                    // null and the views are stale.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list,
                                FragmentQuestionFeed.this, new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        // Selecting the first class automatically starts the subject, chapter and
                        // question loads without user input.
                        if (!class_id_list.isEmpty()) {
                            assignSubject(class_id_list.get(0));
                        }
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as the teacher variant but keyed by client_client_id; on failure nothing is hidden
     * or reported.
     */
    public void getClasseAndSubjectOfAdmin() {

        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    return;
                }
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        if (class_name_list.contains(mapArrayList.get(i).get("class_name"))) {
                        } else {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list,
                                FragmentQuestionFeed.this, new FragmentHomeworkCreator(),mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        if (!class_id_list.isEmpty()) {
                            assignSubject(class_id_list.get(0));
                        }
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }



    /**
     * Builds subjects for one class from the cached mapArrayList only. Index 0 is always the "All"
     * entry with id "subject_id", and later entries are deduplicated by subject_id. For rows (5.0,
     * Math 3.0), (5.0, Math 3.0), (6.0, Art 9.0) and class "5.0", the lists become [All, Math] and
     * [subject_id, 3.0].
     */
    public void assignSubject(String class_id) {
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        for (int i = 0; i < size; i++) {
            // The cast and valueOf mirror how class ids were built, so both sides are strings like
            // "5.0" and equals can match.
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            if (classs_id.equals(class_id)) {
                if (subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                } else {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
                }
            }
        }
        if(getActivity()!=null) {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList=new AdapterSubjectList(getContext(),subject_name_list,subject_id_list, class_id,
                    FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // drop the "All" placeholder and request chapters of every subject
            ArrayList<String>all_subject_id_list=new ArrayList<>();
            // The copy keeps subject_id_list, which the adapter holds, from losing its "All"
            // entry. ArrayList.toString then produces the request value, e.g. "[3.0, 7.0]".
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            getChapters(ClassID,all_subject_id_list.toString());
        }
    }

    /**
     * subject_id is passed through unchanged to the request. It is either one id or the bracketed
     * list built in assignSubject.
     */
    public void getChapters(String class_id, String subject_id){

        // The old chapter list is hidden while loading, so the user cannot pick a chapter from the
        // previous subject.
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID=subject_id;

        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse>call=apiService.getChaptersOfClassSubject(class_id,subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body yields a null list, and the block below is skipped entirely.
                ArrayList<Map> mapChapter=response.body()!=null?response.body().getResult():null;
                ArrayList<String> chapter_name_list=new ArrayList<>();
                ArrayList<String> chapter_id_list=new ArrayList<>();
                // As with subjects, position 0 is an "All" entry whose id is the placeholder
                // "chapter_id".
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");
                class_subject_id_list.clear();

                if(mapChapter!=null && getActivity()!=null) {
                    for(int i=0;i<mapChapter.size();i++){
                        // Chapters are added in server order without deduplication; only
                        // class_subject_id is deduplicated.
                        chapter_name_list.add((String)mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double)mapChapter.get(i).get("chapter_id")));

                        if (class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")))) {
                        } else {
                            class_subject_id_list.add(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")));
                        }
                    }

                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);

                    AdapterChapterList adapterChapterList=new AdapterChapterList(getContext(),chapter_name_list,chapter_id_list, class_id,
                            FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"chapter","fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                    // The "All" placeholder is stripped from a copy, and every real chapter id is
                    // sent as one bracketed string, e.g. ["12.0", "15.0"] becomes "[12.0, 15.0]".
                    ArrayList<String>all_chapter_id_list=new ArrayList<>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id,all_chapter_id_list.toString());
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the previous chapter adapter, if any, is shown again and no message
                // is given.
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only chapter_id, a single id or a bracketed list, goes into the request; class_id is not
     * sent.
     */
    public void getQuestions(String class_id,String chapter_id){
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse>call=apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map>questionsArray=response.body()!=null?response.body().getResult():null;
                // A detached fragment or an empty body ends here before any view is touched.
                if (getActivity() == null || questionsArray == null) {
                    return;
                }
                // The count includes every row returned for all requested chapters.
                Toast.makeText(getContext(), "Total Questions : "+questionsArray.size(), Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                AdapterQuestionList adapterQuestionList=new AdapterQuestionList(getContext(),questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                // Questions scroll vertically, unlike the horizontal class, subject and chapter
                // strips.
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The detach check comes before touching the spinner or building a Toast, which
                // needs a context.
                if (getActivity() != null) {
                    progress_bar_questions.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
