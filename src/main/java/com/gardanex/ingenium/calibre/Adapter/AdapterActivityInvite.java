/*
 * RecyclerView adapter that lists device contacts by name, with either a letter icon or the
 * contact photo, and can narrow the list by name. contactArrayList holds every contact and
 * contactArrayListFiltered holds the rows on screen; every position used in binding and clicks
 * refers to the filtered list. Tapping a row queries the contacts provider for that contact's
 * phone numbers and emails and shows a dialog of the numbers. Choosing a number reduces it to ten
 * digits and sends an invite text through the backend API.
 */
package com.gardanex.ingenium.calibre.Adapter;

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
import com.gardanex.ingenium.calibre.Activity.Backend.ApiService;
import com.gardanex.ingenium.calibre.Activity.Backend.RetroClient;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.ContactBook;
import com.gardanex.ingenium.calibre.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable {

    Context context;
    /**
     * contactArrayListFiltered starts as the same object as contactArrayList. The filter either
     * swaps in a new matching list or points it back at the full one.
     */
    ArrayList<ContactBook> contactArrayList, contactArrayListFiltered;
    private LayoutInflater inflater;

    public AdapterActivityInvite(Context c, ArrayList<ContactBook> arrayList) {
        context = c;
        contactArrayList = arrayList;
        contactArrayListFiltered = contactArrayList;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = inflater.inflate(R.layout.adapter_object_activity_invite,parent,false);
        IndexViewHolder indexViewHolder=new IndexViewHolder(view);
        return indexViewHolder;
    }


    /**
     * Ids are row positions, so an id refers to a different contact once the filtered list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position; onCreateViewHolder ignores the type and inflates one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {

        final ContactBook contactBook = contactArrayListFiltered.get(position);

        holder.tv_name.setText(contactBook.name);
        // The row position is stored on the name view because the holder's click handler reads it
        // back from this tag.
        holder.tv_name.setTag(position);

        // Needs a non-empty name; charAt(0) throws on an empty one.
        Character firstLetter = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;

        // TextUtils.isEmpty treats both null and "" as having no photo, which selects the coloured
        // single-letter icon.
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
            // The container is cleared before either branch adds a view, so rebinding a holder
            // never stacks icons.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        }else {
            holder.ll_profile_image.removeAllViews();

            // The photo view is created in code and sized to fill the container, loading the
            // stored photo URI string.
            CircleImageView profileImage=new CircleImageView(context);

            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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
        // An empty query restores the full list. Otherwise matching is a case-insensitive
        // substring test on the name, so "an" keeps "Anita" and "Ryan".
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread and reassigns the shown list before
                // refreshing every row.
                contactArrayListFiltered = (ArrayList<ContactBook>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only object_layout gets this click listener; tv_pin and circleImageView are looked up but
     * given none.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tv_name, tv_pin;
        CircleImageView circleImageView;
        LinearLayout object_layout, ll_profile_image;

        public IndexViewHolder(View itemView) {
            super(itemView);

            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            tv_pin=(TextView) itemView.findViewById(R.id.tv_pin);
            circleImageView=(CircleImageView) itemView.findViewById(R.id.profile_image);
            object_layout=(LinearLayout) itemView.findViewById(R.id.object_layout);
            ll_profile_image=(LinearLayout) itemView.findViewById(R.id.ll_profile_image);

            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


            switch (view.getId()){
                case R.id.object_layout:{

                    // The tagged position indexes the filtered list, and the contact's id becomes
                    // the selection argument for both provider queries.
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    ArrayList<String> phoneNumberArray = new ArrayList<String>();
                    // Collects the NUMBER column from every phone row belonging to this contact.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    ArrayList<String> emailArray = new ArrayList<String>();
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number",phoneNumber);
                    }
                    phoneCursor.close();
                    // Email rows for the same contact are read from the DATA column; only the
                    // phone numbers go into the dialog.
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    while (emailCursor.moveToNext()) {

                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        emailArray.add(email);
                        Log.i("email",email);
                    }
                    emailCursor.close();

                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");

                    // The dialog lists phone numbers only; a contact without any shows just the
                    // cancel button.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
                    for (int i=0; i<phoneNumberArray.size(); i++) {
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

                            // Missing name keys fall back to the key strings themselves, which
                            // then appear in the message.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                            String first_name = sharedPreferences.getString("first_name","first_name");
                            String last_name = sharedPreferences.getString("last_name","last_name");

                            String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                            String app_name = context.getResources().getString(R.string.app_name);

                            // Longer numbers keep only their last ten digits
                            String phone_number = "";
                            if(word.length() == 10){
                                phone_number=word;
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their NOVAPREP powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME,phone_number);
                            }else if(word.length() > 10 ){
                                phone_number = word.substring(word.length() - 10);
                                sendInvite("Your friend " + first_name + " " + last_name + " has invited you to their NOVAPREP powered coaching institute " + app_name + ". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME,phone_number);
                            }else{
                                Toast.makeText(context, "Invalid Contact", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    builderSingle.show();

                    break;
                }


            }


        }

        /**
         * Strips brackets and spaces from id_array, splits it on commas and sends the pieces as a
         * JSON string array with the message. "[a, b]" becomes ["a","b"], and a single ten-digit
         * number becomes a one-element array.
         */
        public void sendInvite(String message, String id_array){

            ArrayList<String> topic_array = new ArrayList<>();

            String b = id_array.replace("[","");
            b = b.replace(" ","");
            b = b.replace("]","");

            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(b.split(",")));

            for (int i=0; i < myList.size(); i++){
                String id = myList.get(i);
                topic_array.add(id);
            }

            Gson gson = new Gson();
            String json = gson.toJson(topic_array);

            // A fresh client is built for each invite rather than shared with the adapter.
            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message,json);

            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, retrofit2.Response<ClassSubjectResponse> response) {

                    // Only a success value of 1 shows the confirmation toast; other values and
                    // onFailure show nothing.
                    if (response.body() == null) {
                        return;
                    }
                    Double success = response.body().getSuccess();

                    if(success == 1){
                        Toast.makeText(context,"Invite sent",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                }
            });

        }
    }
}
