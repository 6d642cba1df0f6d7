/*
 * Shows a batch's previous attendance as a sheet: a spinner of batches, a header of up to five day
 * numbers, and a list built by AdapterAttendanceSheetPrevious. The batch list and starting index
 * come as Intent extras, as in ActivityAttendance. The first load is requested straight from
 * onCreate, and each later spinner selection reloads through the same getStudentsOfBatch call. The
 * replies for the batch still chosen arrive on Retrofit callbacks and replace the header text and
 * the list adapter. The open-today icon ends this screen and starts ActivityAttendanceSheet.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.tangent.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.tangent.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.tangent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener {

    ArrayList<Map> batch_array;
    Spinner spinner_batch;
    RecyclerView rv_attendance_batch;
    String client_batch_id,batch_position;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    ArrayList<String> BatchNameList = new ArrayList<>();

    /**
     * Header cells for the day numbers. Only the first five attendance entries of the first result
     * row fill them.
     */
    TextView tv_date1,tv_date2,tv_date3,tv_date4,tv_date5;
    ImageView iv_open_today;

    public void init() {

        //ImageView
        iv_open_today = (ImageView) findViewById(R.id.iv_open_today);

        //RecyclerView
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);

        //Spinner
        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        //Text View
        tv_date1 = (TextView) findViewById(R.id.tv_date1);
        tv_date2 = (TextView) findViewById(R.id.tv_date2);
        tv_date3 = (TextView) findViewById(R.id.tv_date3);
        tv_date4 = (TextView) findViewById(R.id.tv_date4);
        tv_date5 = (TextView) findViewById(R.id.tv_date5);

        // Onclick listener
        iv_open_today.setOnClickListener(this);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // The Double id becomes decimal text, e.g. 12.0 becomes "12.0". A missing or non-numeric
        // batch_position makes parseInt throw.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        //Batch spinner
        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        // Loads the starting batch before the spinner is set up. The selection below can then
        // trigger a second load of the same batch through the listener.
        getStudentsOfBatch(client_batch_id);    //triggers adapter

        //batch spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);

        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // Spinner positions are one ahead of batch_array indices, so index 2 selects position 3.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(position - 1);
                    // position - 1 maps back to batch_array. A non-null item at position 0 would
                    // give index -1.
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));

                    getStudentsOfBatch(client_batch_id);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

    }

    public void getStudentsOfBatch(final String client_batch_id) {
        RetroClient retroClient = new RetroClient();

        //Creating Api Service.
        ApiService apiService = retroClient.getApiService();

        //Calling method to get data
        Call<ResponsePreviousAttendance> responsePreviousAttendanceCall = apiService.getAttendanceOfBatch(client_batch_id);

        //enqueue method to get result
        responsePreviousAttendanceCall.enqueue(new Callback<ResponsePreviousAttendance>() {

            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // A reply for a batch that is no longer chosen is dropped, as is its failure below.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                //creating response body for further use
                if (!response.isSuccessful() || response.body() == null) {
                    showLoadError();
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                //add headers
                clearDateHeader();
                if(previous_attendance_array.size()>0){
                    // The header is taken from the first row alone, which assumes every row covers
                    // the same dates in the same order.
                    ArrayList<Map> attendance = previous_attendance_array.get(0);

                    for(int i=0;i<attendance.size();i++){
                        String date = (String) attendance.get(i).get("time_of_attendance");
                        // Takes the characters at indexes 8 and 9. For a timestamp starting
                        // yyyy-MM-dd, these are the two-digit day of the month. A string shorter
                        // than 10 characters throws StringIndexOutOfBoundsException.
                        String dd = date.substring(8,10);
                        if(i==0){
                            tv_date1.setText(dd);
                        }else if(i==1){
                            tv_date2.setText(dd);
                        }else if(i==2){
                            tv_date3.setText(dd);
                        }else if(i==3){
                            tv_date4.setText(dd);
                        }else if(i==4){
                            tv_date5.setText(dd);
                        }
                    }
                }


                // The adapter is replaced even when the result is empty, which clears rows from a
                // previous batch. It gets the id this request was made with.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(), previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                showLoadError();
            }
        });
    }

    private void clearDateHeader() {
        tv_date1.setText("");
        tv_date2.setText("");
        tv_date3.setText("");
        tv_date4.setText("");
        tv_date5.setText("");
    }

    private void showLoadError() {
        clearDateHeader();
        rv_attendance_batch.setAdapter(null);
        Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; other items go on to the default handling.
        int item_id = item.getItemId();
        if(item_id==android.R.id.home){
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable date_drawable = menu.findItem(R.id.button_calendar).getIcon();

        if (date_drawable != null) {
            date_drawable.mutate();
            // The icons are tinted white here, unlike the grey used in ActivityAttendance. mutate
            // keeps the tint off shared drawable instances.
            date_drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable search_drawable = menu.findItem(R.id.button_search).getIcon();

        if (search_drawable != null) {
            search_drawable.mutate();
            search_drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The only registered click is iv_open_today. This screen finishes, then
        // ActivityAttendanceSheet starts with the current batch_array and batch_position, using a
        // custom slide transition.
        switch (v.getId()){
            case R.id.iv_open_today:
                finish();


                Intent intent = new Intent(this,ActivityAttendanceSheet.class);
                intent.putExtra("batch_array",batch_array);
                intent.putExtra("batch_position",batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left,R.anim.slide_in_right);

        }
    }
}
