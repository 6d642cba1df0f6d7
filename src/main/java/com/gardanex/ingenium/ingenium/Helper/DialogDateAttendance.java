/*
 * Shows a date picker that allows no date after the current moment. It passes the chosen date,
 * formatted as year-MM-DD, to ActivityAttendance.getAttendanceDateWise together with the
 * fragment's context. The activity is either given to the constructor or, for a fragment rebuilt
 * through the empty constructor, taken from the host when the host is an ActivityAttendance.
 */
package com.gardanex.ingenium.ingenium.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.ingenium.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    String Day, Month, Year;
    ActivityAttendance activityAttendance;

    public DialogDateAttendance() {
        // Empty constructor required for DialogFragment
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
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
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
        // The year comes first, followed by the zero-padded month and day. For example, day 7 of
        // month index 10 gives the year followed by "-11-07".
        String date = year+ "-" + Month + "-" + Day ;

        // Uses the hosting activity when the constructor with an argument did not set a reference.
        if (activityAttendance == null && getActivity() instanceof ActivityAttendance) {
            activityAttendance = (ActivityAttendance) getActivity();
        }
        activityAttendance.getAttendanceDateWise(date,getContext());
    }
}
