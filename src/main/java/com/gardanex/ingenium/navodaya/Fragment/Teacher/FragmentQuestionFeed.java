/*
 * Builds a drill-down screen that goes from classes to subjects to chapters to questions, with the
 * first three shown as horizontal lists and the questions as a vertical one. When the view is
 * created it reads credentials from shared preferences and fetches the teacher's class-subject
 * rows. It then cascades on its own: the first class's subjects are built locally from those rows,
 * chapters for all of that class's subjects are fetched, and then questions for all of those
 * chapters. The shared field mapArrayList holds the class-subject rows and must be loaded before
 * assignSubject runs. ClassID, SubjectID and class_subject_id_list record the current selection,
 * and the adapters are handed this fragment along with the "fragmentQuestionFeed" tag.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterChapterList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterClassList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment {

    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    AdapterClassList adapterClassList;
    String client_client_id,client_user_id,role_role_id,token;
    RetroClient retroClient = new RetroClient();
    /**
     * Class-subject rows from the latest class load, one map per class-subject pair. Ids are read
     * as Double, so String.valueOf turns class_id 6 into "6.0", and every id comparison in this
     * class uses that form.
     */
    ArrayList<Map> mapArrayList;
    AdapterSubjectList adapterSubjectList;
    ProgressBar progress_bar_subjects,progress_bar_classes,progress_bar_chapters,progress_bar_questions;
    /**
     * ClassID is set by assignSubject. SubjectID is set by getChapters and may hold a single id or
     * a bracketed list such as "[11.0, 12.0]".
     */
    String ClassID,SubjectID;
    /**
     * Rebuilt from each chapter response so that it holds only the distinct class_subject_id
     * values of the latest chapter load.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();

    public void init(View view) {

        // Each key falls back to its own name, so a missing preference is sent to the server as
        // that literal string rather than as null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        token = sharedPreferences.getString("token","token");


        // Every load method and callback touches these views, so init must run before any request
        // is started.
        rv_class = view.findViewById(R.id_2.rv_class);
        rv_subject = view.findViewById(R.id_2.rv_subject);
        rv_chapter = view.findViewById(R.id_2.rv_chapter);
        rv_questions = view.findViewById(R.id_2.rv_questions);
        progress_bar_classes = view.findViewById(R.id_2.progress_bar_classes);
        progress_bar_subjects = view.findViewById(R.id_2.progress_bar_subjects);
        progress_bar_chapters = view.findViewById(R.id_2.progress_bar_chapters);
        progress_bar_questions = view.findViewById(R.id_2.progress_bar_questions);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view=inflater.inflate(R.layout.fragment_question_feed, container, false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);
        init(view);

        // Starts the cascade with the teacher endpoint. The admin variant follows the same flow
        // but is keyed by client_client_id.
        getClasseAndSubjectOfTeacher();
        return view;
    }
    //get teacher specific classes
    public void getClasseAndSubjectOfTeacher(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Teacher rows are requested by client_user_id together with the stored token.
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body, as Retrofit gives for a non-2xx reply, only hides the spinner
                // and leaves the lists unchanged.
                if(response.body() == null){
                    progress_bar_classes.setVisibility(View.GONE);
                    return;
                }
                // A false session_status is treated as an expired session, and the user is logged
                // out instead of being shown data.
                if(response.body().getSession_status()){
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    // Deduplicates classes by name while keeping the two lists index-aligned. Rows
                    // (VI, Math), (VI, Science), (VII, Math) give names [VI, VII] and ids ["6.0",
                    // "7.0"], and the first id seen for a name is the one kept.
                    for (int i = 0;i < size;i++){
                        if(!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))){
                            class_name_list.add((String)mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // The fragment may be detached by the time the response arrives, so UI updates
                    // are skipped when there is no activity.
                    if(getActivity()!=null){
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        // Automatically selects the first class so the subject list is filled
                        // without a tap; an empty result stops the cascade here.
                        if(!class_id_list.isEmpty()){
                            assignSubject(class_id_list.get(0));
                        }
                    }
                }else {
                    Utility.logout(getContext());
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                // The spinner is hidden in every case, but the toast is only shown while the
                // fragment is attached.
                if(getActivity()!=null){
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //get admin specific classes
    public void getClasseAndSubjectOfAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Builds the class list exactly as the teacher callback does, but from
                // coaching-wide rows.
                if(response.body().getSession_status()){
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    for (int i = 0;i < size;i++){
                        if(!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))){
                            class_name_list.add((String)mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if(getActivity()!=null){
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        if(!class_id_list.isEmpty()){
                            assignSubject(class_id_list.get(0));
                        }
                    }
                }else {
                    Utility.logout(getContext());
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                if(getActivity()!=null){
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    // after selecting classes get subjects with All option
    public void assignSubject(String class_id){
        // Precondition: mapArrayList must already have been set by a class load, otherwise size()
        // below throws.
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // Index 0 is the "All" entry with a placeholder id. Real ids look like "11.0", so the
        // contains check in the loop never matches the placeholder.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        for(int i = 0;i < size;i++){
            // The caller must pass class_id in the same "6.0" form, or no row will match and only
            // "All" will be listed.
            String classs_id = String.valueOf((Double)mapArrayList.get(i).get("class_id"));
            if(classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double)mapArrayList.get(i).get("subject_id")))){
                subject_name_list.add((String)mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("subject_id")));
            }
        }
        if(getActivity()!=null){
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(),subject_name_list,subject_id_list,class_id,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // Copies the list and drops the placeholder. For ids ["subject_id", "11.0", "12.0"],
            // toString sends "[11.0, 12.0]", so the first chapter load covers every subject of the
            // class; a class with no subjects sends "[]".
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            getChapters(ClassID,all_subject_id_list.toString());
        }
    }
    //after selecting subject get related chapters with All option
    public void getChapters(String class_id,String subject_id){

        // The chapter list stays hidden behind the spinner until the response arrives.
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id,subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body is routed to onFailure with a null Throwable, which is harmless
                // because onFailure never reads t.
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();


                ArrayList<String> chapter_name_list = new ArrayList<>();
                ArrayList<String> chapter_id_list = new ArrayList<>();
                // As with subjects, index 0 is the "All" entry with a placeholder id.
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");
                // Cleared on every response so that ids from an earlier class or subject do not
                // carry over.
                class_subject_id_list.clear();

                // A null result leaves the chapter list hidden and the spinner showing, and no
                // questions are requested.
                if(mapChapter != null){
                    for(int i=0;i<mapChapter.size();i++){
                        chapter_name_list.add((String)mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double)mapChapter.get(i).get("chapter_id")));
                        // Several chapters can share one class_subject_id, so each value is added
                        // only once.
                        if(!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")))){
                            class_subject_id_list.add(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")));
                        }
                    }

                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(),chapter_name_list,chapter_id_list,class_id,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"chapter","fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    // Drops the placeholder and sends every chapter id as a bracketed string such
                    // as "[4.0, 9.0]", so the question list starts out covering all chapters.
                    ArrayList<String> all_chapter_id_list = new ArrayList<>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);

                    getQuestions(class_id,all_chapter_id_list.toString());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                // On failure the list is shown again with whatever adapter it last had, and the
                // spinner is hidden.
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });

    }
    //load the questions of the given chapters
    public void getQuestions(String class_id,String chapter_id){
        ApiService apiService = retroClient.getApiService();
        // The request is keyed only by the chapter id string, which may be one id or a bracketed
        // list.
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Checked before anything else, so a response that lands after the user has left
                // the screen does nothing at all.
                if(getActivity() == null){
                    return;
                }
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> questionsArray = response.body().getResult();
                // A null result is treated as empty, which shows "Total Questions : 0" and an
                // empty list.
                if(questionsArray == null){
                    questionsArray = new ArrayList<>();
                }
                Toast.makeText(getContext(), "Total Questions : "+questionsArray.size(), Toast.LENGTH_SHORT).show();

                progress_bar_questions.setVisibility(View.GONE);

                // A new adapter replaces the old one on each load, so questions from an earlier
                // chapter selection are discarded.
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(),questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // The spinner is hidden even when the fragment is detached; the toast needs an
                // attached fragment for its context.
                progress_bar_questions.setVisibility(View.GONE);
                if(getActivity()!=null){
                    Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
