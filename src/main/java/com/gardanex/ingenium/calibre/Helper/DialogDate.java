/*
 * Shows a date picker whose result goes to one of three screen layouts, picked by a key string: a
 * due date, a test date or an analysis date. The constructor stores the key and the view id as
 * arguments and finds the target views at once. onCreateDialog repeats the lookup from the host
 * activity when the fragment was recreated and the key field is empty. onDateSet formats the pick,
 * writes it to the matching text view and makes its container visible. Due and analysis dates also
 * start no earlier than now.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.ingenium.calibre.R;

import java.util.Calendar;

public class DialogDate extends DialogFragment implements OnDateSetListener {
    String Month;
    String Day;
    String Year;
    TextView tv_date,tv_test_date_description,tv_analysis_date_description;
    LinearLayout ll_due_date_description,ll_analysis_date_description;
    LinearLayout ll_test_date_description;
    String whichActivityy;
    public static final String[] MONTHS = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    public DialogDate(){}
    @SuppressLint("ValidFragment")
    public DialogDate(View v,String whichActivity){
        // The key and the view id are kept as arguments, so a dialog recreated through the
        // no-argument constructor can look its views up again.
        Bundle args = new Bundle();
        args.putString("whichActivity", whichActivity);
        args.putInt("viewId", v.getId());
        setArguments(args);
        findViews(v, whichActivity);
    }

    /**
     * For the due and analysis keys, v itself must be the LinearLayout that holds the text view,
     * since it is cast directly. For the offline-assignment key, v only has to contain both views.
     * A key that matches no branch leaves every view field null.
     */
    void findViews(View v, String whichActivity){
        whichActivityy = whichActivity;
        if(whichActivity.equalsIgnoreCase("ActivitySend")){
            tv_date = (TextView) v.findViewById(R.id.tv_due_date_description);
            ll_due_date_description = (LinearLayout) v;

        }else if(whichActivity.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            tv_test_date_description = (TextView) v.findViewById(R.id.tv_test_date);
            ll_test_date_description = (LinearLayout) v.findViewById(R.id.ll_test_date_description);
        }else if(whichActivity.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description = (TextView) v.findViewById(R.id.tv_analysis_date_description);
            ll_analysis_date_description = (LinearLayout) v;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // whichActivityy is set only by findViews, so null here means the fragment was rebuilt
        // through the empty constructor and its views must be found again.
        if (whichActivityy == null) {
            findViews(getActivity().findViewById(getArguments().getInt("viewId")), getArguments().getString("whichActivity"));
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

        c.add(Calendar.DATE,0);
        // Due dates and analysis dates cannot lie in the past
        if("ActivitySend".equalsIgnoreCase(whichActivityy) || "ActivitySendAnalysisDate".equalsIgnoreCase(whichActivityy)) {
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
        }


        return dpd;
    }

    public String getDate(){
        return Day + "-" + Month + "-" + Year;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // month is zero-based and is shifted by one before padding: index 0 gives 01 and index 11
        // gives 12. Day is padded the same way, so 7 gives 07.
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



        String date = Day + "-" + Month + "-" + year ;
        // A key that matches none of the branches leaves the views unchanged, though Day, Month
        // and Year above are still set.
        if(whichActivityy.equalsIgnoreCase("ActivitySend")){
            tv_date.setText(date);
            ll_due_date_description.setVisibility(View.VISIBLE);
            tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }else if(whichActivityy.equalsIgnoreCase("ActivityAddOfflineAssignment")){
            // The zero-based month indexes MONTHS directly, so index 2 shows Mar. This branch
            // keeps the default text color.
            String datee = Day + "-" + MONTHS[month] + "-" + year ;
            tv_test_date_description.setText(datee);
            ll_test_date_description.setVisibility(View.VISIBLE);
        }else if(whichActivityy.equalsIgnoreCase("ActivitySendAnalysisDate")){
            tv_analysis_date_description.setText(date);
            ll_analysis_date_description.setVisibility(View.VISIBLE);
            tv_analysis_date_description.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }

    }
}
