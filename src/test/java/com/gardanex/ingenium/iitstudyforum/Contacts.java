/*
 * A content provider that answers phone queries from three fixed people, so screens that read the
 * device's contacts get known rows. Email queries get an empty cursor, and inserts, updates and
 * deletes change nothing. ScreensTest registers it under the ContactsContract authority before
 * opening the student screens.
 */
package com.gardanex.ingenium.iitstudyforum;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The host's contacts app: three people, one with a full number, one with a short one, one stored with spaces. */
public final class Contacts extends ContentProvider {
    /**
     * Each row holds contact id, display name and number. A single selection argument is matched
     * against the id as text, so args {"8"} yields only Bala's row.
     */
    private static final Object[][] PEOPLE = {{7, "Asha", "+919876543210"}, {8, "Bala", "12345"}, {9, "Chitra", "+91 98765 43211"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // With no projection, the two default columns are contact id and number. Phone.NUMBER is
        // the same column name as Data.DATA1, so the number is still filled in.
        String[] columns = projection != null ? projection
                : new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Email lookups get the requested columns but no rows, so any loop over them runs zero
        // times.
        if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
            return cursor;
        }
        for (Object[] person : PEOPLE) {
            // The selection text itself is never read; only the argument count and value filter
            // rows. With no arguments, or with two or more, all three people are returned.
            if (args != null && args.length == 1 && !args[0].equals(String.valueOf(person[0]))) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns are filled by name, in the caller's order, so any projection order
                // works.
                switch (columns[i]) {
                    case ContactsContract.Data.CONTACT_ID: values[i] = person[0]; break;
                    case ContactsContract.Data.DISPLAY_NAME: values[i] = person[1]; break;
                    case ContactsContract.Data.DATA1: values[i] = person[2]; break;
                    case ContactsContract.Data.MIMETYPE: values[i] = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE; break;
                    // Columns this provider does not know come back null rather than failing the
                    // query.
                    default: values[i] = null;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
