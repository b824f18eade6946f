/*
 * One cash-account bill row: title, icon address, integer status with a failure message, amount,
 * an income flag marking credit versus debit, and date.
 */
package com.cybelor.dealer.entity;

public class CashBillInfo {

    /**
     * 标题
     */
    public String mTitle;

    /**
     * 图标
     */
    public String mIconUrl;

    /**
     * 状态
     */
    public int mStatus;

    /**
     * 失败原因
     */
    public String mFailedMsg;

    /**
     * 金额
     */
    public float mMoney;

    /**
     * 是否收入
     */
    public boolean mIsIncome;

    /**
     * 时间
     */
    public String mDate;

}
