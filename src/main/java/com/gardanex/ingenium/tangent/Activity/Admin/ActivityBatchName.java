/*
 * Lets an admin name a new batch for a class subject chosen on earlier screens, confirm it, and
 * send it to the server. init reads the stored client ids and the ids passed in the launching
 * intent. onClick checks the entered name and builds a confirmation dialog. Only the dialog's YES
 * button starts the asynchronous addBatch request, and a successful reply from the server closes
 * both earlier flow screens and this one.
 */
package com.gardanex.ingenium.tangent.Activity.Admin;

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

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {


    /**
     * Filled by init from the "Mydata" preferences; a missing key yields the key name itself as
     * the value, so these are never null once init has run.
     */
    String client_user_id, client_client_id, role_role_id;
    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    /**
     * Both come from the launching intent's extras and are null if the caller did not put them; of
     * the two, only class_subject_id is sent with the new batch.
     */
    String class_id, class_subject_id;


    /**
     * Must run after setContentView, because the findViewById lookups need the inflated layout;
     * the create button has no listener until this runs.
     */
    public void init() {

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        recyclerView = findViewById(R.id.rv_classes);
        tv_detail = findViewById(R.id.tv_detail);
        et_batch_name = findViewById(R.id.et_batch_name);
        button_create_batch = findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);


        class_id = getIntent().getStringExtra("class_id");
        class_subject_id = getIntent().getStringExtra("class_subject_id");
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_name);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Reached for every menu item, including home after finish has already been called, so any
        // item closes the screen.
        onBackPressed();

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_create_batch :

                // The text is used exactly as typed, with no trimming, so a name made only of
                // spaces passes the isEmpty check.
                final String batch_name = et_batch_name.getText().toString();

                if (batch_name.isEmpty())
                {
                    Toast.makeText(ActivityBatchName.this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                }
                else
                {

                    // The dialog is built by hand: a vertical LinearLayout holding one padded
                    // TextView that repeats the name, e.g. "Batch will be created with name A1.
                    // Are you sure?".
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    final TextView total_questions = new TextView(this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    total_questions.setText("Batch will be created with name " + batch_name + ". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(layoutParams);

                    linearLayout.addView(total_questions);

                    alertDialog.setView(linearLayout);


                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });

                    // Nothing is sent until YES is pressed; batch_name is final so that this
                    // listener and the callback inside it can capture it.
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            RetroClient retroClient = new RetroClient();
                            ApiService apiService = retroClient.getApiService();


                            // Sends the name with the stored client id and the intent's
                            // class_subject_id; if no client id was stored, the literal default
                            // "client_client_id" is sent.
                            Call<ClassSubjectResponse> call = apiService.addBatch(batch_name, client_client_id, class_subject_id);
                            call.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                    // Runs whenever the server replies; only a successful reply
                                    // with a body counts as created.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        Toast.makeText(getApplicationContext(), "Batch could not be created", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getApplicationContext(), batch_name + " created", Toast.LENGTH_SHORT).show();
                                    // Close the earlier screens of the batch creation flow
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
