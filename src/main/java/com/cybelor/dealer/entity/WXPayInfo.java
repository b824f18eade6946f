/*
 * Holds the seven string parameters of a WeChat Pay app request, from the app id to the timestamp.
 */
package com.cybelor.dealer.entity;

public class WXPayInfo {
	public String mAppid;
	public String mNoncestr;
	public String mPackageValue;
	public String mPartnerid;
	public String mPrepayid;
	public String mSign;
	public String mTimestamp;
}
