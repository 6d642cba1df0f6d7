package com.gardanex.ingenium.navodaya.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.navodaya.R;

import java.util.Calendar;

/**
 * Shows a date picker capped at today and writes the picked date into the given TextView.
 */
public class BirthdateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    String Day, Month, Year;
    TextView et_date;

    public BirthdateDialog() {
    }

    @SuppressLint("ValidFragment")
    public BirthdateDialog(View view) {
        // The view must be a TextView. Its id is kept in the arguments, so onDateSet can find the
        // field again after the system recreates this fragment through the empty constructor.
        et_date = (TextView) view;
        Bundle args = new Bundle();
        args.putInt("viewId", view.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE, 0);
        // A birthdate can't lie in the future
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }

    /**
     * Gives DD-MM-YYYY with dashes. Before any pick it gives "null-null-null".
     */
    public String getDate() {
        return Day + "-" + Month + "-" + Year;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based, so pad it before adding one
        if (month < 9)
            Month =  "0" + Integer.toString(month + 1) ;
        else
            Month = Integer.toString(month + 1);

        // Pads the day to two digits, so 5 becomes "05".
        if (dayOfMonth < 10)
            Day = "0" + Integer.toString(dayOfMonth);
        else
            Day = Integer.toString(dayOfMonth);
        Year = Integer.toString(year);

        // Shows slashes instead of getDate's dashes, e.g. day 7 and month index 2 give "07/03/"
        // then the year.
        String date = Day + "/" + Month + "/" + year;
        if (et_date == null) {
            et_date = (TextView) getActivity().findViewById(getArguments().getInt("viewId"));
        }
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
    }
}
