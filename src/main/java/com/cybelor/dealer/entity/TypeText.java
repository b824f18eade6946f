package com.cybelor.dealer.entity;

/**
 * 类型文字实体
 */
public class TypeText {
    /**
     * Pairs a numeric type with its display text.
     */
    public int mType; // 类型

    public String mText; // 文字
}
