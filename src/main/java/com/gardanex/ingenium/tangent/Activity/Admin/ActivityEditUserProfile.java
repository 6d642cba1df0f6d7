/*
 * Lets an admin view, edit and delete one user's profile, fed by a map of user fields passed in
 * the launching intent. init reads that map and the stored client id, fills the form, builds a
 * role label and wires the click handlers. onClick then either validates the form and calls
 * updateProfile, or confirms and sends a delete request. updateProfile chains two asynchronous
 * server calls, the second (the whitelist entry) only after the first reports success. The fields
 * set by init, including gender as changed by the radio group, are the shared state every request
 * reads, so init must run before any handler fires.
 */
package com.gardanex.ingenium.tangent.Activity.Admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Helper.BirthdateDialog;
import com.gardanex.ingenium.tangent.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every tappable view it registers, so onClick tells them apart
 * by view id.
 */
public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener {

    CircleImageView profile_image;
    ImageView iv_delete_user, iv_edit_role;
    TextView tv_user_role;
    EditText et_username, et_birthdate, et_first_name, et_last_name, et_contact_number, et_mail_id, et_address, et_parent_contact_number;
    Button button_update_profile;

    CardView cv_parent_contact;
    ProgressDialog progressDialog;

    /**
     * One client instance supplies the ApiService for the delete, update and image-picking paths
     * alike.
     */
    RetroClient retroClient = new RetroClient();

    byte[] thumb_byte;
    /**
     * Request code for the image chooser; onActivityResult acts only on results that carry it.
     */
    private static int GALLERY_PICK = 1;
    RadioButton rb_male, rb_female;

    /**
     * Ids are kept as strings because they are sent straight into the ApiService calls.
     */
    String client_client_id, user_id, client_user_id, user_user_id, role_id, gender;
    String username, first_name, last_name, email, address, birthday, contact, parent_contact, pin;
    String white_list_id;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout,
     * and before any request, because it fills the fields the requests send.
     */
    public void init() {
        // Each lookup below casts to the type the map is expected to hold; a missing String key
        // yields null, while a missing numeric key becomes the text "null" through String.valueOf.
        Map user_map = (Map) getIntent().getSerializableExtra("user_map");

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If no client id was stored, the key name itself comes back as the default value.
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        // Numeric ids arrive as Double, so String.valueOf renders an id of 12 as "12.0", and that
        // text is what the server calls receive.
        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));
        user_id = String.valueOf((Double) user_map.get("user_id"));
        user_user_id = String.valueOf((Double) user_map.get("user_user_id"));
        first_name = (String) user_map.get("first_name");
        last_name = (String) user_map.get("last_name");
        username = (String) user_map.get("username");
        String profile_image_url = (String) user_map.get("profile_image");
        birthday = (String) user_map.get("birthday");
        gender = (String) user_map.get("gender");
        contact = (String) user_map.get("contact");
        email = (String) user_map.get("email");
        address = (String) user_map.get("address");
        parent_contact = (String) user_map.get("parent_contact");
        role_id = (String) user_map.get("role_id");
        pin = String.valueOf((Double) user_map.get("pin"));
        white_list_id = String.valueOf((Double) user_map.get("white_list_id"));

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // The bundled male avatar shows while loading and also replaces a URL that fails to load.
        Picasso.with(ActivityEditUserProfile.this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

        iv_delete_user = (ImageView) findViewById(R.id.iv_delete_user);
        iv_edit_role = (ImageView) findViewById(R.id.iv_edit_role);
        tv_user_role = (TextView) findViewById(R.id.tv_user_role);
        et_username = (EditText) findViewById(R.id.et_username);
        et_birthdate = (EditText) findViewById(R.id.et_birthdate);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_contact_number = (EditText) findViewById(R.id.et_contact_number);
        et_mail_id = (EditText) findViewById(R.id.et_mail_id);
        et_address = (EditText) findViewById(R.id.et_address);
        et_parent_contact_number = (EditText) findViewById(R.id.et_parent_contact_number);
        button_update_profile = (Button) findViewById(R.id.button_update_profile);
        cv_parent_contact = (CardView) findViewById(R.id.cv_parent_contact);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);

        // role_id can hold several comma-separated codes; each one adds a label and may hide
        // controls.
        String[] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            // Snapshot taken before appending, so comparing it with the single leading space shows
            // whether any label is already present and a comma separator is needed.
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                if (m.equals(" "))
                    finala.append("Student");
                else
                    finala.append(", Student");
                // Student also hides the role-edit icon.
                iv_edit_role.setVisibility(View.GONE);
            } else if (rolearray[i].equals("2")) {
                // Parent, teacher and admin codes all hide the parent-contact card, so the card
                // stays visible only when none of them is present.
                cv_parent_contact.setVisibility(View.GONE);

                if (m.equals(" "))
                    finala.append("Parent");
                else
                    finala.append(", Parent");
            } else if (rolearray[i].equals("3")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (m.equals(" "))
                    finala.append("Teacher");
                else
                    finala.append(", Teacher");
            } else if (rolearray[i].equals("4")) {
                cv_parent_contact.setVisibility(View.GONE);

                if (m.equals(" "))
                    finala.append("Admin");
                else
                    finala.append(", Admin");
            }
        }
        // For role_id "3,4" the label becomes " Teacher, Admin" and the parent card is hidden; for
        // "1" it becomes " Student" and only the role-edit icon is hidden.
        tv_user_role.setText(finala);

        // Registered before the initial setChecked below, so that call also runs this listener and
        // reassigns the same gender value.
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

        et_username.setText(username);
        et_birthdate.setText(birthday);
        et_first_name.setText(first_name);
        et_last_name.setText(last_name);
        et_contact_number.setText(contact);
        et_mail_id.setText(email);
        et_address.setText(address);
        et_parent_contact_number.setText(parent_contact);

        // Only the exact strings "Male" and "Female" preselect a button; any other value leaves
        // both unchecked and gender unchanged until the user picks one.
        if(gender != null) {
            if (gender.equals("Male")) {
                rb_male.setChecked(true);
            } else if (gender.equals("Female")) {
                rb_female.setChecked(true);
            }
        }

        et_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        iv_delete_user.setOnClickListener(this);
        iv_edit_role.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the spinner while a request is still pending.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.activity_edit_user_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Hides the soft keyboard if a view already has focus after the form is filled.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Set after init, because first_name and last_name are only loaded there.
        getSupportActionBar().setTitle(first_name + " " +last_name);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches leave the screen; returning true marks every menu item as handled here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_image:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                // Wraps the get-content intent in a chooser so the user picks which app supplies
                // the image; the result returns through onActivityResult with GALLERY_PICK.
                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;

            case R.id.et_birthdate:
                View view = findViewById(R.id.et_birthdate);
                // The dialog is given the birthdate field view itself rather than its text.
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            case R.id.button_update_profile:

                // Values are trimmed so spaces alone count as empty in the checks below.
                final String FirstName = et_first_name.getText().toString().trim();
                final String LastName = et_last_name.getText().toString().trim();
                final String Birthdate = et_birthdate.getText().toString().trim();
                final String MailId = et_mail_id.getText().toString().trim();
                final String Address = et_address.getText().toString().trim();
                final String Contact = et_contact_number.getText().toString().trim();
                final String ParentContact = et_parent_contact_number.getText().toString().trim();

                // Checks run in order and stop at the first failure: first name, then contact,
                // then parent contact for students.
                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    break;
                } else if ((TextUtils.isEmpty(Contact)) || Contact.length() < 10) {
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                } else {

                    // Parent contact is required only when role_id is exactly "1"; a combined
                    // value such as "1,2" takes the else branch and skips that check.
                    if (role_id.equals("1")) {
                        if ((TextUtils.isEmpty(ParentContact)) || ParentContact.length() < 10) {
                            Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                        } else {
                            updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                        }
                    } else {
                        updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                    }
                }
                break;

            case R.id.iv_delete_user:
                // The confirmation uses a hand-built layout holding one padded TextView instead of
                // the builder's message text.
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(ActivityEditUserProfile.this);

                LinearLayout linearLayout = new LinearLayout(ActivityEditUserProfile.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView total_questions = new TextView(ActivityEditUserProfile.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                // setPadding takes pixels, while setTextSize above uses scaled pixels by default.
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

                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        // The spinner is shown before the request is queued, and every response
                        // or failure below hides it.
                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();

                        ApiService apiService = retroClient.getApiService();
                        Call<ClassSubjectResponse> call = apiService.deleteUser(
                                user_id
                        );
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                // getSuccess returns a Double, so comparing it with 1 unboxes it:
                                // 1.0 counts as success and any other value leaves the screen
                                // open.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    Toast.makeText(getApplicationContext(), "User deleted", Toast.LENGTH_SHORT).show();
                                    // Finishing the activity returns to the previous screen once
                                    // the user is gone.
                                    ActivityEditUserProfile.this.finish();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Could not delete user", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not delete user", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                alertDialog.show();

                break;
        }
    }


    /**
     * Sends the edited profile, then, only on success, mirrors first name and contacts into the
     * whitelist entry; the spinner closes on success or failure, and "Updated" shows only after
     * both calls report success.
     */
    public void updateProfile(final String FirstName, final String LastName, final String Birthdate, final String MailId, final String Address, final String Contact, final String ParentContact) {
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();

        final ApiService apiService = retroClient.getApiService();
        // Arguments are positional and must follow the order of editProfileByAdmin's parameters;
        // gender comes from the field the radio group keeps current, not from a parameter.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(
                FirstName,
                LastName,
                Contact,
                MailId,
                Address,
                Birthdate,
                gender,
                user_id,
                ParentContact,
                user_user_id
        );
        // enqueue runs the call off the main thread and delivers the callbacks back on the main
        // thread, so the UI can be changed inside them.
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                // The whitelist update is nested here so that it is only sent after the profile
                // edit reports success.
                if (success != null && success == 1) {

                    // Also update the user's whitelist entry
                    Call<SignUpAfterOtpResponse> call_registration = apiService.editUserWhitelistData(
                            white_list_id,
                            client_client_id,
                            FirstName,
                            Contact,
                            ParentContact
                    );
                    call_registration.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            // This success is read from the whitelist response and shadows the
                            // outer value of the same name.
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                // Closing the spinner here, rather than after the first call,
                                // keeps the screen blocked until both updates have completed.
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {

            Uri imageUri = data.getData();

            // Asks the media store for the DATA column, which gives the picked image's file path
            // on the device.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
            if (cursor != null) {
                // The path comes from the first row of the cursor, which is closed before the path
                // is used.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                if (picturePath == null) {
                    return;
                }

                File actualImage = new File(picturePath);

                // The MIME type comes from the content resolver for the picked URI, so the part is
                // labelled with the image's real type.
                RequestBody mFile = RequestBody.create(MediaType.parse(this.getContentResolver().getType(imageUri)), actualImage);
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("haha", actualImage.getName(), mFile);

                // A plain-text part holding a fixed name, built in the form multipart uploads
                // expect for text fields.
                RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

                ApiService apiService = retroClient.getApiService();

            }
        }
    }

    /**
     * Wraps a string in a multipart form-data body, so it can travel as a text field next to file
     * parts in a multipart request.
     */
    public RequestBody createPartFromString(String stringPart) {
        return RequestBody.create(MultipartBody.FORM, stringPart);
    }
}
