/*
 * Shows the attendance of one batch on one date in a list. onCreate reads the batch id and date
 * from the Intent in init, puts the date in the toolbar title and starts the request; when the
 * response arrives, the rows are bound or a toast says there is nothing for that day.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.aroma.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {

    RecyclerView rv_attendance_batch;
    String client_batch_id;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;
    /**
     * The date string exactly as received in the "date" extra; it is both the toolbar title and a
     * request parameter.
     */
    String Date;

    public void init() {

        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);

        client_batch_id = getIntent().getStringExtra("client_batch_id");
        Date = getIntent().getStringExtra("date");
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the title and the request below, because it fills Date and
        // client_batch_id from the Intent.
        init();
        getSupportActionBar().setTitle(Date);

        getAttendanceOfBatchOfDate(client_batch_id, Date);
    }

    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id, Date);
        // enqueue runs the request off the main thread, and Retrofit delivers the callbacks on the
        // Android main thread, so the RecyclerView can be updated directly inside them.
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {

                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load attendance.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();

                // An empty result shows only the toast and leaves the list without an adapter.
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

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Whichever menu item is chosen, onBackPressed runs; the home item also calls finish
            // first.
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

}
