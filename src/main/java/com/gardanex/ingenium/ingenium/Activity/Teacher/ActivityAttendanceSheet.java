/*
 * Shows the attendance of one batch on one date, both taken from the launching intent. On creation
 * it sets the date as the title and makes an asynchronous API call. The reply is a list of rows
 * that fills a vertical list, or a short toast when the list is empty. Nothing is shown on
 * failure.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {
    RecyclerView rv_attendance_batch;
    String client_batch_id;
    /**
     * The date string from the intent, passed unchanged to the API and used as the toolbar title.
     */
    String Date;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    public void init() {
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

        // Must follow setContentView so the RecyclerView lookup finds the inflated view, and must
        // precede the title and API call, which use the extras it reads.
        init();
        getSupportActionBar().setTitle(Date);
        getAttendanceOfBatchOfDate(client_batch_id, Date);
    }

    /**
     * Parameters shadow the fields of the same names. A new RetroClient is created on every call.
     */
    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date) {
        RetroClient retroClient = new RetroClient();

        ApiService api = retroClient.getApiService();
        // calling attendance api by passing
        // client batch id and date
        final Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id, Date);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be changed there.
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                if (!response.isSuccessful() || response.body() == null)
                    return;
                //Success in the response
                ArrayList<ArrayList<Map>> student_array = (ArrayList<ArrayList<Map>>) response.body().getResult();
                if (student_array.size() > 0) {
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(), student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    // The adapter and layout manager are set only when there are rows, so an empty
                    // day leaves the list blank apart from the toast.
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                } else {
                    Toast.makeText(getApplicationContext(), "No attendance for this day.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

}
