/*
 * Shows the papers for one paper type passed in through the "subItem" intent extra, fetched from
 * the backend with Retrofit. onCreate reads the extra and calls init, which first calls
 * submitPaperActivity. Only a success of 1 there starts getInDetails, which loads the papers, and
 * getClasses, which loads the class list. getInDetails shows the papers as tabs of fragments when
 * the response says they are grouped by subject, or as one RecyclerView list otherwise. Picking a
 * class from the popup on button_change_class stores class_id and class_name in fields and calls
 * getInDetails again, so those fields are the state shared between the popup and the loaders.
 */
package com.gardanex.ingenium.navodaya.Activity.Student;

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
import android.widget.Toast;

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.navodaya.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.navodaya.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout rl_with_section,rl_without_section,rl_loading;
    View shadow;
    RecyclerView rv_without_section;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    Button button_change_class;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Overwritten by each getInDetails response from getIs_subject; true picks the tabbed layout,
     * false the RecyclerView list.
     */
    Boolean hasSections = true;
    /**
     * Shared by getInDetails and getClasses; init builds its own local client instead.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Filled only by a successful getClasses response and empty otherwise; the popup labels and
     * the click listener both index into it, so its order defines the list positions.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();
    /**
     * paper_type_id and class_id hold Double ids turned to text, so an id of 3 reads "3.0";
     * class_id stays null until a class is picked in the popup, so the first getPapers call passes
     * null for it.
     */
    String paper_type_id,class_id,class_name;
    /**
     * Read from the is_class entry of subItem; 1 means the screen is class-based, which shows the
     * class button and marks adapters and fragments with "true".
     */
    Double hasClass;
    /**
     * Kept as a field so the item click listener can dismiss the popup that showPopup opened.
     */
    PopupWindow popupWindow;
    Map subItem;

    /**
     * Must run after setContentView and after subItem is read, since it looks up views and casts
     * subItem entries to Double; an entry of another type throws ClassCastException here.
     */
    public void init()
    {
        rl_with_section =(RelativeLayout)findViewById(R.id.rl_with_section);
        rl_without_section=(RelativeLayout)findViewById(R.id.rl_without_section);
        rl_loading =(RelativeLayout)findViewById(R.id.rl_loading);
        rv_without_section=(RecyclerView)findViewById(R.id.rv_without_section);
        shadow =findViewById(R.id.shadow);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        tv_no_data=(TextView)findViewById(R.id.tv_no_data);
        button_change_class=(Button)findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);

        paper_type_id = String.valueOf((Double)subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");

        SharedPreferences sharedPreferences = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The default is the literal key name, so a missing saved id is sent as the text
        // client_user_id rather than null.
        String client_user_id = sharedPreferences.getString("client_user_id","client_user_id");


        RetroClient retroClient = new RetroClient();
         ApiService apiService = retroClient.getApiService();
        // This call's body is only checked for success; the paper and class loads wait for it, so
        // neither runs if it fails or reports anything other than 1.
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if(success == 1){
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
        // Read before init because init takes paper_type_id and is_class from this map.
        subItem = (Map) getIntent().getSerializableExtra("subItem");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String)subItem.get("type_name"));

        init();
    }

    /**
     * Called from init and again after each class pick; it reads paper_type_id, class_id and
     * hasClass from fields, so class_id must be set before a re-call to get that class's papers.
     * hasClass is sent as "1.0" or "0.0" because String.valueOf formats the Double.
     */
    public void getInDetails()
    {

        SharedPreferences sharedPreferences = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = sharedPreferences.getString("client_user_id","client_user_id");

        ApiService apiService = retroClient.getApiService();
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass));

        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1)
                {
                    // The response decides the layout on every call, so switching class can move
                    // between tabs and list.
                    hasSections = response.body().getIs_subject();
                    // When class-based, the server's class name replaces whatever the popup set,
                    // and class_name is kept for the adapters and fragments built below.
                    if(hasClass == 1)
                    {
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);


                    if(hasSections)
                    {
                        shadow.setVisibility(View.GONE);
                        // In the sectioned case the result's first element is a map of subject to
                        // papers; setupViewPager reads only that element.
                        ArrayList<Map> arrayListPapers= response.body().getResult();
                        viewPager = (ViewPager)findViewById(R.id.viewpager) ;

                        // For an empty result rl_loading is not hidden here; only the "Coming
                        // soon..." text is shown.
                        if(arrayListPapers.size() !=0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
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
                            if (arrayListPapers.size() != 0) {
                                rl_without_section.setVisibility(View.VISIBLE);
                                rl_loading.setVisibility(View.GONE);

                                String hasClassString;
                                // AdapterSamplePapers takes the class flag as a "true"/"false"
                                // string derived from hasClass == 1.
                                if (hasClass == 1)
                                    hasClassString = "true";
                                else hasClassString = "false";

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
                // On a network failure the progress bar is hidden and a retry message shown;
                // nothing retries automatically, but picking a class calls this method again.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's up arrow is acted on, closing the screen; every item is reported as
        // handled by returning true.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            onBackPressed();

        }

        return true;
    }

    // Builds an "All" tab with every paper, followed by one tab per subject
    private void setupViewPager(ViewPager viewPager,ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject= new ArrayList<>();

        // Example: a first element {Maths:[a,b], Science:[c]} gives tabs All [a,b,c], Maths [a,b],
        // Science [c], in the map's key iteration order.
        Map finalmap= arrayListPapers.get(0);

        ArrayList<Map> allPaperArray = new ArrayList<>();

        for(Object subject :finalmap.keySet())
        {
            arrayListSubject.add(subject.toString());

            // Each value is cast to ArrayList<Map>; the All list appends them in the same key
            // order used for the tab titles.
            allPaperArray.addAll(((ArrayList<Map>)finalmap.get(subject.toString())));
        }

        Bundle args = new Bundle();
        args.putSerializable("paperArray",allPaperArray);
        args.putSerializable("paper_type_id",paper_type_id);
        args.putSerializable("class_name",class_name);
        // Fragments receive hasClass as a "true"/"false" string, matching the list adapter's
        // convention.
        if(hasClass ==1)
        args.putSerializable("hasClass","true");
        else
            args.putSerializable("hasClass","false");
        FragmentStudentsCornerDetails fragment = new FragmentStudentsCornerDetails();
        fragment.setArguments(args);
        viewPagerAdapter.addFragment(fragment,"All");


        for(int i =0;i<arrayListSubject.size(); i++) {
            // Each subject tab gets the list instance held in the map, while All gets the new
            // concatenated list.
            ArrayList<Map> paperArray = (ArrayList) finalmap.get(arrayListSubject.get(i));

            Bundle args1 = new Bundle();
            args1.putSerializable("paperArray",paperArray);
            args1.putSerializable("paper_type_id",paper_type_id);
            args1.putSerializable("class_name",class_name);
            if(hasClass ==1)
                args1.putSerializable("hasClass","true");
            else
                args1.putSerializable("hasClass","false");
            FragmentStudentsCornerDetails fragment1 = new FragmentStudentsCornerDetails();
            fragment1.setArguments(args1);

            viewPagerAdapter.addFragment(fragment1, arrayListSubject.get(i));
        }

        // Each call builds a new adapter, so a class switch replaces every tab.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {

        // Only button_change_class registers this listener, in init.
        switch (v.getId())
        {
            case R.id.button_change_class:
                showClassPopup();

                break;
        }
    }

    /**
     * Runs after submitPaperActivity succeeds, and again from showClassPopup while the list is
     * empty; the result replaces classMapArray wholesale, and a failure says so and leaves it as
     * it was.
     */
    public void getClasses()
    {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                classMapArray = (ArrayList<Map>)response.body().getResult();

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Connection failed...try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showClassPopup(){
        if (classMapArray.isEmpty()) {
            getClasses();
        }

        showPopup(button_change_class);
    }


    public void showPopup(View v) {
        popupWindow = new PopupWindow(this);

        final ArrayList<String> sortList =new ArrayList<>();

        for(int i=0; i<classMapArray.size(); i++)
        {
            // Labels are built in classMapArray order, so a clicked list position is the same
            // index into classMapArray.
            sortList.add("Class "+ (String)classMapArray.get(i).get("class_name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sortList);

        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);

        listViewSort.setOnItemClickListener(onItemClickListener());

        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // Width is a fixed 350 pixels while height wraps the list.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(listViewSort);
        // From API 21 the popup gets elevation and is offset 110 pixels left and 30 down from the
        // button; older versions drop at the default position.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30.0f);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, -110, 30, 0);

        } else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes classMapArray directly, relying on showPopup having built the
                // labels in the same order.
                Map class_map = classMapArray.get(position);

                button_change_class.setText("Class "+(String) class_map.get("class_name"));
                // The id is stored as Double text, so 7 becomes "7.0", the same form paper_type_id
                // uses.
                class_id=String.valueOf((Double)class_map.get("class_id"));
                class_name = (String) class_map.get("class_name");
                popupWindow.dismiss();
                // getInDetails never hides rl_with_section, rl_without_section or tv_no_data, so
                // they are reset here and the loading views shown; otherwise the previous class's
                // content would stay on screen.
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
