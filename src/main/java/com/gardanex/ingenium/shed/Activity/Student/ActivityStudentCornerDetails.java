/*
 * Shows the papers for one paper type, whose details arrive as a map in the launching intent, and
 * loads them from the backend through Retrofit calls that run asynchronously. onCreate reads that
 * map and calls init, which first records the visit with the server; only after it succeeds are
 * getInDetails (papers) and getClasses (class list) started. getInDetails shows either a tabbed
 * ViewPager, one tab per subject plus "All", or a single RecyclerView, depending on the response's
 * subject flag. The class button opens a popup built from classMapArray; picking a class stores
 * class_id and class_name and calls getInDetails again. paper_type_id, hasClass, class_id and
 * class_name are shared by every request and by the bundles passed to the lists.
 */
package com.gardanex.ingenium.shed.Activity.Student;

import android.content.Context;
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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.shed.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.shed.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    /**
     * Map taken from the "subItem" intent extra; init and onCreate read type_name, paper_type_id
     * and is_class from it, so the extra must be present.
     */
    Map subItem;
    String paper_type_id;
    RelativeLayout rl_loading,rl_with_section,rl_without_section;
    RecyclerView rv_without_section;
    /**
     * Overwritten from each paper response before it is read, so the true default has no effect on
     * what is shown.
     */
    Boolean hasSections = true;
    /**
     * 1.0 means the paper type is tied to a class; this turns on the class button and is passed on
     * to the lists as "true" or "false".
     */
    Double hasClass;
    View shadow;
    Button button_change_class;
    RetroClient retroClient;
    /**
     * Starts empty and is filled by getClasses; the popup and its click listener both index into
     * it, so until that response arrives the popup has no rows.
     */
    ArrayList<Map> classMapArray;
    PopupWindow popupWindow;
    /**
     * class_id stays null until a class is picked in the popup, so the first paper request is sent
     * without it.
     */
    String class_id,class_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);
        retroClient = new RetroClient();
        classMapArray = new ArrayList<>();
        // Must run before setTitle and init, which both read this map.
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));
        init();
    }

    public void init(){
        rl_with_section = (RelativeLayout) findViewById(R.id.rl_with_section);
        rl_without_section = (RelativeLayout) findViewById(R.id.rl_without_section);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rv_without_section = (RecyclerView) findViewById(R.id.rv_without_section);
        shadow = findViewById(R.id.shadow);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        button_change_class = (Button) findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);
        // The value is a Double, so String.valueOf gives text such as "3.0" for 3, and that text
        // is what every later request sends.
        paper_type_id = String.valueOf((Double) subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If no id was saved, the literal "client_user_id" is sent in its place.
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Paper loading waits on this call: getInDetails and getClasses are only started from its
        // success branch, and onFailure only shows an error message, so neither of them runs then.
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if (success== 1){
                    //submit activity complete from here....
                    getInDetails();
                    getClasses();

                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });

    }

    public void getInDetails(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        ApiService apiService = retroClient.getApiService();
        // hasClass is sent as text too, for example "1.0" or "0.0"; class_id is null on the first
        // call and the picked id after a popup selection.
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id,class_id,client_user_id,
                String.valueOf(hasClass));
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if (success== 1){
                    // The server decides the layout for each response: true leads to the tabbed
                    // pager, false to the flat list.
                    hasSections = response.body().getIs_subject();
                    if (hasClass==1.0){
                        // The server's class name is kept in class_name so the adapters and
                        // fragment bundles below receive it.
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    if (hasSections){
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);
                        // For an empty result the loading layout stays visible and only the
                        // "Coming soon..." text is shown over it.
                        if(arrayListPapers.size()!=0){
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager,arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }else {
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        if(arrayListPapers.size()!=0){
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);

                            String hasClassString;
                            // AdapterSamplePapers takes the flag as the text "true" or "false"
                            // rather than as the Double.
                            if(hasClass==1.0){
                                hasClassString = "true";
                            }else {
                                hasClassString = "false";
                            }
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers,
                                    paper_type_id,hasClassString,class_name);
                            rv_without_section.setAdapter(adapterSamplePapers);
                            // Each response creates a new adapter, so picking another class
                            // replaces the previous list instead of adding to it.
                            rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                        }else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {
                // A failed request hides the spinner and shows a retry message; nothing retries on
                // its own, but picking a class starts a new request.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so all menu selections count as handled here; home closes
        // the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;
        }
        return true;
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Only the first element of the result is used: it is a map from subject name to that
     * subject's list of papers. The "All" tab joins every list in the map's iteration order, and
     * then each subject gets its own tab. For example, {Maths:[p1,p2], Physics:[p3]} gives tabs
     * All(p1,p2,p3), Maths(p1,p2), Physics(p3). Tab order follows the map's key order.
     */
    private void setupViewPager(ViewPager viewPager,ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<>();

        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<>();

        Iterator iterator = finalmap.keySet().iterator();
        while(iterator.hasNext()){
            Object key = iterator.next();
            arrayListSubject.add(key.toString());
            // The cast assumes every value in the map is a list of paper maps.
            allPaperArray.addAll((ArrayList<Map>) finalmap.get(key.toString()));
        }
        // These bundle keys are the ones FragmentStudentsCornerDetails receives; both this bundle
        // and the per-subject ones carry the same paper_type_id, class_name and hasClass text.
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray",allPaperArray);
        bundle.putSerializable("paper_type_id",paper_type_id);
        bundle.putSerializable("class_name",class_name);
        if (hasClass==1.0){
            bundle.putSerializable("hasClass","true");
        }else {
            bundle.putSerializable("hasClass","false");
        }
        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        // Added before the loop so "All" is always the first tab.
        adapter.addFragment(fragmentStudentsCornerDetails, "All");

        for(int c = 0;c<arrayListSubject.size();c+=1){
            ArrayList<Map> paperArray = (ArrayList<Map>) finalmap.get(arrayListSubject.get(c));
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("paperArray",paperArray);
            bundle1.putSerializable("paper_type_id",paper_type_id);
            bundle1.putSerializable("class_name",class_name);
            if (hasClass==1.0){
                bundle1.putSerializable("hasClass","true");
            }else {
                bundle1.putSerializable("hasClass","false");
            }
            FragmentStudentsCornerDetails fragmentStudentsCornerDetails1 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails1.setArguments(bundle1);
            adapter.addFragment(fragmentStudentsCornerDetails1, arrayListSubject.get(c));
        }
        // Setting the adapter after all fragments are added lets setupWithViewPager in the caller
        // build tabs from the titles given to addFragment.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_change_class:
                showClassPopup();
                break;
        }
    }

    public void getClasses(){
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Replaces the whole class list; on failure the previous list, empty at first,
                // stays in use.
                if (response.body() != null) {
                    classMapArray = response.body().getResult();
                }

            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });

    }

    public void showClassPopup(){
        showPopup(button_change_class);

    }

    public void showPopup(View v){
        // A new popup is built on every tap and kept in popupWindow so the item listener can
        // dismiss it.
        popupWindow = new PopupWindow(this);
        Map class_map;
        ArrayList<String> sortList = new ArrayList<>();

        // Labels are built in classMapArray order, so a row's position equals the index of its
        // class map; the click listener depends on this.
        for (int i=0;i<classMapArray.size();i++){
            class_map = classMapArray.get(i);
            sortList.add("Class "+(String) class_map.get("class_name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this,R.layout.spinner_item, sortList);
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // Fixed width in pixels; the height wraps the list.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);

        // elevation and the offset drop-down need API 21+
        if (Build.VERSION.SDK_INT>=21){
            popupWindow.setElevation(30.0f);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class,-110,30, Gravity.NO_GRAVITY);
        }else{
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }
    /**
     * Picking a row reuses its position as an index into classMapArray, updates the button text,
     * class_id and class_name, and then resets the screen to its loading state before asking for
     * papers again. class_id becomes text such as "5.0", in the same Double format as
     * paper_type_id.
     */
    private AdapterView.OnItemClickListener onItemClickListener() {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class "+(String) class_map.get("class_name"));
                class_id = String.valueOf((Double) class_map.get("class_id"));
                class_name = (String) class_map.get("class_name");
                popupWindow.dismiss();
                // Both content layouts and the no-data text are hidden so the old class's papers
                // are not shown while the new request is running; getInDetails shows the right
                // layout again.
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
