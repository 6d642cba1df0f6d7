/*
 * Lets an admin name a new batch for the class subject passed in the launching intent, and creates
 * it on the server after a confirmation dialog. init reads the client ids from the "Mydata"
 * preferences and reads class_id and class_subject_id from intent extras, then wires the create
 * button to onClick. onClick checks the typed name and builds a dialog whose YES button sends
 * addBatch through Retrofit with the name, client_client_id and class_subject_id. A successful
 * server response shows a toast and finishes this screen along with ActivityAddBatch.fa and
 * ActivitySubject.fa; a refused or failed one only says so.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    /**
     * Set once in init, before any click can reach onClick, because the button listener is
     * attached there too.
     */
    String client_user_id, role_role_id, class_subject_id;
    String client_client_id;
    String class_id;

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated
     * activity_batch_name layout; onCreate calls it last.
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        // When a key is missing, the default is the key's own name, so client_client_id would hold
        // the literal text "client_client_id" rather than null.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        et_batch_name = (EditText) findViewById(R.id.et_batch_name);
        button_create_batch = (Button) findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        // getStringExtra returns null when the launching intent lacks the extra, and that null is
        // what addBatch would later receive for class_subject_id.
        class_id = getIntent().getStringExtra("class_id");
        class_subject_id = getIntent().getStringExtra("class_subject_id");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the toolbar lookup and before init, so the views they look up
        // exist.
        setContentView(R.layout.activity_batch_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_create_batch:
                // batch_name is final so that the dialog listener and the network callback created
                // below can capture it.
                final String batch_name = et_batch_name.getText().toString();

                // An empty field shows a toast and leaves the switch without opening the dialog; a
                // name made only of spaces is not empty and passes.
                if(batch_name.isEmpty()){
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The confirmation body is a single TextView inside a vertical LinearLayout,
                // padded 70 px on the left and right and 50 px on top.
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                        ActivityBatchName.this);

                LinearLayout linearLayout = new LinearLayout(ActivityBatchName.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);


                final TextView total_questions = new TextView(ActivityBatchName.this);

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                total_questions.setText("Batch will be created with name " + batch_name + ". Are you sure?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(lp2);
                linearLayout.addView(total_questions);
                alertDialog2.setView(linearLayout);

                alertDialog2.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog2.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is built only when YES is pressed, so Cancel sends
                                // nothing to the server.
                                RetroClient retroClient = new RetroClient();
                                ApiService apiService = retroClient.getApiService();
                                Call<ClassSubjectResponse> call = apiService.addBatch(batch_name, client_client_id, class_subject_id);
                                // enqueue runs the call off the main thread and delivers the
                                // callback back on it, so the toast and finish calls below run on
                                // the UI thread.
                                call.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        // Runs for every HTTP response, whatever its status or
                                        // body; only a successful response with a body counts as
                                        // created.
                                        if (!response.isSuccessful() || response.body() == null) {
                                            Toast.makeText(getApplicationContext(), "Could not create batch " + batch_name, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Toast.makeText(getApplicationContext(), batch_name + " created", Toast.LENGTH_SHORT).show();
                                        // Calling finish on ActivityAddBatch.fa and
                                        // ActivitySubject.fa before this activity closes those
                                        // screens too; both static references must be set, or this
                                        // throws NullPointerException.
                                        ActivityAddBatch.fa.finish();
                                        ActivitySubject.fa.finish();
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                        Toast.makeText(getApplicationContext(), "Could not create batch " + batch_name, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                alertDialog2.show();
                break;
        }
    }


}
