/*
 * Shows the sample papers for one paper type, described by the "subItem" map passed in the
 * launching intent, in one of two layouts chosen by the server reply. init first records the
 * activity with the server; only if that call reports success does it ask for the paper list
 * (getInDetails) and the class list (getClasses). getInDetails fills either a tabbed ViewPager
 * with an "All" tab plus one tab per subject, or a single RecyclerView. Picking a class from the
 * popup on the change-class button stores class_id and class_name in fields and runs getInDetails
 * again, so those fields carry state between requests.
 */
package com.gardanex.ingenium.rankers.Activity.Student;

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
import android.widget.Toast;

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.rankers.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.rankers.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.rankers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Raw map from the intent extra; its "paper_type_id" and "is_class" entries arrive as Double,
     * so they are cast that way in init.
     */
    Map subItem;
    RecyclerView rv_without_section;
    RelativeLayout rl_with_section, rl_without_section, rl_loading;
    ProgressBar progress_bar_fields;
    String paper_type_id;
    TextView tv_no_data;
    /**
     * 1.0 means the paper type is tied to a class, which shows the change-class button and sends
     * "true" as the fragments' and adapter's hasClass flag.
     */
    Double hasClass;
    Button button_change_class;
    View shadow;
    /**
     * Taken from the server's is_subject flag on each paper reply; true selects the tabbed layout,
     * false the flat list.
     */
    Boolean hasSections = true;
    RetroClient retroClient = new RetroClient();
    /**
     * Filled asynchronously by getClasses; the popup's row positions index straight into this
     * list.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();
    PopupWindow popupWindow;
    /**
     * class_id stays null until a class is picked in the popup, so the first getInDetails request
     * goes out without one and the server's reply supplies class_name.
     */
    String class_id,class_name;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);
        // Read before init, because init takes paper_type_id and is_class from this map; a missing
        // extra would make the title line throw.
        subItem = (Map) getIntent().getSerializableExtra("subItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String)subItem.get("type_name"));
        init();
    }

    public void init()
    {
        rl_with_section = (RelativeLayout)findViewById(R.id.rl_with_section);
        rl_without_section = (RelativeLayout)findViewById(R.id.rl_without_section);
        rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
        rv_without_section = (RecyclerView)findViewById(R.id.rv_without_section);
        shadow = (View)findViewById(R.id.shadow);
        progress_bar_fields = (ProgressBar)findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView)findViewById(R.id.tv_no_data);
        button_change_class = (Button)findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);
        // String.valueOf on a Double keeps the decimal part, so an id of 3 is sent as "3.0" in
        // every request that uses it.
        paper_type_id = String.valueOf((Double)subItem.get("paper_type_id"));
        hasClass = (Double)subItem.get("is_class");
        SharedPreferences pref = getSharedPreferences("Mydata", 0);
        // If no user id was ever saved under "Mydata", the literal default "client_user_id" is
        // sent as the id.
        String client_user_id = pref.getString("client_user_id","client_user_id");
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);
        // The reply is handled on the main thread by Retrofit's callback, so views can be changed
        // directly; a failure ends the spinner and shows a retry message.
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Connection failed...try again");
                    return;
                }
                Double success = response.body().getSuccess();
                // success is a Double compared with the int 1 by unboxing, so the paper and class
                // requests only start after this first call reports success.
                if (success == 1)
                {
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

    public void getInDetails() {

        SharedPreferences pref = getSharedPreferences("Mydata", 0);
        String client_user_id = pref.getString("client_user_id","client_user_id");

        ApiService apiService = retroClient.getApiService();
        // hasClass is sent as text, for example "1.0" or "0.0", alongside the possibly null
        // class_id.
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass));
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body() == null)
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("Connection failed...try again");
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1)
                {
                    // The layout is picked fresh from every reply, so a class change can switch
                    // between the tabbed and flat views.
                    hasSections = response.body().getIs_subject();
                    if (hasClass == 1.0)
                    {
                        // The button text and class_name come from the server, so after a class is
                        // picked they are set again from the reply rather than kept from the
                        // popup.
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);
                    // In either branch an empty result list shows "Coming soon..." but never hides
                    // rl_loading, which only the non-empty paths do.
                    if (hasSections)
                    {
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);
                        if (arrayListPapers.size() != 0)
                        {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            // The adapter must be set on the pager before setupWithViewPager so
                            // the tabs can read its page titles.
                            setupViewPager(viewPager,arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        else
                        {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                    else
                    {
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        if (arrayListPapers.size() != 0)
                        {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            String hasClassString = "false";
                            if (hasClass==1.0)
                            {
                                hasClassString = "true";
                            }
                            // hasClass is turned into the string "true" or "false" here, the same
                            // convention setupViewPager uses for fragment arguments.
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(),arrayListPapers,paper_type_id,hasClassString,class_name);
                            rv_without_section.setAdapter(adapterSamplePapers);
                            // getApplicationContext is used for both the adapter and the layout
                            // manager rather than the activity.
                            rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
                        }
                        else
                        {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {
                // Network errors end the spinner and show a retry message; nothing retries
                // automatically, but picking a class in the popup issues the request again.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the activity; every menu item, matched or not, is reported as
        // handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Only the first element of the result list is read: a map whose keys are subject names and
     * whose values are lists of paper maps.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers)
    {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<>();
        String key = "";
        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<Map>();
        // Keys are visited in the map's own iteration order, which sets both the tab order and the
        // order of papers in "All". For example {"Math":[p1,p2],"Physics":[p3]} gives tabs All
        // (p1,p2,p3), Math (p1,p2) and Physics (p3).
        for (Object o : finalmap.keySet()) {
            key = o.toString();
            arrayListSubject.add(key);
            // Each value is cast to ArrayList<Map>; a value of another type would throw
            // ClassCastException here.
            allPaperArray.addAll((ArrayList<Map>)finalmap.get(key));
        }
        Bundle bundle0 = new Bundle();
        bundle0.putSerializable("paperArray", (Serializable) allPaperArray);//---- passing data to the fragment
        bundle0.putSerializable("paper_type_id", paper_type_id);//---- passing data to the fragment
        bundle0.putSerializable("class_name", class_name);
        if (hasClass==1.0)
        {
            bundle0.putSerializable("hasClass", "true");
        }
        else
        {
            bundle0.putSerializable("hasClass", "false");
        }
        FragmentStudentsCornerDetails fragmentStudentsCornerDetails0 = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails0.setArguments(bundle0);
        // The combined tab is added before the loop so it is always the first page.
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails0, "All");
        for (int i=0;i<arrayListSubject.size();i++) {
            // Each subject tab receives the same list object that was already copied into the
            // "All" list, with the same arguments as the first tab apart from the papers.
            ArrayList<Map> paperArray = (ArrayList<Map>)finalmap.get(arrayListSubject.get(i));
            Bundle bundle = new Bundle();
            bundle.putSerializable("paperArray", (Serializable) paperArray);//---- passing data to the fragment
            bundle.putSerializable("paper_type_id", paper_type_id);//---- passing data to the fragment
            bundle.putSerializable("class_name", class_name);
            if (hasClass==1.0)
            {
                bundle.putSerializable("hasClass", "true");
            }
            else
            {
                bundle.putSerializable("hasClass", "false");
            }
            FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails.setArguments(bundle);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, arrayListSubject.get(i));
        }
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the change-class button registers this activity as its listener, so other ids fall
        // through untouched.
        switch (v.getId())
        {
            case R.id.button_change_class:
                showClassPopup();
                break;
        }
    }

    public void getClasses()
    {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null)
                {
                    return;
                }
                // Replaces the list wholesale; if the popup is opened before this reply arrives,
                // or the call fails, the popup shows no rows.
                classMapArray = response.body().getResult();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityStudentCornerDetails.this, "Connection failed...try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showClassPopup()
    {
        showPopup(button_change_class);
    }

    public void showPopup(View v) {
         // A new PopupWindow is built on every tap and kept in the field so the item listener can
         // dismiss the one currently shown.
         popupWindow = new PopupWindow(this);
        ArrayList<String> sortList = new ArrayList<>();
        for (int i=0;i<classMapArray.size();i++)
        {
            // Row labels are built in classMapArray order, which keeps a clicked position equal to
            // the matching index in that list.
            sortList.add("Class "+((String) classMapArray.get(i).get("class_name")));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityStudentCornerDetails.this, R.layout.spinner_item, sortList);
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());

        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // Width is a fixed 350 pixels, not density-scaled, while height wraps the list.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(30);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            // From Lollipop on, elevation is set and the dropdown is offset 110 px left and 30 px
            // down from the button with gravity 0; older versions anchor it directly under the
            // button.
            popupWindow.showAsDropDown(button_change_class, -110, 30, 0);
        } else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // position comes from the same list the labels were built from, so it picks the
                // matching class map.
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class "+((String) class_map.get("class_name")));
                // Stored as, for example, "5.0" from a Double 5, and sent as class_id by the next
                // getInDetails.
                class_id = String.valueOf((Double)class_map.get("class_id"));
                class_name = (String)class_map.get("class_name");
                popupWindow.dismiss();
                // Both content layouts and the no-data text are hidden and the loader shown before
                // the reload, since getInDetails only ever makes views visible and would otherwise
                // leave the previous class's view in place.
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
