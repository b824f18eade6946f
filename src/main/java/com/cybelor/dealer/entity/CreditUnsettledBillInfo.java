/*
 * A credit bill not yet settled: code, issue date, total and remaining amounts, statement date and
 * repayment due date.
 */
package com.cybelor.dealer.entity;

public class CreditUnsettledBillInfo {
    /**
     * 账单单号
     */
    public String mBillCode;

    /**
     * 账单出账时间
     */
    public String mBillOutDate;

    /**
     * 账单总额
     */
    public float mTotalMoney;

    /**
     * 剩余还款金额
     */
    public float mRemainMoney;

    /**
     * 账单日期
     */
    public String mBillDate;

    /**
     * 还款到期日
     */
    public String mPaymentDueDate;
}
