/*
 * Loads and shows the papers for one paper type chosen on an earlier screen, either as subject
 * tabs or as a single list, and lets the user switch class. onCreate reads the "subItem" map from
 * the intent and calls init. init binds the views, reads paper_type_id and is_class, and posts
 * submitPaperActivity; only a success reply starts getInDetails and getClasses. getInDetails picks
 * the tabbed or plain layout from is_subject. A class chosen in the popup updates class_id and
 * class_name, resets the views to loading and calls getInDetails again, so all of these share the
 * fields below.
 */
package com.gardanex.ingenium.enxt.Activity.Student;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.enxt.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.enxt.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener{
    private TabLayout tabLayout;
    Map subItem;
    RecyclerView rv_without_section;
    private ViewPager viewPager;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    RelativeLayout rl_with_section,rl_without_section,rl_loading;
    Button button_change_class;
    String paper_type_id;
    String class_id;
    String class_name;
    /**
     * Starts true but is always overwritten by is_subject before the layout choice in
     * getInDetails.
     */
    Boolean hasSections=true;
    View shadow;
    /**
     * Compared with 1 in several places, which unboxes it, so subItem must carry a numeric
     * is_class or those checks throw.
     */
    Double hasClass;
    PopupWindow popupWindow;
    RetroClient retroClient = new RetroClient();
    /**
     * Starts empty and is only filled by getClasses, so a popup opened before that reply arrives
     * lists no classes.
     */
    ArrayList<Map> classMapArray = new ArrayList<Map>();

    public void init(){
        rl_with_section = findViewById(R.id.rl_with_section);
        rl_without_section = findViewById(R.id.rl_without_section);
        rl_loading = findViewById(R.id.rl_loading);
        rv_without_section = findViewById(R.id.rv_without_section);
        shadow = findViewById(R.id.shadow);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        tv_no_data = findViewById(R.id.tv_no_data);
        button_change_class = findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);
        // Converting the Double keeps the decimal part, so a paper_type_id of 3 is sent as "3.0";
        // this string format is what every later request receives.
        paper_type_id = String.valueOf((Double)subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");
        SharedPreferences shared = this.getSharedPreferences("Mydata", 0);
        // When no id is stored, the fallback is the literal text "client_user_id", not null, and
        // that text is sent to the server.
        String client_user_id = shared.getString("client_user_id" ,"client_user_id");


        // This local client shadows the field, so this call uses its own RetroClient while the
        // other requests share the field's one.
        RetroClient retroClient= new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // The unboxed Double is compared with the int 1, so 1.0 passes; any other value
                // leaves the loading view showing, and a failed call shows the retry text.
                if (success==1){
                    // The paper list and the class list are only requested after this call reports
                    // success, in that order, but their replies may arrive in either order.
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

        // The extra must be a Map holding type_name, paper_type_id and is_class, since onCreate
        // and init cast and read those keys directly.
        subItem = (Map) getIntent().getSerializableExtra("subItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String)subItem.get("type_name"));

        init();
    }

    public void getInDetails() {
        SharedPreferences shared = ActivityStudentCornerDetails.this.getSharedPreferences("Mydata", 0);
        String client_user_id = shared.getString("client_user_id", "client_user_id");
        ApiService apiService = retroClient.getApiService();
        // class_id is still null on the first call and only gets a value after a class is picked
        // in the popup; hasClass is sent as "1.0" or "0.0".
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id, class_id, client_user_id,String.valueOf(hasClass));
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if (success==1){
                    hasSections = response.body().getIs_subject();
                    // Only when is_class is 1 does the button appear and class_name get filled;
                    // otherwise class_name stays null and is passed on as null to the adapters and
                    // fragments.
                    if (hasClass==1){
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }

                    // The spinner is hidden before either branch, so the empty-result paths show
                    // only the "Coming soon..." text while rl_loading stays visible.
                    progress_bar_fields.setVisibility(View.GONE);
                    if (hasSections) {
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        // The same ViewPager is found again on every reload and receives a fresh
                        // adapter in setupViewPager, replacing the tabs from the previous class.
                        viewPager = (ViewPager) findViewById(R.id.viewpager);
                        if (arrayListPapers.size() != 0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager, arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                    else {
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        if (arrayListPapers.size() != 0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            String hasClassString;
                            // The adapter takes the class flag as the text "true" or "false", so
                            // the Double is turned into one of those two strings here.
                            if (hasClass==1){
                                hasClassString="true";
                            }else {
                                hasClassString="false";
                            }
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers, paper_type_id,hasClassString,class_name);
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
                // A failed request only shows the retry text; nothing retries on its own, and
                // picking a class again is the only path that calls getInDetails again.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        // Returning true for every item marks all menu selections as handled, not just the Up
        // button.
        return true;
    }

    /**
     * Only the first element of the result is read, and it must map each subject name to a list of
     * paper maps. For example, {"Maths":[a,b],"Physics":[c]} gives the tabs "All" with a, b, c,
     * then "Maths" with a, b, then "Physics" with c.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<String>();

        Map finalmap = arrayListPapers.get(0);

        ArrayList<Map> allPaperArray = new ArrayList<>();
        // Tab order follows the keySet iteration order of the map as it was parsed, and the "All"
        // list is built in that same order.
        for(Object key:finalmap.keySet()){
            arrayListSubject.add(key.toString());
            // Each value is cast to a list of maps, so a subject whose value has any other shape
            // throws here.
            allPaperArray.addAll((ArrayList<Map>)finalmap.get(key.toString()));
        }


        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray",allPaperArray);
        bundle.putSerializable("paper_type_id",paper_type_id);
        bundle.putSerializable("class_name",class_name);
        if (hasClass==1){
            bundle.putSerializable("hasClass","true");
        }else {
            bundle.putSerializable("hasClass","false");
        }

        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        // "All" is added before the per-subject tabs, so it is always the first tab.
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");

        for(int i=0;i<arrayListSubject.size();i++) {
            ArrayList<Map> paperArray = (ArrayList<Map>)finalmap.get(arrayListSubject.get(i));

            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("paperArray",paperArray);
            bundle2.putSerializable("paper_type_id",paper_type_id);
            bundle2.putSerializable("class_name",class_name);
            if (hasClass==1){
                bundle2.putSerializable("hasClass","true");
            }else {
                bundle2.putSerializable("hasClass","false");
            }

            FragmentStudentsCornerDetails fragmentStudentsCornerDetails2 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails2.setArguments(bundle2);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails2, arrayListSubject.get(i));
        }

        // The adapter is set only after all fragments are added, and the caller then links the
        // TabLayout to this pager.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the change-class button is registered with this listener, in init.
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
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Replaces the list wholesale; showPopup and the item click listener both index
                // into whatever list is current.
                classMapArray = response.body().getResult();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityStudentCornerDetails.this, "Connection failed...try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showClassPopup() {
        if (classMapArray.isEmpty()) getClasses();
        showPopup(button_change_class);
    }

    public void showPopup(View v) {
        // A new window is built on each open, and the field keeps the latest one so the item click
        // listener can dismiss it.
        popupWindow = new PopupWindow(this);
        ArrayList<String> sortList = new ArrayList<>();
        // Labels are built in the same order as classMapArray, which lets the click position be
        // used directly as an index into it.
        for (int i=0;i<classMapArray.size();i++){
            sortList.add("Class "+(String)classMapArray.get(i).get("class_name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, R.layout.spinner_item, sortList);

        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());

        popupWindow.setFocusable(true);

        popupWindow.setFocusable(true);
        // The width is a fixed pixel value, while the height wraps the list.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set content view
        popupWindow.setContentView(listViewSort);
        // setElevation needs API 21, so older devices get the plain drop-down with no offset or
        // elevation. On newer ones, the offsets move the popup 110 pixels left and 30 pixels down
        // from the button.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            popupWindow.setElevation(30);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, -110, 30,0);
        }else{
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }


    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes classMapArray directly because the list rows were built
                // from it in order; the list must not change between opening the popup and
                // clicking.
                Map class_map = classMapArray.get(position);

                button_change_class.setText("Class "+(String)class_map.get("class_name"));
                // Like paper_type_id, the id keeps its decimal part, so a class_id of 5 becomes
                // "5.0" in the next request.
                class_id = String.valueOf((Double)class_map.get("class_id"));
                class_name = (String) class_map.get("class_name");
                popupWindow.dismiss();

                // Resetting every content view to the loading state keeps the previous class's
                // papers from staying visible while the new request runs; getInDetails then shows
                // the right view again.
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
