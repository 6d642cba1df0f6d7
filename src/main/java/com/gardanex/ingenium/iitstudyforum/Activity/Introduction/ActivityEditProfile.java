/*
 * Lets the user edit profile fields and replace the profile picture. init copies the cached
 * profile from the "Mydata" preferences into the form and wires the listeners. onClick sends the
 * edited fields through ApiService.editProfile and, on success, writes them back to the same
 * preferences. A picked or captured image reaches onActivityResult, which compresses it, fetches
 * upload credentials into KEY and SECRET, then calls uploadToS3; that method gets a server
 * timestamp, uploads to S3 under a per-user key, reports the URL via editProfilePicture and caches
 * it as "profile_image".
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.iitstudyforum.Helper.BirthdateDialog;
import com.gardanex.ingenium.iitstudyforum.R;
import com.gardanex.ingenium.iitstudyforum.Service.AnalyticsApplication;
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
 * Serves as the one click listener for the update button, the birthdate field and card, the
 * profile image and the camera icon; onClick dispatches on the view id.
 */
public class ActivityEditProfile extends AppCompatActivity implements View.OnClickListener {
    CircleImageView iv_profile_image;
    CardView cv_birthdate;
    ImageView iv_camera;
    EditText et_username, et_mobile_number, et_birthdate, et_last_name, et_first_name, et_mail_id, et_address;
    RadioButton rb_female, rb_male;
    Button button_update_profile;
    /**
     * Profile values read in init; gender is also changed by the radio listener and is sent as-is
     * by the update request, so it keeps the stored or default value until a radio is checked.
     */
    String gender, first_name, last_name, contact, username, user_id, address, email, birthdate;
    String profile_image;
    private static int GALLERY_PICK = 1;
    Tracker mTracker;
    ProgressDialog progressDialog;
    /**
     * Used as the per-user folder in the S3 key and again in the picture URL built in uploadToS3.
     */
    String client_user_id;

    /**
     * Must run after setContentView because it looks up views; onCreate calls it before restoring
     * photoFile and setting up the toolbar.
     */
    public void init() {
        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("Edit profile Screen");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);

        // Each missing key falls back to a default, mostly the key name itself: a missing "gender"
        // yields "gender", which matches neither radio below, so none is checked. Birthdate, email
        // and address fall back to empty.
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

        iv_profile_image = findViewById(R.id.iv_profile_image);
        iv_camera = findViewById(R.id.iv_camera);
        et_username = findViewById(R.id.et_username);
        et_mobile_number = findViewById(R.id.et_mobile_number);
        et_birthdate = findViewById(R.id.et_birthdate);
        et_last_name = findViewById(R.id.et_last_name);
        et_first_name = findViewById(R.id.et_first_name);
        et_mail_id = findViewById(R.id.et_mail_id);
        et_address = findViewById(R.id.et_address);
        cv_birthdate = findViewById(R.id.cv_birthdate);
        button_update_profile = findViewById(R.id.button_update_profile);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);

        // Only the two known ids change gender; the listener is attached before the setChecked
        // calls below, so restoring a stored gender reassigns the same value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_male) {
                    gender = "Male";
                }
                if (checkedId == R.id.rb_female) {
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
        if (gender.equals("Male")) {
            rb_male.setChecked(true);
        } else if (gender.equals("Female")) {
            rb_female.setChecked(true);
        }

        et_birthdate.setOnClickListener(this);
        cv_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        iv_profile_image.setOnClickListener(this);
        iv_camera.setOnClickListener(this);

        // Not cancelable, so the user cannot close it during an update or upload; each network
        // path dismisses it itself.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Shows the cached picture URL, with profile_male both while loading and on error.
        Picasso.with(this).load(profile_image).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(iv_profile_image);
    }

    /**
     * Set by createImageFile to the absolute path of the newly created file.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        init();
        // Restores the camera target saved in onSaveInstanceState; if the activity is recreated
        // while the camera app is open, the capture branch of onActivityResult would otherwise
        // compress a null photoFile.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        //Toolbars
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //back arrow
        View view = this.getCurrentFocus();

        // hide the keyboard if a view has focus
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved once a capture or pick has set photoFile.
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        // Every item, home or not, ends in onBackPressed and is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        this.onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_update_profile:
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Profile")
                        .setAction("Update profile clicked")
                        .build());
                final String FirstName = et_first_name.getText().toString().trim();
                final String LastName = et_last_name.getText().toString().trim();
                final String Birthdate = et_birthdate.getText().toString().trim();
                final String MailId = et_mail_id.getText().toString().trim();
                final String Address = et_address.getText().toString().trim();
                // Only the first name is required; the other fields may be sent empty.
                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    break;
                }
                progressDialog.setMessage("Updating profile...");
                progressDialog.show();
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                // Sends the trimmed fields plus the current gender and the stored user_id.
                Call<ClassSubjectResponse> call = apiService.editProfile(FirstName,
                        LastName,
                        gender,
                        Birthdate,
                        MailId,
                        Address,
                        user_id
                );
                call.enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        // Success means a body whose success equals 1.0; Double.equals is
                        // null-safe, so a missing value also counts as failure. Failure is routed
                        // to onFailure with a null throwable so dismissal and the toast stay in
                        // one place.
                        if (response.body() == null || !Double.valueOf(1.0).equals(response.body().getSuccess())) {
                            onFailure(call, null);
                            return;
                        }
                        // Writes back only the edited fields; contact and username are untouched,
                        // and commit writes synchronously before the toast.
                        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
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
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.cv_birthdate:
                // Both the card and the text field open the same BirthdateDialog, given the
                // et_birthdate view, under the tag "DatePicker".
                View viewBirthdate = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate = new BirthdateDialog(viewBirthdate);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;
            case R.id.et_birthdate:
                View view2 = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate2 = new BirthdateDialog(view2);
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                dialogDate2.show(ft2, "DatePicker");
                break;
            // The image picks from the gallery, while the camera icon takes a new photo.
            case R.id.iv_profile_image:
                attachImage();
                break;
            case R.id.iv_camera:
                captureImage();
                break;
        }
    }

    /**
     * Inserts the bitmap into the device media store under the title "Title" and parses the path
     * string that insertImage returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Wraps a plain string as a multipart form part body.
     */
    public RequestBody createPartFromString(String name) {
        return RequestBody.create(MultipartBody.FORM, name);
    }

    /**
     * Returns the DATA column of the first row for the URI; onActivityResult uses the two-argument
     * overload instead, which handles a null cursor and a missing column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }


    /**
     * Opens the gallery picker with REQUEST_IMAGE_GET only when read-storage permission is already
     * granted; otherwise it only requests the permission with code 123, so the picker opens on a
     * later tap.
     */
    public void attachImage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        } else {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, REQUEST_IMAGE_GET);
        }
    }

    /**
     * onActivityResult treats REQUEST_IMAGE_GET specially and every other request code, this one
     * included, as a camera capture.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_GET = 0;
    /**
     * The file the next upload reads: either the camera's output target or the picked gallery
     * file; kept across recreation through onSaveInstanceState.
     */
    File photoFile = null;

    /**
     * Same permission pattern as attachImage, with request code 125.
     */
    public void captureImage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    125);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Continues only if some app can handle the capture intent.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    photoFile = null;
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The FileProvider authority is the package name, so it must match the
                    // provider authority declared in the manifest; with EXTRA_OUTPUT the camera
                    // app writes the full image to this URI.
                    Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    /**
     * createTempFile inserts a random part between the "JPEG_<timestamp>_" prefix and ".jpg", so
     * two captures in the same second still get distinct files in the app's external Pictures
     * directory.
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

    /**
     * Upload credentials fetched in onActivityResult; they must be assigned before uploadToS3
     * builds BasicAWSCredentials from them.
     */
    String KEY, SECRET;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and captures change nothing.
        if (resultCode == RESULT_OK) {
            Bitmap imageBitmap = null;
            if (requestCode == REQUEST_IMAGE_GET) {
                // A null path means the picker's URI gave no DATA column, and the method stops
                // before touching photoFile.
                String realPath = getRealPathFromURI(this, data.getData());
                if (realPath == null) {
                    return;
                }
                imageBitmap = BitmapFactory.decodeFile(realPath);
                // From here photoFile points at the picked gallery file, so the upload below reads
                // it rather than an earlier capture.
                photoFile = new File(realPath);
                try {
                    // This compressed copy only feeds the preview bitmap; the upload compresses
                    // photoFile again below.
                    File compressedImageFile = new Compressor(ActivityEditProfile.this).compressToFile(photoFile);
                    String path = compressedImageFile.getAbsolutePath();
                    imageBitmap = BitmapFactory.decodeFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Capture branch: photoFile was filled by the camera app through EXTRA_OUTPUT.
                    File compressedImageFile = new Compressor(ActivityEditProfile.this).compressToFile(photoFile);
                    String path = compressedImageFile.getAbsolutePath();
                    imageBitmap = BitmapFactory.decodeFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ImageView ivBasicImage = new ImageView(this);
            ivBasicImage.setPadding(10, 20, 10, 20);
            LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 700, (float) 0.6);
            ivBasicImage.setLayoutParams(paramtext);
            ivBasicImage.setImageBitmap(imageBitmap);
            try {
                // A compression failure here skips the credential request entirely and shows the
                // error toast.
                final File compressedImageFile = new Compressor(ActivityEditProfile.this).compressToFile(photoFile);
                RetroClient retroClient = new RetroClient();
                ApiService apiService = retroClient.getApiService();
                Call<SignUpResponse> call = apiService.getAwsCredentials();
                final Bitmap finalImageBitmap = imageBitmap;
                call.enqueue(new Callback<SignUpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        // Reads key and secret from the result map; uploadToS3 is called only
                        // after both are assigned, and the local preview is set before the upload
                        // finishes.
                        KEY = (String) response.body().getResult().get("key");
                        SECRET = (String) response.body().getResult().get("secret");
                        uploadToS3(compressedImageFile);
                        iv_profile_image.setImageBitmap(finalImageBitmap);
                    }

                    @Override
                    public void onFailure(Call<SignUpResponse> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Error in uploading", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error in uploading", Toast.LENGTH_SHORT).show();
            }
        }
    }

    byte[] thumb_byte;

    /**
     * Queries only the DATA column; returns null if the resolver gives no cursor or the column is
     * absent, and closes the cursor in every case.
     */
    public String getRealPathFromURI(final Context context, final Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                return null;
            }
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
     * Second stage of the picture upload: fetch a server timestamp, upload the file under a key
     * built from it, and on COMPLETED report the resulting URL to the backend.
     */
    public void uploadToS3(final File file) {
        RetroClient retroClient = new RetroClient();
        final ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.getTimeStamp();
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Double success = response.body().getSuccess();
                // Only success exactly 1.0 proceeds; any other value ends here without a toast or
                // dialog dismissal.
                if (1.0 == success) {
                    Double double_time_stamp = (Double) response.body().getResult().get("time_stamp");
                    // Double.toString gives the key's last segment: a timestamp of 1500000000.0
                    // becomes "1.5E9", since Java prints doubles of 10^7 and above in exponent
                    // form.
                    final String time_stamp = double_time_stamp.toString();
                    // Initializes AWSMobileClient so its configuration is available to the
                    // TransferUtility builder below.
                    AWSMobileClient.getInstance().initialize(getApplicationContext()).execute();
                    file.getName();
                    BasicAWSCredentials credentials = new BasicAWSCredentials(KEY, SECRET);
                    AmazonS3Client s3Client = new AmazonS3Client(credentials);
                    // Path-style access puts the bucket in the URL path rather than in the host
                    // name.
                    s3Client.setS3ClientOptions(com.amazonaws.services.s3.S3ClientOptions.builder().setPathStyleAccess(true).build());
                    TransferUtility transferUtility = TransferUtility.builder()
                            .context(getApplicationContext())
                            .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                            .s3Client(s3Client)
                            .build();
                    // After build(): the builder sets the configuration's region, which resets the endpoint.
                    s3Client.setEndpoint(System.getProperty("s3.endpoint", "https://s3.amazonaws.com"));
                    // This resource string is the top-level folder, so production and development
                    // uploads land under different prefixes.
                    final String ProductionOrDevelopment = getResources().getString(R.string.production_or_development);
                    TransferObserver uploadObserver =
                            transferUtility.upload(ProductionOrDevelopment+"/Profile/" + client_user_id + "/" + time_stamp, file);
                    uploadObserver.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            if (TransferState.COMPLETED == state) {
                                // Rebuilds the object's URL from the same endpoint property, a
                                // fixed bucket segment and the same key segments.
                                final String url = System.getProperty("s3.endpoint", "https://s3.amazonaws.com") + "/example-userfiles-bucket/"+ ProductionOrDevelopment + "/Profile/" + client_user_id + "/" + time_stamp ;
                                Call<ClassSubjectResponse> call = apiService.editProfilePicture(user_id, url);
                                call.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        // A missing body counts as failure too; the dialog is
                                        // dismissed on both branches.
                                        Double success = response.body() == null ? null : response.body().getSuccess();
                                        if (success != null && 1.0 == success) {
                                            // Both caches are skipped so the new image is fetched
                                            // instead of a stored copy.
                                            Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.profile_male)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                                    .error(R.drawable.profile_male).into(iv_profile_image);
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Profile picture updated", Toast.LENGTH_SHORT).show();

                                            //Store the info
                                            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // Caching the URL lets init show the new picture the
                                            // next time this screen opens.
                                            editor.putString("profile_image",url);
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
                            // Percent is bytes sent over total times 100, truncated: 512 of 2048
                            // bytes gives 25.0 and shows "Uploaded 25%". With both at 0, 0f/0f is
                            // NaN and the int cast yields 0.
                            float percentDonef = ((float) bytesCurrent / (float) bytesTotal) * 100;
                            int percentDone = (int) percentDonef;
                            progressDialog.setMessage("Uploaded " + percentDone + "%");
                            // show is called on each progress event; for a picture upload this is
                            // where the dialog first appears.
                            progressDialog.show();
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Profile picture could not be updated", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // If your upload does not trigger the onStateChanged method inside your
                    // TransferListener, you can directly check the transfer state as shown here.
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
