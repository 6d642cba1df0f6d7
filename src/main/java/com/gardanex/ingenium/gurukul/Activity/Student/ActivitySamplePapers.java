/*
 * Shows a screen of exam sample papers, with a horizontal strip of category labels above a second
 * list area. onCreate inflates the layout, installs the toolbar with an up arrow, looks up the
 * views through init and then fills the strip through setSorting, so the views must exist before
 * either list is touched. The category labels are plain strings handed to
 * AdapterSortingSamplePapers together with the activity itself. getSamplePapers takes one of those
 * labels, matches it case-insensitively and builds an in-memory list of paper records stored as
 * string maps. It ends by swapping the second progress bar for its list. The views and adapters
 * kept in fields are the only state these methods share.
 */
package com.gardanex.ingenium.gurukul.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.gurukul.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * None of the fields below holds a view until onCreate has inflated the layout and called init.
 */
public class ActivitySamplePapers extends AppCompatActivity {

    /**
     * The strip of category labels and the list area for papers; both stay null until init assigns
     * them.
     */
    RecyclerView rv_sorting, rv_sample_papers;
    /**
     * Each progress bar is paired with one list, the sorting bar with rv_sorting and the fields
     * bar with rv_sample_papers, and the code hides a bar at the same moment it makes its list
     * visible.
     */
    ProgressBar progress_bar_sorting, progress_bar_fields;

    AdapterSamplePapers adapterSamplePapers;
    /**
     * Holds the adapter built in setSorting; calling setSorting again replaces it with a new
     * instance bound to a new label list.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;

    /**
     * Looks up the four views by id in the layout set by setContentView. Called before that,
     * findViewById would find nothing, every field would be null, and setSorting or
     * getSamplePapers would then throw NullPointerException.
     */
    public void init()
    {
        rv_sorting = (RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers = (RecyclerView) findViewById(R.id.rv_sample_papers);

        progress_bar_sorting = (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with the ids toolbar, rv_sorting, rv_sample_papers,
        // progress_bar_sorting and progress_bar_fields; a missing id leaves the matching field
        // null.
        setContentView(R.layout.activity_sample_papers);

        // The toolbar becomes the action bar before getSupportActionBar is used, which is why that
        // call returns a bar here rather than null; the up arrow it enables arrives in
        // onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before setSorting, because setSorting reads rv_sorting and
        // progress_bar_sorting.
        init();
        setSorting();
    }

    /**
     * Handles the up arrow by closing the activity. Returning true for every item, not only home,
     * tells the framework that each selection was consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items with any other id fall through with no action but are still reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Builds the fixed list of five category labels and binds it to the horizontal strip. The
     * labels are local literals, so the strip always shows the same five in the same order.
     */
    public void setSorting()
    {
        // ArrayList keeps insertion order, and that order is the order the labels appear on
        // screen.
        ArrayList<String> sorting_array = new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");

        // The strip is shown and its spinner hidden at once, because the data is local and ready
        // and there is no loading step to wait for.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity is passed as both the first and the third constructor argument.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(ActivitySamplePapers.this, sorting_array,ActivitySamplePapers.this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout set to false lays the labels out left to right in list
        // order, so "JEE Advance" comes first and "Class 12th" last.
        rv_sorting.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Builds paper records for one category label. The label is matched with equalsIgnoreCase, so
     * "jee mains" selects the same branch as "JEE Mains", and a null label throws
     * NullPointerException at the first comparison. Only "JEE Advance" and "JEE Mains" have
     * branches; any other label, including "NEET", "Board" and "Class 12th" from setSorting,
     * leaves the list empty.
     */
    public void getSamplePapers(String sample_paper_type)
    {
        // Each element is a raw HashMap with five String keys: test_name, pdf_name, date,
        // correct_questions and total_questions. Every value, the counts included, is stored as a
        // String, so anything that reads a count must parse it before doing arithmetic.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<Map>();
        if (sample_paper_type.equalsIgnoreCase("JEE Advance"))
        {
            // This branch adds 22 records, two per year from 2017 down to 2007, each pdf_name
            // following the pattern AD_year_paper.pdf; the list order is newest first, paper 1
            // before paper 2 within each year.
            Map paper1 = new HashMap();
            paper1.put("test_name","JEE Advance 2017 Paper 1");
            paper1.put("pdf_name","AD_2017_1.pdf");
            paper1.put("date","21 May 2017");
            paper1.put("correct_questions","54");
            paper1.put("total_questions","183");
            mapArrayClassesWithBatch.add(paper1);

            Map paper2 = new HashMap();
            paper2.put("test_name","JEE Advance 2017 Paper 2");
            paper2.put("pdf_name","AD_2017_2.pdf");
            paper2.put("date","21 May 2017");
            paper2.put("correct_questions","54");
            paper2.put("total_questions","183");
            mapArrayClassesWithBatch.add(paper2);

            Map paper3 = new HashMap();
            paper3.put("test_name","JEE Advance 2016 Paper 1");
            paper3.put("pdf_name","AD_2016_1.pdf");
            paper3.put("date","22 May 2016");
            paper3.put("correct_questions","54");
            paper3.put("total_questions","186");
            mapArrayClassesWithBatch.add(paper3);

            Map paper4 = new HashMap();
            paper4.put("test_name","JEE Advance 2016 Paper 2");
            paper4.put("pdf_name","AD_2016_2.pdf");
            paper4.put("date","22 May 2016");
            paper4.put("correct_questions","54");
            paper4.put("total_questions","186");
            mapArrayClassesWithBatch.add(paper4);

            Map paper5 = new HashMap();
            paper5.put("test_name","JEE Advance 2015 Paper 1");
            paper5.put("pdf_name","AD_2015_1.pdf");
            paper5.put("date","24 May 2015");
            paper5.put("correct_questions","60");
            paper5.put("total_questions","264");
            mapArrayClassesWithBatch.add(paper5);

            Map paper6 = new HashMap();
            paper6.put("test_name","JEE Advance 2015 Paper 2");
            paper6.put("pdf_name","AD_2015_2.pdf");
            paper6.put("date","24 May 2015");
            paper6.put("correct_questions","60");
            paper6.put("total_questions","240");
            mapArrayClassesWithBatch.add(paper6);

            Map paper7 = new HashMap();
            paper7.put("test_name","JEE Advance 2014 Paper 1");
            paper7.put("pdf_name","AD_2014_1.pdf");
            paper7.put("date","25 May 2014");
            paper7.put("correct_questions","60");
            paper7.put("total_questions","180");
            mapArrayClassesWithBatch.add(paper7);

            Map paper8 = new HashMap();
            paper8.put("test_name","JEE Advance 2014 Paper 2");
            paper8.put("pdf_name","AD_2014_2.pdf");
            paper8.put("date","25 May 2014");
            paper8.put("correct_questions","60");
            paper8.put("total_questions","180");
            mapArrayClassesWithBatch.add(paper8);

            Map paper9 = new HashMap();
            paper9.put("test_name","JEE Advance 2013 Paper 1");
            paper9.put("pdf_name","AD_2013_1.pdf");
            paper9.put("date","02 Jun 2013");
            paper9.put("correct_questions","60");
            paper9.put("total_questions","120");
            mapArrayClassesWithBatch.add(paper9);

            Map paper10 = new HashMap();
            paper10.put("test_name","JEE Advance 2013 Paper 2");
            paper10.put("pdf_name","AD_2013_2.pdf");
            paper10.put("date","02 Jun 2013");
            paper10.put("correct_questions","60");
            paper10.put("total_questions","180");
            mapArrayClassesWithBatch.add(paper10);

            Map paper11 = new HashMap();
            paper11.put("test_name","JEE Advance 2012 Paper 1");
            paper11.put("pdf_name","AD_2012_1.pdf");
            paper11.put("date","08 Apr 2012");
            paper11.put("correct_questions","60");
            paper11.put("total_questions","210");
            mapArrayClassesWithBatch.add(paper11);

            Map paper12 = new HashMap();
            paper12.put("test_name","JEE Advance 2012 Paper 2");
            paper12.put("pdf_name","AD_2012_2.pdf");
            paper12.put("date","08 Apr 2012");
            paper12.put("correct_questions","60");
            paper12.put("total_questions","198");
            mapArrayClassesWithBatch.add(paper12);

            Map paper13 = new HashMap();
            paper13.put("test_name","JEE Advance 2011 Paper 1");
            paper13.put("pdf_name","AD_2011_1.pdf");
            paper13.put("date","25 May 2011");
            paper13.put("correct_questions","69");
            paper13.put("total_questions","240");
            mapArrayClassesWithBatch.add(paper13);

            Map paper14 = new HashMap();
            paper14.put("test_name","JEE Advance 2011 Paper 2");
            paper14.put("pdf_name","AD_2011_2.pdf");
            paper14.put("date","25 May 2011");
            paper14.put("correct_questions","60");
            paper14.put("total_questions","240");
            mapArrayClassesWithBatch.add(paper14);

            Map paper15 = new HashMap();
            paper15.put("test_name","JEE Advance 2010 Paper 1");
            paper15.put("pdf_name","AD_2010_1.pdf");
            paper15.put("date","11 Apr 2010");
            paper15.put("correct_questions","84");
            paper15.put("total_questions","252");
            mapArrayClassesWithBatch.add(paper15);

            Map paper16 = new HashMap();
            paper16.put("test_name","JEE Advance 2010 Paper 2");
            paper16.put("pdf_name","AD_2010_2.pdf");
            paper16.put("date","11 Apr 2010");
            paper16.put("correct_questions","57");
            paper16.put("total_questions","237");
            mapArrayClassesWithBatch.add(paper16);

            Map paper17 = new HashMap();
            paper17.put("test_name","JEE Advance 2009 Paper 1");
            paper17.put("pdf_name","AD_2009_1.pdf");
            paper17.put("date","12 Apr 2009");
            paper17.put("correct_questions","60");
            paper17.put("total_questions","240");
            mapArrayClassesWithBatch.add(paper17);

            Map paper18 = new HashMap();
            paper18.put("test_name","JEE Advance 2009 Paper 2");
            paper18.put("pdf_name","AD_2009_2.pdf");
            paper18.put("date","12 Apr 2009");
            paper18.put("correct_questions","57");
            paper18.put("total_questions","240");
            mapArrayClassesWithBatch.add(paper18);

            Map paper19 = new HashMap();
            paper19.put("test_name","JEE Advance 2008 Paper 1");
            paper19.put("pdf_name","AD_2008_1.pdf");
            paper19.put("date","13 Apr 2008");
            paper19.put("correct_questions","69");
            paper19.put("total_questions","246");
            mapArrayClassesWithBatch.add(paper19);

            Map paper20 = new HashMap();
            paper20.put("test_name","JEE Advance 2008 Paper 2");
            paper20.put("pdf_name","AD_2008_2.pdf");
            paper20.put("date","13 Apr 2008");
            paper20.put("correct_questions","66");
            paper20.put("total_questions","243");
            mapArrayClassesWithBatch.add(paper20);

            Map paper21 = new HashMap();
            paper21.put("test_name","JEE Advance 2007 Paper 1");
            paper21.put("pdf_name","AD_2007_1.pdf");
            paper21.put("date","08 Apr 2007");
            paper21.put("correct_questions","66");
            paper21.put("total_questions","243");
            mapArrayClassesWithBatch.add(paper21);

            Map paper22 = new HashMap();
            paper22.put("test_name","JEE Advance 2007 Paper 2");
            paper22.put("pdf_name","AD_2007_2.pdf");
            paper22.put("date","08 Apr 2007");
            paper22.put("correct_questions","66");
            paper22.put("total_questions","243");
            mapArrayClassesWithBatch.add(paper22);

        }
        else if (sample_paper_type.equalsIgnoreCase("JEE Mains"))
        {
            // This branch adds 17 records, one per year from 2018 down to 2002, each with pdf_name
            // MAIN_year.pdf. Variables declared here exist only inside this block, so reusing the
            // name paper22 does not clash with the one in the other branch.
            Map paper22 = new HashMap();
            paper22.put("test_name","JEE Mains 2018");
            paper22.put("pdf_name","MAIN_2018.pdf");
            paper22.put("date","08 Apr 2018");
            paper22.put("correct_questions","90");
            paper22.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper22);

            Map paper23 = new HashMap();
            paper23.put("test_name","JEE Mains 2017");
            paper23.put("pdf_name","MAIN_2017.pdf");
            paper23.put("date","02 Apr 2017");
            paper23.put("correct_questions","90");
            paper23.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper23);

            Map paper24 = new HashMap();
            paper24.put("test_name","JEE Mains 2016");
            paper24.put("pdf_name","MAIN_2016.pdf");
            paper24.put("date","03 Apr 2016");
            paper24.put("correct_questions","90");
            paper24.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper24);

            Map paper25 = new HashMap();
            paper25.put("test_name","JEE Mains 2015");
            paper25.put("pdf_name","MAIN_2015.pdf");
            paper25.put("date","04 Apr 2015");
            paper25.put("correct_questions","90");
            paper25.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper25);

            Map paper26 = new HashMap();
            paper26.put("test_name","JEE Mains 2014");
            paper26.put("pdf_name","MAIN_2014.pdf");
            paper26.put("date","06 Apr 2014");
            paper26.put("correct_questions","90");
            paper26.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper26);

            Map paper27 = new HashMap();
            paper27.put("test_name","JEE Mains 2013");
            paper27.put("pdf_name","MAIN_2013.pdf");
            paper27.put("date","06 Apr 2013");
            paper27.put("correct_questions","90");
            paper27.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper27);

            // From here on test_name reads AIEEE instead of JEE Mains, while pdf_name keeps the
            // MAIN_ prefix, so file names cannot be rebuilt from test_name.
            Map paper28 = new HashMap();
            paper28.put("test_name","AIEEE 2012");
            paper28.put("pdf_name","MAIN_2012.pdf");
            paper28.put("date","29 Apr 2012");
            paper28.put("correct_questions","90");
            paper28.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper28);

            Map paper29 = new HashMap();
            paper29.put("test_name","AIEEE 2011");
            paper29.put("pdf_name","MAIN_2011.pdf");
            paper29.put("date","11 May 2011");
            paper29.put("correct_questions","90");
            paper29.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper29);

            Map paper30 = new HashMap();
            paper30.put("test_name","AIEEE 2010");
            paper30.put("pdf_name","MAIN_2010.pdf");
            paper30.put("date","25 Apr 2010");
            paper30.put("correct_questions","90");
            paper30.put("total_questions","432");
            mapArrayClassesWithBatch.add(paper30);

            Map paper31 = new HashMap();
            paper31.put("test_name","AIEEE 2009");
            paper31.put("pdf_name","MAIN_2009.pdf");
            paper31.put("date","26 Apr 2009");
            paper31.put("correct_questions","90");
            paper31.put("total_questions","432");
            mapArrayClassesWithBatch.add(paper31);

            Map paper32 = new HashMap();
            paper32.put("test_name","AIEEE 2008");
            paper32.put("pdf_name","MAIN_2008.pdf");
            paper32.put("date","27 Apr 2008");
            paper32.put("correct_questions","105");
            paper32.put("total_questions","315");
            mapArrayClassesWithBatch.add(paper32);

            Map paper33 = new HashMap();
            paper33.put("test_name","AIEEE 2007");
            paper33.put("pdf_name","MAIN_2007.pdf");
            paper33.put("date","29 Apr 2007");
            paper33.put("correct_questions","120");
            paper33.put("total_questions","360");
            mapArrayClassesWithBatch.add(paper33);

            Map paper34 = new HashMap();
            paper34.put("test_name","AIEEE 2006");
            paper34.put("pdf_name","MAIN_2006.pdf");
            paper34.put("date","30 Apr 2006");
            paper34.put("correct_questions","150");
            paper34.put("total_questions","540");
            mapArrayClassesWithBatch.add(paper34);

            Map paper35 = new HashMap();
            paper35.put("test_name","AIEEE 2005");
            paper35.put("pdf_name","MAIN_2005.pdf");
            paper35.put("date","08 May 2005");
            paper35.put("correct_questions","225");
            paper35.put("total_questions","540");
            mapArrayClassesWithBatch.add(paper35);

            Map paper36 = new HashMap();
            paper36.put("test_name","AIEEE 2004");
            paper36.put("pdf_name","MAIN_2004.pdf");
            paper36.put("date","20 May 2004");
            paper36.put("correct_questions","225");
            paper36.put("total_questions","540");
            mapArrayClassesWithBatch.add(paper36);

            Map paper37 = new HashMap();
            paper37.put("test_name","AIEEE 2003");
            paper37.put("pdf_name","MAIN_2003.pdf");
            paper37.put("date","20 May 2003");
            paper37.put("correct_questions","225");
            paper37.put("total_questions","540");
            mapArrayClassesWithBatch.add(paper37);

            Map paper38 = new HashMap();
            paper38.put("test_name","AIEEE 2002");
            paper38.put("pdf_name","MAIN_2002.pdf");
            paper38.put("date","07 May 2002");
            paper38.put("correct_questions","225");
            paper38.put("total_questions","540");
            mapArrayClassesWithBatch.add(paper38);
        }
        // Runs after either branch and after no match as well, so the list area is always revealed
        // and its spinner hidden, even when no record was built.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);
    }
}
