/*
 * Shows one batch's attendance for one date. init reads the "client_batch_id" and "date" extras,
 * and the date becomes the toolbar title. getAttendanceOfBatchOfDate then fetches the records
 * asynchronously through Retrofit and binds them to the RecyclerView, or shows a toast when there
 * are none.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.rankers.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity{


    RecyclerView rv_attendance_batch;
    String client_batch_id,Date;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    public void init(){
        rv_attendance_batch = findViewById(R.id.rv_attendance_batch);
        client_batch_id = getIntent().getStringExtra("client_batch_id");
        Date = getIntent().getStringExtra("date");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Runs after init because Date is set only there.
        getSupportActionBar().setTitle(Date);

        getAttendanceOfBatchOfDate(client_batch_id,Date);
    }

    //Gets Attendance Of Paticular Batch of Paticular Date
    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date){

        // A new client and ApiService are built for each call; enqueue returns at once, and the
        // callback runs when the response arrives.
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id,Date);
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {

                // Each element of the result is one row's list of maps for the adapter; a response
                // with no body could not be loaded, and one with no result has no rows.
                ResponseDateAttendance body = response.body();
                if (body == null) {
                    Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array = body.getResult();

                if(student_array != null && student_array.size()>0){

                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(),student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }
                else {
                    // With an empty result no adapter is set, so the list stays blank.
                    Toast.makeText(getApplicationContext(),"No attendance for this day.",Toast.LENGTH_SHORT).show();
                }
            }

            // On failure a toast is shown and the list stays empty.
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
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
}
