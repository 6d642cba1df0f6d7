/*
 * Presents sample exam papers as a horizontal row of category buttons and a vertical area for the
 * papers in the chosen category. onCreate inflates the layout, installs the toolbar with an up
 * arrow, binds the views in init and then fills the category row through setSorting. The activity
 * passes itself to the category adapter. getSamplePapers is public, and nothing in this class
 * calls it, so it runs only when outside code passes in a category string. For that string it
 * builds an ordered list of string maps, one per paper, with the keys test_name, pdf_name, date,
 * correct_questions and total_questions, and then swaps the progress bar for the paper list. All
 * calls happen on the UI thread, and every view field stays null until init has run after
 * setContentView.
 */
package com.gardanex.ingenium.enxt.Activity.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.gardanex.ingenium.enxt.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.enxt.Adapter.AdapterSortingSamplePapers;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds both lists, their adapters and one progress bar per list as instance state, so setSorting
 * and getSamplePapers can reach the same views that init bound.
 */
public class ActivitySamplePapers extends AppCompatActivity {

    /**
     * rv_sorting shows the category row, and rv_sample_papers is the paper list whose visibility
     * getSamplePapers switches on.
     */
    RecyclerView rv_sorting,rv_sample_papers;
    AdapterSamplePapers adapterSamplePapers;
    AdapterSortingSamplePapers adapterSortingSamplePapers;
    /**
     * Each progress bar stands in for its list until that list's data is ready, and the code hides
     * it just before or after showing the list.
     */
    ProgressBar progress_bar_sorting, progress_bar_fields;

    /**
     * Looks up every view by id in the layout that is currently set, so it must run after
     * setContentView. Called earlier, each lookup finds nothing and the fields stay null.
     */
    public void init(){

        // The casts assume the ids in the layout belong to RecyclerView widgets, and a different
        // widget type would throw ClassCastException here.
        rv_sorting = (RecyclerView) findViewById(R.id.rv_sorting);
        rv_sample_papers = (RecyclerView) findViewById(R.id.rv_sample_papers);

        progress_bar_sorting = (ProgressBar) findViewById(R.id.progress_bar_sorting);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
    }

    /**
     * Sets up the screen in a fixed order, because each step depends on the one before it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The content view has to be in place before any findViewById call, including the toolbar
        // lookup just below and the ones in init.
        setContentView(R.layout.activity_sample_papers);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // After setSupportActionBar the toolbar serves as the action bar, so the
        // getSupportActionBar call on the next line returns it rather than null.
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose clicks come back as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must come before setSorting, because setSorting dereferences rv_sorting and
        // progress_bar_sorting right away.
        init();
        setSorting();
    }

    /**
     * Returns true for every item, so the menu system treats each selection as handled whether or
     * not its id matched.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the up arrow set up in onCreate is checked; any other item id falls through to the
        // return with no action.
        if (id == android.R.id.home) {
            // finish the current activity
            finish();
            // onBackPressed follows finish in the same branch, so both the finish request and the
            // back handling run for one up-arrow tap.
            onBackPressed();
        }

        return true;
    }

    /**
     * Builds the fixed list of categories and binds it to the row. The order of the adds is the
     * order the adapter receives. getSamplePapers compares these exact strings, ignoring case, so
     * renaming one here without changing it there leaves that category with no papers.
     */
    public void setSorting() {

        ArrayList<String> sorting_array = new ArrayList<>();
        // Only "JEE Advance" and "JEE Mains" have branches in getSamplePapers. "NEET", "Board" and
        // "Class 12th" reach neither branch, so each gives an empty list.
        sorting_array.add("JEE Advance");
        sorting_array.add("JEE Mains");
        sorting_array.add("NEET");
        sorting_array.add("Board");
        sorting_array.add("Class 12th");

        // The list is built in memory with no waiting, so the row is shown and its progress bar
        // removed straight away.
        rv_sorting.setVisibility(View.VISIBLE);
        progress_bar_sorting.setVisibility(View.GONE);
        // The activity goes in twice: once as the context and once as the third argument, which
        // gives the adapter a reference to this activity.
        adapterSortingSamplePapers = new AdapterSortingSamplePapers(ActivitySamplePapers.this, sorting_array,ActivitySamplePapers.this);
        rv_sorting.setAdapter(adapterSortingSamplePapers);
        // HORIZONTAL with reverseLayout false lays the categories out left to right in list order,
        // starting with "JEE Advance".
        rv_sorting.setLayoutManager(new LinearLayoutManager(ActivitySamplePapers.this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Creates a new list on every call, so entries never pile up across calls. A null argument
     * throws NullPointerException at the first equalsIgnoreCase, and any unmatched string leaves
     * the list empty before the visibility swap.
     */
    public void getSamplePapers(String sample_paper_type){

        // The list uses the raw Map type, so each entry reaches readers without type arguments,
        // although every map put here is a Map<String, String>.
        ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();

        // equalsIgnoreCase makes "jee advance" and "JEE ADVANCE" match too, but extra spaces or
        // other wording do not.
        if (sample_paper_type.equalsIgnoreCase("JEE Advance")){

            // Each entry is a new HashMap with the same five keys. HashMap keeps no key order, so
            // readers must fetch values by key name rather than rely on iteration order.
            Map<String, String> map1 = new HashMap<>();
            map1.put("test_name", "JEE Advance 2017 Paper 1");
            // pdf_name follows the pattern AD_<year>_<paper>.pdf in this branch, and the year and
            // paper number always match those in test_name.
            map1.put("pdf_name", "AD_2017_1.pdf");
            map1.put("date", "21 May 2017");
            // The counts are stored as strings, so code that needs arithmetic must parse them
            // first. For example, Integer.parseInt("54") and Integer.parseInt("183") give 54 and
            // 183 for this first paper.
            map1.put("correct_questions", "54");
            map1.put("total_questions", "183");
            // Entries are added newest year first, with paper 1 before paper 2 for each year. List
            // order is the only ordering these entries have.
            mapArrayClassesWithBatch.add(map1);

            Map<String, String> map2 = new HashMap<>();
            map2.put("test_name", "JEE Advance 2017 Paper 2");
            map2.put("pdf_name", "AD_2017_2.pdf");
            map2.put("date", "21 May 2017");
            map2.put("correct_questions", "54");
            map2.put("total_questions", "183");
            mapArrayClassesWithBatch.add(map2);

            Map<String, String> map3 = new HashMap<>();
            map3.put("test_name", "JEE Advance 2016 Paper 1");
            map3.put("pdf_name", "AD_2016_1.pdf");
            map3.put("date", "22 May 2016");
            map3.put("correct_questions", "54");
            map3.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map3);

            Map<String, String> map4 = new HashMap<>();
            map4.put("test_name", "JEE Advance 2016 Paper 2");
            map4.put("pdf_name", "AD_2016_2.pdf");
            map4.put("date", "22 May 2016");
            map4.put("correct_questions", "54");
            map4.put("total_questions", "186");
            mapArrayClassesWithBatch.add(map4);

            Map<String, String> map5 = new HashMap<>();
            map5.put("test_name", "JEE Advance 2015 Paper 1");
            map5.put("pdf_name", "AD_2015_1.pdf");
            map5.put("date", "24 May 2015");
            map5.put("correct_questions", "60");
            map5.put("total_questions", "264");
            mapArrayClassesWithBatch.add(map5);

            Map<String, String> map6 = new HashMap<>();
            map6.put("test_name", "JEE Advance 2015 Paper 2");
            map6.put("pdf_name", "AD_2015_2.pdf");
            map6.put("date", "24 May 2015");
            map6.put("correct_questions", "60");
            map6.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map6);

            Map<String, String> map7 = new HashMap<>();
            map7.put("test_name", "JEE Advance 2014 Paper 1");
            map7.put("pdf_name", "AD_2014_1.pdf");
            map7.put("date", "25 May 2014");
            map7.put("correct_questions", "60");
            map7.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map7);

            Map<String, String> map8 = new HashMap<>();
            map8.put("test_name", "JEE Advance 2014 Paper 2");
            map8.put("pdf_name", "AD_2014_2.pdf");
            map8.put("date", "25 May 2014");
            map8.put("correct_questions", "60");
            map8.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map8);

            Map<String, String> map9 = new HashMap<>();
            map9.put("test_name", "JEE Advance 2013 Paper 1");
            map9.put("pdf_name", "AD_2013_1.pdf");
            map9.put("date", "02 Jun 2013");
            map9.put("correct_questions", "60");
            map9.put("total_questions", "120");
            mapArrayClassesWithBatch.add(map9);

            Map<String, String> map10 = new HashMap<>();
            map10.put("test_name", "JEE Advance 2013 Paper 2");
            map10.put("pdf_name", "AD_2013_2.pdf");
            map10.put("date", "02 Jun 2013");
            map10.put("correct_questions", "60");
            map10.put("total_questions", "180");
            mapArrayClassesWithBatch.add(map10);

            Map<String, String> map11 = new HashMap<>();
            map11.put("test_name", "JEE Advance 2012 Paper 1");
            map11.put("pdf_name", "AD_2012_1.pdf");
            map11.put("date", "08 Apr 2012");
            map11.put("correct_questions", "60");
            map11.put("total_questions", "210");
            mapArrayClassesWithBatch.add(map11);

            Map<String, String> map12 = new HashMap<>();
            map12.put("test_name", "JEE Advance 2012 Paper 2");
            map12.put("pdf_name", "AD_2012_2.pdf");
            map12.put("date", "08 Apr 2012");
            map12.put("correct_questions", "60");
            map12.put("total_questions", "198");
            mapArrayClassesWithBatch.add(map12);

            Map<String, String> map13 = new HashMap<>();
            map13.put("test_name", "JEE Advance 2011 Paper 1");
            map13.put("pdf_name", "AD_2011_1.pdf");
            map13.put("date", "25 May 2011");
            // Not every paper of a year carries the same counts: this paper 1 stores "69" where
            // its paper 2 stores "60".
            map13.put("correct_questions", "69");
            map13.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map13);

            Map<String, String> map14 = new HashMap<>();
            map14.put("test_name", "JEE Advance 2011 Paper 2");
            map14.put("pdf_name", "AD_2011_2.pdf");
            map14.put("date", "25 May 2011");
            map14.put("correct_questions", "60");
            map14.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map14);

            Map<String, String> map15 = new HashMap<>();
            map15.put("test_name", "JEE Advance 2010 Paper 1");
            map15.put("pdf_name", "AD_2010_1.pdf");
            map15.put("date", "11 Apr 2010");
            // The two papers of one year can differ in both counts, as this entry ("84" of "252")
            // and the next one ("57" of "237") show.
            map15.put("correct_questions", "84");
            map15.put("total_questions", "252");
            mapArrayClassesWithBatch.add(map15);

            Map<String, String> map16 = new HashMap<>();
            map16.put("test_name", "JEE Advance 2010 Paper 2");
            map16.put("pdf_name", "AD_2010_2.pdf");
            map16.put("date", "11 Apr 2010");
            map16.put("correct_questions", "57");
            map16.put("total_questions", "237");
            mapArrayClassesWithBatch.add(map16);

            Map<String, String> map17 = new HashMap<>();
            map17.put("test_name", "JEE Advance 2009 Paper 1");
            map17.put("pdf_name", "AD_2009_1.pdf");
            map17.put("date", "12 Apr 2009");
            map17.put("correct_questions", "60");
            map17.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map17);

            Map<String, String> map18 = new HashMap<>();
            map18.put("test_name", "JEE Advance 2009 Paper 2");
            map18.put("pdf_name", "AD_2009_2.pdf");
            map18.put("date", "12 Apr 2009");
            map18.put("correct_questions", "57");
            map18.put("total_questions", "240");
            mapArrayClassesWithBatch.add(map18);

            Map<String, String> map19 = new HashMap<>();
            map19.put("test_name", "JEE Advance 2008 Paper 1");
            map19.put("pdf_name", "AD_2008_1.pdf");
            map19.put("date", "13 Apr 2008");
            map19.put("correct_questions", "69");
            map19.put("total_questions", "246");
            mapArrayClassesWithBatch.add(map19);

            Map<String, String> map20 = new HashMap<>();
            map20.put("test_name", "JEE Advance 2008 Paper 2");
            map20.put("pdf_name", "AD_2008_2.pdf");
            map20.put("date", "13 Apr 2008");
            map20.put("correct_questions", "66");
            map20.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map20);

            Map<String, String> map21 = new HashMap<>();
            map21.put("test_name", "JEE Advance 2007 Paper 1");
            map21.put("pdf_name", "AD_2007_1.pdf");
            map21.put("date", "08 Apr 2007");
            map21.put("correct_questions", "66");
            map21.put("total_questions", "243");
            mapArrayClassesWithBatch.add(map21);

            Map<String, String> map22 = new HashMap<>();
            map22.put("test_name", "JEE Advance 2007 Paper 2");
            map22.put("pdf_name", "AD_2007_2.pdf");
            map22.put("date", "08 Apr 2007");
            map22.put("correct_questions", "66");
            map22.put("total_questions", "243");
            // This is the last entry of the first branch, which adds 22 maps in total, two for
            // each year listed.
            mapArrayClassesWithBatch.add(map22);


        }else if (sample_paper_type.equalsIgnoreCase("JEE Mains")){

            // The name map22 appears again here. That is legal because the first map22 was
            // declared inside the earlier if block and went out of scope when it closed.
            Map<String, String> map22 = new HashMap<>();
            map22.put("test_name", "JEE Mains 2018");
            // This branch has one paper per year, so pdf_name uses MAIN_<year>.pdf with no paper
            // number.
            map22.put("pdf_name", "MAIN_2018.pdf");
            map22.put("date", "08 Apr 2018");
            map22.put("correct_questions", "90");
            map22.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map22);

            Map<String, String> map23 = new HashMap<>();
            map23.put("test_name", "JEE Mains 2017");
            map23.put("pdf_name", "MAIN_2017.pdf");
            map23.put("date", "02 Apr 2017");
            map23.put("correct_questions", "90");
            map23.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map23);

            Map<String, String> map24 = new HashMap<>();
            map24.put("test_name", "JEE Mains 2016");
            map24.put("pdf_name", "MAIN_2016.pdf");
            map24.put("date", "03 Apr 2016");
            map24.put("correct_questions", "90");
            map24.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map24);

            Map<String, String> map25 = new HashMap<>();
            map25.put("test_name", "JEE Mains 2015");
            map25.put("pdf_name", "MAIN_2015.pdf");
            map25.put("date", "04 Apr 2015");
            map25.put("correct_questions", "90");
            map25.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map25);

            Map<String, String> map26 = new HashMap<>();
            map26.put("test_name", "JEE Mains 2014");
            map26.put("pdf_name", "MAIN_2014.pdf");
            map26.put("date", "06 Apr 2014");
            map26.put("correct_questions", "90");
            map26.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map26);

            Map<String, String> map27 = new HashMap<>();
            map27.put("test_name", "JEE Mains 2013");
            map27.put("pdf_name", "MAIN_2013.pdf");
            map27.put("date", "06 Apr 2013");
            map27.put("correct_questions", "90");
            map27.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map27);

            Map<String, String> map28 = new HashMap<>();
            // From this entry on, test_name changes its label, but pdf_name keeps the MAIN_
            // prefix. A lookup built from test_name would therefore not produce these file names.
            map28.put("test_name", "AIEEE 2012");
            map28.put("pdf_name", "MAIN_2012.pdf");
            map28.put("date", "29 Apr 2012");
            map28.put("correct_questions", "90");
            map28.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map28);

            Map<String, String> map29 = new HashMap<>();
            map29.put("test_name", "AIEEE 2011");
            map29.put("pdf_name", "MAIN_2011.pdf");
            map29.put("date", "11 May 2011");
            map29.put("correct_questions", "90");
            map29.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map29);

            Map<String, String> map30 = new HashMap<>();
            map30.put("test_name", "AIEEE 2010");
            map30.put("pdf_name", "MAIN_2010.pdf");
            map30.put("date", "25 Apr 2010");
            map30.put("correct_questions", "90");
            // total_questions is not constant in this branch: it rises from "360" to "432" here,
            // and later entries carry "315" and "540".
            map30.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map30);

            Map<String, String> map31 = new HashMap<>();
            map31.put("test_name", "AIEEE 2009");
            map31.put("pdf_name", "MAIN_2009.pdf");
            map31.put("date", "26 Apr 2009");
            map31.put("correct_questions", "90");
            map31.put("total_questions", "432");
            mapArrayClassesWithBatch.add(map31);

            Map<String, String> map32 = new HashMap<>();
            map32.put("test_name", "AIEEE 2008");
            map32.put("pdf_name", "MAIN_2008.pdf");
            map32.put("date", "27 Apr 2008");
            // correct_questions changes across the older entries too, moving from "90" to "105",
            // "120", "150" and then "225".
            map32.put("correct_questions", "105");
            map32.put("total_questions", "315");
            mapArrayClassesWithBatch.add(map32);

            Map<String, String> map33 = new HashMap<>();
            map33.put("test_name", "AIEEE 2007");
            map33.put("pdf_name", "MAIN_2007.pdf");
            map33.put("date", "29 Apr 2007");
            map33.put("correct_questions", "120");
            map33.put("total_questions", "360");
            mapArrayClassesWithBatch.add(map33);

            Map<String, String> map34 = new HashMap<>();
            map34.put("test_name", "AIEEE 2006");
            map34.put("pdf_name", "MAIN_2006.pdf");
            map34.put("date", "30 Apr 2006");
            map34.put("correct_questions", "150");
            map34.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map34);

            Map<String, String> map35 = new HashMap<>();
            map35.put("test_name", "AIEEE 2005");
            map35.put("pdf_name", "MAIN_2005.pdf");
            map35.put("date", "08 May 2005");
            map35.put("correct_questions", "225");
            map35.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map35);

            Map<String, String> map36 = new HashMap<>();
            map36.put("test_name", "AIEEE 2004");
            map36.put("pdf_name", "MAIN_2004.pdf");
            map36.put("date", "20 May 2004");
            map36.put("correct_questions", "225");
            map36.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map36);

            Map<String, String> map37 = new HashMap<>();
            map37.put("test_name", "AIEEE 2003");
            map37.put("pdf_name", "MAIN_2003.pdf");
            map37.put("date", "20 May 2003");
            map37.put("correct_questions", "225");
            map37.put("total_questions", "540");
            mapArrayClassesWithBatch.add(map37);

            Map<String, String> map38 = new HashMap<>();
            map38.put("test_name", "AIEEE 2002");
            map38.put("pdf_name", "MAIN_2002.pdf");
            map38.put("date", "07 May 2002");
            map38.put("correct_questions", "225");
            map38.put("total_questions", "540");
            // This is the last of 17 entries in the second branch, running from map22 to map38.
            mapArrayClassesWithBatch.add(map38);
        }

        // This swap runs after either branch and also when neither matched, so an unknown category
        // still hides the progress bar and shows the paper list.
        progress_bar_fields.setVisibility(View.GONE);
        rv_sample_papers.setVisibility(View.VISIBLE);

    }

}
