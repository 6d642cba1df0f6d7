/*
 * Shows every student's attendance for one batch on one date, which it gets from the
 * "client_batch_id" and "date" Intent extras. On creation it puts the date in the toolbar title
 * and starts one Retrofit request. A non-empty result fills a vertical RecyclerView, and an empty
 * result only shows a toast.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.enxt.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {

    RecyclerView rv_attendance_batch;
    String client_batch_id;
    String Date;

    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    /**
     * Both extras must be read here before onCreate sets the title and starts the request, since
     * both use these fields.
     */
    public void init() {
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);

        client_batch_id = getIntent().getStringExtra("client_batch_id");
        Date = getIntent().getStringExtra("date");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet);

        /* Inserting toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        getSupportActionBar().setTitle(Date);

        getAttendanceOfBatchOfDate(client_batch_id, Date);
    }


    /**
     * Retrofit's enqueue runs the request off the main thread and delivers the callback on
     * Android's main thread, so the RecyclerView can be updated directly inside it.
     */
    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id,Date);
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // Each inner list is one row handed to AdapterAttendanceAnyDay.
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();

                // With an empty result no adapter is set, so the list stays blank under the toast.
                if(student_array.size() > 0) {
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(),student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                } else {
                    Toast.makeText(getApplicationContext(),"No attendance for this day.",Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Every menu item ends here, so any toolbar action leaves the screen; the up arrow also
        // calls finish first.
        onBackPressed();

        return true;
    }
}
