/*
 * Shows a screen of sample exam papers: a toolbar with an up arrow, a horizontal row of category
 * labels, and a second list area for the papers in one category. onCreate must inflate the layout,
 * look up the views, and only then fill the label row, because each step reads what the previous
 * one set up. getSamplePapers takes one label and builds a list of maps, one per paper, each with
 * the keys test_name, pdf_name, date, correct_questions and total_questions. It then hides the
 * paper-area spinner and shows that area. Only the labels "JEE Advance" and "JEE Mains" produce
 * any entries.
 */
package com.gardanex.ingenium.rankers.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.rankers.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.rankers.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends AppCompatActivity so a support Toolbar can be installed as the action bar and the up
 * arrow can be enabled through getSupportActionBar.
 */
public class ActivitySamplePapers extends AppCompatActivity {
    /**
     * rv_sorting holds the horizontal label row and rv_sample_papers the paper area. Both stay
     * null until init runs inside onCreate, so any method that reads them earlier throws
     * NullPointerException.
     */
    RecyclerView rv_sorting, rv_sample_papers;
    /**
     * Each progress bar pairs with one list, progress_bar_sorting with rv_sorting and
     * progress_bar_fields with rv_sample_papers. The code hides a bar at the same moment it makes
     * its list visible.
     */
    ProgressBar progress_bar_sorting, progress_bar_fields;
    /**
     * Replaced by a new instance on every setSorting call, then attached to rv_sorting.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout.
     * Before that it finds nothing and the fields stay null. The casts throw ClassCastException if
     * any of these ids belongs to a different widget type.
     */
    public void init() {
        rv_sorting = (RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers = (RecyclerView) findViewById(R.id.rv_sample_papers);
        progress_bar_sorting = (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    }

    /**
     * Order matters here: inflate the layout, install the toolbar, look up the views, then
     * populate the label row.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, since every findViewById below searches this layout.
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // After this call, getSupportActionBar returns an action bar backed by this toolbar, which
        // is why the next line can call it without a null check.
        setSupportActionBar(toolbar);
        // Enables the up arrow. A tap on it reaches onOptionsItemSelected with the id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to precede setSorting, because setSorting dereferences rv_sorting and
        // progress_bar_sorting.
        init();
        setSorting();
    }

    /**
     * Returns true for every item, so every menu selection counts as handled and none is passed on
     * to the superclass. Only the home id has any effect here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Builds the fixed list of category labels and binds it to the horizontal row. Nothing is
     * fetched, so there is no waiting state.
     */
    public void setSorting() {
        // The order of the adds is the display order, so index 0 is "JEE Advance". getSamplePapers
        // compares against these exact strings, ignoring case. Renaming a label here without
        // changing it there makes that category produce no entries.
        ArrayList<String> sorting_array = new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        // The labels come straight from code with no loading step, so the row is shown and its
        // spinner hidden at once.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // Each call makes a new adapter and replaces any earlier one, so calling setSorting again
        // rebuilds the row from the five labels.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(this, sorting_array, this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false lays the labels out in list order along one
        // scrolling row. RecyclerView lays nothing out until it has both an adapter and a layout
        // manager, and both are set in this method before the next layout pass.
        rv_sorting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Builds a new list of paper maps for one label. Matching ignores case, so "jee mains" selects
     * the second branch. A null argument throws NullPointerException at the first equalsIgnoreCase
     * call. The other setSorting labels ("NEET", "Board", "Class 12th") skip both branches and
     * leave the list empty.
     */
    public void getSamplePapers(String sample_paper_type) {
        // Local and recreated on every call. Elements keep insertion order, which here runs from
        // the newest year down to the oldest. The element type is the raw Map, so the compiler
        // does not check key or value types.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
        // This branch adds 22 maps, Paper 1 then Paper 2 for each of eleven years.
        if (sample_paper_type.equalsIgnoreCase("JEE Advance")) {
                     /* The following are the Data for Adavance*/
            Map map_question_paper = new HashMap();
            // Every value, the counts included, is stored as a String, so a reader needing a
            // number must parse it, for example Integer.parseInt("54") gives 54. In this branch
            // pdf_name follows the pattern AD_<year>_<paper>.pdf, and date is display text that is
            // never parsed.
            map_question_paper.put("test_name", "JEE Advance 2017 Paper 1");
            map_question_paper.put("pdf_name", "AD_2017_1.pdf");
            map_question_paper.put("date", "21 May 2017");
            map_question_paper.put("correct_questions", "54");
            map_question_paper.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map_question_paper);

            // A new HashMap is needed before every entry. Filling the previous instance again
            // would make all list slots point to one map holding only the last values put.
            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2017 Paper 2");
            map_question_paper.put("pdf_name", "AD_2017_2.pdf");
            map_question_paper.put("date", "21 May 2017");
            map_question_paper.put("correct_questions", "54");
            map_question_paper.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2016 Paper 1");
            map_question_paper.put("pdf_name", "AD_2016_1.pdf");
            map_question_paper.put("date", "22 May 2016");
            map_question_paper.put("correct_questions", "54");
            map_question_paper.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2016 Paper 2");
            map_question_paper.put("pdf_name", "AD_2016_2.pdf");
            map_question_paper.put("date", "22 May 2016");
            map_question_paper.put("correct_questions", "54");
            map_question_paper.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map_question_paper);

            // From here on, the two papers of a year can carry different total_questions values,
            // so an entry cannot be rebuilt from its partner paper.
            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2015 Paper 1");
            map_question_paper.put("pdf_name", "AD_2015_1.pdf");
            map_question_paper.put("date", "24 May 2015");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "264");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2015 Paper 2");
            map_question_paper.put("pdf_name", "AD_2015_2.pdf");
            map_question_paper.put("date", "24 May 2015");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2014 Paper 1");
            map_question_paper.put("pdf_name", "AD_2014_1.pdf");
            map_question_paper.put("date", "25 May 2014");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2014 Paper 2");
            map_question_paper.put("pdf_name", "AD_2014_2.pdf");
            map_question_paper.put("date", "25 May 2014");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2013 Paper 1");
            map_question_paper.put("pdf_name", "AD_2013_1.pdf");
            map_question_paper.put("date", "02 Jun 2013");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "120");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2013 Paper 2");
            map_question_paper.put("pdf_name", "AD_2013_2.pdf");
            map_question_paper.put("date", "02 Jun 2013");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2012 Paper 1");
            map_question_paper.put("pdf_name", "AD_2012_1.pdf");
            map_question_paper.put("date", "08 Apr 2012");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "210");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2012 Paper 2");
            map_question_paper.put("pdf_name", "AD_2012_2.pdf");
            map_question_paper.put("date", "08 Apr 2012");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "198");
            mapArrayClassesWithBatch.add(map_question_paper);

            // Paper 1 and Paper 2 of one year can also differ in correct_questions, so each map
            // sets its own value rather than sharing one per year.
            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2011 Paper 1");
            map_question_paper.put("pdf_name", "AD_2011_1.pdf");
            map_question_paper.put("date", "25 May 2011");
            map_question_paper.put("correct_questions", "69");
            map_question_paper.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2011 Paper 2");
            map_question_paper.put("pdf_name", "AD_2011_2.pdf");
            map_question_paper.put("date", "25 May 2011");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2010 Paper 1");
            map_question_paper.put("pdf_name", "AD_2010_1.pdf");
            map_question_paper.put("date", "11 Apr 2010");
            map_question_paper.put("correct_questions", "84");
            map_question_paper.put("total_questions", "252");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2010 Paper 2");
            map_question_paper.put("pdf_name", "AD_2010_2.pdf");
            map_question_paper.put("date", "11 Apr 2010");
            map_question_paper.put("correct_questions", "57");
            map_question_paper.put("total_questions", "237");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2009 Paper 1");
            map_question_paper.put("pdf_name", "AD_2009_1.pdf");
            map_question_paper.put("date", "12 Apr 2009");
            map_question_paper.put("correct_questions", "60");
            map_question_paper.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2009 Paper 2");
            map_question_paper.put("pdf_name", "AD_2009_2.pdf");
            map_question_paper.put("date", "12 Apr 2009");
            map_question_paper.put("correct_questions", "57");
            map_question_paper.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2008 Paper 1");
            map_question_paper.put("pdf_name", "AD_2008_1.pdf");
            map_question_paper.put("date", "13 Apr 2008");
            map_question_paper.put("correct_questions", "69");
            map_question_paper.put("total_questions", "246");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2008 Paper 2");
            map_question_paper.put("pdf_name", "AD_2008_2.pdf");
            map_question_paper.put("date", "13 Apr 2008");
            map_question_paper.put("correct_questions", "66");
            map_question_paper.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2007 Paper 1");
            map_question_paper.put("pdf_name", "AD_2007_1.pdf");
            map_question_paper.put("date", "08 Apr 2007");
            map_question_paper.put("correct_questions", "66");
            map_question_paper.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap();
            map_question_paper.put("test_name", "JEE Advance 2007 Paper 2");
            map_question_paper.put("pdf_name", "AD_2007_2.pdf");
            map_question_paper.put("date", "08 Apr 2007");
            map_question_paper.put("correct_questions", "66");
            map_question_paper.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map_question_paper);
        } else if (sample_paper_type.equalsIgnoreCase("JEE Mains")) {
            // Declared inside the branch, so this name does not clash with the raw map variable of
            // the first branch.
            Map<String,String> map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "JEE Mains 2018");
            map_question_paper.put("pdf_name", "MAIN_2018.pdf");
            map_question_paper.put("date", "08 Apr 2018");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "JEE Mains 2017");
            map_question_paper.put("pdf_name", "MAIN_2017.pdf");
            map_question_paper.put("date", "02 Apr 2017");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "JEE Mains 2016");
            map_question_paper.put("pdf_name", "MAIN_2016.pdf");
            map_question_paper.put("date", "03 Apr 2016");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "JEE Mains 2015");
            map_question_paper.put("pdf_name", "MAIN_2015.pdf");
            map_question_paper.put("date", "04 Apr 2015");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "JEE Mains 2014");
            map_question_paper.put("pdf_name", "MAIN_2014.pdf");
            map_question_paper.put("date", "06 Apr 2014");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "JEE Mains 2013");
            map_question_paper.put("pdf_name", "MAIN_2013.pdf");
            map_question_paper.put("date", "06 Apr 2013");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            // From this entry on, test_name starts with "AIEEE" while pdf_name keeps the
            // MAIN_<year>.pdf pattern. Choosing "JEE Mains" therefore lists both kinds, and a
            // search by test_name prefix alone would miss these.
            map_question_paper.put("test_name", "AIEEE 2012");
            map_question_paper.put("pdf_name", "MAIN_2012.pdf");
            map_question_paper.put("date", "29 Apr 2012");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2011");
            map_question_paper.put("pdf_name", "MAIN_2011.pdf");
            map_question_paper.put("date", "11 May 2011");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            // total_questions changes between adjacent years in this branch, so no per-branch
            // constant can replace the stored value.
            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2010");
            map_question_paper.put("pdf_name", "MAIN_2010.pdf");
            map_question_paper.put("date", "25 Apr 2010");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2009");
            map_question_paper.put("pdf_name", "MAIN_2009.pdf");
            map_question_paper.put("date", "26 Apr 2009");
            map_question_paper.put("correct_questions", "90");
            map_question_paper.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2008");
            map_question_paper.put("pdf_name", "MAIN_2008.pdf");
            map_question_paper.put("date", "27 Apr 2008");
            map_question_paper.put("correct_questions", "105");
            map_question_paper.put("total_questions", "315");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2007");
            map_question_paper.put("pdf_name", "MAIN_2007.pdf");
            map_question_paper.put("date", "29 Apr 2007");
            map_question_paper.put("correct_questions", "120");
            map_question_paper.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2006");
            map_question_paper.put("pdf_name", "MAIN_2006.pdf");
            map_question_paper.put("date", "30 Apr 2006");
            map_question_paper.put("correct_questions", "150");
            map_question_paper.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2005");
            map_question_paper.put("pdf_name", "MAIN_2005.pdf");
            map_question_paper.put("date", "08 May 2005");
            map_question_paper.put("correct_questions", "225");
            map_question_paper.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2004");
            map_question_paper.put("pdf_name", "MAIN_2004.pdf");
            map_question_paper.put("date", "20 May 2004");
            map_question_paper.put("correct_questions", "225");
            map_question_paper.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2003");
            map_question_paper.put("pdf_name", "MAIN_2003.pdf");
            map_question_paper.put("date", "20 May 2003");
            map_question_paper.put("correct_questions", "225");
            map_question_paper.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map_question_paper);

            map_question_paper = new HashMap<>();
            map_question_paper.put("test_name", "AIEEE 2002");
            map_question_paper.put("pdf_name", "MAIN_2002.pdf");
            map_question_paper.put("date", "07 May 2002");
            map_question_paper.put("correct_questions", "225");
            map_question_paper.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map_question_paper);

        }

        // Runs after either branch, or after neither. Even an empty result hides the paper spinner
        // and reveals rv_sample_papers.
        progress_bar_fields.setVisibility(View.GONE);
        // Only visibility is set here, so whatever rv_sample_papers already holds stays on screen
        // when it is revealed.
        rv_sample_papers.setVisibility(View.VISIBLE);

    }
}
