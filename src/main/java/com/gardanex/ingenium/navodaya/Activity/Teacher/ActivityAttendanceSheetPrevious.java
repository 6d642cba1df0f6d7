/*
 * Shows a batch's recent attendance history as a list with up to five day-number headers. init
 * binds the views and reads the batch list and starting position from the intent; onCreate fills a
 * batch spinner and loads the starting batch, and each spinner choice calls getStudentsOfBatch
 * again. That call fetches the history, writes day numbers into the five header views and replaces
 * the RecyclerView adapter. The open-today image closes this screen and starts
 * ActivityAttendanceSheet.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.navodaya.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.navodaya.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.navodaya.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_open_today;
    RecyclerView rv_attendance_batch;
    Spinner spinner_batch;

    /**
     * tv_date1 to tv_date5 are header views filled, in order, from the first five entries of the
     * first attendance list in the response.
     */
    TextView tv_date1;

    TextView tv_date2;

    TextView tv_date3;

    TextView tv_date4;

    TextView tv_date5;


    /**
     * Index into batch_array kept as a string, one less than the spinner row because row 0 is the
     * placeholder.
     */
    String batch_position;

    ArrayList<String> BatchNameList = new ArrayList<>();

    ArrayList<Map> batch_array;

    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;

    String client_batch_id;

    /**
     * Must run after setContentView; it registers this activity as the click listener of
     * iv_open_today, and a missing, non-numeric or out-of-range batch_position throws here.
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
        batch_array = ((ArrayList<Map>) getIntent().getSerializableExtra("batch_array"));
        // The id is read as a Double, so a stored id of 12 becomes the string "12.0" sent to the
        // API.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        for (int i = 0; i < batch_array.size(); ++i) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }
        // Loads the starting batch directly, before the spinner and its listener are set up.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, ActivityAttendanceSheetPrevious.this));
        // Selecting position + 1 skips the placeholder row at index 0.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_batch.getSelectedItem() != null) {
                    // Row p maps back to batch p - 1; the null check keeps that index from being
                    // used when the spinner has no selected item.
                    batch_position = String.valueOf(position - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));

                    getStudentsOfBatch(client_batch_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each call builds a new client and request; a response overwrites the shared header views and
     * the adapter only if its batch is still the selected one.
     */
    public void getStudentsOfBatch(String client_batch_id) {
        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id) || response.body() == null) {
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");
                if (previous_attendance_array.size() > 0) {
                    // Only the first inner list is read for the header dates.
                    ArrayList<Map> attendance = previous_attendance_array.get(0);
                    // Entries past the fifth match no branch and are skipped; with fewer than
                    // five, the remaining headers stay blank. substring(8, 10) needs
                    // a timestamp of at least ten characters or it throws.
                    for (int i = 0; i < attendance.size(); ++i) {
                        // Day of month taken from the attendance timestamp
                        String day = ((String) attendance.get(i).get("time_of_attendance")).substring(8, 10);
                        if (i == 0) {
                            tv_date1.setText(day);
                        } else if (i == 1) {
                            tv_date2.setText(day);
                        } else if (i == 2) {
                            tv_date3.setText(day);
                        } else if (i == 3) {
                            tv_date4.setText(day);
                        } else if (i == 4) {
                            tv_date5.setText(day);
                        }
                    }
                }
                // The adapter is rebuilt even when the result is empty, which clears the list
                // after switching to a batch with no history; client_batch_id here is this call's
                // argument, not the field.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(), previous_attendance_array, client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable drawable = menu.findItem(R.id.button_calendar).getIcon();
        if (drawable != null) {
            // mutate gives this menu its own drawable state, so the white filter does not tint
            // other users of the same icon.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        drawable = menu.findItem(R.id.button_search).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the open-today image is handled; this screen finishes first so it does not stay on
        // the back stack, then ActivityAttendanceSheet starts with the batch list and current
        // position.
        switch (v.getId()) {
            case R.id.iv_open_today:
                finish();

                Intent intent = new Intent(this, ActivityAttendanceSheet.class);
                intent.putExtra("batch_array", batch_array);
                intent.putExtra("batch_position", batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                // Called right after startActivity so the two slide animations apply to this
                // screen change.
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                break;
        }
    }
}
