/*
 * Lists the device's contacts that have a phone number in a two-column grid and filters that grid
 * from a search field in the toolbar. onCreate reads three stored ids from shared preferences,
 * finds the views and then calls initeContacts on the main thread. initeContacts queries the
 * contacts provider, keeps one ContactBook per contact id, sorts the entries by name, builds the
 * adapter and hides the progress bar. onCreateOptionsMenu sends every query change to that
 * adapter's filter, and onBackPressed collapses an open search before it leaves the screen. The
 * adapter field is set in onCreate, which runs before the options menu is created.
 */
package com.gardanex.ingenium.calibre.Activity.Introduction;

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

import com.gardanex.ingenium.calibre.Activity.Model.Contact;
import com.gardanex.ingenium.calibre.Activity.Model.ContactBook;
import com.gardanex.ingenium.calibre.Adapter.AdapterActivityInvite;
import com.gardanex.ingenium.calibre.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ActivityInvite extends AppCompatActivity {
    RecyclerView  rv_invite;
    ProgressBar progressBar;
    String client_user_id ;
    String client_client_id  ;
    String role_role_id   ;
    TextView tv_no_notification;
    /**
     * Assigned only at the end of initeContacts; both search callbacks dereference it.
     */
    AdapterActivityInvite adapterActivityInvite;
    private SearchView searchView;
    /**
     * Filled by loadContacts; initeContacts builds its own list instead.
     */
    ArrayList<Contact> contactArrayList=new ArrayList<>();
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();
        // The home arrow enabled in onCreate finishes the activity.
        if (id == android.R.id.home) {
            finish(); // close this activity and return to preview activity (if there is any)
            onBackPressed();
        }

        // Every item, not only home, is reported as handled.
        return true;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // When a key is missing, getString returns the key's own name as the default value.
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        progressBar=findViewById(R.id.progress_bar);
         tv_no_notification=findViewById(R.id.tv_no_notification);
         rv_invite=findViewById(R.id.rv_invite);

        // Runs the contact query synchronously, so the progress bar stays visible until the list
        // is built.
        initeContacts();
    }
 /**
  * For each phone row, reads the name and number and runs a second query for every phone row that
  * has the same contact id. The two lists are created once, outside the loop, so every Contact
  * built here holds the same two list objects, which keep growing as rows are read.
  */
 public void loadContacts(){

    String[] PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };
    ContentResolver cr = this.getContentResolver();
    // A null cursor means nothing is added.
    Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,null,null, null );
    if (c != null) {
        try {
            final int nameIndex          = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            final int numberIndex    = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            ArrayList<String> phoneNumberArray=new ArrayList<>();
            ArrayList<String> emailArray=new ArrayList<>();
            while(c.moveToNext()) {
                // This id is the selection argument of the inner per-contact query.
                String id=c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name    = c.getString(nameIndex);
                String number= c.getString(numberIndex);
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneNumberArray.add(phoneNumber);
                }
                // The NUMBER column value is what goes into emailArray.
                emailArray.add(number);
                Contact contact=new Contact("1.0",name,phoneNumberArray,emailArray);
                contactArrayList.add(contact);
            }

        } finally {
            // The finally block closes the outer cursor even if the loop throws.
            c.close();
        }
    }

}
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView is the action view of the search_menu item.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field use the full width of the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                adapterActivityInvite.getFilter().filter(query);
                // Returning false tells SearchView the event was not consumed, so its default
                // handling still runs.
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
        // close search view on back button pressed

        if (!searchView.isIconified()) {
            // setQuery with an empty string also fires onQueryTextChange, so the filter runs again
            // with an empty query before the field collapses.
            searchView.setQuery("",false);
            searchView.setIconified(true);
            return;
        }
            // The screen is left only when the search field is already collapsed.
            super.onBackPressed();
    }

    /**
     * Reads phone and email rows in one query, keeps one entry per contact id from its first phone
     * row, sorts the entries by upper-cased name and binds them to the grid.
     */
    public void initeContacts() {

        ArrayList<ContactBook> listview_address = new ArrayList<ContactBook>();
        SparseArray<ContactBook> addressbook_array = new SparseArray<ContactBook>();
        Uri uri;
        String Data;
        String contact_name, phone_numbe, contact_acc_type, contact_photo_uri, Contact_mimeType;
        int contact_id_INT;

        int type;
        long contactid = System.currentTimeMillis();


        // Set the columns we would like to retrieve.
        String[] projection = {
                ContactsContract.CommonDataKinds.Contactables._ID,
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Contactables.PHOTO_URI,
                ContactsContract.CommonDataKinds.Contactables.STARRED,
                ContactsContract.CommonDataKinds.Contactables.ACCOUNT_TYPE,
                ContactsContract.CommonDataKinds.Contactables.DATA,
                ContactsContract.CommonDataKinds.Contactables.TYPE,
                ContactsContract.CommonDataKinds.Contactables.DATA1
        };

        // Filter, select only email and phone numbers whose phone number array is not empty.
        String selection = ContactsContract.CommonDataKinds.Contactables.MIMETYPE + " in (?, ?)" +
                " AND " + ContactsContract.CommonDataKinds.Contactables.HAS_PHONE_NUMBER +
                " = '1'";

        // The corresponding phone type arguments
        String[] selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };

        // Provider order only decides which phone row of a contact is seen first, because the list
        // is sorted again by display name below.
        String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

        // The Contactables URI is only available from API 18 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            // Below API 18 the generic Data URI is queried with the same projection and selection.
            uri = ContactsContract.Data.CONTENT_URI;
        }

        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        int MimeTypeIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);
        int IDIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
        int DISPLAY_NAMEIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME);
        int DATAIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);
        int PHOTO_URIIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_URI);
        // For phone rows DATA2 holds the phone type, so it is read as an int.
        int TYPEIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA2);
        int ACCOUNT_TYPEIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.ACCOUNT_TYPE);
        int PhoneIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);
        int Phone_IDIDX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables._ID);
        // Each row is a single phone or email entry, and several rows can share one contact id.
        while (cursor.moveToNext()) {
           ArrayList<String> phoneNumberArray=new ArrayList<>();
            contact_id_INT = cursor.getInt(IDIDX);
            contact_photo_uri = cursor.getString(PHOTO_URIIDX);
            contact_name = cursor.getString(DISPLAY_NAMEIDX);
            phone_numbe = cursor.getString(PhoneIDX);
            contact_acc_type = cursor.getString(ACCOUNT_TYPEIDX);
            type = cursor.getInt(TYPEIDX);
            Data = cursor.getString(DATAIDX);

            // The SparseArray, keyed by contact id, prevents duplicates: a contact with id 7 that
            // has two phone rows and one email row produces one entry, created from the first
            // phone row seen.
            ContactBook contactBook = addressbook_array.get(contact_id_INT);
            Contact_mimeType = cursor.getString(MimeTypeIDX);
            // Email rows match the selection but never create an entry.
            if (!Contact_mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                if (contactBook == null)
                {
                Random rnd = new Random();
                int argb = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    // Every entry gets the light_grey colour.
                    int colorgrey = getResources().getColor(R.color.light_grey);
                    ArrayList<String> phone = new ArrayList<>();
                    phone.add(phone_numbe);
                    // The entry gets the fixed label "phone number" and the phone list
                    // holding this row's number.
                    contactBook = new ContactBook(contact_id_INT, colorgrey, contact_name, getResources(), contact_photo_uri, contact_acc_type, "phone number", phone);
                    addressbook_array.put(contact_id_INT, contactBook);
                    listview_address.add(contactBook);
                }

            }
        }

        // Closed once the loop ends; nothing after this line reads the cursor.
        cursor.close();
        try {
            // Comparing upper-cased names makes the order case-insensitive. If compare throws, for
            // example on a null name, the trace is printed and the list is shown in whatever order
            // it holds at that point.
            Collections.sort(listview_address, new Comparator<ContactBook>() {
                @Override
                public int compare(ContactBook lhs, ContactBook rhs) {
                    return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                }
            });

        } catch (final Exception npe) {
            npe.printStackTrace();
        }

        // Only from here on do the search callbacks have an adapter to filter.
        adapterActivityInvite =new AdapterActivityInvite(this,listview_address) ;
     rv_invite.setAdapter(adapterActivityInvite)  ;
        // The two divider decorations draw lines between the cells of the two-column grid.
        rv_invite.setLayoutManager(new GridLayoutManager(this, 2));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rv_invite.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // INVISIBLE keeps the bar's layout space while hiding it.
        progressBar.setVisibility(View.INVISIBLE);
    }}
