/*
 * Collects an offline assignment's name, date, description and total marks, then hands them to
 * ActivitySelectUserBatch. The total is either typed by hand or, when the subject switch is on,
 * summed from per-subject marks entered in rows that addSubject builds. The subject list comes
 * from a Retrofit call whose result feeds AdapterSubjectOfflineAssignment; that adapter receives
 * the subject row container and the total label so the rows and the sum can be kept in step. The
 * next button validates the active mode and packs the values into intent extras. A
 * "finish_activity" broadcast closes the screen.
 */
package com.gardanex.ingenium.navodaya.Activity.Teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.navodaya.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.navodaya.Helper.DialogDate;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the date row and the next button, so both are dispatched by view
 * id in onClick.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    TextView tv_total_marks,tv_subject_addition_description;
    LinearLayout ll_test_date;
    RelativeLayout rl_subjects;
    EditText et_total_marks,et_description,et_assignment_name;
    TextView tv_test_date;
    Switch switch_add_subject;
    String client_client_id;
    Button button_next;
    LinearLayout ll_subjects;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    /**
     * Selected subjects as maps whose "marks" and "subject_name" entries are read as Strings;
     * refreshed from the adapter each time the next button is pressed in subject mode.
     */
    ArrayList<Map> arrayListSubjectFinal=new ArrayList<>();
    RecyclerView rv_subject;
    /**
     * Set to whichever instance of this class was constructed most recently.
     */
    public static Activity fa;
    public void init(){
        // If no value is stored under client_client_id, the key name itself is returned as the
        // fallback.
        SharedPreferences sharedpreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_client_id = sharedpreferences.getString("client_client_id","client_client_id");
        et_assignment_name=(EditText)findViewById(R.id.et_assignment_name);
        et_total_marks=(EditText)findViewById(R.id.et_total_marks);
        tv_total_marks=(TextView)findViewById(R.id.tv_total_marks);
        tv_test_date=(TextView)findViewById(R.id.tv_test_date);
        et_description=(EditText)findViewById(R.id.et_description);
        ll_test_date=(LinearLayout)findViewById(R.id.ll_test_date);
        ll_subjects=(LinearLayout)findViewById(R.id.ll_subjects);
        ll_test_date.setOnClickListener(this);
        rl_subjects=(RelativeLayout)findViewById(R.id.rl_subjects);
        rv_subject=(RecyclerView)findViewById(R.id.rv_subject);
        button_next=(Button)findViewById(R.id.button_next);
        button_next.setOnClickListener(this);
        tv_subject_addition_description=(TextView)findViewById(R.id.tv_subject_addition_description);

        switch_add_subject=(Switch)findViewById(R.id.switch_add_subject);
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Subject mode shows the subject picker, the subject rows and the computed total
                // label, and hides the manual marks field; turning it off reverses this, so only
                // one source of total marks is visible at a time.
                if (isChecked) {
                    rl_subjects.setVisibility(View.VISIBLE);
                    tv_total_marks.setVisibility(View.VISIBLE);
                    et_total_marks.setVisibility(View.GONE);
                    ll_subjects.setVisibility(View.VISIBLE);
                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.grey));
                }else {
                    rl_subjects.setVisibility(View.GONE);
                    tv_total_marks.setVisibility(View.GONE);
                    et_total_marks.setVisibility(View.VISIBLE);
                    ll_subjects.setVisibility(View.GONE);
                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.light_grey));
                }
            }
        });
    }
    public ActivityAddOfflineAssignment() {
        // Runs on every construction, including the instance that getSubjects creates and passes
        // to the adapter.
        fa = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Called after init so rv_subject, ll_subjects and tv_total_marks are already bound when
        // the response arrives.
        getSubjects();
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered for this action only, so the check matches every
                // broadcast it gets.
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter("finish_activity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow calls finish, and onBackPressed then runs for every menu item, home
        // included, before the event is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            // Back arrow
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both cases open the same date picker anchored on ll_test_date, tagged with this
            // activity's name.
            case R.id.cv_test_date:
                View view=(View)findViewById(R.id.ll_test_date);
                DialogDate dialogDate =new DialogDate(view,"ActivityAddOfflineAssignment");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction,"DatePicker");
                break;
            case R.id.ll_test_date:
                View vieww=(View)findViewById(R.id.ll_test_date);
                DialogDate dialogDatee =new DialogDate(vieww,"ActivityAddOfflineAssignment");
                FragmentTransaction transactionn = getSupportFragmentManager().beginTransaction();
                dialogDatee.show(transactionn,"DatePicker");
                break;
            case R.id.button_next:
                String AssignmentName=et_assignment_name.getText().toString().trim();
                String TotalMarksEditText=et_total_marks.getText().toString().trim();
                String TotalMarksTextView=tv_total_marks.getText().toString().trim();
                String Description=et_description.getText().toString().trim();
                String TestDate=tv_test_date.getText().toString().trim();
                // Checks run in order: name, then date, then the marks rules of whichever mode the
                // switch selects; only the first failure is reported.
                if (TextUtils.isEmpty(AssignmentName)){
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(TestDate)){
                    Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
                } else if (switch_add_subject.isChecked()) {
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal=adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }
                    if (arrayListSubjectFinal.size()==0){
                        Toast.makeText(this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                    }else {
                        for (int i=0;i<arrayListSubjectFinal.size();i++){
                            // Each subject needs a positive mark. For marks 50, 0, 30 the loop
                            // stops at index 1 with a toast and nothing is launched.
                            if (Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString())<=0){
                                Toast.makeText(this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                                break;
                            }else {
                                // The intent is started only when the last index is reached
                                // without a break, so for marks 50, 30 it starts at index 1, once
                                // every subject has passed.
                                if (i==(arrayListSubjectFinal.size()-1)){
                                    Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                                    intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                    intent.putExtra("hasSubject", "true");
                                    intent.putExtra("AssignmentName", AssignmentName);
                                    // In subject mode the total sent is the summed label text, not
                                    // the hidden manual field.
                                    intent.putExtra("TotalMarks", TotalMarksTextView);
                                    intent.putExtra("Description", Description);
                                    intent.putExtra("TestDate", TestDate);
                                    // The subject list travels as a serializable extra alongside
                                    // the flag hasSubject, which is passed as the string "true" or
                                    // "false".
                                    intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } else {
                    // Manual mode needs a non-empty, positive total. parseInt throws if the text
                    // is not a whole number.
                    if (TextUtils.isEmpty(TotalMarksEditText)) {
                        Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(TotalMarksEditText) <= 0) {
                        Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Intent intent = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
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
     * Rebuilds one row per selected subject, each a name label plus a marks field, inside the
     * given container, and writes the sum of the stored marks to the given label. Because the
     * container and label are passed in, the method works on whatever views the caller supplies,
     * not only this instance's fields.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks){
        // Clearing first makes repeated calls replace the rows instead of appending duplicates.
        ll_subjects.removeAllViews();
        int marks=0;
        for (int i=0;i<arrayListSubjectSelected.size();i++){
            // Every "marks" value must parse as an int. For marks "40", "0", "25" the starting
            // total is 65.
            marks+=Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            String name=(String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject=new LinearLayout(context);
            TextView tv_subject_name=new TextView(context);
            final EditText et_subject_marks=new EditText(context);
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.8f);
            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));
            // A zero mark leaves the field empty so the "Marks" hint shows instead of 0.
            if (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"))>0){
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Combined with the number input type, this limits each entry to at most three digits,
            // so a mark is at most 999 and parseInt stays well within int range.
            et_subject_marks.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from assets once per row.
            Typeface face=Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);
            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subjects.addView(ll_subject);
            // Copies the loop index into a final local so each watcher updates its own subject's
            // map.
            final int j=i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A non-empty entry is stored and the whole total is recomputed from the list.
                    // With 40, 0, 25, typing 30 in the second row stores "30" and sets the label
                    // to 95.
                    if (s.length()>0){
                        int mark=Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(j).put("marks",String.valueOf(mark));
                        int marks = 0;
                        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                            marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                        }
                        tv_total_marks.setText(String.valueOf(marks));
                    }else {
                        // Clearing the field stores "0", so the next-button check treats that
                        // subject as unmarked. The total label is only recomputed when the field
                        // has text.
                        arrayListSubjectSelected.get(j).put("marks","0");
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Shows the starting sum before any typing.
        tv_total_marks.setText(String.valueOf(marks));

    }
    /**
     * Fetches the subject list asynchronously; the adapter is created only inside a successful
     * response.
     */
    public void getSubjects(){
        RetroClient retroClient = new RetroClient();
        ApiService apiService= retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSubjects();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success=response.body().getSuccess();
                // Only a success value of 1 populates the picker. Any other value, or a failed
                // call, leaves rv_subject without an adapter.
                if(success==1){
                    ArrayList<Map> arrayListSubject=response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter gets a newly constructed instance of this class together with
                    // this screen's ll_subjects and tv_total_marks, so any rows and totals built
                    // through that instance land in the views shown here.
                    adapterSubjectOfflineAssignment=new AdapterSubjectOfflineAssignment(getApplicationContext(),arrayListSubject,new ActivityAddOfflineAssignment(),ll_subjects,tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));

                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
