/*
 * Lists device contacts with a letter or photo avatar and filters them by name. A tap lets the
 * user pick one of the contact's phone numbers and send that number an invite message through the
 * backend. contactArrayList holds every contact. contactArrayListFiltered is the list shown on
 * screen; it starts as the same list object, and the filter replaces it. A tap reads the row
 * position stored as the name view's tag. It then queries ContactsContract for that contact's
 * phone numbers, lists them in a dialog, cuts the chosen number to ten digits and hands it to
 * sendInvite, which posts the message with a JSON array of numbers.
 */
package com.gardanex.ingenium.bioskool.Adapter;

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
import com.gardanex.ingenium.bioskool.Activity.Backend.ApiService;
import com.gardanex.ingenium.bioskool.Activity.Backend.RetroClient;
import com.gardanex.ingenium.bioskool.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.bioskool.Activity.Model.ContactBook;
import com.gardanex.ingenium.bioskool.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterActivityInvite extends RecyclerView.Adapter<AdapterActivityInvite.IndexViewHolder> implements Filterable{
    private LayoutInflater inflater;
    Context context;
    /**
     * contactArrayList is never changed by this class. Every position used by onBindViewHolder,
     * getItemCount and click handling refers to contactArrayListFiltered.
     */
    ArrayList<ContactBook> contactArrayList,contactArrayListFiltered;

    public AdapterActivityInvite(Context context,ArrayList<ContactBook> contactArrayList){
        this.context = context;
        this.contactArrayList = contactArrayList;
        this.contactArrayListFiltered = contactArrayList;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public AdapterActivityInvite.IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_activity_invite, parent, false);
        AdapterActivityInvite.IndexViewHolder indexViewHolder = new AdapterActivityInvite.IndexViewHolder(view);
        return indexViewHolder;
    }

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

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // The position stored as a tag is the index in the filtered list, which the click handler
        // reads back.
        ContactBook contactBook = contactArrayListFiltered.get(position);

        holder.tv_name.setText(contactBook.name);
        holder.tv_name.setTag(position);

        // Requires a non-empty name, because charAt(0) throws on an empty string.
        Character m = contactBook.name.charAt(0);
        String photo_uri = contactBook.photo;

        // TextUtils.isEmpty is true for both null and empty, so either shows the letter icon,
        // coloured with the contact's own color value.
        if (TextUtils.isEmpty(photo_uri)) {

            MaterialLetterIcon icon =
                    new MaterialLetterIcon.Builder(context)
                            .shapeColor(contactBook.color)
                            .shapeType(MaterialLetterIcon.Shape.CIRCLE)
                            .letter(m.toString())
                            .letterColor(context.getResources().getColor(R.color.white))
                            .letterSize(26)
                            .lettersNumber(1)
                            .initials(false)
                            .initialsNumber(2)
                            .create();

            // The container is cleared first so that a rebind never stacks a second avatar on top
            // of the old one.
            holder.ll_profile_image.removeAllViews();
            holder.ll_profile_image.addView(icon);
        } else {
            holder.ll_profile_image.removeAllViews();
            CircleImageView pro = new CircleImageView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            pro.setLayoutParams(param);
            // The stored photo string is treated as a content URI and loaded straight into a new
            // circular view that fills the container.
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
                    // The field is assigned only in publishResults, on the main thread, from the
                    // returned value.
                    result = contactArrayList;
                } else {
                    ArrayList<ContactBook> filteredList = new ArrayList<>();
                    for (ContactBook row : contactArrayList) {

                        // case-insensitive match on the contact name
                        if (row.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after filtering, then redraws every row against the new
                // list.
                contactArrayListFiltered = (ArrayList<ContactBook>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one row's views. Only object_layout listens for clicks, so a tap anywhere on the row
     * starts the invite flow.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name,tv_pin;
        CircleImageView circleImageView;
        LinearLayout object_layout,ll_profile_image;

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
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.object_layout:
                    // The tag set in onBindViewHolder maps the row back to its contact in the
                    // current filtered list.
                    String position = tv_name.getTag().toString();
                    String id = String.valueOf(contactArrayListFiltered.get(Integer.parseInt(position)).id);
                    // The contact id is passed as a selection argument, so only the phone rows of
                    // that contact come back.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                        Log.i("number", phoneNumber);
                    }
                    phoneCursor.close();

                    // Email addresses of the same contact are read and logged. The dialog below is
                    // built from the phone numbers only.
                    Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (emailCursor.moveToNext()) {

                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailArray.add(email);
                        Log.i("email", email);
                    }
                    emailCursor.close();

                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setIcon(R.drawable.phone);
                    builderSingle.setTitle("Select contact to invite");

                    // Each dialog entry is the raw stored number string, in whatever format the
                    // contact book holds.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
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
                                    final String word = arrayAdapter.getItem(which).replaceAll("[^0-9]", "");
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                                    // Each default equals its key name, so an unset name appears
                                    // in the message as that literal text.
                                    String first_name = sharedPreferences.getString("first_name", "first_name");
                                    String last_name = sharedPreferences.getString("last_name", "last_name");
                                    String PACKAGE_NAME = context.getApplicationContext().getPackageName();
                                    String app_name = context.getResources().getString(R.string.app_name);

                                    // Only digits are kept and counted. For example,
                                    // "+910123456789" has 12 digits, so the branch below keeps
                                    // "0123456789". Anything with fewer than ten digits only
                                    // shows a toast.
                                    if (word.length() == 10) { //length == 10
                                        String phone_number = word;
                                        sendInvite("Your friend "+first_name+" "+last_name+" has invited you to their LUMENTA powered coaching institute "+app_name+". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);

                                    } else if (word.length() > 10) { // keep the last 10 digits
                                        String phone_number = word.substring(word.length() - 10);
                                        sendInvite("Your friend "+first_name+" "+last_name+" has invited you to their LUMENTA powered coaching institute "+app_name+". Visit their app https://play.google.com/store/apps/details?id=" + PACKAGE_NAME, phone_number);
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
         * Strips brackets and spaces, then splits on commas, so it accepts either one number or a
         * list written like "[a, b]". For example, "[123, 456]" becomes the JSON text
         * ["123","456"]. A single number becomes a one-element array.
         */
        public void sendInvite(String message,String id_array){
            ArrayList<String> topic_array = new ArrayList<>();
            id_array = id_array.replace("[", "");
            id_array = id_array.replace(" ", "");
            id_array = id_array.replace("]", "");
            ArrayList<String> myList = new ArrayList<String>(Arrays.asList(id_array.split(",")));
            for (int i = 0; i < myList.size(); i++) {
                String id = myList.get(i);
                topic_array.add(id);
            }

            Gson gson = new Gson();
            String json = gson.toJson(topic_array);

            // Builds a new client for each invite rather than sharing one with the rest of the
            // adapter.
            RetroClient retroClient = new RetroClient();
            ApiService apiService = retroClient.getApiService();
            Call<ClassSubjectResponse> call1 = apiService.sendMessage(message,json);
            call1.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A toast confirms the invite only when success equals 1.0. Any other value
                    // shows nothing to the user.
                    ClassSubjectResponse body = response.body();
                    Double success = body != null ? body.getSuccess() : null;
                    if(success != null && success == 1.0){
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
