/*
 * Collects an offline assignment's name, test date and description, plus either one typed total
 * mark or a mark for each subject. It checks these and passes them as Intent extras to
 * ActivitySelectUserBatch. onCreate inflates the layout, wires the views in init, starts the async
 * subject fetch in getSubjects and registers a receiver that closes the screen on a
 * "finish_activity" broadcast. A switch picks the mode. Off reads et_total_marks. On shows the
 * subject picker and the read-only sum in tv_total_marks, which addSubject and its text watchers
 * keep current. In subject mode, onClick reads the final list back from the adapter that only a
 * successful getSubjects creates.
 */
package com.gardanex.ingenium.ingenium.Activity.Teacher;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.ingenium.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.ingenium.Helper.DialogDate;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles both the next button and the test-date row, and switches on the clicked
 * view's id.
 */
public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    String client_client_id;
    EditText et_assignment_name, et_total_marks, et_description;
    TextView tv_total_marks, tv_test_date, tv_subject_addition_description;
    LinearLayout ll_test_date, ll_subjects;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    RecyclerView rv_subject;
    Button button_next;
    RelativeLayout rl_subjects;
    Switch switch_add_subject;
    /**
     * Replaced by the adapter's final list on every submit in subject mode; each Map must hold a
     * "marks" value that parses as an int.
     */
    ArrayList<Map> arrayListSubjectFinal=new ArrayList<>();
    /**
     * Static, and overwritten by the constructor every time any instance is built, so it always
     * refers to the most recently constructed one.
     */
    public static Activity fa;

    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    public void init(){
        // Read from the private "Mydata" preferences; when the key is absent, the key's own name
        // is returned as the value.
        client_client_id = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id", "client_client_id");
        et_assignment_name = (EditText) findViewById(R.id.et_assignment_name);
        et_total_marks = (EditText) findViewById(R.id.et_total_marks);
        tv_total_marks = (TextView) findViewById(R.id.tv_total_marks);
        tv_test_date = (TextView) findViewById(R.id.tv_test_date);
        et_description = (EditText) findViewById(R.id.et_description);
        ll_test_date = (LinearLayout) findViewById(R.id.ll_test_date);
        ll_subjects=(LinearLayout)findViewById(R.id.ll_subjects);
        ll_test_date.setOnClickListener(this);
        rl_subjects=(RelativeLayout)findViewById(R.id.rl_subjects);
        rv_subject = (RecyclerView) findViewById(R.id.rv_subject);
        button_next = (Button) findViewById(R.id.button_next);
        button_next.setOnClickListener(this);
        tv_subject_addition_description=(TextView)findViewById(R.id.tv_subject_addition_description);
        switch_add_subject = (Switch) findViewById(R.id.switch_add_subject);
        // Toggles the two entry modes. Checked shows the subjects panel and the computed total and
        // hides the editable total; unchecked reverses it. onClick branches on the same isChecked,
        // so the fields that are visible are the ones that get checked.
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rl_subjects.setVisibility(View.VISIBLE);
                    tv_total_marks.setVisibility(View.VISIBLE);
                    et_total_marks.setVisibility(View.GONE);
                    ll_subjects.setVisibility(View.VISIBLE);
                    // The description text is darker while subjects are enabled and lighter while
                    // they are off.
                    tv_subject_addition_description.setTextColor(getResources().getColor(R.color.grey));
                }else{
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
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was set as the action bar just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before getSubjects, because the network callback uses rv_subject,
        // ll_subjects and tv_total_marks, which init assigns.
        init();
        getSubjects();
        // The filter and the action check use the same string, so every intent delivered here
        // closes this activity.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("finish_activity")){
                    finish();
                }
            }
        };
        registerReceiver(broadcastReceiver,new IntentFilter("finish_activity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // Runs for every menu item, including home after finish, and the item is always reported
        // as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_next:
                // Checks run in order: name, date, then the marks for the current mode. The first
                // failure shows a toast and stops without navigating.
                String TestDate,TotalMarksEditText, TotalMarksTextView,Description,AssignmentName;
                AssignmentName = et_assignment_name.getText().toString().trim();
                TotalMarksEditText = et_total_marks.getText().toString().trim();
                // Holds the sum that addSubject and the mark watchers write. It is sent only in
                // subject mode.
                TotalMarksTextView=tv_total_marks.getText().toString().trim();
                Description = et_description.getText().toString().trim();
                TestDate = tv_test_date.getText().toString().trim();
                if(TextUtils.isEmpty(AssignmentName)){
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(TestDate)){
                    Toast.makeText(ActivityAddOfflineAssignment.this, "Select test date", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(switch_add_subject.isChecked()){             //if test contains subject
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }
                    if(arrayListSubjectFinal.size()==0){
                        Toast.makeText(ActivityAddOfflineAssignment.this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // A non-positive mark shows a toast and breaks out of the loop, so the
                        // launch at the last index is reached only when every subject passes.
                        // Example: marks 20, 0, 30 break at i=1 and nothing starts; marks 20, 10
                        // pass at i=0 and launch at i=1.
                        for (int i = 0; i < arrayListSubjectFinal.size(); i++) {
                            // Marks are stored as strings. A cleared field is stored as "0", which
                            // fails this check.
                            if (Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0) {
                                Toast.makeText(ActivityAddOfflineAssignment.this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if(i==arrayListSubjectFinal.size()-1) {
                                Intent intent = new Intent(ActivityAddOfflineAssignment.this, ActivitySelectUserBatch.class);
                                intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                intent.putExtra("hasSubject", "true");
                                intent.putExtra("AssignmentName", AssignmentName);
                                intent.putExtra("TotalMarks", TotalMarksTextView);
                                intent.putExtra("Description", Description);
                                intent.putExtra("TestDate", TestDate);
                                // The ArrayList travels as a Serializable extra together with the
                                // summed total.
                                intent.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                startActivity(intent);
                            }
                        }
                    }
                }else{                          //no subject

                    // In no-subject mode, the typed total must be non-empty and greater than zero
                    // before navigating.
                    if(TextUtils.isEmpty(TotalMarksEditText)){          //if total marks field is empty
                        Toast.makeText(ActivityAddOfflineAssignment.this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(Integer.parseInt(TotalMarksEditText)<=0){  //if total marks are zero or less
                        Toast.makeText(ActivityAddOfflineAssignment.this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                        return;
                    }else {                                             //else, no problem.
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

            // Both ids open the same DialogDate, anchored to ll_test_date and tagged with this
            // screen's name. The chosen date is then read from tv_test_date on submit.
            case R.id.cv_test_date:
                View view = (View) findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(view, "ActivityAddOfflineAssignment");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            case R.id.ll_test_date:
                View vieww = (View) findViewById(R.id.ll_test_date);
                DialogDate dialogDatee = new DialogDate(vieww, "ActivityAddOfflineAssignment");
                FragmentTransaction transactionn = getSupportFragmentManager().beginTransaction();
                dialogDatee.show(transactionn, "DatePicker");
                break;

            default:break;
        }
    }
    /**
     * Rebuilds ll_subjects from scratch. It removes every row, then adds one horizontal row per
     * selected subject, with the name at weight 0.2 and a marks field at weight 0.8. Each "marks"
     * entry is cast to String and parsed, so it must be an integer string. The starting sum is
     * written to tv_total_marks at the end.
     */
    public void addSubject(final ArrayList<Map>arrayListSubjectSelected,final Context context,LinearLayout ll_subjects,final TextView tv_total_marks){
        ll_subjects.removeAllViews();
        int marks;
        marks=0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            // Example: marks "40", "0" and "25" give a starting total of 65.
            marks+=Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            final String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            EditText et_subject_marks = new EditText(context);

            final LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
            final LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));
            // Only positive marks are prefilled, so a "0" entry leaves the field empty and shows
            // the hint.
            if(Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"))>0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Number input plus a three-character limit keeps each entry to digits only, at most
            // 999, so the watcher's parseInt gets a small non-negative number.
            et_subject_marks.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(3)
            });
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The font is loaded from assets again on every loop iteration and shared by both
            // views in the row.
            Typeface face = Typeface.createFromAsset(context.getAssets(),
                    "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);
            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);
            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subjects.addView(ll_subject);
            // Copies the loop index into a final local so the watcher updates the map for its own
            // row.
            final int j=i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A non-empty entry writes the mark into this row's map, an empty one "0", and
                    // the sum over all rows is recomputed. Example: rows 40 and 25, second edited
                    // to 30, gives 70; clearing it then gives 40.
                    if(s.length()>0){
                        int mark=Integer.parseInt(s.toString());        //get the string and parse it
                        // Writes into the map objects of the passed list, so any other holder of
                        // that list sees the new mark.
                        arrayListSubjectSelected.get(j).put("marks",String.valueOf(mark));
                    }else {
                        arrayListSubjectSelected.get(j).put("marks","0");
                    }
                    int marks=0;
                    for(int i=0; i<arrayListSubjectSelected.size(); i++){
                        marks+=Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"));
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Shows the starting total before any field is edited; an empty list shows 0.
        tv_total_marks.setText(String.valueOf(marks));
    }

    /**
     * Fetches the subject list asynchronously. Retrofit on Android runs the callback on the main
     * thread, so views can be touched there.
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
                // success is a Double and is unboxed for the comparison with 1. Any other value
                // leaves rv_subject and the adapter untouched.
                if (success == 1) {
                    ArrayList<Map> arrayListSubject = (ArrayList<Map>) response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter receives ll_subjects and tv_total_marks, the same views that
                    // addSubject fills and sums.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(),
                            arrayListSubject, new ActivityAddOfflineAssignment(),
                            ll_subjects,tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // Subjects scroll horizontally in a single row.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                }
            }

            // On failure nothing is shown and adapterSubjectOfflineAssignment stays unassigned.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
