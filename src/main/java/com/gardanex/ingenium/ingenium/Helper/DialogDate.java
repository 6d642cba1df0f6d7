/*
 * Shows a date picker and writes the chosen date into one of three label-and-layout pairs, chosen
 * by the whichActivity key. The key, compared ignoring case, decides which views findViews looks
 * up, whether past dates are blocked and how onDateSet prints the date. The view id and the key
 * are kept in the fragment arguments, so a fragment rebuilt through the empty constructor can find
 * its views again in the host activity.
 */
package com.gardanex.ingenium.ingenium.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment
implements DatePickerDialog.OnDateSetListener {
    TextView tv_date;
    String Day,Month,Year,whichActivityy;
    LinearLayout ll_due_date_description;
    TextView tv_test_date_description;
    LinearLayout ll_test_date_description;
    TextView tv_analysis_date_description;
    LinearLayout ll_analysis_date_description;
    /**
     * Three-letter month names indexed by the zero-based month from the picker, so index 0 gives
     * "Jan".
     */
    public static final String[] MONTHS ={"Jan", "Feb", "Mar", "Apr","May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public DialogDate() {
        // Empty constructor required for DialogFragment
    }

    @SuppressLint("ValidFragment")
    public DialogDate(View view,String whichActivity) {
        Bundle args = new Bundle();
        args.putString("whichActivity", whichActivity);
        args.putInt("viewId", view.getId());
        setArguments(args);
        findViews(view, whichActivity);
    }

    /**
     * For "ActivitySend" and "ActivitySendAnalysisDate" the given view is itself the layout, and
     * the label is found inside it. For "ActivityAddOfflineAssignment" both the label and the
     * layout are found inside the view. Any other key sets only whichActivityy and leaves every
     * view null.
     */
    void findViews(View view, String whichActivity) {
        whichActivityy=whichActivity;
        if(whichActivity.equalsIgnoreCase("ActivitySend")) {
            tv_date = (TextView) view.findViewById(R.id.tv_due_date_description);
            ll_due_date_description=(LinearLayout)view;
        }
        else if(whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_test_date_description=(TextView)view.findViewById(R.id.tv_test_date);
            ll_test_date_description=(LinearLayout)view.findViewById(R.id.ll_test_date_description);
        }
        else if(whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description=(TextView)view.findViewById(R.id.tv_analysis_date_description);
            ll_analysis_date_description=(LinearLayout)view;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // whichActivityy is null when findViews has not run, as for a fragment recreated through
        // the empty constructor. The views are then looked up in the activity by the saved id and
        // key.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DATE, 0);
        // Due and analysis dates cannot be earlier than now. The offline assignment test date has
        // no lower bound.
        if(whichActivityy.equalsIgnoreCase("ActivitySend") || whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
        }
        return dpd;
    }
    public String getDate(){
        return Day+"-"+Month+"-"+Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        if(month<9){
            Month = "0"+Integer.toString(month+1);
        }
        else{
            Month= Integer.toString(month+1);
        }
        if(dayOfMonth<10){
            Day = "0"+Integer.toString(dayOfMonth);
        }
        else{
            Day =Integer.toString(dayOfMonth);
        }
        Year = Integer.toString(year);

        // The due and analysis dates use dash-separated day-month-year with zero padding.
        String date = Day+"-"+Month+"-"+year;

        if(whichActivityy.equalsIgnoreCase("ActivitySend")) {
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
        else if(whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            // The test date spells out the month: day 5 of month index 2 prints "05-Mar-" followed
            // by the year.
            String datee = Day+"-"+MONTHS[month]+"-"+year;
            tv_test_date_description.setText(datee);
            ll_test_date_description.setVisibility(View.VISIBLE);
        }
        else if(whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description.setText(date);
            ll_analysis_date_description.setVisibility(View.VISIBLE);
            tv_analysis_date_description.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }
}
