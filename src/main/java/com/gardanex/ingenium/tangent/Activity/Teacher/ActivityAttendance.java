/*
 * Shows a teacher's attendance for one batch as two swipeable pages, "Previous" and "Today", with
 * a spinner to switch batches. The batch list and the starting index arrive as Intent extras. init
 * must run first, because it fills the fields the spinner setup reads. Each spinner selection
 * rebuilds the pager with new fragment instances for the chosen batch. The calendar menu item
 * opens a date dialog, which can call back into getAttendanceDateWise to open
 * ActivityAttendanceSheet for that day. Search text is passed to the Today fragment's filterList.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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
import com.gardanex.ingenium.tangent.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.tangent.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.tangent.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.tangent.Helper.DialogDateAttendance;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {

    /**
     * Together these hold the currently chosen batch. batch_position is an index into batch_array
     * kept as text, and client_batch_id is that entry's id in string form. The spinner listener
     * rewrites both.
     */
    String client_batch_id, batch_position;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private SearchView searchView;
    ArrayList<Map> batch_array;
    Spinner spinner_batch;
    ArrayList<String> BatchNameList = new ArrayList<>();
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;
    Tracker mTracker;
    /**
     * Counts calls to setupViewPager, so the first build can pick a start page and later rebuilds
     * keep the page the user was on.
     */
    int setupCount = 1;

    public void init() {

        //Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        // Integer.parseInt on this value throws if the extra is missing or not numeric.
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // The id is stored in the map as a Double, so String.valueOf gives decimal text, e.g. 12.0
        // becomes "12.0". That string is passed on to the fragments and to
        // ActivityAttendanceSheet.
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

        // Must come before the loop below, which reads batch_array and spinner_batch as init sets
        // them.
        init();

        //Batch spinner
        for (int i = 0; i < batch_array.size(); i++) {
            // The order of names matches batch_array, so a spinner position can be mapped back to
            // the same map.
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        //batch spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);

        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // Spinner positions run one ahead of batch_array indices, as this +1 and the -1 in the
        // listener show. For example, batch_position "2" selects spinner position 3.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Sent on every selection callback, including one the spinner reports for the
                // selection made above.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch changed from attendance screen i.e. spinner used").build());

                if (spinner_batch.getSelectedItem() != null) {
                    // Undoes the +1 offset: position 3 gives batch_position "2" and reads
                    // batch_array index 2. This assumes a non-null item is never at position 0.
                    batch_position = String.valueOf(position - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(position - 1).get("batch_name"));
                    // setupViewPager is called only from here, so the pages exist only once the
                    // spinner reports a selection.
                    setupViewPager(client_batch_id, batch_name);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    private void setupViewPager(final String client_batch_id, String batch_name) {
        // Find the view pager that will allow the user to swipe between fragments
        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        // With a limit of 2, both pages stay alive together, so the Today fragment can be queried
        // while Previous is shown.
        viewPager.setOffscreenPageLimit(2);
        // Create an adapter that knows which fragment should be shown on each page
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Read before setAdapter replaces the old adapter, so a rebuild can return to the same
        // page.
        int position = viewPager.getCurrentItem();

        //Previous fragment
        Bundle bundle = new Bundle();
        // Both fragments get the same Bundle instance as their arguments.
        bundle.putString("client_batch_id", client_batch_id);
        bundle.putString("batch_name", batch_name);

        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendancePrevious, "Previous");

        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendanceToday, "Today");
        // Set the adapter onto the view pager
        viewPager.setAdapter(viewPagerAdapter);
        // On the first build, ViewPager clamps index 2 to the last page, so the pager opens on
        // "Today" (index 1).
        if (setupCount == 1) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(position);
        }
        setupCount++;

        // A new listener is added on every rebuild and the previous one is removed first. It holds
        // the client_batch_id of its own call and reads the fragment fields, which always point to
        // the newest fragments.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is "Previous". On selecting it, the Today fragment's getPosition value is
                // handed to the Previous fragment so it reloads students for this batch.
                if (i == 0) {

                    int position = fragmentAttendanceToday.getPosition();

                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id, position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar, including opening the calendar
        int item_id = item.getItemId();
        if(item_id==android.R.id.home){
            this.finish();
            onBackPressed();
        }else if(item_id==R.id.button_calendar){

            mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Paticular day attendance clicked").build());

            // The dialog gets this activity, so it can reach getAttendanceDateWise with the chosen
            // date.
            DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            dialogDateAttendance.show(ft, "DatePicker");
        }else if(item_id == R.id.button_search){
            // search is handled by the SearchView's query listener
        }else{
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void getAttendanceDateWise(String date,Context context){
        // Only the date is passed on; the context argument plays no part.
        startNew(date);
    }

    public void startNew(String Date) {
        // Uses the client_batch_id field, which the spinner listener keeps current, so the sheet
        // shows the most recently chosen batch.
        Intent calendarScreen = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        calendarScreen.putExtra("client_batch_id",client_batch_id);
        calendarScreen.putExtra("date",Date);
        startActivity(calendarScreen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable date_drawable = menu.findItem(R.id.button_calendar).getIcon();

        if (date_drawable != null) {
            // mutate gives this menu item its own drawable state, so the grey tint does not spread
            // to other users of the same icon resource.
            date_drawable.mutate();
            date_drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable search_drawable = menu.findItem(R.id.button_search).getIcon();

        if (search_drawable != null) {
            search_drawable.mutate();
            search_drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item is hidden, but its SearchView is still set up below.
        menu.findItem(R.id.button_search).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded SearchView take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                int position = viewPager.getCurrentItem();
                // Only page indexes 1 and 2 lead to filtering. Both call the Today fragment, and
                // page 0 is not filtered.
                if (position == 1) {
                    fragmentAttendanceToday.filterList(query);
                }else if (position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }
                // Returning false leaves the SearchView free to run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                int position = viewPager.getCurrentItem();
                if (position == 1) {
                    fragmentAttendanceToday.filterList(query);
                }else if (position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }
        });
        return true;
    }
}
