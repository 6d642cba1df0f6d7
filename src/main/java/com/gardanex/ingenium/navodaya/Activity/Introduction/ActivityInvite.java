/*
 * Shows the device's phone contacts as a two-column grid with search filtering. onCreate reads the
 * signed-in ids from the "Mydata" preferences, binds the views and calls initeContacts.
 * initeContacts queries the contacts provider, keeps one entry per contact id, sorts the entries
 * by upper-cased name and hands the list to AdapterActivityInvite. The search view built in
 * onCreateOptionsMenu sends every query change to that adapter's filter, so it relies on
 * initeContacts having already set the adapter. onBackPressed collapses an open search before it
 * lets the screen go back.
 */
package com.gardanex.ingenium.navodaya.Activity.Introduction;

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

import com.gardanex.ingenium.navodaya.Activity.Model.Contact;
import com.gardanex.ingenium.navodaya.Activity.Model.ContactBook;
import com.gardanex.ingenium.navodaya.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.navodaya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {
    ProgressBar progressBar;
    TextView tv_no_notification;
    AdapterActivityInvite adapterActivityInvite;
    /**
     * Only loadContacts fills this list; the grid shows the list built inside initeContacts
     * instead.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();
    RecyclerView rv_invite;
    /**
     * Read from "Mydata" in onCreate. When a key is missing, the default is the key's own name, so
     * an absent client_user_id becomes the literal text "client_user_id".
     */
    String client_user_id, client_client_id, role_role_id;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes the activity and then runs onBackPressed. Every item
        // returns true, so each is reported as handled.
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
        // Runs the whole contacts query synchronously during onCreate; the progress bar is hidden
        // at the end of that call.
        initeContacts();

    }

    /**
     * Builds Contact objects from phone rows. For each row it queries the phone table again for
     * rows whose CONTACT_ID equals the row id and appends their numbers; the row's own number goes
     * into the list passed as the fourth argument.
     */
    public void loadContacts() {
        String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, null, null, null);

        if (c != null) {
            try {
                int nameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                // Both lists are created once, before the loop, so every Contact built below
                // receives the same two list objects, and they keep growing with each row.
                ArrayList<String> phoneNumberArray = new ArrayList<>();
                ArrayList<String> emailArray = new ArrayList<>();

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
                // The finally block closes the outer cursor even if reading a row throws.
                c.close();
            }
        }
    }

    /**
     * Kept as a field so onBackPressed can check whether the search field is expanded.
     */
    private SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        //Get the SearchView and Set the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // MAX_VALUE lets the expanded search field use the full toolbar width instead of its
        // default width cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Filters the adapter on every text change and submit
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapterActivityInvite.getFilter().filter(query);
                // Returning false leaves submit handling to the SearchView's default action, which
                // uses the searchable info set above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapterActivityInvite.getFilter().filter(s);
                return false;
            }
        });

        return true;
    }


    @Override
    public void onBackPressed() {
        // If search is expanded, back clears the query without submitting it and collapses the
        // field. Only a collapsed search lets the activity go back.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads phone and e-mail data rows in one query, keeps the first phone row for each contact id
     * and shows the result in the grid.
     */
    public void initeContacts() {
        ArrayList<ContactBook> listview_address = new ArrayList<>();
        // Keyed by contact id and used only to detect contacts already added; listview_address
        // keeps the entries in a plain list for sorting.
        SparseArray<ContactBook> addressbook_array = new SparseArray<>();

        long start = System.currentTimeMillis();

        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.Contacts.STARRED,
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,


        };

        // The two placeholders are filled from selectionArgs. The HAS_PHONE_NUMBER test drops
        // contacts with no number, so e-mail rows come only from contacts that also have a phone.
        String selection = ContactsContract.Data.MIMETYPE + " in (?, ?)" + " AND "
                // Exclude Phones without numbers!
                + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = " + "'1'";

        String[] selectionArgs = new String[]
                {
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,

                };

        // sort_key_alt sets the order of the provider rows; the final display order comes from the
        // name sort further down.
        String sortOrder = "sort_key_alt";

        Uri uri;
        // The Contactables URI exists from API 18. Older devices read the generic Data table,
        // narrowed by the same MIMETYPE selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            uri = ContactsContract.Data.CONTENT_URI;
        }

        Cursor cursor = getContentResolver()
                .query(uri,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);

        // The index names do not match their columns: indexPhone is MIMETYPE, indexName is
        // CONTACT_ID, indexNumber_of_Contacts is DISPLAY_NAME and indexNumber is Email.DATA.
        int indexPhone = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int indexName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
        int indexNumber_of_Contacts = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int indexNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        int photo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
        int type_Phone = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
        int account_type = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);

        int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int phon_Type = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);

        while (cursor.moveToNext()) {
            ArrayList<String> phoneNumberArray = new ArrayList<>();

            int contact_id = cursor.getInt(indexName);
            String photo_uri = cursor.getString(photo);
            String contact_name = cursor.getString(indexNumber_of_Contacts);
            String phone_numbe = cursor.getString(phone_number);
            String contact_acc_type = cursor.getString(account_type);
            int email_rec_type = cursor.getInt(type_Phone);
            String email_lab = cursor.getString(indexNumber);

            // This is null when no earlier row has had this contact id.
            ContactBook contactBook = addressbook_array.get(contact_id);
            String Contact_mimeType = cursor.getString(indexPhone);

            // The query still returns e-mail rows, but they add nothing here; only phone rows can
            // create an entry.
            if (Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                // e-mail rows are skipped
            } else {
                // For example, a contact with id 7 and two numbers yields two phone rows. The
                // first row creates and stores the ContactBook; the second finds it in
                // addressbook_array and is ignored, so each contact appears once.
                if (null == contactBook) { // the contact is not on the list yet

                    Random rnd = new Random();

                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                    int colorgrey = getResources().getColor(R.color.light_grey);

                    ArrayList<String> phone = new ArrayList<>();
                    phone.add(phone_numbe);

                    // Each entry gets the grey colour from resources, and the list passed holds
                    // this row's phone number.
                    ContactBook contactBook1 = new ContactBook(contact_id, colorgrey, contact_name, this.getResources(), photo_uri, contact_acc_type, "phone number", phone);
                    addressbook_array.put(contact_id, contactBook1);
                    listview_address.add(contactBook1);
                }

            }

        }
        cursor.close();

        try {
            // Sorts without regard to case by upper-casing both names. "bob" and "Bob" compare
            // equal, and both sort ahead of "Carl".
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });

        } catch (Exception e) {
            // If the comparator throws, for example on a null name, the error is printed and the
            // list is still shown in whatever order it was left.
            e.printStackTrace();
        }
        adapterActivityInvite = new AdapterActivityInvite(this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // Two columns. The two DividerItemDecoration calls add horizontal (0) and vertical (1)
        // dividers between the cells.
        rv_invite.setLayoutManager(new GridLayoutManager(this,2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, 0));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, 1));
        // INVISIBLE hides the bar but keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);

    }
}
