/*
 * Builds a two-column, searchable grid of the device contacts that have a phone number. onCreate
 * reads the stored ids from the "Mydata" preferences, finds the views and calls initeContacts,
 * which queries the contacts provider, keeps one ContactBook per contact id, sorts them by name
 * and hands them to AdapterActivityInvite. The options menu then wires a SearchView whose text
 * changes drive that adapter's filter. The back key first collapses an open search before leaving
 * the screen. loadContacts is a separate phone-only query that fills contactArrayList.
 */
package com.gardanex.ingenium.iitstudyforum.Activity.Introduction;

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

import com.gardanex.ingenium.iitstudyforum.Activity.Model.Contact;
import com.gardanex.ingenium.iitstudyforum.Activity.Model.ContactBook;
import com.gardanex.ingenium.iitstudyforum.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.iitstudyforum.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {

    RecyclerView rv_invite;
    String client_user_id, client_client_id, role_role_id;
    TextView tv_no_notification;
    ProgressBar progressBar;
    /**
     * Filled only by loadContacts; the grid shown on screen is built from a separate local list in
     * initeContacts.
     */
    ArrayList<Contact> contactArrayList=new ArrayList<>();
    AdapterActivityInvite adapterActivityInvite;
    /**
     * Assigned in onCreateOptionsMenu and read by onBackPressed to decide whether back closes the
     * search or the screen.
     */
    private SearchView searchView;

    /**
     * Handles the toolbar up arrow by finishing and then running the back logic; true is returned
     * for every item, so no item reaches the default menu handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button activities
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These values are written by ActivityLogin on a successful sign-in; when a key is
        // missing, the default returned is the key's own name.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_no_notification = (TextView) findViewById(R.id.tv_no_notification);
        rv_invite = (RecyclerView) findViewById(R.id.rv_invite);

        // Runs synchronously on the main thread, so the adapter exists before the options menu and
        // its search listener are created.
        initeContacts();

    }

    /**
     * Walks every phone row and, for each one, re-queries the phone rows of the same contact id to
     * collect their numbers. The two lists are created anew for each row, so every Contact built
     * here receives its own two lists.
     */
    public void loadContacts() {
        final String[] PROJECTION = new String[]{
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
        // A null cursor means the provider gave no result; the method then adds nothing.
        if (c != null) {
            try {
                final int displayNameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                final int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                String id;
                String name;
                String number;
                while (c.moveToNext()) {
                    ArrayList<String> phoneNumberArray = new ArrayList<String>();
                    ArrayList<String> emailArray = new ArrayList<String>();
                    id = c.getString(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    name = c.getString(displayNameIndex);
                    number = c.getString(phoneIndex);
                    Cursor phoneCursor = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id},
                            null);
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(
                                phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                    }
                    phoneCursor.close();

                    emailArray.add(number);
                    Contact contact = new Contact("1.0", name, phoneNumberArray, emailArray);
                    contactArrayList.add(contact);
                }

            } finally {
                // Closing in finally releases the outer cursor even when reading a row throws.
                c.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The action view of action_search is expected to be a support SearchView, since it is
        // cast to that type.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field take the full toolbar width instead of the default cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false here and below leaves the SearchView's own default handling in
                // place after the adapter has been filtered.
                adapterActivityInvite.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke; adapterActivityInvite was already created in
                // initeContacts during onCreate.
                adapterActivityInvite.getFilter().filter(s);
                return false;
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        // When the search field is expanded, back clears and collapses it instead of leaving; the
        // cleared text also reaches onQueryTextChange, which filters the adapter with an empty
        // string.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collects one ContactBook per contact id from the contacts provider, sorts them
     * case-insensitively by name and binds them to a two-column grid. The SparseArray keyed by
     * contact id is the lookup used to skip repeat rows, while the ArrayList keeps the entries for
     * sorting and display.
     */
    public void initeContacts() {
        ArrayList<ContactBook> listview_address = new ArrayList<ContactBook>();
        SparseArray<ContactBook> addressbook_array = new SparseArray<ContactBook>();
        long start = System.currentTimeMillis();
        String[] projection = {
                ContactsContract.CommonDataKinds.Contactables._ID,
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Contactables.PHOTO_URI,
                ContactsContract.CommonDataKinds.Contactables.STARRED,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Contactables.DATA,
                ContactsContract.CommonDataKinds.Contactables.TYPE,
                ContactsContract.CommonDataKinds.Contactables.DATA
        };

        // Only rows of a contact that has a phone number are returned, and only rows whose MIME
        // type is one of the two types in selectionArgs.
        String selection = ContactsContract.CommonDataKinds.Contactables.MIMETYPE + " in (?, ?)" + " AND " + ContactsContract.CommonDataKinds.Contactables.HAS_PHONE_NUMBER + " = '1'";
        String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};

        // Provider rows arrive in the alternative sort key order, but the list is re-sorted by
        // name below regardless.
        String sortOrder = ContactsContract.CommonDataKinds.Contactables.SORT_KEY_ALTERNATIVE;

        Uri uri;
        // Contactables.CONTENT_URI exists from API 18 (JELLY_BEAN_MR2); older releases fall back
        // to the general data table with the same projection and selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            //noinspection deprecation
            uri = ContactsContract.Data.CONTENT_URI;
        }

        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);
        int idIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
        int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME);
        int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA);
        int photo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_URI);
        int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.TYPE);
        int account_type = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
        // DATA appears twice in the projection, and dataIdx and phone_number both resolve to that
        // column, so they read the same value.
        int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA);
        int phone_numberId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables._ID);

        while (cursor.moveToNext()) {
            ArrayList<String> phoneNumberArray = new ArrayList<String>();
            int contact_id = cursor.getInt(idIdx);
            String photo_uri = cursor.getString(photo);
            String contact_name = cursor.getString(nameIdx);
            String phone_numbe = cursor.getString(phone_number);
            String contact_acc_type = cursor.getString(account_type);
            int Rid = cursor.getInt(typeIdx);
            String type = cursor.getString(dataIdx);
            // A non-null result means an earlier row already produced an entry for this contact
            // id.
            ContactBook contactBook = addressbook_array.get(contact_id);
                String Contact_mimeType = cursor.getString(mimeTypeIdx);
                // Email rows are skipped outright, so only phone rows can create entries. For
                // example, a contact with id 7 and rows email, phone, phone gives one entry: the
                // email row is skipped, the first phone row creates it, and the second phone row
                // finds it in the SparseArray and adds nothing.
                if (Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                    continue;
                } else if (contactBook == null) {

                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    int colorgrey = getResources().getColor(R.color.light_grey);

                    ArrayList<String> phone = new ArrayList<String>();
                    phone.add(phone_numbe);
                    // Every entry gets the light grey colour from resources and the list holding
                    // this row's number.
                    contactBook = new ContactBook(contact_id, colorgrey, contact_name, getResources(), photo_uri, contact_acc_type, "phone number", phone);

                    // Registering the id here is what makes later rows of the same contact take
                    // the null check above as false.
                    addressbook_array.put(contact_id, contactBook);
                    listview_address.add(contactBook);
                }

        }
        cursor.close();

        // An exception thrown by a comparison is printed and swallowed, so the grid is still built
        // with the list in whatever order it is then in.
        try {
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                public int compare(ContactBook lhs, ContactBook rhs) {
                    // Upper-casing both names makes the order case-insensitive, so "alice" and
                    // "Alice" compare equal.
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapterActivityInvite = new AdapterActivityInvite(ActivityInvite.this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        rv_invite.setLayoutManager(new GridLayoutManager(this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(ActivityInvite.this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(ActivityInvite.this, DividerItemDecoration.VERTICAL));
        // Hides the progress bar only after the whole query, sort and binding have finished on the
        // main thread.
        progressBar.setVisibility(View.INVISIBLE);
    }

}
