/*
 * Shows a date picker and writes the chosen date into one of three view sets, selected by a key
 * string that names the calling screen. The key and the clicked view's id are saved in the
 * fragment arguments. findViews resolves the views either right away from the given view or, when
 * the dialog is rebuilt, from the host activity. For the "ActivitySend" and
 * "ActivitySendAnalysisDate" keys the picker starts at today and earlier dates are blocked. For
 * "ActivityAddOfflineAssignment" the picker has no limit and the date is written with a month
 * abbreviation. Each branch that writes a date also makes its row visible.
 */
package com.gardanex.ingenium.atomicstudycenter.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    String whichActivityy;
    TextView tv_date, tv_test_date_description, tv_analysis_date_description;
    LinearLayout ll_due_date_description, ll_test_date_description, ll_analysis_date_description;

    String Day, Month, Year;
    /**
     * Indexed directly by the picker's zero-based month, so index 0 is "Jan".
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    @SuppressLint("ValidFragment")
    public DialogDate(View view, String whichActivity) {
        // The key and the view id are kept as arguments, so a dialog rebuilt through the empty
        // constructor finds its views again.
        Bundle args = new Bundle();
        args.putString("whichActivity", whichActivity);
        args.putInt("viewId", view.getId());
        setArguments(args);
        findViews(view, whichActivity);
    }

    /**
     * For the send and analysis keys the given view must itself be the LinearLayout row, with the
     * TextView found inside it; for the offline assignment key both views are found as children. A
     * key that matches none of these resolves no views.
     */
    void findViews(View view, String whichActivity) {
        // Setting this also marks the views as resolved, which onCreateDialog checks through a
        // null test.
        whichActivityy = whichActivity;

        if (whichActivity.equalsIgnoreCase("ActivitySend")) {
            tv_date = view.findViewById(R.id.tv_due_date_description);
            ll_due_date_description = (LinearLayout) view;
        } else if (whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            tv_test_date_description = view.findViewById(R.id.tv_test_date);
            ll_test_date_description = view.findViewById(R.id.ll_test_date_description);
        } else if (whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date_description = view.findViewById(R.id.tv_analysis_date_description);
            ll_analysis_date_description = (LinearLayout) view;
        }
    }

    public DialogDate() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null key means the instance came from the empty constructor, so the views are found in
        // the activity by the saved id.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DATE, 0);
        // c still holds the current moment, since adding zero days changes nothing, so today
        // becomes the earliest date that can be picked.
        if (whichActivityy.equalsIgnoreCase("ActivitySend") || whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            dpd.getDatePicker().setMinDate(c.getTimeInMillis()); //c is calendar
        }
        return dpd;
    }

    public String getDate() {
        // Before onDateSet runs, the fields are null and this returns "null-null-null".
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // The month is zero-based, so 0 to 8 get a leading zero; e.g. 2 (March) becomes "03".
        if (month < 9)
            this.Month = "0" + Integer.toString(month + 1);
        else
            this.Month = Integer.toString(month + 1);
        if (day < 10)
            this.Day = "0" + Integer.toString(day);
        else
            this.Day = Integer.toString(day);

        this.Year = Integer.toString(year);

        // Example: 5 March 2024 arrives as (2024, 2, 5) and gives "05-03-2024".
        String date = this.Day + "-" + this.Month + "-" + year;
        if (whichActivityy.equalsIgnoreCase("ActivitySend")) {
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            this.tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        } else if (whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            // MONTHS takes the raw zero-based month, so month 2 gives "Mar" and the text is
            // "05-Mar-2024"; only this branch leaves the text colour unchanged.
            String datee = this.Day + "-" + MONTHS[month] + "-" + year;
            tv_test_date_description.setText(datee);
            ll_test_date_description.setVisibility(View.VISIBLE);
        } else if (whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")) {
            tv_analysis_date_description.setText(date);
            ll_analysis_date_description.setVisibility(View.VISIBLE);
            this.tv_analysis_date_description.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
    }
}
