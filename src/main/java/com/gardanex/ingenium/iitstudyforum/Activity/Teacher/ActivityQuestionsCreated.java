/*
 * Shows a generated set of questions (homework, or a live or demo test) with their options and
 * answers, and passes the set on to ActivitySend. onCreate reads the intent extras and loads the
 * questions in one of two ways: from a macroskill query ("recent") or from a saved test id
 * ("draft"). Either callback fills mapQuestion and question_array, then calls showQuestions, which
 * appends views for each question to ll_questions. The send button fetches batches with one of two
 * queries, chosen by role_role_id, and forwards the collected ids as extras. The menu can save
 * homework as a draft, which moves the screen into draft state, and the language button redraws
 * from the cached mapQuestion.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.iitstudyforum.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.iitstudyforum.Helper.PicassoImageGetter;
import com.gardanex.ingenium.iitstudyforum.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both buttons register this activity as their click listener in init, so onClick tells them apart
 * by view id.
 */
public class ActivityQuestionsCreated extends AppCompatActivity implements View.OnClickListener {
    /**
     * Server id of the saved test or draft. It comes from the intent in draft mode, or from the
     * save-draft response after a successful save.
     */
    String test_id;
    /**
     * Selects the loading path: "recent" or "draft". Any other value loads nothing. The save-draft
     * callback changes it to "draft" so that later sends take the draft branch.
     */
    String fromWhere;
    /**
     * Class-subject ids kept as one string. In draft mode it is the toString form of a list, such
     * as "[3, 5]".
     */
    String class_subject_id_list;
    String macroskill_array;
    String no_of_question;
    String chapter_array;
    String homeworkOrTest;
    /**
     * Read only when homeworkOrTest is "test". "live" sets the title to Live Test, and any other
     * value sets it to Demo Test.
     */
    String testType;
    /**
     * For a loaded draft, getDraftHomework replaces both ids with list and Double string forms,
     * such as "[2]" and "7.0". These strings then go to the batch queries.
     */
    String SubjectID;
    String ClassID;
    /**
     * Either "draft" or "sent". When fromWhere is "draft", it decides which extras ActivitySend
     * receives.
     */
    String draftOrSent;
    String test_name;
    String client_user_id;
    String client_client_id;
    String first_name;
    String last_name;
    /**
     * Compared as the string "4.0", so the stored role must keep its floating-point text form for
     * the admin path to be chosen.
     */
    String role_role_id;

    Button button_send;
    Button button_change_language;
    ProgressBar progress_bar;
    LinearLayout ll_questions;

    /**
     * Static reference to the most recently constructed instance, assigned in the constructor.
     */
    public static Activity fa;
    RetroClient retroClient = new RetroClient();

    /**
     * Question ids as Double strings, such as "42.0", in load order. Its toString form, such as
     * "[42.0, 43.0]", is what gets sent and saved.
     */
    ArrayList<String> question_array = new ArrayList<>();
    /**
     * Raw question maps from the last successful load. It stays null until a load callback runs,
     * which is why onClick checks it before redrawing.
     */
    ArrayList<Map> mapQuestion;
    /**
     * "1" after a draft save succeeds. It blocks a second save of the same homework.
     */
    String isDraftSaved = "0";
    /**
     * Language currently drawn by showQuestions; only "english" and "hindi" pick fields there.
     */
    String language_type = "english";
    /**
     * Language passed on to ActivitySend. It stays "both" when the intent asked for both, even
     * though the display starts in English.
     */
    String language_type_to_send = "english";

    public ActivityQuestionsCreated() {
        fa = this;
    }


    /**
     * Must run after setContentView, because it looks up views in the inflated layout. It also
     * caches the user fields that the send and save calls read later. If a preference is missing,
     * the fallback value is the key name itself.
     */
    public void init(){
        button_send = (Button) findViewById(R.id.button_send);
        button_change_language = (Button) findViewById(R.id.button_change_language);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_questions = (LinearLayout) findViewById(R.id.ll_questions);

        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        // Every preference read here comes from the same private "Mydata" file that
        // onOptionsItemSelected reads again.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
    }

    /**
     * Always returns true, so the framework treats every item as handled, including the ones
     * ignored here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if(id == R.id.button_save_as_draft){
            // Saving a draft applies only to homework; for a test, tapping the item does nothing.
            if(homeworkOrTest.equals("homework")) {
                if (isDraftSaved.equals("1")) {
                    Toast.makeText(this, "Already saved as draft", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed on every path through the callback: on a null or
                    // failed body, on success, and in onFailure.
                    final ProgressDialog progressDialog = new ProgressDialog(ActivityQuestionsCreated.this);
                    progressDialog.setMessage("Saving draft...");
                    progressDialog.show();


                    ApiService apiService = retroClient.getApiService();
                    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                    String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
                    // The question ids and class-subject list go as their string forms, such as
                    // "[42.0, 43.0]". The creator name is first and last name joined by a space.
                    Call<SaveDraftResponse> call = apiService.saveDraft("homework_draft", client_user_id, client_client_id, "0", question_array.toString(), class_subject_id_list.toString(), first_name + " " + last_name);
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            // Success is judged by the text form of getSuccess. Only a value that
                            // prints as "1.0", such as the Double 1.0, counts. A null body or any
                            // other value shows the error toast.
                            if (response.body() == null || !String.valueOf(response.body().getSuccess()).equals("1.0")) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not save draft", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            response.body().getSuccess();
                            // Moves the screen into draft state, so a later send uses the draft
                            // branch with the new test_id. The assignment takes effect for later
                            // reads; the menu item built earlier keeps its state.
                            fromWhere = "draft";
                            draftOrSent = "draft";
                            test_id = String.valueOf(response.body().getTest_id());
                            isDraftSaved = "1";

                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Draft saved", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Could not save draft", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * The intent must carry homeworkOrTest and fromWhere. Both are compared with equals without a
     * null check, so a missing extra throws here. For a test, testType must be present as well.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_created);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        fromWhere = getIntent().getStringExtra("fromWhere");
        SubjectID = getIntent().getStringExtra("SubjectID");
        ClassID = getIntent().getStringExtra("ClassID");

        // A null extra falls back to English. "both" shows English, sends "both", and reveals the
        // toggle button. Any other value, such as "hindi", is used as given for both fields.
        language_type = getIntent().getStringExtra("current_language_type");
        language_type_to_send = getIntent().getStringExtra("current_language_type");
        if(language_type == null){
            language_type = "english";
            language_type_to_send = "english";
        }else if(language_type.equalsIgnoreCase("both")){
            language_type = "english";
            language_type_to_send = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }

        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        if(homeworkOrTest.equals("test")){
            testType = getIntent().getStringExtra("testType");
            if(testType.equals("live")){
                getSupportActionBar().setTitle("Live Test");
            }else{
                getSupportActionBar().setTitle("Demo Test");
            }
            // For tests, this sets the class-subject list from the intent. The "recent" branch
            // below sets it again from the same extra.
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        }else {
            getSupportActionBar().setTitle("Homework");
        }

        // Each branch starts exactly one asynchronous load. Its callback fills mapQuestion and
        // question_array and draws the list.
        if(fromWhere.equals("recent")){
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
            getRecentHomework();
        }else if(fromWhere.equals("draft")){
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            // test_name is read only for unsent drafts, because only that case forwards it in
            // sendForAdmin.
            if(draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
            getDraftHomework(test_id);
        }
    }

    /**
     * Reads homeworkOrTest and fromWhere, so it depends on onCreate having set them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_draft, menu);
        Drawable notification = menu.findItem(R.id.button_save_as_draft).getIcon();
        if (notification != null) {
            // mutate gives this icon its own drawable state, so the alpha and color changes below
            // stay off other users of the same resource.
            notification.mutate();
            notification.setVisible(false, false);
            // For tests and loaded drafts the icon is made fully transparent, because saving does
            // not apply to them.
            if(homeworkOrTest.equals("test") || fromWhere.equals("draft")){
                notification.setAlpha(0);
            }
            // The item is disabled only when the screen opened from a draft. A save made in this
            // session does not disable it; it relies on isDraftSaved instead.
            menu.findItem(R.id.button_save_as_draft).setEnabled(!fromWhere.equals("draft"));
            notification.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * Wraps each loaded question map in a JSONObject, keeping the order. It requires mapQuestion
     * to be loaded, or it throws on the null list.
     */
    public  ArrayList<JSONObject> getJSONArray() {
        ArrayList<JSONObject> arrayList = new ArrayList<>();

        for (int i = 0; i < mapQuestion.size(); i++) {
            arrayList.add(new JSONObject(mapQuestion.get(i)));
        }
        return arrayList;
    }

    /**
     * Loads the questions of a saved test and the class and subject data stored with it. It
     * overwrites SubjectID, ClassID and class_subject_id_list, so later batch queries use the
     * draft's values rather than the intent's.
     */
    public void getDraftHomework(String test_id){
        ApiService apiService = retroClient.getApiService();
        Call<TestQuestionResponse> call = apiService.getTestQuestions(test_id);
        call.enqueue(new Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(ActivityQuestionsCreated.this, "Could not load questions", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapQuestion = response.body().getResult();
                Map map_class_subject = response.body().getClass_subject();


                // Each question_id is cast to Double, so an id of 42 becomes "42.0". A value that
                // is not a Double throws ClassCastException. The ids are appended to
                // question_array, not swapped in for it.
                for(int i=0;i<mapQuestion.size();i++){
                    question_array.add(String.valueOf((Double)mapQuestion.get(i).get("question_id")));
                }

                progress_bar.setVisibility(View.GONE);

                // subject_array and class_subject_array must both be lists, and class_id must be a
                // Double, or these casts fail. A class_id of 7 becomes "7.0".
                ArrayList<String> subject_id = (ArrayList<String>) map_class_subject.get("subject_array");
                ArrayList<String> class_subject_id = (ArrayList<String>) map_class_subject.get("class_subject_array");
                class_subject_id_list = class_subject_id.toString();
                SubjectID = subject_id.toString();
                ClassID = String.valueOf((Double)map_class_subject.get("class_id"));
                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<TestQuestionResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityQuestionsCreated.this, "Could not load questions", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks the server for no_of_question questions for the chosen macroskills. Unlike the draft
     * path, it keeps SubjectID, ClassID and the class-subject list as they came from the intent.
     */
    public void getRecentHomework(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsForMacroskill(macroskill_array,no_of_question);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(ActivityQuestionsCreated.this, "Could not load questions", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapQuestion = response.body().getResult();

                // Same id handling as in getDraftHomework: Double values become strings such as
                // "42.0" and are appended in server order.
                for(int i=0;i<mapQuestion.size();i++){
                    question_array.add(String.valueOf((Double)mapQuestion.get(i).get("question_id")));
                }

                progress_bar.setVisibility(View.GONE);

                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(ActivityQuestionsCreated.this, "Could not load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The language toggle flips only between "english" and "hindi". Any other value keeps its
     * language but still redraws. The button label always names the language you would switch to.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_change_language:
                if(language_type.equalsIgnoreCase("english")){
                    language_type = "hindi";
                    button_change_language.setText("View in English");
                }else if(language_type.equalsIgnoreCase("hindi")){
                    language_type = "english";
                    button_change_language.setText("View in Hindi");
                }
                // Clears the old views before redrawing, because showQuestions only appends. The
                // language choice affects only single and multiple questions that have a
                // created_at value.
                ll_questions.removeAllViews();
                if (mapQuestion != null) {
                    showQuestions(mapQuestion);
                }
                break;
            case R.id.button_send:
                // "4.0" selects the coaching-wide batch query. Any other role, including the
                // fallback string from init, uses the teacher query.
                if(role_role_id.equals("4.0")){
                    sendForAdmin();
                }else {
                    sendForTeacher();
                }
                break;
        }
    }

    /**
     * Fetches the batches for the subject, class and client without a user filter, then opens
     * ActivitySend. The batch list goes in as a serializable extra. The other extras depend on
     * whether this is a test and on how the questions were loaded.
     */
    public void sendForAdmin(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call_new = apiService.getBatchWithStudentsOfCoaching(SubjectID,ClassID,client_client_id);
        call_new.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(ActivityQuestionsCreated.this, "Could not load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent intent = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                intent.putExtra("homeworkOrTest", homeworkOrTest);
                intent.putExtra("fromWhere",fromWhere);
                intent.putExtra("mapArrayListBatchs",mapArrayListBatchs);
                // A test loaded through "recent" gets question_array and class_subject_id_list
                // twice. The second putExtra overwrites the first with the same value.
                if(homeworkOrTest.equals("test")){
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("testType", testType);
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                }
                if(fromWhere.equals("recent")){
                    intent.putExtra("class_subject_id_list",class_subject_id_list);
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("macroskill_array",macroskill_array);
                    intent.putExtra("no_of_question",no_of_question);
                    intent.putExtra("chapter_array",chapter_array);
                }else if(fromWhere.equals("draft")){
                    intent.putExtra("test_id",test_id);
                    intent.putExtra("draftOrSent",draftOrSent);
                    if(draftOrSent.equals("sent")){
                        intent.putExtra("class_subject_id_list", class_subject_id_list);
                        intent.putExtra("question_array", question_array.toString());
                    }else if(draftOrSent.equals("draft")){
                        intent.putExtra("test_name",test_name);
                    }
                }
                // With FLAG_ACTIVITY_CLEAR_TOP, if ActivitySend is already running in this task,
                // the activities above it are closed rather than a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityQuestionsCreated.this, "Could not load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same hand-off as sendForAdmin, but the batch query also filters by client_user_id. For sent
     * drafts it forwards the language to send in place of test_name.
     */
    public void sendForTeacher(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call_new = apiService.getBatchWithStudentsOfTeacher(client_user_id,SubjectID,ClassID,client_client_id);
        call_new.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(ActivityQuestionsCreated.this, "Could not load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent intent = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                intent.putExtra("homeworkOrTest", homeworkOrTest);
                intent.putExtra("fromWhere",fromWhere);
                intent.putExtra("mapArrayListBatchs",mapArrayListBatchs);
                if(homeworkOrTest.equals("test")){
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("testType", testType);
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                }
                if(fromWhere.equals("recent")){
                    intent.putExtra("class_subject_id_list",class_subject_id_list);
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("macroskill_array",macroskill_array);
                    intent.putExtra("no_of_question",no_of_question);
                    intent.putExtra("chapter_array",chapter_array);
                }else if(fromWhere.equals("draft")){
                    intent.putExtra("test_id",test_id);
                    intent.putExtra("draftOrSent",draftOrSent);
                    if(draftOrSent.equals("sent")){
                        intent.putExtra("class_subject_id_list", class_subject_id_list);
                        intent.putExtra("question_array", question_array.toString());
                        intent.putExtra("current_language_type",language_type_to_send);
                    }
                }
                // This path starts ActivitySend with FLAG_ACTIVITY_NEW_TASK, whereas sendForAdmin
                // uses FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityQuestionsCreated.this, "Could not load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends views to ll_questions for each map in order and never removes existing views, so
     * callers clear first when redrawing. Questions of type single or multiple, and subjective
     * ones, get views; other types get none. The index i gives the shown numbers, starting at 1.
     */
    public void showQuestions(ArrayList<Map> mapQuestions){
        // This XML resource supplies an AttributeSet for the MathView constructors. The parser is
        // closed at the end of the method.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams instance is shared by every view added here. Each setMargins call sets
        // the same values, so every view ends up with a top margin of 40.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // The list stays hidden while views are built and is shown again at the end of the method.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);

        for(int i=0;i<mapQuestions.size();i++) {
            String type = mapQuestions.get(i).get("question_type").toString();
            if (type.equals("single") || type.equals("multiple")) {
                ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
                String created_at = (String) mapQuestions.get(i).get("created_at");
                // An empty or missing created_at selects the older stored format: text and image
                // data kept in question_text_array. A non-empty value selects plain HTML fields
                // drawn by MathView.
                if (TextUtils.isEmpty(created_at)) {
                    TextView tv_question_text = new TextView(ActivityQuestionsCreated.this);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);
                    tv_question_text.setTextColor(ContextCompat.getColor(ActivityQuestionsCreated.this, R.color.black));
                    // question_text_array must be present, or the loop below throws. The entries
                    // are drawn in their stored order.
                    ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(i).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();

                    // even entries hold HTML text, odd entries base64-encoded images
                    for (int k = 0; k < question_text_array.size(); k++) {
                        // Even entries are HTML text, kept as they are for the drawing loop below.
                        if (k % 2 == 0) {
                            String str_new = question_text_array.get(k);
                            str_new.split("<img");
                            normalStringArray.add(str_new);
                        } else {
                            String str_new = question_text_array.get(k);
                            String[] array_new = str_new.split("\"");
                            // Only the part before the first double quote is decoded. For "ABC\"
                            // alt=x", the text "ABC" is passed to Base64.decode.
                            String pureBase64Encoded = array_new[0];

                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            // If the bytes cannot be decoded, BitmapFactory returns null, and that
                            // null is stored in the list anyway.
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            base64StringArray.add(decodedByte);
                        }
                    }

                    // p walks the text list and q walks the bitmap list, each advancing only on
                    // its own parity. For three entries, j=0 uses text 0, j=1 uses bitmap 0 and
                    // j=2 uses text 1.
                    int p = 0;
                    int q = 0;
                    for (int j = 0; j < question_text_array.size(); j++) {
                        if (j % 2 == 0) {
                            if (p == 0) {
                                // Runs before the first text part only. The addition happens
                                // before the concatenation, so i=0 adds "1.  ".
                                tv_question_text.append(i + 1 + ".  ");
                            }
                            String question_text_part = normalStringArray.get(p);
                            // Text containing an img tag is parsed with PicassoImageGetter, so its
                            // images can be fetched into the TextView. Other text is parsed as
                            // plain HTML.
                            if (question_text_part.contains("<img")) {
                                PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                                Spannable html;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    html = (Spannable) Html.fromHtml(question_text_part, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    html = (Spannable) Html.fromHtml(question_text_part, imageGetter, null);
                                }
                                tv_question_text.append(html);
                            } else {
                                tv_question_text.append(Html.fromHtml(question_text_part));
                            }
                            p++;
                        } else {
                            // The single space is covered by an ImageSpan from 0 to 1. For len=1,
                            // that span draws bitmap q in place of the space.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");
                            int len = builder.toString().length();
                            builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                            q++;
                            tv_question_text.append(builder);
                        }
                    }
                    ll_questions.addView(tv_question_text);

                    // question_image must be present, since toString is called on it directly. An
                    // empty string adds no image view.
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView question_image = new PhotoView(ActivityQuestionsCreated.this);
                        Picasso.with(ActivityQuestionsCreated.this).load(question_image_url).into(question_image);
                        ll_questions.addView(question_image);
                    }

                    // Options are lettered by index: 0 to 3 are A to D, 4 to 25 come from m+65
                    // (m=4 gives 'E'), and 26 and above keep the default "A".
                    for (int m = 0; m < answer_map.size(); m++) {
                        Map option_map = answer_map.get(m);
                        String option = "A";
                        if (m == 0) {
                            option = "A";
                        } else if (m == 1) {
                            option = "B";
                        } else if (m == 2) {
                            option = "C";
                        } else if (m == 3) {
                            option = "D";
                        } else if (m >= 0 && m < 26) {
                            option = String.valueOf((char) (m + 65));
                        }
                        addOptionToLayout(option_map, option, created_at);
                    }

                    // The answer is shown in a MathView with the MathJax engine, so TeX in the
                    // answer text can be typeset.
                    MathView tv_answer_text = new MathView(ActivityQuestionsCreated.this, attributes);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);
                    tv_answer_text.setPadding(0, 20, 0, 0);
                    // The answer's brackets are removed, so the list text "[A, C]" becomes "A, C".
                    String ans = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");
                    // When the text mentions "Kruti Dev", the HTML is first reduced to plain text
                    // and then passed through KrutidevToUnicode.convertToUnicode before display.
                    if(ans.contains("Kruti Dev")){
                        String m = Html.fromHtml(ans).toString();
                        m = KrutidevToUnicode.convertToUnicode(m);
                        tv_answer_text.setText("Answer: " + m);
                    }else {
                        tv_answer_text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]",""));
                    }
                    ll_questions.addView(tv_answer_text);
                } else {
                    // Newer single and multiple questions are drawn as one HTML string in a single
                    // MathView. That string holds the heading, question, image, options and
                    // answer.
                    MathView tv_question_text = new MathView(ActivityQuestionsCreated.this, attributes);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setEngine(MathView.Engine.MATHJAX);

                    String question_text = "";
                    ArrayList<Map> option_array = new ArrayList<Map>();
                    // language_type picks the question and option fields. If it is neither value,
                    // the text stays "" and the option list stays empty, so only the heading, any
                    // image and the answer appear. A missing field in the chosen language throws
                    // on contains below.
                    if(language_type.equalsIgnoreCase("english")){
                        question_text = (String) mapQuestions.get(i).get("question_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
                    }else if(language_type.equalsIgnoreCase("hindi")){
                        question_text = (String) mapQuestions.get(i).get("hindi_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(i).get("hindi_option_array");
                    }

                    // The heading is added in both branches as "<B>Question 1. </B>" for i=0,
                    // followed by a line break. Kruti Dev text is converted to plain Unicode text
                    // before it is appended.
                    StringBuilder m = new StringBuilder();
                    if(question_text.contains("Kruti Dev")){
                        String m_1 = Html.fromHtml(question_text).toString();
                        m_1 = KrutidevToUnicode.convertToUnicode(m_1);
                        m.append("<B>Question " + (i+1) + ". " + "</B>");
                        m.append("<br />");
                        m.append(m_1);
                    }else {
                        m.append("<B>Question " + (i+1) + ". " + "</B>");
                        m.append("<br />");
                        m.append(question_text);
                    }


                    // The image is embedded as an img tag with max-width 100%, so it scales to the
                    // view width instead of overflowing it.
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        String htmlString = "<br /><html><body>"
                                +"<style>img{display: inline; height: auto; max-width: 100%;}</style>"
                                +"<img src=\"" + question_image_url + "\" /></body></html>";
                        m.append(htmlString);
                    }

                    // The option letters follow the same rule as the older format: A to D, then
                    // m1+65 up to Z, and "A" for index 26 and above.
                    for (int m1 = 0; m1 < option_array.size(); m1++) {
                        Map option_map = option_array.get(m1);
                        String option = "A";
                        if (m1 == 0) {
                            option = "A";
                        } else if (m1 == 1) {
                            option = "B";
                        } else if (m1 == 2) {
                            option = "C";
                        } else if (m1 == 3) {
                            option = "D";
                        } else if (m1 >= 0 && m1 < 26) {
                            option = String.valueOf((char) (m1 + 65));
                        }

                        // Each option needs a "text" entry; a null value throws on contains. Each
                        // option starts with two line breaks and three non-breaking spaces before
                        // its bold letter.
                        String option_text = (String) option_map.get("text");
                        m.append("<br />");
                        if (option_text.contains("Kruti Dev")) {
                            String m_1 = Html.fromHtml(option_text).toString();
                            m_1 = KrutidevToUnicode.convertToUnicode(m_1);
                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". " + "</B>" + m_1);
                        } else {
                            m.append("<br />");
                            m.append("<B>&nbsp&nbsp&nbsp" + option + ". " + "</B>" + option_text);
                        }

                        // An option image is optional. An empty or null URL adds nothing, while
                        // any other value is added as an img tag after the option text.
                        String option_image_url = (String) option_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {
                            String htmlString = "<br /><html><head>"
                                    + "</head>"
                                    + "<body>"
                                    + "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
                                    + "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            m.append(htmlString);
                        }
                    }
                    m.append("<br />");
                    // The Kruti Dev branch ends without trailing breaks. The plain branch adds two
                    // line breaks after the answer.
                    String ans = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");
                    if(ans.contains("Kruti Dev")){
                        String m_1 = Html.fromHtml(ans).toString();
                        m_1 = KrutidevToUnicode.convertToUnicode(m_1);
                        m.append("<br />");
                        m.append("Answer: " + m_1);
                    }else {
                        m.append("<br />");
                        m.append("Answer: " + ans);
                        m.append("<br />");
                        m.append("<br />");
                    }

                    tv_question_text.setText(m.toString());
                    ll_questions.addView(tv_question_text);
                }
            } else if (type.equals("subjective")) {
                // Subjective questions get the number and question text in one MathView, then an
                // optional zoomable image, then the answer in another MathView.
                MathView tv_question_text = new MathView(ActivityQuestionsCreated.this, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                // question_text must be present, or contains throws. The number comes from i+1 in
                // the same way, so i=2 gives "3. ".
                String question_text = (String) mapQuestions.get(i).get("question_text");
                if(question_text.contains("Kruti Dev")){
                    String m = Html.fromHtml(question_text).toString();
                    m = KrutidevToUnicode.convertToUnicode(m);
                    tv_question_text.setText(i + 1 + ". " + m);
                }else {
                    tv_question_text.setText(i + 1 + ". " + question_text);
                }

                ll_questions.addView(tv_question_text);

                // As for the other types, an empty question_image URL adds no image view.
                String sub_question_image_urlm = mapQuestions.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                    PhotoView question_imagem = new PhotoView(ActivityQuestionsCreated.this);
                    Picasso.with(ActivityQuestionsCreated.this).load(sub_question_image_urlm).into(question_imagem);
                    ll_questions.addView(question_imagem);
                }

                MathView tv_answer_text = new MathView(ActivityQuestionsCreated.this, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                // The brackets are removed here too, and "Kruti Dev" text is converted the same
                // way as in the other answers.
                String ans = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]","");
                if(ans.contains("Kruti Dev")){
                    String m = Html.fromHtml(ans).toString();
                    m = KrutidevToUnicode.convertToUnicode(m);
                    tv_answer_text.setText("Answer: " + m);
                }else {
                    tv_answer_text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]",""));
                }
                ll_questions.addView(tv_answer_text);
            }
        }
        // Shows the finished list and hides the progress bar once every question has been
        // appended.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
        ((XmlResourceParser) parser).close();
    }


    /**
     * Appends the view for one option under the current question, using the letter computed by
     * showQuestions. created_at picks the same format as for its question, so an option always
     * matches its question's layout.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at){
        // The attributes from this parser are used only by the MathView branch. The parser is
        // closed at the end in both branches.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        // An empty created_at means option_text_array holds the older format and must be present.
        // It alternates text and image data in the same way as the question text.
        if (TextUtils.isEmpty(created_at)) {
            TextView tv_option = new TextView(ActivityQuestionsCreated.this);
            tv_option.setTextSize(16);
            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(ActivityQuestionsCreated.this, R.color.grey));
            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String> normalStringArray = new ArrayList<>();

            // even entries hold HTML text, odd entries base64-encoded images
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {
                    String str_new = option_text_array.get(i);
                    str_new.split("<img");
                    normalStringArray.add(str_new);
                } else {
                    String str_new = option_text_array.get(i);
                    String[] array_new = str_new.split("\"");
                    // As with question images, only the text before the first double quote is
                    // treated as image data.
                    String pureBase64Encoded = array_new[0];

                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    base64StringArray.add(decodedByte);
                }
            }

            // p and q count text and image entries separately. The letter prefix, such as "B. ",
            // is added once, before the first text part.
            int p = 0;
            int q = 0;
            for (int l = 0; l < option_text_array.size(); l++) {
                if (l % 2 == 0) {
                    if (p == 0) {
                        tv_option.append(option + ". ");
                    }
                    String option_text = normalStringArray.get(p);
                    if (option_text.contains("<img")) {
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
                    // Each image entry becomes an ImageSpan covering one space, as in the question
                    // text.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");
                    int len = builder.toString().length();
                    builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                    q++;
                    tv_option.append(builder);
                }
            }
            ll_questions.addView(tv_option);

        }else {
            // Newer options are shown in a MathView as a large bold letter followed by the "text"
            // field. The "text" field must be present here.
            MathView tv_option = new MathView(ActivityQuestionsCreated.this, attributes);
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);
            String option_text = (String) option_map.get("text");
            if(option_text.contains("Kruti Dev")){
                String m = Html.fromHtml(option_text).toString();
                m = KrutidevToUnicode.convertToUnicode(m);
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + m);
            }else {
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + option_text);
            }
            ll_questions.addView(tv_option);
        }

        // The image is looked up for both formats. A non-empty URL adds a zoomable PhotoView below
        // the option, and Picasso loads it asynchronously.
        String option_image_url = (String) option_map.get("image");

        if (!TextUtils.isEmpty(option_image_url)) {
            PhotoView option_image = new PhotoView(ActivityQuestionsCreated.this);
            Picasso.with(ActivityQuestionsCreated.this).load(option_image_url).into(option_image);
            ll_questions.addView(option_image);
        }
        ((XmlResourceParser) parser).close();
    }
}
