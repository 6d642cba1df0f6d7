/*
 * Lets an admin create a named batch for the class subject passed in the launching intent. init
 * reads the stored client id and the intent extras. Tapping the create button checks the text
 * field and opens a confirmation dialog. Only the dialog's YES button sends the addBatch request.
 * A successful response closes this activity together with ActivityAddBatch.fa and ActivitySubject.fa.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read from the "Mydata" preferences in init; of these, only client_client_id is sent to the
     * server in this activity.
     */
    String client_user_id,client_client_id,role_role_id;

    RecyclerView recyclerView;
    TextView tv_detail;
    /**
     * Intent extras read in init; class_subject_id tells the server which class subject the new
     * batch belongs to and is null if the extra was absent.
     */
    String class_id,class_subject_id;
    EditText et_batch_name;Button button_create_batch;

    public void init(){
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata",MODE_PRIVATE);
        // When a key is missing, getString returns the given default, which here is the key name
        // itself, so an unset id is sent as that literal text.
        client_user_id= sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id= sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id= sharedPreferences.getString("role_role_id", "role_role_id");

        recyclerView=(RecyclerView)findViewById(R.id.rv_classes);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        et_batch_name=(EditText)findViewById(R.id.et_batch_name);

        button_create_batch=(Button)findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        class_id=getIntent().getStringExtra("class_id");
        class_subject_id=getIntent().getStringExtra("class_subject_id");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to follow setContentView because its findViewById calls only find views in the
        // inflated layout and would return null before it.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the activity, and every item then also goes through onBackPressed
        // and is reported as handled by returning true.
        if(item.getItemId()== android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.button_create_batch:
                // Declared final so the dialog and network callbacks, which run after this method
                // returns, can capture the typed name.
                final String batch_name=et_batch_name.getText().toString();
                // Only an exactly empty string is rejected; a name of only spaces passes and is
                // sent unchanged.
                if(batch_name.isEmpty()){
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                }else{

                    // Nothing is sent while the dialog is being built; the request exists only
                    // inside the YES handler below.
                    final AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
                    LinearLayout linearLayout=new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView total_questions=new TextView(this);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    total_questions.setText("Batch will be created with name "+batch_name+". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70,50,70,0);
                    total_questions.setLayoutParams(layoutParams);

                    linearLayout.addView(total_questions);

                    alertDialog.setView(linearLayout);

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // A new RetroClient is built on each confirmation; enqueue runs the
                            // call in the background and Retrofit delivers the callback on the
                            // main thread, so the Toast and finish calls there are allowed.
                            RetroClient retroClient=new RetroClient();
                            ApiService apiService=retroClient.getApiService();
                            Call<ClassSubjectResponse> call=apiService.addBatch(batch_name,client_client_id,class_subject_id);
                            call.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                    if(!response.isSuccessful()){
                                        Toast.makeText(ActivityBatchName.this.getApplicationContext(), batch_name+" could not be created", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(ActivityBatchName.this.getApplicationContext(), batch_name+" created", Toast.LENGTH_SHORT).show();
                                    // The two earlier screens are finished before this one, so the
                                    // whole batch creation path is closed at once rather than
                                    // returning to them.
                                    ActivityAddBatch.fa.finish();
                                    ActivitySubject.fa.finish();
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                    Toast.makeText(ActivityBatchName.this.getApplicationContext(), batch_name+" could not be created", Toast.LENGTH_SHORT).show();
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
