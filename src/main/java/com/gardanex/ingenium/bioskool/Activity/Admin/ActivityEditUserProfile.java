/*
 * Lets an admin view, edit and delete one user's profile, starting from a serializable map passed
 * in the launching intent under "user_map". init copies that map into string fields, fills the
 * form and builds a role label, and onClick routes the delete icon, birthdate field, image and
 * update button to their handlers. updateProfile sends two chained Retrofit calls, the second only
 * after the first reports success, sharing the ProgressDialog and the id fields set in init. A
 * gallery pick returns through onActivityResult, matched by the GALLERY_PICK request code, where
 * the chosen image is turned into a multipart file part.
 */
package com.gardanex.ingenium.bioskool.Activity.Admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.bioskool.Helper.BirthdateDialog;
import com.gardanex.ingenium.bioskool.R;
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
    CircleImageView profile_image;
    ImageView iv_delete_user, iv_edit_role;
    TextView tv_user_role;
    EditText et_username, et_birthdate, et_first_name, et_last_name, et_contact_number, et_mail_id, et_address, et_parent_contact_number;
    Button button_update_profile;
    RadioButton rb_male, rb_female;
    ProgressDialog progressDialog;

    /**
     * Request code passed to startActivityForResult for the image chooser; onActivityResult only
     * handles results that carry this same code.
     */
    private static int GALLERY_PICK = 1;
    byte[] thumb_byte;
    RetroClient retroClient = new RetroClient();

    /**
     * Snapshot of the user being edited, filled once by init; gender is also overwritten by the
     * radio group listener, so updateProfile sends the latest selection rather than the original
     * value.
     */
    String first_name, last_name, username, birthday, gender, contact,
            email, address, parent_contact, role_id, client_user_id, user_id, user_user_id, pin, client_client_id, white_list_id;

    CardView cv_parent_contact;

    public void init() {

        // The map must be present and hold the keys read below; a missing numeric key makes the
        // Double cast and String.valueOf produce "null" rather than throwing.
        Map user_map = (Map) getIntent().getSerializableExtra("user_map");

        // Falls back to the literal "client_client_id" when the "Mydata" preferences hold no value
        // under that key.
        client_client_id = getSharedPreferences("Mydata", 0).getString("client_client_id", "client_client_id");
        // Numeric ids arrive as Double, so String.valueOf keeps the decimal part: a stored 12
        // becomes "12.0", and that text is what the API calls receive.
        client_user_id = String.valueOf(((Double) user_map.get("client_user_id")));
        user_id = String.valueOf(((Double) user_map.get("user_id")));
        user_user_id = String.valueOf(((Double) user_map.get("user_user_id")));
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
        // pin and white_list_id are converted the same way, e.g. a white_list_id of 7 is sent
        // later as "7.0".
        pin = String.valueOf(((Double) user_map.get("pin")));
        white_list_id = String.valueOf(((Double) user_map.get("white_list_id")));

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // Picasso loads the remote image asynchronously and shows the profile_male drawable both
        // while loading and when the load fails.
        Picasso.with(this)
                .load(profile_image_url)
                .placeholder(R.drawable.profile_male)   // optional
                .error(R.drawable.profile_male)      // optional
                .into(profile_image);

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


        // role_id may hold several comma-separated codes; each one adds a label and may hide parts
        // of the form.
        String[] rolearray = role_id.split(",");

        // The label starts as a single space, and the check against " " below tells whether any
        // role has been written yet.
        StringBuilder finala = new StringBuilder();
        finala.append(" ");

        for (int i = 0; i < rolearray.length; i++) {

            // m captures the label before this role is appended, so the comma decision looks only
            // at roles already added.
            String m = finala.toString();


            // A student role hides the role edit icon but keeps the parent contact card visible,
            // since students must give a parent contact.
            if (rolearray[i].equals("1")) {

                finala.append(m.equals(" ") ? "Student" : ", Student");
                iv_edit_role.setVisibility(View.GONE);

            } else if (rolearray[i].equals("2")) {

                // Parent, teacher and admin roles hide the parent contact card. For "3,4" the loop
                // yields " Teacher, Admin": the first pass sees m equal to " " and adds no comma,
                // the second pass does.
                cv_parent_contact.setVisibility(View.GONE);

                if (m.equals(" ")) {

                    finala.append("Parent");

                } else {
                    finala.append(", Parent");
                }

            } else if (rolearray[i].equals("3")) {

                cv_parent_contact.setVisibility(View.GONE);

                if (m.equals(" ")) {

                    finala.append("Teacher");

                } else {
                    finala.append(", Teacher");
                }

            } else if (rolearray[i].equals("4")) {

                cv_parent_contact.setVisibility(View.GONE);

                if (m.equals(" ")) {

                    finala.append("Admin");

                } else {
                    finala.append(", Admin");
                }

            }

        }
        // Codes other than 1 to 4 add nothing, so unknown roles leave the label as just the
        // leading space.
        tv_user_role.setText(finala);

        // Registered before the radio buttons are checked below, so the initial setChecked call
        // also runs this listener and writes the same gender back.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected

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

        // Gender may be null or an unexpected value, in which case neither button is checked and
        // gender keeps whatever the map held.
        if (gender != null) {

            if (gender.equals("Male")) {

                rb_male.setChecked(true);

            } else if (gender.equals("Female")) {

                rb_female.setChecked(true);
            }

        }

        // All click targets share this activity's onClick, which tells them apart by view id.
        et_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        iv_delete_user.setOnClickListener(this);
        iv_edit_role.setOnClickListener(this);

        // The single progress dialog is reused by delete and update; being non-cancelable, it
        // stays on screen until a callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_edit_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Hides the soft keyboard if a view already holds focus after the form is filled.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Uses the names init just read, so the toolbar title shows the user's name as it stood
        // before editing.
        getSupportActionBar().setTitle(first_name + " " + last_name);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow finishes the activity; every selected item then also reaches
        // onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        onBackPressed();

        return true;
    }

    @Override
    public void onClick(View v) {


        // Dispatches on the clicked view's id; ids with no matching case are ignored.
        switch (v.getId()) {

            case R.id.iv_delete_user:

                // The confirmation is built in code: a vertical LinearLayout holding one padded
                // TextView, set as the dialog's custom view.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                final LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                final TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(lp);

                linearLayout.addView(total_questions);
                alertDialog.setView(linearLayout);


                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Only the YES button starts deletion; Cancel just closes the dialog with no
                // network call.
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();

                        final ApiService apiService = retroClient.getApiService();

                        // Deletes by user_id, the "12.0"-style string built in init, using the
                        // client from RetroClient.
                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                // A reply without a body counts as a failure; the Double result
                                // is unboxed for the comparison with 1.
                                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                                // On success the activity finishes and both dialogs close; any
                                // other success value closes the progress dialog with a message.
                                if (success == 1) {

                                    Toast.makeText(getApplicationContext(), "User deleted", Toast.LENGTH_SHORT).show();

                                    finish();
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

            case R.id.et_birthdate:

                // The BirthdateDialog is given the birthdate field view and shown through a
                // fragment transaction under the tag "DatePicker".
                View view2 = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate = new BirthdateDialog(view2);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");

                break;

            case R.id.profile_image:

                // Opens a chooser for any image type; the pick comes back to onActivityResult
                // tagged with GALLERY_PICK.
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;


            case R.id.button_update_profile:

                // All fields are trimmed first, so input made only of spaces counts as empty.
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();

                // Only first name and contact are required; last name, birthdate, mail and address
                // may be empty.
                if (TextUtils.isEmpty(FirstName)) {

                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();

                }  else if (TextUtils.isEmpty(Contact) || Contact.length() < 10) {

                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();

                }  else {

                    // The parent contact is required only when role_id is exactly "1"; a combined
                    // value such as "1,2" takes the else branch and skips that check.
                    if(role_id.equals("1")) {

                        if(TextUtils.isEmpty(ParentContact) || ParentContact.length() < 10) {

                            Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();

                        }else {

                            updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                        }
                    }else {

                        updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                    }

                }

        }
    }

    /**
     * Both calls run one after the other: the profile update goes first, and the whitelist entry
     * is updated only if that call returns success 1.
     */
    public void updateProfile(final String FirstName, final String LastName, final String Birthdate, final String MailId, final String Address, final String Contact, final String ParentContact) {

        progressDialog.setMessage("Updating profile...");
        progressDialog.show();

        final ApiService apiService = retroClient.getApiService();

        // Sends the trimmed form values together with the gender field, which reflects the radio
        // button most recently chosen.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact, MailId, Address,
                Birthdate, gender, user_id, ParentContact, user_user_id);

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {

            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                if (success == 1) {

                    // The whitelist update reuses the first name and both contacts, so these must
                    // already be validated by onClick before this method runs.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(white_list_id, client_client_id,
                            FirstName, Contact, ParentContact);

                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                            Double success = response.body() != null ? response.body().getSuccess() : Double.valueOf(0);

                            // The "Updated" toast appears only when both calls succeed; the
                            // activity stays open for further edits.
                            if (success == 1) {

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

        // Acts only on a successful result for the gallery request; a cancelled pick returns a
        // different result code and is ignored.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the content resolver for the MediaStore DATA column to obtain a file path for
            // the picked URI; a null cursor skips the upload step.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            if (cursor != null) {
                // Only the first row is read, since a single picked image maps to a single row.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (filePath == null) {
                    return;
                }

                // The file part's media type comes from the content resolver's type for the picked
                // URI, and the form field keeps the file's own name.
                File file = new File(filePath);

                // create RequestBody instance from file
                RequestBody requestFile =
                        RequestBody.create(
                                MediaType.parse(getContentResolver().getType(selectedImage)),
                                file
                        );

// MultipartBody.Part is used to send also the actual file name
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("haha", file.getName(), requestFile);

                // A plain-text part holding "upload_test" is prepared alongside the file part.
                RequestBody fullName =
                        RequestBody.create(
                                MediaType.parse("text/plain"),
                                "upload_test"
                        );

                final ApiService apiService = retroClient.getApiService();

            }
        }
    }

    // Creating a form-data request body from a string
    public RequestBody createPartFromString(String description) {
        // Wraps the given string in a body whose media type is MultipartBody.FORM, for use as a
        // text field in a multipart request.
        return RequestBody.create(
                MultipartBody.FORM, description);
    }
}
