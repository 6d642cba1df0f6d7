/*
 * Walks a teacher or coaching admin through building an assignment in four visible steps: pick a
 * class, pick a subject, pick chapters and set a question count, then open the question screen.
 * Class and subject rows come from one network call, chosen by stored role, and are kept in
 * mapArrayList so the subject step can filter them without another request. The chapter step
 * issues a second request and fills parallel name and id lists, which addChapter and removeChapter
 * shuffle between an available and a selected side. The class, subject and chapter adapters are
 * handed this fragment, and assignSubject, getChapters, addChapter and removeChapter are never
 * called inside this class, so they are entered from outside. They must run in that order, because
 * each reads state the earlier step stored.
 */
package com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterChapterList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterClassList;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.atomicstudycenter.Helper.Utility;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {

    SeekBar seekBar_no_of_questions;
    TextView tv_no_of_questions;
    RecyclerView rv_class_list, rv_subject_list, rv_add, rv_added, rv_assignment_creator;
    Button button_take_off;

    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterChapterList adapterChapterListTotal, adapterChapterListSelected;
    AdapterAssignmentCreator adapterAssignmentCreator;

    /**
     * Raw class/subject rows from the last successful class load; null until forAdmin or
     * forTeacher succeeds, and read by assignSubject to build the subject list.
     */
    ArrayList<Map> mapArrayList;

    RetroClient retroClient = new RetroClient();

    /**
     * The selected name and id lists are parallel: index i in one always describes the same
     * chapter as index i in the other, and every move in addChapter and removeChapter keeps them
     * in step.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    ArrayList<String> chapter_name_list = new ArrayList<>();
    ArrayList<String> chapter_id_list = new ArrayList<>();
    /**
     * Distinct class_subject_id values from the latest chapter response, forwarded as text in
     * takeOff.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();

    /**
     * After showChapters these point at the same ArrayList objects as chapter_name_list and
     * chapter_id_list, so moving a chapter out of the total lists also changes those fields.
     */
    ArrayList<String> total_chapter_name_list;
    ArrayList<String> total_chapter_id_list;

    /**
     * ClassID is set in assignSubject and SubjectID in getChapters; takeOff forwards whatever they
     * last held.
     */
    String role_role_id, token, client_user_id, client_client_id, ClassID, SubjectID;

    ProgressBar progress_bar_classes;

    ImageView button_show_chapter;
    LinearLayout ll_chapter, ll_take_off;

    CardView cv_class, cv_subject, cv_chapter, cv_total_questions;
    TextView tv_step_1, tv_step_2, tv_step_3, tv_step_4;
    ImageView iv_step_1, iv_step_2, iv_step_3;

    /**
     * Binds every view once per inflated layout. It routes the take-off button, the chapter arrow
     * and the chapter row to onClick, and fills the top horizontal strip with three fixed labels.
     */
    public void init(View view){
        seekBar_no_of_questions = (SeekBar) view.findViewById(R.id.seekBar_no_of_questions);
        tv_no_of_questions = (TextView) view.findViewById(R.id.tv_no_of_questions);

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_subject_list = (RecyclerView) view.findViewById(R.id.rv_subject);
        rv_add = (RecyclerView) view.findViewById(R.id.rv_add);
        rv_added = (RecyclerView) view.findViewById(R.id.rv_added);
        rv_assignment_creator = (RecyclerView) view.findViewById(R.id.rv_assignment_creator);

        button_take_off = (Button) view.findViewById(R.id.button_take_off);

        progress_bar_classes = (ProgressBar) view.findViewById(R.id.progress_bar_classes);

        button_show_chapter = (ImageView) view.findViewById(R.id.button_show_chapter);
        ll_chapter = (LinearLayout) view.findViewById(R.id.ll_chapter);
        ll_take_off = (LinearLayout) view.findViewById(R.id.ll_take_off);

        cv_class = (CardView) view.findViewById(R.id.cv_class);
        cv_subject = (CardView) view.findViewById(R.id.cv_subject);
        cv_chapter = (CardView) view.findViewById(R.id.cv_chapter);
        cv_total_questions = (CardView) view.findViewById(R.id.cv_total_questions);

        tv_step_1 = (TextView) view.findViewById(R.id.tv_step_1);
        tv_step_2 = (TextView) view.findViewById(R.id.tv_step_2);
        tv_step_3 = (TextView) view.findViewById(R.id.tv_step_3);
        tv_step_4 = (TextView) view.findViewById(R.id.tv_step_4);

        iv_step_1 = (ImageView) view.findViewById(R.id.iv_step_1);
        iv_step_2 = (ImageView) view.findViewById(R.id.iv_step_2);
        iv_step_3 = (ImageView) view.findViewById(R.id.iv_step_3);

        button_take_off.setOnClickListener(this);
        button_show_chapter.setOnClickListener(this);

        ll_chapter.setOnClickListener(this);

        ArrayList<String> array_assignment_creator = new ArrayList<>();
        array_assignment_creator.add("My Assignments");
        array_assignment_creator.add("Offline Assignments");
        array_assignment_creator.add("Attachments");

        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(), array_assignment_creator);

        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * On press the view is shrunk to 120x120 pixels and on release restored to 150x150. Returning
     * false leaves the event unconsumed, so click handling on the same view still runs. Fresh
     * LinearLayout.LayoutParams replace the old ones, so earlier margins or weights on the view
     * are dropped.
     */
    public void SetTouchListener(final View view){

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 120);
                        view.setLayoutParams(layoutParams);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
                        view.setLayoutParams(params);
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_homework_creator, container, false);

        // The cast assumes the host activity is ActivityBottomNavigationHamburger; any other host
        // throws ClassCastException here.
        ActivityBottomNavigationHamburger activityBottomNavigationHamburger = (ActivityBottomNavigationHamburger) getActivity();
        activityBottomNavigationHamburger.setTitle("Assignment Creator");

        init(view);

        // Each key defaults to its own name, so a missing role_role_id compares unequal to "4.0"
        // and the teacher path is taken.
        SharedPreferences preferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        role_role_id = preferences.getString("role_role_id", "role_role_id");
        token = preferences.getString("token", "token");

        // Role is compared as the text "4.0", the decimal form it was stored in; any other value,
        // including the default, loads the teacher's classes.
        if(role_role_id.equals("4.0")){
            forAdmin();
        }else{
            forTeacher();
        }

        // The text view mirrors the bar and is what takeOff sends. A value under 5 is pushed back
        // to 5, which fires this callback again. Dragging to 3 shows "3", then setProgress(5)
        // re-enters and the text settles on "5".
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_no_of_questions.setText(Integer.toString(progress));
                if(progress < 5){
                    seekBar_no_of_questions.setProgress(5);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }

    /**
     * Loads class/subject rows for the whole client account. An empty body and a transport error
     * both end in the same toast, and a false session_status logs the user out.
     */
    public void forAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null){
                    // An empty body is handled as a failure with a null throwable, so the spinner
                    // is hidden and the toast shown.
                    onFailure(call, null);
                    return;
                }
                boolean session_status = response.body().getSession_status();
                if(session_status){
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> list_of_class_name = new ArrayList<>();
                    ArrayList<String> list_of_class_id = new ArrayList<>();

                    // Keeps one entry per class_name, taking the id from the first row with that
                    // name. Rows (10th, 1.0), (10th, 1.0), (9th, 2.0) give names [10th, 9th] and
                    // ids ["1.0", "2.0"]. The Double cast matches Gson's parsing of untyped JSON
                    // numbers, so ids carry the ".0" form that assignSubject later compares
                    // against.
                    for(int i=0; i<size; i++){
                        if(!list_of_class_name.contains((String)mapArrayList.get(i).get("class_name"))){
                            list_of_class_name.add((String)mapArrayList.get(i).get("class_name"));
                            list_of_class_id.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // The callback can arrive after the fragment has detached; without an activity
                    // there is no context for the adapter or views to use.
                    if(getActivity()!=null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), list_of_class_name, list_of_class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(getActivity()!=null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Same flow as forAdmin, but the rows are limited to those assigned to the stored user id.
     */
    public void forTeacher(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                boolean session_status = response.body().getSession_status();
                if(session_status){
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    // Deduplicates by class name exactly as in forAdmin, so ids end up as strings
                    // like "2.0".
                    for(int i=0; i<size; i++){
                        if(!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))){
                            class_name_list.add((String)mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if(getActivity()!=null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }
                }else{
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(getActivity()!=null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both chapter cases toggle the chapter panel and swap the arrow icon to match. The panel and
     * arrow always flip together, so the icon tracks visibility.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_show_chapter:
                if(ll_chapter.getVisibility() == View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            case R.id.tv_select_chapters:
                if(ll_chapter.getVisibility() == View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

            case R.id.button_take_off:
                takeOff();
                break;
        }
    }

    /**
     * Makes step 2 current: subjects show, step icon 2 is tinted with the accent colour, and the
     * chapter, question-count and take-off sections hide, since they belonged to the previously
     * chosen class. This needs mapArrayList from a finished class load.
     */
    public void assignSubject(final String class_id){

        cv_subject.setVisibility(View.VISIBLE);
        tv_step_2.setVisibility(View.VISIBLE);
        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);

        cv_chapter.setVisibility(View.GONE);
        tv_step_3.setVisibility(View.GONE);

        cv_total_questions.setVisibility(View.GONE);
        tv_step_4.setVisibility(View.GONE);

        ll_take_off.setVisibility(View.GONE);

        ClassID = class_id;

        int size = mapArrayList.size();

        ArrayList<String> list_of_class_name = new ArrayList<>();
        ArrayList<String> list_of_class_id = new ArrayList<>();

        // Index 0 is always an "All" entry whose id is the literal text "subject_id", not a
        // numeric id.
        list_of_class_id.add("subject_id");
        list_of_class_name.add("All");

        // Collects subjects for rows whose class_id text equals the argument, deduplicated by
        // subject id. With class_id "1.0" and rows (1.0, Math 3.0), (1.0, Math 3.0), (1.0, Physics
        // 4.0), (2.0, Chem 5.0), names become [All, Math, Physics] and ids [subject_id, 3.0, 4.0].
        for(int i=0; i<size; i++){
            String classs_id = String.valueOf((Double)mapArrayList.get(i).get("class_id"));
            if(classs_id.equals(class_id)){
                if(!list_of_class_id.contains(String.valueOf((Double)mapArrayList.get(i).get("subject_id")))){
                    list_of_class_name.add((String)mapArrayList.get(i).get("subject_name"));
                    list_of_class_id.add(String.valueOf((Double)mapArrayList.get(i).get("subject_id")));
                }
            }
        }

        if(getActivity()!=null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), list_of_class_name, list_of_class_id, class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Fetches chapters for one class and subject behind a progress dialog. On success it rebuilds
     * every chapter list and shows them; on failure it only closes the dialog, leaving the lists
     * and views as they were.
     */
    public void getChapters(String class_id, String subject_id){

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();

        // Stored before the request, so SubjectID changes even if the request fails.
        SubjectID = subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null){
                    onFailure(call, null);
                    return;
                }
                // This local list shadows the field, so the class/subject rows that assignSubject
                // relies on are not overwritten by chapter rows.
                ArrayList<Map> mapArrayList = response.body().getResult();

                // Clearing the selected lists too means picking a new subject discards chapters
                // chosen for the previous one.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                for(int i=0; i<mapArrayList.size(); i++){
                    chapter_name_list.add((String)mapArrayList.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("chapter_id")));
                    // One class_subject_id may repeat across chapters; only its first occurrence
                    // is kept.
                    if(!class_subject_id_list.contains(String.valueOf((Double)mapArrayList.get(i).get("class_subject_id")))){
                        class_subject_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_subject_id")));
                    }
                }
                progressDialog.dismiss();
                if(getActivity()!=null) {
                    showChapters(chapter_name_list, chapter_id_list);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows steps 3 and 4 plus the take-off row and highlights step 3. It builds two vertical
     * lists: available chapters from the given lists and selected chapters from the field lists.
     * The adapters differ only in their lists and in the "1" or "2" argument, and both are
     * recreated on every call.
     */
    public void showChapters(ArrayList<String> list_chapter_name, ArrayList<String> list_chapter_id){

        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);

        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);

        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);

        ll_take_off.setVisibility(View.VISIBLE);

        // Kept by reference, not copied, so the add and remove methods act on the very lists the
        // adapters were given.
        total_chapter_name_list = list_chapter_name;
        total_chapter_id_list = list_chapter_id;

        adapterChapterListTotal = new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list, "1", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list, "2", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Moves the chapter at position from available to selected, appending it to the end. With
     * available ids [a, b, c] and position 1, selected gains b and available becomes [a, c].
     * Reading happens before removal because removing first would shift later items into position.
     * No adapter is notified here.
     */
    public void addChapter(int position){
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));
        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Reverse of addChapter. The chapter is appended to the end of the available list, so it does
     * not return to its earlier place; removing [b] from selected after the example above gives
     * available [a, c, b].
     */
    public void removeChapter(int position){
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));
        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Needs at least one selected chapter, otherwise it only shows a toast. The question count is
     * the text shown by the seek bar, not the bar's value. Chapter ids are sent as a Gson JSON
     * array such as ["1.0","4.0"].
     */
    public void takeOff(){
        if(selected_chapter_id_list.size() != 0) {
            String no_of_question = tv_no_of_questions.getText().toString();
            Gson gson = new Gson();
            String chapter_array = gson.toJson(selected_chapter_id_list).toString();

            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chapter_array);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            // ArrayList.toString gives the bracketed, comma-space form, e.g. "[7.0, 8.0]", without
            // quotes around the values.
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());

            startActivity(intent);
        }else{
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }
    }
}
