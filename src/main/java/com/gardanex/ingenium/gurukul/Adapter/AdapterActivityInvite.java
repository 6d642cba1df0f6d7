/*
 * Lists device contacts in a searchable RecyclerView and sends an invite to a chosen phone number
 * through the backend. getFilter narrows contactArrayListFiltered by a name substring.
 * onBindViewHolder draws each row from that filtered list and stores the row position in tv_name's
 * tag. Tapping a row reads the tag, queries the Contacts provider for that contact's numbers and
 * emails, and shows the numbers in a dialog. Picking a number trims it to ten characters and
 * passes it to sendInvite, which posts the message.
 */
package com.gardanex.ingenium.gurukul.Adapter;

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
import com.gardanex.ingenium.gurukul.Activity.Backend.ApiService;
import com.gardanex.ingenium.gurukul.Activity.Backend.RetroClient;
import com.gardanex.ingenium.gurukul.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukul.Activity.Model.ContactBook;
import com.gardanex.ingenium.gurukul.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable {

    private LayoutInflater inflater;
    /**
     * Full contact list as given by the caller; filtering never changes it.
     */
    ArrayList<ContactBook> contactArrayList;
    /**
     * The list currently displayed. It starts as the same reference as contactArrayList and is
     * replaced by each filter pass.
     */
    ArrayList<ContactBook> contactArrayListFiltered;
    Context context;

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
     * Ids are positions, so they change whenever filtering reorders rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a recycled holder is only reused for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Reads from the filtered list because positions refer to the rows on screen.
        final ContactBook contactBook = contactArrayListFiltered.get(position);
        holder.tv_name.setText(contactBook.name);
        // Read back in IndexViewHolder.onClick to find this row's contact.
        holder.tv_name.setTag(position);
        // Assumes a non-empty name; charAt(0) throws on an empty one.
        Character firstLetter = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;
        // With no photo URI, a circle with the name's first letter in the contact's own colour is
        // drawn; otherwise the photo is loaded into a CircleImageView. Both branches clear the
        // container first, since it may still hold the view from an earlier bind.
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
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        }
        else {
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
                // An empty query restores the full list. Otherwise rows match when the lowercased
                // name contains the lowercased query; for example, "an" matches "Grand" and
                // "Anchor".
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    contactArrayListFiltered = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook row : contactArrayList) {
                        if (row.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    // The field is set here and again from results.values in publishResults, so
                    // both end up holding the same list.
                    contactArrayListFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = contactArrayListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Every row is redrawn because filtering can shift all positions.
                contactArrayListFiltered = (ArrayList<ContactBook>) results.values;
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
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (TextView) itemView.findViewById(R.id.tv_pin);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.profile_image);
            object_layout = (LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_profile_image = (LinearLayout) itemView.findViewById(R.id.ll_profile_image);
            // Only the row container reacts to taps, and onClick is routed by its id.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The position comes from the tag set at bind time, so it indexes the filtered
                    // list shown when the row was bound.
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    // Collects every phone number stored for that contact id, in the order the
                    // provider returns them.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    final ArrayList<String> phoneNumberArray = new ArrayList<>();
                    final ArrayList<String> emailArray = new ArrayList<>();
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();
                    // Email addresses of the same contact are gathered the same way, keyed by the
                    // same CONTACT_ID selection.
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emailCursor.close();

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");
                    // The dialog lists one row per phone number. A contact with no numbers gets a
                    // dialog holding only the cancel button.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                            context, android.R.layout.simple_list_item_1);
                    for (int i = 0; i < phoneNumberArray.size(); i++) {
                        arrayAdapter.add(phoneNumberArray.get(i));
                    }
                    builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderSingle.setAdapter(arrayAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped row index in arrayAdapter.
                                    String word = arrayAdapter.getItem(which);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                                    // As in the other preference reads, a missing name falls back
                                    // to the key string.
                                    String first_name = sharedPreferences.getString("first_name", "first_name");
                                    String last_name = sharedPreferences.getString("last_name", "last_name");
                                    String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                                    String app_name = context.getResources().getString(R.string.app_name);

                                    // Only the last 10 digits of the number are used
                                    if (word.length() == 10) {
                                        // Exactly ten characters are sent unchanged. Length counts
                                        // every character, including spaces or dashes.
                                        String phone_number = word;
                                        sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their BRIGHTDESK powered coaching institute " + app_name + ". Visit their app " + "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
                                    } else if (word.length() > 10) {
                                        // Keeps the last ten characters; for example,
                                        // "+440123456789" (13 characters) becomes "0123456789".
                                        // Anything shorter than ten gets the toast below.
                                        String phone_number = word.substring(word.length() - 10);
                                        sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their BRIGHTDESK powered coaching institute " + app_name + ". Visit their app " + "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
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
         * Strips brackets and spaces and splits on commas, so it accepts one number or a list like
         * "[a, b]". The parts are serialised as a JSON array, so "0123456789" becomes
         * ["0123456789"], and posted with the message through a new RetroClient.
         */
        public void sendInvite(String message, String id_array) {
            ArrayList<String> topic_array = new ArrayList<>();
            String cleaned = id_array.replace("[", "").replace(" ", "").replace("]", "");
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(cleaned.split(",")));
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
                    // The Double is unboxed for the comparison. Only a success value of 1 shows
                    // the toast; any other value, and any failure, produces no feedback.
                    Double success = response.body().getSuccess();
                    if (success == 1) {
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
