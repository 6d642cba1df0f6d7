/*
 * Displays one batch's attendance for a single date. onCreate reads the batch id and date that
 * ActivityAttendance.startNew puts in the Intent, shows the date as the toolbar title, and
 * requests that day's records from the backend. The response is shown in a vertical RecyclerView,
 * or as a toast when it is empty.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.calibre.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {
    RecyclerView rv_attendance_batch;
    /**
     * Date holds the "date" extra unchanged; it is used both as the toolbar title and as the query
     * parameter.
     */
    String client_batch_id, Date;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    public void init(){
        rv_attendance_batch = (RecyclerView)findViewById(R.id.rv_attendance_batch);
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
        // The title is set after init because Date is only filled there.
        getSupportActionBar().setTitle(Date);
        getAttendanceOfBatchOfDate(client_batch_id,Date);
    }

    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id,Date);
        // The request runs in the background, and Retrofit on Android delivers callbacks on the
        // main thread, so onResponse can touch views directly.
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();
                // An empty result leaves the list without an adapter and only shows the toast.
                if(student_array.size()>0){
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(),student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }
                else{
                    Toast.makeText(getApplicationContext(),"No attendance for this day.",Toast.LENGTH_SHORT).show();
                }
            }

            // Failures show a message, so they are not mistaken for a day without attendance.
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no item reaches the superclass handler.
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }
}
