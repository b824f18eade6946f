/*
 * Runs the last step of connection setup on the transmitter's handler: for message 101 it waits
 * 300 ms, enables notifications on the stored characteristic through
 * BleTransmitter.enableNotificationOf, then reports STATE_CHARACTERISTIC_CONNECTED.
 */
package com.zj.transmission;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handles message 101: after a short delay sets up the found characteristic
 * and reports the characteristic-connected state.
 */
public class DelayedCharacteristicHandler extends Handler {
    final BleTransmitter manager;
    public DelayedCharacteristicHandler(BleTransmitter manager) { this.manager = manager; }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                try {
                    // The sleep blocks this handler's thread for the whole delay, so other
                    // messages queued on it wait.
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (manager.writeCharacteristic != null && manager.gatt != null) {
                    BleTransmitter.enableNotificationOf(manager, manager.gatt, manager.writeCharacteristic);
                } else {
                    Log.e("TAG", "TestCharacter \u03aa\ufffd\ufffd \ufffd\ufffd  BluetoothGatt \u03aa\ufffd\ufffd");
                }

                // The connected state is reported even when the characteristic or gatt was missing
                // and notifications were not enabled.
                if(manager.callback != null){
                    manager.callback.onConnectStateChanged(GattConnectState.STATE_CHARACTERISTIC_CONNECTED);
                }

                break;
        }
    }
}
