/*
 * Sectioned-list row for dispatch orders: a header row built from a title, or a data row holding
 * one DispatInfo.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * @ClassName: DispatInfoSection.java
 * @Description: 派工单信息分组
 */

public class DispatInfoSection extends SectionEntity<DispatInfo> {
    public DispatInfoSection(boolean isHeader, String header) {
            super(isHeader, header);
        }
    public DispatInfoSection(DispatInfo info) {
        super(info);
    }
}
