/*
 * Shows an admin a form filled from one user's record, passed in the launching intent, and lets
 * them edit it, delete the user or pick a new profile image. init copies the record and shared
 * preferences into string fields, fills the views and wires the listeners, and onCreate must run
 * it after the layout is set. onClick checks the form and passes its values to updateProfile,
 * which sends a profile edit and then a whitelist edit through Retrofit, the second only after the
 * first reports success. The gender field is shared state: the radio group listener writes it and
 * updateProfile sends it.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Admin;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.iitstudyforum.Helper.BirthdateDialog;
import com.gardanex.ingenium.iitstudyforum.R;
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
 * Handles every clickable view through one onClick, dispatched on view id, so each view wired in
 * init must have a matching case there.
 */
public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener {
    EditText et_first_name, et_last_name, et_username, et_mail_id,
            et_contact_number, et_parent_contact_number, et_address,et_birthdate;
    CardView cv_parent_contact;
    Button button_update_profile;
    /**
     * Filled once in init from the intent map and preferences, then read by updateProfile and the
     * delete call; only gender changes afterwards, through the radio group listener.
     */
    String client_user_id,user_id, user_user_id, first_name, last_name, username, birthday,
            gender, contact, email, address, parent_contact,
            role_id, white_list_id, client_client_id, pin;
    RadioButton rb_male, rb_female;
    byte[] thumb_byte;
    CircleImageView profile_image;
    /**
     * Request code for the image chooser, compared against requestCode in onActivityResult to
     * recognise its result.
     */
    private static int GALLERY_PICK = 1;
    ImageView iv_delete_user, iv_edit_role;
    TextView tv_user_role;

    /**
     * One non-cancelable dialog shared by the delete and update requests; each sets its own
     * message before showing it.
     */
    ProgressDialog progressDialog;

    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout, and
     * before any click can arrive.
     */
    public void init(){
        // The map comes from getSerializableExtra, so a launch without "user_map" leaves it null
        // and the first get below throws.
        Map user_map = (Map)getIntent().getSerializableExtra("user_map");
        SharedPreferences prefs = getSharedPreferences("Mydata",MODE_PRIVATE);
        // Falls back to the literal "client_client_id" when the key was never stored, and that
        // value is then sent with the whitelist edit.
        client_client_id = prefs.getString("client_client_id","client_client_id");
        // Numeric ids arrive as Double, and String.valueOf keeps the decimal part, so an id of 12
        // becomes "12.0" in the string sent to the server.
        client_user_id = String.valueOf((Double)user_map.get("client_user_id"));
        user_id = String.valueOf((Double)user_map.get("user_id"));
        user_user_id = String.valueOf((Double)user_map.get("user_user_id"));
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
        pin = String.valueOf((Double)user_map.get("pin"));
        white_list_id = String.valueOf((Double)user_map.get("white_list_id"));
        profile_image = findViewById(R.id.profile_image);
        // Picasso loads the picture asynchronously and shows the male profile drawable both while
        // loading and if the load fails.
        Picasso.with(this)
                .load(profile_image_url == null || profile_image_url.trim().isEmpty() ? null : profile_image_url)
                .placeholder(R.drawable.profile_male)
                .error(R.drawable.profile_male)
                .into(profile_image);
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
        String[] rolearray;
        // role_id holds comma-separated role codes; each code adds one label and may hide the
        // parent contact card or the role edit icon.
        rolearray = role_id.split(",");
        // Starts with a single space so that m equal to " " means no label has been added yet,
        // which decides whether the next label gets a leading comma.
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        // For "2,4" the builder goes from " " to " Parent" and then to " Parent, Admin"; codes
        // other than 1 to 4 add nothing.
        for (int i=0;i<rolearray.length;i++){
            String m = finala.toString();
            // A student keeps the parent contact card visible but loses the role edit icon.
            if(rolearray[i].equals("1")){
                if(m.equals(" ")){
                    finala.append("Student");
                }
                else{
                    finala.append(", " +"Student");
                }
                iv_edit_role.setVisibility(View.GONE);
            }
            else if(rolearray[i].equals("2")){
                cv_parent_contact.setVisibility(View.GONE);
                // m is the text before this code's label, so only the first label is written
                // without the ", " separator.
                if(m.equals(" ")){
                    finala.append("Parent");
                }
                else{
                    finala.append(", " +"Parent");
                }
            }
            else if(rolearray[i].equals("3")){
                cv_parent_contact.setVisibility(View.GONE);
                if(m.equals(" ")){
                    finala.append("Teacher");
                }
                else{
                    finala.append(", " +"Teacher");
                }
            }
            else if(rolearray[i].equals("4")){
                cv_parent_contact.setVisibility(View.GONE);
                if(m.equals(" ")){
                    finala.append("Admin");
                }
                else{
                    finala.append(", " +"Admin");
                }
            }
        }
        tv_user_role.setText(finala);
        // Keeps the gender field in step with the selection; the field, not the radio buttons, is
        // what updateProfile later sends.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_male) {
                    gender = "Male";
                }
                if(checkedId == R.id.rb_female){
                    gender= "Female";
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
        // Registered before this block, the listener fires on setChecked and writes back the same
        // value; any other stored gender leaves both buttons unchecked.
        if(gender != null){
            if (gender.equals("Male")) {
                rb_male.setChecked(true);
            } else if(gender.equals("Female")){
                rb_female.setChecked(true);
            }
        }

        et_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        iv_delete_user.setOnClickListener(this);
        iv_edit_role.setOnClickListener(this);

        // Made non-cancelable so the user cannot dismiss it while a request is still running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);

        //setting toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before the title is set, because the title reads first_name and last_name, which
        // init fills.
        init();

        // Hides the soft keyboard if a view already holds focus once init has filled the form.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        getSupportActionBar().setTitle(first_name +" "+ last_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            finish();

        onBackPressed();

        return true;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each case handles one of the views registered in
        // init.
        switch (v.getId()){
            // Values are trimmed, so input made only of spaces counts as empty in the checks
            // below.
            case R.id.button_update_profile:
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();
                if(TextUtils.isEmpty(FirstName)){
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(Contact) || Contact.length()<10){
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                }
                else if(role_id.equals("1")){
                    if(TextUtils.isEmpty(ParentContact) || ParentContact.length()<10){
                        Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        updateProfile(FirstName,LastName,Birthdate,MailId,Address,Contact,ParentContact);
                    }
                }
                else{
                    updateProfile(FirstName,LastName,Birthdate,MailId,Address,Contact,ParentContact);
                }
                break;
            case R.id.et_birthdate:
                // The date dialog receives the birthdate field so that the picked date can be
                // written into it.
                View view = findViewById(R.id.et_birthdate);
                //Creating the instance of DatePicker and getting the fragment
                BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                dialogDate.show(transaction,"DatePicker");
                break;
            case R.id.iv_delete_user:
                // Builds a confirmation dialog whose only content is a padded question text in a
                // vertical layout.
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                final TextView tv_message = new TextView(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_message.setText("Are you sure to delete this user?");
                tv_message.setTextSize(18);
                tv_message.setPadding(70,50,70,0);
                tv_message.setLayoutParams(lp2);
                linearLayout.addView(tv_message);

                alertDialog2.setView(linearLayout);
                alertDialog2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // Only YES sends the delete request; Cancel just closes the dialog.
                alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();
                        final ApiService apiService = retroClient.getApiService();
                        // Deletes by user_id, the decimal string built in init.
                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                if(response.body()==null){
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Could not delete user", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Double success = response.body().getSuccess();
                                // On success the activity finishes and both dialogs close; any
                                // other value closes the progress dialog with a message.
                                if(success==1){
                                    Toast.makeText(getApplicationContext(), "User deleted", Toast.LENGTH_SHORT).show();
                                    finish();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                } else {
                                    onFailure(call, null);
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
            // Opens a chooser for any image type, and its result comes back to onActivityResult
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
     * Sends two requests in order: the profile edit, then the whitelist edit, the second only
     * after the first returns success 1.
     */
    public void updateProfile(String FirstName, String LastName, String Birthdate,
                                 String MailId, String Address, String Contact, String ParentContact){
        // The dialog closes when a request fails or both succeed.
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();
        final ApiService apiService = retroClient.getApiService();
        // Sends the gender field as last set by the radio group, with user_id and user_user_id
        // from init.
        final Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName, LastName, Contact, MailId,
                Address, Birthdate, gender, user_id, ParentContact, user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if(response.body()==null){
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Update failed",Toast.LENGTH_SHORT).show();
                    return;
                }
                Double success = response.body().getSuccess();
                if(success==1){
                    // Updates the whitelist entry with the same first name, contact and parent
                    // contact, keyed by white_list_id and the client id from preferences.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(
                            white_list_id,client_client_id,FirstName,Contact,ParentContact);
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            Double success = response.body()==null ? null : response.body().getSuccess();
                            if(success!=null && success==1){
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Updated",Toast.LENGTH_SHORT).show();
                            }else{
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Update failed",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Update failed",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Update failed",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Update failed",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only handles results that carry the chooser's request code and RESULT_OK; cancelled picks
     * are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // Asks the content resolver for the DATA column to turn the returned content Uri into
            // a file path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            //Cursor to look up the picked image's file path
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                // Moves to the first row, since the query for a single picked Uri is read as one
                // row.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // A provider without the DATA column gives no path.
                String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (picturePath == null) {
                    return;
                }

                File file = new File(picturePath);
                // The part's media type is whatever the resolver reports for the picked Uri.
                RequestBody photo = RequestBody.create(MediaType.parse(getContentResolver().getType(selectedImage)), file);
                // Wraps the file as a form-data part under the field name "haha", keeping the
                // file's own name.
                MultipartBody.Part file_part = MultipartBody.Part.createFormData("haha", file.getName(), photo);
                RequestBody describe = RequestBody.create(MediaType.parse("text/plain"), "upload_test");
                ApiService apiService = retroClient.getApiService();
            }
        }
    }

    /**
     * Wraps a plain string as a request body with the multipart form media type, for use as a text
     * part beside a file part.
     */
    public RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionString);
    }
}
