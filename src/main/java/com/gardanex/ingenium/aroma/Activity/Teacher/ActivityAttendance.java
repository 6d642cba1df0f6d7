/*
 * Shows a teacher the attendance for one batch, picked from a batch list passed in through the
 * launching Intent, on two tabs: "Previous" and "Today". The spinner's selection sets
 * client_batch_id and batch_position, and each selection calls setupViewPager, which builds both
 * fragments fresh from the same arguments Bundle. The toolbar calendar item opens
 * DialogDateAttendance, and startNew opens ActivityAttendanceSheet for the current batch and a
 * chosen date. init must run before the spinner is filled, because it loads batch_array from the
 * Intent.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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
import com.gardanex.ingenium.aroma.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.aroma.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.aroma.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.aroma.Helper.DialogDateAttendance;
import com.gardanex.ingenium.aroma.R;
import com.gardanex.ingenium.aroma.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {

    private ViewPager viewPager;
    Spinner spinner_batch;
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();
    String client_batch_id;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;
    /**
     * Counts setupViewPager calls, so only the first build jumps to a fixed page; later rebuilds
     * keep the page the user was on.
     */
    int j = 1;
    Tracker mTracker;
    /**
     * Index into batch_array kept as a String, because it arrives as a String extra and is parsed
     * with Integer.parseInt wherever it is used.
     */
    String batch_position;
    private SearchView searchView;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public void init() {

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);

        // Both extras must be present: batch_position has to parse as an int that is a valid index
        // into batch_array, or this line and the next throw.
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // The id is stored in the map as a Double, so String.valueOf keeps the decimal part: an id
        // of 12 becomes "12.0". That string is what the fragments and ActivityAttendanceSheet
        // receive.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");
        init();

        //for spinner 1
        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));
        // Spinner positions run one ahead of batch_array indices, so batch_position "2" selects
        // spinner position 3.
        spinner_batch.setSelection(Integer.parseInt(batch_position) + 1);

        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long i) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                // Only a non-null selected item goes through, and the spinner position is then
                // shifted back by one to index batch_array. For example, position 3 reads
                // batch_array[2] and stores batch_position "2".
                if (spinner_batch.getSelectedItem() != null) {
                    batch_position = String.valueOf(position - 1);
                    client_batch_id = String.valueOf((Double) batch_array.get(position - 1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(position - 1).get("batch_name"));
                    // Every batch change replaces the adapter and both fragments, so the fragments
                    // only ever see the newly chosen batch id and name.
                    setupViewPager(client_batch_id, batch_name);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

    }

    private void setupViewPager(String client_batch_id, String batch_name) {

        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        // A limit of 2 keeps both pages alive while the other one is showing.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The current page is read before the new adapter is set, so a rebuild can return to the
        // same tab.
        int position = viewPager.getCurrentItem();

        // One Bundle is shared by both fragments as their arguments, so both get the same batch id
        // and name.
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

        // The first build asks for page 2, and later builds restore the page captured above.
        if (j == 1) {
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
                // Moving to the "Previous" page reloads it for the current batch, passing along
                // the position the Today fragment reports.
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

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;

            case R.id.button_calendar: {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());

                // The dialog is given this Activity; getAttendanceDateWise is the entry point that
                // takes a date and forwards it.
                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(this);
                FragmentTransaction transaction = (getSupportFragmentManager()).beginTransaction();
                dialogDateAttendance.show(transaction, "DatePicker");

                break;
            }
            case R.id.button_search:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The context argument is not used; only the date goes on to startNew.
     */
    public void getAttendanceDateWise(String date, Context context) {
        startNew(date);
    }

    public void startNew(String date) {
        Intent intent = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        // Uses whatever batch is selected at this moment, because the spinner listener overwrites
        // client_batch_id.
        intent.putExtra("client_batch_id", client_batch_id);
        intent.putExtra("date", date);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable calendar = menu.findItem(R.id.button_calendar).getIcon();
        if (calendar != null) {
            // mutate gives this menu its own copy of the icon, so the grey tint does not change
            // other users of the same drawable resource.
            calendar.mutate();
            calendar.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable search = menu.findItem(R.id.button_search).getIcon();
        if (search != null) {
            search.mutate();
            search.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        // The search item is hidden, but its SearchView is still wired up below.
        menu.findItem(R.id.button_search).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries are sent to the Today fragment's filterList depending on which page
                // index is showing; other pages ignore the query.
                int position = viewPager.getCurrentItem();
                if (position == 1) {
                    fragmentAttendanceToday.filterList(query);
                } else if (position == 2) {
                    fragmentAttendanceToday.filterList(query);
                }
                // Returning false lets SearchView go on with its default handling of the query.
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

}
