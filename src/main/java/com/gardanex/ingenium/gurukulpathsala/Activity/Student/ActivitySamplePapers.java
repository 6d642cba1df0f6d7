/*
 * Builds a screen for browsing sample papers, with a horizontal row of category labels above a
 * list of papers. onCreate inflates the layout, sets up the toolbar with an up arrow, looks up the
 * views in init, and then fills the category row through setSorting. getSamplePapers builds a list
 * of paper records for one category label. Each record is a map of string fields. All of the data
 * is hard-coded, so nothing is loaded over the network or from storage. init must run after
 * setContentView and before any method that touches the view fields, since they stay null until
 * then.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares its view and adapter references as package-private fields, so setSorting and
 * getSamplePapers can reach the same widgets that init bound.
 */
public class ActivitySamplePapers extends AppCompatActivity {

    /**
     * rv_sorting holds the category labels and rv_sample_papers the paper entries. Both stay null
     * until init runs.
     */
    RecyclerView rv_sorting,rv_sample_papers;
    /**
     * progress_bar_sorting stands in for rv_sorting and progress_bar_fields for rv_sample_papers.
     * Each is hidden at the moment its matching list is made visible.
     */
    ProgressBar progress_bar_sorting,progress_bar_fields;
    /**
     * Created afresh in every setSorting call, so calling setSorting again replaces the adapter
     * and its label list rather than adding to it.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    /**
     * Declared for the paper list, but no method here creates or assigns it.
     */
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Binds the four view fields from the inflated layout. findViewById only finds these ids once
     * setContentView has run, so calling this earlier leaves every field null and the next
     * visibility call throws.
     */
    public void init (){

        rv_sorting = (RecyclerView)findViewById(R.id.rv_sorting);
        rv_sample_papers = (RecyclerView)findViewById(R.id.rv_sample_papers);
        progress_bar_sorting = (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    }

    /**
     * The step order matters: the layout first, then the toolbar, then init, then setSorting,
     * because each step reads what the one before it set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was given the
        // toolbar on the line before. Calling it without that step can return null and throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Runs after init because it reads rv_sorting and progress_bar_sorting. The category row
        // therefore shows as soon as the screen is created, with no loading delay.
        setSorting();
    }

    /**
     * Handles the toolbar's up arrow, whose id is the framework constant android.R.id.home, by
     * closing the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        // Returns true for every item, not only home, so any other menu item is reported as
        // handled and never reaches the superclass.
        return true;
    }

    /**
     * Fills the category row with fixed labels and shows it at once in place of its progress bar.
     */
    public  void setSorting(){
        // The labels are added in display order, so with this horizontal, non-reversed layout "JEE
        // Advance" sits leftmost and "Class 12th" rightmost.
        ArrayList<String> sorting_array = new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");

        // The labels are built in memory, so the spinner is swapped out right away instead of
        // after a load.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity is passed twice, once as the context and once as a separate argument, so
        // the adapter keeps its own reference to this screen.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(this,sorting_array,this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false lays the labels out left to right in list order.
        rv_sorting.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Builds the paper records for one category label, then reveals the paper list area. The label
     * must be non-null, because equalsIgnoreCase is called on it directly. Matching ignores case,
     * so "jee mains" selects the same branch as "JEE Mains". Any label matching neither branch,
     * such as "NEET", "Board" or "Class 12th", leaves the list empty.
     */
    public void getSamplePapers(String sample_paper_type){
        // A raw Map list, and a new one on each call, so every call starts from zero records. For
        // "JEE Advance" it ends with 22 entries and for "JEE Mains" with 17.
        ArrayList<Map>  mapArrayClassesWithBatch = new ArrayList<>();
        // Entries are added newest first, and that insertion order is the only ordering the list
        // has.
        if (sample_paper_type.equalsIgnoreCase("JEE Advance")){

            // Every record uses the same five keys: test_name, pdf_name, date, correct_questions
            // and total_questions. A reader must look up exactly these keys, since a HashMap
            // returns null for any other key.
            Map<String,String> map1 = new HashMap<>();
            map1.put("test_name","JEE Advance 2017 Paper 1");
            map1.put("pdf_name","AD_2017_1.pdf");
            map1.put("date","21 May 2017");
            // Counts are stored as strings like every other field, so code doing arithmetic on
            // them has to parse them first. For example, "54" and "183" become the ints 54 and
            // 183.
            map1.put("correct_questions","54");
            map1.put("total_questions","183");
            mapArrayClassesWithBatch.add(map1);

            // Each paper gets its own HashMap instance. Changing one record therefore never alters
            // another, even where their values are identical.
            Map<String, String> map2 = new HashMap<>();
            map2.put("test_name","JEE Advance 2017 Paper 2");
            map2.put("pdf_name","AD_2017_2.pdf");
            map2.put("date","21 May 2017");
            map2.put("correct_questions","54");
            map2.put("total_questions","183");
            mapArrayClassesWithBatch.add(map2);

            Map<String,String> map3 = new HashMap<>();
            map3.put("test_name","JEE Advance 2016 Paper 1");
            map3.put("pdf_name","AD_2016_1.pdf");
            map3.put("date","22 May 2016");
            map3.put("correct_questions","54");
            map3.put("total_questions","186");
            mapArrayClassesWithBatch.add(map3);

            // Papers from one sitting come in pairs that share the date and year prefix in
            // pdf_name and differ only in the trailing _1 or _2.
            Map<String, String> map4 = new HashMap<>();
            map4.put("test_name","JEE Advance 2016 Paper 2");
            map4.put("pdf_name","AD_2016_2.pdf");
            map4.put("date","22 May 2016");
            map4.put("correct_questions","54");
            map4.put("total_questions","186");
            mapArrayClassesWithBatch.add(map4);

            Map<String,String> map5 = new HashMap<>();
            map5.put("test_name","JEE Advance 2015 Paper 1");
            map5.put("pdf_name","AD_2015_1.pdf");
            map5.put("date","24 May 2015");
            map5.put("correct_questions","60");
            map5.put("total_questions","264");
            mapArrayClassesWithBatch.add(map5);

            Map<String, String> map6 = new HashMap<>();
            map6.put("test_name","JEE Advance 2015 Paper 2");
            map6.put("pdf_name","AD_2015_2.pdf");
            map6.put("date","24 May 2015");
            map6.put("correct_questions","60");
            map6.put("total_questions","240");
            mapArrayClassesWithBatch.add(map6);

            Map<String,String> map7 = new HashMap<>();
            map7.put("test_name","JEE Advance 2014 Paper 1");
            map7.put("pdf_name","AD_2014_1.pdf");
            map7.put("date","25 May 2014");
            map7.put("correct_questions","60");
            map7.put("total_questions","180");
            mapArrayClassesWithBatch.add(map7);

            Map<String, String> map8 = new HashMap<>();
            map8.put("test_name","JEE Advance 2014 Paper 2");
            map8.put("pdf_name","AD_2014_2.pdf");
            map8.put("date","25 May 2014");
            map8.put("correct_questions","60");
            map8.put("total_questions","180");
            mapArrayClassesWithBatch.add(map8);

            Map<String,String> map9 = new HashMap<>();
            map9.put("test_name","JEE Advance 2013 Paper 1");
            map9.put("pdf_name","AD_2013_1.pdf");
            map9.put("date","02 Jun 2013");
            map9.put("correct_questions","60");
            map9.put("total_questions","120");
            mapArrayClassesWithBatch.add(map9);

            Map<String, String> map10 = new HashMap<>();
            map10.put("test_name","JEE Advance 2013 Paper 2");
            map10.put("pdf_name","AD_2013_2.pdf");
            map10.put("date","02 Jun 2013");
            map10.put("correct_questions","60");
            map10.put("total_questions","180");
            mapArrayClassesWithBatch.add(map10);

            Map<String,String> map11 = new HashMap<>();
            map11.put("test_name","JEE Advance 2012 Paper 1");
            map11.put("pdf_name","AD_2012_1.pdf");
            map11.put("date","08 Apr 2012");
            map11.put("correct_questions","60");
            map11.put("total_questions","210");
            mapArrayClassesWithBatch.add(map11);

            Map<String, String> map12 = new HashMap<>();
            map12.put("test_name","JEE Advance 2012 Paper 2");
            map12.put("pdf_name","AD_2012_2.pdf");
            map12.put("date","08 Apr 2012");
            map12.put("correct_questions","60");
            map12.put("total_questions","198");
            mapArrayClassesWithBatch.add(map12);

            Map<String,String> map13 = new HashMap<>();
            map13.put("test_name","JEE Advance 2011 Paper 1");
            map13.put("pdf_name","AD_2011_1.pdf");
            map13.put("date","25 May 2011");
            map13.put("correct_questions","69");
            map13.put("total_questions","240");
            mapArrayClassesWithBatch.add(map13);

            Map<String, String> map14 = new HashMap<>();
            map14.put("test_name","JEE Advance 2011 Paper 2");
            map14.put("pdf_name","AD_2011_2.pdf");
            map14.put("date","25 May 2011");
            map14.put("correct_questions","60");
            map14.put("total_questions","240");
            mapArrayClassesWithBatch.add(map14);

            Map<String,String> map15 = new HashMap<>();
            map15.put("test_name","JEE Advance 2010 Paper 1");
            map15.put("pdf_name","AD_2010_1.pdf");
            map15.put("date","11 Apr 2010");
            map15.put("correct_questions","84");
            map15.put("total_questions","252");
            mapArrayClassesWithBatch.add(map15);

            Map<String, String> map16 = new HashMap<>();
            map16.put("test_name","JEE Advance 2010 Paper 2");
            map16.put("pdf_name","AD_2010_2.pdf");
            map16.put("date","11 Apr 2010");
            map16.put("correct_questions","57");
            map16.put("total_questions","237");
            mapArrayClassesWithBatch.add(map16);

            Map<String,String> map17 = new HashMap<>();
            map17.put("test_name","JEE Advance 2009 Paper 1");
            map17.put("pdf_name","AD_2009_1.pdf");
            map17.put("date","12 Apr 2009");
            map17.put("correct_questions","60");
            map17.put("total_questions","240");
            mapArrayClassesWithBatch.add(map17);

            Map<String, String> map18 = new HashMap<>();
            map18.put("test_name","JEE Advance 2009 Paper 2");
            map18.put("pdf_name","AD_2009_2.pdf");
            map18.put("date","12 Apr 2009");
            map18.put("correct_questions","57");
            map18.put("total_questions","240");
            mapArrayClassesWithBatch.add(map18);

            Map<String,String> map19 = new HashMap<>();
            map19.put("test_name","JEE Advance 2008 Paper 1");
            map19.put("pdf_name","AD_2008_1.pdf");
            map19.put("date","13 Apr 2008");
            map19.put("correct_questions","69");
            map19.put("total_questions","246");
            mapArrayClassesWithBatch.add(map19);

            Map<String, String> map20 = new HashMap<>();
            map20.put("test_name","JEE Advance 2008 Paper 2");
            map20.put("pdf_name","AD_2008_2.pdf");
            map20.put("date","13 Apr 2008");
            map20.put("correct_questions","66");
            map20.put("total_questions","243");
            mapArrayClassesWithBatch.add(map20);

            Map<String,String> map21 = new HashMap<>();
            map21.put("test_name","JEE Advance 2007 Paper 1");
            map21.put("pdf_name","AD_2007_1.pdf");
            map21.put("date","08 Apr 2007");
            map21.put("correct_questions","66");
            map21.put("total_questions","243");
            mapArrayClassesWithBatch.add(map21);

            Map<String, String> map22 = new HashMap<>();
            map22.put("test_name","JEE Advance 2007 Paper 2");
            map22.put("pdf_name","AD_2007_2.pdf");
            map22.put("date","08 Apr 2007");
            map22.put("correct_questions","66");
            map22.put("total_questions","243");
            mapArrayClassesWithBatch.add(map22);

        } else if (sample_paper_type.equalsIgnoreCase("JEE Mains")){

            // The name map22 is reused here, but it is scoped to this block and is a different
            // object from the map22 in the branch above.
            Map<String, String> map22 = new HashMap<>();
            map22.put("test_name","JEE Mains 2018");
            map22.put("pdf_name","MAIN_2018.pdf");
            map22.put("date","08 Apr 2018");
            map22.put("correct_questions","90");
            map22.put("total_questions","360");
            mapArrayClassesWithBatch.add(map22);

            // pdf_name in this branch follows MAIN_ plus the year, while the other branch uses AD_
            // plus year and paper number. A file name alone is enough to tell the two categories
            // apart.
            Map<String, String> map23 = new HashMap<>();
            map23.put("test_name","JEE Mains 2017");
            map23.put("pdf_name","MAIN_2017.pdf");
            map23.put("date","02 Apr 2017");
            map23.put("correct_questions","90");
            map23.put("total_questions","360");
            mapArrayClassesWithBatch.add(map23);

            Map<String, String> map24 = new HashMap<>();
            map24.put("test_name","JEE Mains 2016");
            map24.put("pdf_name","MAIN_2016.pdf");
            map24.put("date","03 Apr 2016");
            map24.put("correct_questions","90");
            map24.put("total_questions","360");
            mapArrayClassesWithBatch.add(map24);

            Map<String, String> map25 = new HashMap<>();
            map25.put("test_name","JEE Mains 2015");
            map25.put("pdf_name","MAIN_2015.pdf");
            map25.put("date","04 Apr 2015");
            map25.put("correct_questions","90");
            map25.put("total_questions","360");
            mapArrayClassesWithBatch.add(map25);

            Map<String, String> map26 = new HashMap<>();
            map26.put("test_name","JEE Mains 2014");
            map26.put("pdf_name","MAIN_2014.pdf");
            map26.put("date","06 Apr 2014");
            map26.put("correct_questions","90");
            map26.put("total_questions","360");
            mapArrayClassesWithBatch.add(map26);

            Map<String, String> map27 = new HashMap<>();
            map27.put("test_name","JEE Mains 2013");
            map27.put("pdf_name","MAIN_2013.pdf");
            map27.put("date","06 Apr 2013");
            map27.put("correct_questions","90");
            map27.put("total_questions","360");
            mapArrayClassesWithBatch.add(map27);

            // From here on test_name switches to an AIEEE label, but pdf_name keeps the MAIN_
            // prefix. Anything matching on file name sees one uniform pattern for the whole
            // branch, while anything matching on test_name does not.
            Map<String, String> map28 = new HashMap<>();
            map28.put("test_name","AIEEE 2012");
            map28.put("pdf_name","MAIN_2012.pdf");
            map28.put("date","29 Apr 2012");
            map28.put("correct_questions","90");
            map28.put("total_questions","360");
            mapArrayClassesWithBatch.add(map28);

            Map<String, String> map29 = new HashMap<>();
            map29.put("test_name","AIEEE 2011");
            map29.put("pdf_name","MAIN_2011.pdf");
            map29.put("date","11 May 2011");
            map29.put("correct_questions","90");
            map29.put("total_questions","360");
            mapArrayClassesWithBatch.add(map29);

            Map<String, String> map30 = new HashMap<>();
            map30.put("test_name","AIEEE 2010");
            map30.put("pdf_name","MAIN_2010.pdf");
            map30.put("date","25 Apr 2010");
            map30.put("correct_questions","90");
            map30.put("total_questions","432");
            mapArrayClassesWithBatch.add(map30);

            Map<String, String> map31 = new HashMap<>();
            map31.put("test_name","AIEEE 2009");
            map31.put("pdf_name","MAIN_2009.pdf");
            map31.put("date","26 Apr 2009");
            map31.put("correct_questions","90");
            map31.put("total_questions","432");
            mapArrayClassesWithBatch.add(map31);

            Map<String, String> map32 = new HashMap<>();
            map32.put("test_name","AIEEE 2008");
            map32.put("pdf_name","MAIN_2008.pdf");
            map32.put("date","27 Apr 2008");
            // Unlike earlier rows in this branch, correct_questions and total_questions vary here.
            // Any display of these values has to read them per record and not assume one shared
            // value.
            map32.put("correct_questions","105");
            map32.put("total_questions","315");
            mapArrayClassesWithBatch.add(map32);

            Map<String, String> map33 = new HashMap<>();
            map33.put("test_name","AIEEE 2007");
            map33.put("pdf_name","MAIN_2007.pdf");
            map33.put("date","29 Apr 2007");
            map33.put("correct_questions","120");
            map33.put("total_questions","360");
            mapArrayClassesWithBatch.add(map33);

            Map<String, String> map34 = new HashMap<>();
            map34.put("test_name","AIEEE 2006");
            map34.put("pdf_name","MAIN_2006.pdf");
            map34.put("date","30 Apr 2006");
            map34.put("correct_questions","150");
            map34.put("total_questions","540");
            mapArrayClassesWithBatch.add(map34);

            Map<String, String> map35 = new HashMap<>();
            map35.put("test_name","AIEEE 2005");
            map35.put("pdf_name","MAIN_2005.pdf");
            map35.put("date","08 May 2005");
            map35.put("correct_questions","225");
            map35.put("total_questions","540");
            mapArrayClassesWithBatch.add(map35);

            Map<String, String> map36 = new HashMap<>();
            map36.put("test_name","AIEEE 2004");
            map36.put("pdf_name","MAIN_2004.pdf");
            map36.put("date","20 May 2004");
            map36.put("correct_questions","225");
            map36.put("total_questions","540");
            mapArrayClassesWithBatch.add(map36);

            Map<String, String> map37 = new HashMap<>();
            map37.put("test_name","AIEEE 2003");
            map37.put("pdf_name","MAIN_2003.pdf");
            map37.put("date","20 May 2003");
            map37.put("correct_questions","225");
            map37.put("total_questions","540");
            mapArrayClassesWithBatch.add(map37);

            Map<String, String> map38 = new HashMap<>();
            map38.put("test_name","AIEEE 2002");
            map38.put("pdf_name","MAIN_2002.pdf");
            map38.put("date","07 May 2002");
            map38.put("correct_questions","225");
            map38.put("total_questions","540");
            mapArrayClassesWithBatch.add(map38);

        }

        // Runs after either branch or neither. For an unmatched label the spinner is still hidden
        // and the list area still shown, even though no records were built.
        progress_bar_fields.setVisibility(View.GONE);
        // Shown only after the hard-coded records are assembled, so the list area stays hidden
        // until this method is called at least once.
        rv_sample_papers.setVisibility(View.VISIBLE);

    }

}
