/*
 * Drives a cascading class → subject → chapter → question picker: one teacher request fills the
 * class strip, the first class's subjects are derived locally, and then chapters and questions are
 * fetched for the whole selection. Control passes through chained asynchronous Retrofit callbacks
 * in a fixed order: getClasseAndSubjectOfTeacher, then assignSubject, then getChapters, then
 * getQuestions. mapArrayList holds the class-subject rows that assignSubject filters, and ClassID,
 * SubjectID and class_subject_id_list record the latest selection. init must run before any
 * loader, because every loader touches the views it binds and sends the credentials it reads. Each
 * adapter is handed a reference to this fragment.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterChapterList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterClassList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentQuestionFeed extends Fragment {
    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    RetroClient retroClient=new RetroClient();
    /**
     * Rows from the last class-subject response, each a map with class_name, class_id,
     * subject_name and subject_id; it stays null until a response arrives, so assignSubject must
     * not run before then.
     */
    ArrayList<Map> mapArrayList;
    /**
     * ClassID and SubjectID keep the last arguments given to assignSubject and getChapters;
     * SubjectID may be a bracketed list such as "[5.0, 6.0]".
     */
    String client_user_id, client_client_id, role_role_id,token,SubjectID,ClassID;
    /**
     * Distinct class_subject_id values of the chapters last loaded, cleared and rebuilt on every
     * chapter response.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ProgressBar progress_bar_classes,progress_bar_subjects,progress_bar_chapters,progress_bar_questions;

    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();

    /**
     * When a key is absent, the preference default is the key's own name, so requests still go out
     * carrying that literal text instead of failing here.
     */
    public void init(View view) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token","token");

        rv_class=view.findViewById(R.id.rv_class);
        rv_subject=view.findViewById(R.id.rv_subject);
        rv_chapter=view.findViewById(R.id.rv_chapter);
        rv_questions=view.findViewById(R.id.rv_questions);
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
        //Initialize Classes
        getClasseAndSubjectOfTeacher();
        return view;
    }

    /**
     * Teacher path, keyed by client_user_id; a successful response triggers assignSubject for the
     * first class.
     */
    public void getClasseAndSubjectOfTeacher(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, as Retrofit gives for a non-2xx reply, is routed to onFailure with
                // a null throwable, which hides every progress bar and shows the error toast.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                // A false session status is treated as an expired login and signs the user out
                // instead of showing data.
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size=mapArrayList.size();

                    ArrayList<String> class_name_list=new ArrayList<>();
                    ArrayList<String> class_id_list=new ArrayList<>();

                    // Deduplicates by class_name, keeping the first row's id. For example, rows
                    // (Class 8, 3.0, Maths), (Class 8, 3.0, Science), (Class 9, 4.0, Maths) give
                    // names [Class 8, Class 9] and ids ["3.0", "4.0"]. Two classes that share a
                    // name but differ in id collapse into one.
                    for(int i=0;i<size;i++){
                        if(!class_name_list.contains(mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            // class_id must arrive as a Double, or the cast throws; String.valueOf
                            // then yields the "3.0" form that assignSubject compares against.
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // The callback can arrive after the fragment is detached; the views and
                    // context are touched only while an activity is attached.
                    if(getActivity()!=null){
                        progress_bar_classes.setVisibility(View.GONE);
                        //Initialize Class List
                        adapterClassList=new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                        // The first class is selected automatically, which cascades into subjects,
                        // chapters and questions without any user tap.
                        if(!class_id_list.isEmpty()) {
                            assignSubject(class_id_list.get(0));
                        }
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(getActivity()!=null){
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
     * Coaching-wide variant of the teacher loader: the same parsing and cascade, but keyed by
     * client_client_id against the coaching endpoint.
     */
    public void getClasseAndSubjectOfAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size=mapArrayList.size();

                    ArrayList<String> class_name_list=new ArrayList<>();
                    ArrayList<String> class_id_list=new ArrayList<>();

                    for(int i=0;i<size;i++){
                        if(!class_name_list.contains(mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    if(getActivity()!=null){
                        progress_bar_classes.setVisibility(View.GONE);
                        //Initialize Class List
                        adapterClassList=new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                        if(!class_id_list.isEmpty()) {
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
     * Builds the subject strip locally from mapArrayList, so it needs no network call; class_id
     * must use the same "3.0" string form that this method produces from the rows.
     */
    public void assignSubject(String class_id){

        ClassID=class_id;

        int size = mapArrayList.size();

        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();

        // Index 0 is a placeholder that pairs the label "All" with the literal id "subject_id"; it
        // is dropped again before the chapter request.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for (int i = 0; i < size; i++) {
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));

            if (classs_id.equals(class_id)) {
                // Deduplicates by subject id string within the chosen class, so a subject listed
                // on several rows appears only once.
                if (!subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
                }
            }
        }

        if(getActivity()!=null) {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this, new FragmentHomeworkCreator(),"fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // The copy without the placeholder is sent as ArrayList.toString(). For example, ids
            // ["subject_id", "5.0", "6.0"] become "[5.0, 6.0]", and a class with no subjects sends
            // "[]".
            ArrayList<String> all_subject_id_list=new ArrayList<>();
            all_subject_id_list.addAll(subject_id_list);
            all_subject_id_list.remove(0);
            getChapters(ClassID, all_subject_id_list.toString());
        }
    }

    /**
     * subject_id is a single id or a bracketed list; a successful reply replaces the chapter strip
     * and requests questions for every chapter in it.
     */
    public void getChapters(String class_id, String subject_id){
        // The chapter list stays hidden behind the spinner until the request ends either way.
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID=subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id,subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Returns before touching any view when detached, so a late reply is ignored.
                if(getActivity()==null) return;
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter=response.body().getResult();

                ArrayList<String> chapter_name_list=new ArrayList<>();
                ArrayList<String> chapter_id_list=new ArrayList<>();

                // The same "All" placeholder as the subject strip, kept at index 0 so adapter
                // positions line up with the id list.
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");

                class_subject_id_list.clear();

                // A null result is handled the same way as an empty one.
                if(mapChapter==null) mapChapter=new ArrayList<>();
                if(mapChapter!=null){

                    for(int i=0;i< mapChapter.size();i++){
                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        // chapter_id and class_subject_id must also arrive as Double values, or
                        // the casts throw inside the callback.
                        chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));

                        // Only distinct class_subject_id values are kept, so several chapters
                        // under one class-subject add a single entry.
                        if(!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")))){
                            class_subject_id_list.add(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")));
                        }

                    }

                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    // The "chapter" and "fragmentQuestionFeed" strings are handed to the shared
                    // adapter, together with this fragment, class_id and a new
                    // FragmentHomeworkCreator.
                    AdapterChapterList adapterChapterList=new AdapterChapterList(getContext(),chapter_name_list,chapter_id_list,class_id,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"chapter","fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

                    // Drops the placeholder and sends the rest as a list string; for example
                    // ["chapter_id", "11.0", "12.0"] becomes "[11.0, 12.0]".
                    ArrayList<String> all_chapter_id_list=new ArrayList<>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id, all_chapter_id_list.toString());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
            }
        });
    }

    ////////////////////
    /////Show Questions
    //////////////////
    public void getQuestions(String class_id,String chapter_id){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body or missing result is treated as a failure, so the question list
                // keeps its previous adapter.
                if(response.body()==null || response.body().getResult()==null){
                    onFailure(call, null);
                    return;
                }
                // The detached check comes after the null check, which is safe because onFailure
                // makes its own check.
                if(getActivity()==null) return;
                ArrayList<Map> questionsArray=response.body().getResult();
                // The toast reports the count of rows received, which is zero for an empty result.
                Toast.makeText(getContext(), "Total Questions : "+questionsArray.size(), Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                //Initialize Questions List
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(), questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                // Questions scroll vertically, while the class, subject and chapter strips above
                // are horizontal.
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Without an attached activity, the failure is dropped silently rather than shown
                // as a toast.
                if(getActivity()!=null){
                    progress_bar_questions.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
