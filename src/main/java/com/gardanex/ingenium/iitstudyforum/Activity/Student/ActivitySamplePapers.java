/*
 * Shows a screen with a horizontal row of exam categories and holds fixed records of past papers
 * for two of those categories. onCreate inflates the layout and installs the toolbar with an up
 * arrow. It then looks up the views in init and fills the category row in setSorting, in that
 * order, because each step reads fields set by the one before. getSamplePapers takes a category
 * label, builds a list of string maps for the matching exam, then hides the paper list's progress
 * bar and shows the list. The view fields are shared by every method and stay null until init has
 * run.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivitySamplePapers extends AppCompatActivity {
    /**
     * Adapter for the category row; setSorting creates a new one on each call and gives it both
     * the label list and this activity.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    /**
     * Row of category labels; setSorting makes it visible in the same step that hides
     * progress_bar_sorting.
     */
    RecyclerView rv_sorting;
    /**
     * List area for the paper records; getSamplePapers makes it visible at the end of every call,
     * whatever label it was given.
     */
    RecyclerView rv_sample_papers;
    /**
     * Loading indicators for the two lists; each one is set to GONE in the same step that makes
     * its own list VISIBLE, and nothing here shows them again.
     */
    ProgressBar progress_bar_sorting, progress_bar_fields;
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Looks up both lists and both progress bars by id in the layout passed to setContentView, so
     * it has to run after that call, as onCreate orders it; until it runs, every view field is
     * null.
     */
    public void init() {
        rv_sorting = (RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers = (RecyclerView) findViewById(R.id.rv_sample_papers);
        progress_bar_sorting = (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate comes first so AppCompat is set up before the layout and the support
        // action bar are used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar gives a non-null bar here because setSupportActionBar ran just
        // before; the up arrow enabled here sends its clicks to onOptionsItemSelected with the id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // setSorting uses rv_sorting and progress_bar_sorting, so it must follow init or it would
        // throw NullPointerException.
        setSorting();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Fills the category row with five fixed labels, shown left to right in the order they are
     * added. Only "JEE Advance" and "JEE Mains" match a branch in getSamplePapers. For "NEET",
     * "Board" or "Class 12th" that method builds an empty list.
     */
    public void setSorting(){
        ArrayList<String>sorting_array=new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        // The row is shown and its progress bar hidden at once, because the labels are built in
        // memory and there is nothing to wait for.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // this is passed twice: first as the Context and again as the third argument, which gives
        // the adapter a reference to this activity itself.
        adapterSortingSamplePapers =new AdapterSortingSamplePapers(this,sorting_array,this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // false keeps the normal item order, so "JEE Advance" is the leftmost item and
        // "Class 12th" the rightmost.
        rv_sorting.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Builds the paper records for one category label. It compares with equalsIgnoreCase, so "jee
     * mains" selects the same branch as "JEE Mains". A null label throws NullPointerException at
     * the first comparison, since equalsIgnoreCase is called on the argument. Any other label
     * skips both branches and leaves the list empty. Every record is a map with the same five keys
     * (test_name, pdf_name, date, correct_questions, total_questions), and all values are strings.
     */
    public void getSamplePapers(String sample_paper_type) {
        // The element type is the raw Map, so a reader gets untyped maps back and must cast the
        // values; every key and value put in below is a String.
        ArrayList<Map> mapArraySamplePapers=new ArrayList<>();
        if(sample_paper_type.equalsIgnoreCase("JEE Advance")){
            // A new HashMap is made for each record. If one map were cleared and reused, every
            // list element would be the same object, and all of them would show the last record's
            // values.
            Map<String,String> map=new HashMap<>();
            map.put("test_name","JEE Advance 2017 Paper 1");
            map.put("pdf_name","AD_2017_1.pdf");
            map.put("date","21 May 2017");
            // Counts are stored as text, so any arithmetic needs parsing first; for example,
            // Integer.parseInt("183") on this record's total_questions gives 183.
            map.put("correct_questions","54");
            map.put("total_questions","183");
            mapArraySamplePapers.add(map);

            // map is pointed at a new object rather than cleared, so the record just added stays
            // unchanged inside the list. Records run newest year first, with Paper 1 before Paper
            // 2, giving 22 records from 2017 down to 2007.
            map=new HashMap<>();
            map.put("test_name","JEE Advance 2017 Paper 2");
            map.put("pdf_name","AD_2017_2.pdf");
            map.put("date","21 May 2017");
            map.put("correct_questions","54");
            map.put("total_questions","183");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2016 Paper 1");
            map.put("pdf_name","AD_2016_1.pdf");
            map.put("date","22 May 2016");
            map.put("correct_questions","54");
            map.put("total_questions","186");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2016 Paper 2");
            map.put("pdf_name","AD_2016_2.pdf");
            map.put("date","22 May 2016");
            map.put("correct_questions","54");
            map.put("total_questions","186");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2015 Paper 1");
            map.put("pdf_name","AD_2015_1.pdf");
            map.put("date","24 May 2015");
            map.put("correct_questions","60");
            map.put("total_questions","264");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2015 Paper 2");
            map.put("pdf_name","AD_2015_2.pdf");
            map.put("date","24 May 2015");
            map.put("correct_questions","60");
            map.put("total_questions","240");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2014 Paper 1");
            map.put("pdf_name","AD_2014_1.pdf");
            map.put("date","25 May 2014");
            map.put("correct_questions","60");
            map.put("total_questions","180");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2014 Paper 2");
            map.put("pdf_name","AD_2014_2.pdf");
            map.put("date","25 May 2014");
            map.put("correct_questions","60");
            map.put("total_questions","180");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2013 Paper 1");
            map.put("pdf_name","AD_2013_1.pdf");
            map.put("date","02 Jun 2013");
            map.put("correct_questions","60");
            map.put("total_questions","120");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2013 Paper 2");
            map.put("pdf_name","AD_2013_2.pdf");
            map.put("date","02 Jun 2013");
            map.put("correct_questions","60");
            map.put("total_questions","180");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2012 Paper 1");
            map.put("pdf_name","AD_2012_1.pdf");
            map.put("date","08 Apr 2012");
            map.put("correct_questions","60");
            map.put("total_questions","210");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2012 Paper 2");
            map.put("pdf_name","AD_2012_2.pdf");
            map.put("date","08 Apr 2012");
            map.put("correct_questions","60");
            map.put("total_questions","198");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2011 Paper 1");
            map.put("pdf_name","AD_2011_1.pdf");
            map.put("date","25 May 2011");
            map.put("correct_questions","69");
            map.put("total_questions","240");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2011 Paper 2");
            map.put("pdf_name","AD_2011_2.pdf");
            map.put("date","25 May 2011");
            map.put("correct_questions","60");
            map.put("total_questions","240");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2010 Paper 1");
            map.put("pdf_name","AD_2010_1.pdf");
            map.put("date","11 Apr 2010");
            map.put("correct_questions","84");
            map.put("total_questions","252");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2010 Paper 2");
            map.put("pdf_name","AD_2010_2.pdf");
            map.put("date","11 Apr 2010");
            map.put("correct_questions","57");
            map.put("total_questions","237");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2009 Paper 1");
            map.put("pdf_name","AD_2009_1.pdf");
            map.put("date","12 Apr 2009");
            map.put("correct_questions","60");
            map.put("total_questions","240");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2009 Paper 2");
            map.put("pdf_name","AD_2009_2.pdf");
            map.put("date","12 Apr 2009");
            map.put("correct_questions","57");
            map.put("total_questions","240");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2008 Paper 1");
            map.put("pdf_name","AD_2008_1.pdf");
            map.put("date","13 Apr 2008");
            map.put("correct_questions","69");
            map.put("total_questions","246");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2008 Paper 2");
            map.put("pdf_name","AD_2008_2.pdf");
            map.put("date","13 Apr 2008");
            map.put("correct_questions","66");
            map.put("total_questions","243");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2007 Paper 1");
            map.put("pdf_name","AD_2007_1.pdf");
            map.put("date","08 Apr 2007");
            map.put("correct_questions","66");
            map.put("total_questions","243");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Advance 2007 Paper 2");
            map.put("pdf_name","AD_2007_2.pdf");
            map.put("date","08 Apr 2007");
            map.put("correct_questions","66");
            map.put("total_questions","243");
            mapArraySamplePapers.add(map);
        }else if(sample_paper_type.equalsIgnoreCase("JEE Mains")){
            Map<String,String> map=new HashMap<>();
            map.put("test_name","JEE Mains 2018");
            map.put("pdf_name","MAIN_2018.pdf");
            map.put("date","08 Apr 2018");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Mains 2017");
            map.put("pdf_name","MAIN_2017.pdf");
            map.put("date","02 Apr 2017");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Mains 2016");
            map.put("pdf_name","MAIN_2016.pdf");
            map.put("date","03 Apr 2016");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Mains 2015");
            map.put("pdf_name","MAIN_2015.pdf");
            map.put("date","04 Apr 2015");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Mains 2014");
            map.put("pdf_name","MAIN_2014.pdf");
            map.put("date","06 Apr 2014");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","JEE Mains 2013");
            map.put("pdf_name","MAIN_2013.pdf");
            map.put("date","06 Apr 2013");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            // Records named AIEEE still use the MAIN_ prefix, so every pdf_name in this branch has
            // the form MAIN_<year>.pdf; for example, AIEEE 2012 maps to MAIN_2012.pdf.
            map.put("test_name","AIEEE 2012");
            map.put("pdf_name","MAIN_2012.pdf");
            map.put("date","29 Apr 2012");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2011");
            map.put("pdf_name","MAIN_2011.pdf");
            map.put("date","11 May 2011");
            map.put("correct_questions","90");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2010");
            map.put("pdf_name","MAIN_2010.pdf");
            map.put("date","25 Apr 2010");
            map.put("correct_questions","90");
            map.put("total_questions","432");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2009");
            map.put("pdf_name","MAIN_2009.pdf");
            map.put("date","26 Apr 2009");
            map.put("correct_questions","90");
            map.put("total_questions","432");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2008");
            map.put("pdf_name","MAIN_2008.pdf");
            map.put("date","27 Apr 2008");
            map.put("correct_questions","105");
            map.put("total_questions","315");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2007");
            map.put("pdf_name","MAIN_2007.pdf");
            map.put("date","29 Apr 2007");
            map.put("correct_questions","120");
            map.put("total_questions","360");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2006");
            map.put("pdf_name","MAIN_2006.pdf");
            map.put("date","30 Apr 2006");
            map.put("correct_questions","150");
            map.put("total_questions","540");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2005");
            map.put("pdf_name","MAIN_2005.pdf");
            map.put("date","08 May 2005");
            map.put("correct_questions","225");
            map.put("total_questions","540");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2004");
            map.put("pdf_name","MAIN_2004.pdf");
            map.put("date","20 May 2004");
            map.put("correct_questions","225");
            map.put("total_questions","540");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2003");
            map.put("pdf_name","MAIN_2003.pdf");
            map.put("date","20 May 2003");
            map.put("correct_questions","225");
            map.put("total_questions","540");
            mapArraySamplePapers.add(map);

            map=new HashMap<>();
            map.put("test_name","AIEEE 2002");
            map.put("pdf_name","MAIN_2002.pdf");
            map.put("date","07 May 2002");
            map.put("correct_questions","225");
            map.put("total_questions","540");
            mapArraySamplePapers.add(map);
        }
        // Runs after either branch or neither, so the paper list is shown and its progress bar
        // hidden even when the label matched nothing and the list is empty.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);
    }
}
