/*
 * Drives a picker of class, subject and chapter that ends in a vertical list of questions, all
 * loaded through Retrofit calls on RetroClient's ApiService. The class-subject request fills the
 * shared mapArrayList, which assignSubject filters by class to build the subject row. Each step
 * then asks for the next level with every id of the current row, so the screen opens showing all
 * questions for the first class. The latest chapter and question calls are kept in fields so that
 * replies from superseded requests are dropped. init must bind the views before any request runs,
 * because every callback uses them.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterChapterList;
import com.gardanex.ingenium.rankers.Adapter.AdapterClassList;
import com.gardanex.ingenium.rankers.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment {
    ProgressBar progress_bar_classes,progress_bar_subjects,progress_bar_chapters,progress_bar_questions;
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * Hold the most recently enqueued chapter and question requests. Callbacks compare their own
     * call against these by reference and return early when a newer request has replaced it.
     */
    Call<ClassSubjectResponse> chapterCall,questionCall;

    /**
     * ClassID is set by assignSubject and SubjectID by getChapters. SubjectID may hold a bracketed
     * list such as "[3.0, 5.0]" rather than a single id.
     */
    String token,client_user_id,client_client_id,role_role_id,ClassID,SubjectID;

    /**
     * Raw rows from the last class-subject response, one map per class-subject pair. assignSubject
     * reads it, so it must be filled before that method runs.
     */
    ArrayList<Map> mapArrayList;
    /**
     * Distinct class_subject_id values of the latest chapter response, cleared and refilled on
     * each one.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();

    public FragmentQuestionFeed() {

    }

    public void init(View view) {
        // A missing preference key falls back to the key name itself, so a missing token is sent
        // as the literal string "token" rather than null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");


        // Every view bound here is used by the request callbacks, so init has to run before any
        // request is enqueued.
        rv_class =  view.findViewById(R.id_2.rv_class);
        rv_subject =  view.findViewById(R.id_2.rv_subject);
        rv_chapter =  view.findViewById(R.id_2.rv_chapter);
        rv_questions =  view.findViewById(R.id_2.rv_questions);

        progress_bar_classes =  view.findViewById(R.id_2.progress_bar_classes);
        progress_bar_subjects =  view.findViewById(R.id_2.progress_bar_subjects);
        progress_bar_chapters =  view.findViewById(R.id_2.progress_bar_chapters);
        progress_bar_questions =  view.findViewById(R.id_2.progress_bar_questions);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_feed, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);

        // Views are bound first because getClasseAndSubjectOfTeacher immediately touches
        // progress_bar_classes.
        init(view);
        getClasseAndSubjectOfTeacher();

        return view;
    }

    public void getClasseAndSubjectOfTeacher()
    {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        // Requests by the teacher's user id, while the admin variant below uses the client id
        // against the coaching endpoint; both handle replies identically.
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null)
                {
                    // A missing body is routed to onFailure with a null throwable, so the progress
                    // bar is hidden and the error toast shown in one place.
                    onFailure(call, null);
                    return;
                }
                // A false session status logs the user out instead of showing data.
                if(response.body().getSession_status())
                {
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    // Classes are deduplicated by name, not by id. Rows {A, 1} and {A, 2} give one
                    // entry with id "1.0", and the name and id lists stay index-aligned.
                    for(int i=0;i<size;i++) {
                                            if(!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                        // Numeric JSON fields are cast to Double, so ids become strings like
                        // "12.0". assignSubject compares ids in this same form.
                        class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                    }
                    }

                    // UI work is skipped when the fragment is no longer attached, which also
                    // leaves the class progress bar visible.
                    if(getActivity() != null)
                    {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
                        // Auto-selects the first class, so subjects, chapters and questions load
                        // without a tap.
                        if(!class_id_list.isEmpty())
                            assignSubject(class_id_list.get(0));
                    }
                }
                else
                    Utility.logout(getContext());
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                if(getContext() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                                            }
        });
    }

    /**
     * Same flow as the teacher loader, keyed by client_client_id. Both overwrite mapArrayList, so
     * whichever response arrives last decides the subject rows.
     */
    public void getClasseAndSubjectOfAdmin()
    {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null)
                {
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status())
                {
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    for(int i=0;i<size;i++) {
                                            if(!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                    }
                    }

                    if(getActivity() != null)
                    {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(), mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
                        if(!class_id_list.isEmpty())
                            assignSubject(class_id_list.get(0));
                    }
                }
                else
                    Utility.logout(getContext());
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                if(getContext() != null)
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                                            }
        });
    }

    /**
     * Builds the subject row for one class from mapArrayList with no network call, then loads
     * chapters for every subject of that class. class_id must be in the Double string form, e.g.
     * "12.0", or no row matches and only the All entry is shown.
     */
    public void assignSubject(String class_id)
    {
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();

        // Index 0 is the "All" entry; it is dropped again when requesting chapters
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        for(int i=0;i<size;i++)
        {
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));;
            if(classs_id.equals(class_id))
                if(!subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
                }
        }

        if(getActivity() != null)
        {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(),subject_name_list,subject_id_list,class_id,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));

            // Copies the ids, drops the All placeholder and formats the rest with
            // ArrayList.toString. For example, ["subject_id", "3.0", "5.0"] becomes "[3.0, 5.0]",
            // which is sent as the subject parameter. A class with no subjects sends "[]".
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            getChapters(ClassID,all_subject_id_list.toString());
        }
    }

    /**
     * Loads chapters for a class and for a subject id or a bracketed list of ids, then chains to
     * getQuestions with every chapter id. The chapter row stays hidden while the request is in
     * flight.
     */
    public void getChapters(String class_id , String subject_id){

        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id,subject_id);
        // Recorded before enqueueing so the callbacks can tell whether a newer getChapters call
        // has superseded this one.
        chapterCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        // Stale replies are ignored, so switching class or subject quickly shows
                        // only the chapters of the last request.
                        if(call != chapterCall)
                            return;
                        ArrayList<Map> mapChapter = response.body() != null ? response.body().getResult() : null;
                        ArrayList<String> chapter_name_list = new ArrayList<>();
                        ArrayList<String> chapter_id_list = new ArrayList<>();

                        // Index 0 is an All placeholder, removed again before the question
                        // request, mirroring the subject row.
                        chapter_id_list.add("chapter_id");
                        chapter_name_list.add("All");


                        class_subject_id_list.clear();
                        // With a null result the chapter list stays hidden, the progress bar is
                        // hidden, old questions are cleared and no questions are requested.
                        if(mapChapter!=null) {
                            for (int i = 0; i < mapChapter.size(); i++) {
                                // Chapters are added for every row without deduplication, while
                                // class_subject_id values are collected only once each.
                                chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                                chapter_id_list.add(String.valueOf(((Double) mapChapter.get(i).get("chapter_id"))));

                                if(!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id"))))
                                    class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                            }

                            rv_chapter.setVisibility(View.VISIBLE);
                            progress_bar_chapters.setVisibility(View.GONE);
                            AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(),chapter_name_list,chapter_id_list,class_id, FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"chapter","fragmentQuestionFeed");
                            rv_chapter.setAdapter(adapterChapterList);
                            rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
                            ArrayList<String> all_chapter_id_list = new ArrayList<>();
                            all_chapter_id_list.addAll(chapter_id_list);
                            // Same formatting as for subjects: ["chapter_id", "7.0", "9.0"]
                            // becomes "[7.0, 9.0]".
                            all_chapter_id_list.remove(0);
                            getQuestions(class_id,all_chapter_id_list.toString());
                        }
                        else
                        {
                            progress_bar_chapters.setVisibility(View.GONE);
                            rv_questions.setAdapter(null);
                        }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                            if(call != chapterCall)
                                                return;
                                            // On failure the previous chapter row is shown again
                                            // unchanged.
                                            rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches questions for a bracketed list of chapter ids and shows them in a vertical list;
     * only the chapter ids go into the request.
     */
    public void getQuestions(String class_id , String chapter_id){

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        questionCall = call;
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Drops replies from question requests that a later getQuestions call has
                // replaced.
                if(call != questionCall)
                    return;
                if(response.body() == null)
                {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> questionsArray = response.body().getResult();
                // A null result or a detached fragment leaves the current question list as it is.
                if(questionsArray == null || getContext() == null)
                    return;
                // The toast reports the count, e.g. "Total Questions : 0" for an empty list, which
                // still installs an empty adapter.
                Toast.makeText(getContext(), "Total Questions : "+questionsArray.size(), Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(),questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(call != questionCall)
                    return;
                // Clearing the adapter removes the questions of the previous selection, so they
                // are not taken for the result of the failed one.
                rv_questions.setAdapter(null);
                if(getContext() != null)
                    Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
