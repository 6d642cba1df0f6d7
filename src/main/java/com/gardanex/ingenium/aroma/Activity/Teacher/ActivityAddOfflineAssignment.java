/*
 * Collects the details of an offline assignment (name, description, test date and either one total
 * mark or per-subject marks) and passes them on to ActivitySelectUserBatch through intent extras.
 * onCreate builds the views in init, starts the subject fetch in getSubjects, and registers a
 * receiver so a "finish_activity" broadcast can close the screen. The switch chooses the mode:
 * when on, the subject list and the computed total label are shown; when off, a plain total-marks
 * field is shown. addSubject rebuilds one row per selected subject, and each row's marks field
 * rewrites that subject's map entry and the summed total as the user types. Next validates the
 * fields for the current mode and only then starts the next screen.
 */
package com.gardanex.ingenium.aroma.Activity.Teacher;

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

import com.gardanex.ingenium.aroma.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.aroma.Helper.DialogDate;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to an instance of this activity; the constructor reassigns it every time one
     * is built, including the instance created inside getSubjects.
     */
    public static Activity fa;

    String client_client_id;
    EditText et_assignment_name,et_description,et_total_marks;
    TextView tv_total_marks,tv_test_date,tv_subject_addition_description;
    LinearLayout ll_test_date,ll_subjects;
    RecyclerView rv_subject;
    RelativeLayout rl_subjects;
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;
    Switch switch_add_subject;
    /**
     * Replaced by the adapter's final subject list when Next is pressed in subject mode; each map
     * is read for its "marks" value and the whole list is sent as an extra.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();
    Button button_next;

    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    public void init(){
        // Read from the private "Mydata" preferences; if the key is absent, the key name itself is
        // returned as the default.
        client_client_id = getSharedPreferences("Mydata", Context.MODE_PRIVATE)
                            .getString("client_client_id","client_client_id");
        et_assignment_name = (EditText)findViewById(R.id.et_assignment_name);
        et_total_marks = (EditText)findViewById(R.id.et_total_marks);
        tv_total_marks = (TextView)findViewById(R.id.tv_total_marks);
        tv_test_date = (TextView)findViewById(R.id.tv_test_date);
        et_description = (EditText)findViewById(R.id.et_description);

        ll_test_date = (LinearLayout)findViewById(R.id.ll_test_date);
        ll_subjects = (LinearLayout)findViewById(R.id.ll_subjects);
        ll_test_date.setOnClickListener(this);
        rl_subjects = (RelativeLayout) findViewById(R.id.rl_subjects);
        rv_subject = (RecyclerView) findViewById(R.id.rv_subject);

        button_next = (Button)findViewById(R.id.button_next);
        button_next.setOnClickListener(this);

        tv_subject_addition_description = (TextView)findViewById(R.id.tv_subject_addition_description);

        switch_add_subject = (Switch)findViewById(R.id.switch_add_subject);
        switch_add_subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Subject mode shows the read-only total label, which addSubject keeps equal to
                // the sum of subject marks, and hides the typed total; switching off reverses
                // this, so exactly one total source is visible at a time.
                if(isChecked){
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_assignment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //for back arrow in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before getSubjects, because the response callback uses rv_subject,
        // ll_subjects and tv_total_marks, which init looks up.
        init();
        getSubjects();

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }

            }
        };
        // The filter admits only the "finish_activity" action, so the check inside onReceive
        // matches every broadcast this receiver gets.
        registerReceiver(broadcastReceiver, new IntentFilter("finish_activity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item reaches onBackPressed; the home arrow also calls finish first.
        if (id == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both date cases open the same DatePicker dialog, anchored on ll_test_date and tagged
            // with this activity's name; tv_test_date is never set in this class, so the date
            // check in Next relies on whatever the dialog writes there.
            case R.id.cv_test_date:
                View view = (View)findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(view,"ActivityAddOfflineAssignment");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft,"DatePicker");
                break;
            case R.id.ll_test_date:
                View vieww = (View)findViewById(R.id.ll_test_date);
                DialogDate dialogDatee = new DialogDate(vieww,"ActivityAddOfflineAssignment");
                FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
                dialogDatee.show(ftt,"DatePicker");
                break;
            case R.id.button_next:
                // All inputs are trimmed, so text made only of spaces counts as empty in the
                // checks below.
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                if(TextUtils.isEmpty(AssignmentName)){
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(TestDate)){
                    Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Subject mode skips the typed total entirely and sends the label's sum instead;
                // the other branch needs a typed total above zero.
                if(switch_add_subject.isChecked()){
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }
                    if(arrayListSubjectFinal.size() == 0){
                        Toast.makeText(this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i=0;i<arrayListSubjectFinal.size();i++){
                        // Any subject still at "0" stops the whole submit; an entry becomes "0"
                        // when its marks field is cleared, and numeric input limited to three
                        // digits keeps typed values between 0 and 999.
                        if(Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString())<=0){
                            Toast.makeText(this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The intent is built only on the last pass, so it starts only after every
                        // subject has passed the marks check; with three subjects, entries 0 and 1
                        // are only checked and entry 2 is checked and then sent.
                        if(i == arrayListSubjectFinal.size()-1){
                            Intent intent = new Intent(ActivityAddOfflineAssignment.this
                                    ,ActivitySelectUserBatch.class);
                            intent.putExtra("fromWhere","ActivityAddOfflineAssignment");
                            intent.putExtra("hasSubject","true");
                            intent.putExtra("AssignmentName",AssignmentName);
                            // In subject mode the total is the label text, the sum kept by
                            // addSubject, e.g. "100" for subjects with 40 and 60.
                            intent.putExtra("TotalMarks",TotalMarksTextView);
                            intent.putExtra("Description",Description);
                            intent.putExtra("TestDate",TestDate);
                            intent.putExtra("ArrayListSubject",arrayListSubjectFinal);

                            startActivity(intent);
                        }
                    }
                }
                else {
                    // Empty is checked before parsing so that an empty string never reaches
                    // Integer.parseInt.
                    if(TextUtils.isEmpty(TotalMarksEditText)){
                        Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(Integer.parseInt(TotalMarksEditText)<=0){
                        Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    Intent intent = new Intent(ActivityAddOfflineAssignment.this
                            ,ActivitySelectUserBatch.class);
                    intent.putExtra("fromWhere","ActivityAddOfflineAssignment");
                    intent.putExtra("hasSubject","false");
                    intent.putExtra("AssignmentName",AssignmentName);
                    intent.putExtra("TotalMarks",TotalMarksEditText);
                    intent.putExtra("Description",Description);
                    intent.putExtra("TestDate",TestDate);

                    startActivity(intent);
                }


                break;
        }
    }

    /**
     * Renders the selected subjects into the given layout and writes their summed marks into the
     * given label; it uses only its parameters, not this activity's fields, so the layout and
     * label must come from the live screen. Every map must hold "subject_name" and a numeric
     * "marks" string, or parsing fails.
     */
    public void addSubject(ArrayList<Map> arrayListSubjectSelected,Context context,LinearLayout ll_subjects,
                           TextView tv_total_marks){
        // The container is cleared first so a rebuild replaces the rows instead of adding a second
        // copy of each subject.
        ll_subjects.removeAllViews();

        int marks=0;
        for(int i=0;i<arrayListSubjectSelected.size();i++){
           // Starting sum, e.g. marks "40" and "60" give 100, which is written to the label after
           // the loop.
           marks+=Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"));

            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            EditText et_subject_marks = new EditText(context);
            // The two weights split each row between the subject name and its marks field.
            final LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    ,LinearLayout.LayoutParams.WRAP_CONTENT,0.2f);
            final LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    ,LinearLayout.LayoutParams.WRAP_CONTENT,0.8f);

            tv_subject_name.setPadding(30,0,0,0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context,R.color.grey));
            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context,R.color.light_grey));
            // Only a positive mark is prefilled, so a subject at "0" shows the "Marks" hint
            // instead of a zero.
            if(Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"))>0)
                et_subject_marks.setText((String)arrayListSubjectSelected.get(i).get("marks"));
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18);
            et_subject_marks.setTextSize(18);
            et_subject_marks.setLines(1);
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The font is loaded from assets once per row.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(face);
            et_subject_marks.setTypeface(face);

        tv_subject_name.setLayoutParams(param_subject);
        et_subject_marks.setLayoutParams(param_marks);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);
            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);
            ll_subjects.addView(ll_subject);

            // The loop index is copied into a final variable so the listener can tell which
            // subject's map to update.
            final int j=i;
        et_subject_marks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty edit stores the parsed value as a string (so "075" becomes "75") and
                // recounts the total over all subjects, e.g. changing 40 to 45 beside 60 gives
                // 105.
                if(s.length()>0){
                    int mark = Integer.parseInt(s.toString());
                    arrayListSubjectSelected.get(j).put("marks",String.valueOf(mark));
                    int marks=0;
                    for(int i=0;i<arrayListSubjectSelected.size();i++){
                        marks+=Integer.parseInt((String)arrayListSubjectSelected.get(i).get("marks"));
                    }
                    tv_total_marks.setText(String.valueOf(marks));
                }
                else {
                    // A cleared field resets that subject to "0", which makes Next reject the
                    // submit; the total label is not recounted here and keeps its previous value.
                    arrayListSubjectSelected.get(j).put("marks","0");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        }
        tv_total_marks.setText(String.valueOf(marks));

    }



    public void getSubjects(){

        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService();
        // The call runs asynchronously; until it succeeds, the adapter field stays null and the
        // subject list stays hidden.
        Call<ClassSubjectResponse> call = apiService.getSubjects();
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    return;
                }

                Double success = response.body().getSuccess();
                // Only a success value of 1 fills the list; any other value, like a failure,
                // leaves the screen without subjects.
                if (success == 1) {
                    ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter gets a separately constructed activity instance together with
                    // this screen's subject layout and total label, which are the views addSubject
                    // draws into.
                    adapterSubjectOfflineAssignment =
                            new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject
                            ,new ActivityAddOfflineAssignment(),ll_subjects,tv_total_marks);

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
