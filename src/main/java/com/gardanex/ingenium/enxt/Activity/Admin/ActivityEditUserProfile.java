/*
 * Lets an admin view and edit one user's profile, delete that user, or pick a new profile picture,
 * starting from a serialized map passed in the launching intent. onCreate inflates the layout and
 * calls init, which reads the map and a stored client id, fills the form, builds the role label
 * and routes every click to onClick. onClick works by view id: the birthdate field opens a date
 * dialog, the delete icon asks for confirmation and then calls deleteUser, and the update button
 * checks the form before handing it to updateProfile, which chains two server calls. The gender
 * field is shared state: it is read from the map and later overwritten by the radio group
 * listener.
 */
package com.gardanex.ingenium.enxt.Activity.Admin;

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

import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.enxt.Helper.BirthdateDialog;
import com.gardanex.ingenium.enxt.R;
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

public class ActivityEditUserProfile extends AppCompatActivity implements View.OnClickListener{

    /**
     * Shared by the delete flow and updateProfile; init makes it non-cancelable, so it stays up
     * until a callback dismisses it.
     */
    ProgressDialog progressDialog;
    EditText et_username,et_birthdate,et_first_name,et_last_name,et_contact_number,et_mail_id,et_address,et_parent_contact_number;
    CardView cv_parent_contact;
    RadioButton rb_male,rb_female;
    Button button_update_profile;
    /**
     * Request code that links the chooser started in onClick to the check in onActivityResult.
     */
    private static int GALLERY_PICK=1;
    CircleImageView profile_image;
    byte[] thumb_byte;
    RetroClient retroClient = new RetroClient();
    /**
     * Filled from the intent map in init and sent unchanged to the API calls, except gender, which
     * the radio group listener can overwrite.
     */
    String username,birthday,first_name,last_name,gender,contact,email,address,parent_contact,
            client_user_id,user_id,user_user_id,client_client_id,role_id,pin;
    String white_list_id;

    ImageView iv_edit_role,iv_delete_user;
    TextView tv_user_role;
    /**
     * Must run after setContentView, because it looks up views in the inflated layout; onCreate
     * keeps that order.
     */
    public void init(){

        // Numeric ids come out of the map as Double, so String.valueOf yields decimal text; for
        // example, 42.0 becomes "42.0", and that string is what the delete and update calls
        // receive.
        Map<String, Object> user_map = (Map<String, Object>) getIntent().getSerializableExtra("user_map");

        SharedPreferences prefs = getSharedPreferences("Mydata",MODE_PRIVATE);
        // If the key is absent, the default returned is the key name itself.
        client_client_id = prefs.getString("client_client_id","client_client_id");

        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));
        user_id = String.valueOf((Double) user_map.get("user_id"));
        user_user_id = String.valueOf((Double) user_map.get("user_user_id"));
        first_name = (String)user_map.get("first_name");
        last_name = (String)user_map.get("last_name");
        username = (String)user_map.get("username");
        String profile_image_url = (String)user_map.get("profile_image");
        birthday = (String)user_map.get("birthday");
        gender = (String)user_map.get("gender");
        contact = (String)user_map.get("contact");
        email = (String)user_map.get("email");
        address = (String)user_map.get("address");
        parent_contact = (String)user_map.get("parent_contact");
        role_id = (String)user_map.get("role_id");
        pin = String.valueOf((Double) user_map.get("pin"));
        white_list_id = String.valueOf((Double) user_map.get("white_list_id"));



        profile_image = (CircleImageView)findViewById(R.id.profile_image);
        // Shows profile_male while the image loads and whenever it fails to load.
        Picasso.with(this).load(profile_image_url)
                .placeholder(R.drawable.profile_male).error(R.drawable.profile_male).into(profile_image);

        iv_delete_user = (ImageView)findViewById(R.id.iv_delete_user);
        iv_edit_role = (ImageView)findViewById(R.id.iv_edit_role);
        tv_user_role = (TextView)findViewById(R.id.tv_user_role);
        et_username = (EditText)findViewById(R.id.et_username);
        et_birthdate = (EditText)findViewById(R.id.et_birthdate);
        et_first_name = (EditText)findViewById(R.id.et_first_name);
        et_last_name = (EditText)findViewById(R.id.et_last_name);
        et_contact_number = (EditText)findViewById(R.id.et_contact_number);
        et_mail_id = (EditText)findViewById(R.id.et_mail_id);
        et_address = (EditText)findViewById(R.id.et_address);
        et_parent_contact_number = (EditText)findViewById(R.id.et_parent_contact_number);
        button_update_profile = (Button) findViewById(R.id.button_update_profile);
        cv_parent_contact = (CardView)findViewById(R.id.cv_parent_contact);

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radio_group);
        rb_male = (RadioButton)findViewById(R.id.rb_male);
        rb_female = (RadioButton)findViewById(R.id.rb_female);

        // role_id is a comma-separated list of codes; for example, "2,3" appends "Parent" and then
        // ", Teacher", giving " Parent, Teacher" with the leading space kept. Codes other than 1
        // to 4 are skipped.
        String [] rolearray = role_id.split(",");
        StringBuilder finala = new StringBuilder();
        finala.append(" ");
        for(int i=0;i<rolearray.length ;i++){
            // Snapshot taken before appending; while it still equals the initial " ", nothing has
            // been added yet, so no separator is needed.
            String previousRoles = finala.toString();
            if(rolearray[i].equals("1")){
                if(previousRoles.equals(" ")){
                    finala.append("Student");
                }
                else{
                    finala.append(", Student");
                }
                // A student role hides the role-edit icon; every other known role hides the parent
                // contact card instead.
                iv_edit_role.setVisibility(View.GONE);
            }
            else if(rolearray[i].equals("2")){
                cv_parent_contact.setVisibility(View.GONE);
                if(previousRoles.equals(" ")){
                    finala.append("Parent");
                }
                else{
                    finala.append(", Parent");
                }
            }
            else if(rolearray[i].equals("3")){
                cv_parent_contact.setVisibility(View.GONE);
                if(previousRoles.equals(" ")){
                    finala.append("Teacher");
                }
                else{
                    finala.append(", Teacher");
                }
            }
            else if(rolearray[i].equals("4")){
                cv_parent_contact.setVisibility(View.GONE);
                if(previousRoles.equals(" ")){
                    finala.append("Admin");
                }
                else{
                    finala.append(", Admin");
                }
            }
        }
        tv_user_role.setText(finala);
        // Overwrites the shared gender field, which updateProfile sends instead of anything read
        // from the form.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_male){
                    gender = "Male";
                }
                if(checkedId==R.id.rb_female){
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

        // A null gender, or any value other than "Male" or "Female", leaves both buttons unchecked
        // and the field unchanged. setChecked fires the listener above, which sets the same value
        // again.
        if(gender!=null){
            if(gender.equals("Male")){
                rb_male.setChecked(true);
            }
            else if(gender.equals("Female")) {
                rb_female.setChecked(true);
            }
        }


        // All five clickable views share this activity as listener, so onClick tells them apart by
        // id.
        et_birthdate.setOnClickListener(this);
        button_update_profile.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        iv_delete_user.setOnClickListener(this);
        iv_edit_role.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        // Non-cancelable so the back key cannot hide it while a request is still pending.
        progressDialog.setCancelable(false);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // called on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Hides the keyboard if any view already has focus once init has filled the fields.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Uses the names init read; a null name shows up in the title as the text "null".
        getSupportActionBar().setTitle(first_name+" "+last_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item ends in onBackPressed; returning true marks the selection as handled.
        if(item.getItemId()==android.R.id.home){
            finish();
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_birthdate:
                View view = findViewById(R.id.et_birthdate);
                // The date dialog is given the birthdate field view and is shown under the tag
                // "DatePicker".
                final BirthdateDialog dialogDate = new BirthdateDialog(view);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft, "DatePicker");
                break;
            case R.id.iv_delete_user:
                // The message sits in a LinearLayout so its padding and text size can be set;
                // Cancel only closes the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView total_questions = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                total_questions.setText("Are you sure to delete this user?");
                total_questions.setTextSize(18);
                total_questions.setPadding(70,50,70,0);
                total_questions.setLayoutParams(layoutParams);
                linearLayout.addView(total_questions);
                alertDialog.setView(linearLayout);
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        progressDialog.setMessage("Deleting user...");
                        progressDialog.show();
                        ApiService apiService = retroClient.getApiService();
                        // Deletes by the user_id string taken from the map, such as "42.0".
                        Call<ClassSubjectResponse> call = apiService.deleteUser(user_id);
                        call.enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                if(response.body()==null){
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Could not delete user",
                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Double success = response.body().getSuccess();
                                // Only a success value of 1 counts: the activity then finishes and
                                // both dialogs are dismissed; any other value closes the progress
                                // dialog with a message.
                                if(success==1) {
                                    Toast.makeText(getApplicationContext(),"User deleted",
                            Toast.LENGTH_SHORT).show();
                                    finish();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                }
                                else{
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Could not delete user",
                            Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
                alertDialog.show();
                break;
            case R.id.button_update_profile:
                // Inputs are trimmed, so a field holding only spaces counts as empty in the checks
                // below.
                String FirstName = et_first_name.getText().toString().trim();
                String LastName = et_last_name.getText().toString().trim();
                String Birthdate = et_birthdate.getText().toString().trim();
                String MailId = et_mail_id.getText().toString().trim();
                String Address = et_address.getText().toString().trim();
                String Contact = et_contact_number.getText().toString().trim();
                String ParentContact = et_parent_contact_number.getText().toString().trim();

                // Checks run in order: first name, then contact. Each break leaves the switch
                // before any server call, so a 5-character contact such as "98765" stops here with
                // a toast.
                if(TextUtils.isEmpty(FirstName)) {
                    Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
                    break;
                }
                else if (TextUtils.isEmpty(Contact)||Contact.length()<10) {
                    Toast.makeText(this, "Please enter user contact properly", Toast.LENGTH_SHORT).show();
                    break;
                }

                // A parent contact is required only when role_id equals exactly "1"; a combined
                // value such as "1,2" fails this equality and skips the check.
                if(role_id.equals("1")){
                    if (TextUtils.isEmpty(ParentContact)||ParentContact.length()<10) {
                        Toast.makeText(this, "Please enter user's parent contact properly", Toast.LENGTH_SHORT).show();
                        break;
                    }else{
                        updateProfile(FirstName,LastName,Birthdate,MailId,Address,Contact,ParentContact);
                    }
                }else{
                    updateProfile(FirstName,LastName,Birthdate,MailId,Address,Contact,ParentContact);
                }


                break;
            // Opens a chooser for any image type, tagged with GALLERY_PICK so onActivityResult can
            // recognise the result.
            case R.id.profile_image:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent,"SELECT IMAGE"), GALLERY_PICK);
                break;
        }
    }

    /**
     * Shows progress, then sends the profile through editProfileByAdmin using the shared gender
     * field and user_user_id. Only when that call reports success 1 does it send the white-list
     * fields, so the second request never goes out unless the first has succeeded.
     */
    public void updateProfile(String FirstName,String LastName,String Birthdate,String MailId,String Address,String Contact,String ParentContact){
        progressDialog.setMessage("Updating profile...");
        progressDialog.show();
        ApiService apiService = retroClient.getApiService();
        Call<SignUpAfterOtpResponse> call = apiService.editProfileByAdmin(FirstName,LastName,Contact,MailId,Address,Birthdate,gender,user_id, ParentContact, user_user_id);
        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if(response.body()==null){
                    showUpdateFailed();
                    return;
                }
                Double success = response.body().getSuccess();
                if(success==1){
                    // Reuses the apiService local from the enclosing method, together with
                    // white_list_id and client_client_id read in init.
                    Call<SignUpAfterOtpResponse> call2 = apiService.editUserWhitelistData(white_list_id, client_client_id, FirstName, Contact, ParentContact);
                    call2.enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if(response.body()==null){
                                showUpdateFailed();
                                return;
                            }
                            Double success = response.body().getSuccess();
                            // "Updated" is shown only when this second call also reports
                            // success 1.
                            if(success==1) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Updated",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else{
                                showUpdateFailed();
                            }

                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            showUpdateFailed();
                        }
                    });
                }
                else{
                    showUpdateFailed();
                }

            }
            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                showUpdateFailed();
            }
        });
    }

    private void showUpdateFailed() {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles only a successful result for GALLERY_PICK; it resolves the picked content Uri to a
     * file path through the MediaStore DATA column and wraps that file as multipart parts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == GALLERY_PICK && resultCode == RESULT_OK){
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                    null, null, null);
            if(cursor != null){
                // Moves to the first row, because the query is expected to return a single row for
                // the picked Uri.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                if(filePath == null){
                    return;
                }

                File file = new File(filePath);

                // The file part's media type is the one the content resolver reports for the
                // picked Uri.
                RequestBody reqFile = RequestBody.create(MediaType.parse(
                        getContentResolver().getType(selectedImage)), file);
                // The form field name "haha" and the original file name go into the part's
                // Content-Disposition header.
                MultipartBody.Part body = MultipartBody.Part.createFormData("haha", file.getName(), reqFile);
                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

                ApiService apiService = retroClient.getApiService();

            }
        }
    }

    /**
     * Wraps a plain string as a multipart form-data body, for sending text fields next to a file
     * part.
     */
    public RequestBody createPartFromString(String name) {
        return RequestBody.create(MultipartBody.FORM, name);
    }


}
