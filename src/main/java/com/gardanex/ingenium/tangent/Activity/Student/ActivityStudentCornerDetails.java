/*
 * Shows the papers of one paper type, picked on an earlier screen and passed in as the serialized
 * Map extra "subItem". onCreate reads subItem and titles the toolbar from it, then init binds the
 * views and posts a submitPaperActivity request. Only a success value of 1 from that request
 * starts getInDetails, which loads the papers, and getClasses, which loads the class list.
 * getInDetails shows either subject tabs in a ViewPager or one flat RecyclerView, depending on the
 * server's is_subject flag. Picking a class from the change-class popup updates class_id and
 * class_name and runs getInDetails again; the fields paper_type_id, hasClass, class_id and
 * class_name are shared by every request and every bundle built here.
 */
package com.gardanex.ingenium.tangent.Activity.Student;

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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.tangent.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tangent.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener{


    RelativeLayout rl_with_section, rl_without_section, rl_loading;
    /**
     * Starts true but is overwritten by is_subject on every successful papers response, and that
     * value alone picks the tabbed or the flat layout.
     */
    Boolean hasSections = true;
    RecyclerView rv_without_section;
    PopupWindow popupWindow;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    View shadow;

    Button button_change_class;
    /**
     * class_id stays null until a class is picked in the popup, so the first papers request
     * carries no chosen class. When hasClass is 1, class_name is then filled from the response.
     */
    String class_name, class_id, paper_type_id;
    /**
     * Holds the server's is_class flag as a Double and is compared against 1 by unboxing. A value
     * of 1 shows the change-class button and becomes the string "true" handed to the adapter and
     * the fragments.
     */
    Double hasClass;
    /**
     * Shared by getInDetails and getClasses; init builds its own local client instead.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Stays empty until getClasses gets a response, so a popup opened before then lists no
     * classes.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();
    Map subItem;

    private ViewPager viewPager;
    private TabLayout tabLayout;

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



        // The Double is turned into text as Java prints it, so 3.0 becomes "3.0". It must be set
        // before the request below, because both requests read it.
        paper_type_id = String.valueOf((Double) subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");

        // If no id was ever stored, the fallback is the literal key name itself, and that string
        // is sent to the server.
        SharedPreferences preferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = preferences.getString("client_user_id", "client_user_id");

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        // The later requests run only after this call succeeds.
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id, paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // Both follow-up requests are started together and finish in any order, so the
                // class list may arrive before or after the papers.
                if(success == 1) {
                    getInDetails();
                    getClasses();
                }
            }

            // On failure the progress bar is swapped for a retry message.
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

        // Must be read before the title is set and before init, because both dereference subItem.
        subItem = (Map) getIntent().getSerializableExtra("subItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));

        init();
    }

    public void getInDetails(){

        SharedPreferences preferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = preferences.getString("client_user_id", "client_user_id");

        ApiService apiService = retroClient.getApiService();

        // hasClass is sent as Double text, for example "1.0", not as the "true"/"false" strings
        // used for the adapters.
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id, class_id, client_user_id, String.valueOf(hasClass));
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if(success == 1) {
                    // Read again on every reload, so changing class can switch between the tabbed
                    // and the flat layout.
                    hasSections = response.body().getIs_subject();
                    // class_name is set here before the fragments or adapter below copy it, so
                    // they get the server's class on the first load.
                    if(hasClass == 1){
                        button_change_class.setText("Class " + response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }
                    // The small progress bar is hidden whichever branch follows.
                    progress_bar_fields.setVisibility(View.GONE);

                    if(hasSections){
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);

                        // An empty result shows the "Coming soon..." text instead of tabs.
                        if (arrayListPapers.size() != 0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager, arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                    else {
                        // Flat branch: the result is treated as a plain list of paper maps, not
                        // the subject-keyed map that setupViewPager expects.
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        if (arrayListPapers.size() != 0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);

                            // AdapterSamplePapers takes the class flag as a string, so the Double
                            // is mapped to "true" only when it equals 1.
                            String hasClassString;
                            if (hasClass == 1){
                                hasClassString = "true";
                            }else {
                                hasClassString = "false";
                            }

                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers, paper_type_id, hasClassString, class_name);
                            rv_without_section.setAdapter(adapterSamplePapers);
                            rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        }
                        else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {
                // A network failure swaps the progress bar for a retry message; nothing retries by
                // itself.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is acted on, yet true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Reads only the first element of the result, taken as a map from subject name to a list of
     * papers. For example, {"Maths":[a,b], "Physics":[c]} gives the tabs All (a,b,c), Maths (a,b)
     * and Physics (c).
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers) {

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        ArrayList<String> arrayListSubject = new ArrayList<>();
        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<>();

        // Each value is cast to ArrayList<Map>; any other value type throws ClassCastException
        // here. The tab order follows the map's key iteration order.
        for (Object key : finalmap.keySet()) {
            arrayListSubject.add(key.toString());
            allPaperArray.addAll((ArrayList<Map>) finalmap.get(key.toString()));
        }

        // The "All" tab is added first, so it is always the leftmost tab and holds every subject's
        // papers joined together.
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("paperArray", allPaperArray);
        bundle2.putSerializable("paper_type_id", paper_type_id);
        bundle2.putSerializable("class_name", class_name);
        if (hasClass == 1){
            bundle2.putSerializable("hasClass", "true");
        }else {
            bundle2.putSerializable("hasClass", "false");
        }
        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle2);
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");

        // One fragment per subject key, each given the same paper type, class name and class flag
        // as the All tab.
        for (int i = 0; i < arrayListSubject.size(); i++){
            ArrayList<Map> paperArray = (ArrayList<Map>) finalmap.get(arrayListSubject.get(i));
            Bundle bundle = new Bundle();
            bundle.putSerializable("paperArray", paperArray);
            bundle.putSerializable("paper_type_id", paper_type_id);
            bundle.putSerializable("class_name", class_name);
            if (hasClass == 1){
                bundle.putSerializable("hasClass", "true");
            }else {
                bundle.putSerializable("hasClass", "false");
            }
            FragmentStudentsCornerDetails fragmentStudentsCornerDetails2 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails2.setArguments(bundle);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails2, arrayListSubject.get(i));
        }
        // The adapter is attached only after all fragments are added, so the page count is fixed
        // when the pager first reads it.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
                // Replaces the whole list without checking the success field; the popup reads this
                // field each time it opens.
                if (response.body() != null) {
                    classMapArray = (ArrayList<Map>) response.body().getResult();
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

    public void showPopup(View v) {
        popupWindow = new PopupWindow(this);

        // Labels are built in classMapArray order, so a list position maps straight to the same
        // index in onItemClick.
        ArrayList<String> sortList = new ArrayList<>();
        for (int i = 0 ; i<classMapArray.size() ; i++){
            sortList.add("Class " + (String) classMapArray.get(i).get("class_name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, sortList);
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());

        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // Width is a fixed 350 pixels, while the height wraps the list.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);

        // On API 21 and above the popup gets elevation and is shown 110 px left of the button and
        // 30 px below it, with gravity 0. Older versions use the plain drop-down position.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, -110, 30, 0);
        }
        else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // position indexes classMapArray directly, relying on the label order built in
                // showPopup.
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class " + (String)class_map.get("class_name"));
                // Stored as Double text, for example 5.0 becomes "5.0", and sent as-is by the next
                // papers request.
                class_id = String.valueOf((Double) class_map.get("class_id"));
                class_name = (String) class_map.get("class_name");
                popupWindow.dismiss();
                // Resets every result view to the loading state, so the old class's papers or
                // message are not shown while the new request runs.
                rl_loading.setVisibility(View.VISIBLE);
                rl_with_section.setVisibility(View.GONE);
                rl_without_section.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                progress_bar_fields.setVisibility(View.VISIBLE);
                // Reloads with the new class_id, and the response may also change the layout
                // choice through is_subject.
                getInDetails();
            }
        };
    }
}
