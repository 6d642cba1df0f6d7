/*
 * Shows a table of recent attendance for a batch chosen from a spinner: five date header cells
 * above a RecyclerView of rows. It reads the same batch_array and batch_position extras as
 * ActivityAttendance and fetches the batch's attendance on start and again on each spinner change.
 * The headers are filled from the first inner list's timestamps. The "open today" image finishes
 * this screen and starts ActivityAttendanceSheet with a slide animation.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.gurukulpathsala.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener{

    /**
     * Batch names in batch_array order; spinner position i corresponds to batch_array index i-1.
     */
    ArrayList<String>BatchNameList = new ArrayList<>();
    String batch_position,client_batch_id;
    Spinner spinner_batch;
    ArrayList<Map>batch_array;
    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    ImageView iv_open_today;

    /**
     * Five header cells; only the first five entries of the first inner result list are ever
     * written to them.
     */
    TextView tv_date1,tv_date2,tv_date3,tv_date4,tv_date5;

    /**
     * Must run after setContentView because of the findViewById calls; it also registers this
     * activity as the image's click listener.
     */
    public void init(){
        iv_open_today = findViewById(R.id.iv_open_today);
        rv_attendance_batch = findViewById(R.id.rv_attendance_batch);
        spinner_batch = findViewById(R.id.spinner_batch);

        tv_date1 = findViewById(R.id.tv_date1);
        tv_date2 = findViewById(R.id.tv_date2);
        tv_date3 = findViewById(R.id.tv_date3);
        tv_date4 = findViewById(R.id.tv_date4);
        tv_date5 = findViewById(R.id.tv_date5);

        iv_open_today.setOnClickListener(this);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>)getIntent().getSerializableExtra("batch_array");
        // The Double id becomes text such as "12.0", and that text is passed to the API.
        client_batch_id = String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        // Loads the starting batch right away. The spinner also reports its initial selection to
        // the listener registered below, which loads the same batch again.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter( new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, ActivityAttendanceSheetPrevious.this));

        // Spinner position 0 is the "nothing selected" entry, so batches are offset by one
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spinner_batch.getSelectedItem() != null) {
                    // i includes the extra first row, so i = 1 selects batch_array index 0;
                    // batch_position is kept so onClick can pass it on.
                    batch_position = String.valueOf(i - 1);
                    client_batch_id = String.valueOf((Double)batch_array.get(i-1).get("client_batch_id"));
                    getStudentsOfBatch(client_batch_id);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

    }

    /**
     * Enqueues the request and updates the headers and list only in onResponse. Each call creates
     * a new adapter, and it uses the id passed in, not the field.
     */
    public void getStudentsOfBatch(String client_batch_id){
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new retrofit2.Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");
                if(previous_attendance_array.size()>0){
                    // The first inner list is taken as the reference row whose entries give the
                    // column dates.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Day of month from the first student's attendance timestamps
                    for (int i=0;i<att.size();i++){
                        // time_of_attendance must be at least 10 characters long; for text shaped
                        // like yyyy-MM-dd..., indexes 8 and 9 are the dd digits.
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8,10);
                        // With fewer than five entries, the unused headers stay blank.
                        if(i==0){
                            tv_date1.setText(d);
                        }
                        else if(i==1){
                            tv_date2.setText(d);
                        }
                        else if(i==2){
                            tv_date3.setText(d);
                        }
                        else if(i==3){
                            tv_date4.setText(d);
                        }
                        else if(i==4){
                            tv_date5.setText(d);
                        }
                    }
                }
                // The adapter is replaced even when the result is empty, so switching to an empty
                // batch clears the rows; the headers are blanked above.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance,menu);

        Drawable calendar_icon = menu.findItem(R.id.button_calendar).getIcon();
        if (calendar_icon != null) {
            calendar_icon.mutate();
            // The icons are tinted white here, unlike the grey tint in ActivityAttendance.
            // mutate() keeps the tint from changing the shared drawable.
            calendar_icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable search_icon = menu.findItem(R.id.button_search).getIcon();
        if (search_icon != null) {
            search_icon.mutate();
            search_icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        // No search handling is set up here; selecting any item goes to onOptionsItemSelected,
        // which goes back.
        return true;
    }

    @Override
    public void onClick(View view) {
        // This screen is finished before the next one starts, so back from the new screen does not
        // return here. The extras passed are batch_array, batch_position, client_batch_id and date.
        switch (view.getId()){
            case R.id.iv_open_today:{
                finish();
                Intent intent = new Intent(ActivityAttendanceSheetPrevious.this,ActivityAttendanceSheet.class);
                intent.putExtra("batch_array",batch_array);
                intent.putExtra("batch_position",batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                overridePendingTransition(R.anim.slide_out_left,R.anim.slide_in_right);
                break;
            }
        }
    }
}
