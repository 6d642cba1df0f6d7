/*
 * Shows the recent attendance history of one batch, chosen from a spinner, as a list of rows
 * beneath a header of up to five day-of-month labels. The batch list and starting index come from
 * Intent extras, and each spinner change refetches the history for the new batch through Retrofit.
 * Each reply for the batch still chosen sets the header dates from the first row of the result and
 * then replaces the RecyclerView adapter. An icon in the layout closes this screen and opens
 * ActivityAttendanceSheet with the batch list and position.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.enxt.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.enxt.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.enxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener{

    ImageView iv_open_today;
    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    /**
     * These five labels hold the day numbers of the first five attendance entries; any entries
     * after the fifth get no label.
     */
    TextView tv_date1,tv_date2,tv_date3,tv_date4,tv_date5;

    Spinner spinner_batch;
    String batch_position;
    ArrayList<Map> batch_array;
    String client_batch_id;
    ArrayList<String> BatchNameList = new ArrayList<>();

    /**
     * Wires the view fields and the click listener, then works out the starting client_batch_id;
     * it must run after setContentView.
     */
    public void init() {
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
        // Like the spinner path, this gives a String such as "12.0" for a stored Double of 12, and
        // that string is sent to the API.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        for(int i=0;i<batch_array.size();i++) {
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        // The first fetch starts here, before the spinner has an adapter; the spinner listener
        // below fetches again when it reports a selection.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        // position 0 of the spinner is the "nothing selected" row, so batches are offset by one
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // Spinner row 0 is the placeholder row, so batch index n is shown at row n+1.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Skipping the lookup when nothing is selected keeps position 0 from indexing
                // batch_array at -1.
                if(spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(position-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position-1).get("client_batch_id"));
                    // Every spinner pick, including the same batch again, starts a new request
                    // that replaces the whole list.
                    getStudentsOfBatch(client_batch_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Asynchronous: it returns at once, and the header labels and adapter are set later in
     * onResponse on the main thread.
     */
    public void getStudentsOfBatch(String client_batch_id) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);

        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // A reply for a batch that is no longer chosen is dropped, as is its failure below.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each inner list is one row; the header uses only row 0, on the premise that
                // every row lists the same dates in the same order.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");

                if(previous_attendance_array.size()>0) {
                    // The loop runs over all entries in row 0, but only indices 0 to 4 change a
                    // label; with fewer than five entries the remaining labels stay blank.
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    for(int i=0;i<att.size();i++) {
                        // day of month taken from the attendance timestamp
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8, 10);
                        if(i==0) {
                            tv_date1.setText(d);
                        } else if(i==1) {
                            tv_date2.setText(d);
                        } else if(i==2) {
                            tv_date3.setText(d);
                        } else if(i==3) {
                            tv_date4.setText(d);
                        } else if(i==4) {
                            tv_date5.setText(d);
                        }
                    }
                }

                // A new adapter is built even for an empty result, which clears the list when a
                // batch has no history.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array,client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            // A failed request leaves the header and the list as they were, and says so.
            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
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
                return super.onOptionsItemSelected(item);
        }

        // Only the up arrow ends here; it also calls finish first.
        onBackPressed();

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        // getting the calender icon and changing color of it.
        Drawable calender_icon = menu.findItem(R.id.button_calendar).getIcon();
        if (calender_icon != null) {
            // mutate to avoid side effects (if object was instantiated).
            calender_icon.mutate();
            // Both icons are tinted white here, while ActivityAttendance tints the same menu grey.
            calender_icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        // getting the search icon and changing color of it.
        Drawable search_icon = menu.findItem(R.id.button_search).getIcon();
        if (search_icon != null) {
            // mutate to avoid side effects (if object was instantiated).
            search_icon.mutate();
            search_icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes this screen before opening the next one, so this screen is not left on the
            // back stack.
            case R.id.iv_open_today:

                finish();

                Intent it = new Intent(ActivityAttendanceSheetPrevious.this,ActivityAttendanceSheet.class);
                it.putExtra("batch_array", batch_array);
                it.putExtra("batch_position", batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                it.putExtra("client_batch_id", client_batch_id);
                it.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(it);

                // Sets the enter and exit animations for the switch that startActivity just began.
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                break;

            default:
                break;
        }
    }
}
