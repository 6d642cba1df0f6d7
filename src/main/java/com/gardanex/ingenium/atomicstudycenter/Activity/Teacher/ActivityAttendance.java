/*
 * Shows a teacher's attendance for one batch as two swipeable pages, Previous and Today, with a
 * spinner to switch batches. The batch list and the starting index arrive in the launching Intent.
 * init reads them and derives client_batch_id, and every spinner selection rebuilds the pager with
 * fresh fragments for that batch. Returning to the Previous page asks it to reload, using a value
 * read from the Today fragment. startNew opens the single-day sheet for whichever batch is
 * currently chosen.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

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
import com.gardanex.ingenium.atomicstudycenter.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.atomicstudycenter.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.atomicstudycenter.Helper.DialogDateAttendance;
import com.gardanex.ingenium.atomicstudycenter.R;
import com.gardanex.ingenium.atomicstudycenter.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {

    /**
     * Batch records from the Intent, each a map read for batch_name and client_batch_id; their
     * order matches BatchNameList and therefore the spinner rows after the placeholder.
     */
    ArrayList<Map> batch_array;
    Spinner spinner_batch;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    ArrayList<String> BatchNameList = new ArrayList<>();
    /**
     * batch_position is an index into batch_array kept as a string; both fields are replaced on
     * every spinner selection, and client_batch_id is what startNew sends on.
     */
    String batch_position, client_batch_id;
    private SearchView searchView;
    Tracker mTracker;
    /**
     * Fragments of the most recent pager build; the page and search listeners read these fields,
     * so they always reach the latest pair after a rebuild.
     */
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;

    /**
     * Counts pager builds: only the first build (j == 1) jumps to the last page, while later
     * builds keep the page the user was on.
     */
    int j = 1;

    /**
     * Must run after setContentView, since it looks up the spinner; sends the screen view hit
     * before reading the batch extras, and batch_position must parse as an int within batch_array.
     */
    public void init() {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // The id is stored as a Double in the map, so an id of 12 becomes the string "12.0".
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

        // Labels are added in batch_array order, so a label's index equals its batch index.
        for(int i = 0; i< batch_array.size();i++){
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,R.layout.spinner_item,BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1,R.layout.spinner_class_nothing_selected,this));
        // Offset by one for the placeholder row, so batch index 2 is spinner position 3;
        // setupViewPager is called only from the listener set next, so the pager is first built
        // when this selection reaches it.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Sent before the null check, so the event is logged even when no batch is
                // selected.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                // position 0 is the "nothing selected" placeholder, so batches start at 1
                if (spinner_batch.getSelectedItem() != null) {
                    // Example: position 3 gives batch_position "2" and the id and name of
                    // batch_array entry 2.
                    batch_position = String.valueOf(i - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(i - 1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(i - 1).get("batch_name"));

                    // Rebuilds both pages for the new batch; startNew later uses the
                    // client_batch_id stored just above.
                    setupViewPager(client_batch_id,batch_name);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds a new adapter and new fragments on each call, both fragments sharing one argument
     * bundle with the batch id and name; page 0 is Previous and page 1 is Today.
     */
    private void setupViewPager(String client_batch_id, String batch_name) {
        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        // A limit of 2 with two pages keeps both fragments alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Read before the new adapter is set, so the page the user was viewing survives the
        // rebuild.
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

        if(j==1){
            // Shows the last page, Today, on the first build; with only two pages, ViewPager
            // clamps index 2 to 1.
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
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Entering Previous reloads it for this build's batch id, passing along whatever
                // the Today fragment reports from getPosition.
                if (position == 0) {
                    //previous
                    int p = fragmentAttendanceToday.getPosition();
                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id,p);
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
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            case R.id.button_calendar:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());

                // Opens the date dialog, built with this activity, after logging the event.
                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDateAttendance.show(transaction, "DatePicker");
                return true;
            // The search item is hidden in onCreateOptionsMenu; selecting it only consumes the
            // event.
            case R.id.button_search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getAttendanceDateWise(String date, Context context){

        // Forwards the date to startNew, which does the actual navigation.
        startNew(date);

    }

    /**
     * Opens the one-day sheet for the batch currently selected in the spinner, passing the id
     * string and the date string as extras under the keys ActivityAttendanceSheet reads.
     */
    public void startNew(String date){
        Intent intent = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id", client_batch_id);
        intent.putExtra("date",date);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        //Calendar icon color
        Drawable calendar = menu.findItem(R.id.button_calendar).getIcon();
        if (calendar != null) {
            // mutate gives this icon its own drawable state, so the grey filter does not tint
            // other uses of the same resource.
            calendar.mutate();
            calendar.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        //Search icon color
        Drawable search = menu.findItem(R.id.button_search).getIcon();
        if (search != null) {
            search.mutate();
            search.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        // The item is hidden, though its SearchView is still wired below.
        menu.findItem(R.id.button_search).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both handlers filter only the Today fragment, and only when the pager is past
                // page 0, so a query typed on Previous is ignored; returning false leaves the
                // default SearchView handling in place.
                int position = viewPager.getCurrentItem();
                if(position == 1){
                    fragmentAttendanceToday.filterList(query);
                }else if(position == 2){
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when query text changes
                int position = viewPager.getCurrentItem();
                if(position == 1){
                    fragmentAttendanceToday.filterList(query);
                }else if(position == 2){
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }
        });
        return true;
    }
}
