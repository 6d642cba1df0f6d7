/*
 * Walks a teacher or coaching admin through building an assignment: choose a class, then a
 * subject, then chapters and a question count, then open the question screen. On creation it reads
 * session values from shared preferences and, based on the role id, loads the class–subject rows
 * for either the coaching or the teacher. Those rows stay in mapArrayList and are reused to derive
 * the subject list for a chosen class. The class, subject and chapter adapters are handed this
 * fragment. Chosen chapters move between two pairs of parallel lists, and takeOff sends the chosen
 * ids, class, subject and count to ActivityAssignmentQuestions.
 */
package com.gardanex.ingenium.rankers.Fragment.Teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.rankers.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.rankers.Adapter.AdapterChapterList;
import com.gardanex.ingenium.rankers.Adapter.AdapterClassList;
import com.gardanex.ingenium.rankers.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener{
    SeekBar seekBar_no_of_questions;
    TextView tv_no_of_questions;
    RecyclerView rv_class_list,rv_subject_list,rv_add,rv_added,rv_assignment_creator;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterChapterList adapterChapterListSelected,adapterChapterListTotal;
    AdapterAssignmentCreator adapterAssignmentCreator;
    /**
     * ClassID is set by assignSubject and SubjectID by getChapters. takeOff reads both as extras.
     */
    String client_user_id,client_client_id,role_role_id,token,ClassID,SubjectID;
    RetroClient retroClient = new RetroClient();
    /**
     * Rows from the last class–subject response, each a map with class_name, class_id, subject_id
     * and subject_name. Ids are cast to Double and turned into strings with String.valueOf, so a
     * class_id of 12 becomes "12.0". Every id comparison in this class uses that form.
     */
    ArrayList<Map> mapArrayList;
    /**
     * The name and id lists are parallel: index i of one matches index i of the other.
     * showChapters points the total lists at the same objects as chapter_name_list and
     * chapter_id_list, so addChapter and removeChapter change those fields too. The selected lists
     * are created once and cleared on each chapter load.
     */
    ArrayList<String> total_chapter_name_list, total_chapter_id_list, selected_chapter_name_list = new ArrayList<>(),
            selected_chapter_id_list = new ArrayList<>();
    Button button_take_off;
    /**
     * Filled by getChapters. class_subject_id_list keeps each distinct class_subject_id from the
     * chapter response, in first-seen order.
     */
    ArrayList<String> chapter_name_list = new ArrayList<>(),chapter_id_list = new ArrayList<>(),class_subject_id_list = new ArrayList<>();
    LinearLayout ll_chapter,ll_take_off;
    ImageView button_show_chapter,iv_step_1,iv_step_2,iv_step_3;
    ProgressBar progress_bar_classes;
    CardView cv_class,cv_subject,cv_chapter,cv_total_questions;
    TextView tv_step_1,tv_step_2,tv_step_3,tv_step_4;
    /**
     * Must run before either loader, which shows progress_bar_classes, and before the seek bar
     * listener is attached in onCreateView.
     */
    public void init(View view) {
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
        ll_chapter.setOnClickListener(this);

        // A fixed horizontal strip of three labels that does not depend on any loaded data.
        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");
        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(), arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));

    }
    /**
     * Shrinks the view to 120 by 120 pixels on press and sets it to 150 by 150 on release. It
     * replaces the layout params with LinearLayout.LayoutParams, so the view is expected to sit in
     * a LinearLayout. Returning false leaves the event unconsumed, so the view's own click
     * handling still runs.
     */
    public void SetTouchListener(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_creator, container, false);
        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");
        init(view);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", 0);
        // The default for each key is the key's own name, so a missing entry yields, for example,
        // the literal "token" rather than null. Because of this, the equals check below never
        // meets null.
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        token = sharedPreferences.getString("token","token");

        // Only role id "4.0" loads the coaching-wide list by client id. Any other value, including
        // the missing-key default, loads the teacher's list by user id.
        if(role_role_id.equals("4.0")){
            forAdmin();
        }else {
            forTeacher();
        }

        // Mirrors progress into tv_no_of_questions, which takeOff reads as the question count.
        // Values under 5 are pushed back to 5, and setProgress fires this listener again. For
        // example, dragging to 3 first shows "3", then setProgress(5) reruns the listener and the
        // text ends as "5".
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_no_of_questions.setText(Integer.toString(progress));
                if(progress < 5)
                    seekBar_no_of_questions.setProgress(5);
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
     * Loads the coaching's classes using client_client_id and the token. The progress bar stays
     * visible until the response or failure path hides it.
     */
    public void forAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response with no body, for example on an HTTP error, is handled like a
                // network failure. A false session_status logs the user out.
                if(response.body() == null) {
                    showClassLoadError();
                    return;
                }
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    // Removes duplicate classes by name, so the first row of each name supplies
                    // its id. Rows (A, 1.0), (A, 1.0), (B, 2.0) give names [A, B] and ids ["1.0",
                    // "2.0"]. Two classes with the same name but different ids would merge into
                    // one.
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // The callback can arrive after the fragment has detached. The UI work is then
                    // skipped, but mapArrayList has already been replaced.
                    if(getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        // The adapter also receives the full rows, a new FragmentQuestionFeed,
                        // this fragment and the "fragmentHomeworkCreator" tag.
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
                    }
                }else {
                    Utility.logout(getContext());
                }
            }

            // On a network failure the class progress bar is hidden and a message is shown.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showClassLoadError();
            }
        });
    }
    /**
     * Same flow as forAdmin, but it calls the teacher endpoint with client_user_id. Duplicate
     * removal, the detach check and the logout on a false session_status are unchanged.
     */
    public void forTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // As in forAdmin, a response with no body takes the same path as a network
                // failure.
                if(response.body() == null) {
                    showClassLoadError();
                    return;
                }
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if(getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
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
     * Shared by the null-body and failure paths of both loaders. It checks for a detached fragment
     * before touching views or building a Toast.
     */
    private void showClassLoadError() {
        if(getActivity() != null) {
            progress_bar_classes.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Could not load classes.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Both chapter cases toggle ll_chapter's visibility and switch the
        // arrow icon to match the new state.
        switch (v.getId()){
            case R.id.button_take_off:
                takeOff();
                break;
            case R.id.button_show_chapter: // for chapter selection
                if(ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            // Repeats the button_show_chapter toggle for the tv_select_chapters view.
            case R.id.tv_select_chapters:
                if(ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
        }
    }

    /**
     * Reads mapArrayList, so it must only be called after a class list has loaded, or it throws
     * NullPointerException. It hides steps 3 and 4 and take-off, so picking another class drops
     * the last subject's chapters from view.
     */
    public void assignSubject(String class_id) {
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
        ClassID =class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // The list starts with "All", paired with the literal "subject_id" as its id, so index 0
        // of both lists is that entry.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        // Keeps rows whose class_id string equals class_id and whose subject id is not already
        // listed. For class "1.0" with rows (math, 5.0), (math, 5.0), (physics, 6.0), the names
        // become [All, math, physics] and the ids ["subject_id", "5.0", "6.0"]. class_id must use
        // the same "x.0" form that the loaders produce.
        for (int i =0;i<size;i++){
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            if(classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id"))) ){
                subject_name_list.add((String)mapArrayList.get(i).get("subject_name"));
                subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
            }
        }
        if(getActivity() != null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
        }
    }
    /**
     * Opens a progress dialog and requests the chapters for the class and subject. No token is
     * sent with this request.
     */
    public void getChapters(String class_id, String subject_id) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();
        // Set before the request, so SubjectID names the new subject even when loading fails.
        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body() == null) {
                    // A response with no body is routed to onFailure with a null throwable.
                    // onFailure does not read the throwable.
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();
                // Clearing the selected lists drops earlier chapter picks whenever a new subject
                // loads. chapter_name_list and chapter_id_list are the objects the total lists
                // point to, so the old available list empties too.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();
                for (int i = 0; i < mapChapter.size(); i++) {
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                    // Each class_subject_id is added once, however many chapters share it.
                    if(!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))) {
                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }
                }
                // The dialog is dismissed before the detach check, so it closes even when the
                // fragment is no longer attached.
                progressDialog.dismiss();
                if(getActivity() != null) {
                    showChapters(chapter_name_list, chapter_id_list);
                }
            }

            // On failure the dialog is closed and a message is shown. SubjectID already names the
            // new subject, so the last subject's chapters and take-off are hidden.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                cv_chapter.setVisibility(View.GONE);
                tv_step_3.setVisibility(View.GONE);
                cv_total_questions.setVisibility(View.GONE);
                tv_step_4.setVisibility(View.GONE);
                ll_take_off.setVisibility(View.GONE);
                if(getActivity() != null) {
                    Toast.makeText(getContext(), "Could not load chapters.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The parameters shadow the fields of the same name, and getChapters passes in those very
     * fields. As a result, the total lists alias chapter_name_list and chapter_id_list. This
     * method also shows steps 3 and 4 and take-off and highlights step 3.
     */
    public void showChapters(ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list) {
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
        // Two new adapters are built on each load: one over the available lists with mode "1" and
        // one over the selected lists with mode "2". Both receive this fragment and the shared
        // tags.
        adapterChapterListTotal = new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list, "1", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));

        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list, "2", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
    }
    /**
     * Moves the chapter at position from the available pair to the end of the selected pair,
     * keeping ids and names aligned. With total ids [a, b, c], addChapter(1) gives total [a, c]
     * and appends b to selected. position must be a valid index, or get throws
     * IndexOutOfBoundsException. No adapter is notified here.
     */
    public void addChapter(int position) {
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));
        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }
    /**
     * The reverse of addChapter: the chapter is appended to the end of the available lists, so the
     * original order is not restored. With selected [b] and total [a, c], removeChapter(0) gives
     * total [a, c, b].
     */
    public void removeChapter(int position) {
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));
        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }
    /**
     * Proceeds only when at least one chapter is selected; otherwise it shows a Toast and stays on
     * this screen.
     */
    public void takeOff() {
        if(selected_chapter_id_list.size() != 0) {
            // The count is taken as shown in the text view, as a string.
            String no_of_question = tv_no_of_questions.getText().toString();
            Gson json = new Gson();
            // Gson writes the id list as a JSON array, for example ["3.0","7.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();
            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            // Unlike chapter_array, this uses ArrayList.toString, which gives "[1.0, 2.0]" with
            // spaces and no quotes, not JSON.
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
            startActivity(intent);
        }else {
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }
    }
}
