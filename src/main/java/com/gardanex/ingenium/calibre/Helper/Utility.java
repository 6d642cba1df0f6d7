/*
 * Static helpers for screens of the app: a short vibration, formatting a server timestamp in the
 * device time zone, a one-shot session-expiry logout, and three modal dialogs built in code. The
 * logout path reads the stored role from the "Mydata" preferences, calls the matching unsubscribe
 * helper from the superclass, wipes the preferences and restarts at the login screen. The
 * experience dialogs chain: the rating dialog's Submit opens the radio-button dialog. The popup
 * dialog keeps the tapped option in a static field until Submit sends it, with the user and popup
 * ids, through the Retrofit service. All state is static, so it is shared across every screen that
 * calls these helpers.
 */
package com.gardanex.ingenium.calibre.Helper;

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

import com.hsalf.smilerating.SmileRating;
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.calibre.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.R;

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
 * Every member is static; extending the navigation activity gives the static logout runnable
 * access to the inherited unsubscribe methods without an instance.
 */
public class Utility  extends ActivityBottomNavigationHamburger{

    /**
     * Holds the option_order of the last tile tapped in the popup from showDesign; reset to null
     * each time that popup is built and read when Submit is pressed.
     */
    static String option_order;

    /**
     * Set by Vibrate to the application context rather than the caller's, so the static field does
     * not hold an Activity alive.
     */
    static Context context;

    /**
     * Vibrates for 20 milliseconds; a null system service would throw here.
     */
    public static void Vibrate(Context context1){
        context = context1.getApplicationContext();
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(20);
    }

    /**
     * Returns the time as wall-clock text in the device zone, for example timestamp 19800 in a UTC
     * device gives "00:00 Jan 01, 1970 ", note the trailing space. Any exception is swallowed and
     * the empty string is returned.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        String gmtTime = "";
        try {

            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();

            // timestamp is in seconds with a fixed +5:30 offset; remove it and apply the device zone
            calendar.setTimeInMillis((timestamp-(5*3600+30*60)) * 1000L);
            // Shifts the instant by the device zone offset; because the formatter below prints in
            // UTC, the shifted instant prints as local time. With a +1 hour device zone, timestamp
            // 19800 becomes 3,600,000 ms and prints "01:00 Jan 01, 1970 ".
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // The quoted ',' emits a literal comma; month names follow the device's default
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd','"+" yyyy ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = (Date) calendar.getTime();
            gmtTime =  sdf.format(currenTimeZone);


        } catch (Exception e) {
        }
        return gmtTime;
    }

    /**
     * Guards logout so repeated expiry signals, such as several failing requests at once, start
     * only one logout; it stays true until setIs_logged_out clears it.
     */
    static Boolean is_logged_out = false;

    /**
     * Must be called once a new session starts, otherwise every later logout call is ignored.
     */
    static public void setIs_logged_out(){
        is_logged_out = false;
    }

    /**
     * Shows a blocking progress dialog, then after 2000 ms does the real logout on the same
     * Handler thread; the no-argument Handler needs the calling thread to have a Looper, so this
     * should be called from the main thread.
     */
    static public void logout(final Context context){
        if(!is_logged_out){
            is_logged_out = true;
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Session Expired. Logging you out...", true);
            progressDialog.show();
            Handler handler =new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The role id must be read before the preferences are cleared below;
                            // if no role was stored the default string matches no branch and no
                            // unsubscribe runs.
                            SharedPreferences mPrefs = context.getSharedPreferences("Mydata",0);
                            String role_role_id = mPrefs.getString("role_role_id", "role_role_id");
                            if(role_role_id.equals("4.0"))
                                unsubscribeAdminForNotifications();
                            else if(role_role_id.equals("3.0"))
                                unsubscribeTeacherForNotifications(context);
                            else if(role_role_id.equals("1.0"))
                                unsubscribeStudentForNotifications();
                            else if(role_role_id.equals("2.0"))
                                unsubscribeParentForNotifications();
                            // commit writes synchronously, so the cleared preferences are on disk
                            // before the login screen starts and reads them.
                            mPrefs.edit().clear().commit();
                            Intent i = new Intent(context.getApplicationContext(), ActivityLogin.class);
                            // NEW_TASK is needed because the start may go through a non-Activity
                            // context, and CLEAR_TASK removes every old screen so Back cannot
                            // return into the expired session.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            progressDialog.dismiss();
                            context.startActivity(i);
                        }
                    }, 2000);
        }



    }

    /**
     * Builds a non-cancelable dialog with a heading and a SmileRating face row, so Submit is the
     * only way out; the chosen rating is not read, and Submit opens showRadioButton before
     * dismissing this dialog.
     */
    public static void showRatingBar(final Context context){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Loads the fonts from assets on every call; a missing asset file throws when the dialog
        // is built.
        final Typeface lato_bold= Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        final Typeface lato_regular= Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

        final TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        // One WRAP_CONTENT params object is shared by the heading, bar and face row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(params);
        linearLayout.addView(total_questions);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(params);

        SmileRating smileRating = new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        smileRating.setLayoutParams(params);

        linearLayout.addView(smileRating);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton(
                "Submit",
                new DialogInterface.OnClickListener() {
                    // Opening the next dialog before dismissing this one keeps the two in order on
                    // screen.
                    public void onClick(DialogInterface dialog, int which) {

                        showRadioButton(context);
                        dialog.dismiss();

                    }
                }
        );
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows the second step of the experience flow: the same heading plus four fixed answers in a
     * RadioGroup, which lets only one be checked at a time. Submit only dismisses; the checked
     * answer is not read.
     */
    public static void showRadioButton(final Context context){
        final Typeface lato_bold= Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        final Typeface lato_regular= Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);

        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(params);
        linearLayout.addView(total_questions);


        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(params);
        // Left and right padding of 50 indents the answers relative to the heading, which uses 30.
        radioGroup.setPadding(50,0,50,0);

        RadioButton radioButton = new RadioButton(context);
        radioButton.setPadding(20,30,0,30);
        radioButton.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton.setTypeface(lato_regular);

        RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setPadding(20,30,0,30);
        radioButton1.setText("My name is Sam Carter");
        radioButton1.setTypeface(lato_regular);

        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setPadding(20,30,0,30);
        radioButton2.setText("Where there is a will there is a way");
        radioButton2.setTypeface(lato_regular);

        RadioButton radioButton3 = new RadioButton(context);
        radioButton3.setPadding(20,30,0,30);
        radioButton3.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton3.setTypeface(lato_regular);

        // Buttons are added in order, so the first created is the top answer.
        radioGroup.addView(radioButton);
        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioGroup.addView(radioButton3);

        linearLayout.addView(radioGroup);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton(
                "Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }
        );
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Expects popup_result to hold "popup_text" as a String, "options" as a list of at least four
     * maps with String "option_text" and "option_order", and "test_has_popup_id" as a Double;
     * fewer than four options throws IndexOutOfBoundsException while building, and other value
     * types throw ClassCastException.
     */
    public static void showDesign(final Context context, final Map popup_result){
        // Clearing the static selection here means a Submit with no tile tapped sends null rather
        // than the previous popup's choice.
        option_order = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        Typeface lato_bold= Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        final Typeface lato_regular= Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
        // The same MATCH_PARENT params with 10 px margins are shared by the heading and all four
        // tiles, so each tile fills the width.
        params.setMargins(10,10,10,10);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

         TextView total_questions = new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));

        total_questions.setTypeface(lato_bold);
        String text=((String)popup_result.get("popup_text"));
        total_questions.setText(text);
        total_questions.setPadding(50,50,50,50);
        total_questions.setLayoutParams(params);
        linearLayout.addView(total_questions);

        // Only the first four entries are shown; any extra options are ignored.
        final ArrayList<Map> optionArray = (ArrayList<Map>) popup_result.get("options");

        // All four tiles are created before any listener is set because each listener repaints the
        // other three.
        final TextView textView1 = new TextView(context);
        final TextView textView2 = new TextView(context);
        final TextView textView3 = new TextView(context);
        final TextView textView4 = new TextView(context);
        textView1.setTextSize(16);
        textView1.setTextColor(context.getResources().getColor(R.color.grey));
        textView1.setLayoutParams(params);
        textView1.setPadding(50,30,50,30);
        // Every tile starts with the grey outline and grey text that mean not selected.
        textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text=((String) optionArray.get(0).get("option_text"));
        textView1.setText(text);
        textView1.setTypeface(lato_regular);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // option_order is static and is cleared each time a popup is shown.
                option_order = ((String)optionArray.get(0).get("option_order"));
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
        textView2.setLayoutParams(params);
        textView2.setPadding(50,30,50,30);
        textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text=((String) optionArray.get(1).get("option_text"));
        textView2.setText(text);
        textView2.setTypeface(lato_regular);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the first tile: record this option's order, paint this tile
                // solid blue with white text, and reset the other three to grey outline, so
                // exactly one tile looks selected.
                option_order = ((String)optionArray.get(1).get("option_order"));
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
        textView3.setLayoutParams(params);
        textView3.setPadding(50,30,50,30);
        textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text=((String) optionArray.get(2).get("option_text"));
        textView3.setText(text);
        textView3.setTypeface(lato_regular);
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the third tile; the last tap wins if the user taps several tiles.
                option_order = ((String)optionArray.get(2).get("option_order"));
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
        textView4.setLayoutParams(params);
        textView4.setPadding(50,30,50,30);
        textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        text=((String) optionArray.get(3).get("option_text"));
        textView4.setText(text);
        textView4.setTypeface(lato_regular);
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the fourth tile, again overwriting any earlier choice.
                option_order = ((String)optionArray.get(3).get("option_order"));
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

        // Add order sets the on-screen order, which matches the index order in optionArray.
        linearLayout.addView(textView1);
        linearLayout.addView(textView2);
        linearLayout.addView(textView3);
        linearLayout.addView(textView4);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton(
                "Submit",
                new DialogInterface.OnClickListener() {
                    // Submit sends the choice asynchronously; the request goes out whether or not
                    // a tile was tapped.
                    public void onClick(final DialogInterface dialog, int which) {

                        SharedPreferences mPrefs = context.getSharedPreferences("Mydata",0);
                        // If no user id was stored, the key name itself is sent as the user id.
                        String client_user_id = mPrefs.getString("client_user_id", "client_user_id");

                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // The popup id arrives as a Double from generic parsing, so it is sent as
                        // its string form, e.g. 12.0 becomes "12.0". If no option was tapped,
                        // option_order is null.
                        Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id,String.valueOf(((Double)popup_result.get("test_has_popup_id"))), option_order);

                        // enqueue runs the request off the main thread and delivers the callbacks
                        // on it, so dismissing the dialog from onResponse touches the UI on the
                        // right thread.
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                                // Runs for any HTTP response, including error status codes; the
                                // response body is not examined.
                                dialog.dismiss();

                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            }
                        });
                    }
                }
        );
        // Non-cancelable, so Back or an outside tap cannot close the popup without Submit.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
