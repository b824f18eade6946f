/*
 * Tests the address editors: filling the name and phone from a contact through a stub contacts
 * provider, refusing a short phone, and picking a street suggestion for a city. Contacts answers
 * every query with one row, a phone number for phone URIs and otherwise the id and name of contact
 * 7. openEditor starts EditAddrActivity with an address holding only a province and a street, and
 * the tests check what comes back in the result intent.
 */
package com.cybelor.dealer.reg;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.page.address.AddressDetailInputActivity;
import com.cybelor.dealer.page.address.EditAddrActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here starts without a logged-in user of its own, through RegTestBase.
 */
public class AddressTest extends RegTestBase {

    /** The phone's address book holding one contact, 7 "周建华" with "138 2233 4455". */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // MatrixCursor.addRow requires exactly as many values as columns, so the rows below
            // fit only a one-column phone query and a two-column id and name query.
            MatrixCursor c = new MatrixCursor(columns);
            // Phone data URIs get the number; any other URI, such as the picked contact's, gets id
            // 7 and its name.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                c.addRow(new Object[]{"138 2233 4455"});
            } else {
                c.addRow(new Object[]{"7", "周建华"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider start.
            return true;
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
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** The address as ConfirmOrderActivity hands it to the editor. */
    private EditAddrActivity openEditor() {
        // Only the province and street are set, so the test can see that the editor keeps them
        // alongside the name and phone it adds.
        AddressInfo address = new AddressInfo();
        address.mProvinceName = "广东省";
        address.mDetailAddress = "华强北路1019号";
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key", address);
        return start(EditAddrActivity.class, new Intent(app, EditAddrActivity.class).putExtras(bundle));
    }

    @Test
    public void nameAndPhoneComeFromTheContactsAndTheAddressGoesBack() throws Exception {
        // Registers the stub under the contacts authority, so the editor's queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Without this grant the editor cannot read the contact.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        EditAddrActivity edit = openEditor();
        click(edit, R.id.contact_view);
        ShadowActivity shadow = shadowOf(edit);
        // Tapping the contact icon starts an ACTION_PICK activity for a result, which is caught
        // here instead of opening.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns contact 7's URI as if that contact had been picked.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The title item at index 1 saves the address and closes the editor.
        edit.onTitleItemClick(1);

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AddressInfo back = (AddressInfo) shadow.getResultIntent().getSerializableExtra("intent_key");
        assertEquals("周建华", back.mConsigneeName);
        // The stub's spaced "138 2233 4455" comes back as the bare 11 digits 13822334455.
        assertEquals("13822334455", back.mPhone);
        assertEquals("华强北路1019号", back.mDetailAddress);
        assertEquals("广东省", back.mProvinceName);
    }

    @Test
    public void aWrongPhoneIsNotSaved() throws Exception {
        EditAddrActivity edit = openEditor();
        setText(edit, R.id.name_edit, "周建华");
        // Seven digits are too short for a mobile number.
        setText(edit, R.id.phone_edit, "1382233");
        edit.onTitleItemClick(1);

        assertEquals("请输入正确的手机号", lastToast());
        // The editor stays open so the phone can be corrected.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void streetSuggestionsAreThoseOfTheCityAndGiveTheirPlace() throws Exception {
        AddressDetailInputActivity addr = start(AddressDetailInputActivity.class,
                new Intent(app, AddressDetailInputActivity.class).putExtra("city_string", "广州市"));
        setText(addr, R.id.profile_address_edit_detail_addr, "步行街");
        // settle lets the search triggered by typing finish and fill the list.
        settle();
        ListView list = (ListView) addr.findViewById(R.id.search_list);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the one suggestion returns its name and coordinates as the result.
        list.performItemClick(null, 0, 0);

        Intent back = shadowOf(addr).getResultIntent();
        assertEquals("北京路步行街", back.getStringExtra("city_detail"));
        assertEquals(23.129, back.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(113.275, back.getDoubleExtra("longitude", 0), 1e-6);
    }
}
