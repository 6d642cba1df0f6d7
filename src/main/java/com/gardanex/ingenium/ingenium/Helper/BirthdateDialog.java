/*
 * Shows a date picker that opens on today and allows no date after the current moment. It writes
 * the chosen date into a TextView as DD/MM/YYYY in the accent color. The day, month and year are
 * also kept as strings for getDate, which joins them with dashes.
 */
package com.gardanex.ingenium.ingenium.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment
implements DatePickerDialog.OnDateSetListener {
    TextView et_date;
    String Day,Month,Year;
    public BirthdateDialog() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Keeps the view for direct use and stores its id in the arguments. A fragment rebuilt through
     * the empty constructor has no et_date, and onDateSet then finds the view again by that id.
     */
    @SuppressLint("ValidFragment")
    public BirthdateDialog(View view) {
        et_date=(TextView) view;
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

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),this, year, month, day);
        // Adding zero days leaves the calendar unchanged, so the maximum is the moment the dialog
        // was built.
        c.add(Calendar.DATE,0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        return dpd;
    }
    /**
     * Before any date is set, each part is null and the result reads "null-null-null".
     */
    public String getDate(){
        return Day+"-"+Month+"-"+Year;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // month is zero-based, so 0 to 8 get a leading zero after adding one: 8 gives "09", while
        // 9 gives "10".
        if(month<9){
            Month = "0"+Integer.toString(month+1);
        }
        else{
            Month= Integer.toString(month+1);
        }
        if(dayOfMonth<10){
            Day = "0"+Integer.toString(dayOfMonth);
        }
        else{
            Day =Integer.toString(dayOfMonth);
        }
        Year = Integer.toString(year);

        String date = Day+"/"+Month+"/"+year;
        if(et_date == null){
            et_date = (TextView) getActivity().findViewById(getArguments().getInt("viewId"));
        }
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
    }
}
