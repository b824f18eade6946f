/*
 * Receives Android GATT events for one BleTransmitter and drives its connection sequence. On
 * connect it requests a larger MTU (API 21+) or goes straight to service discovery; the MTU reply
 * sets packetSize and starts discovery. Discovery looks for the characteristic whose UUID equals
 * BleTransmitter.SERVICE_UUID, stores it and posts message 101 to the transmitter's handler.
 * Connection state is written into manager.connectState and passed to manager.callback when one is
 * set. Write results and incoming notifications share manager.writeLock and writePending with the
 * sending side: a failed write, or a notification from the matched characteristic, clears
 * writePending and wakes one waiter.
 */
package com.zj.transmission;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

/**
 * BLE device CallBack
 *
 */

public class BleGattCallback extends BluetoothGattCallback {
    /**
     * Owning transmitter; every callback reads and writes its gatt, state, lock or handler, so it
     * must be non-null before the first event arrives.
     */
    private BleTransmitter manager = null;
    /**
     * MTU asked for on API 21+ connections; the value actually granted arrives in onMtuChanged.
     */
    public int requestedMtu = 300;
    /**
     * Usable payload per write; stays 20 until onMtuChanged sets it to the granted MTU minus 3,
     * e.g. 300 becomes 297.
     */
    public int packetSize = 20;

    public BleGattCallback(BleTransmitter bleTransmitter) {
        manager = bleTransmitter;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        String intentAction;
        // State is published before the MTU or discovery request, so listeners see CONNECTED even
        // if the characteristic is never found.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            manager.connectState = GattConnectState.STATE_CONNECTED;
            if(manager.callback != null){
                manager.callback.onConnectStateChanged(GattConnectState.STATE_CONNECTED);
            }

            // On API 21+ request a larger MTU first; service discovery follows in onMtuChanged
            if(Build.VERSION.SDK_INT >= 21) {
                Log.e("TAG", "Attempting to request mtu size, expect mtu size is: " + String.valueOf(requestedMtu));
                manager.gatt.requestMtu(requestedMtu);
            } else {
                intentAction = "Attempting to start service discovery:" +
                        manager.gatt.discoverServices();
                Log.e("TAG",  intentAction);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The GATT client is closed before the state is reported, so listeners are told only
            // after the connection is released.
            if (manager.gatt != null) {
                manager.gatt.close();
            }
            manager.connectState = GattConnectState.STATE_DISCONNECTED;
            if(manager.callback != null){
                manager.callback.onConnectStateChanged(GattConnectState.STATE_DISCONNECTED);
            }

            intentAction = "Disconnected from GATT server.";
            Log.e("TAG",  intentAction);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        // A failed discovery changes nothing and reports nothing, leaving connectState as it was.
        if (status == BluetoothGatt.GATT_SUCCESS) {

            // Walks every service and characteristic, logging UUIDs, permissions and properties;
            // the loop keeps going after a match, so a later characteristic with the same UUID
            // replaces the earlier one and posts 101 again.
            for (BluetoothGattService gattService : gatt.getServices()) {
                Log.e("TAG", "the GATT server uuid is " + gattService.getUuid());
                for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                    Log.e("TAG", "the GATT server include Characteristics uuid is " + gattCharacteristic.getUuid());
                    Log.e("TAG", "the Characteristics's permissoion is " + gattCharacteristic.getPermissions());
                    Log.e("TAG", "the Characteristics's properties is 0x" + Integer.toHexString(gattCharacteristic.getProperties()));
                    for (BluetoothGattDescriptor gattDescriptor : gattCharacteristic.getDescriptors()) {
                        Log.e("TAG", "the Characteristics include descriptor uuid is " + gattDescriptor.getUuid());
                    }

                    if (gattCharacteristic.getUuid().equals(BleTransmitter.SERVICE_UUID)) {
                        manager.writeCharacteristic = gattCharacteristic;
                        // The CHARACTERISTIC_CONNECTED callback is not fired here; the handler
                        // fires it after enabling notifications.
                        manager.connectState = GattConnectState.STATE_CHARACTERISTIC_CONNECTED;
                        if (manager.writeCharacteristic != null) {
                            manager.handler.sendEmptyMessage(101);
                        }
                    }

                }

            }

            // Reached only after the full walk: if no characteristic matched, the state becomes
            // NOT_FOUND and is reported.
            if (GattConnectState.STATE_CHARACTERISTIC_CONNECTED != manager.connectState) {
                manager.connectState = GattConnectState.STATE_CHARACTERISTIC_NOT_FOUND;
                if(manager.callback != null){
                    manager.callback.onConnectStateChanged(GattConnectState.STATE_CHARACTERISTIC_NOT_FOUND);
                }
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {

        // Write results for any other characteristic are ignored.
        if (BleTransmitter.SERVICE_UUID.equals(characteristic.getUuid())) {
            Log.e("TAG", "onCharacteristicWrite \ufffd\ufffd\u01f0 UUID : " + characteristic.getUuid());
            Log.e("TAG", "onCharacteristicWrite data value:" + Arrays.toString(characteristic.getValue()));
            // On success only ready is cleared; writePending stays set until the device answers in
            // onCharacteristicChanged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                manager.ready = false;
            } else {
                // On failure the waiting writer is released and ready is set again so the sender
                // may retry.
                synchronized (manager.writeLock) {
                    manager.writePending = false;
                    manager.writeLock.notify();
                }
                manager.ready = true;
                Log.e("TAG", "Characteristic write error: " + status + "try again.");
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.e("TAG", "\ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd:" + Arrays.toString(characteristic.getValue()));
        // A notification from the matched characteristic serves as the reply to the last write: it
        // releases the writer blocked on writeLock before the payload goes to onDataReceived.
        if (BleTransmitter.SERVICE_UUID.equals(characteristic.getUuid())) {
            synchronized (manager.writeLock) {
                manager.writePending = false;
                manager.writeLock.notify();
            }

            byte[] value = characteristic.getValue();

            manager.onDataReceived(value);


        } else {
            Log.e("TAG", "UUID \u01a5\ufffd\u4cbb\ufffd\ufffd\u0237");
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        // Only logs; a successful write of the notify descriptor does not change any state.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (BleTransmitter.NOTIFY_DESCRIPTOR_UUID.equals(descriptor.getUuid())) {
                Log.e("TAG",  "CCC:  ok,try to write test----> ");

            }
        } else {
            Log.e("TAG",  "Descriptor write error: " + status);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Log.e("TAG",  "onMtuChanged mtu \ufffd\u01e3\ufffd" + mtu);
        Log.e("TAG",  "onMtuChanged status \ufffd\u01e3\ufffd" + status);
        // Subtracts the 3-byte ATT header; runs whatever the status, so a failed request still
        // sets packetSize from the reported mtu.
        packetSize = mtu - 3;

        // On API 21+ discovery starts here because onConnectionStateChange deferred it until the
        // MTU exchange finished.
        String intentAction = "Attempting to start service discovery:" +
                manager.gatt.discoverServices();
        Log.e("TAG",  intentAction);

    }
}
