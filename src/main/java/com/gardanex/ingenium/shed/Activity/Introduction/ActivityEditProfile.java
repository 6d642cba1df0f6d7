/*
 * Lets a signed-in user edit the profile held in the "Mydata" shared preferences and replace the
 * profile picture. init fills the form from those preferences, and the update button sends the
 * edited fields to the backend, writing them back to the preferences only when the reply's success
 * value is 1. A picture comes from the gallery or the camera and returns through onActivityResult,
 * where it is compressed and passed through a chain of asynchronous calls: fetch upload
 * credentials, fetch a server timestamp, upload to S3 under a key built from that timestamp, then
 * send the resulting URL to the backend. The fields KEY, SECRET and photoFile carry state between
 * these steps, so the credentials call must finish before uploadToS3 runs.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.shed.Helper.BirthdateDialog;
import com.gardanex.ingenium.shed.R;
import com.gardanex.ingenium.shed.Service.AnalyticsApplication;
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

/**
 * Handles its own clicks through onClick, which init registers on five views.
 */
public class ActivityEditProfile extends AppCompatActivity implements View.OnClickListener{

    /* profile picture code*/
    CircleImageView iv_profile_image;
    private static int GALLERY_PICK = 1;
    /**
     * Set by createImageFile to the path of the file the camera writes into.
     */
    String mCurrentPhotoPath;
    ImageView iv_camera;
    /**
     * onActivityResult compares only against this code, so every other successful result is
     * handled as a camera capture.
     */
    static final int REQUEST_IMAGE_GET = 0;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Holds the picked or captured image file between launching the picker or camera and handling
     * the result; it is saved and restored across activity recreation.
     */
    File photoFile = null;
    /**
     * Filled from the credentials response in onActivityResult and read by uploadToS3 when
     * building the S3 credentials.
     */
    String KEY,SECRET;
    byte[] thumb_byte;


    EditText et_first_name,et_last_name,et_address,et_username,et_birthdate,et_mail_id,et_mobile_number;
    CardView cv_birthdate;
    Button button_update_profile;
    ProgressDialog progressDialog;
    /**
     * gender is loaded from preferences, overwritten by the radio listener and sent as-is by the
     * update request; client_user_id becomes part of the S3 object key.
     */
    String user_id,profile_image,first_name,last_name,gender,contact,username,birthdate,email,address,client_user_id;
    RadioButton rb_male,rb_female;
    Tracker mTracker;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    public void init() {

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Edit profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Missing keys fall back to the key name as text for most fields, so an absent first name
        // shows as "first_name", while birthdate, email and address fall back to empty strings.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",
                Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        contact = sharedPreferences.getString("contact", "contact");
        username = sharedPreferences.getString("username", "username");
        user_id = sharedPreferences.getString("user_id", "user_id");
        gender = sharedPreferences.getString("gender", "gender");
        birthdate = sharedPreferences.getString("birthdate", "");
        email  = sharedPreferences.getString("email", "");
        address  = sharedPreferences.getString("address", "");
        profile_image = sharedPreferences.getString("profile_image", "profile_image");

        iv_profile_image = (CircleImageView)findViewById(R.id.iv_profile_image);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        et_username = (EditText)findViewById(R.id.et_username);
        et_mobile_number = (EditText)findViewById(R.id.et_mobile_number);
        et_birthdate = (EditText)findViewById(R.id.et_birthdate);
        et_last_name = (EditText)findViewById(R.id.et_last_name);
        et_first_name = (EditText)findViewById(R.id.et_first_name);
        et_mail_id = (EditText)findViewById(R.id.et_mail_id);
        et_address = (EditText)findViewById(R.id.et_address);
        cv_birthdate = (CardView) findViewById(R.id.cv_birthdate);
        button_update_profile = (Button) findViewById(R.id.button_update_profile);

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radio_group);
        rb_male = (RadioButton)findViewById(R.id.rb_male);
        rb_female = (RadioButton)findViewById(R.id.rb_female);

        // Only the two button ids map to a value; any other checked id leaves gender unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_male){
                    gender = "Male";
                }
                if (checkedId == R.id.rb_female){
                    gender = "Female";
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
        // With the fallback value "gender", neither button is checked and gender keeps that value
        // until the user picks one.
        if (gender.equals("Male")){
            rb_male.setChecked(true);
        } else if(gender.equals("Female")){
            rb_female.setChecked(true);
        }
        // The birthdate field and its card both open the same date dialog in onClick.
        et_birthdate.setOnClickListener(this);
        cv_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        iv_profile_image.setOnClickListener(this);
        iv_camera.setOnClickListener(this);

        // One non-cancelable dialog is shared by the profile update and the picture upload, and
        // each of their outcomes dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Shows the stored image URL, or the default drawable while loading or when loading fails.
        Picasso.with(this).load(profile_image)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(iv_profile_image);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // init runs first so the views exist before anything else touches them.
        init();
        // Restores the camera target file so a capture result that arrives after the activity was
        // recreated can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // Hides the soft keyboard if a view already has focus when the screen opens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreate, keyed by "photo_file".
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including home, reaches onBackPressed, and true is returned so each
        // selection counts as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_profile_image:
                    attachImage();
                    break;

                case R.id.et_birthdate:
                    // Passes the birthdate field itself to the dialog, which is shown through a
                    // fragment transaction tagged "DatePicker".
                    View view0 = findViewById(R.id.et_birthdate);
                    BirthdateDialog dialogDate = new BirthdateDialog(view0);
                    android.support.v4.app.FragmentTransaction ft0 = getSupportFragmentManager().beginTransaction();
                    dialogDate.show(ft0, "DatePicker");
                    break;

                case R.id.button_update_profile:
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Profile")
                            .setAction("Update profile clicked")
                            .build());

                    /* validation code */
                    final String FirstName = et_first_name.getText().toString().trim();
                    final String LastName = et_last_name.getText().toString().trim();
                    final String Birthdate = et_birthdate.getText().toString().trim();
                    final String MailId = et_mail_id.getText().toString().trim();
                    final String Address = et_address.getText().toString().trim();

                    if (TextUtils.isEmpty(FirstName)) {
                        Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Shown before the request and dismissed in every branch of both callbacks.
                    progressDialog.setMessage("Updating profile...");
                    progressDialog.show();

                    RetroClient retroClient = new RetroClient();
                    ApiService apiService = retroClient.getApiService();
                    // gender is the current field value, so it is still the stored string if no
                    // radio button was ever picked.
                    Call<ClassSubjectResponse> call = apiService.editProfile(FirstName,LastName,gender,Birthdate,
                            MailId,Address,user_id);
                    call.enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            // Any outcome other than an HTTP success with a body whose success
                            // equals 1 counts as failure; success is checked for null first
                            // because comparing it with 1 unboxes it.
                            if (!response.isSuccessful() || response.body() == null
                                    || response.body().getSuccess() == null || response.body().getSuccess() != 1) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Writes back exactly the values that were sent, so the next init
                            // shows the edited profile.
                            SharedPreferences sharedPreferences = getSharedPreferences("Mydata",
                                    Context.MODE_PRIVATE);

                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("first_name", FirstName);
                            editor.putString("last_name", LastName);
                            editor.putString("gender", gender);
                            editor.putString("birthdate", Birthdate);
                            editor.putString("email", MailId);
                            editor.putString("address", Address);
                            // commit writes synchronously before the dialog is dismissed.
                            editor.commit();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;

                case R.id.cv_birthdate:
                    View view = findViewById(R.id.et_birthdate);
                    BirthdateDialog dialogDate2 = new BirthdateDialog(view);
                    android.support.v4.app.FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                    dialogDate2.show(ft2, "DatePicker");
                    break;

                case R.id.iv_camera:
                    captureImage();
                    break;
            }
        }

    /**
     * Inserts the bitmap into the device's media store image collection under the title "Title"
     * and parses the returned path string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the media file path from the DATA column of the first row the content resolver
     * returns.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Wraps a string as a multipart form text part.
     */
    public RequestBody createPartFromString(String name) {
        return RequestBody.create(MultipartBody.FORM, name);
    }


    /* profile picture code*/

    //code for attach or take image

    public void attachImage() {
        //this can attach image from gallery
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, this only asks for it with request code 123 and does not
            // open the picker; a later tap after the grant opens it.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }
        else{
            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The chosen image comes back to onActivityResult under REQUEST_IMAGE_GET, with its
            // content URI in the result data.
            startActivityForResult(pickPhoto, REQUEST_IMAGE_GET);
        }
    }

    public void captureImage() {
        //this will capture image

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // As in attachImage, a missing camera permission only triggers a request, here with
            // code 125.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    125);
        }
        else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is launched only if some installed app handles the capture intent.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    // If the file cannot be created, photoFile stays null and nothing is launched.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    photoFile = null;
                }
                // Continue only if a File is available
                if (photoFile != null) {
                    // The FileProvider authority is the package name; the camera writes the full
                    // image into photoFile, so onActivityResult reads that file rather than the
                    // result data.
                    Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }


    /**
     * Builds a name from "JPEG_", the yyyyMMdd_HHmmss time and an underscore; createTempFile adds
     * a unique part and ".jpg", so two captures in the same second get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the app's own external pictures directory, which is what the FileProvider URI above
        // points into.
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
        // Cancelled or failed picks and captures are ignored.
        if (resultCode == RESULT_OK) {
            Bitmap imageBitmap = null;
            if (requestCode == REQUEST_IMAGE_GET){
                String path = null;
                try {
                    // Resolves the content URI to a file path; a RuntimeException there, such as a
                    // null cursor or a missing column, ends in the toast below.
                    path = getRealPathFromURI(ActivityEditProfile.this, data.getData());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (path == null) {
                    Toast.makeText(this, "Unable to load image", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Decodes the original first so that, if compression fails, the preview still has
                // a bitmap.
                imageBitmap = BitmapFactory.decodeFile(path);
                // Points photoFile at the picked file so the upload code below works the same for
                // both sources.
                photoFile = new File(path);
                try {
                    File compressedImageFile = new Compressor(this).compressToFile(photoFile);
                    String realPath = compressedImageFile.getAbsolutePath();

                    imageBitmap = BitmapFactory.decodeFile(realPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else {
                try {
                    // Camera path: photoFile is the file created before launch, or the one
                    // restored in onCreate.
                    File compressedImageFile = new Compressor(this).compressToFile(photoFile);
                    String realPath = compressedImageFile.getAbsolutePath();

                    imageBitmap = BitmapFactory.decodeFile(realPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            ImageView ivBasicImage = new ImageView(this);
            ivBasicImage.setPadding(10, 20, 10, 20);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 700, 0.6f);
            ivBasicImage.setLayoutParams(paramtext);
            ivBasicImage.setImageBitmap(imageBitmap);

              /*upload on aws start*/

            try {
                // Compresses again; this compressed file, not the previewed bitmap, is what gets
                // uploaded.
                final File compressedImageFile = new Compressor(this).compressToFile(photoFile);

                RetroClient retroClient = new RetroClient();
                final ApiService apiService = retroClient.getApiService();
                Call<SignUpResponse> call = apiService.getAwsCredentials();


                // Copied into a final local so the anonymous callback can read it.
                final Bitmap finalImageBitmap = imageBitmap;
                call.enqueue(new Callback<SignUpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                        if (!response.isSuccessful() || response.body() == null || response.body().getResult() == null) {
                            Toast.makeText(getApplicationContext(), "Error in uploading", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The result is a map whose "key" and "secret" entries must be stored
                        // before uploadToS3 reads them.
                        KEY = response.body().getResult().get("key");
                        SECRET = response.body().getResult().get("secret");
                        // The local bitmap is shown right away, before the upload finishes; the
                        // final URL replaces it only after the backend confirms.
                        uploadToS3(compressedImageFile);
                        iv_profile_image.setImageBitmap(finalImageBitmap);

                    }
                    @Override
                    public void onFailure(Call<SignUpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Error in uploading", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (IOException e) {
                // A compression failure stops the flow before any request is sent.
                e.printStackTrace();
                Toast.makeText(this, "Error in uploading", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks only for the DATA column; getColumnIndexOrThrow throws if that column is absent, and
     * the finally block closes the cursor on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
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
     * Fetches a server timestamp, uploads the file to S3 under a key built from it, and on
     * completion sends the object URL to the backend and stores it in preferences.
     */
    public void uploadToS3(final File file) {
        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getTimeStamp();
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Error in uploading", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {
                    // The timestamp arrives as a Double, and toString keeps the decimal: 1234.0
                    // becomes "1234.0", and values of ten million or more print in exponent form,
                    // such as 12345678.0 becoming "1.2345678E7".
                    Double double_time_stamp = response.body().getResult().get("time_stamp");
                    final String time_stamp = double_time_stamp.toString();

                    // Initialises the mobile client so that getConfiguration below has a
                    // configuration for the transfer utility.
                    AWSMobileClient.getInstance().initialize(getApplicationContext()).execute();
                    file.getName();

                    // Uses the key pair stored by the credentials callback in onActivityResult.
                    BasicAWSCredentials credentials = new BasicAWSCredentials(KEY, SECRET);

                    final AmazonS3Client s3Client = new AmazonS3Client(credentials);
                    TransferUtility transferUtility = TransferUtility.builder()
                            .context(getApplicationContext())
                            .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                            .s3Client(s3Client)
                            .build();


                    final String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    final TransferObserver uploadObserver =
                            transferUtility.upload(ProductionOrDevelopment + "/Profile/" + client_user_id + "/" + time_stamp, file);

                    uploadObserver.setTransferListener(new TransferListener() {

                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // Only completion triggers the backend update; the URL repeats the
                            // object key so it points at the uploaded file.
                            if (TransferState.COMPLETED == state) {
                                final String url = "https://s3.amazonaws.com/your-bucket-name/" +
                                        ProductionOrDevelopment + "/Profile/" + client_user_id + "/" + time_stamp;
                                // Sends the new URL for this user_id; the reply follows the same
                                // success-equals-1 check as the profile update.
                                Call<ClassSubjectResponse> call = apiService.editProfilePicture(user_id,url);
                                call.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        if (response.body() == null) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Profile picture could not be updated", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Double success = response.body().getSuccess();
                                        if (success == 1) {
                                            // Skips both the memory cache and the network cache so
                                            // the new picture is fetched fresh instead of an older
                                            // cached copy.
                                            Picasso.with(getApplicationContext())
                                                    .load(url)
                                                    .placeholder(R.drawable.profile_male)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                                    .error(R.drawable.profile_male)
                                                    .into(iv_profile_image);

                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Profile picture updated", Toast.LENGTH_SHORT).show();

                                            SharedPreferences sharedPreferences = getSharedPreferences("Mydata",
                                                    Context.MODE_PRIVATE);
                                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // Stored so init shows the new picture the next time
                                            // the screen opens.
                                            editor.putString("profile_image", url);
                                            editor.commit();

                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Profile picture could not be updated", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Profile picture could not be updated", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            // Gives an integer percentage: 512 of 2048 bytes is 25.0, shown as
                            // "Uploaded 25%".
                            float percentDonef = ((float) bytesCurrent / (float) bytesTotal) * 100;
                            int percentDone = (int) percentDonef;
                            progressDialog.setMessage("Uploaded " + percentDone + "%");
                            // show is called on every progress event, so the dialog stays visible
                            // for the whole upload.
                            progressDialog.show();
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Profile picture could not be updated", Toast.LENGTH_SHORT).show();
                        }
                    });

                    if (TransferState.COMPLETED == uploadObserver.getState()) {

                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Error in uploading", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
