/*
 * Lets an administrator view, edit and delete one user's profile; the user's fields arrive as a
 * map in the launching intent. init reads that map into string fields, fills the form and builds a
 * role label, and onClick routes taps to validation, a date picker, a delete confirmation or an
 * image chooser. A valid update runs two chained server calls through the shared RetroClient, the
 * whitelist call starting only after the profile call succeeds. init must run after
 * setContentView, because it looks up the views and later steps read the fields it sets.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Admin;

import android.app.ProgressDialog;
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

import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.atomicstudycenter.Helper.BirthdateDialog;
import com.gardanex.ingenium.atomicstudycenter.R;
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
     * Request code passed to startActivityForResult for the image chooser; onActivityResult acts
     * only on results carrying this code.
     */
    static private int GALLERY_PICK = 1;
    EditText et_birthdate, et_first_name, et_last_name, et_contact_number, et_mail_id, et_address, et_parent_contact_number, et_username;
    ImageView iv_delete_user, iv_edit_role;
    Button button_update_profile;
    /**
     * Filled once in init from the intent map and shared preferences, then reused by the update
     * and delete calls; gender alone is also changed later by the radio listener.
     */
    String user_id, user_user_id, first_name, white_list_id, last_name, username, email, contact, address, gender, parent_contact, role_id, pin, birthday, client_client_id, client_user_id;
    RadioButton rb_male, rb_female;
    TextView tv_user_role;
    CardView cv_parent_contact;
CircleImageView profile_image;
    /**
     * One client shared by the delete call, the profile update and the image handling, each of
     * which asks it for an ApiService.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Created once at the end of init and made non-cancelable, so it stays up until a callback
     * dismisses it.
     */
    ProgressDialog progressDialog;
    byte[] thumb_byte;

    /**
     * Expects the intent extra "user_map" to be present; the first cast or split on a missing map
     * or role_id throws before any view is set up.
     */
    public void init() {
        Map user_map = (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences Mydata = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If no client id was ever saved, the literal string "client_client_id" is used and later
        // sent in the whitelist update.
        client_client_id = Mydata.getString("client_client_id", "client_client_id");
        // Numeric ids are read as Double, so String.valueOf turns 5 into "5.0", and a missing key
        // becomes the text "null"; these strings go to the server as they are.
        client_user_id=String.valueOf((Double) user_map.get("client_user_id"));
        user_id = String.valueOf((Double) user_map.get("user_id"));
        user_user_id=String.valueOf((Double) user_map.get("user_user_id"));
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

        profile_image = findViewById(R.id.profile_image);
        Picasso.with(this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);
        iv_delete_user = findViewById(R.id.iv_delete_user);
        iv_edit_role = findViewById(R.id.iv_edit_role);
        tv_user_role = findViewById(R.id.tv_user_role);
        et_username = findViewById(R.id.et_username);
        et_birthdate = findViewById(R.id.et_birthdate);
        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_contact_number = findViewById(R.id.et_contact_number);
        et_mail_id = findViewById(R.id.et_mail_id);
        et_address = findViewById(R.id.et_address);
        et_parent_contact_number = findViewById(R.id.et_parent_contact_number);
        button_update_profile = findViewById(R.id.button_update_profile);
        cv_parent_contact = findViewById(R.id.cv_parent_contact);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);

        // role_id holds comma-separated role codes; each code appends one label and may hide the
        // parent-contact card or the role-edit icon.
        String rolearray[] = role_id.split(",");
        // The builder starts with a single space, and the checks below compare against it to tell
        // whether any label has been added yet. Example: "2,3" gives " Parent" on the first pass
        // and " Parent, Teacher" on the second.
        StringBuilder finala = new StringBuilder(" ");
        for (int i = 0; i < rolearray.length; i++) {
            // Snapshot taken before this pass appends anything, so the comma check reflects only
            // labels from earlier codes.
            String m = finala.toString();
            if (rolearray[i].equals("1")) {
                finala.append("Student");
                iv_edit_role.setVisibility(View.GONE);
            } else if (rolearray[i].equals("2")) {
                // Parent, teacher and admin roles hide the parent-contact card; only a
                // student-only user keeps it visible.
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
        // Codes other than 1 to 4 add nothing, so an unknown role_id leaves the label as just the
        // leading space.
        tv_user_role.setText(finala);
        // Registered before the radio buttons are checked below, so the initial setChecked also
        // fires it and writes the same gender value back.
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

        // A gender other than "Male" or "Female" leaves both buttons unchecked, and gender keeps
        // the map value until the user picks one.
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

        // Built last, after every view and field is set, and reused with different messages for
        // updating and deleting.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    /**
     * Setup order matters: the layout must be inflated before init looks up views, and the title
     * reads the first_name and last_name that init sets.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        // Hides the soft keyboard if a view already has focus after setup, so the form opens
        // without it.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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

    /**
     * A single handler for every registered view, switching on the view id; ids not matched by a
     * case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_update_profile:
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
                } else if (role_id.equals("1")) {
                    if (TextUtils.isEmpty(ParentContact) || ParentContact.length() < 10) {
                        Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                    } else {
                        updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                    }
                } else {
                    updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                }
                break;
            // The date picker receives the birthdate field's view, and the update later reads
            // whatever text that field holds.
            case R.id.et_birthdate:
                View view = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = (this).getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            // Builds the confirmation dialog by hand: a vertical layout holding one padded text
            // view, with Cancel closing the dialog and YES starting the delete.
            case R.id.iv_delete_user:
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                final TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(lp2);
                linearLayout.addView(total_questions);

                alertDialog2.setView(linearLayout);
                alertDialog2.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog2.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog.setMessage("Deleting user...");
                                progressDialog.show();
                                ApiService apiService = retroClient.getApiService();
                                // The delete is keyed by user_id, the Double-derived string from
                                // init, such as "5.0".
                                Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                                call.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        // Only a success value of 1 closes this screen; on any
                                        // other success value, the progress dialog stays
                                        // up and cannot be dismissed, since it is non-cancelable.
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
                alertDialog2.show();
                break;
            // Opens a chooser for any image type; the chosen result comes back to onActivityResult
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
     * The arguments are the trimmed form values from onClick, while gender, user_id and
     * user_user_id come from fields, so gender reflects the latest radio selection.
     */
    public void updateProfile(String FirstName, String LastName, String Birthdate, String MailId, String Address, String Contact, String ParentContact) {
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();
        ApiService apiService = retroClient.getApiService();
        // The argument order must match the ApiService method's parameters, since the values are
        // passed by position: names, contact, mail, address, birthdate, gender, then ids and
        // parent contact.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact, MailId, Address, Birthdate, gender,user_id ,ParentContact,user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {
                    // Runs only after the profile update reports success, sending the whitelist
                    // record the same first name, contact and parent contact, keyed by
                    // white_list_id and the saved client id.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(white_list_id, client_client_id, FirstName, Contact, ParentContact);
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Double success = response.body().getSuccess();
                            if (success == 1) {
                                // The progress dialog closes and "Updated" shows only when both
                                // calls return success 1; if either returns another value, the
                                // dialog stays up.
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                        }
                    });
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
     * Handles only a successful gallery pick; other request codes or a cancelled pick fall through
     * after the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // Asks the content resolver for the MediaStore DATA column to turn the returned
            // content URI into a file path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // A null cursor skips all further work; otherwise the first row's path is read and the
            // cursor is closed before the file is used.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (filePath == null) {
                    return;
                }
                File file = new File(filePath);
                // The file part takes its media type from the content resolver's type for the
                // picked URI, and a separate plain-text part carries the fixed string
                // "upload_test".
                RequestBody reqFile = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);
                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");
                ApiService apiService = retroClient.getApiService();
            }
        }
    }

    /**
     * Wraps a plain string as a multipart form body, so text values can be sent next to file parts
     * in one request.
     */
    public RequestBody createPartFromString(String name) {
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, name);
        return requestBody;
    }

}
