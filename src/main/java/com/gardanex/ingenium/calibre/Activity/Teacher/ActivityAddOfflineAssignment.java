/*
 * Collects an offline assignment's name, test date, description and marks, then forwards them as
 * intent extras to ActivitySelectUserBatch. onCreate runs init to bind views and wire listeners,
 * then fetches subjects asynchronously into a horizontal list. The switch chooses between two mark
 * modes, a single manual total or per-subject marks, and button_next validates only the fields of
 * the active mode. addSubject builds one editable row per selected subject; each row writes its
 * marks back into the shared list of maps and recomputes the total shown in tv_total_marks.
 */
package com.gardanex.ingenium.calibre.Activity.Teacher;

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

import com.gardanex.ingenium.calibre.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Adapter.AdapterSubjectOfflineAssignment;
import com.gardanex.ingenium.calibre.Helper.DialogDate;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddOfflineAssignment extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "Mydata" preferences in init; when no value is stored, it holds the literal
     * text "client_client_id".
     */
    String client_client_id;
    RelativeLayout rl_subjects;
    RecyclerView rv_subject;
    Button button_next;
    LinearLayout ll_test_date;
    EditText et_assignment_name, et_total_marks, et_description;
    TextView tv_total_marks, tv_test_date;
    TextView tv_subject_addition_description;
    Switch switch_add_subject;
    LinearLayout ll_subjects;

    /**
     * Every construction stores the new instance in the static fa, so fa always points at the most
     * recently constructed instance.
     */
    public ActivityAddOfflineAssignment() {
        fa = this;
    }

    public static Activity fa;

    /**
     * Each map carries string values under "subject_name" and "marks", as addSubject and the
     * submit check read them; on submit it is replaced by the adapter's final list.
     */
    ArrayList<Map> arrayListSubjectFinal = new ArrayList<>();

    /**
     * Stays null until getSubjects receives a response whose success value is 1, and the subject
     * branch of onClick reads it.
     */
    AdapterSubjectOfflineAssignment adapterSubjectOfflineAssignment;

    public void init() {

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The default is returned only when the key is missing from the preferences.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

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

        // Checked shows the subject picker, the subject rows and the computed read-only total, and
        // hides manual total entry; unchecked reverses all four. onClick reads isChecked to pick
        // which total is sent, so the visible views always match the path being validated.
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

        // init must run before getSubjects, because the response callback uses rv_subject,
        // ll_subjects and tv_total_marks.
        init();

        getSubjects();

        // Any broadcast with action "finish_activity" closes this form, so another screen can
        // close it once the flow has moved past it.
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids share the date-picker path, though init registers this listener only on
            // ll_test_date. DialogDate receives the ll_test_date view and this screen's name as a
            // tag string.
            case R.id.cv_test_date:
            case R.id.ll_test_date:
                View view = findViewById(R.id.ll_test_date);
                DialogDate dialogDate = new DialogDate(view, "ActivityAddOfflineAssignment");
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(fragmentTransaction, "DatePicker");
                break;
            case R.id.button_next:

                // Both total-marks sources are read up front, because the switch state decides
                // which one is sent as "TotalMarks".
                String AssignmentName = et_assignment_name.getText().toString().trim();
                String TotalMarksEditText = et_total_marks.getText().toString().trim();
                String TotalMarksTextView = tv_total_marks.getText().toString().trim();
                String Description = et_description.getText().toString().trim();
                String TestDate = tv_test_date.getText().toString().trim();

                // Checks run in a fixed order: name, then date, then marks for the active mode.
                // Each failure shows a toast and breaks out of the switch without starting the
                // next screen.
                if (TextUtils.isEmpty(AssignmentName)) {
                    Toast.makeText(this, "Please enter assignment name", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(TestDate)) {
                    Toast.makeText(this, "Select test date", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (switch_add_subject.isChecked()) {
                    // The adapter exists only after a successful subject fetch, since
                    // getSubjects assigns it in its response callback; until then no subject
                    // counts as selected.
                    if(adapterSubjectOfflineAssignment != null){
                        arrayListSubjectFinal = adapterSubjectOfflineAssignment.getFinalSubjectList();
                    }
                    // An empty list from the adapter means no subject was selected.
                    if (arrayListSubjectFinal.size() == 0) {
                        Toast.makeText(this, "Please select at least one subject.", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // The next screen starts only when the loop reaches the last index, so
                        // every earlier subject must already have passed the marks check. Example:
                        // marks 10, 0, 5 stop at index 1 with a toast and no launch; marks 10, 20,
                        // 5 launch at index 2.
                        for (int i = 0; i < arrayListSubjectFinal.size(); i++) {
                            if (Integer.parseInt(arrayListSubjectFinal.get(i).get("marks").toString()) <= 0) {
                                Toast.makeText(this, "Please fill in the marks for each subject.", Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                if (i == arrayListSubjectFinal.size() - 1) {
                                    Intent intent1 = new Intent(this, ActivitySelectUserBatch.class);
                                    intent1.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                                    intent1.putExtra("hasSubject", "true");
                                    intent1.putExtra("AssignmentName", AssignmentName);
                                    // The text view holds the sum that addSubject and its text
                                    // watchers keep current, not a value the user typed.
                                    intent1.putExtra("TotalMarks", TotalMarksTextView);
                                    intent1.putExtra("Description", Description);
                                    intent1.putExtra("TestDate", TestDate);
                                    // The ArrayList of maps travels as a Serializable extra under
                                    // "ArrayListSubject".
                                    intent1.putExtra("ArrayListSubject", arrayListSubjectFinal);
                                    startActivity(intent1);
                                } else {
                                    continue;
                                }
                            }
                        }
                        break;
                    }
                } else {
                    // Manual mode needs a non-empty total that parses to a value greater than zero
                    // before the intent, which carries no subject list, is sent.
                    if (TextUtils.isEmpty(TotalMarksEditText)) {
                        Toast.makeText(this, "Please enter total marks", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (Integer.parseInt(TotalMarksEditText) <= 0) {
                        Toast.makeText(this, "Total marks must be greater than zero", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        Intent intent = new Intent(this, ActivitySelectUserBatch.class);
                        intent.putExtra("fromWhere", "ActivityAddOfflineAssignment");
                        intent.putExtra("hasSubject", "false"); // Subject addition is set to off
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

    /**
     * Clears ll_subjects and rebuilds one horizontal row per selected subject, adding each
     * subject's starting marks into x. Example: marks "20" and "30" produce two rows and a total
     * of 50.
     */
    public void addSubject(final ArrayList<Map> arrayListSubjectSelected, Context context, LinearLayout ll_subjects, final TextView tv_total_marks) {
        ll_subjects.removeAllViews();
        int marks;
        int x = 0;
        for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
            marks = Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
            x = x + marks;
            String name = (String) arrayListSubjectSelected.get(i).get("subject_name");
            LinearLayout ll_subject = new LinearLayout(context);
            TextView tv_subject_name = new TextView(context);
            final EditText et_subject_marks = new EditText(context);

            // Both widths are MATCH_PARENT, so LinearLayout removes the overflow in proportion to
            // the weights: the name keeps about 80% of the row and the marks field about 20%.
            LinearLayout.LayoutParams param_subject = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.2F);

            LinearLayout.LayoutParams param_marks = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.8F);


            tv_subject_name.setPadding(30, 0, 0, 0);
            tv_subject_name.setText(name);
            tv_subject_name.setTextColor(ContextCompat.getColor(context, R.color.grey));


            et_subject_marks.setHint("Marks");
            et_subject_marks.setHintTextColor(ContextCompat.getColor(context, R.color.light_grey));
            // Only a positive stored value is prefilled, so a subject with "0" shows the "Marks"
            // hint instead of a zero.
            if (Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks")) > 0) {
                et_subject_marks.setText((String) arrayListSubjectSelected.get(i).get("marks"));
            }
            et_subject_marks.setBackground(null);
            tv_subject_name.setTextSize(18f);
            et_subject_marks.setTextSize(18f);
            et_subject_marks.setLines(1);
            // Number input with a three-character length filter limits typed marks to unsigned
            // whole numbers from 0 to 999, so the parseInt in the watcher receives only digits.
            et_subject_marks.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_subject_marks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            et_subject_marks.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // The typeface is loaded from assets again for each row.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            tv_subject_name.setTypeface(typeface);
            et_subject_marks.setTypeface(typeface);

            tv_subject_name.setLayoutParams(param_subject);
            et_subject_marks.setLayoutParams(param_marks);

            ll_subject.setOrientation(LinearLayout.HORIZONTAL);

            ll_subject.addView(tv_subject_name);
            ll_subject.addView(et_subject_marks);

            ll_subjects.addView(ll_subject);
            // The loop index is copied into a final local, because the anonymous watcher can
            // capture only final or effectively final variables.
            final int y = i;
            et_subject_marks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text is parsed and stored as a string at index y, empty text as
                    // "0", then all subjects are summed again and the total is shown. Example:
                    // with 20 and 30, changing the second value to 45 shows 65.
                    if (s.length() > 0) {
                        int mark = Integer.parseInt(s.toString());
                        arrayListSubjectSelected.get(y).put("marks", String.valueOf(mark));
                    } else arrayListSubjectSelected.get(y).put("marks", "0");
                    int x = 0;
                    for (int i = 0; i < arrayListSubjectSelected.size(); i++) {
                        x = x + Integer.parseInt((String) arrayListSubjectSelected.get(i).get("marks"));
                    }
                    tv_total_marks.setText(String.valueOf(x));
                }

                @Override
                public void afterTextChanged(Editable s) {



                }
            });
        }
        // Shows the total of the starting marks once every row has been added; later changes come
        // from the row watchers.
        tv_total_marks.setText(String.valueOf(x));
    }

    /**
     * Enqueues the subject request asynchronously, and Retrofit on Android delivers the callbacks
     * on the main thread, so they can change views directly. A response whose success value is 1
     * shows rv_subject and fills it with the returned subject maps.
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
                // The boxed Double is unboxed for the comparison, so a numeric success value of 1
                // is what selects the populate branch.
                Double success = response.body().getSuccess();
                if (success == 1d) {
                    final ArrayList<Map> arrayListSubject = response.body().getResult();
                    rv_subject.setVisibility(View.VISIBLE);
                    // The adapter receives the same ll_subjects and tv_total_marks that addSubject
                    // fills, along with the returned subject list.
                    adapterSubjectOfflineAssignment = new AdapterSubjectOfflineAssignment(getApplicationContext(), arrayListSubject, new ActivityAddOfflineAssignment(), ll_subjects, tv_total_marks);
                    rv_subject.setAdapter(adapterSubjectOfflineAssignment);
                    // A horizontal LinearLayoutManager lays the subjects out in one scrolling row.
                    rv_subject.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });

    }


}
