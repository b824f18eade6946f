/*
 * Holds a label name together with the HTML snippet that belongs to it.
 */
package com.cybelor.dealer.entity;

public class LabelInfo {
    public String mName; // 标签名
    public String mHtmlCode; // 标签对应的html代码
}
