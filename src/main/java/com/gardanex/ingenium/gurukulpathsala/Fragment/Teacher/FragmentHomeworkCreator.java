/*
 * A stepwise assignment builder that walks the user through class, subject, chapter and question
 * count, then opens ActivityAssignmentQuestions with those choices. onCreateView reads the saved
 * session values and picks forAdmin or forTeacher. Both request class-subject rows, keep them in
 * mapArrayList and fill the class list. assignSubject later filters those same rows for one class,
 * getChapters fetches chapters into two parallel lists, addChapter and removeChapter shuttle
 * entries between them, and takeOff packs the result into an Intent. The adapters built here each
 * receive this fragment, and nothing inside this class calls assignSubject, getChapters,
 * addChapter or removeChapter.
 */
package com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterChapterList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterClassList;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener, so onClick must branch on view id for every view registered in
 * init.
 */
public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {


    ProgressBar progress_bar_classes;
    RecyclerView rv_class_list;
    RecyclerView rv_subject_list;
    RecyclerView rv_add;
    RecyclerView rv_added;
    RecyclerView rv_assignment_creator;
    Button button_take_off;
    ImageView button_show_chapter;
    LinearLayout ll_chapter;
    CardView cv_class, cv_subject, cv_chapter, cv_total_questions;
    TextView tv_step_1, tv_step_2, tv_step_3, tv_step_4;
    ImageView iv_step_1, iv_step_2, iv_step_3;
    LinearLayout ll_take_off;
    SeekBar seekBar_no_of_questions;
    TextView tv_no_of_questions;

    /**
     * One client is kept for the fragment's life, and each request method asks it for an
     * ApiService before enqueuing.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Raw rows from the class-subject request; assignSubject reads them again, so it fails with a
     * NullPointerException if called before a successful response has set this.
     */
    ArrayList<Map> mapArrayList;

    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterChapterList adapterChapterListTotal;
    AdapterChapterList adapterChapterListSelected;
    AdapterAssignmentCreator adapterAssignmentCreator;

    /**
     * Captured when a class is chosen and when chapters are requested, then forwarded unchanged by
     * takeOff.
     */
    String ClassID, SubjectID;

    /**
     * Selected and available chapter data are parallel id/name lists: index i in an id list always
     * belongs with index i in its name list, and every move updates both.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    ArrayList<String> chapter_name_list = new ArrayList<>();
    ArrayList<String> chapter_id_list = new ArrayList<>();
    /**
     * Assigned in showChapters to the very same list objects as chapter_name_list and
     * chapter_id_list, so changes through either name affect both.
     */
    ArrayList<String> total_chapter_name_list;
    ArrayList<String> total_chapter_id_list;
    /**
     * Distinct class_subject_id values from the last chapter response, deduplicated in
     * getChapters.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();

    /**
     * Loaded from shared preferences in onCreateView; each falls back to its own key name as text
     * when nothing is stored.
     */
    String client_user_id;
    String client_client_id;
    String role_role_id;
    String token;

    /**
     * Must run before any request method, because the callbacks touch progress_bar_classes and the
     * list views bound here.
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

        // Three fixed labels shown as a horizontal strip at the top of the screen.
        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");

        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(), arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Gives a pressed-button effect by resizing the view to 120×120 pixels on press and back to
     * 150×150 on release. It replaces the view's layout params with LinearLayout ones, so the view
     * must sit inside a LinearLayout.
     */
    public void SetTouchListener(View view) {


        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout.LayoutParams params;
                switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    params =  new LinearLayout.LayoutParams(120, 120);
                    view.setLayoutParams(params);
                    v.invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    params =  new LinearLayout.LayoutParams(150, 150);
                    view.setLayoutParams(params);
                    v.invalidate();
                    break;
            }


                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs after the resize.
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_homework_creator,container,false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment Creator");

        // Views are bound before the role branch, since forAdmin and forTeacher show the progress
        // bar straight away.
        init(view);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
        token = sharedPreferences.getString("token", "token");

        // The role is compared as the exact text "4.0". Any other value, including the default
        // used when nothing is stored, takes the teacher path.
        if (role_role_id.equals("4.0")){
            forAdmin();
        } else {
            forTeacher();
        }

        // Keeps the question count at five or more. Dragging to 3 first writes "3", then
        // setProgress(5) fires this listener again, so the label ends on "5".
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                tv_no_of_questions.setText(Integer.toString(progress));

                if ( progress < 5 ) {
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
     * Loads the class-subject rows for the whole client. A null body hides the spinner and shows a
     * toast, a false session status logs the user out, and otherwise the class strip is built.
     */
    public void forAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Could not load classes.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if(response.body().getSession_status()) {
                    // Stored in the field, not a local, because assignSubject filters these rows
                    // later.
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    for (int i=0; i<size; i++) {
                        // Deduplication is by class name, and only the first id for each name is
                        // kept. Rows (Class 6, 6.0), (Class 6, 6.0), (Class 7, 7.0) give names
                        // [Class 6, Class 7] and ids ["6.0", "7.0"].
                        if (!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String)mapArrayList.get(i).get("class_name"));
                            // The cast requires the id to arrive as a Double, so the stored text
                            // has the form "6.0". assignSubject compares ids in this same form.
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // The response can arrive after the fragment has left its activity, so the
                    // views are only touched while it is attached.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        // The adapter receives the full row list and this fragment as well as the
                        // deduplicated names and ids.
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, mapArrayList, "fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }
                } else {
                    Utility.logout(getContext());
                }
            }

            // A network failure hides the progress bar and tells the user the classes did not load.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                if (getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not load classes.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as forAdmin, but the rows are fetched by the user's id instead of the client id.
     */
    public void forTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    // A null body reuses the failure path with a null Throwable, so onFailure must
                    // not dereference t.
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();

                    int size = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();

                    for (int i=0; i<size; i++) {
                        if (!class_name_list.contains((String)mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String)mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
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
                    Toast.makeText(getContext(), "Could not load classes.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_take_off:
                takeOff();
                break;

            // Toggles the chapter panel and swaps the arrow icon to show whether it is open.
            case R.id.button_show_chapter:
                if (ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            }
                break;

            // Same toggle as the arrow button, so both ids leave the panel and the icon in step.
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
     * Moves the wizard to step two for the chosen class. It highlights only the second step icon
     * and hides the chapter, question-count and take-off sections, so any later-step UI from an
     * earlier class is dismissed.
     */
    public void assignSubject( String class_id ) {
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

        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();

        // A pseudo-entry "All" is always placed first, with the literal text "subject_id" as its
        // id, ahead of the real subjects.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for (int i=0; i<size; i++) {
            // class_id must use the same "6.0" form produced in forAdmin and forTeacher, or no row
            // will match.
            String classs_id = String.valueOf((Double)mapArrayList.get(i).get("class_id"));

            if (classs_id.equals(class_id) ) {
                // Deduplicates by subject id within the class. Two rows for class 6.0 with subject
                // 2.0 add only one "2.0" entry.
                if (!subject_id_list.contains(String.valueOf((Double)mapArrayList.get(i).get("subject_id")))){
                    subject_name_list.add((String)mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("subject_id")));
                }
            }
        }

        if (getActivity() != null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(), this, "fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Shows a blocking dialog, fetches chapters for the class and subject, and on success hands
     * the rebuilt lists to showChapters. Both the success and the failure path dismiss the dialog.
     */
    public void getChapters( String class_id, String subject_id ) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();

        // Set before the request, so SubjectID reflects the latest choice even if loading fails.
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

                // Clearing these lists also clears total_chapter_name_list and
                // total_chapter_id_list, which point to the same objects after an earlier
                // showChapters.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();

                // Chapters selected for a previous subject are discarded, so takeOff never mixes
                // subjects.
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                for (int i=0; i<mapChapter.size(); i++) {
                    chapter_name_list.add((String)mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double)mapChapter.get(i).get("chapter_id")));

                    // Several chapters can share one class_subject_id. Chapters with 12.0, 12.0
                    // and 13.0 give ["12.0", "13.0"].
                    if (!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")))) {
                        class_subject_id_list.add(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")));
                    }
                }

                progressDialog.dismiss();
                if (getActivity() != null) {
                    showChapters(chapter_name_list, chapter_id_list);
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "Could not load chapters.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens steps three and four and the take-off section, and highlights only the third step
     * icon. It builds one adapter for the available chapters (mode "1") and one for the selected
     * chapters (mode "2").
     */
    public void showChapters( ArrayList<String> chapter_name_list, ArrayList<String> chapter_id_list) {
        cv_chapter.setVisibility(View.VISIBLE);
        tv_step_3.setVisibility(View.VISIBLE);

        cv_total_questions.setVisibility(View.VISIBLE);
        tv_step_4.setVisibility(View.VISIBLE);

        iv_step_1.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_2.setColorFilter(getResources().getColor(R.color.grey), android.graphics.PorterDuff.Mode.SRC_ATOP);
        iv_step_3.setColorFilter(getResources().getColor(R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);

        ll_take_off.setVisibility(View.VISIBLE);

        // Keeps references to the lists passed in rather than copies, so addChapter and
        // removeChapter mutate them directly.
        total_chapter_name_list = chapter_name_list;
        total_chapter_id_list = chapter_id_list;

        adapterChapterListTotal = new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list, "1", new FragmentQuestionFeed(), this, "chapter", "fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list, "2", new FragmentQuestionFeed(), this, "chapter", "fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Moves one chapter from available to selected, appending it at the end. With ids [a, b, c],
     * addChapter(1) gives selected [b] and available [a, c]. The position must be valid in the
     * available lists, and neither adapter is notified here.
     */
    public void addChapter( int position ) {
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));
        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * The reverse move, appending to the end of the available lists, so the original order is not
     * restored. With available [a, c] and selected [b], removeChapter(0) gives available [a, c,
     * b].
     */
    public void removeChapter( int position ) {
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));
        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Launches the question screen only when at least one chapter is selected; otherwise it shows
     * a toast.
     */
    public void takeOff() {
        if (selected_chapter_id_list.size() != 0) {
            // The count is read back from the label, so it is whatever the seek bar listener last
            // wrote.
            String no_of_question = tv_no_of_questions.getText().toString();

            Gson json = new Gson();
            // Produces a JSON array such as ["3.0","5.0"]. The extra toString on the resulting
            // String returns it unchanged.
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();

            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            // Unlike chapter_array, this extra uses ArrayList text form, such as "[12.0, 13.0]",
            // not JSON.
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
        }
    }
}
