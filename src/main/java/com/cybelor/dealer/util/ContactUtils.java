/*
 * Reads a picked contact's display name and first phone number through the ContentResolver, and
 * hides the soft keyboard. The name lookup queries the given contact uri for its _ID and
 * DISPLAY_NAME. That _ID then filters a second query on the phone data table by CONTACT_ID, so the
 * phone lookup runs only when the first query returned a row with an id. Both cursors are closed
 * in finally blocks even if reading a column throws.
 */
package com.cybelor.dealer.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 通讯录读取、软键盘隐藏。
 */
public class ContactUtils {

    /**
     * Reads the contact picked from ContactsContract.Contacts.CONTENT_URI: index 0 is its display
     * name, index 1 its first phone number. Either is "" when missing, so callers can use both
     * without checks.
     */
    public static String[] getContactNameAndPhone(Context context, Uri contactUri) {
        // Preset to empty strings so every early return still hands back two non-null entries.
        String[] result = new String[]{"", ""};
        if (contactUri == null) {
            return result;
        }
        ContentResolver resolver = context.getContentResolver();
        String contactId = null;
        Cursor cursor = resolver.query(contactUri,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The id is what links the contact to its phone rows; with no row it stays
                    // null and the method returns after the name step.
                    contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name != null) {
                        result[0] = name;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (contactId == null) {
            return result;
        }
        // The id is bound through the "?" placeholder, and no sort order is given, so which number
        // counts as first is the provider's row order.
        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId}, null);
        if (phones != null) {
            try {
                // Only the first row is read, so a contact with several numbers yields just one.
                if (phones.moveToFirst()) {
                    String number = phones.getString(
                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (number != null) {
                        result[1] = number;
                    }
                }
            } finally {
                phones.close();
            }
        }
        return result;
    }

    /** Same as {@link #getContactNameAndPhone(Context, Uri)}. */
    public static String[] getContactInfo(Context context, Uri contactUri) {
        return getContactNameAndPhone(context, contactUri);
    }

    /**
     * Hides the soft keyboard shown for the activity's focused view, if any.
     */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token tells the input method which window's keyboard to
            // hide; flag 0 requests no special hide behaviour.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
