/*
 * Displays a generated set of questions for homework or a test, lets the user switch the display
 * between English and Hindi, save homework as a draft, and go on to ActivitySend to choose
 * batches. onCreate reads the intent extras, then loads questions either through a macroskill
 * query (fromWhere "recent") or by an existing test id (fromWhere "draft"). Both callbacks fill
 * mapQuestion and question_array and then call showQuestions, which adds one view per question,
 * option and answer to ll_questions. The send button fetches batches through a role-dependent API
 * call and forwards these shared fields as intent extras. Because the fields are filled by
 * asynchronous callbacks, send and save act on whatever the last completed callback stored.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.ingenium.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.ingenium.Helper.PicassoImageGetter;
import com.gardanex.ingenium.ingenium.R;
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
 * Handles its own button clicks through onClick, so both buttons registered in init share one
 * dispatch switch keyed on the view id.
 */
public class ActivityQuestionsCreated extends AppCompatActivity implements View.OnClickListener {

    /**
     * User and client identifiers and names copied from the "Mydata" preferences in init; each
     * default equals its key name, so a missing entry yields that literal text rather than null.
     */
    String client_user_id;
    String client_client_id;
    String first_name;
    String last_name;
    String SubjectID;
    String ClassID;

    /**
     * Assigned in the constructor, so it always points at the most recently constructed instance
     * of this activity.
     */
    public static Activity fa;
    /**
     * Either "recent" or "draft" from the intent; it selects the loading path in onCreate and the
     * extras set in both send methods, and it becomes "draft" after a successful draft save.
     */
    String fromWhere;
    /**
     * "test" or "homework"; it is read with equals() in several places, so onCreate dereferences
     * the extra without a null check.
     */
    String homeworkOrTest;
    String test_id;
    String testType;
    String draftOrSent;
    String test_name;

    /**
     * Holds a list rendered as text, for example "[3, 5]"; for drafts it is rebuilt from the
     * server's class_subject_array in getDraftHomework.
     */
    String class_subject_id_list;
    String macroskill_array;
    String no_of_question;
    String chapter_array;
    String role_role_id;
    /**
     * Set to "1" once a draft save succeeds, so further save taps only show a toast instead of
     * creating another draft.
     */
    String isDraftSaved = "0";

    /**
     * Raw question maps from the last loading callback; showQuestions renders from it, and the
     * language toggle re-renders from it without fetching again.
     */
    ArrayList<Map> mapQuestion;

    Button button_send, button_change_language;
    LinearLayout ll_questions;

    /**
     * Android creates the activity through this constructor, so the static field is updated before
     * onCreate runs.
     */
    public ActivityQuestionsCreated() {
        fa = this;
    }

    /**
     * One client per activity instance, used for every API call made here.
     */
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar;

    /**
     * Must run after setContentView in onCreate, because findViewById can only resolve the views
     * once the layout has been inflated.
     */
    public void init(){
        button_send = findViewById(R.id.button_send);
        button_change_language = findViewById(R.id.button_change_language);
        progress_bar = findViewById(R.id.progress_bar);
        ll_questions = findViewById(R.id.ll_questions);

        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        // Reads the same "Mydata" file used by the draft save, which re-reads client_user_id from
        // it directly.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        first_name = sharedPreferences.getString("first_name","first_name");
        last_name = sharedPreferences.getString("last_name","last_name");
        role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
    }

    /**
     * Question ids as text; both loaders append to it, and toString() on it produces the value
     * sent to the server, for example "[12.0, 15.0]".
     */
    ArrayList<String> question_array = new ArrayList<>();
    /**
     * Home finishes the activity; the save-as-draft item is acted on only for homework. It sends
     * the current question ids and class-subject list to saveDraft and, on success, switches the
     * screen into the draft state so a later send forwards the returned test id. Every menu item
     * is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // Tests never reach the save call, since this condition requires homeworkOrTest to be
        // "homework".
        if (id == R.id.button_save_as_draft && homeworkOrTest.equals("homework")) {
            // Guard against saving the same homework twice in one session.
            if (isDraftSaved.equals("1"))
                Toast.makeText(this, "Already saved as draft", Toast.LENGTH_SHORT).show();
            else if (class_subject_id_list == null)
                Toast.makeText(this, "Questions are still loading", Toast.LENGTH_SHORT).show();
            else {
                final ProgressDialog progressDialog = new ProgressDialog(ActivityQuestionsCreated.this);
                progressDialog.setMessage("Saving draft...");
                progressDialog.show();

                ApiService apiService = retroClient.getApiService();

                SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

                // Lists go over the wire as their toString() form, and the author name is first
                // and last name joined by one space.
                Call<SaveDraftResponse> call = apiService.saveDraft("homework_draft", client_user_id, client_client_id, "0", question_array.toString(), class_subject_id_list.toString(), first_name + " " + last_name);
                call.enqueue(new Callback<SaveDraftResponse>() {
                    @Override
                    public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Could not save draft", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        response.body().getSuccess();
                        // Switching to the draft state makes both send methods take their "draft"
                        // branch and pass test_id instead of the macroskill extras.
                        fromWhere = "draft";
                        draftOrSent = "draft";
                        test_id = String.valueOf(response.body().getTest_id());
                        // The flag is set only in the success callback, so a failed call leaves
                        // saving available on the next tap.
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
        return true;
    }

    /**
     * Reads the intent, resolves the display and send language, sets the toolbar title from
     * homework or test type, then starts exactly one asynchronous load chosen by fromWhere. A
     * fromWhere other than "recent" or "draft" loads nothing and leaves the progress bar showing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_created);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called before the intent is read because the "both" language case makes
        // button_change_language visible, which needs the view already looked up.
        init();

        fromWhere = getIntent().getStringExtra("fromWhere");
        SubjectID = getIntent().getStringExtra("SubjectID");
        ClassID = getIntent().getStringExtra("ClassID");
        language_type = getIntent().getStringExtra("current_language_type");
        language_type_to_send = getIntent().getStringExtra("current_language_type");

        // Display language and send language are tracked separately: a missing extra means English
        // for both. "both" displays English first but still forwards "both" when sending, and only
        // this case shows the toggle button.
        if (language_type == null) {
            language_type = "english";
            language_type_to_send = "english";
        }else if(language_type.equalsIgnoreCase("both")){
            language_type = "english";
            language_type_to_send = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }

        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        // testType and the class-subject list are read only for tests; homework gets its list
        // below when fromWhere is "recent".
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            if (testType.equals("live"))
                getSupportActionBar().setTitle("Live Test");
            else
                getSupportActionBar().setTitle("Demo Test");

            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        } else {
            getSupportActionBar().setTitle("Homework");
        }

        // The recent path keeps the macroskill query parameters in fields so the send methods can
        // pass them on to ActivitySend.
        if (fromWhere.equals("recent")) {
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");

            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");

            getRecentHomework();
        } else if (fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");

            // test_name is read only for unsent drafts; for sent ones it stays null.
            if (draftOrSent.equals("draft"))
                test_name = getIntent().getStringExtra("test_name");
            getDraftHomework(test_id);
        }
    }

    /**
     * Inflates the draft menu and tints its icon white. The icon is hidden, and for tests or
     * already-saved drafts it is also fully transparent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_draft, menu);
        final Drawable notification = menu.findItem(R.id.button_save_as_draft).getIcon();

        if (notification != null) {
            // mutate() gives this menu its own drawable state, so the visibility, alpha and tint
            // changes below do not leak into other users of the same icon resource.
            notification.mutate();
            notification.setVisible(false, false);

            // Alpha 0 makes the icon invisible even if another call shows it again, which matches
            // onOptionsItemSelected ignoring saves for tests.
            if (homeworkOrTest.equals("test") || fromWhere.equals("draft"))
                notification.setAlpha(0);
            notification.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * Wraps each loaded question map in a JSONObject, keeping list order; it depends on
     * mapQuestion having been filled by a loading callback first.
     */
    public ArrayList<JSONObject> getJSONArray() {
        ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();

        for (int i = 0; i < mapQuestion.size(); i++) {
            JSONObject jsonObject = new JSONObject(mapQuestion.get(i));
                jsonObjectArrayList.add(jsonObject);
        }
        return jsonObjectArrayList;
    }

    /**
     * Loads an existing test's questions and its class-subject data, fills question_array and
     * overwrites class_subject_id_list, SubjectID and ClassID from the response, then renders.
     * Those fields are later read by the send methods, so sending before this callback finishes
     * uses the intent values.
     */
    public void getDraftHomework(String test_id) {

        ApiService apiService = retroClient.getApiService();
        Call<TestQuestionResponse> call = apiService.getTestQuestions(test_id);
        call.enqueue(new Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapQuestion = response.body().getResult();
                Map map_class_subject = response.body().getClass_subject();

                // Ids arrive as Double, so an id of 12 is stored as "12.0".
                for (int i = 0; i < mapQuestion.size(); i++) {
                    String s = String.valueOf((Double) mapQuestion.get(i).get("question_id"));
                    question_array.add(s);
                }

                progress_bar.setVisibility(View.GONE);

                // The server returns the class-subject block as plain lists; they are stored in
                // their toString() form, so a subject list of 4 and 9 becomes "[4, 9]".
                ArrayList<String> subject_array = (ArrayList<String>) map_class_subject.get("subject_array");
                ArrayList<String> class_subject_array = (ArrayList<String>) map_class_subject.get("class_subject_array");

                class_subject_id_list = class_subject_array.toString();
                SubjectID = subject_array.toString();
                // Same Double conversion as the ids: a class id of 7 becomes "7.0".
                ClassID = String.valueOf((Double) map_class_subject.get("class_id"));

                // Rendering runs only after all fields are set, so the rendered questions and the
                // ids to send always come from the same response.
                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<TestQuestionResponse> call, Throwable t) {
                mapQuestion = new ArrayList<>();
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests questions for the macroskills and question count taken from the intent, records
     * their ids and renders them. The class and subject values stay as the intent delivered them.
     */
    public void getRecentHomework() {

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getQuestionsForMacroskill(macroskill_array, no_of_question);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mapQuestion = response.body().getResult();

                // Ids are appended without clearing, so the list accumulates across calls made on
                // the same instance.
                for (int i = 0; i < mapQuestion.size(); i++) {
                    String s = String.valueOf((Double) mapQuestion.get(i).get("question_id"));
                    question_array.add(s);
                }
                progress_bar.setVisibility(View.GONE);

                showQuestions(mapQuestion);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                mapQuestion = new ArrayList<>();
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load questions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Language shown on screen; the toggle button moves it between "english" and "hindi", and
     * showQuestions picks the question and option keys from it.
     */
    String language_type = "english";
    /**
     * Language passed to ActivitySend; it stays "both" while the display language is toggled.
     */
    String language_type_to_send = "english";
    /**
     * The language button flips between English and Hindi, updates its own label and redraws every
     * question. The send button picks the batch lookup by role.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.button_change_language:
                // Any value other than these two leaves the language unchanged but still triggers
                // a redraw.
                if(language_type.equalsIgnoreCase("english")){
                    language_type = "hindi";
                    button_change_language.setText("View in English");
                }else if(language_type.equalsIgnoreCase("hindi")){
                    language_type = "english";
                    button_change_language.setText("View in Hindi");
                }
                if (mapQuestion == null) {
                    break;
                }
                // The views must be cleared first because showQuestions only appends; without this
                // each toggle would add a second copy of every question.
                ll_questions.removeAllViews();
                showQuestions(mapQuestion);
                break;

            case R.id.button_send:
                // Roles are compared as text with a decimal suffix, so only a stored "4.0" routes
                // to the coaching-wide lookup; any other value, including the key-name default,
                // goes to the teacher lookup.
                if (role_role_id.equals("4.0")) {
                    sendForAdmin();
                } else {
                    sendForTeacher();
                }
                break;
        }
    }

    /**
     * Fetches all batches with students for the subject, class and client, then opens ActivitySend
     * with those batches plus the extras that match the homework or test, recent or draft state.
     * It sends test_name for unsent drafts, and FLAG_ACTIVITY_CLEAR_TOP reuses an ActivitySend
     * already on the stack.
     */
    public void sendForAdmin() {

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchWithStudentsOfCoaching(SubjectID, ClassID, client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent intent = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                intent.putExtra("homeworkOrTest", homeworkOrTest);
                intent.putExtra("fromWhere", fromWhere);
                intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);
                // For a test that came from "recent", the recent block below puts the same keys
                // with the same values again, and the later putExtra wins.
                if (homeworkOrTest.equals("test")) {
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("testType", testType);
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                }
                // Only the recent path forwards the query parameters, so the receiving screen can
                // see how the question set was built.
                if (fromWhere.equals("recent")) {
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("macroskill_array", macroskill_array);
                    intent.putExtra("no_of_question", no_of_question);
                    intent.putExtra("chapter_array", chapter_array);
                } else if (fromWhere.equals("draft")) {
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("draftOrSent", draftOrSent);

                    // A sent test carries its question ids and list, while an unsent draft carries
                    // only its name beside test_id.
                    if (draftOrSent.equals("sent")) {
                        intent.putExtra("class_subject_id_list", class_subject_id_list);
                        intent.putExtra("question_array", question_array.toString());
                    } else if (draftOrSent.equals("draft")) {
                        intent.putExtra("test_name", test_name);
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as sendForAdmin, but the batch lookup is limited to the signed-in user's batches
     * through client_user_id. Sent drafts also forward the send language, unsent drafts get no
     * test_name, and the activity starts with FLAG_ACTIVITY_NEW_TASK.
     */
    public void sendForTeacher() {

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchWithStudentsOfTeacher(client_user_id, SubjectID, ClassID, client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent intent = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                intent.putExtra("homeworkOrTest", homeworkOrTest);
                intent.putExtra("fromWhere", fromWhere);
                intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);

                if (homeworkOrTest.equals("test")) {
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("testType", testType);
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                }

                if (fromWhere.equals("recent")) {
                    intent.putExtra("class_subject_id_list", class_subject_id_list);
                    intent.putExtra("question_array", question_array.toString());
                    intent.putExtra("macroskill_array", macroskill_array);
                    intent.putExtra("no_of_question", no_of_question);
                    intent.putExtra("chapter_array", chapter_array);
                } else if (fromWhere.equals("draft")) {
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("draftOrSent", draftOrSent);

                    if (draftOrSent.equals("sent")) {
                        intent.putExtra("class_subject_id_list", class_subject_id_list);
                        intent.putExtra("question_array", question_array.toString());
                        // The send language, not the display language, goes forward, so a "both"
                        // question set stays "both" even while Hindi is shown.
                        intent.putExtra("current_language_type", language_type_to_send);
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load batches", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends a view tree to ll_questions for each question, chosen by question_type. For "single"
     * and "multiple" it then branches on created_at: an empty value uses TextViews with inline
     * decoded bitmaps, and a present value builds one HTML string for a MathView. For "subjective"
     * it adds question, optional image and answer. Any other type is skipped, and question
     * numbering still follows the list index.
     */
    public void showQuestions(ArrayList<Map> mapQuestion) {
        // The parser's attributes are only used to construct the MathView instances below.
        final XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // One LayoutParams object is shared by every view added in this call, so each setMargins
        // call changes the margins seen by all of them.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // The list stays hidden while views are added and is shown again at the end together with
        // hiding the progress bar.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);

        for (int j = 0; j < mapQuestion.size(); j++) {

            // toString() throws if a question has no question_type, so every map must carry that
            // key.
            String question_type = mapQuestion.get(j).get("question_type").toString();

            // Single and multiple choice render the same way; the answer key is shown, not an
            // input.
            if (question_type.equals("single") || question_type.equals("multiple")) {
                ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestion.get(j).get("option_array");
                String created_at = (String) mapQuestion.get(j).get("created_at");

                // created_at selects the data format: when empty the question and options come as
                // alternating text and image arrays, otherwise as plain HTML fields.
                if(TextUtils.isEmpty(created_at)){
                    final TextView tv_question_text = new TextView(this);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);
                    tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));

                    final ArrayList<String> question_text_array = (ArrayList<String>) mapQuestion.get(j).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();

                    // Even entries hold text, odd entries hold base64 image data
                    for (int i = 0; i < question_text_array.size(); i++) {
                        // The array alternates: index 0, 2, 4 hold HTML text, index 1, 3 hold
                        // encoded image data, so three entries yield two text parts and one
                        // bitmap.
                        if (i % 2 == 0) {
                            String str = question_text_array.get(i);
                            str.split("<img");
                            normalStringArray.add(str);
                        } else {
                            String str = question_text_array.get(i);
                            // Only the part before the first double quote is decoded, so trailing
                            // markup after the data is dropped.
                            String pureBase64Encoded = str.split("\"")[0];
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }

                    // k counts text parts and l counts bitmaps; in the second pass they index the
                    // two lists built above in the same alternating order.
                    int k = 0;
                    int l = 0;

                    for (int i = 0; i < question_text_array.size(); i++) {
                        if (i % 2 == 0) {
                            if (k == 0) {
                                // The question number is added once, before the first text part; j
                                // is zero-based, so the first question gets "1.  ".
                                tv_question_text.append(j + 1 + ".  ");
                            }
                            final String option_text = normalStringArray.get(k);

                            // Text that carries its own img tags goes through an image getter so
                            // those images load into the same TextView; other text is parsed as
                            // plain HTML.
                            if(option_text.contains("<img")){
                                PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);

                                Spannable html;
                                // From API 24 the flag-taking fromHtml is used, and older versions
                                // fall back to the older overload.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    html = (Spannable) Html
                                            .fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                }
                                else {
                                    html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                                }
                                tv_question_text.append(html);
                            }else{
                                tv_question_text.append(Html.fromHtml(option_text));
                            }

                            k++;
                        } else {
                            // A single space is the placeholder the ImageSpan draws over: len is
                            // 1, so the span covers index 0 to 1.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");
                            int len = builder.toString().length();

                            builder.setSpan(new ImageSpan(base64StringArray.get(l)), len - 1, len, 0);
                            l++;
                            tv_question_text.append(builder);
                        }
                    }

                    ll_questions.addView(tv_question_text);

                    // An empty URL adds no image view; a non-empty one is loaded with Picasso into
                    // a zoomable PhotoView below the text.
                    String question_image_url = mapQuestion.get(j).get("question_image").toString();

                    if(!TextUtils.isEmpty(question_image_url)){
                        final PhotoView question_image = new PhotoView(this);
                        Picasso.with(this).load(question_image_url).into(question_image);
                        ll_questions.addView(question_image);
                    }

                    // Options are labelled by position, 'A' plus the index, so index 0 is "A" and
                    // index 2 is "C".
                    for (int i = 0; i < answer_map.size(); i++) {
                        Map option_map = answer_map.get(i);
                        String option = "A";
                        if (i >= 0 && i < 27) {
                            char c = (char) (65 + i);
                            option = String.valueOf(c);
                        }
                        addOptionToLayout(option_map, option, created_at);
                    }

                    // The answer is rendered in a MathView so markup in it is displayed by the web
                    // view rather than shown as raw text.
                    final MathView tv_answer_text = new MathView(this, attrs);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(1);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);
                    tv_answer_text.setPadding(0,20,0,0);

                    String answer_text = mapQuestion.get(j).get("question_answer").toString();
                    // List brackets are stripped so a stored answer like "[B, C]" shows as "B, C".
                    answer_text = answer_text.replace("[","").replaceAll("]","");
                    // Text marked with the "Kruti Dev" font name is flattened from HTML to plain
                    // text and passed through KrutidevToUnicode.convertToUnicode before display;
                    // other text keeps its markup.
                    if(answer_text.contains("Kruti Dev")){
                        String mainTxt = String.valueOf(Html.fromHtml(answer_text));
                        String newTxt = KrutidevToUnicode.convertToUnicode(mainTxt);
                        tv_answer_text.setText("Answer: " + newTxt);
                    }else{
                        String txt = mapQuestion.get(j).get("question_answer").toString().replace("[","").replaceAll("]","");
                        tv_answer_text.setText("Answer: " + txt);
                    }

                    ll_questions.addView(tv_answer_text);
                }else{
                    // In this branch the whole question, its options, images and answer become one
                    // HTML string in a single MathView instead of separate views.
                    final MathView tv_question_text = new MathView(this, attrs);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);

                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setEngine(1);

                    String question_text = "";
                    ArrayList<Map> option_array = new ArrayList<>();

                    // The display language picks both the question text key and the option list
                    // key; for any other language both stay empty, giving a question with no text
                    // and no options.
                    if(language_type.equalsIgnoreCase("english")){
                        question_text = (String) mapQuestion.get(j).get("question_text");
                        option_array = (ArrayList<Map>) mapQuestion.get(j).get("option_array");
                    }else if(language_type.equalsIgnoreCase("hindi")){
                        question_text = (String) mapQuestion.get(j).get("hindi_text");
                        option_array = (ArrayList<Map>) mapQuestion.get(j).get("hindi_option_array");
                    }

                    StringBuilder finalText = new StringBuilder();
                    String newTxt;
                    // The heading is "Question n." in bold on its own line, where n is j plus 1,
                    // with the body either converted from Kruti Dev or inserted as received.
                    if(question_text.contains("Kruti Dev")){
                        String mainTxt = String.valueOf(Html.fromHtml(question_text));
                        newTxt = KrutidevToUnicode.convertToUnicode(mainTxt);

                        finalText.append("<B>Question " + (j+1) + ". </B>");
                        finalText.append("<br />");
                        finalText.append(newTxt);
                    }else{
                        finalText.append("<B>Question " + (j+1) + ". </B>");
                        finalText.append("<br />");
                        finalText.append(question_text);
                    }

                    final String question_image_url = mapQuestion.get(j).get("question_image").toString();

                    // Images are embedded as img tags, with max-width 100% keeping them within the
                    // view width and auto height keeping the aspect ratio.
                    if(!TextUtils.isEmpty(question_image_url)){

                        String s1 = "<br />" +
                                "<html><body>" +
                                "<style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                                "<img src=\"" + question_image_url + "\" />" +
                                "</body></html>";
                        finalText.append(s1);
                    }

                    // The same letter rule as above: option at index 1 becomes "B", shown bold
                    // after three non-breaking spaces.
                    for (int i = 0; i < option_array.size(); i++) {
                        Map option_map = option_array.get(i);
                        String option = "A";
                        if (i >= 0 && i < 27) {
                            char c = (char) (65 + i);
                            option = String.valueOf(c);
                        }
                        String option_text = (String) option_map.get("text");

                        // Each option starts with two line breaks, one here and one inside the
                        // branch, so options stay visually separated.
                        finalText.append("<br />");
                        if(option_text.contains("Kruti Dev")){
                            String mainTxt = String.valueOf(Html.fromHtml(option_text));
                            newTxt = KrutidevToUnicode.convertToUnicode(mainTxt);

                            finalText.append("<br />");
                            finalText.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + newTxt);
                        }else{
                            finalText.append("<br />");
                            finalText.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                        }

                        // An option image, when present, is placed right after its option text
                        // inside the same HTML.
                        final String option_image_url = (String) option_map.get("image");
                        if(!TextUtils.isEmpty(option_image_url)){

                            String s2 = "<br />" +
                                    "<html><head></head><body>" +
                                    "<style>img{display: inline; height: auto; max-width: 100%;}</style>" +
                                    "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/>" +
                                    "</body></html>";

                            finalText.append(s2);
                        }
                    }

                    // The answer goes last in the HTML, with brackets stripped the same way as the
                    // TextView path; only the non-Kruti Dev case adds two trailing breaks.
                    finalText.append("<br />");
                    String answer_text = mapQuestion.get(j).get("question_answer").toString();
                    answer_text = answer_text.replace("[","").replaceAll("]","");
                    if(answer_text.contains("Kruti Dev")){
                        String mainTxt = String.valueOf(Html.fromHtml(answer_text));
                        newTxt = KrutidevToUnicode.convertToUnicode(mainTxt);
                        finalText.append("<br />");
                        finalText.append("Answer: " + newTxt);
                    }
                    else{
                        finalText.append("<br />");
                        finalText.append("Answer: " + answer_text);

                        finalText.append("<br />");
                        finalText.append("<br />");
                    }

                    // One setText call per question, so the MathView renders the whole assembled
                    // string at once.
                    tv_question_text.setText(finalText.toString());
                    ll_questions.addView(tv_question_text);
                }

            } else if(question_type.equals("subjective")) {
                // Subjective questions have no options; they show only the numbered question text,
                // an optional image and the answer.
                final MathView tv_question_text = new MathView(this, attrs);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                // The text is read from "question_text" regardless of language_type, so the
                // language toggle does not change subjective questions.
                String m_text = (String) mapQuestion.get(j).get("question_text");

                if(m_text.contains("Kruti Dev")){
                    String mainText = String.valueOf(Html.fromHtml(m_text));
                    String newText = KrutidevToUnicode.convertToUnicode(mainText);
                    tv_question_text.setText((j + 1) + ". " + newText);
                }else{
                    tv_question_text.setText((j + 1) + ". " + m_text);
                }

                ll_questions.addView(tv_question_text);

                // toString() requires the "question_image" key to exist, even when it holds an
                // empty string.
                String sub_question_image_urlm = mapQuestion.get(j).get("question_image").toString();

                if(!TextUtils.isEmpty(sub_question_image_urlm)){
                    final PhotoView question_imagem = new PhotoView(this);
                    Picasso.with(this).load(sub_question_image_urlm).into(question_imagem);
                    ll_questions.addView(question_imagem);
                }

                final MathView tv_answer_text = new MathView(this, attrs);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);

                // Brackets are stripped and Kruti Dev text converted exactly as for the choice
                // questions.
                String answer_text = mapQuestion.get(j).get("question_answer").toString();
                answer_text = answer_text.replace("[","").replaceAll("]","");
                if(answer_text.contains("Kruti Dev")){
                    String mainText = String.valueOf(Html.fromHtml(answer_text));
                    String newText = KrutidevToUnicode.convertToUnicode(mainText);
                    tv_answer_text.setText("Answer: " + newText);
                }else {
                    String txt = mapQuestion.get(j).get("question_answer").toString().replace("[","").replaceAll("]","");
                    tv_answer_text.setText("Answer: " + txt);
                }
                ll_questions.addView(tv_answer_text);
            }
        }
        // Reached after every question has been added, so the list becomes visible in one step.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
        ((XmlResourceParser) parser).close();
    }

    /**
     * Adds one answer option to ll_questions below the current question. An empty created_at
     * builds a grey TextView from the alternating text and image array; otherwise a MathView shows
     * the option's "text" field after a large bold letter. An option image, if present, is added
     * afterwards in a PhotoView in either case.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at){
        final XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Read before the branch but used only in the empty created_at path, where it is expected
        // to follow the text, image, text order.
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");

        // created_at is passed down from showQuestions so the option uses the same format as its
        // question.
        if(TextUtils.isEmpty(created_at)){
            final TextView tv_option = new TextView(this);
            tv_option.setTextSize(16);
            tv_option.setPadding(40,20,0,0);
            tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));

            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String> normalStringArray = new ArrayList<>();

            // Even entries hold text, odd entries hold base64 image data
            for (int i = 0; i < option_text_array.size(); i++) {
                // Same split as for question text: even entries stay as HTML strings, odd entries
                // are decoded into bitmaps in order.
                if (i % 2 == 0) {
                    String str = option_text_array.get(i);
                    str.split("<img");
                    normalStringArray.add(str);
                } else {
                    String str = option_text_array.get(i);
                    // Decoding stops at the first double quote; an odd entry with no quote is
                    // decoded whole.
                    String pureBase64Encoded = str.split("\"")[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }

            int k = 0;
            int l = 0;

            // The letter prefix, for example "A. ", is added once, before the first text part.
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {
                    if (k == 0) {
                        tv_option.append(option + ". ");
                    }
                    final String option_text = normalStringArray.get(k);

                    // Text containing img tags gets images loaded through the image getter into
                    // this TextView; plain text is parsed without one.
                    if(option_text.contains("<img")){
                        PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option);

                        Spannable html;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            html = (Spannable) Html
                                    .fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        }
                        else {
                            html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                        }
                        tv_option.append(html);
                    }else{
                        tv_option.append(Html.fromHtml(option_text));
                    }
                    k++;
                } else {
                    // Each bitmap is drawn over a single placeholder space, in the order the
                    // images appeared in the array.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");
                    int len = builder.toString().length();

                    builder.setSpan(new ImageSpan(base64StringArray.get(l)), len - 1, len, 0);
                    l++;
                    tv_option.append(builder);
                }
            }

            ll_questions.addView(tv_option);
        }else{
            // The MathView path uses the shared attributes and the margin-setting layout params,
            // and the TextView path uses padding only.
            final MathView tv_option = new MathView(this, attrs);
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);
            final String option_text = (String) option_map.get("text");

            // Kruti Dev text is flattened and converted before it follows the option letter; other
            // text is inserted as HTML unchanged.
            if(option_text.contains("Kruti Dev")){
                String mainTxt = String.valueOf(Html.fromHtml(option_text));
                String newTxt = KrutidevToUnicode.convertToUnicode(mainTxt);
                tv_option.setText("<big><B>" + option + ". </B></big>" + newTxt);
            } else {
                tv_option.setText("<big><B>" + option + ". </B></big>" + option_text);
            }
            ll_questions.addView(tv_option);
        }

        // A missing or empty "image" entry adds nothing, so options without images leave no blank
        // space.
        final String option_image_url = (String) option_map.get("image");
        if(!TextUtils.isEmpty(option_image_url)){
            final PhotoView option_image = new PhotoView(this);
            Picasso.with(this).load(option_image_url).into(option_image);
            ll_questions.addView(option_image);
        }
        ((XmlResourceParser) parser).close();
    }
}
