/*
 * Shows the attendance recorded for one batch on one date. client_batch_id and date come from the
 * Intent extras that ActivityAttendance.startNew puts there. The date becomes the toolbar title,
 * and the server is queried asynchronously through Retrofit. A non-empty result fills a vertical
 * RecyclerView through AdapterAttendanceAnyDay; an empty one shows a short toast instead.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.shed.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {

    RecyclerView rv_attendance_batch;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;
    String client_batch_id, Date;

    /**
     * Called after setContentView so the RecyclerView lookup finds the inflated view. Both extras
     * are null if the launching Intent did not supply them.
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Set only after init, because init is what reads Date from the Intent.
        getSupportActionBar().setTitle(Date);
        getAttendanceOfBatchOfDate(client_batch_id,Date);

    }

    /**
     * enqueue returns at once. The callback runs later on Android's main thread, which is why it
     * can touch views and show a Toast directly.
     */
    public void getAttendanceOfBatchOfDate(String client_batch_id, final String Date) {

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id,Date);
        call.enqueue(new Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {

                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();

                // The adapter and layout manager are attached only when there is at least one
                // entry. With zero entries the list stays blank and only the toast appears.
                if(student_array.size() > 0) {
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(),student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }
                else {
                    //no attendance recorded for this day
                    Toast.makeText(getApplicationContext(),"No attendance for this day.",Toast.LENGTH_SHORT).show();
                }
            }

            // On a failed request no list is shown, only a short message.
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onBackPressed runs for every menu item, not only Home; Home also calls finish first.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }
}
