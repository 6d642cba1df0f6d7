/*
 * Runs a four-step flow for setting up an assignment: pick a class, pick a subject, pick chapters
 * and a question count, then launch ActivityAssignmentQuestions. onCreateView fetches
 * class/subject rows from the backend and fills a class list, and the adapters call back into
 * assignSubject, getChapters, addChapter and removeChapter as the user picks. The rows from the
 * first request are kept in mapArrayList, and assignSubject filters them locally, so a class load
 * must succeed before any subject can be shown. ClassID and SubjectID are set as steps are chosen
 * and are read later by takeOff.
 */
package com.gardanex.ingenium.tangent.Fragment.Teacher;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.tangent.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.tangent.Adapter.AdapterChapterList;
import com.gardanex.ingenium.tangent.Adapter.AdapterClassList;
import com.gardanex.ingenium.tangent.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passes itself to the class, subject and chapter adapters so they can call its
 * public step methods. It also receives clicks for the take-off button and the chapter toggle.
 */
public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {
    SeekBar seekBar_no_of_questions;
    TextView tv_no_of_questions, tv_step_1, tv_step_2, tv_step_3, tv_step_4;
    RecyclerView rv_class_list, rv_subject_list, rv_add, rv_added, rv_assignment_creator;
    Button button_take_off;
    //============ Adapters ===============
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterChapterList adapterChapterListTotal, adapterChapterListSelected;
    AdapterAssignmentCreator adapterAssignmentCreator;
    //============ Retro ==================
    RetroClient retroClient = new RetroClient();
    //==============Strings ==============
    String client_user_id, client_client_id, role_role_id, token, ClassID, SubjectID;
    // --------- Array list -------
    ArrayList<Map> mapArrayList;
    /**
     * Shown while the class/subject request is in flight and hidden again by both the success and
     * failure callbacks.
     */
    ProgressBar progress_bar_classes;
    /**
     * After showChapters these are the same list objects as chapter_name_list and chapter_id_list,
     * not copies, so addChapter and removeChapter change those fields too.
     */
    ArrayList<String> total_chapter_name_list, total_chapter_id_list;
    /**
     * Selected chapter names and ids are kept index-aligned with each other and backed by
     * adapterChapterListSelected. getChapters clears both lists on every load, so picks never
     * carry over to another subject.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    ImageView button_show_chapter, iv_step_1, iv_step_2, iv_step_3;
    LinearLayout ll_chapter, ll_take_off;
    ArrayList<String> chapter_name_list = new ArrayList<>();
    ArrayList<String> chapter_id_list = new ArrayList<>();
    /**
     * Distinct class_subject_id values from the chapter rows of the last chapter load, passed to
     * the next activity in takeOff.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    CardView cv_class, cv_subject, cv_chapter, cv_total_questions;

    /**
     * Binds every view and registers click listeners, so it must run before anything that touches
     * the views. onCreateView calls it before starting the class request. The assignment-creator
     * strip always gets these three fixed labels.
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
     * Shrinks the given view to 120x120 pixels when pressed and restores it to 150x150 when
     * released. New LinearLayout.LayoutParams replace whatever params the view had, so margins or
     * weights set in layout are lost. Returning false leaves the event unconsumed, so normal click
     * handling still runs.
     */
    public void SetTouchListener(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //set view height and width
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, 120);
                        view.setLayoutParams(params);

                        //refresh view
                        v.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                        //set view height and width
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
                        view.setLayoutParams(params);

                        //refresh view
                        v.invalidate();
                        break;

                }
                return false;
            }
        });

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_creator, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");

        init(view);

        // A missing key falls back to the key name itself, for example token becomes the literal
        // string "token", so a request is still sent and the server decides the outcome.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");

        // The role is compared as the exact string "4.0". Any other value, including the fallback
        // "role_role_id", takes the per-teacher path.
        if (role_role_id.equals("4.0")) {
            forAdmin();
        } else {
            forTeacher();
        }

        // Keeps the question count at 5 or more.
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_no_of_questions.setText(Integer.toString(progress));
                // Example: dragging to 3 first sets the text to "3". setProgress(5) then fires
                // onProgressChanged again, and that call overwrites the text with "5".
                if(progress<5)
                {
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
     * Requests every class/subject row for the client id, deduplicates classes by name and shows
     * them as a horizontal list. A null body is routed to onFailure so the spinner is hidden and a
     * toast shown. A false session status logs the user out.
     */
    public void forAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("Empty response"));
                    return;
                }
                if (response.body().getSession_status()) {
                    // Stored for later so assignSubject can find a class's subjects without
                    // another request.
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    // Deduplication is by class_name: only the first row's class_id is kept for a
                    // name. Gson reads untyped JSON numbers as Double, so ids become strings such
                    // as "7.0". assignSubject builds ids the same way, which is why its
                    // comparisons match.
                    for (int i = 0; i < size; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // The response can arrive after the fragment has detached. In that case the UI
                    // update is skipped.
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
     * Same flow and dedup rules as forAdmin, but the request is keyed by client_user_id, so only
     * that user's class/subject rows are loaded.
     */
    public void forTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("Empty response"));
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
     * The button_show_chapter and tv_select_chapters cases flip the chapter panel between visible
     * and gone and swap the arrow icon to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_take_off: {
                takeOff();
                break;
            }

            case R.id.button_show_chapter:
            case R.id.tv_select_chapters: {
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
    }


    /**
     * Shows step 2 for the chosen class. It also hides steps 3 and 4 and the take-off row, so a
     * class change resets any earlier chapter step. It builds a deduplicated subject list from
     * mapArrayList, which must already hold the rows from a successful class load.
     */
    public void assignSubject(String class_id) {
        cv_subject.setVisibility(View.VISIBLE);
        tv_step_2.setVisibility(View.VISIBLE);
        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);


        cv_chapter.setVisibility(View.GONE);
        tv_step_3.setVisibility(View.GONE);
        cv_total_questions.setVisibility(View.GONE);
        tv_step_4.setVisibility(View.GONE);
        ll_take_off.setVisibility(View.GONE);

        ClassID = class_id;
        int size = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();

        // An "All" entry always comes first, paired with the literal id "subject_id". No real id
        // is built in that form, so it never blocks a real subject in the dedup check below.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        // Example: rows (class 7.0, subject 2.0), (7.0, 2.0), (7.0, 3.0), (8.0, 2.0) with class_id
        // "7.0" give ids ["subject_id", "2.0", "3.0"].
        for (int i = 0; i < size; i++) {
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));

            if (classs_id.equals(class_id) && (!subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id"))))) {
                subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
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
     * Loads the chapters for a class and subject behind a blocking progress dialog, then shows
     * steps 3 and 4. SubjectID is recorded before the request, so it changes even if the load
     * fails.
     */
    public void getChapters(String class_id, String subject_id) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();
        SubjectID = subject_id;

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("Empty response"));
                    return;
                }
                // session_status is not checked here. Any non-null body is treated as chapter
                // data.
                ArrayList<Map> mapChapter = response.body().getResult();

                // The shared lists are cleared and refilled in place rather than replaced, because
                // the total lists and adapters from an earlier showChapters may hold these same
                // objects.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                // Chapter names and ids are appended per row without dedup, keeping the two lists
                // index-aligned. Only class_subject_id is deduplicated.
                for (int i = 0; i < mapChapter.size(); i++) {
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) mapChapter.get(i).get("chapter_id")));

                    if (!class_subject_id_list.contains(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")))) {
                        class_subject_id_list.add(String.valueOf((Double) mapChapter.get(i).get("class_subject_id")));
                    }
                }
                progressDialog.dismiss();
                if (getActivity() != null) {
                    // Passes the field lists themselves, so showChapters aliases them as the total
                    // lists.
                    showChapters(chapter_name_list, chapter_id_list);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure the dialog is dismissed and steps 3 and 4 are hidden along with the
                // take-off row, returning the screen to the subject step.
                progressDialog.dismiss();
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
     * Shows steps 3 and 4 and rebuilds both chapter adapters on each call. The "1" adapter lists
     * chapters still available and the "2" adapter lists selected ones. Both share the fragment's
     * lists, so addChapter and removeChapter work on the data those adapters display.
     */
    public void showChapters(ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list) {

        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);
        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);
        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        ll_take_off.setVisibility(View.VISIBLE);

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
     * Moves the chapter at position from available to selected, appending it at the end. Example:
     * available ids [a, b, c] with addChapter(1) become available [a, c] and selected [b]. Id and
     * name lists must be changed together to stay index-aligned. No adapter is notified here.
     */
    public void addChapter(int position) {
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));

        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Reverse of addChapter. The chapter is appended to the end of the available list, not put
     * back at its old position.
     */
    public void removeChapter(int position) {
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));

        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Starts ActivityAssignmentQuestions only if at least one chapter is selected; otherwise it
     * shows a toast and stays on the screen.
     */
    public void takeOff() {
        if (selected_chapter_id_list.size() != 0) {
            // Read from the label the seek bar keeps updated rather than from the seek bar itself.
            String no_of_question = tv_no_of_questions.getText().toString();

            Gson json = new Gson();
            // Gson serialises the ids as a JSON array of strings, for example ["12.0","15.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            // Sent in ArrayList.toString form, for example "[3.0, 4.0]", which is not quoted JSON
            // like chapter_array.
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }
    }

}
