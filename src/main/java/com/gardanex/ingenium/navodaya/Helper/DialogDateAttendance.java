/*
 * Shows a date picker that opens on today and is capped at today. It then passes the chosen date
 * as a year-month-day string, with the fragment's context, to the attendance activity's
 * getAttendanceDateWise. The activity comes in through the constructor. When the fragment is built
 * through the empty constructor, onDateSet takes it from the host activity if that is an
 * ActivityAttendance. getDate returns the same date day first, once onDateSet has run.
 */
package com.gardanex.ingenium.navodaya.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.navodaya.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    String Day, Month, Year;
    ActivityAttendance activityAttendance;

    /**
     * Leaves activityAttendance null, so onDateSet takes the host activity instead.
     */
    public DialogDateAttendance() {
    }

    @SuppressLint("ValidFragment")
    public DialogDateAttendance(ActivityAttendance activityAttendance) {
        this.activityAttendance = activityAttendance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE, 0);
        // Attendance can only be looked up up to today
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based, so pad it before adding one
        if (month < 9)
            Month = "0" + Integer.toString(month + 1);
        else
            Month = Integer.toString(month + 1);

        if (dayOfMonth < 10)
            Day = "0" + Integer.toString(dayOfMonth);
        else
            Day = Integer.toString(dayOfMonth);
        Year = Integer.toString(year);

        // Year first for the lookup, so (year, 2, 5) gives the year followed by "-03-05", while
        // getDate gives "05-03-" plus the year.
        String date = year + "-" + Month + "-" + Day;

        // This fills the reference at selection time rather than at creation, so it also works
        // after the fragment was recreated through the empty constructor.
        if (activityAttendance == null && getActivity() instanceof ActivityAttendance) {
            activityAttendance = (ActivityAttendance) getActivity();
        }
        activityAttendance.getAttendanceDateWise(date, getContext());
    }
}
