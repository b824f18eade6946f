/*
 * Sectioned-list row for credit bills: one constructor makes a titled header row, the other wraps
 * one CreditBillInfo.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 账单分组
 */

public class CreditBillSection extends SectionEntity<CreditBillInfo> {
    public CreditBillSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CreditBillSection(CreditBillInfo info) {
        super(info);
    }
}
