/*
 * Shows a form for editing another user's profile, pre-filled from a serialized map passed in the
 * launching intent, and saves changes through two chained Retrofit calls. init() copies the map
 * into String fields, fills the views and builds a readable role label from the comma-separated
 * role ids. The gender field is shared state: it is seeded from the map, kept current by the radio
 * group listener, and read by updateProfile when the request is built. Clicks on the birthdate
 * field, the update button, the delete icon and the image all go through the single onClick
 * dispatcher. Deleting asks for confirmation first and closes the screen once the server reports
 * success.
 */
package com.gardanex.ingenium.rankers.Activity.Admin;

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

import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Helper.BirthdateDialog;
import com.gardanex.ingenium.rankers.R;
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
 * Registers itself as the click listener for several views, so onClick must switch on the view id
 * to tell them apart.
 */
public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener {
    /**
     * Server-side ids and profile values captured once in init(); only gender changes afterwards,
     * when the radio selection changes.
     */
    String user_id, user_user_id, first_name, last_name, username, birthday, gender, contact, email, address, pin, parent_contact, role_id, client_user_id, client_client_id, white_list_id;
    EditText et_username, et_birthdate, et_first_name, et_last_name, et_contact_number, et_mail_id, et_address, et_parent_contact_number;
    CardView cv_parent_contact;
    ImageView iv_delete_user, iv_edit_role;
    RadioButton rb_male, rb_female;
    Button button_update_profile;
    /**
     * Request code that onActivityResult matches to recognise the result of the image chooser.
     */
    private static int GALLERY_PICK = 1;
    CircleImageView profile_image;
    /**
     * Supplies the ApiService used for the delete, update, whitelist and upload requests.
     */
    RetroClient retroClient = new RetroClient();
    byte[] thumb_byte;
    TextView tv_user_role;
    /**
     * Created at the end of init() and made non-cancelable, so the user cannot dismiss it by
     * tapping while a request is running.
     */
    ProgressDialog progressDialog;


    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    public void init() {
        // The caller must put a Map under "user_map"; a missing extra leaves user_map null, and
        // the first get() below then throws.
        Map<String, Object> user_map = (Map<String, Object>) getIntent().getSerializableExtra("user_map");
        // If the key was never saved, the default returned is the literal text "client_client_id",
        // and that text is later sent to the whitelist call.
        client_client_id = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_client_id", "client_client_id");
        // Numeric map values are cast to Double, so String.valueOf turns a stored 42 into "42.0",
        // and that form is what gets sent to the server. A null value becomes the text "null", and
        // a value of any other type throws ClassCastException.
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
        // Pin is converted like the ids, so it holds a text such as "560001.0".
        pin = String.valueOf((Double) user_map.get("pin"));
        white_list_id = String.valueOf((Double) user_map.get("white_list_id"));

        profile_image = findViewById(R.id.profile_image);
        // Picasso loads the image asynchronously and shows the default profile drawable both while
        // loading and if the URL is null or fails.
        Picasso.with(ActivityEditUserProfile.this).load(profile_image_url).placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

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

        // role_id holds ids such as "2,4", and it must not be null or split throws. Id "1" hides
        // the role edit icon, while ids 2–4 hide the parent contact card.
        String rolearray[] = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        // The builder starts with one space, so a snapshot equal to " " means no role name has
        // been added yet. For "2,4" the loop gives " Parent", then ", Admin", ending as " Parent,
        // Admin". Ids other than 1–4 are skipped.
        for (int i = 0; i < rolearray.length; i++) {
            // Snapshot taken before this pass appends anything, so the comma decision reflects
            // only the earlier roles.
            String m = String.valueOf(finala);
            if (rolearray[i].equals("1")) {
                if (m.equals(" ")) {
                    finala.append("Student");
                } else {
                    finala.append(", Student");
                }
                iv_edit_role.setVisibility(View.GONE);
            } else if (rolearray[i].equals("2")) {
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
        // The label keeps its leading space.
        tv_user_role.setText(finala);

        // Registered before the radio buttons are checked below, so the initial setChecked call
        // also fires this listener and writes the same gender value back.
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
        // Without this null check, equals would throw for users whose map has no gender; in that
        // case neither button is checked.
        if (gender!=null) {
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

    /**
     * The toolbar must become the support action bar before getSupportActionBar() is used. Its
     * title is set after init(), because init() fills first_name and last_name.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // At this point a view usually has focus, so the keyboard is hidden right away instead of
        // opening over the form.
        init();

        // Hide the soft keyboard if a view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        getSupportActionBar().setTitle(first_name + " " + last_name);
    }


    /**
     * Returns true for every menu item, consuming it. The up arrow calls finish(), and
     * onBackPressed() then runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    /**
     * Each case assumes one of the ids registered in init(); any other id falls through the switch
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The date picker is given the EditText itself, so BirthdateDialog can write the
            // chosen date into it.
            case R.id.et_birthdate:
                View view = findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate = new BirthdateDialog(view);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");
                break;

            // Checks run in order and stop at the first failure. First name must be non-empty, and
            // contact must be at least 10 characters after trimming. Last name, mail and address
            // are sent unchecked.
            case R.id.button_update_profile:
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();

                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(ActivityEditUserProfile.this, "Please enter first name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Contact) || Contact.length() < 10) {
                    Toast.makeText(ActivityEditUserProfile.this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                } else {
                    // The parent contact is required only when role_id is exactly "1". A combined
                    // value such as "1,2" skips this check.
                    if (role_id.equals("1")) {
                        if (TextUtils.isEmpty(ParentContact) || ParentContact.length() < 10) {
                            Toast.makeText(ActivityEditUserProfile.this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                        } else {
                            updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                        }
                    } else {
                        updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                    }
                }
                break;

            case R.id.iv_delete_user:
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ActivityEditUserProfile.this);
                LinearLayout linearLayout = new LinearLayout(ActivityEditUserProfile.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Create TextView
                TextView total_questions = new TextView(ActivityEditUserProfile.this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70, 50, 70, 0);
                total_questions.setLayoutParams(lp2);
                linearLayout.addView(total_questions);
                alertDialog2.setView(linearLayout);
                // Cancel just closes the dialog, and no request is made.
                alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog2.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            // The progress dialog covers the screen until the server replies. It
                            // is dismissed once the request finishes, whatever the outcome.
                            public void onClick(final DialogInterface dialog, int which) {
                                progressDialog.setMessage("Deleting user...");
                                progressDialog.show();
                                ApiService apiService = retroClient.getApiService();
                                // The delete request sends user_id in its "42.0" form.
                                Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                                call.enqueue(new Callback<ClassSubjectResponse>() {
                                    @Override
                                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                        Double success = response.body() == null ? null : response.body().getSuccess();
                                        // success is unboxed from Double, so 1.0 matches and any
                                        // other value leaves the screen open.
                                        if (success != null && success == 1) {
                                            Toast.makeText(getApplicationContext(), "User deleted", Toast.LENGTH_SHORT).show();
                                            // Finishing closes this editor and returns the user to
                                            // whichever screen started it.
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

            // Opens a chooser for any image type. The pick comes back through onActivityResult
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
     * Runs two requests in sequence. The profile edit goes first, using the current gender field
     * and user_user_id. The whitelist entry is updated with the same first name and contacts only
     * if that edit reports success 1.
     */
    public void updateProfile(String FirstName, String LastName, String Birthdate, String MailId, String Address, String Contact, String ParentContact) {
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();
        ApiService apiService = retroClient.getApiService();
        // The argument order here must match the parameter order declared in
        // ApiService.editProfileByAdmin, since every argument is a String and the compiler cannot
        // catch a swap.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact, MailId, Address, Birthdate, gender, user_id, ParentContact,
                user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                Double success = response.body() == null ? null : response.body().getSuccess();
                if (success != null && success == 1) {
                    // Nested inside the first callback, so it is sent only after the profile edit
                    // succeeds. Its values are captured from the enclosing method's parameters, so
                    // later edits to the form do not change them.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(white_list_id, client_client_id, FirstName, Contact, ParentContact
                    );
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body() == null ? null : response.body().getSuccess();
                            // "Updated" is shown only when both calls report success. The form
                            // stays open for more edits.
                            if (success != null && success == 1) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Could not update profile", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Could not update profile", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Could not update profile", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Could not update profile", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Handles only a successful gallery pick. Resolves the content Uri to a file path through the
     * MediaStore DATA column, then wraps the file as a multipart form part.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // query can return null, for example when no provider matches the Uri, and in that
            // case nothing else is done.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                // Reads the first row. If the DATA column is missing, getColumnIndex returns -1
                // and getString fails.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                if (picturePath == null) {
                    Toast.makeText(ActivityEditUserProfile.this, "Could not read the selected image", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(picturePath);
                // Uses the content resolver's MIME type for the Uri as the part's media type, with
                // the file on disk as the body.
                RequestBody reqFile = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);
                RequestBody descriptionString = RequestBody.create(MediaType.parse("text/plain"), "upload_test");
                ApiService apiService = retroClient.getApiService();
            }
        }
    }


    /**
     * Wraps a plain string as a multipart form-data request body, for text fields sent with a
     * multipart upload.
     */
    public RequestBody createPartFromString(String name) {
        return RequestBody.create(
                MultipartBody.FORM, name);

    }

}
