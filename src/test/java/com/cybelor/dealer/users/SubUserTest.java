/*
 * Covers the main account's management of sub-users against the test server store. Helpers open
 * the user list once two rows have loaded, read a row's UserInfo, read a screen's OK result, and
 * log in through the login screen to list the rows of the Home it opens. Results between screens
 * are passed by hand: a screen started for a result is started from its intent, driven, and its
 * result handed back with receiveResult. The tests create a sub-user with two modules, copy
 * permissions, edit, disable, enable and delete a sub-user, refuse a taken phone and an empty
 * name, and fill the name and phone from a contact.
 */
package com.cybelor.dealer.users;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.user.PermissionCopyActivity;
import com.cybelor.dealer.page.user.PermissionSettingActivity;
import com.cybelor.dealer.page.user.UserCreateActivity;
import com.cybelor.dealer.page.user.UserManagerActivity;
import com.cybelor.dealer.page.user.UserModifyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SubUserTest extends UsersTestSupport {

    private UserManagerActivity userList() throws Exception {
        loginAs("U0001");
        UserManagerActivity list = start(UserManagerActivity.class, new Intent(app, UserManagerActivity.class));
        RecyclerView view = list.findViewById(R.id.recyclerview);
        // Waiting for position 1, not 0, makes sure both sub-users have loaded before a test picks
        // a row.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) view.getAdapter()).getItem(1) != null);
        return list;
    }

    private static UserInfo row(UserManagerActivity list, int i) {
        // Returns null past the last row; the delete test relies on this to see that one row is
        // left.
        RecyclerView view = list.findViewById(R.id.recyclerview);
        return (UserInfo) ((BaseQuickAdapter<?, ?>) view.getAdapter()).getItem(i);
    }

    /** What a screen started for a result set as its result. */
    private static Intent resultOf(Activity screen) {
        ShadowActivity s = shadowOf(screen);
        // Asserting OK here makes a cancelled screen fail at this point instead of passing on an
        // empty result.
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return s.getResultIntent();
    }

    /** Logs in through the login screen and gives the rows of the Home it opens. */
    private static List<String> homeOf(String user, String password, Activity from) throws Exception {
        // The login screen is started from the given activity, so it can follow any screen of the
        // test.
        LoginActivity login = start(LoginActivity.class, new Intent(from, LoginActivity.class));
        setText(login, R.id.user_edit, user);
        setText(login, R.id.pw_edit, password);
        // Draining the queue ensures that the next activity seen after clickLogin is the Home that
        // the login starts, not a screen left from earlier steps.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens started earlier in the test are not the login's
        }
        login.clickLogin(null);
        HomeActivity home = start(HomeActivity.class, waitForNextActivity(login));
        RecyclerView grid = home.findViewById(R.id.home_grid);
        // The Home's modules arrive asynchronously, so the rows are read only once some are
        // present.
        waitUntil(() -> sectionRows(grid).size() > 0);
        return sectionRows(grid);
    }

    @Test
    public void createdSubUserSeesJustItsModules() throws Exception {
        UserManagerActivity list = userList();
        assertEquals("王小明", row(list, 0).mCustomerName);
        // Title item 1 starts the create screen, which is then started from that intent.
        list.onTitleItemClick(1);
        UserCreateActivity create = start(UserCreateActivity.class, shadowOf(list).getNextStartedActivity());
        setText(create, R.id.name_edit, "陈晓");
        setText(create, R.id.phone_edit, "13500135005");
        setText(create, R.id.pw_edit, "abc12345");

        // The permission picker is started for a result, so it is driven separately and its OK
        // result fed back to the create screen.
        create.clickPermisView(null);
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        PermissionSettingActivity setting = start(PermissionSettingActivity.class, pick);
        RecyclerView grid = setting.findViewById(R.id.label_grid);
        waitUntil(() -> sectionRows(grid).size() > 0);
        List<String> rows = sectionRows(grid);
        // Each name's index in sectionRows is used as the adapter position directly. This works
        // because this grid puts no header views before its rows.
        for (String name : new String[]{"采购商品", "扫码销售"}) {
            ((CheckBox) grid.findViewHolderForAdapterPosition(rows.indexOf(name)).itemView).performClick();
        }
        // Two ticks give a count of 2.
        assertEquals("2/32", ((TextView) setting.findViewById(R.id.count_view)).getText().toString());
        setting.clickOkBtn(null);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, resultOf(setting));
        assertEquals("采购商品,扫码销售", ((TextView) create.findViewById(R.id.permis_text_view)).getText().toString());

        // Saving sends a request, so the test waits for the screen to finish before reading the
        // toast.
        create.onTitleItemClick(1);
        waitUntil(() -> create.isFinishing());
        assertEquals("创建成功", lastToast());
        // Only sections holding a ticked module get a header, so the new account's Home has two
        // sections with one module each.
        assertEquals(Arrays.asList("[采购]", "采购商品", "[销售]", "扫码销售"), homeOf("13500135005", "abc12345", create));
    }

    @Test
    public void permissionsCopiedFromAnotherSubUser() throws Exception {
        // The setting screen is opened without a user, then title item 1 opens the copy screen for
        // a result.
        loginAs("U0001");
        PermissionSettingActivity setting = start(PermissionSettingActivity.class, new Intent(app, PermissionSettingActivity.class));
        waitUntil(() -> sectionRows(setting.findViewById(R.id.label_grid)).size() > 0);
        setting.onTitleItemClick(1);
        Intent copyIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        PermissionCopyActivity copy = start(PermissionCopyActivity.class, copyIntent);
        RecyclerView users = copy.findViewById(R.id.recyclerview);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) users.getAdapter()).getItem(0) != null);
        copy.onItemClick(null, null, 0); // 王小明
        // The choice is confirmed with title item 1, and the copy screen finishes once it has set
        // its result.
        copy.onTitleItemClick(1);
        waitUntil(() -> copy.isFinishing());
        shadowOf(setting).receiveResult(copyIntent, Activity.RESULT_OK, resultOf(copy));
        // After the copy, the count shows the copied user's five modules, the same five listed in
        // the modify test.
        waitUntil(() -> "5/32".equals(((TextView) setting.findViewById(R.id.count_view)).getText().toString()));
    }

    @Test
    public void subUserModifiedDisabledEnabledAndDeleted() throws Exception {
        UserManagerActivity list = userList();
        // Row 0 opens the modify screen, whose module names load asynchronously.
        list.onItemClick(null, null, 0);
        UserModifyActivity modify = start(UserModifyActivity.class, shadowOf(list).getNextStartedActivity());
        TextView mods = modify.findViewById(R.id.permis_text_view);
        waitUntil(() -> "扫码销售,销售记录,扫码入库,库存管理,帮助中心".equals(mods.getText().toString()));
        setText(modify, R.id.name_edit, "王晓明");
        modify.onTitleItemClick(1);
        waitUntil(() -> modify.isFinishing());
        // This record is polled below for IsEnable after each checkbox change.
        JSONObject record = server.store().find("users", "Pid", "U0003");
        assertEquals("王晓明", record.getString("CustomerName"));
        // Renaming leaves the five modules in place.
        assertEquals(5, server.store().find("userMods", "UserPid", "U0003").getJSONArray("ModPids").length());

        // A second modify screen is opened from the row's UserInfo. Toggling its forbid checkbox
        // sends the change with no save step, which is why the server record is polled.
        UserModifyActivity again = start(UserModifyActivity.class,
                new Intent(app, UserModifyActivity.class).putExtra("User_Info", row(list, 0)));
        ((CheckBox) again.findViewById(R.id.forbid_checkbox)).setChecked(true);
        waitUntil(() -> !record.getBoolean("IsEnable"));
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        setText(login, R.id.user_edit, "13700137003");
        setText(login, R.id.pw_edit, "sub123456");
        // A disabled account is refused at login with a dialog.
        login.clickLogin(null);
        assertEquals("该账号已被停用，请联系主账号", dialogMessage());
        ((CheckBox) again.findViewById(R.id.forbid_checkbox)).setChecked(false);
        // Unticking enables the account again before it is deleted.
        waitUntil(() -> record.getBoolean("IsEnable"));

        again.clickDelUser(null);
        waitUntil(() -> server.store().find("users", "Pid", "U0003") == null);
        // The list is refreshed after the delete. A null at position 1 means one row is left, and
        // the other sub-user moves to row 0.
        list.onRefresh();
        waitUntil(() -> row(list, 1) == null);
        assertEquals("赵丽", row(list, 0).mCustomerName);
    }

    @Test
    public void takenPhoneRefusedAndEmptyNameChecked() throws Exception {
        loginAs("U0001");
        UserCreateActivity create = start(UserCreateActivity.class, new Intent(app, UserCreateActivity.class));
        setText(create, R.id.phone_edit, "13600136004");
        setText(create, R.id.pw_edit, "abc12345");
        // The empty name is caught with a toast that can be asserted at once, with no wait.
        create.onTitleItemClick(1);
        assertEquals("请输入用户姓名", lastToast());

        setText(create, R.id.name_edit, "陈晓");
        create.onTitleItemClick(1);
        // With a name filled in, the server refuses the registered phone, and the store gains no
        // user.
        assertEquals("该手机号已注册", dialogMessage());
        assertNull(server.store().find("users", "CustomerName", "陈晓"));
    }

    @Test
    public void phonePickedFromContacts() throws Exception {
        loginAs("U0001");
        // The permission is granted up front so the screen can query contacts without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Serves contact lookups. Queries whose path contains phones get one spaced number, and
        // other queries get an id and a name. Values fill the caller's projection in order, so the
        // screen's column order decides which value lands in which column.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(projection);
                c.addRow(uri.getPath().contains("phones") ? new Object[]{"135 0013 5005"} : new Object[]{"7", "陈晓"});
                return c;
            }

            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        UserCreateActivity create = start(UserCreateActivity.class, new Intent(app, UserCreateActivity.class));
        create.clickContact(null);
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("陈晓", ((TextView) create.findViewById(R.id.name_edit)).getText().toString());
        // The spaces of the stored number are gone from the phone field.
        assertEquals("13500135005", ((TextView) create.findViewById(R.id.phone_edit)).getText().toString());
    }
}
