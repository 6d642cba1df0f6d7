/*
 * Shows a date picker that stops at the current moment and writes the chosen day into a text view
 * as two-digit day, two-digit month and year, split by slashes, tinted with the accent color. The
 * view comes from the constructor. If the fragment is recreated through the empty constructor, it
 * is found again in the host activity by the id kept in the arguments.
 */
package com.gardanex.ingenium.calibre.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment implements OnDateSetListener {
    String Month;
    String Day;
    String Year;
    TextView et_date;

    public BirthdateDialog(){}
    @SuppressLint("ValidFragment")
    public BirthdateDialog(View v){
        et_date = (TextView) v;
        // The view id is put in the arguments because the direct reference is gone when the system
        // rebuilds the fragment; onDateSet looks it up again.
        Bundle args = new Bundle();
        args.putInt("viewId", v.getId());
        setArguments(args);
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
        // Day, Month and Year are set only in onDateSet, so each part is null until a date is
        // picked.
        return Day + "-" + Month + "-" + Year;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // month is zero-based and is shifted by one before padding: index 8 becomes 09 and index 9
        // becomes 10.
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



        String date = Day + "/" + Month + "/" + year ;

        if(et_date == null){
            et_date = (TextView) getActivity().findViewById(getArguments().getInt("viewId"));
        }
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));

    }
}
