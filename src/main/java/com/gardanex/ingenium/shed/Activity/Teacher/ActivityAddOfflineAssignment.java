/*
 * Collects the details of an offline assignment and passes them to the user and batch selection
 * screen. onCreate builds the views in init and then fetches the subject list in getSubjects,
 * whose callback creates the adapter that onClick later reads. The switch toggles between a single
 * total-marks field and per-subject rows. The Next button checks whichever mode is active before
 * starting ActivitySelectUserBatch with the values as string extras. addSubject redraws the
 * per-subject rows and keeps the total label in step with the marks stored in each subject map,
 * and a "finish_activity" broadcast closes the screen.
 */
package com.gardanex.ingenium.shed.Activity.Teacher;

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

import com.gardanex.ingenium.shed.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.shed.Helper.DialogDate;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are bound in init, while adapterSubjectOfflineAssignment stays null until the subject
 * request returns a success value of 1.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {
    EditText et_assignment_name, et_total_marks, et_description;
    TextView tv_total_marks, tv_test_date, tv_subject_addition_description;
    LinearLayout ll_subjects, ll_test_date;
    Button button_next;
    Switch switch_add_subject;
    RecyclerView rv_subject;
    RelativeLayout rl_subjects;
    String client_client_id;
    /**
     * Filled from the adapter when Next is pressed in subject mode; each map is read for "marks",
     * and the whole list is sent as the "ArrayListSubject" extra.
     */
    ArrayList<Map> arrayListSubjectFinal=new ArrayList<>();

    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    /**
     * Static reference assigned in the constructor, so it points at the most recently constructed
     * instance of this class.
     */
    public static Activity fa;

    public ActivityAddOfflineAssignment() {
        this.fa = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before getSubjects because the response callback uses rv_subject,
        // ll_subjects and tv_total_marks.
        init();
        getSubjects();

        // Lets another component close this screen by sending a broadcast with the action
        // "finish_activity".
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }
            }
        };
        registerReceiver(receiver, new IntentFilter("finish_activity"));

    }

    /**
     * Always returns true, so every menu item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    public void init() {
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        // Falls back to the literal key name when no client id has been stored.
        client_client_id = sp.getString("client_client_id", "client_client_id");

        et_assignment_name = findViewById(R.id.et_assignment_name);
        et_total_marks = findViewById(R.id.et_total_marks);
        tv_total_marks = findViewById(R.id.tv_total_marks);

        tv_test_date = findViewById(R.id.tv_test_date);
        et_description = findViewById(R.id.et_description);

        ll_test_date = findViewById(R.id.ll_test_date);
        ll_subjects = findViewById(R.id.ll_subjects);

        // Only the date row and the Next button are registered with onClick.
        ll_test_date.setOnClickListener(this);


        rl_subjects = findViewById(R.id.rl_subjects);
        rv_subject = findViewById(R.id.rv_subject);


        button_next = findViewById(R.id.button_next);
        button_next.setOnClickListener(this);

        tv_subject_addition_description = findViewById(R.id.tv_subject_addition_description);

        switch_add_subject = findViewById(R.id.switch_add_subject);

        // Checked means marks are entered per subject, so the editable total is hidden and the
        // read-only total label, which addSubject keeps summed, is shown instead. Unchecked
        // restores the single total field and switches the description to the lighter grey.
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    rl_subjects.setVisibility(View.VISIBLE);

                    tv_total_marks.setVisibility(View.VISIBLE);
                    et_total_marks.setVisibility(View.GONE);

                    ll_subjects.setVisibility(View.VISIBLE);

                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.grey));
                } else {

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_test_date:
            case R.id.ll_test_date:
                View v = findViewById(R.id.ll_test_date);
                // DialogDate receives the date row view and a caller tag, and Next later reads the
                // chosen date back from tv_test_date.
                DialogDate dialog = new DialogDate(v, "ActivityAddOfflineAssignment");
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialog.show(ft, "DatePicker");
                break;
            case R.id.button_next:
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                // Checks run in the order name, date, then marks, and only the first failure is
                // shown as a toast.
                if (TextUtils.isEmpty(AssignmentName)) {
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(TestDate)) {
                    Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
                } else{
                    if(switch_add_subject.isChecked()){
                        // The adapter exists only after a successful subject fetch, since
                        // getSubjects assigns it in its response callback; until then no subject
                        // counts as selected.
                        if(adapterSubjectOfflineAssignment != null){
                            arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                        }
                        if(arrayListSubjectFinal.size()==0){
                            Toast.makeText(this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                        } else{
                            // Stops at the first subject whose marks are zero or less. The intent
                            // starts only when the last index is reached, which means every
                            // earlier subject passed. With marks 10, 0, 20 the loop breaks at
                            // index 1 and shows the toast, while with 10, 20 it launches at index
                            // 1.
                            for(int i=0;i<arrayListSubjectFinal.size();i++){
                                if(Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString())<=0){
                                    Toast.makeText(this, "Please fill in the marks for each subject.",Toast.LENGTH_SHORT).show();
                                    break;
                                } else if(i==arrayListSubjectFinal.size()-1){
                                    Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                                    intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                    intent.putExtra("hasSubject", "true");
                                    intent.putExtra("AssignmentName", AssignmentName);
                                    // In subject mode the total comes from the summed label, not
                                    // from the hidden edit field.
                                    intent.putExtra("TotalMarks", TotalMarksTextView);
                                    intent.putExtra("Description", Description);
                                    intent.putExtra("TestDate", TestDate);
                                    intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else{
                        // In single-total mode the typed total must be present and positive, no
                        // subject list is sent, and hasSubject is "false".
                        if(TextUtils.isEmpty(TotalMarksEditText)){
                            Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                        } else if(Integer.parseInt(TotalMarksEditText)<=0){
                            Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                        } else {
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
                }

                break;
        }
    }

    /**
     * Rebuilds the rows from scratch, clearing the container first so a repeated call never
     * duplicates them. Each subject gets a name label and a numeric marks field. The starting
     * total is the sum of the stored marks, so "10" and "25" give 35. Every "marks" value must be
     * a numeric string, because each one is cast to String and parsed.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks){
        ll_subjects.removeAllViews();
        int marks=0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++){
            // Final copy of the index so that the watcher below updates the map for this row.
            final int j=i;
            marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            final LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            EditText et_subject_marks = new EditText(context);

            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, .2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, .8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context,R.color.grey));

            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context,R.color.light_grey));
            // A stored mark of zero leaves the field empty, so the "Marks" hint shows instead of
            // 0.
            if (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);

            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Allows at most three digits, so a single subject's mark ranges from 0 to 999.
            et_subject_marks.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "font/lato_regular.ttf");
            tv_subject_name.setTypeface(custom_font);
            et_subject_marks.setTypeface(custom_font);


            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);

            ll_subjects.addView(ll_subject);

            // Each row's watcher writes into the map at index j of the list passed in, so whoever
            // holds that list sees the edits.
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Writes the typed mark back into the map and then recomputes the total over
                    // every subject. The loop reuses the callback's parameter i as its counter,
                    // which is why j holds the row index. Typing 40 into one row while another
                    // holds 10 sets the label to 50, and clearing the 40 sets it back to 10.
                    if (charSequence.length() > 0){
                        int mark = Integer.parseInt(charSequence.toString());
                        arrayListSubjectSelected.get(j).put("marks",String.valueOf(mark));
                    } else {
                        // Stores "0" rather than removing the key, so later parses of this map
                        // still find a number.
                        arrayListSubjectSelected.get(j).put("marks","0");
                    }
                    int marks = 0;
                    for (i = 0; i < arrayListSubjectSelected.size(); i++){
                        marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
        // Shows the sum of the stored marks before any edits are made.
        tv_total_marks.setText(String.valueOf(marks));
    }



    /**
     * Requests the subject list asynchronously, and only a success value of 1 builds the adapter
     * and shows the list.
     */
    public void getSubjects() {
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
                if (success == 1) {
                    ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // Besides the subject list, the adapter receives ll_subjects and
                    // tv_total_marks, the same views that addSubject takes as parameters.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject, new ActivityAddOfflineAssignment(), ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // Subjects scroll horizontally in a single row.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
