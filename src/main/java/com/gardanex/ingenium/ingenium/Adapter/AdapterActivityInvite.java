/*
 * A RecyclerView adapter that lists phone contacts with a search filter and sends an invite text
 * to a chosen number. The full list and the filtered list start as the same object, and getFilter
 * swaps the filtered one as the query changes. Binding and clicks both read the filtered list, and
 * each row stores its position as the tag on tv_name. Tapping a row reads that contact's phone
 * numbers and emails from the Contacts provider and shows the numbers in a dialog. Picking a
 * number keeps only its digits and takes the last ten, and sendInvite posts the message through the sendMessage API.
 */
package com.gardanex.ingenium.ingenium.Adapter;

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
import com.gardanex.ingenium.ingenium.Activity.Backend.ApiService;
import com.gardanex.ingenium.ingenium.Activity.Backend.RetroClient;
import com.gardanex.ingenium.ingenium.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.ingenium.Activity.Model.ContactBook;
import com.gardanex.ingenium.ingenium.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable {
    Context context;
    /**
     * Every contact, kept so an empty query can restore the list.
     */
    ArrayList<ContactBook> contactArrayList;
    /**
     * The rows now on screen; getItemCount, binding and clicks all index into this list.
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
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the filter changes the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, final int position) {
        // Binds from the filtered list, so positions match what the user sees.
        ContactBook contactBook = contactArrayListFiltered.get(position);
        holder.tv_name.setText(contactBook.name);
        // The position is stored as an Integer tag and read back as text in onClick to find the
        // tapped contact.
        holder.tv_name.setTag(position);
        // The name must be non-empty, since its first character becomes the letter icon.
        Character m = contactBook.name.charAt(0);

        String photo_uri = contactBook.photo;

        // Without a contact photo, show a coloured circle with the first letter of the name
        if (TextUtils.isEmpty(photo_uri)) {
            MaterialLetterIcon i = new MaterialLetterIcon.Builder(context).shapeColor(contactBook.color)
                    .shapeType(MaterialLetterIcon.Shape.CIRCLE)
                    .letter(m.toString())
                    .letterColor(context.getResources().getColor(R.color.white))
                    .letterSize(26)
                    .lettersNumber(1)
                    .initials(false)
                    .initialsNumber(2)
                    .create();

            // Holders are recycled, so old views are cleared before adding the new icon; otherwise
            // icons would pile up.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(i);
        } else {
            holder.ll_profile_image.removeAllViews();

            CircleImageView pro = new CircleImageView(context);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            pro.setLayoutParams(param);

            // The photo field holds a URI string that is parsed and loaded directly into the image
            // view.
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
                // An empty query restores the full list. Otherwise the match is a case-insensitive
                // substring, so "off" matches both "Office" and "Head OFFICE".
                ArrayList<ContactBook> result;
                if (charString.isEmpty()) {
                    result = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook contactBook : contactArrayList) {
                        if (contactBook.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(contactBook);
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
                // Swaps in the filtered list and redraws every row.
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_pin;
        LinearLayout object_layout, ll_profile_image;
        CircleImageView circleImageView;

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
                    // The tag gives the row's index in the filtered list, and the contact's id
                    // taken from it drives both provider queries.
                    String position = tv_name.getTag().toString();

                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    // The selection uses a "?" placeholder filled with the id, and the cursor
                    // returns one row per stored number.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();

                    // Emails are collected and logged, but only phone numbers reach the dialog.
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emailCursor.close();

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

                    builderSingle.setIcon(R.drawable.phone);

                    builderSingle.setTitle("Select contact to invite");

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);

                    // Each number becomes one tappable dialog row, in cursor order.
                    for (int i = 0; i < phoneNumberArray.size(); i++) {
                        arrayAdapter.add(phoneNumberArray.get(i));
                    }

                    builderSingle.setNegativeButton(
                            "cancel",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builderSingle.setAdapter(
                            arrayAdapter,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the position of the tapped row, so this returns the
                                    // chosen number string with every non-digit removed.
                                    String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");
                                    SharedPreferences sh = context.getSharedPreferences("Mydata", 0);

                                    // A missing name falls back to the key name itself, and that
                                    // text goes into the message.
                                    String first_name = sh.getString("first_name", "first_name");
                                    String last_name = sh.getString("last_name", "last_name");

                                    final String PACKAGE_NAME = context.getApplicationContext()
                                            .getPackageName();

                                    String app_name = context.getResources()
                                            .getString(R.string.app_name);

                                    // Longer numbers keep only their last 10 digits, dropping the country prefix
                                    if (word.length() == 10) {
                                        String phone_number = word;
                                        sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id="
                                                + PACKAGE_NAME, phone_number);
                                    } else if (word.length() > 10) {
                                        String phone_number = word.substring(word.length() - 10);

                                        sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id="
                                                + PACKAGE_NAME, phone_number);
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
         * Strips square brackets and spaces, splits on commas and sends the pieces as a Gson JSON
         * array. A single number "0123456789" becomes ["0123456789"], and "[111, 222]" becomes
         * ["111","222"].
         */
        public void sendInvite(String message, String id_array) {
            ArrayList<String> topic_array = new ArrayList<String>();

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
                    ClassSubjectResponse body = response.body();
                    Double success = body != null ? body.getSuccess() : null;
                    // The boxed Double is unboxed for the comparison, and the "Invite sent" toast
                    // appears only when the server reports exactly 1.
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
