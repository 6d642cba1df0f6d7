/*
 * Shows a teacher's attendance for one batch, chosen from a spinner, in two swipeable tabs
 * ("Previous" and "Today") built as fragments in a ViewPager. The batch list and starting index
 * come in through Intent extras, and every spinner change rebuilds the pager with fresh fragments
 * for the new batch. The shared fields client_batch_id and batch_position always track the current
 * spinner choice. The toolbar calendar opens a date dialog, and a chosen date leads to
 * ActivityAttendanceSheet with that date and the current batch id. Analytics screen and event hits
 * are sent through the application's default Tracker.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import com.gardanex.ingenium.enxt.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.enxt.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.enxt.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.enxt.Helper.DialogDateAttendance;
import com.gardanex.ingenium.enxt.R;
import com.gardanex.ingenium.enxt.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {

    /**
     * batch_position holds the index into batch_array as a String, not the spinner position; it is
     * parsed back with Integer.parseInt.
     */
    Spinner spinner_batch;
    String batch_position;
    /**
     * Each Map is one batch with at least "batch_name" (String) and "client_batch_id" (Double)
     * entries.
     */
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();

    private ViewPager viewPager;

    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;

    String client_batch_id;
    Tracker mTracker;

    /**
     * Must run after setContentView, because it looks up views, and before the spinner is built,
     * because onCreate reads batch_array right after it.
     */
    public void init() {

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // Because the id is stored as a Double, String.valueOf turns an id of 12 into "12.0", and
        // that string is what reaches the fragments and the next screen.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        /* Inserting toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Attendance");

        init();

        // BatchNameList follows batch_array order, so spinner position minus one maps straight
        // back to a batch_array index.
        for(int i=0;i<batch_array.size();i++) {
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);

        // position 0 of the spinner is the "nothing selected" row, so batches are offset by one
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // A batch_position of "0" selects spinner row 1, the first real batch.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);

        // setupViewPager is called only from this listener, so the pager is first built when the
        // spinner reports its initial selection.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                // Without a selected item the batch lookup is skipped; at position 0 the
                // expression position-1 would index batch_array at -1.
                if(spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(position-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position-1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(position-1).get("batch_name"));
                    setupViewPager(client_batch_id,batch_name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Counts calls to setupViewPager, so only the very first build is told apart from later
     * rebuilds on batch change.
     */
    int setupCount = 1;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Builds a new adapter and new fragment instances on every call and replaces the fields, so
     * the listeners below always reach the fragments of the current batch.
     */
    private void setupViewPager(String client_batch_id,String batch_name) {
        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        // A limit of 2 keeps both tabs alive while the other is on screen, so the fragment fields
        // still refer to live fragments.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Read before setAdapter so it still holds the tab shown for the previous batch; on the
        // first call no adapter is set yet and it is 0.
        final int position = viewPager.getCurrentItem();

        // Both fragments get the same Bundle with the batch id and name.
        Bundle bundle = new Bundle();
        bundle.putString("client_batch_id",client_batch_id);
        bundle.putString("batch_name", batch_name);

        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        // Added first, so "Previous" is page 0 and "Today" is page 1.
        viewPagerAdapter.addFragment(fragmentAttendancePrevious, "Previous");

        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendanceToday, "Today");

        viewPager.setAdapter(viewPagerAdapter);

        // first setup opens the last page, later ones keep the current page
        if(setupCount == 1)
            viewPager.setCurrentItem(2);
        else
            viewPager.setCurrentItem(position);

        setupCount++;

        if (pageChangeListener != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                // Page 0 is the "Previous" tab: it reloads its students using a position taken
                // from the "Today" fragment.
                if(position == 0) {
                    final int p = fragmentAttendanceToday.getPosition();
                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id,p);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private SearchView searchView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            // Closes this screen when the toolbar up arrow is pressed.
            case android.R.id.home:
                finish();
                onBackPressed();
                break;

            case R.id.button_calendar:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());

                // The dialog gets this activity so that it can reach it after a date is picked.
                DialogDateAttendance dialogFragment = new DialogDateAttendance(ActivityAttendance.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogFragment.show(transaction,"DatePicker");

                break;

            case R.id.button_search:

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Returning true marks the calendar and search items as handled.
        return true;
    }

    /**
     * The context argument is not used; the date passes straight on to startNew.
     */
    public void getAttendanceDateWise(String date, Context context){
        startNew(date);
    }

    /**
     * Sends the current client_batch_id, which is the value from the last spinner choice, with the
     * date as the two extras ActivityAttendanceSheet reads in init.
     */
    public void startNew(String date){
        Intent intent = new Intent(getApplicationContext(),ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id", client_batch_id);
        intent.putExtra("date",date);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        // getting the calender icon and changing color of it.
        Drawable calender_icon = menu.findItem(R.id.button_calendar).getIcon();
        if (calender_icon != null) {
            // mutate to avoid side effects (if object was instantiated).
            calender_icon.mutate();
            calender_icon.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // getting the search icon and changing color of it.
        Drawable search_icon = menu.findItem(R.id.button_search).getIcon();
        if (search_icon != null) {
            // mutate to avoid side effects (if object was instantiated).
            search_icon.mutate();
            search_icon.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item is hidden here, although its SearchView is still set up below.
        menu.findItem(R.id.button_search).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the SearchView's default width cap, so when expanded it can
        // fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // The query is routed by the pager's current page index.
                int position = viewPager.getCurrentItem();

                if(position==1)
                    fragmentAttendanceToday.filterList(query);
                else if(position == 2)
                    fragmentAttendanceToday.filterList(query);

                // Returning false leaves the SearchView's default handling of the text change in
                // place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                int position = viewPager.getCurrentItem();

                if(position==1)
                    fragmentAttendanceToday.filterList(query);
                else if(position == 2)
                    fragmentAttendanceToday.filterList(query);
                return false;
            }
        });


        return true;
    }

}
