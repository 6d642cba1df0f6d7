/*
 * Shows one batch's attendance for a single date. init reads the client_batch_id and date extras,
 * onCreate puts the date in the toolbar title and starts one asynchronous request, and the
 * response either hands the nested result lists to AdapterAttendanceAnyDay or shows a toast when
 * the result is empty.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {

    RecyclerView rv_attendance_batch;

    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    String client_batch_id;

    String Date;

    public void init() {
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);
        // Both extras arrive as strings; startNew in ActivityAttendance supplies them under these
        // keys.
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

        getSupportActionBar().setTitle(Date);
        // Runs after init because it reads the fields init filled; the request is sent once per
        // creation of this screen.
        getAttendanceOfBatchOfDate(client_batch_id, Date);
    }

    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id, Date);
        // enqueue runs the call in the background, and on Android Retrofit delivers the callback
        // on the main thread, so the views can be changed directly inside it.
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load attendance.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();
                // An empty result leaves the list without an adapter and only shows the toast.
                if (student_array.size() > 0) {
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(), student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                } else {
                    Toast.makeText(getApplicationContext(), "No attendance for this day.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load attendance.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }
}
