/*
 * Builds an invite screen from the device's contacts. onCreate reads cached ids from the "Mydata"
 * preferences, wires the views and calls initeContacts. initeContacts queries the contacts
 * provider, keeps one ContactBook per contact id, sorts the entries by name and gives them to
 * AdapterActivityInvite in a two-column grid. The search action routes every query change and
 * submit to that adapter's filter, so the adapter must already exist when the menu is used. The
 * back key closes an open search view before it leaves the screen. loadContacts is a separate path
 * that fills contactArrayList with Contact objects built from phone rows.
 */
package com.gardanex.ingenium.shed.Activity.Introduction;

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

import com.gardanex.ingenium.shed.Activity.Model.Contact;
import com.gardanex.ingenium.shed.Activity.Model.ContactBook;
import com.gardanex.ingenium.shed.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.shed.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {
    RecyclerView rv_invite;
    ProgressBar progressBar;
    TextView tv_no_notification;
    /**
     * Filled in onCreate from preferences; when a key is missing, its own key name is used as the
     * default value.
     */
    String client_user_id, client_client_id, role_role_id;
    private SearchView searchView;
    AdapterActivityInvite adapterActivityInvite;
    /**
     * Filled only by loadContacts and never cleared, so each call appends more Contact objects.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home; every item returns true, marking
        // the selection as handled.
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
        // Same preference file that ActivityLogin writes after a successful sign-in.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        progressBar = findViewById(R.id.progress_bar);
        tv_no_notification = findViewById(R.id.tv_no_notification);
        rv_invite = findViewById(R.id.rv_invite);
        // Runs on the main thread during onCreate, so adapterActivityInvite is set before the
        // search listener can call its filter.
        initeContacts();
    }

    public void loadContacts() {
        String[] PROJECTION ={ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        ContentResolver cr = getContentResolver();
        // Each phone row holds one number, so a contact with two numbers produces two rows and two
        // Contact objects.
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);

        if (c != null) {
            try {
                int nameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);


                while (c.moveToNext()){
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    String _ID = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = c.getString(nameIndex);
                    String number = c.getString(numberIndex);

                    // A second query per outer row collects every NUMBER stored under the id read
                    // just above.
                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{_ID}, null);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                    }
                    phoneCursor.close();


                    // The outer row's NUMBER goes into the list named emailArray.
                    emailArray.add(number);

                    Contact contact = new Contact("1.0",name,
                            phoneNumberArray,emailArray);

                    contactArrayList.add(contact);
                }
            } finally {
                // The finally block closes the outer cursor even when reading a row throws.
                c.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the view to this activity's searchable configuration through SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field take the full toolbar width instead of the default cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's default submit handling in place after
                // filtering.
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke, so the list narrows while the user types.
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }
    @Override
    public void onBackPressed() {
        // if the searchview is not iconify, then iconify it please.
        if (!searchView.isIconified()) {
            // setQuery with an empty string fires onQueryTextChange, which re-filters with "" and
            // brings the full list back before the view collapses.
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }
    public void initeContacts() {
        // The list keeps display order; the SparseArray maps contact id to entry so each contact
        // is added once.
        ArrayList<ContactBook> listview_address = new ArrayList<ContactBook>();
        SparseArray<ContactBook> addressbook_array = new SparseArray<ContactBook>();
        long start = System.currentTimeMillis();
        String[] projection = new String[]{
                ContactsContract.Data._ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.Data.DATA1
        };

        // Keeps email or phone rows, and only for contacts that have at least one phone number.
        String selection = ContactsContract.Data.MIMETYPE + " in (?, ?) AND " + ContactsContract.Data.HAS_PHONE_NUMBER + " = '1'";
        String[] selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };
        // Only the provider's order; the comparator below re-sorts the list by display name.
        String sortOrder = ContactsContract.Data.SORT_KEY_ALTERNATIVE;

        Uri uri;
        // Contactables exists from API 18; older devices query the generic Data table with the
        // same selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            uri = ContactsContract.Data.CONTENT_URI;
        }
        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // Column positions are looked up once, outside the row loop.
        int Idx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int IdIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int DisplayNameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        int DataIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);
        int PhotoIdx = cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI);
        int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int account_type = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
        int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int id = cursor.getColumnIndex(ContactsContract.Data._ID);


        while (cursor.moveToNext()) {
            ArrayList<String> phoneNumberArray = new ArrayList<>();
            int contact_id = cursor.getInt(IdIdx);
            String photo_uri = cursor.getString(PhotoIdx);
            String contact_name = cursor.getString(DisplayNameIdx);
            String phone_numbe = cursor.getString(phone_number);
            String contact_acc_type = cursor.getString(account_type);
            int type = cursor.getInt(typeIdx);
            String data = cursor.getString(DataIdx);

            // A null result means this contact id has not been seen yet. Later rows for the same
            // contact add nothing, so the first phone row decides the name, photo and account
            // type.
            ContactBook addressBook = addressbook_array.get(contact_id);
            String Contact_mimeType = cursor.getString(Idx);
            // Email rows are recognised by the email item MIME type and skipped, so entries only
            // come from phone rows.
            if (Contact_mimeType.equals("vnd.android.cursor.item/email_v2")) {
                // email rows are skipped
            } else {

                if (addressBook == null) {
                    Random rnd = new Random();
                    Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    // Every entry gets the same light grey colour from resources.
                    int colorgrey = getResources().getColor(R.color.light_grey);
                    ArrayList<String> phone = new ArrayList<>( );
                    phone.add(phone_numbe);
                    ContactBook contactBook = new ContactBook(contact_id, colorgrey, contact_name, getResources(), photo_uri, contact_acc_type, "phone number", phone);

                    // Registering the id here is what makes later rows of the same contact skip
                    // creation.
                    addressbook_array.put(contact_id, contactBook);
                    listview_address.add(contactBook);
                }

            }

        }
        cursor.close();
        try {
            // Compares upper-cased names, so case does not affect order: "bob" and "Alice" become
            // "BOB" and "ALICE", and Alice comes first. If the comparison throws, for example on a
            // null name, the exception is caught and printed, and the list is shown in whatever
            // order it is left in.
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapterActivityInvite = new AdapterActivityInvite(this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // A GridLayoutManager with two columns.
        rv_invite.setLayoutManager(new GridLayoutManager(this, 2));
        // Two decorations draw dividers both between columns and between rows.
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The spinner is hidden only after the adapter is attached.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
