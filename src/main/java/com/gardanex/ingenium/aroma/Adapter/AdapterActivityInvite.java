/*
 * Lists device contacts with a case-insensitive name filter and sends an invite message for a
 * chosen phone number through the app's server. The constructor takes the full ContactBook list;
 * getFilter swaps which list contactArrayListFiltered points to, and binding, counting and clicks
 * all read that field. Each bound row tags its name view with its position, and a tap uses that
 * tag to find the contact id, query the contacts provider for phone numbers and emails, and show a
 * dialog of the numbers. The chosen number is cut to its last ten characters and posted with a
 * built message through sendInvite.
 */
package com.gardanex.ingenium.aroma.Adapter;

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
import com.gardanex.ingenium.aroma.Activity.Backend.ApiService;
import com.gardanex.ingenium.aroma.Activity.Backend.RetroClient;
import com.gardanex.ingenium.aroma.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.aroma.Activity.Model.ContactBook;
import com.gardanex.ingenium.aroma.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable {

    private LayoutInflater inflater;
    Context context;
    /**
     * contactArrayList is the full source and contactArrayListFiltered the displayed subset; both
     * start as the same list object, and an empty query points the filtered field back at the
     * source.
     */
    ArrayList<ContactBook> contactArrayList, contactArrayListFiltered;

    public AdapterActivityInvite(Context context, ArrayList<ContactBook> contactArrayList) {
        this.context = context;
        this.contactArrayList = contactArrayList;
        this.contactArrayListFiltered = contactArrayList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every row inflates the same layout; the viewType argument is not consulted.
     */
    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.adapter_object_activity_invite, parent, false);
        IndexViewHolder pvh = new IndexViewHolder(view);

        return pvh;
    }

    /**
     * Ids equal positions, so an id identifies a row only until the filter changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * row's views for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The position set as the tag here is what the click handler later uses to find the contact in
     * the filtered list.
     */
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position){

        ContactBook contactBook = contactArrayListFiltered.get(position);
        holder.tv_name.setText(contactBook.name);
        holder.tv_name.setTag(position);

        // First character of the name, drawn as the letter icon when the contact has no photo.
        Character m = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;

        // No photo URI gives a letter icon in the contact's colour; otherwise a circular image
        // loaded from the URI. Both branches clear ll_profile_image first so a re-bound row never
        // shows two images.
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

            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        } else {
            holder.ll_profile_image.removeAllViews();
            CircleImageView pro = new CircleImageView(context);
            pro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            pro.setImageURI(Uri.parse(contactBook.photo));
            holder.ll_profile_image.addView(pro);
        }
    }

    @Override
    public int getItemCount() {
        return contactArrayListFiltered.size();
    }

    /**
     * A new Filter is returned on each call; all instances write the same contactArrayListFiltered
     * field.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            // Matches the query as a substring of the name with both sides lower-cased, so "AN"
            // and "an" select the same contacts; an empty query restores the full list.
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

            // Runs on the UI thread, stores the filtered list and redraws every row because the
            // whole set may have changed.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one row's views; only object_layout is given a click listener.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_name, tv_pin;
        LinearLayout object_layout, ll_profile_image;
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

        /**
         * Reads the row position back from the tag on tv_name and looks up the contact in the
         * current filtered list, so the id matches the visible row while the filter is unchanged
         * since binding.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);

                    // Selects phone rows whose CONTACT_ID equals this contact's id; each number is
                    // collected in cursor order.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);

                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();

                    // Emails are collected and logged the same way, but only phone numbers go into
                    // the dialog below.
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);

                        Log.i("email", email);
                    }
                    emailCursor.close();


                    //Send Invite

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");

                    // Backs the dialog's list; item positions in this adapter are the which values
                    // passed to the click listener.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);

                    for (int i=0; i<phoneNumberArray.size(); i++) {
                        arrayAdapter.add(phoneNumberArray.get(i));
                    }

                    // Cancel only dismisses the dialog; nothing is sent.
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
                                // Runs when a number is tapped: builds the invite text from the
                                // stored first and last name, the app name and the package name,
                                // then checks the number's length.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");

                                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                                    String first_name = sharedPreferences.getString("first_name", "first_name");
                                    String last_name = sharedPreferences.getString("last_name", "last_name");

                                    String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                                    String app_name = context.getResources().getString(R.string.app_name);

                                    String phone_number;

                                    // Exactly ten characters are used as is; longer input keeps
                                    // its last ten, so "+910123456789" becomes "0123456789";
                                    // shorter input is rejected with a toast.
                                    if (word.length() == 10) {
                                        phone_number = word;
                                        sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
                                    } else if (word.length() > 10) {
                                        phone_number = word.substring(word.length() - 10);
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
         * Turns the number text into a JSON array and posts it with the message through
         * sendMessage. The bracket, space and comma handling also accepts a list-shaped string
         * such as "[a, b]".
         */
        public void sendInvite(String message, String id_array) {

            ArrayList<String> topic_array = new ArrayList<>();

            // "[a, b]" becomes "a,b" and splits into two entries; a single number with no commas
            // yields one entry.
            String c = id_array.replace("[", "").replace(" ", "").replace("]", "");

            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

            for (int i = 0; i < myList.size(); i++) {

                String id = myList.get(i);

                topic_array.add(id);
            }

            Gson gson = new Gson();
            // Gson serialises the list as a JSON array string such as ["0123456789"], which is
            // sent as a plain parameter.
            String json = gson.toJson(topic_array);

            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();


            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message, json);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                // A toast appears only when the reply's success value equals 1.0; any other value
                // is silent.
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    Double success = response.body() != null ? response.body().getSuccess() : null;

                    if (success != null && success == 1.0) {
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
