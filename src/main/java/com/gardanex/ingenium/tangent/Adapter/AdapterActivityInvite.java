/*
 * Shows device contacts as a searchable list and sends an SMS-style invite to a chosen contact's
 * number. contactArrayList is the full list and contactArrayListFiltered is what the rows display;
 * the name filter swaps the second one, and row positions always index into it. Tapping a row
 * queries the Contacts provider for that contact's phone numbers and emails and shows the numbers
 * in a dialog. Picking one normalizes it to ten characters and passes it to sendInvite. sendInvite
 * turns the number into a JSON array and posts it, together with the message, through
 * ApiService.sendMessage.
 */
package com.gardanex.ingenium.tangent.Adapter;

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
import com.gardanex.ingenium.tangent.Activity.Backend.ApiService;
import com.gardanex.ingenium.tangent.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.ContactBook;
import com.gardanex.ingenium.tangent.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable {

    private LayoutInflater inflater;
    Context context;
    ArrayList<ContactBook> contactArrayList;
    /**
     * Initially the same reference as the full list; it only becomes a separate list once a
     * non-empty query has been applied.
     */
    ArrayList<ContactBook> contactArrayListFiltered;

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

    /**
     * Positions double as ids, so an id is not stable once the filtered list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // Positions refer to the filtered list, matching getItemCount.
        ContactBook contactBook = contactArrayListFiltered.get(position);
        holder.tv_name.setText(contactBook.name);
        // The tag stores the bound position so that onClick can find the same contact later; it is
        // refreshed whenever the row is rebound after filtering.
        holder.tv_name.setTag(position);
        // This requires a non-empty name, because charAt(0) throws on an empty string.
        Character m = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;
        // A null or empty photo URI falls back to a circular letter icon in the contact's colour;
        // otherwise the URI is loaded into a CircleImageView.
        if (TextUtils.isEmpty(photo_uri)) {
            MaterialLetterIcon materialLetterIcon = new MaterialLetterIcon.Builder(context)
                    .shapeColor(contactBook.color)
                    .shapeType(MaterialLetterIcon.Shape.CIRCLE)
                    .letter(m.toString())
                    .letterColor(context.getResources().getColor(R.color.white))
                    .letterSize(26)
                    .lettersNumber(1)
                    .initials(false)
                    .initialsNumber(2)
                    .create();
            // Clearing the container first stops icons from piling up when a recycled holder is
            // bound again.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(materialLetterIcon);
        } else {
            holder.ll_profile_image.removeAllViews();
            CircleImageView pro = new CircleImageView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
                ArrayList<ContactBook> filteredResult;
                if (charString.isEmpty()) {
                    filteredResult = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook contactBook : contactArrayList) {
                        if (contactBook.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(contactBook);
                        }
                    }
                    filteredResult = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredResult;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Applies the list built above and redraws every row, which also refreshes the
                // position tags.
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

        public IndexViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_pin = (TextView) v.findViewById(R.id.tv_pin);
            circleImageView = (CircleImageView) v.findViewById(R.id.profile_image);
            object_layout = (LinearLayout) v.findViewById(R.id.object_layout);
            ll_profile_image = (LinearLayout) v.findViewById(R.id.ll_profile_image);
            // Only the whole row layout listens for clicks; the child views carry no listeners of
            // their own.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // Converts the tag back to an int to index the filtered list, then turns the
                    // contact id into the string used for the query's "?" argument.
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    // Returns every phone row belonging to the contact, so a contact with several
                    // numbers produces several dialog entries.
                    Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phones.close();
                    // Email addresses are collected and logged, but only the phone numbers are
                    // offered in the dialog below.
                    Cursor emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (emails.moveToNext()) {
                        String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emails.close();
                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");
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
                            // Everything but digits is removed first; numbers of exactly ten digits
                            // are then used as they are, and longer ones are cut to their last ten, so
                            // "+1 555-012-3456" becomes "5550123456"; anything shorter only shows the toast.
                            String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                            // The sender's name comes from the same "Mydata" preferences, with
                            // each part falling back to its key name when missing.
                            String first_name = sharedPreferences.getString("first_name", "first_name");
                            String last_name = sharedPreferences.getString("last_name", "last_name");
                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            String app_name = context.getResources().getString(R.string.app_name);
                            // Numbers longer than 10 characters keep only their last 10
                            if (word.length() == 10) {
                                String phone_number = word;
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
                            } else if (word.length() > 10) {
                                String phone_number = word.substring(word.length() - 10);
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
         * Accepts either a single number or a bracketed, comma-separated list: "5550123456"
         * becomes ["5550123456"], and "[a, b]" becomes ["a","b"]. Gson then serializes this into
         * the JSON array string that is sent with the message.
         */
        public void sendInvite(String message, String id_array) {
            ArrayList<String> topic_array = new ArrayList<>();
            // Strip list brackets and spaces, then split on commas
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
                    // success is a boxed Double; a missing body or value shows nothing.
                    // Only a value of exactly 1 shows the toast; any other value,
                    // and any failure, stays silent.
                    ClassSubjectResponse body = response.body();
                    Double success = body != null ? body.getSuccess() : null;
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
