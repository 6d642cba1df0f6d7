/*
 * Shows a date picker that stops at the current moment and writes the chosen day as dd/MM/yyyy
 * into a caller-supplied TextView, tinted with the accent color. The picked parts are also kept as
 * zero-padded strings so getDate can return them joined with dashes. The target view is held
 * directly and, across recreation, by its id in the saved instance state; onDateSet looks it up
 * again in the host activity when the field is empty.
 */
package com.gardanex.ingenium.rankers.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TextView et_date;
    int et_date_id = View.NO_ID;
    String Day;
    String Month;
    String Year;

    public BirthdateDialog() {
    }

    /**
     * The view is kept in a field, not in arguments; only its id is saved, and after the fragment
     * is recreated by the no-argument constructor the view is looked up again by that id.
     */
    @SuppressLint("ValidFragment")
    public BirthdateDialog(View view) {
        et_date = (TextView) view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A recreated fragment has no view reference, so the id written by onSaveInstanceState is
        // the only way back to the target view.
        if (savedInstanceState != null) {
            et_date_id = savedInstanceState.getInt("et_date_id", View.NO_ID);
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // Adding zero days leaves the calendar at the current moment, so the max date rules out
        // any day after today.
        c.add(Calendar.DATE, 0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Falls back to the restored id when the view was never looked up again, so the id
        // survives more than one recreation.
        outState.putInt("et_date_id", et_date != null ? et_date.getId() : et_date_id);
    }

    /**
     * Until onDateSet has run, all three parts are null and this returns "null-null-null".
     */
    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The picker's month is zero-based: 8 becomes "09" and 9 becomes "10"; days below 10 get
        // the same leading zero.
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
        String date = Day + "/" + Month + "/" + year;

        if (et_date == null && et_date_id != View.NO_ID && getActivity() != null) {
            et_date = (TextView) getActivity().findViewById(et_date_id);
        }
        if (et_date == null) {
            return;
        }
        // The displayed text uses slashes and the int year, while getDate uses dashes.
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
    }
}
