/*
 * Lets a teacher view attendance for one batch chosen from a list handed in by the launching
 * intent. init reads that batch list and the starting position; the spinner lists batch names, and
 * each reported selection rebuilds a two-page ViewPager. The pager holds a Previous and a Today
 * fragment that share one argument bundle. Moving to the Previous page makes it reload using the
 * Today fragment's position. The calendar menu item opens a date dialog, getAttendanceDateWise and
 * startNew open ActivityAttendanceSheet for the batch now in client_batch_id, and the hidden
 * search view filters the Today fragment.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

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
import com.gardanex.ingenium.navodaya.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.navodaya.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.navodaya.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.navodaya.Helper.DialogDateAttendance;
import com.gardanex.ingenium.navodaya.R;
import com.gardanex.ingenium.navodaya.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {

    Spinner spinner_batch;
    /**
     * Index into batch_array kept as a string; the spinner shows it one row lower because row 0 is
     * the nothing-selected entry, so batch index 2 appears as row 3.
     */
    String batch_position;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    Tracker mTracker;
    /**
     * Batch records as maps taken from the intent extras; each holds at least batch_name and
     * client_batch_id.
     */
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();

    String client_batch_id;
    private SearchView searchView;

    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;

    /**
     * Must run after setContentView so findViewById can find the spinner; a missing or non-numeric
     * batch_position, or one past the end of batch_array, throws here before the screen is shown.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = ((ArrayList<Map>) getIntent().getSerializableExtra("batch_array"));
        // The id is read as a Double, so a stored id of 12 becomes the string "12.0", and that
        // form is what the fragments and ActivityAttendanceSheet receive.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    // Number of times the view pager has been set up; the first setup opens the last page
    int setupCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        init();

        for (int i = 0; i < batch_array.size(); ++i) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, ActivityAttendance.this));
        // Selecting position + 1 skips the placeholder row; the pager is only built from the
        // listener below, so no fragments exist until a selection is reported.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());
                // Row p maps back to batch p - 1; the null check keeps that index from being used
                // when the spinner has no selected item.
                if (spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(position - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(position - 1).get("batch_name"));

                    // Both pages are rebuilt from scratch for the new batch, so state held in the
                    // earlier fragments is dropped.
                    setupViewPager(client_batch_id, batch_name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each call creates a fresh adapter and new Previous and Today fragments and reassigns the
     * fields, so the search listener and the page listener reach the newest pair.
     */
    private void setupViewPager(String client_batch_id, String batch_name) {
        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        // A limit of 2 keeps both pages alive, so the Today fragment still exists when the
        // Previous page asks it for its position.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Read before the new adapter is set, so a rebuild after a batch change can return to the
        // tab the user had open.
        int position = viewPager.getCurrentItem();

        Bundle bundle = new Bundle();
        bundle.putString("client_batch_id", client_batch_id);
        bundle.putString("batch_name", batch_name);

        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendancePrevious, "Previous");

        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendanceToday, "Today");

        viewPager.setAdapter(viewPagerAdapter);
        // The first setup asks for item 2; with only two pages the pager clamps that to index 1,
        // the Today page. Later setups restore the tab saved above.
        if (setupCount == 1) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(position);
        }
        setupCount++;

        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 is Previous; each time it is shown it reloads the batch's history for
                // this setup's client_batch_id, passing the Today fragment's current position.
                if (position == 0) {
                    int todayPosition = fragmentAttendanceToday.getPosition();
                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id, todayPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.button_calendar:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());

                final DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(this);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                dialogDateAttendance.show(ft, "DatePicker");

                break;

            case R.id.button_search:
                break;

            // Home closes this screen and returns to the one before it.
            case android.R.id.home:
                finish();
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Only the date is used; it goes straight to startNew.
     */
    public void getAttendanceDateWise(String date, Context context) {
        startNew(date);
    }

    /**
     * Uses the client_batch_id of the batch last chosen in the spinner, so the sheet opened always
     * matches the current selection.
     */
    public void startNew(String date) {
        Intent intent = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id", client_batch_id);
        intent.putExtra("date", date);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable drawable = menu.findItem(R.id.button_calendar).getIcon();
        if (drawable != null) {
            // mutate gives this menu its own drawable state, so the grey filter does not tint
            // other users of the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        drawable = menu.findItem(R.id.button_search).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item is hidden, yet its SearchView is still tied to this activity's
        // searchable info and to the filter listener below.
        menu.findItem(R.id.button_search).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                int position = viewPager.getCurrentItem();

                // Page 1 is Today; a submitted query narrows that fragment's list.
                if (position == 1) {
                    fragmentAttendanceToday.filterList(query);
                } else if (position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                int position = viewPager.getCurrentItem();

                // Each change of the query text filters the Today fragment's list again while the
                // Today page is showing.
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
}
