/*
 * Listener for connection-state changes and messages; BleTransmitter reports receive failures
 * through onMessage.
 */
package com.zj.transmission;

public interface TransmissionCallback {
    public void onConnectStateChanged(GattConnectState connectState);
    public void onMessage(String message);
}
