/*
 * Lets a teacher attach the files or images passed in the launching intent to a homework, pick
 * target batches and a due date, and publish it. onCreate runs init, which reads the saved session
 * values and intent extras and loads the teacher's batches; the adapters call addBatchOrStudent
 * and removeBatchOrStudent to move batch maps between the unselected and selected lists. Pressing
 * the create button runs sendHomework, then send (fetch AWS credentials), then uploadToS3 once per
 * file, then sendImageUrlsToBackend after the last upload completes, then sendNotification. These
 * steps share stringBuilder, fileURLArray, no_of_files, KEY and SECRET, and they toggle the
 * progress dialog and the button's clickable state.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Teacher;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterSendAttachmentBatchList;
import com.gardanex.ingenium.gurukulpathsala.Helper.DialogDate;
import com.gardanex.ingenium.gurukulpathsala.Helper.Utility;
import com.gardanex.ingenium.gurukulpathsala.R;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySendAttachment extends AppCompatActivity implements View.OnClickListener{
    /**
     * Shared client used by getBatchesOfTeahcer, sendImageUrlsToBackend and sendNotification; send
     * builds its own local instance instead.
     */
    RetroClient retroClient=new RetroClient();
    /**
     * Read from the "Mydata" preferences in init; when a key is absent, the default stored is the
     * key's own name as a string.
     */
    String client_user_id,client_client_id,token;
    /**
     * Compared case-insensitively with "file"; any other value takes the image path, where files
     * are compressed and embedded as img tags.
     */
    String fileOrImage;
    String test_name;
    /**
     * Replaced in init by the intent's list; its size is the number of uploads that must complete
     * before the backend call is made.
     */
    ArrayList<File> photoFileArray=new ArrayList<>();
    /**
     * One URL is appended per uploadToS3 call before that transfer starts, so it fills as uploads
     * begin, not as they finish.
     */
    ArrayList<String> fileURLArray=new ArrayList<>();
    CardView cv_to,cv_due_date;
    LinearLayout ll_due_date_description;
    Button button_create_test;
    ArrayList<Map> mapArrayListBatchs;
    DialogDate dialogDate;
    LinearLayout ll_batch;
    ImageView button_show_batch;
    TextView tv_due_date_description,tv_date;
    String ProductionOrDevelopment;
    RecyclerView rv_add;

    /**
     * Batch maps move between these two lists; each list backs one of the two recycler views built
     * in loadBatches.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Incremented once for each transfer that reports COMPLETED and compared with photoFileArray's
     * size to detect the last finished upload.
     */
    int no_of_files=0;
    /**
     * Set by send from the credentials response and read by uploadToS3, so uploads can only start
     * after that response has arrived.
     */
    String KEY,SECRET;
    public void init()
    {
        // stringBuilder is a field with an initializer, so it already exists when onCreate calls
        // init; this opening div is closed by sendImageUrlsToBackend in image mode.
        stringBuilder.append("<div>");
        SharedPreferences prefs2 = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs2.getString("client_user_id", "client_user_id");
        client_client_id = prefs2.getString("client_client_id", "client_client_id");
        token=prefs2.getString("token","token");
        ProductionOrDevelopment=getResources().getString(R.string.production_or_development);
        cv_to=findViewById(R.id.cv_to);
        cv_due_date=findViewById(R.id.cv_due_date);
        ll_due_date_description=findViewById(R.id.ll_due_date_description);
        test_name=getIntent().getStringExtra("homeworkName");

        button_show_batch=findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(this);
        ll_batch=findViewById(R.id.ll_batch);
        button_create_test=findViewById(R.id.button_create_test);
        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);
        tv_due_date_description=findViewById(R.id.tv_due_date_description);
        tv_date=findViewById(R.id.tv_date);
        // The cast relies on the intent extra having been stored as a serializable ArrayList of
        // File.
        photoFileArray= (ArrayList<File>) getIntent().getSerializableExtra("photoFileArray");
        fileOrImage=getIntent().getStringExtra("fileOrImage");
        // Batches arrive asynchronously, so both batch lists stay empty until the response is
        // handled.
        getBatchesOfTeahcer();
    }
    //first credential
    public void send(final String dueDate, final ArrayList<String> batch_array, final ArrayList<String> batch_name_array)
    {
        // Requests AWS key and secret from the backend, then starts one upload per file, passing
        // the loop index so each object gets a distinct name.
        RetroClient retroClient=new RetroClient();
        ApiService apiService=retroClient.getApiService();
        Call<SignUpResponse> call=apiService.getAwsCredentials();
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A missing body ends the flow here, and the button is made clickable again so the
                // teacher can retry.
                if(response.body()==null)
                {
                    progressDialog.dismiss();
                    button_create_test.setClickable(true);
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                    return;
                }
                 // The result map's values are cast to String and kept in fields for uploadToS3.
                 KEY=(String) response.body().getResult().get("key");
                 SECRET=(String) response.body().getResult().get("secret");
                for(int i=0;i<photoFileArray.size();i++)
                {
                    // In file mode the original file is uploaded; otherwise Compressor writes a
                    // compressed copy, and that copy is uploaded.
                    if(fileOrImage.equalsIgnoreCase("file"))
                    {
                        uploadToS3(photoFileArray.get(i),dueDate,batch_array,batch_name_array,i);
                    }
                    else
                    {
                        try {
                            File file=new Compressor(getApplicationContext()).compressToFile(photoFileArray.get(i));
                            uploadToS3(file,dueDate,batch_array,batch_name_array,i);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            button_create_test.setClickable(true);
                            Toast.makeText(getApplicationContext(),"Error in uploading",Toast.LENGTH_SHORT).show();
                            // Returning stops the loop, but uploads already started for earlier
                            // indices keep running.
                            return;
                        }

                    }

                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                progressDialog.dismiss();
                button_create_test.setClickable(true);
                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });
    }
    //2nd S3 upload
    public void uploadToS3(File file, final String dueDate, final ArrayList<String> batch_array, final ArrayList<String> batch_name_array, final int imageNumber )
    {
        // Initializes AWSMobileClient so that its configuration can be passed to the
        // TransferUtility builder below.
        AWSMobileClient.getInstance().initialize(this).execute();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The object name joins the client id, user id, a yyyyMMdd_HHmmss stamp and the index; ids
        // "7" and "42" with index 2 give "742" + stamp + "2".
        final String photoFileName =client_client_id+client_user_id+ timeStamp+imageNumber;
        // The URL uses the same ProductionOrDevelopment folder and name as the upload key below,
        // so it points at the object once the transfer finishes.
        final String URL="https://s3.amazonaws.com/example-userfiles-bucket/"+ProductionOrDevelopment+"/"+photoFileName;
        fileURLArray.add(URL);
        // In file mode the builder is replaced by one holding only this URL; in image mode one img
        // tag per file is appended inside the div opened in init.
        if(fileOrImage.equalsIgnoreCase("file"))
        {
            stringBuilder=new StringBuilder();
            stringBuilder.append(URL);

        }
        else
        {
            stringBuilder.append("<img src='"+URL+"'>");
        }
        BasicAWSCredentials credentials = new BasicAWSCredentials(KEY, SECRET);
        AmazonS3Client s3Client = new AmazonS3Client(credentials);
        TransferUtility transferUtility = TransferUtility.builder().context(getApplicationContext()).awsConfiguration(AWSMobileClient.getInstance().getConfiguration()).s3Client(s3Client).build();
        // The upload runs asynchronously; progress and completion arrive through the listener set
        // next.
        TransferObserver uploadObserver = transferUtility.upload(ProductionOrDevelopment+"/" + photoFileName, file);
        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    no_of_files++;
                    // Both counts must equal the number of files; with three files, the third
                    // COMPLETED state makes 3 == 3 with 3 URLs recorded, and the backend call
                    // starts.
                    if(no_of_files==photoFileArray.size()&&fileURLArray.size()==photoFileArray.size())
                    {
                        progressDialog.setMessage("Uploading");

                       sendImageUrlsToBackend(dueDate,batch_array,batch_name_array);

                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                float percentDonef = ((float) bytesCurrent / (float) bytesTotal) * 100;

            }

            @Override
            public void onError(int id, Exception ex) {
                // A transfer error dismisses the dialog and re-enables the button; other transfers
                // in flight are not cancelled.
                progressDialog.dismiss();
                button_create_test.setClickable(true);
                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }

        });
        if (TransferState.COMPLETED == uploadObserver.getState()) {

        }
    }
    /**
     * Loads the teacher's batches with the stored user id and token, then fills the unselected
     * list and builds the views.
     */
    public void getBatchesOfTeahcer()
    {
        ApiService apiService=retroClient.getApiService();
        Call<BatchList> call=apiService.getBatchesOfTeacher(client_user_id,token);
        call.enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                // A false session status logs the user out through Utility instead of showing
                // batches.
                if(response.body().getSession_status())
                {
                    ArrayList<Map> mapArrayListBatchs=response.body().getResult();
                    // Each returned batch map is copied into unselected_batch_list, which the
                    // adapter of rv_add shows.
                    for(int i=0;i<mapArrayListBatchs.size();i++)
                    {
                        unselected_batch_list.add(mapArrayListBatchs.get(i));
                    }
                    loadBatches();
                }
                else
                {
                    Utility.logout(getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {

            }
        });
    }
    /**
     * Builds two adapters over the same adapter class: "1" with the unselected list in a
     * three-column grid, "2" with the selected list in a horizontal row.
     */
    public void loadBatches()
    {
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendAttachmentBatchList adapterSendAttachmentBatchList=new AdapterSendAttachmentBatchList(this,"1",ActivitySendAttachment.this,unselected_batch_list);
        rv_add.setAdapter(adapterSendAttachmentBatchList);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySendAttachment.this,3));

        AdapterSendAttachmentBatchList adapterSendAttachmentBatchListm=new AdapterSendAttachmentBatchList(this,"2",ActivitySendAttachment.this,selected_batch_list);
        rv_added.setAdapter(adapterSendAttachmentBatchListm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_attachment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_create_test:
                sendHomework();
            break;
            case R.id.button_show_batch:
                // Toggles the batch panel and swaps the arrow icon so it matches the panel's new
                // visibility.
                if(ll_batch.getVisibility()==View.VISIBLE)
                {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else
                {
                  ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.cv_due_date:
                // The date dialog receives the due-date container view; sendHomework later reads
                // the chosen date from tv_due_date_description inside it.
                View view=findViewById(R.id.ll_due_date_description);
                dialogDate=new DialogDate(view,"ActivitySend");
                FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction,"DatePicker");
                break;
        }
    }
    /**
     * The home item finishes the activity, then super.onBackPressed runs for every item, and true
     * is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Called with a position in the unselected list; moves that map to the selected list, then
     * rebuilds both adapters rather than notifying the existing ones.
     */
    public void addBatchOrStudent(int position)
    {
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendAttachmentBatchList adapterSendAttachmentBatchList=new AdapterSendAttachmentBatchList(this,"1",ActivitySendAttachment.this,unselected_batch_list);
        rv_add.setAdapter(adapterSendAttachmentBatchList);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySendAttachment.this,3));

        AdapterSendAttachmentBatchList adapterSendAttachmentBatchListm=new AdapterSendAttachmentBatchList(this,"2",ActivitySendAttachment.this,selected_batch_list);
        rv_added.setAdapter(adapterSendAttachmentBatchListm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }
    /**
     * Mirror of addBatchOrStudent: the position indexes the selected list, and the map goes back
     * to the end of the unselected list.
     */
    public void removeBatchOrStudent(int position)
    {
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = (RecyclerView) findViewById(R.id.rv_add);
        RecyclerView rv_added = (RecyclerView) findViewById(R.id.rv_added);

        AdapterSendAttachmentBatchList adapterSendAttachmentBatchList=new AdapterSendAttachmentBatchList(this,"1",ActivitySendAttachment.this,unselected_batch_list);
        rv_add.setAdapter(adapterSendAttachmentBatchList);
        rv_add.setLayoutManager(new GridLayoutManager(ActivitySendAttachment.this,3));

        AdapterSendAttachmentBatchList adapterSendAttachmentBatchListm=new AdapterSendAttachmentBatchList(this,"2",ActivitySendAttachment.this,selected_batch_list);
        rv_added.setAdapter(adapterSendAttachmentBatchListm);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }
    StringBuilder stringBuilder=new StringBuilder();
    /**
     * Checks for a batch first and a due date second, showing a toast and stopping at the first
     * missing one; only then does it show the dialog and disable the button.
     */
    public void sendHomework()
    {
        String due_date=tv_due_date_description.getText().toString();
        if(selected_batch_list.size()==0)
            Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
        else if(TextUtils.isEmpty(due_date))
            Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();
        else
        {
            progressDialog.setMessage("Assigning...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            button_create_test.setClickable(false);

            // The picked date gets " 00:00" appended to match the "dd-MM-yyyy hh:mm" pattern; a
            // parsed time of 1,700,000,000,000 ms becomes 1,700,000,000 seconds.
            String yourString=due_date+" 00:00";
            // If parsing throws, the exception is only printed, and 0 is sent as the due date.
            long dueDate=0L;
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
                Date parsedDate = dateFormat.parse(yourString);
                Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());
                dueDate=timestamp.getTime()/1000;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<String> batch_array=new ArrayList<>();
            ArrayList<String> batch_name_array=new ArrayList<>();
            for(int i=0;i<selected_batch_list.size();i++)
            {
                // client_batch_id is cast to Double, so an id of 3 becomes "3.0"; batch_name is
                // cast to String.
                batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
            }
            // The due date goes on as the string form of the seconds value.
            send(String.valueOf(dueDate),batch_array,batch_name_array);
        }

    }
    //3rd send to backend
    public void sendImageUrlsToBackend(String dueDate,final ArrayList<String> batch_array, final ArrayList<String> batch_name_array)
    {
        // The closing div is added only in image mode, matching the opening tag appended in init.
        if(!fileOrImage.equalsIgnoreCase("file"))
            stringBuilder.append("</div>");
        ApiService apiService=retroClient.getApiService();
        Gson gson=new Gson();
        String json=gson.toJson(fileURLArray);
        // The batch list is sent in its toString form, for example "[3.0, 5.0]", together with the
        // HTML or URL body built during the uploads.
        Call<ClassSubjectResponse> call=apiService.addAttachments(test_name,stringBuilder.toString(),batch_array.toString(),client_user_id,String.valueOf(dueDate),fileOrImage);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success=response.body().getSuccess();
                // The Double success value is unboxed and compared with 1.
                if(success==1)
                {
                    // Removes the list brackets so "[Class A, Class B]" reads "Class A, Class B"
                    // in the message.
                    String batch_name=batch_name_array.toString().replace("[","").replace("]","");
                    sendNotification("Homework has been assigned to "+batch_name,"Homework","batch_notification",batch_array.toString());
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Turns the bracketed id list into per-batch topic names and sends them, along with the raw
     * list, to the batch notification endpoint.
     */
    public void sendNotification(String message,String title,String type,String id_array)
    {
        ApiService apiService=retroClient.getApiService();
        ArrayList<String> topic_array=new ArrayList<>();
        // "[3.0, 5.0]" loses its brackets and spaces to become "3.0,5.0", which splits into "3.0"
        // and "5.0", giving "productionbatch3.0" and "productionbatch5.0" in Production.
        String c=id_array.replace("[","").replace(" ","").replace("]","");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
        for(int i=0;i<myList.size();i++)
        {
            String id=myList.get(i);
            // A ProductionOrDevelopment value other than the two checked adds no topics, so the
            // JSON sent is an empty array.
            if(ProductionOrDevelopment.equals("Production"))
                topic_array.add("productionbatch"+id);
            else if(ProductionOrDevelopment.equals("Development"))
                topic_array.add("developmentbatch"+id);
        }
        Gson gson=new Gson();
        String json=gson.toJson(topic_array);
        Call<ClassSubjectResponse> call1=apiService.sendNotificationForBatch(message,title,type,id_array,json,client_client_id,client_user_id);
        call1.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                Double success=response.body().getSuccess();
                if(success==1)
                {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();
                    // On success, the activity held in ActivityAttachment.fa is closed along with
                    // this one.
                    ActivityAttachment.fa.finish();
                    finish();
                }
                else
                {
                    // The attachment record has already been saved at this point; only the
                    // notification step reported failure.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent, but notification failed",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Only delegates to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
