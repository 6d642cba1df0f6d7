/*
 * Builds a two-column, searchable grid of device contacts that have at least one phone number.
 * onCreate reads stored ids from the "Mydata" preferences, binds the views and then calls
 * initeContacts. initeContacts queries the contacts provider once, keeps one entry per contact id,
 * sorts the entries by name and hands them to AdapterActivityInvite. The options menu wires the
 * search box to that adapter's filter, so the search callbacks rely on initeContacts having
 * already run in onCreate. A back press first collapses an open search and only leaves the screen
 * when the search is closed.
 */
package com.gardanex.ingenium.rankers.Activity.Introduction;

import android.app.SearchManager;
import android.content.ContentResolver;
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.rankers.Activity.Model.Contact;
import com.gardanex.ingenium.rankers.Activity.Model.ContactBook;
import com.gardanex.ingenium.rankers.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.rankers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {

    /**
     * Filled only by loadContacts; the grid is built from the list made in initeContacts instead.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();
    ProgressBar progressBar;
    RecyclerView rv_invite;
    TextView tv_no_notification;
    AdapterActivityInvite adapterActivityInvite;
    private SearchView searchView;
    /**
     * Read from preferences in onCreate; when a key is absent its value is the key name itself,
     * for example "client_user_id".
     */
    String client_user_id, client_client_id, role_role_id;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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

        // Mode 0 is MODE_PRIVATE, the same "Mydata" file the login screen writes after a
        // successful sign-in.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", 0);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        progressBar = findViewById(R.id.progress_bar);
        tv_no_notification = findViewById(R.id.tv_no_notification);
        rv_invite = findViewById(R.id.rv_invite);

        initeContacts();

    }

    /**
     * Fills contactArrayList from the phone data table, building one Contact for each phone row
     * the outer cursor returns.
     */
    public void loadContacts() {
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        ContentResolver cr = getContentResolver();
        // No selection or sort order is given, so this returns every phone row of every contact in
        // provider order.
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, null, null, null);
        if (c != null) {
            try {
                final int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                final int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                while (c.moveToNext()) {
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = c.getString(nameIndex);
                    String number = c.getString(numberIndex);

                    // A second query per outer row, limited by the contact id, that collects all
                    // numbers stored for that contact.
                    Cursor phoneCursor = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                    }
                    phoneCursor.close();
                    emailArray.add(number);

                    Contact contact = new Contact("1.0", name, phoneNumberArray, emailArray);
                    contactArrayList.add(contact);
                }
            } finally {
                // The finally block closes the outer cursor even when the loop throws.
                c.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // The search view is the action view of the action_search item inflated from search_menu.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search box take the full toolbar width instead of
        // the default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering goes through the adapter's Filter, so adapterActivityInvite must
                // already exist; onCreate sets it up before the menu is created.
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                //Here u can get the value "query" which is entered in the search box.
                adapterActivityInvite.getFilter().filter(query);
                // Returning false leaves the default SearchView handling in place after the filter
                // is started.
                return false;
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        // searchView is assigned only in onCreateOptionsMenu, so this branch assumes the menu has
        // been created. Clearing the query first also resets the adapter filter through
        // onQueryTextChange with an empty string.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads the phone contacts, deduplicates them by contact id, sorts them by upper-cased name
     * and binds them to the two-column grid.
     */
    public void initeContacts() {
        ArrayList<ContactBook> listview_address = new ArrayList<>();
        // Maps a contact id to its ContactBook so that later rows of the same contact can be
        // recognised and skipped.
        SparseArray<ContactBook> addressbook_array = new SparseArray<>();
        long startTime = System.currentTimeMillis();
        final String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Contactables._ID,
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_PRIMARY,
                ContactsContract.CommonDataKinds.Contactables.PHOTO_URI,
                ContactsContract.CommonDataKinds.Contactables.STARRED,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Contactables.DATA1, // this is telephone number or email
                ContactsContract.CommonDataKinds.Contactables.TYPE,
                ContactsContract.CommonDataKinds.Contactables.DATA1
        };
        // The provider receives both the email and phone MIME types, and only contacts flagged
        // with a phone number; the loop later drops the email rows.
        final String selection = ContactsContract.CommonDataKinds.Contactables.MIMETYPE + " in (?, ?)"
                + " AND " + ContactsContract.CommonDataKinds.Contactables.HAS_PHONE_NUMBER + " = '1'";
        final String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        // The provider sorts by the alternative sort key, but the list is sorted again by name
        // below, so this order only decides the order of names that compare equal.
        final String sortOrder = ContactsContract.CommonDataKinds.Contactables.SORT_KEY_ALTERNATIVE;
        final Uri uri;
        // Contactables exists from API 18; older releases query the generic Data table with the
        // same projection and selection.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            // This Android version do not support Contactables. Use Data instead.
            uri = ContactsContract.Data.CONTENT_URI;
        }
        final Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        final int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);
        final int idIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
        final int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_PRIMARY);
        final int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);
        int photo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_URI);
        int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA2);
        int account_type = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
        int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);
        int id = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables._ID);

        // Each row is one email or phone data item, so a contact with two numbers and one email
        // yields three rows.
        while (cursor.moveToNext()) {
            ArrayList<String> phoneNumberArray = new ArrayList<>();
            int contact_id = cursor.getInt(idIdx);
            String photo_uri = cursor.getString(photo);
            String contact_name = cursor.getString(nameIdx);
            String phone_numbe = cursor.getString(phone_number);
            String contact_acc_type = cursor.getString(account_type);
            int contact_id1 = cursor.getInt(typeIdx);
            String phone_number_type = cursor.getString(dataIdx);

            // Looked up before the MIME check, so email rows never create or change an entry.
            ContactBook contactBook = addressbook_array.get(contact_id);

            final String Contact_mimeType = cursor.getString(mimeTypeIdx);

            if (Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                continue;
            }
            // Only the first phone row of a contact creates an entry. For example, rows for
            // contact 7 with numbers A and then B give one ContactBook, built from row A's name,
            // photo and account type.
            if (contactBook == null) {
                Random rnd = new Random();
                Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                int colorgrey = getResources().getColor(R.color.light_grey);
                ArrayList<String> phone = new ArrayList<>();
                phone.add(phone_numbe);
                // Every entry gets the light_grey colour and the fixed label "phone number",
                // together with the list holding this row's number.
                ContactBook contactBook1 = new ContactBook(contact_id, colorgrey, contact_name, getResources(), photo_uri, contact_acc_type, "phone number",phone);
                // Recorded in both the map, which is used for deduplication, and the list, which
                // is used for display, so the two always hold the same objects.
                addressbook_array.put(contact_id, contactBook1);
                listview_address.add(contactBook1);
            }
        }
        cursor.close();
        try {
            // Upper-casing makes the order ignore case: "alice" and "Bob" compare as "ALICE" and
            // "BOB", so alice comes first. Collections.sort is stable, so names that are equal
            // keep the provider order.
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });
        } catch (Exception e) {
            // A failure while sorting is only logged, and the adapter is still built from the list
            // as it stands.
            e.printStackTrace();
        }

        adapterActivityInvite = new AdapterActivityInvite(ActivityInvite.this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // Two columns; the two divider decorations draw lines between both the columns and the
        // rows.
        rv_invite.setLayoutManager(new GridLayoutManager(ActivityInvite.this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The whole load runs synchronously on the main thread inside onCreate, and the progress
        // bar is hidden once the grid is bound.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
