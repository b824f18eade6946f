/*
 * App version info: update and forced-update flags, a version string and number, change text and a
 * bundle path. The five-argument constructor does not set mForceUpdate, which then stays false.
 */
package com.cybelor.dealer.entity;

public class VersionInfo {
    public boolean mForceUpdate; // 是否需要强制升级
    public boolean mIsUpdate; // 是否有更新
    public String mVersionString; // 版本字符串
    public int mVersionNumber; // 版本号
    public String mContent; // 更新内容
    public String mBundlePath;

    public VersionInfo() {

    }

    public VersionInfo(boolean isUpdate, String versionString, int versionNumber, String content, String bundlePath) {
        this.mIsUpdate = isUpdate;
        this.mVersionString = versionString;
        this.mVersionNumber = versionNumber;
        this.mContent = content;
        this.mBundlePath = bundlePath;
    }
}
