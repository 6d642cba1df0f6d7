/*
 * Reads the device's contacts that have a phone number from the contacts provider, keeps one entry
 * per contact id, sorts them by name and shows them in a two-column grid. onCreate reads the
 * stored ids from the "Mydata" preferences, binds the views and then builds the list and adapter
 * synchronously through initeContacts. The toolbar search menu sends every query change and submit
 * to that adapter's filter, so the adapter has to exist before any query arrives. Back first
 * collapses an open search and only then leaves the screen.
 */
package com.gardanex.ingenium.aroma.Activity.Introduction;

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

import com.gardanex.ingenium.aroma.Activity.Model.Contact;
import com.gardanex.ingenium.aroma.Activity.Model.ContactBook;
import com.gardanex.ingenium.aroma.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.aroma.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {

    RecyclerView rv_invite;
    ProgressBar progressBar;
    TextView tv_no_notification;
    String client_user_id, client_client_id, role_role_id;
    /**
     * Only loadContacts appends to this list; the grid is built from the ContactBook list made in
     * initeContacts.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();
    /**
     * Created at the end of initeContacts; both search listeners call it directly.
     */
    AdapterActivityInvite adapterActivityInvite;

    private SearchView searchView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow ends the screen; every menu item is reported as handled because the
        // method always returns true.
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

        // Each lookup uses its own key as the default, so a missing value reads back as that key
        // text rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_no_notification = (TextView) findViewById(R.id.tv_no_notification);
        rv_invite = (RecyclerView) findViewById(R.id.rv_invite);

        // Runs on the main thread inside onCreate, so the whole contact scan finishes before the
        // first frame; the progress bar is hidden only at its end.
        initeContacts();

    }

    /**
     * Reads one row per phone number, then queries again for every number of that row's contact
     * and adds them to phoneNumberArray. Both lists are created anew for each row, so every
     * Contact gets its own two lists. emailArray receives
     * the NUMBER column of each row.
     */
    public void loadContacts() {
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,};

        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
        if (c != null) {

            try {
                int nameIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                while (c.moveToNext()) {
                    ArrayList<String> phoneNumberArray = new ArrayList<>();
                    ArrayList<String> emailArray = new ArrayList<>();
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = c.getString(nameIdx);
                    String number = c.getString(numberIdx);

                    // One extra provider query runs for every outer row, selecting Phone rows
                    // whose CONTACT_ID equals this row's id.
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumberArray.add(phoneNumber);
                    }
                    phones.close();

                    emailArray.add(number);

                    Contact contactModal = new Contact("1.0", name, phoneNumberArray, emailArray);
                    contactArrayList.add(contactModal);
                }
            } finally {
                // The outer cursor is closed in finally, so it is released even if reading a row
                // throws.
                c.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // Without this the expanded SearchView keeps its default maximum width instead of filling
        // the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

// listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                adapterActivityInvite.getFilter().filter(query);
                // Returning false leaves the SearchView free to run its own default submit action
                // after the filter starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                adapterActivityInvite.getFilter().filter(query);
                // Returning false here lets the SearchView go on with its default handling, such
                // as showing suggestions.
                return false;
            }
        });


        return true;
    }

    @Override
    public void onBackPressed() {

        // The first back press with an open search clears the text without submitting and
        // collapses the view; clearing fires onQueryTextChange with "", which is passed to the
        // adapter filter.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Makes one query over the Contactables URI on API 18 and above, or the Data table below that,
     * for email and phone rows of contacts that have a number. It turns each new contact id into
     * one ContactBook, sorts them by upper-cased name, and attaches the adapter and a two-column
     * grid.
     */
    public void initeContacts() {

        ArrayList<ContactBook> listview_address = new ArrayList<ContactBook>();
        // Keyed by contact id so a contact's later rows can be recognised and skipped; the first
        // phone row seen for an id wins.
        SparseArray<ContactBook> addressbook_array = new SparseArray<ContactBook>();

        final long startTime = System.currentTimeMillis();

        final String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        // The two placeholders are filled in order from selectionArgs, giving rows whose MIME type
        // is email or phone and whose contact has HAS_PHONE_NUMBER equal to '1'.
        final String selection = ContactsContract.Data.MIMETYPE + " in (?, ?) AND " + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = '1'";

        final String[] selectionArgs = new String[]{

                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};

        // The provider order only decides which of a contact's rows is read first; the displayed
        // order comes from the comparator below.
        final String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

        Cursor cursor = null;
        // API 18 is the first level with the Contactables URI; older devices run the same
        // projection and selection against the Data table.
        if (Build.VERSION.SDK_INT >= 18) {

            Uri uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        } else {

            Uri uri = ContactsContract.Data.CONTENT_URI;
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        }

        // getColumnIndex returns -1 for a name that is not in the result.
        final int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        final int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        final int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        final int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        final int photo = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
        final int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        final int account_type = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
        final int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        final int account_name = cursor.getColumnIndex(ContactsContract.Data._ID);

        while (cursor.moveToNext()) {

            ArrayList<String> phone = new ArrayList<>();

            final int contact_id = cursor.getInt(idIdx);
            final String photo_uri = cursor.getString(photo);
            final String contact_name = cursor.getString(nameIdx);
            final String phone_numbe = cursor.getString(phone_number);
            final String contact_acc_type = cursor.getString(account_type);

            final int type = cursor.getInt(typeIdx);
            final String data = cursor.getString(dataIdx);
            // Looked up before the skip check, so a contact id already in the map makes every
            // later row for it be skipped.
            ContactBook addrBookResult = addressbook_array.get(contact_id);
            final String Contact_mimeType = cursor.getString(mimeTypeIdx);

            // skip e-mail rows and contacts that were already added
            if (Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) || addrBookResult != null) {
                continue;
            }

            // get color
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            int colorgrey = this.getResources().getColor(R.color.light_grey);

            ArrayList<String> phone_type = new ArrayList<>();
            phone_type.add(phone_numbe);


            // Every entry gets the same light grey colour from resources. The object is stored
            // under its id in the map and appended to the list, so both hold the same instance.
            ContactBook cd = new ContactBook(contact_id, colorgrey, contact_name, this.getResources(), photo_uri, contact_acc_type, "phone number", phone_type);
            addressbook_array.put(contact_id, cd);
            listview_address.add(cd);


        }
        // Closed before sorting, because every value the entries need has already been copied out
        // of the cursor.
        cursor.close();


        try {
            // Names are compared upper-cased, so "alice" comes before "Bob"; a raw compare would
            // put "Bob" first, because 'B' sorts before 'a'. A null name throws, and the catch
            // below only prints the error, so the grid then shows the list in whatever order the
            // sort left it.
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
        // Two columns; the horizontal and vertical decorations together draw dividers between both
        // rows and columns.
        rv_invite.setLayoutManager(new GridLayoutManager(ActivityInvite.this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // INVISIBLE hides the spinner but keeps its space in the layout, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
