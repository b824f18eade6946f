/*
 * Pairs an insurance policy name and address with the pid of its policy item.
 */
package com.cybelor.dealer.entity;

public class InsuranceInfo {
    public String mInsurName; // 保单名
    public String mInsurUrl; // 保单地址
    public String mItemPid; // 保单条目Pid
}
