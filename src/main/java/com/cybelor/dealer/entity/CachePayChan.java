/*
 * Cached payment-channel PID paired with the float amount assigned to that channel.
 */
package com.cybelor.dealer.entity;

public class CachePayChan {
    /**
     * 支付渠道PID
     */
    public String mPayChanPid;

    public float mMoney;

    public CachePayChan() {
        // Default Constructor
    }

    public CachePayChan(String payChanPid, float money) {
        mPayChanPid = payChanPid;
        mMoney = money;
    }
}
