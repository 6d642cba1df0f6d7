/*
 * Shows a batch's recent attendance as a grid: five header cells show the day of month of the
 * first five recorded dates, and a RecyclerView shows the rows. init reads the batch list and
 * position from the Intent. onCreate fetches the first batch and then wires a spinner whose
 * changes call getStudentsOfBatch again. Each response rewrites the headers and replaces the
 * adapter. The image button closes this screen and opens ActivityAttendanceSheet.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.calibre.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.calibre.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.calibre.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener{
    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();
    /**
     * Both fields are overwritten on each spinner change; onClick forwards the current
     * batch_position.
     */
    String batch_position, client_batch_id;
    Spinner spinner_batch;
    ImageView iv_open_today;
    /**
     * Header cells for at most five dates, filled in order from the first result row.
     */
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;

    public void init(){
        iv_open_today = (ImageView)findViewById(R.id.iv_open_today);
        rv_attendance_batch = (RecyclerView)findViewById(R.id.rv_attendance_batch);
        spinner_batch=(Spinner)findViewById(R.id.spinner_batch);
        tv_date1=(TextView)findViewById(R.id.tv_date1);
        tv_date2=(TextView)findViewById(R.id.tv_date2);
        tv_date3=(TextView)findViewById(R.id.tv_date3);
        tv_date4=(TextView)findViewById(R.id.tv_date4);
        tv_date5=(TextView)findViewById(R.id.tv_date5);
        iv_open_today.setOnClickListener(this);

        batch_position=getIntent().getStringExtra("batch_position");
        batch_array=(ArrayList<Map>)getIntent().getSerializableExtra("batch_array");
        // The id is a Double in the map, so a stored 12 becomes the text "12.0"; parseInt throws
        // if the position extra is missing or not numeric.
        client_batch_id=String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        // Names are added in batch_array order, so spinner row i+1 matches batch i.
        for(int i=0; i<batch_array.size(); i++){
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        // The first fetch starts before the spinner is wired, using the batch from the Intent.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1,
                R.layout.spinner_class_nothing_selected,
                this));

        // Spinner index 0 is the "nothing selected" placeholder, so batch indices are shifted by one
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(spinner_batch.getSelectedItem()!=null){
                    // Row i maps to batch i-1 because of the placeholder at index 0; for example,
                    // row 1 selects batch_array index 0.
                    batch_position= String.valueOf(i - 1);
                    client_batch_id= String.valueOf((Double)batch_array.get(i-1).get("client_batch_id"));
                    getStudentsOfBatch(client_batch_id);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Each call fetches the whole attendance list for the batch; the headers and adapter are
     * rebuilt from the response.
     */
    public void getStudentsOfBatch(String client_batch_id){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                if(!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id)){
                    return;
                }
                if(response.body()==null){
                    onFailure(call, null);
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");
                if(previous_attendance_array.size()>0){
                    // Only the first row is read for headers; its entries are assumed to be in
                    // column order.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Day of month taken from the attendance timestamp for the column headers
                    for(int i=0; i<att.size(); i++){
                        // For a timestamp shaped "YYYY-MM-DD…", characters 8 and 9 are "DD"; a
                        // value shorter than 10 characters throws here.
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8, 10);
                        // Entries past the fifth get no header, and with fewer than five entries
                        // the remaining cells stay blank.
                        if(i==0){
                            tv_date1.setText(d);
                        }
                        else if(i==1){
                            tv_date2.setText(d);
                        }
                        else if(i==2){
                            tv_date3.setText(d);
                        }
                        else if(i==3){
                            tv_date4.setText(d);
                        }
                        else if(i==4){
                            tv_date5.setText(d);
                        }
                    }
                }
                // The adapter is built even for an empty result, so switching to a batch with no
                // records clears the previous rows.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if(!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id)){
                    return;
                }
                Toast.makeText(getApplicationContext(),"Could not load attendance",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable drawable1 = menu.findItem(R.id.button_calendar).getIcon();
        if(drawable1 != null) {
            drawable1.mutate();
            // Icons are tinted white here; mutate keeps the tint off other drawables loaded from
            // the same resource.
            drawable1.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable drawable2 = menu.findItem(R.id.button_search).getIcon();
        if(drawable2 != null) {
            drawable2.mutate();
            drawable2.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_open_today:
                // Closes this screen first, then starts the sheet with the batch list and the
                // current position, using a slide animation.
                finish();
                Intent i = new Intent(this,ActivityAttendanceSheet.class);
                i.putExtra("batch_array",batch_array);
                i.putExtra("batch_position",batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                i.putExtra("client_batch_id", client_batch_id);
                i.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(i);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                break;
            default:
                break;
        }
    }
}
