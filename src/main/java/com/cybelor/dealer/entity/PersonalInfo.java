package com.cybelor.dealer.entity;

import java.io.Serializable;

public class PersonalInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userId;// 仓库人员编号
	public String name;// 姓名
	public int sex;// 性别：1（男） 2（女） 3（未知）
	public String tel;// 移动电话
	public String fixedTel;// 公司固定电话
	public String email;// 邮箱id
	/**
	 * Unlike sex and grade, idType codes start at 0, so the default 0 already means ID card.
	 */
	public int idType;// 身份证类型(填写0：身份证、1：港澳台身份证、2：临时身份证、3：军官证、4：警官证、5：护照、6：其它)
	public String idNum;// 证件号码
	public int grade;// 等级：1（排检人员） 2（库管） 3（主管） 4（经理） 5（总经理）
	public String address;// 详细地址
	public String cardClassNo;// 电子卡类型编号
	public String signId;// 签名标识
	public String signUrl;// 签名地址
	public String idFrontId;// 身份证正面标识
	public String idFrontUrl;// 身份证正面地址
	public String idBackId;// 身份证背面标识
	public String idBackUrl;// 身份证背面地址
}
