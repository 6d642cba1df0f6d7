package com.gardanex.ingenium.bioskool.Fragment.Teacher;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.bioskool.Adapter.AdapterChapterList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterClassList;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.bioskool.Helper.Utility;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener{

    RecyclerView rv_assignment_creator , rv_class_list,rv_subject_list,rv_add,rv_added;
    AdapterAssignmentCreator adapterAssignmentCreator;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    ArrayList<Map> mapArrayList;
    RetroClient retroClient = new RetroClient();
    String SubjectID,ClassID;
    Button button_take_off;
    TextView tv_no_of_questions;
    ProgressBar progress_bar_classes;
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> total_chapter_name_list,total_chapter_id_list;
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    ArrayList<String> chapter_name_list = new ArrayList<>();
    ArrayList<String> chapter_id_list = new ArrayList<>();
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    SeekBar seekBar_no_of_questions;
    AdapterChapterList adapterChapterListTotal,adapterChapterListSelected;
    String client_user_id,client_client_id,role_role_id,token;
    ImageView button_show_chapter,iv_step_1,iv_step_2,iv_step_3;
    LinearLayout ll_chapter,ll_take_off;
    CardView cv_class,cv_subject,cv_chapter,cv_total_questions;
    TextView tv_step_1,tv_step_2,tv_step_3,tv_step_4;
    /**
     * Looks up every view the fragment uses and wires the shared click handler, so it must run
     * before forAdmin or forTeacher, which show progress_bar_classes straight away. It also fills
     * the horizontal strip at the top with three fixed labels.
     */
    public void init(View view){
        seekBar_no_of_questions = (SeekBar) view.findViewById(R.id.seekBar_no_of_questions);
        tv_no_of_questions = (TextView) view.findViewById(R.id.tv_no_of_questions);
        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_subject_list = (RecyclerView)view.findViewById(R.id.rv_subject);
        rv_add = (RecyclerView)view.findViewById(R.id.rv_add);
        rv_added = (RecyclerView)view.findViewById(R.id.rv_added);
        rv_assignment_creator = (RecyclerView)view.findViewById(R.id.rv_assignment_creator);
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


        // Clicks on these views all go to onClick, which routes them by view id.
        button_take_off.setOnClickListener(this);
        button_show_chapter.setOnClickListener(this);
        ll_chapter.setOnClickListener(this);

        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");

        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(),arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * Gives the passed view a press effect. ACTION_DOWN resizes it to 120 by 120 pixels and
     * ACTION_UP sets it back to 150 by 150. Returning false leaves the event unconsumed, so normal
     * click handling still runs after the resize.
     */
    public void SetTouchListener(View view){

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The new LayoutParams replace the view's old params entirely, so any
                        // margins or weights set on the view are dropped.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, 120);
                        view.setLayoutParams(params);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        params = new LinearLayout.LayoutParams(150, 150);
                        view.setLayoutParams(params);
                        v.invalidate();
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Inflates the layout, sets the host title and reads the stored session values. It then starts
     * loading the class list and clamps the question-count slider. The cast on the title call
     * needs the host activity to be an ActivityBottomNavigationHamburger.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_creator,container,false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");

        // init runs before the preference reads and the load call, because forAdmin and forTeacher
        // use the views it finds.
        init(view);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each default is the key's own name, so a missing preference becomes a literal
        // placeholder string rather than null. The later equals call therefore cannot throw.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        token = sharedPreferences.getString("token","token");

        // The role id is compared as the text "4.0". With that role, classes load by client id
        // through forAdmin; any other role loads by user id through forTeacher.
        if(role_role_id.equals("4.0")){
            forAdmin();
        }
        else{
            forTeacher();
        }

        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label mirrors the slider value, and takeOff later reads this label as the
                // question count.
                tv_no_of_questions.setText(Integer.toString(progress));

                // Values below 5 are pushed back to 5. setProgress fires this listener again, so
                // the label is rewritten. Example: dragging to 2 first shows "2", then the nested
                // call shows "5".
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
     * Fetches the class and subject rows for the whole client and turns them into the class list.
     * It also stores the rows in mapArrayList, which assignSubject filters later.
     */
    public void forAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body is sent to onFailure with a null throwable, so the spinner is hidden
                // and the same toast is shown as for a network error.
                if(response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status logs the user out instead of showing classes.
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    // Rows repeat a class once per subject, so classes are de-duplicated by name
                    // and only the first id seen for a name is kept. Example: rows (X, 1.0), (X,
                    // 1.0), (Y, 2.0) give names [X, Y] and ids ["1.0", "2.0"]. Gson reads JSON
                    // numbers in a Map as Double, hence the ".0" form.
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // The response can arrive after the fragment is detached, so all UI work is
                    // skipped when there is no activity.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        // The adapter receives this fragment and the full row list, so selecting a
                        // class can call back into assignSubject.
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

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
                    Toast.makeText(getContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Works the same way as forAdmin, except the rows are fetched for the logged-in user id rather
     * than the client id. Both paths fill the same fields and adapter.
     */
    public void forTeacher(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if(response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    // De-duplicates classes by name, as in forAdmin, keeping the first class_id
                    // seen for each name.
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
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
                    Toast.makeText(getContext(),"Unable to load classes",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id. Both chapter cases toggle the chapter panel and flip the arrow
     * icon to match, and the take-off button starts the assignment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.button_show_chapter:{
                // The panel's visibility is the only toggle state, so the icon always follows what
                // is actually shown.
                if(ll_chapter.getVisibility() == View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else{
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            }
            case R.id.tv_select_chapters:{
                if(ll_chapter.getVisibility() == View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else{
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            }
            case R.id.button_take_off:{
                takeOff();
                break;
            }
        }
    }

    /**
     * Moves the wizard to step two for the chosen class. It shows the subject card, highlights
     * step two and hides the chapter, question-count and take-off sections, so picking a new class
     * clears any later step. It then builds the subject list from the cached rows.
     */
    public void assignSubject(String class_id){

        cv_subject.setVisibility(View.VISIBLE);
        tv_step_2.setVisibility(View.VISIBLE);

        // Only the active step icon is tinted with the accent color; the others are reset to grey.
        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        cv_chapter.setVisibility(View.GONE);
        tv_step_3.setVisibility(View.GONE);

        cv_total_questions.setVisibility(View.GONE);
        tv_step_4.setVisibility(View.GONE);

        ll_take_off.setVisibility(View.GONE);

        // ClassID is kept for takeOff. class_id must be in the same "n.0" text form as the ids
        // built by forAdmin and forTeacher, or no row will match.
        ClassID = class_id;
        // Throws if no class list has loaded, because mapArrayList is only set by the load
        // callbacks.
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // The list always starts with an "All" entry, paired with the literal id text
        // "subject_id", placed ahead of the real subjects.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        for(int i = 0 ; i < size; i++){
            String classs_id = String.valueOf((Double)mapArrayList.get(i).get("class_id"));
            if(classs_id.equals(class_id)) {
                // Subjects are de-duplicated by id within the chosen class. Example: rows for
                // class "1.0" with subjects 5.0, 5.0 and 7.0 give ids [subject_id, "5.0", "7.0"].
                if (!subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("subject_id")));
                }
            }
        }

        if(getActivity() != null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        }
    }

    /**
     * Loads the chapters for a class and subject behind a blocking dialog. On success it rebuilds
     * the chapter fields and calls showChapters. SubjectID is stored before the request, so it is
     * set even if the call fails.
     */
    public void getChapters(String class_id, final String subject_id){
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id,subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Unlike the class loaders, the session status is not checked here; the result
                // rows are read directly.
                ArrayList<Map> mapChapter = response.body().getResult();

                // All chapter lists are cleared, including the selected ones, so switching subject
                // drops any chapters picked before.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                for(int i = 0 ; i < mapChapter.size() ; i++){
                    chapter_name_list.add((String)mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double)mapChapter.get(i).get("chapter_id")));

                    // class_subject_id values are collected without duplicates across all chapter
                    // rows. takeOff sends the whole list.
                    if(!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")))){
                        class_subject_id_list.add(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")));
                    }
                }

                // The dialog is closed on both success and failure, so it never stays on screen
                // after the call ends.
                progressDialog.dismiss();
                if(getActivity() != null) {
                    showChapters(chapter_name_list,chapter_id_list);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Moves the wizard to step three. It shows the chapter and question-count cards and the
     * take-off row, then binds two lists: available chapters and chosen chapters. The two adapters
     * differ only in the "1" or "2" argument and the lists they get.
     */
    public void showChapters(ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list){

        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);

        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);

        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        ll_take_off.setVisibility(View.VISIBLE);

        // When called from getChapters, the total fields point to the same list objects as
        // chapter_name_list and chapter_id_list, so addChapter and removeChapter change those
        // lists as well.
        total_chapter_name_list = chapter_name_list;
        total_chapter_id_list = chapter_id_list;
        adapterChapterListTotal = new AdapterChapterList(getContext(),total_chapter_name_list,total_chapter_id_list,"1",new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"chapter","fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        adapterChapterListSelected = new AdapterChapterList(getContext(),selected_chapter_name_list,selected_chapter_id_list,"2",new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"chapter","fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
    }

    /**
     * Moves the chapter at position from the available lists to the end of the selected lists,
     * keeping id and name lists aligned by index. Example: available [A, B, C], addChapter(1)
     * gives selected [B] and available [A, C]. The adapters are not notified here.
     */
    public void addChapter(int position){
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));

        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Reverses addChapter, but the chapter is appended at the end of the available lists instead
     * of its old place. Example: selected [B], available [A, C], removeChapter(0) gives available
     * [A, C, B].
     */
    public void removeChapter(int position){
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));

        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Starts the question screen with the chosen settings, or shows a toast if no chapter is
     * selected. The count is read from the slider label, not from the slider itself.
     */
    public void takeOff()
    {
        if(selected_chapter_id_list.size() != 0){
            String no_of_question = tv_no_of_questions.getText().toString();

            Gson json = new Gson();
            // Gson turns the selected ids into a JSON array of strings. Example: ["12.0","15.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name","");
            intent.putExtra("fromWhere","fragmentHomeworkCreator");
            intent.putExtra("language_type","english");
            intent.putExtra("no_of_question",no_of_question);
            intent.putExtra("chapter_array",chaptersJson);
            intent.putExtra("ClassID",ClassID);
            intent.putExtra("SubjectID",SubjectID);
            // The list's toString gives bracketed, comma-separated text such as "[7.0, 9.0]",
            // which is not the JSON form used for chapter_array.
            intent.putExtra("class_subject_id_list",class_subject_id_list.toString());
            startActivity(intent);
        }
        else{
            Toast.makeText(getContext(),"Please select at least one chapter.",Toast.LENGTH_SHORT).show();
        }
    }
}
