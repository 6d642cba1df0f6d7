/*
 * Collects the details of an offline assignment from a teacher's form and forwards them as intent
 * extras to ActivitySelectUserBatch. On creation the screen binds its views, fetches the subject
 * list from the backend and, on success, hands it to AdapterSubjectOfflineAssignment together with
 * ll_subjects and tv_total_marks, the same views that addSubject fills. A switch chooses between
 * one typed total and per-subject marks, whose sum appears read-only in tv_total_marks. Pressing
 * next checks the name, then the date, then the marks before starting the next screen. A
 * "finish_activity" broadcast closes the screen.
 */
package com.gardanex.ingenium.bioskool.Activity.Teacher;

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

import com.gardanex.ingenium.bioskool.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.bioskool.Helper.DialogDate;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks through View.OnClickListener, so onClick tells the next button and the
 * date row apart by view id.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    EditText et_assignment_name, et_total_marks, et_description;
    TextView tv_subject_addition_description, tv_total_marks, tv_test_date;
    RecyclerView rv_subject;
    Button button_next;
    Switch switch_add_subject;
    RelativeLayout rl_subjects;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    LinearLayout ll_subjects, ll_test_date;
    /**
     * Read in init from the "Mydata" preferences. When the key is absent, the literal string
     * "client_client_id" is used as the value.
     */
    String client_client_id;
    /**
     * Assigned in the constructor, so it refers to whichever instance of this class was
     * constructed last.
     */
    public static Activity fa;

    public ActivityAddOfflineAssignment() {
        fa = this;
    }
    /**
     * Must run after setContentView, because every findViewById here looks in the inflated
     * activity_add_offline_assignment layout.
     */
    public void init() {

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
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
        // Checked means per-subject mode: the subject picker, the subject rows and the computed
        // total are shown, and the typed total is hidden. Unchecked reverses all four and dims the
        // description text.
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

    /**
     * Replaced from the adapter when next is pressed in subject mode. Each map carries at least a
     * "marks" string, which onClick parses as an int.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init runs before getSubjects because the response callback writes into rv_subject,
        // ll_subjects and tv_total_marks, which init binds.
        init();
        getSubjects();
        // Lets any sender of a "finish_activity" broadcast close this screen, for example once the
        // assignment flow that started here has completed.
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

    /**
     * Every menu item ends in onBackPressed. The home item calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                // All fields are read and trimmed up front, so input made only of spaces counts as
                // empty in the checks below.
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();
                // Checks run in a fixed order (name, then date, then marks) and stop at the first
                // failure, so only one toast shows per press.
                if (TextUtils.isEmpty(AssignmentName)) {
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(TestDate)) {
                        Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
                    } else {
                        if (switch_add_subject.isChecked()) {
                            // The adapter exists only after a successful subject fetch, since
                            // getSubjects assigns it in its response callback; until then no
                            // subject counts as selected.
                            if(adapterSubjectOfflineAssignment != null){
                                arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                            }
                            if (arrayListSubjectFinal.size() == 0) {
                                Toast.makeText(this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                            } else {
                                // The intent starts only when the loop reaches the last index
                                // without meeting a mark of zero or less. For marks "40","0","30",
                                // i=1 fails, a toast shows, the loop breaks and nothing starts.
                                // For "40","30", it starts at i=1.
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
                                            // In subject mode the total is taken from the
                                            // read-only text view, which holds the sum addSubject
                                            // computed, not from the hidden edit text.
                                            intent.putExtra("TotalMarks", TotalMarksTextView);
                                            intent.putExtra("Description", Description);
                                            intent.putExtra("TestDate", TestDate);
                                            // The ArrayList of maps goes through the Serializable
                                            // putExtra overload.
                                            intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(TotalMarksEditText)) {
                                Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                            } else {
                                if (Integer.parseInt(TotalMarksEditText) <= 0) {
                                    Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                                    intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                    // hasSubject is sent as the string "true" or "false", not as a
                                    // boolean extra.
                                    intent.putExtra("hasSubject", "false");
                                    intent.putExtra("AssignmentName", AssignmentName);
                                    intent.putExtra("TotalMarks", TotalMarksEditText);
                                    intent.putExtra("Description", Description);
                                    intent.putExtra("TestDate", TestDate);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
                break;

            // This case and the ll_test_date case open the same date dialog, built from the
            // ll_test_date view and this screen's name, under the fragment tag "DatePicker".
            case R.id.cv_test_date:

                View view = findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(view, "ActivityAddOfflineAssignment");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            case R.id.ll_test_date:

                View view1 = findViewById(R.id.ll_test_date);
                DialogDate dialogDate1 = new DialogDate(view1, "ActivityAddOfflineAssignment");
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                dialogDate1.show(transaction1, "DatePicker");
                break;


        }
    }

    /**
     * Rebuilds ll_subjects from scratch with one row per selected subject: a name label and a
     * numeric marks field. It writes the starting sum to tv_total_marks. Every "marks" value must
     * be a numeric string, because it is parsed with Integer.parseInt. Example: marks "20" and
     * "30" give two rows and a total of 50.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, final Context context, final LinearLayout ll_subjects, final TextView tv_total_marks) {
        // Clearing first means repeated calls replace the rows instead of stacking duplicates.
        ll_subjects.removeAllViews();
        int marks = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            final String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            final LinearLayout ll_subject = new LinearLayout(context);
            final TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);

            // The name takes weight 0.20 and the marks field weight 0.80 of the horizontal row.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, .20f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, .80f);
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));
            // A field is prefilled only for a positive mark, so a subject at "0" shows the "Marks"
            // hint instead of a 0.
            if (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Digits-only input plus a three-character limit keeps each subject mark between 0 and
            // 999.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from assets once per row and shared by that row's label and
            // field.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);
            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subjects.addView(ll_subject);
            // j is a final copy of the loop index, so each listener updates its own subject's map
            // entry.
            final int j = i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A non-empty edit stores the new mark in the map at j, sums every subject
                    // again and shows the result. Example: with 20 and 30, changing the second
                    // field to 45 stores "45" and shows 65. Clearing a field stores "0" without
                    // recomputing the total.
                    if (s.length() > 0) {
                        int mark = Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(j).put("marks", String.valueOf(mark));
                        int marks = 0;
                        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                            marks = marks + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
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
        // Shows the starting sum, which is 0 when no subject is selected.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Asks the backend for the subject list asynchronously; the Retrofit callbacks below deliver
     * the result later on the main thread.
     */
    public void getSubjects() {
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        Call<ClassSubjectResponse> call = apiService.getSubjects();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // success is a Double, compared against 1 after unboxing. Only a value of exactly
                // 1 builds the subject list.
                Double success = response.body().getSuccess();
                if (success == 1) {
                    ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter receives the fetched maps together with ll_subjects and
                    // tv_total_marks, the views addSubject takes as parameters.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject, new ActivityAddOfflineAssignment(), ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // Subjects scroll horizontally in a single row.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            // A failed request does nothing, so the adapter stays unset and the subject list stays
            // empty.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
