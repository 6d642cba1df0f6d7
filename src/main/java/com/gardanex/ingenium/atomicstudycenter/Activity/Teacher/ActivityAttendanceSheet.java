/*
 * Shows the attendance of one batch on one date, fetched from the backend when the screen opens.
 * The batch id and the date string come from the Intent extras client_batch_id and date, and the
 * date also serves as the toolbar title.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {

    RecyclerView rv_attendance_batch;
    String client_batch_id,Date;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    /**
     * Reads the extras; either one is null if the launching Intent lacks that key.
     */
    public void init(){
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);
        client_batch_id = getIntent().getStringExtra("client_batch_id");
        Date = getIntent().getStringExtra("date");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Set after init, because the title is the date string read there.
        getSupportActionBar().setTitle(Date);

        getAttendanceOfBatchOfDate(client_batch_id,Date);
    }

    /**
     * Runs the request asynchronously; Retrofit on Android delivers callbacks on the main thread,
     * so onResponse can update the views directly.
     */
    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date){

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id,Date);


        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                if(response.body() == null){
                    Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // One inner list per row, handed as-is to AdapterAttendanceAnyDay.
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();

                // An empty result leaves the list with no adapter and only shows a short toast.
                if(student_array.size()>0){
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(),student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }
                else {
                    Toast.makeText(getApplicationContext(),"No attendance for this day.",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; every menu item is then passed to onBackPressed and reported
        // as handled.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }
}
