/*
 * Shows a screen with a horizontal strip of exam categories and a second list area for sample
 * papers for the chosen category. onCreate inflates the layout, installs the toolbar with an up
 * arrow, looks up the views through init and then fills the category strip through setSorting.
 * getSamplePapers turns a category label into an in-memory list of maps, one per paper, with the
 * keys test_name, pdf_name, date, correct_questions and total_questions, newest paper first. It
 * then hides the paper progress bar and shows the paper list. Every method that touches a view
 * field depends on init having run first, and onCreate keeps that order.
 */
package com.gardanex.ingenium.aroma.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.aroma.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.aroma.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen state lives in package-private fields that init assigns from the inflated layout, so
 * the fields are null until init runs after setContentView.
 */
public class ActivitySamplePapers extends AppCompatActivity {
    /**
     * rv_sorting holds the category strip that setSorting fills. rv_sample_papers is the paper
     * list that getSamplePapers makes visible.
     */
    RecyclerView rv_sorting,rv_sample_papers;
    /**
     * Each progress bar pairs with one list: progress_bar_sorting is hidden when the category
     * strip appears, and progress_bar_fields is hidden when the paper list appears.
     */
    ProgressBar progress_bar_sorting,progress_bar_fields;
    /**
     * Created in setSorting with both this activity and the category labels, so a new adapter
     * replaces the old one each time setSorting runs.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    /**
     * Declared for the paper list but never assigned by any method of this class, so it stays null
     * unless other code sets it.
     */
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Resolves the four view fields by id from the current content view. findViewById can only
     * find these ids after setContentView has inflated activity_sample_papers. Calling init any
     * earlier leaves the fields null, and the later setVisibility calls would throw.
     */
    public void init(){
        rv_sorting=(RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers=(RecyclerView) findViewById(R.id.rv_sample_papers);
        progress_bar_sorting=(ProgressBar)findViewById(R.id.progress_bar_sorting);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
    }

    /**
     * Sets up the screen in a fixed order: layout, then toolbar, then view lookup, then category
     * data. Each step reads what the previous one created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, because those ids exist only in this
        // inflated layout.
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the previous line, so it is
        // non-null here. Enabling the up arrow makes taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       init();
       // setSorting reads rv_sorting and progress_bar_sorting, so it has to follow init. Reversing
       // these two calls would throw a NullPointerException.
       setSorting();
    }

    /**
     * Handles toolbar taps. Only the up arrow has its own branch, and any other item falls through
     * to the same return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id android.R.id.home comes from the up arrow enabled in onCreate. On that tap the
        // activity calls finish and then the default back handling, so it leaves the screen.
        if (item.getItemId()==android.R.id.home){
            finish();
            onBackPressed();
        }
        // Returns true for every item, not just home, so each menu selection is reported as
        // consumed here.
        return true;
    }

    /**
     * Builds the fixed category labels and binds them to the horizontal strip. The order of adds
     * is the display order left to right, because the layout manager below does not reverse it:
     * "JEE Advance" is first and "Class 12th" last. The strings must match the labels tested in
     * getSamplePapers, apart from letter case. Only "JEE Advance" and "JEE Mains" have data there.
     */
    public void setSorting(){
        ArrayList<String> sorting_array= new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        // Shows the strip and hides its spinner at once, because the labels are built in memory
        // and there is nothing to wait for.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // Passes the activity twice, once as a context and once as the activity instance, so the
        // adapter gets a reference back to this screen.
        adapterSortingSamplePapers=new AdapterSortingSamplePapers(ActivitySamplePapers.this,sorting_array,ActivitySamplePapers.this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // A horizontal LinearLayoutManager with reverseLayout false lays the labels out in a
        // single row from the start edge, in list order.
        rv_sorting.setLayoutManager(new LinearLayoutManager(ActivitySamplePapers.this,LinearLayoutManager.HORIZONTAL,false));

    }

    /**
     * Builds the paper list for one category label. The label is compared with equalsIgnoreCase,
     * so "jee mains" takes the same branch as "JEE Mains". The label must be non-null, because the
     * call is made on it directly. A label that matches neither branch, such as "NEET", "Board" or
     * "Class 12th", leaves the list empty. The visibility change at the end still runs in that
     * case.
     */
    public void getSamplePapers(String sample_paper_type){
        // A raw ArrayList of Map, created fresh on each call, so one call never carries entries
        // over from another. The list is local and is dropped when the method returns.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<Map>();
        // Each branch appends one HashMap per paper, in the order written here, newest year first.
        // Both papers of a year sit next to each other, Paper 1 before Paper 2.
        if (sample_paper_type.equalsIgnoreCase("JEE Advance")) {
            // Every entry uses the same five string keys. Anything reading these maps must look
            // them up by those exact names, and a misspelled key in a new entry would simply be
            // missing when looked up.
            Map<String,String> jsonValues = new HashMap<String, String>();
            jsonValues.put("test_name","JEE Advance 2017 Paper 1");
            jsonValues.put("pdf_name","AD_2017_1.pdf");
            jsonValues.put("date","21 May 2017");
            // Question counts are stored as strings, not numbers. Nothing in this class parses
            // them, so any arithmetic on them needs an explicit parse first.
            jsonValues.put("correct_questions","54");
            jsonValues.put("total_questions","183");
            // Adds the map by reference. Reusing one map object for two papers would put the same
            // object in the list twice, which is why each paper gets a new HashMap.
            mapArrayClassesWithBatch.add(jsonValues);

            Map<String,String> jsonValues1 = new HashMap<String, String>();
            jsonValues1.put("test_name","JEE Advance 2017 Paper 2");
            jsonValues1.put("pdf_name","AD_2017_2.pdf");
            jsonValues1.put("date","21 May 2017");
            jsonValues1.put("correct_questions","54");
            jsonValues1.put("total_questions","183");
            mapArrayClassesWithBatch.add(jsonValues1);

            Map<String,String> jsonValues2 = new HashMap<String, String>();
            jsonValues2.put("test_name","JEE Advance 2016 Paper 1");
            jsonValues2.put("pdf_name","AD_2016_1.pdf");
            jsonValues2.put("date","22 May 2016");
            jsonValues2.put("correct_questions","54");
            jsonValues2.put("total_questions","186");
            mapArrayClassesWithBatch.add(jsonValues2);

            Map<String,String> jsonValues3= new HashMap<String, String>();
            jsonValues3.put("test_name","JEE Advance 2016 Paper 2");
            jsonValues3.put("pdf_name","AD_2016_2.pdf");
            jsonValues3.put("date","22 May 2016");
            jsonValues3.put("correct_questions","54");
            jsonValues3.put("total_questions","186");
            mapArrayClassesWithBatch.add(jsonValues3);

            // The pdf_name values follow the pattern AD_<year>_<paper>.pdf, matching the year and
            // paper number in test_name. For example, "JEE Advance 2015 Paper 1" pairs with
            // AD_2015_1.pdf.
            Map<String,String> jsonValues4= new HashMap<String, String>();
            jsonValues4.put("test_name","JEE Advance 2015 Paper 1");
            jsonValues4.put("pdf_name","AD_2015_1.pdf");
            jsonValues4.put("date","24 May 2015");
            jsonValues4.put("correct_questions","60");
            jsonValues4.put("total_questions","264");
            mapArrayClassesWithBatch.add(jsonValues4);

            Map<String,String> jsonValues5= new HashMap<String, String>();
            jsonValues5.put("test_name","JEE Advance 2015 Paper 2");
            jsonValues5.put("pdf_name","AD_2015_2.pdf");
            jsonValues5.put("date","24 May 2015");
            jsonValues5.put("correct_questions","60");
            jsonValues5.put("total_questions","240");
            mapArrayClassesWithBatch.add(jsonValues5);

            Map<String,String> jsonValues6= new HashMap<String, String>();
            jsonValues6.put("test_name","JEE Advance 2014 Paper 1");
            jsonValues6.put("pdf_name","AD_2014_1.pdf");
            jsonValues6.put("date","25 May 2014");
            jsonValues6.put("correct_questions","60");
            jsonValues6.put("total_questions","180");
            mapArrayClassesWithBatch.add(jsonValues6);

            Map<String,String> jsonValues7= new HashMap<String, String>();
            jsonValues7.put("test_name","JEE Advance 2014 Paper 2");
            jsonValues7.put("pdf_name","AD_2014_2.pdf");
            jsonValues7.put("date","25 May 2014");
            jsonValues7.put("correct_questions","60");
            jsonValues7.put("total_questions","180");
            mapArrayClassesWithBatch.add(jsonValues7);

            Map<String,String> jsonValues8= new HashMap<String, String>();
            jsonValues8.put("test_name","JEE Advance 2013 Paper 1");
            jsonValues8.put("pdf_name","AD_2013_1.pdf");
            jsonValues8.put("date","02 Jun 2013");
            jsonValues8.put("correct_questions","60");
            jsonValues8.put("total_questions","120");
            mapArrayClassesWithBatch.add(jsonValues8);

            Map<String,String> jsonValues9= new HashMap<String, String>();
            jsonValues9.put("test_name","JEE Advance 2013 Paper 2");
            jsonValues9.put("pdf_name","AD_2013_2.pdf");
            jsonValues9.put("date","02 Jun 2013");
            jsonValues9.put("correct_questions","60");
            jsonValues9.put("total_questions","180");
            mapArrayClassesWithBatch.add(jsonValues9);

            Map<String,String> jsonValues10= new HashMap<String, String>();
            jsonValues10.put("test_name","JEE Advance 2012 Paper 1");
            jsonValues10.put("pdf_name","AD_2012_1.pdf");
            jsonValues10.put("date","08 Apr 2012");
            jsonValues10.put("correct_questions","60");
            jsonValues10.put("total_questions","210");
            mapArrayClassesWithBatch.add(jsonValues10);

            Map<String,String> jsonValues11= new HashMap<String, String>();
            jsonValues11.put("test_name","JEE Advance 2012 Paper 2");
            jsonValues11.put("pdf_name","AD_2012_2.pdf");
            jsonValues11.put("date","08 Apr 2012");
            jsonValues11.put("correct_questions","60");
            jsonValues11.put("total_questions","198");
            mapArrayClassesWithBatch.add(jsonValues11);

            Map<String,String> jsonValues12= new HashMap<String, String>();
            jsonValues12.put("test_name","JEE Advance 2011 Paper 1");
            jsonValues12.put("pdf_name","AD_2011_1.pdf");
            jsonValues12.put("date","25 May 2011");
            jsonValues12.put("correct_questions","69");
            jsonValues12.put("total_questions","240");
            mapArrayClassesWithBatch.add(jsonValues12);

            Map<String,String> jsonValues13= new HashMap<String, String>();
            jsonValues13.put("test_name","JEE Advance 2011 Paper 2");
            jsonValues13.put("pdf_name","AD_2011_2.pdf");
            jsonValues13.put("date","25 May 2011");
            jsonValues13.put("correct_questions","60");
            jsonValues13.put("total_questions","240");
            mapArrayClassesWithBatch.add(jsonValues13);

            Map<String,String> jsonValues14= new HashMap<String, String>();
            jsonValues14.put("test_name","JEE Advance 2010 Paper 1");
            jsonValues14.put("pdf_name","AD_2010_1.pdf");
            jsonValues14.put("date","11 Apr 2010");
            jsonValues14.put("correct_questions","84");
            jsonValues14.put("total_questions","252");
            mapArrayClassesWithBatch.add(jsonValues14);

            Map<String,String> jsonValues15= new HashMap<String, String>();
            jsonValues15.put("test_name","JEE Advance 2010 Paper 2");
            jsonValues15.put("pdf_name","AD_2010_2.pdf");
            jsonValues15.put("date","11 Apr 2010");
            jsonValues15.put("correct_questions","57");
            jsonValues15.put("total_questions","237");
            mapArrayClassesWithBatch.add(jsonValues15);

            Map<String,String> jsonValues16= new HashMap<String, String>();
            jsonValues16.put("test_name","JEE Advance 2009 Paper 1");
            jsonValues16.put("pdf_name","AD_2009_1.pdf");
            jsonValues16.put("date","12 Apr 2009");
            jsonValues16.put("correct_questions","60");
            jsonValues16.put("total_questions","240");
            mapArrayClassesWithBatch.add(jsonValues16);

            Map<String,String> jsonValues17= new HashMap<String, String>();
            jsonValues17.put("test_name","JEE Advance 2009 Paper 2");
            jsonValues17.put("pdf_name","AD_2009_2.pdf");
            jsonValues17.put("date","12 Apr 2009");
            jsonValues17.put("correct_questions","57");
            jsonValues17.put("total_questions","240");
            mapArrayClassesWithBatch.add(jsonValues17);

            Map<String,String> jsonValues18= new HashMap<String, String>();
            jsonValues18.put("test_name","JEE Advance 2008 Paper 1");
            jsonValues18.put("pdf_name","AD_2008_1.pdf");
            jsonValues18.put("date","13 Apr 2008");
            jsonValues18.put("correct_questions","69");
            jsonValues18.put("total_questions","246");
            mapArrayClassesWithBatch.add(jsonValues18);

            Map<String,String> jsonValues19= new HashMap<String, String>();
            jsonValues19.put("test_name","JEE Advance 2008 Paper 2");
            jsonValues19.put("pdf_name","AD_2008_2.pdf");
            jsonValues19.put("date","13 Apr 2008");
            jsonValues19.put("correct_questions","66");
            jsonValues19.put("total_questions","243");
            mapArrayClassesWithBatch.add(jsonValues19);

            Map<String,String> jsonValues20= new HashMap<String, String>();
            jsonValues20.put("test_name","JEE Advance 2007 Paper 1");
            jsonValues20.put("pdf_name","AD_2007_1.pdf");
            jsonValues20.put("date","08 Apr 2007");
            jsonValues20.put("correct_questions","66");
            jsonValues20.put("total_questions","243");
            mapArrayClassesWithBatch.add(jsonValues20);

            // The local variable names skip a number here, but they are only Java locals. The list
            // position comes solely from the order of add calls, so this branch yields 22 entries
            // in total.
            Map<String,String> jsonValues22= new HashMap<String, String>();
            jsonValues22.put("test_name","JEE Advance 2007 Paper 2");
            jsonValues22.put("pdf_name","AD_2007_2.pdf");
            jsonValues22.put("date","08 Apr 2007");
            jsonValues22.put("correct_questions","66");
            jsonValues22.put("total_questions","243");
            mapArrayClassesWithBatch.add(jsonValues22);

        }
        else if (sample_paper_type.equalsIgnoreCase("JEE Mains")) {

            // This branch adds 17 entries, from "JEE Mains 2018" down to "AIEEE 2002". The
            // variable named jsonValues17 is added first and so sits at index 0. Local names do
            // not affect list order.
            Map<String,String> jsonValues17= new HashMap<String, String>();
            jsonValues17.put("test_name","JEE Mains 2018");
            jsonValues17.put("pdf_name","MAIN_2018.pdf");
            jsonValues17.put("date","08 Apr 2018");
            jsonValues17.put("correct_questions","90");
            jsonValues17.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues17);

            Map<String,String> jsonValues0= new HashMap<String, String>();
            jsonValues0.put("test_name","JEE Mains 2017");
            jsonValues0.put("pdf_name","MAIN_2017.pdf");
            jsonValues0.put("date","02 Apr 2017");
            jsonValues0.put("correct_questions","90");
            jsonValues0.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues0);

            Map<String,String> jsonValues1= new HashMap<String, String>();
            jsonValues1.put("test_name","JEE Mains 2016");
            jsonValues1.put("pdf_name","MAIN_2016.pdf");
            jsonValues1.put("date","03 Apr 2016");
            jsonValues1.put("correct_questions","90");
            jsonValues1.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues1);

            Map<String,String> jsonValues2= new HashMap<String, String>();
            jsonValues2.put("test_name","JEE Mains 2015");
            jsonValues2.put("pdf_name","MAIN_2015.pdf");
            jsonValues2.put("date","04 Apr 2015");
            jsonValues2.put("correct_questions","90");
            jsonValues2.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues2);

            Map<String,String> jsonValues3= new HashMap<String, String>();
            jsonValues3.put("test_name","JEE Mains 2014");
            jsonValues3.put("pdf_name","MAIN_2014.pdf");
            jsonValues3.put("date","06 Apr 2014");
            jsonValues3.put("correct_questions","90");
            jsonValues3.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues3);

            Map<String,String> jsonValues4= new HashMap<String, String>();
            jsonValues4.put("test_name","JEE Mains 2013");
            jsonValues4.put("pdf_name","MAIN_2013.pdf");
            jsonValues4.put("date","06 Apr 2013");
            jsonValues4.put("correct_questions","90");
            jsonValues4.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues4);

            // From here on the entries use the test_name prefix "AIEEE" while pdf_name keeps the
            // MAIN_<year>.pdf pattern. Code that matches on the category must not expect "JEE
            // Mains" in every test_name.
            Map<String,String> jsonValues5= new HashMap<String, String>();
            jsonValues5.put("test_name","AIEEE 2012");
            jsonValues5.put("pdf_name","MAIN_2012.pdf");
            jsonValues5.put("date","29 Apr 2012");
            jsonValues5.put("correct_questions","90");
            jsonValues5.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues5);

            Map<String,String> jsonValues6= new HashMap<String, String>();
            jsonValues6.put("test_name","AIEEE 2011");
            jsonValues6.put("pdf_name","MAIN_2011.pdf");
            jsonValues6.put("date","11 May 2011");
            jsonValues6.put("correct_questions","90");
            jsonValues6.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues6);

            Map<String,String> jsonValues7= new HashMap<String, String>();
            jsonValues7.put("test_name","AIEEE 2010");
            jsonValues7.put("pdf_name","MAIN_2010.pdf");
            jsonValues7.put("date","25 Apr 2010");
            jsonValues7.put("correct_questions","90");
            jsonValues7.put("total_questions","432");
            mapArrayClassesWithBatch.add(jsonValues7);

            Map<String,String> jsonValues8= new HashMap<String, String>();
            jsonValues8.put("test_name","AIEEE 2009");
            jsonValues8.put("pdf_name","MAIN_2009.pdf");
            jsonValues8.put("date","26 Apr 2009");
            jsonValues8.put("correct_questions","90");
            jsonValues8.put("total_questions","432");
            mapArrayClassesWithBatch.add(jsonValues8);

            Map<String,String> jsonValues9= new HashMap<String, String>();
            jsonValues9.put("test_name","AIEEE 2008");
            jsonValues9.put("pdf_name","MAIN_2008.pdf");
            jsonValues9.put("date","27 Apr 2008");
            jsonValues9.put("correct_questions","105");
            jsonValues9.put("total_questions","315");
            mapArrayClassesWithBatch.add(jsonValues9);

            Map<String,String> jsonValues10= new HashMap<String, String>();
            jsonValues10.put("test_name","AIEEE 2007");
            jsonValues10.put("pdf_name","MAIN_2007.pdf");
            jsonValues10.put("date","29 Apr 2007");
            jsonValues10.put("correct_questions","120");
            jsonValues10.put("total_questions","360");
            mapArrayClassesWithBatch.add(jsonValues10);

            Map<String,String> jsonValues11= new HashMap<String, String>();
            jsonValues11.put("test_name","AIEEE 2006");
            jsonValues11.put("pdf_name","MAIN_2006.pdf");
            jsonValues11.put("date","30 Apr 2006");
            jsonValues11.put("correct_questions","150");
            jsonValues11.put("total_questions","540");
            mapArrayClassesWithBatch.add(jsonValues11);

            Map<String,String> jsonValues12= new HashMap<String, String>();
            jsonValues12.put("test_name","AIEEE 2005");
            jsonValues12.put("pdf_name","MAIN_2005.pdf");
            jsonValues12.put("date","08 May 2005");
            jsonValues12.put("correct_questions","225");
            jsonValues12.put("total_questions","540");
            mapArrayClassesWithBatch.add(jsonValues12);

            Map<String,String> jsonValues13= new HashMap<String, String>();
            jsonValues13.put("test_name","AIEEE 2004");
            jsonValues13.put("pdf_name","MAIN_2004.pdf");
            jsonValues13.put("date","20 May 2004");
            jsonValues13.put("correct_questions","225");
            jsonValues13.put("total_questions","540");
            mapArrayClassesWithBatch.add(jsonValues13);

            Map<String,String> jsonValues14= new HashMap<String, String>();
            jsonValues14.put("test_name","AIEEE 2003");
            jsonValues14.put("pdf_name","MAIN_2003.pdf");
            jsonValues14.put("date","20 May 2003");
            jsonValues14.put("correct_questions","225");
            jsonValues14.put("total_questions","540");
            mapArrayClassesWithBatch.add(jsonValues14);

            Map<String,String> jsonValues15= new HashMap<String, String>();
            jsonValues15.put("test_name","AIEEE 2002");
            jsonValues15.put("pdf_name","MAIN_2002.pdf");
            jsonValues15.put("date","07 May 2002");
            jsonValues15.put("correct_questions","225");
            jsonValues15.put("total_questions","540");
            mapArrayClassesWithBatch.add(jsonValues15);

        }

        // Runs for every label, including those with no branch, so an unmatched category still
        // hides the spinner and shows the paper list.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);

    }
}
