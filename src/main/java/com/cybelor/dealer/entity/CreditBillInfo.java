/*
 * One credit bill: code, total and remaining amounts as float, covered period, statement date, due
 * date, and days overdue as an integer.
 */
package com.cybelor.dealer.entity;

public class CreditBillInfo {
    /**
     * 账单单号
     */
    public String mBillCode;

    /**
     * 账单总额
     */
    public float mTotalMoney;

    /**
     * 剩余还款金额
     */
    public float mRemainMoney;

    /**
     * 账单开始日期
     */
    public String mDateStart;

    /**
     * 账单结束日期
     */
    public String mDateEnd;

    /**
     * 账单日期
     */
    public String mBillDate;

    /**
     * 还款到期日
     */
    public String mPaymentDueDate;

    /**
     * 逾期天数
     */
    public int mOverDays;
}
