/*
 * Shows a teacher the questions of a homework or test fetched from the server, lets the user
 * switch between English and Hindi, save homework as a draft, and pass everything on to
 * ActivitySend. onCreate reads the intent extras and picks one of two loaders: getRecentHomework
 * for fromWhere "recent" or getDraftHomework for "draft". Both fill mapQuestion and question_array
 * in their Retrofit callback and then call showQuestions, which builds one view per question,
 * option and answer inside ll_questions. The send button first fetches the class batches (admin or
 * teacher variant), then starts ActivitySend with the batches plus whatever extras match
 * homeworkOrTest, fromWhere and draftOrSent. Those string fields are shared state between
 * onCreate, the callbacks, the draft menu item and the send path, so later steps see whatever an
 * earlier callback last wrote.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.shed.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.shed.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.shed.Helper.PicassoImageGetter;
import com.gardanex.ingenium.shed.R;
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
 * Listens to its own two buttons (language toggle and send) through onClick, so both share a
 * single switch on the view id.
 */
public class ActivityQuestionsCreated extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_questions;
    /**
     * Values taken from the intent or SharedPreferences and later forwarded unchanged as
     * ActivitySend extras; SubjectID, ClassID and class_subject_id_list are overwritten from the
     * server when a draft is loaded.
     */
    String client_client_id, client_user_id, role_role_id, test_id, class_subject_id_list, ClassID, SubjectID, macroskill_array, no_of_question, chapter_array, testType, test_name;
    /**
     * homeworkOrTest is compared against "homework"/"test", fromWhere against "recent"/"draft",
     * and draftOrSent against "draft"/"sent"; these values steer the title, the loader and which
     * extras are sent.
     */
    String first_name, last_name, homeworkOrTest, fromWhere, draftOrSent;
    /**
     * language_type is the language currently rendered ("english" or "hindi");
     * language_type_to_send keeps the caller's setting, which can be "both", for forwarding.
     */
    String language_type, language_type_to_send;
    RetroClient retroClient;
    /**
     * Question ids as strings, appended in server order by the loaders; its toString form, e.g.
     * "[12.0, 15.0]", is what goes to saveDraft and ActivitySend.
     */
    ArrayList<String> question_array;
    /**
     * Raw question maps from the last successful load; kept so the language toggle can redraw
     * without another request.
     */
    ArrayList<Map> mapQuestion;
    Button button_send, button_change_language;
    ProgressBar progress_bar;
    /**
     * "0" until a draft save succeeds in this instance, then "1", which blocks a second save of
     * the same homework.
     */
    String isDraftSaved;

    /**
     * Runs before onCreate, so these defaults hold until onCreate replaces the language fields
     * from the intent.
     */
    public ActivityQuestionsCreated() {
        retroClient = new RetroClient();
        question_array = new ArrayList<>();
        // fa always points at the most recently constructed instance of this activity, shared
        // through the static field.
        fa = this;
        isDraftSaved = "0";
        language_type = "english";
        language_type_to_send = "english";
    }

    /**
     * Must run after setContentView, since the view lookups return null before the layout is set.
     * The SharedPreferences defaults equal the key names, so a missing entry yields, for example,
     * the literal "role_role_id", which then never matches "4.0" in onClick.
     */
    public void init() {

        button_send = (Button) findViewById(R.id.button_send);
        button_change_language = (Button) findViewById(R.id.button_change_language);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_questions = (LinearLayout) findViewById(R.id.ll_questions);
        button_send.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");


    }

    /**
     * Static reference to the latest instance; set in the constructor.
     */
    public static Activity fa;

    /**
     * Home closes the screen; the draft item only acts for homework. Every path returns true, so
     * the menu event is always treated as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.button_save_as_draft) {
            if (homeworkOrTest.equals("homework")) {
                // Prevents a duplicate draft after a successful save in this instance.
                if (isDraftSaved.equals("1")) {
                    Toast.makeText(ActivityQuestionsCreated.this, "Already saved as draft", Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog progressDialog = new ProgressDialog(ActivityQuestionsCreated.this);
                    progressDialog.setMessage("Saving draft...");
                    progressDialog.show();
                    ApiService apiService = retroClient.getApiService();
                    SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
                    String client_user_id = sp.getString("client_user_id", "client_user_id");
                    // Sends the ids as a bracketed list string such as "[12.0, 15.0]" and the
                    // author name as "first last". class_subject_id_list comes from the intent for
                    // "recent" or from the server for "draft".
                    Call<SaveDraftResponse> call = apiService.saveDraft("homework_draft", client_user_id, client_client_id, "0", question_array.toString(), class_subject_id_list.toString(), first_name + " " + last_name);
                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            if (response.body() == null || !String.valueOf(response.body().getSuccess()).equals("1.0")) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not save draft", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            response.body().getSuccess();
                            // After a save the screen switches to draft mode: a later send
                            // forwards test_id and draftOrSent "draft" instead of the
                            // recent-homework extras.
                            fromWhere = "draft";
                            draftOrSent = "draft";
                            // getTest_id() is turned into text with String.valueOf, so the
                            // server's id type decides its exact form.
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
            } else {
                return true;
            }

        }


        return true;
    }

    /**
     * Order matters here: the layout, then the toolbar (needed before getSupportActionBar), then
     * init for the views, and only then the extras that may touch button_change_language.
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
        // A null language falls back to English. "both" renders English first, still forwards
        // "both", and reveals the toggle button. Any other value, e.g. "hindi", is used unchanged
        // for both fields.
        language_type = getIntent().getStringExtra("current_language_type");
        language_type_to_send = getIntent().getStringExtra("current_language_type");
        if (language_type == null) {
            language_type = "english";
            language_type_to_send = "english";
        } else if (language_type.equalsIgnoreCase("both")) {
            language_type = "english";
            language_type_to_send = "both";
            button_change_language.setVisibility(View.VISIBLE);
        }
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        // The intent must carry homeworkOrTest, and for tests also testType, because both are
        // compared with equals directly. Any testType other than "live" is titled as a demo.
        if (homeworkOrTest.equals("test")) {
            testType = getIntent().getStringExtra("testType");
            if (testType.equals("live")) {
                getSupportActionBar().setTitle("Live Test");
            } else {
                getSupportActionBar().setTitle("Demo Test");
            }
            // Tests take the class-subject list here; the "recent" branch below reads the same
            // extra again.
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        } else {
            getSupportActionBar().setTitle("Homework");
        }

        // fromWhere decides where the questions come from. Any value other than "recent" or
        // "draft" starts no request, so the list stays empty.
        if (fromWhere.equals("recent")) {
            class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
            getRecentHomework();
        } else if (fromWhere.equals("draft")) {
            // test_name is read only for unsent drafts; sent items carry no name here.
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
            getDraftHomework(test_id);

        }


    }

    /**
     * Called after onCreate, so homeworkOrTest and fromWhere are already set. mutate() gives this
     * menu its own copy of the drawable, so the alpha and tint changes do not spread to other
     * users of the same resource.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_draft, menu);
        Drawable notification = menu.findItem(R.id.button_save_as_draft).getIcon();
        if (notification != null) {
            notification.mutate();
            notification.setVisible(false, false);
            // For tests and for loaded drafts the icon becomes fully transparent. The item itself
            // stays in the menu, and onOptionsItemSelected ignores it for tests.
            if (homeworkOrTest.equals("test") || fromWhere.equals("draft")) {
                notification.setAlpha(0);
            }
            notification.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * Wraps each question map in a JSONObject, in order. mapQuestion must already be loaded, since
     * its size is read directly.
     */
    public ArrayList<JSONObject> getJSONArray() {
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        for (int i = 0; i < mapQuestion.size(); i++) {
            arrayList.add(new JSONObject(mapQuestion.get(i)));
        }
        return arrayList;
    }

    /**
     * Loads the questions of a saved test by id. Besides the questions, the response carries the
     * class/subject data that replaces SubjectID, ClassID and class_subject_id_list, so a later
     * send uses the server's values.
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
                for (int i = 0; i < mapQuestion.size(); i++) {
                    // The id is cast to Double, so the value in the map must be a Double; 12
                    // stored that way becomes "12.0".
                    question_array.add(String.valueOf((Double) mapQuestion.get(i).get("question_id")));
                }
                // Hidden here, but showQuestions shows it again while it builds the views and
                // hides it at the end.
                progress_bar.setVisibility(View.GONE);
                ArrayList<String> arrayList_subjects = (ArrayList<String>) map_class_subject.get("subject_array");
                ArrayList<String> class_subject_array = (ArrayList<String>) map_class_subject.get("class_subject_array");
                // Lists are stored as their toString form; for example, subject ids 3 and 5 end up
                // as "[3, 5]" in SubjectID.
                class_subject_id_list = class_subject_array.toString();
                SubjectID = arrayList_subjects.toString();
                // class_id must also be a Double; 7 becomes "7.0", which is then sent to the batch
                // lookup.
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
     * Asks the server for no_of_question questions for the chosen macroskills. Both values are
     * passed as the strings received in the intent.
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

    /**
     * Dispatches on the id of the clicked view; only the two buttons registered in init reach this
     * method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_language:
                // Flips between the two languages; the label names the language the next click
                // switches to. Views are cleared first because showQuestions only appends, so
                // without removeAllViews every toggle would duplicate the list.
                if (language_type.equalsIgnoreCase("english")) {
                    language_type = "hindi";
                    button_change_language.setText("View in English");
                } else if (language_type.equalsIgnoreCase("hindi")) {
                    language_type = "english";
                    button_change_language.setText("View in Hindi");
                }
                ll_questions.removeAllViews();
                if (mapQuestion != null)
                    showQuestions(mapQuestion);
                break;
            case R.id.button_send:
                // role_role_id is compared as the exact string "4.0", as stored in preferences;
                // any other value takes the teacher path.
                if (role_role_id.equals("4.0"))
                    sendForAdmin();
                else
                    sendForTeacher();
                break;
        }
    }

    /**
     * Fetches the batches for SubjectID and ClassID within this client, then opens ActivitySend.
     * The extras are layered: test fields first, then the fromWhere-specific ones. For "recent"
     * this rewrites class_subject_id_list and question_array with the same values.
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
                // The batch maps are passed as a serializable extra, so the list from getResult()
                // must be serializable.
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
                    } else if (draftOrSent.equals("draft")) {
                        intent.putExtra("test_name", test_name);
                    }
                }
                // FLAG_ACTIVITY_CLEAR_TOP replaces any flags already set on the intent.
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
     * Same as sendForAdmin except that the batch lookup is scoped to the logged-in teacher through
     * client_user_id. Sent drafts also forward the language setting, while test_name is not
     * forwarded and the intent is started with FLAG_ACTIVITY_NEW_TASK.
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
                        // Forwards the caller's setting, which may be "both", rather than the
                        // language currently shown on screen.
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
     * Appends the views for every question to ll_questions, picking the layout from question_type
     * and from whether created_at is empty. The layout params object is shared by all views built
     * here, so each setMargins call changes the same instance.
     */
    public void showQuestions(ArrayList<Map> mapQuestions) {
        // The attributes of R.xml.searchable are handed to every MathView constructor below.
        XmlPullParser xmlPullParser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
        final LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // The list is hidden while views are added and shown again only at the end.
        progress_bar.setVisibility(View.VISIBLE);
        ll_questions.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mapQuestions.size(); i++) {

            String question_type = mapQuestions.get(i).get("question_type").toString();

            // Only "single", "multiple" and "subjective" produce views; any other question_type is
            // skipped without output.
            if (question_type.equals("single") || question_type.equals("multiple")) {

                ArrayList<Map> answer_map = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
                String created_at = (String) mapQuestions.get(i).get("created_at");
                // An empty or null created_at selects the segmented format built from
                // question_text_array into a plain TextView; otherwise one HTML string is rendered
                // in a MathView.
                if (TextUtils.isEmpty(created_at)) {
                    TextView tv_question_text = new TextView(this);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setTypeface(Typeface.DEFAULT_BOLD);
                    tv_question_text.setTextSize(18);

                    tv_question_text.setTextColor(ContextCompat.getColor(this, R.color.black));
                    ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(i).get("question_text_array");
                    ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                    ArrayList<String> normalStringArray = new ArrayList<String>();

                    //Spanning array
                    for (int j = 0; j < question_text_array.size(); j++) {
                        if (j % 2 == 0) {
                            String option_text = question_text_array.get(j);
                            String[] imgParts = option_text.split("<img");
                            normalStringArray.add(option_text);
                        } else {
                            String option_text = question_text_array.get(j);
                            // split("\"")[0] keeps everything before the first quote; a segment
                            // without quotes is decoded whole.
                            String pureBase64Encoded = option_text.split("\"")[0];
                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            base64StringArray.add(decodedByte);
                        }
                    }

                    // t counts text segments and m counts bitmaps, so the second pass takes items
                    // from the two lists in their original order. The number prefix, e.g. "3.  "
                    // for i = 2, is added once, before the first text segment, which is always at
                    // index 0.
                    int t = 0;
                    int m = 0;
                    for (int s = 0; s < question_text_array.size(); s++) {
                        if (s % 2 == 0) {
                            if (t == 0) {
                                tv_question_text.append((i + 1) + ".  ");
                            }
                            String option_text = normalStringArray.get(t);
                            // Text that still holds <img tags is parsed with PicassoImageGetter so
                            // those images load from their src. API 24+ needs the explicit
                            // FROM_HTML_MODE_LEGACY flag, and older versions use the two-argument
                            // form.
                            if (option_text.contains("<img")) {
                                PicassoImageGetter picassoImageGetter = new PicassoImageGetter(tv_question_text);
                                Spannable htmlSpan;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    htmlSpan = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, picassoImageGetter, null);
                                } else {
                                    htmlSpan = (Spannable) Html.fromHtml(option_text, picassoImageGetter, null);
                                }
                                tv_question_text.append(htmlSpan);
                            } else {
                                tv_question_text.append(Html.fromHtml(option_text));
                            }
                            t += 1;
                        } else {
                            // Each bitmap is placed as an ImageSpan over a single space; with the
                            // builder holding " ", start2 is 1 and the span covers range 0..1.
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(" ");
                            int start2 = builder.toString().length();
                            builder.setSpan(new ImageSpan(base64StringArray.get(m)), start2 - 1, start2, 0);
                            m += 1;
                            tv_question_text.append(builder);
                        }
                    }
                    ll_questions.addView(tv_question_text);
                    // Every question map must contain question_image, since toString is called on
                    // it; an empty value adds no PhotoView.
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        PhotoView photoView = new PhotoView(this);
                        Picasso.with(this).load(question_image_url).into(photoView);
                        ll_questions.addView(photoView);
                    }
                    // Option labels come from the index: j = 0 gives "A" and j = 2 gives "C",
                    // while indexes outside 0..26 keep the default "A". created_at is passed so
                    // each option uses the same format as its question.
                    for (int j = 0; j < answer_map.size(); j++) {
                        Map option_map = answer_map.get(j);
                        String option = "A";
                        if ((j >= 0) && (j < 27)) {
                            option = String.valueOf((char) (65 + j));
                        }
                        addOptionToLayout(option_map, option, created_at);
                    }
                    MathView tv_answer_text = new MathView(this, attributeSet);
                    tv_answer_text.setHorizontalScrollBarEnabled(true);
                    tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                    tv_answer_text.setClickable(true);
                    tv_answer_text.setEnabled(true);
                    tv_answer_text.setVerticalScrollBarEnabled(true);
                    tv_answer_text.setEngine(1);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_answer_text.setLayoutParams(paramsExample);
                    tv_answer_text.setPadding(0, 20, 0, 0);
                    // Brackets are removed from the answer list, so "[B, C]" shows as "B, C".
                    // replaceAll treats its argument as a regex, but a lone "]" matches literally.
                    String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    // Text that mentions the Kruti Dev font is first reduced to plain text with
                    // Html.fromHtml and then converted to Unicode; other answers are shown as-is.
                    if (answer_text.contains("Kruti Dev")) {
                        String string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        tv_answer_text.setText("Answer: " + string);
                    } else
                        tv_answer_text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                    ll_questions.addView(tv_answer_text);
                } else {
                    // Non-empty created_at: question, optional image, options and answer are
                    // joined into one HTML string and rendered by a single MathView.
                    MathView tv_question_text = new MathView(this, attributeSet);
                    tv_question_text.getSettings().setLoadsImagesAutomatically(true);
                    paramsExample.setMargins(0, 40, 0, 0);
                    tv_question_text.setLayoutParams(paramsExample);
                    tv_question_text.setEngine(1);
                    String question_text = "";
                    ArrayList<Map> option_array = new ArrayList<Map>();
                    // The language selects the fields: English uses question_text/option_array,
                    // Hindi uses hindi_text/hindi_option_array. Any other value leaves the text ""
                    // and the options empty.
                    if (language_type.equalsIgnoreCase("english")) {
                        question_text = (String) mapQuestions.get(i).get("question_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(i).get("option_array");
                    } else if (language_type.equalsIgnoreCase("hindi")) {
                        question_text = (String) mapQuestions.get(i).get("hindi_text");
                        option_array = (ArrayList<Map>) mapQuestions.get(i).get("hindi_option_array");
                    }
                    StringBuilder localStringBuffer1 = new StringBuilder();

                    // Text in the Kruti Dev font is converted to Unicode, which drops its HTML
                    // markup. Either way the text sits under a bold "Question n." heading.
                    if (question_text.contains("Kruti Dev")) {
                        String string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                        localStringBuffer1.append("<B>Question " + (i + 1) + ". </B>");
                        localStringBuffer1.append("<br />");
                        localStringBuffer1.append(string);
                    } else {
                        localStringBuffer1.append("<B>Question " + (i + 1) + ". </B>");
                        localStringBuffer1.append("<br />");
                        localStringBuffer1.append(question_text);
                    }
                    String question_image_url = mapQuestions.get(i).get("question_image").toString();
                    if (!TextUtils.isEmpty(question_image_url)) {
                        // The image is inlined as an HTML fragment whose CSS keeps it inside the
                        // view width (max-width 100%).
                        String customHtml = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
                        localStringBuffer1.append(customHtml);
                    }
                    for (int j = 0; j < option_array.size(); j++) {
                        Map option_map = option_array.get(j);
                        String option = "A";
                        if ((j >= 0) && (j < 27)) {
                            option = String.valueOf((char) (65 + j));
                        }
                        String option_text = (String) option_map.get("text");
                        // Each option gets two line breaks and a bold, indented letter, e.g. "
                        // B. " before its text. Option maps must hold a String "text".
                        localStringBuffer1.append("<br />");
                        if (option_text.contains("Kruti Dev")) {
                            String string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                            localStringBuffer1.append("<br />");
                            localStringBuffer1.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + string);
                        } else {
                            localStringBuffer1.append("<br />");
                            localStringBuffer1.append("<B>&nbsp&nbsp&nbsp" + option + ". </B>" + option_text);
                        }
                        String option_image_url = (String) option_map.get("image");
                        if (!TextUtils.isEmpty(option_image_url)) {
                            String customHtml = "<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" alt=\"My emotion\"/></body></html>";
                            localStringBuffer1.append(customHtml);
                        }

                    }
                    localStringBuffer1.append("<br />");
                    // Only the non-Kruti branch adds two trailing breaks, so the spacing after the
                    // answer differs between the two cases.
                    String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                    if (answer_text.contains("Kruti Dev")) {
                        String string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                        localStringBuffer1.append("<br />");
                        localStringBuffer1.append("Answer: " + string);
                    } else {
                        localStringBuffer1.append("<br />");
                        localStringBuffer1.append("Answer: " + answer_text);
                        localStringBuffer1.append("<br />");
                        localStringBuffer1.append("<br />");
                    }
                    tv_question_text.setText(localStringBuffer1.toString());
                    ll_questions.addView(tv_question_text);
                }
            } else if (question_type.equals("subjective")) {
                // Subjective questions are always rendered through MathView in English fields,
                // whatever language_type is, followed by an optional image and the answer.
                MathView tv_question_text = new MathView(this, attributeSet);
                tv_question_text.setHorizontalScrollBarEnabled(true);
                tv_question_text.setHorizontalFadingEdgeEnabled(true);
                tv_question_text.setClickable(true);
                tv_question_text.setEnabled(true);
                tv_question_text.setVerticalScrollBarEnabled(true);
                tv_question_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_question_text.setLayoutParams(paramsExample);

                String question_text = (String) mapQuestions.get(i).get("question_text");
                if (question_text.contains("Kruti Dev")) {
                    String string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                    tv_question_text.setText((i + 1) + ". " + string);
                } else
                    tv_question_text.setText((i + 1) + ". " + question_text);
                ll_questions.addView(tv_question_text);
                // As with choice questions, question_image must be present in the map; an empty
                // value skips the PhotoView.
                String sub_question_image_urlm = mapQuestions.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(sub_question_image_urlm)) {
                    PhotoView photoView = new PhotoView(this);
                    Picasso.with(this).load(sub_question_image_urlm).into(photoView);
                    ll_questions.addView(photoView);
                }

                MathView tv_answer_text = new MathView(this, attributeSet);
                tv_answer_text.setHorizontalScrollBarEnabled(true);
                tv_answer_text.setHorizontalFadingEdgeEnabled(true);
                tv_answer_text.setClickable(true);
                tv_answer_text.setEnabled(true);
                tv_answer_text.setVerticalScrollBarEnabled(true);
                tv_answer_text.setEngine(1);
                paramsExample.setMargins(0, 40, 0, 0);
                tv_answer_text.setLayoutParams(paramsExample);
                String answer_text = mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", "");
                if (answer_text.contains("Kruti Dev")) {
                    String string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer_text)));
                    tv_answer_text.setText("Answer: " + string);
                } else
                    tv_answer_text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[", "").replaceAll("]", ""));
                ll_questions.addView(tv_answer_text);
            }

        }
        // Runs on the same thread right after the loop, so the list appears only once every view
        // has been added.
        progress_bar.setVisibility(View.INVISIBLE);

        ll_questions.setVisibility(View.VISIBLE);
        ((XmlResourceParser) xmlPullParser).close();

    }

    /**
     * Renders one option below its question, using the same created_at switch as showQuestions:
     * segmented text with base64 bitmaps in a TextView, or an HTML MathView built from "text". An
     * option image, if present, is added after either form.
     */
    public void addOptionToLayout(Map option_map, String option, String created_at) {
        XmlPullParser xmlPullParser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
        final LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Read for both formats, but used only by the segmented TextView branch.
        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        if (TextUtils.isEmpty(created_at)) {
            TextView tv_option = new TextView(this);
            tv_option.setTextSize(16);
            tv_option.setPadding(40, 20, 0, 0);
            tv_option.setTextColor(ContextCompat.getColor(this, R.color.grey));

            ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
            ArrayList<String> normalStringArray = new ArrayList<String>();

            //Spanning array
            for (int j = 0; j < option_text_array.size(); j++) {
                // Same alternation as the question text: even indices are HTML text, odd indices
                // are base64 image data cut at the first quote.
                if (j % 2 == 0) {
                    String option_text = option_text_array.get(j);
                    String[] imgParts = option_text.split("<img");
                    normalStringArray.add(option_text);
                } else {
                    String option_text = option_text_array.get(j);
                    String pureBase64Encoded = option_text.split("\"")[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }
            // The letter prefix, e.g. "B. ", is added once before the first text segment; t and m
            // walk the text and bitmap lists in parallel.
            int t = 0;
            int m = 0;
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {
                    if (t == 0) {
                        tv_option.append(option + ". ");
                    }
                    String option_text = normalStringArray.get(t);
                    if (option_text.contains("<img")) {
                        PicassoImageGetter picassoImageGetter = new PicassoImageGetter(tv_option);
                        Spannable htmlSpan;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            htmlSpan = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, picassoImageGetter, null);
                        } else {
                            htmlSpan = (Spannable) Html.fromHtml(option_text, picassoImageGetter, null);
                        }
                        tv_option.append(htmlSpan);
                    } else {
                        tv_option.append(Html.fromHtml(option_text));
                    }
                    t += 1;
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");

                    // start2 is 1 for the single-space placeholder, so the ImageSpan covers range
                    // 0..1.
                    int start2 = builder.toString().length();
                    builder.setSpan(new ImageSpan(base64StringArray.get(m)), start2 - 1, start2, 0);
                    m += 1;
                    tv_option.append(builder);
                }
            }
            ll_questions.addView(tv_option);
        } else {
            MathView tv_option = new MathView(this, attributeSet);
            tv_option.setHorizontalScrollBarEnabled(true);
            tv_option.setHorizontalFadingEdgeEnabled(true);
            tv_option.setClickable(true);
            tv_option.setEnabled(true);
            tv_option.setVerticalScrollBarEnabled(true);
            tv_option.setEngine(1);
            paramsExample.setMargins(0, 40, 0, 0);
            tv_option.setLayoutParams(paramsExample);
            // In the MathView format the option text must be a String under "text"; Kruti Dev text
            // is converted to Unicode and shown after a large bold letter.
            String option_text = (String) option_map.get("text");
            if (option_text.contains("Kruti Dev")) {
                String string = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                tv_option.setText("<big><B>" + option + ". </B></big>" + string);
            } else
                tv_option.setText("<big><B>" + option + ". </B></big>" + option_text);
            ll_questions.addView(tv_option);
        }
        // Runs for both formats, so an option with an "image" URL always gets its PhotoView right
        // after its text view.
        String option_image_url = (String) option_map.get("image");
        if (!TextUtils.isEmpty(option_image_url)) {
            PhotoView photoView = new PhotoView(this);
            Picasso.with(this).load(option_image_url).into(photoView);
            ll_questions.addView(photoView);
        }
        ((XmlResourceParser) xmlPullParser).close();
    }
}
