/*
 * Lets an admin name a new batch for a class subject, confirm it, and create it on the server.
 * `init` reads the saved client identifiers from the "Mydata" preferences and the class and
 * subject ids from the launching intent, then binds the views. Pressing the create button checks
 * that the name is not empty, builds a confirmation dialog in code, and on YES sends an
 * asynchronous `addBatch` request through Retrofit. When a successful response arrives, this
 * screen closes, along with the two earlier screens held in `ActivityAddBatch.fa` and
 * `ActivitySubject.fa`.
 */
package com.gardanex.ingenium.gurukul.Activity.Admin;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    /**
     * Read from the "Mydata" preferences; when a key is missing, the default is the key's own name
     * rather than null.
     */
    String client_user_id, client_client_id, role_role_id;
    /**
     * Taken from the intent extras; each is null if the launching screen did not supply it, and
     * `class_subject_id` is sent with the new batch.
     */
    String class_id, class_subject_id;


    /**
     * Must run after `setContentView`, because `findViewById` searches the inflated layout; called
     * earlier, the button would be null and `setOnClickListener` would throw.
     */
    public void init() {

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        et_batch_name = (EditText) findViewById(R.id.et_batch_name);
        button_create_batch = (Button) findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        class_id = getIntent().getStringExtra("class_id");
        class_subject_id = getIntent().getStringExtra("class_subject_id");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // `getSupportActionBar` is non-null here only because the toolbar was installed as the
        // action bar on the line before.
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
                // Declared final so the anonymous dialog and Retrofit listeners below can capture
                // it.
                final String batch_name = et_batch_name.getText().toString();
                // Only the empty string is rejected; a name of spaces such as "  " passes and is
                // sent as is.
                if (batch_name.isEmpty()) {
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                } else {

                    // The dialog body is a vertical `LinearLayout` holding one wrap-content
                    // `TextView`, padded 70 px left and right and 50 px on top.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    final LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView total_questions = new TextView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                    total_questions.setText("Batch will be created with name " + batch_name + ". Are you sure?");
                    total_questions.setTextSize(18);
                    total_questions.setPadding(70, 50, 70, 0);
                    total_questions.setLayoutParams(lp);
                    linearLayout.addView(total_questions);

                    alertDialog.setView(linearLayout);


                    // Cancelling only dismisses the dialog; no request is made.
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // A fresh `RetroClient` is built for each confirmation.
                                    RetroClient retroClient = new RetroClient();
                                    ApiService apiService = retroClient.getApiService();
                                    // Sends the typed name, the client id from preferences and the
                                    // subject id from the intent.
                                    Call<ClassSubjectResponse> call = apiService.addBatch(batch_name, client_client_id, class_subject_id);
                                    // `enqueue` runs the call off the main thread and delivers
                                    // callbacks on the main thread, so the `Toast` and `finish`
                                    // calls below are allowed.
                                    call.enqueue(new Callback<ClassSubjectResponse>() {
                                        @Override
                                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                            if (!response.isSuccessful()) {
                                                Toast.makeText(getApplicationContext(), "Batch could not be created", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The response body is not read; a successful status
                                            // alone leads to the toast and closing the screens.
                                            Toast.makeText(getApplicationContext(), batch_name + " created", Toast.LENGTH_SHORT).show();
                                            // Closing the add-batch and subject screens through
                                            // their static references, together with this one,
                                            // returns the user to the screen before them.
                                            ActivityAddBatch.fa.finish();
                                            ActivitySubject.fa.finish();

                                            finish();
                                        }

                                        // On a network failure a message is shown and this screen
                                        // stays open with the dialog gone.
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
