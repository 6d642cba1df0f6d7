/*
 * Shows a teacher a read-only preview of the questions chosen for a homework or test, and hands
 * them on to the send screen. onCreate reads the intent and calls one of two loaders depending on
 * fromWhere: getRecentHomework fetches questions by macroskill, and getDraftHomework fetches the
 * questions of a saved test id. Each loader fills mapQuestion and question_array and then calls
 * showQuestions, which builds one view per question, answer option and image inside ll_questions.
 * The send button fetches batches with either sendForAdmin or sendForTeacher and forwards the
 * shared fields to ActivitySend; the menu item can save the selection as a homework draft first.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.gurukulpathsala.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukulpathsala.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the intent values, the question data and the draft state in instance fields, because the
 * network callbacks, the menu and the click handlers all read and update the same state.
 */
public class ActivityQuestionsCreated extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static reference set to whichever instance was constructed most recently, so code outside
     * this class can reach the running activity.
     */
    public static Activity fa;
    Button button_send,button_change_language;
    ProgressBar progress_bar;
    RetroClient retroClient;
    /**
     * isDraftSaved is "0" until a draft save succeeds and then "1", which blocks a second save.
     * fromWhere ("recent" or "draft") and draftOrSent ("draft" or "sent") choose which extras are
     * forwarded when sending.
     */
    String SubjectID,ClassID,client_client_id,client_user_id,first_name,last_name,role_role_id,isDraftSaved="0",fromWhere,
            draftOrSent,test_name,no_of_question,macroskill_array,chapter_array,test_id,class_subject_id_list,homeworkOrTest,testType;
    /**
     * language_type picks which text fields showQuestions renders, and language_type_to_send keeps
     * the mode given by the caller, so "both" survives while the screen toggles between English
     * and Hindi.
     */
    String language_type  = "english", language_type_to_send  = "english";
    /**
     * Question ids as strings, collected in the order the loaders receive them; its toString form,
     * such as "[12.0, 15.0]", is what gets saved or forwarded.
     */
    ArrayList<String> question_array = new ArrayList<>();
    /**
     * Raw question maps from the last successful load; stays null until a loader's response
     * arrives, so code that reads it must wait for that.
     */
    ArrayList<Map> mapQuestion;
    LinearLayout ll_questions;

    /**
     * A new RetroClient is built per instance, and every API call in this class goes through it.
     */
    public ActivityQuestionsCreated() {
        this.fa = this;
        this.retroClient = new RetroClient();
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout; onCreate
     * calls it before reading the intent.
     */
    public void init(){
        button_send = findViewById(R.id.button_send);
        button_change_language = findViewById(R.id.button_change_language);
        progress_bar = findViewById(R.id.progress_bar);
        ll_questions = findViewById(R.id.ll_questions);
        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        // When a key is missing, the fallback is the key name itself, so an absent role id reads
        // as the literal string "role_role_id" and never matches "4.0" in onClick.
        SharedPreferences preferences = getSharedPreferences("Mydata", Activity.MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        first_name = preferences.getString("first_name", "first_name");
        last_name = preferences.getString("last_name", "last_name");
        role_role_id = preferences.getString("role_role_id", "role_role_id");
    }

    /**
     * Handles the Up arrow and the save-as-draft item, and always returns true, so every item is
     * reported as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.button_save_as_draft:
                // Drafts are saved only for homework; for tests the item does nothing here and is
                // also disabled in onCreateOptionsMenu.
                if (homeworkOrTest.equals("homework")){
                    // Once a save succeeds, a second tap only shows a toast, so at most one draft
                    // is created per screen instance.
                    if (isDraftSaved.equals("1")){
                        Toast.makeText(this, "Already saved as draft", Toast.LENGTH_SHORT).show();
                    }else {
                        final ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Saving draft...");
                        progressDialog.show();
                        ApiService apiService = retroClient.getApiService();
                        SharedPreferences preferences = getSharedPreferences("Mydata", Activity.MODE_PRIVATE);
                        String client_user_id = preferences.getString("client_user_id", "client_user_id");
                        // Sends the question ids and class-subject ids in their bracketed
                        // list-string form, plus the user's full name built from the stored first
                        // and last names.
                        Call<SaveDraftResponse> call = apiService.saveDraft("homework_draft",client_user_id,client_client_id,
                                "0",question_array.toString(),class_subject_id_list.toString(),first_name + " " + last_name);
                        call.enqueue(new Callback<SaveDraftResponse>() {
                            @Override
                            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                response.body().getSuccess();
                                // After a save, the screen switches to the draft flow: the send
                                // methods then forward test_id and draftOrSent instead of the
                                // "recent" extras.
                                fromWhere = "draft";
                                draftOrSent = "draft";
                                // The server's test id is stored so that a later send refers to
                                // the draft that was just created.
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
                break;
        }
        return true;
    }

    /**
     * Reads the intent in a fixed order: language first, then homework/test mode and title, then
     * the load source. The intent must carry homeworkOrTest and fromWhere, because equals is
     * called on both.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_created);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        fromWhere = getIntent().getStringExtra("fromWhere");
        SubjectID = getIntent().getStringExtra("SubjectID");
        ClassID = getIntent().getStringExtra("ClassID");
        // Both language fields start from the same extra and are adjusted just below.
        language_type = getIntent().getStringExtra("current_language_type");
        language_type_to_send = getIntent().getStringExtra("current_language_type");

        // No language extra means English. "both" renders English first, keeps "both" for
        // forwarding and shows the toggle button. Any other value, such as "hindi", is used as
        // given for both fields, and the toggle stays in its layout state.
        if (language_type == null){
            language_type  = "english";
            language_type_to_send  = "english";
        }else if (language_type.equalsIgnoreCase("both")){
            language_type  = "english";
            language_type_to_send  = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }

        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        // For tests, testType "live" gives the title "Live Test" and any other value gives "Demo
        // Test"; the class-subject list also comes from the intent here.
        if (homeworkOrTest.equals("test")){
            testType = getIntent().getStringExtra("testType");
            if (testType.equals("live")){
                getSupportActionBar().setTitle("Live Test");
            }else {
                getSupportActionBar().setTitle("Demo Test");
            }
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        }else {
            getSupportActionBar().setTitle("Homework");
        }
        // "recent" loads questions by macroskill using the extras read here, "draft" loads an
        // existing test by id, and any other value starts no load, so the list stays empty.
        if (fromWhere.equals("recent")){
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
            getRecentHomework();
        }else if (fromWhere.equals("draft")){
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            // A test name is only expected for unsent drafts; for "sent" it stays null.
            if (draftOrSent.equals("draft")){
                test_name = getIntent().getStringExtra("test_name");
            }
            getDraftHomework(test_id);
        }
    }

    /**
     * The draft icon is tinted white, and for tests or drafts it is made fully transparent and
     * disabled, so only new homework can be saved as a draft.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_draft, menu);
        MenuItem item = menu.findItem(R.id.button_save_as_draft);
        Drawable notification = item.getIcon();
        if (notification != null) {
            // mutate gives this item its own drawable state, so the alpha and color filter below
            // do not change other users of the same icon resource.
            notification.mutate();
            notification.setVisible(false, false);
            if (homeworkOrTest.equals("test")||fromWhere.equals("draft")){
                notification.setAlpha(0);
                item.setEnabled(false);
            }
            notification.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * Wraps each loaded question map in a JSONObject, keeping the order; it needs mapQuestion to
     * be loaded and returns an empty list for zero questions.
     */
    public ArrayList<JSONObject> getJSONArray() {
        ArrayList<JSONObject> jsonObjectsList = new ArrayList<JSONObject>();
        for (int i = 0; i < mapQuestion.size(); i++){
            jsonObjectsList.add(new JSONObject(mapQuestion.get(i)));
        }

        return jsonObjectsList;
    }

    /**
     * Loads the questions of a saved test, then replaces SubjectID, ClassID and
     * class_subject_id_list with the server's values, so a later send uses the draft's class and
     * subjects instead of the intent's.
     */
    public void getDraftHomework(String test_id){
        ApiService apiService = retroClient.getApiService();
        Call<TestQuestionResponse> call = apiService.getTestQuestions(test_id);
        call.enqueue(new Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {
                // An HTTP error or an empty body only hides the progress bar and shows a toast;
                // mapQuestion keeps its previous value.
                if (!response.isSuccessful() || response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Could not load questions", Toast.LENGTH_SHORT).show();
                    return;
                }
                mapQuestion = response.body().getResult();
                Map map_class_subject = response.body().getClass_subject();
                // Ids are cast to Double, so an id 12 is stored as "12.0"; the ids are appended to
                // any already in question_array.
                for (int i = 0; i < mapQuestion.size(); i++){
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }
                progress_bar.setVisibility(View.GONE);
                // Both lists are turned into their bracketed string form, for example ["3","5"]
                // becomes "[3, 5]", and ClassID becomes a decimal string such as "7.0".
                ArrayList<String> subject_array = (ArrayList)map_class_subject.get("subject_array");
                ArrayList<String> class_subject_array = (ArrayList)map_class_subject.get("class_subject_array");
                class_subject_id_list = class_subject_array.toString();
                SubjectID = subject_array.toString();
                ClassID = String.valueOf((Double) map_class_subject.get("class_id"));
                // Rendering happens only after every shared field is set, because showQuestions
                // and the send methods read them.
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
     * Fetches no_of_question questions for the macroskills from the intent and renders them; a
     * failure leaves mapQuestion null, which the language toggle checks for.
     */
    public void getRecentHomework(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getQuestionsForMacroskill(macroskill_array,no_of_question);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Same id collection as the draft loader: each question_id is read as a Double and
                // stored as text, such as "15.0".
                mapQuestion = response.body().getResult();
                for (int i = 0; i < mapQuestion.size(); i++){
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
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
     * Dispatches the two buttons registered in init; any other view id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_send:
                // The stored role id is compared as the string "4.0"; that value uses the
                // coaching-wide batch lookup, and every other value uses the teacher-specific one.
                if (role_role_id.equals("4.0")){
                    sendForAdmin();
                }else {
                    sendForTeacher();
                }
                break;
            // Flips between "english" and "hindi" and sets the button to offer the other language;
            // a value that is neither is left as it is, but the list is still rebuilt.
            case R.id.button_change_language:
                if (language_type.equalsIgnoreCase("english")){
                    language_type = "hindi";
                    button_change_language.setText("View in English");
                }else if (language_type.equalsIgnoreCase("hindi")){
                    language_type = "english";
                    button_change_language.setText("View in Hindi");
                }
                // Clearing first is required because showQuestions only appends views; without it
                // the questions would appear twice.
                ll_questions.removeAllViews();
                if (mapQuestion != null) {
                    showQuestions(mapQuestion);
                }
                break;
        }
    }

    /**
     * Looks up batches by subject, class and client, then starts ActivitySend with the extras that
     * fit the current mode. It clears the stack above ActivitySend and forwards test_name for
     * unsent drafts.
     */
    public void sendForAdmin(){
        ApiService apiService = retroClient.getApiService();
        // SubjectID and ClassID come from the intent, or from the draft loader for drafts, as the
        // bracketed or decimal strings it produces.
        Call<ClassSubjectResponse> call = apiService.getBatchWithStudentsOfCoaching(SubjectID,ClassID,client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent intent = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                intent.putExtra("homeworkOrTest",homeworkOrTest);
                intent.putExtra("fromWhere",fromWhere);
                intent.putExtra("mapArrayListBatchs",mapArrayListBatchs);
                // Tests always forward the ids, type and class-subject list. A "recent" homework
                // or test then adds the macroskill extras, writing the same class-subject and
                // question values again under the same keys.
                if (homeworkOrTest.equals("test")){
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("testType",testType);
                    intent.putExtra("class_subject_id_list",class_subject_id_list);
                }
                if (fromWhere.equals("recent")){
                    intent.putExtra("class_subject_id_list",class_subject_id_list);
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("macroskill_array",macroskill_array);
                    intent.putExtra("no_of_question",no_of_question);
                    intent.putExtra("chapter_array",chapter_array);
                }else if (fromWhere.equals("draft")){
                    intent.putExtra("test_id",test_id);
                    intent.putExtra("draftOrSent",draftOrSent);
                    if (draftOrSent.equals("sent")){
                        intent.putExtra("class_subject_id_list",class_subject_id_list);
                        intent.putExtra("question_array",question_array.toString());
                    }else if (draftOrSent.equals("draft")){
                        intent.putExtra("test_name",test_name);
                    }
                }
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivitySend instance forward and
                // removes the activities above it, instead of stacking a new one.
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
     * Same flow as sendForAdmin, but the batches are limited to this teacher's user id. Sent
     * drafts also forward the language mode chosen by the caller, and ActivitySend starts with
     * FLAG_ACTIVITY_NEW_TASK instead of CLEAR_TOP.
     */
    public void sendForTeacher(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getBatchWithStudentsOfTeacher(client_user_id,SubjectID,ClassID,client_client_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();
                Intent intent = new Intent(ActivityQuestionsCreated.this, ActivitySend.class);
                intent.putExtra("homeworkOrTest",homeworkOrTest);
                intent.putExtra("fromWhere",fromWhere);
                intent.putExtra("mapArrayListBatchs",mapArrayListBatchs);
                if (homeworkOrTest.equals("test")){
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("testType",testType);
                    intent.putExtra("class_subject_id_list",class_subject_id_list);
                }
                if (fromWhere.equals("recent")){
                    intent.putExtra("class_subject_id_list",class_subject_id_list);
                    intent.putExtra("question_array",question_array.toString());
                    intent.putExtra("macroskill_array",macroskill_array);
                    intent.putExtra("no_of_question",no_of_question);
                    intent.putExtra("chapter_array",chapter_array);
                }else if (fromWhere.equals("draft")) {
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("draftOrSent", draftOrSent);
                    // For unsent drafts this path forwards no test_name, unlike sendForAdmin.
                    if (draftOrSent.equals("sent")){
                        intent.putExtra("class_subject_id_list",class_subject_id_list);
                        intent.putExtra("question_array",question_array.toString());
                        // Forwards language_type_to_send, not the language currently on screen, so
                        // a "both" test stays "both" whichever language the preview shows.
                        intent.putExtra("current_language_type",language_type_to_send);
                    }
                }
                // NEW_TASK starts ActivitySend in a task that matches its affinity, which by
                // default is this app's task.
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
     * Appends one block per question to ll_questions, numbering from 1 in list order.
     * single/multiple questions without created_at use TextViews with inline decoded images; those
     * with created_at use a single HTML MathView; subjective questions use MathViews. Any other
     * question_type is skipped, but it still uses up a number.
     */
    public void showQuestions(ArrayList<Map> mapQuestions){
        Resources res = getApplicationContext().getResources();
        // The MathViews are built from an AttributeSet parsed out of the searchable XML resource.
        XmlResourceParser parser = res.getXml(R.xml.searchable);
        AttributeSet attrs = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by every view added in this call, so changing its
        // margins affects all of them; each branch sets the margins to 40 on top only.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        );

        // Hides the list while views are added and shows it again at the end.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);

        for (int m = 0; m < mapQuestions.size(); m++){
            String question_type = mapQuestions.get(m).get("question_type").toString();
            // The type check uses toString, so question_type must be present in every question
            // map.
            if (question_type.equals("single") || question_type.equals("multiple")){
                ArrayList<Map> answer_map = (ArrayList)mapQuestions.get(m).get("option_array");
                String created_at = (String) mapQuestions.get(m).get("created_at");

                // An empty or missing created_at selects the segmented TextView layout; a
                // non-empty one selects the HTML MathView layout below.
                if (TextUtils.isEmpty(created_at)){

                    TextView tv_question_text = new TextView(this);
                    // The margins are set on the shared params before they are attached.
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);
                    tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));

                    ArrayList<String> question_text_array = (ArrayList)mapQuestions.get(m).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();

                    // Even entries are text, odd entries are base64-encoded images
                    for (int k = 0; k < question_text_array.size(); k++){
                        // Entries alternate between text and image, starting with text. For ["What
                        // is", <image>, "?"], index 0 goes to the text list, index 1 is decoded to
                        // a Bitmap, and index 2 goes to the text list.
                        if (k % 2 == 0){
                            String option_text = question_text_array.get(k);
                            String[] option_text_array = option_text.split("<img");
                            normalStringArray.add(option_text);
                        }else {
                            String base64EncodedString = question_text_array.get(k);
                            // Only the part before the first double quote is decoded, so a
                            // trailing quote and attributes copied from an img tag are dropped.
                            String[] pureBase64EncodedString = base64EncodedString.split("\"");
                            byte[] decodedString = Base64.decode(pureBase64EncodedString[0], 0);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }

                    // p and q are separate cursors into the text and bitmap lists, so the second
                    // pass rebuilds the original order: text, image, text, and so on.
                    int p = 0;
                    int q = 0;
                    for (int j = 0; j < question_text_array.size(); j++){
                        if (j % 2 == 0){
                            int n = m + 1;
                            // The number goes in only before the first text segment, so question 3
                            // starts with "3.  " just once.
                            if (p == 0){
                                tv_question_text.append(n + ".  ");
                            }
                            String option_text = normalStringArray.get(p);
                            // Segments with img tags get an image getter so Picasso can fill in
                            // the remote images; plain segments are parsed without one.
                            if (option_text.contains("<img")){
                                PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                                Spannable html;
                                // From API 24 (N) the flags-taking overload is used; older devices
                                // use the overload without flags.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                                }
                                tv_question_text.append(html);
                            }else {
                                tv_question_text.append(Html.fromHtml(option_text));
                            }
                            p++;
                        }else {
                            // An image is shown as an ImageSpan over a single placeholder space:
                            // len is 1, so the span covers index 0 to 1.
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(" ");
                            int len = ssb.toString().length();
                            // q picks the bitmap that belongs at this odd position, and each odd
                            // entry uses up one bitmap.
                            ssb.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                            q++;
                            tv_question_text.append(ssb);
                        }
                    }
                    ll_questions.addView(tv_question_text);

                    // toString requires question_image to be present; an empty URL means no image
                    // view is added.
                    String question_image_url = mapQuestions.get(m).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)){
                        PhotoView question_image = new PhotoView(this);
                        Picasso.with(this).load(question_image_url).into(question_image);
                        ll_questions.addView(question_image);
                    }

                    // Options are lettered by position: index 0 gives 'A' (65), index 1 gives 'B',
                    // and so on.
                    for (int j = 0; j < answer_map.size(); j++){
                        Map option_map = answer_map.get(j);
                        String option = "A";
                        // Indexes outside 0 to 26 keep the default letter "A".
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char)(j + 65));
                        }
                        addOptionToLayout(option_map,option,created_at);
                    }

                    // The answer uses MathView, so it can render formulas even in the plain
                    // TextView layout.
                    MathView tv_answer_text = new MathView(this,attrs);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(1);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);
                    tv_answer_text.setPadding(0, 20, 0, 0);
                    // The brackets of a list's string form are removed, so ["B","C"] shown as "[B,
                    // C]" becomes "B, C".
                    String answer_text = mapQuestions.get(m).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    // Text containing the Kruti Dev font name is stripped of markup with
                    // Html.fromHtml and then converted to Unicode before it is shown.
                    if (answer_text.contains("Kruti Dev")){
                        String krutidev_string = String.valueOf(Html.fromHtml(answer_text));
                        String unicode_string = KrutidevToUnicode.convertToUnicode(krutidev_string);
                        tv_answer_text.setText("Answer: " + unicode_string);
                    }else {
                        tv_answer_text.setText("Answer: " +
                                mapQuestions.get(m).get("question_answer").toString()
                                        .replace("[", "").replaceAll("]", ""));
                    }
                    ll_questions.addView(tv_answer_text);
                }else {
                    // The whole question, its image, its options and its answer go into one HTML
                    // string rendered by a single MathView; images in that HTML load
                    // automatically.
                    MathView tv_question_text = new MathView(this,attrs);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setEngine(1);
                    String question_text = "";
                    ArrayList<Map> option_array = new ArrayList<Map>();

                    // This is the only place language_type is read. English uses question_text and
                    // option_array, and Hindi uses hindi_text and hindi_option_array.
                    if (language_type.equalsIgnoreCase("english")){
                        question_text = (String) mapQuestions.get(m).get("question_text");
                        option_array = (ArrayList)mapQuestions.get(m).get("option_array");
                    }else if (language_type.equalsIgnoreCase("hindi")){
                        question_text = (String) mapQuestions.get(m).get("hindi_text");
                        option_array = (ArrayList)mapQuestions.get(m).get("hindi_option_array");
                    }

                    // The question number is written in bold as "Question 2." with a line break
                    // before the body.
                    StringBuilder sb = new StringBuilder();
                    int which_question = m + 1;
                    // Kruti Dev text is turned into plain Unicode before it goes into the HTML, so
                    // its markup is lost; other text is inserted as raw HTML.
                    if (question_text.contains("Kruti Dev")){
                        String krutidev_string = String.valueOf(Html.fromHtml(question_text));
                        String unicode_string = KrutidevToUnicode.convertToUnicode(krutidev_string);
                        sb.append("<B>" + "Question " + which_question + ". " + "</B>");
                        sb.append("<br />");
                        sb.append(unicode_string);
                    }else {
                        sb.append("<B>" + "Question " + which_question + ". " + "</B>");
                        sb.append("<br />");
                        sb.append(question_text);
                    }

                    // The image URL goes into an inline img tag whose style limits its width to
                    // the view's width.
                    String question_image_url = mapQuestions.get(m).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style>"
                                + "<img src=\"" + question_image_url + "\" /></body></html>";
                        sb.append(htmlString);
                    }

                    // Each option is lettered like in the TextView path and indented with three
                    // non-breaking spaces after a blank line.
                    for (int j = 0; j < option_array.size(); j++) {
                        Map option_map = option_array.get(j);
                        String option = "A";
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char) (j + 65));
                        }
                        // Every option map must carry a "text" value, because contains is called
                        // on it.
                        String option_text = (String)option_map.get("text");
                        sb.append("<br />");
                        if (option_text.contains("Kruti Dev")){
                            String krutidev_string = String.valueOf(Html.fromHtml(option_text));
                            String unicode_string = KrutidevToUnicode.convertToUnicode(krutidev_string);
                            sb.append("<br />");
                            sb.append("<B>" + "&nbsp" + "&nbsp" + "&nbsp" + option + ". " + "</B>" + unicode_string);
                        }else {
                            sb.append("<br />");
                            sb.append("<B>" + "&nbsp" + "&nbsp" + "&nbsp" + option + ". " + "</B>"  + option_text);
                        }

                        // Option images are embedded the same way as question images, right after
                        // their option.
                        String option_image_url = (String)option_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {
                            String htmlString = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style>"
                                    + "<img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            sb.append(htmlString);
                        }
                    }

                    sb.append("<br />");
                    // Bracket stripping matches the other branches; only the non-Kruti answer gets
                    // two extra trailing breaks.
                    String answer_text = mapQuestions.get(m).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_text.contains("Kruti Dev")){
                        String krutidev_string = String.valueOf(Html.fromHtml(answer_text));
                        String unicode_string = KrutidevToUnicode.convertToUnicode(krutidev_string);
                        sb.append("<br />");
                        sb.append("Answer: " + unicode_string);
                    }else {
                        sb.append("<br />");
                        sb.append("Answer: " + answer_text);
                        sb.append("<br />");
                        sb.append("<br />");
                    }
                    tv_question_text.setText(sb.toString());
                    ll_questions.addView(tv_question_text);
                }
            }else if (question_type.equals("subjective")){
                // Subjective questions have no options, so they show the numbered question, an
                // optional zoomable image and the answer, each in its own view.
                MathView tv_question_text = new MathView(this,attrs);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(1);

                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                // Subjective text is always read from question_text, so the language toggle does
                // not change it.
                String question_text = (String) mapQuestions.get(m).get("question_text");

                // Numbered "1. " style without the "Question" label used in the MathView option
                // layout.
                if (question_text.contains("Kruti Dev")){
                    String krutidev_string = String.valueOf(Html.fromHtml(question_text));
                    String unicode_string = KrutidevToUnicode.convertToUnicode(krutidev_string);
                    int which_question = m + 1;
                    tv_question_text.setText(which_question + ". " + unicode_string);
                }else {
                    int which_question = m + 1;
                    tv_question_text.setText(which_question + ". " + question_text);
                }
                ll_questions.addView(tv_question_text);

                // question_image must be present; a non-empty URL is loaded by Picasso into a
                // PhotoView, which can be zoomed.
                String sub_question_image_urlm = mapQuestions.get(m).get("question_image").toString();
                if (!TextUtils.isEmpty(sub_question_image_urlm)){
                    PhotoView question_imagem = new PhotoView(this);
                    Picasso.with(this).load(sub_question_image_urlm).into(question_imagem);
                    ll_questions.addView(question_imagem);
                }

                // The answer gets its own MathView with the same settings as the question view.
                MathView tv_answer_text = new MathView(this,attrs);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);

                // The answer is computed once and the same bracket-stripped text is used in both
                // branches.
                String answer_text = mapQuestions.get(m).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (answer_text.contains("Kruti Dev")){
                    String krutidev_string = String.valueOf(Html.fromHtml(answer_text));
                    String unicode_string = KrutidevToUnicode.convertToUnicode(krutidev_string);
                    tv_answer_text.setText("Answer: " + unicode_string);
                }else {
                    tv_answer_text.setText("Answer: " +
                            mapQuestions.get(m).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                }
                ll_questions.addView(tv_answer_text);
            }
        }
        // Shows the list again after every question has been added.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one option to ll_questions in the layout chosen by created_at, with the same rule
     * showQuestions uses for the question text, followed by an optional zoomable image.
     */
    public void addOptionToLayout(Map option_map,String option,String created_at){
        Resources res = getApplicationContext().getResources();
        XmlResourceParser parser = res.getXml(R.xml.searchable);
        AttributeSet attrs = Xml.asAttributeSet(parser);

        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        );

        // The option's segments alternate between text and image, like question_text_array; it is
        // only read when created_at is empty.
        ArrayList<String> option_text_array = (ArrayList)option_map.get("option_text_array");

        // An empty created_at gives a grey, indented TextView with inline decoded images;
        // otherwise an HTML MathView is used.
        if (TextUtils.isEmpty(created_at)){
            TextView tv_option = new TextView(this);
            tv_option.setTextSize(16);
            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));
            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String> normalStringArray = new ArrayList<>();

            // Even entries are text, odd entries are base64-encoded images
            for (int i = 0; i < option_text_array.size(); i++){
                // Even indexes are text and odd indexes are encoded images; for ["2", <image>] the
                // option reads "B. 2" followed by the picture.
                if (i % 2 == 0){
                    String option_text = option_text_array.get(i);
                    String[] option_text_array_option_text = option_text.split("<img");
                    normalStringArray.add(option_text);
                }else {
                    String base64EncodedString = option_text_array.get(i);
                    // Only the part before the first double quote is decoded, as in showQuestions.
                    String[] pureBase64EncodedString = base64EncodedString.split("\"");
                    byte[] decodedString = Base64.decode(pureBase64EncodedString[0], 0);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }

            // p walks the text segments and q walks the bitmaps, so the alternating order is kept.
            int p = 0;
            int q = 0;
            for (int j = 0; j < option_text_array.size(); j++){
                if (j % 2 == 0){
                    // The option letter is written once, before the first text segment.
                    if (p == 0){
                        tv_option.append(option + ". ");
                    }
                    String option_text = normalStringArray.get(p);
                    if (option_text.contains("<img")){
                        PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option);
                        Spannable html;
                        // API 24 and later use the flags-taking overload; older devices use the
                        // one without flags.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                        }
                        tv_option.append(html);
                    }else {
                        tv_option.append(Html.fromHtml(option_text));
                    }
                    p++;
                }else {
                    // The bitmap is placed as an ImageSpan over one space character, covering
                    // index 0 to 1.
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(" ");
                    int len = ssb.toString().length();
                    ssb.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                    q++;
                    tv_option.append(ssb);
                }
            }
            ll_questions.addView(tv_option);
        }else {
            // The HTML path shows the letter large and bold, followed by the option's "text"
            // value.
            MathView tv_option = new MathView(this, attrs);
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(1);

            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);
            String option_text = (String)option_map.get("text");
            // Kruti Dev option text is converted to Unicode; other text is passed through as HTML.
            if (option_text.contains("Kruti Dev")){
                String krutidev_string = String.valueOf(Html.fromHtml(option_text));
                String unicode_string = KrutidevToUnicode.convertToUnicode(krutidev_string);
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + unicode_string);
            }else {
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + option_text);
            }
            ll_questions.addView(tv_option);
        }

        // Both layouts add the option's image after its text when the "image" URL is non-empty.
        String option_image_url = (String)option_map.get("image");
        if (!TextUtils.isEmpty(option_image_url)){
            PhotoView option_image = new PhotoView(this);
            Picasso.with(this).load(option_image_url).into(option_image);
            ll_questions.addView(option_image);
        }
        // Releases the XML parser opened at the top, after the views built from its attributes
        // have been created.
        parser.close();
    }

}
