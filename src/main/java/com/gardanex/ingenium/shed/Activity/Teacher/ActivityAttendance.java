/*
 * Shows a teacher's attendance screen for one batch chosen from a list that arrives in the
 * launching Intent. A spinner lists the batch names, and each selection rebuilds a two-page
 * ViewPager: "Previous" at page 0 and "Today" at page 1. Both pages' fragments get the chosen
 * client_batch_id and batch_name as arguments. The calendar menu item opens DialogDateAttendance,
 * and getAttendanceDateWise then opens ActivityAttendanceSheet for the picked date. Google
 * Analytics gets a screen view in init and events on spinner and calendar use.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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
import com.gardanex.ingenium.shed.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.shed.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.shed.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.shed.Helper.DialogDateAttendance;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {

    /**
     * Set in init; the spinner listener and the calendar menu item both send events through it, so
     * init must run before either can fire.
     */
    Tracker mTracker;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;
    /**
     * Filled in the same order as batch_array, so spinner row n+1 always maps back to batch_array
     * index n.
     */
    ArrayList<String> BatchNameList = new ArrayList<>();
    Spinner spinner_batch;
    /**
     * Each map holds at least "batch_name" (a String) and "client_batch_id" (read as a Double),
     * taken from the Intent's "batch_array" extra.
     */
    ArrayList<Map> batch_array;
    /**
     * batch_position is the zero-based batch_array index as a String; client_batch_id is the
     * Double id turned to text, so 12.0 becomes "12.0".
     */
    String batch_position,client_batch_id;
    private SearchView searchView;
    /**
     * Counts setupViewPager calls, so only the first build opens on the Today page.
     */
    int j = 1;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Must be called after setContentView, since it looks up the spinner in the inflated layout. A
     * missing or non-numeric "batch_position" extra makes Integer.parseInt throw here.
     */
    public void init() {

        //set up tracker for Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // Example: batch_position "1" reads batch_array.get(1), and an id of 7.0 gives
        // client_batch_id "7.0".
        client_batch_id = String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");
        init();

        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        // Row 0 is treated as the empty "nothing selected" row, which is why real batches are
        // addressed with a +1/-1 offset.
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // Example: batch_position "2" selects row 3. The pager is never built directly in
        // onCreate; the listener below builds it once a selection is delivered.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                // A null selected item (the placeholder row) skips the rebuild. Otherwise row i
                // maps to batch_array index i-1, so row 3 gives index 2.
                if (spinner_batch.getSelectedItem() != null) {
                    int position1 = i;
                    batch_position = String.valueOf(position1-1);
                    client_batch_id = String.valueOf((Double)batch_array.get(i-1).get("client_batch_id"));
                    String batch_name = String.valueOf((String)batch_array.get(i-1).get("batch_name"));

                    // Each batch change makes new fragments rather than updating the current ones.
                    setupViewPager(client_batch_id,batch_name);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
            
        });
    }

    /**
     * Builds a new adapter with fresh fragments that share one arguments Bundle, so both pages
     * always see the same batch.
     */
    private void setupViewPager(final String client_batch_id, String batch_name) {

        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        // A limit of 2 covers both pages, so both fragments stay alive while the other is shown.
        // The page listener relies on that when it calls into the Today fragment from the Previous
        // page.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Read before the new adapter is set, so switching batches keeps the user on the tab they
        // were viewing.
        int position = viewPager.getCurrentItem();
        
        Bundle bundle = new Bundle();
        bundle.putString("client_batch_id",client_batch_id);
        bundle.putString("batch_name",batch_name);

        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendancePrevious, "Previous");

        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendanceToday, "Today");

        viewPager.setAdapter(viewPagerAdapter);

        // On the first build, item 2 is past the last page, and ViewPager clamps it to index 1,
        // the Today page.
        if(j == 1) {
            viewPager.setCurrentItem(2);
        }
        else {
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
                // Opening the Previous page passes Today's getPosition value and this build's
                // captured batch id (the parameter, not the field) to the Previous fragment.
                if(position == 0) {
                    int p = fragmentAttendanceToday.getPosition();
                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id,p);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Home finishes the screen. Calendar shows the date dialog built with this activity. Search is
     * consumed with no action. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;

            case R.id.button_calendar:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());

                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(this);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                dialogDateAttendance.show(fragmentTransaction, "DatePicker");
                break;

            case R.id.button_search:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Only forwards to startNew; the context argument plays no part in the result.
     */
    public void getAttendanceDateWise(String date,Context context) {

        startNew(date);

    }

    /**
     * Sends the client_batch_id field, which follows the latest spinner choice, plus the date
     * string. ActivityAttendanceSheet.init reads both back under the same keys.
     */
    public void startNew(String date) {
        Intent intent = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id",client_batch_id);
        intent.putExtra("date",date);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        Drawable calendar = menu.findItem(R.id.button_calendar).getIcon();
        if (calendar != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not spread to
            // other uses of the same resource.
            calendar.mutate();
            calendar.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable search = menu.findItem(R.id.button_search).getIcon();
        if (search != null) {
            search.mutate();
            search.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item is hidden, but its SearchView is still set up below.
        menu.findItem(R.id.button_search).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Both branches send the query to the Today fragment. Returning false leaves
                // SearchView's default submit handling in place.
                int position = viewPager.getCurrentItem();

                if(position == 1) {
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Runs on every keystroke, filtering the Today fragment's list as the user types.
                int position = viewPager.getCurrentItem();

                if(position == 1) {
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }

                
                return false;
            }
        });

        return true;
    }
}
