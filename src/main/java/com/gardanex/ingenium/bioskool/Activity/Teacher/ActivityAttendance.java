/*
 * Lets the user pick a batch from a spinner and shows its attendance in a two-tab pager, Previous
 * then Today. The batch list and the starting index come from the launching intent, so init must
 * run before the spinner is filled. Each selection the spinner reports rebuilds the pager with new
 * fragments that share one argument bundle. Moving to the first tab makes the Previous fragment
 * reload using the Today fragment's position. The calendar menu item opens a date dialog, and
 * getAttendanceDateWise opens the per-date sheet for whichever batch is selected at that moment.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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
import com.gardanex.ingenium.bioskool.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.bioskool.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.bioskool.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.bioskool.Helper.DialogDateAttendance;
import com.gardanex.ingenium.bioskool.R;
import com.gardanex.ingenium.bioskool.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity {


    Spinner spinner_batch;

    /**
     * Maps from the intent, each read for "batch_name" and "client_batch_id"; the id is cast to
     * Double, so a stored 12.0 becomes the string "12.0" wherever it is passed on.
     */
    ArrayList<Map> batch_array;
    /**
     * Filled in the same order as batch_array, so a spinner position minus one always maps back to
     * the matching map.
     */
    ArrayList<String> BatchNameList = new ArrayList<>();

    FragmentAttendanceToday fragmentAttendanceToday;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    /**
     * batch_position is kept as a string index into batch_array; client_batch_id follows the
     * latest spinner selection and is what startNew sends.
     */
    String batch_position,client_batch_id;

    Tracker mTracker;
    /**
     * Starts at 1 so only the first setupViewPager call jumps to a fixed page; every later rebuild
     * restores the page that was showing.
     */
    int setupCount=1;

    private SearchView searchView;

    /**
     * Requires the "batch_position" and "batch_array" extras; a missing or non-numeric position
     * makes Integer.parseInt throw, and an index past the list's end throws in get.
     */
    public void init()
    {
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        spinner_batch=findViewById(R.id.spinner_batch);

        batch_position=getIntent().getStringExtra("batch_position");
        batch_array= (ArrayList) getIntent().getSerializableExtra("batch_array");

        // With batch_position "0" and a first map holding client_batch_id 12.0, this yields
        // "12.0".
        client_batch_id= String.valueOf((Double)batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");
        // Must come before the loop below, because init is what assigns batch_array.
        init();

        for (int i = 0; i < batch_array.size(); i++) {
            BatchNameList.add((String)batch_array.get(i).get("batch_name"));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, BatchNameList);
        dataAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
        // Both setSelection here and the listener treat adapter position as batch index plus one.
        spinner_batch.setAdapter(new NothingSelectedSpinnerAdapter(dataAdapter, R.layout.spinner_class_nothing_selected,this));
        // A batch_position of "2" selects adapter position 3.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        // setupViewPager is called only from this listener, so the pager is built only once the
        // spinner reports a selection.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View val, int position, long row)
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());

                // Only when an item is reported is the position mapped back, e.g. position 3 gives
                // index 2 for both the id and the name.
                if (spinner_batch.getSelectedItem() != null)
                {
                    batch_position=String.valueOf(position-1);
                    client_batch_id= String.valueOf((Double)batch_array.get(position-1).get("client_batch_id"));
                    String batch_name= String.valueOf((String)batch_array.get(position-1).get("batch_name"));
                    setupViewPager(client_batch_id,batch_name);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }


    /**
     * Reassigned on each setup and read by the search listener to decide which fragment to filter.
     */
    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Builds a fresh adapter with Previous at page 0 and Today at page 1; both fragments get the
     * same bundle of batch id and name.
     */
    private void setupViewPager(final String client_batch_id, String batch_name)
    {
        viewPager = findViewById(R.id.rv_attendance_batch);
        // A limit of 2 covers both pages, so neither fragment is destroyed while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Read before the new adapter replaces the old one, so a batch change keeps the user on
        // the same tab.
        int position=viewPager.getCurrentItem();

        Bundle bundle=new Bundle();
        bundle.putString("client_batch_id",client_batch_id);
        bundle.putString("batch_name",batch_name);

        fragmentAttendancePrevious=new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendancePrevious,"Previous");

        fragmentAttendanceToday=new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendanceToday,"Today");

        viewPager.setAdapter(viewPagerAdapter);

        // On first setup page 2 is requested; with only two pages ViewPager clamps this to the
        // last page, Today.
        if(setupCount ==1)
        viewPager.setCurrentItem(2);
        else
        viewPager.setCurrentItem(position);

        setupCount++;


        // The listener reads the fragment fields, so it always reaches the fragments from the most
        // recent rebuild.
        if (pageChangeListener != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

                // Page 0 is Previous; it reloads with the batch id captured for this setup and the
                // Today fragment's current position.
                if(position==0)
                {
                    int p=fragmentAttendanceToday.getPosition();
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


    /**
     * Calendar opens the date dialog; search is handled but does nothing; home closes the screen;
     * any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {

            case R.id.button_calendar:

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Paticular day attendance clicked")
                        .build());



                DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(ActivityAttendance.this);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
               dialogDateAttendance.show(ft, "DatePicker");
                break;

            case R.id.button_search:
                break;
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
     * Forwards only the date; the batch comes from the client_batch_id field, not from any
     * argument.
     */
    public void getAttendanceDateWise(String date, Context context)
    {
        startNew(date);
    }

    public void startNew(String date)
    {
        // Sends the current client_batch_id and the date string unchanged; ActivityAttendanceSheet
        // reads these same two extra keys.
        Intent i = new Intent(getApplicationContext(), ActivityAttendanceSheet.class);
        i.putExtra("client_batch_id",client_batch_id);
        i.putExtra("date",date);
        startActivity(i);
    }

    /**
     * Tints both icons grey, hides the search item, and still wires its SearchView so filtering
     * works if the item is ever shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_attendance,menu);

        Drawable drawable = menu.findItem(R.id.button_calendar).getIcon();

        if (drawable != null)
        {
            // mutate gives this icon its own state, so the colour filter does not spread to other
            // uses of the same drawable.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable drawable2 = menu.findItem(R.id.button_search).getIcon();

        if (drawable2 != null)
        {
            drawable2.mutate();
            drawable2.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        menu.findItem(R.id.button_search).setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Pages 1 and 2 both filter the Today fragment; the adapter holds only pages 0 and
                // 1, so on page 0 the query filters nothing.
                int position = viewPager.getCurrentItem();

                if (position == 1)
                {
                    fragmentAttendanceToday.filterList(query);
                }

                else if(position==2)
                {
                    fragmentAttendanceToday.filterList(query);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                int position = viewPager.getCurrentItem();

                if (position == 1)
                {
                    fragmentAttendanceToday.filterList(query);
                }

                else if(position==2)
                {
                    fragmentAttendanceToday.filterList(query);
                }

                // False here leaves the default text-change handling in place; the filtering above
                // has already run.
                return false;
            }
        };

        searchView.setOnQueryTextListener(textChangeListener);

        return true;
    }
}
