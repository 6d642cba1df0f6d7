/*
 * Shows the papers for one paper type that a student picked, either as subject tabs or as a single
 * list, with an optional class switcher. onCreate reads the chosen item from the intent and calls
 * init, which binds views and posts a submitPaperActivity request. Only when that request reports
 * success does it start getInDetails, which loads the papers, and getClasses, which fills the
 * class list the popup reads. Picking a class in the popup stores class_id and class_name, puts
 * the screen back into its loading state and calls getInDetails again. The fields are shared by
 * the network callbacks, so they hold what the response to the latest request set.
 */
package com.gardanex.ingenium.ingenium.Activity.Student;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.ingenium.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.ingenium.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    RelativeLayout rl_with_section,rl_without_section,rl_loading;
    RecyclerView rv_without_section;
    ProgressBar progress_bar_fields;
    TextView tv_no_data;
    String paper_type_id,class_id,class_name;
    /**
     * Map received through the "subItem" intent extra; numeric entries in it are read as Double,
     * and "type_name", "paper_type_id" and "is_class" are looked up by key.
     */
    Map subItem;
    /**
     * Starts true but is overwritten by getIs_subject() on every successful getInDetails response,
     * which picks tabs versus the flat list.
     */
    Boolean hasSections = true;
    RetroClient retroClient = new RetroClient();
    Call<SamplePaperResponse> papersCall;
    /**
     * 1 means the paper type is class-specific; compared with int literals through unboxing, so a
     * null value would fail there.
     */
    Double hasClass;
    /**
     * Filled only by getClasses; until that response arrives the popup shows an empty list, and
     * its order decides which class a popup row maps to.
     */
    ArrayList <Map> classMapArray = new ArrayList<>();
    /**
     * Kept as a field so the item click listener can dismiss the popup that showPopup created.
     */
    PopupWindow popupWindow;
    Button button_change_class;
    View shadow;

    /**
     * Must run after setContentView and after subItem is set, since it reads both.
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
        // A Double such as 3.0 becomes the string "3.0", and that text is what the requests send
        // as the paper type id.
        paper_type_id = String.valueOf(((Double) subItem.get("paper_type_id")));
        hasClass = (Double) subItem.get("is_class");
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = sharedPref.getString("client_user_id", "client_user_id");
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The paper list is only loaded after this call returns success == 1; any other reply
        // leaves the screen in its loading state, and a failed request shows the retry message.
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id, paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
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
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));
        init();
    }

    /**
     * On the first call class_id is still null, so the request goes out without a chosen class and
     * the server's class_name is shown on the button. Later calls come from the popup with a
     * class_id set.
     */
    public void getInDetails() {
        SharedPreferences sharedPref = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = sharedPref.getString("client_user_id", "client_user_id");
        ApiService apiService = retroClient.getApiService();
        // hasClass is sent as its Double text, for example "1.0".
        if (papersCall != null) papersCall.cancel();
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass));
        papersCall = call;
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if (call != papersCall) return;
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                if(success == 1){
                    // The response decides the layout: true builds the ViewPager tabs and false
                    // fills rv_without_section.
                    hasSections = response.body().getIs_subject();

                    // Only class-specific paper types show the change-class button, labelled for
                    // example "Class 10" when class_name is "10".
                    if(hasClass == 1){
                        button_change_class.setText("Class "+response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }
                    // The spinner is hidden before either branch, so an empty result ends with
                    // only the "Coming soon..." text.
                    progress_bar_fields.setVisibility(View.GONE);

                    if(hasSections==true){
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);
                        // An empty result skips building the tabs; otherwise setupViewPager must
                        // run before setupWithViewPager so the TabLayout finds the adapter's
                        // titles.
                        if(arrayListPapers.size() !=0) {
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            setupViewPager(viewPager,arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }else{
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }

                    }else{
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        if(arrayListPapers.size() !=0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            // The adapter takes the class flag as the text "true" or "false", not
                            // as a number.
                            String hasClassString;
                            if(hasClass==1){
                                hasClassString="true";
                            }else{
                                hasClassString="false";
                            }
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(),arrayListPapers,paper_type_id,hasClassString,class_name);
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
                if (call != papersCall) return;
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only the first element of the result is used: a map from subject name to that subject's
     * paper list. The "All" tab comes first and holds every list joined together, then one tab
     * follows per subject in the map's key order. For {"Math":[a,b], "Science":[c]} the tabs are
     * All (a,b,c), Math (a,b) and Science (c).
     */
    private void setupViewPager(ViewPager viewPager,ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<>();
        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<>();

        // One tab per subject key, plus an "All" tab holding every paper
        for (Object key : finalmap.keySet()) {
            arrayListSubject.add(key.toString());
            // Each value is cast to ArrayList<Map>, so a subject entry that is not a list would
            // throw here.
            allPaperArray.addAll((ArrayList<Map>) finalmap.get(key.toString()));
        }

        // Every fragment gets the same keys: its paper list, the paper type id, the class name and
        // the class flag as text.
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray",allPaperArray);
        bundle.putSerializable("paper_type_id",paper_type_id);
        bundle.putSerializable("class_name",class_name);
        if(hasClass==1){
            bundle.putSerializable("hasClass","true");
        }else{
            bundle.putSerializable("hasClass","false");
        }
        FragmentStudentsCornerDetails frag = new FragmentStudentsCornerDetails();
        frag.setArguments(bundle);
        adapter.addFragment(frag, "All");
        for(int i=0;i<arrayListSubject.size();i++){


            ArrayList<Map> paperArray = (ArrayList<Map>) finalmap.get(arrayListSubject.get(i));
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("paperArray",paperArray);
            bundle2.putSerializable("paper_type_id",paper_type_id);
            bundle2.putSerializable("class_name",class_name);
            if(hasClass==1){
                bundle2.putSerializable("hasClass","true");
            }else{
                bundle2.putSerializable("hasClass","false");
            }
            FragmentStudentsCornerDetails frag2 = new FragmentStudentsCornerDetails();
            frag2.setArguments(bundle2);
            adapter.addFragment(frag2, arrayListSubject.get(i));
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_change_class:
                showClassPopup();
                break;
        }
    }

    /**
     * Stores the full class list for the popup without touching the UI, so the popup's content
     * depends on this having finished.
     */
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
     * Labels are built in the same order as classMapArray, so a row position maps straight back to
     * its class map in the click listener.
     */
    public void showPopup(View v) {
        popupWindow = new PopupWindow(this);

        ArrayList<String> sortList = new ArrayList<>();
        for(int i=0;i<classMapArray.size();i++){
            sortList.add("Class "+(String)classMapArray.get(i).get("class_name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item,sortList);
        final ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // Width is a fixed 350 pixels, not density-scaled, and the content height wraps the list.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);
        // The offset and gravity form of showAsDropDown is used only on API 21 and later, where
        // elevation is also set; older devices drop the popup straight under the button.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30.0f);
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
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class "+(String)class_map.get("class_name"));
                // The class id arrives as a Double, so class 5 is sent as "5.0", matching how
                // paper_type_id is formatted.
                class_id = String.valueOf(((Double)class_map.get("class_id")));
                class_name = (String) class_map.get("class_name");
                popupWindow.dismiss();

                // Hides both result layouts and the message and shows the spinner again, because
                // getInDetails only makes visible the one layout its new response needs.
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
