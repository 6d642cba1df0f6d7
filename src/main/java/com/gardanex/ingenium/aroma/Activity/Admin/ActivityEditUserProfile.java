/*
 * Shows and edits another user's profile on behalf of an admin, starting from a map of that user's
 * data passed in the launching intent. onCreate sets up the layout and calls init, which copies
 * the map into fields, fills the form, builds a readable role label and registers this activity as
 * the click listener for every action. onClick then routes each tap: saving validates the form and
 * calls updateProfile, which chains two Retrofit requests; deleting asks for confirmation first;
 * the picture opens a gallery chooser whose result comes back through onActivityResult. The fields
 * are the shared state, and gender in particular is changed by the radio group and read when
 * saving.
 */
package com.gardanex.ingenium.aroma.Activity.Admin;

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
import android.view.View.OnClickListener;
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

import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.aroma.Helper.BirthdateDialog;
import com.gardanex.ingenium.aroma.R;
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
 * One activity serves as the click listener for every tappable view, telling them apart by view id
 * in onClick.
 */
public class ActivityEditUserProfile extends AppCompatActivity implements OnClickListener {

    /**
     * Ids and form values for the user being edited; init fills them once, and later requests read
     * them directly rather than taking them as parameters.
     */
    String username, first_name, last_name, email, contact, birthday, parent_contact, gender, user_id, role_id, user_user_id, client_user_id, address, client_client_id;
    EditText et_parent_contact_number, et_mail_id, et_first_name, et_last_name, et_contact_number, et_birthdate, et_username, et_address;
    Button button_update_profile;
    CircleImageView profile_image;
    String pin, white_list_id;
    ProgressDialog progressDialog;
    CardView cv_parent_contact;
    /**
     * One client instance reused for every request this screen makes.
     */
    RetroClient retroClient = new RetroClient();
    ImageView iv_delete_user, iv_edit_role;
    TextView tv_user_role;
    RadioButton rb_male, rb_female;
    byte[] thumb_byte;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also expects the "user_map" extra to be present and holding the keys read below.
     */
    public void init() {

        Map user_map = (Map) getIntent().getSerializableExtra("user_map");

        SharedPreferences dataPref = getSharedPreferences("Mydata", MODE_PRIVATE);
        // If the key is missing, the fallback is the literal text "client_client_id", which then
        // goes to the whitelist request unchanged.
        client_client_id = dataPref.getString("client_client_id", "client_client_id");

        // Id values are read from the map as Double and turned into text, so a stored 12 becomes
        // "12.0", and that text is what the requests receive.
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

        profile_image = findViewById(R.id.profile_image);
        // The default male image shows while loading and stays if the URL cannot be loaded.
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

        // role_id holds comma-separated role codes; each code is turned into a label and joined
        // with ", ", while codes not listed below add nothing.
        String[] rolearray = role_id.split(",");

        // The builder starts with a single space, so a builder still equal to " " means no label
        // has been added yet; for "2,3" it grows " " to " Parent" to " Parent, Teacher".
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        String previous;
        for (int i = 0; i < rolearray.length; i++) {
            previous = finala.toString();
            // A student role hides the edit-role icon, and any of the other roles hides the
            // parent-contact card.
            if (rolearray[i].equals("1")) {
                finala.append("Student");
                iv_edit_role.setVisibility(View.GONE);
            } else if (rolearray[i].equals("2")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (previous.equals(" ")) {
                    finala.append("Parent");
                } else {
                    finala.append(", Parent");
                }

            } else if (rolearray[i].equals("3")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (previous.equals(" ")) {
                    finala.append("Teacher");
                } else {
                    finala.append(", Teacher");
                }
            } else if (rolearray[i].equals("4")) {
                cv_parent_contact.setVisibility(View.GONE);
                if (previous.equals(" ")) {
                    finala.append("Admin");
                } else {
                    finala.append(", Admin");
                }
            }
        }

        tv_user_role.setText(finala);

        // Registered before the buttons are checked below, so the initial check also sets gender
        // to the value it already holds; any later tap overwrites it.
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

        // A gender value other than "Male" or "Female", or a null one, leaves both buttons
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

        // Shared by the delete and update requests, and not cancelable, so it only goes away when
        // a callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    /**
     * Request code that ties the gallery chooser started in onClick to its result in
     * onActivityResult.
     */
    private static int GALLERY_PICK = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init runs, since init looks up views from it.
        setContentView(R.layout.activity_edit_user_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // Hides the soft keyboard if a view already has focus when the screen opens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Title is built from the names read in init; a missing name shows as the text "null".
        getSupportActionBar().setTitle(first_name + " " + last_name);
    }

    /*Navigate Back*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes the screen.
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
                String FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact;

                // All inputs are trimmed, so text made only of spaces counts as empty in the
                // checks below.
                FirstName = et_first_name.getText().toString().trim();
                LastName = et_last_name.getText().toString().trim();
                Birthdate = et_birthdate.getText().toString().trim();
                MailId = et_mail_id.getText().toString().trim();
                Address = et_address.getText().toString().trim();
                Contact = et_contact_number.getText().toString().trim();
                ParentContact = et_parent_contact_number.getText().toString().trim();

                // Only the first name and the contact are required for everyone: the contact needs
                // at least 10 characters after trimming, so "98765 4321" passes and "987654321"
                // fails.
                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Contact) || Contact.length() < 10) {
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                } else {
                    // The parent contact is checked only when role_id is exactly "1"; a combined
                    // value such as "1,2" skips this check.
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
                View view = findViewById(R.id.et_birthdate);
                // The date dialog is given the birthdate field itself as its target view.
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;
            case R.id.iv_delete_user:
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                // The confirmation message is built in code: a vertical layout holding one text
                // view, padded in pixels.
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(layoutParams);
                linearLayout.addView(total_questions);

                alertBuilder.setView(linearLayout);
                alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();

                        ApiService apiService = retroClient.getApiService();
                        // The delete request sends user_id, the value from the map's "user_id"
                        // entry.
                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                if (response.body() == null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Could not delete user", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Double success = response.body().getSuccess();
                                // Only a success value of 1 closes both dialogs and finishes the
                                // activity, returning to the previous screen.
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
                alertBuilder.show();
                break;

            case R.id.profile_image:
                // Opens a chooser for any image content; the result comes back in onActivityResult
                // under GALLERY_PICK.
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;

        }
    }

    /**
     * Sends the admin edit first and the whitelist edit only after it succeeds; "Updated" is
     * shown only when both requests return success 1. Gender
     * comes from the field, not from a parameter.
     */
    public void updateProfile(final String FirstName, String LastName, String Birthdate, String MailId, String Address, final String Contact, final String ParentContact) {
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();
        final ApiService apiService = retroClient.getApiService();
        // The argument order must match the editProfileByAdmin declaration in ApiService, which
        // differs from this method's own parameter order.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact, MailId, Address, Birthdate, gender, user_id, ParentContact, user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // The Double is unboxed and compared with the int 1, so a value of 1.0 counts as
                // success.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {
                    // The whitelist entry is keyed by white_list_id and client_client_id and
                    // receives only the first name, the contact and the parent contact.
                    Call<SignUpAfterOtpResponse> whitelistCall = apiService.editUserWhitelistData(white_list_id, client_client_id, FirstName, Contact, ParentContact);
                    whitelistCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            if (success != null && success == 1) {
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

        // Reacts only to the gallery request and only when the user actually picked something.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {

            Uri selectedImage = data.getData();
            // Looks up the file path behind the returned content URI through the MediaStore DATA
            // column.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                // The cursor has to be moved to its first row before a column can be read.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                if (filePath == null) {
                    return;
                }

                File file = new File(filePath);

                // Parsing any Media type file
                RequestBody requestBody = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                // The multipart part takes its form field name from the first argument and keeps
                // the file's own name.
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("haha", file.getName(), requestBody);
                RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), "upload_test");
                ApiService getResponse = retroClient.getApiService();

            }
        }
    }

    /**
     * Wraps plain text in a request body with the multipart form media type, for sending as a text
     * field in a multipart request.
     */
    public RequestBody createPartFromString(String name) {
        return RequestBody.create(MultipartBody.FORM, name);
    }

}
