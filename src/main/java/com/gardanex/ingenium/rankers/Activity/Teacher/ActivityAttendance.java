/*
 * Shows attendance for one teacher batch, picked from a batch spinner, as a two-page ViewPager
 * with a Previous fragment and a Today fragment. The batch list and the starting index arrive as
 * intent extras, and init uses them to derive client_batch_id. Each spinner selection rebuilds the
 * pager through setupViewPager with that batch's id and name. Switching to the Previous page
 * reloads it with a position taken from the Today fragment. The calendar menu item opens a date
 * dialog, getAttendanceDateWise and startNew open ActivityAttendanceSheet for the current batch
 * and a date, and the hidden search field filters the Today fragment.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import com.gardanex.ingenium.rankers.Adapter.NothingSelectedSpinnerAdapter;
import com.gardanex.ingenium.rankers.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAttendancePrevious;
import com.gardanex.ingenium.rankers.Fragment.Teacher.FragmentAttendanceToday;
import com.gardanex.ingenium.rankers.Helper.DialogDateAttendance;
import com.gardanex.ingenium.rankers.R;
import com.gardanex.ingenium.rankers.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAttendance extends AppCompatActivity{

    private SearchView searchView;
    private ViewPager viewPager;
    Spinner spinner_batch;
    Tracker mTracker;
    /**
     * Batch records from the intent; each map is read for a String "batch_name" and a Double
     * "client_batch_id".
     */
    ArrayList<Map> batch_array;
    ArrayList<String> BatchNameList = new ArrayList<>();
    /**
     * batch_position holds an index into batch_array as a string, and client_batch_id is the
     * string form of that batch's Double id; init and the spinner listener keep the two in step,
     * and startNew reads client_batch_id.
     */
    String client_batch_id, batch_position;
    FragmentAttendancePrevious fragmentAttendancePrevious;
    FragmentAttendanceToday fragmentAttendanceToday;
    /**
     * Counts setupViewPager calls, starting at 1, so only the first build jumps to the Today page.
     */
    int j =1;

    public void init(){
        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Attendance Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        spinner_batch = findViewById(R.id.spinner_batch);
        // batch_position must be a parseable index within batch_array, otherwise parseInt or get
        // throws in the line below.
        batch_position = getIntent().getStringExtra("batch_position");
        batch_array = (ArrayList<Map>) getIntent().getSerializableExtra("batch_array");

        // The id is unboxed as a Double, so String.valueOf gives a decimal form, e.g. 12.0 becomes
        // "12.0"; a value of another type throws ClassCastException.
        client_batch_id = String.valueOf((Double) batch_array.get(Integer.parseInt(batch_position)).get("client_batch_id"));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        // init must run before the loop below because it fills batch_array.
        init();

         // Labels are added in batch_array order, so label index k matches batch_array index k.
         for(int i=0 ;i<batch_array.size() ;i++){
               BatchNameList.add((String) batch_array.get(i).get("batch_name"));
            }
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, BatchNameList);
            // Drop down layout style
            dataAdapter1.setDropDownViewResource(android.R.layout.select_dialog_item);
            // attaching data adapter to spinner
            spinner_batch.setAdapter(
                    new NothingSelectedSpinnerAdapter(dataAdapter1, R.layout.spinner_class_nothing_selected, this));

        // Spinner rows are offset by one from batch_array, here and in the listener (row i maps to
        // index i-1), so selecting batch_position+1 shows the batch that was passed in; e.g.
        // batch_position "2" selects row 3.
        spinner_batch.setSelection(Integer.parseInt(batch_position)+1);

        // The ViewPager is built only from this listener, so nothing is shown until a batch row is
        // selected.
        spinner_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Attendance")
                        .setAction("Batch changed from attendance screen i.e. spinner used")
                        .build());


                // A null selected item loads nothing; otherwise the row is turned back into a
                // batch_array index and the pager is rebuilt for that batch.
                if(spinner_batch.getSelectedItem() != null){
                    batch_position = String.valueOf(i-1);
                    client_batch_id = String.valueOf((Double) batch_array.get(i-1).get("client_batch_id"));
                    String batch_name = String.valueOf((String) batch_array.get(i-1).get("batch_name"));
                    setupViewPager(client_batch_id,batch_name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //Allows to set up ViewPager with Previous and Today Frgament classes
    private void setupViewPager(String client_batch_id, String batch_name) {

        viewPager = (ViewPager) findViewById(R.id.rv_attendance_batch);
        // A limit of two offscreen pages keeps both fragments alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Read before the new adapter replaces the old one, so later rebuilds can reopen the page
        // the user was on.
        int position = viewPager.getCurrentItem();
        // Both fragments receive the same arguments Bundle, holding the batch id and name.
        Bundle bundle = new Bundle();
        bundle.putString("client_batch_id", client_batch_id);
        bundle.putString("batch_name",batch_name);
        fragmentAttendancePrevious = new FragmentAttendancePrevious();
        fragmentAttendancePrevious.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendancePrevious, "Previous");

        fragmentAttendanceToday = new FragmentAttendanceToday();
        fragmentAttendanceToday.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentAttendanceToday, "Today");

        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(viewPagerAdapter);

        // The first build asks for index 2, which ViewPager clamps to the last page, index 1
        // (Today). Later builds restore the saved position.
        if(j==1) {
            viewPager.setCurrentItem(2);
        }else{
            viewPager.setCurrentItem(position);
        }
        j++;
        //ScrollViewPager Listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 is Previous; its data is reloaded for this batch using the position the
                // Today fragment currently reports.
                if(position == 0){

                    int p = fragmentAttendanceToday.getPosition();
                    fragmentAttendancePrevious.getStudentsOfBatch(client_batch_id,p);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //Handles menu clicks, the calendar item opens the Date Picker Dialog
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    onBackPressed();
                    break;

                case R.id.button_calendar:

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Attendance")
                            .setAction("Paticular day attendance clicked")
                            .build());

                    // The dialog is created with this activity and shown as a fragment tagged
                    // "DatePicker".
                    DialogDateAttendance dialogDateAttendance = new DialogDateAttendance(this);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    dialogDateAttendance.show(fragmentTransaction,"DatePicker");
                    break;

                case R.id.button_search:
                    // The search item is hidden in onCreateOptionsMenu; a click here is consumed
                    // without any action.
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
            return true;
        }


    //On selecitng date call ActivityAttendanceSheet for that paticular day
    public void getAttendanceDateWise(String date, Context context){

        startNew(date);
    }

    //Starting ActivityAttendanceSheet for that paticular day
    public void startNew(String date){

        // Uses the current client_batch_id field, so the sheet opens for whichever batch the
        // spinner last selected.
        Intent intent = new Intent(getApplicationContext(),ActivityAttendanceSheet.class);
        intent.putExtra("client_batch_id",client_batch_id);
        intent.putExtra("date",date);
        startActivity(intent);
    }

    //Setting Up Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendance, menu);

        Drawable drawable = menu.findItem(R.id.button_calendar).getIcon();
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the grey tint does not change
            // other users of the same resource.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        Drawable drawable_search = menu.findItem(R.id.button_search).getIcon();
        if (drawable_search != null) {
            drawable_search.mutate();
            drawable_search.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        }

        MenuItem menuItem=menu.findItem(R.id.button_search);
        // The search item stays hidden, but its SearchView is still wired below to filter the
        // Today list.
        menuItem.setVisible(false);
        SearchManager searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.button_search)
                .getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Page index 1 is Today, so a query typed there goes to its filterList; returning
                // false leaves the default SearchView handling in place.
                int position = viewPager.getCurrentItem();
                if(position == 1) {
                    fragmentAttendanceToday.filterList(query);
                }else if(position == 2){
                    fragmentAttendanceToday.filterList(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                int position = viewPager.getCurrentItem();
                if(position == 1) {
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
