/*
 * Lets an admin name a new batch for a class subject and create it on the server after a
 * confirmation step. init reads the session ids from the "Mydata" preferences and the class ids
 * from the launching intent, and it wires the create button to onClick. onClick checks the typed
 * name and shows a yes/cancel dialog. Only YES sends addBatch with the name, client id and
 * class_subject_id. On a successful reply, the screen shows a toast and finishes this activity
 * together with ActivityAddBatch and ActivitySubject through their static fa fields, so both of
 * those fields must be set before this screen is used.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    EditText et_batch_name;
    Button button_create_batch;
    String client_user_id;
    String client_client_id;
    String role_role_id;
    TextView tv_detail;
    String class_id;
    String class_subject_id;
    /**
     * Must run after setContentView because it looks up views. A missing preference falls back to
     * its own key as the value, so an absent client_client_id becomes the literal text
     * "client_client_id".
     */
    public void init() {
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        role_role_id = sp.getString("role_role_id", "role_role_id");
        recyclerView = findViewById(R.id.rv_classes);
        tv_detail=findViewById(R.id.tv_detail);
        et_batch_name=findViewById(R.id.et_batch_name);
        button_create_batch=findViewById(R.id.button_create_batch);

        button_create_batch.setOnClickListener(this);

        // Both values come from extras of the starting intent. getStringExtra returns null for a
        // missing extra, and a null class_subject_id would be passed straight into addBatch.
        class_id=getIntent().getStringExtra("class_id");
        class_subject_id=getIntent().getStringExtra("class_subject_id");
    }





    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // init comes after setContentView and the toolbar setup because its findViewById calls
        // need the inflated layout.
        init();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends in onBackPressed and returns true; the home item also calls finish
        // first.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {


            case R.id.button_create_batch:
                // batch_name is final so the dialog and network callbacks below can capture it. A
                // name made only of spaces is not empty and passes this check.
                final String batch_name=et_batch_name.getText().toString();

                if(batch_name.isEmpty()) {
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                }

                else {
                    // The confirmation is built in code as a vertical LinearLayout holding one
                    // TextView that repeats the name, so the admin sees the exact text before
                    // anything is sent.
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(ActivityBatchName.this);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    final TextView total_questions = new TextView(this);
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    total_questions.setText("Batch will be created with name " + batch_name+ ". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(lparams);
                    linearLayout.addView(total_questions);
                    alertDialog.setView(linearLayout);
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });

                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final RetroClient retroClient = new RetroClient();
                            ApiService apiService = retroClient.getApiService();
                            // A new RetroClient is made on each YES. enqueue runs the request off
                            // the UI thread, and Retrofit on Android delivers the callback on the
                            // main thread, so the toast and finish calls there are allowed.
                            Call<ClassSubjectResponse> call = apiService.addBatch(batch_name,client_client_id,class_subject_id);
                            call.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    // Retrofit calls onResponse for any HTTP reply, including
                                    // error codes, so an error status is reported and stops here.
                                    if (!response.isSuccessful()) {
                                        Toast.makeText(getApplicationContext(), "Batch could not be created", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getApplicationContext(), batch_name+" created", Toast.LENGTH_SHORT).show();
                                    // close the screens that led here as well
                                    ActivityAddBatch.fa.finish();
                                    ActivitySubject.fa.finish();
                                    // This screen closes last, after the two screens that led to
                                    // it.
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
