/*
 * Shows a horizontal list of exam categories and, for a given category, builds an in-memory list
 * of paper records. onCreate inflates the layout, installs the toolbar, binds the views in init
 * and then fills the category strip in setSorting, so the strip is ready with no loading step.
 * getSamplePapers takes a category label and matches it against the same strings that setSorting
 * offers. For each paper it builds one HashMap with the keys test_name, pdf_name, date,
 * correct_questions and total_questions, then swaps the second progress bar for the paper
 * RecyclerView. The view fields are shared by all methods and only hold views once init has run.
 */
package com.gardanex.ingenium.bioskool.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.bioskool.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the two lists, their progress bars and the category adapter; none of the methods below can
 * work before onCreate has called init.
 */
public class ActivitySamplePapers extends AppCompatActivity {

    /**
     * Horizontal strip of category labels, filled once in setSorting.
     */
    RecyclerView rv_sorting;
    RecyclerView rv_sample_papers;
    /**
     * Spinner for the category strip; setSorting hides it as soon as the labels are built, because
     * they come from a fixed list.
     */
    ProgressBar progress_bar_sorting;
    /**
     * Spinner for the paper list; getSamplePapers hides it and shows rv_sample_papers after
     * building the maps, whatever category was passed.
     */
    ProgressBar progress_bar_fields;

    /**
     * Created in setSorting with the five category labels, and replaced each time setSorting runs.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Looks up the four views by id in the current content view, so it must run after
     * setContentView. Called earlier, findViewById would return null and every later setVisibility
     * call would throw NullPointerException.
     */
    public void init(){
        rv_sorting = (RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers = (RecyclerView) findViewById(R.id.rv_sample_papers);

        progress_bar_sorting = (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the toolbar lookup and init, because both search this layout for their
        // ids.
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just registered by setSupportActionBar, so it
        // can be dereferenced directly. Enabling the up arrow makes the toolbar send
        // android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Order matters: setSorting reads rv_sorting and progress_bar_sorting, which init has just
        // assigned.
        setSorting();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar up arrow is acted on, and it finishes the activity.
        if(item.getItemId() == android.R.id.home){
            finish();
            onBackPressed();
        }
        // Returns true for every item, so the menu event counts as handled even when its id is not
        // home.
        return true;
    }

    /**
     * Builds the fixed category labels, shows the strip and attaches a horizontal adapter.
     * getSamplePapers compares against these same strings, so renaming a label here without
     * changing the comparison there leaves that category with an empty list.
     */
    public void setSorting(){
        // The insertion order is the left-to-right display order, because the layout manager below
        // is horizontal and not reversed.
        ArrayList<String> sorting_array = new ArrayList<String>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");

        // Nothing is loaded, so the strip is shown and its spinner hidden straight away.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity is passed twice: once as the Context and once as the third constructor
        // argument of AdapterSortingSamplePapers.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(this, sorting_array, this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);

        // HORIZONTAL with reverseLayout false lays the items out left to right, starting with "JEE
        // Advance".
        rv_sorting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Builds a list of paper records for one category label. The label is matched with
     * equalsIgnoreCase, so "jee mains" takes the same branch as "JEE Mains". The other three
     * labels from setSorting, or any other text, match neither branch and leave the list empty. A
     * null label throws NullPointerException at the first comparison. Whichever branch runs, the
     * method ends by hiding progress_bar_fields and showing rv_sample_papers.
     */
    public void getSamplePapers(String sample_paper_type){
    
        // A raw ArrayList of raw HashMaps. Every value put in is a String, including the two
        // question counts, so code that reads them as numbers must parse them first. A fresh list
        // is built on each call, so nothing carries over from an earlier category.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

        // Advance branch: eleven years, newest first, two maps per year (Paper 1, then Paper 2),
        // giving 22 entries.
        if(sample_paper_type.equalsIgnoreCase("JEE Advance")){
            // Every map gets the same five keys, and pdf_name follows the pattern
            // AD_<year>_<paper>.pdf, for example AD_2017_1.pdf here.
            Map advance_2017 = new HashMap();
            advance_2017.put("test_name", "JEE Advance 2017 Paper 1");
            advance_2017.put("pdf_name", "AD_2017_1.pdf");
            advance_2017.put("date", "21 May 2017");
            advance_2017.put("correct_questions", "54");
            advance_2017.put("total_questions", "183");
            mapArrayClassesWithBatch.add(advance_2017);

            Map advance_2017_2 = new HashMap();
            advance_2017_2.put("test_name", "JEE Advance 2017 Paper 2");
            advance_2017_2.put("pdf_name", "AD_2017_2.pdf");
            advance_2017_2.put("date", "21 May 2017");
            advance_2017_2.put("correct_questions", "54");
            advance_2017_2.put("total_questions", "183");
            mapArrayClassesWithBatch.add(advance_2017_2);

            Map advance_2016_1 = new HashMap();
            advance_2016_1.put("test_name", "JEE Advance 2016 Paper 1");
            advance_2016_1.put("pdf_name", "AD_2016_1.pdf");
            advance_2016_1.put("date", "22 May 2016");
            advance_2016_1.put("correct_questions", "54");
            advance_2016_1.put("total_questions", "186");
            mapArrayClassesWithBatch.add(advance_2016_1);

            Map advance_2016_2 = new HashMap();
            advance_2016_2.put("test_name", "JEE Advance 2016 Paper 2");
            advance_2016_2.put("pdf_name", "AD_2016_2.pdf");
            advance_2016_2.put("date", "22 May 2016");
            advance_2016_2.put("correct_questions", "54");
            advance_2016_2.put("total_questions", "186");
            mapArrayClassesWithBatch.add(advance_2016_2);


            // The two papers of one year need not share counts: Paper 1 stores "264" as
            // total_questions, while Paper 2 below stores "240".
            Map advance_2015_1 = new HashMap();
            advance_2015_1.put("test_name", "JEE Advance 2015 Paper 1");
            advance_2015_1.put("pdf_name", "AD_2015_1.pdf");
            advance_2015_1.put("date", "24 May 2015");
            advance_2015_1.put("correct_questions", "60");
            advance_2015_1.put("total_questions", "264");
            mapArrayClassesWithBatch.add(advance_2015_1);

            Map advance_2015_2 = new HashMap();
            advance_2015_2.put("test_name", "JEE Advance 2015 Paper 2");
            advance_2015_2.put("pdf_name", "AD_2015_2.pdf");
            advance_2015_2.put("date", "24 May 2015");
            advance_2015_2.put("correct_questions", "60");
            advance_2015_2.put("total_questions", "240");
            mapArrayClassesWithBatch.add(advance_2015_2);

            // Here both papers carry the same pair of values, "60" and "180", unlike the year
            // above.
            Map advance_2014_1 = new HashMap();
            advance_2014_1.put("test_name", "JEE Advance 2014 Paper 1");
            advance_2014_1.put("pdf_name", "AD_2014_1.pdf");
            advance_2014_1.put("date", "25 May 2014");
            advance_2014_1.put("correct_questions", "60");
            advance_2014_1.put("total_questions", "180");
            mapArrayClassesWithBatch.add(advance_2014_1);

            Map advance_2014_2 = new HashMap();
            advance_2014_2.put("test_name", "JEE Advance 2014 Paper 2");
            advance_2014_2.put("pdf_name", "AD_2014_2.pdf");
            advance_2014_2.put("date", "25 May 2014");
            advance_2014_2.put("correct_questions", "60");
            advance_2014_2.put("total_questions", "180");
            mapArrayClassesWithBatch.add(advance_2014_2);

            Map advance_2013_1 = new HashMap();
            advance_2013_1.put("test_name", "JEE Advance 2013 Paper 1");
            advance_2013_1.put("pdf_name", "AD_2013_1.pdf");
            advance_2013_1.put("date", "02 Jun 2013");
            advance_2013_1.put("correct_questions", "60");
            advance_2013_1.put("total_questions", "120");
            mapArrayClassesWithBatch.add(advance_2013_1);

            Map advance_2013_2 = new HashMap();
            advance_2013_2.put("test_name", "JEE Advance 2013 Paper 2");
            advance_2013_2.put("pdf_name", "AD_2013_2.pdf");
            advance_2013_2.put("date", "02 Jun 2013");
            advance_2013_2.put("correct_questions", "60");
            advance_2013_2.put("total_questions", "180");
            mapArrayClassesWithBatch.add(advance_2013_2);

            Map advance_2012_1 = new HashMap();
            advance_2012_1.put("test_name", "JEE Advance 2012 Paper 1");
            advance_2012_1.put("pdf_name", "AD_2012_1.pdf");
            advance_2012_1.put("date", "08 Apr 2012");
            advance_2012_1.put("correct_questions", "60");
            advance_2012_1.put("total_questions", "210");
            mapArrayClassesWithBatch.add(advance_2012_1);

            Map advance_2012_2 = new HashMap();
            advance_2012_2.put("test_name", "JEE Advance 2012 Paper 2");
            advance_2012_2.put("pdf_name", "AD_2012_2.pdf");
            advance_2012_2.put("date", "08 Apr 2012");
            advance_2012_2.put("correct_questions", "60");
            advance_2012_2.put("total_questions", "198");
            mapArrayClassesWithBatch.add(advance_2012_2);
        

            // correct_questions differs between the two papers of this year, "69" against "60", so
            // each map's values are written out one by one rather than copied from its partner.
            Map advance_2011_1 = new HashMap();
            advance_2011_1.put("test_name", "JEE Advance 2011 Paper 1");
            advance_2011_1.put("pdf_name", "AD_2011_1.pdf");
            advance_2011_1.put("date", "25 May 2011");
            advance_2011_1.put("correct_questions", "69");
            advance_2011_1.put("total_questions", "240");
            mapArrayClassesWithBatch.add(advance_2011_1);

            Map advance_2011_2 = new HashMap();
            advance_2011_2.put("test_name", "JEE Advance 2011 Paper 2");
            advance_2011_2.put("pdf_name", "AD_2011_2.pdf");
            advance_2011_2.put("date", "25 May 2011");
            advance_2011_2.put("correct_questions", "60");
            advance_2011_2.put("total_questions", "240");
            mapArrayClassesWithBatch.add(advance_2011_2);

            Map advance_2010_1 = new HashMap();
            advance_2010_1.put("test_name", "JEE Advance 2010 Paper 1");
            advance_2010_1.put("pdf_name", "AD_2010_1.pdf");
            advance_2010_1.put("date", "11 Apr 2010");
            advance_2010_1.put("correct_questions", "84");
            advance_2010_1.put("total_questions", "252");
            mapArrayClassesWithBatch.add(advance_2010_1);

            Map advance_2010_2 = new HashMap();
            advance_2010_2.put("test_name", "JEE Advance 2010 Paper 2");
            advance_2010_2.put("pdf_name", "AD_2010_2.pdf");
            advance_2010_2.put("date", "11 Apr 2010");
            advance_2010_2.put("correct_questions", "57");
            advance_2010_2.put("total_questions", "237");
            mapArrayClassesWithBatch.add(advance_2010_2);

            Map advance_2009_1 = new HashMap();
            advance_2009_1.put("test_name", "JEE Advance 2009 Paper 1");
            advance_2009_1.put("pdf_name", "AD_2009_1.pdf");
            advance_2009_1.put("date", "12 Apr 2009");
            advance_2009_1.put("correct_questions", "60");
            advance_2009_1.put("total_questions", "240");
            mapArrayClassesWithBatch.add(advance_2009_1);

            Map advance_2009_2 = new HashMap();
            advance_2009_2.put("test_name", "JEE Advance 2009 Paper 2");
            advance_2009_2.put("pdf_name", "AD_2009_2.pdf");
            advance_2009_2.put("date", "12 Apr 2009");
            advance_2009_2.put("correct_questions", "57");
            advance_2009_2.put("total_questions", "240");
            mapArrayClassesWithBatch.add(advance_2009_2);

            Map advance_2008_1 = new HashMap();
            advance_2008_1.put("test_name", "JEE Advance 2008 Paper 1");
            advance_2008_1.put("pdf_name", "AD_2008_1.pdf");
            advance_2008_1.put("date", "13 Apr 2008");
            advance_2008_1.put("correct_questions", "69");
            advance_2008_1.put("total_questions", "246");
            mapArrayClassesWithBatch.add(advance_2008_1);

            Map advance_2008_2 = new HashMap();
            advance_2008_2.put("test_name", "JEE Advance 2008 Paper 2");
            advance_2008_2.put("pdf_name", "AD_2008_2.pdf");
            advance_2008_2.put("date", "13 Apr 2008");
            advance_2008_2.put("correct_questions", "66");
            advance_2008_2.put("total_questions", "243");
            mapArrayClassesWithBatch.add(advance_2008_2);

            // These are the last two Advance maps; after the second one is added the list holds 22
            // entries and the branch ends.
            Map advance_2007_1 = new HashMap();
            advance_2007_1.put("test_name", "JEE Advance 2007 Paper 1");
            advance_2007_1.put("pdf_name", "AD_2007_1.pdf");
            advance_2007_1.put("date", "08 Apr 2007");
            advance_2007_1.put("correct_questions", "66");
            advance_2007_1.put("total_questions", "243");
            mapArrayClassesWithBatch.add(advance_2007_1);

            Map advance_2007_2 = new HashMap();
            advance_2007_2.put("test_name", "JEE Advance 2007 Paper 2");
            advance_2007_2.put("pdf_name", "AD_2007_2.pdf");
            advance_2007_2.put("date", "08 Apr 2007");
            advance_2007_2.put("correct_questions", "66");
            advance_2007_2.put("total_questions", "243");
            mapArrayClassesWithBatch.add(advance_2007_2);
        }
        else if(sample_paper_type.equalsIgnoreCase("JEE Mains")){
            // Mains branch: one map per year, newest first, 17 entries in all, with pdf_name in
            // the form MAIN_<year>.pdf.
            Map mains_2018 = new HashMap();
            mains_2018.put("test_name", "JEE Mains 2018");
            mains_2018.put("pdf_name", "MAIN_2018.pdf");
            mains_2018.put("date", "08 Apr 2018");
            mains_2018.put("correct_questions", "90");
            mains_2018.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2018);

            Map mains_2017 = new HashMap();
            mains_2017.put("test_name", "JEE Mains 2017");
            mains_2017.put("pdf_name", "MAIN_2017.pdf");
            mains_2017.put("date", "02 Apr 2017");
            mains_2017.put("correct_questions", "90");
            mains_2017.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2017);

            Map mains_2016 = new HashMap();
            mains_2016.put("test_name", "JEE Mains 2016");
            mains_2016.put("pdf_name", "MAIN_2016.pdf");
            mains_2016.put("date", "03 Apr 2016");
            mains_2016.put("correct_questions", "90");
            mains_2016.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2016);

            Map mains_2015 = new HashMap();
            mains_2015.put("test_name", "JEE Mains 2015");
            mains_2015.put("pdf_name", "MAIN_2015.pdf");
            mains_2015.put("date", "04 Apr 2015");
            mains_2015.put("correct_questions", "90");
            mains_2015.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2015);

            Map mains_2014 = new HashMap();
            mains_2014.put("test_name", "JEE Mains 2014");
            mains_2014.put("pdf_name", "MAIN_2014.pdf");
            mains_2014.put("date", "06 Apr 2014");
            mains_2014.put("correct_questions", "90");
            mains_2014.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2014);

            Map mains_2013 = new HashMap();
            mains_2013.put("test_name", "JEE Mains 2013");
            mains_2013.put("pdf_name", "MAIN_2013.pdf");
            mains_2013.put("date", "06 Apr 2013");
            mains_2013.put("correct_questions", "90");
            mains_2013.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2013);
            
            // From this entry on, test_name uses the AIEEE label while pdf_name keeps the MAIN_
            // prefix, so pdf_name follows one pattern across the whole branch even though
            // test_name changes.
            Map mains_2012 = new HashMap();
            mains_2012.put("test_name", "AIEEE 2012");
            mains_2012.put("pdf_name", "MAIN_2012.pdf");
            mains_2012.put("date", "29 Apr 2012");
            mains_2012.put("correct_questions", "90");
            mains_2012.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2012);

            Map mains_2011 = new HashMap();
            mains_2011.put("test_name", "AIEEE 2011");
            mains_2011.put("pdf_name", "MAIN_2011.pdf");
            mains_2011.put("date", "11 May 2011");
            mains_2011.put("correct_questions", "90");
            mains_2011.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2011);

            // total_questions changes from "360" to "432" here. Each count is a literal for its
            // own entry and is not computed from correct_questions.
            Map mains_2010 = new HashMap();
            mains_2010.put("test_name", "AIEEE 2010");
            mains_2010.put("pdf_name", "MAIN_2010.pdf");
            mains_2010.put("date", "25 Apr 2010");
            mains_2010.put("correct_questions", "90");
            mains_2010.put("total_questions", "432");
            mapArrayClassesWithBatch.add(mains_2010);

            Map mains_2009 = new HashMap();
            mains_2009.put("test_name", "AIEEE 2009");
            mains_2009.put("pdf_name", "MAIN_2009.pdf");
            mains_2009.put("date", "26 Apr 2009");
            mains_2009.put("correct_questions", "90");
            mains_2009.put("total_questions", "432");
            mapArrayClassesWithBatch.add(mains_2009);

            Map mains_2008 = new HashMap();
            mains_2008.put("test_name", "AIEEE 2008");
            mains_2008.put("pdf_name", "MAIN_2008.pdf");
            mains_2008.put("date", "27 Apr 2008");
            mains_2008.put("correct_questions", "105");
            mains_2008.put("total_questions", "315");
            mapArrayClassesWithBatch.add(mains_2008);

            Map mains_2007 = new HashMap();
            mains_2007.put("test_name", "AIEEE 2007");
            mains_2007.put("pdf_name", "MAIN_2007.pdf");
            mains_2007.put("date", "29 Apr 2007");
            mains_2007.put("correct_questions", "120");
            mains_2007.put("total_questions", "360");
            mapArrayClassesWithBatch.add(mains_2007);

            // The counts grow toward the oldest entries: "150" and "540" here, then "225" and
            // "540" for the four maps that follow.
            Map mains_2006 = new HashMap();
            mains_2006.put("test_name", "AIEEE 2006");
            mains_2006.put("pdf_name", "MAIN_2006.pdf");
            mains_2006.put("date", "30 Apr 2006");
            mains_2006.put("correct_questions", "150");
            mains_2006.put("total_questions", "540");
            mapArrayClassesWithBatch.add(mains_2006);

            Map mains_2005 = new HashMap();
            mains_2005.put("test_name", "AIEEE 2005");
            mains_2005.put("pdf_name", "MAIN_2005.pdf");
            mains_2005.put("date", "08 May 2005");
            mains_2005.put("correct_questions", "225");
            mains_2005.put("total_questions", "540");
            mapArrayClassesWithBatch.add(mains_2005);

            Map mains_2004 = new HashMap();
            mains_2004.put("test_name", "AIEEE 2004");
            mains_2004.put("pdf_name", "MAIN_2004.pdf");
            mains_2004.put("date", "20 May 2004");
            mains_2004.put("correct_questions", "225");
            mains_2004.put("total_questions", "540");
            mapArrayClassesWithBatch.add(mains_2004);

            Map mains_2003 = new HashMap();
            mains_2003.put("test_name", "AIEEE 2003");
            mains_2003.put("pdf_name", "MAIN_2003.pdf");
            mains_2003.put("date", "20 May 2003");
            mains_2003.put("correct_questions", "225");
            mains_2003.put("total_questions", "540");
            mapArrayClassesWithBatch.add(mains_2003);

            // This is the oldest Mains entry; once it is added the branch ends with 17 maps in the
            // list.
            Map mains_2002 = new HashMap();
            mains_2002.put("test_name", "AIEEE 2002");
            mains_2002.put("pdf_name", "MAIN_2002.pdf");
            mains_2002.put("date", "07 May 2002");
            mains_2002.put("correct_questions", "225");
            mains_2002.put("total_questions", "540");
            mapArrayClassesWithBatch.add(mains_2002);
        }


        // Runs for every category, including those that matched no branch, so the paper list is
        // shown even when the list built above is empty.
        progress_bar_fields.setVisibility(View.GONE);
        // Together with the line above, this swaps the loading spinner for the paper list; this
        // method always changes the two visibilities as a pair.
        rv_sample_papers.setVisibility(View.VISIBLE);

    }
}
