/*
 * Opens a date picker for one of three screens, named by a string key, and shows the chosen date
 * in that screen's views. It also makes their container visible. findViews resolves which text
 * view and layout belong to the key. The key and view id are also saved in the arguments, so
 * onCreateDialog can rerun findViews when the fragment was rebuilt without them. onDateSet then
 * fills the views chosen by the same key.
 */
package com.gardanex.ingenium.iitstudyforum.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    /**
     * Indexed by the picker's zero-based month, so index 0 is "Jan". Only the offline assignment
     * format uses it.
     */
    public static final String[] MONTHS = new String[]{
            "Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};
    TextView tv_date;
    String Month;
    String Day;
    String Year;
    String whichActivityy;

    LinearLayout ll_due_date_description;

    TextView tv_test_date_description,tv_analysis_date_description;
    LinearLayout ll_test_date_description,ll_analysis_date_description;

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
     * Keys are compared ignoring case. For "ActivitySend" and "ActivitySendAnalysisDate", the
     * passed view itself must be the LinearLayout that holds the text view. For
     * "ActivityAddOfflineAssignment", both views are looked up inside it. Any other key leaves
     * every view field null.
     */
    void findViews(View view, String whichActivity) {
        whichActivityy = whichActivity;
        if (whichActivity.equalsIgnoreCase("ActivitySend")) {
            tv_date = (TextView) view.findViewById(R.id.tv_due_date_description);
            ll_due_date_description = (LinearLayout) view;

        } else if (whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            tv_test_date_description = (TextView) view.findViewById(R.id.tv_test_date);
            ll_test_date_description = (LinearLayout) view.findViewById(R.id.ll_test_date_description);
        }
        else if(whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description = (TextView) view.findViewById(R.id.tv_analysis_date_description);
            ll_analysis_date_description = (LinearLayout) view;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // whichActivityy is set only by findViews, so null here means the fragment was rebuilt
        // through the no-argument constructor. In that case the saved id is looked up in the
        // activity's layout.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        // Adding zero days leaves c at the current moment. For the two send keys this becomes the
        // minimum, so past days cannot be picked. Offline assignments allow any date.
        c.add(Calendar.DAY_OF_MONTH, 0);
        if (whichActivityy.equalsIgnoreCase("ActivitySend")||whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate"))
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());

        return dpd;
    }

    public String getDate() {
        return (Day + "-" + Month + "-" + Year);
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

        // This numeric day-month-year text is used by the two send keys. For example, day 5 of
        // month index 2 gives "05-03-" followed by the year.
        String date = (Day + "-" + Month + "-" + year);
        if (whichActivityy.equalsIgnoreCase("ActivitySend")) {
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        } else if (whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")) {

            // This screen shows the month as a word, so the same pick gives "05-Mar-" followed by
            // the year.
            String datee=(Day + "-" + MONTHS[month] + "-" + year);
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
