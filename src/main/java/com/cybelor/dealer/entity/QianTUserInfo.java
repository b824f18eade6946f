package com.cybelor.dealer.entity;

import java.io.Serializable;

public class QianTUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int operation; // 操作类型：1（新增） 2（修改） 3（删除）
	/**
	 * 0 means individual, which is also the int default.
	 */
	public int userType;// 用户类型：0（个人） 1（单位）
	public String name; // 姓名或单位名称
	public int idType; // 证件类型：1（身份证） 2（港澳台身份证） 3（临时身份证） 4（军官身份证） 5（警官身份证） 6（护照）

	public String idNum; // 证件号码
	/** 以下信息，用户为个人时，可不填写 */
	public String department;// 证件签发机关
	public String address;// 地址：用户为个人时为通信地址，用户为单位时为联系地址
	public String tel; // 电话
	/**
	 * Kept as a String, so compare it against "1" rather than 1, unlike idType.
	 */
	public String agentIdType; // 委托代理人证件类型：1（大陆车主身份证） 2（港澳台身份证） 3（临时身份证）
								// 4（军官身份证） 5（警官身份证） 6（护照）
	public String agentIdNum; // 委托代理人证件号码
	public String agentName; // 委托代理人名称
}
