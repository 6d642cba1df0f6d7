/*
 * Guides a teacher or admin through building an assignment in steps, then opens the question
 * screen. A role check in onCreateView picks which server call loads the class-subject rows, and
 * those rows are kept in mapArrayList. assignSubject later reads mapArrayList to list one class's
 * subjects, so it can run only after a class load has succeeded. getChapters fetches chapters,
 * clears any earlier selection and hands parallel name and id lists to two adapters. addChapter
 * and removeChapter move entries between those lists, and takeOff packs the selection, ClassID and
 * SubjectID into an Intent.
 */
package com.gardanex.ingenium.gurukul.Fragment.Teacher;

import android.app.ProgressDialog;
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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Teacher.ActivityAssignmentQuestions;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAssignmentCreator;
import com.gardanex.ingenium.gurukul.Adapter.AdapterChapterList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterClassList;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSubjectList;
import com.gardanex.ingenium.gurukul.Helper.Utility;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworkCreator extends Fragment implements View.OnClickListener{
    /**
     * One client per fragment; every request here gets its ApiService from it.
     */
    RetroClient retroClient = new RetroClient();
    RecyclerView rv_add, rv_added,rv_subject_list,rv_class_list,rv_assignment_creator;
    AdapterChapterList adapterChapterListTotal, adapterChapterListSelected;
    AdapterClassList adapterClassList;
    AdapterSubjectList adapterSubjectList;
    /**
     * Raw class-subject rows from the last successful class load, each a Gson-parsed map with
     * numbers read as Double. assignSubject reads it, so it stays null until a load succeeds.
     */
    ArrayList<Map> mapArrayList;
    /**
     * The selected chapter lists are the same objects held by adapterChapterListSelected, so
     * changes here change what that adapter sees.
     */
    ArrayList<String> selected_chapter_name_list = new ArrayList<>();
    ArrayList<String> selected_chapter_id_list = new ArrayList<>();
    /**
     * After showChapters these point at the same objects as chapter_name_list and chapter_id_list,
     * not at copies, so clearing those lists clears these too.
     */
    ArrayList<String> total_chapter_name_list, total_chapter_id_list;
    ArrayList<String> chapter_name_list = new ArrayList<>();
    ArrayList<String> chapter_id_list = new ArrayList<>();
    /**
     * Distinct class_subject_id values of the last chapter fetch, in "n.0" text form, sent along
     * by takeOff.
     */
    ArrayList<String> class_subject_id_list = new ArrayList<>();
    /**
     * Session values read from the "Mydata" preferences; ClassID is set by assignSubject and
     * SubjectID by getChapters.
     */
    String token,client_user_id,client_client_id,role_role_id,ClassID,SubjectID;
    SeekBar seekBar_no_of_questions;
    AdapterAssignmentCreator adapterAssignmentCreator;
    TextView tv_no_of_questions,tv_step_1, tv_step_2, tv_step_3,tv_step_4;
    ProgressBar progress_bar_classes;
    ImageView button_show_chapter,iv_step_1,iv_step_2,iv_step_3;
    LinearLayout ll_chapter,ll_take_off;
    CardView cv_class,cv_subject,cv_chapter,cv_total_questions;
    Button button_take_off;
    /**
     * Binds every view the other methods use, so it must run before any of them; onCreateView
     * calls it right after inflating.
     */
    public void init(View view) {
        seekBar_no_of_questions = view.findViewById(R.id.seekBar_no_of_questions);
        tv_no_of_questions = view.findViewById(R.id.tv_no_of_questions);
        rv_class_list = view.findViewById(R.id.rv_class);
        rv_subject_list = view.findViewById(R.id.rv_subject);
        rv_add = view.findViewById(R.id.rv_add);
        rv_added = view.findViewById(R.id.rv_added);
        rv_assignment_creator=view.findViewById(R.id.rv_assignment_creator);
        button_take_off = view.findViewById(R.id.button_take_off);
        progress_bar_classes = view.findViewById(R.id.progress_bar_classes);
        button_show_chapter = view.findViewById(R.id.button_show_chapter);
        ll_chapter = view.findViewById(R.id.ll_chapter);
        ll_take_off = view.findViewById(R.id.ll_take_off);

//        all cardviews
        cv_class = view.findViewById(R.id.cv_class);
        cv_subject = view.findViewById(R.id.cv_subject);
        cv_chapter = view.findViewById(R.id.cv_chapter);
        cv_total_questions = view.findViewById(R.id.cv_total_questions);
//      textviews
        tv_step_1 = view.findViewById(R.id.tv_step_1);
        tv_step_2 = view.findViewById(R.id.tv_step_2);
        tv_step_3 = view.findViewById(R.id.tv_step_3);
        tv_step_4 = view.findViewById(R.id.tv_step_4);
        iv_step_1 = view.findViewById(R.id.iv_step_1);
        iv_step_2 = view.findViewById(R.id.iv_step_2);
        iv_step_3 = view.findViewById(R.id.iv_step_3);

        // Only these three views use this fragment as their click listener; onClick switches on
        // the view id.
        button_take_off.setOnClickListener(this);
        button_show_chapter.setOnClickListener(this);
        ll_chapter.setOnClickListener(this);

        // Three fixed labels for the horizontal strip of assignment sections.
        ArrayList<String> arrayAssignmentCreator=new ArrayList<>();
        arrayAssignmentCreator.add("My Assignments");
        arrayAssignmentCreator.add("Offline Assignments");
        arrayAssignmentCreator.add("Attachments");

        adapterAssignmentCreator= new AdapterAssignmentCreator(getContext(),arrayAssignmentCreator);
        rv_assignment_creator.setAdapter(adapterAssignmentCreator);
        rv_assignment_creator.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayout.HORIZONTAL,false));
    }

    /**
     * Gives the view press feedback by resizing it. Each touch sets new LinearLayout.LayoutParams
     * in pixels: 120 by 120 on press, 150 by 150 on release. The new params drop any margins or
     * weight the view had. Returning false leaves the event unconsumed, so normal click handling
     * still runs.
     */
    public void SetTouchListener(final View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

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
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_homework_creator, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment Creator");
        init(view);
        // Each default equals its key name, so a missing value becomes that literal text, not
        // null.
        SharedPreferences pref = getActivity().getSharedPreferences("Mydata", 0);
        client_user_id = pref.getString("client_user_id", "client_user_id");
        client_client_id = pref.getString("client_client_id", "client_client_id");
        role_role_id = pref.getString("role_role_id", "role_role_id");
        token = pref.getString("token", "token");

        // The role id is stored as text of a double, so it is compared with "4.0" rather than "4".
        // That value takes the coaching-wide call keyed by client_client_id, and any other value
        // takes the call keyed by client_user_id.
        if (role_role_id.equals("4.0")) {
            forAdmin();
        } else {
            forTeacher();
        }
        // Keeps the question count at 5 or more. Dragging to 3 first shows "3". setProgress(5)
        // then fires this callback again with 5, so the text ends at "5". takeOff reads the count
        // from this text view.
        seekBar_no_of_questions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
     * Loads every class-subject row for the client id, stores them in mapArrayList and fills the
     * class strip with one entry per distinct class.
     */
    public void forAdmin() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfCoaching(client_client_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // response.body() is null on a non-2xx reply, which is handled as a failure. A
                // false session status logs the user out instead of showing data.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    // The result has one row per class-subject pair, so a class repeats once for
                    // each subject. Deduping on class_name keeps the first id seen for each name.
                    // Gson reads numbers in a Map as Double, so class_id 12 becomes "12.0", which
                    // is the form assignSubject compares against.
                    int Listsize = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    for (int i = 0; i < Listsize; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }
                    // The callback can arrive after the fragment has left its activity; then the
                    // views are left alone, but mapArrayList has already been updated.
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this,mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
                    }
                } else {
                    // A false session status ends the session instead of showing data.
                    Utility.logout(getContext());
                }
            }

            // Failures stop the class progress bar and show a message.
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
     * Same flow as forAdmin, but the rows come from the call keyed by client_user_id, so only that
     * user's classes are listed.
     */
    public void forTeacher() {
        progress_bar_classes.setVisibility(View.VISIBLE);
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClassSubjectOfTeacher(client_user_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, as on a non-2xx reply, goes to the same failure path as a network
                // error.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getSession_status()) {
                    mapArrayList = response.body().getResult();
                    int Listsize = mapArrayList.size();
                    ArrayList<String> class_name_list = new ArrayList<>();
                    ArrayList<String> class_id_list = new ArrayList<>();
                    // Same dedupe by class_name, with ids in "n.0" form, as in forAdmin.
                    for (int i = 0; i < Listsize; i++) {
                        if (!class_name_list.contains((String) mapArrayList.get(i).get("class_name"))) {
                            class_name_list.add((String) mapArrayList.get(i).get("class_name"));
                            class_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("class_id")));
                        }
                    }
                    if (getActivity() != null) {
                        progress_bar_classes.setVisibility(View.GONE);
                        adapterClassList = new AdapterClassList(getContext(), class_name_list, class_id_list, new FragmentQuestionFeed(), FragmentHomeworkCreator.this,mapArrayList,"fragmentHomeworkCreator");
                        rv_class_list.setAdapter(adapterClassList);
                        rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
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
     * button_show_chapter and tv_select_chapters both toggle the chapter panel, and the arrow icon
     * tracks its state: down when hidden, up when shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_take_off:
                takeOff();
                break;
            case R.id.button_show_chapter:
                if(ll_chapter.getVisibility()==View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else{
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.tv_select_chapters:
                if(ll_chapter.getVisibility()==View.VISIBLE){
                    ll_chapter.setVisibility(View.GONE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else{
                    ll_chapter.setVisibility(View.VISIBLE);
                    button_show_chapter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
        }
    }

    /**
     * Moves the wizard to step 2 for the chosen class. Steps 3 and 4 and the take-off bar are
     * hidden so that a chapter list from an earlier class is not left showing. mapArrayList must
     * already be loaded, or size() throws. class_id must use the same "n.0" form built in forAdmin
     * and forTeacher.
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
        ClassID=class_id;
        int Listsize = mapArrayList.size();
        ArrayList<String> subject_name_list = new ArrayList<>();
        ArrayList<String> subject_id_list = new ArrayList<>();

        // Index 0 is always the "All" entry, paired with the literal id "subject_id", ahead of the
        // real subjects.
        subject_id_list.add("subject_id");
        subject_name_list.add("All");

        // Keeps rows of the chosen class and drops repeated subject ids. With rows (12.0, 3.0
        // Math), (12.0, 5.0 Science) and (13.0, 3.0 Math) and class "12.0", the names become All,
        // Math, Science and the ids subject_id, 3.0, 5.0.
        for (int i = 0; i < Listsize; i++) {
            String classs_id = String.valueOf((Double)mapArrayList.get(i).get("class_id"));
            if (classs_id.equals(class_id)) {
                if (!subject_id_list.contains(String.valueOf((Double)mapArrayList.get(i).get("subject_id")))) {
                    subject_name_list.add((String) mapArrayList.get(i).get("subject_name"));
                    subject_id_list.add(String.valueOf((Double)mapArrayList.get(i).get("subject_id")));
                }
            }
        }
        if (getActivity() != null) {
            adapterSubjectList = new AdapterSubjectList(getContext(), subject_name_list, subject_id_list, class_id, new FragmentQuestionFeed(), FragmentHomeworkCreator.this,"fragmentHomeworkCreator");
            rv_subject_list.setAdapter(adapterSubjectList);
            rv_subject_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        }
    }

    /**
     * Fetches the chapters of a class and subject behind a progress dialog. On success it rebuilds
     * the chapter lists and calls showChapters. SubjectID is stored before the request, so it
     * changes even if the fetch fails.
     */
    public void getChapters(String class_id, final String subject_id) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading chapters...");
        progressDialog.show();
        SubjectID=subject_id;
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getChaptersOfClassSubject(class_id, subject_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body dismisses the dialog through onFailure and leaves the screen at its
                // current step.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapChapter = response.body().getResult();
                // Clearing the selected lists drops chapters picked under an earlier subject.
                // Because the total lists share these objects, the old adapters' data is emptied
                // as well.
                chapter_name_list.clear();
                chapter_id_list.clear();
                class_subject_id_list.clear();
                selected_chapter_name_list.clear();
                selected_chapter_id_list.clear();
                // Names and ids are filled at the same index so they stay parallel.
                // class_subject_id_list gets each distinct value once, in "n.0" form.
                for (int i = 0; i < mapChapter.size(); i++) {
                    chapter_name_list.add((String) mapChapter.get(i).get("chapter_name"));
                    chapter_id_list.add(String.valueOf((Double)mapChapter.get(i).get("chapter_id")));
                    if (!class_subject_id_list.contains(String.valueOf((Double)mapChapter.get(i).get("class_subject_id"))))
                        class_subject_id_list.add(String.valueOf((Double)mapChapter.get(i).get("class_subject_id")));
                }
                progressDialog.dismiss();
                showChapters(chapter_name_list, chapter_id_list);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // A failed fetch only closes the dialog; no message is shown, and chapters from an
                // earlier subject have not been cleared.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Reveals steps 3 and 4 and the take-off bar, then gives new adapters the list objects
     * themselves. addChapter and removeChapter edit those same lists, which the adapters hold.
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
        // The available list is tagged "1" and the selected list "2"; both adapters get this
        // fragment.
        adapterChapterListTotal = new AdapterChapterList(getContext(), total_chapter_name_list, total_chapter_id_list, "1", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter","fragmentHomeworkCreator");
        rv_add.setAdapter(adapterChapterListTotal);
        rv_add.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapterChapterListSelected = new AdapterChapterList(getContext(), selected_chapter_name_list, selected_chapter_id_list, "2", new FragmentQuestionFeed(), FragmentHomeworkCreator.this, "chapter","fragmentHomeworkCreator");
        rv_added.setAdapter(adapterChapterListSelected);
        rv_added.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Moves the chapter at position from the available list to the end of the selected one. The id
     * and name lists are changed at the same index so they stay paired. With available ids 7.0 and
     * 9.0, addChapter(0) leaves 9.0 available and 7.0 selected. Neither adapter is notified here,
     * and a position out of range throws IndexOutOfBoundsException.
     */
    public void addChapter(int position) {
        selected_chapter_id_list.add(total_chapter_id_list.get(position));
        selected_chapter_name_list.add(total_chapter_name_list.get(position));

        total_chapter_id_list.remove(position);
        total_chapter_name_list.remove(position);
    }

    /**
     * Reverse of addChapter: the chapter goes to the end of the available list, not back to its
     * earlier place.
     */
    public void removeChapter(int position) {
        total_chapter_id_list.add(selected_chapter_id_list.get(position));
        total_chapter_name_list.add(selected_chapter_name_list.get(position));

        selected_chapter_id_list.remove(position);
        selected_chapter_name_list.remove(position);
    }

    /**
     * Needs at least one selected chapter; otherwise it only shows a toast.
     */
    public void takeOff() {
        if(selected_chapter_id_list.size()!=0){
            String no_of_question = tv_no_of_questions.getText().toString();
            Gson json = new Gson();
            // The selected ids go out as a JSON array, such as ["7.0","9.0"].
            // class_subject_id_list goes out through ArrayList.toString, such as [4.0, 6.0], with
            // no quotes, so the two extras use different text formats.
            String json_silder_id_list = json.toJson(selected_chapter_id_list).toString();
            Intent intent = new Intent(getContext(), ActivityAssignmentQuestions.class);
            // The test name is empty and the language is always english for assignments started
            // here.
            intent.putExtra("test_name", "");
            intent.putExtra("fromWhere", "fragmentHomeworkCreator");
            intent.putExtra("language_type", "english");
            intent.putExtra("no_of_question", no_of_question);
            intent.putExtra("chapter_array", json_silder_id_list);
            intent.putExtra("ClassID", ClassID);
            intent.putExtra("SubjectID", SubjectID);
            intent.putExtra("class_subject_id_list", class_subject_id_list.toString());
            startActivity(intent);
        }
        else{
            Toast.makeText(getContext(),"Please select at least one chapter.",Toast.LENGTH_SHORT).show();
        }
    }
}
