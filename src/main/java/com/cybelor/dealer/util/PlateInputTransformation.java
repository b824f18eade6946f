package com.cybelor.dealer.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters of a plate number in upper case while they are typed. Only the display
 * changes: getText() still returns what was typed, so callers upper-case the text themselves
 * before sending it.
 */
public class PlateInputTransformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
