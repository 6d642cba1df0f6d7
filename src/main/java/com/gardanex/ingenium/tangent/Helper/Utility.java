/*
 * Static helpers called from activities: a short vibration, formatting of a seconds-based
 * timestamp in the device zone, a delayed session logout, and three dialogs built in code. Logout
 * is guarded by the static is_logged_out flag, which stays set until setIs_logged_out clears it,
 * so repeated expiry reports show only one dialog. showRatingBar leads into showRadioButton when
 * its Submit is pressed. showDesign builds a four-choice popup from a map, records the tapped
 * choice's order in the static option_order, and sends it with the stored user id through the
 * Retrofit service when Submit is pressed.
 */
package com.gardanex.ingenium.tangent.Helper;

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
import android.widget.Toast;

import com.hsalf.smilerating.SmileRating;
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.tangent.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.R;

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
 * Extends the navigation activity so that MODE_PRIVATE and the unsubscribe methods called from
 * logout resolve as inherited members; every helper here is static and is called without an
 * instance.
 */
public class Utility extends ActivityBottomNavigationHamburger {
    /**
     * Static reference to the application context of the last caller of Vibrate. It keeps that context alive for as
     * long as the class is loaded.
     */
    static Context context;

    /**
     * Vibrates for 20 ms through the system vibrator service, and stores the caller's application
     * context in the static field, replacing any earlier one.
     */
    public static void Vibrate(Context context) {
        Utility.context = context.getApplicationContext();
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(20);
    }

    /**
     * Turns a Unix timestamp in seconds into text of hour, minute, short month, day and year in
     * the device zone. If any step throws, it returns an empty string rather than an exception.
     * For example, a timestamp of 0 on a UTC device with an English locale gives "00:00 Jan 01,
     * 1970 " with a trailing space.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        String date = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Shift the instant to the device time zone; the formatter below works in UTC, so the
            // offset is applied once
            calendar.setTimeInMillis(timestamp * 1000);
            // The offset is looked up at the instant itself, so it follows daylight saving for
            // that moment. For example, a timestamp of 0 moves by the device offset, 0 ms on a
            // UTC device.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // The pattern ends with a space, so every returned string does too; month names follow
            // the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * Order value of the option last tapped in the showDesign popup; it is sent as null if Submit
     * is pressed before any option is tapped.
     */
    static String option_order;

    /**
     * Set when logout starts and left true afterwards, so later logout calls do nothing until
     * setIs_logged_out resets it.
     */
    static Boolean is_logged_out = false;

    /**
     * Re-arms logout; until this runs, a later expired session will not show the logout dialog or
     * clear preferences.
     */
    public static void setIs_logged_out() {
        is_logged_out = false;
    }

    /**
     * Shows a non-cancelable progress message, then after 2000 ms clears the stored session and
     * opens the login screen as a fresh task. The no-argument Handler binds to the calling
     * thread's Looper, so this must be called from a thread that has one, normally the main
     * thread.
     */
    public static void logout (final Context context) {
        if(!is_logged_out) {
            is_logged_out = true;
            final ProgressDialog dialog = ProgressDialog.show(context, "", "Session Expired. Logging you out...", true);
            dialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The role id is read before the clear below; the default value matches no
                    // branch, so with no stored role no unsubscribe call is made.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                    String role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
                    // Role ids are compared as exact strings with a decimal part, so a stored
                    // value of 4 without ".0" would match no branch.
                    if(role_role_id.equals("4.0")) {
                        unsubscribeAdminForNotifications();
                    }

                    else if(role_role_id.equals("3.0")) {
                        unsubscribeTeacherForNotifications(context);
                    }

                    else if(role_role_id.equals("1.0")) {
                        unsubscribeStudentForNotifications();
                    }

                    else if(role_role_id.equals("2.0")) {
                        unsubscribeParentForNotifications();
                    }

                    // commit writes synchronously, so the preferences are already empty when the
                    // login screen starts.
                    sharedPreferences.edit().clear().commit();

                    dialog.dismiss();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // NEW_TASK with CLEAR_TASK removes the activities already in the task, so Back
                    // cannot return to signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }, 2000);

        }

    }

    /**
     * Builds a dialog with a heading and a smile-face rating view; pressing Submit opens the
     * radio-button dialog first and then dismisses this one.
     */
    public static void showRatingBar (final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30, 50, 0, 50);
        total_questions.setLayoutParams(lp0);
        linearLayout.addView(total_questions);

        RatingBar rb = new RatingBar(context);
        rb.setLayoutParams(lp0);

        SmileRating smileRating = new SmileRating(context);
        smileRating.setPadding(30, 0, 30, 0);
        smileRating.setLayoutParams(lp0);
        linearLayout.addView(smileRating);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                showRadioButton(context);
                dialog.dismiss();
            }});

        // Without cancel, Back and outside touches do nothing, so Submit is the only way out and
        // always leads to the second dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Builds a second dialog with the same heading and a RadioGroup of four fixed choices; Submit
     * only dismisses it.
     */
    public static void showRadioButton (final Context context){
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30, 50, 0, 50);
        total_questions.setLayoutParams(lp0);
        linearLayout.addView(total_questions);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(lp0);
        radioGroup.setPadding(50, 0, 50, 0);

        RadioButton radioButton = new RadioButton(context);
        radioButton.setPadding(20, 30, 0, 30);
        radioButton.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton.setTypeface(lato_regular);

        RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setPadding(20, 30, 0, 30);
        radioButton1.setText("My name is Alex Rivera");
        radioButton1.setTypeface(lato_regular);

        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setPadding(20, 30, 0, 30);
        radioButton2.setText("Where there is a will there is a way");
        radioButton2.setTypeface(lato_regular);

        RadioButton radioButton3 = new RadioButton(context);
        radioButton3.setPadding(20, 30, 0, 30);
        radioButton3.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton3.setTypeface(lato_regular);

        // Adding the buttons to the RadioGroup rather than to the layout makes them mutually
        // exclusive, so at most one is checked.
        radioGroup.addView(radioButton);
        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioGroup.addView(radioButton3);
        linearLayout.addView(radioGroup);

        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }});


        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Expects popup_result to hold a popup_text string, an options list of at least four maps each
     * with option_text and option_order strings, and a Double test_has_popup_id. Fewer than four
     * options makes get throw IndexOutOfBoundsException while the dialog is built. Tapping an
     * option turns it solid blue with white text and resets the other three to the grey outline.
     */
    public static void showDesign (final Context context, final Map popup_result) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // One params object is shared by the heading and all four options, so each fills the width
        // and gets the 10 px margins set below.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        option_order = null;
        final Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        final Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");


        lp0.setMargins(10,10,10,10);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));
        total_questions.setTypeface(lato_bold);
        total_questions.setText((String) popup_result.get("popup_text"));
        total_questions.setPadding(50, 50, 50, 50);
        total_questions.setLayoutParams(lp0);
        linearLayout.addView(total_questions);

        // Only the first four entries are shown; any further entries are ignored.
        final ArrayList<Map> optionArray = (ArrayList) popup_result.get("options");

        final TextView textView1 = new TextView(context);
        final TextView textView2 = new TextView(context);
        final TextView textView3 = new TextView(context);
        final TextView textView4 = new TextView(context);

        textView1.setTextSize(16);
        textView1.setTextColor(context.getResources().getColor(R.color.grey));
        textView1.setLayoutParams(lp0);
        textView1.setPadding(50,30,50,30);
        textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView1.setText((String) optionArray.get(0).get("option_text"));
        textView1.setTypeface(lato_regular);

        textView1.setOnClickListener
                ( new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // option_order is static; showDesign clears it, so a choice from an
                        // earlier popup is not sent again.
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
        textView2.setLayoutParams(lp0);
        textView2.setPadding(50,30,50,30);
        textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView2.setText((String) optionArray.get(1).get("option_text"));
        textView2.setTypeface(lato_regular);
        // Same pattern as the first option: store this entry's order, highlight this view, reset
        // the other three.
        textView2.setOnClickListener
                ( new View.OnClickListener(){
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
        textView3.setLayoutParams(lp0);
        textView3.setPadding(50,30,50,30);
        textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView3.setText((String) optionArray.get(2).get("option_text"));
        textView3.setTypeface(lato_regular);
        textView3.setOnClickListener
                ( new View.OnClickListener(){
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
        textView4.setLayoutParams(lp0);
        textView4.setPadding(50,30,50,30);
        textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView4.setText((String) optionArray.get(3).get("option_text"));
        textView4.setTypeface(lato_regular);
        textView4.setOnClickListener
                ( new View.OnClickListener(){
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

        // Views are added in list order, so the first entry of options appears at the top.
        linearLayout.addView(textView1);
        linearLayout.addView(textView2);
        linearLayout.addView(textView3);
        linearLayout.addView(textView4);

        alertDialog.setView(linearLayout);

        // A builder's positive button closes the dialog after onClick returns, so the request runs
        // after the popup has already closed.
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                // When no user id is stored, the key name itself is sent as the id.
                String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // The popup id arrives as a Double, so String.valueOf sends text such as "12.0"
                // for 12, not "12".
                Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id,
                        String.valueOf((Double) popup_result.get("test_has_popup_id")),
                        option_order);

                // Retrofit on Android runs the call off the main thread and delivers callbacks on
                // it, so the Toast below can be shown directly.
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse (Call < SignUpAfterOtpResponse > call, final Response < SignUpAfterOtpResponse > response
                    ){
                        // Reached for any HTTP status, error codes included; the response body is
                        // not read.
                        dialog.dismiss();
                    }
                    @Override
                    public void onFailure (Call < SignUpAfterOtpResponse > call, Throwable t){
                        // A network or conversion failure only shows a short message; the answer
                        // is neither retried nor kept.
                        Toast.makeText(context.getApplicationContext(), "Could not submit your answer. Check your connection.", Toast.LENGTH_SHORT).show();
                    }
                });
            }});

        // Without cancel, Back and outside touches do nothing, so Submit is the only way to close
        // the popup.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }
}
