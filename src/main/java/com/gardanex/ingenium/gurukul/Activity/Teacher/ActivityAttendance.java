/*
 * Shows the attendance screen for one batch picked from a list handed over in the Intent. init
 * reads the extras and resolves the batch id. onCreate fills a batch spinner, and each spinner
 * selection rebuilds a two-page ViewPager of "Previous" and "Today" fragments through
 * setupViewPager. The calendar menu item shows a date dialog, and getAttendanceDateWise/startNew
 * open ActivityAttendanceSheet for the current batch and a date. A hidden SearchView filters the
 * Today fragment's list, based on which pager page is showing.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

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
import com.gardanex.ingenium.gurukul.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.gurukul.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.gurukul.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.gurukul.Helper.DialogDateAttendance;
import com.gardanex.ingenium.gurukul.R;
import com.gardanex.ingenium.gurukul.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity{
    /**
     * Batch names in the same order as batch_array, so spinner row minus one maps back to the
     * matching map.
     */
    ArrayList<String> BatchNameList = new ArrayList<>();
    /**
     * Each map must hold "client_batch_id" as a Double and "batch_name" as a String, or the casts
     * below throw ClassCastException.
     */
    ArrayList<Map> batch_array;
    /**
     * String form of a Double id, so an id of 12 is kept as "12.0"; it is replaced on every
     * spinner change and read later by startNew.
     */
    String client_batch_id;
    Spinner spinner_batch;
    /**
     * Zero-based batch index kept as a String; Integer.parseInt throws if the extra is missing or
     * not numeric.
     */
    String batch_position;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    Tracker mTracker;

    //For SearchView
    private SearchView searchView;

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. The cast
     * requires the application class to be AnalyticsApplication.
     */
    public void init() {
        //FOR ANALYTICS
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // For example, batch_position "1" selects the second map, and its id 7.0 becomes "7.0".
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        // init has to come before the loop below, because it is what assigns batch_array.
        init();

        for (int i = 0 ; i < batch_array.size() ; i++){
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        //Spinner
        ArrayAdapter dataAdapter1 = new ArrayAdapter(ActivityAttendance.this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        // Positions are shifted by one against batch_array (selection is index + 1, the callback
        // uses position - 1), so spinner row 0 is the placeholder row.
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, ActivityAttendance.this));
        // A batch_position of "0" selects row 1, the first batch. The pager is only ever built
        // from the listener below, so the spinner's selection event is what first shows the
        // fragments.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Batch changed from attendance screen i.e. spinner used").build());
                if (spinner_batch.getSelectedItem() != null){
                    // Converts the spinner row back to a batch index; row 3 gives "2".
                    batch_position = String.valueOf(position-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(position - 1).get("batch_name"));
                    // Every selection discards the old fragments and builds new ones for the
                    // chosen batch.
                    setupViewPager(client_batch_id, batch_name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Creates a fresh adapter and fresh fragments on each call, and gives both fragments the same
     * Bundle holding the batch id and name. It also reassigns the fragment fields that the page
     * listener and search listener use.
     */
    private void setupViewPager(String client_batch_id, String batch_name) {
        viewPager = (ViewPager)findViewById(R.id.rv_attendance_batch);
        // There are only two pages, so a limit of 2 keeps both fragments alive when the user
        // switches pages.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Read before the new adapter is set, so the page shown for the previous batch can be
        // restored.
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

        // First setup opens the last page, later ones keep the current page
        if (j == 1) {
            // Index 2 is past the last of the two pages (0 and 1); ViewPager clamps it to 1, the
            // Today page.
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(position);
        }
        // j starts at 1 (declared further down), so only the first setup takes the branch above.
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
                // When the user moves to the Previous page, that list is reloaded using the
                // position the Today fragment reports.
                if (position == 0){
                    int p = fragmentAttendanceToday.getPosition();
                    // client_batch_id here is the method parameter, i.e. the batch this pager was
                    // built for.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.button_calendar:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Attendance").setAction("Paticular day attendance clicked").build());
                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDateAttendance.show(transaction, "DatePicker");
                return true;
            case R.id.button_search:
                // Consumed with no action here; queries go through the SearchView listener set in
                // onCreateOptionsMenu.
                return true;
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The context argument is not used; only the date is passed on.
     */
    public void getAttendanceDateWise(String date, Context context){
        startNew(date);
    }

    /**
     * Uses the client_batch_id field, which is the batch last chosen in the spinner. The date
     * string is forwarded unchanged under the "date" extra that ActivityAttendanceSheet reads.
     */
    public void startNew(String date){
        Intent intent = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id",client_batch_id);
        intent.putExtra("date",date);
        startActivity(intent);
    }

    /**
     * Counts calls to setupViewPager; only the value 1 changes behaviour.
     */
    int j = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        final Drawable upArrow = menu.findItem(R.id.button_calendar).getIcon();
        if (upArrow != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not spread to
            // other users of the same resource.
            upArrow.mutate();
            upArrow.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        final Drawable upArrow1 = menu.findItem(R.id.button_search).getIcon();
        if (upArrow1 != null) {
            upArrow1.mutate();
            upArrow1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item is hidden, but its SearchView and listener are still set up below.
        menu.findItem(R.id.button_search).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //FilterList Accroding to the Position
                int position = viewPager.getCurrentItem();
                // Only the Today fragment is filtered; when the Previous page (0) is showing, the
                // query is ignored.
                if (position == 1){
                    fragmentAttendanceToday.filterList(query);
                } else if (position == 2){
                    fragmentAttendanceToday.filterList(query);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //FilterList Accroding to the Position
                int position = viewPager.getCurrentItem();
                // Filters on every keystroke with the same page rule as submit.
                if (position == 1){
                    fragmentAttendanceToday.filterList(newText);
                } else if (position == 2){
                    fragmentAttendanceToday.filterList(newText);
                }
                return false;
            }
        });

        return true;
    }

}
