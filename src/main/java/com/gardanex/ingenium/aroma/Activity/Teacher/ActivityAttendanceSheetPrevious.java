/*
 * Shows a grid of recent attendance for a batch chosen from the batch list in the launching
 * Intent. A spinner switches batches, and each switch calls getStudentsOfBatch again. That method
 * fills five header date labels from the first row of the result and binds all rows to
 * AdapterAttendanceSheetPrevious. The iv_open_today image closes this screen and opens
 * ActivityAttendanceSheet with the same batch extras.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.aroma.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.aroma.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.aroma.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_attendance_batch;
    ImageView iv_open_today;
    ArrayList<String> BatchNameList = new ArrayList<>();
    String batch_position;
    Spinner spinner_batch;
    ArrayList<Map> batch_array;
    String client_batch_id;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    /**
     * Header labels for up to five attendance days, filled by position from the first row of the
     * response.
     */
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;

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
        // batch_position must parse as a valid index into batch_array. The id is a Double in the
        // map, so an id of 7 becomes "7.0".
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");

        init();

        //getting spinner batch
        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        // Loads the batch passed in the Intent before the spinner and its listener are set up.
        getStudentsOfBatch(client_batch_id);

        //for spinner 1
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // The spinner is one position ahead of batch_array, so batch_position "0" selects position
        // 1.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long i) {

                // Non-null selections only; position minus one picks the batch, and the list is
                // then fetched again for the new id.
                if (spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(position - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));
                    getStudentsOfBatch(client_batch_id);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    /**
     * The parameter shadows the field, so the callbacks can compare the id this call was made with
     * against the batch chosen when the reply arrives.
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
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();

                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");

                // The dates come from the first row alone, on the assumption that every row lists
                // the same days in the same order.
                if (previous_attendance_array.size() > 0) {
                    ArrayList<Map> att = previous_attendance_array.get(0);

                    for (int i = 0; i < att.size(); i++) {
                        // Characters 8 and 9 of the timestamp are kept, which is the day part of a
                        // value shaped like YYYY-MM-DD…, for example "DD".
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8, 10);

                        // Only the first five entries reach a label, and extra entries are
                        // skipped. With fewer than five, the labels left over stay blank.
                        if (i == 0) {
                            tv_date1.setText(d);
                        } else if (i == 1) {
                            tv_date2.setText(d);
                        } else if (i == 2) {
                            tv_date3.setText(d);
                        } else if (i == 3) {
                            tv_date4.setText(d);
                        } else if (i == 4) {
                            tv_date5.setText(d);
                        }
                    }
                }
                // The adapter is rebuilt even for an empty result, which replaces the previous
                // batch's rows with an empty list.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(), previous_attendance_array, client_batch_id);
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

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable calendar = menu.findItem(R.id.button_calendar).getIcon();
        if (calendar != null) {
            calendar.mutate();
            // Tinted white on this screen; mutate keeps the tint to this menu's copy of each icon.
            calendar.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable search = menu.findItem(R.id.button_search).getIcon();
        if (search != null) {
            search.mutate();
            search.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_today:
                // This screen is finished before the next one starts, so it is not left below
                // ActivityAttendanceSheet on the back stack.
                finish();
                Intent intent = new Intent(this,ActivityAttendanceSheet.class);
                intent.putExtra("batch_array",batch_array);
                intent.putExtra("batch_position",batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                // The custom slide animation replaces the default transition for this switch of
                // screens.
                overridePendingTransition(R.anim.slide_out_left,R.anim.slide_in_right);
                break;
        }
    }
}
