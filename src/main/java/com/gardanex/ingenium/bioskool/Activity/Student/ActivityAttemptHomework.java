/*
 * Runs an attempt at a set of questions grouped by subject: it fetches them, shows one at a time,
 * records each answer and the time spent in submissionArray, and posts the records as JSON on
 * submit. onCreate branches on test_type. Homework loads its questions at once, while demo and
 * live tests first check availability and start a CountDownTimer whose finish submits
 * automatically. Each move between questions, each pause and each submit first calls movedToNext,
 * which adds elapsed time to the question in currentQuestionId and resets optionMarked. After a
 * successful report, a popup fetched at start may ask one multiple-choice question before the
 * activity finishes.
 */
package com.gardanex.ingenium.bioskool.Activity.Student;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterQuestionPalatte;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSections;
import com.gardanex.ingenium.bioskool.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.bioskool.Helper.PicassoImageGetter;
import com.gardanex.ingenium.bioskool.Helper.ZoomLayout;
import com.gardanex.ingenium.bioskool.R;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles every view click registered in init through onClick, and serves Html image requests
 * through getDrawable by loading the source as a file path.
 */
public class ActivityAttemptHomework extends AppCompatActivity implements View.OnClickListener,Html.ImageGetter {

    ImageView iv_show_questions;
    RecyclerView rv_question_palatte, rv_sections;
    AdapterQuestionPalatte adapterQuestionPalatte;
    AdapterSections adapterSections;
    CardView cv_option_a, cv_option_b, cv_option_c, cv_option_d;
    TextView tv_option_a, tv_option_b, tv_option_c, tv_option_d, tv_timer, tv_question_no, tv_question_text, tv_question_no_subjective;
    TextView tv_option_aa, tv_option_bb, tv_option_cc, tv_option_dd;
    int i = 0;
    MathView mv_option_aa, mv_option_bb, mv_option_cc, mv_option_dd, mv_question_text,mv_question_text_subjective;
    /**
     * Wall-clock milliseconds at which the current question went on screen or the activity
     * resumed; movedToNext subtracts it from the current time to get the time spent.
     */
    long startTime;
    long previousStartTime;
    long endTime;
    ScrollView sv_single, sv_subjective;
    /**
     * Id of the question on screen as text, for example 15.0 from the server's numeric id. The
     * literal "null" marks that none has been shown yet, so the time flushing in showQuestion,
     * onPause and submitHomework is skipped until then.
     */
    String currentQuestionId = "null";
    String previousQuestionId = "null";
    RetroClient retroClient = new RetroClient();
    /**
     * Option selected on screen for the current question, A to D, or "E" when none is. setStatus
     * stores it as finalAnswer, and movedToNext resets it to "E".
     */
    String optionMarked = "E";
    ProgressDialog progressDialog;
    LinearLayout ll_option_a_image, ll_option_b_image, ll_option_c_image, ll_option_d_image, ll_options, ll_question_image, ll_question_image_subjective;
    Button button_next, button_submit, button_clear_response, button_mark_for_review_and_next,button_change_language;
    /**
     * Server result that maps each subject name to its list of question maps; getQuestions fills
     * it once, and every display and navigation method reads it.
     */
    Map mapArrayListSubjectQuestions;
    /**
     * Subject names in the key order the result map gives; a position in this list is the same
     * number held in currentSubjectPosition and used by the section list.
     */
    ArrayList<String> arrayListSubject = new ArrayList<>();
    /**
     * Ids of every question across all subjects, in load order; submitHomework walks this list by
     * index to rebuild each record.
     */
    ArrayList<String> arrayListQuestionIDs = new ArrayList<>();
    /**
     * mapCurrentQuestion is the question map now on screen. submissionArray maps each question id
     * to a record of string values: status, totalCount of answer changes, finalAnswer (E for
     * none), correctAnswer, totalTime in milliseconds and questionType. Each update replaces the
     * whole record with a new map.
     */
    Map mapCurrentQuestion, submissionArray = new HashMap();
    /**
     * Position of the shown subject in arrayListSubject and of the shown question in that
     * subject's list; setStatus moves both forward and wraps to the first subject after the last
     * question of the last subject.
     */
    int currentSubjectPosition = 0;
    int currentQuestionPosition = 0;
    /**
     * option_order holds the order value of the choice picked in the final popup and is sent when
     * that popup is submitted.
     */
    String test_id, test_type, client_user_id,option_order;
    EditText et_answer_subjective;
    String current_question_type;
    /**
     * Popup data from getTestPopups. It starts empty, so if that request fails or has not returned
     * yet, showPopup finds no popup_text and simply finishes.
     */
    Map popup_result=new HashMap();
    RelativeLayout rl_screen;
    ZoomLayout zoomLayout;
    LinearLayout ll_question_description;

    static {
        // Turns on AppCompat's support for vector drawables referenced through resources, once for
        // the class before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Language for MathJax rendering, "english" or "hindi" once onCreate has run; mathjaxQuestion
     * picks question_text and option_array, or hindi_text and hindi_option_array, by it.
     */
    String Language="english";

    /**
     * Reads the launch extras and the stored user id, binds every view and registers this activity
     * as the click listener for the four option text views, the palette arrow and the five
     * buttons; onCreate calls it before any of these fields is used.
     */
    public void init() {

        test_id = getIntent().getStringExtra("test_id");
        test_type = getIntent().getStringExtra("test_type");
        // language_type may be absent, which leaves Language null until onCreate replaces it.
        Language = getIntent().getStringExtra("language_type");

        SharedPreferences prefs = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When no id was saved, the key name itself becomes the value and is sent to the server as
        // is.
        client_user_id = prefs.getString("client_user_id", "client_user_id");

        iv_show_questions = (ImageView) findViewById(R.id.iv_show_questions);
        rv_question_palatte = (RecyclerView) findViewById(R.id.rv_question_palatte);
        rv_sections = (RecyclerView) findViewById(R.id.rv_sections);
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

        sv_single = (ScrollView) findViewById(R.id.sv_single);
        sv_subjective = (ScrollView) findViewById(R.id.sv_subjective);

        tv_question_no_subjective = (TextView) findViewById(R.id.tv_question_no_subjective);
        mv_question_text_subjective = (MathView) findViewById(R.id.mv_question_text_subjective);

        et_answer_subjective = (EditText) findViewById(R.id.et_answer_subjective);

        ll_question_image = (LinearLayout) findViewById(R.id.ll_question_image);
        ll_question_image_subjective = (LinearLayout) findViewById(R.id.ll_question_image_subjective);
        ll_option_a_image = (LinearLayout) findViewById(R.id.ll_option_a_image);
        ll_option_b_image = (LinearLayout) findViewById(R.id.ll_option_b_image);
        ll_option_c_image = (LinearLayout) findViewById(R.id.ll_option_c_image);
        ll_option_d_image = (LinearLayout) findViewById(R.id.ll_option_d_image);
        ll_options = (LinearLayout) findViewById(R.id.ll_options);

        // Taps are taken on tv_option_a to tv_option_d; the matching cv_option cards only change
        // colour to show the choice.
        tv_option_a.setOnClickListener(this);
        tv_option_b.setOnClickListener(this);
        tv_option_c.setOnClickListener(this);
        tv_option_d.setOnClickListener(this);

        rl_screen=(RelativeLayout)findViewById(R.id.rl_screen);

        button_next = (Button) findViewById(R.id.button_next);
        button_clear_response = (Button) findViewById(R.id.button_clear_response);
        button_mark_for_review_and_next = (Button) findViewById(R.id.button_mark_for_review_and_next);
        button_submit = (Button) findViewById(R.id.button_submit);
        button_change_language=(Button)findViewById(R.id.button_change_language);

        button_next.setOnClickListener(this);
        button_clear_response.setOnClickListener(this);
        button_mark_for_review_and_next.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        button_change_language.setOnClickListener(this);

        // Created here but shown by onCreate, and dismissed by showDialog or by any load failure.
        progressDialog = new ProgressDialog(this);

        zoomLayout = (ZoomLayout)findViewById(R.id.zoomLayout);
        ll_question_description=(LinearLayout)findViewById(R.id.ll_question_description);
    }

    /**
     * Milliseconds spent on the question just left, as computed in movedToNext.
     */
    long seconds;
    /**
     * Countdown shared by the demo and live test paths; onDestroy cancels it so it cannot submit
     * after the screen is gone.
     */
    CountDownTimer liveTestTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attempt_homework);
        init();
        // A missing language falls back to English. "both" also starts in English but reveals the
        // button that lets onClick switch to Hindi.
        if(Language == null) {
            Language = "english";
        } else if (Language.equalsIgnoreCase("both")) {
            Language = "english";
            button_change_language.setVisibility(View.VISIBLE);
        }
        // The dialog stays up through the availability check and the question download, and is
        // dismissed in showDialog or on an error path.
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // Homework has no time limit, so the timer view is hidden and questions load at once. Demo
        // and live tests go through their checks, which call getQuestions themselves; any other
        // test_type loads nothing.
        if (test_type.equals("homework")) {
            tv_timer.setVisibility(View.INVISIBLE);
            getQuestions();
        } else if (test_type.equals("demo test")) {
            checkDemoTest();
        } else if (test_type.equals("live test")) {
            checkLiveTest();
        }
        // Requested alongside the question load so its result is normally ready by the time
        // showPopup runs after submission.
        getTestPopups();

    }

    /**
     * Fetches the popup shown after submission and stores its result map in popup_result; a
     * failure leaves the empty map, which later makes showPopup just finish.
     */
    public void getTestPopups() {
        // The request passes a fixed argument rather than test_id.
        Call<SignUpAfterOtpResponse> call = retroClient.getApiService().getTestPopups("881");
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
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
     * Asks the server whether the live test is open. Status "1" starts a countdown to the test end
     * and loads questions. Any other status shows an expired or a not-started dialog, chosen by
     * comparing current_time with test_end_time, which are treated as seconds.
     */
    public void checkLiveTest() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getTestAvailability(test_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Map map = response.body().getResult();
                final String status = (String) map.get("status");
                Double test_end_time = (Double) map.get("test_end_time");
                Double current_time = (Double) map.get("current_time");
                // Gson gives JSON numbers as Double. The difference is cut to whole seconds before
                // being scaled to milliseconds: end 1000.0 and current 400.5 give 599 s, so 599000
                // ms.
                long endTime = (long) (test_end_time - current_time) * 1000;
                if (status.equals("1")) {
                    liveTestTimer = new CountDownTimer(endTime, 1000) {

                        public void onTick(long millisUntilFinished) {
                            // Shows days:hours:minutes:seconds, so 599000 ms renders as
                            // 00:00:09:59.
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", TimeUnit.MILLISECONDS.toDays(millisUntilFinished) % 60,
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                            tv_timer.setText(hms);
                        }

                        public void onFinish() {
                            // Time is up, so the report is sent without the confirmation dialog.
                            submitHomework("true");
                        }

                    }.start();

                    // Questions load only after the timer starts, so the clock already runs during
                    // the download and the start prompt.
                    getQuestions();

                } else {
                    // Dismissed here because no question load follows on this path.
                    progressDialog.dismiss();
                    // A current time past the end means the test has expired; otherwise its window
                    // has not opened yet.
                    if (current_time > test_end_time) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAttemptHomework.this);

                        alertDialog.setTitle("This test is expired");

                        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the button and a cancel report the test as expired through
                                // calldialogApi, which closes the screen whatever the reply.
                                calldialogApi();
                            }
                        });

                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                calldialogApi();
                            }
                        });
                        alertDialog.show();

                    } else {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAttemptHomework.this);

                        alertDialog.setTitle("This test is not started yet");

                        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Not started: nothing is reported and the screen just closes.
                                dialog.dismiss();
                                finish();
                            }
                        });

                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // Without the availability answer the test cannot run, so any network error closes
                // the screen.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to load test", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    /**
     * Reports the test to the server as "expired" and finishes the activity on both success and
     * failure, so the expired dialogs always end the screen.
     */
    public void calldialogApi() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> submitCall = apiService.submitTest(client_user_id, test_id, "expired");
        submitCall.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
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
     * Checks this user's demo attempt. "started" means an attempt is running: it has expired if
     * current_time exceeds test_end_time, otherwise a countdown for the remaining time starts and
     * questions load. Any other status asks the user to start; on YES the attempt is reported as
     * started and a countdown of the returned duration begins.
     */
    public void checkDemoTest() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getDemoTestEndTime(test_id, client_user_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Map map = response.body().getResult();
                String status = (String) map.get("status");
                if (status.equals("started")) {
                    Double test_end_time = (Double) map.get("test_end_time");
                    Double current_time = (Double) map.get("current_time");
                    progressDialog.dismiss();
                    if (current_time > test_end_time) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAttemptHomework.this);

                        alertDialog.setTitle("This test is expired");

                        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                calldialogApi();
                            }
                        });

                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                calldialogApi();
                            }
                        });
                        alertDialog.show();

                    } else {
                        // Whole seconds left, scaled to milliseconds: end 5000.0 and current
                        // 1400.0 give 3600 s, or 3600000 ms, which onTick shows as 01:00:00.
                        long time = (long) (test_end_time - current_time);
                        long endTime = time * 1000;

                        liveTestTimer = new CountDownTimer(endTime, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Hours:minutes:seconds format, with no day field.
                                String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                                tv_timer.setText(hms);
                            }

                            public void onFinish() {
                                submitHomework("true");
                            }

                        }.start();
                        getQuestions();
                    }

                } else {
                    // Not started yet. The loading dialog is still showing behind this prompt and
                    // is dismissed only once the questions arrive in showDialog.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAttemptHomework.this);

                    LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    final TextView messageView = new TextView(ActivityAttemptHomework.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    messageView.setText("Are you sure to start?");
                    messageView.setTextSize(18);
                    messageView.setPadding(70, 50, 70, 0);
                    messageView.setLayoutParams(layoutParams);

                    linearLayout.addView(messageView);
                    alertDialog.setView(linearLayout);


                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining closes the screen without contacting the server.
                                    dialog.cancel();
                                    finish();
                                }
                            });

                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            final ApiService apiService = retroClient.getApiService();
                            // The start is recorded on the server before any timing begins.
                            Call<SignUpAfterOtpResponse> submitCall = apiService.submitTest(client_user_id, test_id, "started");
                            submitCall.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                                @Override
                                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                    // duration is read from the first demo-status response
                                    // captured in map, not from this reply, and is used directly
                                    // as the countdown length in milliseconds.
                                    Double duration = (Double) map.get("duration");
                                    long time = (long) (duration - 0);
                                    long endTime = time;

                                    liveTestTimer = new CountDownTimer(endTime, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
                                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                                            tv_timer.setText(hms);
                                        }

                                        public void onFinish() {
                                            submitHomework("true");
                                        }

                                    }.start();
                                    // Questions are requested only after the start has been
                                    // recorded and the timer is running.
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
                    alertDialog.show();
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
     * Downloads the questions, records subject names and question ids, and seeds one record per
     * question with status "Not viewed", no answer ("E"), a zero count and zero time. With no
     * subjects it closes the screen; otherwise it fills the section list and offers to start with
     * the first subject's questions.
     */
    public void getQuestions() {
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getTestQuestionsForStudent(test_id, client_user_id);
        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                mapArrayListSubjectQuestions = response.body().getResult();
                // Subject order comes from the key set of the deserialized map, so it follows that
                // map's iteration order.
                Iterator iterator = mapArrayListSubjectQuestions.keySet().iterator();
                while (iterator.hasNext()) {
                    arrayListSubject.add(iterator.next().toString());
                }

                for (int i = 0; i < arrayListSubject.size(); i++) {
                    String subject = arrayListSubject.get(i);
                    ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(subject);
                    for (int j = 0; j < mapArrayListQuestion.size(); j++) {
                        Map map = mapArrayListQuestion.get(j);
                        // Gson reads the numeric id as a Double, so an id of 15 becomes the key
                        // "15.0"; showQuestion builds currentQuestionId the same way, which keeps
                        // the keys in step.
                        String qid = String.valueOf((Double) map.get("question_id"));
                        // String.valueOf on a null String yields the text "null", so a missing
                        // answer or type is stored as that text rather than as null.
                        String correctAnswer = String.valueOf((String) map.get("question_answer"));
                        String questionType = String.valueOf((String) map.get("question_type"));
                        arrayListQuestionIDs.add(qid);
                        Map map1 = new HashMap();
                        map1.put("status", "Not viewed");
                        map1.put("totalCount", "0");
                        map1.put("finalAnswer", "E");
                        map1.put("correctAnswer", correctAnswer);
                        map1.put("totalTime", "0");
                        map1.put("questionType", questionType);
                        // Each question gets a fresh record here; later handlers replace it rather
                        // than edit it in place.
                        submissionArray.put(qid, map1);
                    }
                }

                // Only an empty subject map counts as having no questions; a subject whose list is
                // empty still passes this check.
                if (arrayListSubject.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No questions available", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    finish();
                } else {
                    ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(0));
                    adapterSections = new AdapterSections(getApplicationContext(), arrayListSubject, ActivityAttemptHomework.this);
                    rv_sections.setAdapter(adapterSections);
                    // Section entries are laid out in one horizontal row.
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
     * Dismisses the loading dialog and shows a prompt with the total question count across all
     * subjects. Attempt reveals the question screen and starts on the given subject list; Later
     * closes the activity.
     */
    public void showDialog(final ArrayList<Map> mapArrayListQuestion) {
        progressDialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAttemptHomework.this);

        alertDialog.setTitle("Your homework is loaded");

        LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView messageView = new TextView(ActivityAttemptHomework.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setText("Total question: " + arrayListQuestionIDs.size());
        messageView.setPadding(100, 30, 0, 0);
        messageView.setLayoutParams(layoutParams);

        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);


        alertDialog.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });

        alertDialog.setPositiveButton("Attempt", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                rl_screen.setVisibility(View.VISIBLE);
                showHomework(mapArrayListQuestion);
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must pick Attempt or Later, and back or an outside tap
        // cannot leave the screen half loaded.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Routes clicks. The arrow toggles the question palette, the option rows select an answer, and
     * the buttons save and advance, clear, save with the review status, submit or switch language.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_questions:
                // The arrow icon points down while the palette is hidden and up while it is shown.
                if (rv_question_palatte.getVisibility() == View.VISIBLE) {
                    iv_show_questions.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                    rv_question_palatte.setVisibility(View.GONE);
                } else {
                    iv_show_questions.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                    rv_question_palatte.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_option_a:
                // optionMarked is set as well as the record, because setStatus later writes
                // optionMarked as finalAnswer.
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
                // Saves the current answer with status "Attempted", or "Viewed" if nothing is
                // chosen, and moves on.
                setStatus("Attempted", currentQuestionId,"Attempted");
                break;

            case R.id.button_clear_response:
                // Clearing leaves the user on the same question with status "Viewed" and no
                // answer.
                clearResponse("Viewed", currentQuestionId);
                break;

            case R.id.button_mark_for_review_and_next:
                // Saves the answer as "Answered and review", or "Review" when nothing is chosen,
                // and advances the same way Next does.
                setStatus("Answered and review", currentQuestionId,"Marked");
                break;

            case R.id.button_submit:
                // A submit started by the user goes through the confirmation dialog.
                submitHomework("false");
                break;

            case R.id.button_change_language:
                // Flips between the two languages; any other value leaves Language as it is but
                // still redraws.
                if (Language.equalsIgnoreCase("english")) {
                    Language = "hindi";
                    button_change_language.setText("View in English");
                } else if (Language.equalsIgnoreCase("hindi")){
                    Language = "english";
                    button_change_language.setText("View in Hindi");
                }
                // Redraws the current question in the new language through mathjaxQuestion, which
                // reuses mapCurrentQuestion, so no navigation and no time flush happen.
                mathjaxQuestion(currentQuestionPosition);
                break;
        }
    }



    /**
     * Builds a fresh palette adapter for the given subject's questions in a ten-column grid, marks
     * the first cell selected and shows question 0. It runs at the start and on every subject
     * change.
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
     * Displays the question at position within the current subject. It first hides the keyboard
     * and flushes time for the question being left, then points currentQuestionId at the new
     * question and restarts startTime. Choice questions are drawn either as TextView HTML with
     * inline images or through MathJax, depending on whether created_at is empty; subjective
     * questions render in their own MathView with an answer box.
     */
    public void showQuestion(int position) {

        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);
        ((XmlResourceParser) parser).close();

        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // Hides the soft keyboard, which may still be open from the subjective answer box.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        currentQuestionPosition = position;

        // Flushes time for the question being left; this is skipped for the very first question,
        // while currentQuestionId is still "null".
        if (!currentQuestionId.equals("null")) {
            movedToNext(currentQuestionId);
        }

        previousQuestionId = currentQuestionId;
        // The clock restarts after movedToNext, which also sets startTime, so the new question is
        // timed from this point.
        startTime = System.currentTimeMillis();

        ArrayList<Map> mapArrayListQuestions = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(currentSubjectPosition));
        mapCurrentQuestion = mapArrayListQuestions.get(position);
        current_question_type = (String) mapCurrentQuestion.get("question_type");
        // Uses the same Double-to-text conversion as getQuestions, so the id matches a
        // submissionArray key.
        currentQuestionId = String.valueOf((Double) mapCurrentQuestion.get("question_id"));

        // single and multiple share the four-option layout; a type that is neither these nor
        // subjective changes no views.
        if (current_question_type.equals("single") || current_question_type.equals("multiple")) {

            ll_options.setVisibility(View.VISIBLE);

            // Clears images left from the previous question before new ones are added below.
            ll_option_a_image.removeAllViews();
            ll_option_b_image.removeAllViews();
            ll_option_c_image.removeAllViews();
            ll_option_d_image.removeAllViews();
            ll_question_image.removeAllViews();

            mv_question_text.setText("");
            tv_question_text.setText("");
            // No selection by default; the saved answer is restored just below.
            optionMarked = "E";

            Map status_map = (Map) submissionArray.get(currentQuestionId);
            String finalAnswer = (String) status_map.get("finalAnswer");
            String status = (String) status_map.get("status");

            cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
            cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
            cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
            cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.light_grey));

            // A saved answer is highlighted only when the status is none of "Not viewed", "Viewed"
            // or "Review", which among the statuses set here leaves "Attempted" and "Answered and
            // review", the two that setStatus writes when a choice exists.
            if (!(status.equals("Not viewed")) && !(status.equals("Viewed")) && !(status.equals("Review"))) {
                if(finalAnswer.equals("A")) {
                    optionMarked = "A";
                    cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.black));
                } else if(finalAnswer.equals("B")) {
                    optionMarked = "B";
                    cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.black));
                } else if(finalAnswer.equals("C")) {
                    optionMarked = "C";
                    cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.black));
                } else if(finalAnswer.equals("D")) {
                    optionMarked = "D";
                    cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.black));
                }
            }

            tv_question_no.setText("Question: " + Html.fromHtml(String.valueOf(position + 1)));

            String question_image_url = (String) mapCurrentQuestion.get("question_image");
            String created_at = (String) mapCurrentQuestion.get("created_at");

            // An empty created_at selects the TextView path built from question_text_array;
            // otherwise mathjaxQuestion renders the question with MathJax.
            if (TextUtils.isEmpty(created_at)) {

                tv_question_text.setVisibility(View.VISIBLE);
                mv_question_text.setVisibility(View.GONE);

                // The first pass decodes every image into a bitmap and collects the texts; the
                // second pass appends both back in their original order using separate counters.
                ArrayList<String> question_text_array = (ArrayList<String>) mapCurrentQuestion.get("question_text_array");

                // Even entries hold HTML text, odd entries hold base64-encoded images
                ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
                ArrayList<String> normalStringArray = new ArrayList<>();
                for (int i = 0; i < question_text_array.size(); i++) {
                    if (i % 2 == 0) {
                        String str = question_text_array.get(i);
                        str.split("<img");
                        normalStringArray.add(str);
                    } else {
                        // Keeps only what comes before the first double quote, so an entry such as
                        // ABC" width="50 yields ABC for decoding.
                        String pureBase64Encoded = question_text_array.get(i).split("\"")[0];
                        byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        base64StringArray.add(decodedByte);
                    }
                }
                // p walks the text list and q the bitmap list. For [t0, img0, t1] the loop appends
                // t0 with p=0, img0 with q=0, then t1 with p=1.
                int p = 0;
                int q = 0;
                for (int i = 0; i < question_text_array.size(); i++) {
                    if (i % 2 == 0) {
                        String option_text = normalStringArray.get(p);
                        // Text that carries its own img tags is parsed with PicassoImageGetter so
                        // those images load from their sources into the view; the two fromHtml
                        // calls differ only by the platform API level they need.
                        if (option_text.contains("<img")) {

                            PicassoImageGetter imageGetter = new PicassoImageGetter(tv_question_text);
                            Spannable html;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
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
                        // An ImageSpan over a single space places the bitmap inline: the builder
                        // holds one character, so len is 1 and the span covers 0 to 1.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(" ");
                        String text1 = builder.toString();
                        int len = text1.length();
                        builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                        q++;
                        tv_question_text.append(builder);
                    }
                }

            } else {
                // ll_question_description is hidden on the MathJax path, where the question text
                // is drawn inside zoomLayout.
                mathjaxQuestion(position);
                ll_question_description.setVisibility(View.GONE);
            }

            sv_single.setVisibility(View.VISIBLE);
            sv_subjective.setVisibility(View.GONE);

            // option_array must hold at least four entries, which fill rows A to D in order.
            ArrayList<Map> optionArray = (ArrayList<Map>) mapCurrentQuestion.get("option_array");

            setOptionText(mv_option_aa, tv_option_aa, optionArray.get(0),"A",created_at);
            setOptionText(mv_option_bb, tv_option_bb, optionArray.get(1), "B",created_at);
            setOptionText(mv_option_cc, tv_option_cc, optionArray.get(2), "C",created_at);
            setOptionText(mv_option_dd, tv_option_dd, optionArray.get(3), "D",created_at);

            String option_a_image_url = (String) optionArray.get(0).get("image");
            String option_b_image_url = (String) optionArray.get(1).get("image");

            String option_c_image_url = (String) optionArray.get(2).get("image");
            String option_d_image_url = (String) optionArray.get(3).get("image");

            // Images given by URL are loaded by Picasso into zoomable PhotoView widgets and added
            // to the containers cleared above.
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

            ll_question_image_subjective.removeAllViews();

            et_answer_subjective.setText("");

            // Subjective questions hide the option rows and show a free-text answer box.
            ll_options.setVisibility(View.INVISIBLE);
            sv_subjective.setVisibility(View.VISIBLE);
            sv_single.setVisibility(View.GONE);

            Map status_map = (Map) submissionArray.get(currentQuestionId);
            String finalAnswer = (String) status_map.get("finalAnswer");
            String status = (String) status_map.get("status");

            // As on the choice path, the saved text comes back only for the statuses that
            // setStatus writes when an answer exists.
            if (!status.equals("Not viewed") && !status.equals("Viewed") && !status.equals("Review")) {
                et_answer_subjective.setText(finalAnswer);
            }

            StringBuilder stringBuilder = new StringBuilder();

            tv_question_no_subjective.setText("Question: " + Html.fromHtml(String.valueOf(position + 1)));
            String question_text = (String) mapCurrentQuestion.get("question_text");

            // Text marked with the Kruti Dev font is converted to Unicode from its plain-text
            // form. Html.fromHtml strips the markup first, so any HTML formatting in such text is
            // gone before conversion.
            if(question_text.contains("Kruti Dev")) {
                String convertedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
                stringBuilder.append("<B>" + (position + 1) + ". </B>" + convertedText);
            } else {
                stringBuilder.append("<B>" + (position + 1) + ". </B>" + question_text);
            }

            String question_image_url_subjective = (String) mapCurrentQuestion.get("question_image");

            // The image URL is appended as an HTML img tag styled to fit the width, so MathView
            // shows it below the text.
            if (!TextUtils.isEmpty(question_image_url_subjective)) {
                String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url_subjective + "\" /></body></html>";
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
     * Renders the current question and all its options as one HTML string in a new MathView placed
     * in zoomLayout, choosing the English or Hindi fields by Language. Both showQuestion and the
     * language button use it; it always reads mapCurrentQuestion, and position only supplies the
     * printed number.
     */
    public void mathjaxQuestion(int position) {

        // Only one MathView lives in zoomLayout, so the previous one is removed before a new one
        // is added.
        zoomLayout.removeAllViews();

        // The MathView is built with attributes read from the searchable XML resource, and the
        // parser is closed only after the view has been added at the end.
        XmlPullParser parser = getApplicationContext().getResources().getXml(R.xml.searchable);
        AttributeSet attributes = Xml.asAttributeSet(parser);

        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        MathView tv_answer_text = new MathView(this,attributes);

        tv_answer_text.setHorizontalScrollBarEnabled(true);
        tv_answer_text.setHorizontalFadingEdgeEnabled(true);
        tv_answer_text.setClickable(true);
        tv_answer_text.setEnabled(true);
        tv_answer_text.setVerticalScrollBarEnabled(true);
        tv_answer_text.setEngine(MathView.Engine.MATHJAX);
        paramsExample.setMargins(30,40,30,0);
        tv_answer_text.setLayoutParams(paramsExample);
        tv_answer_text.setPadding(0,20,0,0);

        StringBuilder stringBuilder = new StringBuilder();

        String question_text = "";
        ArrayList<Map> optionArray = new ArrayList<>();

        // With any other Language value the text stays empty and no options are listed, which
        // leaves just the number.
        if (Language.equalsIgnoreCase("english")) {
            question_text = (String) mapCurrentQuestion.get("question_text");
            optionArray = (ArrayList<Map>) mapCurrentQuestion.get("option_array");
        } else if (Language.equalsIgnoreCase("hindi")) {
            question_text = (String)mapCurrentQuestion.get("hindi_text");
            optionArray = (ArrayList<Map>)mapCurrentQuestion.get("hindi_option_array");
        }

        String question_image_url = (String) mapCurrentQuestion.get("question_image");

        if(question_text.contains("Kruti Dev")) {
            String convertedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question_text)));
            stringBuilder.append("<B>" + (position + 1) + ". </B>" + convertedText);
        } else {
            stringBuilder.append("<B>" + (position + 1) + ". </B>" + question_text);
        }

        if (!TextUtils.isEmpty(question_image_url)) {
            String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + question_image_url + "\" /></body></html>";
            stringBuilder.append(htmlString);
        }
        // Options are labelled by index, 0 to 3 as A to D; a fifth or later option is also
        // labelled A.
        for (int i = 0; i < optionArray.size(); i++) {
            stringBuilder.append("<br />");
            String option;
            if (i == 0) {
                option = "A";
            } else if (i == 1) {
                option = "B";
            } else if (i == 2) {
                option = "C";
            } else if (i == 3) {
                option = "D";
            } else {
                option = "A";
            }
            Map option_map = optionArray.get(i);

            ArrayList<String> optionTextList = (ArrayList) option_map.get("option_text_array");
            String option_text = (String) option_map.get("text");

            if(option_text.contains("Kruti Dev")) {
                String convertedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                stringBuilder.append("<B><big>" + option + ". </big></B>" + convertedText);
            } else {
                stringBuilder.append("<B><big>" + option + ". </big></B>" + option_text);
            }

            String option_image_url = (String) option_map.get("image");

            if (!TextUtils.isEmpty(option_image_url)) {
                String htmlString = "<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image_url + "\" /></body></html>";
                stringBuilder.append(htmlString);
            }
        }

        // The whole string is set at once, so MathJax renders the question, its image and all
        // options together.
        tv_answer_text.setText(stringBuilder.toString());
        zoomLayout.addView(tv_answer_text);
        ((XmlResourceParser) parser).close();
    }

    /**
     * Fills one option row. With an empty created_at it shows the TextViews of all four rows,
     * hides all four MathViews and appends the letter prefix, text segments and decoded images;
     * otherwise it does the reverse and sets MathJax HTML with a bold letter. The visibility
     * switches touch every row, so the four calls from showQuestion must share one created_at,
     * which they do.
     */
    public void setOptionText(MathView mv_option_text, TextView tv_option_text, Map option_map, String option, String created_at) {


        // Both views are cleared because the TextView path appends rather than replaces text.
        mv_option_text.setText("");
        tv_option_text.setText("");

        ArrayList<String> option_text_array = (ArrayList<String>) option_map.get("option_text_array");

        if (TextUtils.isEmpty(created_at)) {

            tv_option_aa.setVisibility(View.VISIBLE);
            tv_option_bb.setVisibility(View.VISIBLE);
            tv_option_cc.setVisibility(View.VISIBLE);
            tv_option_dd.setVisibility(View.VISIBLE);

            mv_option_aa.setVisibility(View.GONE);
            mv_option_bb.setVisibility(View.GONE);
            mv_option_cc.setVisibility(View.GONE);
            mv_option_dd.setVisibility(View.GONE);

            // Even entries hold HTML text, odd entries hold base64-encoded images
            ArrayList<Bitmap> base64StringArray = new ArrayList<Bitmap>();
            ArrayList<String> normalStringArray = new ArrayList<>();
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {
                    String str = option_text_array.get(i);
                    str.split("<img");
                    normalStringArray.add(str);
                } else {
                    String pureBase64Encoded = option_text_array.get(i).split("\"")[0];
                    byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    base64StringArray.add(decodedByte);
                }
            }
            int p = 0;
            int q = 0;
            for (int i = 0; i < option_text_array.size(); i++) {
                if (i % 2 == 0) {

                    // The letter prefix, for example "A. ", goes before the first text segment
                    // only.
                    if (p == 0) {
                        tv_option_text.append(option + ". ");
                    }

                    String option_text = normalStringArray.get(p);
                    if (option_text.contains("<img")) {

                        PicassoImageGetter imageGetter = new PicassoImageGetter(tv_option_text);
                        Spannable html;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            html = (Spannable) Html.fromHtml(option_text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
                        } else {
                            html = (Spannable) Html.fromHtml(option_text, imageGetter, null);
                        }
                        tv_option_text.append(html);
                    } else {
                        tv_option_text.append(Html.fromHtml(option_text));
                    }
                    p++;

                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" ");
                    String text1 = builder.toString();
                    int len = text1.length();
                    builder.setSpan(new ImageSpan(base64StringArray.get(q)), len - 1, len, 0);
                    q++;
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

            String option_text = (String) option_map.get("text");

            mv_option_text.setHorizontalScrollBarEnabled(true);
            mv_option_text.setHorizontalFadingEdgeEnabled(true);
            mv_option_text.setClickable(true);
            mv_option_text.setEnabled(true);
            mv_option_text.setVerticalScrollBarEnabled(true);
            mv_option_text.setEngine(MathView.Engine.MATHJAX);

            // Kruti Dev text gets the same markup stripping and Unicode conversion as the question
            // text.
            if(option_text.contains("Kruti Dev")) {
                String convertedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option_text)));
                mv_option_text.setText("<B><big>" + option + ". </big></B>" + convertedText);
            } else {
                mv_option_text.setText("<B><big>" + option + ". </big></B>" + option_text);
            }
        }
    }

    /**
     * Switches to the subject at position, clears the selection and restarts at its first question
     * through showHomework. showQuestion then flushes time for the question left in the old
     * subject, since currentQuestionId still names it.
     */
    public void changeSubject(int position) {
        optionMarked = "E";
        currentSubjectPosition = position;
        ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(currentSubjectPosition));
        showHomework(mapArrayListQuestion);
    }

    /**
     * Records a tapped option for question_id and highlights its card. The record changes only
     * when the option differs from the saved finalAnswer: totalCount goes up by one and
     * finalAnswer becomes the option, while status and time are kept. With finalAnswer E and count
     * 0, tapping A gives A and 1, tapping A again changes nothing, and tapping B gives B and 2.
     */
    public void markAnswer(String question_id, String optionMarked) {
        Map status_map = (Map) submissionArray.get(question_id);
        String status, totalCount;
        totalCount = (String) status_map.get("totalCount");
        status = (String) status_map.get("status");
        String correctAnswer = (String) status_map.get("correctAnswer");
        String questionType = (String) status_map.get("questionType");
        String finalAnswer = (String) status_map.get("finalAnswer");
        int newTotalCount = Integer.parseInt(totalCount) + 1;
        String totalTime = (String) status_map.get("totalTime");

        // All cards are reset first, so exactly one card is dark afterwards.
        cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.light_grey));

        if(optionMarked.equals("A")) {
            cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.black));
        } else if(optionMarked.equals("B")) {
            cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.black));
        } else if(optionMarked.equals("C")) {
            cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.black));
        } else if(optionMarked.equals("D")) {
            cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.black));
        }

        if(!finalAnswer.equals(optionMarked)) {
            Map submitMap = new HashMap();
            submitMap.put("status", status);
            submitMap.put("totalCount", String.valueOf(newTotalCount));
            submitMap.put("finalAnswer", optionMarked);
            submitMap.put("totalTime", totalTime);
            submitMap.put("correctAnswer", correctAnswer);
            submitMap.put("questionType", questionType);
            submissionArray.put(question_id, submitMap);
        }
    }

    /**
     * Removes the answer for question_id: finalAnswer goes back to "E" and status takes the given
     * value, while count and time are kept. Both the card highlights and the subjective answer box
     * are cleared so the screen matches the record.
     */
    public void clearResponse(String status, String question_id) {
        Map status_map = (Map) submissionArray.get(question_id);
        String totalCount, correctAnswer, questionType, finalAnswer, totalTime;
        totalCount = (String) status_map.get("totalCount");
        correctAnswer = (String) status_map.get("correctAnswer");
        questionType = (String) status_map.get("questionType");
        finalAnswer = (String) status_map.get("finalAnswer");
        totalTime = (String) status_map.get("totalTime");

        cv_option_a.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_b.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_c.setCardBackgroundColor(getResources().getColor(R.color.light_grey));
        cv_option_d.setCardBackgroundColor(getResources().getColor(R.color.light_grey));

        et_answer_subjective.setText("");

        Map submitMap = new HashMap();
        submitMap.put("status", status);
        submitMap.put("totalCount", totalCount);
        submitMap.put("finalAnswer", "E");
        submitMap.put("totalTime", totalTime);
        submitMap.put("correctAnswer", correctAnswer);
        submitMap.put("questionType", questionType);
        submissionArray.put(question_id, submitMap);
        // Resets the selection as well, so a following Next saves no option.
        optionMarked = "E";

    }

    /**
     * Saves the on-screen answer for question_id with the given status and moves on. An empty
     * answer lowers the status to "Viewed" when button is "Attempted" and to "Review" otherwise,
     * and is stored as "E". After the last question of a subject it opens the next subject,
     * wrapping from the last one to the first.
     */
    public void setStatus(String status,String question_id,String button) {
        Map status_map = (Map) submissionArray.get(question_id);
        String totalCount, correctAnswer, questionType, totalTime;
        totalCount = (String) status_map.get("totalCount");
        correctAnswer = (String) status_map.get("correctAnswer");
        questionType = (String) status_map.get("questionType");
        totalTime = (String) status_map.get("totalTime");

        Map submitMap = new HashMap();

        // For choice questions the answer is optionMarked, which reflects taps made since the
        // question was shown or its answer restored.
        if (current_question_type.equals("single") || current_question_type.equals("multiple")) {
            if(optionMarked.equals("E")) {
                if(button.equals("Attempted")) {
                    status = "Viewed";
                } else {
                    status = "Review";
                }
            }
            submitMap.put("finalAnswer",optionMarked);
        } else if (current_question_type.equals("subjective")){
            // Subjective answers are read from the text box, and empty text is stored as "E", the
            // same marker used for no option.
            String finalAnswer = et_answer_subjective.getText().toString();
            if(TextUtils.isEmpty(finalAnswer)) {
                if(button.equals("Attempted")) {
                    status = "Viewed";
                } else {
                    status = "Review";
                }
                finalAnswer="E";
            }
            submitMap.put("finalAnswer",finalAnswer);
        }

        submitMap.put("status", status);
        submitMap.put("totalCount", totalCount);
        submitMap.put("totalTime", totalTime);
        submitMap.put("correctAnswer", correctAnswer);
        submitMap.put("questionType", questionType);
        submissionArray.put(question_id, submitMap);

        ArrayList<Map> mapArrayListQuestion = (ArrayList<Map>) mapArrayListSubjectQuestions.get(arrayListSubject.get(currentSubjectPosition));
        int size = mapArrayListQuestion.size();

        // With subjects of 5 questions each, position 4 of the last subject wraps
        // currentSubjectPosition to 0 and opens question 0 of the first subject.
        if (currentQuestionPosition == size - 1) {
            int subSize = arrayListSubject.size();
            if (currentSubjectPosition == subSize - 1) {
                currentSubjectPosition = 0;
            } else currentSubjectPosition++;
            changeSubject(currentSubjectPosition);
            // The section highlight is moved here, because changeSubject does not update the
            // section adapter.
            adapterSections.setSelectedPosition(currentSubjectPosition);
            adapterSections.notifyDataSetChanged();
        } else {
            // Within a subject, the palette selection and the shown question move together to the
            // next position.
            adapterQuestionPalatte.setSelectedPosition(currentQuestionPosition + 1);
            adapterQuestionPalatte.notifyDataSetChanged();
            showQuestion(currentQuestionPosition + 1);
        }

    }

    /**
     * Adds the time spent on question_id since startTime to its totalTime, promotes "Not viewed"
     * to "Viewed" and keeps the rest of the record. It resets startTime and optionMarked, so a
     * caller that needs to keep the on-screen selection must save and restore optionMarked around
     * it.
     */
    public void movedToNext(String question_id) {

        previousStartTime = startTime;
        startTime = System.currentTimeMillis();
        // startTime 10000 and a current time of 25000 give 15000 ms, which is added to a stored
        // totalTime of 5000 to make "20000".
        seconds = startTime - previousStartTime;

        Map status_map = (Map) submissionArray.get(question_id);
        String status, totalCount, correctAnswer, questionType, finalAnswer;
        totalCount = (String) status_map.get("totalCount");
        correctAnswer = (String) status_map.get("correctAnswer");
        questionType = (String) status_map.get("questionType");
        status = (String) status_map.get("status");
        finalAnswer = (String) status_map.get("finalAnswer");

        String totalTime = (String) status_map.get("totalTime");
        // totalTime is kept as a decimal string of milliseconds, so it is parsed, summed and
        // turned back into text.
        long longTime = Long.parseLong(totalTime);
        totalTime = String.valueOf(seconds + longTime);

        if (status.equals("Not viewed")) status = "Viewed";

        Map submitMap = new HashMap();
        submitMap.put("status", status);
        submitMap.put("totalCount", totalCount);
        submitMap.put("finalAnswer", finalAnswer);
        submitMap.put("totalTime", totalTime);
        submitMap.put("correctAnswer", correctAnswer);
        submitMap.put("questionType", questionType);
        submissionArray.put(question_id, submitMap);
        optionMarked = "E";
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the clock so time spent away, already flushed by onPause, is not counted again.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes time for the shown question when the screen is left. optionMarked is saved and
        // restored because movedToNext clears it, and the user may return and press Next with that
        // selection still on screen.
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
        super.onDestroy();
        // Stops a running countdown so its onFinish cannot submit after the activity is destroyed.
        if (liveTestTimer != null) {
            liveTestTimer.cancel();
        }
    }

    /**
     * Returns the activity's own submissionArray object.
     */
    public Map getSubmissionArray() {
        return this.submissionArray;
    }

    /**
     * Builds the final report. It flushes time for the shown question, scores each record, counts
     * records per status and serializes submissionArray as JSON. With "true", the timer path, it
     * sends at once; otherwise a non-cancelable dialog shows the counts and sends only on Submit.
     */
    public void submitHomework(String submitAutomatically) {

        if (!currentQuestionId.equals("null")) {
            String marked = optionMarked;
            movedToNext(currentQuestionId);
            optionMarked = marked;
        }

        int notViewed = 0;
        int viewed = 0;
        int attempted = 0;
        int answeredAndReview = 0;
        int review = 0;

        long notViewedTime = 0;
        long viewedTime = 0;
        long attemptedTime = 0;
        long answeredAndReviewTime = 0;
        long reviewTime = 0;

        // Walks the questions in load order by index into arrayListQuestionIDs, with the loop
        // count taken from the map size.
        for (int i = 0; i < submissionArray.size(); i++) {
            String q_id = arrayListQuestionIDs.get(i);
            Map map = (Map) submissionArray.get(q_id);
            String correctAnswer = (String) map.get("correctAnswer");
            String finalAnswer = (String) map.get("finalAnswer");
            String questionType = (String) map.get("questionType");
            String status = (String) map.get("status");
            String totalTime = (String) map.get("totalTime");
            String totalCount = (String)map.get("totalCount");

            String result = "0";
            if (questionType.equals("single") || questionType.equals("multiple")) {
                // A correctAnswer such as "[A, C]" loses its brackets and spaces to give "A,C",
                // which splits into A and C. result becomes 1 if finalAnswer equals any of them,
                // so "C" scores 1 and "E" scores 0.
                String noOpenBracket = correctAnswer.replace("[", "");
                String noCloseBracket = noOpenBracket.replace("]", "");
                String cleanAnswers = noCloseBracket.replace(" ", "");
                List<String> answersArray = new ArrayList<String>(Arrays.asList(cleanAnswers.split(",")));

                for (int j = 0; j < answersArray.size(); j++) {
                    String answer = answersArray.get(j);
                    if (finalAnswer.equals(answer)) {
                        result = "1";
                    }

                }


            } else if (questionType.equals("subjective")) {
                // Subjective answers score 1 on a match that ignores case and surrounding spaces,
                // so " Cell" matches "cell".
                String trimedFinalAnswer = finalAnswer.trim();
                String trimedS = correctAnswer.trim();

                if(trimedFinalAnswer.equalsIgnoreCase(trimedS)) {
                    result="1";
                }
            }

            // Records with a status outside these five are still scored and sent but not counted
            // in the dialog.
            if (status.equals("Not viewed")) {
                notViewed++;
                notViewedTime+=(Long.parseLong(totalTime));
            } else if (status.equals("Viewed")) {
                viewedTime+=(Long.parseLong(totalTime));
                viewed++;
            } else if (status.equals("Attempted")) {
                attemptedTime+=(Long.parseLong(totalTime));
                attempted++;
            } else if (status.equals("Answered and review")) {
                answeredAndReviewTime+=(Long.parseLong(totalTime));
                answeredAndReview++;
            } else if (status.equals("Review")) {
                reviewTime+=(Long.parseLong(totalTime));
                review++;
            }


            // Each record is replaced with a copy that adds the score and the question id, so the
            // JSON carries both.
            Map map2 = new HashMap();
            map2.put("status", status);
            map2.put("totalCount", totalCount);
            map2.put("finalAnswer", finalAnswer);
            map2.put("totalTime", totalTime);
            map2.put("correctAnswer", correctAnswer);
            map2.put("questionType", questionType);
            map2.put("result", result);
            map2.put("id", arrayListQuestionIDs.get(i));

            submissionArray.put(arrayListQuestionIDs.get(i), map2);
        }

        Gson gson = new Gson();
        // Serialized after scoring, so cancelling the dialog leaves the scored records in place,
        // and a later submit scores them again.
        final String json = gson.toJson(submissionArray);

        if (submitAutomatically.equalsIgnoreCase("true")) {
            sendReport(json);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAttemptHomework.this);

            alertDialog.setTitle("You are about to submit. Are you sure?");

            LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            final TextView tv_not_viewed = new TextView(ActivityAttemptHomework.this);
            final TextView tv_viewed = new TextView(ActivityAttemptHomework.this);
            final TextView tv_attempted = new TextView(ActivityAttemptHomework.this);
            final TextView tv_answered_and_review = new TextView(ActivityAttemptHomework.this);
            final TextView tv_review = new TextView(ActivityAttemptHomework.this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tv_not_viewed.setText("Not viewed: " + notViewed);
            tv_not_viewed.setPadding(100, 30, 0, 0);
            tv_not_viewed.setLayoutParams(layoutParams);

            tv_viewed.setText("Viewed: " + viewed);
            tv_viewed.setPadding(100, 30, 0, 0);
            tv_viewed.setLayoutParams(layoutParams);

            tv_attempted.setText("Attempted: " + attempted);
            tv_attempted.setPadding(100, 30, 0, 0);
            tv_attempted.setLayoutParams(layoutParams);

            tv_answered_and_review.setText("Answered and review: " + answeredAndReview);
            tv_answered_and_review.setPadding(100, 30, 0, 0);
            tv_answered_and_review.setLayoutParams(layoutParams);

            tv_review.setText("Review: " + review);
            tv_review.setPadding(100, 30, 0, 0);
            tv_review.setLayoutParams(layoutParams);

            linearLayout.addView(tv_not_viewed);
            linearLayout.addView(tv_viewed);
            linearLayout.addView(tv_attempted);
            linearLayout.addView(tv_answered_and_review);
            linearLayout.addView(tv_review);
            alertDialog.setView(linearLayout);

            // The JSON captured before the dialog opened is what gets sent, even if the dialog
            // stays open for a while.
            alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendReport(json);
                    dialog.dismiss();
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Not cancelable, so only Submit or Cancel closes the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Posts the JSON report. If the server answers with success 1, it then marks the test
     * submitted: demo tests through updateTestStatus, other types through submitTest. When that
     * also succeeds, the question screen is hidden and showPopup runs; every failure only shows a
     * toast and leaves the activity open.
     */
    public void sendReport(String json) {
        ApiService apiService1 = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> reportCall = apiService1.studentTestActivity(client_user_id, test_id, json);
        reportCall.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = (Double) response.body().getSuccess();
                // success is unboxed and compared numerically here, while the nested replies
                // compare its text with "1.0", the form Double.toString gives for one.
                if (success == 1) {

                    if (test_type.equals("demo test")) {
                        ApiService apiService = retroClient.getApiService();
                        Call<SignUpAfterOtpResponse> statusCall = apiService.updateTestStatus(client_user_id, test_id, "submitted");
                        statusCall.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = (Double) response.body().getSuccess();
                                if (String.valueOf(success).equals("1.0")) {
                                    rl_screen.setVisibility(View.GONE);
                                    showPopup();
                                }
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        ApiService apiService = retroClient.getApiService();
                        Call<SignUpAfterOtpResponse> submitCall = apiService.submitTest(client_user_id, test_id, "submitted");
                        submitCall.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                Double success = (Double) response.body().getSuccess();
                                if (String.valueOf(success).equals("1.0")) {
                                    rl_screen.setVisibility(View.GONE);
                                    showPopup();
                                } else {
                                    // Only an HTTP 404 produces a toast here; other replies
                                    // without success stay silent.
                                    switch (response.code()) {
                                        case 404:
                                            Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), "Unable to submit", Toast.LENGTH_SHORT).show();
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
     * Finishes at once when no popup text was fetched; otherwise it shows the popup, whose own
     * Submit finishes the activity.
     */
    public void showPopup() {

        String popupText = (String)popup_result.get("popup_text");

        if(popupText == null) {
            finish();
        } else {
            showDesign(this,popup_result);
        }

    }

    /**
     * Back asks for confirmation first; leaving this way sends nothing to the server.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityAttemptHomework.this);

        LinearLayout linearLayout = new LinearLayout(ActivityAttemptHomework.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView messageView = new TextView(ActivityAttemptHomework.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setText("Are you sure to exit?");
        messageView.setTextSize(18);
        messageView.setPadding(70, 50, 70, 0);
        messageView.setLayoutParams(layoutParams);

        linearLayout.addView(messageView);
        alertDialog.setView(linearLayout);


        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Html.ImageGetter callback that treats source as a local file path. When the file cannot be
     * decoded, createFromPath gives null, setBounds then throws, the exception is caught and null
     * is returned.
     */
    @Override
    public Drawable getDrawable(String source) {

        Drawable drawable = Drawable.createFromPath(source);
        try {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (NullPointerException e) {
        }
        return drawable;
    }

    /**
     * Builds a non-cancelable dialog with the popup text and exactly four choice views taken from
     * popup_result's options list, so that list needs at least four entries. Tapping a choice
     * highlights it, greys the other three and stores its option_order. Submit posts the choice
     * with the popup id and finishes the activity whether or not the post succeeds.
     */
    public void showDesign(final Context context, final Map popup_result) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Both fonts are loaded from the app's assets folder.
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

        layoutParams.setMargins(10, 10, 10, 10);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50, 30, 50, 30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView messageView = new TextView(context);
        messageView.setTextSize(22);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(context.getResources().getColor(R.color.grey));
        messageView.setTypeface(lato_bold);
        messageView.setText((String)popup_result.get("popup_text"));
        messageView.setPadding(50, 50, 50, 50);
        messageView.setLayoutParams(layoutParams);

        linearLayout.addView(messageView);

        // Each entry of options supplies option_text for display and option_order for the answer
        // sent.
        final ArrayList<Map> optionArray = (ArrayList<Map>)popup_result.get("options");

        final TextView optionView1 = new TextView(context);
        final TextView optionView2 = new TextView(context);
        final TextView optionView3 = new TextView(context);
        final TextView optionView4 = new TextView(context);

        optionView1.setTextSize(16);
        optionView1.setTextColor(context.getResources().getColor(R.color.grey));
        optionView1.setLayoutParams(layoutParams);
        optionView1.setPadding(50, 30, 50, 30);
        optionView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        optionView1.setText((String)optionArray.get(0).get("option_text"));
        optionView1.setTypeface(lato_regular);

        optionView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last tapped choice counts, since each tap overwrites option_order.
                option_order = (String)optionArray.get(0).get("option_order");
                optionView1.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                optionView1.setTextColor(context.getResources().getColor(R.color.white));
                optionView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView2.setTextColor(context.getResources().getColor(R.color.grey));
                optionView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView3.setTextColor(context.getResources().getColor(R.color.grey));
                optionView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        optionView2.setTextSize(16);
        optionView2.setTextColor(context.getResources().getColor(R.color.grey));
        optionView2.setLayoutParams(layoutParams);
        optionView2.setPadding(50, 30, 50, 30);
        optionView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        optionView2.setText((String)optionArray.get(1).get("option_text"));
        optionView2.setTypeface(lato_regular);
        optionView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String)optionArray.get(1).get("option_order");
                optionView2.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                optionView2.setTextColor(context.getResources().getColor(R.color.white));
                optionView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView1.setTextColor(context.getResources().getColor(R.color.grey));
                optionView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView3.setTextColor(context.getResources().getColor(R.color.grey));
                optionView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        optionView3.setTextSize(16);
        optionView3.setTextColor(context.getResources().getColor(R.color.grey));
        optionView3.setLayoutParams(layoutParams);
        optionView3.setPadding(50, 30, 50, 30);
        optionView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        optionView3.setText((String)optionArray.get(2).get("option_text"));
        optionView3.setTypeface(lato_regular);
        optionView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String)optionArray.get(2).get("option_order");
                optionView3.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                optionView3.setTextColor(context.getResources().getColor(R.color.white));
                optionView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView2.setTextColor(context.getResources().getColor(R.color.grey));
                optionView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView1.setTextColor(context.getResources().getColor(R.color.grey));
                optionView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        optionView4.setTextSize(16);
        optionView4.setTextColor(context.getResources().getColor(R.color.grey));
        optionView4.setLayoutParams(layoutParams);
        optionView4.setPadding(50, 30, 50, 30);
        optionView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        optionView4.setText((String)optionArray.get(3).get("option_text"));
        optionView4.setTypeface(lato_regular);
        optionView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String)optionArray.get(3).get("option_order");
                optionView4.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                optionView4.setTextColor(context.getResources().getColor(R.color.white));
                optionView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView2.setTextColor(context.getResources().getColor(R.color.grey));
                optionView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView3.setTextColor(context.getResources().getColor(R.color.grey));
                optionView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                optionView1.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        linearLayout.addView(optionView1);
        linearLayout.addView(optionView2);
        linearLayout.addView(optionView3);
        linearLayout.addView(optionView4);
        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // The user id is read again from preferences here, with the same fallback as in
                // init.
                SharedPreferences prefs = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                String client_user_id = prefs.getString("client_user_id", "client_user_id");

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();

                // The popup id arrives as a Double and is sent in its text form, such as 7.0.
                // option_order is the choice tapped last and stays null if none was tapped,
                // because the field is never given a starting value.
                Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id,String.valueOf((Double)popup_result.get("test_has_popup_id")),option_order);
                call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // Success and failure both close the popup and the activity, so the user
                        // is never held on this screen.
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Could not submit your answer. Check your connection.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

        // Not cancelable, so Submit is the only way out of the popup.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
