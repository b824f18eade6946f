/*
 * Holds only the user number of a card user record.
 */
package com.cybelor.dealer.entity;

/**
 * 黔通卡用户信息
 */
public class QTUserInfo {
    public String muserId;// 用户编号

}
