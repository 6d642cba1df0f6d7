/*
 * Shows a student's result for one test: overall score figures, a breakdown for up to three
 * subjects, and every question with its options, the correct answer, the student's answer and the
 * time taken. onCreate reads the test and student ids from the Intent and starts two asynchronous
 * requests, one for subject figures and one for the full analysis. When the server grants
 * permission, the analysis map fills the summary views, and each subject's questions are rendered
 * into ll_questions by showQuestions, which hands option rows to addOptionToLayout. The subject
 * keys and the question map are kept in fields, so the language button can clear ll_questions and
 * render everything again in English or Hindi. When permission is refused, a dialog shows when the
 * analysis becomes available and then closes the screen.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Student;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterShowHomeworkTestQuestions;
import com.gardanex.ingenium.iitstudyforum.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.iitstudyforum.Helper.PicassoImageGetter;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the language toggle button; the layout
 * activity_show_homework must contain every view id looked up in init and onCreate.
 */
public class ActivityShowHomework extends AppCompatActivity implements View.OnClickListener {

    /**
     * Summary fields are filled by fillAnalysis, and three fixed columns of subject fields are
     * filled by getSubjectWiseAnalysis; a fourth subject returned by the server has no column and
     * is not shown.
     */
    TextView tv_assignment_name, tv_student_appeared, tv_assignment_type, tv_marks_scored, tv_maximum_marks, tv_attempted_questions, tv_total_questions,
            tv_correct_answers, tv_incorrect_answers, tv_positive_marks, tv_negative_marks, tv_percentage, tv_marks_scored_by_total, tv_subject_1, tv_subject_2, tv_subject_3, tv_subject_1_marks,
            tv_subject_2_marks, tv_subject_3_marks, tv_subject_1_total_questions, tv_subject_2_total_questions, tv_subject_3_total_questions, tv_subject_1_correct_questions,
            tv_subject_2_correct_questions, tv_subject_3_correct_questions, tv_subject_1_wrong_answered, tv_subject_2_wrong_answered,
            tv_subject_3_wrong_answered, tv_subject_1_not_attempted, tv_subject_2_not_attempted, tv_subject_3_not_attempted;

    /**
     * ll_main holds the analysis and is made visible only once permission is granted; ll_questions
     * is the container that showQuestions and addOptionToLayout append to, and it is cleared
     * before every full re-render.
     */
    LinearLayout ll_main, ll_questions;

    RecyclerView rv_questions;

    ArrayList<ArrayList<String>> QuestionsTextArrayList = new ArrayList<>();
    ArrayList<String> QuestionsImages = new ArrayList<>();
    ArrayList<String> Answers = new ArrayList<>();
    ArrayList<String> StudentAnswers = new ArrayList<>();
    ArrayList<ArrayList<Map>> optionArrayList = new ArrayList<>();
    ArrayList<Map> questionMapArrayList = new ArrayList<>();
    private AdapterShowHomeworkTestQuestions adapterShowHomeworkTestQuestions;
    /**
     * Copied from Intent extras in onCreate; test_id and student_id are the keys for both server
     * requests.
     */
    String test_id, student_id, test_name, fromWhere, student_name;

    ProgressBar progress_bar;
    /**
     * Chooses between the English and Hindi question fields in showQuestions; onCreate overwrites
     * this initial value from the Intent and maps null and "both" to "english", and onClick
     * toggles it afterwards.
     */
    String language_type = "english";

    Button button_change_language;

    int i = 0;

    /**
     * Subject names in the key order of the result map, filled once in the analysis callback and
     * reused by onClick to redraw the same subjects in the same order.
     */
    ArrayList<String> arrayListSubject = new ArrayList<>();
    /**
     * Maps each subject name to its list of question maps, kept from the analysis response so the
     * language toggle can re-render without another request.
     */
    Map mapArrayListSubjectQuestions;

    /**
     * Binds the summary and subject views; it must run after setContentView and before either
     * network callback, since both callbacks write to these fields.
     */
    public void init() {
        tv_assignment_name = (TextView) findViewById(R.id.tv_assignment_name);
        tv_student_appeared = (TextView) findViewById(R.id.tv_student_appeared);
        tv_assignment_type = (TextView) findViewById(R.id.tv_assignment_type);
        tv_marks_scored = (TextView) findViewById(R.id.tv_marks_scored);
        tv_maximum_marks = (TextView) findViewById(R.id.tv_maximum_marks);
        tv_attempted_questions = (TextView) findViewById(R.id.tv_attempted_questions);
        tv_total_questions = (TextView) findViewById(R.id.tv_total_questions);
        tv_correct_answers = (TextView) findViewById(R.id.tv_correct_answers);
        tv_incorrect_answers = (TextView) findViewById(R.id.tv_incorrect_answers);
        tv_positive_marks = (TextView) findViewById(R.id.tv_positive_marks);
        tv_negative_marks = (TextView) findViewById(R.id.tv_negative_marks);
        tv_percentage = (TextView) findViewById(R.id.tv_percentage);
        tv_marks_scored_by_total = (TextView) findViewById(R.id.tv_marks_scored_by_total);
        tv_subject_1 = (TextView) findViewById(R.id.tv_subject_1);
        tv_subject_2 = (TextView) findViewById(R.id.tv_subject_2);
        tv_subject_3 = (TextView) findViewById(R.id.tv_subject_3);
        tv_subject_1_marks = (TextView) findViewById(R.id.tv_subject_1_marks);
        tv_subject_2_marks = (TextView) findViewById(R.id.tv_subject_2_marks);
        tv_subject_3_marks = (TextView) findViewById(R.id.tv_subject_3_marks);
        tv_subject_1_total_questions = (TextView) findViewById(R.id.tv_subject_1_total_questions);
        tv_subject_2_total_questions = (TextView) findViewById(R.id.tv_subject_2_total_questions);
        tv_subject_3_total_questions = (TextView) findViewById(R.id.tv_subject_3_total_questions);
        tv_subject_1_correct_questions = (TextView) findViewById(R.id.tv_subject_1_correct_questions);
        tv_subject_2_correct_questions = (TextView) findViewById(R.id.tv_subject_2_correct_questions);
        tv_subject_3_correct_questions = (TextView) findViewById(R.id.tv_subject_3_correct_questions);
        tv_subject_1_wrong_answered = (TextView) findViewById(R.id.tv_subject_1_wrong_answered);
        tv_subject_2_wrong_answered = (TextView) findViewById(R.id.tv_subject_2_wrong_answered);
        tv_subject_3_wrong_answered = (TextView) findViewById(R.id.tv_subject_3_wrong_answered);
        tv_subject_1_not_attempted = (TextView) findViewById(R.id.tv_subject_1_not_attempted);
        tv_subject_2_not_attempted = (TextView) findViewById(R.id.tv_subject_2_not_attempted);
        tv_subject_3_not_attempted = (TextView) findViewById(R.id.tv_subject_3_not_attempted);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);


    }

    /**
     * Both branches end in onBackPressed, so any menu item handled here closes the screen; the
     * home arrow also calls finish first.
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
        // Shows the up arrow that onOptionsItemSelected reacts to.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        button_change_language = (Button) findViewById(R.id.button_change_language);
        button_change_language.setOnClickListener(this);

        // All extras are read before the requests start, because getSubjectWiseAnalysis uses
        // test_id and student_id straight away.
        student_id = getIntent().getStringExtra("student_id");
        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        fromWhere = getIntent().getStringExtra("fromWhere");
        student_name = getIntent().getStringExtra("student_name");
        language_type = getIntent().getStringExtra("language_type");
        // First subject request; it is started again inside the analysis callback once permission
        // is granted, so the subject columns can be written by up to two responses.
        getSubjectWiseAnalysis();

        // With "both", the screen starts in English and the toggle button becomes visible; other
        // values keep their text and leave the button as the layout defines it.
        if (language_type == null) {
            language_type = "english";
        } else if (language_type.equalsIgnoreCase("both")) {
            language_type = "english";
            button_change_language.setVisibility(View.VISIBLE);
        }

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_questions = (LinearLayout) findViewById(R.id.ll_questions);

        // A teacher sees the student's name as the title and a student sees an empty title; both
        // see the test name in the card.
        if (fromWhere.equals("teacher")) {
            getSupportActionBar().setTitle(student_name);
            tv_assignment_name.setText(test_name);
        } else {
            getSupportActionBar().setTitle("");
            tv_assignment_name.setText(test_name);
        }

        RetroClient retroClient = new RetroClient();

        //creating api service
        ApiService apiService = retroClient.getApiService();
        // Analysis for this test and student; the response carries a permission flag, the summary
        // map, a timing value and the subject-to-questions map.
        Call<ResponseTestAnalysis> call = apiService.getTestAnalysisForStudent(test_id, student_id);

        //creating api call
        call.enqueue(new Callback<ResponseTestAnalysis>() {
            @Override
            public void onResponse(Call<ResponseTestAnalysis> call, Response<ResponseTestAnalysis> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Permission "1" means the analysis may be shown; any other value leads to the
                // dialog with the release time.
                if (response.body().getPermission().equalsIgnoreCase("1")) {

                    ll_main.setVisibility(View.VISIBLE);
                    getSubjectWiseAnalysis();
                    fillAnalysis(response.body().getAnalysis());

                    // Raw Map whose keys are subject names; each value is cast to a list of
                    // question maps below, and the order of subjects on screen follows this map's
                    // key iteration order.
                    mapArrayListSubjectQuestions = response.body().getResult();
                    for (Object key : mapArrayListSubjectQuestions.keySet()) {
                        arrayListSubject.add(key.toString());

                    }

                    // Clears old question views, so the subjects below are appended into an empty
                    // container.
                    ll_questions.removeAllViews();

                    // Each subject adds its own direct views and then its combined MathView to
                    // ll_questions, one subject after another.
                    for (int i = 0; i < arrayListSubject.size(); i++) {
                        ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));

                        showQuestions(mapArrayListQuestion, arrayListSubject.get(i));
                    }


                } else {
                    progress_bar.setVisibility(View.GONE);
                    // The timing value is parsed as a long and passed to
                    // Utility.getDateCurrentTimeZone to build the dialog text; the progress bar is
                    // hidden first so it is not left spinning behind the dialog.
                    String analysis_time = response.body().getTiming();
                    showDialog("Analysis will be available after " + Utility.getDateCurrentTimeZone(Long.parseLong(analysis_time)));
                }

            }

            // A failed request hides the progress bar and shows a dialog that closes the screen.
            @Override
            public void onFailure(Call<ResponseTestAnalysis> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                showDialog("Unable to load analysis. Please check your connection and try again.");
            }
        });
    }

    /**
     * Builds a non-cancelable dialog whose only button finishes the activity, so the user leaves a
     * screen whose analysis is not yet available or could not be loaded; the message uses Lato
     * Regular loaded from the assets folder.
     */
    public void showDialog(String Message) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityShowHomework.this);

        LinearLayout linearLayout = new LinearLayout(ActivityShowHomework.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        /*
         * getting the regular and bold type-face from the assets folder of project
         */
        Typeface lato_bold = Typeface.createFromAsset(getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");

        // A single padded TextView inside a vertical LinearLayout serves as the dialog body
        // instead of setMessage, so that the font and the size can be set.
        TextView tv_message = new TextView(this);
        tv_message.setTextSize(20f);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        tv_message.setText(Message);
        tv_message.setTypeface(lato_regular);
        tv_message.setPadding(50, 50, 50, 0);
        tv_message.setLayoutParams(lp2);

        //adding all the data into the parent layout

        linearLayout.addView(tv_message);

        // Setting Dialog Message
        alertDialog2.setView(linearLayout);


// Setting OK Button
        alertDialog2.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog also closes the screen.
                finish();
                dialog.dismiss();

            }
        });
        // Back presses and touches outside do not close the dialog, so Okay is the only way out.
        alertDialog2.setCancelable(false);
// Showing Alert Message
        alertDialog2.show();
    }

    /**
     * Requests per-subject figures for test_id and student_id and fills the three subject columns.
     * Columns beyond the number of returned subjects are hidden; with an empty result, no column
     * is hidden and none is filled.
     */
    public void getSubjectWiseAnalysis() {
        RetroClient retroClient = new RetroClient();

        //creating api service
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getSubjectAnalysisOfTestForStudent(test_id,student_id );

        //creating api call
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Each map is one subject, with subject_name as text and its counts read as
                // Double.
                ArrayList<Map> subjectAnalysisMap = response.body().getResult();
                // One subject hides columns 2 and 3, and two subjects hide column 3. Three or more
                // subjects keep all columns, and only the first three are filled.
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

                // Index i picks the column: 0 fills column 1, 1 fills column 2 and 2 fills column
                // 3; higher indexes match no branch.
                for (int i = 0; i < subjectAnalysisMap.size(); i++) {
                    if (i == 0) {
                        tv_subject_1.setText((String) subjectAnalysisMap.get(0).get("subject_name"));
                        tv_subject_1_marks.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("total_marks")));
                        tv_subject_1_total_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("total_questions")));
                        tv_subject_1_correct_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("correct_questions")));
                        tv_subject_1_wrong_answered.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("incorrect_questions")));
                        tv_subject_1_not_attempted.setText(convertDoubleToString((Double) subjectAnalysisMap.get(0).get("left_questions")));

                    } else if (i == 1) {
                        tv_subject_2.setText((String) subjectAnalysisMap.get(1).get("subject_name"));
                        tv_subject_2_marks.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("total_marks")));
                        tv_subject_2_total_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("total_questions")));
                        tv_subject_2_correct_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("correct_questions")));
                        tv_subject_2_wrong_answered.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("incorrect_questions")));
                        tv_subject_2_not_attempted.setText(convertDoubleToString((Double) subjectAnalysisMap.get(1).get("left_questions")));

                    } else if (i == 2) {
                        tv_subject_3.setText((String) subjectAnalysisMap.get(2).get("subject_name"));
                        tv_subject_3_marks.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("total_marks")));
                        tv_subject_3_total_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("total_questions")));
                        tv_subject_3_correct_questions.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("correct_questions")));
                        tv_subject_3_wrong_answered.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("incorrect_questions")));
                        tv_subject_3_not_attempted.setText(convertDoubleToString((Double) subjectAnalysisMap.get(2).get("left_questions")));

                    }
                }


            }

            // A failed request leaves the subject columns as they are and says so in a toast.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityShowHomework.this, "Unable to load subject-wise analysis", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns a Double into text: whole numbers lose the ".0", so 12.0 gives "12", and other values
     * keep their fraction, so 7.25 gives "7.25".
     */
    public String convertDoubleToString(Double d) {
        String s = String.valueOf(d);
        return d != null && !Double.isInfinite(d) && d == Math.floor(d) ? String.valueOf(d.longValue()) : s;
    }

    /**
     * Fills the summary card from the analysis map. Numeric entries are read as Double and shown
     * through convertDoubleToString, except percentage, which keeps its decimals.
     */
    public void fillAnalysis(Map analysisMap) {
        tv_student_appeared.setText(convertDoubleToString((Double) analysisMap.get("total_submission")));

        String test_type = (String) analysisMap.get("test_type");

        // The comparison ignores case and sets both the label and its colour; a type other than
        // these three leaves the label as the layout defines it.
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
        // The right and wrong entries go to the positive and negative marks views.
        tv_positive_marks.setText(convertDoubleToString((Double) analysisMap.get("right")));
        tv_negative_marks.setText(convertDoubleToString((Double) analysisMap.get("wrong")));
        // String.valueOf keeps the fraction, so 62.5 shows as "62.5" and 40.0 as "40.0".
        tv_percentage.setText(String.valueOf((Double) analysisMap.get("percentage")));
        // Combined score text; for example, total_marks 45.0 and maximum_marks 60.0 give "45/60".
        tv_marks_scored_by_total.setText(convertDoubleToString((Double) analysisMap.get("total_marks"))
                + "/" + convertDoubleToString((Double) analysisMap.get("maximum_marks")));


    }


    /**
     * Renders one subject's questions into ll_questions. Single and multiple-choice questions
     * without created_at are drawn at once as TextViews with inline base64 images. Those with
     * created_at become HTML that is collected in all_questions_string_builder and shown in one
     * MathView added after the loop. Subjective questions are drawn at once as separate MathViews.
     * Within a subject, the combined MathView, which also holds the heading, therefore comes after
     * all directly added views.
     */
    public void showQuestions(ArrayList<Map> mapQuestions, String Subject) {


        // The attribute set from R.xml.searchable is passed to each MathView constructor here,
        // which takes a Context and an AttributeSet.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view this method creates, so each setMargins
        // call changes it for all of them; the weight of 1 applies inside ll_questions.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

        // The container stays hidden while views are built and is shown again at the end of the
        // method.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);
        StringBuilder all_questions_string_builder = new StringBuilder();

        // The subject heading goes into the combined HTML, so it appears in the MathView added
        // after the loop.
        all_questions_string_builder.append("<big><big><B>" + Subject + " Section</B></big></big>");
        all_questions_string_builder.append("<br /><br />");

        MathView tv_all_question_text = new MathView(this, attributes);
        tv_all_question_text.getSettings().setLoadsImagesAutomatically(true);

        paramsExample.setMargins(0, 40, 0, 0);
        tv_all_question_text.setLayoutParams(paramsExample);
        tv_all_question_text.setEngine(MathView.Engine.MATHJAX);


        // position is also the displayed question number, so numbering restarts at 1 in every
        // subject.
        for (int position = 0; position < mapQuestions.size(); position++) {
            String type = mapQuestions.get(position).get("question_type").toString();
            // Objective questions; this branch then splits on whether created_at is set.
            if (type.equals("single") || type.equals("multiple")) {
                ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                String created_at = (String) mapQuestions.get(position).get("created_at");

                // An empty or null created_at selects the TextView path built from
                // question_text_array; this path ignores language_type, so the language toggle
                // does not change these questions.
                if (TextUtils.isEmpty(created_at)) {

                    TextView tv_question_text = new TextView(this);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18f);
                    tv_question_text.setTextColor(ContextCompat.getColor(ActivityShowHomework.this, R.color.black));

                    //for question text: even entries are text, odd entries are base64 images
                    ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(position).get("question_text_array");
                    Bitmap decodedByte;
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();
                    // The first pass splits the array: even entries go to normalStringArray in
                    // order, and odd entries are decoded into Bitmaps in base64StringArray. For
                    // ["What is ", "<data>\"...", " here?"], the lists end up with two strings and
                    // one bitmap.
                    for (int k = 0; k < question_text_array.size(); k++) {
                        if (k % 2 == 0) {
                            String str = question_text_array.get(k);

                            String parts[] = str.split("<img");

                            normalStringArray.add(str);


                        } else {

                            String str = question_text_array.get(k);
                            // Only the part before the first double quote is decoded.
                            // Base64.decode throws IllegalArgumentException on malformed input,
                            // and decodeByteArray returns null for bytes that are not an image.
                            String pureBase64Encoded = str.split("\"")[0];

                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }

                    int p=0;
                    int q=0;
                    Spannable html;
                    // The second pass walks the original indexes again, with p pointing into the
                    // text list and q into the bitmap list, so text and images are appended in
                    // their original alternating order.
                    for(int j=0;j<question_text_array.size();j++){

                        if((j%2) ==0 ){
                            // The question number is prefixed once, before the first text chunk;
                            // with position 0, the view starts with "1.  ".
                            if(p==0){
                                tv_question_text.append((position+1)+".  ");
                            }
                            String question_text_part =normalStringArray.get(p);
                            // Text containing an img tag is parsed with PicassoImageGetter so
                            // remote images can load into the TextView; other text is parsed
                            // without an image getter.
                            if (question_text_part.contains("<img")) {
                                PicassoImageGetter imageGetter = new PicassoImageGetter(
                                        tv_question_text);
                                // From API 24, fromHtml takes a flags argument.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    //noinspection deprecation
                                    html = (Spannable) Html.fromHtml(question_text_part, Html.FROM_HTML_MODE_LEGACY, imageGetter,null);
                                } else {
                                    html = (Spannable) Html.fromHtml(question_text_part, imageGetter, null);
                                }
                                tv_question_text.append(html);
                            }else{
                                tv_question_text.append(Html.fromHtml(question_text_part));
                            }
                            p++;
                        }else{
                            // Each image is shown as an ImageSpan over a single space, the
                            // builder's only character (len is 1, so the span runs from 0 to 1).
                            SpannableStringBuilder builder = new SpannableStringBuilder ();
                            builder.append(" ");
                            int len = builder.toString().length();
                            builder.setSpan(new ImageSpan(base64StringArray.get(q)),len-1,len,0);
                            q++;
                            tv_question_text.append(builder);
                        }
                    }

                    // Adding the text view first fixes the order: question, image, options,
                    // answer, then the student's answer.
                    ll_questions.addView(tv_question_text);

                    // question_image is a separate URL; when non-empty, Picasso loads it into a
                    // zoomable PhotoView under the question text. toString is called on the value,
                    // so the key must be present.
                    String question_image_url = mapQuestions.get(position).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView question_image = new PhotoView(this);
                        Picasso.with(this)
                                .load(question_image_url)
                                .into(question_image);
                        ll_questions.addView(question_image);

                    }

                    //for option text
                    for (int i = 0; i < answer_map.size(); i++) {
                        // Options are drawn one by one by addOptionToLayout, which appends them to
                        // ll_questions, so they land between the question and the answer views.
                        Map option_map = answer_map.get(i);
                        String option = "A";
                        // Index 0 gives "A", 1 gives "B" and so on through the character code i +
                        // 65; an index outside the range keeps the default "A".
                        if (i >= 0 && i < 26) {
                            option = String.valueOf((char) (i + 65));
                        }
                        addOptionToLayout(option_map, option, created_at);
                    }

                    MathView tv_answer_text = new MathView(this, attributes);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(MathView.Engine.MATHJAX);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);
                    tv_answer_text.setPadding(0, 20, 0, 0);

                    // The answer arrives as a list whose toString looks like "[A, C]", and
                    // stripping the brackets leaves "A, C". Text carrying the Kruti Dev font name
                    // is reduced to plain text by Html.fromHtml and then converted to Unicode.
                    String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_text.contains("Kruti Dev")) {
                        String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        tv_answer_text.setText("Answer: " + m);
                    } else {
                        tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    }

                    ll_questions.addView(tv_answer_text);

                    MathView tv_student_answer_text = new MathView(this, attributes);
                    tv_student_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_student_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_student_answer_text.setClickable(true);
                    tv_student_answer_text.setEnabled(true);
                    tv_student_answer_text.setVerticalScrollBarEnabled(true);
                    tv_student_answer_text.setEngine(MathView.Engine.MATHJAX);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_student_answer_text.setLayoutParams(paramsExample);
                    tv_student_answer_text.setPadding(0, 20, 0, 0);
                    String student_answer_text = mapQuestions.get(position).get("student_answer").toString().replace("[", "").replaceAll("]", "");
                    // time_taken is in milliseconds: 125000 gives minutes 2 and a remainder of
                    // 5000, shown as 5 seconds after the division by 1000.
                    float time = Float.parseFloat(mapQuestions.get(position).get("time_taken").toString());
                    int minutes = ((int) time / 60000);
                    int milliseconds = ((int) time % 60000);

                    // Whether the student's answer is converted from Kruti Dev depends on the
                    // correct answer's text, not on the student's own. The value "E" is shown as
                    // not attempted.
                    if (answer_text.contains("Kruti Dev")) {
                        String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(student_answer_text)));
                        if (student_answer_text.equals("E")) {
                            tv_student_answer_text.setText("Didn't attempt\nTime taken = " + minutes + " minutes " + milliseconds / 1000 + " seconds");
                        } else {
                            tv_student_answer_text.setText("Option marked : " + m + "\nTime taken = " + minutes + " minutes " + milliseconds / 1000 + " seconds");
                        }
                    } else {
                        if (student_answer_text.equals("E")) {
                            tv_student_answer_text.setText("Didn't attempt\nTime taken = " + minutes + " minutes " + milliseconds / 1000 + " seconds");
                        } else {
                            tv_student_answer_text.setText("Option marked : " + student_answer_text + "\nTime taken = " + minutes + " minutes " + milliseconds / 1000 + " seconds");
                        }

                    }

                    // Last view of this question; the next question's views follow directly.
                    ll_questions.addView(tv_student_answer_text);


                } else {
                    // created_at is set, so the question is built as one HTML block m and appended
                    // to the combined builder instead of being added as its own view.
                    MathView tv_question_text = new MathView(this, attributes);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setEngine(MathView.Engine.MATHJAX);

                    String question_text = "";
                    ArrayList<Map> option_array = new ArrayList<>();

                    // Only "english" and "hindi" select fields. For any other value, option_array
                    // stays empty and question_text stays "", leaving just the number on the
                    // question line.
                    if (language_type.equalsIgnoreCase("english")) {
                        option_array = (ArrayList<Map>) mapQuestions.get(position).get("option_array");
                        question_text = (String) mapQuestions.get(position).get("question_text");
                    } else if (language_type.equalsIgnoreCase("hindi")) {
                        option_array = (ArrayList<Map>) mapQuestions.get(position).get("hindi_option_array");
                        question_text = (String) mapQuestions.get(position).get("hindi_text");
                    }


                    StringBuilder m = new StringBuilder();
                    // Kruti Dev text is converted to Unicode before being wrapped in bold; any
                    // other text is inserted as raw HTML unchanged.
                    if (question_text.contains("Kruti Dev")) {

                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                        m.append("<B>" + (position + 1) + ". " + p + "</B>");
                    } else {
                        m.append("<b>" + (position + 1) + ". " + question_text + "</b>");
                    }


                    String question_image_url = mapQuestions.get(position).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        // The image is embedded as an img tag in the MathView HTML, with a style
                        // that keeps it within the view's width.
                        String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                        m.append(htmlString);
                    }

                    //for option text

                    for (int i = 0; i < option_array.size(); i++) {
                        // Options use the same lettering as the TextView path, and each is
                        // preceded by two line breaks and three non-breaking spaces.
                        Map option_map = option_array.get(i);
                        String option = "A";
                        if (i >= 0 && i < 26) {
                            option = String.valueOf((char) (i + 65));
                        }
                        String option_text = (String) option_map.get("text");
                        m.append("<br />");
                        if (option_text.contains("Kruti Dev")) {
                            String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + p);

                        } else {
                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);

                        }

                        // An option image, when present, is embedded the same way as the question
                        // image, right after the option text.
                        String option_image_url = (String) option_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {
                            String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            m.append(htmlString);
                        }
                    }

                    m.append("<br />");
                    // Same bracket stripping as above, so "[B]" becomes "B".
                    String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        m.append("<br />");
                        m.append("Answer: " + p);
                    } else {
                        m.append("<br />");
                        m.append("Answer: " + answer_text);
                    }

                    m.append("<br />");
                    String student_answer_text = mapQuestions.get(position).get("student_answer").toString().replace("[", "").replaceAll("]", "");

                    // As in the other paths, the correct answer's text decides the Kruti Dev
                    // conversion of the student's answer.
                    if (answer_text.contains("Kruti Dev")) {
                        String p = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(student_answer_text)));
                        if (student_answer_text.equals("E")) {
                            m.append("Didn't attempt");
                        } else {
                            m.append("Option marked : " + p);
                        }
                    } else {
                        if (student_answer_text.equals("E")) {
                            m.append("Didn't attempt");
                        } else {
                            m.append("Option marked : " + student_answer_text);
                        }
                    }

                    m.append("<br />");
                    // Same millisecond split as the TextView path: 61500 gives "1 minutes 1
                    // seconds".
                    float time = Float.parseFloat(mapQuestions.get(position).get("time_taken").toString());
                    int minutes = ((int) time / 60000);
                    int milliseconds = ((int) time % 60000);
                    m.append("Time taken = " + minutes + " minutes " + milliseconds / 1000 + " seconds");
                    m.append("<br />");
                    m.append("<br />");
                    // Each question block ends with two line breaks before it is added to the
                    // subject's HTML.
                    all_questions_string_builder.append(m);
                }
            } else if (type.equals("subjective")) {
                // Subjective questions have no options and are added at once as separate MathViews
                // for the question, an optional image, the answer and the student's answer.
                // Question types other than single, multiple and subjective are skipped.
                MathView tv_question_text = new MathView(this, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);


                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);


                // Subjective questions always read question_text, whatever language_type is.
                String question_text = (String) mapQuestions.get(position).get("question_text");
                if (question_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((position + 1) + ". " + m);

                } else {
                    tv_question_text.setText((position + 1) + ". " + question_text);
                }

                //set the question image
                ll_questions.addView(tv_question_text);
                String sub_question_image_urlm = mapQuestions.get(position).get("question_image").toString();
                if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                    PhotoView question_imagem = new PhotoView(this);
                    Picasso.with(this)
                            .load(sub_question_image_urlm)
                            .into(question_imagem);
                    ll_questions.addView(question_imagem);

                }

                //answer of the question
                MathView tv_answer_text = new MathView(this, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);

                String answer_text = mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (answer_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + m);
                } else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(position).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }

                ll_questions.addView(tv_answer_text);

                //student answer
                MathView tv_student_answer_text = new MathView(this, attributes);
                tv_student_answer_text.setHorizontalScrollBarEnabled(true);
                tv_student_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_student_answer_text.setClickable(true);
                tv_student_answer_text.setEnabled(true);
                tv_student_answer_text.setVerticalScrollBarEnabled(true);
                tv_student_answer_text.setEngine(MathView.Engine.MATHJAX);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_student_answer_text.setLayoutParams(paramsExample);
                tv_student_answer_text.setPadding(0, 20, 0, 0);

                // For subjective questions, the student's answer is shown without the time taken.
                String student_answer_text = mapQuestions.get(position).get("student_answer").toString().replace("[", "").replaceAll("]", "");

                if (answer_text.contains("Kruti Dev")) {
                    String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(student_answer_text)));
                    if (student_answer_text.equals("E")) {
                        tv_student_answer_text.setText("Didn't attempt");
                    } else {
                        tv_student_answer_text.setText("Option marked : " + m);
                    }
                } else {
                    if (student_answer_text.equals("E")) {
                        tv_student_answer_text.setText("Didn't attempt");
                    } else {
                        tv_student_answer_text.setText("Option marked : " + student_answer_text);
                    }
                }
                ll_questions.addView(tv_student_answer_text);
            }

        }
        // The combined MathView receives the heading and every HTML-path question of this subject
        // and is added after the loop.
        tv_all_question_text.setText(all_questions_string_builder.toString());
        ll_questions.addView(tv_all_question_text);

        // Undoes the hiding done at the start; with several subjects, each call repeats this
        // toggle.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
        ((XmlResourceParser) parser).close();

    }

    /**
     * Adds one option to ll_questions. An empty created_at selects a TextView built from
     * option_text_array, with the same layout of even text and odd base64 entries as the question
     * text. Otherwise, the option's text field goes into a MathView with its letter in bold. In
     * both cases, an image URL in the option's image field is loaded below it into a PhotoView.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at) {
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);


        ArrayList<String> option_text_array = null;
        // Read for both paths but used only when created_at is empty.
        option_text_array = (ArrayList<String>) option_map.get("option_text_array");

        if (TextUtils.isEmpty(created_at)) {


            TextView tv_option = new TextView(ActivityShowHomework.this);
            tv_option.setTextSize(16f);

            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(ActivityShowHomework.this, R.color.grey));

            Bitmap decodedByte;
            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String> normalStringArray = new ArrayList<>();

            // Same two-pass build as in showQuestions; this pass separates text chunks from
            // decoded bitmaps.
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {
                    String str = option_text_array.get(i);

                    String parts[] = str.split("<img");

                    normalStringArray.add(str);

                } else {

                    String str = option_text_array.get(i);
                    // The base64 data ends at the first double quote, as in the question text.
                    String pureBase64Encoded = str.split("\"")[0];

                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }

            int p=0;
            int q=0;
            Spannable html;
            for(int i=0;i<option_text_array.size();i++){


                if((i%2) ==0 ){
                    // The option letter and a dot precede only the first text chunk, for example
                    // "B. ".
                    if(p==0){
                        tv_option.append(option + ". ");
                    }
                    String option_text =normalStringArray.get(p);
                    if (option_text.contains("<img")) {
                        PicassoImageGetter imageGetter = new PicassoImageGetter(
                                tv_option);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //noinspection deprecation
                            html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter,null);
                        } else {
                            html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                        }
                        tv_option.append(html);
                    }else{
                        tv_option.append(Html.fromHtml(option_text));
                    }
                    p++;
                }else{
                    // Bitmaps are placed as ImageSpans on a single space in the order they were
                    // decoded, tracked by q.
                    SpannableStringBuilder builder = new SpannableStringBuilder ();
                    builder.append(" ");
                    int len = builder.toString().length();
                    builder.setSpan(new ImageSpan(base64StringArray.get(q)),len-1,len,0);
                    q++;
                    tv_option.append(builder);
                }
            }

            ll_questions.addView(tv_option);

        } else {
            MathView tv_option = new MathView(this, attributes);
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(MathView.Engine.MATHJAX);


            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);

            String option_text = (String) option_map.get("text");
            // The letter is wrapped in big bold tags; Kruti Dev text is reduced to plain text and
            // converted first.
            if (option_text.contains("Kruti Dev")) {
                String m = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                tv_option.setText("<big><B>" + option + ". </B></big>" + m);
            } else {
                tv_option.setText("<big><B>" + option + ". </B></big>" + option_text);
            }

            ll_questions.addView(tv_option);
        }

        String option_image_url = (String) option_map.get("image");
        if (!TextUtils.isEmpty(option_image_url)) {
            PhotoView option_image = new PhotoView(this);
            Picasso.with(ActivityShowHomework.this)
                    .load(option_image_url)
                    .into(option_image);
            ll_questions.addView(option_image);

        }
        ((XmlResourceParser) parser).close();
    }

    /**
     * Toggles between English and Hindi and redraws all stored subjects from
     * mapArrayListSubjectQuestions without a new request. If the analysis never arrived,
     * arrayListSubject is empty and the screen is just cleared.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_change_language:
                // The button text names the language the next press switches to; a language_type
                // other than these two is left unchanged.
                if (language_type.equalsIgnoreCase("english")) {
                    language_type = "hindi";
                    button_change_language.setText("View in English");
                } else if (language_type.equalsIgnoreCase("hindi")) {
                    language_type = "english";

                    button_change_language.setText("View in Hindi");
                }


                // Clearing first matters because showQuestions only appends.
                ll_questions.removeAllViews();


                for (int i = 0; i < arrayListSubject.size(); i++) {
                    ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));

                    showQuestions(mapArrayListQuestion, arrayListSubject.get(i));
                }


                break;
            default:
                break;
        }
    }

}
