/*
 * Shows the papers of one paper type passed in through the launching intent, either as tabs
 * grouped by subject or as a single list, and, when the type is class-based, lets the user switch
 * class. onCreate reads the intent map and calls init, which posts submitPaperActivity; only a
 * success reply starts getInDetails and getClasses. getInDetails reads the is_subject flag of its
 * reply to choose between the tabbed layout and the plain list, and is run again whenever a class
 * is picked from the popup. The fields hold the state these async callbacks share: the chosen
 * class, the fetched class list and the layouts being toggled.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Student;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.iitstudyforum.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.iitstudyforum.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.iitstudyforum.Helper.Utility;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent map read in onCreate; init expects "paper_type_id" and "is_class" as Double values
     * and onCreate expects "type_name" as a String, so other types there fail at the casts.
     */
    Map subItem;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced by the is_subject flag of each getInDetails reply; true selects the tabbed layout
     * and false the plain list.
     */
    Boolean hasSections = true;
    RelativeLayout rl_with_section, rl_without_section, rl_loading;
    RetroClient retroClient = new RetroClient();
    View shadow;
    RecyclerView rv_without_section;
    /**
     * class_id stays null until a class is picked in the popup, so the first getPapers request is
     * built with a null class_id.
     */
    String paper_type_id, class_id, class_name;
    ProgressBar progress_bar_fields;
    Button button_change_class;
    TextView tv_no_data;
    PopupWindow popupWindow;
    /**
     * Filled asynchronously by getClasses; until that reply arrives the class popup shows an empty
     * list.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();
    /**
     * Compared with 1 in several places; unboxing throws if the intent map has no "is_class"
     * entry.
     */
    Double hasClass;
    Call<SamplePaperResponse> papersCall;


    /**
     * Must run after setContentView and after subItem is set, because it looks up views and reads
     * subItem right away.
     */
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

        // String.valueOf on a Double keeps the decimal part, so a stored 3.0 is sent as "3.0".
        paper_type_id = String.valueOf((Double)subItem.get("paper_type_id"));
        hasClass = (Double)subItem.get("is_class");
        SharedPreferences prefs = getSharedPreferences("Mydata",
                MODE_PRIVATE);
        // When no id is saved, the literal key name is sent as the user id.
        String client_user_id = prefs.getString("client_user_id", "client_user_id");

        RetroClient retroClient=new RetroClient();
        ApiService apiService= retroClient.getApiService();

        // Every later request waits on this call: if it returns anything but success 1, or if it
        // fails, the retry message shows.
        Call<ClassSubjectResponse> call = apiService.submitPaperActivity(client_user_id, paper_type_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                if (response.body() == null) {
                    showConnectionFailed();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {

                    // Both requests start together and finish in any order; the class list is only
                    // needed once the user opens the popup.
                    getInDetails();
                    getClasses();
                } else {
                    showConnectionFailed();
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

        // Read before init, which depends on subItem.
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle((String) subItem.get("type_name"));

        init();
    }

    /**
     * Fetches the papers for the current paper type and class_id, then shows the tabbed layout,
     * the plain list or a "Coming soon..." message. It is called from init and again after each
     * class choice.
     */
    public void getInDetails() {

        SharedPreferences prefs = getSharedPreferences("Mydata",
                MODE_PRIVATE);
        String client_user_id = prefs.getString("client_user_id", "client_user_id");

        ApiService apiService = retroClient.getApiService();
        // hasClass is sent the same way as paper_type_id, for example 1.0 becomes "1.0".
        Call<SamplePaperResponse> call = apiService.getPapers(paper_type_id, class_id, client_user_id, String.valueOf(hasClass));
        papersCall = Utility.replaceCall(papersCall, call);
        call.enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {

                        if (response.body() == null) {
                            showConnectionFailed();
                            return;
                        }
                        Double success = response.body().getSuccess();
                        if (success == 1) {

                            hasSections = response.body().getIs_subject();
                            // On class-based types the server's class name labels the button and
                            // is kept for the adapters, even before the user has chosen a class.
                            if(hasClass == 1) {
                                button_change_class.setText("Class " + response.body().getClass_name());
                                class_name = response.body().getClass_name();
                                button_change_class.setVisibility(View.VISIBLE);
                            }
                            // Each success-1 reply hides the spinner; the layouts it reveals are
                            // not hidden here, so onItemClick resets them before calling again.
                            progress_bar_fields.setVisibility(View.GONE);
                            if (hasSections) {
                                shadow.setVisibility(View.GONE);
                                // getResult may hold data in either layout; in this branch
                                // setupViewPager reads subject keys from its first element.
                                ArrayList<Map> arrayListPapers = response.body().getResult();
                                viewPager = (ViewPager) findViewById(R.id.viewpager);
                                if (arrayListPapers.size() != 0) {
                                    rl_with_section.setVisibility(View.VISIBLE);
                                    rl_loading.setVisibility(View.GONE);

                                    setupViewPager(viewPager, arrayListPapers);

                                    tabLayout = (TabLayout) findViewById(R.id.tablayout);
                                    // Done after setupViewPager has set the adapter, so the tabs
                                    // take their titles from it.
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

                                    // The adapter takes the class flag as the text "true" or
                                    // "false", not as the Double.
                                    String hasClassString;
                                    if(hasClass == 1) {
                                        hasClassString = "true";
                                    } else {
                                        hasClassString = "false";
                                    }
                                    AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(), arrayListPapers, paper_type_id, hasClassString, class_name);
                                    rv_without_section.setAdapter(adapterSamplePapers);
                                    rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                } else {
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setText("Coming soon...");
                                }
                            }

                        } else {
                            showConnectionFailed();
                        }
            }
            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {
                // A network failure replaces the spinner with a retry message, but no retry is
                // started from here. A request that a newer class choice cancelled leaves it alone.
                if (call.isCanceled()) return;
                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Both calls run when the home arrow is tapped; every other menu item is also reported
            // as handled because true is always returned.
            finish(); // close this activity and return to the previous activity (if there is any)

            onBackPressed();
        }

        return true;
    }


    /**
     * Builds one fragment per subject plus a first "All" fragment. For example,
     * {"Physics":[p1,p2],"Maths":[p3]} gives tabs All (p1,p2,p3), Physics and Maths, in the key
     * order of the map.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        ArrayList<String> arrayListSubject = new ArrayList<>();

        // Only the first result element is read; any further elements are ignored.
        Map finalmap = arrayListPapers.get(0);
        Iterator it = finalmap.keySet().iterator();
        ArrayList<Map> allPaperArray = new ArrayList<>();

        // one tab per subject key, plus an "All" tab holding every paper
        while (it.hasNext()) {
            String key = it.next().toString();
            arrayListSubject.add(key);
            // Each value must be a list of paper maps or the cast fails; an empty list adds a tab
            // with no papers.
            allPaperArray.addAll((ArrayList<Map>) finalmap.get(key));
        }

        // The "All" fragment gets the same arguments as the subject fragments, except for its
        // paper list.
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperArray", allPaperArray);
        bundle.putSerializable("paper_type_id", paper_type_id);
        bundle.putSerializable("class_name", class_name);
        if(hasClass == 1) {
            bundle.putSerializable("hasClass", "true");
        } else {
            bundle.putSerializable("hasClass", "false");
        }
        FragmentStudentsCornerDetails fragmentStudentsCornerDetails = new FragmentStudentsCornerDetails();
        fragmentStudentsCornerDetails.setArguments(bundle);
        // Added before the loop, so "All" is always the first tab.
        viewPagerAdapter.addFragment(fragmentStudentsCornerDetails, "All");

        for (int i = 0; i < arrayListSubject.size(); i++) {
            ArrayList<Map> paperArray = (ArrayList<Map>) finalmap.get(arrayListSubject.get(i));
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("paperArray", paperArray);
            bundle2.putSerializable("paper_type_id", paper_type_id);
            bundle2.putSerializable("class_name", class_name);
            if(hasClass == 1) {
                bundle2.putSerializable("hasClass", "true");
            } else {
                bundle2.putSerializable("hasClass", "false");
            }

            FragmentStudentsCornerDetails fragmentStudentsCornerDetails2 = new FragmentStudentsCornerDetails();
            fragmentStudentsCornerDetails2.setArguments(bundle2);
            viewPagerAdapter.addFragment(fragmentStudentsCornerDetails2, arrayListSubject.get(i));
        }

        // Setting a new adapter replaces the tabs built for the previously chosen class.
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

    /**
     * Loads the full class list used by the popup; a failure leaves the earlier list in place.
     */
    public void getClasses() {
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getClasses();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // The whole list is replaced, so list positions stay in step with the popup built
                // from it.
                if (response.body() != null) {
                    classMapArray = response.body().getResult();
                }
            }
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                Toast.makeText(ActivityStudentCornerDetails.this, "Connection failed...try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showConnectionFailed() {
        progress_bar_fields.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        tv_no_data.setText("Connection failed...try again");
    }

    public void showClassPopup() {

        if (classMapArray.isEmpty()) {
            getClasses();
        }
        showPopup(button_change_class);
    }

    /**
     * A new PopupWindow is made on every tap, so its rows always mirror the current classMapArray.
     */
    public void showPopup(View v) {

        // initialize a pop up window type
        popupWindow = new PopupWindow(this);

        ArrayList<String> sortList = new ArrayList<>();
        // Rows are built in list order, which lets onItemClick map a clicked position straight
        // back to classMapArray.
        for(int i=0; i<classMapArray.size(); i++) {

            sortList.add("Class "+(String)classMapArray.get(i).get("class_name"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sortList);
        ListView listViewSort = new ListView(this);
        listViewSort.setAdapter(adapter);

        listViewSort.setOnItemClickListener(onItemClickListener());

        popupWindow.setFocusable(true);

        //sets the focusable of the popup window

        popupWindow.setFocusable(true);

        //sets the width and height of the window
        popupWindow.setWidth(350);

        //sets the background drawable of the popup window
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(listViewSort );

        // show the popup window

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            popupWindow.setElevation(30);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            // Shifted 110 pixels left and 30 down from the button's bottom-left corner.
            popupWindow.showAsDropDown(button_change_class, -110, 30, Gravity.NO_GRAVITY);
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

                // Same index as the clicked row, because the rows were built from this list in
                // order.
                Map class_map = classMapArray.get(position);
                button_change_class.setText("Class "+(String)class_map.get("class_name"));
                // The chosen class id becomes a decimal string, for example 5.0 becomes "5.0",
                // which getInDetails then sends.
                class_id = String.valueOf((Double)class_map.get("class_id"));
                class_name = (String)class_map.get("class_name");
                popupWindow.dismiss();

                // Brings back the loading state that getInDetails expects, and hides any old
                // "Coming soon" or failure text it would otherwise leave showing.
                rl_loading.setVisibility(View.VISIBLE);
                rl_with_section.setVisibility(View.GONE);
                rl_without_section.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                progress_bar_fields.setVisibility(View.VISIBLE);
                // Reloads the papers for the chosen class; the reply rebuilds the tabs or the
                // list.
                getInDetails();
            }
        };
    }
}
