/*
 * Shows a teacher's attendance for one batch as two swipeable pages, "Previous" and "Today", and
 * lets the teacher switch batches from a spinner. The launch intent supplies the batch list and
 * the index of the starting batch. Each spinner pick rebuilds the pager, giving both fragments the
 * chosen batch id and name. The calendar action opens a date dialog, and the chosen date goes
 * through getAttendanceDateWise to ActivityAttendanceSheet. Search text is passed to the "Today"
 * fragment's filter.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.ingenium.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.ingenium.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.ingenium.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.ingenium.Helper.DialogDateAttendance;
import com.gardanex.ingenium.ingenium.R;
import com.gardanex.ingenium.ingenium.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {
    Spinner spinner_batch;
    /**
     * Index of the current batch in batch_array, kept as a string because it arrives that way in
     * the intent extra.
     */
    String batch_position;
    /**
     * Batch records from the launching intent; each map is read for "client_batch_id" and
     * "batch_name".
     */
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<String>();
    /**
     * Id of the batch now shown; startNew sends it on to the date-wise sheet.
     */
    String client_batch_id;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    FragmentAttendanceToday fragmentAttendanceToday;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    private SearchView searchView;
    Tracker mTracker;

    /**
     * Must run after setContentView, because it looks up the spinner in the inflated layout.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);
        //getting batches array
        batch_position = getIntent().getStringExtra("batch_position");
        // The id value is cast to Double, so the string keeps a decimal part: a stored 12.0
        // becomes "12.0". A missing or non-numeric batch_position makes parseInt throw here.
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        // Fills batch_array, which the name loop below needs.
        init();
        //constructing batch names
        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }
        //setting spinner adapter
        final ArrayAdapter<String> dataAdapter1;
        dataAdapter1 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, BatchNameList);

        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(
                new NothingSelectedSpinnerAdapter(dataAdapter1,
                        R.layout.spinner_class_nothing_selected,
                        this));
        // Spinner positions are one ahead of batch indexes, with position 0 standing for "nothing
        // selected". Batch index 3 therefore selects spinner position 4.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);
        // setupViewPager is reached only through this listener, so the pager first gets pages when
        // the selection set above is reported to it.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());
                // Acts only when the spinner has a real selected item. position - 1 maps the
                // spinner row back to the batch_array index, so row 1 is batch 0.
                if (spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(position - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(position - 1).get("batch_name"));
                    setupViewPager(client_batch_id, batch_name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Counts setupViewPager calls: the first call opens on "Today", and later rebuilds keep the
     * page the user was on.
     */
    int j = 1;

    /**
     * Builds a fresh adapter and new fragments on every batch change, so the fields always point
     * at the fragments now shown. Both fragments share one arguments bundle.
     */
    private void setupViewPager(String client_batch_id, String batch_name) {
        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Read before the new adapter is set, so a rebuild can return to the page that was
        // showing.
        final int position = viewPager.getCurrentItem();
        Bundle bundle = new Bundle();

        bundle.putString("client_batch_id", client_batch_id);
        bundle.putString("batch_name", batch_name);

        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        adapter.addFragment(fragmentAttendancePrevious, "Previous");

        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        adapter.addFragment(fragmentAttendanceToday, "Today");
        viewPager.setAdapter(adapter);
        if (j == 1) {
            // Only two pages exist. ViewPager clamps index 2 to the last page, index 1, which is
            // "Today".
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(position);
        }
        j++;
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the user swipes back to "Previous", it reloads that page using the position
                // reported by the "Today" fragment. client_batch_id here is this call's parameter,
                // not the field.
                if (position == 0) {
                    int p = fragmentAttendanceToday.getPosition();
                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id, p);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable calenderButton = menu.findItem(R.id.button_calendar).getIcon();
        if (calenderButton != null) {
            // mutate() gives this icon its own drawable state, so the grey tint does not change
            // other users of the same resource.
            calenderButton.mutate();
            calenderButton.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable searchButton = menu.findItem(R.id.button_search).getIcon();
        if (searchButton != null) {
            searchButton.mutate();
            searchButton.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        // The search item starts hidden, but its SearchView is still configured below so filtering
        // works once the item is shown.
        menu.findItem(R.id.button_search).setVisible(false);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lifts the default width cap so the expanded search field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                int position = viewPager.getCurrentItem();
                // Reads the current page on each query; both pages send the text to the "Today"
                // fragment's filterList.
                if (position == 1) {
                    fragmentAttendanceToday.filterList(query);
                } else if (position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }

                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                int position = viewPager.getCurrentItem();
                if (position == 1) {
                    fragmentAttendanceToday.filterList(query);
                } else if (position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            case R.id.button_calendar:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());
                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The dialog is shown through a fragment transaction tagged "DatePicker"; the
                // chosen date returns through getAttendanceDateWise.
                dialogDateAttendance.show(transaction, "DatePicker");
                return true;
            case R.id.button_search:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ctx argument is ignored; only the date is used.
     */
    public void getAttendanceDateWise(String date, Context ctx) {
        startNew(date);
    }

    /**
     * Opens the date-wise sheet for the batch selected at the moment of the call, using the extra
     * keys ActivityAttendanceSheet.init reads.
     */
    public void startNew(String date) {
        Intent intent = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id", client_batch_id);
        intent.putExtra("date", date);
        startActivity(intent);
    }

}
