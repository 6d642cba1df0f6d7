/*
 * Shows the device's phone contacts in a two-column grid that the toolbar search box can filter.
 * onCreate reads the stored ids from the "Mydata" preferences and binds the views. It then calls
 * initeContacts directly, which queries the contacts provider, keeps one ContactBook per contact
 * id, sorts the list by name and hands it to AdapterActivityInvite. The search listener sends
 * every typed or submitted query to that adapter's filter, so filtering relies on initeContacts
 * having created the adapter. The back key first collapses an open search box and only then leaves
 * the screen.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Introduction;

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
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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

import com.gardanex.ingenium.gurukulpathsala.Activity.Model.Contact;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ContactBook;
import com.gardanex.ingenium.gurukulpathsala.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.gurukulpathsala.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {
    TextView tv_no_notification;
    AdapterActivityInvite adapterActivityInvite;
    RecyclerView rv_invite;
    /**
     * Each default value is the key's own name, so a missing key yields that literal text rather
     * than null.
     */
    String client_user_id, client_client_id, role_role_id;
    private SearchView searchView;
    /**
     * Filled only by loadContacts and never cleared here, so each call appends to what is already
     * there.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();
    ProgressBar progressBar;

    /**
     * The toolbar's up arrow (android.R.id.home) closes the screen; true is returned for every
     * item, so all menu clicks count as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return true;
    }


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // ActivityLogin writes these same "Mydata" keys after a successful sign-in.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tv_no_notification = (TextView) findViewById(R.id.tv_no_notification);
        rv_invite = (RecyclerView) findViewById(R.id.rv_invite);
        // Runs on the main thread during onCreate. progressBar and rv_invite must already be
        // bound, because initeContacts fills the list and then hides the bar.
        initeContacts();
    }
    /**
     * Walks one row per phone number and reads the contact id, name and number from each. For
     * every row it fetches that contact's numbers again, then adds a Contact with version text
     * "1.0" to contactArrayList.
     */
    public void loadContacts() {
        String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
        if (c != null) {
            try {
                int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                ArrayList<String> phoneNumberArray = new ArrayList<>();
                ArrayList<String> emailArray = new ArrayList<>();

                while (c.moveToNext()) {
                    String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = c.getString(nameIndex);
                    String number = c.getString(numberIndex);
                    // The contact id is passed as a bound "?" argument instead of being joined
                    // into the selection text.
                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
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

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) (menu.findItem(R.id.action_search)).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView to run its own submit handling after the
                // filter is applied.
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke, so the grid narrows while the user types.
                adapterActivityInvite.getFilter().filter(query);
                return false;
            }

        });

        return true;
    }

    @Override
    public void onBackPressed() {
        // Clearing the query without submitting still sends an empty text change to the listener,
        // which resets the adapter's filter before the box collapses.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the invite list from a single cursor over phone and e-mail data rows of contacts that
     * have a phone number. The SparseArray keyed by contact id makes the first phone row seen for
     * each contact the one that is kept.
     */
    public void initeContacts() {
        ArrayList<ContactBook> listview_address = new ArrayList<ContactBook>();
        SparseArray<ContactBook> addressbook_array = new SparseArray<ContactBook>();
        long startTime = System.currentTimeMillis();

          final String[] projection = {ContactsContract.Contacts._ID,ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,ContactsContract.CommonDataKinds.Contactables.PHOTO_URI,ContactsContract.CommonDataKinds.Contactables.STARRED,ContactsContract.CommonDataKinds.Contactables.ACCOUNT_TYPE,ContactsContract.CommonDataKinds.Contactables.DATA,ContactsContract.CommonDataKinds.Contactables.DATA2,ContactsContract.CommonDataKinds.Contactables.DATA };

          // The two "?" placeholders take the e-mail and phone MIME types from selectionArgs, in
          // that order.
          String selection = ContactsContract.Data.MIMETYPE + " in (?, ?)" + " AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
          String[] selectionArgs = {Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE};

          String sort = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

          // On API 18 and later the Contactables table is queried; older versions fall back to the
          // general Data table, and the MIMETYPE selection filters both.
          Uri uri = Build.VERSION.SDK_INT >= 18 ? ContactsContract.CommonDataKinds.Contactables.CONTENT_URI : ContactsContract.Data.CONTENT_URI;
           Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sort);

          // Column indexes are looked up once, outside the loop; dataIdx and phone_number both
          // point at the DATA column, which holds the number on phone rows.
          final int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
          final int idIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
          final int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME);
          final int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA);
          final int photo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_URI);
          final int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA2);
          final int account_type = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.ACCOUNT_TYPE);
          final int phone_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA);
         final  int _id = cursor.getColumnIndex(ContactsContract.Contacts._ID);

          while (cursor.moveToNext()) {
              ArrayList<String> phoneNumberArray = new ArrayList<>();
              // For example, contact 7 with two numbers gives two phone rows: the first creates
              // and stores a ContactBook, and the second finds it in addressbook_array and is
              // skipped.
              int contact_id = cursor.getInt(idIdx);
              String photo_uri = cursor.getString(photo);
              String contact_name = cursor.getString(nameIdx);
              String phone_numbe = cursor.getString(phone_number);
              String contact_acc_type = cursor.getString(account_type);
              final int type = cursor.getInt(typeIdx);
              final String data = cursor.getString(dataIdx);
              ContactBook contactBook = addressbook_array.get(contact_id);

              String Contact_mimeType = cursor.getString(mimeTypeIdx);
            // Skip e-mail rows and contacts that were already added, so each contact appears once
            if(Contact_mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
                  continue;
              }
              else if (contactBook != null) {
                  continue;
              }
              Random rnd = new Random();
              Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
              // Every entry gets the same light_grey color from resources.
              int colorgrey = getResources().getColor(R.color.light_grey);
              ArrayList<String> phone = new ArrayList<>();
              phone.add(phone_numbe);
              ContactBook newContactBook = new ContactBook(contact_id, colorgrey, contact_name, getResources(), photo_uri, contact_acc_type, "phone number", phone);
              // The entry goes into the SparseArray for the duplicate check and into the list that
              // is displayed.
              addressbook_array.put(contact_id, newContactBook);
              listview_address.add(newContactBook);
          }
        // The cursor is fully read before it is closed, because the later steps use only the built
        // list.
        cursor.close();
        try {
            // Compares upper-cased names, so the order ignores case: "bob" comes before "Carl". A
            // null name throws inside toUpperCase; the catch prints the error and the list is
            // shown in whatever order it then has.
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(final ContactBook object1, final ContactBook object2) {
                    return object1.name.toUpperCase().compareTo(object2.name.toUpperCase());
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
        adapterActivityInvite = new AdapterActivityInvite(ActivityInvite.this, listview_address);
        rv_invite.setAdapter(adapterActivityInvite);
        // Two columns per row; the horizontal and vertical divider decorations draw lines between
        // cells in both directions.
        rv_invite.setLayoutManager(new GridLayoutManager(this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The bar is hidden only after the adapter and layout manager are in place.
        progressBar.setVisibility(View.INVISIBLE);
    }

}
