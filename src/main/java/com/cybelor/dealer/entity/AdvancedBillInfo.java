package com.cybelor.dealer.entity;

/**
 * 垫资账单信息
 */

public class AdvancedBillInfo {
    /**
     * 标题
     */
    public String mTitle;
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
