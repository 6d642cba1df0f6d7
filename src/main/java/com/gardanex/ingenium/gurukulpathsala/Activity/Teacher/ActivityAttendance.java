/*
 * Shows attendance for one batch chosen from a spinner, using a ViewPager with two fragment pages,
 * "Previous" and "Today". The intent supplies a serialized list of batch maps and a starting index
 * as a string, and init derives the batch id from them. Every spinner selection rebuilds the pager
 * with new fragments bound to the chosen batch's id and name. The calendar menu item opens a date
 * dialog, and getAttendanceDateWise then starts ActivityAttendanceSheet for the current batch and
 * that date. The hidden search view filters the Today fragment's list.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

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
import com.gardanex.ingenium.gurukulpathsala.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.gurukulpathsala.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.gurukulpathsala.Helper.DialogDateAttendance;
import com.gardanex.ingenium.gurukulpathsala.R;
import com.gardanex.ingenium.gurukulpathsala.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {

    /**
     * Batch names in the same order as batch_array, so spinner position i maps to batch_array
     * index i-1.
     */
    ArrayList<String>BatchNameList = new ArrayList<>();

    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;

    /**
     * batch_position is an index into batch_array kept as text; client_batch_id is that batch's id
     * as text and is read later by startNew.
     */
    String batch_position,client_batch_id;
    Spinner spinner_batch;
    ArrayList<Map>batch_array;
    private SearchView searchView;
    Tracker mTracker;

    /**
     * Must run after setContentView because it looks up the spinner; it also records one screen
     * view each time the activity is created.
     */
    public void init() {

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = findViewById(R.id.spinner_batch);

        // The extra must parse as an int inside batch_array's range, or parseInt or get throws
        // before the screen is built.
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>)getIntent().getSerializableExtra("batch_array");
        // The id is stored as a Double, so String.valueOf turns a value of 12 into "12.0", and
        // that exact text is what the fragments and ActivityAttendanceSheet receive.
        client_batch_id = String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        init();

        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter( new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, ActivityAttendance.this));

        // Spinner position 0 is the "nothing selected" entry, so batches are offset by one
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        // setupViewPager is called only from this listener, so the pager is first filled when the
        // spinner reports the selection made just above.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                // i counts the extra first row, so i = 3 selects batch_array index 2; the batch id
                // and name are read again here so later menu actions use the new batch.
                if (spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(i - 1);
                    client_batch_id = String.valueOf((Double)batch_array.get(i-1).get("client_batch_id"));
                    String batch_name = String.valueOf((String)batch_array.get(i-1).get("batch_name"));
                    setupViewPager(client_batch_id,batch_name);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

    }

    /**
     * Set by setupViewPager; the search callbacks read it, so they depend on the pager having been
     * built first.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Counts pager builds; the value 1 marks the first build, which picks a different starting
     * page.
     */
    int setupCount=1;
    /**
     * Builds a new adapter with new fragment instances on every call, and both fragments share one
     * arguments bundle. The current page is read before the adapter is replaced, so that changing
     * batch keeps the user on the same tab.
     */
    private void setupViewPager(final String client_batch_id, String batch_name) {

        viewPager = findViewById(R.id.rv_attendance_batch);

        // A limit of 2 covers both pages, so neither fragment is destroyed while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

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

        // On the first build, index 2 is past the two pages, and ViewPager clamps it to the last
        // page, Today, at index 1. Later builds restore the page read before setAdapter.
        if(setupCount==1){
            viewPager.setCurrentItem(2);
        }
        else{
            viewPager.setCurrentItem(position);
        }

        setupCount++;

        // When the Previous page (index 0) is selected, Previous reloads students for this batch
        // using the position reported by Today. Both fields point to the fragments from the latest
        // build.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            // The activity itself is passed to the dialog, which is shown through a fragment
            // transaction under the tag "DatePicker".
            case R.id.button_calendar:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());

                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDateAttendance.show(transaction,"DatePicker");
                return true;
            // The search item is consumed here without any action, because its action view handles
            // queries itself.
            case R.id.button_search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Forwards the chosen date to startNew. The context argument is not used.
     */
    public void getAttendanceDateWise(String Date,Context context){
        startNew(Date);
    }

    /**
     * Uses the client_batch_id field, which is the currently selected batch, and passes the date
     * string unchanged to the sheet screen.
     */
    public void startNew(String date){
        Intent intent = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id",client_batch_id);
        intent.putExtra("date",date);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance,menu);

        // mutate() gives this menu its own copy of the drawable state, so the grey tint does not
        // spread to other users of the same icon resource.
        Drawable calendar_icon = menu.findItem(R.id.button_calendar).getIcon();
        if (calendar_icon != null) {
            calendar_icon.mutate();
            calendar_icon.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable search_icon = menu.findItem(R.id.button_search).getIcon();
        if (search_icon != null) {
            search_icon.mutate();
            search_icon.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item is hidden, but its SearchView is still configured and given a listener
        // below.
        menu.findItem(R.id.button_search).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both callbacks filter the Today fragment when the pager is on index 1 or 2, and do
        // nothing on Previous (index 0). Returning false leaves the SearchView's default handling
        // in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                int position = viewPager.getCurrentItem();
                if(position==1){
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position==2){
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                int position = viewPager.getCurrentItem();
                if(position==1){
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position==2){
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }
        });


        return true;
    }
}
