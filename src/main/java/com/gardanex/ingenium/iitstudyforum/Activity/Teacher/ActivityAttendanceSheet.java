/*
 * Loads and lists the attendance of one batch on one date. The batch id and the date arrive as
 * Intent extras, the date also serves as the toolbar title, and a Retrofit call fetches the rows
 * asynchronously. A non-empty result fills the RecyclerView through AdapterAttendanceAnyDay; an
 * empty one only shows a toast.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity
{
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;
    RecyclerView rv_attendance_batch;
    /**
     * Date holds the date text exactly as it came in the "date" extra; it is used unchanged as the
     * title and as the API argument.
     */
    String client_batch_id, Date;

    public void init()
    {
        rv_attendance_batch =(RecyclerView) findViewById(R.id.rv_attendance_batch);
        client_batch_id = getIntent().getStringExtra("client_batch_id");
        Date = getIntent().getStringExtra("date");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must come before setTitle and the API call, because both read the fields init fills.
        init();
        getSupportActionBar().setTitle(Date);

        getAttendanceOfBatchOfDate(client_batch_id, Date);
    }

    public void getAttendanceOfBatchOfDate(String client_batch_id, String date)
    {
        RetroClient retroClient= new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id,date);
        // The request runs off the main thread, and the callback updates the list on the main
        // thread once the reply arrives.
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response)
            {
                if (!response.isSuccessful() || response.body() == null)
                {
                    Toast.makeText(getApplicationContext(), "Could not load attendance.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result is a list of row lists, one per student row as the adapter expects.
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();

                if (student_array.size() >0)
                {
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(),student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    // The layout manager is set only in this branch, so an empty result leaves the
                    // list without an adapter or layout manager.
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No attendance for this day.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t)
            {
                Toast.makeText(getApplicationContext(), "Could not load attendance.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home finishes the activity; every item, home or not, then reaches onBackPressed and
            // is reported as handled.
            case android.R.id.home:
            {
                finish();
            }
        }
        onBackPressed();
        return true;
    }
}
