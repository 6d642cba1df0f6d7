/*
 * Lets an admin view, edit and delete one user whose details arrive as a serialized map in the
 * launching intent under "user_map". onCreate inflates the layout and then calls init, which
 * copies the map into string fields, fills the form, builds the role label and makes this activity
 * the click listener. The update button validates the form and calls updateProfile, which sends
 * the profile edit and then, only after a success reply, a whitelist edit. The delete icon asks
 * for confirmation before a delete request. The gender field is shared state: it is seeded from
 * the map, then overwritten by the radio group before it is sent.
 */
package com.gardanex.ingenium.navodaya.Activity.Admin;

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

import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.navodaya.Helper.BirthdateDialog;
import com.gardanex.ingenium.navodaya.R;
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
 * Acts as its own click listener, so a single onClick switch on view ids handles every tappable
 * view wired up in init.
 */
public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener {

    // views
    CircleImageView profile_image;
    RadioButton rb_male, rb_female;
    /**
     * Created once in init and reused by both the delete and update requests; it is not
     * cancelable, so it covers the screen until a callback dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Hidden in init when the role list holds 2, 3 or 4, so the parent contact field stays visible
     * only for the other roles.
     */
    CardView cv_parent_contact;

    // edittextview
    EditText et_username, et_first_name, et_last_name, et_contact_number, et_mail_id, et_address, et_birthdate, et_parent_contact_number;

    // button
    Button button_update_profile;

    /**
     * Read from shared preferences in init, with the key's own name as the fallback when absent,
     * and sent with the whitelist edit.
     */
    String client_client_id;
    /**
     * Filled from the intent map in init; the text fields later feed the form, while the ids are
     * passed unchanged to the delete and update requests.
     */
    String client_user_id, user_id, user_user_id, first_name, last_name, username, birthday, gender, contact, email, address, parent_contact,
            role_id, pin, white_list_id;

    ImageView iv_delete_user, iv_edit_role;
    TextView tv_user_role;

    /**
     * One client shared by the delete, update and image paths.
     */
    RetroClient retroClient = new RetroClient();

    byte[] thumb_byte;

    /**
     * Must run after setContentView because it looks up views, and it needs user_map and its
     * role_id to be present, since both are dereferenced without checks.
     */
    public void init() {
        // The unchecked cast relies on the sender having put a Map in this extra; any other type
        // fails here with a ClassCastException.
        Map<String, Object> user_map = (Map<String, Object>) getIntent().getSerializableExtra("user_map");
        SharedPreferences prefs = getSharedPreferences("Mydata", 0);
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        // Numeric entries arrive as Double and are stored as their decimal text, so an id of 7
        // becomes "7.0" and a missing entry becomes "null".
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
        // Picasso loads the URL asynchronously; the male profile drawable shows while loading and
        // stays if the load fails.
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

        // button
        button_update_profile = (Button) findViewById(R.id.button_update_profile);

        // cardview
        cv_parent_contact = (CardView) findViewById(R.id.cv_parent_contact);

        // radiogroup
        RadioGroup radioGroup;
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        //radio Button
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);

        // role_id is a comma separated list of role codes, so one user can carry several roles.
        String[] rolearray = role_id.split(",");

        // The leading space marks an empty label: each role branch checks whether the text is
        // still just that space to decide whether to add a comma. For role_id "2,3" the label
        // goes from " " to " Parent" to " Parent, Teacher".
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for (int i = 0; i < rolearray.length; i++) {
            String previousText = finala.toString();
            // A student role hides the role edit icon.
            if (rolearray[i].equals("1")) {
                if (previousText.equals(" ")) {
                    finala.append("Student");
                } else {
                    finala.append(", Student");
                }
                iv_edit_role.setVisibility(View.GONE);
            } else if (rolearray[i].equals("2")) {
                // Parent, teacher and admin roles each hide the parent contact card.
                cv_parent_contact.setVisibility(View.GONE);
                if (previousText.equals(" ")) {
                    finala.append("Parent");
                } else {
                    finala.append(", Parent");
                }
            } else if (rolearray[i].equals("3")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (previousText.equals(" ")) {
                    finala.append("Teacher");
                } else {
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (previousText.equals(" ")) {
                    finala.append("Admin");
                } else {
                    finala.append(", Admin");
                }
            }
        }
        tv_user_role.setText(finala);

        // Keeps the gender field in step with the radio selection; that field, not the buttons, is
        // what updateProfile sends.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected

                if (checkedId == R.id.rb_male) {
                    gender = "Male";
                } if (checkedId == R.id.rb_female) {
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
        // Checking a button here fires the listener above, which writes the same value back into
        // gender; a null or unknown gender leaves both buttons unchecked and gender unchanged.
        if (gender != null) {
            if (gender.equals("Male")) {
                rb_male.setChecked(true);
            } else if (gender.equals("Female")) {
                rb_female.setChecked(true);
            }
        }

        // All five views share this activity's onClick, which tells them apart by view id.
        et_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        iv_delete_user.setOnClickListener(this);
        iv_edit_role.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

    }

    Toolbar toolbar;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_edit_user_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because a toolbar was just installed as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        init();

        // Hides the soft keyboard if some view already holds focus after init has filled the
        // fields.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Uses the names set by init, so it must follow that call; a missing name shows as "null"
        // in the title.
        getSupportActionBar().setTitle(first_name + " " + last_name);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity; every item, home included, then also goes through
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_update_profile:

                // Values are trimmed, so a field holding only spaces counts as empty.
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();

                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Contact) || Contact.length() < 10) {
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                } else {
                    // The parent contact is required only when role_id is exactly "1"; a
                    // multi-role value such as "1,2" skips this check.
                    if (role_id.equals("1")) {
                        if (TextUtils.isEmpty(ParentContact) || ParentContact.length() < 10) {
                            Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                        } else {
                            updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                        }
                    } else {
                        updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                    }
                }

                break;

            case R.id.et_birthdate:

                // BirthdateDialog is handed the birthdate field itself and shown as a fragment
                // tagged "DatePicker".
                View view = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            case R.id.iv_delete_user:

                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityEditUserProfile.this);
                // The confirmation message is built in code as a padded text view inside a
                // vertical layout and set as the dialog's view.
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(lp2);
                linearLayout.addView(total_questions);
                alertDialog2.setView(linearLayout);
                alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    // The dialog parameter is final so the network callback can dismiss it later.
                    public void onClick(final DialogInterface dialog, int id) {

                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();

                        ApiService apiService = retroClient.getApiService();
                        // The delete request sends user_id, the decimal text built in init.
                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                Double success = response.body() != null ? response.body().getSuccess() : null;
                                // The toast, finish and both dismissals happen only on this path;
                                // any other reply closes the progress dialog and reports an error.
                                if (success != null && success == 1) {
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
                alertDialog2.show();

                break;

            // Opens a chooser for any image type; the pick comes back to onActivityResult under
            // GALLERY_PICK.
            case R.id.profile_image:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;
        }
    }

    /**
     * Runs two requests in order: the admin profile edit, then, only when that reports success 1,
     * the whitelist edit for white_list_id under client_client_id. "Updated" is shown only after
     * both succeed; any failure dismisses the progress dialog and reports it. Birthdate is sent as
     * typed, possibly empty, and last name, mail and address are not validated.
     */
    public void updateProfile(String FirstName, String LastName, String Birthdate, String MailId,
                              String Address, String Contact, String ParentContact) {

        progressDialog.setMessage("Updating profile...");
        progressDialog.show();

        ApiService apiService = retroClient.getApiService();
        // Gender comes from the field kept by the radio listener rather than a parameter; user_id
        // and user_user_id are the decimal strings from init.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact,
                MailId, Address, Birthdate, gender, user_id, ParentContact, user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() != null ? response.body().getSuccess() : null;
                if (success != null && success == 1) {

                    // The inner callback reuses apiService and the method parameters, which Java
                    // allows because they are effectively final.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(white_list_id, client_client_id, FirstName, Contact, ParentContact);
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() != null ? response.body().getSuccess() : null;
                            if (success != null && success == 1) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Profile updated, but contact details could not be updated", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Profile updated, but contact details could not be updated", Toast.LENGTH_SHORT).show();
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

    /**
     * Request code that ties the chooser started in onClick to its result here.
     */
    private static int GALLERY_PICK = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks, where data may be null, are ignored.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();

            // Asks the content resolver for the MediaStore DATA column, the image's file system
            // path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver()
                    .query(selectedImage, filePathColumn, null, null, null);

            if (cursor != null) {
                // Only the first row is read, which relies on the query having matched the picked
                // image.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                if (filePath == null) {
                    Toast.makeText(this, "Could not read selected image", Toast.LENGTH_SHORT).show();
                    return;
                }

                File file = new File(filePath);

                // the upload parts are built but never sent
                RequestBody reqFile = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                // The file part combines a form field name, the file's name and a body typed with
                // the media type the content resolver reports for the picked URI.
                MultipartBody.Part body = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);
                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

                ApiService service = retroClient.getApiService();
            }
        }
    }


    /**
     * Wraps a plain string as a request body typed multipart/form-data, the form multipart text
     * parts take.
     */
    public RequestBody createPartFromString(String name) {
        return RequestBody.create(MultipartBody.FORM, name);
    }

}
