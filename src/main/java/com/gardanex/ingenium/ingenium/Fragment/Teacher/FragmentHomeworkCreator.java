/*
 * Runs a step-by-step screen where the user picks a class, then a subject, then chapters and a
 * question count, and then opens ActivityAssignmentQuestions with those choices. On view creation
 * it reads stored credentials and requests class/subject rows, either by client id or by user id
 * depending on the stored role. Those rows are kept in mapArrayList and reused to build the
 * subject list for whichever class is picked. Picking a subject starts a chapter request whose
 * results fill an available list and a selected list, which addChapter and removeChapter move
 * entries between. Each completed stage reveals the next card and recolours the step icons, while
 * load failures hide the dependent steps and show a toast.
 */
package com.gardanex.ingenium.ingenium.Fragment.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.ingenium.Adapter.AdapterChapterList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterClassList;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.ingenium.Helper.Utility;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so the take-off button, the arrow button and the chapter heading
 * wired in init all route to one onClick.
 */
public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {

    RecyclerView  rv_subject_list,rv_add,rv_added,rv_class_list,rv_assignment_creator;
    SeekBar seekBar_no_of_questions;
    LinearLayout ll_take_off,ll_chapter;
    TextView tv_no_of_questions;
    Button button_take_off;
    ProgressBar progress_bar_classes;
    ImageView button_show_chapter,iv_step_1,iv_step_2,iv_step_3;
    CardView cv_class,cv_subject,cv_chapter,cv_total_questions;
    TextView tv_step_1,tv_step_2,tv_step_3,tv_step_4;

    /**
     * Credentials are filled from SharedPreferences in onCreateView; ClassID is set by
     * assignSubject and SubjectID by getChapters, and both are sent as extras in takeOff.
     */
    String token,client_user_id,client_client_id,role_role_id,SubjectID,ClassID;
    /**
     * Holds the latest class/subject rows from the server; it stays null until a class load
     * succeeds, so assignSubject must only run after that, or its size() call fails.
     */
    ArrayList<Map>mapArrayList;
    /**
     * Not allocated here: showChapters points these at the lists it is given, so they share
     * storage with chapter_name_list and chapter_id_list rather than copying them.
     */
    ArrayList<String>total_chapter_name_list,total_chapter_id_list;
    /**
     * The selected lists start empty and are cleared on every chapter load, so switching subject
     * drops any earlier chapter picks.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<>(),selected_chapter_id_list = new ArrayList<>(),chapter_name_list = new ArrayList<>(),chapter_id_list = new ArrayList<>(),class_subject_id_list = new ArrayList<>();

    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterChapterList adapterChapterListTotal,adapterChapterListSelected;
    AdapterAssignmentCreator adapterAssignmentCreator;

    RetroClient retroClient = new RetroClient();


    /**
     * Binds every view the steps use, routes the three clickable views to onClick, and fills the
     * horizontal assignment-creator strip; onCreateView calls it before any network request, so
     * these fields are ready when the callbacks touch them.
     */
    public void init(View view){

        seekBar_no_of_questions = view.findViewById(R.id.seekBar_no_of_questions);
        tv_no_of_questions = view.findViewById(R.id.tv_no_of_questions);
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_subject_list = view.findViewById(R.id.rv_subject);
        rv_add = view.findViewById(R.id.rv_add);
        rv_added = view.findViewById(R.id.rv_added);
        rv_assignment_creator = view.findViewById(R.id.rv_assignment_creator);
        button_take_off = view.findViewById(R.id.button_take_off);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        button_show_chapter = view.findViewById(R.id.button_show_chapter);
        ll_chapter = view.findViewById(R.id.ll_chapter);
        ll_take_off = view.findViewById(R.id.ll_take_off);

        cv_class = view.findViewById(R.id.cv_class);
        cv_subject = view.findViewById(R.id.cv_subject);
        cv_chapter = view.findViewById(R.id.cv_chapter);
        cv_total_questions = view.findViewById(R.id.cv_total_questions);

        tv_step_1 = view.findViewById(R.id.tv_step_1);
        tv_step_2 = view.findViewById(R.id.tv_step_2);
        tv_step_3 = view.findViewById(R.id.tv_step_3);
        tv_step_4 = view.findViewById(R.id.tv_step_4);

        iv_step_1 = view.findViewById(R.id.iv_step_1);
        iv_step_2 = view.findViewById(R.id.iv_step_2);
        iv_step_3 = view.findViewById(R.id.iv_step_3);

        button_take_off.setOnClickListener(this);
        button_show_chapter.setOnClickListener(this);
        view.findViewById(R.id.tv_select_chapters).setOnClickListener(this);


        //============================================ assignment creator=================================================================================

        ArrayList<String>arrayAssignmentCreator = new ArrayList<>();

        // A fixed set of three labels, passed to AdapterAssignmentCreator in this order.
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");

        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(),arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));



    }

    /**
     * Gives a press effect by swapping the view's size: 120 by 120 pixels while the finger is
     * down, back to 150 by 150 on release or cancel.
     */
    public void SetTouchListener(final View view){

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){

                    case MotionEvent.ACTION_DOWN:

                        // A new LinearLayout.LayoutParams replaces any existing margins or weight
                        // on the view, not just its size.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120,120);
                        view.setLayoutParams(lp);
                        v.invalidate();

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(150,150);
                        view.setLayoutParams(lp1);
                        v.invalidate();

                        break;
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
        // Order matters here: init must bind views before forAdmin or forTeacher runs, because
        // their callbacks write to progress_bar_classes and rv_class_list.
        View view = inflater.inflate(R.layout.fragment_homework_creator,container,false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        init(view);


        // Each default is the key name itself, so a missing entry yields a literal placeholder
        // string that is still sent to the server rather than null.
        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        token= sharedPreferences.getString("token","token");

        // Only a role value exactly equal to "4.0" takes the client-wide query; any other value,
        // including the placeholder default, takes the per-user query.
        if (role_role_id.equals("4.0")){

           forAdmin();
        }else {

         forTeacher();
        }



        // Keeps tv_no_of_questions in step with the bar; takeOff later reads the count from that
        // text, not from the bar.
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                tv_no_of_questions.setText(Integer.toString(progress));

                // keep at least five questions
                if (progress<5){

                    // SeekBar calls the listener again when setProgress changes the value. For
                    // example, dragging to 3 first shows "3", then the re-entrant call with 5
                    // passes the check and shows "5", so the label never rests below five.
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
     * Loads class/subject rows for the whole client and builds the class list; forTeacher differs
     * only in querying by client_user_id instead of client_client_id.
     */
    public void forAdmin(){

        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse>call=apiService.getClassSubjectOfCoaching(client_client_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {


                // A response with no body, such as an HTTP error, goes to the same path as a
                // network failure.
                if (response.body() == null){

                    showClassLoadError();
                    return;
                }
                if (response.body().getSession_status()){

                    mapArrayList = response.body().getResult();
                    int length = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>(),class_id_list = new ArrayList<>();

                    // Rows repeat a class once per subject, so names are deduplicated keeping the
                    // first id seen. For example, rows (Class 8, Maths) and (Class 8, Science)
                    // give one "Class 8" entry.
                    for (int i=0;i<length;i++){

                        if (!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))){

                            class_name_list.add((String)mapArrayList.get(i).get("class_name"));
                            // The cast to Double means an id of 7 is stored as "7.0";
                            // assignSubject formats ids the same way, so its equality check still
                            // matches.
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }


                    // The callback can arrive after the fragment is detached; the views and
                    // adapter are only touched while an activity is attached.
                    if (getActivity()!=null){

                        progress_bar_classes.setVisibility(View.GONE);

                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,new FragmentQuestionFeed(),FragmentHomeworkCreator.this,mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                    }
                }else {

                    // A false session status hands off to Utility.logout instead of showing data.
                    Utility.logout(getContext());
                }


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                showClassLoadError();
            }
        });
    }

    /**
     * Same flow as forAdmin, but keyed by the user id for the per-user query.
     */
    public void forTeacher(){

        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse>call=apiService.getClassSubjectOfTeacher(client_user_id,token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null){

                    showClassLoadError();
                    return;
                }
                if (response.body().getSession_status()){

                    mapArrayList = response.body().getResult();
                    int length = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>(),class_id_list = new ArrayList<>();

                    for (int i=0;i<length;i++){

                        if (!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))){

                            class_name_list.add((String)mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }

                    if (getActivity()!=null){

                        progress_bar_classes.setVisibility(View.GONE);

                        adapterClassList = new AdapterClassList(getContext(),class_name_list,class_id_list,new FragmentQuestionFeed(),FragmentHomeworkCreator.this,mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                    }

                }else {

                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                showClassLoadError();
            }
        });

    }

    /**
     * Only clears the spinner and shows the toast while attached, because the failure can arrive
     * after the user has left the screen.
     */
    private void showClassLoadError(){

        if (getActivity()!=null){

            progress_bar_classes.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides steps three and four and the take-off bar unconditionally, leaving the subject step
     * visible so the user can pick again; only the toast depends on attachment.
     */
    private void showChapterLoadError(){

        cv_chapter.setVisibility(View.GONE);
        tv_step_3.setVisibility(View.GONE);
        cv_total_questions.setVisibility(View.GONE);
        tv_step_4.setVisibility(View.GONE);
        ll_take_off.setVisibility(View.GONE);

        if (getActivity()!=null){

            Toast.makeText(getContext(), "Unable to load chapters", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The arrow button and the chapter heading toggle the same panel, with the arrow icon
        // pointing up while it is shown and down while it is hidden.
        switch (v.getId()){


            case R.id.button_take_off:{

                takeOff();
            }break;

            case R.id.button_show_chapter:{

                if (ll_chapter.getVisibility() == View.VISIBLE){

                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else {

                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
            }break;

            // Duplicates the button_show_chapter branch, so tapping either view gives identical
            // behaviour.
            case R.id.tv_select_chapters:{

                if (ll_chapter.getVisibility() == View.VISIBLE){

                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else {

                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
            }break;
        }
    }

    /**
     * Builds the subject list for one class from the cached rows without any network call, reveals
     * step two, and highlights the second step icon.
     */
    public void assignSubject(String class_id){

        cv_subject.setVisibility(View.VISIBLE);
        tv_step_2.setVisibility(View.VISIBLE);


        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);


        // Picking a class again collapses any chapter and count steps left from an earlier
        // subject, so the take-off button cannot use stale chapters.
        cv_chapter.setVisibility(View.GONE);
        tv_step_3.setVisibility(View.GONE);
        cv_total_questions.setVisibility(View.GONE);
        tv_step_4.setVisibility(View.GONE);
        ll_take_off.setVisibility(View.GONE);

        ClassID = class_id;

        int length = mapArrayList.size();

        ArrayList<String>subject_name_list = new ArrayList<String>();
        ArrayList<String>subject_id_list = new ArrayList<String>();

        // A leading "All" entry is inserted with the literal id "subject_id"; because real ids
        // look like "3.0", it can never match a row in the deduplication check below.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for (int i=0;i<length;i++){

            // class_id must use the same Double formatting, for example "7.0", or no rows match
            // and only "All" is listed.
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));

            if (classs_id.equals(class_id)){


                // Deduplicates by subject id within the class, so two rows with subject 3 give one
                // entry even if their names differ.
                if (!subject_id_list.contains(String.valueOf((Double)mapArrayList.get(i).get("subject_id")))){

                    subject_name_list.add((String)mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("subject_id")));

                }
            }

        }


        if (getActivity()!=null){

            adapterSubjectList = new AdapterSubjectList(getContext(),subject_name_list,subject_id_list,class_id,new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        }
    }

    /**
     * Shows a blocking dialog and fetches chapters for the class/subject pair; on success
     * showChapters rebuilds both chapter lists, and on failure the later steps are hidden.
     */
    public void getChapters(String class_id,String subject_id){

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();

        // Recorded before the request, so SubjectID already holds the new subject even if the
        // chapter load fails.
        SubjectID = subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse>call=apiService.getChaptersOfClassSubject(class_id,subject_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null){

                    progressDialog.dismiss();
                    showChapterLoadError();
                    return;
                }
                ArrayList<Map>mapChapter = response.body().getResult();

                // All five lists are cleared in place rather than replaced, because
                // total_chapter_* may already alias the first two and the selected adapter was
                // built on the selected lists.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                for (int i=0;i<mapChapter.size();i++){

                    chapter_name_list.add((String)mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double)mapChapter.get(i).get("chapter_id")));

                    // Collects each distinct class_subject_id across the chapters; takeOff sends
                    // this list.
                    if (!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")))){

                        class_subject_id_list.add(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")));
                    }
                }

                progressDialog.dismiss();

                // The dialog is dismissed even when detached, but the chapter views are only
                // rebuilt while an activity is attached.
                if (getActivity()!=null){

                    showChapters(chapter_name_list,chapter_id_list);
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                progressDialog.dismiss();
                showChapterLoadError();

            }
        });
    }

    /**
     * Reveals steps three and four and the take-off bar, highlights the third step icon, and binds
     * the available list to rv_add and the selected list to rv_added.
     */
    public void showChapters(ArrayList<String>chapter_name_list,ArrayList<String>chapter_id_list){

       cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);
        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);


        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        ll_take_off.setVisibility(View.VISIBLE);

        // Assigns references, not copies; given the fields from getChapters, addChapter and
        // removeChapter then change chapter_name_list and chapter_id_list too.
        total_chapter_name_list = chapter_name_list;
        total_chapter_id_list = chapter_id_list;



        // The adapters receive this fragment; the "1" and "2" arguments are the only difference
        // between the available and selected lists.
        adapterChapterListTotal = new AdapterChapterList(getContext(),total_chapter_name_list,total_chapter_id_list,"1",new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"chapter","fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        adapterChapterListSelected = new AdapterChapterList(getContext(),selected_chapter_name_list,selected_chapter_id_list,"2",new FragmentQuestionFeed(),FragmentHomeworkCreator.this,"chapter","fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

    }

    /**
     * Moves one chapter from available to selected by index, appending it to the end. position
     * must be within the available list, or get throws. For example, available [A, B, C] with
     * addChapter(1) gives selected [B] and available [A, C]. It updates only the lists; the
     * adapters are not told of the change here.
     */
    public void addChapter(int position){

        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));

        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * The reverse move, but the chapter goes to the end of the available list rather than back to
     * its old place. For example, from available [A, C] and selected [B], removeChapter(0) gives
     * available [A, C, B].
     */
    public void removeChapter(int position){

        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));

        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Opens the question screen only when at least one chapter is selected; otherwise it shows a
     * toast and stays here.
     */
    public void takeOff(){

        if (selected_chapter_id_list.size()!=0){

            // The count comes from the label the seek bar listener keeps updated, so it arrives as
            // text such as "10".
            String no_of_question = tv_no_of_questions.getText().toString();
            Gson json = new Gson();


            // Gson writes the ids as a JSON array of strings, for example ["3.0","5.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name","");
            intent.putExtra("fromWhere","fragmentHomeworkCreator");
            intent.putExtra("language_type","english");
            intent.putExtra("no_of_question",no_of_question);
            intent.putExtra("chapter_array",chaptersJson);
            intent.putExtra("ClassID",ClassID);
            intent.putExtra("SubjectID",SubjectID);
            // This list uses ArrayList.toString, giving a form such as [12.0, 15.0] rather than
            // JSON, unlike chapter_array above.
            intent.putExtra("class_subject_id_list",class_subject_id_list.toString());

            startActivity(intent);

        }
        else {

            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }

    }
}
