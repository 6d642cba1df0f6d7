/*
 * Fetches one batch's attendance for a single date from the backend and lists it, one row per
 * student record. The batch id and date come as Intent extras, and the date also becomes the
 * toolbar title. An empty result shows a short toast instead of a list.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.tangent.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {

    RecyclerView rv_attendance_batch;
    String client_batch_id, Date;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    public void init() {
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);

        // Both values are read from extras put in by ActivityAttendance.startNew. A missing extra
        // leaves the field null, and it is sent to the API as null.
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

        // init must run first, because it sets Date and client_batch_id.
        getSupportActionBar().setTitle(Date);
        getAttendanceOfBatchOfDate(client_batch_id,Date);
    }

    public void getAttendanceOfBatchOfDate(String client_batch_id,String Date){
        RetroClient retroClient = new RetroClient();

        //Creating Api Service.
        ApiService apiService = retroClient.getApiService();

        //Calling method to get data
        Call<ResponseDateAttendance> responseDateAttendanceCall = apiService.getAttendanceOfBatchOfDate(client_batch_id,Date);

        //enqueue method to get result
        responseDateAttendanceCall.enqueue(new Callback<ResponseDateAttendance>() {

            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                //creating response body for further use
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();

                // Only a non-empty result gets an adapter. With zero entries the list stays as it
                // was and the toast appears.
                if(student_array.size()>0){

                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(), student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                }else{

                    Toast.makeText(getApplicationContext(),"No attendance for this day.",Toast.LENGTH_SHORT).show();
                }

            }

            // A network failure shows a short message instead of a list.
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar press closes the screen
        int item_id = item.getItemId();
        if(item_id==android.R.id.home){
            this.finish();
        }
        // Runs for every item, so home calls both finish and onBackPressed.
        onBackPressed();
        return true;
    }

}
