// Stand-in for com.uuzuche.lib_zxing.activity.ZXingLibrary (the lib_zxing camera scanner), which
// no registry serves. Only the member the app calls: initDisplayOpinion.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The library reads the screen's size and density here once, for sizing its scan frame. The
 * stand-in keeps the same values; its empty preview has no frame to size.
 */
public class ZXingLibrary {

    static int screenWidthPx;
    static int screenHeightPx;
    static float density;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
