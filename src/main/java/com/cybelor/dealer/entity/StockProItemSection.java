/*
 * Section list entry for StockProItemInfo. The boolean-and-text constructor makes a header row,
 * and the other wraps one item row.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class StockProItemSection extends SectionEntity<StockProItemInfo> {
	public StockProItemSection(boolean isHeader, String header) {
		super(isHeader, header);
	}

	public StockProItemSection(StockProItemInfo modInfo) {
		super(modInfo);
	}

}
