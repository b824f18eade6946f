package com.cybelor.dealer.entity;

/**
 * 银行信息
 */
public class BankInfo {
    /**
     * 银行PID
     */
    public String mBankPid;

    /**
     * 银行名称
     */
    public String mBankName;
}
