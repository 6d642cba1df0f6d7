/*
 * Drives a teacher's question browser as a chain of drill-down requests: classes, then subjects,
 * then chapters, then questions, each shown in its own RecyclerView. The teacher's class-subject
 * rows are fetched once and kept in mapArrayList. Later stages rebuild their lists from those rows
 * or from fresh responses. Each successful stage starts the next one, selecting the first class
 * and every subject or chapter, and passes id lists formatted as bracketed strings. Adapters are
 * handed this fragment, and init must run before any request because the callbacks use the views
 * and credentials it sets.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterChapterList;
import com.gardanex.ingenium.shed.Adapter.AdapterClassList;
import com.gardanex.ingenium.shed.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.shed.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment{

    /**
     * Credentials are read from preferences in init. ClassID keeps the class last passed to
     * assignSubject, and SubjectID keeps the subject id string last passed to getChapters.
     */
    String token, client_user_id, client_client_id, role_role_id, ClassID, SubjectID;
    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * Raw class-subject rows from the last successful class request; assignSubject reads them, so
     * this must be filled before that method is called.
     */
    ArrayList<Map> mapArrayList;
    ProgressBar progress_bar_classes,progress_bar_subjects, progress_bar_chapters, progress_bar_questions;

    /**
     * One client instance serves every request this fragment makes.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Distinct class_subject_id values from the latest chapter response, cleared and refilled on
     * each one.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>(),selected_chapter_id_list = new ArrayList<>();

    /**
     * Reads stored credentials from the "Mydata" preferences; a missing key yields its own key
     * name as the value, for example "token" for token. Also binds the four lists and their
     * progress bars, which every request method below uses.
     */
    public void init(View v){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");
        rv_class = v.findViewById(R.id.rv_class);
        rv_subject = v.findViewById(R.id.rv_subject);
        rv_chapter = v.findViewById(R.id.rv_chapter);
        rv_questions = v.findViewById(R.id.rv_questions);
        progress_bar_classes = v.findViewById(R.id.progress_bar_classes);
        progress_bar_subjects = v.findViewById(R.id.progress_bar_subjects);
        progress_bar_chapters = v.findViewById(R.id.progress_bar_chapters);
        progress_bar_questions = v.findViewById(R.id.progress_bar_questions);
    }

    /**
     * Inflates the layout, binds views through init, then starts the teacher class request. init
     * has to come first, since that request shows a progress bar that init binds.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_question_feed, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);
        init(v);
        getClasseAndSubjectOfTeacher();
        return v;
    }

    /**
     * Requests the classes and subjects linked to the stored user id and token, then builds the
     * class row and selects the first class.
     */
    public void getClasseAndSubjectOfTeacher(){

        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A response without a body is handled like a network failure, so every progress
                // bar is hidden and the error toast is shown.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()){
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>(), class_id_list = new ArrayList<>();

                    // Rows repeat a class once per subject, so each class is kept on the first
                    // appearance of its name. Example: rows (Class 8, 1.0, Math), (Class 8, 1.0,
                    // Science), (Class 9, 2.0, Math) give names [Class 8, Class 9] and ids ["1.0",
                    // "2.0"].
                    for (int i = 0; i < size; i ++){
                        if (!class_name_list.contains(mapArrayList.get(i).get("class_name"))){
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            // Ids arrive as Double, so String.valueOf gives text such as "12.0";
                            // assignSubject compares ids in that same form.
                            class_id_list.add(String.valueOf(((Double) mapArrayList.get(i).get("class_id"))));
                        }
                    }

                    // The reply can arrive after the fragment has left its activity; in that case
                    // no views or adapters are touched.
                    if (getActivity()!=null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this,
                                new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                        // Selecting the first class builds its subject row and starts the chapter
                        // and question loads. It is skipped when the result list is empty.
                        if (!class_id_list.isEmpty()) assignSubject(class_id_list.get(0));
                    }
                }
                else {
                    //session expired
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Hides every progress bar, because a failure here stops the whole chain and no
                // later stage runs to hide its own.
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_subjects.setVisibility(View.GONE);
                progress_bar_chapters.setVisibility(View.GONE);
                progress_bar_questions.setVisibility(View.GONE);
                if (getContext() != null) Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as the teacher request, but the rows are requested by the stored client id instead
     * of the user id.
     */
    public void getClasseAndSubjectOfAdmin(){

        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body().getSession_status()){
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>(), class_id_list = new ArrayList<>();

                    for (int i = 0; i < size; i ++){
                        if (!class_name_list.contains(mapArrayList.get(i).get("class_name"))){
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf(((Double) mapArrayList.get(i).get("class_id"))));
                        }
                    }

                    if (getActivity()!=null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), mapArrayList, "fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                        assignSubject(class_id_list.get(0));
                    }
                }
                else {
                    //session expired
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Builds the subject row for one class from mapArrayList without a network call, then loads
     * chapters for all of that class's subjects.
     */
    public void assignSubject(String class_id){

        ClassID = class_id;

        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>(), subject_id_list = new ArrayList<>();

        // first entry is the "All" option, dropped again before requesting chapters
        subject_id_list.add("subject_id"); subject_name_list.add("All");

        for (int i = 0; i < size; i ++){
            String classs_id = String.valueOf(((Double) mapArrayList.get(i).get("class_id")));

            // Keeps each subject id once per class. The "All" entry's placeholder id cannot match
            // a formatted number, so it never blocks a real subject.
            if (classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf(((Double) mapArrayList.get(i).get("subject_id"))))) {
                subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf(((Double) mapArrayList.get(i).get("subject_id"))));
            }
        }

        if (getActivity()!=null) {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            // Copies the ids and drops the placeholder, so the request gets only real subjects.
            // ArrayList.toString does the formatting: for example, ["3.0", "5.0"] becomes "[3.0,
            // 5.0]".
            ArrayList<String> all_subject_id_list = new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            getChapters(ClassID,all_subject_id_list.toString());
        }
    }

    /**
     * Requests the chapters for a class and a subject id string, which may be one id or a
     * bracketed list. On success it builds the chapter row and loads questions for every chapter
     * in it.
     */
    public void getChapters(String class_id, String subject_id){

        // The chapter row stays hidden while loading; onFailure shows it again with whatever
        // adapter it had before.
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);

        SubjectID = subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id,subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A response without a body goes to onFailure, which restores the chapter row and
                // hides its progress bar.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();

                ArrayList<String> chapter_name_list = new ArrayList<>(), chapter_id_list = new ArrayList<>();
                // Index 0 is the "All" entry; its placeholder id is removed before the question
                // request.
                chapter_id_list.add("chapter_id"); chapter_name_list.add("All");

                class_subject_id_list.clear();

                // If the result is null, none of the updates below run and no question request is
                // sent.
                if (mapChapter != null) {
                    for (int i = 0; i < mapChapter.size(); i++) {
                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf(((Double) mapChapter.get(i).get("chapter_id"))));

                        // Several chapters can share a class_subject_id, so each value is recorded
                        // only once.
                        if (!class_subject_id_list.contains(String.valueOf(((Double) mapChapter.get(i).get("class_subject_id"))))) {
                            class_subject_id_list.add(String.valueOf(((Double) mapChapter.get(i).get("class_subject_id"))));
                        }
                    }

                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);

                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(), chapter_name_list, chapter_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(), "chapter", "fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    // With an empty result only the placeholder is present, so removing it sends
                    // "[]" as the chapter list.
                    ArrayList<String> all_chapter_id_list = new ArrayList<>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id,all_chapter_id_list.toString());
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
     * Fetches the questions for a chapter id string, which may be one id or a bracketed list, and
     * replaces the question list. Only chapter_id is sent with the request.
     */
    public void getQuestions(String class_id, String chapter_id){


        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
               if (response.body() == null) {
                   onFailure(call, null);
                   return;
               }
               ArrayList<Map> questionsArray = response.body().getResult();
               // Stops here when the fragment is detached, since both the toast and the adapter
               // need a context.
               if (getContext() == null) return;
               // A null result is treated as empty, so the toast reads "Total Questions : 0" and
               // the list is cleared.
               if (questionsArray == null) questionsArray = new ArrayList<>();

               Toast.makeText(getContext(), "Total Questions : " + questionsArray.size(), Toast.LENGTH_SHORT).show();
               progress_bar_questions.setVisibility(View.GONE);
               AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
               rv_questions.setAdapter(adapterQuestionList);
               rv_questions.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the question progress bar is hidden; the class, subject and chapter rows
                // keep their current contents.
                progress_bar_questions.setVisibility(View.GONE);
                if (getContext() != null) Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
