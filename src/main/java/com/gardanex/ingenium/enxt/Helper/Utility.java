/*
 * Static helpers shared across screens: a short vibration, formatting of second-based timestamps
 * into local time text, a delayed session logout that clears stored preferences and reopens the
 * login screen, and three feedback dialogs built entirely in code. Logout and the popup submit
 * both read the "Mydata" preferences file. Static fields carry state between calls: is_logged_out
 * blocks repeat logouts until setIs_logged_out clears it, and option_order carries the option
 * tapped in the showDesign dialog into that dialog's Submit request. Submitting the showRatingBar
 * dialog opens the showRadioButton dialog.
 */
package com.gardanex.ingenium.enxt.Helper;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.R;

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
 * Every member is static, so the class is used only through its type. Extending the bottom
 * navigation activity lets the code call the unsubscribe helpers and use MODE_PRIVATE without
 * qualifying them; those helpers must be static, because they are called from static code.
 */
public class Utility extends ActivityBottomNavigationHamburger{
    /**
     * Vibrates the device for 20 milliseconds. It also stores the application context in the
     * static context field, which is the only place in this class that sets that field.
     */
    public static void Vibrate(Context ctx) {
        context = ctx.getApplicationContext();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(20);

    }
    /**
     * Set only by Vibrate. The dialog and logout methods take their own context parameter, which
     * hides this field inside those methods.
     */
    static Context context;
    /**
     * Holds the option_order value of the option last tapped in the showDesign dialog. It is
     * cleared each time that dialog is built, and Submit sends it as is.
     */
    static String option_order;
    /**
     * Takes a Unix time in seconds and returns it as device-local text. For example, timestamp 0
     * on a device at UTC+5:30 gives "05:30 Jan 01, 1970 ", with the month name following the
     * default locale.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        try{
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Converts seconds to the milliseconds that Calendar expects.
            calendar.setTimeInMillis(timestamp * 1000);
            // The offset is read at the instant itself, so daylight saving time is judged at that
            // moment. The formatter works in UTC, so the offset counts once and local time is
            // shown.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // The pattern ends with a space, so every result carries one trailing space. The
            // quoted comma is printed literally after the day.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        }catch (Exception e) {
        }
        // Reached only when an exception is thrown and swallowed above, so callers get an empty
        // string rather than an error.
        return "";
    }
    /**
     * Guards logout so that only the first call in a session shows the dialog and schedules the
     * sign-out. Any later call does nothing until setIs_logged_out resets the flag.
     */
    static Boolean is_logged_out=false;
    /**
     * Despite its name, this clears the guard back to false, which lets the next logout call run
     * again.
     */
    public static void setIs_logged_out() {
        Utility.is_logged_out = false;
    }
    /**
     * Shows a non-cancelable "Session Expired" progress dialog. After 2 seconds it unsubscribes
     * from notifications based on the stored role, wipes all stored preferences, closes the dialog
     * and starts the login screen. The flag is set before any delay, so calls made during those 2
     * seconds are ignored.
     */
    public static void logout(final Context context){
        if(!is_logged_out){
            is_logged_out=true;
            final ProgressDialog progressDialog = ProgressDialog.show(context, "","Session Expired. Logging you out...",true);
            progressDialog.show();
            // A Handler created without a Looper binds to the calling thread. logout must
            // therefore be called on a thread that has a Looper, such as the main thread, and the
            // delayed block runs back on that same thread.
            final Handler handler2=new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences prefsData = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                    // The role is stored as text such as "4.0". If the key is missing, the
                    // fallback text matches no branch below, so no unsubscribe call is made but
                    // the logout still continues.
                    String user_type_id=prefsData.getString("role_role_id", "role_role_id");

                    // The comparisons are exact string matches, so a value stored as "4" instead
                    // of "4.0" would skip unsubscribing.
                    if(user_type_id.equals("4.0")){
                        unsubscribeAdminForNotifications();
                    }else if(user_type_id.equals("3.0")){
                        unsubscribeTeacherForNotifications(context);
                    }else if(user_type_id.equals("1.0")){
                        unsubscribeStudentForNotifications();
                    }else if(user_type_id.equals("2.0")){
                        unsubscribeParentForNotifications();
                    }
                    // Removes every key in the file, including the role and client_user_id. commit
                    // writes synchronously, so the data is already gone when the login screen
                    // starts on the next lines.
                    prefsData.edit().clear().commit();
                    progressDialog.dismiss();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // NEW_TASK is needed when the context is not an Activity. Combined with
                    // CLEAR_TASK, it removes every existing activity in the task, so Back cannot
                    // return to a signed-in screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }, 2000);
        }
    }
    /**
     * Builds a dialog in code with a bold question line and a smile-style rating control. Pressing
     * Submit moves on to the radio-button question dialog.
     */
    public static void showRatingBar(final Context context){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),
                "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),
                "font/lato_regular.ttf");
        final TextView total_questions=new TextView(context);
        total_questions.setTextSize(20);
        // One WRAP_CONTENT params object is shared by several views. That is fine here because
        // nothing changes it after they are set.
        final LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        // Padding values are raw pixels, so the spacing varies with screen density.
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(layoutParams);
        final RatingBar ratingBar=new RatingBar(context);
        linearLayout.addView(total_questions);
        ratingBar.setLayoutParams(layoutParams);
        SmileRating smileRating=new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        smileRating.setLayoutParams(layoutParams);
        linearLayout.addView(smileRating);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The next dialog is opened before this one is dismissed, so the user sees no gap
                // between the two.
                showRadioButton(context);
                dialog.dismiss();
            }
        });
        // With cancel disabled, Back and taps outside the dialog do not close it; only Submit
        // does.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }
    /**
     * Shows a second dialog with the same bold question and four fixed answer choices. Submit
     * simply closes it.
     */
    public static void showRadioButton(final Context context){
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),
                "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),
                "font/lato_regular.ttf");

        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
        final LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(context);
        total_questions.setTextSize(20);
        total_questions.setText("How was your experience?");
        total_questions.setTypeface(lato_bold);
        total_questions.setPadding(30,50,0,50);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);

        // Putting the buttons inside a RadioGroup lets only one be checked at a time. The order of
        // the addView calls below sets the display order.
        RadioGroup radioGroup=new RadioGroup(context);
        radioGroup.setLayoutParams(layoutParams);
        radioGroup.setPadding(50,0,50,0);

        RadioButton radioButton=new RadioButton(context);
        radioButton.setPadding(20,30,0,30);
        radioButton.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton.setTypeface(lato_regular);

         RadioButton radioButton1=new RadioButton(context);
        radioButton1.setPadding(20,30,0,30);
        radioButton1.setText("My name is Sam Rivers");
        radioButton1.setTypeface(lato_regular);

         RadioButton radioButton2=new RadioButton(context);
        radioButton2.setPadding(20,30,0,30);
        radioButton2.setText("Where there is a will there is a way");
        radioButton2.setTypeface(lato_regular);

         RadioButton radioButton3=new RadioButton(context);
        radioButton3.setPadding(20,30,0,30);
        radioButton3.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton3.setTypeface(lato_regular);

        radioGroup.addView(radioButton);
        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioGroup.addView(radioButton3);

        linearLayout.addView(radioGroup);

        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Non-cancelable, like the first dialog, so Submit is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Shows a server-defined popup and posts the chosen option. popup_result must hold
     * "popup_text" as a String, "options" as an ArrayList of maps each with "option_text" and
     * "option_order" Strings, and "test_has_popup_id" as a Double. The list needs at least four
     * entries, or get throws IndexOutOfBoundsException; any entries past the fourth are not shown.
     */
    public static void showDesign(final Context context, final Map popup_result){
        // Clears a value that may be left over from an earlier popup, because the field is static
        // and shared across calls.
        option_order = null;
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
        // MATCH_PARENT with a 10-pixel margin on every side is applied to the question and to each
        // option, so each fills the dialog width.
        final LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                ,ViewGroup.LayoutParams.MATCH_PARENT);
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),
                "font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),
                "font/lato_regular.ttf");
        layoutParams.setMargins(10,10,10,10);
        final LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final TextView total_questions=new TextView(context);
        total_questions.setTextSize(22);
        total_questions.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        total_questions.setTextColor(context.getResources().getColor(R.color.grey));
        total_questions.setTypeface(lato_bold);
        total_questions.setText((String) popup_result.get("popup_text"));
        total_questions.setPadding(50,50,50,50);
        total_questions.setLayoutParams(layoutParams);
        linearLayout.addView(total_questions);
        // This is an unchecked cast; a value of another type fails with ClassCastException when it
        // is cast here or later when an entry is read.
        final ArrayList<Map> optionArray = (ArrayList<Map>) popup_result.get("options");
        final TextView textView1=new TextView(context);
        final TextView textView2=new TextView(context);
        final TextView textView3=new TextView(context);
        final TextView textView4=new TextView(context);
        textView1.setTextSize(16);
        textView1.setTextColor(context.getResources().getColor(R.color.grey));
        textView1.setLayoutParams(layoutParams);
        textView1.setPadding(50,30,50,30);
        textView1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView1.setText((String) optionArray.get(0).get("option_text"));
        textView1.setTypeface(lato_regular);
        // Each of the four listeners does the same work for its own index. It records that
        // option's order, fills the tapped view blue with white text, and resets the other three
        // to a grey outline. This keeps exactly one option highlighted, matching option_order.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping several options in turn keeps only the last one, because each tap
                // overwrites the field.
                option_order= (String) optionArray.get(0).get("option_order");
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
        textView2.setLayoutParams(layoutParams);
        textView2.setPadding(50,30,50,30);
        textView2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView2.setText((String) optionArray.get(1).get("option_text"));
        textView2.setTypeface(lato_regular);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order= (String) optionArray.get(1).get("option_order");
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
        textView3.setLayoutParams(layoutParams);
        textView3.setPadding(50,30,50,30);
        textView3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView3.setText((String) optionArray.get(2).get("option_text"));
        textView3.setTypeface(lato_regular);
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order= (String) optionArray.get(2).get("option_order");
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
        textView4.setLayoutParams(layoutParams);
        textView4.setPadding(50,30,50,30);
        textView4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        textView4.setText((String) optionArray.get(3).get("option_text"));
        textView4.setTypeface(lato_regular);
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order= (String) optionArray.get(3).get("option_order");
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

        // The order of these addView calls sets the display order, which matches list indexes 0 to
        // 3.
        linearLayout.addView(textView1);
        linearLayout.addView(textView2);
        linearLayout.addView(textView3);
        linearLayout.addView(textView4);
        alertDialog.setView(linearLayout);
        // Sends the user id, popup id and chosen option to the backend when Submit is pressed.
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                SharedPreferences prefsData = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                // If the id was never stored, the fallback text itself is sent as the user id.
                String client_user_id=prefsData.getString("client_user_id", "client_user_id");
                RetroClient retroClient=new RetroClient();
                final ApiService apiService=retroClient.getApiService();
                // option_order is reset when the dialog is built, so if nothing was tapped in
                // this dialog it is null. The popup id Double is sent as text, for example 12.0
                // becomes "12.0".
                Call<SignUpAfterOtpResponse> call=apiService.studentPopupActivity(client_user_id,String.valueOf((Double)popup_result.get("test_has_popup_id")),option_order);
                // The request runs asynchronously. Any server reply, successful or not, reaches
                // onResponse and dismisses the dialog, while a network failure takes no action.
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
        // Cancel is disabled, so the popup can only be left through Submit.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
