/*
 * Lets an admin view, edit or delete another user's profile from a user map passed in the
 * launching intent. init copies the map's values into fields, fills the form, builds the role
 * label and wires the listeners; the click handler then reads those fields. The gender field is
 * shared: init seeds it from the map and the radio listener overwrites it, and updateProfile sends
 * whatever it holds at that moment. Saving runs two requests in sequence, the profile edit first
 * and the whitelist edit only after the first reports success, while deletion runs one request
 * behind a confirmation dialog.
 */
package com.gardanex.ingenium.gurukul.Activity.Admin;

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

import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukul.Helper.BirthdateDialog;
import com.gardanex.ingenium.gurukul.R;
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

@SuppressWarnings( "deprecation" )
public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the image chooser, matched again in onActivityResult to recognise its
     * result.
     */
    private static int GALLERY_PICK = 1;

    /**
     * Numeric ids taken from the map are stored as text produced by String.valueOf on a Double, so
     * an id of 12 is held as "12.0".
     */
    String white_list_id;
    String user_id,user_user_id;
    /**
     * role_id is a comma-separated list of role codes, such as "1,3", which init splits to build
     * the role label.
     */
    String first_name,last_name,username,birthday,gender,contact,email,address,parent_contact,role_id,pin;
    String client_client_id,client_user_id;

    byte[] thumb_byte;

    EditText et_first_name,et_last_name,et_contact_number,et_mail_id,et_address,et_birthdate,et_parent_contact_number,et_username;
    RadioButton rb_male,rb_female;
    Button button_update_profile;
    ImageView iv_delete_user,iv_edit_role;
    TextView tv_user_role;
    CircleImageView profile_image;
    CardView cv_parent_contact;

    ProgressDialog progressDialog;

    /**
     * One client is reused for the update, whitelist and delete requests.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, because every findViewById here relies on that layout being
     * in place.
     */
    public void init(){

        Map role_map;
        // The launching intent must carry a "user_map" extra, because every later read
        // dereferences role_map without a null check.
        role_map = (Map) getIntent().getSerializableExtra("user_map");

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);

        // Unlike the other ids, the client id comes from the app's shared preferences, and a
        // missing key yields the literal default text "client_client_id".
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        // A missing numeric entry becomes the text "null", because String.valueOf receives a null
        // Double.
        client_user_id = String.valueOf((Double) role_map.get("client_user_id"));

        user_id = String.valueOf((Double) role_map.get("user_id"));
        user_user_id = String.valueOf((Double) role_map.get("user_user_id"));
        first_name = (String) role_map.get("first_name");
        last_name = (String) role_map.get("last_name");
        username = (String) role_map.get("username");
        String profile_image_url = (String) role_map.get("profile_image");
        birthday = (String) role_map.get("birthday");
        gender = (String) role_map.get("gender");
        contact = (String) role_map.get("contact");
        email = (String) role_map.get("email");
        address = (String) role_map.get("address");
        parent_contact = (String) role_map.get("parent_contact");
        role_id = (String) role_map.get("role_id");
        pin = String.valueOf((Double) role_map.get("pin"));
        white_list_id = String.valueOf((Double) role_map.get("white_list_id"));


        profile_image = findViewById(R.id.profile_image);
        // Picasso loads the image asynchronously and shows the male placeholder both while loading
        // and when the load fails.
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

        // Splitting a single code such as "4" gives a one-element array, so the loop below runs
        // once.
        String rolearray[] = role_id.split(",");

        // Build the role label; only students keep the parent contact field
        StringBuilder finala = new StringBuilder();
        // The label is seeded with a single space, and each branch compares the text so far
        // against that space to decide whether it needs a ", " separator.
        finala.append(" ");
        for(int i =0;i<rolearray.length;i++){
            // m is the label before this role is appended. For "1,3", the first pass gives "
            // Student" and the second sees m is not " ", so the result is " Student, Teacher".
            String m = finala.toString();
            if(rolearray[i].equals("1")){
                if(m.equals(" ")){
                    finala.append("Student");
                }else {
                    finala.append(", Student");
                }
                // A student role hides the role-edit icon, and every other role hides the
                // parent-contact card, so a mixed "1,2" list hides both.
                iv_edit_role.setVisibility(View.GONE);
            }else if(rolearray[i].equals("2")){
                cv_parent_contact.setVisibility(View.GONE);
                if(m.equals(" ")){
                    finala.append("Parent");
                }else {
                    finala.append(", Parent");
                }
            }else if(rolearray[i].equals("3")){
                cv_parent_contact.setVisibility(View.GONE);
                if(m.equals(" ")){
                    finala.append("Teacher");
                }else {
                    finala.append(", Teacher");
                }
            }else if(rolearray[i].equals("4")){
                cv_parent_contact.setVisibility(View.GONE);
                if(m.equals(" ")){
                    finala.append("Admin");
                }else {
                    finala.append(", Admin");
                }
            }
        }
        tv_user_role.setText(finala);

        // Keeps the gender field in step with the radio buttons so updateProfile sends the current
        // choice.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_male) {
                    gender = "Male";
                }
                if (i == R.id.rb_female) {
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
        // gender. Any value other than "Male" or "Female" leaves both buttons unchecked.
        if(gender != null) {
            if (gender.equals("Male")) {
                rb_male.setChecked(true);
            } else if (gender.equals("Female")) {
                rb_female.setChecked(true);
            }
        }

        //SETTING ONCLICK
        et_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        iv_delete_user.setOnClickListener(this);
        iv_edit_role.setOnClickListener(this);

        // The dialog cannot be cancelled, so it stays on screen until a response or failure
        // branch dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }


    /**
     * Sets the layout and toolbar before init, because init looks up views inside that layout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        // Hides the soft keyboard if a view already has focus once the form is filled.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The title uses the names read in init, so a missing name shows as "null".
        getSupportActionBar().setTitle(first_name+" "+last_name);
    }

    /**
     * Every menu item, not only Home, reaches onBackPressed and closes the screen. Home also calls
     * finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
        }

        onBackPressed();
        return true;
    }

    /**
     * All clickable views share this handler, and each branch is chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_update_profile:
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();

                // Each failed check shows a toast and uses break to leave the switch, so no
                // request is sent.
                if (TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the length is checked, so any entry of ten or more characters passes, for
                // example "0123456789".
                if (TextUtils.isEmpty(Contact) || Contact.length()<10) {
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The parent contact is required only when role_id is exactly "1". A combined list
                // such as "1,2" skips this check even though the card stays visible.
                if(role_id.equals("1")) {
                    if (TextUtils.isEmpty(ParentContact) || ParentContact.length() < 10) {
                        Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Gender is not passed in, because updateProfile reads the shared field directly.
                updateProfile(FirstName,LastName,Birthdate,MailId,Address,Contact,ParentContact);

                break;

            case R.id.et_birthdate:
                View view = findViewById(R.id.et_birthdate);
                // BirthdateDialog receives the birthdate field itself, so the date picker can
                // write the chosen date into it.
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction, "DatePicker");

                break;
            case R.id.iv_delete_user:
                // Builds the confirmation message in code, with a single padded TextView inside a
                // vertical layout.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                final TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70,50,70,0);
                total_questions.setLayoutParams(lp);
                linearLayout.addView(total_questions);
                alertDialog.setView(linearLayout);

                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                // Only YES sends the delete request. Cancel just closes the dialog.
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();

                        ApiService apiService = retroClient.getApiService();

                        // The user is identified by user_id, which holds the text produced from
                        // the Double in init.
                        Call<ClassSubjectResponse> call = apiService.deleteUser(
                                user_id
                        );
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                                if (response.body() == null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Could not delete user",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // success is a boxed Double that unboxes for the comparison, and
                                // the code acts only when the value is exactly 1.0.
                                Double success = response.body().getSuccess();
                                if(success == 1.0) {
                                    Toast.makeText(getApplicationContext(),"User deleted",Toast.LENGTH_SHORT).show();

                                    // On success the screen closes and both dialogs are dismissed.
                                    // Any other value does nothing, and the progress dialog stays
                                    // on screen.
                                    ActivityEditUserProfile.this.finish();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Could not delete user",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                alertDialog.show();
                break;
            // Starts a system chooser for any image type, and its result comes back in
            // onActivityResult under GALLERY_PICK.
            case R.id.profile_image:
                //get image/profileimage
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "SELECT IMAGE"), GALLERY_PICK);
                break;
        }
    }

    /**
     * Sends the validated form values along with the gender field and the ids from init, and shows
     * progress until the chained requests finish.
     */
    public void updateProfile(String FirstName,String LastName,String Birthdate,String MailId,String Address,String Contact,String ParentContact){

        progressDialog.setMessage("Updating profile...");
        progressDialog.show();

        ApiService apiService = retroClient.getApiService();
        // The arguments are passed in the order this call lists them (contact before email,
        // birthdate after address), which differs from this method's own parameter order.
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
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {

                // The whitelist update is sent only after this first request reports success 1.0.
                // Otherwise the chain stops and the progress dialog closes with an error message.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Double success = response.body().getSuccess();
                if(success == 1.0) {
                    // The whitelist record is keyed by white_list_id and the client id from
                    // preferences, and carries only the first name and the two contacts.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(
                            white_list_id,
                            client_client_id,
                            FirstName,
                            Contact,
                            ParentContact
                    );
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            final Double success = response.body() == null ? null : response.body().getSuccess();
                            if(success != null && success == 1.0) {

                                // "Updated" appears only when both requests report success.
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

    /**
     * Handles the image chosen through the GALLERY_PICK chooser. Any other request code or a
     * cancelled pick is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();

            // Asks the content resolver for the file path behind the returned content Uri. A null
            // cursor skips the rest.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // getColumnIndex returns -1 when the provider lacks the DATA column.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (filePath == null) {
                    return;
                }

                File file = new File(filePath);

                // The part's media type is the one the resolver reports for the chosen Uri, such
                // as image/jpeg.
                RequestBody reqFile = RequestBody.create(MediaType.parse(this.getContentResolver().getType(selectedImage)), file);

                MultipartBody.Part body = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);
                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

                ApiService apiService = retroClient.getApiService();
            }
        }
    }

    /**
     * Wraps plain text as a form-typed request body, suitable as a text part of a multipart
     * request.
     */
    public RequestBody createPartFromString(String name){
        return RequestBody.create(MultipartBody.FORM, name);
    }
}
