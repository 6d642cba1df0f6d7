/*
 * Shows the study papers of one paper type, which the calling screen passes in as the serializable
 * Map extra "subItem". onCreate sets the toolbar title and calls init, which first posts
 * submitPaperActivity. Only when that reply reports success 1.0 does it load the papers
 * (getInDetails) and the class list (getClasses) at the same time. Papers appear either as subject
 * tabs in a ViewPager or as one flat RecyclerView, depending on the reply's is_subject flag. When
 * the paper type has classes, a button opens a popup of classes, and picking one reloads the
 * papers for that class.
 */
package com.gardanex.ingenium.gurukul.Activity.Student;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.gurukul.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.gurukul.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Ties the Activity's lifecycle and click handling to the Retrofit callbacks, which update the
 * views directly.
 */
public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    View shadow;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the last getIs_subject value from getPapers; it picks between the tab layout and the
     * flat list.
     */
    Boolean hasSections = true;
    RecyclerView rv_without_section;
    RelativeLayout rl_with_section,rl_without_section,rl_loading;

    RetroClient retroClient = new RetroClient();
    /**
     * class_id stays null until a class is picked in the popup, so the first getPapers request
     * sends it unset.
     */
    String class_id,paper_type_id,class_name;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    Button button_change_class;
    /**
     * Its numeric values are read as Double, so ids become text such as "3.0" rather than "3".
     */
    Map subItem;
    /**
     * Set from subItem "is_class"; only the value 1.0 counts as having classes, and any other
     * value is treated as none.
     */
    Double hasClass;
    /**
     * Starts empty and is replaced by getClasses; popup rows map to its entries by index.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();

    /**
     * Must run after subItem is set and the layout is inflated, because it reads both before
     * sending the first request.
     */
    public void init(){

        rl_with_section = (RelativeLayout) findViewById(R.id.rl_with_section);
        rl_without_section = (RelativeLayout) findViewById(R.id.rl_without_section);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rv_without_section = (RecyclerView) findViewById(R.id.rv_without_section);
        shadow = (View) findViewById(R.id.shadow);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        button_change_class = (Button) findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);

        // A paper_type_id of 3.0 becomes "3.0", and that text goes unchanged into both API calls
        // and the child screens.
        paper_type_id = String.valueOf((Double)subItem.get("paper_type_id"));
        // Later comparisons with 1.0 unbox this value, so subItem must carry "is_class" as a
        // number.
        hasClass = (Double) subItem.get("is_class");

        SharedPreferences sp=getSharedPreferences("Mydata",MODE_PRIVATE);
        // Falls back to the literal "client_user_id" when nothing is stored under that key.
        String client_user_id = sp.getString("client_user_id", "client_user_id");

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id,paper_type_id);
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) { onFailure(call, null); return; }
                Double success = response.body().getSuccess();
                // Both follow-up loads are gated on this reply; on any other value the screen
                // keeps its loading state, and on failure it shows a retry message.
                if (success==1.0)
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));
        init();
    }

    /**
     * Called once after init's request succeeds and again after each class pick, using the current
     * class_id. It hides the progress bar and then fills either the tabs or the flat list.
     * rl_loading is hidden only when the result is non-empty, so an empty result shows "Coming
     * soon..." over the loading layout.
     */
    public void getInDetails(){

        SharedPreferences sp=getSharedPreferences("Mydata",MODE_PRIVATE);
        String client_user_id = sp.getString("client_user_id", "client_user_id");

        ApiService apiService = retroClient.getApiService();

        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass));
        call.enqueue(new retrofit2.Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (response.body() == null) { onFailure(call, null); return; }
                Double success = response.body().getSuccess();
                if ( success == 1.0){

                    hasSections = response.body().getIs_subject();

                    // The class button is shown only for class-based paper types, labelled with
                    // the class the server chose, and class_name is kept so the child screens get
                    // it too.
                    if (hasClass == 1.0){
                        button_change_class.setText("Class " + response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }
                    progress_bar_fields.setVisibility(View.GONE);

                    // The same getResult list is read either way; for tabs only its first element
                    // is used, as a subject-to-papers map.
                    if (hasSections){
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();

                        viewPager = (ViewPager) findViewById(R.id.viewpager);
                        if (arrayListPapers.size() != 0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager, arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }else {
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        if (arrayListPapers.size() != 0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            String hasClassString;
                            // The adapter takes the class flag as the text "true" or "false"
                            // rather than as the Double.
                            if (hasClass == 1.0){
                                hasClassString = "true";
                            }else {
                                hasClassString = "false";
                            }
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers, paper_type_id,hasClassString,class_name);
                            rv_without_section.setAdapter(adapterSamplePapers);
                            rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        }else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {
                // A failed request shows a retry message, but the loading layout is not hidden.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Builds the tabs from the first map in arrayListPapers, whose keys are subject names and
     * whose values are lists of papers. For {"Maths":[a,b],"Science":[c]} it makes the tabs
     * All(a,b,c), Maths(a,b) and Science(c). Tab order and the order inside "All" follow the map's
     * key iteration order.
     */
    private void setupViewPager(ViewPager viewPager,ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        ArrayList<String> arrayListSubject = new ArrayList<>();
        final Map finalmap = arrayListPapers.get(0);

        ArrayList<Map> allPaperArray = new ArrayList<>();

        for (Object key : finalmap.keySet()) {
            arrayListSubject.add(key.toString());
            // Each value must be a collection of Maps; the "All" tab gets all of them
            // concatenated.
            allPaperArray.addAll((Collection<? extends Map>) finalmap.get(key.toString()));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray",allPaperArray);
        bundle.putSerializable("paper_type_id",paper_type_id);
        bundle.putSerializable("class_name",class_name);
        // The same arguments as the per-subject tabs, so every tab's fragment gets the same
        // paper_type_id, class_name and flag.
        if (hasClass == 1.0){
            bundle.putSerializable("hasClass","true");
        }else {
            bundle.putSerializable("hasClass","false");
        }
        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");

        for ( int i = 0 ; i < arrayListSubject.size() ; i++ ){
            // Each subject tab gets that subject's own list, the same objects that were copied
            // into "All".
            ArrayList<Map> paperArray = (ArrayList<Map>) finalmap.get(arrayListSubject.get(i));

            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("paperArray",paperArray);
            bundle2.putSerializable("paper_type_id",paper_type_id);
            bundle2.putSerializable("class_name",class_name);
            if (hasClass == 1.0){
                bundle2.putSerializable("hasClass","true");
            }else {
                bundle2.putSerializable("hasClass","false");
            }
            FragmentStudentsCornerDetails fragmentStudentsCornerDetails2 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails2.setArguments(bundle2);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails2, arrayListSubject.get(i));
        }

        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_change_class:
                showClassPopup();
                break;
        }
    }



    /**
     * Replaces classMapArray when the reply arrives; on failure the list stays as it was, so the
     * popup can open empty, and opening it with an empty list asks again.
     */
    public void getClasses(){

        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() != null) classMapArray = response.body().getResult();
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Connection failed...try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the most recent popup so the item listener can dismiss it; showPopup makes a new one
     * on each call.
     */
    PopupWindow popupWindow;

    public void showClassPopup(){
        if (classMapArray.isEmpty()) {
            getClasses();
        }
        showPopup(button_change_class);
    }

    /**
     * Each row's label is "Class " plus class_name, built in classMapArray order, so the list
     * position clicked is the index into classMapArray. The parameter v is not used, and the popup
     * is always anchored to button_change_class.
     */
    public void showPopup(View v){

        popupWindow = new PopupWindow(this);
        ArrayList<String> sortList = new ArrayList<>();
        for ( int i = 0 ; i < classMapArray.size() ; i++ ){
            sortList.add("Class " + (String) classMapArray.get(i).get("class_name"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  R.layout.spinner_item, sortList );
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);
        // The offset and gravity overload of showAsDropDown is used only on API 21 and up, where
        // elevation is also set.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30.0f);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, -110, 30 , Gravity.NO_GRAVITY);
        } else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }
    }

    /**
     * Picking a class updates class_id and class_name, closes the popup, and puts the screen back
     * into its loading state before it calls getInDetails.
     */
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class " +(String ) class_map.get("class_name"));
                // Like paper_type_id, this comes from a Double, so class id 5 is sent as "5.0".
                class_id = String.valueOf((Double) class_map.get("class_id"));
                class_name = (String ) class_map.get("class_name");
                popupWindow.dismiss();
                // Both content layouts and the message are hidden first, so only the new result is
                // shown once getInDetails answers.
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
