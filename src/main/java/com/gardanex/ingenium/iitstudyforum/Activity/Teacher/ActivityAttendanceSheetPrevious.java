/*
 * Shows a batch's past attendance in a grid whose five header cells hold the days of the month of
 * the first five attendance records. Like the main attendance screen, it reads the batch list and
 * starting position from the Intent and lets a spinner switch batches. Every switch calls
 * getStudentsOfBatch again, and the asynchronous reply for the batch still chosen rewrites the date
 * headers and replaces the list adapter. An image button closes this screen and opens
 * ActivityAttendanceSheet for today.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.iitstudyforum.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.iitstudyforum.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener
{
    ArrayList<String> BatchNameList = new ArrayList<>();
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    /**
     * Entries must carry "batch_name" as a String and "client_batch_id" as a Double, as the casts
     * require.
     */
    ArrayList<Map> batch_array;
    /**
     * batch_position is a zero-based index into batch_array, kept as a String to match the Intent
     * extra.
     */
    String batch_position, client_batch_id;
    ImageView iv_open_today;
    RecyclerView rv_attendance_batch;
    Spinner spinner_batch;
    /**
     * Five fixed header cells; only the first five attendance records of the reply can fill them.
     */
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;

    /**
     * Needs the layout from setContentView for the view lookups, and needs the Intent extras for
     * batch_array and client_batch_id.
     */
    public void init()
    {
        iv_open_today = (ImageView) findViewById(R.id.iv_open_today);
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);
        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);
        tv_date1 = (TextView) findViewById(R.id.tv_date1);
        tv_date2 = (TextView) findViewById(R.id.tv_date2);
        tv_date3 = (TextView) findViewById(R.id.tv_date3);
        tv_date4 = (TextView) findViewById(R.id.tv_date4);
        tv_date5 = (TextView) findViewById(R.id.tv_date5);
        iv_open_today.setOnClickListener(this);
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // The Double id is turned into text such as "12.0" for 12, and that text is sent to the
        // API.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        // No toolbar is set here, so this uses whatever action bar the activity's theme provides.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        for (int i = 0; i < batch_array.size(); i++)
        {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        // Fetches the starting batch before the spinner is built, so the first load does not wait
        // for a spinner selection.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);

        spinner_batch.setAdapter(
                new NothingSelectedSpinnerAdapter(
                        dataAdapter1,
                        R.layout.spinner_class_nothing_selected,
                        this));

        // Position 0 is the "nothing selected" placeholder row
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        // Any selection that reaches the body refetches, including a report for the starting
        // batch, which would load it again.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                Object item = spinner_batch.getSelectedItem();
                if(item!= null)
                {
                    // Row i stands for batch_array index i-1 because row 0 is the placeholder; for
                    // example, i = 1 selects index 0.
                    batch_position = String.valueOf(i-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(i-1).get("client_batch_id"));
                    // Passes the new id directly; the field was just updated for the same reason.
                    getStudentsOfBatch(client_batch_id);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    public void getStudentsOfBatch(final String client_batch_id)
    {
        RetroClient retroClient= new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response)
            {
                // A reply for a batch that is no longer chosen is dropped, as is its failure below.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                if (!response.isSuccessful() || response.body() == null)
                {
                    Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each inner list is one row of records; only the first row is used for the date
                // headers.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");

                if (previous_attendance_array.size() >0)
                {
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    // Records past the fifth are skipped, and with fewer than five the unmatched
                    // headers stay blank.
                    for (int i = 0; i < att.size(); i++)
                    {
                        // Day of month taken from the attendance timestamp
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8, 10);
                        // Each of the first five records fills the header cell of the same
                        // position.
                        if (i == 0)
                            tv_date1.setText(d);
                        else if (i == 1)
                            tv_date2.setText(d);
                        else if (i == 2)
                            tv_date3.setText(d);
                        else if (i == 3)
                            tv_date4.setText(d);
                        else if (i == 4)
                            tv_date5.setText(d);
                    }
                }
                // Built even when the result is empty, so switching to a batch with no records
                // clears the previous list.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t)
            {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // Home finishes the activity; other items go on to the default handling.
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable drawable1 = menu.findItem(R.id.button_calendar).getIcon();
        if (drawable1 != null)
        {
            // mutate isolates this icon's state, so the white tint stays on this menu and does not
            // reach the same drawable elsewhere.
            drawable1.mutate();
            drawable1.setColorFilter(getResources()
                    .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable drawable2 = menu.findItem(R.id.button_search).getIcon();
        if (drawable2 != null)
        {
            drawable2.mutate();
            drawable2.setColorFilter(getResources()
                    .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        // Unlike the main attendance screen, both items stay visible here and get no listeners in
        // this method.
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_open_today:
            {
                // This screen is closed before the today sheet opens, so going back from the new
                // screen does not return here.
                finish();
                Intent i = new Intent(this, ActivityAttendanceSheet.class);
                // The batch list and current position go along as extras, with the position
                // reflecting the latest spinner choice.
                i.putExtra("batch_array", batch_array);
                i.putExtra("batch_position", batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                i.putExtra("client_batch_id", client_batch_id);
                i.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(i);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
            break;
            default:
                break;
        }
    }
}
