/*
 * Static helpers for a short device vibration, for formatting an epoch-seconds timestamp in the
 * device's zone, for a one-time session-expired logout, and for three modal dialogs. Logout reads
 * the stored role from the "Mydata" preferences, unsubscribes that role from notifications, wipes
 * the preferences and restarts at the login screen. A static flag keeps repeated logout calls from
 * stacking until setIs_logged_out clears it. The rating dialog's Submit opens the radio-button
 * dialog. showDesign renders a popup question from a map, records the tapped option in static
 * state and posts it through Retrofit on Submit.
 */
package com.gardanex.ingenium.navodaya.Helper;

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
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.navodaya.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.R;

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
 * Every member is static, so no instance is needed. Extending the activity class lets the
 * unqualified MODE_PRIVATE constant and the static unsubscribe calls resolve through the
 * superclass.
 */
public class Utility extends ActivityBottomNavigationHamburger{

    /**
     * Only Vibrate assigns this field. Every other method takes its own Context parameter, which
     * shadows this field inside that method.
     */
    static Context context;
    /**
     * Holds the "option_order" string of the option last tapped in a showDesign popup. Submit
     * sends it to the server, and showDesign resets it to null each time it runs.
     */
    static String option_order;
    /**
     * Guard for logout: once it is true, further logout calls do nothing. It goes back to false
     * only through setIs_logged_out.
     */
    static Boolean is_logged_out = false;


    /**
     * Stores the application context of ctx in the static context field and uses it. The field is
     * set only here, so it holds the application context from the last call.
     */
    public static void Vibrate(Context ctx){
        context = ctx.getApplicationContext();
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 20 milliseconds
        v.vibrate(20);

    }

    /**
     * Treats timestamp as seconds since the epoch and returns it formatted for display, or "" if
     * any step throws. It adds the device offset at that instant and formats the result as UTC, so
     * the offset is applied once.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        // This value is returned unchanged if any step below throws.
        String date = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Timestamp is converted to the device's time zone by adding its offset
            calendar.setTimeInMillis(timestamp * 1000L);
            // The offset is looked up at the timestamp itself, so a daylight-saving change
            // near that time uses the offset in force at that instant.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // The pattern ends with a space, so the result carries a trailing blank, and the month
            // name follows the default locale. Example: timestamp 0 on a device at UTC+5:30 gives
            // 0 ms plus 19,800,000 ms, formatted as "05:30 Jan 01, 1970 ".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = (Date) calendar.getTime();
            date = sdf.format(currenTimeZone);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Re-arms logout, so the next logout call can show the dialog and clear the session again.
     */
    public static void setIs_logged_out(){
        is_logged_out = false;
    }

    public static void logout(final Context context) {
        // Logouts can be triggered several times, for example by concurrent expired requests. Only
        // the first call shows the dialog and schedules the cleanup, because the flag is set
        // before anything else.
        if(!is_logged_out){
            is_logged_out = true;
            ProgressDialog dialog;
            // The dialog is indeterminate and its cancelable argument is true. It is built on the
            // passed context, so that context has to be able to host a dialog.
            dialog = ProgressDialog.show(context, "", "Session Expired. Logging you out...", true);
            dialog.show();

            // new Handler() binds to the calling thread's Looper, so logout must run on a thread
            // that has one, normally the main thread. The cleanup runs 2000 ms later, which leaves
            // the message on screen before the screen changes.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                    // The default is the key name itself, which matches none of the branches
                    // below. If no role was stored, no unsubscribe call is made, but the
                    // preferences are still cleared.
                    String role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
                    // Role strings are compared exactly, so "4.0" matches but "4" does not. Each
                    // of the four stored values leads to its own unsubscribe call, and the teacher
                    // variant is the only one that needs the context.
                    if(role_role_id.equals("4.0")){
                        ActivityBottomNavigationHamburger.unsubscribeAdminForNotifications();
                    }
                    else if(role_role_id.equals("3.0")){
                        ActivityBottomNavigationHamburger.unsubscribeTeacherForNotifications(context);
                    }
                    else if(role_role_id.equals("1.0")){
                        ActivityBottomNavigationHamburger.unsubscribeStudentForNotifications();
                    }
                    else if(role_role_id.equals("2.0")){
                        ActivityBottomNavigationHamburger.unsubscribeParentForNotifications();
                    }

                    // commit writes synchronously, so the preferences are empty before the login
                    // screen starts and reads them. The unsubscribe calls run first because they
                    // happen before the wipe.
                    sharedPreferences.edit().clear().commit();
                    final Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // NEW_TASK allows starting from a non-activity context. CLEAR_TASK removes the
                    // existing back stack, so Back from the login screen cannot return to a
                    // logged-in screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }, 2000);
        }
    }




    /**
     * Builds a non-cancelable dialog holding a title and a SmileRating view. Submit dismisses it
     * and chains straight into showRadioButton, so the two dialogs appear in that order.
     */
    public static void showRatingBar(final Context context){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The font is loaded from the app's assets on every call. A missing asset file makes
        // createFromAsset throw before any dialog is shown.
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

        final TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        // This single params object is shared by the title and the rating view, so both wrap their
        // content.
        LinearLayout.LayoutParams title_tv_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(title_tv_lp);
        linearLayout.addView(total_questions);


        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(title_tv_lp);
        SmileRating rating = new SmileRating(context);
        rating.setPadding(30,0,30,0);
        rating.setLayoutParams(title_tv_lp);
        linearLayout.addView(rating);
        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showRadioButton(context);
                        dialog.dismiss();
                    }
                });

        // With cancel disabled, Back and outside taps cannot close the dialog, so Submit is the
        // only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable dialog with four fixed-text choices. Submit only dismisses it, and
     * the selection is never read.
     */
    public static void showRadioButton(final Context context){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");

        TextView total_questions = new TextView(context);
        total_questions.setTextSize(20);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(linearLayoutParams);
        linearLayout.addView(total_questions);

        // Adding the buttons to a RadioGroup makes them mutually exclusive, so checking one
        // unchecks the others.
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(linearLayoutParams);
        radioGroup.setPadding(50,0,50,0);

        RadioButton answer1 = new RadioButton(context);
        answer1.setPadding(20,30,0,30);
        answer1.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        answer1.setTypeface(lato_regular);

        RadioButton answer2 = new RadioButton(context);
        answer2.setPadding(20,30,0,30);
        answer2.setText("My name is Alex Rivera");
        answer2.setTypeface(lato_regular);

        RadioButton answer3 = new RadioButton(context);
        answer3.setPadding(20,30,0,30);
        answer3.setText("Where there is a will there is a way");
        answer3.setTypeface(lato_regular);

        RadioButton answer4 = new RadioButton(context);
        answer4.setPadding(20,30,0,30);
        answer4.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        answer4.setTypeface(lato_regular);

        radioGroup.addView(answer1);
        radioGroup.addView(answer2);
        radioGroup.addView(answer3);
        radioGroup.addView(answer4);

        linearLayout.addView(radioGroup);



        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Expects popup_result to hold "popup_text" as a String, "options" as a list of at least four
     * maps each carrying "option_text" and "option_order" Strings, and "test_has_popup_id" as a
     * Double. Fewer than four options makes the get(3) call below throw before the dialog appears.
     */
    public static void showDesign(final Context context, final Map popup_result){
        // Clearing the shared choice here keeps an earlier popup's answer from being submitted
        // with this one.
        option_order = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // A single params instance with 10-pixel margins is shared by the text and all four
        // options, so changing it changes them all.
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final Typeface lato_bold = Typeface.createFromAsset(context.getAssets(), "font/lato_bold.ttf");
        final Typeface lato_regular = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
        LayoutParams.setMargins(10,10,10,10);

        LinearLayout radioButtonLinearLayout = new LinearLayout(context);
        radioButtonLinearLayout.setPadding(50,30,50,30);
        radioButtonLinearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView popup_texts = new TextView(context);
        popup_texts.setTextSize(22);
        popup_texts.setGravity(Gravity.CENTER);
        popup_texts.setTextColor(context.getResources().getColor(R.color.grey));
        popup_texts.setTypeface(lato_bold);
        popup_texts.setText((String)popup_result.get("popup_text"));
        popup_texts.setPadding(50,50,50,50);
        popup_texts.setLayoutParams(LayoutParams);
        radioButtonLinearLayout.addView(popup_texts);

        // The unchecked cast succeeds even if the elements are not Maps. A wrong element type only
        // fails when an element is read below.
        final ArrayList<Map> optionArray = (ArrayList<Map>) popup_result.get("options");

        final TextView option_one = new TextView(context);
        final TextView option_two = new TextView(context);
        final TextView option_three = new TextView(context);
        final TextView option_four = new TextView(context);

        option_one.setTextSize(16);
        option_one.setTextColor(context.getResources().getColor(R.color.grey));
        option_one.setLayoutParams(LayoutParams);
        option_one.setPadding(50,30,50,30);
        option_one.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_one.setText((String)optionArray.get(0).get("option_text"));
        option_one.setTypeface(lato_regular);
        option_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored in the static option_order, not per dialog. showDesign
                // clears it, so Submit sends null, not a previous popup's choice, if nothing was
                // tapped in this one.
                Utility.option_order = (String)optionArray.get(0).get("option_order");
                option_one.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_one.setTextColor(context.getResources().getColor(R.color.white));

                option_two.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_two.setTextColor(context.getResources().getColor(R.color.grey));

                option_three.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_three.setTextColor(context.getResources().getColor(R.color.grey));

                option_four.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_four.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        option_two.setTextSize(16);
        option_two.setTextColor(context.getResources().getColor(R.color.grey));
        option_two.setLayoutParams(LayoutParams);
        option_two.setPadding(50,30,50,30);
        option_two.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_two.setText((String)optionArray.get(1).get("option_text"));
        option_two.setTypeface(lato_regular);
        option_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option's listener works the same way: store that option's order, paint it
                // solid blue with white text, and reset the other three to grey outline. On
                // screen, only the stored choice is ever highlighted.
                Utility.option_order = (String)optionArray.get(1).get("option_order");
                option_two.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_two.setTextColor(context.getResources().getColor(R.color.white));

                option_one.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_one.setTextColor(context.getResources().getColor(R.color.grey));

                option_three.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_three.setTextColor(context.getResources().getColor(R.color.grey));

                option_four.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_four.setTextColor(context.getResources().getColor(R.color.grey));
                }
        });


        option_three.setTextSize(16);
        option_three.setTextColor(context.getResources().getColor(R.color.grey));
        option_three.setLayoutParams(LayoutParams);
        option_three.setPadding(50,30,50,30);
        option_three.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_three.setText((String)optionArray.get(2).get("option_text"));
        option_three.setTypeface(lato_regular);
        option_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.option_order = (String)optionArray.get(2).get("option_order");
                option_three.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_three.setTextColor(context.getResources().getColor(R.color.white));

                option_two.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_two.setTextColor(context.getResources().getColor(R.color.grey));

                option_one.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_one.setTextColor(context.getResources().getColor(R.color.grey));

                option_four.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_four.setTextColor(context.getResources().getColor(R.color.grey));
                }
        });


        option_four.setTextSize(16);
        option_four.setTextColor(context.getResources().getColor(R.color.grey));
        option_four.setLayoutParams(LayoutParams);
        option_four.setPadding(50,30,50,30);
        option_four.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_four.setText((String)optionArray.get(3).get("option_text"));
        option_four.setTypeface(lato_regular);
        option_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.option_order = (String)optionArray.get(3).get("option_order");
                option_four.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_four.setTextColor(context.getResources().getColor(R.color.white));

                option_two.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_two.setTextColor(context.getResources().getColor(R.color.grey));

                option_three.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_three.setTextColor(context.getResources().getColor(R.color.grey));

                option_one.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_one.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });


        // The options are added in list order, so position 0 shows first. Each option's text and
        // its submitted order come from the same map.
        radioButtonLinearLayout.addView(option_one);
        radioButtonLinearLayout.addView(option_two);
        radioButtonLinearLayout.addView(option_three);
        radioButtonLinearLayout.addView(option_four);

        alertDialog.setView(radioButtonLinearLayout);


        alertDialog.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If no user id was stored, the literal key name is sent as the id.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                        String client_user_id =  sharedPreferences.getString("client_user_id", "client_user_id");

                        //Call API to submit the selected popup option
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // A Double prints with a decimal, so an id of 12 is sent as "12.0". A
                        // missing key makes the cast yield null, and String.valueOf then sends
                        // "null".
                        String test_has_popup_id = String.valueOf((Double)popup_result.get("test_has_popup_id"));

                        Call<SignUpAfterOtpResponse> call;
                        // option_order is read at the moment Submit is pressed, so it may still be
                        // null if no option was tapped.
                        call = apiService.studentPopupActivity(client_user_id,test_has_popup_id,option_order);

                        // enqueue sends the request off the calling thread and returns at once. On
                        // Android, Retrofit delivers the callbacks on the main thread, so touching
                        // the dialog and showing a Toast there is allowed.
                        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // The dialog is dismissed only when a response arrives. onFailure
                                // leaves it untouched and shows a short message.
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                // The Toast uses the application context, so showing it does not
                                // rely on the activity that opened the dialog.
                                Toast.makeText(context.getApplicationContext(), "Could not submit your answer. Check your connection.", Toast.LENGTH_SHORT).show();
                            }
                        });

                        }
                        });



        // Back and outside taps are disabled, so Submit is the only way to leave the popup.
        alertDialog.setCancelable(false);
        alertDialog.show();
        }


}
