/*
 * Static helpers for Android screens: a short vibration, turning a seconds timestamp into a local
 * date string, a one-shot session-expiry logout, and three AlertDialog builders. Logout reads the
 * saved role from the "Mydata" preferences and calls the matching unsubscribe method. It then
 * clears those preferences and, after two seconds, starts ActivityLogin in a fresh task. The
 * static is_logged_out flag stops repeated calls from stacking, and setIs_logged_out must run
 * before logout can work again. showRatingBar leads into showRadioButton on Submit, while
 * showDesign keeps the tapped option in the static option_order and posts it with the saved user
 * id when Submit is pressed.
 */
package com.gardanex.ingenium.atomicstudycenter.Helper;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.atomicstudycenter.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.R;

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
 * Every member is static; the unqualified unsubscribe calls in logout resolve to static methods of
 * the superclass, since nothing here declares them.
 */
public class Utility extends ActivityBottomNavigationHamburger{
    /**
     * Only Vibrate writes this field, and it stores the application context there; every other
     * method uses its own context parameter, which shadows this field.
     */
    static Context context;
    /**
     * Holds the option_order value of the option last tapped in the open showDesign popup; the
     * four click listeners write it and the Submit handler reads it, so only one popup's choice
     * can be held at a time.
     */
    static  String option_order;
    public static void Vibrate(Context p_context)
    {
        // Storing the application context rather than p_context means this static field keeps no
        // reference to the calling activity.
        context=p_context.getApplicationContext();
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The argument is in milliseconds, so this is a 20 ms pulse.
        v.vibrate(20);
    }
    /* Converts a timestamp in seconds, shifted back by 5:30 hours, to a date string in the device's time zone */

    public static String getDateCurrentTimeZone(long timestamp) {
        String x="";
        try{
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Subtracts 19800 seconds (5*3600 + 30*60) before converting to milliseconds; for
            // timestamp 100000 the calendar is set to 80,200,000 ms.
            calendar.setTimeInMillis((timestamp-(5*60*60+30*60))*1000);
            // Adds the device zone's offset at that instant, so on a +5:30 device the 19,800,000
            // ms offset cancels the earlier subtraction and the original instant is formatted;
            // other zones end up shifted by their offset minus 5:30.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // Produces 24-hour time, abbreviated month in the default locale, two-digit day, a
            // comma, the four-digit year and a trailing space, formatted in the default zone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        }catch (Exception e) {
        }
        // Any exception during conversion ends here, so callers get an empty string instead of an
        // exception.
        return "";
    }
    /*-----------------------------Logout-----------------------------Logout-----------------------------------------------------------*/
    static Boolean is_logged_out=false;
    /*
    Resets the logout flag so that logout can run again
     */
    public static void setIs_logged_out() {
        is_logged_out = false;
    }

    public static void logout(final Context context){
        // The flag makes repeated calls, for example from several expired-session responses, show
        // only one dialog and one redirect until setIs_logged_out resets it.
        if(is_logged_out==false) {
            is_logged_out=true;
            final ProgressDialog progressdialog = ProgressDialog.show(context, "", "Session Expired. Logging you out...", true);
            progressdialog.show();
            // The no-argument Handler binds to the calling thread's Looper, so logout must be
            // called on a thread that has one, such as the main thread; otherwise the constructor
            // throws.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unsubscribe from notification topics according to role
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    // When no role is saved, the default string matches none of the four branches,
                    // so no unsubscribe runs but the preferences are still cleared. Roles are
                    // compared as strings such as "4.0".
                    String role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
                    if (role_role_id.equals("4.0")) {
                        unsubscribeAdminForNotifications();
                    } else if (role_role_id.equals("3.0")) {
                        // The teacher branch is the only one that passes the context on.
                        unsubscribeTeacherForNotifications(context);
                    } else if (role_role_id.equals("1.0")) {
                        unsubscribeStudentForNotifications();
                    } else if (role_role_id.equals("2.0")) {
                        unsubscribeParentForNotifications();
                    }

                    // commit() writes synchronously, so the whole "Mydata" file, including role
                    // and user id, is empty before the login screen starts; is_logged_out stays
                    // true afterwards.
                    sharedPreferences.edit().clear().commit();
                    progressdialog.dismiss();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // NEW_TASK allows the start from the application context, and CLEAR_TASK
                    // removes the existing back stack so Back cannot return to a logged-out
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }, 2000);
        }
    }

    /**
     * Builds a vertical layout holding a heading and a SmileRating view; Submit opens
     * showRadioButton with the same context before dismissing this dialog.
     */
    public static void showRatingBar(final Context context){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);

        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // createFromAsset throws a RuntimeException if the font file is missing from assets, so
        // these paths must match the bundled files.
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");

        TextView total_questions=new TextView(context);
        total_questions.setTextSize(20);
        // One WRAP_CONTENT params object is shared by the heading and the rating views.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        RatingBar ratingBar= new RatingBar(context);
        ratingBar.setLayoutParams(layoutParams);
        SmileRating smileRating=new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        smileRating.setLayoutParams(layoutParams);
        linearLayout.addView(smileRating);



        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.showRadioButton(context);
                dialog.dismiss();
            }
        });

        // With cancelable off, Back and outside taps do nothing, so Submit is the only way out and
        // the radio dialog always follows.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows a heading and four fixed radio options; Submit only dismisses the dialog, and the
     * checked option is not read here.
     */
    public static void showRadioButton(final Context context) {
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        // Shared by the heading and the RadioGroup, so both wrap their content.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView total_questions=new TextView(context);
        total_questions.setTextSize(20);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);



        // RadioGroup keeps single selection among its direct RadioButton children, so checking one
        // unchecks the others.
        final RadioGroup radioGroup=new RadioGroup(context);
        radioGroup.setLayoutParams(layoutParams);
        radioGroup.setPadding(50,0,50,0);

        RadioButton option1=new RadioButton(context);
        option1.setPadding(20,30,0,30);
        option1.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        option1.setTypeface(lato_regular);

        RadioButton option2=new RadioButton(context);
        option2.setPadding(20,30,0,30);
        option2.setText("My name is Jordan Reed");
        option2.setTypeface(lato_regular);

        RadioButton option3=new RadioButton(context);
        option3.setPadding(20,30,0,30);
        option3.setText("Where there is a will there is a way");
        option3.setTypeface(lato_regular);

        RadioButton option4=new RadioButton(context);
        option4.setPadding(20,30,0,30);
        option4.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        option4.setTypeface(lato_regular);

        radioGroup.addView(option1);
        radioGroup.addView(option2);
        radioGroup.addView(option3);
        radioGroup.addView(option4);
        linearLayout.addView(radioGroup);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // Not cancelable, so only Submit closes this dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * popup_result must hold a String "popup_text", an "options" list of at least four maps, each
     * with String "option_text" and "option_order", and a Double "test_has_popup_id"; fewer than
     * four options throws IndexOutOfBoundsException while building, and wrong value types throw
     * ClassCastException.
     */
    public static void showDesign(final Context context, final Map popup_result){
        option_order = null;
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        // MATCH_PARENT with 10 px margins is shared by the text and all four option views, so each
        // spans the dialog's width.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
        layoutParams.setMargins(10,10,10,10);

        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView popUpText = new TextView(context);
        popUpText.setTextSize(22);
        popUpText.setGravity(Gravity.CENTER);
        popUpText.setTextColor(context.getResources().getColor(R.color.grey));
        popUpText.setTypeface(lato_bold);

        popUpText.setText((String)popup_result.get("popup_text"));
        popUpText.setPadding(50,50,50,50);
        popUpText.setLayoutParams(layoutParams);
        linearLayout.addView(popUpText);



        final ArrayList<Map> optionArray = (ArrayList) popup_result.get("options");

        // Declared final and created up front so every click listener can restyle all four views.
        final TextView sqr1 = new TextView(context);
        final TextView sqr2 = new TextView(context);
        final TextView sqr3 = new TextView(context);
        final TextView sqr4 = new TextView(context);

        sqr1.setTextSize(16);
        sqr1.setTextColor(context.getResources().getColor(R.color.grey));
        sqr1.setLayoutParams(layoutParams);
        sqr1.setPadding(50,30,50,30);
        // Every option starts with a grey outline; a tap turns the tapped one solid blue with
        // white text and resets the other three, so at most one is highlighted.
        sqr1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        sqr1.setText((String)optionArray.get(0).get("option_text"));
        sqr1.setTypeface(lato_regular);

        sqr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // option_order is static and is reset to null when a new popup opens, so null is
                // submitted if the user taps nothing in this popup.
                option_order = (String) optionArray.get(0).get("option_order");
                sqr1.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                sqr1.setTextColor(context.getResources().getColor(R.color.white));
                sqr2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr2.setTextColor(context.getResources().getColor(R.color.grey));
                sqr3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr3.setTextColor(context.getResources().getColor(R.color.grey));
                sqr4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        sqr2.setTextSize(16);
        sqr2.setTextColor(context.getResources().getColor(R.color.grey));
        sqr2.setLayoutParams(layoutParams);
        sqr2.setPadding(50,30,50,30);
        sqr2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        sqr2.setText((String)optionArray.get(1).get("option_text"));
        sqr2.setTypeface(lato_regular);
        sqr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first listener except for index 1 and which view is highlighted; the
                // four listeners must stay in step if the styling changes.
                option_order = (String) optionArray.get(1).get("option_order");
                sqr2.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                sqr2.setTextColor(context.getResources().getColor(R.color.white));
                sqr1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr1.setTextColor(context.getResources().getColor(R.color.grey));
                sqr3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr3.setTextColor(context.getResources().getColor(R.color.grey));
                sqr4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        sqr3.setTextSize(16);
        sqr3.setTextColor(context.getResources().getColor(R.color.grey));
        sqr3.setLayoutParams(layoutParams);
        sqr3.setPadding(50,30,50,30);
        sqr3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        sqr3.setText((String)optionArray.get(2).get("option_text"));

        sqr3.setTypeface(lato_regular);
        sqr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option_order = (String) optionArray.get(2).get("option_order");
                sqr3.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                sqr3.setTextColor(context.getResources().getColor(R.color.white));
                sqr2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr2.setTextColor(context.getResources().getColor(R.color.grey));
                sqr1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr1.setTextColor(context.getResources().getColor(R.color.grey));
                sqr4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        sqr4.setTextSize(16);
        sqr4.setTextColor(context.getResources().getColor(R.color.grey));
        sqr4.setLayoutParams(layoutParams);
        sqr4.setPadding(50,30,50,30);
        sqr4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        sqr4.setText((String)optionArray.get(3).get("option_text"));

        sqr4.setTypeface(lato_regular);
        sqr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option_order = (String) optionArray.get(3).get("option_order");
                sqr4.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                sqr4.setTextColor(context.getResources().getColor(R.color.white));
                sqr2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr2.setTextColor(context.getResources().getColor(R.color.grey));
                sqr3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr3.setTextColor(context.getResources().getColor(R.color.grey));
                sqr1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                sqr1.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });
        // The add order puts the options on screen in list order, matching indices 0 to 3 used by
        // the listeners.
        linearLayout.addView(sqr1);
        linearLayout.addView(sqr2);
        linearLayout.addView(sqr3);
        linearLayout.addView(sqr4);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                    SharedPreferences sharedpreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    // If no id was saved, the literal default string is what gets sent.
                    String client_user_id = sharedpreferences.getString("client_user_id", "client_user_id");
                    RetroClient retroClient = new RetroClient();
                    ApiService apiService = retroClient.getApiService();

                    // The popup id is turned into text from its Double, so 12.0 is sent as "12.0";
                    // option_order is null if the user tapped no option.
                    Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id, String.valueOf((Double) popup_result.get("test_has_popup_id")), option_order);
                    // enqueue runs the request asynchronously; any HTTP response, including error
                    // statuses, reaches onResponse, and only failures such as no connection reach
                    // onFailure.
                    call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            // The response body is not inspected, so a server-side rejection looks
                            // the same as success to the user.
                            dialog.dismiss();
                        }

                        // On a network failure the dialog is already closed, so the user is told
                        // that the answer was not sent.
                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            Toast.makeText(context, "Could not submit your answer. Check your connection.", Toast.LENGTH_SHORT).show();
                        }
                    });

            }
        });

        // Not cancelable, so the popup can only be closed through Submit, and every shown popup
        // leads to one request.
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

}
