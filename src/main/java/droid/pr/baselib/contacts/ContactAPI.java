/*
 * Reads contacts, phone numbers and e-mail addresses from the Android contacts provider through
 * one lazily created, shared instance. setContentResolver must be called before any query, because
 * every query method uses that field directly. Each query builds an "IN (...)" selection with one
 * "?" per id from placeholders and passes the ids as selection arguments. getContacts hands its
 * cursor back open, and the caller has to close it. getPhones and getEmails instead read their
 * cursor to the end, close it, and return plain lists.
 */
package droid.pr.baselib.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Reads contacts, their phone numbers and e-mail addresses from the contacts provider. The
 * content resolver has to be set before any query.
 */
public final class ContactAPI {

    /**
     * Created on the first getInstance call and then kept, so a resolver set by one caller is seen
     * by every other caller.
     */
    private static ContactAPI instance = null;

    /**
     * Stays null until setContentResolver runs. A query made before that throws
     * NullPointerException.
     */
    private ContentResolver contentResolver = null;

    private ContactAPI() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and create
     * two instances.
     */
    public static synchronized ContactAPI getInstance() {
        if (instance == null) {
            instance = new ContactAPI();
        }
        return instance;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * The column holding the contact id in the cursor of {@link #getContacts(String[])}.
     */
    public String getIdColumn() {
        return ContactsContract.Contacts._ID;
    }

    /**
     * Returns a cursor over the given contacts, with their id and display name, sorted by name.
     */
    public Cursor getContacts(String[] contactIds) {
        // Binds one "?" to each id. For example, ids {"4","9"} give the selection "_id IN (?,?)"
        // with 4 and 9 as arguments. The cursor stays open for the caller to close, and its rows
        // are ordered by display name, not by the order of the ids.
        String[] projection = new String[] { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME };
        return contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection,
                ContactsContract.Contacts._ID + " IN (" + placeholders(contactIds.length) + ")",
                contactIds, ContactsContract.Contacts.DISPLAY_NAME);
    }

    /**
     * Returns the phone numbers of the given contacts.
     */
    public ArrayList<Phone> getPhones(String[] contactIds) {
        ArrayList<Phone> phones = new ArrayList<Phone>();
        // Only NUMBER is projected, so column 0 read below is the number. If the query returns
        // null, the method returns an empty list.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " IN ("
                        + placeholders(contactIds.length) + ")", contactIds, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                phones.add(new Phone(cursor.getString(0)));
            }
            cursor.close();
        }
        return phones;
    }

    /**
     * Returns the e-mail addresses of the given contacts.
     */
    public ArrayList<Email> getEmails(String[] contactIds) {
        ArrayList<Email> emails = new ArrayList<Email>();
        // Only Email.DATA is projected, so column 0 is the address. As with phones, a null cursor
        // gives an empty list and a real cursor is closed once it has been read.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Email.DATA },
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " IN ("
                        + placeholders(contactIds.length) + ")", contactIds, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                emails.add(new Email(cursor.getString(0)));
            }
            cursor.close();
        }
        return emails;
    }

    /**
     * "?,?,?" for three ids.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Puts a comma before every "?" except the first, so there is no trailing comma. A
            // count of 0 gives an empty string.
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }
}
