/*
 * Request base for updating a certified company's details: PID, name, legal person, address
 * object, phone, licence number and type, image masks for the licence, tax, organisation code and
 * store, plus type, business scope and contact. Every field is public and also has a getter and
 * setter that read and write that same field, so both access paths stay in step.
 */
package com.cybelor.dealer.entity;

/**
 * 认证公司信息更新请求参数基类
 */
public class CorpInfo {

    /**
     * 企业MarkID
     */
    public String mPid;


    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    /**
     * 企业名称
     */
    public String mCorpName;


    public String getmCorpName() {
        return mCorpName;
    }

    public void setmCorpName(String mCorpName) {
        this.mCorpName = mCorpName;
    }

    /**
     * 法人
     */
    public String mLegalPerson;


    public String getmLegalPerson() {
        return mLegalPerson;
    }

    public void setmLegalPerson(String mLegalPerson) {
        this.mLegalPerson = mLegalPerson;
    }

    /**
     * 企业地址
     */
    public AddressInfo mCorpAddr;

    /**
     * Returns the stored AddressInfo reference itself, so edits to the result change this object's
     * address.
     */
    public AddressInfo getmCorpAddr() {
        return mCorpAddr;
    }

    /**
     * Stores the passed reference; later changes to that AddressInfo show up here too.
     */
    public void setmCorpAddr(AddressInfo mCorpAddr) {
        this.mCorpAddr = mCorpAddr;
    }

    /**
     * 电话
     */
    public String mPhone;


    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    /**
     * 执照号码
     */
    public String mLicenseNo;

    public String getmLicenseNo() {
        return mLicenseNo;
    }

    public void setmLicenseNo(String mLicenseNo) {
        this.mLicenseNo = mLicenseNo;
    }

    /**
     * 营业执照类别 0:个体执照 1：有限公司 2：股份公司
     */
    public int mLicenseType;


    /**
     * The field starts at 0, the same as the individual-licence code in its doc.
     */
    public int getmLicenseType() {
        return mLicenseType;
    }

    public void setmLicenseType(int mLicenseType) {
        this.mLicenseType = mLicenseType;
    }

    /**
     * 营业执照 掩码
     */
    public String mBusinessLicenseImg;


    public String getmBusinessLicenseImg() {
        return mBusinessLicenseImg;
    }

    public void setmBusinessLicenseImg(String mBusinessLicenseImg) {
        this.mBusinessLicenseImg = mBusinessLicenseImg;
    }

    /**
     * 税务登记证掩码
     */
    public String mTaxLicenseImg;

    public String getmTaxLicenseImg() {
        return mTaxLicenseImg;
    }

    public void setmTaxLicenseImg(String mTaxLicenseImg) {
        this.mTaxLicenseImg = mTaxLicenseImg;
    }

    /**
     * 组织机构代码 掩码
     */
    public String mCorpCodeImg;

    public String getmCorpCodeImg() {
        return mCorpCodeImg;
    }

    public void setmCorpCodeImg(String mCorpCodeImg) {
        this.mCorpCodeImg = mCorpCodeImg;
    }

    /**
     * 类型 1为3C ，2为汽车
     */
    public int mType = -1;


    /**
     * Returns -1 until set, a value outside the documented codes 1 (3C) and 2 (car).
     */
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * 营业范围 1：数码通讯，2：汽车配件
     */
    public int mBusinessScope = -1;


    /**
     * Returns -1 until set, outside the documented scope codes 1 and 2.
     */
    public int getmBusinessScope() {
        return mBusinessScope;
    }

    public void setmBusinessScope(int mBusinessScope) {
        this.mBusinessScope = mBusinessScope;
    }

    /**
     * 门店掩码
     */
    public String mStoreImg;


    public String getmStoreImg() {
        return mStoreImg;
    }

    public void setmStoreImg(String mStoreImg) {
        this.mStoreImg = mStoreImg;
    }


    /**
     * 联系人
     */
    public String mExecutive;


    public String getmExecutive() {
        return mExecutive;
    }

    public void setmExecutive(String mExecutive) {
        this.mExecutive = mExecutive;
    }

}
