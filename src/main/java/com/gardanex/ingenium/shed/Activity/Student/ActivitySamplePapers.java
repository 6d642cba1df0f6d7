/*
 * An activity that shows a horizontal strip of paper categories above a second list area, each
 * with its own progress bar. onCreate loads the layout and toolbar, binds the views through init
 * and then calls setSorting, which fills the category strip from five fixed labels.
 * getSamplePapers takes one of those labels and builds an ordered list of string maps, each with
 * the keys test_name, pdf_name, date, correct_questions and total_questions. It then swaps the
 * list area's progress bar for the list. No network or storage is used, so all data comes from
 * literals in this class.
 */
package com.gardanex.ingenium.shed.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.shed.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.shed.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All view fields are null until init runs, so any method that touches them must be called after
 * onCreate has reached init.
 */
public class ActivitySamplePapers extends AppCompatActivity {
    /**
     * rv_sorting holds the category strip and rv_sample_papers the paper list; each is paired with
     * one of the progress bars below.
     */
    RecyclerView rv_sorting, rv_sample_papers;
    ProgressBar progress_bar_sorting, progress_bar_fields;
    /**
     * Created fresh on every setSorting call, so the field always holds the adapter currently
     * attached to rv_sorting.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;

    /**
     * findViewById searches only the content view set by setContentView. Calling init before that
     * would leave every field null, and the first setVisibility in setSorting would then throw a
     * NullPointerException.
     */
    public void init() {
        rv_sorting = (RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers = (RecyclerView) findViewById(R.id.rv_sample_papers);
        progress_bar_sorting = (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because both the toolbar lookup and init search it for
        // their ids.
        setContentView(R.layout.activity_sample_papers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar, so it is not
        // null here. This shows the up arrow, whose clicks arrive in onOptionsItemSelected with
        // the id android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come before setSorting, which uses rv_sorting and progress_bar_sorting
        // straight away.
        init();
        setSorting();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is acted on; any other item id falls through with no action.
        if(item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        // True is returned for every item, including ones not matched above, so the menu event
        // counts as handled in every case.
        return true;
    }

    /**
     * The labels are local literals, so nothing is loaded. The progress bar is hidden at once and
     * the strip is filled in the same call.
     */
    public void setSorting() {
        // List order becomes adapter position order: "JEE Advance" is position 0 and "Class 12th"
        // is position 4. Only the first two labels match a branch in getSamplePapers.
        ArrayList<String> sorting_array = new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity is passed twice, once as the context and once as the third constructor
        // argument.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(this, sorting_array, this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false lays the labels out left to right in list order. The
        // layout manager is set after the adapter, but both are in place before the next layout
        // pass.
        rv_sorting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * sample_paper_type is matched with equalsIgnoreCase, so "jee mains" selects the same branch
     * as "JEE Mains". A null argument throws a NullPointerException at the first comparison. Any
     * other label, such as "NEET" or "Board", matches neither branch and leaves the list empty.
     * The progress bar is still hidden and the list still shown in that case.
     */
    public void getSamplePapers(String sample_paper_type) {
        // Raw Map and HashMap types are used, so every value is read back as Object. Callers must
        // cast values to String, and must parse correct_questions and total_questions (for example
        // "54" and "183") before doing any arithmetic.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
        // The branch adds 22 entries, two papers per year from newest to oldest. Paper 1 always
        // comes right before Paper 2 of the same year.
        if(sample_paper_type.equalsIgnoreCase("JEE Advance")) {
            Map map = new HashMap();
            map.put("test_name", "JEE Advance 2017 Paper 1");
            // pdf_name follows the pattern AD_<year>_<paper>.pdf in this branch. "Paper 2" titles
            // map to files ending in _2.pdf.
            map.put("pdf_name", "AD_2017_1.pdf");
            map.put("date", "21 May 2017");
            map.put("correct_questions", "54");
            map.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map);
            // A new HashMap is needed for every entry. Reusing the previous map would make each
            // list slot point to the same object, and every row would then show the values of the
            // last entry written.
            map = new HashMap();
            map.put("test_name", "JEE Advance 2017 Paper 2");
            map.put("pdf_name", "AD_2017_2.pdf");
            map.put("date", "21 May 2017");
            map.put("correct_questions", "54");
            map.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2016 Paper 1");
            map.put("pdf_name", "AD_2016_1.pdf");
            map.put("date", "22 May 2016");
            map.put("correct_questions", "54");
            map.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2016 Paper 2");
            map.put("pdf_name", "AD_2016_2.pdf");
            map.put("date", "22 May 2016");
            map.put("correct_questions", "54");
            map.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2015 Paper 1");
            map.put("pdf_name", "AD_2015_1.pdf");
            map.put("date", "24 May 2015");
            // The two count fields can differ between papers of the same year. In this entry they
            // are 60 and 264, while its Paper 2 has 60 and 240. Each entry must therefore carry
            // its own pair rather than sharing one per year.
            map.put("correct_questions", "60");
            map.put("total_questions", "264");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2015 Paper 2");
            map.put("pdf_name", "AD_2015_2.pdf");
            map.put("date", "24 May 2015");
            map.put("correct_questions", "60");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2014 Paper 1");
            map.put("pdf_name", "AD_2014_1.pdf");
            map.put("date", "25 May 2014");
            map.put("correct_questions", "60");
            map.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2014 Paper 2");
            map.put("pdf_name", "AD_2014_2.pdf");
            map.put("date", "25 May 2014");
            map.put("correct_questions", "60");
            map.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2013 Paper 1");
            map.put("pdf_name", "AD_2013_1.pdf");
            map.put("date", "02 Jun 2013");
            map.put("correct_questions", "60");
            map.put("total_questions", "120");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2013 Paper 2");
            map.put("pdf_name", "AD_2013_2.pdf");
            map.put("date", "02 Jun 2013");
            map.put("correct_questions", "60");
            map.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2012 Paper 1");
            map.put("pdf_name", "AD_2012_1.pdf");
            map.put("date", "08 Apr 2012");
            map.put("correct_questions", "60");
            map.put("total_questions", "210");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2012 Paper 2");
            map.put("pdf_name", "AD_2012_2.pdf");
            map.put("date", "08 Apr 2012");
            map.put("correct_questions", "60");
            map.put("total_questions", "198");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2011 Paper 1");
            map.put("pdf_name", "AD_2011_1.pdf");
            map.put("date", "25 May 2011");
            map.put("correct_questions", "69");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2011 Paper 2");
            map.put("pdf_name", "AD_2011_2.pdf");
            map.put("date", "25 May 2011");
            map.put("correct_questions", "60");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2010 Paper 1");
            map.put("pdf_name", "AD_2010_1.pdf");
            map.put("date", "11 Apr 2010");
            map.put("correct_questions", "84");
            map.put("total_questions", "252");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2010 Paper 2");
            map.put("pdf_name", "AD_2010_2.pdf");
            map.put("date", "11 Apr 2010");
            map.put("correct_questions", "57");
            map.put("total_questions", "237");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2009 Paper 1");
            map.put("pdf_name", "AD_2009_1.pdf");
            map.put("date", "12 Apr 2009");
            map.put("correct_questions", "60");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2009 Paper 2");
            map.put("pdf_name", "AD_2009_2.pdf");
            map.put("date", "12 Apr 2009");
            map.put("correct_questions", "57");
            map.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2008 Paper 1");
            map.put("pdf_name", "AD_2008_1.pdf");
            map.put("date", "13 Apr 2008");
            map.put("correct_questions", "69");
            map.put("total_questions", "246");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2008 Paper 2");
            map.put("pdf_name", "AD_2008_2.pdf");
            map.put("date", "13 Apr 2008");
            map.put("correct_questions", "66");
            map.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2007 Paper 1");
            map.put("pdf_name", "AD_2007_1.pdf");
            map.put("date", "08 Apr 2007");
            map.put("correct_questions", "66");
            map.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Advance 2007 Paper 2");
            map.put("pdf_name", "AD_2007_2.pdf");
            map.put("date", "08 Apr 2007");
            map.put("correct_questions", "66");
            map.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map);
        } else if(sample_paper_type.equalsIgnoreCase("JEE Mains")) {
            Map map = new HashMap();
            map.put("test_name", "JEE Mains 2018");
            map.put("pdf_name", "MAIN_2018.pdf");
            map.put("date", "08 Apr 2018");
            map.put("correct_questions", "90");
            // Each count is stored as a decimal string. Here correct_questions is "90" and
            // total_questions is "360".
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Mains 2017");
            map.put("pdf_name", "MAIN_2017.pdf");
            map.put("date", "02 Apr 2017");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Mains 2016");
            map.put("pdf_name", "MAIN_2016.pdf");
            map.put("date", "03 Apr 2016");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Mains 2015");
            map.put("pdf_name", "MAIN_2015.pdf");
            map.put("date", "04 Apr 2015");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Mains 2014");
            map.put("pdf_name", "MAIN_2014.pdf");
            map.put("date", "06 Apr 2014");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "JEE Mains 2013");
            map.put("pdf_name", "MAIN_2013.pdf");
            map.put("date", "06 Apr 2013");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            // From here on, test_name uses the "AIEEE" prefix but pdf_name keeps the MAIN_ prefix.
            // Code that derives a file name must therefore use pdf_name, not the title.
            map.put("test_name", "AIEEE 2012");
            map.put("pdf_name", "MAIN_2012.pdf");
            map.put("date", "29 Apr 2012");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2011");
            map.put("pdf_name", "MAIN_2011.pdf");
            map.put("date", "11 May 2011");
            map.put("correct_questions", "90");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2010");
            map.put("pdf_name", "MAIN_2010.pdf");
            map.put("date", "25 Apr 2010");
            map.put("correct_questions", "90");
            // total_questions changes within this branch: "360" in the newer entries, "432" here,
            // and "540" in the oldest entries.
            map.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2009");
            map.put("pdf_name", "MAIN_2009.pdf");
            map.put("date", "26 Apr 2009");
            map.put("correct_questions", "90");
            map.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2008");
            map.put("pdf_name", "MAIN_2008.pdf");
            map.put("date", "27 Apr 2008");
            map.put("correct_questions", "105");
            map.put("total_questions", "315");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2007");
            map.put("pdf_name", "MAIN_2007.pdf");
            map.put("date", "29 Apr 2007");
            map.put("correct_questions", "120");
            map.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2006");
            map.put("pdf_name", "MAIN_2006.pdf");
            map.put("date", "30 Apr 2006");
            map.put("correct_questions", "150");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2005");
            map.put("pdf_name", "MAIN_2005.pdf");
            map.put("date", "08 May 2005");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2004");
            map.put("pdf_name", "MAIN_2004.pdf");
            map.put("date", "20 May 2004");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2003");
            map.put("pdf_name", "MAIN_2003.pdf");
            map.put("date", "20 May 2003");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);
            map = new HashMap();
            map.put("test_name", "AIEEE 2002");
            map.put("pdf_name", "MAIN_2002.pdf");
            map.put("date", "07 May 2002");
            map.put("correct_questions", "225");
            map.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map);
        }
        // This runs for every input, including one that matched no branch. The list area is
        // therefore shown even when zero maps were built.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);
    }
}
