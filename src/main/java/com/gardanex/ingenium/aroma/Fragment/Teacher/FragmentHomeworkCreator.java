/*
 * Runs a step-by-step assignment setup in which the user picks a class, then a subject, then
 * chapters and a question count, and then opens the question screen with those choices.
 * onCreateView reads saved login values and loads class–subject rows from one of two endpoints,
 * chosen by role. It keeps those rows in mapArrayList for assignSubject to filter. getChapters
 * fills the chapter lists and calls showChapters. addChapter and removeChapter move entries
 * between the available and selected lists, and takeOff packs the selection into an Intent. This
 * class never calls assignSubject, getChapters, addChapter or removeChapter itself. They are
 * public entry points, and the class, subject and chapter adapters receive this fragment as an
 * argument.
 */
package com.gardanex.ingenium.aroma.Fragment.Teacher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.aroma.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.aroma.Adapter.AdapterChapterList;
import com.gardanex.ingenium.aroma.Adapter.AdapterClassList;
import com.gardanex.ingenium.aroma.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.aroma.Helper.Utility;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the views registered in init. The switch in onClick picks the action by view
 * id.
 */
public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {
    /**
     * Read from the "Mydata" preferences in onCreateView. Each one falls back to its own key name
     * when the key is missing.
     */
    String client_user_id, client_client_id, role_role_id;

    ImageView button_show_chapter;
    SeekBar seekBar_no_of_questions;
    TextView tv_no_of_questions, tv_step_1,tv_step_2,tv_step_3,tv_step_4;
    RecyclerView rv_class_list, rv_subject_list, rv_add, rv_added,rv_assignment_creator;
    ProgressBar progress_bar_classes;
    Button button_take_off;
    CardView cv_class, cv_subject, cv_chapter,cv_total_questions;
    ImageView iv_step_1,iv_step_2,iv_step_3;

    LinearLayout ll_chapter,ll_take_off;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterChapterList adapterChapterListSelected, adapterChapterListTotal;
    AdapterAssignmentCreator adapterAssignmentCreator;
    /**
     * Raw class–subject rows from the last successful forAdmin or forTeacher response. It stays
     * null until one of them succeeds, and assignSubject reads it without a null check.
     */
    ArrayList<Map> mapArrayList;

    RetroClient retroClient = new RetroClient();
    /**
     * The selected name and id lists are parallel: index i in one describes the same chapter as
     * index i in the other. addChapter, removeChapter and getChapters keep them aligned.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    /**
     * After showChapters runs, these point to the same objects as chapter_name_list and
     * chapter_id_list. Changing one changes the other.
     */
    ArrayList<String> total_chapter_name_list, total_chapter_id_list;
    ArrayList<String> chapter_name_list = new ArrayList<>(), chapter_id_list = new ArrayList<>();
    /**
     * Distinct class_subject_id values from the last chapter response, in the same "n.0" string
     * form as the other ids. takeOff sends them on.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    String token;
    /**
     * ClassID is set by assignSubject and SubjectID by getChapters. takeOff passes both to the
     * next activity.
     */
    String ClassID,SubjectID;

    /**
     * Binds every view field and registers click listeners. It must run before any other method
     * here, because they all use these fields without null checks.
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
        
        // Fixed labels shown in a horizontal list above the setup steps.
        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");
        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(),arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayout.HORIZONTAL,false));
    }

    /**
     * Gives press feedback by shrinking the view to 120×120 pixels on ACTION_DOWN and setting it
     * back to 150×150 on ACTION_UP. Both sizes are raw pixels, not dp, and each event replaces the
     * whole LayoutParams with a new LinearLayout.LayoutParams.
     */
    public void SetTouchListener(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(120, 120);
                        view.setLayoutParams(param1);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
                        view.setLayoutParams(params);
                        v.invalidate();
                        break;
                }

                // Returning false leaves the event unconsumed, so click handling on the same view
                // still happens.
                return false;
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_creator, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");
        init(view);
        // The session token and ids loaded here are used by the requests in forAdmin and
        // forTeacher.
        SharedPreferences mydata = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = mydata.getString("client_user_id", "client_user_id");
        client_client_id = mydata.getString("client_client_id", "client_client_id");
        role_role_id = mydata.getString("role_role_id", "role_role_id");
        token = mydata.getString("token", "token");
        // A role of exactly "4.0" loads every class of the client through client_client_id. Any
        // other value loads only the teacher's classes through client_user_id.
        if (role_role_id.equals("4.0")) {
            forAdmin();
        } else {
            forTeacher();
        }


        // Sets a floor of 5 on the seek bar. Say the user drags to 3: the text shows "3", then
        // setProgress(5) fires this callback again, and the text ends on "5".
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_no_of_questions.setText(Integer.toString(progress));
                if (progress < 5) {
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
     * Loads the client's class–subject rows asynchronously. A null body goes to onFailure with a
     * null Throwable. A false session status logs the user out.
     */
    public void forAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    // Builds one class entry per distinct class name, keeping the id of the first
                    // row seen. Take rows (Class 6, 6.0, Maths) and (Class 6, 6.0, Science): they
                    // give the single entry "Class 6" with id "6.0". Gson reads JSON numbers in an
                    // untyped Map as Double, hence the cast and the "6.0" string form.
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>(), class_id_list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // Views are only touched while the fragment is still attached, because the
                    // response can arrive after the user has left the screen.
                    if (getActivity() != null) {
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
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as forAdmin, but the request is made per teacher with client_user_id.
     */
    public void forTeacher() {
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
                // A false session status means the saved token is no longer accepted, so the user
                // is logged out instead of shown the classes.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>(), class_id_list = new ArrayList<>();
                    // Deduplicates by class name in the same way as forAdmin, so each class is
                    // listed once, however many subjects it has.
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
                } else {
                    Utility.logout(getContext());
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Both chapter cases toggle the chapter panel and swap the arrow icon to match. The icon
     * always shows the opposite of the panel's new state: down when hidden, up when visible.
     */
    @Override
    public void onClick(View v) {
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
     * Moves the setup to step 2 for the chosen class. It shows the subject card, hides the
     * chapter, question-count and take-off sections, and highlights only the second step icon.
     * Choosing another class therefore collapses any later progress.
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
        ClassID = class_id;
        int size = mapArrayList.size();
        // The list always starts with an "All" entry whose id is the literal "subject_id".
        ArrayList<String> subject_name_list = new ArrayList<>(), subject_id_list = new ArrayList<>();
        subject_id_list.add("subject_id");
        subject_name_list.add("All");
        // class_id must use the same "n.0" form as the ids built in forAdmin/forTeacher, or no row
        // matches. Subjects are deduplicated by id. With rows (6.0, 2.0, Maths), (6.0, 2.0, Maths)
        // and (7.0, 3.0, Physics), class "6.0" gives ["All", "Maths"].
        for (int i = 0; i < size; i++) {
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            if (classs_id.equals(class_id)) {
                if (!subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
                }
            }
        }
        if (getActivity() != null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Fetches the chapters for one class and subject while a progress dialog is shown. SubjectID
     * is stored before the request, so it changes even if the request fails.
     */
    public void getChapters(String class_id, String subject_id) {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();

        SubjectID = subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body is sent to onFailure, which only closes the dialog.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Clearing the selected lists here means a new subject always starts with no
                // chosen chapters. Clearing chapter_name_list and chapter_id_list also empties the
                // total lists, which alias them. Unlike the class requests, this response's
                // session status is not checked.
                ArrayList<Map> mapChapter = response.body().getResult();
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();
                // Chapter names and ids are appended as pairs in response order. class_subject_id
                // is kept once per distinct value. With three chapters that share class_subject_id
                // 4.0, the list becomes ["4.0"].
                for (int i = 0; i < mapChapter.size(); i++) {
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                    if (!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))) {
                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }
                }

                // The dialog is dismissed before the attach check, so it closes even if the
                // fragment has gone.
                progressDialog.dismiss();

                if (getActivity() != null) {
                    showChapters(chapter_name_list, chapter_id_list);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // Only the dialog is closed. The chapter lists keep whatever they held before.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Opens steps 3 and 4 and the take-off button, and highlights the third step icon. The "1"
     * adapter lists the chapters still available and the "2" adapter lists the chosen ones. Both
     * adapters get the fragment's own list objects, so later changes from addChapter and
     * removeChapter show up in these same lists.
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
        // From here, the total lists and the chapter lists are the same objects.
        total_chapter_name_list = chapter_name_list;
        total_chapter_id_list = chapter_id_list;
        adapterChapterListTotal = new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list, "1", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));


        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list, "2", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Moves the chapter at position from the available list to the end of the selected list, id
     * and name together so the indexes stay paired. For example, available [A, B, C] with position
     * 1 becomes available [A, C] and selected [B].
     */
    public void addChapter(int position) {
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));
        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Reverse of addChapter. The returned chapter goes to the end of the available list, not back
     * to its old index. For example, selected [B] with position 0 and available [A, C] becomes
     * available [A, C, B].
     */
    public void removeChapter(int position) {
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));
        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Starts the question screen only when at least one chapter is selected, and otherwise shows a
     * toast.
     */
    public void takeOff() {

        if (selected_chapter_id_list.size() != 0) {
            //noOfQuestions
            String no_of_question = tv_no_of_questions.getText().toString();
            Gson json = new Gson();
            // Gson writes the ids as a JSON string array, for example ["12.0","15.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();
            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            // This list is sent through ArrayList.toString, which gives a form like [4.0, 5.0]
            // without quotes, unlike the Gson-encoded chapter_array.
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }

    }


}
