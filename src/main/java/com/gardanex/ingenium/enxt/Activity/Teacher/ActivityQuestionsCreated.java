/*
 * Shows a teacher a list of questions, lets them save a homework list as a draft, and passes the
 * selection on to ActivitySend for sending. onCreate reads the intent and starts one of two loads:
 * questions for macroskills when fromWhere is "recent", or a saved test by id when it is "draft".
 * Each load callback fills mapQuestion and question_array, then showQuestions builds views into
 * ll_questions. The language toggle, the draft save and the send buttons all read that shared
 * state. Sending first fetches batches, choosing the admin or the teacher request by role, and
 * then puts the collected extras into an Intent.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.Spanned;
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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.enxt.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.enxt.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.enxt.Helper.PicassoImageGetter;
import com.gardanex.ingenium.enxt.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityQuestionsCreated extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the activity, assigned in the constructor, so each new instance replaces
     * the previous one.
     */
    public static Activity fa;
    Button button_send,button_change_language;
    LinearLayout ll_questions;
    ProgressBar progress_bar;
    String client_user_id, client_client_id, first_name, last_name;
    String SubjectID, ClassID, role_role_id;
    String homeworkOrTest, testType, fromWhere;
    String macroskill_array, no_of_question; // ->if "fromWhere" is Recent
    String chapter_array; // ->if "fromWhere" is "recent"

    /**
     * Question ids as strings, in the order the server returned them. The shown code only appends
     * to this list. Its toString form, such as "[12.0, 15.0]", is what gets sent to the server and
     * to ActivitySend.
     */
    ArrayList<String> question_array;
    /**
     * Bracketed list text. It comes from the intent for tests and recent lists, and from the
     * server's class_subject map for drafts.
     */
    String class_subject_id_list;
    String test_id,draftOrSent,test_name; // -> if "fromWhere" is "draft"
    /**
     * Raw question maps from the last load callback. This stays null until a response arrives,
     * which the language toggle checks before rebuilding.
     */
    ArrayList<Map> mapQuestion;

    /**
     * String flag, not a boolean. It becomes "1" after a successful draft save, so later save
     * clicks only show a toast instead of saving again.
     */
    String isDraftSaved = "0";

    /**
     * Language used for rendering, and the only value the toggle flips between "english" and
     * "hindi".
     */
    String language_type = "english";
    RetroClient retroClient;
    /**
     * Language value forwarded to ActivitySend. It differs from language_type only when the intent
     * supplied "both".
     */
    String language_type_to_send = "english";

    /**
     * Runs before onCreate, so the load callbacks can append to question_array without a null
     * check.
     */
    public ActivityQuestionsCreated() {
        question_array = new ArrayList<>();
        retroClient = new RetroClient();
        fa = this;
    }

    /**
     * Must run after setContentView because it looks up views from the inflated layout. onCreate
     * calls it before reading any intent extras.
     */
    public void init() {
        button_send =  findViewById(R.id.button_send);
        button_change_language =  findViewById(R.id.button_change_language);
        progress_bar =  findViewById(R.id.progress_bar);
        ll_questions = findViewById(R.id.ll_questions);

        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        // Each default equals the key name. If a key is missing, the field holds that literal
        // text; for example role_role_id becomes "role_role_id", which is not "4.0", so sending
        // takes the teacher path.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handles the toolbar's up arrow. The method still checks the save id afterwards and
        // returns true.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.button_save_as_draft) {

            // Draft saving applies only to homework. For a test, a click on the save item does
            // nothing.
            if (homeworkOrTest.equals("homework")) {

                if(isDraftSaved.equals("1")){
                    Toast.makeText(this, "Already saved as draft", Toast.LENGTH_SHORT).show();
                }else {

                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Saving draft...");
                    progressDialog.show();

                    ApiService service = retroClient.getApiService();
                    SharedPreferences prefs = this.getSharedPreferences("Mydata", MODE_PRIVATE);
                    // Reads client_user_id from preferences again into a local that hides the
                    // field with the same name; the same key is read in init.
                    String client_user_id = prefs.getString("client_user_id", "client_user_id");

                    // The question ids are sent as the list's toString, for example "[12.0,
                    // 15.0]", because each id was stored as String.valueOf of a Double.
                    Call<SaveDraftResponse> call = service.saveDraft("homework_draft", client_user_id, client_client_id,
                            "0", question_array.toString(), class_subject_id_list.toString(), first_name + " " + last_name);

                    call.enqueue(new retrofit2.Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            // A null body, such as from an error status, is reported as a failed
                            // save. The dialog must be dismissed here as well as in onFailure.
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not save draft", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            response.body().getSuccess();
                            // Moves the screen into draft state with the returned test id, so a
                            // later send takes the draft branch and forwards this test_id.
                            fromWhere = "draft";
                            draftOrSent = "draft";
                            test_id = String.valueOf(response.body().getTest_id());

                            //Set isDraftSaved to enable Toast msg on next click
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


        // Returns true for every item, so the menu event is always treated as consumed.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up button_send, button_change_language,
        // progress_bar and ll_questions.
        setContentView(R.layout.activity_questions_created);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow that onOptionsItemSelected handles through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        fromWhere = getIntent().getStringExtra("fromWhere");
        SubjectID = getIntent().getStringExtra("SubjectID");
        ClassID = getIntent().getStringExtra("ClassID");

        //Set the above declared language type, if not null
        language_type = getIntent().getStringExtra("current_language_type");
        language_type_to_send = getIntent().getStringExtra("current_language_type");
        // A missing extra falls back to English for both display and forwarding.
        if (language_type == null) {
            language_type = "english";
            language_type_to_send = "english";
        }else if (language_type.equalsIgnoreCase("both")){
            language_type = "english";
            language_type_to_send = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }

        // homeworkOrTest and fromWhere must both be present in the intent, because equals is
        // called on them directly here and in later methods.
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            if (testType.equals("live")) {
                getSupportActionBar().setTitle("Live Test");
            } else {
                getSupportActionBar().setTitle("Demo Test");
            }
            // Tests take class_subject_id_list from the intent even when fromWhere is "draft",
            // where the draft load later overwrites it with the server's value.
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        } else {
            getSupportActionBar().setTitle("Homework");
        }

        // Only "recent" and "draft" start a load. Any other fromWhere leaves mapQuestion null and
        // shows no questions.
        if (fromWhere.equals("recent")) {
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");

            getRecentHomework();
        } else if (fromWhere.equals("draft")) {
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");

            // test_name is kept only for drafts that are still drafts; sendForAdmin forwards it,
            // and sendForTeacher does not.
            if (draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }

            getDraftHomework(test_id);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_draft, menu);

        Drawable notification = null;
        // Reads the save item's icon, so the calls below change how the icon looks rather than
        // removing the item.
        notification = menu.findItem(R.id.button_save_as_draft).getIcon();

        if (notification != null) {
            // mutate gives this icon its own drawable state, so the alpha and colour filter do not
            // change other users of the same drawable resource.
            notification.mutate();
            notification.setVisible(false, false);

            // Tests and loaded drafts get a fully transparent icon. The menu item itself is still
            // inflated and receives clicks.
            if (homeworkOrTest.equals("test")) {
                notification.setAlpha(0);
            }
            if (fromWhere.equals("draft")) {
                notification.setAlpha(0);
            }

            // Tints the icon white, using SRC_ATOP so only its opaque pixels take the colour.
            notification.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        return true;

    }

    /**
     * Builds one JSONObject per map in mapQuestion, in the same order. mapQuestion must already be
     * loaded, because it is null before a load callback runs.
     */
    public ArrayList<JSONObject> getJSONArray() {

        ArrayList<JSONObject> questionArray = new ArrayList<>();
        for (int i = 0; i < mapQuestion.size(); i++) {
            JSONObject question = new JSONObject(mapQuestion.get(i));
            questionArray.add(question);
        }

        return questionArray;
    }

    /**
     * Loads a saved test's questions together with its class and subject ids, which replace
     * whatever the intent supplied.
     */
    public void getDraftHomework(String test_id) {
        ApiService service = retroClient.getApiService();
        Call<TestQuestionResponse> call = service.getTestQuestions(test_id);

        call.enqueue(new retrofit2.Callback<TestQuestionResponse>() {
            @Override
            public void onResponse(Call<TestQuestionResponse> call, Response<TestQuestionResponse> response) {

                // The body is used directly, and the result list and class_subject map are both
                // read from it.
                mapQuestion = response.body().getResult();
                Map map_class_subject = response.body().getClass_subject();

                for (int i = 0; i < mapQuestion.size(); i++) {
                    // Numeric JSON values arrive as Double, so an id of 12 is stored as "12.0".
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }

                progress_bar.setVisibility(View.GONE);

                // subject_array and class_subject_array become their bracketed toString forms.
                // SubjectID and class_subject_id_list are later passed unchanged to the batch
                // requests and to ActivitySend.
                ArrayList<Integer> arrayList = (ArrayList<Integer>) map_class_subject.get("subject_array");
                ArrayList<Integer> classSubjectArray = (ArrayList<Integer>) map_class_subject.get("class_subject_array");
                class_subject_id_list = classSubjectArray.toString();
                SubjectID = arrayList.toString();
                // class_id is also a Double, so 7 becomes "7.0" in ClassID.
                ClassID = String.valueOf((Double) map_class_subject.get("class_id"));

                // Renders only after the ids and class/subject fields are set, so the send buttons
                // see a complete state once the questions appear.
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
     * Requests questions by macroskill list and count from the intent. chapter_array is not sent
     * here and is only forwarded on send.
     */
    public void getRecentHomework() {
        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getQuestionsForMacroskill(macroskill_array, no_of_question);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // Same id handling as the draft load: each question_id becomes a string such as
                // "15.0" and is added to question_array.
                mapQuestion = response.body().getResult();
                for (int i = 0; i < mapQuestion.size(); i++) {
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_send:
                // The role id string is compared exactly with "4.0", which selects the admin batch
                // request; every other value, including the preference default, uses the teacher
                // request.
                if (role_role_id.equals("4.0")) {
                    sendForAdmin();
                } else {
                    sendForTeacher();
                }
                break;
            case R.id.button_change_language:
                // Flips only between "english" and "hindi". The button shows the opposite language
                // as its label.
                if (language_type.equalsIgnoreCase("english")){
                    language_type = "hindi";

                            button_change_language.setText("View in English");
                }else if (language_type.equalsIgnoreCase("hindi")){

                    language_type = "english";
                    button_change_language.setText("View in Hindi");


                }

                // showQuestions only appends views, so the old ones are removed first. Without a
                // loaded list, only the label changes.
                if (mapQuestion != null) {
                    ll_questions.removeAllViews();
                    showQuestions(mapQuestion);
                }
                break;

        }
    }

    /**
     * Fetches the coaching batches for the current subject and class, then opens ActivitySend with
     * the batches and with the extras that fit the source and type.
     */
    public void sendForAdmin() {
        ApiService service = retroClient.getApiService();
        Call<ClassSubjectResponse> call = service.getBatchWithStudentsOfCoaching(SubjectID, ClassID, client_client_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // The batch list is put into the Intent as a Serializable ArrayList extra.
                ArrayList<Map> mapArrayListBatchs = response.body().getResult();

                Intent intent = new Intent(ActivityQuestionsCreated.this, com.gardanex.ingenium.enxt.Activity.Teacher.ActivitySend.class);
                intent.putExtra("homeworkOrTest", homeworkOrTest);
                intent.putExtra("fromWhere", fromWhere);
                intent.putExtra("mapArrayListBatchs", mapArrayListBatchs);

                // For a test started from "recent", the recent block below writes question_array
                // and class_subject_id_list again with the same values; a second putExtra with the
                // same key replaces the first.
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
                }

                else if (fromWhere.equals("draft")) {
                    intent.putExtra("test_id", test_id);
                    intent.putExtra("draftOrSent", draftOrSent);

                    //if draft then again getting all the questions out again
                    //if sent then, only need to send the list of questions (question_array) --> to #ActivitySend
                    if (draftOrSent.equals("sent")) {
                        intent.putExtra("class_subject_id_list", class_subject_id_list);
                        intent.putExtra("question_array", question_array.toString());
                    } else if (draftOrSent.equals("draft")) {
                        intent.putExtra("test_name", test_name);
                    }
                }
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivitySend instance forward and
                // closes the activities above it; the teacher path uses FLAG_ACTIVITY_NEW_TASK
                // instead.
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
     * Teacher version of sendForAdmin. It also passes client_user_id to the batch request and
     * forwards language_type_to_send for sent drafts.
     */
    public void sendForTeacher() {

        ApiService service = retroClient.getApiService();
        // Argument order is user id, subject, class, client, unlike the admin call, which has no
        // user id.
        Call<ClassSubjectResponse> call = service.getBatchWithStudentsOfTeacher(client_user_id, SubjectID, ClassID, client_client_id);

        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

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
                    //if draft then again getting all the questions out again
                    //if sent then, only need to send the list of questions (question_array) --> to #ActivitySend
                    if (draftOrSent.equals("sent")) {
                        intent.putExtra("class_subject_id_list", class_subject_id_list);
                        intent.putExtra("question_array", question_array.toString());
                        intent.putExtra("current_language_type", language_type_to_send);
                    }
                }

                // Launches with FLAG_ACTIVITY_NEW_TASK rather than the CLEAR_TOP flag used for
                // admins.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }

        });
    }


    /**
     * Appends one block of views per question to ll_questions, in list order, numbered from 1. The
     * question type and created_at decide the path: single or multiple choice with an empty
     * created_at use text with inline images, a non-empty created_at uses HTML in a MathView, and
     * subjective uses a MathView. Other types add nothing.
     */
    public void showQuestions(ArrayList<Map> mapQuestions) {

        // The attributes from R.xml.searchable are passed to every MathView constructor in this
        // method.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        // One LayoutParams object is shared by all views built here. Each setMargins call uses the
        // same values, so they all keep a 40-pixel top margin.
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // The list is hidden while views are added and shown again at the end of the loop.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);

        for (int i = 0; i < mapQuestions.size(); i++) {

            String question_type = mapQuestions.get(i).get("question_type").toString();

            if (question_type.equals("single") || question_type.equals("multiple")) {

                // The options are read before the branch, but only the inline-image path below
                // uses answer_map. The HTML path reads its options again by language.
                ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestions.get(i).get("option_array");

                String created_at = (String) mapQuestions.get(i).get("created_at");
                // An empty or missing created_at selects the inline-image format, where
                // question_text_array alternates text at even indexes and encoded images at odd
                // indexes.
                if (TextUtils.isEmpty(created_at)) {
                    //Image data type

                    TextView tv_question_text = new TextView(this);

                    //Setting layout params
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);

                    tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));

                    ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(i).get("question_text_array");

                    ArrayList<Bitmap> base64StringArray = new ArrayList<>();
                    ArrayList<String> normalStringArray = new ArrayList<>();

                    // The first pass splits the array into texts and decoded bitmaps, so the
                    // second pass can take them in order with separate counters.
                    for (int j = 0; j < question_text_array.size(); j++) {

                        if (j % 2 == 0) {
                            String actualString = question_text_array.get(j);
                            actualString.split("<img");
                            normalStringArray.add(actualString);
                        } else {
                            String base64String = question_text_array.get(j);
                            // Keeps only what comes before the first double quote. For example,
                            // the segment DATA" /> gives DATA to the Base64 decoder.
                            String pureBase64Encoded = base64String.split("\"")[0];  //Base64 data up to the closing quote

                            //Converting String to Bitmap
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            base64StringArray.add(decodedByte);
                        }
                    }

                    int counter_of_answer = 0;
                    int counter_of_images = 0;
                    // The second pass rebuilds the original order. For an array of text, image,
                    // text, the view reads "1.  " + text, then the image, then text.
                    for (int j = 0; j < question_text_array.size(); j++) {

                        if (j % 2 == 0) {
                            // The number prefix is added once, before the first text segment.
                            // Index 0 is always text, so a non-empty array always starts with the
                            // number.
                            if (counter_of_answer == 0) {
                                tv_question_text.append((i + 1) + ".  ");
                            }
                            String option_text = normalStringArray.get(counter_of_answer);

                            // Text that still holds an img tag is parsed with PicassoImageGetter,
                            // which loads those image sources into the same TextView.
                            if (option_text.contains("<img")) {

                                Spannable html;
                                PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);

                                // The overload that takes flags exists only from API 24, so older
                                // devices use the legacy overload.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                                } else {
                                    html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                                }

                                tv_question_text.append(html);

                            } else {
                                tv_question_text.append(Html.fromHtml(option_text));
                            }
                            counter_of_answer++;
                        } else {

                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            // The span covers the single space: start is 1, so the range 0 to 1
                            // shows that character as the bitmap.
                            builder.append(" "); //placeholder character for the image span
                            int start = builder.toString().length();
                            builder.setSpan(new ImageSpan(base64StringArray.get(counter_of_images)), start - 1, start, 0);
                            counter_of_images++;
                            tv_question_text.append(builder);
                        }
                    }
                    ll_questions.addView(tv_question_text);

                    //Extra code below for setting image to question
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView question_image = new PhotoView(this);
                        Picasso.with(this).load(question_image_url).into(question_image);
                        ll_questions.addView(question_image);
                    }

                    for (int j = 0; j < answer_map.size(); j++) {

                        Map option_map = answer_map.get(j);
                        String option = "A";

                        // Letters come from character codes starting at 65: j = 0 gives "A", j = 3
                        // gives "D". Outside the range, the default "A" is used.
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char) (j + 65));
                        }

                        //Adding option text and image
                        addOptionToLayout(option_map, option, created_at);

                    }//for

                    MathView tv_answer_text = new MathView(this, attributes);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                    //Setting layout params
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);
                    tv_answer_text.setPadding(0, 20, 0, 0);

                    // A list answer prints as "[B, C]", and removing the brackets leaves "B, C".
                    // replaceAll treats "]" as a regex, which here matches a literal bracket.
                    String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                    //Krutidev part
                    if (answer_text.contains("Kruti Dev")) {

                        Spanned answerSpan = Html.fromHtml(answer_text);
                        String stringKrutiText = KrutidevToUnicode.convertToUnicode(String.valueOf(answerSpan));
                        tv_answer_text.setText("Answer: " + stringKrutiText);

                    } else {
                        String answer = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                        tv_answer_text.setText("Answer: " + answer);
                    }

                    ll_questions.addView(tv_answer_text);

                } else {

                    //Math Data type


                    MathView tv_question_text = new MathView(this, attributes);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                    //Setting layout params
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setEngine(MathView.Engine.MATHJAX);
                    String question_text = "";
                    ArrayList<Map> option_array = new ArrayList<>();

                    // The language selects both the question text and the option list. Only
                    // "english" and "hindi" are ever set, and any other value would leave the text
                    // empty and the options empty.
                    if (language_type.equalsIgnoreCase("english")) {
                        question_text = (String) mapQuestions.get(i).get("question_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
                    } else if (language_type.equalsIgnoreCase("hindi")) {
                        question_text = (String) mapQuestions.get(i).get("hindi_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(i).get("hindi_option_array");
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    //KrutiDev question text
                    if (question_text.contains("Kruti Dev")) {
                        Spanned questionSpan = Html.fromHtml(question_text);
                        String stringKrutiText = KrutidevToUnicode.convertToUnicode(String.valueOf(questionSpan));
                        stringBuilder.append("<B>Question " + (i + 1) + ". </B>");
                        stringBuilder.append("<br />");
                        stringBuilder.append(stringKrutiText);
                    } else {
                        stringBuilder.append("<B>Question " + (i + 1) + ". </B>");
                        stringBuilder.append("<br />");
                        stringBuilder.append(question_text);
                    }

                    //Extra code below for setting image to question
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        // The image is embedded as an img tag with max-width 100%, so it scales
                        // down to the view's width instead of overflowing.
                        String question_image = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                        stringBuilder.append(question_image);
                    }

                    for (int j = 0; j < option_array.size(); j++) {

                        Map option_map = option_array.get(j);
                        String option = "A";

                        // Same lettering as the inline path: the third option, j = 2, is labelled
                        // "C".
                        if (j >= 0 && j < 27) {
                            option = String.valueOf((char) (j + 65));
                        }
                        //for option text
                        String option_text = (String) option_map.get("text");

                        stringBuilder.append("<br />");

                        //KrutiDev option text
                        if (option_text.contains("Kruti Dev")) {
                            Spanned optionSpan = Html.fromHtml(option_text);
                            String stringKrutiText = KrutidevToUnicode.convertToUnicode(String.valueOf(optionSpan));
                            stringBuilder.append("<br />");
                            stringBuilder.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + stringKrutiText);
                        } else {
                            stringBuilder.append("<br />");
                            stringBuilder.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                        }

                        //for option image
                        String option_image_url = (String) option_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {

                            String question_option_image = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            stringBuilder.append(question_option_image);

                        }

                    }//for

                    stringBuilder.append("<br />");

                    // Strips the brackets the same way as the inline path, so "[A]" becomes "A".
                    String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                    // The Kruti Dev branch ends right after the answer, while the plain branch
                    // adds two more line breaks after it.
                    if (answer_text.contains("Kruti Dev")) {
                        Spanned answerSpan = Html.fromHtml(answer_text);
                        String stringKrutiText = KrutidevToUnicode.convertToUnicode(String.valueOf(answerSpan));
                        stringBuilder.append("<br />");
                        stringBuilder.append("Answer: " + stringKrutiText);
                    } else {
                        stringBuilder.append("<br />");
                        stringBuilder.append("Answer: " + answer_text);
                        stringBuilder.append("<br />");
                        stringBuilder.append("<br />");
                    }

                    tv_question_text.setText(stringBuilder.toString());
                    ll_questions.addView(tv_question_text);

                }

            } else if (question_type.equals("subjective")) {
                MathView tv_question_text = new MathView(this, attributes);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(MathView.Engine.MATHJAX);
                //Setting layout params
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);
                String question_text = (String) mapQuestions.get(i).get("question_text");

                //Krutidev part
                if (question_text.contains("Kruti Dev")) {

                    Spanned questionSpan = Html.fromHtml(question_text);
                    String stringKrutiText = KrutidevToUnicode.convertToUnicode(String.valueOf(questionSpan));
                    // The number is built as i + 1 before the string is joined, so the first
                    // question reads "1. ".
                    tv_question_text.setText(i + 1 + ". " + stringKrutiText);

                } else {
                    tv_question_text.setText(i + 1 + ". " + question_text);
                }

                ll_questions.addView(tv_question_text);

                //Extra code below for setting image to question
                String sub_question_image_urlm = mapQuestions.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                    PhotoView question_imagem = new PhotoView(this);
                    Picasso.with(this).load(sub_question_image_urlm).into(question_imagem);
                    ll_questions.addView(question_imagem);
                }

                MathView tv_answer_text = new MathView(this, attributes);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(MathView.Engine.MATHJAX);
                //Setting layout params
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);

                // Answers use the same bracket stripping as the other paths before the "Answer: "
                // prefix is added.
                String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");

                //Krutidev part
                if (answer_text.contains("Kruti Dev")) {

                    Spanned answerSpan = Html.fromHtml(answer_text);
                    String stringKrutiText = KrutidevToUnicode.convertToUnicode(String.valueOf(answerSpan));
                    tv_answer_text.setText("Answer: " + stringKrutiText);

                } else {

                    String answer = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    tv_answer_text.setText("Answer: " + answer);
                }


                ll_questions.addView(tv_answer_text);

            }//subjective
        }

        // Runs after every question has been appended, so the list becomes visible once it is
        // complete.
        progress_bar.setVisibility(View.INVISIBLE);
        ll_questions.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one option's views to ll_questions, with the letter already chosen by the caller. The
     * caller's created_at picks the format: empty uses alternating text and encoded images from
     * option_text_array, and otherwise the option's "text" goes into a MathView. Any option image
     * is added after the option in both cases.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at) {

        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Cast without reading the value, so the math branch does not need the array to exist.
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");

        if (TextUtils.isEmpty(created_at)) {

            //for option text
            TextView tv_option = new TextView(this);
            tv_option.setTextSize(16);
            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));

            ArrayList<Bitmap> base64StringArray = new ArrayList<>();
            ArrayList<String> normalStringArray = new ArrayList<>();

            for (int i = 0; i < option_text_array.size(); i++) {

                // Same layout as the question text: even indexes hold text, and odd indexes hold
                // encoded images that are decoded first.
                if (i % 2 == 0) {
                    String actualString = option_text_array.get(i);
                    actualString.split("<img");
                    normalStringArray.add(actualString);
                } else {
                    String base64String = option_text_array.get(i);
                    // Takes only the text before the first double quote, for example DATA from
                    // DATA" />.
                    String pureBase64Encoded = base64String.split("\"")[0];  //Base64 data up to the closing quote

                    //Converting String to Bitmap
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    base64StringArray.add(decodedByte);
                }
            }

            int counter_of_answer = 0;
            int counter_of_images = 0;
            for (int i = 0; i < option_text_array.size(); i++) {

                if (i % 2 == 0) {
                    // The letter prefix is added once, so an option with text, image, text shows
                    // as "B. " + text, the image, then text.
                    if (counter_of_answer == 0) {
                        tv_option.append(option + ". ");
                    }
                    String option_text = normalStringArray.get(counter_of_answer);

                    if (option_text.contains("<img")) {

                        Spannable html;
                        PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                        }

                        tv_option.append(html);
                    } else {
                        tv_option.append(Html.fromHtml(option_text));
                    }

                    counter_of_answer++;
                } else {

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" "); //placeholder character for the image span
                    int start = builder.toString().length();
                    // With one space in the builder, start is 1, so the image span covers index 0
                    // to 1.
                    builder.setSpan(new ImageSpan(base64StringArray.get(counter_of_images)), start - 1, start, 0);
                    counter_of_images++;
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
            //Setting layout params
            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);

            //for option text
            String option_text = (String) option_map.get("text");

            //KrutiDev option text
            if (option_text.contains("Kruti Dev")) {

                Spanned optionSpan = Html.fromHtml(option_text);
                String stringKrutiText = KrutidevToUnicode.convertToUnicode(String.valueOf(optionSpan));
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + stringKrutiText);

            } else {
                tv_option.setText("<big><B>" + option + ". " + "</B></big>" + option_text);
            }

            ll_questions.addView(tv_option);

        }

        //for option image
        String option_image_url = (String) option_map.get("image");
        if (!TextUtils.isEmpty(option_image_url)) {
            PhotoView option_image = new PhotoView(this);
            Picasso.with(this).load(option_image_url).into(option_image);
            ll_questions.addView(option_image);
        }
    }


}
