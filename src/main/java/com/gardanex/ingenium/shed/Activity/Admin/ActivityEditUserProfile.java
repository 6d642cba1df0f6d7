/*
 * Lets an admin view, edit or delete another user's profile, which arrives as a map in the
 * launching intent. init() copies the map into fields, fills the form and gender radios, builds a
 * role label from the comma-separated role ids, and routes every clickable view to onClick. The
 * update button checks the form and calls updateProfile, which sends an admin profile edit and
 * then, only after that reports success, a whitelist edit built from the same values and the
 * stored ids. The delete icon asks for confirmation, then calls the delete endpoint and closes the
 * screen on success. The image branch opens a gallery chooser whose result arrives in
 * onActivityResult.
 */
package com.gardanex.ingenium.shed.Activity.Admin;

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

import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.shed.Helper.BirthdateDialog;
import com.gardanex.ingenium.shed.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener{
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult, so only
     * the chooser's result is handled there.
     */
    private static int GALLERY_PICK = 1;
    EditText et_first_name, et_last_name, et_birthdate, et_contact_number, et_mail_id, et_address, et_username, et_parent_contact_number;
    CircleImageView profile_image;
    byte[] thumb_byte;
    ImageView iv_delete_user, iv_edit_role;
    /**
     * Working copies of the profile values; gender is also rewritten by the radio group listener
     * and read by updateProfile, so the request carries the latest radio choice.
     */
    String first_name, last_name, username, gender, birthday, contact, email, address, parent_contact;

    /**
     * Ids read once in init and later sent to the delete, profile-edit and whitelist-edit
     * endpoints.
     */
    String user_id, client_user_id, user_user_id, client_client_id, role_id,white_list_id, pin;
    TextView tv_user_role;
    RadioButton rb_male, rb_female;
    Button button_update_profile;
    /**
     * Shared by the delete and update flows; setCancelable(false) keeps it on screen until a
     * callback dismisses it.
     */
    ProgressDialog progressDialog;
    CardView cv_parent_contact;

    /**
     * One client per activity, used for every API call made here.
     */
    RetroClient retroClient = new RetroClient();
    /**
     * Must run after setContentView, because every findViewById below depends on the inflated
     * layout.
     */
    public void init() {

        // A missing extra makes user_map null, and the first get below then throws.
        final Map user_map= (Map) getIntent().getSerializableExtra("user_map");
        SharedPreferences pref_c = getSharedPreferences("Mydata", 0);
        // If the preference key is absent, the literal default "client_client_id" is stored and
        // later sent to the whitelist endpoint.
        client_client_id = pref_c.getString("client_client_id", "client_client_id");
        // Numeric ids are held in the map as Double, so String.valueOf turns 42 into "42.0" and a
        // missing key into "null"; these strings are sent to the API as they are.
        client_user_id = String.valueOf((Double)user_map.get("client_user_id"));
        user_id = String.valueOf((Double)user_map.get("user_id"));
        user_user_id = String.valueOf((Double)user_map.get("user_user_id"));
        first_name = (String) user_map.get("first_name");
        last_name = (String) user_map.get("last_name");
        username = (String) user_map.get("username");
        String profile_image_url =(String) user_map.get("profile_image");
        birthday = (String) user_map.get("birthday");
        gender = (String) user_map.get("gender");
        contact = (String) user_map.get("contact");
        email = (String) user_map.get("email");
        address = (String) user_map.get("address");
        parent_contact = (String) user_map.get("parent_contact");
        role_id = (String) user_map.get("role_id");
        pin = String.valueOf((Double)user_map.get("pin"));
        white_list_id=String.valueOf((Double)user_map.get("white_list_id"));


        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // Picasso loads asynchronously; the same drawable is shown while loading and again if
        // loading fails.
        Picasso.with(ActivityEditUserProfile.this)
                .load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url)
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

        RadioGroup radio_group = (RadioGroup) findViewById(R.id.radio_group);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);

       // role_id must be non-null or split throws. Example: "2,3" gives " Parent", then
       // previousText is " Parent", which is not " ", so ", Teacher" is added and the label
       // becomes " Parent, Teacher".
       String[] rolearray =  role_id.split(",");
        StringBuilder roleText = new StringBuilder();
        String previousText;
        // The single leading space marks an empty label: previousText equal to " " means nothing
        // has been added yet, so no comma separator is written.
        roleText.append(" ");
        for(int i =0; i<rolearray.length; i++)
        {
            previousText =roleText.toString();
            // A student role hides the role-edit icon; parent, teacher and admin roles hide the
            // parent-contact card. Ids other than 1 to 4 add nothing.
            if(rolearray[i].equals("1")){
                if(previousText.equals(" "))
                    roleText.append("Student");
                else
                    roleText.append(", Student");
                iv_edit_role.setVisibility(View.GONE);
            }
            else if(rolearray[i].equals("2")){
                cv_parent_contact.setVisibility(View.GONE);
               if(previousText.equals(" "))
                   roleText.append("Parent");
               else
                    roleText.append(", Parent");
            }
            else if(rolearray[i].equals("3")){
                cv_parent_contact.setVisibility(View.GONE);
                if(previousText.equals(" "))
                    roleText.append("Teacher");
                else
                    roleText.append(", Teacher");
            }
            else if(rolearray[i].equals("4")){
                cv_parent_contact.setVisibility(View.GONE);
                if(previousText.equals(" "))
                    roleText.append("Admin");
                else
                    roleText.append(", Admin");
            }

        }
        tv_user_role.setText(roleText);



        // Registered before the setChecked calls below, so restoring the saved gender fires this
        // listener and reassigns gender to the same value.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
        // A null gender, or any value other than "Male" or "Female", leaves both radios unchecked
        // and gender as it was.
        if(gender!=null) {
            if (gender.equals("Male"))
                rb_male.setChecked(true);
            else if (gender.equals("Female"))
                rb_female.setChecked(true);
        }

        // All five listeners are this activity, so clicks are dispatched by view id in onClick.
        et_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        iv_delete_user.setOnClickListener(this);
        iv_edit_role.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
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

        // Hides the soft keyboard if a view has already taken focus after init.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Names come from the map, so a missing name shows as "null" in the title.
        getSupportActionBar().setTitle(first_name +" "+ last_name);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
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
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();

                // Checks run in order: first name, then a contact of at least 10 characters, then
                // for a student the parent contact; the first failure shows its toast and nothing
                // is sent.
                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                }
                else if (!TextUtils.isEmpty(Contact) && Contact.length() >= 10) {


                    // Exact match on "1", so a combined value such as "1,2" takes the else branch
                    // and is updated without the parent-contact check.
                    if (role_id.equals("1")) {

                        if (!TextUtils.isEmpty(ParentContact) && ParentContact.length() >= 10) {

                            updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                        } else
                            Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();

                    }
                    else{
                        updateProfile(FirstName, LastName, Birthdate, MailId, Address, Contact, ParentContact);
                    }

                } else
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();

                break;

            case R.id.et_birthdate:
                // Looks up the same birthdate field that was clicked and hands it to
                // BirthdateDialog before the dialog is shown as a fragment.
                final View view = (View) findViewById(R.id.et_birthdate);
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;
            case R.id.iv_delete_user:

                // The confirmation dialog is built in code: a vertical layout holding one padded
                // question TextView.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                final TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
                // Only the YES button triggers deletion; it shows the progress dialog first, then
                // calls deleteUser with user_id.
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();
                        ApiService apiService = retroClient.getApiService();

                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);

                        call.enqueue(new retrofit2.Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, final Response<ClassSubjectResponse> response) {
                                if (!response.isSuccessful() || response.body() == null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Could not delete user", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Double success = response.body().getSuccess();
                                // success is a Double that is unboxed to compare with 1; only that
                                // value closes the activity and dismisses both dialogs.
                                if (success == 1) {
                                    Toast.makeText(getApplicationContext(), "User deleted", Toast.LENGTH_SHORT).show();
                                    ActivityEditUserProfile.this.finish();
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
                break;
            //=================== Edit profile image
            case R.id.profile_image:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;

        }
    }

    /**
     * Runs two requests in sequence: editProfileByAdmin first, then editUserWhitelistData from
     * inside its success callback, so the whitelist is only edited once the profile edit has
     * succeeded.
     */
    public void updateProfile(String FirstName, String LastName, String Birthdate, String MailId,
                              String Address, String Contact, final String ParentContact) {

        progressDialog.setMessage("Updating profile...");
        progressDialog.show();

        final ApiService apiService = retroClient.getApiService();

        // Arguments must follow the parameter order of editProfileByAdmin; gender comes from the
        // field kept current by the radio listener, not from a parameter.
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact,
                MailId, Address, Birthdate, gender, user_id, ParentContact, user_user_id);

        call.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1) {

                    // Reuses the first name and contacts captured by updateProfile together with
                    // white_list_id and client_client_id from init.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(white_list_id, client_client_id,
                            FirstName, Contact, ParentContact);

                    call2.enqueue(new retrofit2.Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (!response.isSuccessful() || response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Double success = response.body().getSuccess();
                            if (success == 1) {
                                // On success, the progress dialog opened at the start of
                                // updateProfile is dismissed here, after both requests have
                                // reported success 1.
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




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the gallery request and only when the picker returned RESULT_OK; a
        // cancelled pick is ignored.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Queries the media DATA column to turn the returned content Uri into a file path; a
            // null cursor skips the rest.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                if (filePath == null) {
                    return;
                }
                final File file = new File(filePath);
                // The part's media type comes from the content resolver's MIME type for the chosen
                // Uri, and the file is wrapped as a multipart form field.
                RequestBody reqFile = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                MultipartBody.Part image = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);

                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");


                ApiService apiService = retroClient.getApiService();


            }
        }
    }
    /**
     * Wraps a plain string as a multipart/form-data request body, which Retrofit can send as a
     * text part next to file parts.
     */
    public RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }


}
