/*
 * Lets an admin name a new batch for a class subject and send it to the server. onCreate sets up
 * the toolbar and then calls init. init reads the client id from the "Mydata" preferences and the
 * class subject id from the launching intent, and both must be set before the create button is
 * tapped because the request uses them. Tapping the button checks the typed name and asks for
 * confirmation in a dialog. Only on YES is the name posted through ApiService.addBatch, and a
 * successful server response then closes this screen and the two screens behind it.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBatchName extends AppCompatActivity implements View.OnClickListener{


    RecyclerView recyclerView;
    TextView tv_detail;
    EditText et_batch_name;
    Button button_create_batch;
    String class_id;
    String class_subject_id;
    /**
     * Read from the "Mydata" preferences; when a key is missing the default is the key name
     * itself, so client_client_id would hold the text "client_client_id".
     */
    String client_client_id, client_user_id, role_role_id;


    public void init() {
        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sp.getString("client_user_id", "client_user_id");
        client_client_id = sp.getString("client_client_id", "client_client_id");
        role_role_id = sp.getString("role_role_id", "role_role_id");

        recyclerView = (RecyclerView) findViewById(R.id.rv_classes);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        et_batch_name = (EditText) findViewById(R.id.et_batch_name);
        button_create_batch = (Button) findViewById(R.id.button_create_batch);
        button_create_batch.setOnClickListener(this);

        // Both ids come as string extras from the intent that started this screen;
        // class_subject_id is the one sent with the new batch.
        class_id = getIntent().getStringExtra("class_id");
        class_subject_id = getIntent().getStringExtra("class_subject_id");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes the activity; onBackPressed then runs for every menu item, home
        // included, and the item is always reported as handled.
        if (item.getItemId() == android.R.id.home)
            finish();

        onBackPressed();
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_create_batch:

                 // Declared final so the dialog listener and the network callback below can read
                 // it after this method has returned.
                 final String batch_name = et_batch_name.getText().toString();
                 // Only a zero-length name is rejected here; a name made only of spaces is not
                 // empty and goes on to the dialog.
                 if(batch_name.isEmpty())
                 {
                     Toast.makeText(ActivityBatchName.this, "Enter bacth name", Toast.LENGTH_SHORT).show();
                 }
                 else
                 {

                     // The confirmation dialog is built in code rather than from a layout
                     // resource: a vertical layout holding one padded message view that repeats
                     // the typed name.
                     AlertDialog.Builder alertDialog=new AlertDialog.Builder(ActivityBatchName.this);
                     LinearLayout linearLayout=new LinearLayout(ActivityBatchName.this);
                     linearLayout.setOrientation(LinearLayout.VERTICAL);

                     TextView total_questions=new TextView(ActivityBatchName.this);

                     LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(
                             LinearLayout.LayoutParams.WRAP_CONTENT,
                             LinearLayout.LayoutParams.WRAP_CONTENT
                     );

                     total_questions.setText("Batch will be created with name "+batch_name+". Are you sure?");
                     total_questions.setTextSize(18);
                     total_questions.setPadding(70,50,70,0);
                     total_questions.setLayoutParams(layoutParams);
                     linearLayout.addView(total_questions);

                     alertDialog.setView(linearLayout);

                     alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialogInterface, int i) {
                             dialogInterface.cancel();
                         }
                     });

                     // Only YES sends the request; Cancel just closes the dialog and nothing is
                     // posted.
                     alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialogInterface, int i) {

                             RetroClient retroClient = new RetroClient();
                             ApiService service = retroClient.getApiService();
                             // The request carries the typed name, the client id from preferences
                             // and the class subject id from the intent.
                             Call<ClassSubjectResponse> call = service.addBatch(batch_name,client_client_id,class_subject_id);
                             // Retrofit's enqueue runs the call off the main thread and delivers
                             // callbacks back on it, so the Toast and finish calls below can touch
                             // the UI.
                             call.enqueue(new Callback<ClassSubjectResponse>() {
                                 @Override
                                 public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                     // Runs for any HTTP response without reading the body; the
                                     // toast shows and the screens close only on a successful
                                     // HTTP status.
                                     if (!response.isSuccessful()) {
                                         Toast.makeText(getApplicationContext(), "Batch could not be created", Toast.LENGTH_SHORT).show();
                                         return;
                                     }
                                     Toast.makeText(getApplicationContext(), batch_name+" created", Toast.LENGTH_SHORT).show();
                                     // ActivityAddBatch.fa and ActivitySubject.fa are static
                                     // fields of those classes; finishing them along with this
                                     // activity takes the user back past both screens.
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
