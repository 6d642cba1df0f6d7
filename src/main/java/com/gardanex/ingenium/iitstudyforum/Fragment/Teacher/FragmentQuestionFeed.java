/*
 * Drives a screen that fetches a teacher's class–subject rows and turns them into a horizontal
 * class list, a subject list, a chapter list and finally a vertical question list. Loading chains
 * forward: the class response picks the first class and calls assignSubject, which derives that
 * class's subjects from the shared mapArrayList and calls getChapters for all of them. The chapter
 * response then calls getQuestions for all returned chapters. Each selection list puts an "All"
 * entry first, and for it the remaining ids are sent joined by ArrayList.toString. Callbacks may
 * run after the view is gone, so UI updates are guarded by getActivity().
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterChapterList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterClassList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterQuestionList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is shared between the chained loaders: the class rows feed assignSubject, and the pending
 * chapter and question calls are held so later requests can replace them.
 */
public class FragmentQuestionFeed extends Fragment {

    RecyclerView rv_class,rv_subject,rv_chapter,rv_questions;
    /**
     * Read from preferences in init; client_user_id and token authenticate the teacher class
     * request, client_client_id the coaching one.
     */
    String client_user_id,client_client_id,role_role_id,token;
    RetroClient retroClient = new RetroClient();
    /**
     * Raw class–subject rows from the latest class request. assignSubject reads
     * mapArrayList.size(), so a class request must have succeeded before it runs.
     */
    ArrayList<Map> mapArrayList;
    AdapterClassList adapterClassList;

    AdapterSubjectList adapterSubjectList;
    /**
     * Last class chosen and the subject string last sent for chapters; SubjectID can be a
     * bracketed list such as "[4.0, 7.0]" when All applies.
     */
    String ClassID,SubjectID;
    /**
     * Rebuilt on every chapter response with the distinct class_subject_id values of the returned
     * chapters.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    ProgressBar progress_bar_classes,progress_bar_subjects,progress_bar_chapters,progress_bar_questions;
    // The chapter and question requests still pending; a newer choice cancels them.
    Call<ClassSubjectResponse> chaptersCall,questionsCall;

    public void init(View view){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        // Each default is the key name itself, so a missing entry is sent to the server as that
        // literal text rather than as null.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        token = sharedPreferences.getString("token","token");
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
    public View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_feed,container,false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        setHasOptionsMenu(false);
        // init must run first, because the loader below shows progress_bar_classes, which stays
        // null until init finds it.
        init(view);
        getClasseAndSubjectOfTeacher();
        return view;
    }

    public void getClasseAndSubjectOfTeacher(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body is handled like a network failure with a null Throwable, so
                // onFailure hides all four progress bars and shows a toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status logs the user out and no list is built.
                if(response.body().getSession_status()){
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<String>();
                    ArrayList<String> class_id_list = new ArrayList<String>();


                    // Classes are de-duplicated by name, keeping the id of the first row with that
                    // name. Rows (Class 11, Physics), (Class 11, Chemistry), (Class 12, Physics)
                    // give two classes. Ids are read as Double, so a class_id of 11 becomes the
                    // string "11.0".
                    for(int i = 0; i < size ; i++)
                    {
                        if(!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))){
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));

                        }
                    }


                    // The response can arrive after the fragment is detached, when getContext()
                    // returns null, so the list is built only while attached.
                    if(getActivity()!=null)
                    {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                        // The first class is selected automatically, which starts the subject,
                        // chapter and question loads; with no rows nothing below the class list is
                        // loaded.
                        if(!class_id_list.isEmpty()) {
                            assignSubject(class_id_list.get(0));
                        }
                    }

                }else {
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed class load means none of the later lists will load, so every progress
                // bar is hidden, not just the class one.
                if(getActivity()!=null) {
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
     * Same flow as the teacher loader, but fetches the class–subject rows of the whole coaching by
     * client_client_id.
     */
    public void getClasseAndSubjectOfAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body().getSession_status()){
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<String>();
                    ArrayList<String> class_id_list = new ArrayList<String>();


                    for(int i = 0; i < size ; i++)
                    {
                        if(!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))){
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));

                        }
                    }


                    if(getActivity()!=null)
                    {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),mapArrayList,"fragmentQuestionFeed");
                        rv_class.setAdapter(adapterClassList);
                        rv_class.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                        if(!class_id_list.isEmpty()) {
                            assignSubject(class_id_list.get(0));
                        }
                    }

                }else {
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }




    /**
     * Builds the subject list for one class from mapArrayList without a network call, then
     * requests chapters for every subject of that class. class_id must be in the same "11.0" form
     * that String.valueOf gives for a Double, or no row matches and only All remains.
     */
    public void assignSubject(String class_id){
        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<String>();
        ArrayList<String> subject_id_list = new ArrayList<String>();
        // first entry is the "All" option
        subject_id_list.add("subject_id");
        subject_name_list.add("All");


        for(int i = 0; i < size ; i++){
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            // Subjects are de-duplicated by id within the class; the placeholder "subject_id"
            // never equals an id like "4.0", so it blocks none.
            if(classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id"))) )
            {
                subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));

            }
        }
        if(getActivity()!=null) {
            progress_bar_subjects.setVisibility(View.GONE);
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, FragmentQuestionFeed.this,new FragmentHomeworkCreator(), "fragmentQuestionFeed");
            rv_subject.setAdapter(adapterSubjectList);
            rv_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


            // all real subject ids, without the "All" placeholder, are requested together
            ArrayList<String> all_subject_id_list = new ArrayList<String>();
            all_subject_id_list.addAll(subject_id_list);
            // Index 0 is the All placeholder. With ids ["subject_id", "4.0", "7.0"] the request
            // sends "[4.0, 7.0]"; a class with no subjects sends "[]".
            all_subject_id_list.remove(0);
            getChapters(ClassID,all_subject_id_list.toString());

        }
    }

    /**
     * subject_id is either one id or a bracketed list from assignSubject, and the same string is
     * kept in SubjectID. The chapter list stays hidden until a response or an uncancelled failure
     * shows it again.
     */
    public void getChapters(String class_id,String subject_id){
        rv_chapter.setVisibility(View.GONE);
        progress_bar_chapters.setVisibility(View.VISIBLE);
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id,subject_id);
        chaptersCall = Utility.replaceCall(chaptersCall, call);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();
                ArrayList<String> chapter_name_list = new ArrayList<String>();
                ArrayList<String> chapter_id_list = new ArrayList<String>();
                chapter_id_list.add("chapter_id");
                chapter_name_list.add("All");
                // Cleared before the attach check, so a null result or a detached screen leaves it
                // empty.
                class_subject_id_list.clear();
                // Once the screen has been left nothing is shown and no questions are requested; a
                // null result shows no chapters and no questions.
                if(mapChapter!=null && getActivity()!=null) {
                    // Chapters are kept in server order without de-duplication, while each
                    // class_subject_id value is collected once.
                    for (int i = 0; i < mapChapter.size(); i++) {
                        chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                        chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                        if(!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))) {
                            class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                        }

                    }


                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    AdapterChapterList adapterChapterList = new AdapterChapterList(getContext(),chapter_name_list,chapter_id_list,class_id,FragmentQuestionFeed.this,new FragmentHomeworkCreator(),"chapter","fragmentQuestionFeed");
                    rv_chapter.setAdapter(adapterChapterList);
                    rv_chapter.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                    ArrayList<String> all_chapter_id_list = new ArrayList<String>();
                    all_chapter_id_list.addAll(chapter_id_list);
                    // As with subjects, the All placeholder is dropped and every chapter id is
                    // sent as one string, e.g. "[12.0, 15.0]"; an empty result sends "[]".
                    all_chapter_id_list.remove(0);
                    getQuestions(class_id,all_chapter_id_list.toString());

                } else if (getActivity() != null) {
                    rv_chapter.setAdapter(null);
                    rv_chapter.setVisibility(View.VISIBLE);
                    progress_bar_chapters.setVisibility(View.GONE);
                    progress_bar_questions.setVisibility(View.GONE);
                    rv_questions.setAdapter(null);
                    Toast.makeText(getContext(), "No chapters found", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the chapter list is shown again, keeping whatever it held before, and
                // the chapter and question progress bars are hidden. A request that a newer choice
                // cancelled leaves them alone.
                if (call.isCanceled()) return;
                rv_chapter.setVisibility(View.VISIBLE);
                progress_bar_chapters.setVisibility(View.GONE);
                progress_bar_questions.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Accepts one chapter id or a bracketed list of them; only chapter_id reaches the request, and
     * class_id is not sent.
     */
    public void getQuestions(String class_id, String chapter_id){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsOfChapters(chapter_id);
        questionsCall = Utility.replaceCall(questionsCall, call);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body or result goes to onFailure with a null Throwable, which hides
                // the progress bar and shows a toast unless the call was cancelled or the fragment
                // detached.
                if (response.body() == null || response.body().getResult() == null) {
                    onFailure(call, null);
                    return;
                }
                // Checked after the null test, so a late reply to a detached fragment changes
                // nothing.
                if (getActivity() == null) {
                    return;
                }
                ArrayList<Map> questionsArray = response.body().getResult();
                // The count is shown even when it is zero, e.g. "Total Questions : 0", and an
                // empty adapter is still installed, clearing earlier questions.
                Toast.makeText(getContext(), "Total Questions : "+questionsArray.size(), Toast.LENGTH_SHORT).show();
                progress_bar_questions.setVisibility(View.GONE);
                AdapterQuestionList adapterQuestionList = new AdapterQuestionList(getContext(),questionsArray);
                rv_questions.setAdapter(adapterQuestionList);
                // Questions scroll vertically, unlike the three horizontal selection lists above
                // them.
                rv_questions.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A cancelled call is left silent, so it neither hides the progress bar of the
                // request that replaced it nor shows an error toast.
                if(getActivity()!=null && !call.isCanceled()) {
                    progress_bar_questions.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
