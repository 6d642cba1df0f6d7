/*
 * Builds an assignment request in steps: choose a class, a subject, chapters and a question count,
 * then open ActivityAssignmentQuestions with those choices. onCreateView reads the saved login
 * values and loads class-subject rows into mapArrayList, using the coaching-wide call or the
 * per-teacher call depending on the stored role. The fragment passes itself to the list adapters,
 * and its public step methods advance the flow: assignSubject from a class id, getChapters from a
 * subject id, and addChapter and removeChapter from a list position. takeOff reads the state those
 * steps leave in fields: the selected chapter ids, ClassID, SubjectID and class_subject_id_list.
 */
package com.gardanex.ingenium.enxt.Fragment.Teacher;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.enxt.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.enxt.Adapter.AdapterChapterList;
import com.gardanex.ingenium.enxt.Adapter.AdapterClassList;
import com.gardanex.ingenium.enxt.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.enxt.Helper.Utility;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener
{
    Button button_take_off;
    RecyclerView rv_class_list;
    ProgressBar progress_bar_classes;
    LinearLayout ll_chapter;
    LinearLayout ll_take_off;

    ImageView button_show_chapter;

    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;

    /**
     * ClassID is set by assignSubject and SubjectID by getChapters, and takeOff reads both. Until
     * those steps run they are null, and a null value is what gets put into the intent.
     */
    String client_user_id, token, client_client_id, role_role_id, ClassID, SubjectID;
    AdapterChapterList adapterChapterListTotal, adapterChapterListSelected;
    AdapterAssignmentCreator adapterAssignmentCreator;

    /**
     * Only the selected list is created here, because the initializer binds to the last declarator
     * only. The total list stays null until showChapters assigns it, so addChapter or
     * removeChapter before that would throw a NullPointerException.
     */
    ArrayList<String> total_chapter_name_list, selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> total_chapter_id_list, selected_chapter_id_list = new ArrayList<>();

    /**
     * These lists are filled by getChapters and cleared at the start of each successful chapter
     * load. showChapters makes the total_* fields point at these same list objects, so the clear
     * also empties the total lists.
     */
    ArrayList<String> chapter_name_list = new ArrayList<>();
    ArrayList<String> chapter_id_list = new ArrayList<>();

    /**
     * Holds one entry per distinct class_subject_id found among the loaded chapters. takeOff sends
     * it in ArrayList.toString form, for example "[5.0, 6.0]".
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();

    /**
     * These are the raw rows of the last class-subject response. assignSubject rescans them for
     * each class chosen, so a class response must have arrived before assignSubject runs, or
     * size() fails on null.
     */
    ArrayList<Map> mapArrayList;

    RecyclerView rv_add;
    RecyclerView rv_added;
    RecyclerView rv_assignment_creator;

    CardView cv_class;
    CardView cv_subject;
    CardView cv_chapter;
    CardView cv_total_questions;

    TextView tv_step_1;
    TextView tv_step_2;
    TextView tv_step_3;
    TextView tv_step_4;
    ImageView iv_step_1;
    ImageView iv_step_2;
    ImageView iv_step_3;

    TextView tv_no_of_questions;
    SeekBar seekBar_no_of_questions;
    RecyclerView rv_subject_list;

    /**
     * This one client supplies the ApiService for all three network calls in this fragment.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Must run on the inflated layout before anything else touches the views. Every later method
     * reads the widgets stored here.
     */
    public void init(View view)
    {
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

        // These three views route to onClick below, which switches on the view id.
        button_take_off.setOnClickListener(this);
        button_show_chapter.setOnClickListener(this);
        ll_chapter.setOnClickListener(this);

        // The three labels are fixed and are shown in a horizontal list at the top of the screen.
        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");

        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(), arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Swaps the view's LayoutParams for fixed pixel sizes: 120x120 on press and 150x150 on
     * release. Returning false leaves the event unconsumed, so click handling on the view still
     * runs.
     */
    public void SetTouchListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Shrink the view while pressed
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, 120);
                        view.setLayoutParams(params);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
                        view.setLayoutParams(params);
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
        View view = inflater.inflate(R.layout.fragment_homework_creator, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");

        init(view);

        // If a key is missing, getString returns the default, which here is the key's own name.
        // For example, role_role_id becomes "role_role_id", which is not "4.0", so the teacher
        // path runs.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");


        // The role is compared as the string "4.0", the form a Double-valued role takes once
        // written as text. Only an exact match loads the classes by client id; any other value
        // loads them by user id.
        if (role_role_id.equals("4.0"))
            forAdmin();
        else
            forTeacher();


        // The label mirrors the bar's progress, so takeOff reads the count from the label rather
        // than from the bar.
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_no_of_questions.setText(Integer.toString(progress));

                // At least five questions
                if (progress < 5)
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
     * Requests every class-subject row for the client id and builds the class list from it.
     * forTeacher repeats the same steps with the teacher's user id.
     */
    public void forAdmin()
    {

        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response with no body, such as an HTTP error, is sent through onFailure with a
                // null Throwable. The spinner is hidden there and a toast is shown.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status calls Utility.logout instead of showing any classes.
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    final ArrayList<String> class_name_list = new ArrayList<>();
                    final ArrayList<String> class_id_list = new ArrayList<>();

                    // Keeps the first row for each class name, with the name and id at matching
                    // indexes. For the rows (Class 9, 9.0, Math), (Class 9, 9.0, Science) and
                    // (Class 10, 10.0, Math), this gives names [Class 9, Class 10] and ids ["9.0",
                    // "10.0"].
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains(((String) mapArrayList.get(i).get("class_name")))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            // Numeric ids are read as Double and turned into text, so id 9 becomes
                            // "9.0". assignSubject compares ids in this same form.
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));

                        }

                    }
                    // The callback can arrive after the fragment has left its activity. The UI
                    // work is skipped then, though mapArrayList has already been updated.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list,
                                new FragmentQuestionFeed(), FragmentHomeworkCreator.this,
                                mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }
                } else
                    Utility.logout(getContext());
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
     * Does the same as forAdmin, but asks for rows by the logged-in user id instead of the client
     * id.
     */
    public void forTeacher()
    {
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
                if (response.body().getSession_status()) {

                    mapArrayList = response.body().getResult();
                    int size = mapArrayList.size();

                    final ArrayList<String> class_name_list = new ArrayList<>();
                    final ArrayList<String> class_id_list = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        // Class names are deduplicated here the same way as in forAdmin. If two
                        // classes share a name, only the first id is kept.
                        if (!class_name_list.contains(((String) mapArrayList.get(i).get("class_name")))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));

                        }

                    }
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list,
                                new FragmentQuestionFeed(), FragmentHomeworkCreator.this,
                                mapArrayList, "fragmentHomeworkCreator");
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


    @Override
    public void onClick(View v) {
        // Both show-chapter ids flip ll_chapter between VISIBLE and GONE. They set the arrow to up
        // when the list is shown and down when it is hidden.
        switch (v.getId()) {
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
            case R.id.tv_select_chapters:

                if (ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;

        }
    }


    /**
     * Moves the screen to step 2 for the chosen class. It shows the subject card, highlights the
     * second step icon, and hides the chapter, question-count and take-off sections, since a new
     * class clears the later steps.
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

        // The class id must be in the "9.0" text form. Otherwise no row matches below, and the
        // subject list holds only "All".
        ClassID = class_id;

        int size = mapArrayList.size();
        final ArrayList<String> subject_name_list = new ArrayList<>();
        final ArrayList<String> subject_id_list = new ArrayList<>();

        // "All" always comes first, paired with the literal id "subject_id". That entry goes to
        // getChapters unchanged if it is picked.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        // Takes subjects only from rows of this class, deduplicated by subject id. For class "9.0"
        // with rows Math 1.0, Science 2.0 and Math 1.0, it gives ["All", "Math", "Science"] with
        // ids ["subject_id", "1.0", "2.0"].
        for (int i = 0; i < size; i++) {
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));

            if (classs_id.equals(class_id) && !subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id")))) {
                subject_name_list.add(((String) mapArrayList.get(i).get("subject_name")));
                subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
            }
        }
        if (getActivity() != null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Loads the chapters for one class and subject and shows them as step 3. A modal dialog covers
     * the screen until the response or the failure arrives.
     */
    public void getChapters(String class_id, final String subject_id) {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();

        // The subject is recorded before the request, so it stays set even when the load fails.
        SubjectID = subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Unlike the class calls, this one does not check a session status. Any response
                // with a body is treated as chapter rows.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();
                // A fresh load drops the previous chapters and any chapters already selected, so
                // selections from another subject never carry over into takeOff.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();

                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                // Chapter names and ids are stored at matching indexes. Their class_subject_id
                // values are deduplicated, so chapters from one class-subject pair add only one
                // entry.
                for (int i = 0; i < mapChapter.size(); i++) {
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));

                    if (!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id"))))
                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                }
                // The dialog is dismissed before the getActivity check, so it is closed even when
                // the fragment has been detached.
                progressDialog.dismiss();

                if (getActivity() != null) {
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
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load chapters", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows steps 3 and 4 and the take-off area, and highlights the third step icon. It binds the
     * available chapters to rv_add and the selected ones to rv_added.
     */
    public void showChapters(ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list)
    {
        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);
        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);
        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        ll_take_off.setVisibility(View.VISIBLE);



        // These fields now point at the lists passed in, which from getChapters are
        // chapter_name_list and chapter_id_list themselves. Any change made through one name is
        // seen through the other.
        total_chapter_name_list = chapter_name_list;
        total_chapter_id_list = chapter_id_list;


        // The available-chapter adapter is given "1" and the selected-chapter adapter is given
        // "2". Otherwise both receive the same arguments.
        adapterChapterListTotal= new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list, "1", new FragmentQuestionFeed(),
                FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list,
                "2", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter", "fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Moves the chapter at this position from the available lists to the selected lists. It adds
     * before it removes, because removing first would shift the indexes. With total ids ["1.0",
     * "2.0", "3.0"], addChapter(1) selects "2.0" and leaves ["1.0", "3.0"]. Neither adapter is
     * notified here.
     */
    public void addChapter(int position)
    {
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));
        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Moves the chapter back to the end of the available lists, not to its former place. Selecting
     * "2.0" and then removing it gives ["1.0", "3.0", "2.0"].
     */
    public void removeChapter(int position)
    {
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));
        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }


    public void takeOff()
    {
        // With no chapters selected, the method only shows a toast and does not start the
        // activity.
        if (selected_chapter_id_list.size() != 0) {
            String no_of_question = tv_no_of_questions.getText().toString();

            Gson json = new Gson();
            // Gson writes the selected ids as a JSON array of strings, for example ["3.0","7.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);

            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            // This list is sent as ArrayList.toString text, such as "[5.0, 6.0]", not as JSON like
            // chapter_array.
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());


            startActivity(intent);
        }
        else
        {
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }
    }

}
