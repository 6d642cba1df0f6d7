/*
 * Shows every question of a test to a teacher or admin, then hands the question set to
 * ActivitySendAssignment. onCreate reads the intent and picks one of two loaders: a saved draft is
 * fetched by test id, or a new set is generated from a chapter list and a question count. Both
 * loaders fill mapQuestion and question_array and then call showQuestions. showQuestions turns
 * each question map into views inside ll_questions and converts Kruti Dev text to Unicode. The
 * language button re-renders from the same mapQuestion, and the send button fetches batches by
 * role before starting the send screen with the ids gathered while loading.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import android.text.Spanned;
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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.BatchList;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.tangent.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.tangent.Helper.PicassoImageGetter;
import com.gardanex.ingenium.tangent.Helper.Utility;
import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity responsible for showing questions in a particular test/exam to the Teacher/Admin
 */
public class ActivityAssignmentQuestions extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_questions;
    ProgressBar progress_bar;
    LinearLayout ll_questions;
    Button button_send, button_change_language;
    /**
     * Created in the constructor, so it exists before onCreate runs; each request method gets its
     * ApiService from it.
     */
    RetroClient retroClient;
    String client_user_id, client_client_id, first_name, last_name, role_role_id, token;

    /**
     * Copied from the intent in onCreate. test_id and draftOrSent are set only on the draft path,
     * so a generated set forwards a null test_id.
     */
    String test_id, test_name, no_of_question, fromWhere, draftOrSent;
    /**
     * Either read from the intent or, for drafts, rebuilt from the API response as list strings
     * such as "[3.0, 5.0]". class_subject_id_list and chapter_array are forwarded to
     * ActivitySendAssignment.
     */
    String chapter_array, class_subject_id_list, subject_id, class_id;

    /**
     * Raw question maps from the last API response, kept so the language toggle can re-render
     * without a new request.
     */
    ArrayList<Map> mapQuestion;
    /**
     * Question ids as strings, appended in response order by either loader and sent as one list
     * string; ids 12 and 15 give "[12.0, 15.0]".
     */
    ArrayList<String> question_array = new ArrayList<>();

    //values used for input and language change
    String current_language_type = "english";  //the current language. Either English or Hindi
    /**
     * Kept separately because the button switches current_language_type, while this value is the
     * one forwarded to the send screen.
     */
    String original_language_type = "english";  //original language of test. Either English, Hindi or Both


    /**
     * Static handle to the most recently constructed instance, set in the constructor so other
     * code can reach this activity; each new instance overwrites it.
     */
    public static Activity fa;
    public ActivityAssignmentQuestions() {
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * function responsible for initialising variables and casting xml views to object variables
     */
    public void init(){
        // Must run after setContentView in onCreate, otherwise these lookups return null.
        button_send = (Button) findViewById(R.id.button_send);
        button_change_language = (Button) findViewById(R.id.button_change_language);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        ll_questions = (LinearLayout) findViewById(R.id.ll_questions);

        //attaching on click listener to the button
        button_send.setOnClickListener(this);
        // Both buttons share onClick, which switches on the view id.
        button_change_language.setOnClickListener(this);

        //getting details of user from shared preferences
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key yields the key's own name as the value, so these strings are never the
        // null default; an absent role becomes "role_role_id".
        client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedpreferences.getString("client_client_id", "client_client_id");
        first_name = sharedpreferences.getString("first_name", "first_name");
        last_name = sharedpreferences.getString("last_name", "last_name");
        role_role_id = sharedpreferences.getString("role_role_id", "role_role_id");
        token = sharedpreferences.getString("token", "token");
    }

    /**
     * Handling onclick event of the toolbar in this activity
     * @param item current menu item clicked
     * @return a boolean action if action is performed or not
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but every item, home or not, then falls through to
        // onBackPressed, so any toolbar item closes the screen.
        if (item.getItemId() == android.R.id.home){
            this.finish();
        }
        onBackPressed();   //this will call onBackPressed()
        return true;
    }

    /**
     * Handling back pressed event
     */
    @Override
    public void onBackPressed() {
        // onOptionsItemSelected also routes here, so the up arrow and the back key end the same
        // way.
        this.finish();  //to finish current activity and go to last activity as it is in backstack
        super.onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init's view lookups depend on it.
        setContentView(R.layout.activity_questions_created);

        //configuring toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initialising variables
        init();

        // Decides which loader runs below. Only "adapterSavedDrafts" and "fragmentHomeworkCreator"
        // start a request; any other value loads nothing.
        fromWhere = getIntent().getStringExtra("fromWhere");
        test_name = getIntent().getStringExtra("test_name");

        //getting language type of the test
        current_language_type = getIntent().getStringExtra("language_type");
        // Both fields start from the same extra. A missing extra falls back to English, and "both"
        // starts in English with the toggle made visible. Any other value, such as "hindi", is
        // kept as given for both fields, and this code does not show the toggle.
        original_language_type = getIntent().getStringExtra("language_type");
        if(current_language_type==null){
            current_language_type = "english";
            original_language_type = "english";
        }
        else if(current_language_type.equalsIgnoreCase("both")){
            current_language_type = "english";
            original_language_type = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }

        if(fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
            // The draft path needs only the test id; the class, subject and chapter ids come back
            // in the draft response.
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");  //to check whether test is saved as draft or sent
            getDraftHomework(test_id);  //calling api service to get the details of draft test
        }

        else if(fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")){
            // A generated set passes its chapter list and question count straight to the API.
            // Class and subject ids stay exactly as the intent gave them.
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            subject_id = getIntent().getStringExtra("SubjectID");
            class_id = getIntent().getStringExtra("ClassID");
            generateQuestionsForHomework();  //calling api service to get all questions
        }
    }

    /**
     * Function responsible for calling api service to get the details of draft test
     * @param test_id id of the test
     */
    public void getDraftHomework(String test_id){
        // enqueue returns at once, and onResponse fills the fields later on the main thread, as
        // Retrofit does on Android; this is why it can touch views directly.
        ApiService apiService = retroClient.getApiService();
        final Call<TestQuestionResponse> call = apiService.getTestQuestions(test_id);
        call.enqueue(new Callback<TestQuestionResponse>() {

            /**
             * Successful response from API Service. Storing various information of test
             * @param call of the api service
             * @param response of the api service
             */
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {
                //getting all questions array
                if(response.body()==null){
                    onFailure(call, new Throwable());
                    return;
                }
                mapQuestion = response.body().getResult();
                //getting the class subject list
                Map map_class_subject = response.body().getClass_subject();
                //getting the chapter array
                ArrayList<Long> chapter_array = response.body().getChapter_array();

                //adding all the question ids to question_array list
                for(int i=0;i<mapQuestion.size();i++){
                    // Numeric JSON values arrive in these maps as Double, so String.valueOf gives
                    // a decimal form; an id of 12 is stored as "12.0".
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }

                //hiding progress bar and showing the questions
                progress_bar.setVisibility(View.GONE);

                //storing subject id, class subject id and class id of the draft test received
                ArrayList<Double> subject_array = (ArrayList<Double>) map_class_subject.get("subject_array");
                // Both lists become list strings through toString; subject ids 3 and 5 give "[3.0,
                // 5.0]", and a class id of 7 becomes "7.0".
                ArrayList<Double> class_subject_array = (ArrayList<Double>) map_class_subject.get("class_subject_array");
                class_subject_id_list = class_subject_array.toString();
                subject_id = subject_array.toString();
                class_id = String.valueOf((Double) map_class_subject.get("class_id"));
                // The local chapter_array shadows the field, hence the qualified name. A draft
                // without chapters is stored as the list string "[]".
                if(chapter_array==null)
                    ActivityAssignmentQuestions.this.chapter_array = "[]";
                else
                    ActivityAssignmentQuestions.this.chapter_array = chapter_array.toString();

                // The progress bar was hidden just above. showQuestions shows it again while it
                // builds views and hides it at the end.
                showQuestions(mapQuestion);  //calling showQuestions function to show all the questions in draft test
            }

            // A failed request hides the progress bar and shows a message; no views are added and no ids are collected.
            @Override
            public void onFailure(Call<TestQuestionResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calling api when test has not been saved/sent yet and just created(from fragmentHomeworkCreator)
     */
    public void generateQuestionsForHomework() {
        ApiService apiService = retroClient.getApiService();
        // chapter_array and no_of_question are sent exactly as the intent gave them, as strings.
        final Call<ClassSubjectResponse> call = apiService.getQuestionsForChapters(chapter_array, no_of_question);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            /**
             * Success response from API Service. Storing questions
             * @param call of the api service
             * @param response of the api service
             */
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                //storing all question map in ArrayList<Map>
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                mapQuestion = response.body().getResult();

                //getting question id of all questions
                for (int i = 0; i < mapQuestion.size(); i++) {        //converting Arraylist of map to Arraylist of strings
                    // Same Double-to-string rule as the draft path, so ids keep a ".0" suffix.
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }
                //hiding progress bar and showing the questions
                progress_bar.setVisibility(View.GONE);

                // Unlike the draft path, class, subject and chapter values are not touched here
                // and stay as read from the intent.
                showQuestions(mapQuestion);  //calling showQuestions function to show all the generated questions
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showRecyclerView(ArrayList<Map> mapQuestion) {
    }

    /**
     * Overriding onClick event of the view container
     * @param view view of the container
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_change_language:
                // Flips between the two languages, and the button label names the language reached
                // by the next press. A value other than english or hindi leaves both unchanged but
                // still re-renders.
                if(current_language_type.equalsIgnoreCase("english")){
                    current_language_type = "hindi";
                    button_change_language.setText("View in English");
                }
                else if(current_language_type.equalsIgnoreCase("hindi")){
                    current_language_type = "english";
                    button_change_language.setText("View in Hindi");
                }

                //removing all the views from linear layout and adding them again
                ll_questions.removeAllViews();
                // Reuses the stored maps, so no request is made. Questions built from text parts
                // look the same in both languages, since that branch reads no language-specific
                // keys.
                if(mapQuestion!=null)
                    showQuestions(mapQuestion);
                break;

            // An exact string match of role_role_id with "4.0" takes sendForAdmin. Every other
            // role, including the default key name when none is stored, takes sendForTeacher.
            case R.id.button_send:
                //checking if logged in user is admin or teacher. In case of admin, all batches are needed. In other cases, only batches for respective teacher
                if(role_role_id.equals("4.0"))
                    sendForAdmin();   //get all batches of tutorial
                else
                    sendForTeacher(); //get only batches of teacher
        }
    }

    /**
     * Storing the map of all batches of tutorial and starting ActivitySendAssignment
     */
    public void sendForAdmin() {
        ApiService apiService = retroClient.getApiService();
        // Batches are requested for the whole client id, and the response list is passed on
        // unchanged.
        final Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                //getting batches from the response
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapList = response.body().getResult();

               // The extras mirror sendForTeacher. ActivitySendAssignment receives the batch maps
               // plus every id list collected while loading, and draftOrSent only when the test
               // came from drafts.
               Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                intent.putExtra("test_id", test_id);
                intent.putExtra("test_name", test_name);
                intent.putExtra("original_language_type", original_language_type);
                // The ArrayList of maps goes in through the Serializable overload of putExtra.
                intent.putExtra("mapArrayListBatchs", mapList);
                intent.putExtra("question_array", question_array.toString());
                intent.putExtra("class_subject_id_list", class_subject_id_list);
                intent.putExtra("chapter_array", chapter_array);
                intent.putExtra("fromWhere", fromWhere);
                if(fromWhere.equalsIgnoreCase("adapterSavedDrafts"))
                    intent.putExtra("draftOrSent", draftOrSent);

                // Nothing here finishes this activity, so it stays open underneath the send
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityAssignmentQuestions.this.startActivity(intent);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Storing the map of batches of teacher and starting ActivitySendAssignment
     */
    public void sendForTeacher() {
        ApiService apiService = retroClient.getApiService();
        // Unlike the admin path, this call carries the stored token, and the response reports
        // whether the session is still valid.
        final Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // An invalid session goes to Utility.logout instead of opening the send screen.
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                boolean session_status = response.body().getSession_status();
                //checking if session is still valid
                if(session_status){

                    ArrayList<Map> mapList = response.body().getResult();

                    Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("test_name", test_name);
                    intent.putExtra("original_language_type", original_language_type);
                    intent.putExtra("mapArrayListBatchs", mapList);
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                    intent.putExtra("chapter_array", chapter_array);
                    intent.putExtra("fromWhere", fromWhere);
                    if(fromWhere.equalsIgnoreCase("adapterSavedDrafts"))
                        intent.putExtra("draftOrSent", draftOrSent);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityAssignmentQuestions.this.startActivity(intent);
                }
                else{
                    Utility.logout(getApplicationContext());
                }

            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
                Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Function responsible for configuring the layouts and showing each question of test
     * @param mapQuestion map containing all questions
     */
    public void showQuestions(ArrayList<Map> mapQuestion){
        // The parser over this XML resource only supplies an AttributeSet for the MathView
        // constructor; a new pair is made on each call.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view created below, so each setMargins call
        // changes it for all of them; every call sets the same top margin of 40.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Shown while the views are built and hidden again at the end of this method.
        progress_bar.setVisibility(View.VISIBLE);

        // A single MathView collects the HTML for every question that is not made of text parts.
        // It is added only after the loop, so all TextView-based questions appear above it.
        MathView mv_question = new MathView(this, attrs);
        mv_question.getSettings().setLoadsImagesAutomatically(true);
        paramsExample.setMargins(0, 40, 0, 0);
        mv_question.setLayoutParams(paramsExample);
        mv_question.setEngine(1);  //MathJax engine

        // Accumulates one HTML string across all questions on the HTML path and the subjective
        // path.
        StringBuilder strBld_main = new StringBuilder();
        for (int i = 0; i < mapQuestion.size(); i++) {

            // Only "single", "multiple" and "subjective" are handled; any other type adds nothing.
            // Numbering still uses the list index i, so later questions keep their original
            // numbers.
            String question_type = mapQuestion.get(i).get("question_type").toString();

            //checking if the question is objective or subjective
            if (question_type.equals("single") || question_type.equals("multiple")) {

                // This branch always reads option_array, whatever the current language.
                ArrayList<Map> answer = (ArrayList<Map>) mapQuestion.get(i).get("option_array");

                // A non-empty created_at selects the HTML path, while an empty or missing value
                // selects the text-part path. The same value is passed to addOptionToLayout, so
                // options follow the same choice.
                String text = (String)mapQuestion.get(i).get("created_at");
                //questions without a creation date come as text parts with embedded base64 images
                if(TextUtils.isEmpty(text)) {
                    TextView tv_question = new TextView(this);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question.setLayoutParams(paramsExample);
                    tv_question.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question.setTextSize(18);
                    tv_question.setTextColor(ContextCompat.getColor(this, R.color.black));
                    // Parts alternate: even indexes hold text or HTML and odd indexes hold base64
                    // image data. For text, image, text, the loop below yields two text entries
                    // and one bitmap.
                    ArrayList<String> questiontxtArray = (ArrayList<String>) mapQuestion.get(i).get("question_text_array");

                    ArrayList<Bitmap> pureBitmapArray = new ArrayList<>();
                    ArrayList<String> normalString = new ArrayList<>();

                    for(int k=0;k<questiontxtArray.size();k++){
                        if(k%2==0){
                            String str = questiontxtArray.get(k);  //normal text
                            String[] textarr = str.split("<img");
                            normalString.add(str);
                        }
                        else{
                            String str = questiontxtArray.get(k);  //base64encoded string
                            // Only the part before the first double quote is decoded, so anything
                            // after the image data in that part is dropped.
                            String[] str_arr = str.split("\"");
                            String base64_string = str_arr[0];
                            byte[] decodeString  = Base64.decode(base64_string, Base64.DEFAULT);
                            // decodeByteArray returns null for data it cannot read; the result is
                            // stored either way, so image positions stay aligned with n below.
                            Bitmap bitmapDecoded = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                            pureBitmapArray.add(bitmapDecoded);
                        }
                    }

                    // k walks normalString and n walks pureBitmapArray, and each advances only on
                    // its own kind of part, so the even/odd split of the first loop is replayed in
                    // order.
                    int k=0;
                    int n = 0;
                    for (int j = 0; j < questiontxtArray.size(); j++) {
                        // The number goes before the first text part only; the third question
                        // starts with "3.  ".
                        if(j%2==0){
                            //inserting question number
                            if(k==0)
                                tv_question.append((i+1) + ".  ");
                            String text_norm = normalString.get(k);
                            // HTML with an img tag goes through PicassoImageGetter, which is given
                            // the TextView so fetched images can be placed in it. API 24 and above
                            // uses the flag overload of Html.fromHtml.
                            if(text_norm.contains("<img")){
                                PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question);
                                Spannable clieDetailsSpanned ;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    clieDetailsSpanned = (Spannable) Html.fromHtml(text_norm, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    clieDetailsSpanned = (Spannable) Html.fromHtml(text_norm, imageGetter, null);
                                }
                                tv_question.append(clieDetailsSpanned);
                            }
                            else{
                                Spanned html = Html.fromHtml(text_norm);
                                tv_question.append(html);
                            }
                            k++;
                        }
                        else{
                            // Each image becomes one space with an ImageSpan over it. The builder
                            // holds one character, so max_len is 1 and the span covers 0 to 1.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            String text_norm = " ";
                            builder.append(text_norm);

                            int max_len = builder.toString().length();
                            builder.setSpan(new ImageSpan(pureBitmapArray.get(n)), max_len - 1, max_len, 0);
                            n++;
                            tv_question.append(builder);
                        }
                    }
                    // The question view is added before its image, options and answer, so they
                    // stack in that order.
                    ll_questions.addView(tv_question);


                    // An empty URL adds no image view; otherwise Picasso loads it into a zoomable
                    // PhotoView.
                    String question_image_url = mapQuestion.get(i).get("question_image").toString();
                    if (!(TextUtils.isEmpty(question_image_url))) {
                        PhotoView imageView = new PhotoView(this);
                        Picasso.with(this).load(question_image_url).into(imageView);

                        ll_questions.addView(imageView);
                    }

                    // Letters come from the index, with 65 as 'A': index 0 gives "A" and index 3
                    // gives "D". Indexes past 26 keep the default "A".
                    for (int j = 0; j < answer.size(); j++) {
                        Map mapAnswer = answer.get(j);
                        String option = "A";
                        if (j >= 0 && j < 27) {
                            int m = 65;
                            char op = (char) (j + m);
                            option = String.valueOf(op);
                        }

                        // created_at is passed on so addOptionToLayout builds the option the same
                        // way as its question.
                        addOptionToLayout(mapAnswer, option, text);
                    }
                    MathView mv_answer = new MathView(this, attrs);
                    //configuring MathView to scroll up and scroll down
                    mv_answer.setHorizontalScrollBarEnabled(true);
                    mv_answer.setHorizontalFadingEdgeEnabled(true);
                    mv_answer.setClickable(true);
                    mv_answer.setEnabled(true);

                    mv_answer.setVerticalScrollBarEnabled(true);
                    mv_answer.setEngine(1);  //MathJax engine
                    paramsExample.setMargins(0, 40, 0, 0);
                    mv_answer.setLayoutParams(paramsExample);
                    mv_answer.setPadding(0, 20, 0, 0);  //padding of 20 to move it 20 pixels down
                    // The answer value is stringified and its brackets removed, so a list answer
                    // [A, C] shows as "A, C".
                    String question_answer = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    // A Kruti Dev marker means Html.fromHtml first strips the HTML to plain text,
                    // and then KrutidevToUnicode converts it.
                    if (question_answer.contains("Kruti Dev")){
                        String answer_converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_answer)));
                        mv_answer.setText("Answer: " + answer_converted);
                    }
                    else {
                        mv_answer.setText("Answer: " + mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    }

                    ll_questions.addView(mv_answer);
                }
                else{   //questions with a creation date are rendered as html in the MathView

                // English reads question_text and option_array, and Hindi reads hindi_text and
                // hindi_option_array. Any other language leaves the text empty and the option list
                // empty.
                String question_text = "";
                ArrayList<Map> answer_current = new ArrayList<>();
                //choosing a language on the basis of current language
                if(current_language_type.equalsIgnoreCase("english")){
                    question_text = (String) mapQuestion.get(i).get("question_text");
                    answer_current = (ArrayList<Map>) mapQuestion.get(i).get("option_array");
                }
                else if(current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestion.get(i).get("hindi_text");
                    answer_current = (ArrayList<Map>) mapQuestion.get(i).get("hindi_option_array");
                }

                if (question_text.contains("Kruti Dev")){
                    String question_converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    // Each question opens with a bold header and a line break; the first is
                    // "<B>Question 1. </B><br />".
                    strBld_main.append("<B>Question " + (i + 1) + ". " + "</B>");
                    strBld_main.append("<br />");
                    strBld_main.append(question_converted);
                }
                else {
                    strBld_main.append("<B>Question " + (i + 1) + ". " + "</B>");
                    strBld_main.append("<br />");
                    strBld_main.append(question_text);
                }

                String question_image_url = mapQuestion.get(i).get("question_image").toString();
                //checking if the response has an image in it, if yes, then inserting it in strBld_main with a tag
                if (!(TextUtils.isEmpty(question_image_url))) {
                    // The image is wrapped in its own html and body with a style that keeps it
                    // inside the view width; these fragments sit inside the one shared HTML
                    // string.
                    String html_image = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                    strBld_main.append(html_image);
                }

                //setting all options too
                for (int j = 0; j < answer_current.size(); j++) {
                    Map mapAnswer = answer_current.get(j);
                    String option = "A";
                    if (j >= 0 && j < 27) {
                        int m = 65;
                        char op = (char) (j + m);
                        option = String.valueOf(op);
                    }

                    // Option text is cast to String. A Kruti Dev option is converted the same way
                    // as the question.
                    String option_text = (String) mapAnswer.get("text");
                    strBld_main.append("<br />");
                    //converting Kruti Dev option text to unicode if needed
                    if (option_text.contains("Kruti Dev")){
                        String answer_converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));

                        strBld_main.append("<br />");
                        // Three non-breaking spaces indent the bold letter, giving for example "
                        // B. " before the option text.
                        strBld_main.append("<B>&nbsp&nbsp&nbsp" + option + ". " + "</B>" + answer_converted);
                    }
                    else {
                        strBld_main.append("<br />");
                        strBld_main.append("<B>&nbsp&nbsp&nbsp" + option + ". " + "</B>" + option_text);
                    }

                    //checking if the response has option image in it, if yes, then inserting it in strBld_main with a tag
                    String option_image_url = (String) mapAnswer.get("image");
                    if (!(TextUtils.isEmpty(option_image_url))) {

                        // Each option image gets the same width-limiting style as the question
                        // image, placed right after that option's text.
                        String html_image_options = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\""+option_image_url+"\" alt=\"My emotion\"/></body></html>";

                        strBld_main.append(html_image_options);
                    }
                }

                // Only the non-Kruti Dev answer adds two trailing breaks, so the gap before the
                // next question differs between the two cases.
                strBld_main.append("<br />");
                String question_answer = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (question_answer.contains("Kruti Dev")){
                    String answer_converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_answer)));
                    strBld_main.append("<br />");
                    strBld_main.append("Answer: " + answer_converted);
                }
                else {
                    strBld_main.append("<br />");
                    strBld_main.append("Answer: " + question_answer);
                    strBld_main.append("<br />");
                    strBld_main.append("<br />");
                }
                }
            }
            else if (question_type.equals("subjective")) {

                // Subjective questions use the same header, image and answer format but have no
                // options; the language selects only the question text.
                String question_text = "";
                //choosing a language on the basis of current language
                if(current_language_type.equalsIgnoreCase("english")){
                    question_text = (String) mapQuestion.get(i).get("question_text");
                }
                else if(current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestion.get(i).get("hindi_text");
                }

                if (question_text.contains("Kruti Dev")){
                    String question_converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    strBld_main.append("<B>Question " + (i + 1) + ". " + "</B>");
                    strBld_main.append("<br />");
                    strBld_main.append(question_converted);
                }
                else {
                    strBld_main.append("<B>Question " + (i + 1) + ". " + "</B>");
                    strBld_main.append("<br />");
                    strBld_main.append(question_text);
                }

                String question_image_url = mapQuestion.get(i).get("question_image").toString();
                //checking if the response has an image in it, if yes, then inserting it in strBld_main with a tag
                if (!(TextUtils.isEmpty(question_image_url))) {
                    String html_image = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                    strBld_main.append(html_image);
                }

                strBld_main.append("<br />");
                // The same bracket stripping as above, so a list answer loses its brackets before
                // display.
                String question_answer = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (question_answer.contains("Kruti Dev")){
                    String answer_converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_answer)));
                    strBld_main.append("<br />");
                    strBld_main.append("Answer: " + answer_converted);
                }
                else {
                    strBld_main.append("<br />");
                    strBld_main.append("Answer: " + question_answer);
                    strBld_main.append("<br />");
                    strBld_main.append("<br />");
                }
            }
        }

        //adding data in mathview
        String result = String.valueOf(strBld_main);
        // All the HTML is set at once, so MathJax renders the combined questions in one view.
        mv_question.setText(result);
        ll_questions.addView(mv_question);

        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        progress_bar.setVisibility(View.INVISIBLE);
        // ll_questions is made visible only here, after all views are in it.
        ll_questions.setVisibility(View.VISIBLE);

    }

    /**
     * Function responsible for showing each options
     * @param mapAnswer a single map containing text and image
     * @param option current option
     * @param text creation date of the question, empty for questions made of text parts
     */
    public void addOptionToLayout(Map mapAnswer, String option, String text){
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Read before the branch but used only on the text-part path; the HTML path reads "text"
        // instead.
        ArrayList<String> option_text_array = (ArrayList<String>) mapAnswer.get("option_text_array");
        // The same created_at test as in showQuestions: empty builds a TextView from alternating
        // text and base64 parts, and anything else builds a MathView of HTML.
        if(TextUtils.isEmpty(text)){
            TextView tv_option = new TextView(this);
            tv_option.setTextSize(16);
            // Left padding of 40 indents options under their question.
            tv_option.setPadding(40, 20, 0, 0);  //padding of 20 to move it 20 pixels down
            tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));

            ArrayList<Bitmap> pureBitmapArray = new ArrayList<>();
            ArrayList<String> normalString = new ArrayList<>();
            // The same split as for questions: even parts are text, and odd parts are base64 data
            // cut at the first double quote.
            for(int k=0;k<option_text_array.size();k++){
                if(k%2==0){
                    String str = option_text_array.get(k);  //normal text
                    String[] textarr = str.split("<img");
                    normalString.add(str);
                }
                else{
                    String str = option_text_array.get(k);  //base64encoded string
                    String[] str_arr = str.split("\"");
                    String base64_string = str_arr[0];
                    byte[] decodeString  = Base64.decode(base64_string, Base64.DEFAULT);
                    Bitmap bitmapDecoded = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                    pureBitmapArray.add(bitmapDecoded);
                }
            }

            // k counts text parts and n counts images, replaying the alternation of the loop
            // above.
            int k=0;
            int n = 0;
            for (int j = 0; j < option_text_array.size(); j++) {
                // The option letter goes before the first text part only, for example "B. ".
                if(j%2==0){
                    //inserting option letter
                    if(k==0)
                        tv_option.append(option + ". ");
                    String text_norm = normalString.get(k);
                    if(text_norm.contains("<img")){
                        PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option);
                        Spannable clieDetailsSpanned ;
                        if (Build.VERSION.SDK_INT >= 24) {
                            clieDetailsSpanned = (Spannable) Html.fromHtml(text_norm, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            clieDetailsSpanned = (Spannable) Html.fromHtml(text_norm, imageGetter, null);
                        }
                        tv_option.append(clieDetailsSpanned);
                    }
                    else{
                        Spanned html = Html.fromHtml(text_norm);
                        tv_option.append(html);
                    }
                    k++;
                }
                else{
                    // A one-character builder, so the ImageSpan covers the range 0 to 1 and draws
                    // the decoded bitmap in place of the space.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    String text_norm = " ";
                    builder.append(text_norm);

                    int max_len = builder.toString().length();
                    builder.setSpan(new ImageSpan(pureBitmapArray.get(n)), max_len - 1, max_len, 0);
                    n++;
                    tv_option.append(builder);
                }
            }
            // Added straight to ll_questions, so it lands right after the views already added for
            // its question.
            ll_questions.addView(tv_option);
        }
        else {
            // A MathView takes the letter and text as HTML, so its MathJax engine can render
            // formulas in the option.
            MathView tv_option = new MathView(this, attrs);
            //configuring MathView to scroll up and scroll down
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);

            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(1);  //MathJax engine
            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);

            String option_text = (String) mapAnswer.get("text");

            if (option_text.contains("Kruti Dev")) {
                String answer_converted = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                // Kruti Dev text is converted as elsewhere; the letter is wrapped in big bold
                // tags.
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + answer_converted);
            }
            else {
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + option_text);
            }
            ll_questions.addView(tv_option);
        }

        //loading image to the answer option
        String option_image_url = (String) mapAnswer.get("image");
        if(!TextUtils.isEmpty(option_image_url)) {
            PhotoView imageView = new PhotoView(this);
            Picasso.with(this).load(option_image_url).into(imageView);

            ll_questions.addView(imageView);
        }
    }
}
