/*
 * Lets an admin name a new batch for the class subject whose id comes in the launching intent,
 * confirm the name in a dialog, and send it to the server. init reads the client id from the
 * "Mydata" preferences and the intent extras, and wires the create button to onClick. onCreate
 * must call init after setContentView so the views exist. A confirmed name goes to
 * ApiService.addBatch along with the client id and class_subject_id, and a successful reply closes this
 * screen along with two others.
 */
package com.gardanex.ingenium.aroma.Activity.Admin;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {
    String client_user_id,client_client_id, role_role_id;
    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    String class_id,class_subject_id;

    /**
     * Runs only after setContentView, because findViewById finds views only in the inflated
     * layout. Each preference default is the key's own name, so a missing value turns into that
     * text (for example "client_client_id") rather than null.
     */
    public void init(){
        SharedPreferences prefs = this.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=prefs.getString("client_user_id", "client_user_id");
        client_client_id=prefs.getString("client_client_id", "client_client_id");
        role_role_id =prefs.getString("role_role_id", "role_role_id");

        recyclerView=(RecyclerView)findViewById(R.id.rv_classes);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        et_batch_name=(EditText)findViewById(R.id.et_batch_name);
        button_create_batch=(Button)findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        // getStringExtra returns null when the launching intent did not supply the extra.
        class_id=getIntent().getStringExtra("class_id");
        class_subject_id=getIntent().getStringExtra("class_subject_id");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // layout's toolbar. init follows so that its lookups find views.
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
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_create_batch:
                // Declared final so the dialog and network callbacks below, which run later, can
                // still read the typed name. An empty field stops here with a toast.
                // Whitespace-only text such as " " is not empty, so it passes the check.
                final String batch_name=et_batch_name.getText().toString();
                if (batch_name.isEmpty())
                    Toast.makeText(this,"Enter bacth name",Toast.LENGTH_SHORT).show();
                else {
                    // The confirmation dialog is built in code: a vertical LinearLayout holding
                    // one padded TextView that repeats the name, for example "Batch will be
                    // created with name A1. Are you sure?".
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityBatchName.this);
                    LinearLayout linearLayout = new LinearLayout(ActivityBatchName.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    final TextView total_questions = new TextView(ActivityBatchName.this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    total_questions.setText("Batch will be created with name "+batch_name+". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(lp2);
                    linearLayout.addView(total_questions);
                    alertDialog.setView(linearLayout);
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    // Only YES makes the network call. Cancel just closes the dialog, so nothing
                    // is sent until the admin confirms.
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RetroClient retroClient = new RetroClient();
                            ApiService apiService = retroClient.getApiService();
                            // enqueue runs the request in the background and delivers the
                            // callbacks on Android's main thread, so they can show toasts and
                            // finish activities directly.
                            Call<ClassSubjectResponse> call = apiService.addBatch(batch_name,client_client_id,class_subject_id);
                            call.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    if (!response.isSuccessful()) {
                                        Toast.makeText(getApplicationContext(),"Batch could not be created",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getApplicationContext(),batch_name+" created",Toast.LENGTH_SHORT).show();
                                    ActivityAddBatch.fa.finish();
                                    ActivitySubject.fa.finish();
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                    Toast.makeText(getApplicationContext(),"Batch could not be created",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    alertDialog.show();
                }
                break;
        }
    }
}
