/*
 * Shows a date picker limited to dates up to the present and, when a date is chosen, writes it as
 * dd/MM/yyyy into a target TextView in the accent colour. The constructor stores the target's view
 * id in the fragment arguments, so an instance built through the empty constructor can look the
 * view up in the host activity later. The chosen day, month and year are also kept as zero-padded
 * strings for getDate.
 */
package com.gardanex.ingenium.atomicstudycenter.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    String Day, Month, Year;
    TextView et_date;

    @SuppressLint("ValidFragment")
    public BirthdateDialog(View view){
        // The passed view must be a TextView, or this cast throws ClassCastException.
        et_date = (TextView) view;
        Bundle args = new Bundle();
        // Keeping the id in the arguments lets onDateSet find the target again when et_date is
        // null.
        args.putInt("viewId", view.getId());
        setArguments(args);
    }
    public BirthdateDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        c.add(Calendar.DATE, 0);
        // Adding zero days leaves c at the current moment, so today is the latest date that can be
        // picked.
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis()); //c is calendar
        return dpd;
    }

    public String getDate() {
        // The separator here is '-', while the text shown in et_date uses '/'; before any date is
        // set, the three fields are null and this returns "null-null-null".
        return Day + "-" + Month + "-" + Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // The picker's month is zero-based, so values 0 to 8 (Jan to Sep) are padded, e.g. month 8
        // gives "09" and month 9 gives "10".
        if (month < 9)
            this.Month = "0" + Integer.toString(month + 1);
        else
            this.Month = Integer.toString(month + 1);
        if (day < 10)
            this.Day = "0" + Integer.toString(day);
        else
            this.Day = Integer.toString(day);

        this.Year = Integer.toString(year);

        // Example: 5 March 2001 arrives as (2001, 2, 5) and becomes "05/03/2001".
        String date = this.Day + "/" + this.Month + "/" + year;
        if (et_date == null) {
            // Only an instance made through the empty constructor reaches this, and the lookup
            // runs in the host activity's layout.
            et_date = (TextView) getActivity().findViewById(getArguments().getInt("viewId"));
        }
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
    }
}
