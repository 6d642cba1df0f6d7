/*
 * Shows a teacher the questions of an assignment, either loaded from a saved draft or generated
 * from chosen chapters, and then hands the question ids and their class, subject and chapter data
 * on to ActivitySendAssignment. onCreate reads the intent and starts one of two Retrofit loaders.
 * Each loader fills mapQuestion and question_array and then calls showQuestions, which builds the
 * views inside ll_questions. The language button and the send button both depend on that loaded
 * state: the first redraws the same list in English or Hindi, and the second fetches batches by
 * role before starting the next screen.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.BatchList;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.rankers.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.rankers.Helper.PicassoImageGetter;
import com.gardanex.ingenium.rankers.Helper.Utility;
import com.gardanex.ingenium.rankers.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the list of question maps, the ids taken from them, and the class, subject and chapter
 * strings from the intent or the draft response, so later clicks can reuse them without reloading.
 */
public class ActivityAssignmentQuestions extends AppCompatActivity implements View.OnClickListener {
    /**
     * Points to the instance most recently constructed, because the constructor assigns it; it
     * keeps that value until another instance replaces it.
     */
    public static Activity fa;
    Button button_send;
    Button button_change_language;
    ProgressBar progress_bar;
    LinearLayout ll_questions;
    RecyclerView rv_questions;
    /**
     * Collects question ids as strings in load order. String.valueOf on a Double makes id 12 into
     * "12.0", so its toString gives text such as "[12.0, 15.0]" for the next screen.
     */
    ArrayList<String> question_array = new ArrayList<>();
    /**
     * Raw question maps from the last response; showQuestions reads them again each time the
     * language is toggled.
     */
    ArrayList<Map> mapQuestion;
    RetroClient retroClient;
    String draftOrSent;
    String client_client_id;
    String client_user_id;
    String role_role_id;
    String token;
    String last_name;
    String first_name;
    String test_id;
    String test_name;
    String ChapterArray;
    String ClassID;
    String SubjectID;
    String class_subject_id_list;
    /**
     * current_language_type picks which text fields are shown, while original_language_type keeps
     * the value from the intent and is forwarded unchanged when sending.
     */
    String current_language_type = "english";
    String original_language_type = "english";
    /**
     * Creates the Retrofit client once per instance; every API call in this class gets its
     * ApiService from it.
     */
    public ActivityAssignmentQuestions() {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView, because it looks up views from the inflated layout and reads
     * the user's identity from the "Mydata" preferences. Each default equals its own key, so a
     * missing role_role_id reads as "role_role_id". That never equals "4.0", so such a user always
     * takes the teacher send path.
     */
    public void init(){

        button_send = (Button) findViewById(R.id.button_send);
        button_change_language = (Button) findViewById(R.id.button_change_language);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_questions = (LinearLayout) findViewById(R.id.ll_questions);
        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");
    }

    /**
     * Returns true for every menu item. The home item calls finish, and every item, home included,
     * then goes through onBackPressed, which finishes the activity again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * fromWhere selects the loading path in onCreate and is checked again when sending.
     * no_of_question is only set on the generate path.
     */
    String fromWhere;
    String no_of_question;

    /**
     * Sets up the toolbar with an up arrow, then reads the intent. It branches on fromWhere to
     * either reload a draft by test_id or generate new questions from chapters.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions_created);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Has to come before the language check below, because that check may change the
        // visibility of button_change_language, which init looks up.
        init();

        fromWhere = getIntent().getStringExtra("fromWhere");

        test_name = getIntent().getStringExtra("test_name");

        // Both fields start from the same extra. A null extra falls back to English. "both" shows
        // English first and reveals the toggle, while original_language_type keeps "both" so the
        // send screen still receives it. Any other value, such as "hindi", is used as it is and
        // the toggle stays hidden.
        current_language_type = getIntent().getStringExtra("language_type");
        original_language_type = getIntent().getStringExtra("language_type");

        if(current_language_type == null){
            current_language_type = "english";
            original_language_type = "english";
        }else if(current_language_type.equalsIgnoreCase("both")){
            current_language_type = "english";
            original_language_type = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }


        // Only these two fromWhere values start a load; for any other value mapQuestion stays null
        // and nothing is drawn.
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {

            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");

            getDraftHomework(test_id);

        } else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {

            // On the generate path, the chapter, class and subject values come as extras and are
            // stored as received, so they are forwarded to the send screen exactly as the previous
            // screen gave them.
            no_of_question = getIntent().getStringExtra("no_of_question");
            ChapterArray = getIntent().getStringExtra("chapter_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            SubjectID = getIntent().getStringExtra("SubjectID");
            ClassID = getIntent().getStringExtra("ClassID");


            generateQuestionsForHomework();


        }
    }

    /**
     * Fetches the questions of a saved test by id. Besides the questions, it restores the class,
     * subject and chapter data that the generate path would have taken from the intent, so
     * sendForAdmin and sendForTeacher find the same fields set on either path.
     */
    public void getDraftHomework(String test_id) {
        ApiService apiService = retroClient.getApiService();
        Call<TestQuestionResponse> call = apiService.getTestQuestions(test_id);

        call.enqueue(new Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {

                // The response body is used directly; showQuestions runs only after mapQuestion
                // and question_array are both filled.
                mapQuestion = response.body().getResult();
                Map map_class_subject = response.body().getClass_subject();
                ArrayList<Long> chapter_array = response.body().getChapter_array();

                for (int i = 0; i < mapQuestion.size(); i++) {
                    // Numeric JSON values arrive here as Double, so each id is cast and kept in
                    // its "12.0" form.
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }

                progress_bar.setVisibility(View.GONE);

                // The lists are stored through their toString form, so a subject list holding 3.0
                // and 5.0 becomes the string "[3.0, 5.0]"; class_id becomes, for example, "7.0".
                ArrayList arrayList = (ArrayList) map_class_subject.get("subject_array");
                ArrayList classSubjectArray = (ArrayList) map_class_subject.get("class_subject_array");
                class_subject_id_list = classSubjectArray.toString();
                SubjectID = arrayList.toString();
                ClassID = String.valueOf(((Double) map_class_subject.get("class_id")));
                // A draft without chapters is stored as the literal "[]", so the chapter extra
                // sent on is never the string "null".
                if(chapter_array == null){
                    ChapterArray = "[]";
                }else {
                    ChapterArray = chapter_array.toString();
                }
                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<TestQuestionResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Asks the server for no_of_question questions from the chapters in ChapterArray, then fills
     * question_array and renders the result the same way the draft path does.
     */
    public void generateQuestionsForHomework() {
        ApiService apiService = retroClient.getApiService();
        // Both arguments are the raw intent strings, passed as they are.
        Call<ClassSubjectResponse> call = apiService.getQuestionsForChapters(ChapterArray, no_of_question);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // This path collects only the question list; the class and subject fields keep the
                // values set in onCreate.
                mapQuestion = response.body().getResult();

                for (int i = 0; i < mapQuestion.size(); i++) {
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }

                progress_bar.setVisibility(View.GONE);


                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    public void showRecyclerView(ArrayList<Map> mapQuestion) {

    }



    /**
     * Handles the two buttons registered in init.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Flips between English and Hindi and labels the button with the other choice. It then
            // clears ll_questions and rebuilds everything from the stored mapQuestion, so it needs
            // one of the loaders to have finished first. Without removeAllViews, the redrawn
            // questions would be added below the old ones.
            case R.id.button_change_language:
                if(current_language_type.equalsIgnoreCase("english")){
                    current_language_type = "hindi";
                    button_change_language.setText("View in English");
                }else if(current_language_type.equalsIgnoreCase("hindi")){
                    current_language_type = "english";
                    button_change_language.setText("View in Hindi");
                }

                // Clearing first matters because showQuestions only ever adds views to
                // ll_questions.
                ll_questions.removeAllViews();
                showQuestions(mapQuestion);
                break;
            case R.id.button_send:
                // The role id is compared as the string "4.0", the form a Double turns into as
                // text. A match loads every batch of the client; any other role loads only the
                // batches of the current teacher.
                if (role_role_id.equals("4.0")) {
                    sendForAdmin();
                } else {
                    sendForTeacher();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads all batches for client_client_id and starts ActivitySendAssignment with them, together
     * with the test, its questions and its chapter data. This path does not check a session
     * status.
     */
    public void sendForAdmin() {

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The batch maps travel inside the intent, while question_array is sent only as
                // its bracketed string.
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();

                Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                intent.putExtra("test_id", test_id);
                intent.putExtra("test_name", test_name);
                intent.putExtra("original_language_type", original_language_type);
                intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                intent.putExtra("question_array", question_array.toString());
                intent.putExtra("class_subject_id_list", class_subject_id_list);
                intent.putExtra("chapter_array", ChapterArray);
                intent.putExtra("fromWhere", fromWhere);
                // draftOrSent is set only on the draft path, so it is only added when fromWhere
                // says the screen was opened from saved drafts.
                if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                    intent.putExtra("draftOrSent", draftOrSent);
                }
                // The activity is started with FLAG_ACTIVITY_NEW_TASK, and this screen is not
                // finished, so it stays on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads only the batches assigned to client_user_id using the stored token. It forwards the
     * same extras as sendForAdmin, but only when the server reports a live session.
     */
    public void sendForTeacher() {

        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);

        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {

                // A false session status logs the user out through Utility.logout instead of
                // opening the send screen.
                boolean session_status = response.body().getSession_status();
                if (session_status) {
                    ArrayList<Map> mapArrayListBatchs = response.body().getResult();

                    Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("test_name", test_name);
                    intent.putExtra("original_language_type", original_language_type);
                    intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                    intent.putExtra("chapter_array", ChapterArray);
                    intent.putExtra("fromWhere", fromWhere);
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        intent.putExtra("draftOrSent", draftOrSent);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {

                    Utility.logout(getApplicationContext());

                }


            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });


    }


    /**
     * Renders every question into ll_questions, using one of two layouts. Choice questions whose
     * created_at is empty are built as separate TextViews, with inline Bitmaps and PhotoViews. All
     * other choice questions and every subjective question are added as HTML to one StringBuilder.
     * That HTML is shown in a single MathView, which is added after the loop, so it sits below any
     * separately built questions.
     */
    public void showQuestions(ArrayList<Map> mapQuestion) {

        // MathView is built with an AttributeSet taken from the R.xml.searchable resource instead
        // of from a layout file.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        String question_type;


        // This one LayoutParams object is shared by every view built here. Each setMargins call
        // changes that shared object, so all the views end up with a top margin of 40.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        );

        progress_bar.setVisibility(View.VISIBLE);


        // Collects the HTML of every question that is not in the TextView layout. Questions are
        // numbered with i + 1, so numbering follows the list position across both layouts.
        StringBuilder m = new StringBuilder();
        ArrayList<Map> option_array;


        MathView mv_question_text = new MathView(ActivityAssignmentQuestions.this, attributes);
        mv_question_text.getSettings().setLoadsImagesAutomatically(true);
        paramsExample.setMargins(0, 40, 0, 0);
        mv_question_text.setLayoutParams(paramsExample);
        mv_question_text.setEngine(1);

        // Question types other than "single", "multiple" and "subjective" match neither branch and
        // are skipped, although their index still counts in the numbering.
        for (int i = 0; i < mapQuestion.size(); i++) {

            question_type = mapQuestion.get(i).get("question_type").toString();

            // Choice questions split further on created_at: an empty or null value uses the
            // alternating text and image layout below, and any other value uses the HTML layout in
            // the else branch.
            if (question_type.equals("single") || question_type.equals("multiple")) {

                option_array = (ArrayList<Map>) mapQuestion.get(i).get("option_array");

                String created_at = (String) mapQuestion.get(i).get("created_at");

                // In this layout the language toggle has no effect, because only
                // question_text_array and each option's option_text_array are read.
                if (TextUtils.isEmpty(created_at)) {

                    TextView tv_question_text = new TextView(ActivityAssignmentQuestions.this);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);

                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);
                    tv_question_text.setTextColor(ContextCompat.getColor(ActivityAssignmentQuestions.this, R.color.black));

                    // The list alternates HTML text and base64 image entries, starting and ending
                    // with text. For example, [text, image, text] yields two text parts and one
                    // Bitmap.
                    ArrayList<String> question_text_array = (ArrayList<String>) mapQuestion.get(i).get("question_text_array");

                    String option_text;
                    boolean isImgTagPresent;

                    // Even entries are HTML text, odd entries are base64-encoded inline images
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();
                    // The first pass decodes the list into separate text and Bitmap lists, so the
                    // second pass can add them back in their original order.
                    for (int j = 0; j < question_text_array.size(); j++) {
                        if (j % 2 == 0) {
                            String option_string = question_text_array.get(j);
                            String[] string_array_split_with_img = option_string.split("<img");
                            normalStringArray.add(option_string);
                        } else {
                            String base64Encoded = question_text_array.get(j);
                            // Only the part before the first double quote is decoded, so any
                            // attribute text that follows in the same entry is dropped.
                            String pureBase64Encoded = base64Encoded.split("\"")[0];
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }

                    // p indexes the text parts and q the Bitmaps. Each rises by one as its kind is
                    // used, so for [text, image, text], p goes 0 to 2 and q goes 0 to 1.
                    int p = 0, q = 0;
                    for (int j = 0; j < question_text_array.size(); j++) {
                        if (j % 2 == 0) {
                            // The question number, such as "3.  ", is added only before the first
                            // text part, not before later parts.
                            if (p == 0)
                                tv_question_text.append((i + 1) + ".  ");
                            option_text = normalStringArray.get(p);
                            isImgTagPresent = option_text.contains("<img");
                            if (isImgTagPresent) {
                                PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                                Spannable html;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                            // A single space gives the ImageSpan a character to cover: its length
                            // is 1, so the span covers 0 to 1 and the Bitmap shows in place of the
                            // space.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");

                            int builderStart = builder.toString().length();
                            builder.setSpan(
                                    new ImageSpan(base64StringArray.get(q)),
                                    builderStart - 1, builderStart, 0);
                            q++;
                            tv_question_text.append(builder);
                        }
                    }


                    ll_questions.addView(tv_question_text);
                    // The image URL is read with toString, so this key must be present; an empty
                    // string adds no PhotoView.
                    String question_image_url = mapQuestion.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView question_image = new PhotoView(ActivityAssignmentQuestions.this);
                        Picasso.with(ActivityAssignmentQuestions.this).load(question_image_url).into(question_image);
                        ll_questions.addView(question_image);
                    }

                    // Options are lettered by position: index 0 gives "A" and index 2 gives "C" by
                    // adding 65 to the index. Indexes 27 and above fall back to "A".
                    for (int j = 0; j < option_array.size(); j++) {
                        Map option_map = option_array.get(j);

                        final String option;
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char) (j + 65));
                        } else {
                            option = "A";
                        }

                        addOptionToLayout(option_map, option, created_at);
                    }


                    // In this layout the answer is a separate MathView for each question, placed
                    // after that question's options.
                    MathView tv_answer_text = new MathView(ActivityAssignmentQuestions.this, attributes);

                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(1);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);

                    tv_answer_text.setPadding(0, 20, 0, 0);


                    // The answer is read from its list form without brackets, so a stored list of
                    // A and C shows as "Answer: A, C".
                    String answer_text = mapQuestion.get(i).get("question_answer").toString().replace("[","").replaceAll("]","");
                    // Text containing the "Kruti Dev" marker is first turned from HTML into plain
                    // text and then passed through KrutidevToUnicode.convertToUnicode before
                    // display; other text is shown as it is.
                    if(answer_text.contains("Kruti Dev")) {

                        String convertedAnswerText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        tv_answer_text.setText("Answer: " + convertedAnswerText);
                    }else {
                        tv_answer_text.setText("Answer: " + mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));

                    }
                    ll_questions.addView(tv_answer_text);
                } else {

                    // In the HTML layout the language decides which fields are used: "english"
                    // reads question_text and option_array, and "hindi" reads hindi_text and
                    // hindi_option_array. Any other value leaves an empty question and no options.
                    String question_text = "";
                    option_array = new ArrayList<>();

                    if(current_language_type.equalsIgnoreCase("english")){
                        question_text = (String) mapQuestion.get(i).get("question_text");
                        option_array = (ArrayList<Map>) mapQuestion.get(i).get("option_array");
                    }else if (current_language_type.equalsIgnoreCase("hindi")){
                        question_text = (String) mapQuestion.get(i).get("hindi_text");
                        option_array = (ArrayList<Map>) mapQuestion.get(i).get("hindi_option_array");
                    }



                    String krutiDev = "Kruti Dev";
                    // The "Kruti Dev" check and conversion follow the same rule as for answers.
                    // Either way the question gets a bold "Question n." header and a line break.
                    boolean EqNManipulation = question_text.contains(krutiDev);

                    if (EqNManipulation) {

                        String convertedQuestionText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));

                        m.append("<B>Question " + (i + 1) + ". </B>");
                        m.append("<br />");
                        m.append(convertedQuestionText);
                    } else {
                        m.append("<B>Question " + (i + 1) + ". </B>");
                        m.append("<br />");
                        m.append(question_text);
                    }

                    // The URL is placed inside an img tag with inline CSS that limits its width to
                    // 100%, so a wide image is scaled down to the MathView's width.
                    final String question_image_url = mapQuestion.get(i).get("question_image").toString();

                    if (!TextUtils.isEmpty(question_image_url)) {

                        String answerText = ("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                                "<img src=\"" + question_image_url + "\" /></body></html>");

                        m.append(answerText);
                    }


                    // The options use the same lettering rule as in the TextView layout. Each
                    // option starts on its own line, after a blank line.
                    for (int j = 0; j < option_array.size(); j++) {
                        Map option_map = option_array.get(j);

                        final String option;
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char) (j + 65));
                        } else {
                            option = "A";
                        }

                        // Each option map must have a "text" entry, since its contains call runs
                        // whether or not it is empty.
                        final String option_text = (String) option_map.get("text");

                        m.append("<br />");
                        if (option_text.contains(krutiDev)) {

                            String convertedOptionText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));

                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + convertedOptionText);
                        } else {
                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                        }

                        // Option images are added as HTML img tags inside the shared string, not
                        // as separate PhotoViews.
                        final String option_image_url = (String) option_map.get("image");

                        if (!TextUtils.isEmpty(option_image_url)) {


                            String answerText = ("<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                                    "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>");

                            m.append(answerText);
                        }
                    }

                    m.append("<br />");
                    // Only the non-converted answer adds two more breaks, so a converted answer is
                    // followed by less space before the next question.
                    String answer_text = mapQuestion.get(i).get("question_answer").toString().replace("[","").replaceAll("]","");
                    if(answer_text.contains(krutiDev)) {

                        String convertedAnswerText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));

                        m.append("<br />");
                        m.append("Answer: " + convertedAnswerText);
                    }else{
                        m.append("<br />");
                        m.append("Answer: " + answer_text);
                        m.append("<br />");
                        m.append("<br />");
                    }
                }


            } else if (question_type.equals("subjective")) {

                // Subjective questions have no options: only the question, an optional image and
                // the answer are added to the shared HTML. The language rule is the same as for
                // choice questions.
                String question_text = "";


                if(current_language_type.equalsIgnoreCase("english")){
                    question_text = (String) mapQuestion.get(i).get("question_text");
                }else if (current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestion.get(i).get("hindi_text");
                }



                String krutiDev = "Kruti Dev";
                boolean EqNManipulation = question_text.contains(krutiDev);

                if (EqNManipulation) {

                    String convertedQuestionText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));

                    m.append("<B>Question " + (i + 1) + ". </B>");
                    m.append("<br />");
                    m.append(convertedQuestionText);
                } else {
                    m.append("<B>Question " + (i + 1) + ". </B>");
                    m.append("<br />");
                    m.append(question_text);
                }

                // The image HTML is the same as for choice questions, so images scale to fit the
                // width in the same way.
                final String question_image_url = mapQuestion.get(i).get("question_image").toString();

                if (!TextUtils.isEmpty(question_image_url)) {


                    String answerText = ("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                            "<img src=\"" + question_image_url + "\" /></body></html>");

                    m.append(answerText);
                }

                m.append("<br />");
                // Answers lose their brackets here too, and "Kruti Dev" text is converted before
                // it is shown.
                String answer_text = mapQuestion.get(i).get("question_answer").toString().replace("[","").replaceAll("]","");
                if(answer_text.contains(krutiDev)) {

                    String convertedAnswerText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));

                    m.append("<br />");
                    m.append("Answer: " + convertedAnswerText);
                }else{
                    m.append("<br />");
                    m.append("Answer: " + answer_text);
                    m.append("<br />");
                    m.append("<br />");
                }


            }

        }
        // Everything gathered in m goes into the single MathView created before the loop. When
        // every question used the TextView layout, it is still added, with empty text.
        String p = String.valueOf(m);

        // The progress bar shown at the start is hidden only after this MathView has been added.
        mv_question_text.setText(p);

        ll_questions.addView(mv_question_text);

        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);


    }

    /**
     * Adds one option of a choice question to ll_questions. created_at selects the layout in the
     * same way as in showQuestions: empty means a TextView built from option_text_array, and
     * otherwise a MathView built from the option's HTML "text". A PhotoView for the option's image
     * URL is added after either layout.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at){

        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        );

        // Read before the branch, but only used when created_at is empty.
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        // The decoding and two-pass rebuild below mirror the question text handling in
        // showQuestions: even entries are HTML and odd entries are base64 images, placed in order
        // by the p and q counters.
        if (TextUtils.isEmpty(created_at)) {

            TextView tv_option = new TextView(ActivityAssignmentQuestions.this);
            tv_option.setTextSize(16);
            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(ActivityAssignmentQuestions.this, R.color.grey));

            String option_text;

            // Even entries are HTML text, odd entries are base64-encoded inline images
            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String> normalStringArray = new ArrayList<>();
            for (int j = 0; j < option_text_array.size(); j++) {
                if (j % 2 == 0) {
                    String option_string = option_text_array.get(j);
                    String[] string_array_split_with_img = option_string.split("<img");
                    normalStringArray.add(option_string);
                } else {
                    String base64Encoded = option_text_array.get(j);
                    String pureBase64Encoded = base64Encoded.split("\"")[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }

            // With [text, image], p ends at 1 and q at 1, so the option reads "B. " followed by
            // the HTML and then the image.
            int p = 0, q = 0;
            for (int j = 0; j < option_text_array.size(); j++) {
                if (j % 2 == 0) {
                    // The option letter is added only before the first text part.
                    if (p == 0)
                        tv_option.append(option + ". ");
                    option_text = normalStringArray.get(p);
                    boolean isImgTagPresent = option_text.contains("<img");
                    if (isImgTagPresent) {
                        PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option);
                        Spannable html;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                    // Each image takes the place of a one-character space, as in the question
                    // text.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");

                    int builderStart = builder.toString().length();
                    builder.setSpan(
                            new ImageSpan(base64StringArray.get(q)),
                            builderStart - 1, builderStart, 0);
                    q++;
                    tv_option.append(builder);
                }
            }
            ll_questions.addView(tv_option);
        } else {


            // In the MathView layout the letter is shown larger and in bold, and the rest of the
            // option is passed through as HTML.
            MathView tv_option = new MathView(ActivityAssignmentQuestions.this, attributes);

            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(1);

            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);


            // This layout needs a "text" entry on the option, since contains is called on it
            // directly.
            final String option_text = (String) option_map.get("text");


            String krutiDev = "Kruti Dev";
            // Text containing "Kruti Dev" is first made plain through Html.fromHtml and then
            // converted, as for questions and answers.
            boolean EqNManipulation = option_text.contains(krutiDev);

            if (EqNManipulation) {
                String convertedOptionText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + convertedOptionText);
            } else {
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + option_text);
            }

            ll_questions.addView(tv_option);
        }

        // A non-empty image URL adds a PhotoView below the option; Picasso loads the image into it
        // asynchronously.
        final String option_image_url = (String) option_map.get("image");

        if (!TextUtils.isEmpty(option_image_url)) {

            PhotoView option_image = new PhotoView(ActivityAssignmentQuestions.this);
            Picasso.with(ActivityAssignmentQuestions.this).load(option_image_url).into(option_image);
            ll_questions.addView(option_image);

        }

    }


}
