/*
 * Shows the papers for one paper type passed in the launching intent, either as subject tabs or as
 * one flat list. onCreate reads the "subItem" extra and calls init, which binds the views and
 * sends a first request with the stored user id and paper type id. Only when that reply reports
 * success 1 does init load the papers (getInDetails) and the class list (getClasses). getInDetails
 * picks the tabbed or flat layout from the reply's is_subject flag, and for class-based items it
 * shows a button whose popup lists the classes from getClasses. Picking a class stores class_id
 * and class_name and reruns getInDetails, so these fields are shared between the popup and the
 * paper request.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Student;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.atomicstudycenter.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.atomicstudycenter.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Map read from the "subItem" intent extra; its numeric values are read as Double
     * (paper_type_id, is_class), so they are cast that way wherever they are used.
     */
    Map subItem;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    ProgressBar progress_bar_fields;
    RelativeLayout rl_with_section, rl_without_section, rl_loading;
    RecyclerView rv_without_section;
    TextView tv_no_data;
    Button button_change_class;
    /**
     * paper_type_id and class_id are built with String.valueOf on Double values, so an id of 3 is
     * sent as "3.0"; class_id stays null until a class is picked in the popup.
     */
    String paper_type_id, class_name, class_id;
    /**
     * The is_class value from subItem; it is compared with 1 to decide whether the class button is
     * shown and whether "true" or "false" is passed to the adapter and fragments.
     */
    Double hasClass;
    /**
     * Replaced by the reply's is_subject on every successful getInDetails; true selects the tabbed
     * layout.
     */
    Boolean hasSections = true;
    View shadow;
    RetroClient retroClient = new RetroClient();
    PopupWindow popupWindow;
    /**
     * Class maps from getClasses, each read for "class_name" and "class_id"; the list stays empty
     * until that reply arrives, so a popup opened earlier has no rows.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);

        // The extra is cast to Map, and its "type_name" entry becomes the toolbar title.
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));

        // init has to run after setContentView because it looks up views in that layout.
        init();
    }

    public void init() {
        rl_with_section = findViewById(R.id.rl_with_section);
        rl_without_section = findViewById(R.id.rl_without_section);
        rl_loading = findViewById(R.id.rl_loading);
        rv_without_section = findViewById(R.id.rv_without_section);
        shadow = findViewById(R.id.shadow);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        tv_no_data = findViewById(R.id.tv_no_data);
        button_change_class = findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);

        // A paper type id stored as the Double 5.0 becomes the string "5.0" here.
        paper_type_id = String.valueOf((Double) subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When no user id has been stored, the literal default "client_user_id" is what gets sent.
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The reply to this first call is used only to decide whether the paper and class requests
        // go out.
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id, paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // The Double is unboxed for the comparison, and only a value of exactly 1 starts
                // loading; any other value leaves the loading view showing.
                if (success == 1) {
                    // The two requests run independently; the paper request does not wait for the
                    // class list.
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

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");

        ApiService apiService = retroClient.getApiService();
        // hasClass is sent as text too, for example "1.0" or "0.0".
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id, class_id, client_user_id, String.valueOf(hasClass));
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
                    if (hasClass == 1) {
                        // The reply's class name is shown on the button, for example "Class 10",
                        // and stored so the adapter and fragments receive it.
                        button_change_class.setText("Class " + response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);

                    // With sections, the first element of the result is a map from subject name to
                    // paper list, which setupViewPager unpacks.
                    if (hasSections) {
                        shadow.setVisibility(View.GONE);
                        ArrayList<Map> arrayListPapers = response.body().getResult();

                        viewPager = findViewById(R.id.viewpager);
                        // An empty result shows "Coming soon..." and leaves rl_loading visible,
                        // because neither layout is revealed.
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
                    } else {
                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        if (arrayListPapers.size() != 0) {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);
                            // The adapter takes the class flag as the text "true" or "false", not
                            // as the Double.
                            String HasClass = "false";
                            if (hasClass == 1) {
                                HasClass = "true";
                            }
                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers, paper_type_id, HasClass, class_name);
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
                // On failure the spinner is hidden and a retry message is shown, while both
                // content layouts stay hidden.
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the method returns true for every item, so all menu
        // selections count as handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            onBackPressed();
        }
        return true;
    }

    /**
     * Only the first element of arrayListPapers is read. Each of its keys is a subject, and its
     * value is that subject's list of paper maps. For example, {Maths:[a,b], Physics:[c]} yields
     * the tabs All (a,b,c), Maths and Physics, ordered by the map's key iteration.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<>();
        Map finalmap = arrayListPapers.get(0);
        ArrayList<Map> allPaperArray = new ArrayList<Map>();

        for (Object key : finalmap.keySet()) {
            arrayListSubject.add(key.toString());
            // Each value is cast to ArrayList<Map>, and appending them in key order forms the
            // combined list for the "All" tab.
            allPaperArray.addAll((ArrayList<Map>) finalmap.get(key.toString()));
        }

        // Every fragment gets its own Bundle with the same four keys, and hasClass is passed as a
        // string.
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray", (Serializable) allPaperArray);
        bundle.putSerializable("paper_type_id", paper_type_id);
        bundle.putSerializable("class_name", class_name);
        if (hasClass == 1) {
            bundle.putSerializable("hasClass", "true");
        } else {
            bundle.putSerializable("hasClass", "false");
        }

        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");

        // Reading the same map by the collected names keeps each tab's title matched to its paper
        // list.
        for (int i = 0; i < arrayListSubject.size(); i++) {

            ArrayList<Map> paperArray = (ArrayList<Map>) finalmap.get(arrayListSubject.get(i));
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("paperArray", paperArray);
            bundle2.putSerializable("paper_type_id", paper_type_id);
            bundle2.putSerializable("class_name", class_name);
            if (hasClass == 1) {
                bundle2.putSerializable("hasClass", "true");
            } else {
                bundle2.putSerializable("hasClass", "false");
            }

            FragmentStudentsCornerDetails fragmentStudentsCornerDetail = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetail.setArguments(bundle2);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetail, arrayListSubject.get(i));
        }
        // The adapter is set here, before getInDetails calls setupWithViewPager, so the tabs can
        // take their titles from it.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {

        // Only the class button registers this listener.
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
                // The whole list is replaced; popup row positions index straight into this list.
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
        // A new popup is made on every open, and the field keeps the latest one so the item
        // listener can dismiss it.
        popupWindow = new PopupWindow(this);
        ArrayList<String> sortList = new ArrayList<>();

        // Row i is built from classMapArray element i, and the click listener relies on this
        // match.
        for (int i = 0; i < classMapArray.size(); i++) {
            sortList.add("Class " + (String) classMapArray.get(i).get("class_name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sortList);

        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());

        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // The width is fixed at 350 pixels, and the height wraps the list.
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewSort);

        // On API 21 and later the popup gets elevation and an offset of -110, 30 pixels from the
        // button; older versions use the default drop-down position.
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
                // The tapped position indexes classMapArray directly, because the rows were built
                // in the same order.
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class " + (String) class_map.get("class_name"));
                // The class id is stored in the same Double-text form, for example "7.0", and
                // getInDetails sends it.
                class_id = String.valueOf((Double) class_map.get("class_id"));
                class_name = (String) class_map.get("class_name");
                popupWindow.dismiss();

                // The screen goes back to its loading state before the refetch, so the old list or
                // message is hidden until the new reply chooses a layout.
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
