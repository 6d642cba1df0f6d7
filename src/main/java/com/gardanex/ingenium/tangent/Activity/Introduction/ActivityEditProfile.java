/*
 * Lets a signed-in user edit the profile stored in the "Mydata" shared preferences and replace the
 * profile picture. init copies the stored values into the form and routes every clickable view to
 * onClick. onClick either posts the text fields through ApiService.editProfile and writes them
 * back to preferences, or starts the gallery picker, the camera or the birthdate dialog. Picked or
 * captured images arrive in onActivityResult, which compresses the file, fetches a key and secret
 * from the backend and passes the file to uploadToS3. uploadToS3 gets a time stamp, uploads to S3
 * under a path built from it, reports the final URL through editProfilePicture and saves it as
 * profile_image. The fields photoFile, KEY, SECRET, gender and user_id carry state between these
 * asynchronous steps, so each callback reads what the step before it left there.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tangent.Helper.BirthdateDialog;
import com.gardanex.ingenium.tangent.R;
import com.gardanex.ingenium.tangent.Service.AnalyticsApplication;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityEditProfile extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created in init and used by onClick, so init must run before any click is handled.
     */
    Tracker mTracker;
    Button button_update_profile;

    EditText et_mobile_number,et_username,et_first_name,et_last_name,et_birthdate,et_mail_id,et_address;
    CardView cv_birthdate;
    RadioButton rb_male,rb_female;

    /**
     * Filled from preferences in init. gender is also overwritten by the radio group listener, so
     * saving sends the latest selection rather than the stored value.
     */
    String client_user_id,first_name,last_name,contact,username,user_id,gender,birthdate,email,address,profile_image;

    CircleImageView iv_profile_image;
    ImageView iv_camera;

    byte[] thumb_byte;
    /**
     * Absolute path of the last file made by createImageFile.
     */
    String mCurrentPhotoPath;

    ProgressDialog progressDialog;

    /**
     * File that onActivityResult compresses and uploads. captureImage sets it before the camera
     * starts, and the gallery branch sets it to the picked path. It keeps its previous value, null
     * at first, when file creation fails.
     */
    File photoFile=null;

    /**
     * Written by the getAwsCredentials reply in onActivityResult and read by uploadToS3, which is
     * only called after both have been assigned.
     */
    String SECRET,KEY;

    /**
     * Uses findViewById, so it must be called after setContentView, as onCreate does.
     */
    public void init(){
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Edit profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Several keys fall back to their own names. A missing gender therefore becomes "gender",
        // which matches neither radio button and leaves both unchecked, while a missing birthdate,
        // email or address falls back to empty text.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");
        username = sharedPreferences.getString("username", "username");
        user_id = sharedPreferences.getString("user_id", "user_id");
        gender = sharedPreferences.getString("gender", "gender");
        birthdate = sharedPreferences.getString("birthdate", "");
        email = sharedPreferences.getString("email", "");
        address = sharedPreferences.getString("address", "");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");

        iv_profile_image = (CircleImageView) findViewById(R.id.iv_profile_image);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        et_username = (EditText) findViewById(R.id.et_username);
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        et_birthdate = (EditText) findViewById(R.id.et_birthdate);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_mail_id = (EditText) findViewById(R.id.et_mail_id);
        et_address = (EditText) findViewById(R.id.et_address);
        cv_birthdate = (CardView) findViewById(R.id.cv_birthdate);
        button_update_profile = (Button) findViewById(R.id.button_update_profile);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        // Writes the selection straight into the gender field. An id other than the two buttons
        // leaves gender unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rb_male){
                    gender="Male";
                }
                if (checkedId==R.id.rb_female){
                    gender="Female";
                }
            }
        });

        et_mobile_number.setText(contact);
        et_username.setText(username);
        et_first_name.setText(first_name);
        et_last_name.setText(last_name);
        et_address.setText(address);
        et_birthdate.setText(birthdate);
        et_mail_id.setText(email);

        // The listener is already attached, so checking a button here also fires it and writes the
        // same value back into gender.
        if (gender.equals("Male")){
            rb_male.setChecked(true);
        }
        else if (gender.equals("Female")){
            rb_female.setChecked(true);
        }

        et_birthdate.setOnClickListener(this);
        cv_birthdate.setOnClickListener(this);

        button_update_profile.setOnClickListener(this);
        iv_profile_image.setOnClickListener(this);
        iv_camera.setOnClickListener(this);

        // Not cancelable, so only the network and upload callbacks close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Shows profile_male while the stored URL loads and also when the load fails.
        Picasso.with(ActivityEditProfile.this)
                .load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile_image);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Runs after setContentView so the views init looks up exist.
        init();
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Hides the soft keyboard only if some view already has focus at this point.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed. Home also calls finish, and onBackPressed runs for every
        // item.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * onActivityResult takes the gallery branch only for REQUEST_IMAGE_GET. Any other request code
     * takes the camera branch, which reads photoFile.
     */
    static final int REQUEST_IMAGE_GET = 0;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private static int GALLERY_PICK = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_update_profile :

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Update profile clicked")
                        .build());

                // All inputs are trimmed, and only the first name is required.
                final String FirstName = et_first_name.getText().toString().trim();
                final String LastName = et_last_name.getText().toString().trim();
                final String Birthdate = et_birthdate.getText().toString().trim();
                final String MailId = et_mail_id.getText().toString().trim();
                final String Address = et_address.getText().toString().trim();

                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    // Leaves the switch before the progress dialog is shown or the request is
                    // sent.
                    break;
                }

                progressDialog.setMessage("Updating profile...");
                progressDialog.show();

                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // Sends the current gender field and the user_id loaded from preferences, along
                // with the trimmed form values.
                Call<ClassSubjectResponse> call = apiService.editProfile(FirstName,LastName,gender,Birthdate,MailId,Address,user_id);
                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        Double success = response.body() == null ? null : response.body().getSuccess();
                        if (success == null || success != 1) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Stores the submitted values under the same keys init reads, so the form
                        // shows them the next time it opens.
                        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("first_name", FirstName);
                        editor.putString("last_name", LastName);
                        editor.putString("gender", gender);
                        editor.putString("birthdate", Birthdate);
                        editor.putString("email", MailId);
                        editor.putString("address", Address);
                        editor.commit();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                        // A failed request only closes the dialog, shows no message and leaves
                        // preferences untouched.
                        progressDialog.dismiss();
                    }
                });
                break;

            case R.id.iv_camera :
                captureImage();
                break;

            case R.id.iv_profile_image : attachImage();
                break;

            // The birthdate card and the birthdate field open the same dialog, which is given the
            // et_birthdate view.
            case R.id.cv_birthdate :case R.id.et_birthdate:View view = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate=new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into a memory buffer, inserts the bitmap into
     * MediaStore with the title "Title", and returns the inserted item's path parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row the content resolver returns for the Uri.
     */
    public String getRealPathFromURI(Uri uri){
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Wraps a plain string as a multipart form body part.
     */
    public RequestBody createPartFromString(String seq_req_id) {
        return RequestBody.create(MultipartBody.FORM, seq_req_id);
    }
    /**
     * Without read permission this only requests it, with request code 123, and returns. The
     * picker opens on a later tap once the permission is granted.
     */
    public void attachImage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 123 is passed to requestPermissions for the storage permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }
        else {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, REQUEST_IMAGE_GET);
        }
    }

    /**
     * Same pattern for the camera, with request code 125. Nothing is captured on the tap that
     * triggers the request.
     */
    public void captureImage(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    125);
        }
        else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Continues only if some installed app can handle the capture intent.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go


                try {
                    // If createTempFile throws, photoFile keeps its previous value. When that
                    // value is null, the camera is not started.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                if (photoFile != null) {

                    // The FileProvider authority is the app's package name. Passing the Uri as
                    // EXTRA_OUTPUT makes the camera app write the full image into photoFile, which
                    // the camera branch of onActivityResult then reads.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName(),
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);


                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    /**
     * Creates an empty file in the app's external Pictures directory. Its name is "JPEG_" plus a
     * yyyyMMdd_HHmmss time, "_", a part chosen by createTempFile, and ".jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so photoFile and the shown picture stay as they
        // were.
        if (resultCode == RESULT_OK) {
            Bitmap imageBitmap = null;


            if(requestCode == REQUEST_IMAGE_GET){
                // The gallery returns a content Uri, which is resolved to a file path through the
                // DATA column. If compression then throws, imageBitmap keeps the uncompressed
                // decode.
                String path = null;
                try {
                    path = getRealPathFromURI(this, data.getData());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (path == null) {
                    Toast.makeText(this,"Error in uploading",Toast.LENGTH_SHORT).show();
                    return;
                }
                imageBitmap = BitmapFactory.decodeFile(path);
                photoFile = new File(path);
                try {
                    File CompressedImageFile = new Compressor(this).compressToFile(photoFile);
                    String CompressedPath = CompressedImageFile.getAbsolutePath();
                    imageBitmap = BitmapFactory.decodeFile(CompressedPath);
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
            else {
                // Camera branch: the capture app has already written the image into photoFile,
                // which captureImage set.
                try {
                    File CompressedImageFile = new Compressor(this).compressToFile(photoFile);
                    String CompressedPath = CompressedImageFile.getAbsolutePath();
                    imageBitmap = BitmapFactory.decodeFile(CompressedPath);
                }
                catch (IOException e){
                    e.printStackTrace();
                }

            }

            ImageView ivBasicImage = new ImageView(ActivityEditProfile.this);

            ivBasicImage.setPadding(10, 20, 10, 20);

            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    700,0.6f);

            ivBasicImage.setLayoutParams(paramtext);
            ivBasicImage.setImageBitmap(imageBitmap);

            try {
                // Compresses again to get the file that is uploaded. If this throws, no
                // credentials are requested and only the error toast appears.
                final File CompressedImageFile = new Compressor(this).compressToFile(photoFile);
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                Call<SignUpResponse> call = apiService.getAwsCredentials();
                // Copied into a final local so the anonymous callback can use it.
                final Bitmap finalImageBitmap = imageBitmap;
                call.enqueue(new Callback<SignUpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                        // Stores the key and secret from the result map in fields before
                        // uploadToS3 reads them. The local preview replaces the picture only after
                        // the credentials arrive.
                        KEY = (String) response.body().getResult().get("key");
                        SECRET = (String) response.body().getResult().get("secret");
                        uploadToS3(CompressedImageFile);
                        iv_profile_image.setImageBitmap(finalImageBitmap);


                    }

                    @Override
                    public void onFailure(Call<SignUpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(),"Error in uploading",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (IOException e){
                e.printStackTrace();
                Toast.makeText(this,"Error in uploading",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Projects only the DATA column. getColumnIndexOrThrow throws if that column is absent, and
     * the finally block closes the cursor even after the value is returned.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs four chained asynchronous steps: get a time stamp, upload the file to S3, report the
     * URL through editProfilePicture, then refresh the image and preferences. Needs KEY and SECRET
     * already set, and client_user_id and user_id from init.
     */
    public void uploadToS3(final File file){
        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();

        Call<SignUpAfterOtpResponse> call = apiService.getTimeStamp();
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body().getSuccess();
                // Continues only when the unboxed success value equals 1. Any other value ends the
                // chain silently.
                if(success==1){
                    Double timeStampDouble = (Double) response.body().getResult().get("time_stamp");
                    // Double.toString gives the path segment; for example 1500000000.0 becomes
                    // "1.5E9", and 12345.0 becomes "12345.0".
                    final String time_stamp = timeStampDouble.toString();
                    // Initializes the mobile client so getConfiguration below can supply the
                    // transfer configuration.
                    AWSMobileClient.getInstance().initialize(getApplicationContext()).execute();
                    file.getName();
                    // Builds static credentials from the key and secret fetched in
                    // onActivityResult.
                    BasicAWSCredentials credentials = new BasicAWSCredentials(KEY,SECRET);
                    AmazonS3Client s3Client = new AmazonS3Client(credentials);
                    TransferUtility transferUtility = TransferUtility.builder()
                            .context(getApplicationContext())
                            .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                            .s3Client(s3Client)
                            .build();

                    final String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);

                    // The object key is the resource prefix, "/Profile/", client_user_id, "/" and
                    // the time stamp. s3_url reuses these same segments so it names the uploaded
                    // object.
                    TransferObserver uploadObserver =
                            transferUtility.upload(ProductionOrDevelopment+"/Profile/"+
                                            client_user_id+ "/"+
                                            time_stamp,
                                    file);

// Attach a listener to the observer to get state update and progress notifications
                    uploadObserver.setTransferListener(new TransferListener() {

                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // Only the COMPLETED state triggers the next step. Other states,
                            // including failure, are ignored here.
                            if (TransferState.COMPLETED == state) {
                                final String s3_url = "https://s3.amazonaws.com/example-userfiles-bucket/"+
                                        ProductionOrDevelopment+
                                        "/Profile/"+
                                        client_user_id+ "/"+
                                        time_stamp;

                                Call<ClassSubjectResponse> call = apiService.editProfilePicture(user_id,s3_url);
                                call.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        Double success = response.body().getSuccess();
                                        // On success the image is reloaded with Picasso's memory
                                        // and network caches bypassed, so it is fetched fresh. The
                                        // URL is then saved as profile_image, which init loads
                                        // next time.
                                        if(success==1){
                                            Picasso.with(getApplicationContext())
                                                    .load(s3_url)
                                                    .placeholder(R.drawable.profile_male)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                                                    .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_male)
                                                    .into(iv_profile_image);
                                            // Closes the dialog that onProgressChanged keeps
                                            // showing. The failure callbacks also close it.
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(),"Profile picture updated",Toast.LENGTH_SHORT).show();

                                            SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("profile_image", s3_url);
                                            editor.commit();

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"Profile picture could not be updated",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            // Example: 512 of 2048 bytes gives 25.0, shown as 25%. With 0 of 0
                            // bytes the division is NaN, which the int cast turns into 0.
                            float percentDonef = ((float)bytesCurrent/(float)bytesTotal) * 100;
                            int percentDone = (int)percentDonef;

                            progressDialog.setMessage("Uploaded "+percentDone+"%");
                            // Called on every update, so the dialog reappears with the new
                            // percentage each time.
                            progressDialog.show();
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Profile picture could not be updated",Toast.LENGTH_SHORT).show();
                        }

                    });

                    if (TransferState.COMPLETED == uploadObserver.getState()) {
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });

    }

}
