/*
 * Holds a user name and password pair for the login cache, with both public fields starting as
 * empty strings.
 */
package com.cybelor.dealer.entity;

/**
 * 本地缓存的登录用户名（密码保存前被清空）
 */
public class CacheUserLoginInfo {
    public String mUserName = "";
    public String mPassWord = "";

    public CacheUserLoginInfo() {
    }

    /**
     * Stores the arguments as given, so a null argument replaces the empty default.
     */
    public CacheUserLoginInfo(String userName, String passWord) {
        this.mUserName = userName;
        this.mPassWord = passWord;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmPassWord() {
        return mPassWord;
    }

    public void setmPassWord(String passWord) {
        this.mPassWord = passWord;
    }
}
