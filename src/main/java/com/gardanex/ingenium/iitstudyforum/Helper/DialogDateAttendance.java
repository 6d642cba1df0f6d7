/*
 * Lets the user pick a day no later than today and passes it, as year-month-day text, to the
 * attendance screen's getAttendanceDateWise along with the fragment's context. The screen comes
 * from the constructor. Nothing is saved in the arguments, so after recreation the host activity
 * is used if it is an ActivityAttendance.
 */
package com.gardanex.ingenium.iitstudyforum.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.iitstudyforum.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    String Month;
    String Day;
    String Year;
    ActivityAttendance activityAttendance;

    public DialogDateAttendance() {

    }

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

        // Adding zero days keeps c at the current moment, so days after today cannot be chosen.
        c.add(Calendar.DAY_OF_MONTH, 0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());

        return dpd;
    }

    public String getDate() {
        return (Day + "-" + Month + "-" + Year);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month is zero-based, so index 2 becomes "03", while 10 becomes "11".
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
        // The year comes first here: the fifth day of month index 2 gives the year followed by
        // "-03-05". This differs from the day-first string that getDate returns.
        String date = (year + "-" + Month + "-" + Day);
        // The reference is null when the fragment was recreated through the no-argument
        // constructor, so it falls back to the hosting activity.
        if (activityAttendance == null && getActivity() instanceof ActivityAttendance) {
            activityAttendance = (ActivityAttendance) getActivity();
        }
        activityAttendance.getAttendanceDateWise(date,getContext());

    }
}
