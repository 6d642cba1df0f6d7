/*
 * Builds a form for an offline assignment (name, test date, description) whose marks are either
 * one typed total or a per-subject breakdown, chosen by a switch. getSubjects loads the subject
 * list over Retrofit into a horizontal RecyclerView adapter, which is handed ll_subjects and
 * tv_total_marks so that addSubject can draw one marks row per chosen subject. Each row's text
 * watcher writes the typed value back into that subject's map and refreshes the summed total. The
 * Next button validates the form and sends the values as extras to ActivitySelectUserBatch, and a
 * "finish_activity" broadcast closes this screen.
 */
package com.gardanex.ingenium.gurukul.Activity.Teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.gardanex.ingenium.gurukul.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.gurukul.Helper.DialogDate;
import com.gardanex.ingenium.gurukul.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the Next button and the test-date row itself, dispatching on the view id in
 * onClick.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    EditText et_assignment_name, et_total_marks, et_description;
    TextView tv_total_marks;
    String client_client_id;
    TextView tv_test_date;
    RelativeLayout rl_subjects;
    RecyclerView rv_subject;
    LinearLayout ll_subjects;
    Button button_next;
    TextView tv_subject_addition_description;
    Switch switch_add_subject;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    /**
     * Filled from the adapter only when Next is pressed with the switch on; each map carries at
     * least "marks" as a numeric string.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();
    /**
     * Static handle to the most recently constructed instance, set in the constructor.
     */
    public static Activity fa;
    LinearLayout ll_test_date;

    public ActivityAddOfflineAssignment() {
        // Runs for every instance, including the one getSubjects creates with new and passes to
        // the adapter, so fa ends up pointing at whichever was built last.
        fa = this;
    }

    public void init() {
        // Falls back to the literal text "client_client_id" when the preference has never been
        // stored.
        client_client_id = getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_client_id", "client_client_id");
        et_assignment_name = (EditText) findViewById(R.id.et_assignment_name);
        et_total_marks = (EditText) findViewById(R.id.et_total_marks);
        tv_total_marks = (TextView) findViewById(R.id.tv_total_marks);
        tv_test_date = (TextView) findViewById(R.id.tv_test_date);
        et_description = (EditText) findViewById(R.id.et_description);

        ll_test_date = (LinearLayout) findViewById(R.id.ll_test_date);
        ll_subjects = (LinearLayout) findViewById(R.id.ll_subjects);
        ll_test_date.setOnClickListener(this);

        rl_subjects = (RelativeLayout) findViewById(R.id.rl_subjects);
        rv_subject = (RecyclerView) findViewById(R.id.rv_subject);
        button_next = (Button) findViewById(R.id.button_next);
        button_next.setOnClickListener(this);

        tv_subject_addition_description = (TextView) findViewById(R.id.tv_subject_addition_description);
        switch_add_subject = (Switch) findViewById(R.id.switch_add_subject);

        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switch on means marks come from subjects: the read-only total and the subject
                // rows appear, and the free-entry total field is hidden. Switch off reverses this,
                // so exactly one of et_total_marks or tv_total_marks is visible at a time.
                if(isChecked)
                {
                    rl_subjects.setVisibility(View.VISIBLE);
                    tv_total_marks.setVisibility(View.VISIBLE);
                    et_total_marks.setVisibility(View.GONE);
                    ll_subjects.setVisibility(View.VISIBLE);
                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.grey));
                }
                else
                {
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
        init();

        getSubjects();

        // Lets another screen close this form by broadcasting the "finish_activity" action, after
        // the flow it started is done.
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
        // For the up arrow this calls finish and then still falls through to onBackPressed; any
        // other item also ends in onBackPressed, and the method always reports the item as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                // Checks run in order and stop at the first failure: name, then date, then either
                // the subject marks or the typed total.
                if (TextUtils.isEmpty(AssignmentName)) {
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(TestDate)) {
                    Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (switch_add_subject.isChecked()) {

                    // Takes the current selection from the adapter, so marks typed into the rows
                    // are read at the moment Next is pressed.
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }

                    if (arrayListSubjectFinal.size() == 0) {
                        Toast.makeText(this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The next screen starts only when the loop reaches the last index with every
                    // mark positive. For marks "20", "0", "15" the loop stops at index 1 with a
                    // toast, the break leaves only this loop, and the outer break at the end of
                    // the case ends the click.
                    for (int i = 0; i < arrayListSubjectFinal.size(); i++) {
                        if (Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0) {
                            Toast.makeText(this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                            break;
                        } else {

                            if (i == arrayListSubjectFinal.size() - 1) {
                                Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                                intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                intent.putExtra("hasSubject", "true");
                                intent.putExtra("AssignmentName", AssignmentName);
                                // The subject path sends the displayed sum, not the hidden edit
                                // field.
                                intent.putExtra("TotalMarks", TotalMarksTextView);
                                intent.putExtra("Description", Description);
                                intent.putExtra("TestDate", TestDate);
                                intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                startActivity(intent);
                            }

                        }
                    }

                } else {

                    // Reached only with the switch off; an empty field and a value of zero or less
                    // are rejected separately.
                    if (TextUtils.isEmpty(TotalMarksEditText)) {
                        Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Integer.parseInt throws on text it cannot parse, so the field relies on
                    // holding digits.
                    if (Integer.parseInt(TotalMarksEditText) <= 0) {
                        Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                    intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                    intent.putExtra("hasSubject", "false");
                    intent.putExtra("AssignmentName", AssignmentName);
                    intent.putExtra("TotalMarks", TotalMarksEditText);
                    intent.putExtra("Description", Description);
                    intent.putExtra("TestDate", TestDate);
                    startActivity(intent);
                    break;
                }
                break;

            case R.id.cv_test_date:

                // Both date cases open the same DialogDate, passing the ll_test_date view and this
                // screen's name as its tag string.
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
            default:
                break;

        }

    }

    /**
     * Rebuilds the subject rows from scratch for the given selection and sets the total to the sum
     * of their "marks". For two subjects with "20" and "30" it draws two rows and shows 50.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks) {
        // Clearing first keeps rows from piling up when the selection changes and this method runs
        // again.
        ll_subjects.removeAllViews();
        String name;
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {

            // Every map must hold "marks" as a String of digits, since the value is cast to String
            // and parsed.
            marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));

            name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);

            // The name is given weight 0.2 and the marks field 0.8 inside each horizontal row.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30, 0, 0, 0);

            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context,R.color.light_grey));

            // A stored mark of "0" leaves the field empty so the "Marks" hint shows instead of a
            // zero.
            if (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);

            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Caps each subject's marks at three digits, so one row contributes at most 999 to the
            // total.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // Loads the font asset again for every row.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);

            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);

            ll_subjects.addView(ll_subject);
            // Copies the loop index into a final local so the watcher knows which map it updates
            // after the loop has moved on.
            final int j = i;
            // Keep the subject's marks and the shown total in step with the typed value
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing "45" into the second of the rows above stores "45" in that map and
                    // recomputes 20 + 45 = 65. Deleting all text stores "0" in the map but leaves
                    // the shown total as it was.
                    if (s.length() > 0) {
                        int mark = Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(j).put("marks", String.valueOf(mark));

                        int marks = 0;
                        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                            marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                        }
                        tv_total_marks.setText(String.valueOf(marks));
                    } else {
                        arrayListSubjectSelected.get(j).put("marks", "0");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Sets the starting total from the values already in the maps, before any row is edited.
        tv_total_marks.setText(String.valueOf(marks));

    }

    public void getSubjects() {

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();

        Call<ClassSubjectResponse> call = apiService.getSubjects();

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                // getSuccess returns a Double, which is unboxed before it is compared with 1; only
                // a result of exactly 1 fills the list.
                Double success = response.body().getSuccess();

                if (success == 1) {
                    final ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter is given the two views to pass to addSubject, plus a newly
                    // constructed instance of this activity rather than this one.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject, new ActivityAddOfflineAssignment(), ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }


}
