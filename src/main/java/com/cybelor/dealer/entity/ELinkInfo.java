package com.cybelor.dealer.entity;

/**
 * E-link实体类
 */
public class ELinkInfo {

    /**
     * 签名信息，便于客户端请求服务器验证
     */
    public String mSign;

    /**
     * 商户订单号
     */
    public String mOrderCode;

    /**
     * 支付金额
     */
    public int mMoney;

    /**
     * 回调地址
     */
    public String mCallBack;

    /**
     * 客户路由ID/客户号
     */
    public String mMerchantNO;

    /**
     * 商户名称
     */
    public String mMerchantName;

    /**
     * 请求方自定义数据包
     */
    public String mPrivateData;
}
