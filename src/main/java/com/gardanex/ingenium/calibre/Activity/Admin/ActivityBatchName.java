/*
 * Lets an admin name a new batch for the class subject passed in by the launching screen and
 * create it on the server after a confirmation dialog. init reads the stored client id from the
 * "Mydata" preferences and the subject id from the intent. onClick checks the name, shows the
 * dialog, and only the YES button sends addBatch. A successful server response closes this screen
 * together with the ActivityAddBatch and ActivitySubject screens through their static fa
 * references.
 */
package com.gardanex.ingenium.calibre.Activity.Admin;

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

import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    String class_id,class_subject_id;
    String client_client_id,client_user_id,role_role_id;

    /**
     * Each preference default is the key name itself, so a missing entry gives that literal
     * string, such as "client_client_id", rather than null.
     */
    public void init(){
        SharedPreferences mypref = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = mypref.getString("client_user_id", "client_user_id");
        client_client_id = mypref.getString("client_client_id", "client_client_id");
        role_role_id = mypref.getString("role_role_id", "role_role_id");

        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        et_batch_name = (EditText) findViewById(R.id.et_batch_name);
        button_create_batch = (Button) findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        // getStringExtra returns null when the extra is absent, and class_subject_id is later sent
        // to the server as it is.
        class_id = getIntent().getStringExtra("class_id");
        class_subject_id = getIntent().getStringExtra("class_subject_id");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before init, because init's findViewById lookups search this layout; run
        // earlier, they return null and setOnClickListener throws.
        setContentView(R.layout.activity_batch_name);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because a toolbar was installed on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // This runs for every menu item, not just home, and true marks the selection as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_create_batch:
                // Declared final so the anonymous dialog and network callbacks below can capture
                // it.
                final String batch_name = et_batch_name.getText().toString();
                // Only an exactly empty string is blocked; a name of "  " passes on to the dialog.
                if( batch_name.isEmpty() ){
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                }else {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                    // The dialog body is built in code as a vertical layout holding one message
                    // TextView; setPadding values are pixels: 70 on the left and right, 50 on top.
                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    TextView total_questions = new TextView(ActivityBatchName.this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    total_questions.setText("Batch will be created with name " + batch_name + ". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(lp2);
                    ll.addView(total_questions);
                    alertDialog.setView(ll);

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // The request is sent only from this button; Cancel just dismisses the dialog.
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // A fresh RetroClient is created on each confirmation.
                            RetroClient retroClient = new RetroClient();
                            ApiService apiService = retroClient.getApiService();
                            Call<ClassSubjectResponse> call = apiService.addBatch(batch_name,client_client_id,class_subject_id);
                            call.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    if (!response.isSuccessful()) {
                                        Toast.makeText(getApplicationContext(), "Batch could not be created", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getApplicationContext(), batch_name + " created", Toast.LENGTH_SHORT).show();
                                    // Both static references must be non-null here, or finish
                                    // throws a NullPointerException before this screen closes.
                                    ActivityAddBatch.fa.finish();
                                    ActivitySubject.fa.finish();
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                    Toast.makeText(getApplicationContext(), "Batch could not be created", Toast.LENGTH_SHORT).show();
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
