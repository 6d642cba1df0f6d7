/*
 * Lets an admin name a new batch for a class subject and create it on the server after a
 * confirmation dialog. init must run after setContentView. It binds the views and fills the string
 * fields from the "Mydata" preferences and the launching intent. Those fields are later read by
 * the dialog's positive-button callback. Confirming sends an asynchronous addBatch call. A
 * successful response shows a toast and closes this screen along with the ActivityAddBatch and
 * ActivitySubject screens reached through their static fa references.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Admin;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener{

    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    /**
     * Filled only by init; client_client_id and class_subject_id become the server parameters of
     * addBatch.
     */
    String client_user_id,client_client_id,role_role_id,class_id,class_subject_id;

    public void init(){

        // A missing preference key returns the key's own name, so a user who never stored one
        // sends the literal text "client_client_id" rather than null.
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id=sharedPreferences.getString("role_role_id","role_role_id");

        recyclerView=(RecyclerView)findViewById(R.id.rv_classes);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        et_batch_name=(EditText)findViewById(R.id.et_batch_name);
        button_create_batch=(Button)findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        // getStringExtra gives null when the launching intent lacks the extra, and that null then
        // goes to addBatch.
        class_id=this.getIntent().getStringExtra("class_id");
        class_subject_id=this.getIntent().getStringExtra("class_subject_id");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, whose findViewById calls would otherwise return null views.
        setContentView(R.layout.activity_batch_name);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case has no return, so every item reaches onBackPressed after any finish, and
        // the event is always reported as handled.
        switch (item.getItemId()){
            case android.R.id.home:{
                finish();
            }
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_create_batch:{

                // The value is never reassigned, so the anonymous dialog and network callbacks
                // below can capture it.
                String batch_name=et_batch_name.getText().toString();
                // Only a zero-length name is rejected; a name of spaces passes and goes to the
                // server.
                if (batch_name.isEmpty()){
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                }else {
                    AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityBatchName.this);

                    // The dialog body is built in code: a vertical layout holding one padded
                    // message line that repeats the entered name.
                    LinearLayout linearLayout=new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView total_questions = new TextView(this);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    total_questions.setText("Batch will be created with name "+batch_name+". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70,50,70,0);
                    total_questions.setLayoutParams(lp1);
                    linearLayout.addView(total_questions);
                    alertDialog2.setView(linearLayout);

                // Setting Negative "Cancel" Btn
                alertDialog2.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                // Setting Positive "Yes" Btn
                alertDialog2.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A new client is built for each confirmation.
                                RetroClient retroClient=new RetroClient();
                                ApiService apiService=retroClient.getApiService();
                                Call<ClassSubjectResponse> call=apiService.addBatch(batch_name,client_client_id,class_subject_id);
                                // enqueue runs the request off the main thread and delivers the
                                // callbacks back on it, so the toast and finish calls below run on
                                // the UI thread.
                                call.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        // Only a successful HTTP status reaches the lines below;
                                        // the body is not read.
                                        if (!response.isSuccessful()){
                                            Toast.makeText(getApplicationContext(),"Batch could not be created",Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Toast.makeText(getApplicationContext(),batch_name+" created",Toast.LENGTH_SHORT).show();
                                        // Both static references must point to live activities
                                        // here, or these calls throw before this screen finishes.
                                        ActivityAddBatch.fa.finish();
                                        ActivitySubject.fa.finish();
                                        ActivityBatchName.this.finish();
                                    }

                                    // A network failure shows a message; the dialog is already
                                    // gone and this screen stays open.
                                    @Override
                                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                        Toast.makeText(getApplicationContext(),"Batch could not be created",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });

                // Showing Alert Dialog
                alertDialog2.show();
            }
            }
            break;

            default:break;
        }

    }
}
