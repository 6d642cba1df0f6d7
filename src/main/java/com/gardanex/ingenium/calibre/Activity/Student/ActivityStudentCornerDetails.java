/*
 * Shows the papers for one paper type passed in by the launching screen, either as tabs (one per
 * subject) or as a single vertical list, and lets the user switch class. onCreate reads the
 * serialized map from the intent and then calls init. init binds the views and posts an activity
 * record for the user and paper type. Only when that call reports success do the paper fetch and
 * the class-list fetch start. Picking a class from the popup stores class_id and class_name in
 * fields, puts the screen back into its loading state and fetches the papers again.
 */
package com.gardanex.ingenium.calibre.Activity.Student;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.calibre.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.calibre.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Map from the intent; the keys read here are paper_type_id, is_class and type_name, and
     * numeric values arrive as Double, hence the casts.
     */
    Map subItem;
    /**
     * Overwritten by every successful paper response; true picks the tabbed layout, false the flat
     * list.
     */
    Boolean hasSections = true;
    /**
     * class_id stays null until the user picks a class, so the first paper request sends a null
     * class id. class_name comes from the response or from the pick and is handed to the adapters
     * and fragments.
     */
    String  class_id,class_name;
    RetroClient retroClient = new RetroClient();
    RelativeLayout rl_with_section, rl_without_section,rl_loading;
    TextView tv_no_data;
    RecyclerView rv_without_section;
    /**
     * Empty until getClasses succeeds, and the popup is built from it, so opening the popup before
     * then shows an empty list.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();
    Button button_change_class;
    PopupWindow popupWindow;
    String paper_type_id;
    /**
     * Compared with 1 through unboxing; 1 shows the class button and passes the string "true" on
     * to the adapters.
     */
    Double hasClass;
    ProgressBar progress_bar_fields;
    View shadow;

    public void init(){
        rl_with_section = (RelativeLayout) findViewById(R.id.rl_with_section);
        rl_without_section = (RelativeLayout) findViewById(R.id.rl_without_section);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rv_without_section = (RecyclerView) findViewById(R.id.rv_without_section);
        shadow = (View)findViewById(R.id.shadow);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        button_change_class = (Button) findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);
        // String.valueOf on a Double keeps the decimal, so a stored 3 is sent as "3.0".
        paper_type_id = String.valueOf((Double) subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        // When the key is missing, the literal default "client_user_id" is sent as the id.
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) { onFailure(call, null); return; }
                Double success = response.body().getSuccess();
                // The paper and class fetches are chained behind this success value. On any other
                // value nothing further is requested and the loading view stays; on failure a
                // retry message replaces the spinner.
                if(success == 1) {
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
        // Must be set before init, which reads paper_type_id and is_class from it.
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));
        init();
    }


    public void getInDetails(){
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        ApiService apiService = retroClient.getApiService();
        // hasClass is also sent through String.valueOf, so the server receives "1.0" or "0.0".
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass));
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body() == null) { onFailure(call, null); return; }
                Double success = response.body().getSuccess();
                if(success == 1) {
                    hasSections = response.body().getIs_subject();
                    // Only for class-based paper types does the server's class name label the
                    // button; it is also kept in class_name so the fragments and adapter receive
                    // it.
                    if(hasClass == 1){
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name=response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);
                    // When true, the result's first element is a map from subject name to that
                    // subject's papers, which setupViewPager expands into tabs.
                    if(hasSections) {
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = (ArrayList<Map>) response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);
                        if (arrayListPapers.size() != 0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager,arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }
                    else {
                        ArrayList<Map> arrayListPapers = (ArrayList<Map>) response.body().getResult();
                        if (arrayListPapers.size() != 0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            String hasClassString;
                            // The adapter and fragments take the class flag as the string "true"
                            // or "false", not as a number.
                            if(hasClass == 1){
                                hasClassString = "true";
                            }else{
                                hasClassString = "false";
                            }
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers,paper_type_id,hasClassString,class_name);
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
                // Replaces the spinner with a retry message; the layouts are left as they were.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes this screen when the toolbar's up arrow is pressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Uses only the first element of the list; its keys are subject names and its values are paper
     * lists. The first tab, "All", joins every subject's list, and each subject then gets its own
     * tab, both in the map's key iteration order. For example, {Math:[a,b], Physics:[c]} gives the
     * tabs All [a,b,c], Math [a,b] and Physics [c].
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        //To get all the keys from a Map
        ArrayList<String> arrayListSubject = new ArrayList<>();
        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<>();
        for (Object key : finalmap.keySet()) {
            arrayListSubject.add(key.toString());
            allPaperArray.addAll((ArrayList<Map>)finalmap.get(key.toString()));
        }
        // These bundle keys are what the fragment reads; each tab gets the same keys, and only
        // paperArray differs.
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray" , allPaperArray);
        bundle.putSerializable("paper_type_id" , paper_type_id);
        bundle.putSerializable("class_name" , class_name);
        if(hasClass == 1){
            bundle.putSerializable("hasClass" , "true");
        }else {
            bundle.putSerializable("hasClass" , "false");
        }
        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");

        for(int i=0;i<arrayListSubject.size();i++){
            ArrayList<Map> paperArray = (ArrayList<Map>)finalmap.get(arrayListSubject.get(i));
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("paperArray" , paperArray);
            bundle2.putSerializable("paper_type_id" , paper_type_id);
            bundle2.putSerializable("class_name" , class_name);
            if(hasClass == 1){
                bundle2.putSerializable("hasClass" , "true");
            }else {
                bundle2.putSerializable("hasClass" , "false");
            }
            FragmentStudentsCornerDetails fragmentStudentsCornerDetails2 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails2.setArguments(bundle2);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails2, arrayListSubject.get(i));
        }

        // Setting the adapter last means all the tabs exist before the TabLayout is linked to this
        // pager.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the class button is registered with this listener.
        switch (v.getId()) {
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
                // Replaces the whole class list with the server result; on failure the previous
                // list, initially empty, is kept.
                if (response.body() == null) { onFailure(call, null); return; }
                classMapArray = response.body().getResult();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityStudentCornerDetails.this, "Connection failed...try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showClassPopup() {
        showPopup(button_change_class);
    }

    /**
     * Builds a new PopupWindow on every call. The list rows follow classMapArray's order, so a
     * row's position is the index onItemClick reads back.
     */
    public void showPopup(View v) {
        popupWindow = new PopupWindow(this);

        ArrayList<String> sortList = new ArrayList<>();
        for(int i=0;i<classMapArray.size();i++){
            sortList.add("Class "+ (String) classMapArray.get(i).get("class_name"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sortList);
        final ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // The width is in pixels, not dp.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);
        // On API 21 and above, elevation is applied and the gravity overload of showAsDropDown
        // shifts the popup 110 px left and 30 px down; older devices use the plain drop-down
        // position.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30.0f);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, -110, 30, Gravity.NO_GRAVITY);
        } else {
            //Animation
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classMapArray directly, because the popup's rows were built
                // from it in the same order.
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class " + (String) class_map.get("class_name"));
                // Like paper_type_id, the Double is turned into text such as "10.0" before it is
                // sent.
                class_id = String.valueOf((Double) class_map.get("class_id"));
                class_name =(String)class_map.get("class_name");
                popupWindow.dismiss();
                // Hides every result view and shows the spinner first, so the previous class's
                // papers are not visible while the new request runs.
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
