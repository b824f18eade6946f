/*
 * One credit transaction with description, related order code and date; its amount is kept as a
 * string, not a number.
 */
package com.cybelor.dealer.entity;

public class CreditTransactionInfo {
    /**
     * 交易描述
     */
    public String mOrigin;

    /**
     * 交易金额
     */
    public String mMoney;

    /**
     * 关联单号
     */
    public String mRelatedOrderCode;

    /**
     * 交易时间
     */
    public String mDate;
}
