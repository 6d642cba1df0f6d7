/*
 * Collects an offline assignment's name, test date, description and marks, and passes them to
 * ActivitySelectUserBatch once they pass validation. A switch picks one of two marks modes. In the
 * first, a single total is typed into et_total_marks. In the second, subjects fetched from the
 * server fill a horizontal RecyclerView, and addSubject builds one marks row per selected subject
 * in ll_subjects while keeping tv_total_marks equal to their sum. A "finish_activity" broadcast
 * closes the screen, and the static field fa points at the most recently constructed instance.
 */
package com.gardanex.ingenium.rankers.Activity.Teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.gardanex.ingenium.rankers.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.rankers.Helper.DialogDate;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    EditText et_assignment_name,et_total_marks,et_description;
    TextView tv_total_marks;
    TextView tv_test_date;
    LinearLayout ll_test_date,ll_subjects;
    /**
     * Read from the "Mydata" preferences in init; when the key is absent the stored value falls
     * back to the literal string "client_client_id".
     */
    String client_client_id;
    RelativeLayout rl_subjects;
    Switch switch_add_subject;
    Button button_next;
    RecyclerView rv_subject;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    /**
     * Assigned in the constructor, so it always holds whichever instance of this class was
     * constructed last.
     */
    public static Activity fa;
    /**
     * Replaced by the adapter's final subject list when Next is pressed in subject mode, then sent
     * whole as an Intent extra.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();
    TextView tv_subject_addition_description;

    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also registers this activity as the click listener for the date row and Next.
     */
    public void init(){
        client_client_id = getSharedPreferences("Mydata", Context.MODE_PRIVATE)
                .getString("client_client_id", "client_client_id");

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
        // Checked means per-subject mode: the subject picker and the read-only sum in
        // tv_total_marks appear and the manual et_total_marks is hidden. Unchecked reverses this,
        // so only one marks source is ever visible.
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked){
                    rl_subjects.setVisibility(View.VISIBLE);
                    tv_total_marks.setVisibility(View.VISIBLE);
                    et_total_marks.setVisibility(View.GONE);
                    ll_subjects.setVisibility(View.VISIBLE);
                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.grey));

                }

                else {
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
     * Order matters: setContentView before init so views exist, and init before getSubjects
     * because the response callback uses rv_subject, ll_subjects and tv_total_marks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getSubjects();

        // Finishes this screen whenever any component sends a "finish_activity" broadcast, so a
        // later screen in the flow can close it.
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
        if(item.getItemId() == android.R.id.home)
            finish();
        this.onBackPressed();
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_test_date:
                View vieww = (View) findViewById(R.id.ll_test_date);
                // Both date cases show the same DialogDate, anchored to the ll_test_date row and
                // given this screen's name, under the fragment tag "DatePicker".
                DialogDate dialogDatee = new DialogDate(vieww, "ActivityAddOfflineAssignment");
                android.support.v4.app.FragmentTransaction transactionn = getSupportFragmentManager().beginTransaction();
                dialogDatee.show(transactionn, "DatePicker");
                break;

            case R.id.cv_test_date:
                View view = (View) findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(view, "ActivityAddOfflineAssignment");
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;

            case R.id.button_next:

                // Every input is trimmed, so a field holding only spaces counts as empty in the
                // checks below.
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                // Checks run in order (name, date, then marks for the current mode), and only the
                // first failing check shows a toast.
                if (TextUtils.isEmpty(AssignmentName)) {
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                }

                else if (TextUtils.isEmpty(TestDate)) {
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Select test date", Toast.LENGTH_SHORT).show();
                }

                else {
                    if (switch_add_subject.isChecked()){
                        // The adapter exists only after a successful subject fetch, since
                        // getSubjects assigns it in its response callback; until then no subject
                        // counts as selected.
                        if(adapterSubjectOfflineAssignment != null){
                            arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                        }
                        if (arrayListSubjectFinal.size() == 0){
                            Toast.makeText(ActivityAddOfflineAssignment.this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Moves on only after every subject has been checked for marks
                            for (int i=0; i<arrayListSubjectFinal.size(); i++){
                                // Example: marks "10","0","5" gives a toast at i=1 and no
                                // navigation, while "10","5" passes i=0 and starts the next screen
                                // at i=1, the last index.
                                if (Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString())<=0){
                                    Toast.makeText(ActivityAddOfflineAssignment.this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                else if (i == arrayListSubjectFinal.size()-1){
                                    Intent intent = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                                    intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                    // The flag travels as the string "true" or "false", not as a
                                    // boolean extra.
                                    intent.putExtra("hasSubject", "true");
                                    intent.putExtra("AssignmentName",AssignmentName);
                                    // In subject mode the total comes from tv_total_marks, the
                                    // running sum kept by addSubject, not from the hidden edit
                                    // text.
                                    intent.putExtra("TotalMarks",TotalMarksTextView);
                                    intent.putExtra("Description",Description);
                                    intent.putExtra("TestDate",TestDate);
                                    // The list of maps is sent through the Serializable overload
                                    // of putExtra.
                                    intent.putExtra("ArrayListSubject",arrayListSubjectFinal);
                                    startActivity(intent);
                                }
                            }
                        }
                    }


                    else {
                        // Manual mode rejects empty text and any value of zero or less. For
                        // example "0" gives the greater-than-zero toast.
                        if (TextUtils.isEmpty(TotalMarksEditText)) {
                            Toast.makeText(ActivityAddOfflineAssignment.this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                        }

                        else if (Integer.parseInt(TotalMarksEditText)<=0){
                            Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                        }

                        else{
                            Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                            intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                            intent.putExtra("hasSubject", "false");
                            intent.putExtra("AssignmentName", AssignmentName);
                            intent.putExtra("TotalMarks",TotalMarksEditText);
                            intent.putExtra("Description",Description);
                            intent.putExtra("TestDate",TestDate);
                            startActivity(intent);
                        }

                    }
                }
                break;


        }
    }


    /**
     * Rebuilds the given container from scratch on every call, with one horizontal row per
     * selected subject holding its name and an editable marks field, then writes the sum to the
     * given total view. It works only on the views and context passed in, not on this instance's
     * fields. Each map needs "subject_name" and "marks", and "marks" must be a String holding an
     * integer.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, TextView tv_total_marks){
        ll_subjects.removeAllViews();

        int marks=0;

        for (int i=0; i<arrayListSubjectSelected.size(); i++){
            // Initial sum. For example, subjects with marks "20" and "30" give 50.
            marks = marks + (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")));
            final String name = (String) arrayListSubjectSelected.get(i).get("subject_name");

            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);

            // Both children are MATCH_PARENT with weights, so the negative leftover width is split
            // by weight. With a parent width W, the name gets W − 0.2W = 0.8W and the marks field
            // gets 0.2W.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);

            tv_subject_name.setPadding(30,0, 0,0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));

            // Only positive marks are prefilled, so a subject at zero shows the "Marks" hint
            // instead of "0".
            if(Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0){
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }

            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Number input with a three-character limit caps each subject's marks at 999.
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            Typeface face=Typeface.createFromAsset(context.getAssets(),"font/lato_regular.ttf");

            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);

            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);

            ll_subjects.addView(ll_subject);

            // A final copy of the index lets the watcher know which subject map to update.
            final int j = i;

            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Non-empty text writes the parsed mark back into its map, then every subject
                    // is re-summed. For example, with "20","30", typing 45 into the second field
                    // gives 20 + 45 = 65 in tv_total_marks.
                    if (s.length() > 0){
                        int mark = Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(j).put("marks", String.valueOf(mark));
                    }

                    else {
                        // A cleared field stores "0", which takes it off the total and which the
                        // Next check rejects as not greater than zero.
                        arrayListSubjectSelected.get(j).put("marks", "0");
                    }

                    int marks = 0;

                    for (int i=0; i<arrayListSubjectSelected.size();i++){
                        marks = marks + (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")));
                    }

                    tv_total_marks.setText(String.valueOf(marks));

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Shows the initial sum, which is "0" when no subjects are selected.
        tv_total_marks.setText(String.valueOf(marks));
    }


    /**
     * Fetches subjects asynchronously. The adapter is built only when the response reports
     * success; other responses and failures leave the list as it was. The adapter receives this
     * screen's ll_subjects and tv_total_marks, so its rows and totals appear on this screen.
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
                // success is a Double that is unboxed for the comparison, so a value of 1.0 counts
                // as success.
                Double success = response.body().getSuccess();
                if (success==1){

                    final ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject, new ActivityAddOfflineAssignment(), ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // Subjects scroll sideways in one row.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

}
