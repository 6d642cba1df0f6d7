/*
 * Shows one batch's attendance in two tabs, "Previous" and "Today", and lets the user switch
 * batches with a spinner. init reads the batch list and the starting position from the launching
 * Intent. When the spinner makes its first selection, onCreate's listener calls setupViewPager,
 * which builds both fragments with the chosen batch id. Later spinner changes rebuild the pager
 * and update batch_position and client_batch_id. The calendar menu item opens a date dialog, and
 * startNew then opens ActivityAttendanceSheet for the current batch and the chosen date. A hidden
 * search view filters the Today fragment's list.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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
import com.gardanex.ingenium.calibre.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.calibre.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.calibre.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.calibre.Helper.DialogDateAttendance;
import com.gardanex.ingenium.calibre.R;
import com.gardanex.ingenium.calibre.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Batch maps passed in by the launching screen; every map is read for "batch_name" and
     * "client_batch_id".
     */
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();
    /**
     * batch_position is the zero-based index into batch_array, kept as text; both fields are
     * overwritten on each spinner change, and startNew sends on whatever client_batch_id holds at
     * that moment.
     */
    String batch_position, client_batch_id;
    Spinner spinner_batch;
    Tracker mTracker;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;
    private SearchView searchView;
    /**
     * Counts setupViewPager calls; only the first call jumps to the last page, and later calls
     * keep the page the user was on.
     */
    int j=1;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Needs setContentView to have run, since it looks up the spinner; parseInt throws if the
     * "batch_position" extra is missing or not numeric.
     */
    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        spinner_batch=(Spinner)findViewById(R.id.spinner_batch);
        batch_position=getIntent().getStringExtra("batch_position");
        batch_array=(ArrayList<Map>)getIntent().getSerializableExtra("batch_array");
        // The id is stored as a Double, so String.valueOf produces decimal text: a stored 12
        // becomes "12.0", and that exact text is what the fragments and the sheet screen receive.
        client_batch_id=String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));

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

        // Names are added in batch_array order, so spinner row i+1 always matches batch i.
        for(int i=0; i<batch_array.size(); i++){
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1,
                R.layout.spinner_class_nothing_selected,
                this));

        // Spinner index 0 is the "nothing selected" placeholder, so batch indices are shifted by one
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        // Besides user choices, this fires for the initial setSelection once layout runs, and that
        // is the only path to setupViewPager, so the pager is first filled here.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                if(spinner_batch.getSelectedItem()!=null){
                    // Row i maps to batch i-1 because of the placeholder; for example, row 3
                    // selects batch_array index 2.
                    batch_position= String.valueOf(i - 1);
                    client_batch_id= String.valueOf((Double)batch_array.get(i-1).get("client_batch_id"));
                    String batch_name = String.valueOf((String)batch_array.get(i-1).get("batch_name"));
                    setupViewPager(client_batch_id,batch_name);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Each call builds a new adapter and two new fragments that share one argument bundle, then
     * replaces the pager's adapter and reattaches a page listener.
     */
    private void setupViewPager(String client_batch_id,String batch_name) {
        viewPager = (ViewPager)findViewById(R.id.rv_attendance_batch);
        // A limit of 2 keeps both pages' fragments alive, so fragmentAttendanceToday already
        // exists whenever page 0 is selected.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Read before the new adapter is set, so a batch change can return to the page the user
        // was viewing.
        int position=viewPager.getCurrentItem();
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

        // Only pages 0 and 1 exist, and ViewPager clamps 2 to the last index, so the first setup
        // opens on "Today".
        if(j==1){
            viewPager.setCurrentItem(2);
        }
        else{
            viewPager.setCurrentItem(position);
        }
        j++;

        if(pageChangeListener!=null){
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to "Previous" reloads it, using the position reported by the Today
                // fragment and the batch id passed to this call rather than the field.
                if(position==0){
                    int p=fragmentAttendanceToday.getPosition();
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
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            case R.id.button_calendar:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());
                // The dialog is given this activity as its constructor argument and is shown
                // through the support fragment manager.
                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDateAttendance.show(ft, "DatePicker");
                return true;
            // Consumes the click; filtering is driven by the SearchView listener set in
            // onCreateOptionsMenu.
            case R.id.button_search:

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The Context argument is not used; the date goes straight to startNew.
     */
    public void getAttendanceDateWise(String date, Context context) {
        startNew(date);
    }

    public void startNew(String date){
        // Uses the keys "client_batch_id" and "date", which ActivityAttendanceSheet.init reads;
        // the batch is the one currently selected in the spinner.
        Intent i = new Intent(getApplicationContext(),ActivityAttendanceSheet.class);
        i.putExtra("client_batch_id",client_batch_id);
        i.putExtra("date",date);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable drawable1 = menu.findItem(R.id.button_calendar).getIcon();
        if(drawable1 != null) {
            // mutate gives this icon its own state, so the grey filter does not spread to other
            // drawables loaded from the same resource.
            drawable1.mutate();
            drawable1.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable drawable2 = menu.findItem(R.id.button_search).getIcon();
        if(drawable2 != null) {
            drawable2.mutate();
            drawable2.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        // The item stays hidden, but its SearchView is still configured and wired below.
        menu.findItem(R.id.button_search).setVisible(false);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView =
                (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth( Integer.MAX_VALUE );

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Pages 1 and 2 both filter the Today list, and page 0 is never filtered;
                // returning false leaves the SearchView's default handling in place.
                int position=viewPager.getCurrentItem();
                if(position==1){
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position==2){
                    fragmentAttendanceToday.filterList(query);
                }

                return false;
            }

            public boolean onQueryTextChange(String query) {
                int position=viewPager.getCurrentItem();
                if(position==1){
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position==2){
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);

        return true;

    }
}
