/*
 * Runs one student attempt at a homework, demo test or live test. onCreate picks the start path
 * from test_type. The timed paths first check the test window with the server and start a
 * CountDownTimer whose finish submits without asking. Each path then calls getQuestions, which
 * fills submissionArray and arrayListQuestionIDs before showDialog and showHomework display the
 * first subject's first question. Taps, navigation and lifecycle callbacks share
 * currentQuestionId, startTime and optionMarked to record each answer, its change count and time.
 * submitHomework grades every entry locally and posts the map as JSON, after which a popup poll
 * fetched at start may be shown.
 */
package com.gardanex.ingenium.gurukul.Activity.Student;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterQuestionPalatte;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSections;
import com.gardanex.ingenium.gurukul.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.gurukul.Helper.PicassoImageGetter;
import com.gardanex.ingenium.gurukul.Helper.ZoomLayout;
import com.gardanex.ingenium.gurukul.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as an Html.ImageGetter: getDrawable turns an image source string into a Drawable
 * loaded from a file path.
 */
public class ActivityAttemptHomework extends AppCompatActivity implements View.OnClickListener, Html.ImageGetter {

    static {
        // Enables AppCompat's loading of vector drawables from resources on older platform
        // versions; being static, it takes effect before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Bottom action buttons; init registers this activity as the click listener for every one of
     * them, and onClick dispatches on the view id.
     */
    Button button_next, button_clear_response, button_mark_for_review_and_next, button_submit, button_change_language;
    LinearLayout ll_options, ll_question_description, ll_question_image_subjective;
    TextView tv_timer, tv_question_no, tv_question_text, tv_option_a, tv_option_b, tv_option_c, tv_option_d, tv_question_no_subjective, tv_option_aa, tv_option_bb, tv_option_cc, tv_option_dd;
    RecyclerView rv_question_palatte, rv_sections;
    RelativeLayout rl_screen;

    ScrollView sv_single, sv_subjective;
    EditText et_answer_subjective;
    LinearLayout ll_question_image, ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image;
    CardView cv_option_a, cv_option_b, cv_option_c, cv_option_d;
    /**
     * mapCurrentQuestion is the question map now on screen and is read again by mathjaxQuestion on
     * a language toggle. mapArrayListSubjectQuestions is the server result, mapping each subject
     * name to its list of question maps.
     */
    Map mapCurrentQuestion, mapArrayListSubjectQuestions;
    MathView mv_question_text, mv_question_text_subjective, mv_option_aa, mv_option_bb, mv_option_cc, mv_option_dd;
    ImageView iv_show_questions;
    AdapterSections adapterSections;
    /**
     * startTime marks when timing of the current question began and is reset by showQuestion,
     * movedToNext and onResume; seconds holds the elapsed milliseconds from the last movedToNext
     * call.
     */
    long startTime, previousStartTime, seconds;
    ProgressDialog progressDialog;
    ZoomLayout zoomLayout;

    int i = 0;
    /**
     * currentQuestionId starts as the literal text "null", which serves as the marker for "no
     * question shown yet"; real ids come from String.valueOf on a Double, so id 12 becomes "12.0".
     */
    String current_question_type, currentQuestionId = "null", previousQuestionId = "null";
    AdapterQuestionPalatte adapterQuestionPalatte;
    /**
     * After onCreate, Language is "english" or "hindi" when the button toggles it; option_order
     * holds the popup choice picked in showDesign.
     */
    String option_order, test_id, test_type, client_user_id, Language = "english";
    long endTime;
    CountDownTimer countDownTimer;
    RetroClient retroClient = new RetroClient();
    /**
     * "E" means no option is chosen; otherwise it holds "A" to "D" for the option currently
     * highlighted on screen.
     */
    String optionMarked = "E";
    /**
     * arrayListSubject keeps the subject keys in the order the result map returned them; section
     * positions index into it.
     */
    ArrayList<String> arrayListSubject = new ArrayList<>();
    /**
     * Flat list of every question id across all subjects in load order; submitHomework walks
     * submissionArray by index through this list.
     */
    ArrayList<String> arrayListQuestionIDs = new ArrayList<>();
    /**
     * submissionArray maps question id to a map of status, totalCount, finalAnswer, correctAnswer,
     * totalTime and questionType, with values stored as strings; every update replaces the whole
     * inner map. popup_result stays empty until getTestPopups returns.
     */
    Map submissionArray = new HashMap<>(), popup_result = new HashMap<>();
    /**
     * Indexes of the selected subject in arrayListSubject and of the shown question inside that
     * subject's list.
     */
    int currentSubjectPosition = 0, currentQuestionPosition = 0;

    /**
     * Reads the test id, type and language from the launching intent and the user id from the
     * "Mydata" preferences, falling back to the text "client_user_id" when none is saved. It then
     * binds every view. It must run after setContentView, because findViewById needs the inflated
     * layout.
     */
    public void init() {
        test_id = getIntent().getStringExtra("test_id");
        test_type = getIntent().getStringExtra("test_type");
        Language = getIntent().getStringExtra("language_type");
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");

        iv_show_questions = (ImageView) findViewById(R.id.iv_show_questions);
        rv_question_palatte = (RecyclerView) findViewById(R.id.rv_question_palatte);
        rv_sections = findViewById(R.id.rv_sections);
        iv_show_questions.setOnClickListener(this);

        tv_timer = (TextView) findViewById(R.id.tv_timer);
        tv_question_no = (TextView) findViewById(R.id.tv_question_no);
        mv_question_text = (MathView) findViewById(R.id.mv_question_text);
        tv_question_text = (TextView) findViewById(R.id.tv_question_text);

        tv_option_a = (TextView) findViewById(R.id.tv_option_a);
        tv_option_b = (TextView) findViewById(R.id.tv_option_b);
        tv_option_c = (TextView) findViewById(R.id.tv_option_c);
        tv_option_d = (TextView) findViewById(R.id.tv_option_d);

        cv_option_a = (CardView) findViewById(R.id.cv_option_a);
        cv_option_b = (CardView) findViewById(R.id.cv_option_b);
        cv_option_c = (CardView) findViewById(R.id.cv_option_c);
        cv_option_d = (CardView) findViewById(R.id.cv_option_d);

        mv_option_aa = (MathView) findViewById(R.id.mv_option_aa);
        mv_option_bb = (MathView) findViewById(R.id.mv_option_bb);
        mv_option_cc = (MathView) findViewById(R.id.mv_option_cc);
        mv_option_dd = (MathView) findViewById(R.id.mv_option_dd);

        tv_option_aa = (TextView) findViewById(R.id.tv_option_aa);
        tv_option_bb = (TextView) findViewById(R.id.tv_option_bb);
        tv_option_cc = (TextView) findViewById(R.id.tv_option_cc);
        tv_option_dd = (TextView) findViewById(R.id.tv_option_dd);

        sv_single = findViewById(R.id.sv_single);
        sv_subjective = findViewById(R.id.sv_subjective);

        tv_question_no_subjective = findViewById(R.id.tv_question_no_subjective);
        mv_question_text_subjective = findViewById(R.id.mv_question_text_subjective);
        et_answer_subjective = findViewById(R.id.et_answer_subjective);

        ll_question_image = findViewById(R.id.ll_question_image);
        ll_question_image_subjective = findViewById(R.id.ll_question_image_subjective);
        ll_option_a_image = findViewById(R.id.ll_option_a_image);
        ll_option_b_image = findViewById(R.id.ll_option_b_image);
        ll_option_c_image = findViewById(R.id.ll_option_c_image);
        ll_option_d_image = findViewById(R.id.ll_option_d_image);

        ll_options = (LinearLayout) findViewById(R.id.ll_options);
        tv_option_a.setOnClickListener(this);
        tv_option_b.setOnClickListener(this);
        tv_option_c.setOnClickListener(this);
        tv_option_d.setOnClickListener(this);

        rl_screen = (RelativeLayout) findViewById(R.id.rl_screen);
        button_next = (Button) findViewById(R.id.button_next);
        button_clear_response = (Button) findViewById(R.id.button_clear_response);
        button_mark_for_review_and_next = (Button) findViewById(R.id.button_mark_for_review_and_next);
        button_submit = (Button) findViewById(R.id.button_submit);
        button_change_language = findViewById(R.id.button_change_language);
        button_next.setOnClickListener(this);
        button_clear_response.setOnClickListener(this);
        button_mark_for_review_and_next.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        button_change_language.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        zoomLayout = findViewById(R.id.zoomLayout);
        ll_question_description = findViewById(R.id.ll_question_description);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attempt_homework);
        init();
        // A missing language defaults to English. "both" also starts in English but reveals the
        // toggle button; any other value is kept as given.
        if (Language == null) {
            Language = "english";
        } else if (Language.equalsIgnoreCase("both")) {
            Language = "english";
            button_change_language.setVisibility(View.VISIBLE);
        }

        // The loading dialog stays up until a start path dismisses it: on a load failure, at a
        // start or expiry prompt, or in showDialog.
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // A test_type matching none of the three values starts no load path, so only the popup
        // request below runs.
        if (test_type.equals("homework")) {
            tv_timer.setVisibility(View.INVISIBLE);
            getQuestions();
        } else if (test_type.equals("demo test")) {
            checkDemoTest();
        } else if (test_type.equals("live test")) {
            checkLiveTest();
        }
        // The popup is fetched in parallel with the questions; its result is only read after a
        // successful submission, by showPopup.
        getTestPopups();
    }

    /**
     * Stores the server's popup map in popup_result. On failure the map stays empty, so showPopup
     * later closes the screen instead of showing a poll.
     */
    public void getTestPopups() {
        Call<SignUpAfterOtpResponse> call = retroClient.getApiService().getTestPopups("881");
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                popup_result = response.body().getResult();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Asks the server whether the live test is open. Status "1" starts a countdown for the
     * remaining window and loads the questions. Any other status compares the server times to tell
     * an expired test from one not yet started.
     */
    public void checkLiveTest() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getTestAvailability(test_id);

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Map map = response.body().getResult();
                String status = (String) map.get("status");
                Double test_end_time = (Double) map.get("test_end_time");
                Double current_time = (Double) map.get("current_time");
                // The cast binds before the multiplication, so fractional seconds are dropped
                // before scaling to milliseconds: an end of 1000.7 and a current time of 400.2
                // give 600.5, then 600, then 600000 ms.
                long t = (long) (test_end_time - current_time) * 1000;
                if (status.equals("1")) {
                    countDownTimer = new CountDownTimer(t, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Formats days, hours, minutes and seconds; for example 90061000 ms
                            // left is 1 day, 1 hour, 1 minute and 1 second, shown as
                            // "01:01:01:01".
                            String text = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toDays(millisUntilFinished) % 60,
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24,
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                            tv_timer.setText(text);
                        }

                        // When the window runs out, the attempt is submitted with "true" so no
                        // confirmation dialog blocks it.
                        public void onFinish() {
                            submitHomework("true");
                        }
                    }.start();
                    getQuestions();
                } else {
                    progressDialog.dismiss();
                    // Only a current time strictly past the end counts as expired; an equal or
                    // earlier time is reported as not started. The expired prompt reports
                    // "expired" through calldialogApi whether the user confirms or cancels.
                    if (current_time > test_end_time) {
                        final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityAttemptHomework.this);
                        alertDialog2.setTitle("This test is expired");
                        alertDialog2.setPositiveButton("Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        calldialogApi();
                                    }
                                });
                        alertDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                calldialogApi();
                            }
                        });
                        alertDialog2.show();
                    } else {
                        final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityAttemptHomework.this);
                        alertDialog2.setTitle("This test is not started yet");
                        alertDialog2.setPositiveButton("Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        alertDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        alertDialog2.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to load test", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Reports the attempt as "expired" for this user and test, then closes the screen whether or
     * not the call succeeds.
     */
    public void calldialogApi() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call1 = apiService.submitTest(client_user_id, test_id, "expired");
        call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                finish();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                finish();
            }
        });
    }

    /**
     * Asks for this student's demo test window. Status "started" means the attempt already began,
     * so the remaining time is checked against the end time. Any other status asks the student to
     * start, marks the test "started" on the server and then runs a timer for the full duration.
     */
    public void checkDemoTest() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getDemoTestEndTime(test_id, client_user_id);

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Map map = response.body().getResult();
                String status = (String) map.get("status");
                if (status.equals("started")) {
                    Double test_end_time = (Double) map.get("test_end_time");
                    Double current_time = (Double) map.get("current_time");
                    progressDialog.dismiss();
                    if (current_time > test_end_time) {
                        final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityAttemptHomework.this);
                        alertDialog2.setTitle("This test is expired");
                        alertDialog2.setPositiveButton("Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        calldialogApi();
                                    }
                                });
                        alertDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                calldialogApi();
                            }
                        });
                        alertDialog2.show();
                    } else {
                        // Fractional seconds are truncated before scaling, as in the live path:
                        // 125.9 seconds left becomes 125, then 125000 ms.
                        long time = (long) (test_end_time - current_time);
                        long t = (time * 1000);
                        countDownTimer = new CountDownTimer(t, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Shows hours, minutes and seconds; for example 3725000 ms is
                                // shown as "01:02:05".
                                String text = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                                tv_timer.setText(text);
                            }

                            public void onFinish() {
                                submitHomework("true");
                            }
                        }.start();
                        getQuestions();
                    }
                } else {
                    // Builds a plain confirmation whose Cancel closes the screen and whose YES
                    // records the start before any timer runs.
                    final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityAttemptHomework.this);

                    LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView total_questions = new TextView(ActivityAttemptHomework.this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    total_questions.setText("Are you sure to start?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(lp2);

                    linearLayout.addView(total_questions);
                    alertDialog2.setView(linearLayout);
                    alertDialog2.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    alertDialog2.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ApiService apiService = retroClient.getApiService();
                                    Call<SignUpAfterOtpResponse> call1 = apiService.submitTest(client_user_id, test_id, "started");
                                    call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                        @Override
                                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                            // duration comes from the outer availability response,
                                            // captured by the nested callbacks. It is passed to
                                            // CountDownTimer as milliseconds, with no 1000
                                            // scaling.
                                            Double duration = (Double) map.get("duration");
                                            long time = (long) (duration - 0);
                                            long t = time;
                                            countDownTimer = new CountDownTimer(t, 1000) {
                                                public void onTick(long millisUntilFinished) {
                                                    String text = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
                                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                                                    tv_timer.setText(text);
                                                }

                                                public void onFinish() {
                                                    submitHomework("true");
                                                }
                                            }.start();
                                            getQuestions();
                                        }

                                        @Override
                                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Unable to load test", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    });
                                }
                            });
                    alertDialog2.show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to load test", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Loads the questions, grouped by subject, for this test and user, and seeds one submission
     * entry per question. Every entry starts as status "Not viewed", totalCount "0", finalAnswer
     * "E" and totalTime "0", so later updates can always read and parse these fields. Section
     * order follows the key order of the returned map.
     */
    public void getQuestions() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getTestQuestionsForStudent(test_id, client_user_id);

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                mapArrayListSubjectQuestions = response.body().getResult();
                for (Object key : mapArrayListSubjectQuestions.keySet()) {
                    arrayListSubject.add(key.toString());
                }

                for (int i = 0; i < arrayListSubject.size(); i++) {
                    ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(i));
                    for (int j = 0; j < mapArrayListQuestion.size(); j++) {
                        Map mapq = (Map) mapArrayListQuestion.get(j);
                        // Gson parses untyped JSON numbers as Double, so id 42 becomes the key
                        // "42.0"; showQuestion uses the same conversion so its lookups match. A
                        // missing answer or type turns into the text "null" through
                        // String.valueOf.
                        String qid = String.valueOf((Double) mapq.get("question_id"));
                        String correctAnswer = String.valueOf((String) mapq.get("question_answer"));
                        String questionType = String.valueOf((String) mapq.get("question_type"));

                        arrayListQuestionIDs.add(qid);

                        Map map = new HashMap<>();
                        map.put("status", "Not viewed");
                        map.put("totalCount", "0");
                        map.put("finalAnswer", "E");
                        map.put("correctAnswer", correctAnswer);
                        map.put("totalTime", "0");
                        map.put("questionType", questionType);
                        submissionArray.put(qid, map);
                    }
                }
                // With no subjects there is nothing to show, so the screen closes after a toast.
                if (arrayListSubject.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No questions available", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    finish();
                } else {
                    // Sets up the horizontal section strip over all subjects and passes only the
                    // first subject's questions to the start dialog.
                    ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(0));
                    adapterSections = new AdapterSections(getApplicationContext(), arrayListSubject, ActivityAttemptHomework.this);
                    rv_sections.setAdapter(adapterSections);
                    rv_sections.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                    showDialog(mapArrayListQuestion);
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to load questions", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Dismisses the loader and reports the total question count across all subjects. The dialog
     * cannot be cancelled, so the student must pick Later, which closes the screen, or Attempt,
     * which reveals the main layout and shows the given subject.
     */
    public void showDialog(final ArrayList<Map> mapArrayListQuestion) {
        progressDialog.dismiss();
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityAttemptHomework.this);
        alertDialog2.setTitle("Your homework is loaded");

        LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(ActivityAttemptHomework.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Total question: " + arrayListQuestionIDs.size());
        total_questions.setPadding(100, 30, 0, 0);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);
        alertDialog2.setView(linearLayout);

        alertDialog2.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        alertDialog2.setPositiveButton("Attempt",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rl_screen.setVisibility(View.VISIBLE);
                        showHomework(mapArrayListQuestion);
                        dialog.dismiss();
                    }
                });
        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }

    /**
     * Option taps set the on-screen choice and record it through markAnswer without changing the
     * status. Next commits it as "Attempted" and Mark for review as "Answered and review", and
     * both advance. Clear resets the current question, and the language button re-renders only the
     * MathJax layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_questions:
                // Toggles the question palette and flips the arrow icon to match its new
                // visibility.
                if (rv_question_palatte.getVisibility() == View.VISIBLE) {
                    iv_show_questions.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                    rv_question_palatte.setVisibility(View.GONE);
                } else {
                    iv_show_questions.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    rv_question_palatte.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_option_a:
                optionMarked = "A";
                markAnswer(currentQuestionId, "A");
                break;
            case R.id.tv_option_b:
                optionMarked = "B";
                markAnswer(currentQuestionId, "B");
                break;
            case R.id.tv_option_c:
                optionMarked = "C";
                markAnswer(currentQuestionId, "C");
                break;
            case R.id.tv_option_d:
                optionMarked = "D";
                markAnswer(currentQuestionId, "D");
                break;
            case R.id.button_next:
                setStatus("Attempted", currentQuestionId, "Attempted");
                break;
            case R.id.button_clear_response:
                clearResponse("Viewed", currentQuestionId);
                break;
            case R.id.button_mark_for_review_and_next:
                setStatus("Answered and review", currentQuestionId, "Marked");
                break;
            case R.id.button_submit:
                submitHomework("false");
                break;
            case R.id.button_change_language:
                // Switches between English and Hindi only; mathjaxQuestion then rebuilds the
                // question from the matching text and option fields of mapCurrentQuestion.
                if (Language.equalsIgnoreCase("english")) {
                    Language = "hindi";
                    button_change_language.setText("View in English");
                } else if (Language.equalsIgnoreCase("hindi")) {
                    Language = "english";
                    button_change_language.setText("View in Hindi");
                }
                mathjaxQuestion(currentQuestionPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Puts a fresh palette adapter over the given subject's questions in a 10-column grid,
     * highlights the first cell and shows question 0. It runs on the first Attempt and on every
     * subject change.
     */
    public void showHomework(ArrayList<Map> mapArrayListQuestion) {
        adapterQuestionPalatte = new AdapterQuestionPalatte(this, mapArrayListQuestion, this);
        rv_question_palatte.setAdapter(adapterQuestionPalatte);
        rv_question_palatte.setLayoutManager(new GridLayoutManager(this, 10));
        adapterQuestionPalatte.setSelectedPosition(0);
        adapterQuestionPalatte.notifyDataSetChanged();
        showQuestion(0);
    }

    /**
     * Shows the question at position in the current subject. Order matters: the outgoing
     * question's time is banked by movedToNext before currentQuestionId is replaced. Otherwise
     * time would be credited to the wrong entry or lost.
     */
    public void showQuestion(int position) {
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        ((XmlResourceParser) parser).close();
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Hides the soft keyboard so one left open by the subjective answer box does not cover the
        // next question.
        View view = this.getCurrentFocus();
        // check if a view has focus:
        if (view != null) {
            // hide the keyboard
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Set first, so later code and a language toggle act on the position now being shown.
        currentQuestionPosition = position;
        // Add the time spent on the previous question and move to next
        if (!currentQuestionId.equals("null")) {
            // movedToNext also resets optionMarked to "E"; the restore step below sets it again
            // from the stored answer.
            movedToNext(currentQuestionId);
        }
        previousQuestionId = currentQuestionId;
        // Restarts the clock for the incoming question; its time accrues until the next
        // showQuestion, pause or submit.
        startTime = System.currentTimeMillis();

        ArrayList<Map> mapArrayListQuestions = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(currentSubjectPosition));
        mapCurrentQuestion = mapArrayListQuestions.get(position);
        current_question_type = (String) mapCurrentQuestion.get("question_type");
        currentQuestionId = String.valueOf((Double) mapCurrentQuestion.get("question_id"));

        // Single and multiple questions use the option cards; subjective questions use the text
        // entry layout.
        if (current_question_type.equals("single") || current_question_type.equals("multiple")) {
            ll_options.setVisibility(View.VISIBLE);

            // Clears image containers and text left from the previous question so images and text
            // do not pile up across questions.
            ll_option_a_image.removeAllViews();
            ll_option_b_image.removeAllViews();
            ll_option_c_image.removeAllViews();
            ll_option_d_image.removeAllViews();
            ll_question_image.removeAllViews();
            mv_question_text.setText("");
            tv_question_text.setText("");

            optionMarked = "E";

            Map map1 = (Map) submissionArray.get(currentQuestionId);
            String finalAnswer = (String) map1.get("finalAnswer");
            String status = (String) map1.get("status");

            cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
            cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
            cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
            cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.light_grey));

            // A previous choice is restored only for the committed statuses "Attempted" and
            // "Answered and review". For example, an entry with status "Viewed" and finalAnswer
            // "B", left by a tap without Next, shows no highlighted card.
            if (!status.equals("Not viewed") && !status.equals("Viewed") && !status.equals("Review")) {
                if (finalAnswer.equals("A")) {
                    optionMarked = "A";
                    cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.black));
                } else if (finalAnswer.equals("B")) {
                    optionMarked = "B";
                    cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.black));
                } else if (finalAnswer.equals("C")) {
                    optionMarked = "C";
                    cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.black));
                } else if (finalAnswer.equals("D")) {
                    optionMarked = "D";
                    cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.black));
                }
            }

            // Question numbers are 1-based on screen: position 0 is shown as "Question: 1".
            tv_question_no.setText("Question: " + Html.fromHtml(String.valueOf(position + 1)));

            String question_image_url = (String) mapCurrentQuestion.get("question_image");
            String created_at = (String) mapCurrentQuestion.get("created_at");

            // An empty created_at selects the segmented rendering from question_text_array into
            // the plain TextView; otherwise the question goes through MathJax.
            if (TextUtils.isEmpty(created_at)) {
                tv_question_text.setVisibility(View.VISIBLE);
                mv_question_text.setVisibility(View.GONE);

                ArrayList<String> question_text_array = new ArrayList<String>();
                question_text_array = (ArrayList<String>) mapCurrentQuestion.get("question_text_array");
                int size = question_text_array.size();

                ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                ArrayList<String> normalStringArray = new ArrayList<String>();

                // even entries are html text, odd entries are base64 encoded images
                for (int i = 0; i < size; i++) {
                    // An odd entry keeps only the text before its first double quote, so trailing
                    // tag text after the encoded data is dropped before decoding to a Bitmap.
                    if (i % 2 == 0) {
                        String str = question_text_array.get(i);
                        String[] splited = str.split("<img");
                        normalStringArray.add(str);
                    } else {
                        String str = question_text_array.get(i);
                        String[] splited = str.split("\"");
                        String pureBase64Encoded = splited[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }

                // The second pass rebuilds the original order with separate counters into the text
                // and bitmap lists; for example [t0, img0, t1] appends t0, an image span, then t1.
                int textIndex = 0, imageIndex = 0;
                for (int i = 0; i < size; i++) {
                    if (i % 2 == 0) {
                        final String option_text = normalStringArray.get(textIndex);

                        // Text segments that contain an img tag are parsed with PicassoImageGetter
                        // so their remote images load into the TextView; other segments are plain
                        // HTML.
                        if (option_text.contains("<img")) {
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
                        textIndex++;
                    } else {
                        // A single space acts as the placeholder character; the ImageSpan covers
                        // it, range 0 to 1, so the decoded bitmap is drawn inline.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        String tempQuestionID = builder.toString();
                        final int len = tempQuestionID.length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(imageIndex)), len - 1, len, 0);
                        imageIndex++;
                        tv_question_text.append(builder);
                    }
                }
            } else {
                // The MathJax view already includes the options, so the description area is
                // hidden.
                mathjaxQuestion(position);
                ll_question_description.setVisibility(View.GONE);
            }

            sv_single.setVisibility(View.VISIBLE);
            sv_subjective.setVisibility(View.GONE);

            // The four entries map by index to A through D, so option_array needs at least four
            // items.
            ArrayList<Map> optionArray = (ArrayList<Map>) mapCurrentQuestion.get("option_array");

            setOptionText(mv_option_aa, tv_option_aa, optionArray.get(0), "A", created_at);
            setOptionText(mv_option_bb, tv_option_bb, optionArray.get(1), "B", created_at);
            setOptionText(mv_option_cc, tv_option_cc, optionArray.get(2), "C", created_at);
            setOptionText(mv_option_dd, tv_option_dd, optionArray.get(3), "D", created_at);

            String option_a_image_url = (String) optionArray.get(0).get("image");
            String option_b_image_url = (String) optionArray.get(1).get("image");
            String option_c_image_url = (String) optionArray.get(2).get("image");
            String option_d_image_url = (String) optionArray.get(3).get("image");

            // Separate image URLs load through Picasso into zoomable PhotoViews, added to
            // containers cleared earlier in this method.
            if (!TextUtils.isEmpty(question_image_url)) {
                PhotoView question_image_view = new PhotoView(this);
                Picasso.with(this).load(question_image_url).into(question_image_view);
                ll_question_image.addView(question_image_view);
            }
            if (!TextUtils.isEmpty(option_a_image_url)) {
                PhotoView option_a_image_view = new PhotoView(this);
                Picasso.with(this).load(option_a_image_url).into(option_a_image_view);
                ll_option_a_image.addView(option_a_image_view);
            }
            if (!TextUtils.isEmpty(option_b_image_url)) {
                PhotoView option_b_image_view = new PhotoView(this);
                Picasso.with(this).load(option_b_image_url).into(option_b_image_view);
                ll_option_b_image.addView(option_b_image_view);
            }
            if (!TextUtils.isEmpty(option_c_image_url)) {
                PhotoView option_c_image_view = new PhotoView(this);
                Picasso.with(this).load(option_c_image_url).into(option_c_image_view);
                ll_option_c_image.addView(option_c_image_view);
            }
            if (!TextUtils.isEmpty(option_d_image_url)) {
                PhotoView option_d_image_view = new PhotoView(this);
                Picasso.with(this).load(option_d_image_url).into(option_d_image_view);
                ll_option_d_image.addView(option_d_image_view);
            }
        } else if (current_question_type.equals("subjective")) {
            // Clears the previous subjective image and typed answer, then swaps to the subjective
            // layout and hides the options.
            ll_question_image_subjective.removeAllViews();
            et_answer_subjective.setText("");
            ll_options.setVisibility(View.INVISIBLE);
            sv_subjective.setVisibility(View.VISIBLE);
            sv_single.setVisibility(View.GONE);

            Map map1 = (Map) submissionArray.get(currentQuestionId);
            String finalAnswer = (String) map1.get("finalAnswer");
            String status = (String) map1.get("status");

            // As for options, a typed answer is restored only for committed statuses.
            if (!status.equals("Not viewed") && !status.equals("Viewed") && !status.equals("Review")) {
                et_answer_subjective.setText(finalAnswer);
            }

            StringBuilder stringBuilder = new StringBuilder();
            tv_question_no_subjective.setText("Question: " + Html.fromHtml(String.valueOf(position + 1)));
            final String question_text = (String) mapCurrentQuestion.get("question_text");

            // Text that mentions the Kruti Dev font is first stripped of HTML by Html.fromHtml and
            // then converted to Unicode; both branches put a bold 1-based number in front.
            if (question_text.contains("Kruti Dev")) {
                String qtext = String.valueOf(Html.fromHtml(question_text));
                String unicodeText = KrutidevToUnicode.convertToUnicode(qtext);
                stringBuilder.append("<B>" + (position + 1) + ". </B>" + unicodeText);
            } else {
                stringBuilder.append("<B>" + (position + 1) + ". </B>" + question_text);
            }

            String question_image_url_subjective = (String) mapCurrentQuestion.get("question_image");

            // The image is appended as an HTML img capped at 100% width so MathView scales it to
            // the view.
            if (!TextUtils.isEmpty(question_image_url_subjective)) {
                String htmlString = "<br />" + "<html><body>"
                        + "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
                        + "<img src=\"" + question_image_url_subjective + "\" /></body></html>";
                stringBuilder.append(htmlString);
            }

            mv_question_text_subjective.setText(stringBuilder.toString());
            mv_question_text_subjective.setHorizontalScrollBarEnabled(true);
            mv_question_text_subjective.setHorizontalFadingEdgeEnabled(true);
            mv_question_text_subjective.setClickable(true);
            mv_question_text_subjective.setEnabled(true);
            mv_question_text_subjective.setVerticalScrollBarEnabled(true);
            mv_question_text_subjective.setEngine(MathView.Engine.MATHJAX);
        }
    }

    /**
     * Builds one MathView holding the question and all its options in the current Language, and
     * replaces everything inside zoomLayout with it, so repeated calls do not stack views. Content
     * comes from mapCurrentQuestion; position only supplies the shown number. A Language other
     * than English or Hindi leaves the text empty and adds no options.
     */
    public void mathjaxQuestion(int position) {
        zoomLayout.removeAllViews();
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // The MathView is built with attributes read from R.xml.searchable; the parser is closed
        // once the view has been constructed.
        MathView tv_answer_text = new MathView(this, attributes);
        ((XmlResourceParser) parser).close();
        tv_answer_text.setHorizontalScrollBarEnabled(true);
        tv_answer_text.setHorizontalFadingEdgeEnabled(true);
        tv_answer_text.setClickable(true);
        tv_answer_text.setEnabled(true);
        tv_answer_text.setVerticalScrollBarEnabled(true);
        tv_answer_text.setEngine(MathView.Engine.MATHJAX);
        paramsExample.setMargins(30, 40, 30, 0);
        tv_answer_text.setLayoutParams(paramsExample);
        tv_answer_text.setPadding(0, 20, 0, 0);

        StringBuilder stringBuilder = new StringBuilder();

        String question_text = "";
        ArrayList<Map> optionArray = new ArrayList<>();
        if (Language.equalsIgnoreCase("english")) {
            question_text = (String) mapCurrentQuestion.get("question_text");
            optionArray = (ArrayList<Map>) mapCurrentQuestion.get("option_array");
        } else if (Language.equalsIgnoreCase("hindi")) {
            question_text = (String) mapCurrentQuestion.get("hindi_text");
            optionArray = (ArrayList<Map>) mapCurrentQuestion.get("hindi_option_array");
        }
        String question_image_url = (String) mapCurrentQuestion.get("question_image");

        if (question_text.contains("Kruti Dev")) {
            String qtext = String.valueOf(Html.fromHtml(question_text));
            String unicodeText = KrutidevToUnicode.convertToUnicode(qtext);
            stringBuilder.append("<B>" + (position + 1) + ". </B>" + unicodeText);
        } else {
            stringBuilder.append("<B>" + (position + 1) + ". </B>" + question_text);
        }

        if (!TextUtils.isEmpty(question_image_url)) {
            String htmlString = "<br />" + "<html><body>"
                    + "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
                    + "<img src=\"" + question_image_url + "\" /></body></html>";
            stringBuilder.append(htmlString);
        }

        // Index 0 to 3 becomes A to D; any index past 3 keeps the default "A".
        for (int i = 0; i < optionArray.size(); i++) {
            stringBuilder.append("<br />");

            String option = "A";
            if (i == 0) {
                option = "A";
            } else if (i == 1) {
                option = "B";
            } else if (i == 2) {
                option = "C";
            } else if (i == 3) {
                option = "D";
            }

            Map option_map = (Map) optionArray.get(i);
            final ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
            final String option_text = (String) option_map.get("text");

            // Options go through the same Kruti Dev conversion and image appending as the question
            // text.
            if (option_text.contains("Kruti Dev")) {
                String qtext = String.valueOf(Html.fromHtml(option_text));
                String unicodeOption = KrutidevToUnicode.convertToUnicode(qtext);
                stringBuilder.append("<B><big>" + option + ". </big></B>" + unicodeOption);
            } else {
                stringBuilder.append("<B><big>" + option + ". </big></B>" + option_text);
            }

            String option_image_url = (String) option_map.get("image");
            if (!TextUtils.isEmpty(option_image_url)) {
                String htmlString = "<br />" + "<html><body>"
                        + "<style>img{display: inline; height: auto; max-width: 100%;}</style>"
                        + "<img src=\"" + option_image_url + "\" /></body></html>";
                stringBuilder.append(htmlString);
            }
        }
        tv_answer_text.setText(stringBuilder.toString());
        zoomLayout.addView(tv_answer_text);
    }

    /**
     * Renders one option into either its TextView or its MathView, chosen by created_at like the
     * question. Each call sets visibility for all four option pairs; showQuestion calls it once
     * for each of A to D, and every call makes the same choice.
     */
    public void setOptionText(MathView mv_option_text, TextView tv_option_text, Map option_map, String option, String created_at) {
        mv_option_text.setText("");
        tv_option_text.setText("");
        final ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");
        if (TextUtils.isEmpty(created_at)) {
            tv_option_aa.setVisibility(View.VISIBLE);
            tv_option_bb.setVisibility(View.VISIBLE);
            tv_option_cc.setVisibility(View.VISIBLE);
            tv_option_dd.setVisibility(View.VISIBLE);
            mv_option_aa.setVisibility(View.GONE);
            mv_option_bb.setVisibility(View.GONE);
            mv_option_cc.setVisibility(View.GONE);
            mv_option_dd.setVisibility(View.GONE);
            ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
            ArrayList<String> normalStringArray = new ArrayList<String>();
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {
                    String str = option_text_array.get(i);
                    String[] splited = str.split("<img");
                    normalStringArray.add(str);
                } else {
                    String str = option_text_array.get(i);
                    String[] splited = str.split("\"");
                    String pureBase64Encoded = splited[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }

            int textIndex = 0, imageIndex = 0;
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {
                    // The letter prefix, such as "A. ", is added only before the first text
                    // segment, so later segments continue the same line.
                    if (textIndex == 0) {
                        tv_option_text.append(option + ". ");
                    }
                    final String option_text = normalStringArray.get(textIndex);

                    if (option_text.contains("<img")) {
                        PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option_text);
                        Spannable html;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                        }
                        tv_option_text.append(html);
                    } else {
                        tv_option_text.append(Html.fromHtml(option_text));
                    }
                    textIndex++;
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");
                    String tempQuestionID = builder.toString();
                    final int len = tempQuestionID.length();
                    builder.setSpan(new ImageSpan(base64StringArray.get(imageIndex)), len - 1, len, 0);
                    imageIndex++;
                    tv_option_text.append(builder);
                }
            }
        } else {
            tv_option_aa.setVisibility(View.GONE);
            tv_option_bb.setVisibility(View.GONE);
            tv_option_cc.setVisibility(View.GONE);
            tv_option_dd.setVisibility(View.GONE);
            mv_option_aa.setVisibility(View.VISIBLE);
            mv_option_bb.setVisibility(View.VISIBLE);
            mv_option_cc.setVisibility(View.VISIBLE);
            mv_option_dd.setVisibility(View.VISIBLE);

            // The MathJax path uses the option's "text" field.
            final String option_text = (String) option_map.get("text");
            mv_option_text.setHorizontalScrollBarEnabled(true);
            mv_option_text.setHorizontalFadingEdgeEnabled(true);
            mv_option_text.setClickable(true);
            mv_option_text.setEnabled(true);
            mv_option_text.setVerticalScrollBarEnabled(true);
            mv_option_text.setEngine(MathView.Engine.MATHJAX);

            if (option_text.contains("Kruti Dev")) {
                String qtext = String.valueOf(Html.fromHtml(option_text));
                String unicodeOption = KrutidevToUnicode.convertToUnicode(qtext);
                mv_option_text.setText("<B><big>" + option + ". </big></B>" + unicodeOption);
            } else {
                mv_option_text.setText("<B><big>" + option + ". </big></B>" + option_text);
            }
        }
    }

    /**
     * Resets the on-screen choice, selects the subject and shows its question 0 through
     * showHomework. Time spent on the previous question is banked by showQuestion.
     */
    public void changeSubject(int position) {
        optionMarked = "E";
        currentSubjectPosition = position;
        ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(currentSubjectPosition));
        showHomework(mapArrayListQuestion);
    }

    /**
     * Highlights the tapped card and stores the choice as finalAnswer. totalCount goes up by one
     * only when the choice differs from the stored answer, and status is left unchanged. For
     * example, finalAnswer "A" with count "2" and a tap on B gives "B" and "3"; tapping B again
     * changes nothing.
     */
    public void markAnswer(String question_id, String optionMarked) {
        Map map1 = (Map) submissionArray.get(question_id);
        String totalCount = (String) map1.get("totalCount");
        String status = (String) map1.get("status");
        String correctAnswer = (String) map1.get("correctAnswer");
        String questionType = (String) map1.get("questionType");
        String finalAnswer = (String) map1.get("finalAnswer");
        int tot = 1;
        tot = Integer.parseInt(totalCount) + tot;
        String totalTime = (String) map1.get("totalTime");
        cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.light_grey));

        if (optionMarked.equals("A")) {
            cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.black));
        } else if (optionMarked.equals("B")) {
            cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.black));
        } else if (optionMarked.equals("C")) {
            cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.black));
        } else if (optionMarked.equals("D")) {
            cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.black));
        }
        // Equal choices skip the write, so repeated taps on the same option are not counted as
        // changes.
        if (!finalAnswer.equals(optionMarked)) {
            Map map = new HashMap<>();
            map.put("status", status);
            map.put("totalCount", String.valueOf(tot));
            map.put("finalAnswer", optionMarked); //value is changed
            map.put("totalTime", totalTime);
            map.put("correctAnswer", correctAnswer);
            map.put("questionType", questionType);
            submissionArray.put(question_id, map);
        }
    }

    /**
     * Clears both the option highlight and any typed answer. It stores the status given by the
     * caller, "Viewed" from the clear button, with finalAnswer "E", and keeps the count and time.
     * The view stays on the same question.
     */
    public void clearResponse(String status, String question_id) {
        Map map1 = (Map) submissionArray.get(question_id);
        String totalCount = (String) map1.get("totalCount");
        String correctAnswer = (String) map1.get("correctAnswer");
        String questionType = (String) map1.get("questionType");
        String previousAnswer = (String) map1.get("finalAnswer");
        String totalTime = (String) map1.get("totalTime");
        cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        et_answer_subjective.setText("");

        Map map = new HashMap<>();
        map.put("status", status);
        map.put("totalCount", totalCount);
        map.put("finalAnswer", "E");
        map.put("totalTime", totalTime);
        map.put("correctAnswer", correctAnswer);
        map.put("questionType", questionType);
        submissionArray.put(question_id, map);
        optionMarked = "E";
    }

    /**
     * Commits the current answer with the given status and moves on. With no answer the status is
     * downgraded: Next stores "Viewed" and Mark for review stores "Review". Option questions read
     * optionMarked; subjective questions read the typed text and store "E" when it is empty.
     */
    public void setStatus(String status, String question_id, String button) {
        Map map1 = (Map) submissionArray.get(question_id);
        String totalCount = (String) map1.get("totalCount");
        String correctAnswer = (String) map1.get("correctAnswer");
        String questionType = (String) map1.get("questionType");
        String totalTime = (String) map1.get("totalTime");
        String finalAnswer = "";
        Map map = new HashMap<>();
        // optionMarked mirrors the highlighted card: showQuestion restores it, a tap sets it and
        // clearResponse resets it, so it is the answer committed here.
        if (current_question_type.equals("single") || current_question_type.equals("multiple")) {
            if (optionMarked.equals("E")) {
                if (button.equals("Attempted")) {
                    status = "Viewed";
                } else {
                    status = "Review";
                }
            }
            map.put("finalAnswer", optionMarked);
        } else if (current_question_type.equals("subjective")) {
            finalAnswer = et_answer_subjective.getText().toString();
            if (TextUtils.isEmpty(finalAnswer)) {
                if (button.equals("Attempted")) {
                    status = "Viewed";
                } else {
                    status = "Review";
                }
                finalAnswer = "E";
            }
            map.put("finalAnswer", finalAnswer);
        }
        map.put("status", status);
        map.put("totalCount", totalCount);
        map.put("totalTime", totalTime);
        map.put("correctAnswer", correctAnswer);
        map.put("questionType", questionType);
        submissionArray.put(question_id, map);

        // At the last question of a subject, this moves to the next subject's first question and
        // wraps from the last subject to the first. For example, with 3 subjects the last question
        // of subject 2 leads to subject 0. Otherwise it moves to the next question in the same
        // subject.
        ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(currentSubjectPosition));
        int size = mapArrayListQuestion.size();
        if (currentQuestionPosition == size-1) {
            int subSize = arrayListSubject.size();
            if (currentSubjectPosition == subSize-1) {
                currentSubjectPosition = 0;
            } else {
                currentSubjectPosition++;
            }
            changeSubject(currentSubjectPosition);
            // The section strip highlight is updated after changeSubject, because that method
            // rebuilds only the palette.
            adapterSections.setSelectedPosition(currentSubjectPosition);
            adapterSections.notifyDataSetChanged();
        } else {
            adapterQuestionPalatte.setSelectedPosition(currentQuestionPosition + 1);
            adapterQuestionPalatte.notifyDataSetChanged();
            showQuestion(currentQuestionPosition + 1);
        }
    }

    /**
     * Adds the milliseconds since startTime to the question's totalTime and restarts the clock.
     * For example, totalTime "4000" with 2500 ms elapsed becomes "6500". It also upgrades "Not
     * viewed" to "Viewed" and resets optionMarked to "E".
     */
    public void movedToNext(String question_id) {
        previousStartTime = startTime;
        startTime = System.currentTimeMillis();
        seconds = (startTime - previousStartTime);

        Map map1 = (Map) submissionArray.get(question_id);
        String totalCount = (String) map1.get("totalCount");
        String correctAnswer = (String) map1.get("correctAnswer");
        String questionType = (String) map1.get("questionType");
        String status = (String) map1.get("status");
        String finalAnswer = (String) map1.get("finalAnswer");
        String totalTime = (String) map1.get("totalTime");
        long longTime = Long.parseLong(totalTime);
        totalTime = String.valueOf((seconds + longTime));
        if (status.equals("Not viewed")) {
            status = "Viewed";
        }
        Map map = new HashMap<>();
        map.put("status", status);
        map.put("totalCount", totalCount);
        map.put("finalAnswer", finalAnswer);
        map.put("totalTime", totalTime);
        map.put("correctAnswer", correctAnswer);
        map.put("questionType", questionType);
        submissionArray.put(question_id, map);
        optionMarked = "E";
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the clock on resume, so time spent away from the screen is not added to the
        // current question.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banks the time spent so far before the pause. optionMarked is saved and put back because
        // movedToNext resets it, while the same question stays on screen.
        if (!currentQuestionId.equals("null")) {
            String marked = optionMarked;
            movedToNext(currentQuestionId);
            optionMarked = marked;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops the timer's onFinish from submitting after the screen has closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns the live map itself, so callers see and share later updates.
     */
    public Map getSubmissionArray() {
        return this.submissionArray;
    }

    /**
     * Banks the current question's time first, then grades every entry, tallies the status counts
     * and times, and rebuilds each entry with "result" and "id" added. The whole map is then
     * serialised to JSON. An automatic submit sends it at once; a manual one first shows a
     * confirmation with the status counts.
     */
    public void submitHomework(String submitAutomatically) {
        movedToNext(currentQuestionId);
        int notViewed = 0, viewed = 0, attempted = 0, answeredAndReview = 0, review = 0;
        long notViewedTime = 0, viewedTime = 0, attemptedTime = 0, answeredAndReviewTime = 0, reviewTime = 0;
        for (int i = 0; i < submissionArray.size(); i++) {
            String q_id = arrayListQuestionIDs.get(i);
            Map map = (Map) submissionArray.get(q_id);
            final String correctAnswer = (String) map.get("correctAnswer");
            String finalAnswer = (String) map.get("finalAnswer");
            final String questionType = (String) map.get("questionType");
            String status = (String) map.get("status");
            String totalTime = (String) map.get("totalTime");
            String totalCount = (String) map.get("totalCount");

            String result = "0";
            // The stored answer is stripped of brackets and spaces and split on commas. For
            // example "[A, C]" becomes ["A", "C"], so a final answer of "C" scores "1". The single
            // stored letter only needs to match any one listed answer.
            if (questionType.equals("single") || questionType.equals("multiple")) {
                String withoutOpen = correctAnswer.replace("[", "");
                String withoutClose = withoutOpen.replace("]", "");
                String compact = withoutClose.replace(" ", "");
                List<String> answersArray = new ArrayList<>(Arrays.asList(compact.split(",")));
                for (int j = 0; j < answersArray.size(); j++) {
                    String answer = answersArray.get(j);
                    if (finalAnswer.equals(answer)) {
                        result = "1";
                    }
                }
            } else if (questionType.equals("subjective")) {
                // Subjective answers match when trimmed and compared ignoring case; for example "
                // Paris " against "paris" scores "1".
                String trimedFinalAnswer = finalAnswer.trim();
                String trimedS = correctAnswer.trim();
                if (trimedFinalAnswer.equalsIgnoreCase(trimedS)) {
                    result = "1";
                }
            }

            // Counts and time totals for the five statuses; only the counts appear in the
            // confirmation dialog.
            if (status.equals("Not viewed")) {
                notViewed++;
                notViewedTime = notViewedTime + Long.parseLong(totalTime);
            } else if (status.equals("Viewed")) {
                viewedTime = viewedTime + Long.parseLong(totalTime);
                viewed++;
            } else if (status.equals("Attempted")) {
                attemptedTime = attemptedTime + Long.parseLong(totalTime);
                attempted++;
            } else if (status.equals("Answered and review")) {
                answeredAndReviewTime = answeredAndReviewTime + Long.parseLong(totalTime);
                answeredAndReview++;
            } else if (status.equals("Review")) {
                reviewTime = reviewTime + Long.parseLong(totalTime);
                review++;
            }
            Map mapp = new HashMap<>();
            mapp.put("status", status);
            mapp.put("totalCount", totalCount);
            mapp.put("finalAnswer", finalAnswer);
            mapp.put("totalTime", totalTime);
            mapp.put("correctAnswer", correctAnswer);
            mapp.put("questionType", questionType);
            mapp.put("result", result);
            mapp.put("id", arrayListQuestionIDs.get(i));
            submissionArray.put(arrayListQuestionIDs.get(i), mapp);
        }

        // Gson writes the map of maps as a JSON object keyed by question id, each value holding
        // that question's fields as strings.
        final Gson gson = new Gson();
        String json = gson.toJson(this.submissionArray);

        final String finalJson = json;

        // The entries have already been rewritten with results at this point. Cancelling the
        // dialog leaves them in place, and a later submit recomputes them.
        if (submitAutomatically.equalsIgnoreCase("true")) {
            sendReport(finalJson);
        } else {
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityAttemptHomework.this);
            alertDialog2.setTitle("You are about to submit. Are you sure?");

            LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView tv_not_viewed = new TextView(ActivityAttemptHomework.this);
            TextView tv_viewed = new TextView(ActivityAttemptHomework.this);
            TextView tv_attempted = new TextView(ActivityAttemptHomework.this);
            TextView tv_answered_and_review = new TextView(ActivityAttemptHomework.this);
            TextView tv_review = new TextView(ActivityAttemptHomework.this);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            tv_not_viewed.setText("Not viewed: " + notViewed);
            tv_not_viewed.setPadding(100, 30, 0, 0);
            tv_not_viewed.setLayoutParams(lp2);

            tv_viewed.setText("Viewed: " + viewed);
            tv_viewed.setPadding(100, 30, 0, 0);
            tv_viewed.setLayoutParams(lp2);

            tv_attempted.setText("Attempted: " + attempted);
            tv_attempted.setPadding(100, 30, 0, 0);
            tv_attempted.setLayoutParams(lp2);

            tv_answered_and_review.setText("Answered and review: " + answeredAndReview);
            tv_answered_and_review.setPadding(100, 30, 0, 0);
            tv_answered_and_review.setLayoutParams(lp2);

            tv_review.setText("Review: " + review);
            tv_review.setPadding(100, 30, 0, 0);
            tv_review.setLayoutParams(lp2);

            linearLayout.addView(tv_not_viewed);
            linearLayout.addView(tv_viewed);
            linearLayout.addView(tv_attempted);
            linearLayout.addView(tv_answered_and_review);
            linearLayout.addView(tv_review);
            alertDialog2.setView(linearLayout);
            alertDialog2.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendReport(finalJson);
                    dialog.dismiss();
                }
            });
            alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog2.setCancelable(false);
            alertDialog2.show();
        }
    }

    /**
     * Posts the JSON report. A success value of exactly 1.0 then marks the test "submitted": demo
     * tests through updateTestStatus, others through submitTest. On a confirmed status change the
     * test layout is hidden and showPopup runs.
     */
    public void sendReport(String finalJson) {
        ApiService apiService1 = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call1 = apiService1.studentTestActivity(client_user_id, test_id, finalJson);

        call1.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success.doubleValue() == 1.0) {
                    if (test_type.equals("demo test")) {
                        ApiService apiService = retroClient.getApiService();
                        Call<SignUpAfterOtpResponse> call2 = apiService.updateTestStatus(client_user_id, test_id, "submitted");

                        call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                // A null success turns into the text "null" and does not match
                                // "1.0", so nothing happens.
                                if (String.valueOf(success).equals("1.0")) {
                                    rl_screen.setVisibility(View.GONE);
                                    showPopup();
                                }
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            }
                        });
                    } else {
                        ApiService apiService = retroClient.getApiService();
                        Call<SignUpAfterOtpResponse> call3 = apiService.submitTest(client_user_id, test_id, "submitted");
                        call3.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (String.valueOf(success).equals("1.0")) {
                                    rl_screen.setVisibility(View.GONE);
                                    showPopup();
                                } else {
                                    // Only a 404 reply gives feedback; other failed status updates
                                    // are silent.
                                    switch (response.code()) {
                                        case 404:
                                            Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * With no popup text, the screen closes right after submission; otherwise the poll dialog is
     * shown.
     */
    public void showPopup() {
        String mm = (String) popup_result.get("popup_text");
        if (mm == null) {
            finish();
        } else {
            showDesign(this, popup_result);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving; YES closes the screen without submitting any answers.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityAttemptHomework.this);

        LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(ActivityAttemptHomework.this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("Are you sure to exit?");
        total_questions.setTextSize(18);
        total_questions.setPadding(70, 50, 70, 0);
        total_questions.setLayoutParams(lp2);

        linearLayout.addView(total_questions);
        alertDialog2.setView(linearLayout);
        alertDialog2.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog2.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialog2.show();
    }

    /**
     * Loads the image from a local file path and sizes it to its own dimensions. When the file
     * cannot be decoded, createFromPath gives null, the NullPointerException is caught and null is
     * returned.
     */
    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = Drawable.createFromPath(source);
        try {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (NullPointerException exc) {
        }
        return drawable;
    }

    /**
     * Builds a non-cancellable poll dialog with the popup text and four option rows from
     * "options", which needs at least four entries. Tapping a row stores its option_order and
     * highlights it, resetting the other three. Submit sends that choice, which is null if no row
     * was tapped, and closes the screen whether the call succeeds or fails.
     */
    public void showDesign(final Context context, final Map popup_result) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Both fonts are loaded from the app's assets folder by path.
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

        // The margins and the shared layout params are applied to the prompt and all four option
        // rows.
        lp2.setMargins(10, 10, 10, 10);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50, 30, 50, 30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));
        total_questions.setTypeface(lato_bold);

        total_questions.setText((String) popup_result.get("popup_text"));

        total_questions.setPadding(50, 50, 50, 50);
        total_questions.setLayoutParams(lp2);

        linearLayout.addView(total_questions);

        final ArrayList<Map> optionArray = (ArrayList<Map>) popup_result.get("options");

        final TextView textView1 = new TextView(context);
        final TextView textView2 = new TextView(context);
        final TextView textView3 = new TextView(context);
        final TextView textView4 = new TextView(context);

        textView1.setTextSize(16);
        textView1.setTextColor(context.getResources().getColor(R.color.grey));
        textView1.setLayoutParams(lp2);
        textView1.setPadding(50, 30, 50, 30);
        textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView1.setText((String) optionArray.get(0).get("option_text"));
        textView1.setTypeface(lato_regular);
        // Each row listener works the same way: it records its own option_order, paints itself
        // blue with white text and repaints the other three rows grey.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(0).get("option_order");
                textView1.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textView1.setTextColor(context.getResources().getColor(R.color.white));
                textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView2.setTextColor(context.getResources().getColor(R.color.grey));
                textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView3.setTextColor(context.getResources().getColor(R.color.grey));
                textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        textView2.setTextSize(16);
        textView2.setTextColor(context.getResources().getColor(R.color.grey));
        textView2.setLayoutParams(lp2);
        textView2.setPadding(50, 30, 50, 30);
        textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView2.setText((String) optionArray.get(1).get("option_text"));
        textView2.setTypeface(lato_regular);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(1).get("option_order");
                textView2.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textView2.setTextColor(context.getResources().getColor(R.color.white));
                textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView1.setTextColor(context.getResources().getColor(R.color.grey));
                textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView3.setTextColor(context.getResources().getColor(R.color.grey));
                textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        textView3.setTextSize(16);
        textView3.setTextColor(context.getResources().getColor(R.color.grey));
        textView3.setLayoutParams(lp2);
        textView3.setPadding(50, 30, 50, 30);
        textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView3.setText((String) optionArray.get(2).get("option_text"));
        textView3.setTypeface(lato_regular);
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(2).get("option_order");
                textView3.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textView3.setTextColor(context.getResources().getColor(R.color.white));
                textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView2.setTextColor(context.getResources().getColor(R.color.grey));
                textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView1.setTextColor(context.getResources().getColor(R.color.grey));
                textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        textView4.setTextSize(16);
        textView4.setTextColor(context.getResources().getColor(R.color.grey));
        textView4.setLayoutParams(lp2);
        textView4.setPadding(50, 30, 50, 30);
        textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView4.setText((String) optionArray.get(3).get("option_text"));
        textView4.setTypeface(lato_regular);
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(3).get("option_order");
                textView4.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textView4.setTextColor(context.getResources().getColor(R.color.white));
                textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView2.setTextColor(context.getResources().getColor(R.color.grey));
                textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView3.setTextColor(context.getResources().getColor(R.color.grey));
                textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textView1.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        linearLayout.addView(textView1);
        linearLayout.addView(textView2);
        linearLayout.addView(textView3);
        linearLayout.addView(textView4);

        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {

                // The user id is read again from preferences through the given context and a new
                // RetroClient is created, so the callback does not rely on this activity's fields.
                SharedPreferences sharedpreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                String client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // The popup id is a Gson Double, so it is sent in forms such as "7.0".
                Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id, String.valueOf((Double) popup_result.get("test_has_popup_id")), option_order);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                                 @Override
                                 public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                     dialog.dismiss();
                                     finish();
                                 }

                                 @Override
                                 public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                     Toast.makeText(getApplicationContext(), "Could not submit your answer. Check your connection.", Toast.LENGTH_SHORT).show();
                                     dialog.dismiss();
                                     finish();
                                 }
                             }
                );

            }
        });
        alertDialog2.setCancelable(false);
        alertDialog2.show();
    }
}
