/*
 * Static helpers for the app's screens: a short vibration, formatting a seconds timestamp as a
 * local date string, a one-shot session-expiry logout, and three modal dialogs built in code. The
 * logout path reads the stored role from the "Mydata" preferences, unsubscribes that role, clears
 * the preferences and restarts at the login screen. The rating dialog's Submit opens the
 * radio-button dialog, so those two run in sequence. showDesign builds a four-option popup from a
 * map, tracks the tapped option in a static field and posts the answer through the Retrofit
 * ApiService. The static flags is_logged_out and option_order are shared by every caller.
 */
package com.gardanex.ingenium.gurukul.Helper;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hsalf.smilerating.SmileRating;
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.gurukul.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.R;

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
 * Only static members are used; extending the activity class lets the unqualified unsubscribe
 * calls and MODE_PRIVATE resolve through the superclass.
 */
public class Utility extends ActivityBottomNavigationHamburger {

    /**
     * Written only by Vibrate; every other method takes its own context parameter, which shadows
     * this field.
     */
    static Context context;
    /**
     * Keeps the application context of the passed context in a static field, which holds the
     * reference after this call returns.
     */
    public static void Vibrate(Context this_context){
        context = this_context.getApplicationContext();
        // VIBRATOR_SERVICE is a static Context constant, read here through an instance; the
        // vibration lasts 20 ms and needs the VIBRATE permission.
        Vibrator vibrator = (Vibrator)context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }

    /**
     * The timestamp is in seconds, not milliseconds. Any exception is swallowed, and the method
     * then returns the empty string set on the first line.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        String date = "";
        try{
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // convert the seconds timestamp to milliseconds; the formatter applies the device's zone
            calendar.setTimeInMillis(timestamp*1000);
            // Worked example: timestamp 1000 s gives 1,000,000 ms. The result is that instant
            // rendered in the default zone, a plain conversion.
            date = "";
            // The pattern gives 24-hour time, a short month name, the day, a literal comma and the
            // year. It ends with a trailing space that callers receive as part of the string.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            Date currenTimeZone = (Date) calendar.getTime();
            date = sdf.format(currenTimeZone);
        }catch (Exception e) {
        }
        return date;
    }

    /**
     * Guards logout so that overlapping session-expiry triggers produce one progress dialog and
     * one redirect. It stays true until setIs_logged_out is called.
     */
    static Boolean is_logged_out = false;

    /**
     * Must be called after a new login, otherwise every later logout call is ignored.
     */
    public static void setIs_logged_out(){
        is_logged_out = false;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread.
     */
    public static void logout(final Context context){
        if(!is_logged_out){
            is_logged_out = true;

            ProgressDialog progress;
            progress = ProgressDialog.show(context, "","Session Expired. Logging you out...", true);
            progress.show();
            // The 2000 ms delay keeps the "Logging you out" dialog on screen before the
            // preferences are wiped and the activity stack is replaced.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                    // Role ids are stored as strings such as "4.0". When the key is missing, the
                    // default "role_role_id" matches no branch, so no unsubscribe call is made.
                    String role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
                    if(role_role_id.equals("4.0")){
                        unsubscribeAdminForNotifications();
                    }else if(role_role_id.equals("3.0")){
                        // The teacher variant is the only one that takes the context.
                        unsubscribeTeacherForNotifications(context);
                    }else if(role_role_id.equals("1.0")){
                        unsubscribeStudentForNotifications();
                    }else if(role_role_id.equals("2.0")){
                        unsubscribeParentForNotifications();
                    }
                    // commit() writes synchronously, so the cleared session is on disk before the
                    // login activity starts and reads it.
                    sharedPreferences.edit().clear().commit();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // CLEAR_TASK with NEW_TASK removes every existing activity, so Back cannot
                    // return to a logged-in screen. NEW_TASK also allows starting the activity
                    // from a non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }, 2000);
        }
    }


    /**
     * Builds a vertical layout holding a heading and a SmileRating widget. Not cancelable, so only
     * Submit closes it, and Submit chains directly into showRadioButton.
     */
    public static void showRatingBar(final Context context){
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp2;
        lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),  "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),  "font/lato_regular.ttf");

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);

        // lp2 is reassigned before each use so each view gets its own LayoutParams object rather
        // than a shared one.
        lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(lp2);

        SmileRating smileRating = new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        smileRating.setLayoutParams(lp2);
        linearLayout.addView(smileRating);

        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showRadioButton(context);
                dialog.dismiss();
            }
        });
        alertDialog2.setCancelable(false);
        alertDialog2.show();

    }

    /**
     * Shows a heading and four fixed choices in a RadioGroup, which keeps at most one checked.
     * Submit only dismisses the dialog.
     */
    public static void showRadioButton(final Context context){

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),  "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),  "font/lato_regular.ttf");

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams lp2;
        lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(lp2);
        radioGroup.setPadding(50,0,50,0);

        RadioButton radioButton = new RadioButton(context);
        radioButton.setPadding(20,30,0,30);
        radioButton.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton.setTypeface(lato_regular);

        RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setPadding(20,30,0,30);
        radioButton1.setText("My name is Ravi Kumar");
        radioButton1.setTypeface(lato_regular);

        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setPadding(20,30,0,30);
        radioButton2.setText("Where there is a will there is a way");
        radioButton2.setTypeface(lato_regular);

        RadioButton radioButton3 = new RadioButton(context);
        radioButton3.setPadding(20,30,0,30);
        radioButton3.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton3.setTypeface(lato_regular);

        radioGroup.addView(radioButton);
        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioGroup.addView(radioButton3);
        linearLayout.addView(radioGroup);

        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog2.setCancelable(false);
        alertDialog2.show();

    }

    /**
     * Static and shared by every showDesign dialog. Each showDesign call resets it to null, so
     * Submit with no option tapped sends no order rather than one from an earlier popup.
     */
    static String option_order;
    /**
     * popup_result must hold "popup_text" as a String and "options" as a list of at least four
     * maps, each with String "option_text" and "option_order". It also needs "test_has_popup_id"
     * as a Double. With fewer than four options, get(3) throws before the dialog is shown, and
     * options beyond the fourth are ignored.
     */
    public static void showDesign(final Context context, final Map popup_result){
        option_order = null;
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams lp2;
        // One LayoutParams instance with 10 px margins on every side is shared by the heading and
        // all four options, so changing it affects each of them.
        lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),  "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),  "font/lato_regular.ttf");

        lp2.setMargins(10,10,10,10);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));
        total_questions.setTypeface(lato_bold);
        total_questions.setText((String)popup_result.get("popup_text"));
        total_questions.setPadding(50,50,50,50);
        total_questions.setLayoutParams(lp2);
        linearLayout.addView(total_questions);

        final ArrayList<Map> optionArray = (ArrayList)popup_result.get("options");

        final TextView text_view1 = new TextView(context);
        final TextView text_view2 = new TextView(context);
        final TextView text_view3 = new TextView(context);
        final TextView text_view4 = new TextView(context);

        text_view1.setTextSize(16);
        text_view1.setTextColor(context.getResources().getColor(R.color.grey));
        text_view1.setLayoutParams(lp2);
        text_view1.setPadding(50,30,50,30);
        text_view1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text_view1.setText((String)optionArray.get(0).get("option_text"));
        text_view1.setTypeface(lato_regular);
        // Each option listener stores its own option_order and turns itself solid blue with white
        // text, then resets the other three to the grey outline. The highlight therefore always
        // matches the value that Submit sends.
        text_view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(0).get("option_order");
                text_view1.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                text_view1.setTextColor(context.getResources().getColor(R.color.white));

                text_view2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view2.setTextColor(context.getResources().getColor(R.color.grey));

                text_view3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view3.setTextColor(context.getResources().getColor(R.color.grey));

                text_view4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        text_view2.setTextSize(16);
        text_view2.setTextColor(context.getResources().getColor(R.color.grey));
        text_view2.setLayoutParams(lp2);
        text_view2.setPadding(50,30,50,30);
        text_view2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text_view2.setText((String)optionArray.get(1).get("option_text"));
        text_view2.setTypeface(lato_regular);
        text_view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(1).get("option_order");
                text_view2.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                text_view2.setTextColor(context.getResources().getColor(R.color.white));

                text_view1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view1.setTextColor(context.getResources().getColor(R.color.grey));

                text_view3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view3.setTextColor(context.getResources().getColor(R.color.grey));

                text_view4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        text_view3.setTextSize(16);
        text_view3.setTextColor(context.getResources().getColor(R.color.grey));
        text_view3.setLayoutParams(lp2);
        text_view3.setPadding(50,30,50,30);
        text_view3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text_view3.setText((String)optionArray.get(2).get("option_text"));
        text_view3.setTypeface(lato_regular);
        text_view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(2).get("option_order");
                text_view3.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                text_view3.setTextColor(context.getResources().getColor(R.color.white));

                text_view2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view2.setTextColor(context.getResources().getColor(R.color.grey));

                text_view1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view1.setTextColor(context.getResources().getColor(R.color.grey));

                text_view4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        text_view4.setTextSize(16);
        text_view4.setTextColor(context.getResources().getColor(R.color.grey));
        text_view4.setLayoutParams(lp2);
        text_view4.setPadding(50,30,50,30);
        text_view4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text_view4.setText((String)optionArray.get(3).get("option_text"));
        text_view4.setTypeface(lato_regular);
        text_view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(3).get("option_order");
                text_view4.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                text_view4.setTextColor(context.getResources().getColor(R.color.white));

                text_view2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view2.setTextColor(context.getResources().getColor(R.color.grey));

                text_view3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view3.setTextColor(context.getResources().getColor(R.color.grey));

                text_view1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                text_view1.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        linearLayout.addView(text_view1);
        linearLayout.addView(text_view2);
        linearLayout.addView(text_view3);
        linearLayout.addView(text_view4);

        alertDialog2.setView(linearLayout);
        alertDialog2.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // When the key is absent, the literal "client_user_id" is sent as the user id.
                SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

                RetroClient retroClient_forgot_password = new RetroClient();
                ApiService apiService_forgot_password = retroClient_forgot_password.getApiService();

                // The Double id goes through String.valueOf, so a value of 7.0 is sent as "7.0",
                // not "7". option_order is still null here when no option was tapped.
                Call<SignUpAfterOtpResponse> call_forgot_password = apiService_forgot_password.studentPopupActivity(client_user_id, String.valueOf((Double)popup_result.get("test_has_popup_id")), option_order);

                // enqueue runs the request off the main thread. Retrofit on Android delivers both
                // callbacks on the main thread, so Toast and dialog calls there are allowed.
                call_forgot_password.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call_forgot_password, Response<SignUpAfterOtpResponse> response) {
                        // The dialog closes only when a response arrives, whatever its HTTP
                        // status. On failure the popup is shown again so the answer can be
                        // resubmitted.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call_forgot_password, Throwable t) {
                        Toast.makeText(context, "Could not submit your answer. Check your connection.", Toast.LENGTH_SHORT).show();
                        // Re-showing goes back through showDesign, which resets option_order to
                        // null, so the user must tap an option again before resubmitting.
                        showDesign(context, popup_result);
                    }
                });
            }
        });
        // With cancel disabled, Back and outside taps do nothing, and the popup closes only
        // through Submit.
        alertDialog2.setCancelable(false);
        alertDialog2.show();

    }

}
