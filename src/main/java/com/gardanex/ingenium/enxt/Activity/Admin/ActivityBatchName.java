/*
 * Lets an admin name and create a new batch for the class subject passed in the launching intent.
 * init reads the client id from the "Mydata" preferences and the ids from the intent, then wires
 * the create button to onClick. Tapping the button with a non-empty name opens a confirmation
 * dialog. Its YES button posts the name, client id and class subject id through the Retrofit
 * ApiService. A successful server response closes this screen along with the ActivityAddBatch and
 * ActivitySubject instances held in their static fa fields.
 */
package com.gardanex.ingenium.enxt.Activity.Admin;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {

    String class_id;
    String class_subject_id;
    RecyclerView recyclerView;

    String client_client_id;
    String client_user_id;
    String role_role_id;

    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;


    public void init(){
        // Each default equals its key, so a missing preference yields the key text itself:
        // client_client_id becomes "client_client_id" and is sent to the server as is.
        SharedPreferences sh = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sh.getString("client_user_id" , "client_user_id");
        client_client_id = sh.getString("client_client_id" , "client_client_id");
        role_role_id = sh.getString("role_role_id" , "role_role_id");

        recyclerView = findViewById(R.id.rv_classes);
        tv_detail = findViewById(R.id.tv_detail);
        et_batch_name = findViewById(R.id.et_batch_name);
        button_create_batch = findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        // Both extras are null if the launching intent did not set them; class_subject_id goes
        // straight into the addBatch request.
        class_id = getIntent().getStringExtra("class_id");
        class_subject_id = getIntent().getStringExtra("class_subject_id");


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow, which reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the home item finish runs first; onBackPressed then runs for every item, and
        // returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_create_batch:
                // Read once and made final so the dialog and network callbacks can capture it;
                // text typed after the dialog opens is not what gets sent.
                final String batch_name = et_batch_name.getText().toString();
                // Only the empty string is refused; a name made of spaces passes this check.
                if(batch_name.isEmpty()){
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                }
                else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    LinearLayout layout = new LinearLayout(this);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    TextView total_questions = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
                    total_questions.setText("Batch will be created with name "+ batch_name +". Are you sure?");

                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(params);
                    layout.addView(total_questions);

                    alertDialog.setView(layout);
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // A new RetroClient is built on each confirmation, and the
                                    // call runs asynchronously, so the dialog is already gone when
                                    // the response arrives.
                                    RetroClient retroClient = new RetroClient();
                                    ApiService apiService = retroClient.getApiService();
                                    Call<ClassSubjectResponse> call = apiService.addBatch(batch_name , client_client_id , class_subject_id);
                                    call.enqueue(new Callback<ClassSubjectResponse>() {
                                        @Override
                                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                            // Only a successful HTTP status with a body counts as
                                            // created; anything else leaves the screens open.
                                            if (!response.isSuccessful() || response.body() == null) {
                                                Toast.makeText(getApplicationContext(), "Batch could not be created", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Toast.makeText(getApplicationContext(), batch_name + " created", Toast.LENGTH_SHORT).show();

                                            // Finishes the two earlier screens of the flow through
                                            // their static references and then this one, so all
                                            // three leave together.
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
