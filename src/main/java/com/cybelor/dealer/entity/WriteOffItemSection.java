/*
 * Section list entry for WriteOffItem. The boolean-and-text constructor makes a header row, and
 * the other wraps one item.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class WriteOffItemSection extends SectionEntity<WriteOffItem> {
	public WriteOffItemSection(boolean isHeader, String header) {
		super(isHeader, header);
	}

	public WriteOffItemSection(WriteOffItem modInfo) {
		super(modInfo);
	}

}
