/*
 * Shows a batch's recent attendance as a grid: five date headers above a list built by
 * AdapterAttendanceSheetPrevious. It reads the batch list and position from the Intent as
 * ActivityAttendance does, loads the sheet straight away, and loads it again whenever the batch
 * spinner changes. The image button closes this screen and opens ActivityAttendanceSheet, passing
 * the batch extras.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.gurukul.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.gurukul.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener{
    ImageView iv_open_today;
    ArrayList<String> BatchNameList = new ArrayList<>();
    ArrayList<Map> batch_array;
    String client_batch_id;
    String batch_position;

    Spinner spinner_batch;
    /**
     * Column headers for up to five attendance days, each showing a two-digit day taken from the
     * response.
     */
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;

    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    RecyclerView rv_attendance_batch;

    /**
     * Must run after setContentView. The batch id is resolved the same way as in
     * ActivityAttendance, so a non-numeric batch_position or a non-Double id throws.
     */
    public void init(){
        iv_open_today = (ImageView)findViewById(R.id.iv_open_today);
        rv_attendance_batch = (RecyclerView)findViewById(R.id.rv_attendance_batch);
        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        tv_date1 = (TextView)findViewById(R.id.tv_date1);
        tv_date2 = (TextView)findViewById(R.id.tv_date2);
        tv_date3 = (TextView)findViewById(R.id.tv_date3);
        tv_date4 = (TextView)findViewById(R.id.tv_date4);
        tv_date5 = (TextView)findViewById(R.id.tv_date5);

        // The activity itself is the click listener; onClick matches on the view id.
        iv_open_today.setOnClickListener(this);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        // No toolbar is set here, so the action bar must come from the activity's theme, or
        // getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        for (int i = 0 ; i < batch_array.size() ; i++){
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        // The first load happens before the spinner exists; the spinner's own selection event then
        // requests the same batch again.
        getStudentsOfBatch(client_batch_id);

        //Spinner for Classes
        ArrayAdapter dataAdapter1 = new ArrayAdapter(ActivityAttendanceSheetPrevious.this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, ActivityAttendanceSheetPrevious.this));
        // Same one-row offset as the adapter wrapper; index 0 selects row 1.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_batch.getSelectedItem() != null){
                    // Maps the spinner row back to the batch index, so row 2 gives "1".
                    batch_position = String.valueOf(position-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));
                    getStudentsOfBatch(client_batch_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fetches the previous-attendance result for a batch. Only the first inner list feeds the date
     * headers; the whole result goes to the list adapter together with the batch id.
     */
    public void getStudentsOfBatch(String client_batch_id){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new retrofit2.Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // A reply for a batch that is no longer chosen is dropped, as is its failure below.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                if (response.body() == null){
                    onFailure(call, null);
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array= response.body().getResult();
                clearDateHeaders();
                if (previous_attendance_array.size() > 0){
                    // The first inner list supplies the dates, one map per attendance day.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    for (int i=0; i<att.size(); i++){
                        String d = (String) att.get(i).get("time_of_attendance");
                        // Keeps characters 8 and 9; for a value starting in yyyy-MM-dd form, these
                        // are the two-digit day. A string shorter than 10 characters throws.
                        d = d.substring(8,10);
                        // Entries after the fifth are read but not shown. With fewer than five
                        // entries, the remaining headers stay blank.
                        if (i == 0){
                            tv_date1.setText(d);
                        } else if (i == 1){
                            tv_date2.setText(d);
                        } else if (i == 2){
                            tv_date3.setText(d);
                        } else if (i == 3){
                            tv_date4.setText(d);
                        } else if (i == 4){
                            tv_date5.setText(d);
                        }
                    }
                }

                // Built even for an empty result, so switching to a batch with no data still
                // replaces the old list.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(), previous_attendance_array, client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            // On failure the headers and list are cleared so no other batch's data stays shown.
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                clearDateHeaders();
                rv_attendance_batch.setAdapter(null);
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearDateHeaders(){
        tv_date1.setText("");
        tv_date2.setText("");
        tv_date3.setText("");
        tv_date4.setText("");
        tv_date5.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses the same menu resource as ActivityAttendance, but only tints its icons white; no
     * SearchView is wired here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        final Drawable upArrow = menu.findItem(R.id.button_calendar).getIcon();
        if(upArrow != null) {
            upArrow.mutate();
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        final Drawable upArrow1 = menu.findItem(R.id.button_search).getIcon();
        if(upArrow1 != null) {
            upArrow1.mutate();
            upArrow1.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_today:
                // finish removes this screen from the back stack before the daily sheet opens, so
                // Back from there skips it.
                finish();
                Intent intent = new Intent(ActivityAttendanceSheetPrevious.this, ActivityAttendanceSheet.class);
                intent.putExtra("batch_array", batch_array);
                intent.putExtra("batch_position", batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                // Called right after startActivity, so these animations replace the default
                // transition for this switch.
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                break;
        }
    }
}
