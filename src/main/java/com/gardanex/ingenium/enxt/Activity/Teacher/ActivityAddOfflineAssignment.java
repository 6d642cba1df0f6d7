/*
 * Collects the details of an offline assignment (name, date, description, marks) and validates
 * them before opening ActivitySelectUserBatch with the values as extras. A switch chooses between
 * one typed total and per-subject marks. In per-subject mode, the subject list is fetched
 * asynchronously and shown through AdapterSubjectOfflineAssignment. The selected subjects are
 * drawn as editable rows by addSubject, which keeps the read-only total in tv_total_marks equal to
 * the sum of their marks. init must run before getSubjects, because the network callback writes
 * into the views that init looks up.
 */
package com.gardanex.ingenium.enxt.Activity.Teacher;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.enxt.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.enxt.Helper.DialogDate;
import com.gardanex.ingenium.enxt.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {
    EditText et_total_marks;
    EditText et_description;
    EditText et_assignment_name;
    LinearLayout ll_test_date;
    TextView tv_test_date;
    TextView tv_total_marks;

    LinearLayout ll_subjects;
    RelativeLayout rl_subjects;
    RecyclerView rv_subject;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    /**
     * Holds the selected subjects, each a map with at least "marks" and "subject_name"; it is
     * replaced from the adapter each time Next is pressed in per-subject mode.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();

    TextView tv_subject_addition_description;
    Switch switch_add_subject;

    /**
     * Read from preferences in init; when the key is absent it falls back to the literal key name
     * rather than null.
     */
    String client_client_id;

    Button button_next;
    /**
     * Static handle to the most recently constructed instance, set from the constructor.
     */
    public static Activity fa;


    /**
     * Runs whenever an instance is created, including the extra instance built in getSubjects, so
     * fa always points at the last one constructed.
     */
    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    /**
     * Binds the views and wires the click and switch listeners; it must be called after
     * setContentView, or findViewById returns null.
     */
    public void init() {

        SharedPreferences spStaffSubclient = ActivityAddOfflineAssignment.this.getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = spStaffSubclient.getString("client_client_id", "client_client_id");

        et_assignment_name = findViewById(R.id.et_assignment_name);
        et_total_marks = findViewById(R.id.et_total_marks);
        tv_total_marks = findViewById(R.id.tv_total_marks);
        tv_test_date = findViewById(R.id.tv_test_date);
        et_description = findViewById(R.id.et_description);
        ll_test_date = findViewById(R.id.ll_test_date);
        ll_subjects = findViewById(R.id.ll_subjects);
        ll_test_date.setOnClickListener(this);

        rl_subjects = findViewById(R.id.rl_subjects);
        rv_subject = findViewById(R.id.rv_subject);

        button_next = findViewById(R.id.button_next);
        button_next.setOnClickListener(this);

        tv_subject_addition_description = findViewById(R.id.tv_subject_addition_description);
        switch_add_subject = findViewById(R.id.switch_add_subject);

        // Checked means per-subject mode: the subject area and computed total appear and manual
        // total entry is hidden; unchecked reverses this. The description text colour also changes
        // to signal which mode is active.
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init comes first because the asynchronous response in getSubjects uses rv_subject,
        // ll_subjects and tv_total_marks.
        init();
        getSubjects();


        // Closes this screen whenever a broadcast with action "finish_activity" arrives, so later
        // steps of the flow can end it without holding a reference to it.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter("finish_activity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Next validates the form; the two date cases open the same DialogDate, bound to the
        // ll_test_date view, in a fragment transaction.
        switch (v.getId()) {
            case R.id.button_next:

                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                // Checks run in a fixed order: name, then date, then the mode. The typed total is
                // only checked when the switch is off, so in subject mode et_total_marks is
                // ignored even if it holds text.
                if (TextUtils.isEmpty(AssignmentName)) {
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(TestDate)) {
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Select test date", Toast.LENGTH_SHORT).show();
                } else if (switch_add_subject.isChecked()) {
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }
                    if (arrayListSubjectFinal.size() == 0) {
                        Toast.makeText(ActivityAddOfflineAssignment.this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stops at the first subject whose marks are zero or less. For example,
                        // marks [10, 0] pass at i=0, then fail at i=1 with a toast, and nothing is
                        // launched.
                        for (int i = 0; i < arrayListSubjectFinal.size(); i++) {
                            if (Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0) {
                                Toast.makeText(ActivityAddOfflineAssignment.this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                                break;
                            } else if (i == arrayListSubjectFinal.size() - 1) {
                                Intent intent = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                                intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                intent.putExtra("hasSubject", "true");
                                intent.putExtra("AssignmentName", AssignmentName);
                                // In subject mode the total comes from the computed TextView, not
                                // the EditText, and the subject list travels as a serializable
                                // extra.
                                intent.putExtra("TotalMarks", TotalMarksTextView);
                                intent.putExtra("Description", Description);
                                intent.putExtra("TestDate", TestDate);
                                intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                startActivity(intent);
                            }
                        }
                    }
                } else if (TextUtils.isEmpty(TotalMarksEditText)) {
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(TotalMarksEditText) <= 0) {
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                    intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                    // hasSubject is sent as the string "true" or "false", not as a boolean, and no
                    // subject list is attached on this path.
                    intent.putExtra("hasSubject", "false");
                    intent.putExtra("AssignmentName", AssignmentName);
                    intent.putExtra("TotalMarks", TotalMarksEditText);
                    intent.putExtra("Description", Description);
                    intent.putExtra("TestDate", TestDate);
                    startActivity(intent);
                }
                break;
            case R.id.cv_test_date:
                View view = findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(view, "ActivityAddOfflineAssignment");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            case R.id.ll_test_date:
                View vieww = findViewById(R.id.ll_test_date);
                DialogDate dialogDatee = new DialogDate(vieww, "ActivityAddOfflineAssignment");
                FragmentTransaction transactionn = getSupportFragmentManager().beginTransaction();
                dialogDatee.show(transactionn, "DatePicker");
                break;
        }
    }

    /**
     * Rebuilds ll_subjects from scratch, adding one row per selected subject: a name label plus a
     * numeric marks field prefilled when its marks are above zero. It also writes the starting sum
     * into tv_total_marks. Every "marks" value must be a parseable integer string, since it is
     * cast to String and parsed directly.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        ll_subjects.removeAllViews();
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {

            // Accumulates the initial total. For example, subjects with marks "20" and "30" give
            // 50, which is shown after the loop.
            marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            EditText et_subject_marks = new EditText(context);

            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30, 0, 0, 0);

            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));

            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));

            // A zero mark leaves the field empty so the "Marks" hint shows instead of "0".
            if (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            et_subject_marks.setBackground(null);

            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Digits only and at most three characters, so each subject's marks range from 0 to
            // 999 and parseInt on non-empty text always succeeds.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);

            ll_subjects.addView(ll_subject);

            // Copies the loop index into a final variable so each listener updates its own
            // subject's map entry.
            final int j = i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit stores the new value and re-sums every subject. For example, with
                    // [20, 0], typing "5" in the second row stores "5" and shows 25.
                    if (s.length() > 0) {
                        int marks = Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(j).put("marks", String.valueOf(marks));
                    } else {
                        // An emptied field stores "0", which takes it off the shown total.
                        arrayListSubjectSelected.get(j).put("marks", "0");
                    }
                    int total_marks = 0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                        total_marks = total_marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                    }
                    tv_total_marks.setText(String.valueOf(total_marks));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Shows the sum of the prefilled marks; it is 0 for an empty selection.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Requests the subject list asynchronously; views are only updated when the response reports
     * success.
     */
    public void getSubjects() {
        final RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSubjects();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }
                Double success = response.body().getSuccess();
                // getSuccess returns a Double that is unboxed and compared numerically, so only a
                // value exactly equal to 1 builds the list.
                if (success == 1) {
                    ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter receives the shared ll_subjects and tv_total_marks views, so
                    // rows it produces land in this screen's layout.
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
