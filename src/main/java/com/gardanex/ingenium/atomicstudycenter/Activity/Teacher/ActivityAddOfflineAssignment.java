/*
 * Collects the details of a new offline assignment and hands them to ActivitySelectUserBatch,
 * where the users who take it are chosen. onCreate builds the views in init, starts an
 * asynchronous subject fetch in getSubjects and registers a receiver that closes the screen on a
 * "finish_activity" broadcast. A switch chooses between one typed total and per-subject marks. In
 * subject mode, addSubject draws one editable row per selected subject and keeps tv_total_marks
 * equal to the sum of their marks. On Next, onClick checks the fields in a fixed order and
 * forwards them as intent extras, adding the subject list when subjects are used.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Teacher;

import android.annotation.SuppressLint;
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.atomicstudycenter.Helper.DialogDate;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the date row and the Next button, and onClick tells them apart by
 * view id.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener{

    /**
     * ActivityAddOfflineAssignment Activity is used for adding new offline assignment. It will call ActivitySelectUserBatch activity for choosing users which will take given assignment. Finishes when a "finish_activity" broadcast is received.
     */

    public static Activity fa;

    /**
     * Each construction overwrites the static fa with the new instance, including the instance
     * built in getSubjects for the adapter, so fa holds whichever instance was created last.
     */
    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    /**
     * View references, all filled in init; nothing below may touch them before init has run in
     * onCreate.
     */
    EditText et_assignment_name, et_total_marks, et_description;
    TextView tv_total_marks, tv_test_date;
    RecyclerView rv_subject;
    RelativeLayout rl_subjects;
    LinearLayout ll_test_date, ll_subjects;
    Button button_next;
    /**
     * Read from preferences in init; no other method shown here uses it.
     */
    String client_client_id;
    Switch switch_add_subject;
    TextView tv_subject_addition_description;
    /**
     * Stays null until the subject request succeeds; until then onClick with the switch on counts
     * no subject as selected.
     */
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;

    /**
     * Filled from the adapter on Next in subject mode and sent as the "ArrayListSubject" extra;
     * each element is a map whose "marks" value must parse as an integer.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();

    /**
     * Must run after setContentView, because every findViewById here searches the inflated
     * activity_add_offline_assignment layout.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If the key is absent, the default is the literal key text, so the field is never null.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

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
        // Switches the screen between two modes: on shows the subject list, the subject rows and
        // the computed total label and hides the typed total; off does the reverse.
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true){
                    rl_subjects.setVisibility(View.VISIBLE);
                    tv_total_marks.setVisibility(View.VISIBLE);
                    et_total_marks.setVisibility(View.GONE);
                    ll_subjects.setVisibility(View.VISIBLE);

                    // The description text is darker when subject mode is on and lighter when it
                    // is off, which shows whether subject mode is active.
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


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // The request is asynchronous, so the subject list and its adapter appear only once the
        // response arrives, after onCreate has returned.
        getSubjects();

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits deliveries to "finish_activity", so this check repeats
                // that match before closing the screen.
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter("finish_activity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item ends in onBackPressed; the home item also calls finish before that.
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_test_date:
            case R.id.cv_test_date:
                // Whichever of the two ids was clicked, the dialog always gets the ll_test_date
                // view, tagged with this activity's name.
                View view1 = findViewById(R.id.ll_test_date);
                @SuppressLint("ValidFragment")
                DialogDate newFragment = new DialogDate(view1,"ActivityAddOfflineAssignment");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                newFragment.show(transaction,"DatePicker");
                break;
            case R.id.button_next:
                // All inputs are trimmed, so text made only of spaces counts as empty in the
                // checks below.
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                // Checks run in order, name first and then date, and the first failure shows its
                // toast and leaves the switch without going further.
                if(TextUtils.isEmpty(AssignmentName)){
                    Toast.makeText(this,"Please enter assignment name",Toast.LENGTH_SHORT).show();
                    break;
                }

                if(TextUtils.isEmpty(TestDate)){
                    Toast.makeText(this,"Select test date",Toast.LENGTH_SHORT).show();
                    break;
                }

                // Subject mode takes the total from tv_total_marks, the sum kept by addSubject,
                // and ignores the typed total field.
                if(switch_add_subject.isChecked() == true){
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }
                    // An empty selection only shows a toast; the loop below does not run, so no
                    // screen is opened.
                    if(arrayListSubjectFinal.size() == 0){
                        Toast.makeText(this,"Please select at least one subject.",Toast.LENGTH_SHORT).show();
                    }else {
                        // Each mark must be above zero. The first zero or negative one shows a
                        // toast and stops the loop, so the next screen opens only once the last
                        // index is reached with every mark positive. For example, marks 20, 0, 30
                        // stop at index 1, while 20, 10, 30 open the screen at index 2.
                        for (int i=0; i< arrayListSubjectFinal.size(); i++){
                            if(Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0){
                                Toast.makeText(this,"Please fill in the marks for each subject.",Toast.LENGTH_SHORT).show();
                                break;
                            }else {
                                if(i == arrayListSubjectFinal.size() - 1){
                                    Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                                    intent.putExtra("fromWhere","ActivityAddOfflineAssignment");
                                    intent.putExtra("hasSubject","true");
                                    intent.putExtra("AssignmentName", AssignmentName);
                                    intent.putExtra("TotalMarks",TotalMarksTextView);
                                    intent.putExtra("Description", Description);
                                    intent.putExtra("TestDate",TestDate);
                                    // The list is passed whole as an extra, so the receiving
                                    // screen gets every selected subject with its name and marks.
                                    intent.putExtra("ArrayListSubject",arrayListSubjectFinal);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }else{
                    // Without subjects, the typed total must be present and parse to a positive
                    // integer; parseInt throws on text that is not a number.
                    if(TextUtils.isEmpty(TotalMarksEditText)){
                        Toast.makeText(this,"Please enter total marks",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(Integer.parseInt(TotalMarksEditText) <= 0){
                        Toast.makeText(this,"Total marks must be greater than zero",Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                    intent.putExtra("fromWhere","ActivityAddOfflineAssignment");
                    intent.putExtra("hasSubject","false");
                    intent.putExtra("AssignmentName", AssignmentName);
                    intent.putExtra("TotalMarks",TotalMarksEditText);
                    intent.putExtra("Description", Description);
                    intent.putExtra("TestDate",TestDate);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Rebuilds the subject rows from scratch for the given selection, one name label and one marks
     * field per entry, and sets the total label to the sum of their marks. Every entry must hold a
     * "subject_name" and a "marks" string that parses as an integer.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, final LinearLayout ll_subjects, final TextView tv_total_marks) {
        int marks = 0;
        // Clearing first stops repeated calls from stacking duplicate rows.
        ll_subjects.removeAllViews();
        for (int i=0;i< arrayListSubjectSelected.size();i++){

            // The starting total is summed from the stored marks, so entries "20", "0" and "30"
            // show 50.
            marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));

            final String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            EditText et_subject_marks = new EditText(context);

            // Within the horizontal row, the name and the marks field share the width by weights
            // 0.2 and 0.8.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));

            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));
            // A stored mark of zero leaves the field blank so only the "Marks" hint shows;
            // positive marks are filled in.
            if(Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // At most three digits of numeric input, so one subject's mark can be at most 999.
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

            // A copy of i that the watcher can capture, since an anonymous class may only use
            // effectively final locals; it ties each field to its own list entry.
            final int j = i;

            // Stores the edited mark and recomputes the total over all selected subjects
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text is parsed, written back into this row's map as a string and
                    // then added into a fresh sum over every entry. For example, rows 20 and 30
                    // with the second changed to 45 give 65.
                    int marks = 0;
                    if(s.length() > 0){
                        int mark = Integer.parseInt(String.valueOf(s));
                        arrayListSubjectSelected.get(j).put("marks",String.valueOf(mark));

                        for (int i=0;i<arrayListSubjectSelected.size();i++){
                            marks += Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                        }
                        tv_total_marks.setText(String.valueOf(marks));
                    }else {
                        // Clearing a field stores "0" but leaves the total label unchanged until
                        // the next non-empty edit.
                        arrayListSubjectSelected.get(j).put("marks", "0");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Runs after all rows are built, so the label shows the sum taken before any edits.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Fetches the subject list and, on success, attaches a horizontal adapter to rv_subject. The
     * adapter is handed ll_subjects and tv_total_marks as well as the list.
     */
    public void getSubjects() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSubjects();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success = response.body().getSuccess();
                // The Double is unboxed and compared with 1; any other value leaves the list
                // hidden and the adapter null.
                if(success == 1){
                    ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter gets the application context and a newly constructed instance of
                    // this activity rather than the running one.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(),arrayListSubject,new ActivityAddOfflineAssignment(),ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // The layout manager is set after the adapter, so the list is laid out
                    // horizontally without reversal.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false));
                }
            }

            // On failure nothing happens: no message appears and the adapter stays null.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
