/*
 * Extends ProductInfo with the sold count, shipping address, large image addresses and labels.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class ProductDetailInfo extends ProductInfo {
	public int mSaledCount;
	public String mShipAddr;
	public List<String> mProBigImgURLs;
	public List<LabelInfo> mLabelInfo;
}
