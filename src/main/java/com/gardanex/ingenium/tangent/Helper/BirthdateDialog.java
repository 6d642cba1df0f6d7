/*
 * Shows a date picker capped at the current day and writes the picked date into a given TextView
 * as day/month/year with two-digit day and month, tinted with the accent color. When the fragment
 * is recreated, onSaveInstanceState stores the view's id and onCreateDialog looks the view up
 * again in the host activity. The parts also stay in fields so getDate can join them with hyphens.
 */
package com.gardanex.ingenium.tangent.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{
    String Day, Month, Year;
    TextView et_date;

    public BirthdateDialog() {
    }

    @SuppressLint("ValidFragment")
    public BirthdateDialog(View view){
        et_date = (TextView) view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Only a fragment rebuilt through the no-argument constructor reaches here with a null
        // view and saved state; the key matches the one written in onSaveInstanceState.
        if (et_date == null && savedInstanceState != null)
            et_date = (TextView) getActivity().findViewById(savedInstanceState.getInt("et_date_id", View.NO_ID));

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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (et_date != null)
            outState.putInt("et_date_id", et_date.getId());
    }

    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The picker's month is zero-based, so 8 becomes "09" and 9 becomes "10"; days below 10
        // get a leading zero the same way.
        if(month < 9)
            Month = "0" + Integer.toString(month + 1);
        else
            Month = Integer.toString(month + 1);

        if(dayOfMonth < 10)
            Day = "0" + Integer.toString(dayOfMonth);
        else
            Day = Integer.toString(dayOfMonth);

        Year = Integer.toString(year);

        String date = Day + "/" + Month + "/" + year;

        // Without a view, the picked parts are still kept for getDate, but nothing is shown.
        if (et_date == null)
            return;
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
    }

}
