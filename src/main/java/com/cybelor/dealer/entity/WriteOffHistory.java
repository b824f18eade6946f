/*
 * Groups write-off items under one date string.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class WriteOffHistory {
    public String mDate;
    public List<WriteOffItem> mItems;
}
