/*
 * Lets an admin name a new batch for one class-subject pair and create it on the server. init
 * reads the client id from the "Mydata" preferences and the class_id and class_subject_id extras
 * from the launching intent. Pressing the create button checks the typed name and shows a
 * yes/cancel dialog. Only YES sends addBatch with the name, client id and class-subject id. A
 * successful reply then closes this screen together with the activities held in
 * ActivityAddBatch.fa and ActivitySubject.fa; a refused or failed one only says so.
 */
package com.gardanex.ingenium.navodaya.Activity.Admin;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    /**
     * Filled by init; of these, only client_client_id and class_subject_id are sent with the new
     * batch request.
     */
    String class_id,class_subject_id,client_user_id,client_client_id,role_role_id;


    public void init()
    {
        // Each getString falls back to its own key name when the entry is missing, so an absent
        // value is sent as that literal text rather than as null.
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        client_client_id = preferences.getString("client_client_id","client_client_id");
        role_role_id = preferences.getString("role_role_id","role_role_id");
        recyclerView=findViewById(R.id.rv_classes);
        tv_detail=findViewById(R.id.tv_detail);
        et_batch_name=findViewById(R.id.et_batch_name);
        button_create_batch=findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);
        // getStringExtra gives null when the caller put no such extra, and class_subject_id is
        // passed to addBatch as it is.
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

        // init runs after setContentView because its findViewById calls need the inflated layout;
        // earlier they would return null, and setOnClickListener would then throw.
        init();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()== android.R.id.home)
        {
            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.button_create_batch:

          // Final so the dialog's YES listener and the network callback both use the name as typed
          // at click time; a name of only spaces is not empty and gets through.
          final String batch_name=et_batch_name.getText().toString();
                if(batch_name.isEmpty())
                {
                    Toast.makeText(ActivityBatchName.this,"Enter bacth name",Toast.LENGTH_SHORT).show();
                }
                else
                {

                    // The builder gets a custom view instead of a message: a TextView in a
                    // vertical LinearLayout, padded 70 px left and right and 50 px on top.
                    AlertDialog.Builder alertDialog  = new AlertDialog.Builder(ActivityBatchName.this);
                    LinearLayout linearLayout = new LinearLayout(ActivityBatchName.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);


                    final TextView total_questions = new TextView(ActivityBatchName.this);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    total_questions.setText("Batch will be created with name "+batch_name+". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(layoutParam);

                    linearLayout.addView(total_questions);
                    alertDialog  .setView(linearLayout);

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The request is built only after the user confirms, so Cancel sends
                            // nothing to the server.
                            RetroClient retroClient=new RetroClient();
                            ApiService apiService=retroClient.getApiService();
                            Call<ClassSubjectResponse> call=apiService.addBatch(batch_name,client_client_id,class_subject_id);
                            // enqueue runs the call in the background, and on Android Retrofit
                            // delivers the callbacks on the main thread, so they may show a Toast
                            // and finish activities.
                            call.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    if(!response.isSuccessful())
                                    {
                                        Toast.makeText(getApplicationContext(),"Batch could not be created",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getApplicationContext(),batch_name+" created",Toast.LENGTH_SHORT).show();
                                    // Finishes the activities referenced by the static fa fields
                                    // of ActivityAddBatch and ActivitySubject, then this one, so
                                    // all three close together.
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
        }
    }
}
