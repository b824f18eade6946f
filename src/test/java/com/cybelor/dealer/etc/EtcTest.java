/*
 * Exercises the ETC screens that work without the card reader, against the stub server, logged in
 * as U0001. The QianT tests fill in the holder form, use pick for each wheel-picker row, and read
 * the QianTUserInfo handed to QianTConfirmActivity. A holder already on record continues as a
 * change and a new company as new, while an id number under another name is stopped with a dialog.
 * The card-issuing test expects submit to fail inside the reader, and the scan test drives
 * Robolectric's Bluetooth shadows through enabling the adapter, an LE scan hit and picking the
 * device.
 */
package com.cybelor.dealer.etc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.entity.QianTUserInfo;
import com.cybelor.dealer.page.etc.OCCheckUserActivity;
import com.cybelor.dealer.page.etc.QianTConfirmActivity;
import com.cybelor.dealer.page.etc.QianTUserInfoActivity;
import com.cybelor.dealer.page.etc.ScanDeviceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ETC steps that run without the card reader (whose blank UUIDs stop every screen that builds
 * it: see ActivitiesOpenTest). QianTUserInfoActivity and OCCheckUserActivity are started with the
 * plain intents their callers (QianTCheckActivity, OCCheckActivity) give.
 */
public class EtcTest extends ServerTestBase {

    @Test
    public void registeredQianTHolderGoesOnToConfirmAsAChange() throws Exception {
        loginAs("U0001");
        QianTUserInfoActivity a = start(QianTUserInfoActivity.class, new Intent(app, QianTUserInfoActivity.class));
        setText(a, R.id.edit_username, "王建国");
        // Position 0 of the card-type wheel gives the label asserted next and, in the result,
        // idType 101.
        pick(a, R.id.layout_card_type, 0);
        assertEquals("身份证（含临时身份证）", ((TextView) a.findViewById(R.id.card_type)).getText().toString());
        setText(a, R.id.edit_card_no, "520102198503124517");
        setText(a, R.id.edit_phone, "13985012345");
        setText(a, R.id.edit_user_addr, "贵阳市南明区花果园路8号");
        click(a, R.id.next);

        QianTUserInfo u = confirmed(a);
        // operation is 2 for this already registered holder, against 1 for the new company below;
        // userType 1 is the person form.
        assertEquals(2, u.operation);
        assertEquals(1, u.userType);
        assertEquals(101, u.idType);
        assertEquals("520102198503124517", u.idNum);
        assertEquals("13985012345", u.tel);
    }

    @Test
    public void newCompanyGoesOnToConfirmAsNew() throws Exception {
        loginAs("U0001");
        QianTUserInfoActivity a = start(QianTUserInfoActivity.class, new Intent(app, QianTUserInfoActivity.class));
        // Position 1 of the user wheel switches to the company form, whose fields are filled next.
        pick(a, R.id.layout_user, 1);
        setText(a, R.id.edit_comp_name, "遵义黔北运输有限公司");
        pick(a, R.id.layout_comp_card_type, 2);
        setText(a, R.id.edit_comp_card_no, "91520300MA6H00001X");
        setText(a, R.id.edit_comp_department, "遵义总部");
        setText(a, R.id.edit_comp_agent_name, "赵强");
        pick(a, R.id.layout_comp_agent_card_type, 0);
        setText(a, R.id.edit_comp_agent_card_no, "520302199105061234");
        setText(a, R.id.edit_comp_phone, "13908521234");
        click(a, R.id.next);

        QianTUserInfo u = confirmed(a);
        assertEquals(1, u.operation);
        assertEquals(2, u.userType);
        // Company card position 2 gives idType 203. The agent's position 0 comes through as the
        // string "101", unlike the int idType.
        assertEquals(203, u.idType);
        assertEquals("101", u.agentIdType);
    }

    @Test
    public void registeredIdUnderAnotherNameIsRefused() throws Exception {
        loginAs("U0001");
        QianTUserInfoActivity a = start(QianTUserInfoActivity.class, new Intent(app, QianTUserInfoActivity.class));
        // The registered holder's id number is given with a different name, which must be refused
        // with a dialog and no next screen.
        setText(a, R.id.edit_username, "王建");
        pick(a, R.id.layout_card_type, 0);
        setText(a, R.id.edit_card_no, "520102198503124517");
        setText(a, R.id.edit_phone, "13985012345");
        setText(a, R.id.edit_user_addr, "贵阳市");
        click(a, R.id.next);

        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg) != null);
        assertEquals("证件号码已登记在其他用户名下",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Card issuing runs up to OCCheckUserActivity's submit, which reads the card class from the reader. */
    @Test
    public void checkUserNeedsAnIdNumberThenStopsAtTheReader() throws Exception {
        loginAs("U0001");
        OCCheckUserActivity a = start(OCCheckUserActivity.class, new Intent(app, OCCheckUserActivity.class));
        // With no id number, the next button only shows a toast.
        click(a, R.id.next);
        assertEquals("请输入证件号码", lastToast());

        setText(a, R.id.edit_idno, "520102198503124517");
        // With an id number, the click reaches the reader. Throwable is caught because the failure
        // is an Error, and the fail call covers a click that goes through instead.
        try {
            a.findViewById(R.id.next).performClick();
            fail("etc/OCCheckUser was sent without the card reader");
        } catch (Throwable e) {
            assertTrue(String.valueOf(e), stoppedByBlankReader(e));
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** ScanDeviceActivity (started by ETCActivity for result 0): Bluetooth is asked for, then a found device is picked. */
    @Test
    public void scanAsksForBluetoothThenReturnsThePickedDevice() throws Exception {
        loginAs("U0001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts disabled, so starting the screen asks for it with
        // ACTION_REQUEST_ENABLE.
        shadowOf(adapter).setEnabled(false);
        ScanDeviceActivity a = start(ScanDeviceActivity.class, new Intent(app, ScanDeviceActivity.class));
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        // The adapter is enabled before the OK result is delivered. The screen's single LE scan
        // callback, which getSingleLeScanCallback requires there to be exactly one of, is then fed
        // one device.
        shadowOf(adapter).setEnabled(true);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("sdlan-0001");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        ListView list = (ListView) a.findViewById(R.id.device_list);
        // Each found device is listed as its name and its address on two lines.
        assertEquals("sdlan-0001\n00:11:22:33:44:55", list.getAdapter().getItem(0));

        // Picking the row finishes the screen with RESULT_OK and the chosen BluetoothDevice in the
        // device extra.
        shadowOf(list).performItemClick(0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        BluetoothDevice picked = shadowOf(a).getResultIntent().getParcelableExtra("device");
        assertEquals("00:11:22:33:44:55", picked.getAddress());
    }

    /** Opens the picker under the row, moves its wheel to position and confirms. */
    private static void pick(Activity a, int row, int position) {
        // Clicking the row opens the two-wheel bottom sheet. Only the left wheel is moved before
        // OK is pressed.
        click(a, row);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelPicker) sheet.findViewById(R.id.left_picker)).setSelectedItemPosition(position);
        sheet.findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
    }

    /** Waits for QianTConfirmActivity and returns the user it is handed. */
    private static QianTUserInfo confirmed(Activity from) throws Exception {
        // Waits for whichever activity is started next and checks that it is the confirm screen
        // before reading its UserInfo extra.
        Intent next = waitForNextActivity(from);
        assertEquals(QianTConfirmActivity.class.getName(), next.getComponent().getClassName());
        return (QianTUserInfo) next.getSerializableExtra("UserInfo");
    }

    /** Building com.zj.transmission.BleTransmitter fails on its blank UUIDs (first use) or after. */
    private static boolean stoppedByBlankReader(Throwable e) {
        // Walks the whole cause chain, since the click may wrap the reader's failure in other
        // throwables before it reaches the test.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof NoClassDefFoundError && String.valueOf(t.getMessage()).contains("com.zj.transmission.BleTransmitter")
                    || t instanceof ExceptionInInitializerError && t.getCause() instanceof IllegalArgumentException) {
                return true;
            }
        }
        return false;
    }
}
