package com.cybelor.dealer.entity;

/**
 * 审核内容信息
 */
public class ApplyDetailInfo extends ApplyInfo {

    /**
     * 执照号码
     */
    public String mLicenseNo;

    /**
     * 营业执照类别
     */
    public int mLicenseType;

    /**
     * 营业范围  1 数码通信;2 汽车配件
     */
    public String mBusinessScope;

    /**
     * 经营商品 1精品类 2重点类 3一般类
     */
    public String mSaleType;

    /**
     * 营业执照
     */
    public String mBusinessLicenseImg;

    /**
     * 税务登记图
     */
    public String mTaxLicenseImg;

    /**
     * 门店图片
     */
    public String mStoreImg;

    /**
     * 组织机构代码
     */
    public String mCorpCodeImg;

    /**
     * 企业地址
     */
    public String mCorpAddr;

}
