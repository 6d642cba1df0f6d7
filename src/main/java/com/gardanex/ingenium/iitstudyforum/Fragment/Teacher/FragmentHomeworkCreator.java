/*
 * Runs the teacher's assignment-building screen as four visible steps: choose a class, choose a
 * subject, choose chapters and set a question count, then open ActivityAssignmentQuestions with
 * the choices as intent extras. onCreateView binds the views, reads session values from
 * SharedPreferences and, depending on the role id, loads class and subject rows from one of two
 * endpoints into the shared mapArrayList. assignSubject filters those rows for one class,
 * getChapters fetches that subject's chapters and resets the selection, and addChapter and
 * removeChapter move entries between the available and selected list pairs. The steps must run in
 * that order, because assignSubject reads mapArrayList and takeOff reads ClassID, SubjectID and
 * class_subject_id_list, which earlier steps fill.
 */
package com.gardanex.ingenium.iitstudyforum.Fragment.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterChapterList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterClassList;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener {

    /**
     * Single client whose ApiService backs all three requests made here: the coaching or teacher
     * class list and the chapter list.
     */
    RetroClient retroClient = new RetroClient();

    RecyclerView rv_assignment_creator, rv_class_list, rv_subject_list, rv_add, rv_added;

    LinearLayout ll_chapter, ll_take_off;

    ImageView button_show_chapter, iv_step_1, iv_step_2, iv_step_3;

    /**
     * Filled in onCreateView; when a key is missing, the default is the key's own name, so these
     * strings are never null and the role check can call equals safely.
     */
    String client_user_id,client_client_id,role_role_id,token;

    CardView cv_class, cv_subject, cv_chapter, cv_total_questions;

    TextView tv_step_1, tv_step_2, tv_step_3, tv_step_4, tv_no_of_questions;

    Button button_take_off;

    SeekBar seekBar_no_of_questions;

    /**
     * ClassID is set by assignSubject and SubjectID by getChapters, before its request even
     * returns; both stay null until those steps run and are passed on unchanged by takeOff.
     */
    String ClassID, SubjectID;

    ProgressBar progress_bar_classes;

    /**
     * The selected name and id lists are parallel: index i of each describes the same chapter, and
     * every method that changes one changes the other at the same index.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<String>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<String>();

    /**
     * After showChapters, total_chapter_name_list and total_chapter_id_list are the same objects
     * as chapter_name_list and chapter_id_list, so moving a chapter also changes those lists;
     * class_subject_id_list holds the distinct class_subject_id values from the last chapter load.
     */
    ArrayList<String> total_chapter_name_list, total_chapter_id_list, chapter_name_list = new ArrayList<String>(),
            chapter_id_list = new ArrayList<String>(),
            class_subject_id_list = new ArrayList<String>();

    /**
     * Raw rows from the class/subject response, kept so assignSubject can filter them later;
     * numeric ids are read as Double, so String.valueOf turns an id of 12 into "12.0", and every
     * id comparison in this class uses that form.
     */
    ArrayList<Map> mapArrayList;

    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    AdapterChapterList adapterChapterListTotal;
    AdapterChapterList adapterChapterListSelected;
    AdapterAssignmentCreator adapterAssignmentCreator;

    /**
     * Must run before anything else touches the views, since every view field is null until it is
     * found here; it also fills the top horizontal strip with three fixed labels.
     */
    public void init(View v) {

        seekBar_no_of_questions = (SeekBar) v.findViewById(R.id.seekBar_no_of_questions);
        tv_no_of_questions = (TextView) v.findViewById(R.id.tv_no_of_questions);
        rv_class_list = (RecyclerView) v.findViewById(R.id.rv_class);
        rv_subject_list = (RecyclerView) v.findViewById(R.id.rv_subject);
        rv_add = (RecyclerView) v.findViewById(R.id.rv_add);
        rv_added = (RecyclerView) v.findViewById(R.id.rv_added);
        rv_assignment_creator = (RecyclerView) v.findViewById(R.id.rv_assignment_creator);
        button_take_off = (Button) v.findViewById(R.id.button_take_off);

        progress_bar_classes = (ProgressBar) v.findViewById(R.id.progress_bar_classes);

        button_show_chapter = (ImageView) v.findViewById(R.id.button_show_chapter);

        ll_chapter = (LinearLayout) v.findViewById(R.id.ll_chapter);


        ll_take_off = (LinearLayout) v.findViewById(R.id.ll_take_off);

        cv_class = (CardView) v.findViewById(R.id.cv_class);
        cv_subject = (CardView) v.findViewById(R.id.cv_subject);
        cv_chapter = (CardView) v.findViewById(R.id.cv_chapter);
        cv_total_questions = (CardView) v.findViewById(R.id.cv_total_questions);


        tv_step_1 = (TextView) v.findViewById(R.id.tv_step_1);
        tv_step_2 = (TextView) v.findViewById(R.id.tv_step_2);
        tv_step_3 = (TextView) v.findViewById(R.id.tv_step_3);
        tv_step_4 = (TextView) v.findViewById(R.id.tv_step_4);

        iv_step_1 = (ImageView) v.findViewById(R.id.iv_step_1);
        iv_step_2 = (ImageView) v.findViewById(R.id.iv_step_2);
        iv_step_3 = (ImageView) v.findViewById(R.id.iv_step_3);

        // All three clickable views share this fragment's onClick; the chapters label is bound
        // only for its click and is not stored in a field.
        button_take_off.setOnClickListener(this);
        button_show_chapter.setOnClickListener(this);
        v.findViewById(R.id.tv_select_chapters).setOnClickListener(this);

        ArrayList<String> arrayAssignmentCreator = new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");
        adapterAssignmentCreator = new AdapterAssignmentCreator(getContext(),arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Shrinks the given view to 120×120 pixels on press and restores it to 150×150 on release or
     * cancel, replacing its LayoutParams with new LinearLayout ones, so any margins or weight it
     * had are dropped.
     */
    public void SetTouchListener(final View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        // shrink the view while pressed
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 120);
                        view.setLayoutParams(lp);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {

                        // restore the normal size
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150);
                        view.setLayoutParams(lp);
                        v.invalidate();

                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still receives the touch.
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // init runs before the preferences are read because forAdmin and forTeacher show
        // progress_bar_classes immediately; the cast on the next line assumes the host activity is
        // ActivityBottomNavigationHamburger and throws otherwise.
        View view = inflater.inflate(R.layout.fragment_homework_creator, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");
        init(view);

        SharedPreferences prefs = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");
        token = prefs.getString("token", "token");

        // "4.0" is the text String.valueOf gives for a Double 4; that role loads every class of
        // the client id, and any other role loads only the user's own classes.
        if (role_role_id.equals("4.0")) {
            forAdmin();
        }
        else {
            forTeacher();
        }

        // Mirrors the bar value into tv_no_of_questions, which is what takeOff sends. A value
        // under 5 is pushed back to 5: dragging to 3 first shows "3", then setProgress(5) fires
        // this listener again and the text becomes "5".
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_no_of_questions.setText(Integer.toString(progress));
                // at least 5 questions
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
     * Loads class/subject rows for the whole client id. A missing body is handed to onFailure with
     * a null Throwable, a false session_status logs the user out, and otherwise distinct class
     * names fill the class strip.
     */
    public void forAdmin()
    {
        progress_bar_classes.setVisibility(View.VISIBLE);
        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Retrofit leaves body() null for non-2xx responses, so HTTP errors end in the
                // same toast as network failures.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()) {

                    // Stored in the field, not a local, because assignSubject later filters these
                    // same rows after a class is tapped.
                    mapArrayList = response.body().getResult();

                    int size_of_arraylist = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<String>();

                    ArrayList<String> class_id_list = new ArrayList<String>();

                    for (int i = 0; i < size_of_arraylist; i++) {
                        // Classes are made unique by name, so if two rows share a class_name with
                        // different class_id values, only the first id is kept.
                        if (!(class_name_list.contains((String) mapArrayList.get(i).get("class_name")))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    // The response can arrive after the fragment is detached; without this check
                    // getContext would be null when the adapter is built.
                    if(getActivity() != null) {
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
                if(getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow and handling as forAdmin, but the rows come from the teacher endpoint keyed by
     * client_user_id, so the class strip lists only that user's classes.
     */
    public void forTeacher()
    {
        progress_bar_classes.setVisibility(View.VISIBLE);
        final ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id,token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if(response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();

                    int size_of_arraylist = mapArrayList.size();

                    ArrayList<String> class_name_list = new ArrayList<String>();

                    ArrayList<String> class_id_list = new ArrayList<String>();

                    for (int i = 0; i < size_of_arraylist; i++) {
                        if (!(class_name_list.contains((String) mapArrayList.get(i).get("class_name")))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("class_id")));
                        }
                    }

                    if(getActivity() != null) {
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
                if(getActivity() != null) {
                    progress_bar_classes.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load classes", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The chapters label and the arrow both show and hide the chapter panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_show_chapter:
                // TO SHOW AND HIDE CHAPTERS
                if (ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);

                }
                break;


            case R.id.tv_select_chapters:
                // TO SHOW AND HIDE CHAPTERS
                if (ll_chapter.getVisibility() == View.VISIBLE) {
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                } else {
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);

                }
                break;
            // Starting the assignment is refused inside takeOff when no chapter is selected, so
            // this case needs no check of its own.
            case R.id.button_take_off:
                takeOff();
                break;
        }

    }

    /**
     * Requires mapArrayList from forAdmin or forTeacher; if called before that load finishes,
     * size() throws on null. It reveals step 2, highlights the second step icon, hides steps 3 and
     * 4 and the take-off bar so chapters from an earlier subject vanish, and rebuilds the subject
     * strip for class_id.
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
        // Set here, before any subject is chosen, so a later takeOff always pairs the latest class
        // with the latest subject.
        ClassID = class_id;
        int size_of_map_array_list = mapArrayList.size();

        ArrayList<String> subject_name_list = new ArrayList<String>();

        ArrayList<String> subject_id_list = new ArrayList<String>();

        // The "All" entry comes first with the literal id "subject_id"; because the duplicate
        // check below looks in this same list, only a row whose id text equals that literal could
        // collide with it.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        for (int i = 0; i < size_of_map_array_list; i++) {
            // The match is on text, so class_id must be in the "12.0" form built by forAdmin and
            // forTeacher; a plain "12" would match no row and leave only "All".
            String classs_id = String.valueOf((Double) mapArrayList.get(i).get("class_id"));
            if (classs_id.equals(class_id)) {
                if(!(subject_id_list.contains(String.valueOf((Double) mapArrayList.get(i).get("subject_id"))))){
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double) mapArrayList.get(i).get("subject_id")));
                }
            }
        }
        if(getActivity() != null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        }
    }

    public void getChapters(String class_id, String subject_id) {
        // A blocking dialog is shown for the whole request and is dismissed on both the success
        // and the failure path.
        final ProgressDialog progress_chapters = new ProgressDialog(getContext());
        progress_chapters.setMessage("Loading chapters...");
        progress_chapters.show();
        SubjectID = subject_id;
        final ApiService apiService = retroClient.getApiService();
        // Unlike the class loads, this call sends no token, and its response's session_status is
        // never read.
        final Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> m_li;

                m_li = response.body().getResult();

                // Cleared in place instead of replaced, because showChapters has made the total
                // lists the same objects; the selection is emptied too, so chapters from the
                // previous subject are never sent with the new one.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();

                for (int i = 0; i < m_li.size(); i++) {

                    // Every row adds one name and one id, keeping the two chapter lists parallel
                    // even if a chapter name repeats.
                    chapter_name_list.add((String) m_li.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double) m_li.get(i).get("chapter_id")));
                    // Several chapters can share one class_subject_id; only its first appearance
                    // is kept. For example, values 7, 7, 9 give ["7.0", "9.0"].
                    if (!(class_subject_id_list.contains(String.valueOf((Double) m_li.get(i).get("class_subject_id"))))) {
                        class_subject_id_list.add(String.valueOf((Double) m_li.get(i).get("class_subject_id")));
                    }
                }

                // Dismissed before the detach check so the dialog closes even when the fragment is
                // no longer attached.
                progress_chapters.dismiss();
                if(getActivity() != null) {
                    showChapters(chapter_name_list, chapter_id_list);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_chapters.dismiss();
                // SubjectID already names the new subject, so the chapters of the one before are
                // hidden with take-off until a load succeeds.
                cv_chapter.setVisibility(View.GONE);
                tv_step_3.setVisibility(View.GONE);
                cv_total_questions.setVisibility(View.GONE);
                tv_step_4.setVisibility(View.GONE);
                ll_take_off.setVisibility(View.GONE);
                // Only the toast depends on attachment; the visibility changes above act on views
                // this fragment still holds.
                if(getActivity() != null) {
                    Toast.makeText(getContext(), "Unable to load chapters", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Reveals steps 3 and 4 and the take-off bar, highlights the third step icon, and builds two
     * chapter lists: mode "1" over the available chapters and mode "2" over the selected ones. The
     * parameters shadow the fields of the same name, and getChapters passes those same fields.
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
        // Plain reference assignment, not a copy, so the total lists and
        // chapter_name_list/chapter_id_list change together from here on.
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
     * Moves the chapter at position from the available lists to the end of the selected lists.
     * With available [A, B, C] and position 1, B is appended to the selection and available
     * becomes [A, C]. Both values are read before removal so the index still points at B; an
     * out-of-range position throws, and neither adapter is notified here.
     */
    public void addChapter(int position) {
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));
        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Reverse of addChapter: the chapter is appended to the end of the available lists, not put
     * back in its old place, so repeated moves can reorder the available chapters.
     */
    public void removeChapter(int position) {
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));
        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    public void takeOff() {
        // Needs at least one selected chapter; otherwise only the toast is shown and no activity
        // starts.
        if (selected_chapter_id_list.size() != 0) {
            // The count comes from the label, not the SeekBar, so it is whatever text the listener
            // last wrote there.
            String no_of_question = tv_no_of_questions.getText().toString();
            Gson json = new Gson();
            // Gson writes the selected ids as a JSON array, for example ["12.0","15.0"].
            String chaptersJson = json.toJson(selected_chapter_id_list).toString();
            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            // Fixed values: an empty test name, English as the language, and a tag naming this
            // screen as the origin.
            intent.putExtra("test_name","");
            intent.putExtra("fromWhere","fragmentHomeworkCreator");
            intent.putExtra("language_type","english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", chaptersJson);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            // This uses the list's own toString, so it arrives as "[7.0, 9.0]", not in the quoted
            // JSON form of chapter_array.
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
            startActivity(intent);
        } else
            Toast.makeText(getContext(), "Please select at least one chapter.", Toast.LENGTH_SHORT).show();
    }
}
