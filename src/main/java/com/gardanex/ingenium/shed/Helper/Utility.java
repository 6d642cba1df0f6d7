/*
 * Static helpers that other screens call for small UI and session tasks: a short vibration,
 * turning a seconds timestamp into local time text, a forced logout, and three modal dialogs.
 * Logout reads the stored role from the "Mydata" preferences to unsubscribe from notifications.
 * After a 2 s delay it clears those preferences and restarts at the login screen. The static
 * is_logged_out flag lets it run only once until setIs_logged_out resets it. Tapping Submit in
 * showRatingBar opens showRadioButton, while showDesign builds a four-choice popup from a map,
 * records the tapped choice in the shared option_order field and sends it with the stored user id
 * to the backend on Submit.
 */
package com.gardanex.ingenium.shed.Helper;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The class holds only static members. Inheriting from ActivityBottomNavigationHamburger lets
 * unqualified Context constants such as MODE_PRIVATE and VIBRATOR_SERVICE resolve, and it is also
 * the class that supplies the role-specific unsubscribe calls used by logout.
 */
public class Utility extends ActivityBottomNavigationHamburger {

    /**
     * This holds the application context of the last context passed to Vibrate, so no activity is
     * kept reachable by it.
     */
    static Context context;
    /**
     * This is the selection shared by every showDesign dialog. showDesign resets it to null, and it
     * stays null until an option is tapped.
     */
    static String option_order;

    /**
     * Guards logout: false means a logout may start. The first logout call sets it to true, and
     * only setIs_logged_out returns it to false, so every caller in the process shares one state.
     */
    static Boolean is_logged_out = false;

    /**
     * Vibrates the device for 20 ms through the system vibrator service and stores the application
     * context in the static context field. Vibration on Android needs the VIBRATE permission in
     * the manifest.
     */
    public static void Vibrate(Context context1) {
        context = context1.getApplicationContext();
        ((Vibrator) context.getSystemService(VIBRATOR_SERVICE)).vibrate(20);
    }

    /**
     * Formats a Unix time given in seconds as local time in the form hour:minute, short month
     * name, day, a comma and the year, followed by the pattern's trailing space. Any exception
     * inside the try yields an empty string instead of propagating.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // The timestamp is taken as seconds and scaled to milliseconds. For example, 100000
            // becomes 100000 * 1000 = 100000000 ms.
            calendar.setTimeInMillis(timestamp * 1000);
            // SimpleDateFormat formats in the default zone, so the output shows local time.
            // The pattern ends with a trailing space, which is part of every returned string.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            sdf.setTimeZone(tz);
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        } catch (Exception e) {

        }
        // Reached only when formatting threw, so callers get "" rather than an exception.
        return "";
    }

    /**
     * Re-arms logout by clearing the guard. After a logout, every further logout call does nothing
     * until this has been called.
     */
    public static void setIs_logged_out()
    {
        is_logged_out = false;
    }

    /**
     * Starts a one-time forced logout from the given context. The Handler is created without a
     * looper argument, so this must run on a thread that has a Looper, normally the main thread,
     * and the posted work runs on that thread 2000 ms later.
     */
    public static void logout(final Context context) {

        // A second call while a logout is pending or already done is ignored, so only one progress
        // dialog and one login restart happen.
        if(!is_logged_out){

            // Set before the dialog and the delay so that a call arriving during the 2 s wait
            // already sees true.
            is_logged_out = true;
            // ProgressDialog.show already shows the dialog. It is dismissed just before the login
            // screen starts.
            final ProgressDialog dialog = ProgressDialog.show(context, "","Session Expired. Logging you out...", true);
            dialog.show();

            new Handler().postDelayed(new Runnable() {

                public void run() {

                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);

                    // The role is stored as a string of a decimal number, such as "3.0". The
                    // default "role_role_id" matches no branch, so a missing role skips
                    // unsubscribing. Only the role "3.0" branch passes the context.
                    String role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
                    if (role_role_id.equals("4.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeAdminForNotifications();
                    } else if (role_role_id.equals("3.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeTeacherForNotifications(context);
                    } else if (role_role_id.equals("1.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeStudentForNotifications();
                    } else if (role_role_id.equals("2.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeParentForNotifications();
                    }

                    // This runs after the role has been read, because clearing first would lose
                    // it. commit writes synchronously, so the preferences are already empty when
                    // the login screen starts.
                    sharedPreferences.edit().clear().commit();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // NEW_TASK allows the start from a non-activity context. CLEAR_TASK removes
                    // the existing back stack, so pressing Back on the login screen does not
                    // return to the earlier screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    dialog.dismiss();
                    context.startActivity(intent);

                }

            }, 2000);

        }

    }
    
    /**
     * Shows a non-cancelable dialog with a heading and a SmileRating face picker. Tapping Submit
     * opens the showRadioButton dialog with the same context and then closes this one.
     */
    public static void showRatingBar(final Context context){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Fonts are loaded from the app's assets each time a dialog is built; createFromAsset
        // throws if the font file is missing.
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),  "font/lato_bold.ttf");
        Typeface.createFromAsset(context.getAssets(),  "font/lato_regular.ttf");

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);

        // One WRAP_CONTENT params object is shared by the heading and both rating views.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(lp2);

        linearLayout.addView(total_questions);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(lp2);

        final SmileRating smileRating = new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        smileRating.setLayoutParams(lp2);

        linearLayout.addView(smileRating);

        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The next dialog is opened with the same context before this one is
                        // dismissed. The context must therefore still be a live activity that can
                        // host a dialog window.
                        showRadioButton(context);
                        dialog.dismiss();

                    }
              });

        // With cancelable set to false, Back and outside taps do not close the dialog, so Submit
        // is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Shows a non-cancelable dialog with a heading and four fixed options. Submit only closes the
     * dialog.
     */
    public static void showRadioButton(final Context context){

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),  "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),  "font/lato_regular.ttf");

        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout the_linear_layout = new LinearLayout(context);
        the_linear_layout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);

        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(lp);

        the_linear_layout.addView(total_questions);
        
        // Putting the buttons inside a RadioGroup means checking one unchecks the others, so at
        // most one is checked at a time.
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(lp);
        radioGroup.setPadding(50,0,50,0);

        RadioButton firstOption = new RadioButton(context);
        firstOption.setPadding(20,30,0,30);
        firstOption.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        firstOption.setTypeface(lato_regular);

        RadioButton secondOption = new RadioButton(context);
        secondOption.setPadding(20,30,0,30);
        secondOption.setText("My name is Jordan Blake");
        secondOption.setTypeface(lato_regular);

        RadioButton thirdOption = new RadioButton(context);
        thirdOption.setPadding(20,30,0,30);
        thirdOption.setText("Where there is a will there is a way");
        thirdOption.setTypeface(lato_regular);

        RadioButton fourthOption = new RadioButton(context);
        fourthOption.setPadding(20,30,0,30);
        fourthOption.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        fourthOption.setTypeface(lato_regular);

        radioGroup.addView(firstOption);
        radioGroup.addView(secondOption);
        radioGroup.addView(thirdOption);
        radioGroup.addView(fourthOption);

        the_linear_layout.addView(radioGroup);

        alertDialog.setView(the_linear_layout);

        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        alertDialog.setCancelable(false);
        alertDialog.show();

    }
    
    /**
     * Shows the popup described by popup_result. "popup_text" is the heading, "options" is a list
     * whose first four maps each supply "option_text" and "option_order", and "test_has_popup_id"
     * is read on Submit. With fewer than four options, optionArray.get throws
     * IndexOutOfBoundsException before the dialog shows, and any extra entries are ignored.
     */
    public static void showDesign(final Context context, final Map popup_result){
        
        // Cleared so that a choice made in an earlier popup is not sent by this one. It stays null
        // if Submit is tapped before any option is chosen.
        option_order = null;

        final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);

        // One params object, with 10 px margins on every side, is shared by the heading and all
        // four options, so any change to it affects them all. FILL_PARENT has the same value as
        // MATCH_PARENT.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),  "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),  "font/lato_regular.ttf");

        lp.setMargins(10,10,10,10);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));
        total_questions.setTypeface(lato_bold);

        total_questions.setText((String) popup_result.get("popup_text"));
        total_questions.setPadding(50,50,50,50);
        total_questions.setLayoutParams(lp);

        linearLayout.addView(total_questions);
        
        // These are unchecked casts. The map must hold an ArrayList of Maps under "options" and
        // String values under the text and order keys, or a ClassCastException is thrown.
        final ArrayList<Map> optionArray = (ArrayList<Map>) popup_result.get("options");
        
        final TextView firstOption = new TextView(context);
        final TextView secondOption = new TextView(context);
        final TextView thirdOption = new TextView(context);
        final TextView fourthOption = new TextView(context);

        firstOption.setTextSize(16);
        firstOption.setTextColor(context.getResources().getColor(R.color.grey));
        firstOption.setLayoutParams(lp);
        firstOption.setPadding(50,30,50,30);
        firstOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        firstOption.setText((String) optionArray.get(0).get("option_text"));
        firstOption.setTypeface(lato_regular);

        // Each option's listener stores its own option_order and marks itself selected in blue
        // with white text while resetting the other three to the grey outline. At most one option
        // looks selected, which matches the single value kept in option_order.
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option_order = (String) optionArray.get(0).get("option_order");
                
                firstOption.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                firstOption.setTextColor(context.getResources().getColor(R.color.white));
                secondOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                secondOption.setTextColor(context.getResources().getColor(R.color.grey));
                thirdOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                thirdOption.setTextColor(context.getResources().getColor(R.color.grey));
                fourthOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                fourthOption.setTextColor(context.getResources().getColor(R.color.grey));
                
            }
        });

        secondOption.setTextSize(16);
        secondOption.setTextColor(context.getResources().getColor(R.color.grey));
        secondOption.setLayoutParams(lp);
        secondOption.setPadding(50,30,50,30);
        secondOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        secondOption.setText((String) optionArray.get(1).get("option_text"));
        secondOption.setTypeface(lato_regular);

        // Same selection pattern as the first option, using the entry at index 1.
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option_order = (String) optionArray.get(1).get("option_order");

                secondOption.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                secondOption.setTextColor(context.getResources().getColor(R.color.white));
                firstOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                firstOption.setTextColor(context.getResources().getColor(R.color.grey));
                thirdOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                thirdOption.setTextColor(context.getResources().getColor(R.color.grey));
                fourthOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                fourthOption.setTextColor(context.getResources().getColor(R.color.grey));

            }
        });

        thirdOption.setTextSize(16);
        thirdOption.setTextColor(context.getResources().getColor(R.color.grey));
        thirdOption.setLayoutParams(lp);
        thirdOption.setPadding(50,30,50,30);
        thirdOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        thirdOption.setText((String) optionArray.get(2).get("option_text"));
        thirdOption.setTypeface(lato_regular);

        // Same selection pattern, using the entry at index 2.
        thirdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option_order = (String) optionArray.get(2).get("option_order");

                thirdOption.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                thirdOption.setTextColor(context.getResources().getColor(R.color.white));
                secondOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                secondOption.setTextColor(context.getResources().getColor(R.color.grey));
                firstOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                firstOption.setTextColor(context.getResources().getColor(R.color.grey));
                fourthOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                fourthOption.setTextColor(context.getResources().getColor(R.color.grey));

            }
        });

        fourthOption.setTextSize(16);
        fourthOption.setTextColor(context.getResources().getColor(R.color.grey));
        fourthOption.setLayoutParams(lp);
        fourthOption.setPadding(50,30,50,30);
        fourthOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        fourthOption.setText((String) optionArray.get(3).get("option_text"));
        fourthOption.setTypeface(lato_regular);

        // Same selection pattern, using the entry at index 3, the last one read from the list.
        fourthOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option_order = (String) optionArray.get(3).get("option_order");

                fourthOption.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                fourthOption.setTextColor(context.getResources().getColor(R.color.white));
                secondOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                secondOption.setTextColor(context.getResources().getColor(R.color.grey));
                thirdOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                thirdOption.setTextColor(context.getResources().getColor(R.color.grey));
                firstOption.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                firstOption.setTextColor(context.getResources().getColor(R.color.grey));

            }
        });
        
        linearLayout.addView(firstOption);
        linearLayout.addView(secondOption);
        linearLayout.addView(thirdOption);
        linearLayout.addView(fourthOption);

        alertDialog.setView(linearLayout);

        // On Submit the choice is sent to the backend with the stored user id. If no id is stored,
        // the literal default "client_user_id" is sent instead.
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                
                SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // test_has_popup_id must be stored as a Double. String.valueOf turns 12.0 into
                // "12.0", so the id is sent in that decimal form. option_order is sent as it
                // stands, which is null if nothing was tapped.
                Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id, String.valueOf((Double) popup_result.get("test_has_popup_id")), option_order);

                // enqueue runs the request off the calling thread, and Retrofit on Android
                // delivers the callbacks on the main thread, so dismiss can touch the UI inside
                // onResponse.
                call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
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

        // The popup is non-cancelable, so Back and outside taps do not close it and only the
        // Submit button can.
        alertDialog.setCancelable(false);
        alertDialog.show();
        
    }
    
}
