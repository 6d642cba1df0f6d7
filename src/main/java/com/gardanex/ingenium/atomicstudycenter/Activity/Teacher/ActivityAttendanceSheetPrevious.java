/*
 * Shows a batch's recent attendance as a grid: five header cells hold the day of month of each
 * record, and the list below holds one row per student. The batch list and start index arrive in
 * the Intent, and init derives client_batch_id from them. onCreate loads that batch at once, and
 * the spinner reloads it on every selection. The today icon closes this screen and opens
 * ActivityAttendanceSheet, passing the batch list and position.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.atomicstudycenter.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener{

    ImageView iv_open_today;
    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    /**
     * batch_position is a string index into batch_array; it and client_batch_id follow the
     * spinner's latest selection, and onClick forwards batch_position.
     */
    String batch_position,client_batch_id;
    ArrayList<String> BatchNameList = new ArrayList<>();
    ArrayList<Map> batch_array;
    Spinner spinner_batch;
    /**
     * Header cells for the first five attendance records, filled left to right.
     */
    TextView tv_date1, tv_date2,tv_date3,tv_date4,tv_date5;

    /**
     * Needs setContentView first. Registers this activity as the today icon's click listener, then
     * derives the id as a Double turned to text, so 12 becomes "12.0".
     */
    public void init(){
        iv_open_today = (ImageView) findViewById(R.id.iv_open_today);
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);
        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);
        tv_date1 = (TextView) findViewById(R.id.tv_date1);
        tv_date2 = (TextView) findViewById(R.id.tv_date2);
        tv_date3 = (TextView) findViewById(R.id.tv_date3);
        tv_date4 = (TextView) findViewById(R.id.tv_date4);
        tv_date5 = (TextView) findViewById(R.id.tv_date5);

        iv_open_today.setOnClickListener(this);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        client_batch_id = String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");
        init();

        for(int i = 0; i< batch_array.size();i++){
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }
        // Loads the starting batch straight away, before the spinner is set up.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,R.layout.spinner_item,BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1,R.layout.spinner_class_nothing_selected,this));

        // Offset by one for the placeholder row, so batch index 0 is spinner position 1.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the "nothing selected" placeholder, so batches start at 1
                if (spinner_batch.getSelectedItem() != null) {
                    // Example: spinner position 1 selects batch_array entry 0.
                    batch_position = String.valueOf(i - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(i - 1).get("client_batch_id"));

                    getStudentsOfBatch(client_batch_id);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Each call sends its own asynchronous request; each response builds a new adapter when it
     * arrives, unless its batch is no longer the selected one.
     */
    public void getStudentsOfBatch(String client_batch_id){

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);


        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // A response or failure for a batch other than the current selection is ignored.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id)) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // The outer list is per student, and the inner list holds that student's
                // attendance records.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");
                if(previous_attendance_array.size()>0){

                    // day of month of each attendance, taken from the first student's records
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Only indexes 0 to 4 set a header; records past the fifth get no header, and
                    // with fewer than five records the remaining cells stay blank.
                    for(int i = 0; i<att.size();i++ ){
                        String d = (String) att.get(i).get("time_of_attendance");
                        // Keeps the characters at index 8 and 9, the day in a yyyy-MM-dd prefix;
                        // each value needs at least 10 characters.
                        d = d.substring(8,10);
                        if(i==0){tv_date1.setText(d);}
                        else if(i==1){tv_date2.setText(d);}
                        else if(i==2){tv_date3.setText(d);}
                        else if(i==3){tv_date4.setText(d);}
                        else if(i==4){tv_date5.setText(d);}
                    }
                }
                // Built even for an empty result, so a batch with no records replaces the previous
                // list with an empty one.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id)) {
                    return;
                }
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and is routed to onBackPressed; other items get default handling.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        //Calendar icon color
        Drawable calendar = menu.findItem(R.id.button_calendar).getIcon();
        if (calendar != null) {
            calendar.mutate();
            // White tint here, where ActivityAttendance uses grey; mutate keeps the filter from
            // reaching other uses of the icon.
            calendar.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        //Search icon color
        Drawable search = menu.findItem(R.id.button_search).getIcon();
        if (search != null) {
            search.mutate();
            search.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_open_today:
                // Finishes first so this screen is not left behind, then opens
                // ActivityAttendanceSheet with the batch list and position and applies a slide
                // transition.
                finish();
                Intent itnt = new Intent(this, ActivityAttendanceSheet.class);

                itnt.putExtra("batch_array",batch_array);
                itnt.putExtra("batch_position",batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                itnt.putExtra("client_batch_id", client_batch_id);
                itnt.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(itnt);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                break;
            default:
                break;
        }
    }
}
