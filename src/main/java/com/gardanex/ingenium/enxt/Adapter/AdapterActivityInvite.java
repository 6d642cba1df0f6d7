/*
 * Lists device contacts with a search filter and sends an invite message to a contact's phone
 * number. getFilter narrows contactArrayListFiltered by name, and binding, item count and clicks
 * all read that filtered list, while contactArrayList stays the full source. Tapping a row queries
 * the contacts provider for that contact's numbers and offers them in a dialog. The chosen number
 * is cut to ten characters and passed with the message to sendInvite, which posts it through
 * ApiService.sendMessage and toasts on success.
 */
package com.gardanex.ingenium.enxt.Adapter;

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
import com.gardanex.ingenium.enxt.Activity.Backend.ApiService;
import com.gardanex.ingenium.enxt.Activity.Backend.RetroClient;
import com.gardanex.ingenium.enxt.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.enxt.Activity.Model.ContactBook;
import com.gardanex.ingenium.enxt.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable
{
    private LayoutInflater inflater;
    Context context;
    /**
     * Full source list; nothing here modifies it, so an empty query can restore it.
     */
    ArrayList<ContactBook> contactArrayList;
    /**
     * What the list shows; it starts as the same object as contactArrayList and is replaced, never
     * edited, by the filter.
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
        IndexViewHolder viewHolder = new IndexViewHolder(view);

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change whenever the filter result
        // changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }


    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        //getting the filtered list
        ContactBook contactBook = contactArrayListFiltered.get(position);

        //setting the name; the tag keeps the position for the click handler
        holder.tv_name.setText(contactBook.name);
        // onClick reads this tag to find the contact, so it must be set on every bind; it is a
        // position in the filtered list as it was at bind time.
        holder.tv_name.setTag(position);

        //getting first letter of the name
        Character m = contactBook.name.charAt(0);

        //getting the image uri, null means contact doesnot have image
        String photo_uri = contactBook.photo;

        //no image - set material letter icon
        if (TextUtils.isEmpty(photo_uri)) {

            // The first character of the name drawn on a circle in the contact's own colour; the
            // name must be non-empty for charAt(0) above.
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
            // Holders are reused, so the previous icon or photo is removed first; otherwise views
            // would stack inside ll_profile_image.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        }
        //image exists - set image to circular image view
        else {

            holder.ll_profile_image.removeAllViews();
            CircleImageView pro = new CircleImageView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pro.setLayoutParams(param);
            // The photo field is parsed as a URI string and loaded straight into the circular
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
        // Matching is a case-insensitive substring test on the name, so the query "an" matches any
        // name containing "AN", "An" or "an".
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                //If search query is empty
                if (charString.isEmpty()) {
                    // An empty query points back at the full list object instead of copying it.
                    contactArrayListFiltered = contactArrayList;
                } else {
                    //creating a temp filtered list
                    ArrayList<ContactBook> filteredList = new ArrayList<>();

                    for (ContactBook contactBook : contactArrayList) {
                        if (contactBook.name.toLowerCase().contains(charString.toLowerCase()) ) {
                            filteredList.add(contactBook);
                        }
                    }

                    contactArrayListFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = contactArrayListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs off the main thread under the Filter contract; this step
                // assigns the result again on the main thread before the refresh.
                contactArrayListFiltered = (ArrayList<ContactBook>) results.values;

                //refresh the list with filtered data
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Holds one row's views; only object_layout is wired to clicks, and a click finds its contact
     * through tv_name's tag.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name, tv_pin;
        LinearLayout object_layout,ll_profile_image;
        CircleImageView circleImageView;

        public IndexViewHolder(final View itemView) {

            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pin = (TextView) itemView.findViewById(R.id.tv_pin);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.profile_image);

            object_layout = (LinearLayout)itemView.findViewById(R.id.object_layout);
            ll_profile_image = (LinearLayout)itemView.findViewById(R.id.ll_profile_image);

            object_layout.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.object_layout:

                    // The tag gives the position in the filtered list, and that contact's id is
                    // the selection argument for both provider queries.
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);

                    //QUERY FOR MOBILE NUMBERS
                    Cursor phoneCursor = context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = ?",
                            new String[]{id},
                            null);
                    // Every phone row of the contact is collected, duplicates included; a contact
                    // with no numbers gets a dialog holding only the cancel button.
                    final ArrayList<String> phoneNumberArray = new ArrayList<String>();
                    ArrayList<String> emailArray = new ArrayList<String>();

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();

                    //QUERY FOR EMAILS
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    // Email addresses are gathered with the same contact id filter.
                    while (emailCursor.moveToNext()) {

                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emailCursor.close();

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");

                    // The dialog lists the numbers exactly as stored, with any spaces or symbols
                    // they contain.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);

                    for( int i=0 ; i<phoneNumberArray.size() ; i++){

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

                            // The tapped number's text, not its position, decides what is sent.
                            final String word = arrayAdapter.getItem(which);

                            // Missing sender names fall back to their key names, which then appear
                            // in the message text.
                            final SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                            final String first_name = sharedPreferences.getString("first_name", "first_name");
                            final String last_name = sharedPreferences.getString("last_name", "last_name");
                            final String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            final String app_name=context.getResources().getString(R.string.app_name);

                            // Exactly ten characters are sent unchanged; a longer value keeps its
                            // last ten, so "+919876543210" (13 characters) gives substring(3) =
                            // "9876543210"; anything shorter shows Invalid Contact and sends
                            // nothing. Spaces and dashes count toward the length.
                            if(word.length()==10){

                                String phone_number = word;
                                sendInvite("Your friend "+first_name+" "+last_name+" has invited you to their INGENIUM powered coaching institute "+app_name+". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);

                            }
                            else if(word.length()>10){
                                String phone_number = word.substring(word.length() - 10);
                                sendInvite("Your friend "+first_name+" "+last_name+" has invited you to their INGENIUM powered coaching institute "+app_name+". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
                            }
                            else {
                                Toast.makeText(context,"Invalid Contact",Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    builderSingle.show();
                    break;
            }

        }

        /**
         * Turns id_array into a JSON array of strings: brackets and spaces are removed and the
         * rest is split on commas, so "[a, b]" becomes ["a","b"] and a single number becomes a
         * one-element array. The message and that JSON go to sendMessage.
         */
        public void sendInvite(String message, String id_array) {

            final ArrayList<String> topic_array = new ArrayList<>();

            final String c = id_array.replace("[", "").replace(" ", "").replace("]", "");

            final ArrayList<String> myList = new ArrayList<String>(Arrays.asList(c.split(",")));

            for (int i = 0; i < myList.size(); i++) {
                String id = myList.get(i);

                topic_array.add(id);
            }

            final Gson gson = new Gson();
            String json = gson.toJson(topic_array);
            // A new RetroClient is created for each invite.
            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message, json);

            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {

                    // success is a boxed Double; comparing it with 1 unboxes it, so only a value
                    // of exactly 1.0 shows the toast.
                    final Double success = response.body().getSuccess();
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
