/*
 * Runs a step-by-step form where a teacher picks a class, a subject, chapters and a question
 * count, then opens ActivityAssignmentQuestions with those choices. onCreateView reads the session
 * from the "Mydata" preferences and loads class-subject rows, either for the whole coaching or for
 * one teacher. The rows are kept in mapArrayList and turned into a class list without duplicates.
 * The class, subject and chapter adapters are handed this fragment, whose public assignSubject,
 * getChapters, addChapter and removeChapter carry the form forward. Each step shows its own card
 * and hides the later ones, and takeOff sends the selections as they stand when it is pressed.
 */
package com.gardanex.ingenium.calibre.Fragment.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.calibre.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.calibre.Adapter.AdapterChapterList;
import com.gardanex.ingenium.calibre.Adapter.AdapterClassList;
import com.gardanex.ingenium.calibre.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.calibre.Helper.Utility;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener itself so that init can point the take-off button, the chapter arrow
 * and the chapter panel at one onClick, which tells them apart by view id.
 */
public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener{

    RecyclerView rv_class_list, rv_assignment_creator, rv_subject_list, rv_add, rv_added;
    AdapterSubjectList adapterSubjectList;
    AdapterAssignmentCreator adapterAssignmentCreator;
    Button button_take_off;
    /**
     * ClassID is set by assignSubject, in the "6.0" form that String.valueOf gives a Double id,
     * and SubjectID is set by getChapters; takeOff sends both as extras.
     */
    String SubjectID, ClassID;
    RetroClient retroClient = new RetroClient();
    /**
     * Read in onCreateView; a missing key falls back to its own name as text, so a request is
     * still sent, carrying that literal string instead of null.
     */
    String client_user_id, client_client_id, role_role_id, token;
    AdapterClassList adapterClassList;
    ProgressBar progress_bar_classes;
    ImageView button_show_chapter, iv_step_1, iv_step_2, iv_step_3;
    LinearLayout ll_chapter, ll_take_off;
    /**
     * These point at whatever lists showChapters receives, which from getChapters are the
     * chapter_name_list and chapter_id_list fields themselves. addChapter and removeChapter
     * therefore edit those fields in place, and names and ids share indexes.
     */
    ArrayList<String> total_chapter_name_list;
    ArrayList<String> total_chapter_id_list;
    /**
     * Chapters the user has chosen, kept index-aligned by name and id; every successful chapter
     * load clears them, and takeOff reads the ids.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    /**
     * Raw rows from the last successful class-subject load, one Map per class and subject pair.
     * assignSubject filters these rows, and the field stays null until forAdmin or forTeacher
     * succeeds.
     */
    ArrayList<Map> mapArrayList;
    ArrayList<String> chapter_name_list = new ArrayList<> ();
    ArrayList<String> chapter_id_list = new ArrayList<> ();
    /**
     * Distinct class_subject_id values of the loaded chapters, in order of first appearance;
     * takeOff sends them in List.toString form.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<> ();
    AdapterChapterList adapterChapterListTotal;
    AdapterChapterList adapterChapterListSelected;
    CardView cv_class, cv_subject, cv_chapter, cv_total_questions;
    SeekBar seekBar_no_of_questions;
    TextView tv_no_of_questions, tv_step_1, tv_step_2, tv_step_3, tv_step_4;


    /**
     * Binds every view from the inflated layout, and must run before the role-based load, the seek
     * bar listener or any step method, since all of them use these fields. It also fills the
     * horizontal tab strip with three fixed labels through AdapterAssignmentCreator.
     */
    public void init(View view){

        seekBar_no_of_questions = (SeekBar) view.findViewById(R.id.seekBar_no_of_questions);
        tv_no_of_questions = (TextView) view.findViewById(R.id.tv_no_of_questions);

        rv_class_list = (RecyclerView) view.findViewById(R.id.rv_class);
        rv_subject_list =(RecyclerView) view.findViewById(R.id.rv_subject);
        rv_add =(RecyclerView) view.findViewById(R.id.rv_add);
        rv_added =(RecyclerView) view.findViewById(R.id.rv_added);
        rv_assignment_creator = (RecyclerView)view.findViewById(R.id.rv_assignment_creator);

        button_take_off = (Button)view.findViewById(R.id.button_take_off);

        progress_bar_classes = (ProgressBar)view.findViewById(R.id.progress_bar_classes);

        button_show_chapter = (ImageView)view.findViewById(R.id.button_show_chapter);
        ll_chapter = (LinearLayout)view.findViewById(R.id.ll_chapter);
        ll_take_off = (LinearLayout)view.findViewById(R.id.ll_take_off);


        cv_class = (CardView)view.findViewById(R.id.cv_class);
        cv_subject = (CardView)view.findViewById(R.id.cv_subject);
        cv_chapter = (CardView)view.findViewById(R.id.cv_chapter);
        cv_total_questions = (CardView) view.findViewById(R.id.cv_total_questions);

        tv_step_1 = (TextView)view.findViewById(R.id.tv_step_1);
        tv_step_2 = (TextView)view.findViewById(R.id.tv_step_2);
        tv_step_3 = (TextView)view.findViewById(R.id.tv_step_3);
        tv_step_4 = (TextView)view.findViewById(R.id.tv_step_4);

        iv_step_1 = (ImageView)view.findViewById(R.id.iv_step_1);
        iv_step_2 = (ImageView)view.findViewById(R.id.iv_step_2);
        iv_step_3 = (ImageView)view.findViewById(R.id.iv_step_3);

        button_take_off.setOnClickListener(this);
        button_show_chapter.setOnClickListener(this);
        ll_chapter.setOnClickListener(this);

        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");
        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(), arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Gives a view a press effect by changing its size: 120 by 120 pixels while pressed and 150 by
     * 150 on release. The new LinearLayout.LayoutParams replace the old ones entirely, so margins
     * or weights from the layout are lost on the first touch. Returning false leaves the event
     * unconsumed, so the view's own touch handling, clicks included, still runs.
     */
    public void SetTouchListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        final int x = 120;
                        final int y = 120;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(x, y);
                        view.setLayoutParams(layoutParams);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        final int x = 150;
                        final int y = 150;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(x, y);
                        view.setLayoutParams(layoutParams);
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_homework_creator,container,false);

        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");

        // init comes before the network calls below, so the views their callbacks touch already
        // exist when a reply arrives.
        init(view);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");

        // A stored role of "4.0" takes the coaching-wide load, keyed by client_client_id. Any
        // other value, the fallback text included, loads only this teacher's classes, keyed by
        // client_user_id.
        if (role_role_id.equals("4.0")){
            forAdmin();
        }else {
            forTeacher();
        }

        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_no_of_questions.setText(Integer.toString(progress));
                // Keeps a floor of five questions: dragging to 3 shows "3", then setProgress(5)
                // runs this listener again and the text ends as "5". takeOff reads this text
                // rather than the bar, so until the bar first moves it sends whatever the layout
                // put in the label.
                if (progress < 5){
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
     * Loads the class-subject rows of the whole coaching and builds the class strip from them. The
     * spinner shown here is hidden in both callbacks, but only while the fragment is still
     * attached.
     */
    public void forAdmin(){

        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        // Sends client_client_id and the session token. The reply comes back on a callback, so the
        // class list appears only after onResponse runs.
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status means the token is no longer accepted, so the user is
                // logged out. An error response with no body is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list= new ArrayList<String>();
                    ArrayList<String> class_id_list = new ArrayList<String>();

                    // Classes are deduplicated by name, and an id is added only with a new name,
                    // so the two lists stay index-aligned. Rows (Class 6, 6.0, Math), (Class 6,
                    // 6.0, Science), (Class 7, 7.0, Math) give names [Class 6, Class 7] and ids
                    // ["6.0", "7.0"].
                    for (int i=0; i<size; i++){
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // The reply can arrive after the user has left the screen. With no activity
                    // there is no context for an adapter, so the rows are still stored in
                    // mapArrayList but no list is drawn.
                    if(getActivity()!=null){
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the spinner and a toast change here; a class list drawn by an earlier load
                // stays on screen.
                if(getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as forAdmin, but it asks for the classes of client_user_id; the two methods differ
     * only in the endpoint and the id they send.
     */
    public void forTeacher(){

        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The null-body guard above keeps this call from throwing on an error response. A
                // false status logs the user out instead of drawing classes.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<String>();
                    ArrayList<String> class_id_list = new ArrayList<String>();

                    for(int i = 0; i<size; i++){
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if(getActivity()!=null){
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if(getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two toggle cases do the same thing: each flips the chapter panel and swaps the arrow
        // so that it points up while the panel is open and down while it is closed.
        switch (v.getId()) {
            case R.id.tv_select_chapters:
                if (ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.button_show_chapter:
                if (ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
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
     * Moves the form to step 2 for the chosen class. Later steps are hidden because any chapters
     * on screen belong to the previous class, so take-off can't be pressed with stale chapters.
     * class_id must be in the text form String.valueOf gives a stored Double, such as "6.0";
     * otherwise no row matches and only "All" is listed.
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

        ClassID = class_id;

        // Reads mapArrayList from the last class load, so a class load must have succeeded before
        // this is called; until then the list is null.
        int size = mapArrayList.size();

        ArrayList<String> subject_name_list = new ArrayList<String>();
        ArrayList<String> subject_id_list = new ArrayList<String>();

        // Index 0 always holds "All" with the placeholder id "subject_id", and real subjects
        // follow. For class "6.0" with rows Math 1.0 and Science 2.0, the names become [All, Math,
        // Science] and the ids ["subject_id", "1.0", "2.0"].
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for (int i=0; i<size; i++){
            String classs_id = String.valueOf(((Double) mapArrayList.get(i).get("class_id")));
            // Subjects are deduplicated by id rather than name, so two subjects with the same name
            // but different ids both appear.
            if (classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))){
                subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
            }
        }

        if (getActivity() != null){
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Loads the chapters of a class and subject and hands them to showChapters. Unlike the class
     * loads, this request sends no token and its reply's session status is not checked. A
     * ProgressDialog covers the wait and is dismissed on either outcome.
     */
    public void getChapters(String class_id, String subject_id){

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();

        // Set when the request is sent, so takeOff uses this subject even though only a successful
        // load shows the take-off button.
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();
                // All five lists are cleared before refilling, which drops the previous subject's
                // chapters and any chapter the user had selected. The refilled chapter_name_list
                // and chapter_id_list are the very lists shown next.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();
                for(int i=0; i<mapChapter.size(); i++){
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                    // Several chapters can share one class_subject_id, and each distinct value is
                    // kept once: chapters with 3.0, 3.0 and 4.0 give ["3.0", "4.0"].
                    if(!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))){
                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }

                }
                // Dismissed before the attached check, so the dialog never stays up after a reply
                // arrives.
                progressDialog.dismiss();
                if(getActivity() != null) {
                    showChapters(chapter_name_list, chapter_id_list );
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
                if(getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load chapters", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shows steps 3 and 4 and the take-off button, highlights the third step icon, and binds two
     * vertical lists: available chapters to rv_add and selected ones to rv_added. The lists are
     * stored as given, so addChapter and removeChapter later act on the same objects the adapters
     * were built with.
     */
    public void showChapters(ArrayList<String> chapter_name_list, final ArrayList<String> chapter_id_list){

        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);
        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);

        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);

        ll_take_off.setVisibility(View.VISIBLE);

        total_chapter_name_list = chapter_name_list;
        total_chapter_id_list = chapter_id_list;

        // Apart from their lists and target views, the two adapters differ only in the "1" and "2"
        // arguments.
        adapterChapterListTotal = new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list, "1",
                new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list, "2",
                new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Moves the chapter at position in the available list to the end of the selected list. Id and
     * name move together so both pairs stay index-aligned. With available [A, B, C], addChapter(1)
     * gives selected [B] and available [A, C]. position must be a valid index into the available
     * list.
     */
    public void addChapter(int position){
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));
        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Reverse of addChapter, but the chapter goes back to the end of the available list, not its
     * old slot: removing B from the example above leaves available as [A, C, B].
     */
    public void removeChapter(int position){
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));
        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }


    /**
     * Opens ActivityAssignmentQuestions with the current choices only when at least one chapter is
     * selected; with none selected it shows a toast and stays on this screen.
     */
    public void takeOff(){
        if (selected_chapter_id_list.size() != 0){

            String no_of_question = tv_no_of_questions.getText().toString();
            Gson json = new Gson();
            // Gson writes the chapter ids as a JSON array of strings, such as ["12.0","15.0"].
            // class_subject_id_list below goes through List.toString and arrives as [3.0, 4.0]
            // without quotes, so the two extras are in different formats.
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name","");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            // Taken from the seek bar label, so the count is sent as a String and not as an int.
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID" ,SubjectID);
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
            startActivity(intent);

        }else {
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }
    }

}
