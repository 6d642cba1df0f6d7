/*
 * Shows a screen of sample exam papers in two lists: a horizontal strip of fixed category labels
 * and a second list for paper records. onCreate inflates the layout, installs the toolbar with an
 * up arrow, binds the views through init and then fills the category strip through setSorting.
 * That order matters, because setSorting and getSamplePapers call methods on fields that only init
 * assigns. The category adapter receives this activity as well as the labels, and getSamplePapers
 * is public, so a caller holding the activity can request the records for one label.
 * getSamplePapers builds hard-coded records as string maps for the two JEE labels, then hides the
 * paper list's progress bar and shows the list.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only view references and adapter fields as state; the label list and the record list are
 * local to the methods that build them and are recreated from literals on every call.
 */
public class ActivitySamplePapers extends AppCompatActivity {

    /**
     * Horizontal strip of category labels, filled once by setSorting.
     */
    RecyclerView rv_sorting;
    /**
     * Target list for paper records; getSamplePapers makes it visible at its end.
     */
    RecyclerView rv_sample_papers;
    /**
     * Loading indicator for the category strip, hidden as soon as the literal labels are in place,
     * since nothing is fetched first.
     */
    ProgressBar progress_bar_sorting;
    /**
     * Loading indicator for the paper list, hidden by getSamplePapers whatever label it was given,
     * including labels that produce no records.
     */
    ProgressBar progress_bar_fields;

    /**
     * Created in setSorting with this activity passed both as the context and as a further
     * argument.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Binds the four view fields by id. It must run after setContentView, because findViewById
     * searches the inflated layout and returns null before it exists. It must also run before
     * setSorting or getSamplePapers, which call setVisibility and setAdapter on these fields and
     * would throw NullPointerException if they were still unassigned.
     */
    public void init(){
        rv_sorting = findViewById(R.id.rv_sorting);
        rv_sample_papers = findViewById(R.id.rv_sample_papers);
        progress_bar_sorting = findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // AppCompatActivity needs the super call before any view or action bar work in this
        // method.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_papers);
        // The toolbar comes from the inflated layout, so the activity theme must not supply its
        // own action bar; setSupportActionBar throws IllegalStateException when a window decor
        // action bar already exists.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar just ran;
        // the up arrow it enables reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init has to come before setSorting, which immediately uses rv_sorting and
        // progress_bar_sorting.
        init();

        setSorting();

    }

    /**
     * Returns true for every item, so any menu item other than the up arrow is also reported as
     * consumed and never reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }



    /**
     * Builds the five category labels in display order and shows them at once. getSamplePapers
     * tests its argument against "JEE Advance" and "JEE Mains", the same text as the first two
     * labels here; "NEET", "Board" and "Class 12th" match neither branch there, so changing a
     * label on only one side leaves it with no records.
     */
    public void setSorting() {
        ArrayList<String> sorting_array = new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        // The strip is shown right away because the labels are literals; there is no load for the
        // progress bar to wait on.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // Inside this method ActivitySamplePapers.this and this are the same object, so the
        // adapter gets the activity once as the context argument and once more as its third
        // argument.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(ActivitySamplePapers.this, sorting_array, this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false places the labels in one row in list order, starting
        // with "JEE Advance" at the start edge.
        rv_sorting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Builds the paper records for one category label, matched with equalsIgnoreCase, so "jee
     * mains" selects the same branch as "JEE Mains". A null label throws NullPointerException on
     * the first comparison. Any label other than the two tested leaves the list empty, and in
     * every case that does not throw, both visibility changes at the end still run.
     */
    public void getSamplePapers(String sample_paper_type) {
        // Each element is a Map<String, String> with exactly five keys: test_name, pdf_name, date,
        // correct_questions and total_questions. Counts are stored as decimal strings, so a reader
        // must parse them; for example, Integer.parseInt on "183" for the first JEE Advance
        // record.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
        // Adds 22 records, two papers per year from 2017 down to 2007, newest first, with Paper 1
        // before Paper 2 within each year. pdf_name follows AD_<year>_<paper>.pdf, so 2016 Paper 2
        // is AD_2016_2.pdf, and both papers of a year share one date string.
        if(sample_paper_type.equalsIgnoreCase("JEE Advance")){
            // Every record needs its own HashMap: reusing one map and putting the keys again would
            // make every list element the same object, all showing only the last values written.
            Map<String, String> test_fields1 = new HashMap<>();
            test_fields1.put("test_name", "JEE Advance 2017 Paper 1");
            test_fields1.put("pdf_name", "AD_2017_1.pdf");
            test_fields1.put("date", "21 May 2017");
            test_fields1.put("correct_questions", "54");
            test_fields1.put("total_questions", "183");
            mapArrayClassesWithBatch.add(test_fields1);

            Map<String, String> test_fields2 = new HashMap<>();
            test_fields2.put("test_name", "JEE Advance 2017 Paper 2");
            test_fields2.put("pdf_name", "AD_2017_2.pdf");
            test_fields2.put("date", "21 May 2017");
            test_fields2.put("correct_questions", "54");
            test_fields2.put("total_questions", "183");
            mapArrayClassesWithBatch.add(test_fields2);

            Map<String, String> test_fields3 = new HashMap<>();
            test_fields3.put("test_name", "JEE Advance 2016 Paper 1");
            test_fields3.put("pdf_name", "AD_2016_1.pdf");
            test_fields3.put("date", "22 May 2016");
            test_fields3.put("correct_questions", "54");
            test_fields3.put("total_questions", "186");
            mapArrayClassesWithBatch.add(test_fields3);

            Map<String, String> test_fields4 = new HashMap<>();
            test_fields4.put("test_name", "JEE Advance 2016 Paper 2");
            test_fields4.put("pdf_name", "AD_2016_2.pdf");
            test_fields4.put("date", "22 May 2016");
            test_fields4.put("correct_questions", "54");
            test_fields4.put("total_questions", "186");
            mapArrayClassesWithBatch.add(test_fields4);

            Map<String, String> test_fields5 = new HashMap<>();
            test_fields5.put("test_name", "JEE Advance 2015 Paper 1");
            test_fields5.put("pdf_name", "AD_2015_1.pdf");
            test_fields5.put("date", "24 May 2015");
            test_fields5.put("correct_questions", "60");
            test_fields5.put("total_questions", "264");
            mapArrayClassesWithBatch.add(test_fields5);

            Map<String, String> test_fields6 = new HashMap<>();
            test_fields6.put("test_name", "JEE Advance 2015 Paper 2");
            test_fields6.put("pdf_name", "AD_2015_2.pdf");
            test_fields6.put("date", "24 May 2015");
            test_fields6.put("correct_questions", "60");
            test_fields6.put("total_questions", "240");
            mapArrayClassesWithBatch.add(test_fields6);

            Map<String, String> test_fields7 = new HashMap<>();
            test_fields7.put("test_name", "JEE Advance 2014 Paper 1");
            test_fields7.put("pdf_name", "AD_2014_1.pdf");
            test_fields7.put("date", "25 May 2014");
            test_fields7.put("correct_questions", "60");
            test_fields7.put("total_questions", "180");
            mapArrayClassesWithBatch.add(test_fields7);

            Map<String, String> test_fields8 = new HashMap<>();
            test_fields8.put("test_name", "JEE Advance 2014 Paper 2");
            test_fields8.put("pdf_name", "AD_2014_2.pdf");
            test_fields8.put("date", "25 May 2014");
            test_fields8.put("correct_questions", "60");
            test_fields8.put("total_questions", "180");
            mapArrayClassesWithBatch.add(test_fields8);

            Map<String, String> test_fields9 = new HashMap<>();
            test_fields9.put("test_name", "JEE Advance 2013 Paper 1");
            test_fields9.put("pdf_name", "AD_2013_1.pdf");
            // date is free text in "dd Mon yyyy" form, so string order does not follow calendar
            // order; "02 Jun 2013" sorts before "25 May 2014" when compared as strings.
            test_fields9.put("date", "02 Jun 2013");
            test_fields9.put("correct_questions", "60");
            test_fields9.put("total_questions", "120");
            mapArrayClassesWithBatch.add(test_fields9);

            Map<String, String> test_fields10 = new HashMap<>();
            test_fields10.put("test_name", "JEE Advance 2013 Paper 2");
            test_fields10.put("pdf_name", "AD_2013_2.pdf");
            test_fields10.put("date", "02 Jun 2013");
            test_fields10.put("correct_questions", "60");
            test_fields10.put("total_questions", "180");
            mapArrayClassesWithBatch.add(test_fields10);

            Map<String, String> test_fields11 = new HashMap<>();
            test_fields11.put("test_name", "JEE Advance 2012 Paper 1");
            test_fields11.put("pdf_name", "AD_2012_1.pdf");
            test_fields11.put("date", "08 Apr 2012");
            test_fields11.put("correct_questions", "60");
            test_fields11.put("total_questions", "210");
            mapArrayClassesWithBatch.add(test_fields11);

            Map<String, String> test_fields12 = new HashMap<>();
            test_fields12.put("test_name", "JEE Advance 2012 Paper 2");
            test_fields12.put("pdf_name", "AD_2012_2.pdf");
            test_fields12.put("date", "08 Apr 2012");
            test_fields12.put("correct_questions", "60");
            test_fields12.put("total_questions", "198");
            mapArrayClassesWithBatch.add(test_fields12);

            Map<String, String> test_fields13 = new HashMap<>();
            test_fields13.put("test_name", "JEE Advance 2011 Paper 1");
            test_fields13.put("pdf_name", "AD_2011_1.pdf");
            test_fields13.put("date", "25 May 2011");
            test_fields13.put("correct_questions", "69");
            test_fields13.put("total_questions", "240");
            mapArrayClassesWithBatch.add(test_fields13);

            Map<String, String> test_fields14 = new HashMap<>();
            test_fields14.put("test_name", "JEE Advance 2011 Paper 2");
            test_fields14.put("pdf_name", "AD_2011_2.pdf");
            test_fields14.put("date", "25 May 2011");
            test_fields14.put("correct_questions", "60");
            test_fields14.put("total_questions", "240");
            mapArrayClassesWithBatch.add(test_fields14);

            Map<String, String> test_fields15 = new HashMap<>();
            test_fields15.put("test_name", "JEE Advance 2010 Paper 1");
            test_fields15.put("pdf_name", "AD_2010_1.pdf");
            test_fields15.put("date", "11 Apr 2010");
            // Papers of the same year do not always share counts: 2010 Paper 1 carries "84" and
            // "252" while Paper 2 carries "57" and "237", so each record must be read on its own.
            test_fields15.put("correct_questions", "84");
            test_fields15.put("total_questions", "252");
            mapArrayClassesWithBatch.add(test_fields15);

            Map<String, String> test_fields16 = new HashMap<>();
            test_fields16.put("test_name", "JEE Advance 2010 Paper 2");
            test_fields16.put("pdf_name", "AD_2010_2.pdf");
            test_fields16.put("date", "11 Apr 2010");
            test_fields16.put("correct_questions", "57");
            test_fields16.put("total_questions", "237");
            mapArrayClassesWithBatch.add(test_fields16);

            Map<String, String> test_fields17 = new HashMap<>();
            test_fields17.put("test_name", "JEE Advance 2009 Paper 1");
            test_fields17.put("pdf_name", "AD_2009_1.pdf");
            test_fields17.put("date", "12 Apr 2009");
            test_fields17.put("correct_questions", "60");
            test_fields17.put("total_questions", "240");
            mapArrayClassesWithBatch.add(test_fields17);

            Map<String, String> test_fields18 = new HashMap<>();
            test_fields18.put("test_name", "JEE Advance 2009 Paper 2");
            test_fields18.put("pdf_name", "AD_2009_2.pdf");
            test_fields18.put("date", "12 Apr 2009");
            test_fields18.put("correct_questions", "57");
            test_fields18.put("total_questions", "240");
            mapArrayClassesWithBatch.add(test_fields18);

            Map<String, String> test_fields19 = new HashMap<>();
            test_fields19.put("test_name", "JEE Advance 2008 Paper 1");
            test_fields19.put("pdf_name", "AD_2008_1.pdf");
            test_fields19.put("date", "13 Apr 2008");
            test_fields19.put("correct_questions", "69");
            test_fields19.put("total_questions", "246");
            mapArrayClassesWithBatch.add(test_fields19);

            Map<String, String> test_fields20 = new HashMap<>();
            test_fields20.put("test_name", "JEE Advance 2008 Paper 2");
            test_fields20.put("pdf_name", "AD_2008_2.pdf");
            test_fields20.put("date", "13 Apr 2008");
            test_fields20.put("correct_questions", "66");
            test_fields20.put("total_questions", "243");
            mapArrayClassesWithBatch.add(test_fields20);

            Map<String, String> test_fields21 = new HashMap<>();
            test_fields21.put("test_name", "JEE Advance 2007 Paper 1");
            test_fields21.put("pdf_name", "AD_2007_1.pdf");
            test_fields21.put("date", "08 Apr 2007");
            test_fields21.put("correct_questions", "66");
            test_fields21.put("total_questions", "243");
            mapArrayClassesWithBatch.add(test_fields21);

            Map<String, String> test_fields22 = new HashMap<>();
            test_fields22.put("test_name", "JEE Advance 2007 Paper 2");
            test_fields22.put("pdf_name", "AD_2007_2.pdf");
            test_fields22.put("date", "08 Apr 2007");
            test_fields22.put("correct_questions", "66");
            test_fields22.put("total_questions", "243");
            mapArrayClassesWithBatch.add(test_fields22);

        }else if(sample_paper_type.equalsIgnoreCase("JEE Mains")){
            // Adds 17 records, one per year from 2018 down to 2002, newest first. From 2012 back,
            // test_name uses the AIEEE title while pdf_name keeps the MAIN_<year>.pdf pattern, so
            // file names form one unbroken series. test_fields22 is declared again here, which
            // compiles because each branch body is its own block scope.
            Map<String, String> test_fields22 = new HashMap<>();
            test_fields22.put("test_name", "JEE Mains 2018");
            test_fields22.put("pdf_name", "MAIN_2018.pdf");
            test_fields22.put("date", "08 Apr 2018");
            test_fields22.put("correct_questions", "90");
            test_fields22.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields22);

            Map<String, String> test_fields23 = new HashMap<>();
            test_fields23.put("test_name", "JEE Mains 2017");
            test_fields23.put("pdf_name", "MAIN_2017.pdf");
            test_fields23.put("date", "02 Apr 2017");
            test_fields23.put("correct_questions", "90");
            test_fields23.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields23);

            Map<String, String> test_fields24 = new HashMap<>();
            test_fields24.put("test_name", "JEE Mains 2016");
            test_fields24.put("pdf_name", "MAIN_2016.pdf");
            test_fields24.put("date", "03 Apr 2016");
            test_fields24.put("correct_questions", "90");
            test_fields24.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields24);

            Map<String, String> test_fields25 = new HashMap<>();
            test_fields25.put("test_name", "JEE Mains 2015");
            test_fields25.put("pdf_name", "MAIN_2015.pdf");
            test_fields25.put("date", "04 Apr 2015");
            test_fields25.put("correct_questions", "90");
            test_fields25.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields25);

            Map<String, String> test_fields26 = new HashMap<>();
            test_fields26.put("test_name", "JEE Mains 2014");
            test_fields26.put("pdf_name", "MAIN_2014.pdf");
            test_fields26.put("date", "06 Apr 2014");
            test_fields26.put("correct_questions", "90");
            test_fields26.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields26);

            Map<String, String> test_fields27 = new HashMap<>();
            test_fields27.put("test_name", "JEE Mains 2013");
            test_fields27.put("pdf_name", "MAIN_2013.pdf");
            test_fields27.put("date", "06 Apr 2013");
            test_fields27.put("correct_questions", "90");
            test_fields27.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields27);

            Map<String, String> test_fields28 = new HashMap<>();
            test_fields28.put("test_name", "AIEEE 2012");
            test_fields28.put("pdf_name", "MAIN_2012.pdf");
            test_fields28.put("date", "29 Apr 2012");
            test_fields28.put("correct_questions", "90");
            test_fields28.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields28);

            Map<String, String> test_fields29 = new HashMap<>();
            test_fields29.put("test_name", "AIEEE 2011");
            test_fields29.put("pdf_name", "MAIN_2011.pdf");
            test_fields29.put("date", "11 May 2011");
            test_fields29.put("correct_questions", "90");
            test_fields29.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields29);

            // total_questions varies across this series: "360" from 2011 to 2018, "432" for 2010
            // and 2009, "315" for 2008, "360" for 2007 and "540" from 2006 back. No code may
            // assume one value per category.
            Map<String, String> test_fields30 = new HashMap<>();
            test_fields30.put("test_name", "AIEEE 2010");
            test_fields30.put("pdf_name", "MAIN_2010.pdf");
            test_fields30.put("date", "25 Apr 2010");
            test_fields30.put("correct_questions", "90");
            test_fields30.put("total_questions", "432");
            mapArrayClassesWithBatch.add(test_fields30);

            Map<String, String> test_fields31 = new HashMap<>();
            test_fields31.put("test_name", "AIEEE 2009");
            test_fields31.put("pdf_name", "MAIN_2009.pdf");
            test_fields31.put("date", "26 Apr 2009");
            test_fields31.put("correct_questions", "90");
            test_fields31.put("total_questions", "432");
            mapArrayClassesWithBatch.add(test_fields31);

            Map<String, String> test_fields32 = new HashMap<>();
            test_fields32.put("test_name", "AIEEE 2008");
            test_fields32.put("pdf_name", "MAIN_2008.pdf");
            test_fields32.put("date", "27 Apr 2008");
            test_fields32.put("correct_questions", "105");
            test_fields32.put("total_questions", "315");
            mapArrayClassesWithBatch.add(test_fields32);

            Map<String, String> test_fields33 = new HashMap<>();
            test_fields33.put("test_name", "AIEEE 2007");
            test_fields33.put("pdf_name", "MAIN_2007.pdf");
            test_fields33.put("date", "29 Apr 2007");
            test_fields33.put("correct_questions", "120");
            test_fields33.put("total_questions", "360");
            mapArrayClassesWithBatch.add(test_fields33);

            Map<String, String> test_fields34 = new HashMap<>();
            test_fields34.put("test_name", "AIEEE 2006");
            test_fields34.put("pdf_name", "MAIN_2006.pdf");
            test_fields34.put("date", "30 Apr 2006");
            test_fields34.put("correct_questions", "150");
            test_fields34.put("total_questions", "540");
            mapArrayClassesWithBatch.add(test_fields34);

            Map<String, String> test_fields35 = new HashMap<>();
            test_fields35.put("test_name", "AIEEE 2005");
            test_fields35.put("pdf_name", "MAIN_2005.pdf");
            test_fields35.put("date", "08 May 2005");
            test_fields35.put("correct_questions", "225");
            test_fields35.put("total_questions", "540");
            mapArrayClassesWithBatch.add(test_fields35);

            Map<String, String> test_fields36 = new HashMap<>();
            test_fields36.put("test_name", "AIEEE 2004");
            test_fields36.put("pdf_name", "MAIN_2004.pdf");
            test_fields36.put("date", "20 May 2004");
            test_fields36.put("correct_questions", "225");
            test_fields36.put("total_questions", "540");
            mapArrayClassesWithBatch.add(test_fields36);

            Map<String, String> test_fields37 = new HashMap<>();
            test_fields37.put("test_name", "AIEEE 2003");
            test_fields37.put("pdf_name", "MAIN_2003.pdf");
            test_fields37.put("date", "20 May 2003");
            test_fields37.put("correct_questions", "225");
            test_fields37.put("total_questions", "540");
            mapArrayClassesWithBatch.add(test_fields37);

            Map<String, String> test_fields38 = new HashMap<>();
            test_fields38.put("test_name", "AIEEE 2002");
            test_fields38.put("pdf_name", "MAIN_2002.pdf");
            test_fields38.put("date", "07 May 2002");
            test_fields38.put("correct_questions", "225");
            test_fields38.put("total_questions", "540");
            mapArrayClassesWithBatch.add(test_fields38);
        }
        // Runs for every label, including one that matched neither branch, so an unrecognised
        // category ends with the progress bar hidden and the paper list visible rather than a
        // spinner left on screen.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);
    }
}
