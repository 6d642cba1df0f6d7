/*
 * Static helpers for activities: a short vibration, turning a seconds timestamp into local date
 * text, a one-time logout that wipes stored preferences and returns to the login screen, and three
 * modal dialogs built in code. The rating dialog leads into the radio-button dialog through its
 * Submit button. showDesign shows a server-supplied question with four options, keeps the tapped
 * option's order in the static option_order field, and posts it on Submit with the popup id and
 * stored user id through the Retrofit ApiService. Logout is guarded by the static is_logged_out
 * flag, which only setIs_logged_out clears, so later calls do nothing until it is reset.
 */
package com.gardanex.ingenium.ingenium.Helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hsalf.smilerating.SmileRating;
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.ingenium.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static, so callers use it without an instance; extending the activity class
 * makes MODE_PRIVATE available unqualified, and the unqualified unsubscribe calls in logout
 * resolve through it.
 */
public class Utility extends ActivityBottomNavigationHamburger {

    /**
     * Order value of the option last tapped in the showDesign dialog; it stays null until a tap
     * and is sent as it stands on Submit, so a dialog with no tap submits null.
     */
    static String option_order;
    static Context context;

    /**
     * Keeps the application context of ctx in the static context field, which holds it after
     * this call returns.
     */
    public static void Vibrate(Context ctx) {
        context = ctx.getApplicationContext();
        Vibrator vibe = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 20 ms; the app needs the VIBRATE permission for this call.
        vibe.vibrate(20);
    }

    /**
     * Turns a seconds timestamp into "HH:mm MMM dd, yyyy " text, trailing space included, in the
     * device's wall time. The formatter is pinned to UTC, so the device offset added to the
     * calendar is the only zone shift in the output. Example: timestamp 19800 on a device at UTC+1
     * gives 0 ms, plus 3,600,000 ms, printed as "01:00 Jan 01, 1970 " in an English locale. Any
     * exception yields an empty string.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        String formattedDate = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // timestamp is in seconds; remove a fixed 5h30m offset, then apply the device's zone offset
            calendar.setTimeInMillis((timestamp - 19800) * 1000);
            // The offset is looked up at that instant, so daylight saving in force on that date is
            // included.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = (Date) calendar.getTime();
            formattedDate = sdf.format(currenTimeZone);
        } catch (Exception e) {
            formattedDate = "";
        }
        return formattedDate;
    }

    /**
     * Set by the first logout call so repeated session-expiry triggers open only one progress
     * dialog and one login screen.
     */
    static Boolean is_logged_out = false;

    /**
     * Clears the logout guard; until this runs after a logout, further logout calls return at
     * once.
     */
    public static void setIs_logged_out() {
        is_logged_out = false;
    }

    /**
     * Shows a progress dialog, waits 2000 ms, then runs the role-specific unsubscribe, wipes the
     * "Mydata" preferences and opens ActivityLogin. The Handler binds to the calling thread's
     * Looper, so this must be called from a thread that has one, normally the main thread.
     */
    public static void logout(final Context context) {
        if (!is_logged_out) {
            is_logged_out = true;
            final ProgressDialog dialog = ProgressDialog.show(context, "", "Session Expired. Logging you out...", true);
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read when the delay ends, not when logout is called, so the role used is
                    // whatever is stored at that moment.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                    // Roles are stored as decimal text such as "3.0" and compared by exact string.
                    // A missing key returns the default "role_role_id", which matches no branch,
                    // so no unsubscribe call runs.
                    String role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
                    if (role_role_id.equals("4.0")) {
                        unsubscribeAdminForNotifications();
                    } else if (role_role_id.equals("3.0")) {
                        unsubscribeTeacherForNotifications(context);
                    } else if (role_role_id.equals("1.0")) {
                        unsubscribeStudentForNotifications();
                    } else if (role_role_id.equals("2.0")) {
                        unsubscribeParentForNotifications();
                    }
                    // commit() writes synchronously, so the cleared preferences are saved before
                    // the login screen is started.
                    sharedPreferences.edit().clear().commit();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // The two flag bits are distinct, so adding them equals OR-ing them; together
                    // they clear the existing task so the login screen becomes its only activity
                    // and back cannot return to earlier screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    dialog.dismiss();
                    context.startActivity(intent);
                }
            }, 2000);

        }

    }

    /**
     * Builds a dialog with a prompt above a SmileRating widget. Its Submit button opens
     * showRadioButton with the same context, so the two dialogs run as consecutive survey steps.
     */
    public static void showRatingBar(final Context context) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        final LinearLayout linearLayout;
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");


        final TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        // One params object is shared by the views added below; each still sizes itself to wrap
        // its own content.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30, 50, 0, 50);
        total_questions.setLayoutParams(lparams);
        linearLayout.addView(total_questions);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(lparams);


        SmileRating smileRating = new SmileRating(context);
        smileRating.setPadding(30, 0, 30, 0);
        smileRating.setLayoutParams(lparams);
        linearLayout.addView(smileRating);
        alertDialog.setView(linearLayout);


        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The next dialog is requested from this click, so it appears as this one closes.
                showRadioButton(context);
                dialog.dismiss();


            }
        });
        // Back presses and taps outside do not close the dialog, so Submit is its only exit.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Builds a non-cancelable dialog with a prompt above a vertical RadioGroup of four fixed
     * options; Submit only closes it.
     */
    public static void showRadioButton(final Context context) {
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30, 50, 0, 50);
        total_questions.setLayoutParams(lparams);


        linearLayout.addView(total_questions);

        // RadioGroup keeps the four buttons mutually exclusive: checking one unchecks the others.
        final RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(lparams);
        radioGroup.setPadding(50, 0, 50, 0);

        RadioButton radioButton = new RadioButton(context);

        radioButton.setPadding(20, 30, 0, 30);
        radioButton.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton.setTypeface(lato_regular);

        RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setPadding(20, 30, 0, 30);
        radioButton1.setText("My name is Jordan Reyes");
        radioButton1.setTypeface(lato_regular);

        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setPadding(20, 30, 0, 30);
        radioButton2.setText("Where there is a will there is a way");
        radioButton2.setTypeface(lato_regular);

        RadioButton radioButton3 = new RadioButton(context);
        radioButton3.setPadding(20, 30, 0, 30);
        radioButton3.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton3.setTypeface(lato_regular);

        radioGroup.addView(radioButton);
        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioGroup.addView(radioButton3);
        linearLayout.addView(radioGroup);


        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();


    }

    /**
     * Shows a server-driven question popup. popup_result must hold "popup_text" as a String,
     * "options" as an ArrayList of at least four Maps each with String "option_text" and
     * "option_order", and "test_has_popup_id" as a Double. Fewer than four options throws
     * IndexOutOfBoundsException while building, and a value of another type throws
     * ClassCastException when it is read. Only the first four options are shown.
     */
    public static void showDesign(final Context context,final Map popup_result) {



        option_order = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // MATCH_PARENT width with 10 px margins makes each option a full-width row.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
        lparams.setMargins(10, 10, 10, 10);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));
        total_questions.setTypeface(lato_bold);
        total_questions.setText((String) popup_result.get("popup_text"));
        total_questions.setPadding(50,50,50,50);
        total_questions.setLayoutParams(lparams);

        linearLayout.addView(total_questions);


        final ArrayList<Map> optionArray  = (ArrayList<Map>) popup_result.get("options");


        final TextView textView1 = new TextView(context);
        final TextView textView2 = new TextView(context);
        final TextView textView3 = new TextView(context);
        final TextView textView4 = new TextView(context);

        textView1.setTextSize(16);
        textView1.setTextColor(context.getResources().getColor(R.color.grey));
        textView1.setLayoutParams(lparams);
        textView1.setPadding(50,30,50,30);
        textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView1.setText((String) optionArray.get(0).get("option_text"));
        textView1.setTypeface(lato_regular);
        // Each option's listener stores its own option_order and repaints all four views, the
        // tapped one solid blue with white text and the rest grey-outlined, so exactly one looks
        // selected and a later tap replaces the earlier choice.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // option_order is static and is cleared each time a popup is shown, so a choice
                // from an earlier popup is not sent again.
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
        textView2.setLayoutParams(lparams);
        textView2.setPadding(50,30,50,30);
        textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView2.setText((String) optionArray.get(1).get("option_text"));
        textView2.setTypeface(lato_regular);
        // Same selection pattern as the first option, using index 1.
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
        textView3.setLayoutParams(lparams);
        textView3.setPadding(50,30,50,30);
        textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView3.setText((String) optionArray.get(2).get("option_text"));
        textView3.setTypeface(lato_regular);
        // Same selection pattern, using index 2.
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
        textView4.setLayoutParams(lparams);
        textView4.setPadding(50,30,50,30);
        textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView4.setText((String) optionArray.get(3).get("option_text"));
        textView4.setTypeface(lato_regular);
        // Same selection pattern, using index 3.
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

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            // Sends the current selection when Submit is tapped; with no option tapped,
            // option_order is still null and is passed to the call as null.
            public void onClick(final DialogInterface dialog, int which) {

                SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", context.MODE_PRIVATE);
                // A missing user id falls back to the literal text "client_user_id".
                String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // The popup id is cast to Double and sent in its String form, so a value of 12
                // goes out as "12.0", not "12".
                Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id,String.valueOf((Double)popup_result.get("test_has_popup_id")),option_order);
                // enqueue runs the request on a background thread, and on Android Retrofit
                // delivers the callbacks on the main thread.
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {


                    }
                });

            }
        });
        // Non-cancelable, so the only way to leave the popup is Submit, which sends the answer.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }



}
