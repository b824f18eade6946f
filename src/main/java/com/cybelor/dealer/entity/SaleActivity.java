/*
 * Serializable sale activity with a pid, a descriptive name and a float price. It is built either
 * empty or from all three values.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class SaleActivity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mPid;
	public String mName; // 名字描述
	public float mPrice; // 活动

	public SaleActivity() {
	}

	public SaleActivity(String pid, String name, float price) {
		this.mPid = pid;
		this.mName = name;
		this.mPrice = price;
	}
}
