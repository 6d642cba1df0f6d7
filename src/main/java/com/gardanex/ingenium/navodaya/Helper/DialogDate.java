/*
 * Shows a date picker that opens on today and writes the chosen date into one of three screen
 * layouts, picked by a mode string. The constructor saves the mode and the view id in the
 * arguments and then looks up the target views. When the fragment is built through the empty
 * constructor, onCreateDialog repeats that lookup in the host activity from the saved arguments.
 * onDateSet formats the date, fills the mode's text view and makes its container visible. getDate
 * returns the stored parts joined by dashes, once onDateSet has filled them.
 */
package com.gardanex.ingenium.navodaya.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    String Day, Month, Year;
    TextView tv_date;
    LinearLayout ll_due_date_description;
    TextView tv_test_date_description;
    LinearLayout ll_test_date_description;
    String whichActivityy;
    TextView tv_analysis_date_description;
    LinearLayout ll_analysis_date_description;
    /**
     * Indexed directly with the picker's zero-based month, so month 2 gives "Mar".
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Leaves whichActivityy null, so onCreateDialog finds the views again from the arguments.
     */
    public DialogDate() {
    }
    /**
     * The passed view is the root searched for child views; for ActivitySend and
     * ActivitySendAnalysisDate it must itself be a LinearLayout, since it is cast to one.
     */
    @SuppressLint("ValidFragment")
    public DialogDate(View view, String whichActivity) {
        Bundle args = new Bundle();
        args.putString("whichActivity", whichActivity);
        args.putInt("viewId", view.getId());
        setArguments(args);
        findViews(view, whichActivity);
    }

    void findViews(View view, String whichActivity) {
        // The mode is recorded before any branch runs, and onCreateDialog relies on it being
        // non-null to skip the lookup.
        this.whichActivityy = whichActivity;
        if (whichActivity.equalsIgnoreCase("ActivitySend")) {
            tv_date = view.findViewById(R.id_2.tv_due_date_description);
            // In this mode the view holds the text field and is itself the container shown once a
            // date is chosen.
            ll_due_date_description = (LinearLayout) view;
        }
        else if (whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            // Here both the text field and its container are children of the view, so the view
            // need not be a LinearLayout.
            tv_test_date_description = (view.findViewById(R.id_2.tv_test_date));
            ll_test_date_description = view.findViewById(R.id_2.ll_test_date_description);
        }
        else if (whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date_description = (view.findViewById(R.id_2.tv_analysis_date_description));
            ll_analysis_date_description = (LinearLayout) view;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null mode means the fragment came from the empty constructor, so the saved mode and
        // view id are used to find the views in the host activity's layout.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE, 0);
        // Due and analysis dates can't lie in the past
        if (whichActivityy.equalsIgnoreCase("ActivitySend") || whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate"))
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
        return dpd;
    }

    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based, so pad it before adding one
        if (month < 9)
            Month =  "0" + Integer.toString(month + 1) ;
        else
            Month = Integer.toString(month + 1);

        if (dayOfMonth < 10)
            Day = "0" + Integer.toString(dayOfMonth);
        else
            Day = Integer.toString(dayOfMonth);
        Year = Integer.toString(year);

        // Picker values (year, 2, 5) give Day "05" and Month "03", so "05-03-" followed by the
        // year.
        String date = Day + "-" + Month + "-" + year;

        // Only the branch for the current mode touches views, so view fields set up for other
        // modes may stay null without harm.
        if (whichActivityy.equalsIgnoreCase("ActivitySend")) {
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        } else if (whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")) {

            // The same pick shows as "05-Mar-" plus the year, using the abbreviation instead of
            // the padded number.
            String datee = Day + "-" + MONTHS[month] + "-" + year;
            tv_test_date_description.setText(datee);
            ll_test_date_description.setVisibility(View.VISIBLE);
        } else if (whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date_description.setText(date);
            ll_analysis_date_description.setVisibility(View.VISIBLE);
            tv_analysis_date_description.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }
}
