/*
 * Groups an application's company details with its bank card details in one object.
 */
package com.cybelor.dealer.entity;

public class ApplyDetail {
    /**
     * 公司信息
     */
    public ApplyDetailInfo mApplyDetail;

    /**
     * 银行卡信息
     */
    public BankCardInfo mBankInfo;

}
