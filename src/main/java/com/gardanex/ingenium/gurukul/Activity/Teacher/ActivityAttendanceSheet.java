/*
 * Shows one batch's attendance for a single date. The batch id and date come from the Intent, and
 * the date becomes the toolbar title. The record is requested from the backend through Retrofit
 * without blocking; the response fills a vertical list, or shows a toast when it is empty.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.gurukul.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity{
    String client_batch_id;
    String Date;
    RecyclerView rv_attendance_batch;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;

    /**
     * Reads the extras that ActivityAttendance.startNew sends. When this screen is opened from
     * ActivityAttendanceSheetPrevious, which sends only batch_array and batch_position, both
     * fields are null.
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

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Set after init, because Date is assigned there.
        getSupportActionBar().setTitle(Date);

        getAttendanceOfBatchOfDate(client_batch_id, Date);
    }

    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id, Date);
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the views can be touched directly.
        call.enqueue(new retrofit2.Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load attendance.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array= response.body().getResult();
                // Only the size of the outer list decides between showing the list and the toast;
                // the inner lists go to the adapter as they are.
                if (student_array.size() > 0){
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(), student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                } else {
                    Toast.makeText(getApplicationContext(), "No attendance for this day.", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request leaves the screen empty and shows a short message.
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load attendance.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not just Up, leaves the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            default:
                onBackPressed();
                return true;
        }
    }

}
