/*
 * Lets an admin create a named batch: it reads client ids from the "Mydata" preferences and the
 * class subject id from the launching intent, checks the typed name, asks for confirmation in a
 * dialog, then sends addBatch through Retrofit. When a successful response arrives it shows a toast and
 * calls finish on the two activities reached through ActivityAddBatch and ActivitySubject, then on
 * itself. init has to run after setContentView, because it looks views up in the inflated layout.
 */
package com.gardanex.ingenium.rankers.Activity.Admin;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    String class_id;
    String class_subject_id;

    String client_user_id;
    String client_client_id;
    String role_role_id;

    /**
     * Reads the stored ids, binds the views and reads the launch extras. This activity is the
     * button's listener, so clicks arrive in onClick.
     */
    public void init() {
        //shared preference
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        // A missing key returns its own name. An absent client_client_id therefore becomes the
        // literal text "client_client_id", and addBatch sends that text unchanged.
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        recyclerView =  (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        et_batch_name = (EditText) findViewById(R.id.et_batch_name);
        button_create_batch = (Button) findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        class_id = getIntent().getStringExtra("class_id");
        // class_subject_id is the only extra the request uses. getStringExtra returns null when
        // the launching intent did not set it.
        class_subject_id = getIntent().getStringExtra("class_subject_id");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected with the id android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity. onBackPressed then runs for every item, and returning true
        // marks every selection as handled.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_create_batch: {
                final String batch_name = et_batch_name.getText().toString();
                // Only a zero-length name is rejected, so a name made of spaces passes. The break
                // leaves the switch without building the dialog.
                if (batch_name.isEmpty()) {
                    Toast.makeText(this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The message is its own TextView inside a vertical LinearLayout, so its text size
                // (18) and padding (70 left and right, 50 top) can be set directly.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView messageView = new TextView(this);
                LinearLayout.LayoutParams vp =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                messageView.setText("Batch will be created with name " + batch_name + ". Are you sure?");
                messageView.setTextSize(18);
                messageView.setPadding(70, 50, 70, 0);
                messageView.setLayoutParams(vp);
                linearLayout.addView(messageView);
                alertDialog.setView(linearLayout);
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RetroClient retroClient = new RetroClient();
                        ApiService apiService = retroClient.getApiService();
                        // batch_name is final so the anonymous listeners can capture it. The
                        // request carries the name, the stored client id and the intent's class
                        // subject id.
                        Call<ClassSubjectResponse> call = apiService.addBatch(batch_name, client_client_id, class_subject_id);

                        // prepare call in Retrofit 2.0
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    // The body is not read here. A successful response shows
                                    // the toast, then finish is called on ActivityAddBatch.fa,
                                    // ActivitySubject.fa and this activity, in that order.
                                    if (!response.isSuccessful()) {
                                        Toast.makeText(getApplicationContext(), batch_name + " not created", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getApplicationContext(), batch_name + " created", Toast.LENGTH_SHORT).show();
                                    ActivityAddBatch.fa.finish();
                                    ActivitySubject.fa.finish();
                                    finish();
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), batch_name + " not created", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                alertDialog.show();
                break;
            }
        }

    }

}
