/*
 * Shows past attendance for a batch chosen from a spinner. init reads the batch list and index
 * from the intent and works out client_batch_id, then onCreate fills the spinner and starts the
 * first load. Each load fetches the result, labels up to five date headers with two characters
 * taken from the first row's entries, and rebinds the list. The today icon closes this screen and
 * opens ActivityAttendanceSheet with the batch extras.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.bioskool.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.bioskool.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.bioskool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener
{
    RecyclerView rv_attendance_batch;
    Spinner spinner_batch;

    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    /**
     * Its click handler closes this screen and opens the single-day sheet.
     */
    ImageView iv_open_today;

    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();

    String batch_position,client_batch_id;
    /**
     * Header labels filled in order from the first five entries of the first result row.
     */
    TextView tv_date1,tv_date2,tv_date3,tv_date4,tv_date5 ;

    /**
     * Looks up the views and sets the click listener before reading the extras, which need the
     * same "batch_position" and "batch_array" keys as ActivityAttendance.
     */
    public void init()
    {
        iv_open_today=findViewById(R.id.iv_open_today);
        rv_attendance_batch=findViewById(R.id.rv_attendance_batch);
        spinner_batch=findViewById(R.id.spinner_batch);

        tv_date1=findViewById(R.id.tv_date1);
        tv_date2=findViewById(R.id.tv_date2);
        tv_date3=findViewById(R.id.tv_date3);
        tv_date4=findViewById(R.id.tv_date4);
        tv_date5=findViewById(R.id.tv_date5);

        iv_open_today.setOnClickListener(this);

        //get array from previous activity
        batch_position=getIntent().getStringExtra("batch_position");
        batch_array= (ArrayList) getIntent().getSerializableExtra("batch_array");

        // A stored id of 12.0 becomes "12.0", the form sent to the API.
        client_batch_id= String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        // No toolbar is set here, so this uses whatever action bar the screen's theme provides.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");
        init();

        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        // Loads the batch from the intent right away, without waiting for the spinner; each
        // selection the listener reports starts another load.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter, R.layout.spinner_class_nothing_selected,this));
        // Adapter position is batch index plus one, matching the minus one in the listener.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View val, int position, long row) {
                if (spinner_batch.getSelectedItem() != null) {

                    // Position 3 maps back to batch index 2.
                    batch_position=String.valueOf(position-1);
                    client_batch_id= String.valueOf((Double)batch_array.get(position-1).get("client_batch_id"));
                    getStudentsOfBatch(client_batch_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * client_batch_id is final so the callback can pass the same id to the new adapter and drop a
     * reply for a batch that is no longer chosen.
     */
    public void getStudentsOfBatch(final String client_batch_id)
    {
        RetroClient retroClient =new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = apiService.getAttendanceOfBatch(client_batch_id);

        call.enqueue(new retrofit2.Callback<ResponsePreviousAttendance>()
        {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response)
            {
                // A reply for a batch that is no longer chosen is dropped, as is its failure below.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                if (response.body() == null)
                {
                    Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList <ArrayList<Map>> previous_attendance_array = response.body().getResult();

                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");

                if(previous_attendance_array.size()>0)
                {
                    // Headers come from the first inner list only; each entry's
                    // "time_of_attendance" must be a string of at least 10 characters, or
                    // substring throws.
                    ArrayList<Map> att = previous_attendance_array.get(0);

                    for (int i = 0; i < att.size(); i++)
                    {
                        String d=(String)att.get(i).get("time_of_attendance");
                        // Keeps characters 8 and 9; for a value laid out as yyyy-MM-dd these are
                        // the two day digits.
                        d= d.substring(8,10);

                        // Entries past the fifth are ignored; with fewer entries, the labels not
                        // reached stay blank, as they are cleared above.
                        if (i==0)
                            tv_date1.setText(d);
                        else if (i==1)
                            tv_date2.setText(d);
                        else if (i==2)
                            tv_date3.setText(d);
                        else if (i==3)
                            tv_date4.setText(d);
                        else if (i==4)
                            tv_date5.setText(d);

                    }
                }


                // Rebuilt even when the result is empty, unlike the per-date sheet, so the list is
                // cleared when a batch has no rows.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every item, calendar included, reaches onBackPressed after the switch; home also calls
     * finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {

            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Same menu as the attendance screen but tinted white, with search left visible; these icons
     * have no handlers of their own here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_attendance,menu);

        Drawable drawable = menu.findItem(R.id.button_calendar).getIcon();

        if (drawable != null)
        {
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable drawable2 = menu.findItem(R.id.button_search).getIcon();

        if (drawable2 != null)
        {
            drawable2.mutate();
            drawable2.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * finish only marks this screen to close, so startActivity and the transition override below
     * still run.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_open_today:

                finish();
                Intent i = new Intent(ActivityAttendanceSheetPrevious.this, ActivityAttendanceSheet.class);
                // Passes the batch list and the current index; the position reflects the latest
                // spinner selection.
                i.putExtra("batch_array",batch_array);
                i.putExtra("batch_position",batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                i.putExtra("client_batch_id", client_batch_id);
                i.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(i);
                overridePendingTransition(R.anim.slide_out_left,R.anim.slide_in_right);
                break;

            default:
                break;
        }
    }
}
