/*
 * Connection stages passed to onConnectStateChanged, ending with whether the needed characteristic
 * was found.
 */
package com.zj.transmission;

public enum GattConnectState {
    STATE_INITIAL,                      // 初始状态
    STATE_DISCONNECTED,                 // 未连接状态
    STATE_CONNECTING,                   // 正在连接
    STATE_CONNECTED,                    // 已连接状态
    STATE_CHARACTERISTIC_CONNECTED,     // 已找到特征UUID
    STATE_CHARACTERISTIC_NOT_FOUND      // 未找到特征UUID
}
