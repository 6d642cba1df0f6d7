/*
 * Static UI and session helpers shared by the app's screens: a short vibration, a timestamp
 * formatter, a session-expiry logout and three modal dialogs. The logout path shows a progress
 * dialog, waits two seconds, unsubscribes the stored role from notifications, wipes the "Mydata"
 * preferences and restarts at the login screen; a static flag blocks overlapping logouts until
 * setIs_logged_out clears it. The Submit button of showRatingBar opens showRadioButton, so those
 * two dialogs appear in sequence. showDesign builds a four-option question from a server map,
 * keeps the tapped option in a static field and posts it with the stored user id through the
 * Retrofit ApiService. All state is held in static fields, so it is shared by every caller in the
 * process.
 */
package com.gardanex.ingenium.bioskool.Helper;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.R;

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
 * Every member is static; extending the activity type lets these helpers use inherited names such
 * as MODE_PRIVATE, VIBRATOR_SERVICE and the unsubscribe methods without qualifying them.
 */
public class Utility extends ActivityBottomNavigationHamburger{

    static Context context;
    /**
     * Guards logout so repeated session-expiry calls show one dialog and run one logout; only
     * setIs_logged_out sets it back to false.
     */
    static Boolean is_logged_out=false;
    /**
     * Holds the option_order of the option last tapped in the showDesign popup, read later by that
     * popup's Submit handler.
     */
    static String option_order;

    /**
     * Vibrates for 20 ms; on Android the app needs the VIBRATE permission, or the call is
     * rejected.
     */
    public static void Vibrate(Context context1) {
        // Stores the application context in a static field, which keeps it referenced after this call
        // returns.
        context=context1.getApplicationContext();
        Vibrator vibrator=(Vibrator)context1.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }


    /**
     * Takes seconds since the epoch and returns the local wall time as text such as "05:30 Jan 01,
     * 1970 ", with month names in the device's default locale; any exception is swallowed and an
     * empty string is returned.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        try{
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // timestamp is in seconds
            calendar.setTimeInMillis(timestamp * (long) 1000);
            // Adds the device's own zone offset on top of the UTC instant, and the result is
            // formatted as UTC, so the local wall time is shown once. For example, epoch 0 on a
            // device at +05:30 prints as 05:30.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // The quoted comma is literal text, and the pattern ends in a space, so every result
            // carries a trailing space.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        }catch (Exception e) {
        }
        return "";
    }

    /**
     * Call this once a new session starts; until it runs, every later logout call does nothing.
     */
    public static void setIs_logged_out(){
        is_logged_out=false;
    }
    /**
     * Runs at most once per session: the first call sets the flag and schedules the teardown, and
     * later calls fall through the if.
     */
    public static void logout(Context context){
        if(!is_logged_out){
            is_logged_out=true;
            // Needs an Activity context, since a dialog can't be shown from the application
            // context.
            ProgressDialog progressDialog=ProgressDialog.show(context,"","Session Expired. Logging you out...",true);
            progressDialog.show();
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread with one, such as the main thread; the teardown runs 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    SharedPreferences sharedPreferences=context.getSharedPreferences("Mydata",MODE_PRIVATE);
                    // The role is read before the preferences are cleared below; if no role is
                    // stored, the default "role_role_id" matches none of the four values and no
                    // unsubscribe runs.
                    String role_id=sharedPreferences.getString("role_role_id","role_role_id");
                    if(role_id.equals("4.0")){
                        unsubscribeAdminForNotifications();
                    }
                    else if(role_id.equals("3.0")){
                        unsubscribeTeacherForNotifications(context);
                    }
                    else if(role_id.equals("1.0")){
                        unsubscribeStudentForNotifications();
                    }
                    else if(role_id.equals("2.0")){
                        unsubscribeParentForNotifications();
                    }
                    // commit writes synchronously, so the login screen started next already sees
                    // empty preferences.
                    sharedPreferences.edit().clear().commit();
                    Intent intent=new Intent(context.getApplicationContext(),ActivityLogin.class);
                    // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK drops
                    // the existing back stack, so Back can't return to the expired session's
                    // screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            },2000);
        }
    }

    /**
     * Shows a titled dialog with a SmileRating control; its Submit opens the radio-button dialog
     * next.
     */
    public static void showRatingBar(Context context){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);

        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Typeface font_bold= Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");

        TextView total_questions=new TextView(context);
        total_questions.setTextSize(20);
        LinearLayout.LayoutParams textview_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(font_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(textview_params);
        linearLayout.addView(total_questions);

        RatingBar ratingBar=new RatingBar(context);
        ratingBar.setLayoutParams(textview_params);

        // SmileRating is the only rating control added to the layout, so it is the one the user
        // sees.
        SmileRating smileRating=new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        smileRating.setLayoutParams(textview_params);
        linearLayout.addView(smileRating);

        alertDialog.setView(linearLayout);

        // AlertDialog dismisses itself after a button click, so the second dialog is opened first
        // and the dismiss call only confirms the close.
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRadioButton(context);
                dialog.dismiss();
            }
        });
        // Non-cancelable, so Back or an outside tap can't close it and Submit is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows a titled dialog with four fixed radio choices; Submit only closes it.
     */
    public static void showRadioButton(Context context){

        Typeface font_bold= Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface font_regular=Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        LinearLayout.LayoutParams radiogroup_layoutparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);


        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions=new TextView(context);
        total_questions.setTextSize(20);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(font_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(radiogroup_layoutparams);
        linearLayout.addView(total_questions);

        // A RadioGroup lets at most one of its RadioButton children be checked at a time, so
        // tapping one unchecks the others.
        RadioGroup radioGroup=new RadioGroup(context);
        radioGroup.setLayoutParams(radiogroup_layoutparams);
        radioGroup.setPadding(50,0,50,0);

        RadioButton radioButton1=new RadioButton(context);
        radioButton1.setPadding(20,30,0,30);
        radioButton1.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton1.setTypeface(font_regular);

        RadioButton radioButton2=new RadioButton(context);
        radioButton2.setPadding(20,30,0,30);
        radioButton2.setText("My name is Alex Sample");
        radioButton2.setTypeface(font_regular);

        RadioButton radioButton3=new RadioButton(context);
        radioButton3.setPadding(20,30,0,30);
        radioButton3.setText("Where there is a will there is a way");
        radioButton3.setTypeface(font_regular);

        RadioButton radioButton4=new RadioButton(context);
        radioButton4.setPadding(20,30,0,30);
        radioButton4.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton4.setTypeface(font_regular);

        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioGroup.addView(radioButton3);
        radioGroup.addView(radioButton4);
        linearLayout.addView(radioGroup);

        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Expects popup_result to hold "popup_text" (String), "options" (a list of at least four maps,
     * each with String "option_text" and "option_order") and "test_has_popup_id" (a Double); wrong
     * types fail with ClassCastException while the dialog is built.
     */
    public static void showDesign(final Context context, final Map popup_result){
        option_order=null;
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        // One params object is shared by the title and all four options: full width with a
        // 10-pixel margin on each side.
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        Typeface font_bold=Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface font_regular=Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
        params.setMargins(10,10,10,10);

        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions=new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));
        total_questions.setTypeface(font_bold);
        total_questions.setText((String) popup_result.get("popup_text"));
        total_questions.setPadding(50,50,50,50);
        total_questions.setLayoutParams(params);
        linearLayout.addView(total_questions);

        // Only the first four entries are shown; a list with fewer throws
        // IndexOutOfBoundsException below, before the dialog appears.
        final ArrayList<Map> optionArray=(ArrayList<Map>)popup_result.get("options");

        // All four views are created up front and made final so each click listener can restyle
        // the other three.
        final TextView textview1=new TextView(context);
        final TextView textview2=new TextView(context);
        final TextView textview3=new TextView(context);
        final TextView textview4=new TextView(context);

        textview1.setTextSize(16);
        textview1.setTextColor(context.getResources().getColor(R.color.grey));
        textview1.setLayoutParams(params);
        textview1.setPadding(50,30,50,30);
        textview1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textview1.setText((String)optionArray.get(0).get("option_text"));
        textview1.setTypeface(font_regular);
        // Selecting an option paints it solid blue with white text and resets the other three to
        // the grey outline, so one option looks selected at a time; tapping the same one again
        // gives the same result.
        textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is kept in the static option_order so the Submit handler can read it.
                // It is reset when each popup is built, so Submit with no tap sends null.
                option_order=(String)optionArray.get(0).get("option_order");
                textview1.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textview1.setTextColor(context.getResources().getColor(R.color.white));
                textview2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview2.setTextColor(context.getResources().getColor(R.color.grey));
                textview3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview3.setTextColor(context.getResources().getColor(R.color.grey));
                textview4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        textview2.setTextSize(16);
        textview2.setTextColor(context.getResources().getColor(R.color.grey));
        textview2.setLayoutParams(params);
        textview2.setPadding(50,30,50,30);
        textview2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textview2.setText((String)optionArray.get(1).get("option_text"));
        textview2.setTypeface(font_regular);
        textview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same selection rule as the first option, for the second entry.
                option_order=(String)optionArray.get(1).get("option_order");
                textview2.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textview2.setTextColor(context.getResources().getColor(R.color.white));
                textview1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview1.setTextColor(context.getResources().getColor(R.color.grey));
                textview3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview3.setTextColor(context.getResources().getColor(R.color.grey));
                textview4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        textview3.setTextSize(16);
        textview3.setTextColor(context.getResources().getColor(R.color.grey));
        textview3.setLayoutParams(params);
        textview3.setPadding(50,30,50,30);
        textview3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textview3.setText((String)optionArray.get(2).get("option_text"));
        textview3.setTypeface(font_regular);
        textview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same selection rule, for the third entry.
                option_order=(String)optionArray.get(2).get("option_order");
                textview3.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textview3.setTextColor(context.getResources().getColor(R.color.white));
                textview2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview2.setTextColor(context.getResources().getColor(R.color.grey));
                textview1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview1.setTextColor(context.getResources().getColor(R.color.grey));
                textview4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        textview4.setTextSize(16);
        textview4.setTextColor(context.getResources().getColor(R.color.grey));
        textview4.setLayoutParams(params);
        textview4.setPadding(50,30,50,30);
        textview4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textview4.setText((String)optionArray.get(3).get("option_text"));
        textview4.setTypeface(font_regular);
        textview4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same selection rule, for the fourth entry.
                option_order=(String)optionArray.get(3).get("option_order");
                textview4.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                textview4.setTextColor(context.getResources().getColor(R.color.white));
                textview2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview2.setTextColor(context.getResources().getColor(R.color.grey));
                textview3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview3.setTextColor(context.getResources().getColor(R.color.grey));
                textview1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                textview1.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        linearLayout.addView(textview1);
        linearLayout.addView(textview2);
        linearLayout.addView(textview3);
        linearLayout.addView(textview4);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences sharedPreferences=context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                // If no user id is stored, the literal default "client_user_id" is sent as the id.
                String client_user_id=sharedPreferences.getString("client_user_id", "client_user_id");
                RetroClient retroClient=new RetroClient();
                ApiService apiService=retroClient.getApiService();
                // The popup id arrives as a Double, so it is sent as its decimal text: a stored 7
                // becomes "7.0", and a missing value becomes "null".
                Call<SignUpAfterOtpResponse> call=apiService.studentPopupActivity(client_user_id,
                        String.valueOf((Double) popup_result.get("test_has_popup_id")),
                        option_order);
                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // the callbacks on the main thread, so touching the dialog and the Toast there is
                // allowed.
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // Dismisses only after a response of any HTTP status. On failure only a
                        // message is shown, and since the dialog is non-cancelable the outcome is left
                        // to AlertDialog's own button handling.
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // The application context is used so the Toast still shows after the
                        // dialog's window is gone.
                        Toast.makeText(context.getApplicationContext(),"Could not submit your answer. Check your connection.",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Non-cancelable, so the popup can't be skipped with Back or an outside tap; Submit is the
        // only way to close it.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

}
