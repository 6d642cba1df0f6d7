/*
 * Lists phone contacts with a case-insensitive name filter and sends an invite text to a chosen
 * number. The adapter keeps the full list and a filtered list; binding, the item count and click
 * lookups all read the filtered one. Each row shows the contact's photo or, when there is none, a
 * circle holding the first letter of the name. Tapping a row reads the contact's phone numbers and
 * emails from the contacts provider and lists the numbers in a dialog. The picked number, cut to
 * the last ten of its digits, goes to sendInvite, which posts the message with the number as a JSON
 * array.
 */
package com.gardanex.ingenium.rankers.Adapter;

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
import com.gardanex.ingenium.rankers.Activity.Backend.ApiService;
import com.gardanex.ingenium.rankers.Activity.Backend.RetroClient;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.ContactBook;
import com.gardanex.ingenium.rankers.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable{

    private LayoutInflater inflater;
    Context context;
    ArrayList<ContactBook> contactArrayList;
    /**
     * Starts as the same list object as contactArrayList; the filter swaps it for a new list, or
     * back to the full one.
     */
    ArrayList<ContactBook> contactArrayListFiltered;

    public AdapterActivityInvite(Context context, ArrayList<ContactBook> contactArrayList){

        this.context = context;
        this.contactArrayList = contactArrayList;
        this.contactArrayListFiltered = contactArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_activity_invite, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        final ContactBook contactBook = contactArrayListFiltered.get(position);

        holder.tv_name.setText(contactBook.name);

        // The tag carries the filtered-list position so the holder's click handler can find this
        // contact again.
        holder.tv_name.setTag(position);

        // Requires a non-empty name, because charAt(0) of an empty name throws.
        Character firstLetter = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;

        // With no photo URI the row gets a letter icon in contactBook.color; otherwise the URI is
        // loaded into a circular image that fills the container.
        if (TextUtils.isEmpty(photo_uri)) {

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

            // The container may still hold the view from an earlier bind, so each branch empties
            // it before adding its own view.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);

        }else{

            holder.ll_profile_image.removeAllViews();
            CircleImageView pro = new CircleImageView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            pro.setLayoutParams(param);

            pro.setImageURI(Uri.parse(contactBook.photo));

            holder.ll_profile_image.addView(pro);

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
                ArrayList<ContactBook> resultList;

                if (charString.isEmpty()) {

                    resultList = contactArrayList;

                } else {

                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook contactBook : contactArrayList) {
                        if (contactBook.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(contactBook);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The results hold the list built during filtering;
                // notifyDataSetChanged then redraws every row.
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_pin;
        CircleImageView circleImageView;

        LinearLayout object_layout, ll_profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_pin = itemView.findViewById(R.id.tv_pin);

            circleImageView = itemView.findViewById(R.id.profile_image);

            object_layout = itemView.findViewById(R.id.object_layout);
            ll_profile_image = itemView.findViewById(R.id.ll_profile_image);

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.object_layout:

                    // Turns the tag back into a filtered-list index, then takes that contact's id
                    // to query provider rows whose CONTACT_ID equals it.
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);

                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    // Collects every phone row of the contact, so a number stored twice in the
                    // provider appears twice in the dialog.
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();

                    // Emails are gathered and logged, but the dialog offers phone numbers only.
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

                    // The dialog rows follow phoneNumberArray order, so the index `which` selects
                    // the matching number.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
                    for(int i=0;i<phoneNumberArray.size();i++){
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
                        public void onClick(DialogInterface dialog, int which) {
                            final String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");

                            //send invite
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                            String first_name = sharedPreferences.getString("first_name", "first_name");
                            String last_name = sharedPreferences.getString("last_name", "last_name");

                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            String app_name = context.getResources().getString(R.string.app_name);

                            // Only the digits are kept. Ten digits are sent unchanged; longer numbers
                            // keep their last ten, so "+91 98765-43210" becomes "9876543210".
                            // Shorter ones only raise a toast.
                            if(word.length() == 10){

                                String phone_number = word;
                                // The message combines the sender's name from preferences (the key
                                // names themselves when a key is missing) with the app name and
                                // the package name.
                                sendInvite("Your friend "+first_name+" "+last_name+" has invited you to their NOVAEDU powered coaching institute "+app_name+". Visit their app https://play.google.com/store/apps/details?id="+ PACKAGE_NAME, phone_number);
                            }else if(word.length()>10){

                                String phone_number = word.substring(word.length()-10);
                                sendInvite("Your friend "+first_name+" "+last_name+" has invited you to their NOVAEDU powered coaching institute "+app_name+". Visit their app https://play.google.com/store/apps/details?id="+ PACKAGE_NAME, phone_number);
                            }else{
                                Toast.makeText(context, "Invalid Contact", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builderSingle.show();
                    break;
            }
        }

        /**
         * id_array may be a bracketed, comma-separated list. Brackets and spaces are removed and
         * the rest is split on commas, so "[111, 222]" gives ["111","222"] and a single number
         * gives a one-element JSON array.
         */
        public void sendInvite(String message, String id_array){

            ArrayList<String> topic_array = new ArrayList<>();

            String cleaned = id_array.replace("[", "").replace(" ", "").replace("]", "");
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(cleaned.split(",")));

            for(int i = 0; i< myList.size(); i++){
                String id = myList.get(i);
                topic_array.add(id);
            }

            Gson gson = new Gson();
            final String json = gson.toJson(topic_array);

            // A new client is created for each invite.
            RetroClient retroClient = new RetroClient();

            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message, json);

            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    Double success = response.body() != null ? response.body().getSuccess() : null;
                    // Only a success value of 1 shows a toast; other values and failed calls show
                    // nothing.
                    if(success!=null && success==1){
                        Toast.makeText(context, "Invite sent", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                }
            });
        }
    }
}
