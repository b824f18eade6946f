/*
 * Payment data where each field is labelled for one payment type: 1, 2, 4, 5 or 6.
 */
package com.cybelor.dealer.entity;

public class PaymentInfo {
    public String mPayHtmlCode; // 支付HTML代码，类型1的支付方式使用
    public String mBankInfoHtml; // 转账信息，类型2的支付方式使用
    public String mAlipayOrderString; // 支付宝订单串，类型4
    public ELinkInfo mELinkInfo; // 易联支付信息，类型5
    public WXPayInfo mWXPayInfo; // 微信支付信息，类型6

}
