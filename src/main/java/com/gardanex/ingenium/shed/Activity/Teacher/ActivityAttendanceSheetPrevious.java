/*
 * Shows the past-attendance sheet for a batch and lets the teacher switch batches with a spinner.
 * The batch list and starting index come from the Intent, as in ActivityAttendance.
 * getStudentsOfBatch runs once in onCreate and again on each spinner selection. Each response
 * fills up to five date headers with day-of-month text and rebuilds the RecyclerView through
 * AdapterAttendanceSheetPrevious. The iv_open_today image closes this screen and opens
 * ActivityAttendanceSheet.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.shed.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.shed.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.shed.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_attendance_batch;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    ArrayList<String> BatchNameList = new ArrayList<>();
    String client_batch_id, batch_position;
    ImageView iv_open_today;
    Spinner spinner_batch;
    ArrayList<Map> batch_array;
    /**
     * Five fixed header cells; only the first five attendance records of a response ever reach
     * them.
     */
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;

    /**
     * Must run after setContentView. It registers this activity as iv_open_today's click handler
     * and reads the extras, so a missing "batch_position" makes parseInt throw.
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
        // Same id handling as the other screen: a Double id such as 3.0 becomes "3.0".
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


        // Fetches before the spinner is set up. The spinner's listener also fetches once its first
        // selection is delivered, so the starting batch can be requested twice.
        getStudentsOfBatch(client_batch_id);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // Row 0 is the placeholder row, so batch index n sits at row n+1; batch_position "0"
        // selects row 1.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The null check skips the placeholder row. Row i maps to batch_array index i-1,
                // and batch_position is kept in step for onClick.
                if (spinner_batch.getSelectedItem() != null) {
                    int position1 = i;
                    batch_position = String.valueOf(position1-1);
                    client_batch_id = String.valueOf((Double)batch_array.get(i-1).get("client_batch_id"));

                    getStudentsOfBatch(client_batch_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asynchronous fetch; the response callback runs on the main thread and updates the headers
     * and list in place.
     */
    public void getStudentsOfBatch(final String client_batch_id) {

        RetroClient retroClient = new RetroClient();
        ApiService api = retroClient.getApiService();
        Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {

                // A reply for a batch that is no longer chosen is dropped, as is its failure below.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Only the first inner list is read for the headers. Each of its maps supplies a
                // "time_of_attendance" string.
                ArrayList<ArrayList<Map>> previous_attendance_array = response.body().getResult();
                clearDateHeaders();

                if(previous_attendance_array.size() > 0) {
                    ArrayList<Map> att = previous_attendance_array.get(0);

                    for(int i = 0; i < att.size(); i++) {

                        String d = (String) att.get(i).get("time_of_attendance");
                        // Takes characters 8 and 9. For text laid out as yyyy-MM-dd..., that is
                        // the two-digit day of month. A string shorter than 10 characters throws
                        // StringIndexOutOfBoundsException.
                        String date = d.substring(8,10);

                        // Entries past the fifth are ignored. With fewer than five entries, the
                        // remaining headers stay blank, as they were cleared above.
                        if(i == 0) {
                            tv_date1.setText(date);
                        }
                        else if(i == 1) {
                            tv_date2.setText(date);
                        }
                        else if(i == 2) {
                            tv_date3.setText(date);
                        }
                        else if(i == 3) {
                            tv_date4.setText(date);
                        }
                        else if(i == 4) {
                            tv_date5.setText(date);
                        }
                    }
                }


                // Rebuilt on every response, even an empty one, which clears the list. The
                // captured client_batch_id is passed so the adapter knows which batch its rows
                // belong to.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(),previous_attendance_array, client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                clearDateHeaders();
                rv_attendance_batch.setAdapter(null);
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearDateHeaders() {
        tv_date1.setText("");
        tv_date2.setText("");
        tv_date3.setText("");
        tv_date4.setText("");
        tv_date5.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home closes the screen, calling finish and then onBackPressed; other items use
        // the default handling.
        if(item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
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
            // Same mutate-then-tint steps as ActivityAttendance, but white. The search item is
            // left visible here and has no SearchView listener.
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

                // finish only marks this activity to close, so the startActivity call below still
                // runs. The batch list and current position go along as extras.
                finish();
                Intent intent = new Intent(ActivityAttendanceSheetPrevious.this, ActivityAttendanceSheet.class);
                intent.putExtra("batch_array", batch_array);
                intent.putExtra("batch_position", batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                // Called right after startActivity so the slide animations apply to this switch.
                overridePendingTransition(R.anim.slide_out_left,R.anim.slide_in_right);
                break;

            default:
                break;
        }
    }
}
