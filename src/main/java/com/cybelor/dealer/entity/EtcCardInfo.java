/*
 * ETC card details: integer card type, network number, issuer, card number, expiry, a getVersion
 * flag, a requester tag documented as an ID number, and the physical card number.
 */
package com.cybelor.dealer.entity;

public class EtcCardInfo {
    /**
     * ETC卡类型
     */
    public int cardType;

    /**
     * 卡网络编号
     */
    public String cardNetNo;

    /**
     * 卡发行方标识
     */
    public String cardIssue;

    /**
     * 卡物理号码/复合计价卡号
     */
    public String cardNo;

    /**
     * 卡面有效日期
     */
    public String cardExpire;

    /**
     * 让卡不重启，直接走卡逻辑
     */
    public int getVersion;

    /**
     * 身份证号
     */
    public String requesterTag;

    /**
     * 物理卡号
     */
    public String phyCardNum;
}
