/*
 * Shows a date picker that stops at the current moment. It formats the chosen day as
 * year-month-day with two-digit month and day, then passes it with the context to
 * ActivityAttendance.getAttendanceDateWise.
 */
package com.gardanex.ingenium.calibre.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.calibre.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements OnDateSetListener {
    String Month;
    String Day;
    String Year;
    ActivityAttendance activityAttendance;


    public DialogDateAttendance(){}
    @SuppressLint("ValidFragment")
    public DialogDateAttendance(ActivityAttendance activityAttendance){
        // Nothing is stored in the arguments, so after recreation this reference is null and
        // onDateSet falls back to the host activity.
        this.activityAttendance = activityAttendance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE,0);
        // A maximum of the current time keeps future days out of the picker.
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    public String getDate(){
        // Returns day-month-year, unlike the year-first text sent to the activity. Each part is
        // null before a date is picked.
        return Day + "-" + Month + "-" + Year;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        if(month<9){
            Month = "0" + Integer.toString(month + 1);
        }else{
            Month = Integer.toString(month + 1);
        }

        if(dayOfMonth<10){
            Day = "0" + Integer.toString(dayOfMonth);
        }else{
            Day = Integer.toString(dayOfMonth);
        }
        Year = Integer.toString(year);



        // The year comes first and the padded parts follow, so month index 0 and day 3 give the
        // year followed by -01-03.
        String date = (year) + "-" + Month + "-" + Day  ;
        if (activityAttendance == null && getActivity() instanceof ActivityAttendance) {
            activityAttendance = (ActivityAttendance) getActivity();
        }
        activityAttendance.getAttendanceDateWise(date,getContext());

    }
}
