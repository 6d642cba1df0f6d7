/*
 * Shows a screen of sample papers grouped by category. After inflating the layout and installing a
 * toolbar with an up arrow, it fills a horizontal row with five fixed category labels and swaps
 * that row's spinner for the row. getSamplePapers takes a category label and builds, in a local
 * list, one string map per paper with the keys test_name, pdf_name, date, correct_questions and
 * total_questions. It then hides the second spinner and reveals the second list. The view fields
 * are shared state written once by init, so init must run after setContentView and before
 * setSorting or getSamplePapers.
 */
package com.gardanex.ingenium.ingenium.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.ingenium.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity instance is passed twice to the category adapter's constructor, once as a context
 * and once as a typed argument of this class.
 */
public class ActivitySamplePapers extends AppCompatActivity {

    /**
     * The two spinners pair with the two lists: the sorting spinner is hidden when the category
     * row is shown, and the fields spinner when the paper list is shown.
     */
    ProgressBar progress_bar_sorting, progress_bar_fields;
    /**
     * Both are null until init runs; any method that touches them before that throws a
     * NullPointerException.
     */
    RecyclerView rv_sorting, rv_sample_papers;
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Looks up every view field in the inflated layout. findViewById searches only the current
     * content view, so this must follow setContentView, or every field comes back null.
     */
    public void init() {

        rv_sorting = findViewById(R.id.rv_sorting);
        rv_sample_papers = findViewById(R.id.rv_sample_papers);
        progress_bar_sorting = findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);

    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sample_papers);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar installs the toolbar as the action bar, which is why
        // getSupportActionBar on the next line returns it rather than null.
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to run before setSorting, because setSorting reads rv_sorting and
        // progress_bar_sorting.
        this.init();

        this.setSorting();

    }

    /**
     * Handles only the home (up) item. The method returns true for every item, so any other menu
     * item is reported as consumed even though nothing is done for it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }

        return true;
    }

    /**
     * Builds the fixed list of category labels and binds it to the horizontal row. Nothing is
     * loaded here, so the spinner is hidden at once instead of after a background fetch.
     */
    public void setSorting() {

        // Only "JEE Advance" and "JEE Mains" match a branch in getSamplePapers. The other three
        // labels lead to an empty paper list there.
        ArrayList<String> sorting_array = new ArrayList<>();

        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");

        // The row is made visible before its adapter is set; the order does not matter here, since
        // the adapter and layout manager are both set before this method returns.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);

        // The adapter receives the labels list itself, so labels added to sorting_array after this
        // call would be seen by the adapter only after it is notified of the change.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(ActivitySamplePapers.this, sorting_array, ActivitySamplePapers.this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false lays the labels left to right in the order they were
        // added.
        rv_sorting.setLayoutManager(new LinearLayoutManager(ActivitySamplePapers.this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Builds the paper list for one category label, matched case-insensitively against two fixed
     * labels. For example, "jee mains" matches the second branch. A null argument throws a
     * NullPointerException at the first equalsIgnoreCase call. An unmatched label such as "NEET"
     * leaves the list empty but still runs the visibility change at the end.
     */
    public void getSamplePapers(String sample_paper_type) {

        // The maps are raw types, and every value stored is a String, including the two count
        // fields. Anything reading them has to parse the counts itself.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<Map>();

        // This branch adds 22 maps, named map through map21, with two papers per test_name year.
        // The entries are kept in the order they are added.
        if (sample_paper_type.equalsIgnoreCase("JEE Advance")) {

            // Each map carries the same five keys. Code that reads these maps relies on those
            // exact key spellings.
            Map map = new HashMap();
            map.put("test_name", "JEE Advance 2017 Paper 1");
            // pdf_name is a bare file name with no directory. In this branch the names follow the
            // pattern AD_ plus year, underscore, and paper number.
            map.put("pdf_name", "AD_2017_1.pdf");
            map.put("date", "21 May 2017");
            // correct_questions and total_questions are stored exactly as written, with no
            // relation between them checked here.
            map.put("correct_questions", "54");
            map.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map);

            Map map1 = new HashMap();
            map1.put("test_name", "JEE Advance 2017 Paper 2");
            map1.put("pdf_name", "AD_2017_2.pdf");
            map1.put("date", "21 May 2017");
            map1.put("correct_questions", "54");
            map1.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map1);

            Map map2 = new HashMap();
            map2.put("test_name", "JEE Advance 2016 Paper 1");
            map2.put("pdf_name", "AD_2016_1.pdf");
            map2.put("date", "22 May 2016");
            map2.put("correct_questions", "54");
            map2.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map2);

            Map map3 = new HashMap();
            map3.put("test_name", "JEE Advance 2016 Paper 2");
            map3.put("pdf_name", "AD_2016_2.pdf");
            map3.put("date", "22 May 2016");
            map3.put("correct_questions", "54");
            map3.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map3);

            Map map4 = new HashMap();
            map4.put("test_name", "JEE Advance 2015 Paper 1");
            map4.put("pdf_name", "AD_2015_1.pdf");
            map4.put("date", "24 May 2015");
            map4.put("correct_questions", "60");
            map4.put("total_questions", "264");
            mapArrayClassesWithBatch.add(map4);

            Map map5 = new HashMap();
            map5.put("test_name", "JEE Advance 2015 Paper 2");
            map5.put("pdf_name", "AD_2015_2.pdf");
            map5.put("date", "24 May 2015");
            map5.put("correct_questions", "60");
            map5.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map5);

            Map map6 = new HashMap();
            map6.put("test_name", "JEE Advance 2014 Paper 1");
            map6.put("pdf_name", "AD_2014_1.pdf");
            map6.put("date", "25 May 2014");
            map6.put("correct_questions", "60");
            map6.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map6);

            Map map7 = new HashMap();
            map7.put("test_name", "JEE Advance 2014 Paper 2");
            map7.put("pdf_name", "AD_2014_2.pdf");
            map7.put("date", "25 May 2014");
            map7.put("correct_questions", "60");
            map7.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map7);

            Map map8 = new HashMap();
            map8.put("test_name", "JEE Advance 2013 Paper 1");
            map8.put("pdf_name", "AD_2013_1.pdf");
            map8.put("date", "02 Jun 2013");
            map8.put("correct_questions", "60");
            map8.put("total_questions", "120");
            mapArrayClassesWithBatch.add(map8);

            Map map9 = new HashMap();
            map9.put("test_name", "JEE Advance 2013 Paper 2");
            map9.put("pdf_name", "AD_2013_2.pdf");
            map9.put("date", "02 Jun 2013");
            map9.put("correct_questions", "60");
            map9.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map9);

            Map map10 = new HashMap();
            map10.put("test_name", "JEE Advance 2012 Paper 1");
            map10.put("pdf_name", "AD_2012_1.pdf");
            map10.put("date", "08 Apr 2012");
            map10.put("correct_questions", "60");
            map10.put("total_questions", "210");
            mapArrayClassesWithBatch.add(map10);

            Map map11 = new HashMap();
            map11.put("test_name", "JEE Advance 2012 Paper 2");
            map11.put("pdf_name", "AD_2012_2.pdf");
            map11.put("date", "08 Apr 2012");
            map11.put("correct_questions", "60");
            map11.put("total_questions", "198");
            mapArrayClassesWithBatch.add(map11);

            Map map12 = new HashMap();
            map12.put("test_name", "JEE Advance 2011 Paper 1");
            map12.put("pdf_name", "AD_2011_1.pdf");
            map12.put("date", "25 May 2011");
            map12.put("correct_questions", "69");
            map12.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map12);

            Map map13 = new HashMap();
            map13.put("test_name", "JEE Advance 2011 Paper 2");
            map13.put("pdf_name", "AD_2011_2.pdf");
            map13.put("date", "25 May 2011");
            map13.put("correct_questions", "60");
            map13.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map13);

            Map map14 = new HashMap();
            map14.put("test_name", "JEE Advance 2010 Paper 1");
            map14.put("pdf_name", "AD_2010_1.pdf");
            map14.put("date", "11 Apr 2010");
            map14.put("correct_questions", "84");
            map14.put("total_questions", "252");
            mapArrayClassesWithBatch.add(map14);

            Map map15 = new HashMap();
            map15.put("test_name", "JEE Advance 2010 Paper 2");
            map15.put("pdf_name", "AD_2010_2.pdf");
            map15.put("date", "11 Apr 2010");
            map15.put("correct_questions", "57");
            map15.put("total_questions", "237");
            mapArrayClassesWithBatch.add(map15);

            Map map16 = new HashMap();
            map16.put("test_name", "JEE Advance 2009 Paper 1");
            map16.put("pdf_name", "AD_2009_1.pdf");
            map16.put("date", "12 Apr 2009");
            map16.put("correct_questions", "60");
            map16.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map16);

            Map map17 = new HashMap();
            map17.put("test_name", "JEE Advance 2009 Paper 2");
            map17.put("pdf_name", "AD_2009_2.pdf");
            map17.put("date", "12 Apr 2009");
            map17.put("correct_questions", "57");
            map17.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map17);

            Map map18 = new HashMap();
            map18.put("test_name", "JEE Advance 2008 Paper 1");
            map18.put("pdf_name", "AD_2008_1.pdf");
            map18.put("date", "13 Apr 2008");
            map18.put("correct_questions", "69");
            map18.put("total_questions", "246");
            mapArrayClassesWithBatch.add(map18);

            Map map19 = new HashMap();
            map19.put("test_name", "JEE Advance 2008 Paper 2");
            map19.put("pdf_name", "AD_2008_2.pdf");
            map19.put("date", "13 Apr 2008");
            map19.put("correct_questions", "66");
            map19.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map19);

            Map map20 = new HashMap();
            map20.put("test_name", "JEE Advance 2007 Paper 1");
            map20.put("pdf_name", "AD_2007_1.pdf");
            map20.put("date", "08 Apr 2007");
            map20.put("correct_questions", "66");
            map20.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map20);

            Map map21 = new HashMap();
            map21.put("test_name", "JEE Advance 2007 Paper 2");
            map21.put("pdf_name", "AD_2007_2.pdf");
            map21.put("date", "08 Apr 2007");
            map21.put("correct_questions", "66");
            map21.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map21);

        } else if (sample_paper_type.equalsIgnoreCase("JEE Mains")) {

            // This branch adds 17 maps, named map21 through map37. The local name map21 repeats
            // one from the first branch, which compiles because each branch body is its own block
            // scope.
            Map map21 = new HashMap();
            map21.put("test_name", "JEE Mains 2018");
            // In this branch the file names follow MAIN_ plus year, with one file per year and no
            // paper number.
            map21.put("pdf_name", "MAIN_2018.pdf");
            map21.put("date", "08 Apr 2018");
            map21.put("correct_questions", "90");
            map21.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map21);

            Map map22 = new HashMap();
            map22.put("test_name", "JEE Mains 2017");
            map22.put("pdf_name", "MAIN_2017.pdf");
            map22.put("date", "02 Apr 2017");
            map22.put("correct_questions", "90");
            map22.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map22);

            Map map23 = new HashMap();
            map23.put("test_name", "JEE Mains 2016");
            map23.put("pdf_name", "MAIN_2016.pdf");
            map23.put("date", "03 Apr 2016");
            map23.put("correct_questions", "90");
            map23.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map23);

            Map map24 = new HashMap();
            map24.put("test_name", "JEE Mains 2015");
            map24.put("pdf_name", "MAIN_2015.pdf");
            map24.put("date", "04 Apr 2015");
            map24.put("correct_questions", "90");
            map24.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map24);

            Map map25 = new HashMap();
            map25.put("test_name", "JEE Mains 2014");
            map25.put("pdf_name", "MAIN_2014.pdf");
            map25.put("date", "06 Apr 2014");
            map25.put("correct_questions", "90");
            map25.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map25);

            Map map26 = new HashMap();
            map26.put("test_name", "JEE Mains 2013");
            map26.put("pdf_name", "MAIN_2013.pdf");
            map26.put("date", "06 Apr 2013");
            map26.put("correct_questions", "90");
            map26.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map26);

            // From here on, the test_name values read AIEEE while pdf_name keeps the MAIN_ prefix.
            // Code that looks entries up by test_name and by pdf_name sees two different naming
            // schemes.
            Map map27 = new HashMap();
            map27.put("test_name", "AIEEE 2012");
            map27.put("pdf_name", "MAIN_2012.pdf");
            map27.put("date", "29 Apr 2012");
            map27.put("correct_questions", "90");
            map27.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map27);

            Map map28 = new HashMap();
            map28.put("test_name", "AIEEE 2011");
            map28.put("pdf_name", "MAIN_2011.pdf");
            map28.put("date", "11 May 2011");
            map28.put("correct_questions", "90");
            map28.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map28);

            Map map29 = new HashMap();
            map29.put("test_name", "AIEEE 2010");
            map29.put("pdf_name", "MAIN_2010.pdf");
            map29.put("date", "25 Apr 2010");
            map29.put("correct_questions", "90");
            map29.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map29);

            Map map30 = new HashMap();
            map30.put("test_name", "AIEEE 2009");
            map30.put("pdf_name", "MAIN_2009.pdf");
            map30.put("date", "26 Apr 2009");
            map30.put("correct_questions", "90");
            map30.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map30);

            Map map31 = new HashMap();
            map31.put("test_name", "AIEEE 2008");
            map31.put("pdf_name", "MAIN_2008.pdf");
            map31.put("date", "27 Apr 2008");
            // correct_questions and total_questions vary across this branch (105 and 315 here, 225
            // and 540 in the later entries). No shared value can be assumed for every entry.
            map31.put("correct_questions", "105");
            map31.put("total_questions", "315");
            mapArrayClassesWithBatch.add(map31);

            Map map32 = new HashMap();
            map32.put("test_name", "AIEEE 2007");
            map32.put("pdf_name", "MAIN_2007.pdf");
            map32.put("date", "29 Apr 2007");
            map32.put("correct_questions", "120");
            map32.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map32);

            Map map33 = new HashMap();
            map33.put("test_name", "AIEEE 2006");
            map33.put("pdf_name", "MAIN_2006.pdf");
            map33.put("date", "30 Apr 2006");
            map33.put("correct_questions", "150");
            map33.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map33);

            Map map34 = new HashMap();
            map34.put("test_name", "AIEEE 2005");
            map34.put("pdf_name", "MAIN_2005.pdf");
            map34.put("date", "08 May 2005");
            map34.put("correct_questions", "225");
            map34.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map34);

            Map map35 = new HashMap();
            map35.put("test_name", "AIEEE 2004");
            map35.put("pdf_name", "MAIN_2004.pdf");
            map35.put("date", "20 May 2004");
            map35.put("correct_questions", "225");
            map35.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map35);

            Map map36 = new HashMap();
            map36.put("test_name", "AIEEE 2003");
            map36.put("pdf_name", "MAIN_2003.pdf");
            map36.put("date", "20 May 2003");
            map36.put("correct_questions", "225");
            map36.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map36);

            Map map37 = new HashMap();
            map37.put("test_name", "AIEEE 2002");
            map37.put("pdf_name", "MAIN_2002.pdf");
            map37.put("date", "07 May 2002");
            map37.put("correct_questions", "225");
            map37.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map37);

        }

        // Runs for every label, matched or not, so an unmatched category still hides the spinner
        // and shows the (empty) paper list. Nothing in this method hands mapArrayClassesWithBatch
        // to a view, so the list is gone once the method returns.
        progress_bar_fields.setVisibility(View.GONE);
        // Showing the list after hiding the spinner swaps one for the other within the same call,
        // with no frame where both are visible.
        rv_sample_papers.setVisibility(View.VISIBLE);

    }

}
