/*
 * Shows a screen of past exam papers: a horizontal strip of category labels sits above a list of
 * papers. onCreate installs the toolbar with an up arrow, runs init to store the two RecyclerViews
 * and two progress bars in fields, then calls setSorting to fill the category strip from a fixed
 * list of five labels. getSamplePapers is the second stage: given a category label, it builds an
 * in-memory list of paper records from hard-coded values, then swaps the list's progress bar for
 * the list view. Both stages use the view fields set in init, so init must run before either of
 * them.
 */
package com.gardanex.ingenium.tangent.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.tangent.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.tangent.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity holding the category strip and the paper list; its fields are filled in init or
 * setSorting, not in a constructor.
 */
public class ActivitySamplePapers extends AppCompatActivity {
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;
    /**
     * rv_sorting is the horizontal category strip and rv_sample_papers is the list of papers; init
     * looks up both.
     */
    RecyclerView rv_sorting, rv_sample_papers;
    /**
     * Each progress bar stands in for one RecyclerView until that view's content is shown:
     * progress_bar_sorting for the strip, progress_bar_fields for the paper list.
     */
    ProgressBar progress_bar_sorting, progress_bar_fields;

    /**
     * Looks up the views by id in the current layout, so it only works after setContentView;
     * before that, findViewById has no content view to search and returns null.
     */
    public void init(){
        rv_sorting = findViewById(R.id.rv_sorting);
        rv_sample_papers = findViewById(R.id.rv_sample_papers);
        progress_bar_sorting = findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
    }
    /**
     * Order matters here: the layout must be set before the toolbar and views are looked up, and
     * init must run before setSorting, which dereferences rv_sorting and progress_bar_sorting.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here reaches onOptionsItemSelected with the framework id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        setSorting();
    }
    /**
     * Handles toolbar clicks and returns true for every item, so every selection counts as
     * consumed and none reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Compares against the framework's android.R.id.home, not an app resource id, because that
        // is the id the action bar gives its up arrow.
        if(menuItem.getItemId() == android.R.id.home)
        {
            // The up arrow closes the screen: finish() ends this activity and onBackPressed() then
            // runs the standard back action too.
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Fills the category strip synchronously from fixed labels, so the strip's progress bar is
     * hidden at once instead of after a load.
     */
    public void setSorting(){
        // Insertion order is display order, left to right across the strip, starting with "JEE
        // Advance".
        ArrayList<String> sorting_array = new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        // Visibility is swapped before the adapter is attached; all of this runs in one call on
        // the main thread, so the user never sees an empty strip in between.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity is handed to the adapter twice, in the first and third argument positions,
        // along with the label list.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(this, sorting_array, this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false lays the labels out left to right in list order.
        rv_sorting.setLayoutManager(new LinearLayoutManager(ActivitySamplePapers.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Builds paper records for one category label, compared case-insensitively, so "jee mains"
     * takes the same branch as "JEE Mains". Each record is a raw Map of five String values keyed
     * test_name, pdf_name, date, correct_questions and total_questions; counts are stored as text
     * such as "54" and "183". Only "JEE Advance" and "JEE Mains" have branches, so any other
     * label, including "NEET", "Board" and "Class 12th" from the strip, leaves the list empty. A
     * null label throws NullPointerException at the first equalsIgnoreCase call.
     */
    public void getSamplePapers(String sample_paper_type){
        // A local list is built from scratch on each call, so repeated calls never carry over
        // entries from an earlier category.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
        // "JEE Advance" yields 22 records, two per year from 2017 down to 2007, newest year first
        // and Paper 1 before Paper 2 within each year.
        if(sample_paper_type.equalsIgnoreCase("JEE Advance")){
            // A new HashMap is created for each record before its puts; reusing one instance would
            // leave every list slot pointing at the same map, holding only the last record's
            // values.
            Map map = new HashMap<>();
            map.put("test_name", "JEE Advance 2017 Paper 1");
            // In this branch pdf_name follows the pattern AD_<year>_<paper number>.pdf, e.g.
            // AD_2017_1.pdf for the first 2017 record.
            map.put("pdf_name", "AD_2017_1.pdf");
            map.put("date", "21 May 2017");
            map.put("correct_questions", "54");
            map.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map);

            // Pointing map at a fresh HashMap leaves the record just added untouched, since the
            // list keeps its own reference to the previous map.
            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2017 Paper 2");
            map.put("pdf_name", "AD_2017_2.pdf");
            map.put("date", "21 May 2017");
            map.put("correct_questions", "54");
            map.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2016 Paper 1");
            map.put("pdf_name", "AD_2016_1.pdf");
            map.put("date", "22 May 2016");
            map.put("correct_questions", "54");
            map.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2016 Paper 2");
            map.put("pdf_name", "AD_2016_2.pdf");
            map.put("date", "22 May 2016");
            map.put("correct_questions", "54");
            map.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2015 Paper 1");
            map.put("pdf_name", "AD_2015_1.pdf");
            map.put("date", "24 May 2015");
            map.put("correct_questions", "60");
            map.put("total_questions", "264");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2015 Paper 2");
            map.put("pdf_name", "AD_2015_2.pdf");
            map.put("date", "24 May 2015");
            map.put("correct_questions", "60");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2014 Paper 1");
            map.put("pdf_name", "AD_2014_1.pdf");
            map.put("date", "25 May 2014");
            map.put("correct_questions", "60");
            map.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2014 Paper 2");
            map.put("pdf_name", "AD_2014_2.pdf");
            map.put("date", "25 May 2014");
            map.put("correct_questions", "60");
            map.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2013 Paper 1");
            map.put("pdf_name", "AD_2013_1.pdf");
            map.put("date", "02 Jun 2013");
            map.put("correct_questions", "60");
            map.put("total_questions", "120");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2013 Paper 2");
            map.put("pdf_name", "AD_2013_2.pdf");
            map.put("date", "02 Jun 2013");
            map.put("correct_questions", "60");
            map.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2012 Paper 1");
            map.put("pdf_name", "AD_2012_1.pdf");
            map.put("date", "08 Apr 2012");
            map.put("correct_questions", "60");
            map.put("total_questions", "210");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2012 Paper 2");
            map.put("pdf_name", "AD_2012_2.pdf");
            map.put("date", "08 Apr 2012");
            map.put("correct_questions", "60");
            map.put("total_questions", "198");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2011 Paper 1");
            map.put("pdf_name", "AD_2011_1.pdf");
            map.put("date", "25 May 2011");
            map.put("correct_questions", "69");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2011 Paper 2");
            map.put("pdf_name", "AD_2011_2.pdf");
            map.put("date", "25 May 2011");
            map.put("correct_questions", "60");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);

            // Counts vary between the two papers of one year: for 2010, Paper 1 stores "84" and
            // "252", while Paper 2 stores "57" and "237".
            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2010 Paper 1");
            map.put("pdf_name", "AD_2010_1.pdf");
            map.put("date", "11 Apr 2010");
            map.put("correct_questions", "84");
            map.put("total_questions", "252");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2010 Paper 2");
            map.put("pdf_name", "AD_2010_2.pdf");
            map.put("date", "11 Apr 2010");
            map.put("correct_questions", "57");
            map.put("total_questions", "237");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2009 Paper 1");
            map.put("pdf_name", "AD_2009_1.pdf");
            map.put("date", "12 Apr 2009");
            map.put("correct_questions", "60");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2009 Paper 2");
            map.put("pdf_name", "AD_2009_2.pdf");
            map.put("date", "12 Apr 2009");
            map.put("correct_questions", "57");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2008 Paper 1");
            map.put("pdf_name", "AD_2008_1.pdf");
            map.put("date", "13 Apr 2008");
            map.put("correct_questions", "69");
            map.put("total_questions", "246");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2008 Paper 2");
            map.put("pdf_name", "AD_2008_2.pdf");
            map.put("date", "13 Apr 2008");
            map.put("correct_questions", "66");
            map.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2007 Paper 1");
            map.put("pdf_name", "AD_2007_1.pdf");
            map.put("date", "08 Apr 2007");
            map.put("correct_questions", "66");
            map.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Advance 2007 Paper 2");
            map.put("pdf_name", "AD_2007_2.pdf");
            map.put("date", "08 Apr 2007");
            map.put("correct_questions", "66");
            map.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map);
        }
        else if (sample_paper_type.equalsIgnoreCase("JEE Mains")){
            // "JEE Mains" yields 17 records, one per year from 2018 down to 2002, newest first.
            Map map = new HashMap<>();
            map.put("test_name", "JEE Mains 2018");
            // Here pdf_name is MAIN_<year>.pdf with no paper number, because each year has a
            // single record.
            map.put("pdf_name", "MAIN_2018.pdf");
            map.put("date", "08 Apr 2018");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Mains 2017");
            map.put("pdf_name", "MAIN_2017.pdf");
            map.put("date", "02 Apr 2017");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Mains 2016");
            map.put("pdf_name", "MAIN_2016.pdf");
            map.put("date", "03 Apr 2016");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Mains 2015");
            map.put("pdf_name", "MAIN_2015.pdf");
            map.put("date", "04 Apr 2015");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Mains 2014");
            map.put("pdf_name", "MAIN_2014.pdf");
            map.put("date", "06 Apr 2014");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "JEE Mains 2013");
            map.put("pdf_name", "MAIN_2013.pdf");
            map.put("date", "06 Apr 2013");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            // From 2012 back, test_name reads "AIEEE <year>" while pdf_name keeps the MAIN_
            // prefix, so code that groups or matches on test_name cannot rely on the "JEE Mains"
            // wording for this whole branch.
            map = new HashMap<>();
            map.put("test_name", "AIEEE 2012");
            map.put("pdf_name", "MAIN_2012.pdf");
            map.put("date", "29 Apr 2012");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2011");
            map.put("pdf_name", "MAIN_2011.pdf");
            map.put("date", "11 May 2011");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2010");
            map.put("pdf_name", "MAIN_2010.pdf");
            map.put("date", "25 Apr 2010");
            map.put("correct_questions", "90");
            map.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2009");
            map.put("pdf_name", "MAIN_2009.pdf");
            map.put("date", "26 Apr 2009");
            map.put("correct_questions", "90");
            map.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2008");
            map.put("pdf_name", "MAIN_2008.pdf");
            map.put("date", "27 Apr 2008");
            map.put("correct_questions", "105");
            map.put("total_questions", "315");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2007");
            map.put("pdf_name", "MAIN_2007.pdf");
            map.put("date", "29 Apr 2007");
            map.put("correct_questions", "120");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2006");
            map.put("pdf_name", "MAIN_2006.pdf");
            map.put("date", "30 Apr 2006");
            map.put("correct_questions", "150");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2005");
            map.put("pdf_name", "MAIN_2005.pdf");
            map.put("date", "08 May 2005");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2004");
            map.put("pdf_name", "MAIN_2004.pdf");
            map.put("date", "20 May 2004");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2003");
            map.put("pdf_name", "MAIN_2003.pdf");
            map.put("date", "20 May 2003");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);

            map = new HashMap<>();
            map.put("test_name", "AIEEE 2002");
            map.put("pdf_name", "MAIN_2002.pdf");
            map.put("date", "07 May 2002");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);
        }
        // Runs for every label, including ones that matched no branch, so the paper list's
        // progress bar is hidden and the list made visible even when no records were built.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);
    }
}
