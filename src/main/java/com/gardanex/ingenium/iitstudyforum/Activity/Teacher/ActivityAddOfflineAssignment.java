/*
 * Collects an offline assignment's name, test date, description and marks, then hands them to the
 * batch selection screen as intent extras. On creation it binds the views, starts an asynchronous
 * subject fetch, and registers a receiver that closes the screen when a "finish_activity"
 * broadcast arrives. A switch chooses between one typed total and marks per subject. In subject
 * mode the recycler adapter built from the fetched list holds the chosen subjects, and addSubject
 * draws a marks row for each one, keeping the shared maps and the total label in step as the
 * teacher types. The Next button checks the fields in order before moving on.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.iitstudyforum.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.iitstudyforum.Helper.DialogDate;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick below serves both the Next button and the date row, switching on the clicked view's
 * id.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements Button.OnClickListener {

    EditText et_assignment_name,et_total_marks,et_description;
    TextView tv_subject_addition_description,tv_test_date,tv_total_marks;
    String client_client_id;
    LinearLayout ll_test_date,ll_subjects;
    Button button_next;
    Switch switch_add_subject;
    RelativeLayout rl_subjects;
    RecyclerView rv_subject;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    /**
     * Replaced from the adapter each time Next is pressed in subject mode; each map's "marks"
     * value must parse as an integer for the checks in onClick.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();
    public static Activity fa;

    public ActivityAddOfflineAssignment() {
        // Static handle set on every construction, so it refers to whichever instance was built
        // last, including the extra instance created for the adapter in getSubjects.
        fa = this;
    }

    public void init(){
        // Falls back to the literal key text when nothing is stored under this key in the "Mydata"
        // preferences.
        client_client_id = getSharedPreferences("Mydata",MODE_PRIVATE).getString("client_client_id","client_client_id");

        et_assignment_name = (EditText) findViewById(R.id.et_assignment_name);
        et_total_marks = findViewById(R.id.et_total_marks);
        tv_total_marks = findViewById(R.id.tv_total_marks);
        tv_test_date = (TextView) findViewById(R.id.tv_test_date);
        et_description =(EditText) findViewById(R.id.et_description);
        ll_test_date = (LinearLayout) findViewById(R.id.ll_test_date);
        ll_subjects = (LinearLayout) findViewById(R.id.ll_subjects);
        // Only the date row and the Next button are given this listener here.
        ll_test_date.setOnClickListener(this);

        rl_subjects = (RelativeLayout) findViewById(R.id.rl_subjects);
        rv_subject = (RecyclerView) findViewById(R.id.rv_subject);

        button_next = (Button) findViewById(R.id.button_next);
        button_next.setOnClickListener(this);

        tv_subject_addition_description = (TextView) findViewById(R.id.tv_subject_addition_description);
        switch_add_subject = (Switch) findViewById(R.id.switch_add_subject);
        // Toggle between per-subject marks and a single total marks field
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the typed total is hidden and the read-only total label shows the
                // sum that addSubject keeps up to date. The grey or light grey colour of the
                // description marks which mode is active.
                if(isChecked){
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before getSubjects, because the fetch callback uses rv_subject,
        // ll_subjects and tv_total_marks.
        init();
        getSubjects();

        // Closes this screen when a "finish_activity" broadcast is sent
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }
            }
        };
        // Any other screen can close this one by broadcasting the same action string.
        registerReceiver(broadcastReceiver, new IntentFilter("finish_activity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item ends in onBackPressed; for the home arrow, finish is also called first.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm;
        switch (v.getId()) {
            case R.id.button_next:
                // Both totals are read here: the label total is sent in subject mode and the typed
                // total otherwise.
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                // Checks run in this order: name, then date, then marks. The first failure shows a
                // toast and leaves the switch without starting anything.
                if(TextUtils.isEmpty(AssignmentName)){
                    Toast.makeText(this,"Please enter assignment name",Toast.LENGTH_SHORT).show();
                    break;
                }else if(TextUtils.isEmpty(TestDate)){
                    Toast.makeText(this,"Select test date",Toast.LENGTH_SHORT).show();
                    break;
                }else {
                    if(switch_add_subject.isChecked()){
                        // The adapter exists only after a successful subject fetch, since
                        // getSubjects assigns it in its response callback; until then no subject
                        // counts as selected.
                        if(adapterSubjectOfflineAssignment != null){
                            arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                        }

                        if(arrayListSubjectFinal.size()==0){
                            Toast.makeText(this,"Please select at least one subject.",Toast.LENGTH_SHORT).show();
                            break;
                        }else {
                            // Move on only once every selected subject has marks
                            for(int i=0;i<arrayListSubjectFinal.size();i++){
                                if(Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0) {
                                    Toast.makeText(this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                                     break;
                                }else{
                                    if(i == arrayListSubjectFinal.size()-1){
                                        Intent intent = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                                        intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                        // The flag travels as the string "true" or "false", not as
                                        // a boolean extra.
                                        intent.putExtra("hasSubject", "true");
                                        intent.putExtra("AssignmentName", AssignmentName);
                                        intent.putExtra("TotalMarks", TotalMarksTextView);
                                        intent.putExtra("Description", Description);
                                        intent.putExtra("TestDate", TestDate);
                                        // The subject list goes through the Serializable overload
                                        // of putExtra, because ArrayList is Serializable.
                                        intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                        startActivity(intent);
                                    }
                                }
                            }
                            break;
                        }
                    }else {
                        if(TextUtils.isEmpty(TotalMarksEditText)) {
                            Toast.makeText(this,"Please enter total marks", Toast.LENGTH_SHORT).show();
                            break;
                        }else {
                            // A typed "0" is rejected here even though the field is not empty.
                            if(Integer.parseInt(TotalMarksEditText)<=0){
                                Toast.makeText(this,"Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                                break;
                            }else {
                                Intent intent = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                                intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                intent.putExtra("hasSubject", "false");
                                intent.putExtra("AssignmentName", AssignmentName);
                                intent.putExtra("TotalMarks", TotalMarksEditText);
                                intent.putExtra("Description", Description);
                                intent.putExtra("TestDate", TestDate);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                }

            // Both date cases open the same date dialog anchored on the date row, shown through a
            // fragment transaction under the tag "DatePicker".
            case R.id.cv_test_date:
                View v23 = findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(v23,"ActivityAddOfflineAssignment");
                fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;

            case R.id.ll_test_date :
                View v24 = findViewById(R.id.ll_test_date);
                DialogDate dialogDate2 = new DialogDate(v24,"ActivityAddOfflineAssignment");
                fm = getSupportFragmentManager();
                FragmentTransaction ft2 = fm.beginTransaction();
                dialogDate2.show(ft2, "DatePicker");
                break;
        }
    }

    /**
     * Clears ll_subjects and rebuilds one row per selected map, so repeated calls replace rows
     * rather than adding to them. It also sums the marks for the total label. Every "marks" value
     * must be a String holding an integer, or the cast or parse throws. For example, maps with
     * "40", "30" and "0" give two filled fields, one empty field showing the hint, and a total of
     * "70".
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, final Context context, LinearLayout ll_subjects, final TextView tv_total_marks){
        int marks = 0;

        ll_subjects.removeAllViews();

        for(int i=0;i<arrayListSubjectSelected.size();i++){
            // The final copy of the index lets each row's watcher update its own map.
            final int j = i;

            marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            String name = (String)arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            final TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);

            // Weights of 0.2 and 0.8 split each row's width between the subject name and its marks
            // field.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.2f);

            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context,R.color.grey));

            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context,R.color.light_grey));

            // A zero mark leaves the field empty so the "Marks" hint shows instead.
            if(Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"))>0){
                et_subject_marks.setText((String)arrayListSubjectSelected.get(i).get("marks"));
            }

            et_subject_marks.setBackground(null);

            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);

            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Digits only and at most three characters, so a single subject's marks can go up to
            // 999.
            et_subject_marks.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from assets again for every row.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);

            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);

            ll_subjects.addView(ll_subject);

            // Store the edited marks and recompute the total
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text is stored back into this row's map, then the total is
                    // recomputed over all maps. For example, changing 30 to 35 next to 40 shows
                    // 75. Clearing the field stores "0", takes it off the total, and Next then
                    // rejects that subject.
                    if(s.length()>0){
                        int mark = Integer.parseInt( s.toString() );
                        arrayListSubjectSelected.get(j).put("marks",String.valueOf(mark));
                    }else {
                        arrayListSubjectSelected.get(j).put("marks","0");
                    }
                    int marks = 0;
                    for(int i=0;i<arrayListSubjectSelected.size();i++){
                        marks = marks + Integer.parseInt( (String)arrayListSubjectSelected.get(i).get("marks") );
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Sets the initial total once all rows are built; later changes come from the watchers.
        tv_total_marks.setText(String.valueOf(marks));
    }

    public void getSubjects(){
        // A new client and service are built on every call.
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getSubjects();
        // The request runs asynchronously, and Retrofit on Android delivers the callback on the
        // main thread, so views can be touched here.
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Double success = response.body().getSuccess();
                // The unboxed success value must equal 1.0; any other value leaves the recycler
                // and adapter untouched.
                if(success == 1.0) {
                    ArrayList<Map> arrayListSubject = response.body().getResult();

                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter is handed this screen's ll_subjects and tv_total_marks, so rows
                    // and totals it produces appear in these views. It also gets the application
                    // context and a separately constructed activity instance.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(),
                            arrayListSubject,new ActivityAddOfflineAssignment(),ll_subjects,tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
