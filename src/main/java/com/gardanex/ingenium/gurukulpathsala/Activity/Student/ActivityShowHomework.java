/*
 * Shows one student's result for one test: a summary, up to three subject rows, and every question
 * with its correct answer, the answer the student marked and the time spent. onCreate reads the
 * test and student ids from the launching intent and issues two asynchronous requests: one for
 * subject-wise figures, handled by getSubjectWiseAnalysis, and one for the overall analysis plus
 * the questions grouped by subject. When the second response grants permission, fillAnalysis fills
 * the summary and showQuestions runs once per subject, appending views to ll_questions; otherwise
 * a blocking dialog closes the screen. The subject map and language_type stay in fields so that
 * onClick can redraw all questions in the other language.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Student;

import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterShowHomeworkTestQuestions;
import com.gardanex.ingenium.gurukulpathsala.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukulpathsala.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener; onClick reacts only to the language toggle button.
 */
public class ActivityShowHomework extends AppCompatActivity implements View.OnClickListener {

    /**
     * Summary and subject views bound in init. The subject_1, subject_2 and subject_3 groups form
     * three fixed rows, so at most three subjects can be shown; getSubjectWiseAnalysis hides the
     * rows it does not need.
     */
    TextView
            tv_assignment_name,
            tv_student_appeared,
            tv_assignment_type,
            tv_marks_scored,
            tv_maximum_marks,
            tv_attempted_questions,
            tv_total_questions,
            tv_correct_answers,
            tv_incorrect_answers,
            tv_positive_marks,
            tv_negative_marks,
            tv_percentage,
            tv_subject_1,
            tv_subject_2,
            tv_subject_3,
            tv_subject_1_marks,
            tv_subject_2_marks,
            tv_subject_3_marks,
            tv_subject_1_total_questions,
            tv_subject_2_total_questions,
            tv_subject_3_total_questions,
            tv_subject_1_correct_questions,
            tv_subject_2_correct_questions,
            tv_subject_3_correct_questions,
            tv_subject_1_wrong_answered,
            tv_subject_2_wrong_answered,
            tv_subject_3_wrong_answered,
            tv_subject_1_not_attempted,
            tv_subject_2_not_attempted,
            tv_subject_3_not_attempted,
            tv_marks_scored_by_total;

    RecyclerView rv_questions;
    /**
     * Read from the intent in onCreate and sent with both requests, so they must be set before
     * either request is built.
     */
    String student_id;
    String test_id;
    LinearLayout
            ll_main,
            ll_questions;
    ProgressBar progress_bar;
    /**
     * Also read from the intent; fromWhere equal to "teacher" puts student_name in the toolbar
     * title.
     */
    String
            test_name,
            fromWhere,
            student_name;

    private AdapterShowHomeworkTestQuestions adapterShowHomeworkTestQuestions;

    /**
     * Raw map from the analysis response: each key is a subject name and each value a list of
     * question maps. It is filled when the response grants permission and read again by onClick,
     * so the questions can be redrawn without another request.
     */
    Map mapArrayListSubjectQuestions;

    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    ArrayList<String> QuestionsImages = new ArrayList<>();
    ArrayList<String> Answers = new ArrayList<>();
    ArrayList<String> StudentAnswers = new ArrayList<>();

    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    ArrayList<Map> questionMapArrayList = new ArrayList<>();
    /**
     * Selects the text used by objective questions that carry created_at in showQuestions:
     * "english" reads question_text and option_array, "hindi" reads hindi_text and
     * hindi_option_array. onCreate overwrites this default with the intent extra, and onClick
     * flips it.
     */
    String language_type = "english";
    int i = 0;
    Button button_change_language;
    /**
     * Binds the summary and subject-row views. It must run before any response arrives, because
     * both callbacks write to these views; progress_bar, ll_questions and the language button are
     * looked up separately in onCreate.
     */
    public void init() {
        tv_assignment_name = findViewById(R.id.tv_assignment_name);
        tv_student_appeared = findViewById(R.id.tv_student_appeared);
        tv_assignment_type = findViewById(R.id.tv_assignment_type);
        tv_marks_scored = findViewById(R.id.tv_marks_scored);
        tv_maximum_marks = findViewById(R.id.tv_maximum_marks);
        tv_attempted_questions = findViewById(R.id.tv_attempted_questions);
        tv_total_questions = findViewById(R.id.tv_total_questions);
        tv_correct_answers = findViewById(R.id.tv_correct_answers);
        tv_incorrect_answers = findViewById(R.id.tv_incorrect_answers);
        tv_positive_marks = findViewById(R.id.tv_positive_marks);
        tv_negative_marks = findViewById(R.id.tv_negative_marks);
        tv_percentage = findViewById(R.id.tv_percentage);
        tv_marks_scored_by_total = findViewById(R.id.tv_marks_scored_by_total);

        tv_subject_1 = findViewById(R.id.tv_subject_1);
        tv_subject_2 = findViewById(R.id.tv_subject_2);
        tv_subject_3 = findViewById(R.id.tv_subject_3);

        tv_subject_1_marks = findViewById(R.id.tv_subject_1_marks);
        tv_subject_2_marks = findViewById(R.id.tv_subject_2_marks);
        tv_subject_3_marks = findViewById(R.id.tv_subject_3_marks);

        tv_subject_1_total_questions = findViewById(R.id.tv_subject_1_total_questions);
        tv_subject_2_total_questions = findViewById(R.id.tv_subject_2_total_questions);
        tv_subject_3_total_questions = findViewById(R.id.tv_subject_3_total_questions);

        tv_subject_1_correct_questions = findViewById(R.id.tv_subject_1_correct_questions);
        tv_subject_2_correct_questions = findViewById(R.id.tv_subject_2_correct_questions);
        tv_subject_3_correct_questions = findViewById(R.id.tv_subject_3_correct_questions);

        tv_subject_1_wrong_answered = findViewById(R.id.tv_subject_1_wrong_answered);
        tv_subject_2_wrong_answered = findViewById(R.id.tv_subject_2_wrong_answered);
        tv_subject_3_wrong_answered = findViewById(R.id.tv_subject_3_wrong_answered);

        tv_subject_1_not_attempted = findViewById(R.id.tv_subject_1_not_attempted);
        tv_subject_2_not_attempted = findViewById(R.id.tv_subject_2_not_attempted);
        tv_subject_3_not_attempted = findViewById(R.id.tv_subject_3_not_attempted);

        ll_main = findViewById(R.id.ll_main);

    }

    /**
     * Every menu item ends in onBackPressed, not only the home arrow; for the home arrow finish is
     * requested first. The item is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_homework);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Valid only because setSupportActionBar has just installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs right after setContentView so that findViewById can reach the layout's views.
        this.init();

        button_change_language = findViewById(R.id.button_change_language);
        button_change_language.setOnClickListener(this);

        // The intent is expected to carry student_id, test_id, test_name, fromWhere, student_name
        // and language_type; fromWhere is compared with equals below, so it must not be null.
        student_id = getIntent().getStringExtra("student_id");
        test_id = getIntent().getStringExtra("test_id");

        test_name = getIntent().getStringExtra("test_name");
        fromWhere = getIntent().getStringExtra("fromWhere");
        student_name = getIntent().getStringExtra("student_name");
        language_type=getIntent().getStringExtra("language_type");

        // Issued before the language default is applied; it never reads language_type, so that
        // order does not matter. Its callback runs after onCreate returns, by which time init has
        // bound the subject rows.
        getSubjectWiseAnalysis();

        // A missing extra falls back to English. "both" also starts in English but reveals the
        // toggle button, so only tests offered in both languages can switch. Any other value, such
        // as "hindi", is kept as given.
        if(language_type==null){
            language_type="english";
        }else if(language_type.equalsIgnoreCase("both")){
            language_type="english";

            button_change_language.setVisibility(View.VISIBLE);

        }

        // Looked up after the subject-wise request is sent. That still works because the response
        // callbacks that use these views run only after onCreate has finished.
        progress_bar = findViewById(R.id.progress_bar);
        ll_questions = findViewById(R.id.ll_questions);

        // A teacher viewing a student's result sees the student's name as the title; any other
        // caller gets an empty title. The test name is shown in both cases.
        if (fromWhere.equals("teacher")) {
            getSupportActionBar().setTitle(student_name);
            tv_assignment_name.setText(test_name);
        } else {
            getSupportActionBar().setTitle("");
            tv_assignment_name.setText(test_name);
        }

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Overall analysis request. Its body carries a permission flag, the summary map, the
        // subject-to-questions map and, while access is not yet granted, the time at which the
        // analysis opens.
        final Call<ResponseTestAnalysis> call = apiService.getTestAnalysisForStudent(test_id, student_id);

        call.enqueue(new Callback<ResponseTestAnalysis>() {
            @Override
            public void onResponse(Call<ResponseTestAnalysis> call, Response<ResponseTestAnalysis> response) {

                // A missing body, as with an error status, is routed to onFailure with a null
                // throwable, so the same closing dialog appears.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Only the value "1" unlocks the analysis; any other permission value takes the
                // timing branch below.
                if (response.body().getPermission().equalsIgnoreCase("1")) {

                    ll_main.setVisibility(View.VISIBLE);
                    // Requests the subject-wise figures a second time; when that response arrives,
                    // it rewrites the subject rows.
                    ActivityShowHomework.this.getSubjectWiseAnalysis();
                    ActivityShowHomework.this.fillAnalysis(response.body().getAnalysis());

                    // Subject names are appended in the map's key order, which fixes the order of
                    // the sections on screen and in onClick.
                    mapArrayListSubjectQuestions = response.body().getResult();
                    for (Object key : mapArrayListSubjectQuestions.keySet()) {
                        arrayListSubject.add(key.toString());
                    }

                    // Cleared before the sections are appended, because each showQuestions call
                    // only adds to ll_questions and never clears it.
                    ll_questions.removeAllViews();

                    // Each subject becomes one section, and question numbering restarts at 1 in
                    // each.
                    for (int i = 0; i < arrayListSubject.size(); i++) {

                        // Each value is cast to a list of question maps; a value of another type
                        // would throw ClassCastException here.
                        ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));

                        ActivityShowHomework.this.showQuestions(mapArrayListQuestion, arrayListSubject.get(i));

                    }

                } else {
                    ActivityShowHomework.this.progress_bar.setVisibility(View.GONE);
                    // The timing field is parsed as a long, so a non-numeric value throws
                    // NumberFormatException before any dialog is shown.
                    String analysis_time = response.body().getTiming();
                    // Utility turns the parsed timing into display text; the dialog's Okay button
                    // then closes the screen.
                    ActivityShowHomework.this.showDialog("Analysis will be available after " + Utility.getDateCurrentTimeZone(Long.parseLong(analysis_time)));
                }

            }

            @Override
            public void onFailure(Call<ResponseTestAnalysis> call, Throwable t) {
                // Network errors and empty bodies both end here; the dialog closes the activity
                // once acknowledged.
                ActivityShowHomework.this.progress_bar.setVisibility(View.GONE);
                ActivityShowHomework.this.showDialog("Unable to load analysis. Please check your connection and try again.");
            }
        });

    }

    /**
     * Shows a message in a custom view and closes the activity when the user presses Okay; used
     * both when the analysis is locked and when loading fails.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        Typeface.createFromAsset(getAssets(),
                "font/lato_bold.ttf");
        // Only the regular Lato face is applied to the message; the font is read from the app's
        // assets on every call.
        Typeface lato_regular = Typeface.createFromAsset(getAssets(),
                "font/lato_regular.ttf");

        TextView total_questions = new TextView(this);
        total_questions.setTextSize(20f);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText(Message);

        total_questions.setTypeface(lato_regular);
        // 50 pixels of padding on the left, top and right, and none at the bottom above the button
        // row.
        total_questions.setPadding(50, 50, 50, 0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);

        alertDialog2.setView(linearLayout);

        // Setting Confirm Button
        alertDialog2.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    // dismiss still runs after finish, because finish only asks for the activity
                    // to be torn down.
                    public void onClick(DialogInterface dialog, int which) {

                        finish();

                        dialog.dismiss();

                    }
                });


        // Without this, a back press or an outside tap could dismiss the dialog and leave the
        // activity open; non-cancelable makes Okay the only way out.
        alertDialog2.setCancelable(false);
        // Showing Alert Message
        alertDialog2.show();
    }

    /**
     * Subject names in display order, taken from the analysis response's key set and reused by
     * onClick. Entries are only appended, never removed.
     */
    ArrayList<String> arrayListSubject = new ArrayList<>();

    /**
     * Fetches per-subject figures and writes them into the three fixed subject rows. Called from
     * onCreate and again after the analysis is granted, with a new request each time; a failure
     * only shows a toast and leaves the screen open.
     */
    public void getSubjectWiseAnalysis() {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        final Call<ClassSubjectResponse> call = apiService.getSubjectAnalysisOfTestForStudent(test_id, student_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // An empty body counts as a failure, which only shows a toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Each entry is a map holding subject_name and the numeric counts read below.
                ArrayList<Map> subjectAnalysisMap = response.body().getResult();

                // Hides unused rows: one subject hides rows 2 and 3, two subjects hide row 3.
                // Three or more subjects hide nothing; an empty list also hides nothing and leaves
                // every row unfilled.
                if (subjectAnalysisMap.size() == 1) {
                    tv_subject_2.setVisibility(View.GONE);
                    tv_subject_2_marks.setVisibility(View.GONE);
                    tv_subject_2_total_questions.setVisibility(View.GONE);
                    tv_subject_2_correct_questions.setVisibility(View.GONE);
                    tv_subject_2_wrong_answered.setVisibility(View.GONE);
                    tv_subject_2_not_attempted.setVisibility(View.GONE);

                    tv_subject_3.setVisibility(View.GONE);
                    tv_subject_3_marks.setVisibility(View.GONE);
                    tv_subject_3_total_questions.setVisibility(View.GONE);
                    tv_subject_3_correct_questions.setVisibility(View.GONE);
                    tv_subject_3_wrong_answered.setVisibility(View.GONE);
                    tv_subject_3_not_attempted.setVisibility(View.GONE);
                } else if (subjectAnalysisMap.size() == 2) {
                    tv_subject_3.setVisibility(View.GONE);
                    tv_subject_3_marks.setVisibility(View.GONE);
                    tv_subject_3_total_questions.setVisibility(View.GONE);
                    tv_subject_3_correct_questions.setVisibility(View.GONE);
                    tv_subject_3_wrong_answered.setVisibility(View.GONE);
                    tv_subject_3_not_attempted.setVisibility(View.GONE);
                }

                // Only indexes 0, 1 and 2 are written, so a fourth subject and any after it are
                // ignored. With two subjects, for example, the loop fills rows 1 and 2 while row 3
                // stays hidden.
                for (int i = 0; i < subjectAnalysisMap.size(); i++) {
                    if (i == 0) {

                        tv_subject_1.setText((String) subjectAnalysisMap.get(0).get("subject_name"));
                        // Counts are cast to Double, so the response must deliver them as
                        // floating-point numbers; convertDoubleToString then drops a trailing
                        // ".0", so 4.0 shows as 4.
                        tv_subject_1_marks.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(0).get("total_marks")));
                        tv_subject_1_total_questions.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(0).get("total_questions")));
                        tv_subject_1_correct_questions.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(0).get("correct_questions")));

                        tv_subject_1_wrong_answered.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(0).get("incorrect_questions")));
                        tv_subject_1_not_attempted.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(0).get("left_questions")));


                    } else if (i == 1) {

                        tv_subject_2.setText((String) subjectAnalysisMap.get(1).get("subject_name"));
                        tv_subject_2_marks.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(1).get("total_marks")));
                        tv_subject_2_total_questions.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(1).get("total_questions")));
                        tv_subject_2_correct_questions.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(1).get("correct_questions")));

                        tv_subject_2_wrong_answered.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(1).get("incorrect_questions")));
                        tv_subject_2_not_attempted.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(1).get("left_questions")));

                    } else if (i == 2) {
                        tv_subject_3.setText((String) subjectAnalysisMap.get(2).get("subject_name"));
                        tv_subject_3_marks.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(2).get("total_marks")));
                        tv_subject_3_total_questions.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(2).get("total_questions")));
                        tv_subject_3_correct_questions.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(2).get("correct_questions")));
                        tv_subject_3_wrong_answered.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(2).get("incorrect_questions")));
                        tv_subject_3_not_attempted.setText(ActivityShowHomework.this.convertDoubleToString((Double) subjectAnalysisMap.get(2).get("left_questions")));
                    }

                }


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityShowHomework.this, "Unable to load subject-wise analysis", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Formats a number without a trailing ".0": 12.0 becomes "12" while 12.5 stays "12.5".
     * String.valueOf switches to scientific notation for large values, so 1.0E7 ends in "E7" and
     * is kept as is; a null argument yields "null".
     */
    public String convertDoubleToString(Double d) {
        String s = String.valueOf(d);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }


    /**
     * Fills the summary block from the analysis map. Every count goes through
     * convertDoubleToString except the percentage, which keeps its decimal, so 50.0 shows as
     * "50.0".
     */
    public void fillAnalysis(Map analysisMap) {

        tv_student_appeared.setText(convertDoubleToString((Double) analysisMap.get("total_submission")));

        // The test type is compared ignoring case. An unknown type leaves the type label as the
        // layout set it, and a null type would throw here.
        String test_type = (String) analysisMap.get("test_type");
        if (test_type.equalsIgnoreCase("live test")) {
            tv_assignment_type.setTextColor(getResources().getColor(R.color.red_original));
            tv_assignment_type.setText("Live test");
        } else if (test_type.equalsIgnoreCase("demo test")) {
            tv_assignment_type.setTextColor(getResources().getColor(R.color.yellow));
            tv_assignment_type.setText("Demo test");
        } else if (test_type.equalsIgnoreCase("homework")) {
            tv_assignment_type.setTextColor(getResources().getColor(R.color.green));
            tv_assignment_type.setText("Homework");
        }

        tv_marks_scored.setText(convertDoubleToString((Double) analysisMap.get("total_marks")));
        tv_maximum_marks.setText(convertDoubleToString((Double) analysisMap.get("maximum_marks")));
        tv_attempted_questions.setText(convertDoubleToString((Double) analysisMap.get("attempted")));
        tv_total_questions.setText(convertDoubleToString((Double) analysisMap.get("total_questions")));
        tv_correct_answers.setText(convertDoubleToString((Double) analysisMap.get("correct_questions")));
        tv_incorrect_answers.setText(convertDoubleToString((Double) analysisMap.get("incorrect_questions")));
        tv_positive_marks.setText(convertDoubleToString((Double) analysisMap.get("right")));
        tv_negative_marks.setText(convertDoubleToString((Double) analysisMap.get("wrong")));
        tv_percentage.setText(String.valueOf((Double) analysisMap.get("percentage")));

        // Combined score label: 45.0 and 60.0, for example, give "45/60".
        tv_marks_scored_by_total.setText(convertDoubleToString((Double) analysisMap.get("total_marks")) + "/" + convertDoubleToString((Double) analysisMap.get("maximum_marks")));

    }

    /**
     * Appends one subject's questions to ll_questions. Objective questions ("single" or
     * "multiple") without created_at get separate TextView and MathView children, those with
     * created_at are written as HTML into one shared MathView, "subjective" questions get their
     * own MathView children, and other types are skipped. The shared MathView, which starts with
     * the section heading, is added after the loop, so this subject's separate children appear
     * above that heading.
     */
    public void showQuestions(ArrayList<Map> mapQuestions, String Subject) {

        // The XML resource is parsed only to obtain an AttributeSet for the MathView constructor;
        // the parser is closed at the end of the method.
        XmlResourceParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by every view this call creates, so each setMargins
        // call changes it for all of them. Every call sets the same 0, 40, 0, 0 margins, which
        // keeps them consistent.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The list stays hidden while views are added and becomes visible again at the end.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);
        final StringBuilder all_questions_string_builder = new StringBuilder();
        // Heading of the combined view, for example "Maths Section" in large bold text, followed
        // by a blank line.
        all_questions_string_builder.append("<big><big><B>" + Subject + " Section" + "</B></big></big>");
        all_questions_string_builder.append("<br /><br />");
        final MathView tv_all_question_text = new MathView(this, attributes);
        tv_all_question_text.getSettings().setLoadsImagesAutomatically(true);
        paramsExample.setMargins(0, 40, 0, 0);
        tv_all_question_text.setLayoutParams(paramsExample);
        // MathJax renders any TeX inside the combined HTML.
        tv_all_question_text.setEngine(MathView.engine_mathjax);

        // Questions are drawn in list order, and position + 1 is the number shown.
        for (int position = 0; position < mapQuestions.size(); position++) {

            String type = mapQuestions.get(position).get("question_type").toString();

            // An objective question is either drawn natively (no created_at) or written as HTML
            // into the combined view (created_at present).
            if (type.equals("single") || type.equals("multiple")) {

                // Options for the native rendering only; the HTML branch picks its own options by
                // language.
                ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                String created_at = (String) mapQuestions.get(position).get("created_at");
                // An empty or missing created_at selects the native TextView rendering built from
                // the alternating text and image arrays.
                if (TextUtils.isEmpty(created_at)) {


                    // The native question text is bold, 18sp and black.
                    TextView tv_question_text = new TextView(this);

                    paramsExample.setMargins(0, 40, 0, 0);

                    tv_question_text.setLayoutParams(paramsExample);

                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18f);
                    tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));

                    ArrayList<String> question_text_array;

                    // Parts alternate between text and image: even indexes hold HTML text, odd
                    // indexes hold base64 image data.
                    question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();

                    // Even entries hold HTML text, odd entries hold base64-encoded images
                    for (int k = 0; k < question_text_array.size(); k++) {

                        // The first pass sorts the parts into two lists, text into
                        // normalStringArray and decoded bitmaps into base64StringArray, each kept
                        // in its original order.
                        if (k % 2 == 0) {

                            String str = question_text_array.get(k);

                            String[] split = str.split("<img");

                            normalStringArray.add(str);

                        } else {

                            String str = question_text_array.get(k);
                            // Only the characters before the first double quote are decoded, so
                            // anything after a quote is dropped.
                            String pureBase64Encoded = str.split("\"")[0];

                            // Base64.decode throws IllegalArgumentException on malformed input,
                            // and BitmapFactory returns null for bytes it cannot decode as an
                            // image.
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }

                    }
                    // p indexes the text list and q the bitmap list. The second pass walks the
                    // parts again and takes the next item from whichever list matches the index
                    // parity, so text and images come back in their original order: for parts
                    // [text0, img0, text1], j=0 reads text 0, j=1 bitmap 0 and j=2 text 1.
                    int p = 0;
                    int q = 0;

                    for (int j = 0; j < question_text_array.size(); j++) {

                        if (j % 2 == 0) {

                            // The number prefix is added only before the first text part, for
                            // example "3.  " at position 2.
                            if (p == 0) {
                                tv_question_text.append((position + 1) + ".  ");
                            }

                            String option_text = normalStringArray.get(p);

                            // Text with embedded img tags goes through PicassoImageGetter so those
                            // remote images load into the TextView; API 24 and above use the
                            // overload with flags, older versions the deprecated one.
                            if (option_text.contains("<img")) {
                                PicassoImageGetter imageGetter = null;

                                Spannable html;

                                imageGetter = new PicassoImageGetter(tv_question_text);

                                if (Build.VERSION.SDK_INT >= 24) {
                                    html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                                }

                                tv_question_text.append(html);
                            } else {
                                tv_question_text.append(Html.fromHtml(option_text));
                            }

                            p++;
                        } else {
                            // A single space is appended and the ImageSpan covers exactly that
                            // character (len - 1 to len), so the bitmap is drawn in its place.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");
                            int len = builder.toString().length();
                            builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);

                            q++;

                            tv_question_text.append(builder);
                        }

                    }
                    ll_questions.addView(tv_question_text);

                    // toString is called on question_image, so the key must be present, even if
                    // empty; an empty value adds no image.
                    String question_image_url = mapQuestions.get(position).get("question_image").toString();

                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView question_image = new PhotoView(this);

                        Picasso.with(this)
                                .load(question_image_url)
                                .into(question_image);


                        ll_questions.addView(question_image);
                    }

                    // Option labels come from character codes: index 0 gives 65, "A", and index 2
                    // gives 67, "C". Indexes from 27 upward keep the default "A".
                    for (int i = 0; i < answer_map.size(); i++) {
                        Map option_map = answer_map.get(i);

                        String option = "A";
                        if (i >= 0 && i < 27) {
                            option = String.valueOf((char) (i + 65));
                        }

                        // created_at is empty in this branch, so addOptionToLayout always takes
                        // its TextView path from here.
                        ActivityShowHomework.this.addOptionToLayout(option_map, option, created_at);
                    }

                    // The correct answer gets its own MathView below the options, padded 20 pixels
                    // on top.
                    final MathView tv_answer_text = new MathView(this, attributes);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);

                    tv_answer_text.setVerticalScrollBarEnabled(true);

                    tv_answer_text.setEngine(MathView.engine_mathjax);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);
                    tv_answer_text.setPadding(0, 20, 0, 0);

                    // The answer's toString has its square brackets removed, so a list such as [A,
                    // C] shows as "A, C"; replace removes "[" literally and replaceAll treats "]"
                    // as a regex matching the bracket.
                    String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    // Answers styled with the Kruti Dev font are stripped of HTML by Html.fromHtml
                    // and converted to Unicode by KrutidevToUnicode before they are shown.
                    if(answer_text.contains("Kruti Dev")){
                        String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        tv_answer_text.setText("Answer: " + m);
                    }else{
                        // Otherwise the bracket-free answer goes to MathJax unchanged.
                        tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    }


                    ll_questions.addView(tv_answer_text);

                    // The student's answer and time spent appear in a further MathView under the
                    // correct answer.
                    final MathView tv_student_answer_text = new MathView(this, attributes);
                    tv_student_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_student_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_student_answer_text.setClickable(true);
                    tv_student_answer_text.setEnabled(true);

                    tv_student_answer_text.setVerticalScrollBarEnabled(true);

                    tv_student_answer_text.setEngine(MathView.engine_mathjax);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_student_answer_text.setLayoutParams(paramsExample);
                    tv_student_answer_text.setPadding(0, 20, 0, 0);
                    // Cleaned of brackets in the same way; the value "E" marks an unattempted
                    // question.
                    final String student_answer_text = mapQuestions.get(position).get("student_answer").toString().replace("[", "").replaceAll("]", "");

                    // time_taken is treated as milliseconds. The cast applies before division, so
                    // minutes = time / 60000 and the remainder is divided by 1000 when displayed:
                    // 125000 gives minutes 2 and a remainder of 5000, shown as "2 minutes 5
                    // seconds". Fractional milliseconds are lost in the cast.
                    float time = Float.parseFloat(mapQuestions.get(position).get("time_taken").toString());
                    int minutes = (int) time / 60000;
                    int seconds = (int) time % 60000;

                    // Whether the student's answer is converted from Kruti Dev depends on the
                    // correct answer's text, not on the student's own answer.
                    if(answer_text.contains("Kruti Dev")){
                        String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(student_answer_text)));
                        if (student_answer_text.equals("E")) {
                            tv_student_answer_text.setText("Didn't attempt\nTime taken = " + minutes + " minutes " + seconds / 1000 + " seconds");
                        } else {
                            tv_student_answer_text.setText("Option marked : " + m + "\nTime taken = " + minutes + " minutes " + seconds / 1000 + " seconds");
                        }
                    }else {
                        if (student_answer_text.equals("E")) {
                            tv_student_answer_text.setText("Didn't attempt\nTime taken = " + minutes + " minutes " + seconds / 1000 + " seconds");
                        } else {
                            tv_student_answer_text.setText("Option marked : " + student_answer_text + "\nTime taken = " + minutes + " minutes " + seconds / 1000 + " seconds");
                        }
                    }
                    ll_questions.addView(tv_student_answer_text);

                } else {

                    // Objective questions with created_at are built as one HTML block that joins
                    // the subject's combined text.
                    final MathView tv_question_text = new MathView(this, attributes);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);

                    tv_question_text.setEngine(MathView.engine_mathjax);

                    // These defaults apply when language_type is neither english nor hindi: an
                    // empty question with no options.
                    String question_text="";
                    ArrayList<Map> option_array= new ArrayList<>();

                    if(language_type.equalsIgnoreCase("english")){
                        option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                        question_text = (String) mapQuestions.get(position).get("question_text");

                    }else if(language_type.equalsIgnoreCase("hindi")){
                        option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                        question_text = (String) mapQuestions.get(position).get("hindi_text");

                    }
                    StringBuilder m=new StringBuilder();
                    // Kruti Dev question text is converted before it is wrapped in bold with its
                    // number, for example "<b>1. ...</b>".
                    if (question_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                        m.append( "<B>" + (position + 1) + ". " + p + "</B>");
                    } else {
                        m.append( "<b>" + (position + 1) + ". " + question_text + "</b>");
                    }

                    String question_image_url = mapQuestions.get(position).get("question_image").toString();

                    if (!TextUtils.isEmpty(question_image_url)) {
                        // The question image is embedded as an img tag with max-width 100%, so it
                        // scales to the view width.
                        String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";


                        m.append(htmlString);

                    }

                    // Each option is preceded by two line breaks and labelled with a padded bold
                    // letter, using the same letter rule as the native branch.
                    for (int i = 0; i < option_array.size(); i++) {
                        Map option_map = option_array.get(i);

                        String option = "A";
                        if (i >= 0 && i < 27) {
                            option = String.valueOf((char) (i + 65));
                        }
                        String option_text = (String) option_map.get("text");

                        m.append("<br />");

                        if (option_text.contains("Kruti Dev")) {
                            String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));

                            m.append("<br />");
                            m.append(  "<B>&nbsp&nbsp&nbsp" + option + ". </B>" + p);
                        } else {

                            m.append("<br />");
                            m.append( "<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);

                        }
                        // An option image, when present, follows its text as an inline img tag.
                        String option_image_url = (String) option_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {

                            String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";

                            m.append( htmlString);

                        }
                    }
                    m.append("<br />");
                    // The correct answer follows the options on its own line, cleaned of brackets.
                    String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        m.append("<br />");
                        m.append( "Answer: " + p);
                    } else {
                        m.append("<br />");
                        m.append( "Answer: " + answer_text);
                    }

                    m.append("<br />");
                    String student_answer_text = mapQuestions.get(position).get("student_answer").toString().replace("[", "").replaceAll("]", "");

                    // As in the native branch, the correct answer's font decides whether the
                    // student's answer is converted; "E" prints "Didn't attempt".
                    if (answer_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(student_answer_text)));
                        if (student_answer_text.equals("E")) {
                            m.append("Didn't attempt");
                        } else {
                            m.append( "Option marked : " + p);
                        }
                    } else {
                        if (student_answer_text.equals("E")) {
                            m.append("Didn't attempt");
                        } else {
                            m.append( "Option marked : " + student_answer_text);
                        }
                    }

                    m.append("<br />");
                    // The same millisecond split as the native branch, for example 65000 printing
                    // "1 minutes 5 seconds".
                    float time = Float.parseFloat(mapQuestions.get(position).get("time_taken").toString());

                    int minutes = (int) time / 60000;
                    int seconds = (int) time % 60000;

                    m.append( "Time taken = " + minutes + " minutes " + seconds / 1000+" seconds");

                    m.append( "<br />");
                    m.append( "<br />");

                    // The finished block joins the subject's combined HTML, which is shown only
                    // after the loop ends.
                    all_questions_string_builder.append(m);


                }

            } else if (type.equals("subjective")) {
                // Subjective questions read question_text whatever language_type is set to, and
                // show no time taken.
                MathView tv_question_text = new MathView(this, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);

                tv_question_text.setVerticalScrollBarEnabled(true);

                tv_question_text.setEngine(MathView.engine_mathjax);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                String question_text = (String) mapQuestions.get(position).get("question_text");
                if (question_text.contains("Kruti Dev")) {
                    String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);
                } else {
                    tv_question_text.setText((position + 1) + ". " + question_text);
                }

                ll_questions.addView(tv_question_text);
                // A non-empty question_image is loaded by Picasso into a zoomable PhotoView; an
                // empty one adds nothing.
                String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();

                if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                    PhotoView question_imagem = new PhotoView(this);
                    Picasso.with(this)
                            .load(sub_question_image_urlm)
                            .into(question_imagem);


                    ll_questions.addView(question_imagem);
                }
                final MathView tv_answer_text = new MathView(this, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);

                tv_answer_text.setVerticalScrollBarEnabled(true);

                tv_answer_text.setEngine(MathView.engine_mathjax);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);

                // The correct answer is cleaned of brackets and converted from Kruti Dev exactly
                // as for objective questions.
                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (answer_text.contains("Kruti Dev")) {
                    String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + m);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }

                ll_questions.addView(tv_answer_text);
                final MathView tv_student_answer_text = new MathView(this, attributes);
                tv_student_answer_text.setHorizontalScrollBarEnabled(true);
                tv_student_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_student_answer_text.setClickable(true);
                tv_student_answer_text.setEnabled(true);

                tv_student_answer_text.setVerticalScrollBarEnabled(true);

                tv_student_answer_text.setEngine(MathView.engine_mathjax);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_student_answer_text.setLayoutParams(paramsExample);


                tv_student_answer_text.setPadding(0, 20, 0, 0);

                // The same "E" rule marks an unattempted subjective question.
                final String student_answer_text = mapQuestions.get(position).get("student_answer").toString().replace("[", "").replaceAll("]", "");
                if (answer_text.contains("Kruti Dev")) {
                    String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(student_answer_text)));
                    if (student_answer_text.equals("E")) {
                        tv_student_answer_text.setText("Didn't attempt");
                    } else {
                        tv_student_answer_text.setText("Option marked : " + m);
                    }
                } else {
                    if (student_answer_text.equals("E")) {
                        {
                            tv_student_answer_text.setText("Didn't attempt");
                        }
                    } else {
                        tv_student_answer_text.setText("Option marked : " + student_answer_text);
                    }
                }
                ll_questions.addView(tv_student_answer_text);

            }


        }

        // The combined HTML, holding the heading and every objective question that has created_at,
        // is set once and added last.
        tv_all_question_text.setText(all_questions_string_builder.toString());

        ll_questions.addView(tv_all_question_text);

        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
        // Closes the parser opened at the start of the method.
        parser.close();
    }

    /**
     * Appends one option's view to ll_questions. With an empty created_at it builds a TextView
     * from option_text_array, alternating HTML text and base64 images as showQuestions does for
     * question text; otherwise it builds a MathView from the option's text. An option image, if
     * any, is then added below in both cases.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at) {

        // Each call opens its own parser to get MathView attributes and closes it at the end.
        XmlResourceParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Read before the branch, but only the TextView branch uses it, and there it must not be
        // null.
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");

        // Plain TextView for the option: 16sp grey text indented 40 pixels.
        if (TextUtils.isEmpty(created_at)) {
            TextView tv_option = new TextView(this);
            tv_option.setTextSize(16f);
            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));

            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String> normalStringArray = new ArrayList<>();

            // Even entries hold HTML text, odd entries hold base64-encoded images
            for (int i = 0; i < option_text_array.size(); i++) {

                if (i % 2 == 0) {

                    String str = option_text_array.get(i);

                    String[] split = str.split("<img");

                    normalStringArray.add(str);

                } else {

                    String str = option_text_array.get(i);
                    // Decoded by the same rule as question images: only the part before the first
                    // quote.
                    String pureBase64Encoded = str.split("\"")[0];

                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    base64StringArray.add(decodedByte);
                }

            }

            int p = 0;
            int q = 0;

            for (int i = 0; i < option_text_array.size(); i++) {

                if (i % 2 == 0) {

                    // A label such as "B. " is added only before the first text part.
                    if (p == 0) {
                        tv_option.append(option + ". ");
                    }

                    String option_text = normalStringArray.get(p);

                    if (option_text.contains("<img")) {
                        PicassoImageGetter imageGetter = null;

                        Spannable html;

                        imageGetter = new PicassoImageGetter(tv_option);

                        if (Build.VERSION.SDK_INT >= 24) {
                            html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                        }

                        tv_option.append(html);
                    } else {
                        tv_option.append(Html.fromHtml(option_text));
                    }

                    p++;
                } else {
                    // Each image part becomes one space drawn as the bitmap.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");
                    int len = builder.toString().length();
                    builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);

                    q++;

                    tv_option.append(builder);
                }

            }
            ll_questions.addView(tv_option);
        } else {
            // With created_at present the option is rendered by MathJax from its "text" field.
            MathView tv_option = new MathView(this, attributes);
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);

            tv_option.setVerticalScrollBarEnabled(true);

            tv_option.setEngine(MathView.engine_mathjax);

            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);

            String option_text = (String) option_map.get("text");

            // Kruti Dev option text is converted to Unicode, and the label is set in large bold
            // letters.
            if (option_text.contains("Kruti Dev")) {
                        String m= KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                tv_option.setText("<big><B>" + option + ". " + "</B></big>"+m);
            } else {
                tv_option.setText("<big><B>" + option + ". " + "</B></big>"+option_text);
            }
            ll_questions.addView(tv_option);
        }

        // The option's image, if any, appears below its text in a zoomable PhotoView.
        String option_image_url = (String) option_map.get("image");
        if (!TextUtils.isEmpty(option_image_url)) {

            PhotoView option_image = new PhotoView(this);
            Picasso.with(this)
                    .load(option_image_url)
                    .into(option_image);


            ll_questions.addView(option_image);


        }
        parser.close();
    }


    /**
     * Toggles the question language and redraws every section from the cached subject map without
     * a new request. The button is visible only when the intent asked for "both". If it is pressed
     * before the analysis arrives, arrayListSubject is still empty, so nothing is drawn.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_change_language:

                // english becomes hindi and hindi becomes english; the button text then names the
                // language the next press will switch to.
                if (language_type.equalsIgnoreCase("english")) {
                    language_type = "hindi";

                    button_change_language.setText("View in English");

                } else if (language_type.equalsIgnoreCase("hindi")) {
                    language_type = "english";
                    button_change_language.setText("View in Hindi");

                }

                // All views are removed first because showQuestions only appends; without this the
                // sections would repeat.
                ll_questions.removeAllViews();

                // Only objective questions with created_at read language_type, so the other views
                // are rebuilt unchanged.
                for (int i = 0; i < arrayListSubject.size(); i++) {

                    ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));

                    ActivityShowHomework.this.showQuestions(mapArrayListQuestion, arrayListSubject.get(i));

                }

                break;
        }

    }
}
