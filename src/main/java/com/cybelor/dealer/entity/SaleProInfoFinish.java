/*
 * Extends BaseProduct for a finished sale. It adds the customer name, phone and plate, the install
 * date, the gifted policy name and a list of policies.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class SaleProInfoFinish extends BaseProduct {
    public String mCustomerName; // 客户名称
    public String mCustomerPhone; // 客户电话号码
    public String mPlateNumber; // 客户车牌号
    public String mDate; // 安装时间
    public String mGivedInsur; // 已赠送保单名称
    public List<InsuranceInfo> mInsurances; // 保单列表
}
