/*
 * Static helpers shared by the app's screens: a short vibration, formatting a seconds timestamp as
 * local time, cancelling a request that a newer one replaces, a delayed session-expiry logout, and
 * three feedback dialogs. logout reads the stored role to pick a notification unsubscribe, clears
 * the "Mydata" preferences and restarts at the login screen with a fresh task. showRatingBar's
 * Submit opens showRadioButton, while showDesign builds a four-option popup from a map and posts
 * the tapped option to the backend. Three static fields carry state between calls: the context
 * kept by Vibrate, the last tapped option_order, and the is_logged_out guard that only
 * setIs_logged_out clears.
 */
package com.gardanex.ingenium.iitstudyforum.Helper;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.iitstudyforum.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member shown is static; MODE_PRIVATE, used in logout and showDesign, is reached through
 * the ActivityBottomNavigationHamburger superclass, as are the static unsubscribe methods logout
 * calls.
 */
public class Utility extends ActivityBottomNavigationHamburger {


/**
 * Set by Vibrate to the application context rather than the caller's context, so this static
 * reference does not keep an activity alive.
 */
static  Context context;
/**
 * Holds the option_order string of the option last tapped in showDesign; it stays null until a
 * tap, and that null is what Submit sends if nothing was chosen.
 */
static String option_order;
/**
 * Guard for logout: true from its first call until setIs_logged_out runs, so several
 * expired-session triggers produce one progress dialog and one redirect.
 */
static Boolean is_logged_out = false;

    /**
     * Overwrites the shared context field on each call, then asks the system vibrator service for
     * a single pulse.
     */
    public static void Vibrate(Context new_context){
        context = new_context.getApplicationContext();
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The argument is in milliseconds, so this is a 20 ms buzz.
        vibrator.vibrate(20);
    }

    /**
     * Treats timestamp as seconds. It converts to milliseconds, adds the device zone's offset and
     * formats the result as UTC, so the local time is shown once. Any exception makes it return
     * an empty string.
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        String date = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Seconds become milliseconds in long arithmetic, e.g. 1,700,000,000 becomes
            // 1,700,000,000,000.
            calendar.setTimeInMillis(timestamp * 1000);
            // The offset is looked up at the instant itself, so a daylight-saving change near
            // that time is taken into account.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            // The quoted comma is literal and the pattern ends in a space, so output looks like
            // "05:30 Jan 01, 1970 " with a trailing blank; month names follow the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd',' yyyy ");
            // Since the zone offset was already added to the instant, a UTC formatter prints the
            // shifted clock unchanged: timestamp 0 in a +05:30 zone adds 19,800,000 ms and formats
            // as "05:30 Jan 01, 1970 ".
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Re-arms logout; until this runs, every logout call after the first does nothing.
     */
    public static void setIs_logged_out(){
        is_logged_out = false;
    }

    /**
     * Cancels the request still pending, if any, and returns the new one to keep in its place, so
     * an older answer cannot replace what a newer choice asked for.
     */
    public static <T> Call<T> replaceCall(Call<T> pending, Call<T> call) {
        // A null pending call, as on the first request, has nothing to cancel and the new call is
        // simply returned.
        if (pending != null) {
            pending.cancel();
        }
        return call;
    }

    /**
     * Sets the guard before anything else, shows a spinner, and does the real work 2000 ms later
     * so the message stays visible.
     */
    public static void logout(Context context) {
        if(!is_logged_out) {
            is_logged_out = true;
            // The final true makes the progress indeterminate; the empty string leaves the dialog
            // without a title.
            ProgressDialog progressDialog = ProgressDialog.show(context, "", "Session Expired. Logging you out...", true);
            progressDialog.show();
            // A Handler built without a Looper binds to the calling thread's Looper, so logout
            // must be called on a thread that has one, such as the main thread, where the Runnable
            // then runs.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata",MODE_PRIVATE);
                    // The default "role_role_id" matches none of the four branches, so with no
                    // stored role no unsubscribe happens; the checks are exact string matches, so
                    // a stored "4" would not match "4.0".
                    String role_role_id = sharedPreferences.getString("role_role_id","role_role_id");
                    if(role_role_id.equals("4.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeAdminForNotifications();
                    }
                    else if(role_role_id.equals("3.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeTeacherForNotifications(context);
                    }
                    else if(role_role_id.equals("1.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeStudentForNotifications();
                    }
                    else if(role_role_id.equals("2.0")) {
                        ActivityBottomNavigationHamburger.unsubscribeParentForNotifications();
                    }
                    // Clears every key in "Mydata", including client_user_id read by showDesign;
                    // commit writes synchronously, so the login screen started next sees empty
                    // preferences.
                    sharedPreferences.edit().clear().commit();
                    Intent intent = new Intent(context.getApplicationContext(), ActivityLogin.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing task, so Back from
                    // the login screen cannot return to the signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The progress dialog is dismissed before the new activity starts, while its
                    // window still belongs to the current screen.
                    progressDialog.dismiss();
                    context.startActivity(intent);
                }
            }, 2000);
        }
    }

    /**
     * Builds a vertical layout with a heading and a SmileRating view inside a dialog whose only
     * way out is Submit, which hands on to showRadioButton.
     */
    public static void showRatingBar(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
        TextView tv_message= new TextView(context);
        tv_message.setTextSize(20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_message.setText("How was your experience?");
        tv_message.setTypeface(lato_bold);
        // setPadding takes pixels, not dp, so the 30 px left and 50 px top and bottom insets
        // change size with screen density.
        tv_message.setPadding(30,50,0,50);
        tv_message.setLayoutParams(layoutParams);
        ll.addView(tv_message);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(layoutParams);

        SmileRating smileRating = new SmileRating(context);
        smileRating.setPadding(30,0,30,0);
        smileRating.setLayoutParams(layoutParams);
        ll.addView(smileRating);
        alertDialog.setView(ll);
        // The next dialog is shown with the same context before this one is dismissed, so the two
        // dialogs follow each other without a gap.
        alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showRadioButton(context);
                dialog.dismiss();
            }
        });
        // Back presses and outside touches do not close the dialog, leaving Submit as the only
        // exit.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Shows a heading above four fixed-label radio buttons in a dialog that cannot be cancelled;
     * its Submit only dismisses the dialog.
     */
    public static void showRadioButton(Context context) {

        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams layoutParams_button_option = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv_message = new TextView(context);
        tv_message.setTextSize(20);
        tv_message.setText("How was your experience?");
        tv_message.setTypeface(lato_bold);
        tv_message.setPadding(30, 50, 0, 50);
        tv_message.setLayoutParams(layoutParams_button_option);
        linearLayout.addView(tv_message);
        // A RadioGroup keeps at most one of its RadioButton children checked, so no manual
        // deselection is needed here, unlike the option views in showDesign.
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(layoutParams_button_option);
        radioGroup.setPadding(50, 0, 50, 0);
        RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setPadding(20, 30, 0, 30);
        radioButton1.setText("Ahkab kasjbd ksajfbckbsc jksbckja kjasbca");
        radioButton1.setTypeface(lato_regular);
        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setPadding(20, 30, 0, 30);
        radioButton2.setText("My name is Jordan Reed");
        radioButton2.setTypeface(lato_regular);
        RadioButton radioButton3 = new RadioButton(context);
        radioButton3.setPadding(20, 30, 0, 30);
        radioButton3.setText("Where there is a will there is a way");
        radioButton3.setTypeface(lato_regular);
        RadioButton radioButton4 = new RadioButton(context);
        radioButton4.setPadding(20, 30, 0, 30);
        radioButton4.setText("Medical college ke students hoke hum nhi smjhenge to kaun sakjhega");
        radioButton4.setTypeface(lato_regular);
        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioGroup.addView(radioButton3);
        radioGroup.addView(radioButton4);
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
     * popup_result must hold a String under "popup_text", an ArrayList of at least four maps under
     * "options", each with String "option_text" and "option_order", and a Double under
     * "test_has_popup_id"; a shorter list throws IndexOutOfBoundsException while building, and
     * other value types throw ClassCastException.
     */
    public static void showDesign(final Context context, final Map popup_result) {
        AlertDialog.Builder Dialog = new AlertDialog.Builder(context);
        // Cleared on every build so a choice tapped in an earlier popup is not carried into this
        // one.
        option_order = null;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Typeface lato_bold = Typeface.createFromAsset(context.getAssets(),"font/lato_bold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
        // This one LayoutParams object, with 10 px margins on every side, is shared by the message
        // and all four option views.
        layoutParams.setMargins(10,10,10,10);
        LinearLayout linearLayout= new LinearLayout(context);
        linearLayout.setPadding(50,30,50,30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv_message= new TextView(context);
        tv_message.setTextSize(22);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setTextColor(context.getResources().getColor(R.color.grey));
        tv_message.setTypeface(lato_bold);
        tv_message.setText((String) popup_result.get("popup_text"));
        tv_message.setPadding(50,50,50,50);
        tv_message.setLayoutParams(layoutParams);
        linearLayout.addView(tv_message);
        // Unchecked cast of the raw map value; only indexes 0 to 3 are read below, so entries past
        // the fourth are never shown.
        final ArrayList<Map> optionArray= (ArrayList<Map>)popup_result.get("options");
        final TextView option_text_view_1 = new TextView(context);
        final TextView option_text_view_2 = new TextView(context);
        final TextView option_text_view_3 = new TextView(context);
        final TextView option_text_view_4 = new TextView(context);
        option_text_view_1.setTextSize(16);
        option_text_view_1.setTextColor(context.getResources().getColor(R.color.grey));
        option_text_view_1.setLayoutParams(layoutParams);
        option_text_view_1.setPadding(50,30,50,30);
        option_text_view_1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_text_view_1.setText((String)(optionArray.get(0)).get("option_text"));
        option_text_view_1.setTypeface(lato_regular);
        // Each of the four listeners records its own option_order, paints its view solid blue with
        // white text and resets the other three to the grey outline, which gives single selection
        // by hand; adding a fifth option means updating every listener.
        option_text_view_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // option_order is a static field, reset to null when this dialog is built, so a
                // choice from an earlier popup is not sent again.
                option_order = (String) (optionArray.get(0)).get("option_order");
                option_text_view_1.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_text_view_1.setTextColor(context.getResources().getColor(R.color.white));
                option_text_view_2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_2.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_3.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });
        option_text_view_2.setTextSize(16);
        option_text_view_2.setTextColor(context.getResources().getColor(R.color.grey));
        option_text_view_2.setLayoutParams(layoutParams);
        option_text_view_2.setPadding(50,30,50,30);
        option_text_view_2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_text_view_2.setText((String)(optionArray.get(1)).get("option_text"));
        option_text_view_2.setTypeface(lato_regular);
        option_text_view_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the first listener, using index 1 and highlighting the second
                // view.
                option_order = (String) (optionArray.get(1)).get("option_order");
                option_text_view_2.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_text_view_2.setTextColor(context.getResources().getColor(R.color.white));
                option_text_view_1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_1.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_3.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });
        option_text_view_3.setTextSize(16);
        option_text_view_3.setTextColor(context.getResources().getColor(R.color.grey));
        option_text_view_3.setLayoutParams(layoutParams);
        option_text_view_3.setPadding(50,30,50,30);
        option_text_view_3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_text_view_3.setText((String)(optionArray.get(2)).get("option_text"));
        option_text_view_3.setTypeface(lato_regular);
        option_text_view_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for index 2; only this view turns blue, the rest go back to grey.
                option_order = (String) (optionArray.get(2)).get("option_order");
                option_text_view_3.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_text_view_3.setTextColor(context.getResources().getColor(R.color.white));
                option_text_view_2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_2.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_1.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_4.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });
        option_text_view_4.setTextSize(16);
        option_text_view_4.setTextColor(context.getResources().getColor(R.color.grey));
        option_text_view_4.setLayoutParams(layoutParams);
        option_text_view_4.setPadding(50,30,50,30);
        option_text_view_4.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
        option_text_view_4.setText((String)(optionArray.get(3)).get("option_text"));
        option_text_view_4.setTypeface(lato_regular);
        option_text_view_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for index 3, resetting the other three views in the order 2, 3, 1.
                option_order = (String) (optionArray.get(3)).get("option_order");
                option_text_view_4.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                option_text_view_4.setTextColor(context.getResources().getColor(R.color.white));
                option_text_view_2.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_2.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_3.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_3.setTextColor(context.getResources().getColor(R.color.grey));
                option_text_view_1.setBackgroundResource(R.drawable.stroke_text_view_background_grey);
                option_text_view_1.setTextColor(context.getResources().getColor(R.color.grey));
            }
        });
        // The order of these calls sets the on-screen order, which matches list indexes 0 to 3.
        linearLayout.addView(option_text_view_1);
        linearLayout.addView(option_text_view_2);
        linearLayout.addView(option_text_view_3);
        linearLayout.addView(option_text_view_4);
        Dialog.setView(linearLayout);
        // Sends the stored user id, the popup id and whatever option_order holds when Submit is
        // pressed; if preferences were cleared the id falls back to the literal "client_user_id".
        Dialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata",MODE_PRIVATE);
                String client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // String.valueOf on the Double keeps the decimal, so an id of 12 arrives as
                // "12.0"; option_order may be null if no option was tapped.
                Call<SignUpAfterOtpResponse> call = apiService.studentPopupActivity(client_user_id,String.valueOf((Double) popup_result.get("test_has_popup_id")), option_order);
                call.enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // onResponse runs for any HTTP reply, error statuses included, so this
                        // dismissal does not depend on the request succeeding.
                        dialog.dismiss();
                    }
                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    }
                });
            }
        });
        // Not cancelable, so the popup can only be closed through Submit.
        Dialog.setCancelable(false);
        Dialog.show();
    }
}
