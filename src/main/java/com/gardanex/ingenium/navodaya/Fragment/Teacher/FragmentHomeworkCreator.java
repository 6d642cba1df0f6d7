/*
 * Walks a teacher or admin through choosing a class, a subject, a set of chapters and a question
 * count, then opens the assignment questions screen with those choices. onCreateView reads the
 * saved session values and, by role, calls forAdmin or forTeacher, which fetch class-subject rows
 * into mapArrayList and fill the class strip. assignSubject builds the subject strip from those
 * same rows, so it needs a successful class load first. getChapters then loads chapters for one
 * class and subject, and showChapters splits them into an available list and a chosen list.
 * addChapter and removeChapter move entries between the two, and takeOff packs the chosen ids,
 * ClassID, SubjectID and the count into an Intent.
 */
package com.gardanex.ingenium.navodaya.Fragment.Teacher;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.navodaya.Adapter.AdapterChapterList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterClassList;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.navodaya.Helper.Utility;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {

    /**
     * Its listener holds the value at a minimum of 5 and copies every change into
     * tv_no_of_questions, whose text is what takeOff sends.
     */
    SeekBar seekBar_no_of_questions;
    TextView tv_no_of_questions;
    /**
     * Shared by all three requests: the coaching class list, the teacher class list and the
     * chapter list.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * rv_add lists chapters still available and rv_added lists chosen ones; rv_assignment_creator
     * is the fixed strip of three labels.
     */
    RecyclerView rv_add,rv_added,rv_assignment_creator;
    AdapterAssignmentCreator adapterAssignmentCreator;
    AdapterChapterList adapterChapterListTotal,adapterChapterListSelected;
    /**
     * Parallel to selected_chapter_id_list, so one index names the same chapter in both;
     * getChapters empties both on every successful load, so earlier picks are dropped when the
     * subject changes.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<String>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<String >();

    /**
     * Null until showChapters runs, then the very same list objects as chapter_name_list and
     * chapter_id_list, so addChapter and removeChapter change those fields too.
     */
    ArrayList<String> total_chapter_name_list;
    ArrayList<String> total_chapter_id_list;
    ArrayList<String> chapter_name_list = new ArrayList<>();
    ArrayList<String> chapter_id_list = new ArrayList<>();
    /**
     * Distinct class_subject_id values from the latest chapter load; takeOff sends it in its
     * toString form, for example "[12.0, 15.0]".
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    Button button_take_off;
    ProgressBar progress_bar_classes;
    RecyclerView rv_class_list,rv_subject_list;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    ImageView button_show_chapter;
    LinearLayout ll_chapter,ll_take_off;
    /**
     * Compared with the text "4.0" to pick the coaching-wide class load over the teacher-only one.
     */
    String role_role_id;
    String client_user_id,client_client_id,token;
    /**
     * Rows of the class-subject response; each row is read for class_name, class_id, subject_name
     * and subject_id, and the ids are cast to Double, so String.valueOf turns an id of 1 into
     * "1.0".
     */
    ArrayList<Map> mapArrayList;
    CardView cv_class,cv_subject,cv_chapter,cv_total_questions;
    /**
     * ClassID is set by assignSubject and SubjectID by getChapters; takeOff sends both.
     */
    String ClassID,SubjectID;
    /**
     * Step markers: assignSubject tints iv_step_2 with the accent colour and showChapters tints
     * iv_step_3, greying the others.
     */
    ImageView iv_step_1,iv_step_2,iv_step_3;
    TextView tv_step_1,tv_step_2,tv_step_3,tv_step_4;

    /**
     * Binds every view this fragment uses, so it must run before any method that touches them. It
     * also routes clicks on the take-off button, the arrow icon and the chapter panel to onClick,
     * and fills the strip of three fixed labels in a horizontal list.
     */
    public void init(View view) {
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

        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");
        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(),arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

    }
    /**
     * Swaps the view's layout params for new LinearLayout params of 120 by 120 pixels on press and
     * 150 by 150 on release, so the view seems to shrink while touched.
     */
    public void SetTouchListener(final View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(120,120);
                        view.setLayoutParams(params);
                        // Call redraw
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(150,150);
                        view.setLayoutParams(params);
                        // Call redraw
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs after the resize.
                return false;

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        final View view=inflater.inflate(R.layout.fragment_homework_creator,container,false);

        // The cast throws ClassCastException if this fragment sits in any other activity.
        ActivityBottomNavigationHamburger addActivity=(ActivityBottomNavigationHamburger) getActivity();
        addActivity.setTitle("Assignment Creator");
        init(view);

        // Each default is the key's own name, so a missing role gives "role_role_id", which is not
        // "4.0", and the teacher path runs.
        SharedPreferences preferences=getActivity().getSharedPreferences("Mydata",Context.MODE_PRIVATE);
        client_user_id=preferences.getString("client_user_id","client_user_id");
        client_client_id=preferences.getString("client_client_id","client_client_id");
        role_role_id = preferences.getString("role_role_id","role_role_id");
        token = preferences.getString("token","token");

        if(role_role_id.equals("4.0")){
            forAdmin();
        }else{
            forTeacher();
        }

        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Setting progress in code calls this listener again. Dragging to 3 first shows
                // "3", then setProgress(5) re-enters with 5, so the text ends as "5" and never
                // stays below it.
                tv_no_of_questions.setText(Integer.toString(progress));
                if(progress<5){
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
     * Loads every class and subject of the coaching client by client_client_id, showing the
     * spinner until the reply or failure.
     */
    public void forAdmin(){

        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body goes through onFailure with a null Throwable, so the spinner is
                // hidden and the same toast appears.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                // A false session status ends the session through Utility.logout instead of
                // showing any classes.
                if(response.body().getSession_status()){

                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list=new ArrayList<String>();
                    ArrayList<String> class_id_list=new ArrayList<String>();



                    // Keeps one entry per class name, with the id of its first row. Rows (Class 6,
                    // 1.0, Maths), (Class 6, 1.0, Science), (Class 7, 2.0, Maths) give names
                    // [Class 6, Class 7] and ids ["1.0", "2.0"].
                    for(int i=0; i<size; i++){
                        if(class_name_list.contains(mapArrayList.get(i).get("class_name"))){

                        }
                        else{
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // Callbacks can arrive after the fragment has left its activity; then the
                    // views are not touched.
                    if(getActivity() != null){
                        progress_bar_classes.setVisibility(View.GONE);
                        // The adapter gets this fragment, the full row list and the
                        // "fragmentHomeworkCreator" tag as well as the deduplicated names and ids.
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(),FragmentHomeworkCreator.this,mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
                    }

                }else{
                    Utility.logout(getContext());
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(getActivity() != null){
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as forAdmin, but the rows are requested by client_user_id, so only this user's
     * classes appear.
     */
    public void forTeacher(){

        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                if(response.body().getSession_status()){
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list=new ArrayList<String>();
                    ArrayList<String> class_id_list=new ArrayList<String>();



                    for(int i=0; i<size; i++){
                        if(class_name_list.contains(mapArrayList.get(i).get("class_name"))){

                        }
                        else{
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    if(getActivity() != null){
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(),FragmentHomeworkCreator.this,mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
                    }
                }else{
                    Utility.logout(getContext());
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(getActivity() != null){
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The arrow icon and tv_select_chapters run the same toggle: the chapter panel shows or hides
     * and the arrow points up while it is open.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_show_chapter:
                if(ll_chapter.getVisibility()==View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            // takeOff checks itself that at least one chapter was chosen.
            case R.id.button_take_off:
                takeOff();
                break;
            case R.id.tv_select_chapters:
                if(ll_chapter.getVisibility()==View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
        }
    }

    /**
     * Resets the wizard to step 2: shows the subject card, hides the chapter, question count and
     * take-off parts, and rebuilds the subject strip for one class. mapArrayList must already hold
     * the class rows, or the size call throws. class_id must be in the "1.0" form the class strip
     * produces, because rows are matched on String.valueOf of their Double id.
     */
    public void assignSubject(String class_id){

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


        ClassID=class_id;
        int size = mapArrayList.size();
        String classs_id="";
        ArrayList<String> subject_name_list=new ArrayList<String>();
        ArrayList<String> subject_id_list=new ArrayList<String>();
        // Index 0 is always "All", with the text "subject_id" in place of a real id.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");


        for(int i=0; i<size; i++){
            classs_id=String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            // Takes rows of the chosen class only, once per subject id. With class "1.0" and the
            // rows above, the strip becomes [All, Maths, Science].
            if(classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))){
                subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
            }
        }

        if(getActivity() != null){
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list,subject_id_list,class_id, new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        }
    }

    /**
     * Shows a modal dialog while chapters load for one class and subject. SubjectID is stored
     * before the request, so it already holds the new subject if the load fails.
     */
    public void getChapters(String class_id, String subject_id){

        final ProgressDialog progressDialog =new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();

        SubjectID = subject_id;

        ApiService api = retroClient.getApiService();
        Call<ClassSubjectResponse> call = api.getChaptersOfClassSubject(class_id,subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                ArrayList<Map> mapChapter = response.body().getResult();

                // These lists are cleared in place, not replaced, so adapters built earlier on the
                // same objects see the change.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                // Chapter names and ids are added in reply order, one per row, and chapter ids
                // become text such as "7.0".
                for(int i=0; i<mapChapter.size();i++){
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                    // Several chapters can share one class_subject_id; only its first appearance
                    // is kept.
                    if(!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))){
                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }
                }

                // The dialog is closed before the activity check, so it goes away even if the
                // fragment has left.
                progressDialog.dismiss();
                if(getActivity() != null){
                    // The fields themselves are passed, so the available lists in showChapters
                    // become these same objects.
                    showChapters(chapter_name_list, chapter_id_list);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                // SubjectID already names the new subject, so the chapters of the one before are
                // hidden with take-off until a load succeeds.
                cv_chapter.setVisibility(View.GONE);
                tv_step_3.setVisibility(View.GONE);
                cv_total_questions.setVisibility(View.GONE);
                tv_step_4.setVisibility(View.GONE);
                ll_take_off.setVisibility(View.GONE);
                if(getActivity() != null){
                    Toast.makeText(getContext(), "Unable to load chapters", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Moves the wizard to step 3 and reveals the question count and take-off parts. It then gives
     * the available chapters to rv_add with mode "1" and the chosen ones to rv_added with mode
     * "2". Each adapter gets the list objects themselves, so later moves between the lists change
     * what they hold.
     */
    public void showChapters(ArrayList<String> chapter_name_list,ArrayList<String> chapter_id_list){
        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);
        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);
        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        ll_take_off.setVisibility(View.VISIBLE);

        total_chapter_name_list=chapter_name_list;
        total_chapter_id_list=chapter_id_list;

        adapterChapterListTotal =new AdapterChapterList(getContext(),total_chapter_name_list,total_chapter_id_list,"1",new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"chapter","fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        adapterChapterListSelected =new AdapterChapterList(getContext(),selected_chapter_name_list,selected_chapter_id_list,"2",new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"chapter","fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
    }

    /**
     * Moves the chapter at position in the available lists to the end of the chosen lists. Both
     * reads come before the removes, because a remove shifts later entries down. Available [A, B,
     * C] with addChapter(1) leaves [A, C] and appends B to the chosen lists.
     */
    public void addChapter(int position){

        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));

        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);

    }

    /**
     * The reverse of addChapter: position indexes the chosen lists, and the chapter goes to the
     * end of the available lists, not back to its old place.
     */
    public void removeChapter(int position){

        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));

        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Opens the question screen only when at least one chapter is chosen; otherwise it shows a
     * toast. The chapter ids go as a JSON array of strings such as ["3.0", "7.0"], and the count
     * is the seek bar's text. The test name is empty and the language is fixed to english.
     */
    public void takeOff(){

        if(selected_chapter_id_list.size()!=0){
            String no_of_question = tv_no_of_questions.getText().toString();
            Gson json = new Gson();
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent=new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);

            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());

            startActivity(intent);
        }else{
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }
    }
}
