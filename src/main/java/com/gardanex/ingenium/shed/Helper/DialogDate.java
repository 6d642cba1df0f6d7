/*
 * Date-picker fragment whose target views, date bound and output format depend on a mode string.
 * In the "ActivitySend" and "ActivitySendAnalysisDate" modes, past days are blocked and the date
 * is written as day-month-year digits in accent colour. In the "ActivityAddOfflineAssignment"
 * mode, any day is allowed and a short month name is used. Each mode also makes its description
 * row visible. The constructor stores the mode and the view id in the arguments and resolves the
 * views at once. A fragment rebuilt through the empty constructor resolves them again in
 * onCreateDialog, so findViews must have run before the mode checks there and in onDateSet.
 */
package com.gardanex.ingenium.shed.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.shed.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener  {
    String whichActivityy,Year,Month,Day;
    TextView tv_date,tv_test_date_description, tv_analysis_date_description;
    LinearLayout ll_due_date_description,ll_test_date_description, ll_analysis_date_description;
    /**
     * Indexed by the picker's zero-based month, so index 0 gives "Jan" and index 11 gives "Dec".
     */
    public static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"        };

    public DialogDate() {

    }

    @SuppressLint("ValidFragment")
    public DialogDate(View view,String whichActivity){
        Bundle args = new Bundle();
        args.putString("whichActivity", whichActivity);
        // The id of the passed view is kept so that a rebuilt fragment can find that view again in
        // the hosting activity.
        args.putInt("viewId", view.getId());
        setArguments(args);
        findViews(view, whichActivity);
    }

    /**
     * In the two send modes the passed view is itself the row layout, cast to LinearLayout, and
     * the text view is its child. In the offline-assignment mode both the text view and the row
     * are looked up under the passed view. Any other mode string sets only whichActivityy and
     * leaves every view field null.
     */
    void findViews(View view, String whichActivity) {
        this.whichActivityy=whichActivity;
        if (whichActivity.equalsIgnoreCase("ActivitySend")) {
            this.tv_date = view.findViewById(R.id.tv_due_date_description);
            this.ll_due_date_description = (LinearLayout) view;
        }
        else if (whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            this.tv_test_date_description = view.findViewById(R.id.tv_test_date);
            this.ll_test_date_description = view.findViewById(R.id.ll_test_date_description);
        }
        else if (whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")){
            this.tv_analysis_date_description = view.findViewById(R.id.tv_analysis_date_description);
            this.ll_analysis_date_description = (LinearLayout) view;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt through the empty constructor, the views are looked up again from the arguments.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // Adding zero days keeps the current moment, so the two send modes allow today or later,
        // while the offline-assignment mode has no bound.
        c.add(Calendar.DATE, 0);
        if(whichActivityy.equalsIgnoreCase("ActivitySend") || whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate"))
        {
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
        }
        return dpd;
    }

    public String getDate(){
        return Day+"-"+Month+"-"+Year;
    }

    public void onDateSet(DatePicker view, int year, int month, int day){
        // The zero-based month is shifted and padded, so index 8 gives "09"; single-digit days get
        // a leading zero.
        if (month < 9) {
            this.Month = "0" + Integer.toString(month+1);
        } else {
            this.Month = Integer.toString(month+1);
        }
        if (day < 10) {
            this.Day = "0" + Integer.toString(day);
        } else {
            this.Day = Integer.toString(day);
        }
        this.Year = Integer.toString(year);
        // The year is appended from the int parameter, which holds the same value as the Year
        // string.
        String date =this.Day+"-"+this.Month+"-"+year;
        // Modes are matched ignoring case, the same way as in findViews, so each branch uses only
        // the view fields that its mode filled.
        if (whichActivityy.equalsIgnoreCase("ActivitySend")){
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
        else if (whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            // Here the month is shown by name rather than by number: day 5 with month index 2
            // gives "05-Mar-" followed by the year.
            String datee =this.Day+"-"+MONTHS[month]+"-"+year;
            tv_test_date_description.setText(datee);
            ll_test_date_description.setVisibility(View.VISIBLE);
        }
        else if (whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description.setText(date);
            ll_analysis_date_description.setVisibility(View.VISIBLE);
            tv_analysis_date_description.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }
}
