package com.cybelor.dealer.entity;

/**
 * Both packet parameters are strings and start null until set.
 */
public class EtcCardAddInfo {
    /**
     * ETC卡类型
     */
    public int packetType;

    /**
     * 卡号
     */
    public String bankCardNo;

    /**
     * 标记字段 指定钱包账号	可以为空字符串
     */
    public String packetPara1;

    /**
     * 其他标记	默认为0
     */
    public String packetPara2;

    /**
     * 是否为测试卡 测试卡TAG为FFFF
     */
    public int testCardTag;
}
