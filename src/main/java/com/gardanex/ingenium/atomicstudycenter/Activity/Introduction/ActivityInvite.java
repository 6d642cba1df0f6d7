/*
 * Builds an invite screen that lists the device's phone contacts in a two-column grid and lets the
 * user filter them from a toolbar search box. onCreate reads stored identifiers from the "Mydata"
 * preferences and then calls initeContacts, which queries the contacts provider, keeps one
 * ContactBook per contact id, sorts the entries by name and hands them to AdapterActivityInvite.
 * The search view created in onCreateOptionsMenu passes every query change or submit to that
 * adapter's filter. Back presses first collapse an open search before leaving. loadContacts
 * separately builds Contact objects into contactArrayList from a phone-number query.
 */
package com.gardanex.ingenium.atomicstudycenter.Activity.Introduction;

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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.ingenium.atomicstudycenter.Activity.Model.Contact;
import com.gardanex.ingenium.atomicstudycenter.Activity.Model.ContactBook;
import com.gardanex.ingenium.atomicstudycenter.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.atomicstudycenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {

    /**
     * Set only by initeContacts, which onCreate runs synchronously; the search listener
     * dereferences it, so filtering depends on initeContacts having completed.
     */
    AdapterActivityInvite adapterActivityInvite;
    RecyclerView rv_invite;
    String client_user_id,client_client_id,role_role_id;
    ProgressBar progressBar;
    TextView tv_no_notification;
    /**
     * Filled by loadContacts; it is never cleared, so each call appends to whatever earlier calls
     * added.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();



    /**
     * Returns true for every item, so all menu selections are reported as handled, not just the
     * home arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // After finish, onBackPressed below either collapses an open search view or falls through
        // to the default back handling.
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

        // When a key is missing, the default returned is the key name itself, for example
        // "client_user_id".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        progressBar = findViewById(R.id.progress_bar);
        tv_no_notification = findViewById(R.id.tv_no_notification);
        rv_invite = findViewById(R.id.rv_invite);

        // Runs the contacts query on the main thread; the progress bar is hidden only at the end
        // of this call.
        initeContacts();

    }
    /**
     * Walks every phone data row and, for each one, runs a second query for phone rows whose
     * CONTACT_ID equals that row's CONTACT_ID, collecting their numbers.
     */
    public void loadContacts(){
        final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
        // A null cursor means nothing is added; the finally block closes the outer cursor even if
        // reading a row throws.
        if (c != null) {
            try {
                final int nameIdx = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                final int numberIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name;
                String number;
                while (c.moveToNext()) {
                    // Both lists are created for each row, so every Contact built below
                    // receives its own two list instances.
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    name = c.getString(nameIdx);
                    number = c.getString(numberIdx);
                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.
                                getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                    }
                    phoneCursor.close();
                    // The list named emailArray receives the NUMBER column of the outer row.
                    emailArray.add(number);
                    Contact contact = new Contact("1.0", name, phoneNumberArray, emailArray);
                    contactArrayList.add(contact);
                }

            } finally {
                c.close();
            }
        }


    }

    /**
     * Assigned in onCreateOptionsMenu; onBackPressed reads it to decide whether to collapse the
     * search or leave.
     */
    private SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Removes the default width cap so the expanded search box can span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);



        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                adapterActivityInvite.getFilter().filter(query);
                // Returning false leaves the SearchView's default submit handling in place after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // An expanded search is cleared without submitting and then iconified, so the first back
        // press closes the search and a second one leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setQuery("",false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }

    }
    public void initeContacts() {

        // The list keeps display order for the adapter, while the sparse array indexes the same
        // objects by contact id to detect repeats.
        ArrayList<ContactBook> listview_address = new ArrayList<>();
        SparseArray<ContactBook> addressbook_array = new SparseArray<>();
        Random rnd;
        long start  = System.currentTimeMillis();

        String[] projection = new String[]{
                ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.ACCOUNT_TYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA1,
        };

        // selecting email and phone rows of contacts that have a phone number
        String selection = ContactsContract.Data.MIMETYPE
                + " in (?, ?) AND "+ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER+" = '1'";

        // These two MIME types fill the two "?" placeholders in the selection, in order.
        String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
        };

        String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

        Uri uri;
        // The Contactables URI exists from API 18; older devices query the generic Data table with
        // the same projection and selection.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            uri = ContactsContract.Data.CONTENT_URI;
        }

        Cursor cursor = getContentResolver().query(
                uri,
                projection, selection, selectionArgs, sortOrder);

        // dataIdx and phone_number both resolve to DATA1, so value and phone_numbe read the same
        // string.
        int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        int dataIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);
        int photo = cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI);
        int typeIdx = cursor.getColumnIndex(ContactsContract.Data.DATA2);
        int account_type = cursor.getColumnIndex(ContactsContract.Data.ACCOUNT_TYPE);
        int phone_number = cursor.getColumnIndex(ContactsContract.Data.DATA1);

        int Id = cursor.getColumnIndex(ContactsContract.Data._ID);

        while (cursor.moveToNext())
        {
            // A fresh empty list is made for every row; nothing in this loop adds to it.
            ArrayList<String> phoneNumberArray = new ArrayList<>();

            int contact_id = cursor.getInt(idIdx);
            String photo_uri = cursor.getString(photo);
            String contact_name = cursor.getString(nameIdx);
            String phone_numbe = cursor.getString(phone_number);
            String contact_acc_type = cursor.getString(account_type);
            int type = cursor.getInt(typeIdx);
            String value = cursor.getString(dataIdx);

            ContactBook contactBook = addressbook_array.get(contact_id);

            String Contact_mimeType = cursor.getString(mimeTypeIdx);

            // Email rows match this MIME string and are ignored, so only phone rows can create
            // entries.
            if(Contact_mimeType.equals("vnd.android.cursor.item/email_v2")) {
            } else{
                // Only the first phone row seen for a contact id creates an entry. For example, a
                // contact with rows for two numbers under id 42 appears once, built from the first
                // row.
                boolean exists = contactBook != null;
                //If the contact is not in the array yet, we add an item
                if (!exists) {
                    rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    // Every entry gets the light grey colour from resources.
                    int colorgrey = (int) getResources().getColor(R.color.light_grey);
                    ArrayList<String> phone = new ArrayList<>();
                    phone.add(phone_numbe);

                    ContactBook contact2 = new ContactBook(contact_id, colorgrey, contact_name, getResources(), photo_uri, contact_acc_type,"phone number",phone);
                    addressbook_array.put(contact_id, contact2);
                    listview_address.add(contact2);
                }
            }
        }

        cursor.close();

        try {
            // Compares upper-cased names, so "anna" and "Anna" sort together. Any exception thrown
            // while sorting, such as one caused by a null name, is caught, and the list is
            // displayed in whatever order it then holds.
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapterActivityInvite = new AdapterActivityInvite(ActivityInvite.this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // Shows two entries per row; the two decorations draw dividers between both rows and
        // columns.
        rv_invite.setLayoutManager(new GridLayoutManager(ActivityInvite.this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // INVISIBLE hides the bar but keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
