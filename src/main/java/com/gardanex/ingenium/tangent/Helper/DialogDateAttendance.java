/*
 * Shows a date picker capped at the current day. It hands the picked date, formatted
 * year-month-day with two-digit month and day, to the attendance screen's getAttendanceDateWise.
 * That screen comes in through the constructor or, after recreation, from the host activity. The
 * parts also stay in fields so getDate can return them in day-month-year order.
 */
package com.gardanex.ingenium.tangent.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.tangent.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    ActivityAttendance activityAttendance;
    String Day, Month, Year;

    public DialogDateAttendance() {
    }

    @SuppressLint("ValidFragment")
    public DialogDateAttendance(ActivityAttendance activityAttendance){
        this.activityAttendance = activityAttendance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DAY_OF_MONTH, 0);
        // The calendar still holds the moment read above, so later days cannot be chosen.
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());

        return dpd;
    }

    /**
     * Before any pick every part is null, and string concatenation then yields "null-null-null".
     */
    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // Zero-based month 0 becomes "01" and 9 becomes "10"; day 7 likewise becomes "07".
        if(month < 9)
            Month = "0" + Integer.toString(month + 1);
        else
            Month = Integer.toString(month + 1);

        if(dayOfMonth < 10)
            Day = "0" + Integer.toString(dayOfMonth);
        else
            Day = Integer.toString(dayOfMonth);

        Year = Integer.toString(year);

        // Year comes first here, unlike the day-first order of getDate.
        String date = year + "-" + Month + "-" + Day;
        // Set by the constructor that takes ActivityAttendance; after recreation through the
        // no-argument constructor it is taken from the host activity.
        Object host = getActivity();
        if (activityAttendance == null && host instanceof ActivityAttendance)
            activityAttendance = (ActivityAttendance) host;
        if (activityAttendance != null)
            activityAttendance.getAttendanceDateWise(date, getContext());

    }
}
