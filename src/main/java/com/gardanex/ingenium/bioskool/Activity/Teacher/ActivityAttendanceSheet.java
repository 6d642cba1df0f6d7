/*
 * Shows the attendance of one batch on one date. init reads the batch id and date from the intent,
 * the date string becomes the toolbar title, and a single asynchronous request fetches the rows. A
 * non-empty result is bound to the list, and an empty one only shows a toast.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity
{
    RecyclerView rv_attendance_batch;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;
    /**
     * Date holds the raw string from the intent and is passed unchanged to both the title and the
     * API call.
     */
    String client_batch_id,Date;

    public void init() {
        rv_attendance_batch=findViewById(R.id.rv_attendance_batch);

        client_batch_id=getIntent().getStringExtra("client_batch_id");
        Date=getIntent().getStringExtra("date");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSupportActionBar().setTitle(Date);
        // Must follow init, which loads both values from the intent.
        getAttendanceOfBatchOfDate(client_batch_id,Date);
    }

    public void getAttendanceOfBatchOfDate(String client_batch_id,String Date)
    {
        RetroClient retroClient =new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ResponseDateAttendance> call = apiService.getAttendanceOfBatchOfDate(client_batch_id,Date);

        // enqueue returns at once; the list is filled later, when Retrofit calls back.
        call.enqueue(new retrofit2.Callback<ResponseDateAttendance>()
        {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response)
            {
                ArrayList <ArrayList<Map>> student_array = response.body().getResult();

               // The adapter and layout manager are set only when rows exist, so an empty day
               // leaves the list blank apart from the toast.
               if(student_array.size()>0)
               {
                   adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(),student_array);
                   rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                   rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
               }


               else
               {
                   Toast.makeText(getApplicationContext(), "No attendance for this day.", Toast.LENGTH_SHORT).show();
               }
            }

            // A failed request changes nothing on screen and shows no message.
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {

            }
        });
    }

    /**
     * onBackPressed sits outside the switch, so every menu item leads back and true is always
     * returned; home also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {

            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }
}
