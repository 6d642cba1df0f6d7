/*
 * Lists the device's contacts that have a phone number in a two-column grid and lets the user
 * filter them from a toolbar search field. onCreate reads saved ids from the "Mydata" preferences,
 * binds the views and then runs initeContacts on the spot. initeContacts queries the contacts
 * provider, keeps one ContactBook per contact id, sorts them by name and hands them to
 * AdapterActivityInvite. The search field built in onCreateOptionsMenu sends every query to that
 * adapter's filter, and onBackPressed collapses an open search field before it lets the screen
 * close. loadContacts is a separate phone-number query that fills contactArrayList with Contact
 * objects.
 */
package com.gardanex.ingenium.bioskool.Activity.Introduction;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.bioskool.Activity.Model.Contact;
import com.gardanex.ingenium.bioskool.Activity.Model.ContactBook;
import com.gardanex.ingenium.bioskool.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.bioskool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {

    TextView tv_no_notification;
    RecyclerView rv_invite;
    ProgressBar progressBar;
    /**
     * Filled only by loadContacts, which appends to it on every call.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();
    /**
     * Read in onCreate; when a key is missing, the stored default is the key's own name, e.g.
     * "client_user_id".
     */
    String client_user_id, client_client_id, role_role_id;
    /**
     * Created at the end of initeContacts; the search listener filters through it.
     */
    AdapterActivityInvite adapterActivityInvite;
    /**
     * Assigned in onCreateOptionsMenu and read by onBackPressed to decide whether back collapses
     * the search field.
     */
    private SearchView searchView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home. Every item returns true,
        // so no item falls through to the default menu handling.
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        progressBar = findViewById(R.id.progress_bar);
        tv_no_notification = findViewById(R.id.tv_no_notification);
        rv_invite = findViewById(R.id.rv_invite);


        // Runs on the main thread before onCreate returns, so the adapter exists before the menu
        // is built and the search listener can filter.
        initeContacts();
    }

    public void loadContacts() {
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        ContentResolver cr = getContentResolver();
        // Queries every phone data row with no selection, so a contact with two numbers yields two
        // rows.
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION,
                null,
                null,
                null);
        // A null cursor adds nothing to contactArrayList.
        if (c != null) {
            try {
                int nameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                while (c.moveToNext()) {
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    // The value of the row's CONTACT_ID column is used as the argument of the CONTACT_ID
                    // filter in the nested query below.
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = c.getString(nameIndex);
                    String number = c.getString(numberIndex);
                    // Each number returned by this nested query is appended to phoneNumberArray,
                    // the list declared at the top of this iteration.
                    Cursor phones1 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (phones1.moveToNext()) {
                        String phoneNumber = phones1.getString(phones1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                    }
                    phones1.close();

                    // The outer row's own number goes into emailArray, not a looked-up email
                    // address.
                    emailArray.add(number);

                    // One Contact is added per outer row, with "1.0", the row's name and the two
                    // lists built for this row.
                    Contact contact = new Contact("1.0", name, phoneNumberArray, emailArray);
                    contactArrayList.add(contact);
                }
            } finally {
                // The finally block closes the outer cursor even if building a row throws.
                c.close();
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Without this cap lifted, the expanded search field would stop short of the toolbar's
        // full width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submit and change both filter, so the grid narrows with each typed character.
            // Returning false leaves the SearchView's default handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                (adapterActivityInvite).getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                (adapterActivityInvite).getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    public void onBackPressed() {
        // While the search field is open, back clears the text and collapses the field instead of
        // leaving. Clearing the text also fires onQueryTextChange with an empty query.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);

        } else {
            super.onBackPressed();
        }
    }


    public void initeContacts() {
        // The list that is sorted and handed to the adapter at the end.
        ArrayList<ContactBook> listview_address = new ArrayList<>();

        // Contacts already added, keyed by contact id
        SparseArray<ContactBook> addressbook_array = new SparseArray<>();


        long start = System.currentTimeMillis();


        // These are the Contacts columns that we will retrieve
        String[] projection = new String[]{
                ContactsContract.Data._ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };


        String selection;
        String[] selectionArgs;

        // Expands to "mimetype in (?, ?) AND has_phone_number = '1'", with the email and phone
        // item types as arguments. Email rows are skipped in the loop, so only phone rows create
        // entries.
        selection = ContactsContract.Data.MIMETYPE
                + " in (?, ?)" + " AND " + ContactsContract.Data.HAS_PHONE_NUMBER + " = '1'";
        selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,};


        // Rows arrive in the provider's sort_key_alt order; the list is re-sorted by name after
        // the loop anyway.
        String sortOrder = "sort_key_alt";
        Uri uri;
        // The Contactables URI is used from API 18 (JELLY_BEAN_MR2); older devices query the
        // generic data table with the same selection.
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            uri = ContactsContract.Data.CONTENT_URI;
        }

        // Perform the query
        Cursor cursor = getContentResolver().query(
                uri, projection, selection, selectionArgs, sortOrder);

        // Set up the columns of data that we want to use
        final int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        final int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        final int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        final int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        final int photo = cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI);
        final int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
        final int account_type = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
        final int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        final int id = cursor.getColumnIndex(ContactsContract.Data._ID);


        // Each row is one phone or email data item, so a contact with several items is seen
        // several times.
        while (cursor.moveToNext()) {
            ArrayList<String> phoneNumberArray = new ArrayList<>();

            final int contact_id = cursor.getInt(idIdx);
            String photo_uri = cursor.getString(photo);

            final String contact_name = cursor.getString(nameIdx);

            String phone_numbe = cursor.getString(phone_number);
            String contact_acc_type = cursor.getString(account_type);
            final int contact_type = cursor.getInt(typeIdx);

            final String contact_label = cursor.getString(dataIdx);


            // A non-null result means an earlier row already created this contact.
            ContactBook contactBook = addressbook_array.get(contact_id);

            String Contact_mimeType = cursor.getString(mimeTypeIdx);


            // Skip email rows and contacts that were already added
            if (!Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                // Only the first phone row of each contact id creates an entry. For example,
                // contact 7 with two numbers creates one ContactBook on its first row, and its
                // second row finds it here and is skipped.
                if (contactBook == null) {
                    Random rnd = new Random();


                    // Generates a Color that Android Lollipop uses for its text icons;
                    // used when an image is unavailable for that Contact
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),
                            rnd.nextInt(256));
                    // The ContactBook is given this light grey colour from resources.
                    int colorgrey = getResources().getColor(R.color.light_grey);
                    ArrayList<String> phone = new ArrayList<>();
                    phone.add(phone_numbe);
                    // The list passed here holds this row's phone number.
                    ContactBook contactBook1 = new ContactBook(contact_id, colorgrey, contact_name,
                            getResources(), photo_uri, contact_acc_type, "phone number", phone);

                    // Remember this contact so later rows for the same contact are skipped
                    addressbook_array.put(contact_id, contactBook1);


                    // Add this newly created contact's data to listview_address, which the adapter shows
                    listview_address.add(contactBook1);
                }
            }

        } // End of while loop


        // The cursor is closed once all rows are read and before sorting, so the sort works only
        // on the in-memory list.
        cursor.close();



        /* Sort the contact list;
        what this will do is sort all of the Contacts, alphabetically.
         */


        try {
            // Names are upper-cased before comparing, so the order ignores case: "alice" and "Bob"
            // compare as "ALICE" < "BOB".
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });

        } catch (Exception e) {
            // Any exception from the comparator is printed, and the list is shown in whatever
            // order the sort left it.
            e.printStackTrace();
        }


        adapterActivityInvite = new AdapterActivityInvite(ActivityInvite.this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // Two columns, filled row by row.
        rv_invite.setLayoutManager(new GridLayoutManager(this, 2));
        // The two decorations draw separators in both directions, giving lines between columns and
        // between rows.
        rv_invite.addItemDecoration(new DividerItemDecoration(ActivityInvite.this, LinearLayoutManager.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(ActivityInvite.this, LinearLayoutManager.VERTICAL));

        // Loading has already finished here because everything above runs synchronously, so the
        // bar is hidden as soon as the adapter is bound.
        progressBar.setVisibility(View.INVISIBLE);


    }


}
