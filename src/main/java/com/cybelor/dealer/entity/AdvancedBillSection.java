/*
 * A sectioned-list row for advance bills: one constructor builds a titled header row, the other a
 * data row wrapping one bill.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 垫资账单分组
 */

public class AdvancedBillSection extends SectionEntity<AdvancedBillInfo> {

    public AdvancedBillSection(boolean isHeader, String header) {
            super(isHeader, header);
        }
    public AdvancedBillSection(AdvancedBillInfo info) {
        super(info);
    }
}
