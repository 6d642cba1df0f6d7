/*
 * Lists device contacts with a letter or photo avatar and supports case-insensitive filtering by
 * name. Tapping a row looks up that contact's phone numbers and emails in the system contacts
 * provider. It then opens a dialog listing only the phone numbers. The chosen number is cut to its
 * last ten characters and passed to sendInvite. sendInvite wraps it in a JSON array and posts it
 * to the server together with an invite message. Positions always refer to
 * contactArrayListFiltered, which starts as the same list as contactArrayList and is swapped by
 * the filter.
 */
package com.gardanex.ingenium.shed.Adapter;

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
import com.gardanex.ingenium.shed.Activity.Backend.ApiService;
import com.gardanex.ingenium.shed.Activity.Backend.RetroClient;
import com.gardanex.ingenium.shed.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.shed.Activity.Model.ContactBook;
import com.gardanex.ingenium.shed.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable {
    Context context;
    ArrayList<ContactBook> contactArrayList;
    /**
     * The list actually displayed and clicked; it starts as the same object as contactArrayList
     * and is replaced by the filter, never edited in place.
     */
    ArrayList<ContactBook> contactArrayListFiltered;
    private LayoutInflater inflater;

    public AdapterActivityInvite(Context context, ArrayList<ContactBook> contactArrayList) {
        this.context = context;
        this.contactArrayList = contactArrayList;
        this.contactArrayListFiltered = contactArrayList;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View view = inflater.inflate(R.layout.adapter_object_activity_invite, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view); // pass the view to View Holder
        return indexViewHolder;
    }

    /**
     * Ids are just positions, so an item's id changes whenever the filter changes the list.
     */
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
        // Reads from the filtered list so the row matches what getItemCount reports.
        final ContactBook contactBook = contactArrayListFiltered.get(position);
        holder.tv_name.setText(contactBook.name);
        // The position is kept as the tag so the holder's click handler can find the same contact
        // later.
        holder.tv_name.setTag(position);
        // Takes the first character as the avatar letter; this needs a name that is not empty.
        Character m = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;
        // With no photo URI, the avatar is a one-letter circle in the contact's own color;
        // otherwise the photo is loaded from its URI into a circular image.
        if (TextUtils.isEmpty(photo_uri)) {
            MaterialLetterIcon icon = new MaterialLetterIcon.Builder(context)
                    .shapeColor(contactBook.color)
                    .shapeType(MaterialLetterIcon.Shape.CIRCLE)
                    .letter(m.toString())
                    .letterColor(context.getResources().getColor(R.color.white))
                    .letterSize(26)
                    .lettersNumber(1)
                    .initials(false)
                    .initialsNumber(2)
                    .create();
            // Old avatar views are cleared before adding the new one, so rebinding a holder does
            // not stack avatars.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        } else {
            holder.ll_profile_image.removeAllViews();
            CircleImageView pro = new CircleImageView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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
        // Matching is a case-insensitive substring test on the name: for example, "an" keeps both
        // "Anita" and "Ryan", and an empty query restores the full list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ContactBook> resultList;
                if (charString.isEmpty()) {
                    // Only publishResults assigns the field from the results and refreshes the
                    // list.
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
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_pin;
        CircleImageView circleImageView;
        LinearLayout object_layout, ll_profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (TextView) itemView.findViewById(R.id.tv_pin);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.profile_image);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_profile_image = (LinearLayout) itemView.findViewById(R.id.ll_profile_image);
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // Turns the stored position back into a contact in the filtered list, then
                    // uses that contact's id to query the provider's phone and email rows.
                    final String position = tv_name.getTag().toString();
                    final String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();

                    // Emails are collected and logged, but only the phone numbers are put into the
                    // dialog below.
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emailCursor.close();
                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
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
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", 0);
                            // The sender's name comes from preferences; a missing key falls back
                            // to its own name, e.g. the text first_name.
                            String first_name = sharedPreferences.getString("first_name", "first_name");
                            String last_name = sharedPreferences.getString("last_name", "last_name");
                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            String app_name = context.getResources().getString(R.string.app_name);
                            // Exactly ten characters are used as-is. A longer number keeps its
                            // last ten, so "+919876543210" becomes "9876543210". Anything shorter
                            // is rejected with a toast.
                            if (word.length() == 10) {
                                final String phone_number = word;
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
                            } else if (word.length() > 10) {
                                final String phone_number = word.substring(word.length() - 10);
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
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
         * Despite its name, id_array here holds one phone number. Brackets and spaces are stripped
         * and the result is split on commas, so "[a, b]" becomes ["a","b"] and a single number
         * becomes a one-element list.
         */
        public void sendInvite(String message, String id_array) {
            ArrayList<String> topic_array = new ArrayList<>();
            String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
            ArrayList<String> myList = new ArrayList<>(Arrays.asList(c.split(",")));
            for (int i = 0; i < myList.size(); i++) {
                String id = myList.get(i);
                topic_array.add(id);
            }
            Gson gson = new Gson();
            // Gson turns the list into a JSON array string such as ["9876543210"], which is sent
            // together with the message.
            final String json = gson.toJson(topic_array);
            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message, json);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    Double success = response.body() != null ? response.body().getSuccess() : null;
                    // The toast appears only when the server reports success as 1; any other value
                    // and any network failure produce no feedback.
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
