/*
 * Payment channel with a pid, name, image address and int type.
 */
package com.cybelor.dealer.entity;

public class PayChannel {
    public String mPid;
    public String mName;
    public String mImgUrl;
    public int mType;
}
