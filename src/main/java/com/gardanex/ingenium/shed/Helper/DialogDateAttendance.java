/*
 * Date picker limited to today or earlier that hands the picked date, formatted as year-month-day
 * with zero padding, to ActivityAttendance.getAttendanceDateWise together with the fragment's
 * context. The activity comes from the constructor or, after the fragment is recreated, from the
 * hosting activity at the moment a date is picked. The padded parts are also kept so that getDate
 * can return them in day-month-year order.
 */
package com.gardanex.ingenium.shed.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.gardanex.ingenium.shed.Activity.Teacher.ActivityAttendance;

import java.util.Calendar;

public class DialogDateAttendance extends DialogFragment implements DatePickerDialog.OnDateSetListener  {
    String Year,Month,Day;
    ActivityAttendance activityAttendance;

    public DialogDateAttendance() {

    }

    @SuppressLint("ValidFragment")
    public DialogDateAttendance(ActivityAttendance activityAttendance){
        this.activityAttendance=activityAttendance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // Adding zero days leaves the current moment, so the maximum date stops selection at
        // today.
        c.add(Calendar.DATE, 0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    public String getDate(){
        return Day+"-"+Month+"-"+Year;
    }

    public void onDateSet(DatePicker view, int year,int month, int day){
        // A zero-based month below 9 gets a leading zero after the shift by one, so index 8
        // becomes "09".
        if (month < 9) {
            this.Month = "0" + Integer.toString(month+1);
        } else {
            this.Month = Integer.toString(month+1);
        }
        if (day < 10) {
            this.Day = "0" + Integer.toString(day);
        } else {
            this.Day = Integer.toString(day);
        }
        this.Year = Integer.toString(year);

        // Year first, so month index 10 and day 3 give the year followed by "-11-03", unlike the
        // day-first order of getDate.
        String date = year+"-"+this.Month+"-"+this.Day;
        // Only the constructor taking an ActivityAttendance sets this field; when the fragment was
        // rebuilt with the no-argument constructor, the hosting activity is used instead.
        if (activityAttendance == null && getActivity() instanceof ActivityAttendance) {
            activityAttendance = (ActivityAttendance) getActivity();
        }
        activityAttendance.getAttendanceDateWise(date, getContext());
    }
}
