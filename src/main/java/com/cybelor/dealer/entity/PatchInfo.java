/*
 * Patch version info: whether an update exists, its version number and its download path. toString
 * prints all three in one line.
 */
package com.cybelor.dealer.entity;

/**
 * 补丁版本信息
 */
public class PatchInfo {
    public boolean mIsUpdate; // 是否有更新
    public int mVersionNumber; // 版本号
    public String mDownloadPath; // 下载地址

    @Override
    public String toString() {
        return "mIsUpdate = " + mIsUpdate + "  mVersionNumber = " + mVersionNumber + "  mDownloadPath = " + mDownloadPath;
    }
}
