/*
 * Sectioned-list row for credit transactions: a header row built from a title, or a data row
 * holding one CreditTransactionInfo.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 交易分组
 */

public class CreditTransactionInfoSection extends SectionEntity<CreditTransactionInfo>  {
    public CreditTransactionInfoSection(boolean isHeader, String header) {
            super(isHeader, header);
        }
    public CreditTransactionInfoSection(CreditTransactionInfo info) {
        super(info);
    }
}
