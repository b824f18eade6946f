package com.cybelor.dealer.util;

import android.content.Context;

/**
 * dp 与 px 换算。
 */
public class DensityUtil {

    /** dp to pixels at the screen's density, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Same as {@link #dp2px(Context, float)}. */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
