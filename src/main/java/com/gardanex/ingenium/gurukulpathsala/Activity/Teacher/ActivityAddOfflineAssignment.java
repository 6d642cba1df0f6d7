/*
 * Collects an offline assignment's name, test date, description and marks, then passes them to
 * ActivitySelectUserBatch as intent extras. A switch picks where the marks come from: one total
 * typed into et_total_marks, or per-subject marks whose sum is shown in tv_total_marks.
 * getSubjects loads the subject list asynchronously and builds an adapter that is given this
 * screen's ll_subjects and tv_total_marks. addSubject builds one editable row per selected subject
 * and writes typed marks back into the shared list of maps. The Next click reads the final list
 * from the adapter to check it, and a "finish_activity" broadcast closes the screen.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.gurukulpathsala.Helper.DialogDate;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the date row and the Next button itself through onClick, so init registers
 * this instance as their listener.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rv_subject;
    LinearLayout ll_subjects, ll_test_date;
    RelativeLayout rl_subjects;
    TextView tv_total_marks, tv_subject_addition_description, tv_test_date;
    EditText et_assignment_name, et_total_marks, et_description;
    String client_client_id;
    Button button_next;
    Switch switch_add_subject;
    /**
     * Replaced on Next by the adapter's final list; each map must hold "marks" as a string that
     * parses as an integer.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<Map>();

    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    /**
     * Static reference to the most recently constructed instance, so any construction, including
     * the one inside getSubjects, overwrites it.
     */
    public static Activity fa;

    /**
     * Runs for every instance, whether the system creates it or it is made with new.
     */
    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here returns null until the layout
     * is inflated.
     */
    public void init() {
        SharedPreferences sh = getSharedPreferences("Mydata", Context.MODE_PRIVATE);

        // When the preference is absent, the default is the literal string "client_client_id", not
        // an empty value.
        client_client_id = sh.getString("client_client_id", "client_client_id");

        et_assignment_name      = findViewById(R.id.et_assignment_name);
        et_total_marks          = findViewById(R.id.et_total_marks);
        tv_total_marks          = findViewById(R.id.tv_total_marks);
        tv_test_date            = findViewById(R.id.tv_test_date);
        et_description          = findViewById(R.id.et_description);
        ll_test_date            = findViewById(R.id.ll_test_date);
        ll_subjects             = findViewById(R.id.ll_subjects);
        // Only ll_test_date is registered here, so the cv_test_date case in onClick fires only if
        // another view registers it.
        ll_test_date.setOnClickListener(this);
        rl_subjects             = findViewById(R.id.rl_subjects);
        rv_subject              = findViewById(R.id.rv_subject);
        button_next             = findViewById(R.id.button_next);
        button_next.setOnClickListener(this);
        tv_subject_addition_description     = findViewById(R.id.tv_subject_addition_description);
        switch_add_subject      = findViewById(R.id.switch_add_subject);
        // Keeps the two marks sources exclusive: checked shows the subject rows and computed total
        // and hides the typed total, unchecked does the reverse. onClick branches on the same
        // checked state, so what is visible matches what is validated.
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rl_subjects.setVisibility(View.VISIBLE);
                    tv_total_marks.setVisibility(View.VISIBLE);
                    et_total_marks.setVisibility(View.GONE);
                    ll_subjects.setVisibility(View.VISIBLE);
                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.grey));
                }
                else{
                    rl_subjects.setVisibility(View.GONE);
                    tv_total_marks.setVisibility(View.GONE);
                    et_total_marks.setVisibility(View.VISIBLE);
                    ll_subjects.setVisibility(View.GONE);
                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.light_grey));
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView comes before init, and init before getSubjects, because the network
        // callback uses the rv_subject, ll_subjects and tv_total_marks fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        getSubjects();

        // Lets any other component close this screen by sending a broadcast whose action is
        // "finish_activity".
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, android.content.Intent intent) {
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter("finish_activity"));
    }

    /**
     * Every item triggers onBackPressed and returns true; the home item also calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_test_date:
            case R.id.ll_test_date:
                // DialogDate receives the date row and this screen's name as its caller tag; Next
                // reads the date back from tv_test_date, so it stays blocked until that view holds
                // text.
                View view = (View) findViewById(R.id.ll_test_date);
                DialogDate newFragment = new DialogDate(view, "ActivityAddOfflineAssignment");
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                newFragment.show(fragmentTransaction, "DatePicker");
                break;
            case R.id.button_next:
                // Both total-marks strings are read, but only one is used, depending on the switch
                // state.
                String AssignmentName   = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description      = et_description.getText().toString().trim();
                String TestDate         = tv_test_date.getText().toString().trim();

                // Checks run in order: name, then date, then marks. Each failure shows a toast and
                // breaks out of the switch, so no intent is started.
                if(TextUtils.isEmpty(AssignmentName)){
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                    break;
                }
                else if(TextUtils.isEmpty(TestDate)){
                    Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(switch_add_subject.isChecked() == true){
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }

                    if(arrayListSubjectFinal.size() == 0){
                        Toast.makeText(this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The intent starts only when the last index passes the check. For marks [40,
                    // 30], i=0 passes and i=1 passes and launches. For [40, 0], i=1 fails, shows
                    // the toast, and the break leaves this for loop only, then control reaches the
                    // case's closing break.
                    for(int i = 0; i < arrayListSubjectFinal.size(); i++){
                        // Calls toString before parsing, so the stored value may be any object
                        // whose text is an integer; non-numeric text throws NumberFormatException.
                        if(Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0){
                            Toast.makeText(this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        else{
                            if(i == arrayListSubjectFinal.size() - 1){
                                Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                                intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                intent.putExtra("hasSubject", "true");
                                intent.putExtra("AssignmentName", AssignmentName);
                                // In subject mode the total sent is the computed sum shown in
                                // tv_total_marks, not the typed field.
                                intent.putExtra("TotalMarks", TotalMarksTextView);
                                intent.putExtra("Description", Description);
                                intent.putExtra("TestDate", TestDate);
                                // Sent through the Serializable putExtra overload, so the maps
                                // inside the list must be serializable as well.
                                intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                startActivity(intent);
                            }
                        }
                    }
                }
                else{
                    if(TextUtils.isEmpty(TotalMarksEditText)){
                        Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    else if(Integer.parseInt(TotalMarksEditText) <= 0){
                        Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    else{
                        Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                        intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                        intent.putExtra("hasSubject", "false");
                        intent.putExtra("AssignmentName", AssignmentName);
                        intent.putExtra("TotalMarks", TotalMarksEditText);
                        intent.putExtra("Description", Description);
                        intent.putExtra("TestDate", TestDate);
                        startActivity(intent);
                    }
                }
                break;
        }

    }

    /**
     * Clears ll_subjects and rebuilds one horizontal name-and-marks row per map, starting the
     * total from the stored marks. For stored marks "20", "0" and "15", the total starts at 35 and
     * the "0" row shows only its hint.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks){
        int marks = 0;
        ll_subjects.removeAllViews();

        for(int i = 0; i < arrayListSubjectSelected.size(); i++){
            // Casts directly to String, so a "marks" value of any other type throws
            // ClassCastException, and non-numeric text throws NumberFormatException.
            marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            String subject_name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);

            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,.8f);
            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_name.setText(subject_name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));
            // Only positive marks are prefilled, so an unset subject stored as "0" shows the
            // "Marks" hint instead.
            if(Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0){
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);

            //MARKS LIMITED TO THREE DIGITS
            InputFilter filter[] = new InputFilter[1];
            // Together with the number input type this allows at most 999, so the parseInt in the
            // watcher cannot overflow int.
            filter[0] = new InputFilter.LengthFilter(3);
            et_subject_marks.setFilters(filter);

            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // Loaded once per row from the app's assets; Typeface.createFromAsset throws if the
            // font file is missing.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(tf);
            et_subject_marks.setTypeface(tf);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);

            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subjects.addView(ll_subject);

            // Copies i into a final variable the anonymous watcher can capture, so each watcher
            // updates only its own subject's map.
            final int j = i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text is parsed, written back into that subject's map, and the
                    // total is recomputed over every entry. With rows 20 and 15, typing "30" in
                    // the first shows 45. Empty text stores "0" and takes it off tv_total_marks.
                    if(s.length() > 0){
                        int mark = Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(j).put("marks", String.valueOf(mark));
                    }
                    else{
                        arrayListSubjectSelected.get(j).put("marks", "0");
                    }
                    int marks = 0;
                    for(int i = 0; i < arrayListSubjectSelected.size(); i++){
                        marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
        // Shows the sum of the stored marks once all rows are built; later edits go through the
        // watchers.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Sends the request asynchronously with enqueue; Retrofit on Android delivers these callbacks
     * on the main thread, so they may touch views.
     */
    public void getSubjects(){

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getSubjects();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Double success = response.body().getSuccess();

                // The Double is unboxed and compared with 1; for any other value no adapter is
                // created and the subject list stays empty.
                if(success == 1){
                    ArrayList<Map> arrayListSubject;
                    arrayListSubject = response.body().getResult();

                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter is given a newly constructed ActivityAddOfflineAssignment, not
                    // this instance, along with this screen's live ll_subjects and tv_total_marks;
                    // constructing it also replaces fa.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject, new ActivityAddOfflineAssignment(), ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // A horizontal LinearLayoutManager lays out the subjects in one scrolling row.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            // Failures are ignored, so the adapter stays null and no subjects appear.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }

}
