/*
 * Shows a generated set of questions with their answers so a teacher can review them before saving
 * a homework draft or passing them on to ActivitySend. onCreate reads the intent extras and then
 * loads the questions in one of two ways: by macroskill and question count when fromWhere is
 * "recent", or by test id when it is "draft". Either callback fills mapQuestion and question_array
 * and then calls showQuestions, which appends one view group per question to ll_questions. The
 * language toggle clears ll_questions and renders again from the stored mapQuestion. Sending first
 * fetches the student batches and then starts ActivitySend, passing the question ids and
 * class/subject data the activity has built up.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.calibre.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.calibre.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.calibre.Helper.PicassoImageGetter;
import com.gardanex.ingenium.calibre.R;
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
 * Both buttons wired up in init send their clicks to onClick here, which tells them apart by view
 * id.
 */
public class ActivityQuestionsCreated extends AppCompatActivity implements View.OnClickListener {
    /**
     * Question maps from the last successful fetch, in server order. The field stays null until
     * getDraftHomework or getRecentHomework succeeds, so every reader other than the fetch
     * callbacks must allow for null.
     */
    ArrayList<Map> mapQuestion;
    Button button_send, button_change_language;
    RetroClient retroClient;
    /**
     * Question ids as strings such as "12.0", because each id is read as a Double. Each fetch
     * appends to this list. The list is sent as its toString form, for example "[12.0, 15.0]".
     */
    ArrayList<String> question_array;
    /**
     * Seeded from intent extras. In the draft path they are replaced by list strings such as
     * "[3.0, 7.0]", and ClassID by a value such as "9.0", once the draft has loaded.
     */
    String class_subject_id_list, SubjectID, ClassID;
    String macroskill_array, no_of_question, chapter_array;
    ProgressBar progress_bar;
    String role_role_id, client_user_id, client_client_id, first_name, last_name;
    LinearLayout ll_questions;
    /**
     * Static handle set to whichever instance of this activity was constructed most recently.
     */
    public static Activity fa;
    String homeworkOrTest, fromWhere, draftOrSent, test_id, testType, test_name;
    /**
     * "1" once a homework draft has been saved in this session. It stops a second save request
     * from going out.
     */
    String isDraftSaved = "0";
    /**
     * The language currently used to pick the question_text or hindi_text fields. Only "english"
     * and "hindi" change what showQuestions reads.
     */
    String language_type = "english";
    /**
     * The language value that was received, kept apart from the display language. When the extra
     * is "both", this stays "both" while the display falls back to English.
     */
    String language_type_to_send = "english";

    /**
     * Runs before onCreate. The list is created here once, so later fetches add to the same
     * question_array.
     */
    public ActivityQuestionsCreated() {
        fa = this;
        retroClient = new RetroClient();
        question_array = new ArrayList<>();
    }

    /**
     * Has to run after setContentView, because the findViewById calls would otherwise return null.
     * Each preference falls back to its own key name, so a missing user id reaches the API as the
     * literal text "client_user_id".
     */
    public void init() {
        button_send = findViewById(R.id.button_send);
        button_change_language = findViewById(R.id.button_change_language);
        progress_bar = findViewById(R.id.progress_bar);
        ll_questions = findViewById(R.id.ll_questions);
        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        role_role_id = prefs.getString("role_role_id", "role_role_id");
    }

    /**
     * Consumes every menu item by returning true. Home closes the screen, and the draft item saves
     * homework through the API.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.button_save_as_draft) {
            // Draft saving only applies to homework. For a test the item does nothing, and its
            // icon is also made transparent in onCreateOptionsMenu.
            if (homeworkOrTest.equals("homework")) {
                if (isDraftSaved.equals("1")) {
                    Toast.makeText(this, "Already saved as draft", Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog progressDialog = new ProgressDialog(ActivityQuestionsCreated.this);
                    progressDialog.setMessage("Saving draft...");
                    progressDialog.show();
                    ApiService apiService = retroClient.getApiService();
                    SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
                    String client_user_id = prefs.getString("client_user_id", "client_user_id");
                    // Sends the ids as list text, for example "[12.0, 15.0]", together with the
                    // class-subject string and the teacher's full name. The "0" argument is passed
                    // through as it is.
                    Call<SaveDraftResponse> call = apiService.saveDraft("homework_draft", client_user_id, client_client_id, "0", question_array.toString(), class_subject_id_list.toString(), first_name + " " + last_name);
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            // A null body covers both an HTTP error and an empty payload. Either
                            // way the dialog is dismissed and nothing is marked as saved.
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not save draft", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            response.body().getSuccess();
                            // Moving the screen into the draft state is what makes a later send
                            // take the "draft" branch in sendForAdmin or sendForTeacher, using the
                            // test_id the server just returned.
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
     * The intent must carry "homeworkOrTest" and "fromWhere", because equals is called on both
     * directly. For a test it must also carry "testType", and on the draft path "draftOrSent".
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_created);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init runs after setContentView so that the button lookups succeed, and before the extras
        // are read, because the "both" case below changes the visibility of
        // button_change_language.
        init();
        fromWhere = getIntent().getStringExtra("fromWhere");
        SubjectID = getIntent().getStringExtra("SubjectID");
        ClassID = getIntent().getStringExtra("ClassID");
        // A missing extra means English. "both" shows English first and makes the toggle button
        // visible. Any other value, such as "hindi", is used unchanged for both display and
        // sending.
        language_type = getIntent().getStringExtra("current_language_type");
        language_type_to_send = getIntent().getStringExtra("current_language_type");
        if(language_type == null){
            language_type = "english";
            language_type_to_send = "english";
        } else if(language_type.equalsIgnoreCase("both")){
            language_type = "english";
            language_type_to_send = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            // Any testType other than "live", including null, would fail here on equals. Only
            // "live" gives the Live Test title; every other value shows Demo Test.
            if (testType.equals("live")) {
                getSupportActionBar().setTitle("Live Test");
            } else {
                getSupportActionBar().setTitle("Demo Test");
            }
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        } else {
            getSupportActionBar().setTitle("Homework");
        }
        // Only "recent" and "draft" start a fetch. Any other value leaves mapQuestion null and the
        // list empty.
        if(fromWhere.equals("recent")) {
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
            getRecentHomework();
        } else if(fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            // test_name is only needed for an unsent draft, where sendForAdmin forwards it to
            // ActivitySend.
            if (draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
            getDraftHomework(test_id);
        }
    }

    /**
     * Relies on homeworkOrTest and fromWhere already being set in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_draft, menu);
        Drawable notification = menu.findItem(R.id.button_save_as_draft).getIcon();
        if (notification != null) {
            // mutate gives this menu its own copy of the drawable, so the alpha and tint below
            // don't change other users of the same icon resource.
            notification.mutate();
            notification.setVisible(false, false);
            if (homeworkOrTest.equals("test") || fromWhere.equals("draft")) {
                // Alpha 0 hides the icon for tests and for drafts that were already saved. For
                // drafts the item is also disabled below; for tests it stays enabled but does
                // nothing when tapped.
                notification.setAlpha(0);
            }
            menu.findItem(R.id.button_save_as_draft).setEnabled(!fromWhere.equals("draft"));
            notification.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * Wraps each question map in an org.json JSONObject, one per question and in the same order.
     * It throws a NullPointerException if it is called before a fetch has filled mapQuestion.
     */
    public ArrayList<JSONObject> getJSONArray() {
        ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();
        for (int i = 0; i < mapQuestion.size(); i++) {
            jsonObjectArrayList.add(new JSONObject(mapQuestion.get(i)));
        }
        return jsonObjectArrayList;
    }

    /**
     * Loads the questions of a saved test together with its class-subject metadata. The ids and
     * class/subject fields are rebuilt from the response before rendering, so a later send uses
     * the server's values rather than the intent's.
     */
    public void getDraftHomework(String test_id) {
        ApiService apiService = retroClient.getApiService();
        Call<TestQuestionResponse> call = apiService.getTestQuestions(test_id);
        call.enqueue(new Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load questions", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapQuestion = response.body().getResult();
                Map map_class_subject = response.body().getClass_subject();
                for (int j = 0; j < mapQuestion.size(); j++) {
                    // The cast to Double means each id arrives as a floating-point number. For
                    // example, id 12 becomes "12.0" in question_array.
                    question_array.add(String.valueOf((Double) mapQuestion.get(j).get("question_id")));
                }
                progress_bar.setVisibility(View.GONE);
                ArrayList<Double> subject_array = (ArrayList<Double>) map_class_subject.get("subject_array");
                ArrayList<Double> class_subject_array = (ArrayList<Double>) map_class_subject.get("class_subject_array");
                // The list toString produces text such as "[4.0, 5.0]". That text is what
                // sendForAdmin and sendForTeacher pass on as class_subject_id_list and SubjectID.
                class_subject_id_list = class_subject_array.toString();
                SubjectID = subject_array.toString();
                ClassID = String.valueOf((Double) map_class_subject.get("class_id"));
                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<TestQuestionResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches no_of_question questions for the chosen macroskills. Unlike the draft path, it keeps
     * the class and subject ids that came from the intent.
     */
    public void getRecentHomework() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsForMacroskill(macroskill_array, no_of_question);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load questions", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapQuestion = response.body().getResult();
                for (int j = 0; j < mapQuestion.size(); j++) {
                    question_array.add(String.valueOf((Double) mapQuestion.get(j).get("question_id")));
                }
                progress_bar.setVisibility(View.GONE);
                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both branches work only from state already held by the activity; there is no network call on
     * the language path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_change_language:
                // The toggle only switches between english and hindi. If language_type holds
                // anything else, the questions are still redrawn but the language stays the same.
                if(language_type.equalsIgnoreCase("english")){
                    language_type = "hindi";
                    button_change_language.setText("View in English");
                }else if(language_type.equalsIgnoreCase("hindi")){
                    language_type = "english";
                    button_change_language.setText("View in Hindi");
                }
                // showQuestions only ever appends views, so the old views must be removed first or
                // the questions would show twice.
                ll_questions.removeAllViews();
                if (mapQuestion != null) {
                    showQuestions(mapQuestion);
                }
                break;
            case R.id.button_send:
                // The role id is compared as the text "4.0". That branch asks for batches by
                // subject, class and client; every other role also sends the user id in
                // sendForTeacher.
                if (role_role_id.equals("4.0")) {
                    sendForAdmin();
                } else {
                    sendForTeacher();
                }
                break;
        }
    }

    /**
     * Fetches the batches and their students for the current subject and class. On success it
     * opens ActivitySend with extras that depend on homeworkOrTest, fromWhere and draftOrSent.
     */
    public void sendForAdmin() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchWithStudentsOfCoaching(SubjectID, ClassID, client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent i = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                i.putExtra("homeworkOrTest", homeworkOrTest);
                i.putExtra("fromWhere", fromWhere);
                i.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                // Tests always carry the question ids and class-subject list. When a recent test
                // also passes through the block below, the same keys are written again with the
                // same values.
                if (homeworkOrTest.equals("test")) {
                    i.putExtra("question_array", question_array.toString());
                    i.putExtra("testType", testType);
                    i.putExtra("class_subject_id_list", class_subject_id_list);
                }
                // A recent set has no server id yet, so the full selection (macroskills, chapters,
                // count, ids) is passed on. A draft is identified by test_id instead.
                if(fromWhere.equals("recent")) {
                    i.putExtra("class_subject_id_list", class_subject_id_list);
                    i.putExtra("question_array", question_array.toString());
                    i.putExtra("macroskill_array", macroskill_array);
                    i.putExtra("no_of_question", no_of_question);
                    i.putExtra("chapter_array", chapter_array);
                }else if(fromWhere.equals("draft")){
                    i.putExtra("test_id", test_id);
                    i.putExtra("draftOrSent", draftOrSent);
                    // A sent test also passes its ids and class-subject list, while an unsent
                    // draft passes only its name.
                    if(draftOrSent.equals("sent")){
                        i.putExtra("class_subject_id_list", class_subject_id_list);
                        i.putExtra("question_array", question_array.toString());
                    } else if(draftOrSent.equals("draft")){
                        i.putExtra("test_name", test_name);
                    }
                }
                // CLEAR_TOP brings an existing ActivitySend to the front, removing the activities
                // above it, rather than stacking a new copy on top of them.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as sendForAdmin, but it also sends client_user_id with the batch request. Unlike
     * sendForAdmin, it never forwards test_name.
     */
    public void sendForTeacher() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchWithStudentsOfTeacher(client_user_id, SubjectID, ClassID, client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent i = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                i.putExtra("homeworkOrTest", homeworkOrTest);
                i.putExtra("fromWhere", fromWhere);
                i.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                if (homeworkOrTest.equals("test")) {
                    i.putExtra("question_array", question_array.toString());
                    i.putExtra("testType", testType);
                    i.putExtra("class_subject_id_list", class_subject_id_list);
                }
                if(fromWhere.equals("recent")) {
                    i.putExtra("class_subject_id_list", class_subject_id_list);
                    i.putExtra("question_array", question_array.toString());
                    i.putExtra("macroskill_array", macroskill_array);
                    i.putExtra("no_of_question", no_of_question);
                    i.putExtra("chapter_array", chapter_array);
                }else if(fromWhere.equals("draft")){
                    i.putExtra("test_id", test_id);
                    i.putExtra("draftOrSent", draftOrSent);
                    if(draftOrSent.equals("sent")){
                        i.putExtra("class_subject_id_list", class_subject_id_list);
                        i.putExtra("question_array", question_array.toString());
                        // Only a sent draft passes on the language value here, and it passes
                        // language_type_to_send, so "both" stays "both" even when the display is
                        // Hindi.
                        i.putExtra("current_language_type", language_type_to_send);
                    }
                }
                // Starts ActivitySend with NEW_TASK instead of the CLEAR_TOP flag used in
                // sendForAdmin.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends one block of views to ll_questions for each question. Single and multiple choice
     * questions without created_at are built from native TextViews with inline bitmaps. Those with
     * created_at become a single MathView containing HTML. Subjective questions get separate
     * question and answer MathViews. Any other question_type adds nothing.
     */
    public void showQuestions(ArrayList<Map> mapQuestion) {
        // MathView needs an AttributeSet in its constructor. This one is taken from the searchable
        // XML resource, and the parser is closed after the loop.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view added here. Each setMargins call changes
        // that same object, so all views end up with a top margin of 40.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mapQuestion.size(); i++) {
            String type = mapQuestion.get(i).get("question_type").toString();
            if (type.equals("single") || type.equals("multiple")) {
                final ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestion.get(i).get("option_array");
                String created_at = (String) mapQuestion.get(i).get("created_at");
                // An empty created_at selects the segmented text/image format. These questions
                // ignore language_type and always read question_text_array.
                if (TextUtils.isEmpty(created_at)) {
                    TextView tv_question_text = new TextView(this);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);
                    tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));
                    // For example, ["What is ", "abc\" w=1", " ?"] gives text segments 0 and 2,
                    // which go through counter p, and image segment 1, which goes through counter
                    // q. They are appended in that order.
                    final ArrayList<String> questionTextArray = (ArrayList<String>) mapQuestion.get(i).get("question_text_array");
                    final ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    final ArrayList<String> normalStringArray = new ArrayList<>();
                    int k, p, q;
                    // Even entries hold text, odd entries hold base64-encoded images
                    for (k = 0; k < questionTextArray.size(); k++) {
                        if (k % 2 == 0) {
                            String questionText = questionTextArray.get(k);
                            questionText.split("<img");
                            normalStringArray.add(questionText);
                        } else {
                            String base64String = questionTextArray.get(k);
                            // Keeps only the part before the first double quote, so "abc\" w=1"
                            // becomes "abc". Base64 decodes that, and BitmapFactory turns the
                            // bytes into a bitmap.
                            String pureBase64Encoded = base64String.split("\"")[0];
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }
                    // p and q index the text list and the bitmap list separately, because each
                    // list holds only every other entry of questionTextArray.
                    p = 0;
                    q = 0;
                    for (int k2 = 0; k2 < questionTextArray.size(); k2++) {
                        if (k2 % 2 == 0) {
                            // The question number, such as "1.  ", is written once, before the
                            // first text segment.
                            if (p == 0) {
                                tv_question_text.append((i + 1) + ".  ");
                            }
                            String option_text = normalStringArray.get(p);
                            if (option_text.contains("<img")) {
                                PicassoImageGetter imagGetter = new PicassoImageGetter(tv_question_text);
                                Spannable html;
                                // Text segments that contain <img go through PicassoImageGetter so
                                // that their remote images load into the TextView. The API-level
                                // check picks the fromHtml overload that matches the platform.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imagGetter, null);
                                } else {
                                    html = (Spannable) Html.fromHtml(option_text, imagGetter, null);
                                }
                                tv_question_text.append(html);
                            } else {
                                tv_question_text.append(Html.fromHtml(option_text));
                            }
                            p += 1;
                        } else {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");
                            int len = builder.toString().length();
                            // The one-character builder gives len 1, so the ImageSpan covers index
                            // 0 to 1 and the placeholder space is drawn as the decoded bitmap.
                            builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                            q += 1;
                            tv_question_text.append(builder);
                        }
                    }
                    ll_questions.addView(tv_question_text);
                    // toString is called on question_image, so the key must be present, although
                    // its value may be an empty string. An empty value adds no image view.
                    String question_image_url = mapQuestion.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView question_image = new PhotoView(this);
                        Picasso.with(this)
                                .load(question_image_url)
                                .into(question_image);
                        ll_questions.addView(question_image);
                    }
                    for (int j1 = 0; j1 < answer_map.size(); j1++) {
                        Map options_map = answer_map.get(j1);
                        String option = "A";
                        // Options are lettered from their index: 0 gives 'A', 1 gives 'B', 25
                        // gives 'Z'. Index 26 and higher keep the default "A".
                        if (j1 >= 0 && j1 < 26) {
                            option = String.valueOf((char) (j1 + 65));
                        }
                        addOptionToLayout(options_map, option, created_at);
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
                    // The answer list text loses its brackets. For example, "[B, C]" becomes
                    // "Answer: B, C".
                    String answer_string = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    // Text that contains the Kruti Dev font name has its HTML stripped by fromHtml
                    // and is converted with KrutidevToUnicode before being shown.
                    if (answer_string.contains("Kruti Dev")) {
                        String hindi_answer_string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_string)));
                        tv_answer_text.setText("Answer: " + hindi_answer_string);
                    } else {
                        String question_answer = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                        tv_answer_text.setText("Answer: " + question_answer);
                    }
                    ll_questions.addView(tv_answer_text);
                } else {
                    // Builds the whole question (number, text, image, lettered options and answer)
                    // as one HTML string that MathJax renders in a single MathView.
                    MathView tv_question_text = new MathView(this, attributes);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setEngine(MathView.Engine.MATHJAX);
                    String questionText = "";
                    ArrayList<Map> option_array = new ArrayList<>();
                    // Hindi mode reads hindi_text and hindi_option_array in place of the English
                    // fields. If language_type is neither value, the text stays empty and there
                    // are no options.
                    if (language_type.equalsIgnoreCase("english")) {
                        questionText = (String) mapQuestion.get(i).get("question_text");
                        option_array = (ArrayList<Map>) mapQuestion.get(i).get("option_array");
                    } else if (language_type.equalsIgnoreCase("hindi")){
                        questionText = (String) mapQuestion.get(i).get("hindi_text");
                        option_array = (ArrayList<Map>) mapQuestion.get(i).get("hindi_option_array");
                    }
                    StringBuilder html = new StringBuilder();
                    String sub_questionText = questionText;
                    // Kruti Dev text is converted to Unicode, and ordinary text is inserted
                    // unchanged. Both start with a bold "Question n." heading.
                    if (questionText.contains("Kruti Dev")) {
                        String hindi_questionText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(questionText)));
                        html.append("<B>Question " + (i + 1) + ". </B>");
                        html.append("<br />");
                        html.append(hindi_questionText);
                    } else {
                        html.append("<B>Question " + (i + 1) + ". </B>");
                        html.append("<br />");
                        html.append(sub_questionText);
                    }
                    // The image goes in as an <img> tag styled to max-width 100%, so wide images
                    // shrink to fit the view.
                    String question_image_url = mapQuestion.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        String htmlData = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                        html.append(htmlData);
                    }
                    // Each option adds a letter prefix, its text (converted if it is Kruti Dev)
                    // and, if present, its image. The lettering follows the same 0 to 'A' scheme
                    // as the native branch.
                    for (int k = 0; k < option_array.size(); k++) {
                        Map options_map = option_array.get(k);
                        String option = "A";
                        if (k >= 0 && k < 26) {
                            option = String.valueOf((char) (k + 65));
                        }
                        String answer_string = (String) options_map.get("text");
                        html.append("<br />");
                        if (answer_string.contains("Kruti Dev")) {
                            String final_answer_string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_string)));
                            html.append("<br />");
                            html.append("<B>" + "&nbsp&nbsp&nbsp" + option  + ". </B>" + final_answer_string );
                        } else {
                            answer_string = (String) options_map.get("text");
                            html.append("<br />");
                            html.append("<B>" + "&nbsp&nbsp&nbsp" + option  + ". </B>" + answer_string );
                        }
                        String option_image_url = (String) options_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {
                            String htmlData = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            html.append(htmlData);
                        }
                    }
                    html.append("<br />");
                    // Both answer branches remove the brackets. Only the non-Kruti-Dev branch adds
                    // two trailing line breaks after the answer.
                    String answer_string = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_string.contains("Kruti Dev")) {
                        String hindi_answer_string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_string)));
                        html.append("<br />");
                        html.append("Answer: " + hindi_answer_string);
                    } else {
                        answer_string = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                        html.append("<br />");
                        html.append("Answer: " + answer_string);
                        html.append("<br />");
                        html.append("<br />");
                    }
                    // The whole question is set in one call, so MathJax renders each question as a
                    // single document.
                    tv_question_text.setText(html.toString());
                    ll_questions.addView(tv_question_text);
                }
            } else if (type.equals("subjective")) {
                MathView tv_question_text = new MathView(this, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                // Subjective text always comes from question_text, whatever language_type is, and
                // it is passed to MathView without the bold heading used above.
                String questionText = (String) mapQuestion.get(i).get("question_text");
                if (questionText.contains("Kruti Dev")) {
                    String hindi_questionText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(questionText)));
                    tv_question_text.setText((i + 1) + ". " + hindi_questionText);
                } else {
                    tv_question_text.setText((i + 1) + ". " + questionText);
                }
                ll_questions.addView(tv_question_text);
                // As with the other types, question_image must be present, but an empty value
                // skips the PhotoView.
                String sub_question_image_urlm = mapQuestion.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                    PhotoView question_imagem = new PhotoView(this);
                    Picasso.with(this)
                            .load(sub_question_image_urlm)
                            .into(question_imagem);
                    ll_questions.addView(question_imagem);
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
                // Same bracket removal and Kruti Dev conversion as the other answer views.
                String answer_string = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (answer_string.contains("Kruti Dev")) {
                    String hindi_answer_string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_string)));
                    tv_answer_text.setText("Answer: " + hindi_answer_string);
                } else {
                    String question_answer = mapQuestion.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    tv_answer_text.setText("Answer: " + question_answer);
                }
                ll_questions.addView(tv_answer_text);
            }
        }
        // The list is hidden while views are added and shown again at the end, so the layout
        // appears in one step.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
        ((XmlResourceParser) parser).close();
    }

    /**
     * Appends one option under the current question. The created_at rule matches the one in
     * showQuestions: empty gives a native TextView built from option_text_array, and non-empty
     * gives a MathView built from text. An option image, if given, is added after it either way.
     */
    public void addOptionToLayout(Map options_map, String option, String created_at) {
        final ArrayList<String> optionTextArray;
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        optionTextArray = (ArrayList<String>) options_map.get("option_text_array");
        // option_text_array is read before this check but used only in this branch. Its entries
        // alternate text and image in the same way as the question text array.
        if (TextUtils.isEmpty(created_at)) {
            TextView tv_option = new TextView(this);
            tv_option.setTextSize(16);
            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));
            final ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            final ArrayList<String> normalStringArray = new ArrayList<>();
            int k, p, q;
            // Even entries hold text, odd entries hold base64-encoded images
            for (k = 0; k < optionTextArray.size(); k++) {
                if (k % 2 == 0) {
                    String optionText = optionTextArray.get(k);
                    optionText.split("<img");
                    normalStringArray.add(optionText);
                } else {
                    String base64String = optionTextArray.get(k);
                    // The part before the first quote is treated as base64 image data, as in
                    // showQuestions.
                    String pureBase64Encoded = base64String.split("\"")[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }
            p = 0;
            q = 0;
            for (k = 0; k < optionTextArray.size(); k++) {
                if (k % 2 == 0) {
                    // The letter prefix, such as "B. ", is written once, before the first text
                    // segment.
                    if (p == 0) {
                        tv_option.append(option + ". ");
                    }
                    String option_text = normalStringArray.get(p);
                    if (option_text.contains("<img")) {
                        PicassoImageGetter imagGetter = new PicassoImageGetter(tv_option);
                        Spannable html;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imagGetter, null);
                        } else {
                            html = (Spannable) Html.fromHtml(option_text, imagGetter, null);
                        }
                        tv_option.append(html);
                    } else {
                        tv_option.append(Html.fromHtml(option_text));
                    }
                    p += 1;
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");
                    int len = builder.toString().length();
                    // A single-space builder whose one character, at index 0 to 1, is replaced by
                    // the decoded option bitmap.
                    builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                    q += 1;
                    tv_option.append(builder);
                }
            }
            ll_questions.addView(tv_option);
        } else {
            // The MathView branch shows the letter in bold and in a larger size, followed by the
            // option text, converted first if it is Kruti Dev.
            MathView tv_option = new MathView(this, attributes);
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(MathView.Engine.MATHJAX);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);
            String answer_string = (String) options_map.get("text");
            if (answer_string.contains("Kruti Dev")) {
                String hindi_answer_string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_string)));
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + hindi_answer_string);
            } else {
                answer_string = (String) options_map.get("text");
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + answer_string);
            }
            ll_questions.addView(tv_option);
        }
        // A missing or empty image adds nothing. Otherwise Picasso loads the URL into a zoomable
        // PhotoView placed below the option.
        String option_image_url = (String) options_map.get("image");
        if (!TextUtils.isEmpty(option_image_url)) {
            PhotoView option_image = new PhotoView(this);
            Picasso.with(this)
                    .load(option_image_url)
                    .into(option_image);
            ll_questions.addView(option_image);
        }
        ((XmlResourceParser) parser).close();
    }
}
