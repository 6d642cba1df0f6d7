/*
 * Builds an assignment through a stepped screen: pick a class, then a subject, then chapters and a
 * question count, then open the question activity. On creation it reads login data from
 * SharedPreferences and uses the role to choose the admin or teacher request. The returned
 * class–subject rows are kept in mapArrayList and feed a horizontal class list. assignSubject
 * derives one class's subjects from those same rows, and getChapters fetches that class and
 * subject's chapters. showChapters binds two chapter lists that addChapter and removeChapter move
 * entries between, and takeOff packs the choices into an Intent for ActivityAssignmentQuestions.
 */
package com.gardanex.ingenium.shed.Fragment.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.shed.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.shed.Adapter.AdapterChapterList;
import com.gardanex.ingenium.shed.Adapter.AdapterClassList;
import com.gardanex.ingenium.shed.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.shed.Helper.Utility;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {
    RecyclerView rv_class_list, rv_subject_list, rv_add, rv_added, rv_assignment_creator;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterAssignmentCreator adapterAssignmentCreator;
    AdapterChapterList adapterChapterListTotal,adapterChapterListSelected;
    ImageView button_show_chapter, iv_step_1, iv_step_2, iv_step_3;
    /**
     * Rows of class and subject data from the last class request, each a Gson-parsed map whose
     * numeric ids arrive as Double; assignSubject reads it again later, so it must be filled
     * before a class is chosen.
     */
    ArrayList<Map> mapArrayList;
    String client_user_id, client_client_id, role_role_id, token;
    SeekBar seekBar_no_of_questions;
    TextView tv_step_1, tv_step_2, tv_step_3, tv_step_4, tv_no_of_questions;
    RetroClient retroClient = new RetroClient();
    LinearLayout ll_chapter, ll_take_off;
    CardView cv_class, cv_subject, cv_chapter, cv_total_questions;
    ProgressBar progress_bar_classes;
    Button button_take_off;
    /**
     * After showChapters these point at the same list objects as chapter_name_list and
     * chapter_id_list, so moving chapters also changes those fields.
     */
    ArrayList<String>  total_chapter_name_list;
    ArrayList<String> total_chapter_id_list;
    /**
     * Bound to the selected-chapters adapter; getChapters clears them in place rather than
     * replacing them, so the adapter built later still reads the same objects.
     */
    ArrayList<String> selected_chapter_name_list=new ArrayList<>();
    ArrayList<String> selected_chapter_id_list=new ArrayList<>();
    ArrayList<String> chapter_name_list=new ArrayList<>();
    ArrayList<String> chapter_id_list=new ArrayList<>();
    /**
     * Distinct class_subject_id values of the fetched chapters, sent as plain text by takeOff.
     */
    ArrayList<String> class_subject_id_list=new ArrayList<>();

    /**
     * ClassID is set by assignSubject and SubjectID by getChapters; both are set before
     * showChapters reveals the take-off button.
     */
    String ClassID,SubjectID;

    /**
     * Must run before any listener or request below, since they all use these views; the
     * assignment-creator strip gets three fixed labels in a horizontal list.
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
        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(), arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shrinks the view to 120×120 pixels on press and restores 150×150 on release; the new
     * LayoutParams replace the view's existing ones, so any margins or weight on it are dropped.
     */
    public void SetTouchListener(View view) {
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
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(150, 150);
                        view.setLayoutParams(params1);
                        v.invalidate();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so click handling on the same view
                // still runs after the resize.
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

        // A missing key yields its own name as the value, so without a stored role the check below
        // fails and the teacher request is used.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");

        // The role id is stored as a number's string form, so the admin case matches the text
        // "4.0", not "4".
        if(role_role_id.equals("4.0")){
            forAdmin();
        }else{
            forTeacher();
        }

        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is what takeOff later sends as the question count, so it must follow
                // the bar.
                tv_no_of_questions.setText(Integer.toString(progress));
                // at least 5 questions
                if(progress<5){
                    // Setting progress below 5 back to 5 triggers this listener again, which
                    // rewrites the label; dragging to 3 shows "3" briefly, then "5".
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
     * Loads the class–subject rows for the whole client id; differs from forTeacher only in the
     * request, which uses the user id instead.
     */
    public void forAdmin(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body covers error statuses and unparsable replies; the spinner is hidden
                // and a message shown, but only while still attached to an activity.
                if (response.body() == null) {
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // A false session status is treated as an expired login and logs the user out
                // instead of showing data.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                        // Rows repeat per subject, so classes are deduplicated by name; with rows
                        // (7.0, "Class 7") and (7.0, "Class 7") only one chip appears, and if two
                        // ids share a name only the first id is kept.
                        for (int i = 0; i < size; i++) {
                            if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                                class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                                // Ids become strings such as "7.0" via String.valueOf(Double);
                                // assignSubject compares against this exact form.
                                class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                            }
                        }


                    // Network callbacks can arrive after the fragment is detached, so view updates
                    // wait for a live activity.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        // The adapter receives this fragment and the full rows so that selecting a
                        // class can reach back into methods here.
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }

                }else {
                    Utility.logout(getContext());
                }

            }

            // On failure the progress bar is hidden and a message is shown.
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
     * Same flow as forAdmin, keyed on the user id, so the class list holds only this teacher's
     * classes.
     */
    public void forTeacher(){
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (response.body().getSession_status()) {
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


                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }

                }else {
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

    @Override
    public void onClick(View v) {
        // Chapter-panel toggles and the take-off button share this handler; other ids fall through
        // and do nothing.
        switch (v.getId()) {
            case R.id.button_show_chapter:
            case R.id.tv_select_chapters:
                // Flips the chapter panel and swaps the arrow so it points up while open and down
                // while closed.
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
     * Advances the screen to step two for the given class id, which must be in the "7.0" string
     * form built from the rows.
     */
    public void assignSubject(String class_id) {
        cv_subject.setVisibility(View.VISIBLE);
        tv_step_2.setVisibility(View.VISIBLE);

        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        // Later steps are hidden so that choosing a different class restarts from subject
        // selection.
        cv_chapter.setVisibility(View.GONE);
        tv_step_3.setVisibility(View.GONE);
        cv_total_questions.setVisibility(View.GONE);
        tv_step_4.setVisibility(View.GONE);
        ll_take_off.setVisibility(View.GONE);
        ClassID=class_id;

        int size = mapArrayList.size();

        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();
        // The first entry is "All", with the literal "subject_id" as its id; it also pre-fills the
        // duplicate check below.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        String classs_id;
        for (int i = 0; i < size; i++) {

            classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));

            // Rows for class "7.0" with subjects 3.0, 3.0 and 4.0 yield [All, subject 3, subject
            // 4] because ids are deduplicated.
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
     * Shows a blocking dialog, records the subject, and requests chapters; on success it resets
     * both chapter lists and calls showChapters.
     */
    public void getChapters(String class_id, String subject_id) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();
        SubjectID=subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The dialog is dismissed on every exit path, including a null body and a failure,
                // so it never stays on screen.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();
                // These lists are cleared in place because showChapters aliases them and the
                // selected list is already bound to an adapter; replacing them would detach the
                // adapters from the data.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();
                for (int i = 0; i < mapChapter.size(); i++) {
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));
                    // Several chapters can share one class_subject_id, so only distinct values are
                    // kept.
                    if(!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))){
                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }

                }
                progressDialog.dismiss();
                // The dialog is dismissed even when detached, but the views are only updated while
                // an activity exists.
                if (getActivity() != null) {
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
     * The parameters shadow the fields of the same names; getChapters passes those fields, so the
     * total lists become the same objects.
     */
    public void showChapters(ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list) {
        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);

        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);

        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // Take-off becomes visible only here, after ClassID and SubjectID have both been set.
        ll_take_off.setVisibility(View.VISIBLE);

        total_chapter_name_list=chapter_name_list;
        total_chapter_id_list=chapter_id_list;

        // The "1" and "2" arguments mark which adapter holds available and which holds selected
        // chapters.
        adapterChapterListTotal = new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list,"1", new FragmentQuestionFeed(),this, "chapter", "fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list,"2", new FragmentQuestionFeed(),this, "chapter", "fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Moves one chapter from available to selected, appending it to the end; ids and names change
     * together so the parallel lists stay aligned. With ids ["11.0","12.0","13.0"] and position 1,
     * "12.0" is selected and ["11.0","13.0"] remain.
     */
    public void addChapter(int position){

        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));

        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);

    }

    /**
     * Reverse of addChapter, but the chapter is appended to the end of the available list, so its
     * original place in the order is not restored.
     */
    public void removeChapter(int position){

        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));

        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);


    }

    public void takeOff(){
        // Requires at least one selected chapter; otherwise only a toast is shown.
        if(selected_chapter_id_list.size()!=0){
            // The count comes from the label, not the bar, so it is whatever text
            // onProgressChanged last wrote there.
            String no_of_question=tv_no_of_questions.getText().toString();

            Gson json=new Gson();
            // Gson turns the ids into a JSON array of strings, for example ["11.0","13.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent=new Intent(getContext(),ActivityAssignmentQuestions.class);
            intent.putExtra("test_name","");
            intent.putExtra("fromWhere","fragmentHomeworkCreator");
            intent.putExtra("language_type","english");
            intent.putExtra("no_of_question",no_of_question);
            intent.putExtra("chapter_array",chaptersJson);
            intent.putExtra("ClassID",ClassID);
            intent.putExtra("SubjectID",SubjectID);
            // ArrayList.toString gives a bracketed, comma-separated form such as "[5.0, 6.0]", not
            // JSON like chapter_array.
            intent.putExtra("class_subject_id_list",class_subject_id_list.toString());
            startActivity(intent);

        }else{
            Toast.makeText(getContext(),"Please select at least one chapter.",Toast.LENGTH_SHORT).show();
        }
    }


}
