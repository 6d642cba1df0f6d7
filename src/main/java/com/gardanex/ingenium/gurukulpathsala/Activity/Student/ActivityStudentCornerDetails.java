/*
 * Shows the papers of one paper type to a student, using data fetched through Retrofit. onCreate
 * reads the "subItem" map from the intent and sets the toolbar title, then init posts
 * submitPaperActivity with the stored user id. Only when that call reports success == 1 does it
 * start getInDetails (papers) and getClasses (class list). getInDetails shows the papers either as
 * tabs (an "All" tab plus one tab per subject) or as a flat list, depending on the server's
 * is_subject flag. Picking a class in the popup sets class_id and class_name, resets the views to
 * the loading state and calls getInDetails again.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Student;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.gurukulpathsala.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.gurukulpathsala.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, and it is registered only on button_change_class.
 */
public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set from the "subItem" intent extra in onCreate, before init reads it. Numeric values are
     * read as Double, for example paper_type_id and is_class.
     */
    Map subItem;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout rl_with_section,rl_without_section,rl_loading;
    RecyclerView rv_without_section;
    /**
     * Replaced by the is_subject flag on every successful getInDetails response; the initial true
     * is never used for layout.
     */
    Boolean hasSections =true;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    /**
     * Compared with 1 through unboxing in several places. A value of 1 shows the class button and
     * passes "true" to the adapters and fragments.
     */
    Double hasClass;
    /**
     * class_id stays null until the user picks a class, so the first getInDetails request sends a
     * null class_id.
     */
    String paper_type_id,class_id,class_name;
    Button button_change_class;
    PopupWindow popupWindow;
    /**
     * Shared by getInDetails and getClasses; init builds its own local RetroClient instead.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Empty until getClasses responds, so a popup opened before then lists nothing.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();

    View shadow;
    /**
     * Must run after setContentView and after subItem is assigned, because it looks up views and
     * reads subItem.
     */
    public void init() {
        rl_with_section          = (RelativeLayout) findViewById(R.id.rl_with_section);
        rl_without_section       = (RelativeLayout) findViewById(R.id.rl_without_section);
        rl_loading               = (RelativeLayout) findViewById(R.id.rl_loading);
        rv_without_section       = (RecyclerView) findViewById(R.id.rv_without_section);
        shadow = (View) findViewById(R.id.shadow);

        progress_bar_fields      = (ProgressBar)findViewById(R.id.progress_bar_fields);
        tv_no_data               =  (TextView) findViewById(R.id.tv_no_data);
        button_change_class      = (Button) findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);



        // String.valueOf on a Double keeps the decimal part, so an id of 3 is sent as "3.0".
        paper_type_id = String.valueOf((Double) subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");

        SharedPreferences mpref = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If nothing was saved under "client_user_id", the literal default "client_user_id" is
        // sent instead.
        String client_user_id = mpref.getString("client_user_id", "client_user_id");

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Any other success value leaves the screen in its loading state with nothing
                // fetched.
                if (response.body() == null) {
                    showLoadFailed();
                    return;
                }
                Double success = response.body().getSuccess();

                if (success == 1) {

                    // Both requests are queued together, so they can finish in either order.
                    // getInDetails does not depend on classMapArray.
                    getInDetails();
                    getClasses();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showLoadFailed();
            }
        });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);
        // Read before init, because init reads paper_type_id and is_class from this map.
        subItem = (Map) getIntent().getSerializableExtra("subItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));

        init();
    }

    /**
     * Fetches papers for paper_type_id and the current class_id and builds either the tabbed or
     * the flat view. It runs once after init and again after every class selection.
     */
    public void getInDetails() {
        SharedPreferences mpref = getSharedPreferences("Mydata", MODE_PRIVATE);
        String client_user_id = mpref.getString("client_user_id", "client_user_id");


        ApiService apiService = retroClient.getApiService();
        // hasClass is sent as its Double text, so 1 becomes "1.0".
        Call<com.gardanex.ingenium.gurukulpathsala.Activity.Model.SamplePaperResponse> call = apiService.getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass));

        call.enqueue(new Callback<com.gardanex.ingenium.gurukulpathsala.Activity.Model.SamplePaperResponse>() {
            @Override
            public void onResponse(Call<com.gardanex.ingenium.gurukulpathsala.Activity.Model.SamplePaperResponse> call, Response<com.gardanex.ingenium.gurukulpathsala.Activity.Model.SamplePaperResponse> response) {
                if (response.body() == null) {
                    showLoadFailed();
                    return;
                }
                Double success = response.body().getSuccess();

                if (success == 1) {

                    hasSections = response.body().getIs_subject();

                    // For class-based types, the server's class name is shown on the button and
                    // stored before setupViewPager or the adapter reads class_name.
                    if(hasClass==1){
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);

                    // Tabbed layout: the result holds a map from subject to paper list, which
                    // setupViewPager expands into tabs.
                    if (hasSections) {
                        shadow.setVisibility(View.GONE);
                        final ArrayList<Map> arrayListPapers = response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);


                        // An empty result shows "Coming soon..." and leaves the layout containers
                        // hidden.
                        if(arrayListPapers.size()!=0){
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager, arrayListPapers);

                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }else{
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    } else {

                        // Flat layout: every result entry goes straight into one vertical
                        // RecyclerView.
                        final ArrayList<Map> arrayListPapers = response.body().getResult();
                        if(arrayListPapers.size()!=0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            String hasClassString;
                            // The adapter takes the class flag as the string "true" or "false",
                            // not the Double.
                            if(hasClass==1){
                                hasClassString = "true";
                            }else{
                                hasClassString = "false";
                            }
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers, paper_type_id, hasClassString,class_name);
                            rv_without_section.setAdapter(adapterSamplePapers);
                            rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        }else{
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {
                // A network failure replaces the spinner with a retry message. Nothing resends the
                // request automatically.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the toolbar Up arrow. The method returns true for every item, so no menu item is
        // passed on to the superclass.
        if(id==android.R.id.home){
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Only the first element of arrayListPapers is used. Its keys are subject names and its values
     * are paper lists. For example, {Maths:[a,b], Science:[c]} produces the tabs All[a,b,c],
     * Maths[a,b] and Science[c], and tab order follows the map's key iteration order.
     */
    private void setupViewPager(ViewPager viewPager,ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<>();
        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<>();
        for (Object key : finalmap.keySet()) {
            arrayListSubject.add(key.toString());
            // Concatenates every subject's papers to fill the "All" tab.
            allPaperArray.addAll((ArrayList) finalmap.get(key.toString()));
        }

        // Each fragment reads the same four keys: paperArray, paper_type_id, class_name and
        // hasClass (as a "true" or "false" string).
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray", allPaperArray);
        bundle.putSerializable("paper_type_id", paper_type_id);
        bundle.putSerializable("class_name",class_name);
        if(hasClass==1){
            bundle.putSerializable("hasClass","true");
        }else{
            bundle.putSerializable("hasClass","false");
        }

        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        // "All" is added first, so it is always the first tab, ahead of the subject tabs.
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");

        for (int i = 0; i < arrayListSubject.size(); i++) {

            ArrayList<Map> paperArray = (ArrayList) finalmap.get(arrayListSubject.get(i));

            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("paperArray", paperArray);
            bundle1.putSerializable("paper_type_id", paper_type_id);
            bundle1.putSerializable("class_name",class_name);
            if(hasClass==1){
                bundle1.putSerializable("hasClass","true");
            }else{
                bundle1.putSerializable("hasClass","false");
            }


            FragmentStudentsCornerDetails fragmentStudentsCornerDetails1 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails1.setArguments(bundle1);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails1, arrayListSubject.get(i));
        }

        // Setting the adapter here lets the caller's tabLayout.setupWithViewPager pick up the
        // titles given to addFragment.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_change_class:
                    showClassPopup();
                break;
        }
    }

    /**
     * Replaces classMapArray with the server's class list. On failure the previous list, empty at
     * first, is kept.
     */
    public void getClasses() {
        ApiService apiService = retroClient.getApiService();
        Call<com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse> call = apiService.getClasses();

        call.enqueue(new Callback<com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse> call, Response<com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse> response) {
                // Each entry is read later by its "class_name" and "class_id" keys.
                if (response.body() != null) {
                    classMapArray = response.body().getResult();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });

    }

    public void showClassPopup() {
        showPopup(button_change_class);
    }

    private void showLoadFailed() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Connection failed...try again");
    }

    /**
     * Builds a new PopupWindow on every call, anchored to button_change_class rather than to v.
     * The labels are in the same order as classMapArray, so a list position indexes that array
     * directly.
     */
    public void showPopup(View v) {
        popupWindow = new PopupWindow(this);


        ArrayList<String> sortList = new ArrayList<>();
        for(int i =0; i<classMapArray.size();i++){
            // A label is built as "Class " followed by the class name, matching the button text
            // set on selection.
            sortList.add("Class "+(String) classMapArray.get(i).get("class_name"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, sortList);
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // The width is a fixed 350 pixels; the height wraps the list.
        popupWindow.setWidth(350);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);
        // setElevation needs API 21, so older devices get a plain drop-down with no offset.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30.0f);

            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            // Offsets the popup 110 pixels left and 30 pixels down from the button's lower-left
            // corner.
            popupWindow.showAsDropDown(button_change_class,-110, 30, Gravity.NO_GRAVITY);
        } else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }

    /**
     * Returns the listener that applies a chosen class and reloads the papers for it.
     */
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position comes from the list built in showPopup, which is the same order as
                // classMapArray.
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class "+(String) class_map.get("class_name"));
                // Kept as Double text, so class id 5 is sent as "5.0", matching the paper_type_id
                // format.
                class_id = String.valueOf((Double) class_map.get("class_id"));
                class_name =(String) class_map.get("class_name");
                popupWindow.dismiss();

                // Hides the previous tabs, list and message and shows the spinner, so old results
                // stay off screen until getInDetails redraws.
                rl_loading.setVisibility(View.VISIBLE);
                rl_with_section.setVisibility(View.GONE);
                rl_without_section.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                progress_bar_fields.setVisibility(View.VISIBLE);
                getInDetails();
            }
        };
    }
}
