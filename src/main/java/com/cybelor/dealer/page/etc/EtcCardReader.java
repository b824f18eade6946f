/*
 * Drives a Bluetooth LE card reader through one shared instance. A scan accepts the first device
 * whose name contains "sdlan", stops, and connects through BleTransmitter. Connection changes come
 * back through the transmitter callback and are passed to the UI as numeric Handler messages. Once
 * the link is up, the read methods send command strings in a fixed order and slice the returned
 * hex strings at fixed offsets into card, user and extra-info objects. A heartbeat timer pings the
 * link every 8 seconds and starts a new scan when it is down. setHandler must run before any scan
 * or state change, because handler is used without a null check.
 */
package com.cybelor.dealer.page.etc;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.EtcCardAddInfo;
import com.cybelor.dealer.entity.EtcCardInfo;
import com.cybelor.dealer.entity.EtcUserInfo;
import com.zj.transmission.BleTransmitter;
import com.zj.transmission.GattConnectState;
import com.zj.transmission.TransmissionCallback;

import java.util.Timer;
import java.util.TimerTask;

public class EtcCardReader {

    /**
     * Cached card data: readCardInfo fills it, disconnect clears it, and the getters reuse it so
     * each card is read once per connection.
     */
    private EtcCardInfo cardInfo;
    private Activity activity;
    /**
     * The one shared reader; destroy nulls it so the next getInstance builds a new reader bound to
     * a new activity.
     */
    private static EtcCardReader instance;
    private BleTransmitter gattTransmitter;

    private Handler handler;
    private HeartbeatTimer heartbeatTimer;

    private BluetoothDevice bluetoothDevice;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Tracks whether a scan is running, so scanLeDevices can ignore a repeated start or stop.
     */
    private boolean scanning;

    /**
     * Session values filled by initSessionKeys from the card's challenge and MAC responses; they
     * keep older values when a response is too short.
     */
    String shortId;
    String randomNum;
    String seqNo;
    String macKey;

    /**
     * Posted 10 seconds after a scan starts so the scan ends on its own if no matching device
     * turns up.
     */
    Runnable stopScanTask = new Runnable() {

        @Override
        public void run() {
            Log.d("", "le delay time reached");
            scanLeDevices(false);
        }
    };

    /**
     * Scan results arrive off the UI thread and are handled on it. The first device whose name
     * contains "sdlan" stops the scan, becomes bluetoothDevice and is connected; all others are
     * skipped.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("", "find a ble device, name is " + device.getName()
                            + ", addr is " + device.getAddress() + "rssi is "
                            + String.valueOf(rssi));
                    if (device == null
                            || TextUtils.isEmpty(device.getName())
                            || !device.getName().contains("sdlan"))
                        return;

                    scanLeDevices(false);
                    bluetoothDevice = device;
                    connectDevice();
                }
            });
        }
    };

    /**
     * Double-checked creation: the activity argument is used only when the instance is first
     * built, and later calls return the existing reader whatever activity they pass.
     */
    public static EtcCardReader getInstance(Activity activity) {
        if (instance == null) {
            synchronized (EtcCardReader.class) {
                if (instance == null) {
                    instance = new EtcCardReader(activity);
                }
            }
        }
        return instance;
    }

    public void destroy() {
        disconnect();
        instance = null;
    }

    /**
     * The transmitter and its callback are set up at construction, so a destroyed reader must be
     * rebuilt through getInstance before reconnecting.
     */
    private EtcCardReader(Activity activity) {
        this.activity = activity;
        initTransmission();
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    /***
     * 开始蓝牙心跳包，周期为8秒
     */
    void startHeartbeat() {
        // Any running timer is cancelled first, so only one heartbeat thread ever pings or
        // rescans.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // With 8 seconds, the first tick runs 2000 ms after this call and then every 8000 ms.
        heartbeatTimer = new HeartbeatTimer(8);
    }

    /***
     * 蓝牙断开连接
     */
    void disconnect() {
        // The heartbeat stops first; if it were left running, its next tick would find the link
        // down and start a new scan.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // A final command is sent before the GATT link is dropped, and the device is forgotten so
        // the next connect needs a new scan.
        if (gattTransmitter != null) {
            gattTransmitter.sendCommand("");
            gattTransmitter.disconnect();
            bluetoothDevice = null;
        }
        // Cleared so the next card read fetches data from whichever card connects next.
        cardInfo = null;
    }

    /***
     * 初始化蓝牙
     */
    private void initTransmission() {
        gattTransmitter = new BleTransmitter(activity);
        gattTransmitter.setCallback(new TransmissionCallback() {

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onConnectStateChanged(GattConnectState status) {
                // Maps transmitter states to Handler codes: 1001 connected, 1002 disconnected,
                // 1100 and 1101 for authentication success and failure, 1003 when the
                // characteristic is missing.
                switch (status) {
                    case STATE_CONNECTED:
                        handler.sendEmptyMessage(1001);
                        break;
                    case STATE_DISCONNECTED:
                        // The device reference is dropped on disconnect, so a later heartbeat tick
                        // rescans instead of reusing it.
                        gattTransmitter.disconnect();
                        bluetoothDevice = null;
                        handler.sendEmptyMessage(1002);
                        break;
                    case STATE_CHARACTERISTIC_CONNECTED:
                        if (gattTransmitter != null && bluetoothDevice != null) {
                            // Authentication uses the device's advertised name, which is why a
                            // device must still be set at this point.
                            if (gattTransmitter.authenticate(bluetoothDevice
                                    .getName())) {
                                if (gattTransmitter != null) {
                                    gattTransmitter.sendCommand("");
                                    handler.sendEmptyMessage(1100);
                                }

                            } else {
                                handler.sendEmptyMessage(1101);
                            }
                        }
                        break;
                    case STATE_CHARACTERISTIC_NOT_FOUND:
                        handler.sendEmptyMessage(1003);
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /***
     * 开启蓝牙，必须开启定位
     */
    private boolean checkAndStartScan() {
        // The adapter is looked up once and cached for later scans.
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) activity
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Each failed precondition shows a dialog on the UI thread and returns false without
        // scanning.
        if (bluetoothAdapter == null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    CustomDialogs.showAlertDialog(activity,
                            1, "", "",
                            null);
                }
            });
            return false;
        }
        if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    CustomDialogs.showAlertDialog(activity,
                            1,
                            "", "", null);
                }
            });
            return false;
        }
        // When Bluetooth is off, the enable request goes out with request code 1 and no scan
        // starts; a later call, such as the next heartbeat tick, tries again.
        if (!bluetoothAdapter.isEnabled()) {
            Log.i("", "start bluetooth");
            Intent enableBTIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBTIntent,
                    1);
            return false;
        }

        // 如果蓝牙已经开启，则检测定位权限
        if (!checkLocationPermission())
            return false;

        scanLeDevices(true);
        return true;
    }

    /***
     * 检查定位权限
     */
    boolean checkLocationPermission() {
        // Android M Permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later, a missing coarse-location grant triggers a request with code
            // 0 and returns false; older versions always pass.
            int hasPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        0);
                return false;
            }
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    void scanLeDevices(boolean enable) {
        // Any pending auto-stop is removed first, so a new scan gets a full 10 seconds and a
        // manual stop leaves nothing queued.
        handler.removeCallbacks(stopScanTask);
        if (true == enable) {
            // A repeated start or stop returns early and leaves the scanning flag and Handler
            // messages unchanged.
            if (this.scanning == enable) {
                Log.e("", "the le scan is already on");
                return;
            }

            handler.postDelayed(stopScanTask, 10000L);
            Log.d("", "start the le scan, on time is 10000ms");
            bluetoothAdapter.startLeScan(leScanCallback);
            // Code 1004 signals that a scan started; stopping sends 1003, the same code as a
            // missing characteristic.
            handler.sendEmptyMessage(1004);
        } else {
            if (this.scanning == enable) {
                Log.e("", "the le scan is already off");
                return;
            }

            Log.d("", "stop the le scan");
            bluetoothAdapter.stopLeScan(leScanCallback);
            handler.sendEmptyMessage(1003);
        }
        // Updated only after the adapter has actually started or stopped scanning.
        this.scanning = enable;
    }

    /***
     * 连接蓝牙设备
     */
    private void connectDevice() {
        // Any previous GATT link is closed first and 1005 is sent before connecting to the newly
        // found device.
        if (gattTransmitter != null) {
            gattTransmitter.disconnect();
            handler.sendEmptyMessage(1005);
            gattTransmitter.connect(bluetoothDevice);
        }
    }

    /***
     * 读取ETC卡的信息
     */
    EtcCardInfo readCardInfo() {
        // Sends three messages in order: reset, select file, then the read itself. Only the third
        // response is parsed.
        String cardInfoCmd = "";
        // 复位指令
        gattTransmitter.sendMessage("");
        // 选择文件
        gattTransmitter.sendMessage("");
        String cardInfo = gattTransmitter.sendMessage(cardInfoCmd);
        Log.i("", "15 cmd: " + cardInfo);
        // Anything but exactly 104 hex characters is rejected; a failed read returns null and
        // leaves any earlier cardInfo in place.
        if (!TextUtils.isEmpty(cardInfo) && cardInfo.length() == 104) {
            this.cardInfo = new EtcCardInfo();
            this.cardInfo.requesterTag = cardInfo.substring(0, 16);
            // Characters 16–18 hold one hex byte; for example, "17" parses to 23 and "16" to 22,
            // the values checked by isCardType23 and isCardType22.
            this.cardInfo.cardType = Integer.parseInt(
                    cardInfo.substring(16, 18), 16);
            this.cardInfo.getVersion = Integer.parseInt(
                    cardInfo.substring(18, 20), 16);
            this.cardInfo.cardNetNo = cardInfo.substring(20, 24);
            this.cardInfo.phyCardNum = cardInfo.substring(24, 40);
            // Card number = 4 network characters + 16 physical characters = 20 characters.
            this.cardInfo.cardNo = this.cardInfo.cardNetNo
                    + this.cardInfo.phyCardNum;
            // Issue and expiry dates are each split as 4+2+2 characters, with separator strings
            // joining the parts.
            this.cardInfo.cardIssue = cardInfo.substring(40, 44) + ""
                    + cardInfo.substring(44, 46) + ""
                    + cardInfo.substring(46, 48) + "";
            this.cardInfo.cardExpire = cardInfo.substring(48, 52) + ""
                    + cardInfo.substring(52, 54) + ""
                    + cardInfo.substring(54, 56) + "";

            return this.cardInfo;
        }
        return null;
    }

    EtcUserInfo readUserInfo() {
        String cmd = "";
        // 复位指令
        gattTransmitter.sendMessage("");
        String cardInfo = gattTransmitter.sendMessage(cmd);
        Log.i("", "16 cmd: " + cardInfo);
        // Only a 114-character response is accepted, and only its first two bytes are used;
        // otherwise a toast is shown on the UI thread and null is returned.
        if (!TextUtils.isEmpty(cardInfo) && cardInfo.length() == 114) {
            EtcUserInfo userInfo = new EtcUserInfo();
            userInfo.identityTag = cardInfo.substring(0, 2);
            userInfo.employeeTag = cardInfo.substring(2, 4);
            return userInfo;
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return null;
    }

    EtcCardAddInfo readCardAddInfo() {
        String cmd = "";
        // 复位指令
        gattTransmitter.sendMessage("");
        // 选择文件
        gattTransmitter.sendMessage("");
        String cardAddInfo = gattTransmitter.sendMessage(cmd);
        Log.i("", "0e cmd: " + cardAddInfo);
        // Requires exactly 144 characters; fields are sliced from fixed offsets, and the one-byte
        // fields parse as hex, for example "01" to 1.
        if (!TextUtils.isEmpty(cardAddInfo) && cardAddInfo.length() == 144) {
            EtcCardAddInfo info = new EtcCardAddInfo();
            info.bankCardNo = cardAddInfo.substring(0, 16);
            info.packetType = Integer.parseInt(cardAddInfo.substring(106, 108), 16);
            info.packetPara1 = cardAddInfo.substring(108, 116);
            info.packetPara2 = cardAddInfo.substring(116, 124);
            info.testCardTag = Integer.parseInt(cardAddInfo.substring(130, 132), 16);
            return info;
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "0e指令读卡出错了", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }

        return null;
    }

    /**
     * Drops the last 4 characters (the status bytes) and upper-cases the rest; a null or shorter
     * response is returned unchanged.
     */
    String readTrimmedResponse() {
        String response = gattTransmitter.sendMessage("");
        if (response != null && response.length() >= 4)
            response = response.substring(0,
                    response.length() - 4).toUpperCase();

        return response;
    }

    /**
     * Runs a fixed sequence of card commands that ends in a MAC calculation; its results land in
     * shortId, seqNo, macKey and randomNum rather than being returned.
     */
    void initSessionKeys(String sessionSEQ, String randomNum) {
        if (gattTransmitter == null) {
            Log.e("", "mTransmissionImpl is null");
            return;
        }

        // 1.复位指令
        checkResponse("");

        // 2.选择文件
        checkResponse("");

        // 3.获取随机数
        String getChallengeCmd = "";
        String challangeResponse = sendCommandWithError(
                getChallengeCmd,
                "");
        // shortId is characters 8–12 of the challenge reply and is set only when the reply has at
        // least 12 characters.
        if (challangeResponse != null && challangeResponse.length() >= 12)
            shortId = challangeResponse.substring(8, 12);

        // 4.读取卡信息文件
        String readCardInfoCmd = "";
        checkResponse(readCardInfoCmd);

        // 5.读取卡信息文件（0015文件）
        String selectCityCmd = "";
        // A null message makes the first attempt silent, so only the single retry shows a toast.
        String selectCityResponse = sendCommandWithError(selectCityCmd,
                null);

        // 6.失败时重试并提示
        if (selectCityResponse == null) {
            sendCommandWithError(selectCityCmd,
                    "读取卡信息文件指令（0015文件）失败");
        }

        // 7.表示读取城市消费文件信息
        String getRandomCmd = "";
        // A failed check is retried once, and the result of the retry is ignored.
        if (!checkResponse(getRandomCmd)) {
            checkResponse(getRandomCmd);
        }

        // 8. 将会话序号转为8位十六进制
        String hexSEQ = Integer.toHexString(Integer.valueOf(sessionSEQ));
        int len = 8 - hexSEQ.length();
        StringBuffer mStringBuffer = new StringBuffer();
        if (len > 0) {
            for (int i = 0; i < len; i++)
                mStringBuffer.append("");
            hexSEQ = mStringBuffer.append(hexSEQ).toString();
        }

        // 9.对记录数据进行mac计算
        String macCmd = "" + hexSEQ + randomNum + "";
        String macCalCmd = macCmd;

        String macCalRespone = sendCommandWithError(macCalCmd,
                "");
        // The MAC reply is sliced only when it has at least 32 characters: seqNo is 8–12,
        // randomNum 16–24 and macKey 24–32.
        if (macCalRespone != null && macCalRespone.length() >= 32) {
            this.seqNo = macCalRespone.substring(8, 12);
            this.macKey = macCalRespone.substring(24, 32);
            this.randomNum = macCalRespone.substring(16, 24);
        }

    }

    /**
     * True only when the reply is non-empty and ends with the expected status suffix; a missing
     * transmitter gives false.
     */
    boolean checkResponse(String command) {
        if (gattTransmitter == null) {
            Log.e("", "mTransmissionImpl is null");
            return false;
        }

        String response = gattTransmitter.sendMessage(command);
        if (!TextUtils.isEmpty(response)
                && response
                .endsWith(""))
            return true;

        return false;
    }

    String sendCommand(String command) {
        if (gattTransmitter == null) {
            Log.e("", "mTransmissionImpl is null");
            return null;
        }
        return gattTransmitter.sendMessage(command);
    }

    /**
     * On a failed reply it shows a toast only for a non-empty message and returns null. A good
     * reply has its last 4 status characters removed, and a reply shorter than 4 yields an empty
     * string.
     */
    private String sendCommandWithError(String command,
                                        final String errorMessage) {

        String response = gattTransmitter.sendMessage(command);
        if (TextUtils.isEmpty(response)
                || !response
                .endsWith("")) {
            if (!TextUtils.isEmpty(errorMessage))
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            return null;
        }

        if (response.length() >= 4)
            return response.substring(0, response.length()
                    - 4);

        return "";
    }

    /**
     * Reads the card only when no card number is cached; the result is the first two characters of
     * the card number plus a fixed suffix, or null when no card can be read.
     */
    String getCardPrefix() {
        if (cardInfo == null || cardInfo.cardNo == null) {
            cardInfo = readCardInfo();
        }
        if (cardInfo == null) {
            return null;
        }

        return cardInfo.cardNo.substring(0, 2) + "";
    }

    /**
     * readCardInfo stores its result in the field itself, so the cached field is returned rather
     * than the call's return value.
     */
    EtcCardInfo getCachedCardInfo() {
        if (cardInfo == null) {
            readCardInfo();
        }

        return cardInfo;
    }

    boolean isCardNoUnset() {
        return TextUtils.equals(getCardPrefix(), "");
    }

    boolean isCardNoEmpty() {
        return TextUtils.equals(getCardPrefix(), "");
    }

    /**
     * Both type checks may read the card first, and they are false when no card data is available.
     */
    boolean isCardType23() {
        cardInfo = getCachedCardInfo();
        return cardInfo != null && cardInfo.cardType == 23;
    }

    boolean isCardType22() {
        cardInfo = getCachedCardInfo();
        return cardInfo != null && cardInfo.cardType == 22;
    }

    class HeartbeatTimer {

        /**
         * Each HeartbeatTimer owns its own Timer thread, which is why startHeartbeat cancels the
         * old one before making another.
         */
        private Timer timer = new Timer();

        HeartbeatTimer(int s) {
            // The period is given in seconds and turned into milliseconds: 8 becomes 8000 ms, and
            // the first run comes after 2000 ms.
            timer.schedule(new HeartbeatTask(), 2000L,
                    s * 1000);
        }

        public void cancel() {
            timer.cancel();
        }

        class HeartbeatTask extends TimerTask {
            @Override
            public void run() {
                // Runs on the timer thread: a connected characteristic gets a ping whose reply is
                // logged; any other state sends control to checkAndStartScan, which posts its
                // dialogs to the UI thread.
                if (gattTransmitter.connectState == GattConnectState.STATE_CHARACTERISTIC_CONNECTED) {
                    Log.d("",
                            "（A3）心跳结果--"
                                    + gattTransmitter.sendMessage(""));
                } else {
                    checkAndStartScan();
                }

            }
        }
    }

}
