/*
 * Shows a batch's recent attendance history as a grid. Up to five date headers come from the first
 * result row, and a RecyclerView holds the per-student rows. The batch list and starting index
 * come from the intent, and the spinner reloads the grid when another batch is picked. An image
 * button closes this screen and opens ActivityAttendanceSheet.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.ingenium.Adapter.AdapterAttendanceSheetPrevious;
import com.gardanex.ingenium.ingenium.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.ingenium.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAttendanceSheetPrevious extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_open_today;
    Spinner spinner_batch;
    RecyclerView rv_attendance_batch;
    /**
     * String index of the current batch in batch_array; onClick passes it on.
     */
    String batch_position;
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<String>();
    String client_batch_id;
    AdapterAttendanceSheetPrevious adapterAttendanceSheetPrevious;
    /**
     * Five fixed header labels; only the first five attendance times of the first row can fill
     * them.
     */
    TextView tv_date1, tv_date2, tv_date3, tv_date4, tv_date5;


    public void init() {
        iv_open_today = (ImageView) findViewById(R.id.iv_open_today);
        rv_attendance_batch = (RecyclerView) findViewById(R.id.rv_attendance_batch);
        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);
        tv_date1 = (TextView)findViewById(R.id.tv_date1);
        tv_date2 = (TextView)findViewById(R.id.tv_date2);
        tv_date3 = (TextView)findViewById(R.id.tv_date3);
        tv_date4 = (TextView)findViewById(R.id.tv_date4);
        tv_date5 = (TextView)findViewById(R.id.tv_date5);

        iv_open_today.setOnClickListener(this);

        //getting batches array
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // Values are cast to Double, so the id text carries a decimal part, such as "7.0". An
        // invalid batch_position makes parseInt throw.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sheet_previous);
        // Uses the action bar supplied by the theme, because no toolbar is set on this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance Sheet");
        init();
        //constructing batch names
        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        // Loads the starting batch right away, before the spinner and its listener are set up.
        getStudentsOfBatch(client_batch_id);

        //setting spinner adapter
        final ArrayAdapter<String> dataAdapter1;
        dataAdapter1 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, BatchNameList);

        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(
                new NothingSelectedSpinnerAdapter(dataAdapter1,
                        R.layout.spinner_class_nothing_selected,
                        this));
        // Spinner rows sit one ahead of batch indexes, with row 0 as the "nothing selected" entry,
        // so batch 2 is row 3.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_batch.getSelectedItem() != null) {
                    // Converts the spinner row back to a batch index (row 1 is batch 0) and
                    // reloads the grid for that batch.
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
     * Asks the API for the batch's attendance history. The reply is a list of rows, each a list of
     * maps with at least "time_of_attendance". Header dates come from the first row only.
     */
    public void getStudentsOfBatch(final String client_batch_id) {
        RetroClient retroClient = new RetroClient();

        ApiService api = retroClient.getApiService();
        // calling previous attendance api by passing
        // client batch id
        final Call<ResponsePreviousAttendance> call = api.getAttendanceOfBatch(client_batch_id);
        call.enqueue(new Callback<ResponsePreviousAttendance>() {
            @Override
            public void onResponse(Call<ResponsePreviousAttendance> call, Response<ResponsePreviousAttendance> response) {
                // A reply for a batch that is no longer chosen is dropped, as is its failure below.
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                //Success in the response
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Exception(String.valueOf(response.code())));
                    return;
                }
                ArrayList<ArrayList<Map>> previous_attendance_array = (ArrayList<ArrayList<Map>>) response.body().getResult();
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");
                if (previous_attendance_array.size() > 0) {
                    ArrayList<Map> att = previous_attendance_array.get(0);
                    for (int i = 0; i < att.size(); i++) {
                        // Characters at index 8 and 9 of the timestamp, which in an ISO-style
                        // year-month-day string are the two-digit day of month. A string shorter
                        // than ten characters throws here.
                        String d = ((String) att.get(i).get("time_of_attendance")).substring(8,10);
                        // The i-th entry fills the i-th label. Entries past five are skipped, and
                        // with fewer entries the remaining labels stay blank.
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
                // The adapter is rebuilt even for an empty reply, so switching to a batch with no
                // history clears the grid. It also gets the batch id.
                adapterAttendanceSheetPrevious = new AdapterAttendanceSheetPrevious(getApplicationContext(), previous_attendance_array, client_batch_id);
                rv_attendance_batch.setAdapter(adapterAttendanceSheetPrevious);
                rv_attendance_batch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            }

            @Override
            public void onFailure(Call<ResponsePreviousAttendance> call, Throwable t) {
                if (!client_batch_id.equals(ActivityAttendanceSheetPrevious.this.client_batch_id))
                    return;
                //error in response
                tv_date1.setText("");
                tv_date2.setText("");
                tv_date3.setText("");
                tv_date4.setText("");
                tv_date5.setText("");
                rv_attendance_batch.setAdapter(null);
                Toast.makeText(getApplicationContext(), "Could not load attendance", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable calenderButton = menu.findItem(R.id.button_calendar).getIcon();
        if (calenderButton != null) {
            // mutate() keeps the white tint on this drawable instance only, not on other users of
            // the same icon resource.
            calenderButton.mutate();
            calenderButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable searchButton = menu.findItem(R.id.button_search).getIcon();
        if (searchButton != null) {
            searchButton.mutate();
            searchButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // finish() is called before startActivity, so this screen leaves the back stack and
            // back navigation skips it. The intent carries batch_array, batch_position,
            // client_batch_id and date.
            case R.id.iv_open_today:
                finish();
                Intent intent = new Intent(this, ActivityAttendanceSheet.class);
                intent.putExtra("batch_array", batch_array);
                intent.putExtra("batch_position", batch_position);
                // ActivityAttendanceSheet reads these two: the chosen batch and today as yyyy-MM-dd.
                intent.putExtra("client_batch_id", client_batch_id);
                intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                // Called right after startActivity so the custom slide animations replace the
                // default transition.
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                break;
        }
    }


}
