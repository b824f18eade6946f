package com.cybelor.dealer.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic on floats without binary rounding noise: each float is taken by its decimal
 * text (0.1f as 0.1) and the work is done in BigDecimal.
 */
public class FloatMath {

    /** Values this close to 0 count as 0. */
    private static final float ZERO_TOLERANCE = 0.000001f;

    /** a + b, exact in decimal: 0.1f + 0.2f gives 0.3f. */
    public static float add(float a, float b) {
        return decimal(a).add(decimal(b)).floatValue();
    }

    /** a + b rounded half-up to two decimals (cents). */
    public static float add2(float a, float b) {
        return decimal(a).add(decimal(b)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /** a - b rounded half-up to two decimals (cents): 1299f - 999.9f gives 299.1f. */
    public static float subtract2(float a, float b) {
        return decimal(a).subtract(decimal(b)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /** True when value is 0 within float noise (|value| < 0.000001). */
    public static boolean isZero(float value) {
        return Math.abs(value) < ZERO_TOLERANCE;
    }

    private static BigDecimal decimal(float value) {
        return new BigDecimal(Float.toString(value));
    }
}
