/*
 * Shows a date picker for one of three screens, chosen by a case-insensitive key, and writes the
 * picked date into that screen's label before making its container visible. The constructor saves
 * the key and view id as fragment arguments and resolves the views at once. A fragment rebuilt
 * through the empty constructor resolves them again from those arguments in onCreateDialog. The
 * send and analysis keys forbid dates before now. The offline assignment key allows any date and
 * shows a month abbreviation from MONTHS.
 */
package com.gardanex.ingenium.tangent.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Indexed by the picker's zero-based month, so 0 gives "Jan" and 11 gives "Dec".
     */
    public static final String MONTHS[]={"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    String Day, Month, Year;

    TextView tv_date;

    LinearLayout ll_due_date_description;
    TextView tv_test_date_description;
    LinearLayout ll_test_date_description;

    TextView tv_analysis_date_description;
    LinearLayout ll_analysis_date_description;

    /**
     * Set only by findViews, so it stays null until views are resolved; it selects the branch in
     * onCreateDialog and onDateSet.
     */
    String whichActivityy;

    public DialogDate() {
    }

    @SuppressLint("ValidFragment")
    public DialogDate(View view, String whichActivity){
        Bundle args = new Bundle();
        args.putString("whichActivity", whichActivity);
        args.putInt("viewId", view.getId());
        setArguments(args);
        findViews(view, whichActivity);
    }

    /**
     * For the send and analysis keys, the passed view is itself the container and the label is
     * searched inside it; for the offline assignment key, both are searched inside it. An
     * unmatched key leaves every view null, so onDateSet then changes nothing.
     */
    void findViews(View view, String whichActivity) {
        whichActivityy = whichActivity;
        if(whichActivity.equalsIgnoreCase("ActivitySend")){
            tv_date = view.findViewById(R.id.tv_due_date_description);
            ll_due_date_description = (LinearLayout) view;
        }
        else if(whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_test_date_description = view.findViewById(R.id.tv_test_date);
            ll_test_date_description = view.findViewById(R.id.ll_test_date_description);
        }
        else if(whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description = view.findViewById(R.id.tv_analysis_date_description);
            ll_analysis_date_description = (LinearLayout) view;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt through the empty constructor, the views are looked up again from the arguments.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DAY_OF_MONTH, 0);

        if(whichActivityy.equalsIgnoreCase("ActivitySend") || whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")){
            // The calendar still holds the moment read above, so days before today cannot be
            // picked.
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
        }

        return dpd;
    }

    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        if(month < 9)
            Month = "0" + Integer.toString(month + 1);
        else
            Month = Integer.toString(month + 1);

        if(dayOfMonth < 10)
            Day = "0" + Integer.toString(dayOfMonth);
        else
            Day = Integer.toString(dayOfMonth);

        Year = Integer.toString(year);

        // With day 5 and zero-based month 2, this starts "05-03-" and ends with the full year.
        String date = Day + "-" + Month + "-" + year;
        if(whichActivityy.equalsIgnoreCase("ActivitySend")) {
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
        else if(whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            // Uses the raw month index, so 2 gives "Mar", unlike the zero-padded number in date.
            String datee =  Day + "-" + MONTHS[month] + "-" + year;
            tv_test_date_description.setText(datee);
            ll_test_date_description.setVisibility(View.VISIBLE);
        }
        else if(whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date_description.setText(date);
            ll_analysis_date_description.setVisibility(View.VISIBLE);
            tv_analysis_date_description.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }
}
