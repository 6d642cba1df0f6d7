/*
 * Shows one user's profile for an admin to edit or delete, taking the user from a serialized map
 * passed in the intent extra "user_map". init copies the map and one shared-preference value into
 * string fields, fills the form, builds the role label and sends every click to onClick. onClick
 * checks the form and calls updateProfile, which chains a profile edit and then a whitelist edit
 * through RetroClient's ApiService, or asks for confirmation and sends a user delete. The gender
 * field is shared state: it is seeded from the map, rewritten by the radio group and read when the
 * update is sent. onActivityResult handles the gallery pick started with GALLERY_PICK.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Admin;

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
import android.support.v7.app.AlertDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Helper.BirthdateDialog;
import com.gardanex.ingenium.gurukulpathsala.R;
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

public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the image chooser; onActivityResult only handles results that carry this
     * same code.
     */
    private static int GALLERY_PICK = 1;
    /**
     * Numeric ids are read from the map as Double and turned into text with String.valueOf, so an
     * id of 12 is held and sent as "12.0". role_id stays a comma-separated string such as "1,2".
     */
    String user_id, role_id, first_name, last_name, username, birthday, gender, contact, email, address, parent_contact, pin, white_list_id, client_user_id, client_client_id, user_user_id;
    CircleImageView profile_image;
    byte[] thumb_byte;
    RetroClient retroClient = new RetroClient();
    EditText et_username, et_birthdate, et_first_name, et_last_name, et_contact_number, et_mail_id, et_address, et_parent_contact_number;
    Button button_update_profile;
    CardView cv_parent_contact;
    RadioButton rb_male, rb_female;
    ImageView iv_delete_user, iv_edit_role;
    TextView tv_user_role;
    /**
     * Created in init as non-cancelable and shared by the delete and update requests, so only the
     * callbacks can close it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Runs after init has bound the views, so any field holding focus at this point has its
        // soft keyboard closed.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Depends on init having already set first_name and last_name; a missing name shows here
        // as "null".
        getSupportActionBar().setTitle(first_name + " " + last_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Must run before any click can arrive, because it fills the fields that onClick and
     * updateProfile send and it registers the click listeners.
     */
    public void init() {
        // The casts assume text values arrive as String and numbers as Double. A missing numeric
        // key is not an error: String.valueOf on a null Double gives the text "null".
        Map user_map = (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences shared = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If the preference was never stored, the key name itself comes back as the value.
        client_client_id = (shared.getString("client_client_id", "client_client_id"));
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
        // The default profile drawable is shown while the image loads and also when the URL fails
        // to load.
        Picasso.with(this).load(profile_image_url)
                .placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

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


        // Build the comma separated role names from the role ids
        String[] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        // The leading space marks "nothing appended yet", so the first role name goes in without a
        // comma separator.
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            // Snapshot taken before this pass appends anything; comparing it with " " decides
            // whether a ", " separator is needed.
            String m = finala.toString();
            // Role 1 also hides the role edit icon. For
            // example "2,3" yields " Parent, Teacher", while "1,2" yields " Student, Parent".
            if (rolearray[i].equals("1")) {
                if (m.equals(" ")) {
                    finala.append("Student");
                } else {
                    finala.append(", " + "Student");
                }
                iv_edit_role.setVisibility(View.GONE);
            } else if (rolearray[i].equals("2")) {
                // Any of roles 2, 3 or 4 hides the parent contact card, even when role 1 is also
                // present.
                cv_parent_contact.setVisibility(View.GONE);
                if (m.equals(" ")) {
                    finala.append("Parent");
                } else {
                    finala.append(", " + "Parent");
                }
            } else if (rolearray[i].equals("3")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (m.equals(" ")) {
                    finala.append("Teacher");
                } else {
                    finala.append(", " + "Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (m.equals(" ")) {
                    finala.append("Admin");
                } else {
                    finala.append(", " + "Admin");
                }
            }
        }
        tv_user_role.setText(finala);

        // Keeps gender in step with the radio selection. Because it is registered before the
        // stored gender is checked below, that initial check also passes through this listener.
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

        // A gender other than "Male" or "Female" leaves both buttons unchecked, and the stored
        // value is sent unchanged.
        if (gender != null) {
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
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Every case ends with break. The validation failures below also use break, which leaves
        // the switch without sending anything.
        switch (v.getId()) {
            case R.id.et_birthdate:
                android.view.View view = findViewById(R.id.et_birthdate);
                // The dialog is handed the birthdate field itself, so the date it writes lands in
                // that field and is read back when the update is pressed.
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            case R.id.button_update_profile:
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                final String Birthdate = et_birthdate.getText().toString().trim();
                final String MailId = et_mail_id.getText().toString().trim();
                final String Address = et_address.getText().toString().trim();
                final String Contact = et_contact_number.getText().toString().trim();
                final String ParentContact = et_parent_contact_number.getText().toString().trim();

                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Any contact shorter than 10 characters after trimming is rejected. For example
                // "98765" fails, while "9876543210" passes.
                if (TextUtils.isEmpty(Contact) || Contact.length() < 10) {
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The parent contact is required only when role_id is exactly "1". A user with
                // "1,2" takes the else branch and is not checked.
                if (role_id.equals("1")) {

                    if (TextUtils.isEmpty(ParentContact) || ParentContact.length() < 10) {
                        Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);

                } else {
                    updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                }
                break;

            case R.id.iv_delete_user:
                // Builds the confirmation body in code: one padded text line inside a vertical
                // layout. The request is sent only from the YES button.
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                final TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(lp2);
                linearLayout.addView(total_questions);
                alertDialog2.setView(linearLayout);
                alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {

                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();

                        ApiService apiService = retroClient.getApiService();
                        // The delete is keyed by user_id, which is the Double-derived text such as
                        // "12.0".
                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                // Auto-unboxing compares the Double with 1. On success the screen
                                // finishes, and both dialogs are closed after the toast.
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                if (success != null && success == 1) {
                                    Toast.makeText(getApplicationContext(), "User deleted", Toast.LENGTH_SHORT).show();
                                    finish();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                // A network failure only closes the progress dialog and leaves the
                                // user on this screen.
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
                alertDialog2.show();
                break;

            // Opens a chooser for any image type; the picked item comes back in onActivityResult
            // under GALLERY_PICK.
            case R.id.profile_image:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;
        }


    }

    /**
     * Sends two calls in sequence, the profile edit and then the whitelist edit, and the second
     * starts only after the first reports success. Contact and ParentContact are final because the
     * nested callback reuses them.
     */
    public void updateProfile(String FirstName, String LastName, String Birthdate, String MailId, String Address, final String Contact, final String ParentContact) {
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();
        final ApiService apiService = retroClient.getApiService();
        // The argument order here is the order editProfileByAdmin declares, which differs from
        // this method's own parameter order. gender comes from the field, not from a parameter.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact, MailId, Address, Birthdate, gender, user_id, ParentContact, user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // A success value other than 1 ends the chain here without a toast.
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1) {

                    // Keep the whitelist entry in sync with the edited profile
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(white_list_id, client_client_id, FirstName, Contact, ParentContact);
                    // Uses the whitelist entry id from the map and the client id from shared
                    // preferences. It sends only the first name, not the last name.
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                // "Updated" is shown only once both the profile call and the
                                // whitelist call have reported success 1.
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            // A failure on either call closes the progress dialog. Nothing else is
                            // shown to the user.
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for the gallery request code is handled. A cancelled chooser
        // returns RESULT_CANCELED and is ignored.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Resolves the content URI to a file path through the MediaStore DATA column, reading
            // only the first row of the result.
            if (cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (imgDecodableString == null) {
                    return;
                }

                File file = new File(imgDecodableString);

                // The part's MIME type is the one the content resolver reports for the picked URI,
                // and the file name is taken from the resolved path.
                RequestBody reqFile = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);
                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");


                ApiService apiservice = retroClient.getApiService();
            }
        }


    }

    /**
     * Wraps plain text in a request body typed multipart/form-data, so it can go alongside file
     * parts in a multipart request.
     */
    public RequestBody createPartFromString(String name) {
        return RequestBody.create(
                MultipartBody.FORM, name);
    }
}
