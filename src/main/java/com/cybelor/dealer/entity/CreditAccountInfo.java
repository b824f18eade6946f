/*
 * Credit account summary: overdue flag, outstanding total, available credit, next statement date,
 * and the bill now due as a CreditBillInfo.
 */
package com.cybelor.dealer.entity;

public class CreditAccountInfo {
    /**
     * 是否有逾期账单
     */
    public boolean mIsOverDue;

    /**
     * 待还总额
     */
    public float mCreditLimit;

    /**
     * 可用额度
     */
    public float mAvailableCredit;

    /**
     * 未结算账单出账时间
     */
    public String mUnsettledBillDate;

    /**
     * 待还账单
     */
    public CreditBillInfo mNeedPayBill;

}
