/*
 * Shows a date picker that stops at the current moment and writes the chosen date into a text view
 * as day/month/year, tinted with the accent color. onCreateDialog builds the picker with this
 * fragment as its listener, so onDateSet runs when the user confirms. onDateSet stores zero-padded
 * parts for getDate, which joins them with dashes instead. The view id is kept in the arguments so
 * the view can be found again after the fragment is recreated through the no-argument constructor.
 */
package com.gardanex.ingenium.iitstudyforum.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.iitstudyforum.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    TextView et_date;
    String Month;
    String Day;
    String Year;

    public BirthdateDialog() {

    }

    /**
     * The direct view reference is lost if the system recreates the fragment, and the saved id is
     * then the only way back to it.
     */
    @SuppressLint("ValidFragment")
    public BirthdateDialog(View view) {
        et_date = (TextView) view;
        Bundle args = new Bundle();
        args.putInt("viewId", view.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        // Adding zero days leaves c at the current moment, so the maximum blocks every day after
        // today.
        c.add(Calendar.DAY_OF_MONTH, 0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());

        return dpd;
    }

    /**
     * Returns the parts in day-month-year order. Each part is null until onDateSet has run.
     */
    public String getDate() {
        return (Day + "-" + Month + "-" + Year);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so values 0 to 8 are months 1 to 9 and get a leading
        // zero. For example, 2 becomes "03" and 10 becomes "11".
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

        String date = (Day + "/" + Month + "/" + year);
        // A null field means the fragment was recreated, so the view is looked up again by the id
        // stored in its arguments.
        if (et_date == null) {
            et_date = (TextView) getActivity().findViewById(getArguments().getInt("viewId"));
        }
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));

    }
}
