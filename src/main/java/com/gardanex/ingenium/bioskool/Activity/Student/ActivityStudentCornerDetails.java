/*
 * Shows the papers of one paper type, taken from the "subItem" map passed in the intent, either as
 * subject tabs or as a single list. onCreate reads the map and calls init, which binds the views
 * and posts a submitPaperActivity request; only a success of 1 from it starts getInDetails
 * (papers) and getClasses (class choices). getInDetails picks the tabbed or plain layout from the
 * response's is_subject flag. It runs again whenever a class is picked from the popup, which
 * stores class_id and class_name for the next request. The callbacks share these fields and switch
 * the loading, sectioned and plain layouts on and off.
 */
package com.gardanex.ingenium.bioskool.Activity.Student;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.bioskool.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.bioskool.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that also acts as the click listener for the change-class button; all network results
 * come back on Retrofit callbacks that update the fields and views below.
 */
public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_without_section;
    /**
     * init reads paper_type_id and is_class from this map, so onCreate must assign it before
     * calling init.
     */
    Map subItem;
    /**
     * class_id stays null until a class is chosen in the popup, so the first getPapers request
     * sends null for it; class_name comes from the papers response or from the popup.
     */
    String paper_type_id, class_id, class_name;
    /**
     * Compared with 1 throughout: when it equals 1 the class button is shown and "true" is handed
     * to adapters and fragments, any other value gives "false".
     */
    Double hasClass;
    Button button_change_class;
    /**
     * Starts as true, but every successful papers response overwrites it with is_subject before it
     * is read.
     */
    Boolean hasSections = true;
    RelativeLayout rl_loading, rl_with_section, rl_without_section;
    ProgressBar progress_bar_fields;
    RetroClient retroClient = new RetroClient();
    TextView tv_no_data;
    View shadow;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Empty until getClasses succeeds; if that request fails or has not returned yet, the popup
     * opens with no rows.
     */
    ArrayList<Map> classMapArray=new ArrayList<>();
    PopupWindow popupWindow;

    public void init() {
        rl_with_section = (RelativeLayout) findViewById(R.id.rl_with_section);
        rl_without_section = (RelativeLayout) findViewById(R.id.rl_without_section);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rv_without_section = (RecyclerView) findViewById(R.id.rv_without_section);
        shadow = findViewById(R.id.shadow);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        button_change_class = (Button) findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);

        // The map holds these numbers as Double, so String.valueOf gives a decimal form, e.g. 3
        // becomes "3.0", and that text is what the requests send.
        paper_type_id = String.valueOf(((Double) subItem.get("paper_type_id")));
        hasClass = ((Double) subItem.get("is_class"));

        // Falls back to the literal text "client_user_id" when no id has been stored under that
        // key.
        String client_user_id = getSharedPreferences("Mydata",
                MODE_PRIVATE).getString("client_user_id", "client_user_id");

        // A fresh client is built for this call; getInDetails and getClasses use the field client
        // instead.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id, paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // Papers and classes are fetched only after this call reports 1; any other value
                // leaves the screen in its loading state with nothing shown, and a failure shows
                // a retry message.
                if (success == 1) {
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_corner_details);
        // Must happen before init, which dereferences subItem.
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle((String) subItem.get("type_name"));
        init();
    }

    public void getInDetails() {
        String client_user_id = getSharedPreferences("Mydata",
                MODE_PRIVATE).getString("client_user_id", "client_user_id");

        ApiService apiService = retroClient.getApiService();
        // hasClass is sent in its decimal form, e.g. "1.0", and class_id is whatever the popup
        // last set.
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id, class_id, client_user_id,String.valueOf(hasClass));
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {
                    hasSections = response.body().getIs_subject();
                    // class_name is taken from the server only for class-scoped types, so later
                    // fragments and adapters receive the class the server chose.
                    if (hasClass==1){ button_change_class.setText("Class "+response.body().getClass_name());
                        class_name=response.body().getClass_name();
                    button_change_class.setVisibility(View.VISIBLE);}

                    progress_bar_fields.setVisibility(View.GONE);

                    if (hasSections) {
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();

                        viewPager = (ViewPager) findViewById(R.id.viewpager);

                        // With an empty list rl_loading stays visible and only the "Coming
                        // soon..." text is added to it.
                        if (arrayListPapers.size() != 0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            // The adapter is set before setupWithViewPager so the tabs are built
                            // from its page titles.
                            setupViewPager(viewPager, arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    } else {

                        ArrayList<Map> arrayListPapers = response.body().getResult();

                        if (arrayListPapers.size() != 0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);

                            String hasClassString;
                            // AdapterSamplePapers takes the class flag as text, so the numeric
                            // flag is turned into "true" or "false" here.
                            if (hasClass == 1){ hasClassString="true";
                            }
                            else{ hasClassString="false";}

                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers, paper_type_id, hasClassString,class_name);
                            rv_without_section.setAdapter(adapterSamplePapers);
                            rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {

                // A failed request replaces the spinner with a retry message; nothing re-sends the
                // request automatically.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");

            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // finish is followed by onBackPressed; every item returns true, so no selection reaches
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Expects the first element of the list to map each subject name to its list of paper maps.
     * Builds an "All" tab holding every paper, then one tab per subject. For example {Physics:
     * [p1, p2], Chemistry: [c1]} gives tabs All (p1, p2, c1), Physics and Chemistry, in the map's
     * own key order.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        ArrayList<String> arrayListSubject = new ArrayList<>();
        // Only the first element is read; any later elements of the result are not shown.
        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<>();
        for (Object key : finalmap.keySet()) {
            arrayListSubject.add(key.toString());
            // Papers are appended in key order, so the "All" tab lists each subject's papers in
            // the same order as the tabs that follow.
            allPaperArray.addAll((ArrayList<Map>) finalmap.get(key.toString()));
        }

        // Every fragment gets the same four keys; only paperArray differs between tabs.
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray", allPaperArray);
        bundle.putSerializable("paper_type_id", paper_type_id);
        bundle.putSerializable("class_name", class_name);
        if (hasClass==1){
            bundle.putSerializable("hasClass", "true");}
        else bundle.putSerializable("hasClass", "false");

        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");


        // Iterates the collected names in the same order as the keySet loop, so each tab title
        // matches the list it shows.
        for (int i = 0; i < arrayListSubject.size(); i++) {
            ArrayList<Map> paperArray = (ArrayList<Map>) finalmap.get(arrayListSubject.get(i));

            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("paperArray", paperArray);
            bundle2.putSerializable("paper_type_id", paper_type_id);
            bundle2.putSerializable("class_name", class_name);
            if (hasClass==1){
                bundle2.putSerializable("hasClass", "true");}
            else bundle2.putSerializable("hasClass", "false");
            FragmentStudentsCornerDetails fragmentStudentsCornerDetails2 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails2.setArguments(bundle2);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails2, arrayListSubject.get(i));

        }
        viewPager.setAdapter(viewPagerAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_class:
                showClassPopup();
                break;
        }

    }

    public void getClasses() {

        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // Replaces the whole list; a later popup reads it by position.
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

    public void showPopup(View v) {
        popupWindow = new PopupWindow(this);

        ArrayList<String> sortList = new ArrayList<>();
        // Labels are added in the same order as classMapArray, so a clicked row's position indexes
        // straight back into it.
        for (int i = 0; i < classMapArray.size(); i++) {
            sortList.add("Class "+(String) classMapArray.get(i).get("class_name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sortList);
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // Fixed width in pixels, not scaled for screen density.
        popupWindow.setWidth(350);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(listViewSort);
        // On API 21 and above the popup gets elevation and is shown 110 pixels left and 30 pixels
        // below the button; older versions use the plain drop-down position.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, -110, 30, Gravity.NO_GRAVITY);
        } else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }

    }

    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position matches classMapArray because showPopup built its rows in that order.
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class "+(String) class_map.get("class_name"));
                // The class id is stored in the same decimal form as paper_type_id, e.g. 10
                // becomes "10.0", and is sent by the next getInDetails request.
                class_id = String.valueOf(((Double) class_map.get("class_id")));
                class_name=(String) class_map.get("class_name");
                popupWindow.dismiss();
                // Returns the screen to its loading state so the previous class's tabs, list or
                // no-data text are hidden while the new papers load.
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
