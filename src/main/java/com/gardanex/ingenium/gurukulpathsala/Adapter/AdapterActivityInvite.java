/*
 * Lists device contacts in a RecyclerView, filters them by name, and sends an SMS-style invite
 * through the app's backend. The adapter keeps the full list and a filtered view. Binding, the
 * item count and clicks all read the filtered list, and the Filter swaps it out. A tapped row
 * looks up that contact's phone numbers in the contacts provider and offers them in a dialog. The
 * chosen number is cut to ten characters and combined with the sender's stored name and the app's
 * name and package. It then goes to sendInvite, which posts it with ApiService.sendMessage.
 */
package com.gardanex.ingenium.gurukulpathsala.Adapter;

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
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukulpathsala.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ContactBook;
import com.gardanex.ingenium.gurukulpathsala.R;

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
     * What bind, count and click read; it starts as the same list as contactArrayList and is only
     * ever reassigned by the filter, not changed in place.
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
    public AdapterActivityInvite.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_activity_invite, parent, false);
        AdapterActivityInvite.IndexViewHolder indexViewHolder = new AdapterActivityInvite.IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change whenever the filter changes it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(AdapterActivityInvite.IndexViewHolder holder, int position) {
        ContactBook contactBook = contactArrayListFiltered.get(position);

        holder.tv_name.setText(contactBook.name);
        // The position is kept as a tag so the holder's click handler can find this contact in the
        // filtered list.
        holder.tv_name.setTag(position);

        // Expects a non-empty name; its first character becomes the letter icon.
        Character m = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;
        // With no photo URI the row gets a circular letter icon in the contact's colour; otherwise
        // the URI is loaded into a circular image that fills the container.
        if (TextUtils.isEmpty(photo_uri)) {

            MaterialLetterIcon view = new MaterialLetterIcon.Builder(context)
                    .shapeColor(contactBook.color)
                    .shapeType(MaterialLetterIcon.Shape.CIRCLE)
                    .letter(m.toString())
                    .letterColor(context.getResources().getColor(R.color.white))
                    .letterSize(26)
                    .lettersNumber(1)
                    .initials(false)
                    .initialsNumber(2)
                    .create();

            // Clearing first keeps views from piling up when a holder is bound again.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(view);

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
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ContactBook> result;
                if (charString.isEmpty()) {
                    result = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook contactBook1 : contactArrayList) {
                        if (contactBook1.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(contactBook1);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Assigns the result to the field again and redraws every row, since positions may
                // all have shifted.
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView circleImageView;
        TextView tv_name, tv_pin;
        LinearLayout object_layout, ll_profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (TextView) itemView.findViewById(R.id.tv_pin);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.profile_image);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_profile_image = (LinearLayout) itemView.findViewById(R.id.ll_profile_image);
            // Only the row layout listens for clicks; the other views in the row have no listener
            // of their own.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.object_layout:
                    // Reads the position tag set in onBindViewHolder, so the lookup matches the
                    // list as it was last bound.
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    // Asks the contacts provider for every phone row with this contact ID, which
                    // needs the contacts read permission.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    final ArrayList<String> phoneNumberArray = new ArrayList<>();
                    final ArrayList<String> emailArray = new ArrayList<>();
                    while (phoneCursor.moveToNext()) {
                        final String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();
                    // Emails are collected and logged the same way; the dialog that follows lists
                    // only the phone numbers.
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (emailCursor.moveToNext()) {
                        final String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emailCursor.close();
                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");
                    // Phone numbers become the dialog rows in query order; a contact with no
                    // numbers gets an empty list with only Cancel.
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
                            final String word = arrayAdapter.getItem(which);
                            // The sender's name comes from "Mydata"; missing keys fall back to the
                            // key names themselves.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", 0);
                            String first_name = sharedPreferences.getString("first_name", "first_name");
                            String last_name = sharedPreferences.getString("last_name", "last_name");
                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            String app_name = context.getResources().getString(R.string.app_name);
                            // Length counts every character, not just digits. Exactly 10 is sent
                            // as is; longer keeps the last 10, so "+911234567890" becomes
                            // "1234567890"; shorter shows a toast and sends nothing.
                            if (word.length() == 10) {
                                String phone_number = word;
                                String message = "Your friend " + first_name + " " + last_name + " has invited you to their EDUSPARK powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
                                sendInvite(message, phone_number);
                            } else if (word.length() > 10) {
                                // Keep only the last 10 digits of longer numbers
                                String phone_number = word.substring(word.length() - 10);
                                String message = "Your friend " + first_name + " " + last_name + " has invited you to their EDUSPARK powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
                                sendInvite(message, phone_number);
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
         * Turns a bracketed, comma-separated string into a list: brackets and spaces are removed
         * and the rest is split on commas. So "[111, 222]" becomes ["111","222"], and a single
         * number becomes a one-element list, sent as a JSON array alongside the message.
         */
        public void sendInvite(String message, String id_array) {
            ArrayList<String> topic_array = new ArrayList<>();
            String c = id_array.replace("[", "").replace(" ", "").replace("]", "");
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
            for (int i = 0; i < myList.size(); i++) {
                String id = myList.get(i);
                topic_array.add(id);
            }
            Gson gson = new Gson();
            String json = gson.toJson(topic_array);
            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message, json);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // The toast appears only when success equals 1; any other value, and any
                    // failed call, gives no feedback.
                    Double success = response.body() != null ? response.body().getSuccess() : null;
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
