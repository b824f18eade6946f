/*
 * Pairs a product with the count of it that has been received.
 */
package com.cybelor.dealer.entity;

public class PReceivedCntInfo {
	public ProductInfo mPInfo;
	public int mReceivedCnt;
}
