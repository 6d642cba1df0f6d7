/*
 * Lets an admin view and change one user's profile, which arrives as a serialized map in the
 * launching Intent. onCreate sets the layout, then init copies the map into fields, fills the
 * form, builds the role label and registers this activity as the click listener. onClick sends
 * each control to its action: a birthdate picker, profile update, user deletion, or an image
 * chooser. Saving is two chained Retrofit calls, the profile edit and then the whitelist edit, and
 * the second one runs only after the first reports success. Deletion and the image pick each use
 * their own asynchronous path.
 */
package com.gardanex.ingenium.ingenium.Activity.Admin;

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

import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.ingenium.Helper.BirthdateDialog;
import com.gardanex.ingenium.ingenium.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Serves as the single click listener for every clickable view, so onClick picks the action by
 * view id.
 */
public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * These ids come from numeric map values turned into text in init. They are sent back to the
     * server as they are, so their exact text form matters to the API.
     */
    String user_user_id, user_id, role_id, client_client_id;
    String first_name, last_name, contact, email, birthday, gender, address, parent_contact, pin, username, client_user_id;
    /**
     * Identifies the user's whitelist record; updateProfile sends it with the second, follow-up
     * request.
     */
    String white_list_id;
    EditText et_first_name, et_last_name, et_contact_number, et_mail_id, et_birthdate, et_address, et_parent_contact_number, et_username;
    TextView tv_user_role;
    Button button_update_profile;
    CircleImageView profile_image;
    /**
     * Request code for the image chooser; onActivityResult acts only on results that carry this
     * same code.
     */
    private static int GALLERY_PICK = 1;
    RadioButton rb_male, rb_female;
    ProgressDialog progressDialog;
    ImageView iv_delete_user, iv_edit_role;
    CardView cv_parent_contact;

    /**
     * One client is shared by the update and delete calls and the image handler, and each asks it
     * for a service through getApiService.
     */
    RetroClient retroClient = new RetroClient();


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * Every map key read below must be present with the type it is cast to; otherwise the cast or
     * a later dereference throws.
     */
    public void init() {
        Map user_map = (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        // The numeric map values are cast to Double, so String.valueOf gives decimal text. For
        // example 12 becomes "12.0", and a missing key becomes the text "null" instead of
        // throwing.
        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));
        user_id = String.valueOf((Double) user_map.get("user_id"));
        user_user_id = String.valueOf((Double) user_map.get("user_user_id"));
        first_name = (String) user_map.get("first_name");
        last_name = (String) user_map.get("last_name");
        username = (String) user_map.get("username");

        // Picasso shows the male placeholder while the image loads, and the same drawable if
        // loading fails.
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
        Picasso.with(ActivityEditUserProfile.this).load(profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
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

        // role_id is a comma-separated list of codes. Each known code adds a name to the label,
        // and codes other than 1 to 4 are skipped. Any of codes 2 to 4 hides the parent-contact
        // card, and code 1 hides the edit-role icon.
        String[] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        // m is a snapshot taken before this pass appends anything. It still equals the single
        // leading space only while no name has been added, and in that case the comma is left out.
        // For example "2,3" gives " Parent, Teacher".
        for (int i  = 0; i< rolearray.length; i++){

            String m = finala.toString();
            if (rolearray[i].equals("1")){
                if (m.equals(" ")){
                    finala.append("Student");
                }else {
                    finala.append(", Student");
                }
                iv_edit_role.setVisibility(View.GONE);
            } else if (rolearray[i].equals("2")){
                cv_parent_contact.setVisibility(View.GONE);
                if (m.equals(" ")){
                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")){
                cv_parent_contact.setVisibility(View.GONE);
                if (m.equals(" ")){
                    finala.append("Teacher");
                }else {
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")){
                cv_parent_contact.setVisibility(View.GONE);
                if (m.equals(" ")){
                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }
            }
        }

        tv_user_role.setText(finala);

        // The radio buttons overwrite the gender field, and updateProfile sends that field. If
        // neither button is ever checked, the value from the map is sent unchanged.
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
        // A null gender, or any value other than "Male" or "Female", leaves both radio buttons
        // unchecked.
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

        // The dialog can't be cancelled, so it stays on screen until a callback dismisses it.
        progressDialog = new ProgressDialog(ActivityEditUserProfile.this);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // This hides the soft keyboard if any view already has focus when the screen opens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.et_birthdate: {
                // The dialog is given the birthdate field itself, so it can write the chosen date
                // into that field.
                View view = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
            }
            break;

            // Every field is trimmed before it is checked, so a value made only of spaces counts
            // as empty.
            case R.id.button_update_profile: {
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();

                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(ActivityEditUserProfile.this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    break;
                } else if (TextUtils.isEmpty(Contact) || Contact.length()<10){
                    Toast.makeText(ActivityEditUserProfile.this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                    break;
                } else if (role_id.equals("1")) {

                    if (TextUtils.isEmpty(ParentContact) || ParentContact.length()<10){
                        Toast.makeText(ActivityEditUserProfile.this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                    }
                } else {
                    updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                }
            }
            break;

            case R.id.iv_delete_user: {

                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(ActivityEditUserProfile.this);
                LinearLayout linearLayout = new LinearLayout(ActivityEditUserProfile.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                TextView total_questions = new TextView(ActivityEditUserProfile.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(lp);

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

                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();

                        ApiService apiService = retroClient.getApiService();

                        // This is the same kind of asynchronous call as the update. The screen
                        // closes only when the response reports success equal to 1.
                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {

                                // The Double success is unboxed, so comparing it with 1 is
                                // numeric: a value of 1.0 passes.
                                if (response.body() == null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Could not delete user", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Double success = response.body().getSuccess();
                                if (success == 1) {
                                    Toast.makeText(getApplicationContext(), "User deleted", Toast.LENGTH_SHORT).show();
                                    finish();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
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
            }
            break;

            case R.id.profile_image:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;

        }
    }

    /**
     * The progress dialog is shown first. Only the whitelist response's success path shows
     * "Updated"; if any step doesn't succeed the dialog is dismissed and a failure message shown.
     */
    public void updateProfile(final String FirstName, String LastName, String BirthDate, String MailId, String Address,
                              final String Contact, final String ParentContact) {

        progressDialog.setMessage("Updating profile...");
        progressDialog.show();

        final ApiService apiService = retroClient.getApiService();

        // The arguments are passed by position, so their order must match the edit-profile method
        // in ApiService. Gender and the ids come from fields rather than from the parameters.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact, MailId, Address, BirthDate, gender, user_id, ParentContact, user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, retrofit2.Response<SignUpAfterOtpResponse> response) {

                if (response.body() != null && response.body().getSuccess() == 1) {

                    // This runs only after the profile edit succeeds. It sends the first name and
                    // the contacts again, keyed by white_list_id and the stored client id, so the
                    // whitelist entry matches the profile.
                    Call<SignUpAfterOtpResponse> whitelistCall = apiService.editUserWhitelistData(white_list_id, client_client_id, FirstName, Contact, ParentContact);
                    whitelistCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, retrofit2.Response<SignUpAfterOtpResponse> response) {

                            if (response.body() != null && response.body().getSuccess() == 1) {
                                // Success of this second call is the only place where the update
                                // flow is treated as finished.
                                progressDialog.dismiss();
                                Toast.makeText(ActivityEditUserProfile.this.getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(ActivityEditUserProfile.this.getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(ActivityEditUserProfile.this.getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityEditUserProfile.this.getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ActivityEditUserProfile.this.getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

    byte[] thumb_byte;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a result from any other request, fails this check and is ignored.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // The chosen content URI is turned into a file path by reading the MediaStore DATA
            // column from the first row of the query. If the query returns null, nothing is done.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                // The upload parts are built here, but no upload request is sent
                File file = new File(filePath);
                // The part's media type is the one the content resolver reports for the chosen
                // URI, and the file's own name is used as the part's filename.
                RequestBody reqFile = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);
                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");
                ApiService apiService = retroClient.getApiService();
            }
        }
    }

    /**
     * Wraps a plain string as a request body with the multipart form media type, so it can be sent
     * as a text field next to file parts.
     */
    public RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionString);
    }
}
