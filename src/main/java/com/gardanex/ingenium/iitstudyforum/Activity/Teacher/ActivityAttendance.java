/*
 * Shows a teacher the attendance of one batch, starting from the batch list and position passed in
 * the launching Intent. A spinner picks the batch, and each pick rebuilds a two-page ViewPager
 * ("Previous" and "Today") whose fragments both receive the chosen batch's id and name. The
 * calendar menu item opens a date dialog, and getAttendanceDateWise/startNew open
 * ActivityAttendanceSheet for the current client_batch_id and a given date. client_batch_id and
 * batch_position are shared state: the spinner listener rewrites them, and the pager, search and
 * date paths read them later. Screen views and batch/date actions are also reported to the
 * analytics tracker.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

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
import com.gardanex.ingenium.iitstudyforum.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.iitstudyforum.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.iitstudyforum.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.iitstudyforum.Helper.DialogDateAttendance;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity
{
    /**
     * Batch names in the same order as batch_array, so spinner row n+1 maps to batch_array index
     * n.
     */
    ArrayList<String> BatchNameList = new ArrayList<>();
    Spinner spinner_batch;
    /**
     * batch_position holds a zero-based index into batch_array as a String, because it travels as
     * a String Intent extra.
     */
    String batch_position, client_batch_id;
    /**
     * Each entry is a map with at least "batch_name" (String) and "client_batch_id" (Double), as
     * the casts below require.
     */
    ArrayList<Map> batch_array ;
    private ViewPager viewPager;
    private SearchView searchView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;
    /**
     * Counts setupViewPager calls; the value 1 marks the first build, which opens the last page
     * instead of keeping the current one.
     */
    int j=1;
    Tracker mTracker;

    /**
     * Must run after setContentView, since it looks up the spinner, and before onCreate builds the
     * spinner, since that needs batch_array.
     */
    public void init()
    {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = (Spinner) findViewById(R.id.spinner_batch);
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");
        // The id is read as a Double, so String.valueOf keeps the decimal part: an id of 12
        // becomes "12.0", and that text is what the fragments and the sheet screen receive.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        // init fills batch_array, which the loop below iterates, so this call has to come first.
        init();

        for (int i = 0; i < batch_array.size(); i++)
        {
            BatchNameList.add((String) batch_array.get(i).get("batch_name"));
        }
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);

        spinner_batch.setAdapter(
                new NothingSelectedSpinnerAdapter(
                        dataAdapter1,
                        R.layout.spinner_class_nothing_selected,
                        this));

        // Position 0 is the "nothing selected" placeholder row
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        // The pager is built only from this listener, so no page exists until the spinner reports
        // a selection.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                // Row i maps to batch_array index i-1, so a selection that reached the body with i
                // = 0 would index -1; the null check screens that case out.
                Object item = spinner_batch.getSelectedItem();
                if(item!= null)
                {
                    // Example: picking the third real batch gives i = 3, so batch_position becomes
                    // "2" and index 2 supplies the id and name.
                    batch_position = String.valueOf(i-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(i-1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(i-1).get("batch_name"));
                    setupViewPager(client_batch_id,batch_name);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    /**
     * Each call makes new fragments and a new adapter, and both fragments share one Bundle holding
     * the batch id and name.
     */
    private void setupViewPager(String client_batch_id, String batch_name)
    {
        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Read before setAdapter replaces the pages, so a later rebuild for another batch can
        // return to the page the user was on.
        int position = viewPager.getCurrentItem();
        Bundle bundle = new Bundle();
        bundle.putString("client_batch_id",client_batch_id);
        bundle.putString("batch_name",batch_name);
        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendancePrevious,"Previous");
        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendanceToday,"Today");
        viewPager.setAdapter(viewPagerAdapter);
        // ViewPager clamps an index past the end to the last page, so on the first build
        // setCurrentItem(2) opens "Today" (index 1).
        if (j==1)
            viewPager.setCurrentItem(2);
        else
            viewPager.setCurrentItem(position);
        j++;
        if (pageChangeListener != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // When the user moves back to "Previous", it reloads that batch using the position
                // reported by the "Today" fragment.
                if (position==0)
                {
                    int p =fragmentAttendanceToday.getPosition();
                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id,p);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Finishes the activity, then hands the same event to the back-press handling.
            case android.R.id.home:
            {
                finish();
                onBackPressed();
            }
            break;
            // Consumes the click and does nothing else; the search item is hidden when the menu is
            // created.
            case R.id.button_search:
            {

            }
            break;
            case R.id.button_calendar:
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());

                // The dialog is built with this activity passed in, and is shown through a support
                // fragment transaction tagged "DatePicker".
                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(this);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                dialogDateAttendance.show(transaction, "DatePicker");
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The context argument is unused; the date goes straight to startNew.
     */
    public void getAttendanceDateWise(String date, Context context)
    {
        startNew(date);
    }

    public void startNew(String date)
    {
        Intent i = new Intent(getApplicationContext(),ActivityAttendanceSheet.class);
        // Carries whichever batch the spinner chose last, not necessarily the one this screen was
        // opened with.
        i.putExtra("client_batch_id",client_batch_id);
        i.putExtra("date",date);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_attendance, menu);
        Drawable drawable1 = menu.findItem(R.id.button_calendar).getIcon();
        if (drawable1 != null)
        {
            // mutate gives this icon its own state, so the grey tint does not spread to other
            // users of the same drawable resource.
            drawable1.mutate();
            drawable1.setColorFilter(getResources()
                    .getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        Drawable drawable2 = menu.findItem(R.id.button_search).getIcon();
        if (drawable2 != null)
        {
            drawable2.mutate();
            drawable2.setColorFilter(getResources()
                    .getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }
        // The search item is hidden, but its SearchView is still set up below and gets a query
        // listener.
        menu.findItem(R.id.button_search).setVisible(false);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Both branches filter the "Today" fragment; on page 0 ("Previous") the query is
                // ignored.
                int position = viewPager.getCurrentItem();
                if(position == 1)
                {
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position == 2)
                {
                    fragmentAttendanceToday.filterList(query);
                }
                // Returning false lets the SearchView carry out its default handling of the
                // submitted query.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                int position = viewPager.getCurrentItem();
                if(position == 1)
                {
                    fragmentAttendanceToday.filterList(query);
                }
                else if(position == 2)
                {
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }
        });
        return true;
    }
}
