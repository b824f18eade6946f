package com.cybelor.dealer.entity;

/**
 * 企业垫资还款信息
 */

public class CreditRepayment {
    /**
     * 还款描述
     */
    public String mTitle;

    /**
     * 还款金额
     */
    public float mMoney;

    /**
     * 还款日期
     */
    public String mDate;
}
