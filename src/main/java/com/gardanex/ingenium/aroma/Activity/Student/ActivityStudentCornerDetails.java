/*
 * Shows the sample papers of one paper type, which arrives as the serializable map "subItem" in
 * the launching intent. onCreate reads that map and sets the title, then init binds the views and
 * posts a visit record for the user and paper type. Only if that call reports success does it
 * start two requests: getInDetails loads the papers and getClasses loads the class list. The
 * papers appear either as subject tabs in a ViewPager or as one flat RecyclerView, as the server's
 * response decides. Choosing a class from the button's popup updates class_id and class_name and
 * calls getInDetails again.
 */
package com.gardanex.ingenium.aroma.Activity.Student;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.aroma.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.aroma.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only one of rl_with_section or rl_without_section is made visible after a non-empty load,
     * and rl_loading is hidden at that point.
     */
    RelativeLayout rl_with_section,rl_without_section,rl_loading;
    RecyclerView rv_without_section;
    View shadow;
    /**
     * Overwritten by the server's is_subject flag on every successful paper load, so the starting
     * value never picks the layout.
     */
    Boolean hasSections=true;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the keys paper_type_id, is_class and type_name; its numeric values are cast to Double.
     */
    Map subItem;
    /**
     * class_id stays null until a class is picked in the popup, so the first paper request sends
     * null for it.
     */
    String paper_type_id,class_id,class_name;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    RetroClient retroClient=new RetroClient();
    /**
     * Stays empty until getClasses succeeds, so a popup opened before then lists no classes.
     */
    ArrayList<Map> classMapArray=new ArrayList<>();
    Button button_change_class;
    /**
     * Compared with 1 to decide whether the class button is shown and whether "true" or "false" is
     * passed to the adapters and fragments.
     */
    Double hasClass;
    PopupWindow popupWindow;

    public void init()
    {
        rl_with_section=(RelativeLayout)findViewById(R.id.rl_with_section);
        rl_without_section=(RelativeLayout)findViewById(R.id.rl_without_section);
        rl_loading=(RelativeLayout)findViewById(R.id.rl_loading);
        rv_without_section=(RecyclerView) findViewById(R.id.rv_without_section);
        shadow=findViewById(R.id.shadow);
        progress_bar_fields=(ProgressBar)findViewById(R.id.progress_bar_fields);
        tv_no_data=(TextView) findViewById(R.id.tv_no_data);
        button_change_class=(Button) findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);
        // String.valueOf on a Double keeps the decimal part, so an id of 3 is sent as "3.0".
        paper_type_id= String.valueOf((Double) subItem.get("paper_type_id"));
        hasClass=(Double) subItem.get("is_class");
        // If no id is stored, the literal text "client_user_id" is sent as the user id.
        SharedPreferences prefs = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = prefs.getString("client_user_id", "client_user_id");
        RetroClient retroClient=new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // Record the paper type visit, then load papers and classes on success
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The Double is unboxed and compared numerically, so 1.0 passes; any other value
                // starts neither load and leaves the loading view showing. A failed call or an
                // empty body shows the retry message instead.
                if (response.body()==null) {
                    showConnectionFailed();
                    return;
                }
                Double success=response.body().getSuccess();
                if (success==1){
                    getInDetails();
                    getClasses();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                showConnectionFailed();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);
        // subItem must be read before init runs, because init and the title both read from it.
        subItem=(Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));
        init();
    }

    public void getInDetails()
    {
        SharedPreferences prefs = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = prefs.getString("client_user_id", "client_user_id");
        ApiService apiService=retroClient.getApiService();
        // hasClass is sent as text, so a value of 1 goes out as "1.0".
        Call<SamplePaperResponse> call=apiService.getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass));
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body()==null) {
                    showConnectionFailed();
                    return;
                }
                Double success=response.body().getSuccess();
                if (success==1)
                {
                    // This flag chooses between the tabbed layout and the flat list for this
                    // response.
                    hasSections=response.body().getIs_subject();
                    // When the type uses classes, the server's class name is shown on the button
                    // and kept in class_name, which the adapters and fragments then receive.
                    if (hasClass==1) {
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name=response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    if (hasSections){
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers=response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);
                        // An empty result hides only the progress bar and shows "Coming soon..."
                        // over the loading layout, which stays visible.
                        if (arrayListPapers.size()!=0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager,arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                    else {
                        ArrayList<Map> arrayListPapers=response.body().getResult();
                        if (arrayListPapers.size()!=0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            String hasClassString;
                            // The adapter takes the class flag as the strings "true" or "false",
                            // not as a number.
                            if (hasClass==1)
                                hasClassString="true";
                            else
                                hasClassString="false";
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers,paper_type_id,hasClassString,class_name);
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
                // A failed request replaces the spinner with a retry message; nothing calls
                // getInDetails again until a class is chosen.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen, yet true is returned for every menu item.
        if (item.getItemId() ==  android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    // Builds an "All" tab with every paper, followed by one tab per subject
    private void setupViewPager(ViewPager viewPager,ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<>();
        // Only the first result element is used, a map from subject name to its list of paper
        // maps. For example {"Maths":[a,b],"Physics":[c]} gives the tabs All (a,b,c), Maths (a,b)
        // and Physics (c), in the map's key order.
        Map finalmap=arrayListPapers.get(0);
        ArrayList<Map> allPaperArray=new ArrayList<>();
        for(Object key : finalmap.keySet())
        {
            arrayListSubject.add(key.toString());
            allPaperArray.addAll((ArrayList<Map>) finalmap.get(key.toString()));
        }
        // The fragment reads these keys, so every tab gets the same paper_type_id, class_name and
        // class flag and differs only in paperArray.
        Bundle bundle=new Bundle();
        bundle.putSerializable("paperArray",allPaperArray);
        bundle.putSerializable("paper_type_id",paper_type_id);
        bundle.putSerializable("class_name",class_name);
        if (hasClass==1)
            bundle.putSerializable("hasClass","true");
        else
            bundle.putSerializable("hasClass","false");
        FragmentStudentsCornerDetails fragmentStudentsCornerDetails=new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails,"All");
        // Subject tabs are added after "All", one per key, in the same order the keys were
        // collected above.
        for (int i=0;i<arrayListSubject.size();i++){
            ArrayList<Map> paperArray=(ArrayList<Map>) finalmap.get(arrayListSubject.get(i));
            Bundle bundle1=new Bundle();
            bundle1.putSerializable("paperArray",paperArray);
            bundle1.putSerializable("paper_type_id",paper_type_id);
            bundle1.putSerializable("class_name",class_name);
            if (hasClass==1)
                bundle1.putSerializable("hasClass","true");
            else
                bundle1.putSerializable("hasClass","false");
            FragmentStudentsCornerDetails fragmentStudentsCornerDetails1=new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails1.setArguments(bundle1);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails1, arrayListSubject.get(i));
        }
        // The adapter is attached only after all tabs are added; getInDetails then links the
        // TabLayout to this pager.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the change-class button is registered with this listener.
        switch (view.getId()){
            case R.id.button_change_class:
                showClassPopup();
                break;
        }
    }

    public void getClasses()
    {
        ApiService apiService=retroClient.getApiService();
        Call<ClassSubjectResponse> call=apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // A successful response replaces the whole list. A failure leaves the previous or
                // empty list, so the popup may show nothing; opening it again asks for the list again.
                if (response.body()!=null)
                    classMapArray =response.body().getResult();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    private void showConnectionFailed()
    {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Connection failed...try again");
    }

    public void showClassPopup()
    {
        if (classMapArray.isEmpty())
            getClasses();
        showPopup(button_change_class);
    }

    public void showPopup(View v)
    {
        // A new popup is built on each open, and the field keeps the latest one so the item
        // listener can dismiss it.
        popupWindow=new PopupWindow(this);

        ArrayList<String> sortList=new ArrayList<>();
        // Labels are added in classMapArray order, so a clicked row's position indexes straight
        // back into that list.
        for (int i=0;i<classMapArray.size();i++)
            sortList.add("Class "+(String) classMapArray.get(i).get("class_name"));

        ArrayAdapter<String> adapter=new ArrayAdapter<String>
                (this, R.layout.spinner_item, sortList);
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);

        // Elevation exists only on API 21 and later, so older devices get the plain drop-down
        // under the button.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, 0 -110,30,0);
        }
        else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView parent, View view, int position, long id){

                // The position is valid only while classMapArray is unchanged since the popup was
                // built.
                Map class_map=classMapArray.get(position);
                button_change_class.setText("Class "+((String) class_map.get("class_name")));
                // The Double id becomes text with its decimal, so class 5 is stored and sent as
                // "5.0".
                class_id=String.valueOf((Double) class_map.get("class_id"));
                class_name=((String) class_map.get("class_name"));
                popupWindow.dismiss();
                // The screen goes back to its loading state before the reload, so old papers or
                // messages are hidden until getInDetails shows one layout again.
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
