/*
 * A model name paired with a fee stored as a float.
 */
package com.cybelor.dealer.entity;

public class ProModelInfo {
	public String mModel; // 型号
	public float mMoney; // 费用
}
