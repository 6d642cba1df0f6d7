/*
 * Shows a date picker that rules out days after the current moment and hands the chosen date,
 * formatted yyyy-MM-dd, to ActivityAttendance.getAttendanceDateWise together with the fragment's
 * context. The activity comes from the constructor or, after recreation, from the host activity
 * when that is an ActivityAttendance; with neither, the pick is only kept in the Day, Month and
 * Year fields.
 */
package com.gardanex.ingenium.rankers.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.rankers.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    String Day;
    String Month;
    String Year;
    ActivityAttendance activityAttendance;

    public DialogDateAttendance() {
    }

    /**
     * The activity is held in a field; after recreation through the empty constructor onDateSet
     * takes it from the host activity instead.
     */
    @SuppressLint("ValidFragment")
    public DialogDateAttendance(ActivityAttendance activityAttendance) {

        this.activityAttendance = activityAttendance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // Adding zero days leaves the current moment as the max date.
        c.add(Calendar.DATE, 0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The month is zero-based, so 0 becomes "01" and 11 becomes "12"; days below 10 get the
        // same leading zero.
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
        // Year comes first here, unlike getDate: day 3 of zero-based month 4 gives the year
        // followed by "-05-03".
        String date = year + "-" + Month + "-" + Day;

        if (activityAttendance == null && getActivity() instanceof ActivityAttendance) {
            activityAttendance = (ActivityAttendance) getActivity();
        }
        if (activityAttendance != null) {
            activityAttendance.getAttendanceDateWise(date,getContext());
        }
    }
}
