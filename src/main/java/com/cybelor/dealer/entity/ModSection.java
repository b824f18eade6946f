/*
 * Wraps ModInfo for a sectioned list from the com.chad.library adapter. The boolean-and-text
 * constructor builds a header row, and the other builds an item row holding one ModInfo.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ModSection extends SectionEntity<ModInfo> {
    public ModSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ModSection(ModInfo modInfo) {
        super(modInfo);
    }

}
