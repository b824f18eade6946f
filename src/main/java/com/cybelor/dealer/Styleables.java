package com.cybelor.dealer;

/**
 * The styleable arrays of res/values/attrs.xml. The widgets read them by index, so attrs.xml declares
 * each styleable's attributes in that index order.
 */
public final class Styleables {

    public static final class StyleableAttrs {
        public static final int[] common_title = R.styleable.common_title;
        public static final int[] ClearEditText = R.styleable.ClearEditText;
    }
}
