/*
 * Lets an admin name and create a batch. The client id comes from shared preferences and the class
 * subject id from the launching intent. The create button checks that a name was typed, then asks
 * for confirmation in a dialog. Only the dialog's YES button sends the addBatch request through
 * RetroClient's ApiService. When a successful response arrives, it shows a toast and finishes this
 * activity together with the activities referenced by ActivityAddBatch.fa and ActivitySubject.fa.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the "Mydata" preferences in init; if a key was never stored, the value is the
     * key's own name as a string.
     */
    String client_client_id, client_user_id, role_role_id;
    /**
     * Copied from the launching intent's extras in init; each is null if the starter did not put
     * that extra.
     */
    String class_id, class_subject_id;
    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;

    /**
     * Uses findViewById, so it must run after setContentView; onCreate keeps that order.
     */
    public void init() {
        SharedPreferences sharedPreferences=getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id=sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id=sharedPreferences.getString("client_client_id","client_client_id");
        role_role_id=sharedPreferences.getString("role_role_id", "role_role_id");

        recyclerView=(RecyclerView)findViewById(R.id.rv_classes);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        et_batch_name=(EditText)findViewById(R.id.et_batch_name);
        button_create_batch=(Button)findViewById(R.id.button_create_batch);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        button_create_batch.setOnClickListener(this);

        class_id=getIntent().getStringExtra("class_id");
        class_subject_id=getIntent().getStringExtra("class_subject_id");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so it is
        // not null at this point.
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
        switch (v.getId()){
            case R.id.button_create_batch:
                // Declared final so the dialog's anonymous listeners and the network callback can
                // capture it. isEmpty rejects only a zero-length string, so a name of spaces
                // passes.
                final String batch_name=et_batch_name.getText().toString();
                if(batch_name.isEmpty()){
                    Toast.makeText(this,"Enter bacth name",Toast.LENGTH_SHORT).show();
                }else {
                    // The message sits in a hand-built LinearLayout instead of setMessage, which
                    // lets the text size and padding be set directly.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    final TextView textView = new TextView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setText("Batch will be created with name "+batch_name+". Are you sure?");
                    textView.setTextSize(18);
                    // setPadding takes raw pixels, so the visible inset depends on screen density.
                    textView.setPadding(70, 50, 70, 0);
                    textView.setLayoutParams(layoutParams);
                    linearLayout.addView(textView);
                    alertDialog.setView(linearLayout);
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; nothing is sent and the typed
                            // name stays in the field.
                            dialog.cancel();
                        }
                    });
                    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RetroClient retroClient = new RetroClient();
                            ApiService apiService = retroClient.getApiService();
                            // The batch is keyed by the typed name, the client id from preferences
                            // and the class subject id from the intent.
                            Call<ClassSubjectResponse> call = apiService.addBatch(batch_name, client_client_id,class_subject_id);
                            call.enqueue(new Callback<ClassSubjectResponse>() {
                                @Override
                                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                    // An HTTP error status keeps every screen open; the body is
                                    // not inspected.
                                    if (!response.isSuccessful()) {
                                        Toast.makeText(getApplicationContext(),"Batch could not be created",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(getApplicationContext(), batch_name+" created",Toast.LENGTH_SHORT).show();
                                    // Both static references must be set when this response
                                    // arrives, or the finish call throws before this activity
                                    // closes.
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
