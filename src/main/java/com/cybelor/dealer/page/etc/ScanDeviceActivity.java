/*
 * Lists Bluetooth LE devices found by a timed scan and returns the one the user picks. startScan
 * checks in turn for an adapter, for Bluetooth being on, and for location permission. Each missing
 * step is requested, and its result handler calls startScan again. scanLeDevices starts or stops
 * the scan and keeps one stop task pending while scanning, so a scan ends by itself after
 * SCAN_PERIOD. Devices from the scan callback are moved to the UI thread and added to two parallel
 * lists, devices and the labels the adapter shows, whose positions match.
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
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE devices and lists them. Picking one finishes with RESULT_OK and the
 * BluetoothDevice under the extra "device" (read by ETCActivity.onActivityResult).
 */
public class ScanDeviceActivity extends BaseActivity implements CommonTitle.OnTitleClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell their own
     * results apart.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_LOCATION = 0;
    /**
     * A scan stops by itself 10000 ms (10 s) after it starts or restarts.
     */
    private static final long SCAN_PERIOD = 10000L;

    private CommonTitle commonTitle;
    private TextView mTips;
    private ListView mDeviceList;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Compared with each request in scanLeDevices, so repeated starts or stops of the same kind
     * change nothing.
     */
    private boolean scanning;
    /**
     * Created along with the activity, so stopScanTask runs on the thread the activity was created
     * on.
     */
    private Handler handler = new Handler();

    /**
     * Kept index for index with deviceLabels, so a list position picks the matching device in
     * onItemClick.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final List<String> deviceLabels = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            scanLeDevices(false);
        }
    };

    @SuppressWarnings("deprecation")
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The callback may arrive off the UI thread, while addDevice changes the adapter's
            // list and notifies it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDevice(device);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        mTips = (TextView) findViewById(R.id.txt_tips);
        mDeviceList = (ListView) findViewById(R.id.device_list);

        commonTitle.setOnTitleClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceLabels);
        mDeviceList.setAdapter(adapter);
        mDeviceList.setOnItemClickListener(this);

        // The first scan is requested as soon as the screen opens, so a Bluetooth or permission
        // prompt may appear at once.
        startScan();
    }

    @Override
    protected void onDestroy() {
        // Stops a running scan and removes the pending stop task, so neither outlives the screen.
        scanLeDevices(false);
        super.onDestroy();
    }

    /** 0: back closes the screen; 1: the right button scans again. */
    @Override
    public void onTitleItemClick(int index) {
        if (index == 0) {
            finish();
        } else if (index == 1) {
            startScan();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The scan is stopped first so no device is added while the result is being built.
        scanLeDevices(false);
        Intent data = new Intent();
        data.putExtra("device", devices.get(position));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Bluetooth must be on and location allowed before an LE scan; each missing step is asked
     * for, and the scan starts from its result.
     */
    private void startScan() {
        // The adapter is looked up once and kept. On a device without Bluetooth it stays null, and
        // every later call repeats the lookup.
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        if (bluetoothAdapter == null) {
            mTips.setText("本机不支持蓝牙");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            mTips.setText("请先开启蓝牙");
            // The scan resumes from onActivityResult once the user turns Bluetooth on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        // When permission is missing, the request has already been made and the scan continues
        // from onRequestPermissionsResult.
        if (!checkLocationPermission()) {
            return;
        }
        // A new scan starts from an empty list. Both lists are cleared together so their positions
        // stay matched.
        devices.clear();
        deviceLabels.clear();
        adapter.notifyDataSetChanged();
        scanLeDevices(true);
    }

    private boolean checkLocationPermission() {
        // Before Android 6.0 (M) no runtime request is made, so the check passes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private void scanLeDevices(boolean enable) {
        // Removing the task first keeps at most one stop task pending.
        handler.removeCallbacks(stopScanTask);
        // Nothing changes when the adapter is missing or the scan is already in the requested
        // state. A scan that is still running gets its stop task posted again, so rescanning from
        // the title button restarts the 10 s period.
        if (bluetoothAdapter == null || scanning == enable) {
            if (scanning) {
                handler.postDelayed(stopScanTask, SCAN_PERIOD);
            }
            return;
        }
        scanning = enable;
        if (enable) {
            handler.postDelayed(stopScanTask, SCAN_PERIOD);
            bluetoothAdapter.startLeScan(leScanCallback);
            mTips.setText("正在扫描蓝牙设备...");
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
            // The tip reflects the devices gathered so far.
            mTips.setText(devices.isEmpty() ? "没有找到蓝牙设备" : "请选择要连接的设备");
        }
    }

    /** Each device is listed once, by address, as its name (or "未知设备") over its address. */
    private void addDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Devices are matched by address because a scan can report the same device many times. The
        // search is linear over the devices found so far.
        for (BluetoothDevice known : devices) {
            if (TextUtils.equals(known.getAddress(), device.getAddress())) {
                return;
            }
        }
        String name = device.getName();
        devices.add(device);
        // A device with no name is labelled "未知设备", then a newline, then its address.
        deviceLabels.add((TextUtils.isEmpty(name) ? "未知设备" : name) + "\n" + device.getAddress());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                startScan();
            } else {
                Toast.makeText(this, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                mTips.setText("蓝牙未开启");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // An empty grantResults array counts as a denial, just like an explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                mTips.setText("权限被拒绝");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
