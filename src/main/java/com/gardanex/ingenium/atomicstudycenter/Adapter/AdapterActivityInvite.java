/*
 * Shows device contacts in a searchable list and sends an invite text to a number the user picks.
 * The adapter keeps the full list and a filtered list; getFilter swaps the filtered one, and
 * binding and clicks both read it by position. Each row stores its position in the name view's
 * tag. A tap uses it to look up the contact, query its phone numbers and emails from the contacts
 * provider, and offer the numbers in a dialog. The chosen number is cut to ten characters and
 * handed to sendInvite, which wraps it in a JSON array and posts it with the message.
 */
package com.gardanex.ingenium.atomicstudycenter.Adapter;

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
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.ApiService;
import com.gardanex.ingenium.atomicstudycenter.Activity.Backend.RetroClient;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ContactBook;
import com.gardanex.ingenium.atomicstudycenter.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable {

    Context context;
    private LayoutInflater inflater;
    /**
     * contactArrayListFiltered starts as the same list object as contactArrayList and is replaced
     * by filtering, never edited in place.
     */
    ArrayList<ContactBook> contactArrayList, contactArrayListFiltered;

    public AdapterActivityInvite(Context context, ArrayList<ContactBook> contactArrayList) {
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
     * Returning the position makes every row its own view type, so RecyclerView never recycles a
     * holder into a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {

        ContactBook contactBook = contactArrayListFiltered.get(position);

        holder.tv_name.setText(contactBook.name);
        holder.tv_name.setTag(position);

        // The letter icon uses the first character, so every contact name must be non-empty.
        Character firstLetter = contactBook.name.charAt(0);

            String photo_uri = contactBook.photo;
            // An empty photo URI draws a one-letter circle in the contact's colour; otherwise a
            // circular image loaded from the URI fills the slot.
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

                // Clearing first keeps a rebound holder from stacking a second image in the same
                // container.
                holder.ll_profile_image.removeAllViews();
                holder.ll_profile_image.addView(icon);
            } else {
                holder.ll_profile_image.removeAllViews();
                CircleImageView profileImage = new CircleImageView(context);
                // -1 is MATCH_PARENT for both width and height, so the image fills
                // ll_profile_image.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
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
        // Each call returns a new Filter that reads contactArrayList and writes
        // contactArrayListFiltered, the list that getItemCount and onBindViewHolder use.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ContactBook> resultList;
                // An empty query restores the full list; otherwise only rows whose name contains
                // the query anywhere are kept, so "AB" keeps any name containing "ab".
                if (charString.isEmpty()) {
                    resultList = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook row : contactArrayList) {

                        // case-insensitive match on the contact name
                        if (row.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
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
                // Assigns the result and redraws every row; positions later stored in tags refer
                // to this new list.
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one contact row; only object_layout is given a click listener.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_pin;
        LinearLayout object_layout;
        LinearLayout ll_profile_image;
        CircleImageView circleImageView;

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
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.object_layout:

                    // The tag set in onBindViewHolder is the row's position in the filtered list,
                    // turned back into an index here.
                    String position = tv_name.getTag().toString();

                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);

                    // Phone rows matching this contact id; every number found is added in cursor
                    // order.
                    Cursor phoneCursor = context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id},
                            null);

                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();


                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        phoneNumberArray.add(phoneNumber);

                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();

                    // Email addresses are gathered the same way, but the dialog offers only phone
                    // numbers.
                    Cursor emailCursor = context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id},
                            null);

                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(emailCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        emailArray.add(email);

                        Log.i("email", email);
                    }
                    emailCursor.close();

                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");

                    // The dialog lists one entry per phone number; with none, it shows only the
                    // title and the cancel button.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);


                    for (int i = 0; i < phoneNumberArray.size(); i++) {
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
                            String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");

                            // The sender's names fall back to the literal key names when they are
                            // not stored.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", 0);
                            String first_name = sharedPreferences.getString("first_name", "first_name");
                            String last_name = sharedPreferences.getString("last_name", "last_name");
                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();

                            String app_name = context.getResources().getString(R.string.app_name);

                            // Every character but the digits is removed first. Exactly ten digits
                            // are then sent as is. Longer values keep their last ten, e.g.
                            // "+91 12345-67890" becomes "911234567890" and then "1234567890".
                            // Shorter ones are rejected with a toast.
                            if (word.length() == 10) {

                                String phone_number = word;
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their BRIGHTWAVE powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);

                            } else if (word.length() > 10) {

                                String phone_number = word.substring(word.length() - 10);
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their BRIGHTWAVE powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);

                            } else {
                                Toast.makeText(context, "Invalid Contact", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    builderSingle.show();


                    break;


            }
        }

        /**
         * Removes brackets and spaces, splits on commas and serialises the pieces as a JSON array,
         * so "1234567890" is sent as ["1234567890"] alongside the message.
         */
        public void sendInvite(String message, String id_array) {
            ArrayList<String> topic_array = new ArrayList<>();

            id_array = id_array.replace("[", "");
            id_array = id_array.replace(" ", "");
            id_array = id_array.replace("]", "");

            ArrayList<String> myList = new ArrayList<String>(
                    Arrays.asList(id_array.split(",")));

            for (int i = 0; i < myList.size(); i++) {

                String id = myList.get(i);

                topic_array.add(id);
            }

            Gson gson = new Gson();
            String json = gson.toJson(topic_array);

            // A new client is built for each invite.
            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();

            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message, json);

            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    Double success = response.body() != null ? response.body().getSuccess() : null;

                    // Only a success value of 1 shows a toast; other values and network failures
                    // give no feedback.
                    if (success != null && success == 1) {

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
