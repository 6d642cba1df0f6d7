/*
 * Shows the questions of a new or draft homework and passes them on for sending. onCreate reads
 * the launching intent and runs init. It then loads questions by test id (a saved draft) or by
 * chapters and count (a new homework). Each loader fills mapQuestion, adds question ids to
 * question_array and calls showQuestions to render into ll_questions. When the language type is
 * "both", a toggle switches current_language_type and re-renders the same mapQuestion without a
 * new request. The send button fetches batches and starts ActivitySendAssignment with the fields
 * the loaders gathered, so a loader must finish first.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.BatchList;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.TestQuestionResponse;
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
 * Handles its own button clicks through View.OnClickListener; init registers this activity on both
 * buttons.
 */
public class ActivityAssignmentQuestions extends AppCompatActivity implements View.OnClickListener {
    /**
     * Hand-off state. ClassID, SubjectID, chapter_array and class_subject_id_list come from the
     * intent for a new homework or from the draft response. Most of them go out as extras when
     * sending.
     */
    String no_of_question, chapter_array, ClassID, SubjectID, test_name, test_id, draftOrSent, class_subject_id_list;
    RetroClient retroClient;
    /**
     * Question ids as strings, in response order. Each loader appends to this list, and its
     * toString form, such as "[12.0, 15.0]", is what sending passes on.
     */
    ArrayList<String> question_array;
    /**
     * The last question list received, kept so a language toggle can redraw without a new request.
     */
    ArrayList<Map> mapQuestion;
    LinearLayout ll_questions;
    Button button_send, button_change_language;
    /**
     * These session values are read from the "Mydata" preferences in init. role_role_id picks the
     * send path, and token goes with the teacher batch request.
     */
    String role_role_id;
    String client_client_id;
    String client_user_id;
    String first_name;
    String last_name;
    String token;
    ProgressBar progress_bar;
    RecyclerView rv_questions;
    /**
     * The language actually rendered; the toggle button switches it between "english" and "hindi".
     */
    String current_language_type = "english";
    /**
     * The language type as launched ("both" stays "both"), which is forwarded to
     * ActivitySendAssignment instead of the displayed one.
     */
    String original_language_type = "english";

    /**
     * Static handle assigned in the constructor, so it points at the most recently constructed
     * instance.
     */
    public static Activity fa;


    /**
     * Runs before onCreate, so only non-view state is set here; views are looked up later in init.
     */
    public ActivityAssignmentQuestions() {
        question_array = new ArrayList<>();
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout; onCreate
     * calls it right after setting the toolbar.
     */
    public void init(){
        button_send = findViewById(R.id.button_send);
        button_change_language = findViewById(R.id.button_change_language);
        progress_bar = findViewById(R.id.progress_bar);
        ll_questions = findViewById(R.id.ll_questions);
        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        // A missing key returns its own name as the default, so an absent token reads as "token"
        // and is sent with requests unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        token = sharedPreferences.getString("token", "token");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, home or not, ends in onBackPressed, which finishes the screen.
        if (item.getItemId() == android.R.id.home)
        {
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
     * Selects the load path in onCreate and is checked again when sending, to decide whether
     * draftOrSent is forwarded.
     */
    String fromWhere;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_created);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Turns on the toolbar's up arrow, which reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        fromWhere = getIntent().getStringExtra("fromWhere");
        test_name = getIntent().getStringExtra("test_name");
        // Both language fields start from the same extra; only the "both" case below makes them
        // differ.
        current_language_type = getIntent().getStringExtra("language_type");
        original_language_type = getIntent().getStringExtra("language_type");
        // With no language extra the screen uses English and the toggle keeps its layout
        // visibility. "both" starts in English and shows the toggle. Any other value, such as
        // "hindi", is kept as is in both fields.
        if (current_language_type==null){
            current_language_type = "english";
            original_language_type = "english";
        }
        else if (current_language_type.equalsIgnoreCase("both")){
            current_language_type = "english";
            original_language_type = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }
        // Only these two origins start a load; any other fromWhere value leaves the question area
        // empty.
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            getDraftHomework(test_id);
        }else if (fromWhere.equalsIgnoreCase("fragmentHomeworkCreator")) {
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            SubjectID = getIntent().getStringExtra("SubjectID");
            ClassID = getIntent().getStringExtra("ClassID");
            generateQuestionsForHomework();
        }
    }

    /**
     * Loads a saved draft by test id, then rebuilds the hand-off fields from the response so that
     * sending works the same as for a newly generated homework.
     */
    public void getDraftHomework(String test_id){
        ApiService apiService = retroClient.getApiService();
        Call<TestQuestionResponse> call = apiService.getTestQuestions(test_id);
        call.enqueue(new Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {
                // An empty body is handled like a network failure: the spinner is hidden, a toast
                // is shown and nothing is rendered.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load questions", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result list replaces mapQuestion, while its ids are appended to
                // question_array, which is not cleared first.
                mapQuestion = response.body().getResult();
                Map map_class_subject = response.body().getClass_subject();
                ArrayList<Long> chapter_array1 = response.body().getChapter_array();
                for (int i=0; i< mapQuestion.size(); i++) {
                    // Ids are cast to Double, so an id of 12 is stored as "12.0".
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }
                progress_bar.setVisibility(View.GONE);
                // Values from the class_subject map are stored as text. The two lists become
                // ArrayList toString forms such as "[a, b]", and class_id, cast to Double, becomes
                // something like "7.0".
                ArrayList subject_array = (ArrayList) map_class_subject.get("subject_array");
                ArrayList class_subject_array = (ArrayList) map_class_subject.get("class_subject_array");

                class_subject_id_list = class_subject_array.toString();
                SubjectID = subject_array.toString();
                ClassID = String.valueOf((Double) map_class_subject.get("class_id"));

                // A draft with no chapter list still gets a well-formed empty list string, "[]".
                if (chapter_array1==null){
                    chapter_array = "[]";
                }else {
                    chapter_array = chapter_array1.toString();
                }
                // Rendering starts only after the fields above are filled, so the screen and the
                // send extras come from the same response.
                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<TestQuestionResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests questions for chapter_array and no_of_question, both taken directly from the intent
     * strings.
     */
    public void generateQuestionsForHomework()
    {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsForChapters(chapter_array , no_of_question);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // An empty body goes to onFailure with a null throwable, which only hides the
                // spinner and shows a toast.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // As in the draft path, the result replaces mapQuestion and its ids are appended
                // to question_array.
                mapQuestion = response.body().getResult();
                for (int i=0; i< mapQuestion.size(); i++) {
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }
                progress_bar.setVisibility(View.GONE);
                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showRecyclerView(ArrayList<Map> mapQuestions){

    }

    /**
     * The toggle switches English to Hindi and back and relabels the button with the other
     * language. It then clears the layout and redraws from mapQuestion. If loading has not
     * finished, mapQuestion is null and the layout simply stays cleared.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_change_language:
                if (current_language_type.equalsIgnoreCase("english")){
                    current_language_type = "hindi";
                    button_change_language.setText("View in English");
                }else if (current_language_type.equalsIgnoreCase("hindi")){
                    current_language_type = "english";
                    button_change_language.setText("View in Hindi");
                }
                ll_questions.removeAllViews();
                if (mapQuestion != null) {
                    showQuestions(mapQuestion);
                }
                break;
            case R.id.button_send:
                // Role "4.0" fetches the batch list for the whole client_client_id; every other
                // role fetches the user's own batches.
                if (role_role_id.equals("4.0")) {
                    sendForAdmin();
                }else {
                    sendForTeacher();
                }
                break;
        }
    }

    /**
     * Fetches every batch for client_client_id and opens ActivitySendAssignment with them,
     * together with the ids, chapters and class-subject list gathered earlier. For a new homework
     * test_id was never set, so a null extra is sent.
     */
    public void sendForAdmin(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getAllBatchesOfCoaching(client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // An empty body goes to the toast in onFailure, and no screen is opened.
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                intent.putExtra("test_id", test_id);
                intent.putExtra("test_name", test_name);
                intent.putExtra("original_language_type", original_language_type);
                // The batch list travels as a Serializable extra, and question_array travels as
                // its toString text.
                intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                intent.putExtra("question_array", question_array.toString());
                intent.putExtra("class_subject_id_list", class_subject_id_list);
                intent.putExtra("chapter_array", chapter_array);
                intent.putExtra("fromWhere", fromWhere);
                // draftOrSent is only read on the draft path, so it is only forwarded there.
                if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                    intent.putExtra("draftOrSent", draftOrSent);
                }
                // The next screen is started with FLAG_ACTIVITY_NEW_TASK; this code does not
                // finish the current activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityAssignmentQuestions.this, "Unable to load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The same hand-off as sendForAdmin, except that the batches come from the user's own list and
     * the request carries the session token.
     */
    public void sendForTeacher(){
        ApiService apiService = retroClient.getApiService();
        Call<BatchList> call = apiService.getBatchesOfTeacher(client_user_id, token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A false session status skips the hand-off and calls Utility.logout with the
                // application context.
                if (response.body().getSession_status()) {
                    ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                    Intent intent = new Intent(ActivityAssignmentQuestions.this, ActivitySendAssignment.class);
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("test_name", test_name);
                    intent.putExtra("original_language_type", original_language_type);
                    intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                    intent.putExtra("chapter_array", chapter_array);
                    intent.putExtra("fromWhere", fromWhere);
                    if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
                        intent.putExtra("draftOrSent", draftOrSent);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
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
     * Renders each question in order into ll_questions. HTML-rendered questions are joined in one
     * StringBuilder and shown in a MathJax MathView. Single- or multiple-choice questions with an
     * empty created_at are instead built as native TextViews from alternating text and base64
     * image parts. To keep the order, pending HTML is moved into its own MathView before each
     * native block, and whatever is left after the loop goes into the last MathView.
     */
    public void showQuestions(ArrayList<Map> mapQuestions) {
        // The searchable XML resource is parsed only to get an AttributeSet for the MathView
        // constructor; the parser is closed at the end of the method.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view created here, so a margin set on it
        // applies to all of them; every call sets the same 40px top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        );

        progress_bar.setVisibility(View.VISIBLE);

        // The current HTML target; a fresh MathView replaces it each time its content is committed
        // to the layout.
        MathView mv_question_text = new MathView(this, attributes);
        mv_question_text.getSettings().setLoadsImagesAutomatically(true);
        paramsExample.setMargins(0, 40, 0, 0);
        mv_question_text.setLayoutParams(paramsExample);
        mv_question_text.setEngine(MathView.Engine.MATHJAX);
        StringBuilder m = new StringBuilder();

        // Question numbers come from list position: index i is shown as i + 1 in every branch.
        for (int i=0; i<mapQuestions.size(); i++){
            String question_type = mapQuestions.get(i).get("question_type").toString();
            // Choice questions branch on created_at. An empty value means native TextView
            // rendering with options from option_array, whatever the language. Any other value
            // means HTML rendering in the selected language.
            if (question_type.equals("single") || question_type.equals("multiple")) {


                ArrayList<Map> answer_map = (ArrayList) mapQuestions.get(i).get("option_array");
                String created_at = (String) mapQuestions.get(i).get("created_at");
                if (TextUtils.isEmpty(created_at)) {
                    // The text gathered so far is committed to the current MathView and a new
                    // MathView takes its place, so earlier HTML questions appear above this native
                    // one. When nothing is pending, no view is added here.
                    if (m.length() > 0) {
                        mv_question_text.setText(String.valueOf(m));
                        ll_questions.addView(mv_question_text);
                        m.setLength(0);
                        mv_question_text = new MathView(this, attributes);
                        mv_question_text.getSettings().setLoadsImagesAutomatically(true);
                        mv_question_text.setLayoutParams(paramsExample);
                        mv_question_text.setEngine(MathView.Engine.MATHJAX);
                    }
                    // Native question text is bold, 18sp and black, with the shared 40px top
                    // margin.
                    TextView tv_question_text = new TextView(this);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);
                    tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));

                    // Even entries hold HTML text, odd entries hold base64-encoded inline images
                    ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(i).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String >normalStringArray = new ArrayList<>();
                    // Parts alternate by index: even k is HTML text and odd k is image data. With
                    // three parts, indices 0 and 2 go to normalStringArray and index 1 goes to
                    // base64StringArray.
                    for (int k= 0; k<question_text_array.size(); k++) {
                        if (k%2==0){
                            String question_text = question_text_array.get(k);
                            String[] output = question_text.split("<img");
                            normalStringArray.add(question_text);

                        }else {
                            String base64String = question_text_array.get(k);
                            // Only the text before the first double quote is decoded, so a
                            // trailing quote and anything after it are dropped from the image
                            // data.
                            String pureBase64Encoded = base64String.split("\"")[0];
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }
                    // AA and BB are separate cursors into the text and image lists. Each moves
                    // forward as the loop replays the original alternating order.
                    int AA =0, BB=0;
                    for (int a=0; a<question_text_array.size(); a++){
                        if (a%2==0){
                            if (AA==0){
                                // The number prefix, for example "3.  " when i is 2, is written
                                // only before the first text part.
                                tv_question_text.append( (i+1) +".  ");
                            }
                            String question_text = normalStringArray.get(AA);
                            // Text that contains an <img> tag is parsed with an image getter bound
                            // to this TextView, which supplies the drawables for those tags. The
                            // SDK check picks the Html.fromHtml overload that takes flags on
                            // Android N and later.
                            if (question_text.contains("<img")) {
                                Html.ImageGetter imageGetter1 = new PicassoImageGetter(tv_question_text);
                                Spannable htmlSpan ;
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                                {
                                    htmlSpan = (Spannable) Html.fromHtml(question_text,Html.FROM_HTML_MODE_LEGACY,imageGetter1,null);
                                }
                                else
                                {
                                    htmlSpan = (Spannable) Html.fromHtml(question_text, imageGetter1, null);
                                }
                                tv_question_text.append(htmlSpan);
                            }else {
                                tv_question_text.append(Html.fromHtml(question_text));
                            }
                            AA++;
                        }else {

                            SpannableStringBuilder ssb = new SpannableStringBuilder();

                            ssb.append(" ");
                            int offset = ssb.toString().length();
                            // The image span covers the single space just appended: the builder
                            // has length 1, so the span runs from 0 to 1.
                            ssb.setSpan(new ImageSpan(base64StringArray.get(BB)), offset-1, offset, 0);
                            BB++;
                            tv_question_text.append(ssb);
                        }
                    }
                    // The question TextView is added before its image and options, which sets
                    // their order on screen.
                    ll_questions.addView(tv_question_text);

                    // A non-empty question_image URL adds a zoomable PhotoView under the question
                    // text, loaded by Picasso.
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView question_image = new PhotoView(ActivityAssignmentQuestions.this);
                        Picasso.with(ActivityAssignmentQuestions.this).load(question_image_url).into(question_image);
                        ll_questions.addView(question_image);
                    }

                    // Each option goes through addOptionToLayout with a letter from its index: 0
                    // gives "A" and 2 gives "C". From index 26 on, the letter stays "A".
                    for (int j = 0; j < answer_map.size(); j++) {
                        Map option_map = answer_map.get(j);
                        String option = "A";
                        if (j >= 0 && j< 26) {
                            option = String.valueOf((char) (j + 65));
                        }

                        addOptionToLayout(option_map, option, created_at);

                    }

                    // The answer is shown in its own MathView after the options.
                    MathView tv_answer_text = new MathView(ActivityAssignmentQuestions.this, attributes);

                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);

                    // Top padding separates the answer from the last option.
                    tv_answer_text.setPadding(0, 20, 0, 0);

                    // Brackets are removed from the answer's string form, so a list such as [1.0,
                    // 2.0] shows as "1.0, 2.0".
                    String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                    // Text that names the Kruti Dev font is turned into plain text with
                    // Html.fromHtml and then passed through KrutidevToUnicode.convertToUnicode.
                    // The same check is repeated for every question, option and answer below.
                    if (answer_text.contains("Kruti Dev")){
                        String mn = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        tv_answer_text.setText("Answer: "+mn);
                    }else {
                        tv_answer_text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    }

                    ll_questions.addView(tv_answer_text);
                }else {
                    // HTML path: the language picks question_text with option_array, or hindi_text
                    // with hindi_option_array. For any other language value both keep their empty
                    // defaults.
                    String question_text = "";
                    ArrayList<Map> option_array = new ArrayList<>();
                    if (current_language_type.equalsIgnoreCase("english")){
                        question_text = (String) mapQuestions.get(i).get("question_text");
                        option_array = (ArrayList) mapQuestions.get(i).get("option_array");
                    }else if (current_language_type.equalsIgnoreCase("hindi")){
                        question_text = (String) mapQuestions.get(i).get("hindi_text");
                        option_array = (ArrayList) mapQuestions.get(i).get("hindi_option_array");
                    }

                    if (question_text.contains("Kruti Dev")) {
                        String p = String.valueOf(Html.fromHtml(question_text));
                        String mn = KrutidevToUnicode.convertToUnicode(p);
                        // Each question becomes a bold "Question n." header, a line break, and
                        // then its text.
                        m.append("<B>Question " + (i + 1) + ". </B>");
                        m.append("<br />");
                        m.append(mn);
                    } else {
                        m.append("<B>Question " + (i + 1) + ". </B>");
                        m.append("<br />");
                        m.append(question_text);
                    }
                    // A question image is added inline as an <img> tag, styled to fit the width of
                    // the view.
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        String image = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\""
                                + question_image_url + "\" /></body></html>";
                        m.append(image);
                    }
                    // Options get letters the same way as in the native path and are indented with
                    // non-breaking spaces. Each option's own image, if it has one, is added inline
                    // after its text.
                    for (int j = 0; j < option_array.size(); j++) {
                        Map option_map = option_array.get(j);
                        String option = "A";
                        if (j >= 0 && j<26) {
                            option = String.valueOf((char) (j + 65));
                        }
                        String option_text = (String) option_map.get("text");
                        m.append("<br />");
                        if (option_text.contains("Kruti Dev")) {
                            String p = String.valueOf(Html.fromHtml(option_text));
                            String mn = KrutidevToUnicode.convertToUnicode(p);
                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + mn);

                        } else {
                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                        }
                        String option_image_url = (String) option_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {
                            String image = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\""
                                    + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            m.append(image);
                        }
                    }
                    m.append("<br />");
                    // The answer has its brackets removed as in the native branch and ends with
                    // two breaks that separate it from the next question.
                    String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                    if (answer_text.contains("Kruti Dev")) {
                        String p = String.valueOf(Html.fromHtml(answer_text));
                        String mn = KrutidevToUnicode.convertToUnicode(p);
                        m.append("<br />");
                        m.append("Answer: "+ mn);
                        m.append("<br />");
                        m.append("<br />");
                    } else {
                        m.append("<br />");
                        m.append("Answer: " + answer_text);
                        m.append("<br />");
                        m.append("<br />");
                    }
                }
            }else if (question_type.equals("subjective")){
                // Subjective questions use the same HTML layout as the choice questions but have
                // no options.
                String question_text = "";
                if (current_language_type.equalsIgnoreCase("english")){
                    question_text = (String) mapQuestions.get(i).get("question_text");
                }else if (current_language_type.equalsIgnoreCase("hindi")){
                    question_text = (String) mapQuestions.get(i).get("hindi_text");
                }

                if (question_text.contains("Kruti Dev")) {
                    String p = String.valueOf(Html.fromHtml(question_text));
                    String mn = KrutidevToUnicode.convertToUnicode(p);
                    m.append("<B>Question " + (i + 1) + ". </B>");
                    m.append("<br />");
                    m.append(mn);
                } else {
                    m.append("<B>Question " + (i + 1) + ". </B>");
                    m.append("<br />");
                    m.append(question_text);
                }
                String question_image_url = mapQuestions.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(question_image_url)) {
                    String image = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\""
                            + question_image_url + "\" /></body></html>";
                    m.append(image);
                }
                m.append("<br />");
                String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                if (answer_text.contains("Kruti Dev")) {
                    String p = String.valueOf(Html.fromHtml(answer_text));
                    String mn = KrutidevToUnicode.convertToUnicode(p);
                    m.append("<br />");
                    m.append("Answer: "+ mn);
                    m.append("<br />");
                    m.append("<br />");
                } else {
                    m.append("<br />");
                    m.append("Answer: " + answer_text);
                    m.append("<br />");
                    m.append("<br />");
                }
            }
        }
        // The last MathView gets whatever HTML is left. It is added even when the final questions
        // were all native and the builder is empty.
        String pQ = String.valueOf(m);
        mv_question_text.setText(pQ);
        ll_questions.addView(mv_question_text);
        // The spinner shown at the start is hidden only here, after every view has been added.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
        ((XmlResourceParser) parser).close();
    }

    /**
     * Adds one option below the current question. With an empty created_at it follows the native
     * question rendering, using option_text_array. Otherwise it shows the option's "text" in a
     * MathView with a large bold letter. In both cases a non-empty "image" URL adds a PhotoView
     * after the option.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at){
        // As in showQuestions, the searchable XML is parsed only for a MathView AttributeSet, and
        // the parser is closed before returning.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        // Read before the branch, but only the native branch uses it.
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");

        // Native options are smaller (16sp), grey and indented by 40px, which sets them apart from
        // the bold question text.
        if (TextUtils.isEmpty(created_at)) {
            TextView tv_option = new TextView(ActivityAssignmentQuestions.this);

            tv_option.setTextSize(16);
            tv_option.setPadding(40,20,0,0);
            tv_option.setTextColor(ContextCompat.getColor(ActivityAssignmentQuestions.this, R.color.grey));
            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String >normalStringArray = new ArrayList<>();
            // The same alternating split as for questions: even parts are HTML, and odd parts are
            // base64 images cut at the first double quote.
            for (int k= 0; k<option_text_array.size(); k++) {
                if (k%2==0){
                    String question_text = option_text_array.get(k);
                    String[] output = question_text.split("<img");
                    normalStringArray.add(question_text);

                }else {
                    String base64String = option_text_array.get(k);
                    String pureBase64Encoded = base64String.split("\"")[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }
            int AA =0, BB=0;
            for (int a=0; a<option_text_array.size(); a++){
                if (a%2==0){
                    // The letter prefix, for example "B. ", is written only before the first text
                    // part.
                    if (AA==0){
                        tv_option.append(option+". ");
                    }
                    String question_text = normalStringArray.get(AA);
                    if (question_text.contains("<img")) {
                        Html.ImageGetter imageGetter1 = new PicassoImageGetter(tv_option);
                        Spannable htmlSpan ;
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                        {
                            htmlSpan = (Spannable) Html.fromHtml(question_text,Html.FROM_HTML_MODE_LEGACY,imageGetter1,null);
                        }
                        else
                        {
                            htmlSpan = (Spannable) Html.fromHtml(question_text, imageGetter1, null);
                        }
                        tv_option.append(htmlSpan);
                    }else {
                        tv_option.append(Html.fromHtml(question_text));
                    }
                    AA++;
                }else {

                    SpannableStringBuilder ssb = new SpannableStringBuilder();

                    ssb.append(" ");
                    int offset = ssb.toString().length();
                    // A one-character image span over the appended space, as in showQuestions.
                    ssb.setSpan(new ImageSpan(base64StringArray.get(BB)), offset-1, offset, 0);
                    BB++;
                    tv_option.append(ssb);
                }
            }
            ll_questions.addView(tv_option);
        }else {
            MathView tv_option = new MathView(ActivityAssignmentQuestions.this, attributes);

            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);
            // The MathView path reads only the single "text" field; its Kruti Dev check and
            // conversion match the question handling.
            String option_text = (String) option_map.get("text");
            if (option_text.contains("Kruti Dev")){
                String mn = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                tv_option.setText("<big><B>" + option + ". </B></big>" + mn);
            }else {
                tv_option.setText("<big><B>" + option + ". </B></big>" + option_text);
            }
            ll_questions.addView(tv_option);
        }


        // The option image is added in both branches, directly after the option view.
        String option_image_url = (String) option_map.get("image");
        if (!TextUtils.isEmpty(option_image_url)) {
            PhotoView option_image = new PhotoView(ActivityAssignmentQuestions.this);
            Picasso.with(ActivityAssignmentQuestions.this).load(option_image_url).into(option_image);
            ll_questions.addView(option_image);
        }
        ((XmlResourceParser) parser).close();
    }
}
