/*
 * Static helpers for haptic feedback, time formatting, session logout and dialogs, each working on
 * a Context passed in by the caller. logout shows a progress dialog, waits two seconds, drops the
 * notification subscriptions for the stored role, wipes the "Mydata" preferences and restarts at
 * the login screen. A static flag makes repeat logout calls do nothing until setIs_logged_out
 * clears it. showDesign builds a four-option question dialog from a map, keeps the tapped option
 * in shared static state, and posts it with the stored user id through the Retrofit ApiService on
 * Submit. showRatingBar opens showRadioButton when submitted, so those two dialogs appear one
 * after the other.
 */
package com.gardanex.ingenium.rankers.Helper;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.rankers.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.R;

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
 * Every member is static, so no instance is needed. Extending the activity class lets the code use
 * MODE_PRIVATE and the parent's static unsubscribe methods without qualifying them.
 */
public class Utility extends ActivityBottomNavigationHamburger {
    /**
     * Set only by Vibrate, to the application context. It is separate from the parameters named
     * context in the other methods, which shadow it.
     */
    static Context context;
    /**
     * Holds the option_order of the option last tapped in a showDesign popup. Because it is
     * static, it is shared by every popup, and a second popup built while one is open would reset
     * it.
     */
    static String option_order;
    /**
     * Guard that turns repeat logout calls into no-ops while a logout is already under way.
     */
    static Boolean is_logged_out = false;

    /**
     * Also stores the application context of the given context in the static field. The
     * vibration lasts 20 ms.
     */
    public static void Vibrate(Context context1){
        context = context1.getApplicationContext();
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }

    /**
     * Turns a timestamp in seconds into text such as "05:30 Jan 01, 1970 ", with a trailing space
     * from the pattern. Example: timestamp 19800 on a device set to UTC becomes instant 0, the
     * offset added is 0, and the result is formatted in +5:30 as 05:30 Jan 01, 1970. On a device
     * set to +5:30, the 19800000 ms offset is added back, which gives 11:00 instead.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        String time_to_show = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // The input is taken as seconds: 19800 s (5 h 30 min) is taken off before converting
            // to milliseconds.
            calendar.setTimeInMillis((timestamp-19800)*1000L);
            // Adds the device's default zone offset as it applies at that instant, so
            // daylight-saving rules of the local zone are taken into account.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            // The shifts above are taken relative to +5:30, so the result is formatted in that zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
            Date currenTimeZone = calendar.getTime();
            time_to_show = sdf.format(currenTimeZone);
        } catch (Exception e) {
        }
        return time_to_show;
    }

    /**
     * Re-arms logout. Until this is called, every later logout call does nothing.
     */
    public static void setIs_logged_out () {
        is_logged_out=false;
    }

    public static void logout (final Context context){
        // Only the first call after the flag is cleared gets past here. Later calls return at
        // once, so only one progress dialog and one delayed logout are queued.
        if(!is_logged_out) {
            is_logged_out = true;
            // ProgressDialog.show already displays the indeterminate dialog. The message is fixed
            // and is not cancelable from here.
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Session Expired. Logging you out...", true);
            progressDialog.show();
            // new Handler() binds to the calling thread's Looper, so logout must be called from a
            // thread that has one, normally the main thread. The body runs 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                    // Role ids are stored as text like "4.0". If the key is missing, the default
                    // string matches none of the branches and no unsubscribe runs.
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
                    // commit writes synchronously, so the preferences, including the role and user
                    // id, are empty before the login screen starts.
                    sharedPreferences.edit().clear().commit();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back
                    // from the login screen cannot return to a logged-in screen. NEW_TASK also
                    // allows starting from a non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }, 2000);
        }
    }

    /**
     * Shows a header and a SmileRating face picker in a dialog. The picked rating is not read.
     * Submit moves straight on to showRadioButton.
     */
    public static void showRatingBar(final Context context) {
        RatingBar ratingBar;
        SmileRating smileRating;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Both fonts are loaded from the app's assets on every call. A missing asset file makes
        // createFromAsset throw.
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");

        TextView header = new TextView(context);
        header.setTextSize(20);
        // A single WRAP_CONTENT params object is shared by the header and the rating views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        header.setText("How was your experience?");
        header.setTypeface(lato_bold);
        header.setPadding(30,50,0,50);
        header.setLayoutParams(params);
        linearLayout.addView(header);

        ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(params);

        smileRating = new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        smileRating.setLayoutParams(params);

        linearLayout.addView(smileRating);

        alertDialog.setView(linearLayout);

        // The next dialog is shown before this one is dismissed, so the two overlap only briefly.
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRadioButton(context);
                dialog.dismiss();
            }
        });

        // With cancelling turned off, Back and outside taps do nothing, and Submit is the only way
        // out.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Shows a header and four fixed-text choices in a RadioGroup, which keeps at most one checked.
     * Submit only dismisses the dialog and does not read the choice.
     */
    public static void showRadioButton(Context context){
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView radioHeader = new TextView(context);
        radioHeader.setTextSize(20);
        radioHeader.setText("How was your experience?");
        radioHeader.setTypeface(lato_bold);
        radioHeader.setPadding(30,50,0,50);
        radioHeader.setLayoutParams(params);

        linearLayout.addView(radioHeader);

        RadioGroup radio = new RadioGroup(context);
        radio.setLayoutParams(params);
        // The group's horizontal padding of 50 px indents the buttons beneath the header, which is
        // padded 30 px.
        radio.setPadding(50,0,50,0);

        RadioButton radioButton = new RadioButton(context);
        radioButton.setPadding(20,30,0,30);
        radioButton.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton.setTypeface(lato_regular);

        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setPadding(20,30,0,30);
        radioButton2.setText("My name is Alex Sample");
        radioButton2.setTypeface(lato_regular);

        RadioButton radioButton3 = new RadioButton(context);
        radioButton3.setPadding(20,30,0,30);
        radioButton3.setText("Where there is a will there is a way");
        radioButton3.setTypeface(lato_regular);

        RadioButton radioButton4 = new RadioButton(context);
        radioButton4.setPadding(20,30,0,30);
        radioButton4.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton4.setTypeface(lato_regular);

        radio.addView(radioButton);
        radio.addView(radioButton2);
        radio.addView(radioButton3);
        radio.addView(radioButton4);

        linearLayout.addView(radio);

        // Submit is the only button, and with cancelling turned off below it is the only way to
        // close this dialog.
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
     * popup_result must hold a String under "popup_text", a Double under "test_has_popup_id", and
     * under "options" an ArrayList of at least four maps, each with String "option_text" and
     * "option_order". A list with fewer than four entries throws IndexOutOfBoundsException while
     * the dialog is being built.
     */
    public static void showDesign(final Context context, final Map popup_result) {
        // Clears any choice left over from an earlier popup, so submitting without tapping sends
        // null.
        option_order = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // One MATCH_PARENT params object with 10 px margins on every side is shared by the header
        // and all four options, so changing it affects them all.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
        params.setMargins(10,10,10,10);     // margins are in px

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(50, 30, 50, 30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView header = new TextView(context);
        header.setTextSize(22);
        header.setGravity(Gravity.CENTER);
        // getColor(int) on Resources reads the app's colour resource without a theme.
        header.setTextColor(context.getResources().getColor(R.color.grey));
        header.setTypeface(lato_bold);
        header.setText((String)popup_result.get("popup_text"));
        header.setPadding(50, 50, 50, 50);
        header.setLayoutParams(params);

        linearLayout.addView(header);

        // Unchecked cast. Only indexes 0 to 3 are used, and any further options are ignored.
        final ArrayList<Map> optionArray = (ArrayList<Map>) popup_result.get("options");

        final TextView option1 = new TextView(context);
        final TextView option2 = new TextView(context);
        final TextView option3 = new TextView(context);
        final TextView option4 = new TextView(context);
        option1.setTextSize(16);
        option1.setTextColor(context.getResources().getColor(R.color.grey));
        option1.setLayoutParams(params);
        option1.setPadding(50,30,50,30);
        option1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option1.setText((String) optionArray.get(0).get("option_text"));
        option1.setTypeface(lato_regular);
        // Each option's listener follows the same pattern: store its option_order, switch itself
        // to the solid blue background with white text, and put the other three back to grey
        // stroke and grey text. The result is that exactly one option looks selected after any
        // tap.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(0).get("option_order");
                option1.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option1.setTextColor(context.getResources().getColor(R.color.white));
                option2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option2.setTextColor(context.getResources().getColor(R.color.grey));
                option3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option3.setTextColor(context.getResources().getColor(R.color.grey));
                option4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });


        option2.setTextSize(16);
        option2.setTextColor(context.getResources().getColor(R.color.grey));
        option2.setLayoutParams(params);
        option2.setPadding(50,30,50,30);
        option2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option2.setText((String) optionArray.get(1).get("option_text"));
        option2.setTypeface(lato_regular);
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(1).get("option_order");
                option2.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option2.setTextColor(context.getResources().getColor(R.color.white));
                option1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option1.setTextColor(context.getResources().getColor(R.color.grey));
                option3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option3.setTextColor(context.getResources().getColor(R.color.grey));
                option4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        option3.setTextSize(16);
        option3.setTextColor(context.getResources().getColor(R.color.grey));
        option3.setLayoutParams(params);
        option3.setPadding(50,30,50,30);
        option3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option3.setText((String) optionArray.get(2).get("option_text"));
        option3.setTypeface(lato_regular);
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(2).get("option_order");
                option3.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option3.setTextColor(context.getResources().getColor(R.color.white));
                option2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option2.setTextColor(context.getResources().getColor(R.color.grey));
                option1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option1.setTextColor(context.getResources().getColor(R.color.grey));
                option4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        option4.setTextSize(16);
        option4.setTextColor(context.getResources().getColor(R.color.grey));
        option4.setLayoutParams(params);
        option4.setPadding(50,30,50,30);
        option4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option4.setText((String) optionArray.get(3).get("option_text"));
        option4.setTypeface(lato_regular);
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option_order = (String) optionArray.get(3).get("option_order");
                option4.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option4.setTextColor(context.getResources().getColor(R.color.white));
                option2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option2.setTextColor(context.getResources().getColor(R.color.grey));
                option3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option3.setTextColor(context.getResources().getColor(R.color.grey));
                option1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option1.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });

        // Options are added in list order, so index 0 is shown first, directly under the header.
        linearLayout.addView(option1);
        linearLayout.addView(option2);
        linearLayout.addView(option3);
        linearLayout.addView(option4);

        alertDialog.setView(linearLayout);

        // Submit sends the answer to the server. The click runs on the UI thread, and enqueue
        // keeps the network call off it.
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", MODE_PRIVATE);
                // If no user id is stored, the literal default string is sent as the id.
                final String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

                // A new RetroClient is built for each submit.
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // option_order is the option last tapped in this popup, or null (omitted) if
                // none was. The id is unboxed as Double, so 12 is sent as "12.0".
                Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id, String.valueOf((Double) popup_result.get("test_has_popup_id")) ,option_order);

                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // dismiss() is called only when a response arrives. onFailure shows a
                        // message.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        Toast.makeText(context.getApplicationContext(), "Could not submit your answer. Please try again.", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

        // Cancelling is turned off, so the question cannot be left with Back or an outside tap.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
