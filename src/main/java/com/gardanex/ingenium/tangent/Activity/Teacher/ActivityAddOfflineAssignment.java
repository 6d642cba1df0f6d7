/*
 * Collects an offline assignment's name, test date, description and total marks, checks them, and
 * passes them as string extras to ActivitySelectUserBatch. Marks come either from one typed total
 * or, when the switch is on, from per-subject marks whose running sum is shown in tv_total_marks.
 * getSubjects loads the subject list asynchronously and builds the horizontal subject adapter,
 * handing it the subject container and the total view. addSubject rebuilds one editable row per
 * selected subject and writes every edit back into the shared subject maps. A "finish_activity"
 * broadcast closes the screen.
 */
package com.gardanex.ingenium.tangent.Activity.Teacher;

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

import com.gardanex.ingenium.tangent.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.tangent.Helper.DialogDate;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * tv_total_marks shows the computed per-subject sum, while et_total_marks takes a typed total;
     * the switch decides which one is visible and which one onClick reads.
     */
    TextView tv_total_marks, tv_test_date;
    EditText et_assignment_name, et_total_marks, et_description;
    LinearLayout ll_test_date, ll_subjects;
    RecyclerView rv_subject;
    RelativeLayout rl_subjects;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    String client_client_id;
    Switch switch_add_subject;
    TextView tv_subject_addition_description;

    /**
     * Holds the selected subjects, taken from the adapter when Next is pressed; each map carries
     * at least "subject_name" and "marks", with marks stored as a numeric string.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();
    Button button_next;

    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    /**
     * Assigned by the constructor, so it refers to whichever instance of this class was
     * constructed most recently.
     */
    public static Activity fa;

    public void init() {

        // Reads from the "Mydata" preferences and falls back to the literal key text when the
        // entry is absent.
        client_client_id = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id", "client_client_id");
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
//adding a listener to check when it's pressed
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Toggles between the two ways of giving marks and only changes what is visible, so
            // marks already entered in either mode are kept.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Subject mode shows the subject picker, the row container and the read-only sum,
                // and hides the typed-total field.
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
        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run first because getSubjects' callback uses rv_subject, ll_subjects and
        // tv_total_marks.
        init();
        getSubjects();


        // Lets any sender of the "finish_activity" action close this screen.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the date row and the card open the same date dialog, and each passes the date
            // row as its view.
            case R.id.ll_test_date:
                View vieww = (View) findViewById(R.id.ll_test_date);
                DialogDate dialogDatee = new DialogDate(vieww, "ActivityAddOfflineAssignment");
                FragmentTransaction transactionn = getSupportFragmentManager().beginTransaction();
                dialogDatee.show(transactionn, "DatePicker");

                break;
            case R.id.cv_test_date:
                View view = (View) findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(view, "ActivityAddOfflineAssignment");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            // Checks run in a fixed order: name, then date, then the marks for whichever mode the
            // switch selects. Each failed check shows one toast and stops.
            case R.id.button_next:

                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                if (TextUtils.isEmpty(AssignmentName)) {
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(TestDate)) {
                    Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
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
                        // Navigation happens only at the last index, and only if no earlier
                        // subject broke the loop. For example, marks "20","0","15" stop at index 1
                        // with a toast, while "20","10" launch the next screen once, at index 1.
                        for (int i = 0; i < arrayListSubjectFinal.size(); i++) {
                            if (Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0) {
                                Toast.makeText(ActivityAddOfflineAssignment.this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (i == arrayListSubjectFinal.size() - 1) {
                                Intent i1 = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                                i1.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                i1.putExtra("hasSubject", "true");
                                i1.putExtra("AssignmentName", AssignmentName);
                                // In subject mode the total is the displayed sum, not the hidden
                                // typed field.
                                i1.putExtra("TotalMarks", TotalMarksTextView);
                                i1.putExtra("Description", Description);
                                i1.putExtra("TestDate", TestDate);
                                // The list is passed as a Serializable extra, so the receiving
                                // screen gets a copy of the maps.
                                i1.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                startActivity(i1);
                            }

                        }

                    }

                } else if (TextUtils.isEmpty(TotalMarksEditText)) {
                    Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(TotalMarksEditText) <= 0) {
                    Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                    i.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                    i.putExtra("hasSubject", "false");
                    i.putExtra("AssignmentName", AssignmentName);
                    i.putExtra("TotalMarks", TotalMarksEditText);
                    i.putExtra("Description", Description);
                    i.putExtra("TestDate", TestDate);
                    startActivity(i);
                }


        }
    }

    /**
     * Clears ll_subjects and adds one row per selected subject, holding the name and a marks field
     * that is prefilled when its mark is above zero. It then sets tv_total_marks to the sum of the
     * stored marks. Each marks field has a watcher that writes edits back into that subject's map
     * and recomputes the total.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks) {
        ll_subjects.removeAllViews();
        // Every stored "marks" value must be a parseable integer string, or the cast or parse
        // fails. For example, "30" and "0" give 30.
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            EditText et_subject_marks = new EditText(context);
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));
            // A zero mark leaves the field empty, so the "Marks" hint shows instead of "0".
            if (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            //to remove line from edit text.
            et_subject_marks.setBackground(null);


            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The three-digit limit together with number-only input keeps each mark between 0 and
            // 999, so parseInt cannot overflow.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // Loads the font asset once per row, inside the loop.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subjects.addView(ll_subject);
            // Captures this row's index so the watcher updates the matching map; the index stays
            // valid only while the list is not reordered.
            final int j = i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    // A non-empty field stores its value, then the sum over every subject is
                    // recomputed. For example, with stored marks 10 and 0, typing 25 in the second
                    // row stores "25" and shows 35.
                    if (s.length() > 0) {
                        int mark = Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(j).put("marks", String.valueOf(mark));
                    } else {
                        // Clearing the field stores "0", which takes it off the displayed total.
                        arrayListSubjectSelected.get(j).put("marks", "0");
                    }
                    int marks = 0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                        marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                    }
                    tv_total_marks.setText(String.valueOf(marks));

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
        // Sets the initial total from the stored marks, before the user makes any edit.
        tv_total_marks.setText(String.valueOf(marks));


    }


    /**
     * Requests the subject list without blocking and, on success, fills rv_subject. A failure does
     * nothing, so the picker stays empty.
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
                // success arrives as a Double and is compared with 1 after unboxing.
                Double success = response.body().getSuccess();
                if (success == 1) {
                    ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter is handed ll_subjects and tv_total_marks so it can drive the
                    // subject rows and the shown sum.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject, new ActivityAddOfflineAssignment(), ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // The subjects scroll horizontally in a single row.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                }


            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });

    }

}
