/*
 * Builds a sample-papers screen with a toolbar whose up arrow closes it, a horizontal strip of
 * category labels, and a second list area for the papers in a chosen category. onCreate sets the
 * layout, then init looks up the views, then setSorting fills the category strip with a fixed set
 * of labels. getSamplePapers takes one of those labels and builds, in memory, one map per paper
 * with the same five string keys, then hides the paper progress bar and shows the paper list. No
 * network or disk work happens here, so every list is filled synchronously on the calling thread.
 * The view fields stay null until init runs, so setSorting and getSamplePapers both depend on
 * onCreate having already run.
 */
package com.gardanex.ingenium.calibre.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.calibre.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.calibre.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivitySamplePapers extends AppCompatActivity {

    /**
     * rv_sorting is the horizontal category strip and rv_sample_papers the paper list; both are
     * assigned only in init.
     */
    RecyclerView rv_sorting, rv_sample_papers;
    /**
     * progress_bar_sorting is hidden by setSorting and progress_bar_fields by getSamplePapers,
     * each when its matching list is made visible.
     */
    ProgressBar progress_bar_sorting, progress_bar_fields;

    /**
     * Created in setSorting over the category labels; reassigned each time setSorting runs.
     */
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    AdapterSamplePapers adapterSamplePapers;

    /**
     * Needs setContentView to have run first, or every lookup returns null; each cast throws
     * ClassCastException if an id in the layout belongs to a different view type.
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
        // Must come before init, because findViewById searches only the view hierarchy inflated
        // here.
        setContentView(R.layout.activity_sample_papers);

        Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar returns the toolbar only after this call, so the next line depends
        // on this order.
        setSupportActionBar(toolbar);
        // Shows the up arrow; taps on it reach onOptionsItemSelected with the id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init runs before setSorting because setSorting reads rv_sorting and
        // progress_bar_sorting.
        init();

        setSorting();
    }

    /**
     * Returns true for every item, so every menu selection counts as handled, whether or not it is
     * the home item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow enabled in onCreate is acted on; any other item falls through to the
        // return.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Labels appear in the strip in the order added. The first two match the labels tested in
     * getSamplePapers, while the other three match neither test, so passing them there leaves the
     * paper list empty.
     */
    public void setSorting() {
        ArrayList<String> sorting_array = new ArrayList<>();
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");
        // The data is built in memory, so the strip is shown and its progress bar hidden at once,
        // with no loading wait.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity is passed twice, once as the context and once as the third argument, so the
        // adapter gets a reference to this instance.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(ActivitySamplePapers.this, sorting_array, this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // Horizontal and not reversed, so the first label added sits at the start edge; the strip
        // needs both the adapter and this layout manager before it can show items.
        rv_sorting.setLayoutManager(new LinearLayoutManager(ActivitySamplePapers.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Picks a branch by comparing the label case-insensitively, builds an ordered list of paper
     * maps for that branch, and then toggles the paper views. For example, "jee mains" takes the
     * second branch and yields 17 entries, while an unmatched label yields an empty list.
     */
    public void getSamplePapers(String sample_paper_type) {
        // Raw Map type: every key and value put in is a String, including the question counts, so
        // a reader has to cast and parse them.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
        // Called on the argument itself, so a null label throws NullPointerException here before
        // any view is touched.
        if (sample_paper_type.equalsIgnoreCase("JEE Advance")) {
            // Every paper gets its own new HashMap, so the entries share no state; the list keeps
            // insertion order, newest year first with paper 1 before paper 2.
            Map topics = new HashMap();
            topics.put("test_name", "JEE Advance 2017 Paper 1");
            // File names follow AD_, then the year, then the paper number and .pdf, matching the
            // year and paper number in test_name.
            topics.put("pdf_name", "AD_2017_1.pdf");
            topics.put("date", "21 May 2017");
            // Both counts are stored as decimal strings, here "54" and "183"; nothing in this
            // method checks or combines them.
            topics.put("correct_questions", "54");
            topics.put("total_questions", "183");
            mapArrayClassesWithBatch.add(topics);
            Map topics1 = new HashMap();
            topics1.put("test_name", "JEE Advance 2017 Paper 2");
            topics1.put("pdf_name", "AD_2017_2.pdf");
            topics1.put("date", "21 May 2017");
            topics1.put("correct_questions", "54");
            topics1.put("total_questions", "183");
            mapArrayClassesWithBatch.add(topics1);
            Map topics2 = new HashMap();
            topics2.put("test_name", "JEE Advance 2016 Paper 1");
            topics2.put("pdf_name", "AD_2016_1.pdf");
            topics2.put("date", "22 May 2016");
            topics2.put("correct_questions", "54");
            topics2.put("total_questions", "186");
            mapArrayClassesWithBatch.add(topics2);
            Map topics3 = new HashMap();
            topics3.put("test_name", "JEE Advance 2016 Paper 2");
            topics3.put("pdf_name", "AD_2016_2.pdf");
            topics3.put("date", "22 May 2016");
            topics3.put("correct_questions", "54");
            topics3.put("total_questions", "186");
            mapArrayClassesWithBatch.add(topics3);
            Map topics4 = new HashMap();
            topics4.put("test_name", "JEE Advance 2015 Paper 1");
            topics4.put("pdf_name", "AD_2015_1.pdf");
            topics4.put("date", "24 May 2015");
            topics4.put("correct_questions", "60");
            topics4.put("total_questions", "264");
            mapArrayClassesWithBatch.add(topics4);
            Map topics5 = new HashMap();
            topics5.put("test_name", "JEE Advance 2015 Paper 2");
            topics5.put("pdf_name", "AD_2015_2.pdf");
            topics5.put("date", "24 May 2015");
            topics5.put("correct_questions", "60");
            topics5.put("total_questions", "240");
            mapArrayClassesWithBatch.add(topics5);
            Map topics6 = new HashMap();
            topics6.put("test_name", "JEE Advance 2014 Paper 1");
            topics6.put("pdf_name", "AD_2014_1.pdf");
            topics6.put("date", "25 May 2014");
            topics6.put("correct_questions", "60");
            topics6.put("total_questions", "180");
            mapArrayClassesWithBatch.add(topics6);
            Map topics7 = new HashMap();
            topics7.put("test_name", "JEE Advance 2014 Paper 2");
            topics7.put("pdf_name", "AD_2014_2.pdf");
            topics7.put("date", "25 May 2014");
            topics7.put("correct_questions", "60");
            topics7.put("total_questions", "180");
            mapArrayClassesWithBatch.add(topics7);
            Map topics8 = new HashMap();
            topics8.put("test_name", "JEE Advance 2013 Paper 1");
            topics8.put("pdf_name", "AD_2013_1.pdf");
            topics8.put("date", "02 Jun 2013");
            topics8.put("correct_questions", "60");
            topics8.put("total_questions", "120");
            mapArrayClassesWithBatch.add(topics8);
            Map topics9 = new HashMap();
            topics9.put("test_name", "JEE Advance 2013 Paper 2");
            topics9.put("pdf_name", "AD_2013_2.pdf");
            topics9.put("date", "02 Jun 2013");
            topics9.put("correct_questions", "60");
            topics9.put("total_questions", "180");
            mapArrayClassesWithBatch.add(topics9);
            Map topics10 = new HashMap();
            topics10.put("test_name", "JEE Advance 2012 Paper 1");
            topics10.put("pdf_name", "AD_2012_1.pdf");
            topics10.put("date", "08 Apr 2012");
            topics10.put("correct_questions", "60");
            topics10.put("total_questions", "210");
            mapArrayClassesWithBatch.add(topics10);
            Map topics11 = new HashMap();
            topics11.put("test_name", "JEE Advance 2012 Paper 2");
            topics11.put("pdf_name", "AD_2012_2.pdf");
            topics11.put("date", "08 Apr 2012");
            topics11.put("correct_questions", "60");
            topics11.put("total_questions", "198");
            mapArrayClassesWithBatch.add(topics11);
            Map topics12 = new HashMap();
            topics12.put("test_name", "JEE Advance 2011 Paper 1");
            topics12.put("pdf_name", "AD_2011_1.pdf");
            topics12.put("date", "25 May 2011");
            // Paper 1 and paper 2 of the same year can hold different counts, here "69" against
            // "60" for the next entry.
            topics12.put("correct_questions", "69");
            topics12.put("total_questions", "240");
            mapArrayClassesWithBatch.add(topics12);
            Map topics13 = new HashMap();
            topics13.put("test_name", "JEE Advance 2011 Paper 2");
            topics13.put("pdf_name", "AD_2011_2.pdf");
            topics13.put("date", "25 May 2011");
            topics13.put("correct_questions", "60");
            topics13.put("total_questions", "240");
            mapArrayClassesWithBatch.add(topics13);
            Map topics14 = new HashMap();
            topics14.put("test_name", "JEE Advance 2010 Paper 1");
            topics14.put("pdf_name", "AD_2010_1.pdf");
            topics14.put("date", "11 Apr 2010");
            topics14.put("correct_questions", "84");
            topics14.put("total_questions", "252");
            mapArrayClassesWithBatch.add(topics14);
            Map topics15 = new HashMap();
            topics15.put("test_name", "JEE Advance 2010 Paper 2");
            topics15.put("pdf_name", "AD_2010_2.pdf");
            topics15.put("date", "11 Apr 2010");
            topics15.put("correct_questions", "57");
            topics15.put("total_questions", "237");
            mapArrayClassesWithBatch.add(topics15);
            Map topics16 = new HashMap();
            topics16.put("test_name", "JEE Advance 2009 Paper 1");
            topics16.put("pdf_name", "AD_2009_1.pdf");
            topics16.put("date", "12 Apr 2009");
            topics16.put("correct_questions", "60");
            topics16.put("total_questions", "240");
            mapArrayClassesWithBatch.add(topics16);
            Map topics17 = new HashMap();
            topics17.put("test_name", "JEE Advance 2009 Paper 2");
            topics17.put("pdf_name", "AD_2009_2.pdf");
            topics17.put("date", "12 Apr 2009");
            topics17.put("correct_questions", "57");
            topics17.put("total_questions", "240");
            mapArrayClassesWithBatch.add(topics17);
            Map topics18 = new HashMap();
            topics18.put("test_name", "JEE Advance 2008 Paper 1");
            topics18.put("pdf_name", "AD_2008_1.pdf");
            topics18.put("date", "13 Apr 2008");
            topics18.put("correct_questions", "69");
            topics18.put("total_questions", "246");
            mapArrayClassesWithBatch.add(topics18);
            Map topics19 = new HashMap();
            topics19.put("test_name", "JEE Advance 2008 Paper 2");
            topics19.put("pdf_name", "AD_2008_2.pdf");
            topics19.put("date", "13 Apr 2008");
            topics19.put("correct_questions", "66");
            topics19.put("total_questions", "243");
            mapArrayClassesWithBatch.add(topics19);
            Map topics20 = new HashMap();
            topics20.put("test_name", "JEE Advance 2007 Paper 1");
            topics20.put("pdf_name", "AD_2007_1.pdf");
            topics20.put("date", "08 Apr 2007");
            topics20.put("correct_questions", "66");
            topics20.put("total_questions", "243");
            mapArrayClassesWithBatch.add(topics20);
            Map topics21 = new HashMap();
            topics21.put("test_name", "JEE Advance 2007 Paper 2");
            topics21.put("pdf_name", "AD_2007_2.pdf");
            topics21.put("date", "08 Apr 2007");
            topics21.put("correct_questions", "66");
            topics21.put("total_questions", "243");
            // The JEE Advance branch ends after 22 entries, two per year.
            mapArrayClassesWithBatch.add(topics21);
        } else if (sample_paper_type.equalsIgnoreCase("JEE Mains")) {
            Map topics = new HashMap();
            topics.put("test_name", "JEE Mains 2018");
            topics.put("pdf_name", "MAIN_2018.pdf");
            topics.put("date", "08 Apr 2018");
            topics.put("correct_questions", "90");
            topics.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics);
            Map topics1 = new HashMap();
            topics1.put("test_name", "JEE Mains 2017");
            topics1.put("pdf_name", "MAIN_2017.pdf");
            topics1.put("date", "02 Apr 2017");
            topics1.put("correct_questions", "90");
            topics1.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics1);
            Map topics2 = new HashMap();
            topics2.put("test_name", "JEE Mains 2016");
            topics2.put("pdf_name", "MAIN_2016.pdf");
            topics2.put("date", "03 Apr 2016");
            topics2.put("correct_questions", "90");
            topics2.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics2);
            Map topics3 = new HashMap();
            topics3.put("test_name", "JEE Mains 2015");
            topics3.put("pdf_name", "MAIN_2015.pdf");
            topics3.put("date", "04 Apr 2015");
            topics3.put("correct_questions", "90");
            topics3.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics3);
            Map topics4 = new HashMap();
            topics4.put("test_name", "JEE Mains 2014");
            topics4.put("pdf_name", "MAIN_2014.pdf");
            topics4.put("date", "06 Apr 2014");
            topics4.put("correct_questions", "90");
            topics4.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics4);
            Map topics5 = new HashMap();
            topics5.put("test_name", "JEE Mains 2013");
            topics5.put("pdf_name", "MAIN_2013.pdf");
            topics5.put("date", "06 Apr 2013");
            topics5.put("correct_questions", "90");
            topics5.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics5);
            Map topics6 = new HashMap();
            // Entries from here on use a different test_name wording, but pdf_name keeps the MAIN_
            // prefix, so the file-name pattern stays the same across the whole branch.
            topics6.put("test_name", "AIEEE 2012");
            topics6.put("pdf_name", "MAIN_2012.pdf");
            topics6.put("date", "29 Apr 2012");
            topics6.put("correct_questions", "90");
            topics6.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics6);
            Map topics7 = new HashMap();
            topics7.put("test_name", "AIEEE 2011");
            topics7.put("pdf_name", "MAIN_2011.pdf");
            topics7.put("date", "11 May 2011");
            topics7.put("correct_questions", "90");
            topics7.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics7);
            Map topics8 = new HashMap();
            topics8.put("test_name", "AIEEE 2010");
            topics8.put("pdf_name", "MAIN_2010.pdf");
            topics8.put("date", "25 Apr 2010");
            topics8.put("correct_questions", "90");
            // total_questions changes between entries of this branch, for example "360" in the
            // entries above and "432" here, so it is stored per entry rather than fixed.
            topics8.put("total_questions", "432");
            mapArrayClassesWithBatch.add(topics8);
            Map topics9 = new HashMap();
            topics9.put("test_name", "AIEEE 2009");
            topics9.put("pdf_name", "MAIN_2009.pdf");
            topics9.put("date", "26 Apr 2009");
            topics9.put("correct_questions", "90");
            topics9.put("total_questions", "432");
            mapArrayClassesWithBatch.add(topics9);
            Map topics10 = new HashMap();
            topics10.put("test_name", "AIEEE 2008");
            topics10.put("pdf_name", "MAIN_2008.pdf");
            topics10.put("date", "27 Apr 2008");
            topics10.put("correct_questions", "105");
            topics10.put("total_questions", "315");
            mapArrayClassesWithBatch.add(topics10);
            Map topics11 = new HashMap();
            topics11.put("test_name", "AIEEE 2007");
            topics11.put("pdf_name", "MAIN_2007.pdf");
            topics11.put("date", "29 Apr 2007");
            topics11.put("correct_questions", "120");
            topics11.put("total_questions", "360");
            mapArrayClassesWithBatch.add(topics11);
            Map topics12 = new HashMap();
            topics12.put("test_name", "AIEEE 2006");
            topics12.put("pdf_name", "MAIN_2006.pdf");
            topics12.put("date", "30 Apr 2006");
            topics12.put("correct_questions", "150");
            topics12.put("total_questions", "540");
            mapArrayClassesWithBatch.add(topics12);
            Map topics13 = new HashMap();
            topics13.put("test_name", "AIEEE 2005");
            topics13.put("pdf_name", "MAIN_2005.pdf");
            topics13.put("date", "08 May 2005");
            topics13.put("correct_questions", "225");
            topics13.put("total_questions", "540");
            mapArrayClassesWithBatch.add(topics13);
            Map topics14 = new HashMap();
            topics14.put("test_name", "AIEEE 2004");
            topics14.put("pdf_name", "MAIN_2004.pdf");
            topics14.put("date", "20 May 2004");
            topics14.put("correct_questions", "225");
            topics14.put("total_questions", "540");
            mapArrayClassesWithBatch.add(topics14);
            Map topics15 = new HashMap();
            topics15.put("test_name", "AIEEE 2003");
            topics15.put("pdf_name", "MAIN_2003.pdf");
            topics15.put("date", "20 May 2003");
            topics15.put("correct_questions", "225");
            topics15.put("total_questions", "540");
            mapArrayClassesWithBatch.add(topics15);
            Map topics16 = new HashMap();
            topics16.put("test_name", "AIEEE 2002");
            topics16.put("pdf_name", "MAIN_2002.pdf");
            topics16.put("date", "07 May 2002");
            topics16.put("correct_questions", "225");
            topics16.put("total_questions", "540");
            mapArrayClassesWithBatch.add(topics16);
        }
        // Runs on every call, whatever branch matched, so the paper list is made visible even when
        // no entries were built.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);
    }
}
