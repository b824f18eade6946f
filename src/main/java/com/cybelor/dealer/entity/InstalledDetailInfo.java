/*
 * Extends the installed record with the product name and code, installation photos, check items
 * and a settlement date.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class InstalledDetailInfo extends InstalledInfo {
    public String mProName; // 商品名称
    public String mProCode; // 商品编码
    public List<InstallImg> mInstallImgs;
    public List<CheckItem> mCheckItems;
    public String mSettledDate;
}
