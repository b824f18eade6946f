/*
 * Sectioned-list row for cash bills: one constructor makes a titled header row, the other wraps
 * one CashBillInfo.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 现金账单分组
 */

public class CashBillSection extends SectionEntity<CashBillInfo> {

    public CashBillSection(boolean isHeader, String header) {
            super(isHeader, header);
        }
    public CashBillSection(CashBillInfo info) {
        super(info);
    }
}
