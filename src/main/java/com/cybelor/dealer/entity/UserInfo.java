/*
 * Serializable warehouse staff account. Its pid, token, names, phone and avatar default to empty
 * strings. It also holds main-account and enabled flags, a level, and a check status from the
 * CHECK_STATUS_ constants with its message. The full constructor sets every field except
 * isChecked, which stays false.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

/**
 * 仓库人员信息
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int CHECK_STATUS_WAIT = 0;
    public static final int CHECK_STATUS_DOING = 1;
    public static final int CHECK_STATUS_PASS = 2;
    public static final int CHECK_STATUS_FAIL = 3;

	public String mPid = ""; // 仓库人员编号
	public String mUserToken = ""; // 用户身份验证Token
	public String mUserName = ""; // 用户昵称
	public String mPhone = ""; // 电话号码
	public String mCustomerName = ""; // 用户实名
    public String mAvatar = "";// 用户头像
	public boolean isChecked = false;
	/**
	 * Boxed Boolean, so it stays null until set, unlike the primitive isChecked.
	 */
	public Boolean mIsMainUser; // 是否是主账号，true（主账号）、false（副账户）
	public int mLevel; // 账号等级
	/**
	 * Boxed like mIsMainUser, so it is null on an instance built with the empty constructor.
	 */
	public Boolean mIsEnable; // 是否有效，true（有效）、false（失效）
	public int mCheckStatus; // 认证状态 0 待认证 1 认证中 2 认证通过 3 认证失败
	public String mCheckMsg; // 认证信息

	public UserInfo() {
	}

	/**
	 * Maps isMainAccount to mIsMainUser, releaseStatus to mCheckStatus and releaseFailReason to
	 * mCheckMsg.
	 */
	public UserInfo(String pid, String userToken, String userName, String phone, String customerName, String avatar,
			Boolean isMainAccount, int level, Boolean isEnable, int releaseStatus, String releaseFailReason) {
		this.mPid = pid;
		this.mUserToken = userToken;
		this.mUserName = userName;
		this.mPhone = phone;
		this.mCustomerName = customerName;
        this.mAvatar = avatar;
		this.mIsMainUser = isMainAccount;
		this.mLevel = level;
		this.mIsEnable = isEnable;
		this.mCheckStatus = releaseStatus;
		this.mCheckMsg = releaseFailReason;
	}
}
