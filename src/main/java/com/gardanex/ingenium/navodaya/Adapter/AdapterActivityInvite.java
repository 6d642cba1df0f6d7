/*
 * Lists device contacts with a filterable name search and lets the user text an invite to one of a
 * contact's phone numbers. onBindViewHolder stores each row's position in the name view's tag. The
 * holder's click handler reads that tag back to find the contact in contactArrayListFiltered. It
 * then queries the contacts provider for that contact's numbers and offers them in a dialog. A
 * chosen number is cut to ten digits and passed to sendInvite, which posts a message built from
 * the user's saved name and the app's name and package.
 */
package com.gardanex.ingenium.navodaya.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.gson.Gson;
import com.gardanex.ingenium.navodaya.Activity.Backend.ApiService;
import com.gardanex.ingenium.navodaya.Activity.Backend.RetroClient;
import com.gardanex.ingenium.navodaya.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.navodaya.Activity.Model.ContactBook;
import com.gardanex.ingenium.navodaya.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable{

    Context context;
    /**
     * contactArrayListFiltered starts as the same list object as contactArrayList. The filter
     * later swaps it for a new list or back to the full one, and binding, counting and clicks all
     * read it.
     */
    ArrayList<ContactBook> contactArrayList,contactArrayListFiltered;
    private LayoutInflater inflater;

    public AdapterActivityInvite(Context context,ArrayList<ContactBook> contactArrayList){
        this.context=context;
        this.contactArrayList=contactArrayList;
        this.contactArrayListFiltered=contactArrayList;
        inflater=LayoutInflater.from(context);

    }
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=inflater.inflate(R.layout.adapter_object_activity_invite,parent,false);
        IndexViewHolder indexViewHolder=new IndexViewHolder(v);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder from one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        ContactBook contactBook=contactArrayListFiltered.get(position);

        holder.tv_name.setText(contactBook.name);
        // The click handler reads this tag back to find the contact, so the tag must match the
        // position in the filtered list.
        holder.tv_name.setTag(position);

        // A contact with an empty name would make charAt(0) throw here.
        Character firstLetter = contactBook.name.charAt(0);

        String photo_uri=contactBook.photo;

        // With no photo URI, the row shows a circle in the contact's color holding its first
        // letter. Otherwise it shows a round image loaded from the stored URI.
        if(TextUtils.isEmpty(photo_uri)){
            MaterialLetterIcon icon = new MaterialLetterIcon.Builder(context)
                    .shapeColor(contactBook.color)
                    .shapeType(MaterialLetterIcon.Shape.CIRCLE)
                    .letter(firstLetter.toString())
                    .letterColor(context.getResources().getColor(R.color.white))
                    .letterSize(26)
                    .lettersNumber(1)
                    .initials(false)
                    .initialsNumber(2)
                    .create();
            // The container is cleared before adding, so a rebound row never stacks two avatars.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        }else{
            holder.ll_profile_image.removeAllViews();
            CircleImageView profileImage=new CircleImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            profileImage.setLayoutParams(layoutParams);
            profileImage.setImageURI(Uri.parse(contactBook.photo));
            holder.ll_profile_image.addView(profileImage);
        }
    }

    @Override
    public int getItemCount() {
        return contactArrayListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ContactBook> result;

                if (charString.isEmpty()) {

                    result = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook contactBook_row : contactArrayList) {

                        if (contactBook_row.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(contactBook_row);
                        }
                    }

                    result = filteredList;
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name,tv_pin;
        CircleImageView circleImageView;
        LinearLayout object_layout;
        LinearLayout ll_profile_image;
        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_pin=(TextView)itemView.findViewById(R.id.tv_pin);
            circleImageView=(CircleImageView)itemView.findViewById(R.id.profile_image);
            object_layout=(LinearLayout)itemView.findViewById(R.id.object_layout);
            ll_profile_image=(LinearLayout)itemView.findViewById(R.id.ll_profile_image);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.object_layout:
                    // The tag holds an Integer position, which becomes a String here and is parsed
                    // back into a list index.
                    String position=tv_name.getTag().toString();
                    String id=String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);

                    // The selection matches phone rows whose CONTACT_ID equals the contact's id,
                    // which is passed as a bound argument rather than pasted into the SQL.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    ArrayList<String>phoneNumberArray=new ArrayList<>();

                    ArrayList<String>emailArray=new ArrayList<>();

                    while (phoneCursor.moveToNext()) {

                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        phoneNumberArray.add(phoneNumber);

                        Log.i("number",phoneNumber);
                    }
                    phoneCursor.close();

                        Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (emailCursor.moveToNext()) {
                            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            emailArray.add(email);
                            Log.i("email", email);
                        }
                        emailCursor.close();

                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");

                    final ArrayAdapter<String> arrayAdapter =
                            new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);

                    // Only the phone numbers fill the dialog, one row per stored number, in cursor
                    // order.
                    for (int i=0;i<phoneNumberArray.size();i++){
                        arrayAdapter.add(phoneNumberArray.get(i));
                    }

                    builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {

                            // This is the stored number with every non-digit removed, so only digits
                            // count toward the length checks below.
                            final String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");

                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata",
                                    Context.MODE_PRIVATE);

                            // As in the activity, each default is the key's own name, so a missing
                            // preference puts that text into the message.
                            String first_name = sharedPreferences.getString("first_name", "first_name");
                            String last_name = sharedPreferences.getString("last_name", "last_name");

                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            String app_name = context.getResources().getString(R.string.app_name);

                            // Exactly ten characters are sent as they are. A longer string keeps
                            // only its last ten characters, so a 13-character entry drops its
                            // first three. Anything shorter is rejected with a toast.
                            if(word.length()==10){
                                String phone_number = word;
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you" +
                                        " to their INGENIUM powered coaching institute " + app_name +
                                        ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME,phone_number);
                            }else if(word.length()>10){
                                String phone_number = word.substring(word.length() - 10);
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you" +
                                        " to their INGENIUM powered coaching institute " + app_name +
                                        ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME,phone_number);
                            }else{
                                Toast.makeText(context,"Invalid Contact",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builderSingle.show();
                    break;
            }
        }
        /**
         * Turns a bracketed, comma-separated id string into a JSON array and posts it with the
         * message. For example, "[12, 34]" loses its brackets and spaces, giving "12,34", which
         * becomes ["12","34"]. A single phone number without commas becomes a one-element array.
         */
        public void sendInvite(String message,String id_array){

            ArrayList<String> topic_array = new ArrayList<>();

            String character1="[";
            String character2=" ";
            String character3="]";

            String a1 = id_array.replace(character1, "");
            String a2 = a1.replace(character2, "");
            String a3 = a2.replace(character3, "");

            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(a3.split(",")));
            for (int i=0;i<myList.size();i++){
                String id=myList.get(i);
                topic_array.add(id);
            }

            Gson gson = new Gson();
            String json = gson.toJson(topic_array);
            RetroClient retroClient = new RetroClient();

            ApiService apiService = retroClient.getApiService();

            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message,json);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // An empty body is ignored. The toast appears only when success
                    // is 1, and any other value or a network failure shows nothing.
                    if(response.body()==null) return;
                    Double success = response.body().getSuccess();
                    if(success==1){
                        Toast.makeText(context,"Invite sent",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });
        }
    }
}
