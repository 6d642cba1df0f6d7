/*
 * Lists device contacts with a live name filter and sends an app invite to one chosen phone
 * number. The adapter binds each contact's name and either its photo or a coloured letter icon,
 * and tags the name view with its position. Tapping a row looks up that contact's phone numbers
 * and emails through the contacts provider and shows a dialog of the numbers. Picking one builds a
 * message from the stored user name and app details and passes it to sendInvite, which posts it
 * through the API. Binding and clicking both read contactArrayListFiltered, so positions refer to
 * the currently filtered list.
 */
package com.gardanex.ingenium.iitstudyforum.Adapter;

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
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.ApiService;
import com.gardanex.ingenium.iitstudyforum.Activity.Backend.RetroClient;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ContactBook;
import com.gardanex.ingenium.iitstudyforum.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable{
    Context context;
    private LayoutInflater inflater;
    /**
     * contactArrayList is the full list given to the constructor; contactArrayListFiltered is what
     * is displayed, and it starts as the same list object.
     */
    ArrayList<ContactBook> contactArrayList, contactArrayListFiltered;
    public AdapterActivityInvite(Context context, ArrayList<ContactBook> contactArrayList) {
        this.context = context;
        this.contactArrayList = contactArrayList;
        this.contactArrayListFiltered = contactArrayList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_activity_invite, parent, false);
        IndexViewHolder indexViewHolder = new IndexViewHolder(view);
        return indexViewHolder;
    }

    /**
     * Ids are positions, so they change whenever the filtered list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so a holder created for one
     * position is only reused for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Binds from the filtered list. The name must be non-empty because its first character becomes
     * the letter icon.
     */
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        ContactBook contactBook = contactArrayListFiltered.get(position);
        holder.tv_name.setText(contactBook.name);
        // The position is stored on the name view so the click handler can find the contact.
        holder.tv_name.setTag(position);
        Character m = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;
        // An empty or null photo string gives a one-letter circle in the contact's colour with
        // white size-26 text; otherwise the photo URI is shown in a circular image.
        if(TextUtils.isEmpty(photo_uri)) {
            MaterialLetterIcon icon = new MaterialLetterIcon.Builder(context).shapeColor(contactBook.color).shapeType(MaterialLetterIcon.Shape.CIRCLE).letter(m.toString()).letterColor(context.getResources().getColor(R.color.white)).letterSize(26).lettersNumber(1).initials(false).initialsNumber(2).create();
            // Clearing the container first keeps a rebound holder from stacking a second icon or
            // image.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        } else{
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

    /**
     * Returns a new Filter on each call; the Filter class runs performFiltering off the main
     * thread and publishResults on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ContactBook> resultList;
                // An empty query restores the full list. Otherwise rows match by case-insensitive
                // substring, so "ra" keeps both "Rahul" and "Kiran".
                if (charString.isEmpty()) {
                    resultList = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook row : contactArrayList) {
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
                // Refreshes every row against the filtered list; the position tags are reassigned
                // as rows rebind.
                contactArrayListFiltered = (ArrayList<ContactBook>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one row's views; only the row layout gets a click listener.
     */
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

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the tagged position against contactArrayListFiltered, so the tap resolves to
            // the contact shown on screen even after filtering.
            switch (v.getId()) {
                case R.id.object_layout:
                    String position = tv_name.getTag().toString();
                    Cursor phoneCursor = null, emailCursor = null;
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    // Selects every phone row whose CONTACT_ID equals the contact's id, so a
                    // contact with several numbers yields several entries.
                    phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();
                    // Emails are collected and logged the same way, but only the phone numbers
                    // feed the dialog.
                    emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emailCursor.close();
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");
                    // Each number becomes one plain list item; with no numbers the dialog shows
                    // only the title and the cancel button.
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
                            // which is the tapped item's index in arrayAdapter, so it maps back to
                            // the number text.
                            String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                            // As in the activity's reads, a missing name falls back to the key
                            // text itself.
                            String first_name = sharedPreferences.getString("first_name", "first_name");
                            String last_name = sharedPreferences.getString("last_name", "last_name");
                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            String app_name = context.getResources().getString(R.string.app_name);
                            // Numbers longer than 10 digits keep only their last 10 digits
                            if(word.length() == 10) {
                                // An entry of exactly 10 characters is sent unchanged.
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, word);
                            } else if(word.length() > 10) {
                                // Separators are dropped first, so "+91 01234-56789" becomes
                                // "0123456789".
                                String phone_number = word.substring(word.length() - 10);
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their INGENIUM powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
                            }  else {
                                // Entries shorter than 10 characters only show the toast, and no
                                // request is made.
                                Toast.makeText(context, "Invalid Contact", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builderSingle.show();
                    break;
            }
        }

        /**
         * Turns id_array into a JSON array string. Brackets and spaces are removed and the rest is
         * split on commas, so "[a, b]" becomes ["a","b"] and a single number "0123456789" becomes
         * ["0123456789"]. The message and that JSON are then passed to sendMessage.
         */
        public void sendInvite(String message, String id_array) {
            ArrayList<String> topic_array = new ArrayList<>();
            String c = id_array.replace("[", "");
            c = c.replace(" ", "");
            c = c.replace("]", "");
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));
            for(int i=0;i < myList.size();i++) {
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
                    // A toast appears only when success equals 1.0; any other value and a failed
                    // call give no feedback.
                    Double success = response.body() != null ? response.body().getSuccess() : null;
                    if (success != null && success == 1.0d) {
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
