/*
 * Builds a two-column, searchable grid of the device's phone contacts. onCreate reads ids from the
 * "Mydata" preferences, looks up the views and calls initeContacts, which queries the contacts
 * provider synchronously, keeps one ContactBook per contact id, sorts the list by name and
 * attaches AdapterActivityInvite. onCreateOptionsMenu later wires the toolbar SearchView to that
 * adapter's filter. onBackPressed first collapses an open search and only then leaves the screen.
 */
package com.gardanex.ingenium.tangent.Activity.Introduction;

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

import com.gardanex.ingenium.tangent.Activity.Model.Contact;
import com.gardanex.ingenium.tangent.Activity.Model.ContactBook;
import com.gardanex.ingenium.tangent.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.tangent.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {
    RecyclerView rv_invite;
    AdapterActivityInvite adapterActivityInvite;
    /**
     * Read in onCreate from the "Mydata" preferences; when a key is absent, the stored value is
     * the key's own name, e.g. "client_user_id".
     */
    String client_client_id, client_user_id, role_role_id;
    ArrayList<Contact> contactArrayList = new ArrayList<Contact>();
    TextView tv_no_notification;
    /**
     * Assigned only in onCreateOptionsMenu, and onBackPressed reads it, so back handling expects
     * the menu to have been built.
     */
    private SearchView searchView;
    ProgressBar progressBar;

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

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_no_notification = (TextView) findViewById(R.id.tv_no_notification);
        rv_invite = (RecyclerView) findViewById(R.id.rv_invite);
        // Must run after the views are found, because it attaches the adapter to rv_invite and
        // hides progressBar when done.
        initeContacts();


    }

    /**
     * Walks every phone row of the contacts provider and, for each row, runs a second query for
     * all numbers stored under that row's contact id. Each row becomes a Contact appended to
     * contactArrayList. The outer cursor is closed in the finally block even if reading a row
     * throws.
     */
    public void loadContacts() {
        String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
        if (c != null) {
            try {
                int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (c.moveToNext()) {
                    ArrayList<String> phoneNumberArray = new ArrayList<String>();
                    ArrayList<String> emailArray = new ArrayList<String>();
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = c.getString(nameIndex);
                    String number = c.getString(numberIndex);

                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id},
                            null);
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
                c.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu and connects its SearchView to the adapter's filter. This
        // relies on initeContacts having already created adapterActivityInvite during onCreate.
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field span the whole toolbar instead of the default capped
        // width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                adapterActivityInvite.getFilter().filter(query);
                // Returning false leaves the SearchView's default submit handling in place after
                // the list is filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                adapterActivityInvite.getFilter().filter(query);
                // Each keystroke re-filters the grid, so clearing the text brings back the full
                // list.
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the displayed list in one pass over a single provider query. Rows are filtered to the
     * email and phone MIME types of contacts that have a phone number. A SparseArray keyed by
     * contact id lets only the first phone row of each contact create an entry. The list is then
     * sorted by upper-cased name and handed to the grid.
     */
    public void initeContacts() {

        ArrayList<ContactBook> listview_address = new ArrayList<ContactBook>();
        SparseArray<ContactBook> addressbook_array = new SparseArray<ContactBook>();
        long startTime = System.currentTimeMillis();
        //Get Cursor to Contact Content Provider
        String[] projection =
                new String[]{
                        ContactsContract.CommonDataKinds.Contactables._ID,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Contactables.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Contactables.STARRED,
                        "account_type",
                        ContactsContract.CommonDataKinds.Contactables.DATA, // This is the phone number
                        ContactsContract.CommonDataKinds.Contactables.TYPE, //type
                        ContactsContract.CommonDataKinds.Contactables.DATA // This is always phone number
                };


        // Only rows of contacts that have a phone number are returned;
        // several rows of the same contact are skipped below

        String where = ContactsContract.Data.MIMETYPE + " in (?, ?)"
                + " AND " + ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = '1'";

        // Fills the two ? placeholders of the "in (?, ?)" clause in order: the email type, then
        // the phone type.
        String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,};

        //This sorts them in Alphabetical order
        String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE; //Sort key


        // On API 18 and later, the Contactables URI returns only phone and email data rows. Older
        // versions query the generic Data table, which the MIME type clause narrows the same way.
        Uri uri = (Build.VERSION.SDK_INT) >= 18 ?
                ContactsContract.CommonDataKinds.Contactables.CONTENT_URI
                : ContactsContract.Data.CONTENT_URI;


        // Runs on the main thread inside onCreate, so a large address book delays the first frame.
        Cursor cursor = getContentResolver().query(
                uri,
                projection,
                where,
                selectionArgs,
                sortOrder);


        //4 For each row in the Cursor opened to Contact Content Provider
        int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int idIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
        int photo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_URI);
        int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int account_type = cursor.getColumnIndex("account_type");
        int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA);
        int _id = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables._ID);

        //5.1 Make a loop so we can get all the rows.
        while (cursor.moveToNext()) {
            ArrayList<String> phoneNumberArray = new ArrayList<String>();

            //5 Get the values for each column in the row
            //! Get Contact Ids for each row you get
            int contact_id = cursor.getInt(idIdx);

            String photo_uri = cursor.getString(photo);

            //! Get Contact Names for each row you get
            String contact_name = cursor.getString(nameIdx);

            String phone_numbe = cursor.getString(phone_number);

            //! Get Account type
            String contact_acc_type = cursor.getString(account_type);

            //! Get Phone Type
            int ContactPhoneType = cursor.getInt(typeIdx);

            String ContactPhoneNumber = cursor.getString(dataIdx);

            String Contact_mimeType = cursor.getString(mimeTypeIdx);

            // contact already added, looked up by contact id
            ContactBook contactBook = addressbook_array.get(contact_id);

            // Skip email rows
            if (Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                // Email rows pass the query filter but never create or change an entry.
                continue;
            }


            // Only the first phone row of a contact gets here. For contact id 7 with two numbers,
            // the first row creates the ContactBook and the second finds it in addressbook_array
            // and adds nothing.
            if (contactBook == null) {
                Random rnd = new Random();
                int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                // This grey resource colour, not a random one, is what the ContactBook receives.
                int colorgrey = getResources().getColor(R.color.light_grey);

                ArrayList<String> phone = new ArrayList<String>();
                phone.add(phone_numbe);

                contactBook = new ContactBook(contact_id, colorgrey, contact_name, getResources(), photo_uri, contact_acc_type, "phone number",phone);

                // Registering the entry under its contact id is what makes later rows of that
                // contact skip creation. The same object goes into the list that is shown.
                addressbook_array.put(contact_id, contactBook);
                listview_address.add(contactBook);
            }
        }
        // Closed before sorting, because all needed values have already been copied into
        // ContactBook objects.
        cursor.close();
        try {
            // Case-insensitive by upper-casing both names, so "alice" sorts before "Bob". Any
            // exception from compare, such as one caused by a null name, is caught and printed so
            // the adapter still gets set.
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapterActivityInvite = new AdapterActivityInvite(this,listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // Two-column grid, with dividers added in both directions to separate cells.
        rv_invite.setLayoutManager(new GridLayoutManager(this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Hidden only after the adapter is attached. The bar stays shown if anything earlier in
        // this method throws.
        progressBar.setVisibility(View.INVISIBLE);
    }


}
