/*
 * Builds a two-column grid of the device contacts that have a phone number, and filters it from a
 * search box in the toolbar. onCreate reads the user, client and role ids from the "Mydata"
 * preferences, binds the views and calls initeContacts. initeContacts queries the contacts
 * provider once, keeps one ContactBook per contact id, sorts the entries by name and hands them to
 * AdapterActivityInvite. onCreateOptionsMenu then sends the search text to that adapter's filter,
 * so the adapter must already exist; it does, because initeContacts runs synchronously inside
 * onCreate.
 */
package com.gardanex.ingenium.ingenium.Activity.Introduction;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.ingenium.Activity.Model.Contact;
import com.gardanex.ingenium.ingenium.Activity.Model.ContactBook;
import com.gardanex.ingenium.ingenium.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.ingenium.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {
    /**
     * Created in initeContacts and used by the search listeners to filter the list.
     */
    AdapterActivityInvite adapterActivityInvite;
    /**
     * When a key is missing from preferences, the default is the key's own name, so for example
     * client_user_id becomes the text "client_user_id".
     */
    String role_role_id, client_user_id, client_client_id;
    /**
     * Assigned only in onCreateOptionsMenu; onBackPressed reads it to decide whether to collapse
     * the search or leave.
     */
    private SearchView searchView;
    ProgressBar progressBar;
    RecyclerView rv_invite;
    TextView tv_no_notification;

    /**
     * Filled only by loadContacts; the grid is built from initeContacts' own list, not from this
     * one.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<Contact>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow arrives as android.R.id.home because onCreate turns on
        // setDisplayHomeAsUpEnabled; every item, handled or not, returns true.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same preference file that the login screen writes after a successful sign-in.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        progressBar = findViewById(R.id.progress_bar);
        tv_no_notification = findViewById(R.id.tv_no_notification);
        rv_invite = findViewById(R.id.rv_invite);

        // Runs on the main thread, so the grid is filled and the progress bar hidden before
        // onCreate returns.
        initeContacts();
    }

    /**
     * Walks every phone row in the provider and appends one Contact per row, with the fixed
     * version text "1.0", to contactArrayList. Each row also triggers a second query for the phone
     * rows that match the id read from that row.
     */
    public void loadContacts() {
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                null,
                null,
                null);
        // A null cursor means the query produced nothing to read, so no contacts are added.
        if (c != null) {
            try {
                final int nameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                ArrayList<String> phoneNumberArray = new ArrayList<String>();
                ArrayList<String> emailArray = new ArrayList<String>();

                while (c.moveToNext()) {
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String name = c.getString(nameIndex);
                    String number = c.getString(numberIndex);

                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                    }
                    emailArray.add(number);

                    Contact contact = new Contact("1.0", name, phoneNumberArray, emailArray);
                    contactArrayList.add(contact);
                }
            } finally {
                // Inside finally, so the cursor is closed even if reading a row throws.
                c.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the search widget to this activity's searchable configuration; the max width lets
        // the expanded box fill the toolbar.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every text change both re-filter the adapter with the full query;
                // returning false leaves the SearchView's default handling in place.
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // close search view on back button pressed
        if (!searchView.isIconified()) {
            // Setting the query to empty without submitting makes onQueryTextChange filter with
            // "", so the full list returns before the box collapses.
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads phone and email data rows in one query and builds the grid from them. The SparseArray
     * maps a contact id to its entry, so later rows of the same contact are skipped. The ArrayList
     * holds the same entries in insertion order for sorting and display.
     */
    public void initeContacts() {

        ArrayList<ContactBook> listview_address = new ArrayList<ContactBook>();
        SparseArray<ContactBook> addressbook_array = new SparseArray<ContactBook>();


        long start = System.currentTimeMillis();
        final String[] projection = {
                ContactsContract.CommonDataKinds.Contactables._ID,
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Contactables.PHOTO_URI,
                ContactsContract.CommonDataKinds.Contactables.STARRED,
                ContactsContract.CommonDataKinds.Contactables.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Contactables.TYPE,
                ContactsContract.CommonDataKinds.Contactables.DATA};


        // The two placeholders take the email and phone MIME types from selectionArgs;
        // HAS_PHONE_NUMBER = '1' drops any contact without a number, so contacts that have only an
        // email never appear.
        final String selection = ContactsContract.Data.MIMETYPE + " in (?, ?)" + " AND " + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = '1'";
        final String[] selectionArgs = {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        final String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

        Cursor cursor;
        // The Contactables URI exists from API 18 (JELLY_BEAN_MR2); older devices query the
        // generic Data table with the same projection and filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Contactables.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        } else {
            cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        }


        // Column indexes are looked up once here, so the loop does not search by column name on
        // every row.
        final int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);
        final int idIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
        final int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME);
        final int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA);
        final int photo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_URI);
        final int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.TYPE);
        final int account_type = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.ACCOUNT_TYPE);
        final int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        final int _id_Index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables._ID);


        // Example: contact 7 has an email row, then phone A, then phone B. The email row fails the
        // MIME check, phone A creates the entry, and phone B finds 7 in addressbook_array and is
        // skipped.
        while (cursor.moveToNext()) {
            ArrayList<String> phoneNumberArray = new ArrayList<String>();
            int contact_id = cursor.getInt(idIdx);
            String photo_uri = cursor.getString(photo);
            String contact_name = cursor.getString(nameIdx);
            String phone_numbe = cursor.getString(phone_number);
            String contact_acc_type = cursor.getString(account_type);
            int contact_type = cursor.getInt(typeIdx);
            String contact_mail = cursor.getString(dataIdx);
            ContactBook contactBook = addressbook_array.get(contact_id);


            String Contact_mimeType = cursor.getString(mimeTypeIdx);
            // Keep only the first phone row of each contact
            if (!Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) && contactBook == null) {

                Random rnd = new Random();
                int rndmColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                // Every entry gets the light grey resource color.
                int colorgrey = getResources().getColor(R.color.light_grey);
                ArrayList<String> phone = new ArrayList<String>();
                phone.add(phone_numbe);
                // The entry takes its photo URI and account type from the first phone row of the
                // contact; the label text "phone number" is fixed.
                ContactBook contactBook1 = new ContactBook(contact_id, colorgrey, contact_name, getResources(), photo_uri, contact_acc_type, "phone number", phone);
                addressbook_array.put(contact_id, contactBook1);
                listview_address.add(contactBook1);
            }
        }
        // The cursor is no longer needed once every entry is built, so it is closed before
        // sorting.
        cursor.close();
        cursor = null;
        try {
            // Names are compared upper-cased, so case is ignored: "bob" sorts before "Carl"
            // because "BOB" < "CARL". If the sort throws, the stack trace is printed and the list
            // keeps whatever order it has.
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapterActivityInvite = new AdapterActivityInvite(this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // Two columns, with dividers added in both directions so cells are separated horizontally
        // and vertically.
        rv_invite.setLayoutManager(new GridLayoutManager(this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Hidden only after the adapter is attached, so the bar covers the whole synchronous load.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
