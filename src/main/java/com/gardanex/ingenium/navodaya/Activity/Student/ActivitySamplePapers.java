/*
 * Backs a screen that lists sample papers in two stacked lists: a horizontal strip of category
 * labels and a list of paper entries below it. onCreate inflates the layout and installs the
 * toolbar with an up arrow, then init binds the views, and then setSorting fills the label strip
 * at once from a fixed list of five strings. getSamplePapers takes one of those labels and builds
 * an in-memory list of string maps, one per paper, for the first two labels only. It then hides
 * the lower spinner and shows the lower list. The views are held in fields that init fills, so
 * init must run after setContentView and before setSorting or getSamplePapers, or those fields are
 * still null.
 */
package com.gardanex.ingenium.navodaya.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.navodaya.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivitySamplePapers extends AppCompatActivity {
    /**
     * Upper list of category labels and lower list of paper entries; both are null until init
     * runs.
     */
    RecyclerView rv_sorting,rv_sample_papers;
    /**
     * Spinners that sit in place of each list: the sorting one is hidden as soon as the labels are
     * set, and the fields one is hidden at the end of getSamplePapers.
     */
    ProgressBar progress_bar_sorting,progress_bar_fields;
    /**
     * Adapter for the label strip, built once in setSorting; the one for the paper list is
     * declared but never given a value in this class.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;
    /**
     * Looks up the four views in the inflated layout and stores them in fields. It depends on
     * setContentView having already run, because findViewById finds nothing before that.
     */
    public void init(){
        // The casts need each id to name a view of that type in the layout, or a
        // ClassCastException is thrown here.
        rv_sorting= (RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers= (RecyclerView) findViewById(R.id.rv_sample_papers);
        progress_bar_sorting= (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields= (ProgressBar) findViewById(R.id.progress_bar_fields);


    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The superclass call has to come first, before any view or action bar work, as
        // AppCompatActivity expects.
        super.onCreate(savedInstanceState);
        // Inflating the layout first is what lets the findViewById calls below, and those in init,
        // return real views.
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the layout's Toolbar the action bar, so getSupportActionBar on the next line
        // returns it and not null.
        setSupportActionBar(toolbar);
        // Shows the up arrow; a tap on it reaches onOptionsItemSelected with the android.R.id.home
        // id.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come before setSorting, which uses rv_sorting and progress_bar_sorting
        // straight away.
        init();
        // Only the label strip is filled at start; the paper list stays as the layout leaves it
        // until getSamplePapers runs.
        setSorting();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu id decides the action; only the up arrow is handled.
        int id = item.getItemId();

        // android.R.id.home is the id the platform gives the up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            // finish ends the activity; onBackPressed runs after it on the same tap.
            finish();
            onBackPressed();
        }
        // Returns true for every item, the home one or not, so the event is always reported as
        // handled here and no other handler gets it.
        return true;
    }

    /**
     * Fills the horizontal label strip from five fixed strings. The labels need no loading, so the
     * spinner is swapped out at once and the adapter and layout manager are set in the same call.
     */
    public void setSorting(){
         // The insertion order of this list is the left-to-right order of the labels, if the
         // adapter keeps the list's order.
         ArrayList<String> sorting_array=new ArrayList<>();

        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        // Shows the list and hides its spinner before the adapter is attached; both happen in one
        // call on the main thread, so the user never sees an empty list.
        rv_sorting.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the spinner also stops taking up room in the layout.
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity is passed twice, as the first and third constructor arguments, together
        // with the label list.
        adapterSortingSamplePapers=new AdapterSortingSamplePapers(this,sorting_array,this);
        // A RecyclerView lays out no rows until it has both an adapter and a layout manager. Both
        // are set here in one call, so the order of these two lines has no effect on what is
        // shown.
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false puts the first label at the start edge and the rest
        // after it in list order.
        rv_sorting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }
    /**
     * Builds one map per paper for the given label and then shows the lower list. The label is
     * matched case-insensitively against the first two labels of setSorting; any other label, such
     * as the third one, fails both tests, so no map is added. The spinner is still hidden and the
     * list shown in every case. A null argument throws NullPointerException at the first
     * equalsIgnoreCase call.
     */
    public void getSamplePapers(String sample_paper_type){
        // Each element is a raw Map with the same five keys: test_name, pdf_name, date,
        // correct_questions and total_questions. The list's insertion order is the order built
        // below.
        ArrayList<Map> mapArrayClassesWithBatch=new ArrayList<>();
        // equalsIgnoreCase means a label that differs only in case still matches this branch and
        // fills the first set.
        if(sample_paper_type.equalsIgnoreCase("JEE Advance")){
            // Raw HashMap: keys and values are typed Object, so a reader must cast them back to
            // String. The order of the keys inside one map is not fixed.
            Map advance2017_1=new HashMap();
                advance2017_1.put("test_name","JEE Advance 2017 Paper 1");
                // pdf_name holds only a file name with no path; the place it is read from is not
                // set in this class.
                advance2017_1.put("pdf_name","AD_2017_1.pdf");
                advance2017_1.put("date","21 May 2017");
                // Both counts are stored as decimal strings, not ints, so any math on them needs
                // Integer.parseInt first. For instance, total 183 over count 54 is about 3.39 only
                // after both are parsed.
                advance2017_1.put("correct_questions","54");
                // The two values can differ from paper to paper. Paper 1 here and the next map
                // share the same pair, but later entries use other pairs, so no fixed ratio can be
                // assumed.
                advance2017_1.put("total_questions","183");
            mapArrayClassesWithBatch.add(advance2017_1);

            Map advance2017_2=new HashMap();
                advance2017_2.put("test_name","JEE Advance 2017 Paper 2");
                advance2017_2.put("pdf_name","AD_2017_2.pdf");
                advance2017_2.put("date","21 May 2017");
                advance2017_2.put("correct_questions","54");
                advance2017_2.put("total_questions","183");
            mapArrayClassesWithBatch.add(advance2017_2);

            Map advance2016_1=new HashMap();
                advance2016_1.put("test_name","JEE Advance 2016 Paper 1");
                advance2016_1.put("pdf_name","AD_2016_1.pdf");
                advance2016_1.put("date","22 May 2016");
                advance2016_1.put("correct_questions","54");
                advance2016_1.put("total_questions","186");
            mapArrayClassesWithBatch.add(advance2016_1);

            Map advance2016_2=new HashMap();
                advance2016_2.put("test_name","JEE Advance 2016 Paper 2");
                advance2016_2.put("pdf_name","AD_2016_2.pdf");
                advance2016_2.put("date","22 May 2016");
                advance2016_2.put("correct_questions","54");
                advance2016_2.put("total_questions","186");
            mapArrayClassesWithBatch.add(advance2016_2);

            Map advance2015_1=new HashMap();
                advance2015_1.put("test_name","JEE Advance 2015 Paper 1");
                advance2015_1.put("pdf_name","AD_2015_1.pdf");
                advance2015_1.put("date","24 May 2015");
                advance2015_1.put("correct_questions","60");
                advance2015_1.put("total_questions","264");
            mapArrayClassesWithBatch.add(advance2015_1);

            Map advance2015_2=new HashMap();
                advance2015_2.put("test_name","JEE Advance 2015 Paper 2");
                advance2015_2.put("pdf_name","AD_2015_2.pdf");
                advance2015_2.put("date","24 May 2015");
                advance2015_2.put("correct_questions","60");
                advance2015_2.put("total_questions","240");
            mapArrayClassesWithBatch.add(advance2015_2);

            Map advance2014_1=new HashMap();
                advance2014_1.put("test_name","JEE Advance 2014 Paper 1");
                advance2014_1.put("pdf_name","AD_2014_1.pdf");
                advance2014_1.put("date","25 May 2014");
                advance2014_1.put("correct_questions","60");
                advance2014_1.put("total_questions","180");
            mapArrayClassesWithBatch.add(advance2014_1);

            Map advance2014_2=new HashMap();
                advance2014_2.put("test_name","JEE Advance 2014 Paper 2");
                advance2014_2.put("pdf_name","AD_2014_2.pdf");
                advance2014_2.put("date","25 May 2014");
                advance2014_2.put("correct_questions","60");
                advance2014_2.put("total_questions","180");
            mapArrayClassesWithBatch.add(advance2014_2);

            Map advance2013_1=new HashMap();
                advance2013_1.put("test_name","JEE Advance 2013 Paper 1");
                advance2013_1.put("pdf_name","AD_2013_1.pdf");
                advance2013_1.put("date","02 Jun 2013");
                advance2013_1.put("correct_questions","60");
                advance2013_1.put("total_questions","120");
            mapArrayClassesWithBatch.add(advance2013_1);

            Map advance2013_2=new HashMap();
                advance2013_2.put("test_name","JEE Advance 2013 Paper 2");
                advance2013_2.put("pdf_name","AD_2013_2.pdf");
                advance2013_2.put("date","02 Jun 2013");
                advance2013_2.put("correct_questions","60");
                advance2013_2.put("total_questions","180");
            mapArrayClassesWithBatch.add(advance2013_2);

            Map advance2012_1=new HashMap();
                advance2012_1.put("test_name","JEE Advance 2012 Paper 1");
                advance2012_1.put("pdf_name","AD_2012_1.pdf");
                advance2012_1.put("date","08 Apr 2012");
                advance2012_1.put("correct_questions","60");
                advance2012_1.put("total_questions","210");
            mapArrayClassesWithBatch.add(advance2012_1);

            Map advance2012_2=new HashMap();
                advance2012_2.put("test_name","JEE Advance 2012 Paper 2");
                advance2012_2.put("pdf_name","AD_2012_2.pdf");
                advance2012_2.put("date","08 Apr 2012");
                advance2012_2.put("correct_questions","60");
                advance2012_2.put("total_questions","198");
            mapArrayClassesWithBatch.add(advance2012_2);

            Map advance2011_1=new HashMap();
            advance2011_1.put("test_name","JEE Advance 2011 Paper 1");
                advance2011_1.put("pdf_name","AD_2011_1.pdf");
                advance2011_1.put("date","25 May 2011");
                advance2011_1.put("correct_questions","69");
                advance2011_1.put("total_questions","240");
            mapArrayClassesWithBatch.add(advance2011_1);

            Map advance2011_2=new HashMap();
                advance2011_2.put("test_name","JEE Advance 2011 Paper 2");
                advance2011_2.put("pdf_name","AD_2011_2.pdf");
                advance2011_2.put("date","25 May 2011");
                advance2011_2.put("correct_questions","60");
                advance2011_2.put("total_questions","240");
            mapArrayClassesWithBatch.add(advance2011_2);

            Map advance2010_1=new HashMap();
                advance2010_1.put("test_name","JEE Advance 2010 Paper 1");
                advance2010_1.put("pdf_name","AD_2010_1.pdf");
                advance2010_1.put("date","11 Apr 2010");
                advance2010_1.put("correct_questions","84");
                advance2010_1.put("total_questions","252");
            mapArrayClassesWithBatch.add(advance2010_1);

            Map advance2010_2=new HashMap();
            advance2010_2.put("test_name","JEE Advance 2010 Paper 2");
                advance2010_2.put("pdf_name","AD_2010_2.pdf");
                advance2010_2.put("date","11 Apr 2010");
                advance2010_2.put("correct_questions","57");
                advance2010_2.put("total_questions","237");
            mapArrayClassesWithBatch.add(advance2010_2);

            Map advance2009_1=new HashMap();
                advance2009_1.put("test_name","JEE Advance 2009 Paper 1");
                advance2009_1.put("pdf_name","AD_2009_1.pdf");
                advance2009_1.put("date","12 Apr 2009");
                advance2009_1.put("correct_questions","60");
                advance2009_1.put("total_questions","240");
            mapArrayClassesWithBatch.add(advance2009_1);

            Map advance2009_2=new HashMap();
                advance2009_2.put("test_name","JEE Advance 2009 Paper 2");
                advance2009_2.put("pdf_name","AD_2009_2.pdf");
                advance2009_2.put("date","12 Apr 2009");
                advance2009_2.put("correct_questions","57");
                advance2009_2.put("total_questions","240");
            mapArrayClassesWithBatch.add(advance2009_2);

            Map advance2008_1=new HashMap();
                advance2008_1.put("test_name","JEE Advance 2008 Paper 1");
                advance2008_1.put("pdf_name","AD_2008_1.pdf");
                advance2008_1.put("date","13 Apr 2008");
                advance2008_1.put("correct_questions","69");
                advance2008_1.put("total_questions","246");
            mapArrayClassesWithBatch.add(advance2008_1);

            Map advance2008_2=new HashMap();
                advance2008_2.put("test_name","JEE Advance 2008 Paper 2");
                advance2008_2.put("pdf_name","AD_2008_2.pdf");
                advance2008_2.put("date","13 Apr 2008");
                advance2008_2.put("correct_questions","66");
                advance2008_2.put("total_questions","243");
            mapArrayClassesWithBatch.add(advance2008_2);

            Map advance2007_1=new HashMap();
                advance2007_1.put("test_name","JEE Advance 2007 Paper 1");
                advance2007_1.put("pdf_name","AD_2007_1.pdf");
                advance2007_1.put("date","08 Apr 2007");
                advance2007_1.put("correct_questions","66");
                advance2007_1.put("total_questions","243");
            mapArrayClassesWithBatch.add(advance2007_1);

            Map advance2007_2=new HashMap();
                advance2007_2.put("test_name","JEE Advance 2007 Paper 2");
                advance2007_2.put("pdf_name","AD_2007_2.pdf");
                advance2007_2.put("date","08 Apr 2007");
                advance2007_2.put("correct_questions","66");
                advance2007_2.put("total_questions","243");
            // The first branch ends with 22 maps, two per year from newest to oldest; each year's
            // pair shares the date and differs only in the paper number and its file name.
            mapArrayClassesWithBatch.add(advance2007_2);

        }
        else if(sample_paper_type.equalsIgnoreCase("JEE Mains")){

            // The second branch adds 17 maps, one per year from newest to oldest, each with a
            // MAIN_ file name.
            Map main_2018_1=new HashMap();
                main_2018_1.put("test_name","JEE Mains 2018");
                main_2018_1.put("pdf_name","MAIN_2018.pdf");
                main_2018_1.put("date","08 Apr 2018");
                main_2018_1.put("correct_questions","90");
                main_2018_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2018_1);

            Map main_2017_1=new HashMap();
                main_2017_1.put("test_name","JEE Mains 2017");
                main_2017_1.put("pdf_name","MAIN_2017.pdf");
                main_2017_1.put("date","02 Apr 2017");
                main_2017_1.put("correct_questions","90");
                main_2017_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2017_1);

            Map main_2016_1=new HashMap();
                main_2016_1.put("test_name","JEE Mains 2016");
                main_2016_1.put("pdf_name","MAIN_2016.pdf");
                main_2016_1.put("date","03 Apr 2016");
                main_2016_1.put("correct_questions","90");
                main_2016_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2016_1);

            Map main_2015_1=new HashMap();
                main_2015_1.put("test_name","JEE Mains 2015");
                main_2015_1.put("pdf_name","MAIN_2015.pdf");
                main_2015_1.put("date","04 Apr 2015");
                main_2015_1.put("correct_questions","90");
                main_2015_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2015_1);

            Map main_2014_1=new HashMap();
                main_2014_1.put("test_name","JEE Mains 2014");
                main_2014_1.put("pdf_name","MAIN_2014.pdf");
                main_2014_1.put("date","06 Apr 2014");
                main_2014_1.put("correct_questions","90");
                main_2014_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2014_1);

            Map main_2013_1=new HashMap();
                main_2013_1.put("test_name","JEE Mains 2013");
                main_2013_1.put("pdf_name","MAIN_2013.pdf");
                main_2013_1.put("date","06 Apr 2013");
                main_2013_1.put("correct_questions","90");
                main_2013_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2013_1);

            // From here to the end of the branch the test_name uses another prefix while pdf_name
            // keeps the same MAIN_ pattern, so names and file names don't share a pattern
            // throughout the list.
            Map main_2012_1=new HashMap();
                main_2012_1.put("test_name","AIEEE 2012");
                main_2012_1.put("pdf_name","MAIN_2012.pdf");
                main_2012_1.put("date","29 Apr 2012");
                main_2012_1.put("correct_questions","90");
                main_2012_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2012_1);

            Map main_2011_1=new HashMap();
                main_2011_1.put("test_name","AIEEE 2011");
                main_2011_1.put("pdf_name","MAIN_2011.pdf");
                main_2011_1.put("date","11 May 2011");
                main_2011_1.put("correct_questions","90");
                main_2011_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2011_1);

            Map main_2010_1=new HashMap();
                main_2010_1.put("test_name","AIEEE 2010");
                main_2010_1.put("pdf_name","MAIN_2010.pdf");
                main_2010_1.put("date","25 Apr 2010");
                main_2010_1.put("correct_questions","90");
                // Counts are not the same across this set: this entry and the next use a different
                // total from the entries above it, so a reader must take each map's own values.
                main_2010_1.put("total_questions","432");
            mapArrayClassesWithBatch.add(main_2010_1);

            Map main_2009_1=new HashMap();
                main_2009_1.put("test_name","AIEEE 2009");
                main_2009_1.put("pdf_name","MAIN_2009.pdf");
                main_2009_1.put("date","26 Apr 2009");
                main_2009_1.put("correct_questions","90");
                main_2009_1.put("total_questions","432");
            mapArrayClassesWithBatch.add(main_2009_1);

            Map main_2008_1=new HashMap();
                main_2008_1.put("test_name","AIEEE 2008");
                main_2008_1.put("pdf_name","MAIN_2008.pdf");
                main_2008_1.put("date","27 Apr 2008");
                main_2008_1.put("correct_questions","105");
                main_2008_1.put("total_questions","315");
            mapArrayClassesWithBatch.add(main_2008_1);

            Map main_2007_1=new HashMap();
                main_2007_1.put("test_name","AIEEE 2007");
                main_2007_1.put("pdf_name","MAIN_2007.pdf");
                main_2007_1.put("date","29 Apr 2007");
                main_2007_1.put("correct_questions","120");
                main_2007_1.put("total_questions","360");
            mapArrayClassesWithBatch.add(main_2007_1);

            Map main_2006_1=new HashMap();
                main_2006_1.put("test_name","AIEEE 2006");
                main_2006_1.put("pdf_name","MAIN_2006.pdf");
                main_2006_1.put("date","30 Apr 2006");
                main_2006_1.put("correct_questions","150");
                main_2006_1.put("total_questions","540");
            mapArrayClassesWithBatch.add(main_2006_1);

            Map main_2005_1=new HashMap();
            main_2005_1.put("test_name","AIEEE 2005");
                main_2005_1.put("pdf_name","MAIN_2005.pdf");
                main_2005_1.put("date","08 May 2005");
                main_2005_1.put("correct_questions","225");
                main_2005_1.put("total_questions","540");
            mapArrayClassesWithBatch.add(main_2005_1);

            Map main_2004_1=new HashMap();
                main_2004_1.put("test_name","AIEEE 2004");
                main_2004_1.put("pdf_name","MAIN_2004.pdf");
                main_2004_1.put("date","20 May 2004");
                main_2004_1.put("correct_questions","225");
                main_2004_1.put("total_questions","540");
            mapArrayClassesWithBatch.add(main_2004_1);

            Map main_2003_1=new HashMap();
                main_2003_1.put("test_name","AIEEE 2003");
                main_2003_1.put("pdf_name","MAIN_2003.pdf");
                main_2003_1.put("date","20 May 2003");
                main_2003_1.put("correct_questions","225");
                main_2003_1.put("total_questions","540");
            mapArrayClassesWithBatch.add(main_2003_1);

            Map main_2002_1=new HashMap();
                main_2002_1.put("test_name","AIEEE 2002");
                main_2002_1.put("pdf_name","MAIN_2002.pdf");
                main_2002_1.put("date","07 May 2002");
                main_2002_1.put("correct_questions","225");
                main_2002_1.put("total_questions","540");
            mapArrayClassesWithBatch.add(main_2002_1);


        }



        // The map list is built synchronously, so the spinner can be hidden right away with no
        // wait for a load.
        progress_bar_fields.setVisibility(View.GONE);
        // Shown even when neither branch matched and the list is empty, so an unmatched label ends
        // with a visible list and no spinner.
        rv_sample_papers.setVisibility(View.VISIBLE);


    }
}
