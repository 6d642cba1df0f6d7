/*
 * Shows a date picker that opens on today and rejects later days, then writes the chosen day,
 * month and year, separated by slashes, into a TextView and tints it with the accent colour. The
 * target view comes from the constructor. A fragment restored by the system comes back through the
 * empty constructor, so the view's id is saved in the instance state and looked up again in the
 * hosting activity before the dialog is built. The picked parts are also kept as zero-padded
 * strings, which getDate joins with dashes.
 */
package com.gardanex.ingenium.shed.Helper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardanex.ingenium.shed.R;

import java.util.Calendar;

public class BirthdateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener  {

    String Year,Month,Day;

    TextView et_date;

    public BirthdateDialog() {

    }

    @SuppressLint("ValidFragment")
    public BirthdateDialog(View et_date){
       this.et_date=(TextView)et_date;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (et_date != null) {
            // Storing the id lets onCreateDialog find the same view after the fragment is
            // recreated without its constructor argument.
            outState.putInt("et_date_id", et_date.getId());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The lookup runs only when the field is empty, which happens after a restore through the
        // empty constructor.
        if (et_date == null && savedInstanceState != null && getActivity() != null) {
            View v = getActivity().findViewById(savedInstanceState.getInt("et_date_id", View.NO_ID));
            if (v instanceof TextView) {
                et_date = (TextView) v;
            }
        }
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        // Adding zero days leaves the calendar at the current moment, so the maximum date set
        // below makes today the latest day the user can pick.
        c.add(Calendar.DATE, 0);
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());

        return dpd;
    }

    /**
     * Before any date is picked all three fields are null, and string concatenation gives
     * "null-null-null".
     */
    public String getDate(){
        return Day+"-"+Month+"-"+Year;
    }

    public void onDateSet(DatePicker view, int year,int month, int day){
        // The picker's month is zero-based, so indices 0 to 8 become "01" to "09" and index 9
        // becomes "10".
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

        String date =this.Day+"/"+this.Month+"/"+year;
        // Without a recovered view the padded parts are still stored for getDate, but nothing is
        // shown.
        if (et_date == null) {
            return;
        }
        et_date.setText(date);
        et_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
    }
}
