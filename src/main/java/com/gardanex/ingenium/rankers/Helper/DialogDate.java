/*
 * Shows a date picker for one of three screens, chosen by a whichActivity key, and on selection
 * writes the date into that screen's TextView and makes its LinearLayout visible. The constructor
 * stores the view id and key in the arguments and also resolves the views at once. A fragment
 * recreated through the empty constructor has only the arguments, so onCreateDialog resolves the
 * views again from the host activity. Day, Month and Year are kept as zero-padded strings that
 * getDate joins with dashes.
 */
package com.gardanex.ingenium.rankers.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    TextView tv_date;
    TextView tv_test_date_description;
    String Day;
    String Month;
    String Year;
    LinearLayout ll_due_date_description, ll_test_date_description;
    String whichActivityy;
    /**
     * Indexed by the picker's zero-based month, so 0 gives "Jan" and 11 gives "Dec".
     */
    public static final String[] MONTHS = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};
    LinearLayout ll_analysis_date_description;
    TextView tv_analysis_date_description;

    public DialogDate() {
    }

    @SuppressLint("ValidFragment")
    public DialogDate(View view, String whichActivity) {
        Bundle args = new Bundle();
        args.putString("whichActivity", whichActivity);
        args.putInt("viewId", view.getId());
        setArguments(args);
        findViews(view, whichActivity);
    }

    /**
     * For ActivitySend and ActivitySendAnalysisDate the passed view is itself the layout holding
     * the TextView; for ActivityAddOfflineAssignment both the TextView and the layout are looked
     * up inside it. Any other key leaves all view fields null.
     */
    void findViews(View view, String whichActivity) {
        this.whichActivityy = whichActivity;

        if (whichActivity.equalsIgnoreCase("ActivitySend")) {
            tv_date = (TextView) view.findViewById(R.id_2.tv_due_date_description);
            ll_due_date_description = (LinearLayout) view;
        } else if(whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_test_date_description = (TextView) view.findViewById(R.id_2.tv_test_date);
            ll_test_date_description = (LinearLayout) view.findViewById(R.id_2.ll_test_date_description);
        }else if(whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description = (TextView) view.findViewById(R.id_2.tv_analysis_date_description);
            ll_analysis_date_description = (LinearLayout) view;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // whichActivityy is set only by findViews, so null means the instance came from the empty
        // constructor and its views have to be found again by the saved id.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // Adding zero days keeps the current moment, so the two send screens cannot pick a day
        // before today; the offline assignment screen gets no limit.
        c.add(Calendar.DATE, 0);
        if("ActivitySend".equalsIgnoreCase(whichActivityy) || "ActivitySendAnalysisDate".equalsIgnoreCase(whichActivityy)) {
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
        }
            return dpd;
    }

    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        if (month < 9) {
            Month = "0" + Integer.toString(month + 1);
        } else {
            Month = Integer.toString(month + 1);
        }
        if (dayOfMonth < 10) {
            Day = "0" + Integer.toString(dayOfMonth);
        } else {
            Day = Integer.toString(dayOfMonth);
        }
        Year = Integer.toString(year);
        String date = Day + "-" + Month + "-" + year;

        // Keys are matched ignoring case, the same way findViews matched them; an unknown key
        // updates only the stored parts.
        if ("ActivitySend".equalsIgnoreCase(whichActivityy)) {
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }else if("ActivityAddOfflineAssignment".equalsIgnoreCase(whichActivityy)){
            // Uses the month name instead of digits: the 7th day of zero-based month 3 gives
            // "07-Apr-" followed by the year.
            String datee = Day + "-" + MONTHS[(month )] + "-" + year;
            tv_test_date_description.setText(datee);
            ll_test_date_description.setVisibility(View.VISIBLE);
        }else if("ActivitySendAnalysisDate".equalsIgnoreCase(whichActivityy)) {
            tv_analysis_date_description.setText(date);
            ll_analysis_date_description.setVisibility(View.VISIBLE);
            tv_analysis_date_description.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }
}
