/*
 * Shows a date picker limited to dates up to today and sends the chosen date, formatted as
 * yyyy-MM-dd, to ActivityAttendance.getAttendanceDateWise together with the current context. The
 * target activity comes from the constructor or, failing that, from the host activity.
 */
package com.gardanex.ingenium.atomicstudycenter.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.atomicstudycenter.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    String Day, Month, Year;
    ActivityAttendance activityAttendance;


    @SuppressLint("ValidFragment")
    public DialogDateAttendance(ActivityAttendance activity) {

        // The no-argument constructor leaves this null, so onDateSet falls back to the
        // host activity.
        activityAttendance = activity;
    }


    public DialogDateAttendance() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DATE, 0);
        // Adding zero days leaves c at now, so future dates cannot be picked.
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis()); //c is calendar
        return dpd;
    }

    public String getDate() {
        // The order here is day-month-year, unlike the year-first string passed to the activity.
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // The month is zero-based, so 0 to 8 are padded, e.g. 0 (January) becomes "01".
        if (month < 9)
            this.Month = "0" + Integer.toString(month + 1);
        else
            this.Month = Integer.toString(month + 1);
        if (day < 10)
            this.Day = "0" + Integer.toString(day);
        else
            this.Day = Integer.toString(day);

        this.Year = Integer.toString(year);

        // Example: 5 March 2024 arrives as (2024, 2, 5) and is sent as "2024-03-05".
        String date = year + "-" + this.Month + "-" + this.Day;
        // The fallback applies only when the host activity is an ActivityAttendance.
        if (activityAttendance == null && getActivity() instanceof ActivityAttendance)
            activityAttendance = (ActivityAttendance) getActivity();
        activityAttendance.getAttendanceDateWise(date, getContext());

    }
}
