/*
 * Shows the attendance of one batch on one date. It reads the client_batch_id and date extras,
 * puts the date in the toolbar title, and sends one asynchronous Retrofit request. The response
 * callback either shows the result in a list or shows a toast when the result is empty.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAttendanceAnyDay;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityAttendanceSheet extends AppCompatActivity {

    RecyclerView rv_attendance_batch;
    AdapterAttendanceAnyDay adapterAttendanceAnyDay;
    /**
     * Date holds the raw date string from the intent; it is used both as the title and as the API
     * parameter.
     */
    String client_batch_id,Date;

    /**
     * Must run after setContentView because it looks up the RecyclerView.
     */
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
        getSupportActionBar().setTitle(Date);
        getAttendanceOfBatchOfDate(client_batch_id,Date);
    }

    /**
     * The call is enqueued rather than executed, so the UI is only updated inside onResponse, and
     * the list stays empty until then.
     */
    public void getAttendanceOfBatchOfDate(String client_batch_id, String Date){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponseDateAttendance> call = api.getAttendanceOfBatchOfDate(client_batch_id,Date);
        call.enqueue(new retrofit2.Callback<ResponseDateAttendance>() {
            @Override
            public void onResponse(Call<ResponseDateAttendance> call, Response<ResponseDateAttendance> response) {
                // The nested result list is passed whole to the adapter; this activity does not
                // look inside it.
                if(response.body()==null){
                    Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> student_array = response.body().getResult();
                // When the result is empty, no adapter is set, so the list stays blank apart from
                // the toast.
                if(student_array.size()>0) {
                    adapterAttendanceAnyDay = new AdapterAttendanceAnyDay(getApplicationContext(), student_array);
                    rv_attendance_batch.setAdapter(adapterAttendanceAnyDay);
                    rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }
                else{
                    Toast.makeText(getApplicationContext(),"No attendance for this day.",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseDateAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Could not load attendance.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends in onBackPressed and returns true; the home item also calls finish
        // first.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }
}
