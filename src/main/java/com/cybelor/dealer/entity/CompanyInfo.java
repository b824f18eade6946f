package com.cybelor.dealer.entity;

import java.io.Serializable;

/**
 * @description: 公司用户信息
 */

public class CompanyInfo implements Serializable {
    /**
     * companyType uses 0 for none, 1 for medical and 2 for government; grade uses 0 to 3. Both
     * start at 0, so an unset field reads as none or the first grade. idType 1 means identity card
     * but starts at 0. Keep serialVersionUID fixed so saved instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 单位名称
     */
    public String name;

    /**
     * 公司电话
     */
    public String tel;

    /**
     * 营业执照号
     */
    public String businessLicId;

    /**
     * 营业执照照片
     */
    public String businessLicUrl;

    /**
     * 签订人
     */
    public String businessContact;

    /**
     * 公司地址
     */
    public String address;

    /**
     * 身份证号
     */
    public String idNum;

    /**
     * 邮箱
     */
    public String email;

    /**
     * 企业类型  0:无 1:医疗 2：政府
     */
    public int companyType;

    /**
     * 固定电话
     */
    public String fixedTel;

    /**
     * 0:大类 1：中类 2：小类 3：专用
     */
    public int grade;

    /**
     * 身份证证件类型 1：身份证
     */
    public int idType;

    /**
     * 签字照片
     */
    public String signUrl;

    /**
     * 签字照片ID
     */
    public String signId;

    /**
     * 组织机构代码
     */
    public String cardClassNo;

    /**
     * 身份证正面照正面照
     */
    public String idFrontUrl;

    /**
     * 正面照ID
     */
    public String idFrontId;

    /**
     * 身份证反面照
     */
    public String idBackUrl;

    /**
     * 反面照ID
     */
    public String idBackId;

    /**
     * 用户手机号(登录的时候返回)
     */
    public String userId;


    /**
     * 代办人（语音助手）
     */
    public String proxyUrl;

    /**
     * 代办人凭证ID
     */
    public String proxyId;

}
