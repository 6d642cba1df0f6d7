/*
 * Shows recent attendance for a batch as a sheet: five date header TextViews above a RecyclerView
 * of rows. The batch list and starting index come from intent extras, and a spinner switches
 * batch. Each switch calls getStudentsOfBatch, which fetches the batch's attendance through
 * Retrofit, fills the headers from the first row and hands the whole result to
 * AdapterAttendanceSheetPrevious. The header image finishes this screen and starts
 * ActivityAttendanceSheet.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.rankers.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.rankers.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.rankers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_open_today;
    RecyclerView rv_attendance_batch;
    Spinner spinner_batch;
    /**
     * Headers for at most five attendance dates, filled left to right from the first result row.
     */
    TextView tv_date1,tv_date2,tv_date3,tv_date4,tv_date5;
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();
    String client_batch_id, batch_position;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    public void init(){
        iv_open_today = findViewById(R.id.iv_open_today);
        rv_attendance_batch = findViewById(R.id.rv_attendance_batch);
        spinner_batch = findViewById(R.id.spinner_batch);
        tv_date1 = findViewById(R.id.tv_date1);
        tv_date2 = findViewById(R.id.tv_date2);
        tv_date3 = findViewById(R.id.tv_date3);
        tv_date4 = findViewById(R.id.tv_date4);
        tv_date5 = findViewById(R.id.tv_date5);

        // The activity is its own click handler; onClick dispatches on the view id.
        iv_open_today.setOnClickListener(this);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");

        // Same derivation as in the spinner listener: batch_position must index batch_array and
        // the id must be a Double, e.g. 7.0 gives "7.0".
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();


        for(int i=0 ;i<batch_array.size() ;i++){

            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }
        // Loads the passed-in batch right away, before the spinner is set up; the listener below
        // loads again whenever a batch row is selected.
        getStudentsOfBatch(client_batch_id);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        // Drop down layout style
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        // attaching data adapter to spinner
        spinner_batch.setAdapter(
                new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));

        // Spinner row i stands for batch_array index i-1, so the passed-in batch is shown at
        // batch_position+1.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // A null selected item loads nothing; otherwise the new batch id is derived and
                // the sheet is reloaded.
                if(spinner_batch.getSelectedItem() != null){
                    batch_position = String.valueOf(i-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(i-1).get("client_batch_id"));
                    getStudentsOfBatch(client_batch_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void getStudentsOfBatch(String client_batch_id){

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {

                // A response with no body loads nothing.
                if(response.body() == null){
                    Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");
                if(previous_attendance_array.size()>0){
                    // Only the first row's records supply the header dates.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    for(int i=0 ; i<att.size(); i++){
                        // The characters at index 8 and 9 of "time_of_attendance" become the
                        // header text, and a value shorter than 10 characters throws
                        // StringIndexOutOfBoundsException. Records after the fifth fill no header.
                        String d = ((String)att.get(i).get("time_of_attendance")).substring(8,10);
                        if(i==0){
                            tv_date1.setText(d);
                        }else if(i==1){
                            tv_date2.setText(d);
                        }else if(i==2){
                            tv_date3.setText(d);
                        }else if(i==3){
                            tv_date4.setText(d);
                        }else if(i==4){
                            tv_date5.setText(d);
                        }
                    }
                }


                // The adapter is built even for an empty result and also receives client_batch_id.
                // Header TextViews are cleared before filling, so with fewer than five
                // records the remaining headers are blank.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item, Up included, ends in onBackPressed and is reported as handled.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }

    //Setting Up Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        Drawable drawable = menu.findItem(R.id.button_calendar).getIcon();
        if (drawable != null) {
            // mutate keeps the white tint on this icon's own drawable state rather than on the
            // shared resource.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable drawable_search = menu.findItem(R.id.button_search).getIcon();
        if (drawable_search != null) {
            drawable_search.mutate();
            drawable_search.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        // The calendar and search items get no handling of their own here; a tap on either goes
        // through onOptionsItemSelected and leaves the screen.
        return true;

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.iv_open_today:
                // finish runs first so this screen leaves the back stack once the new one starts;
                // overridePendingTransition then sets the slide animations for the switch.
                finish();
                Intent intent = new Intent(this, ActivityAttendanceSheet.class);
                intent.putExtra("batch_array",batch_array);
                intent.putExtra("batch_position",batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left,R.anim.slide_in_right);
                break;
        }
    }
}
