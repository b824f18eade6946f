/*
 * Keeps the application given to setTinkerApplicationLike in static state and copies it into
 * PatchContext on initFromApplication. installTinker installs Tinker once; its installed flag
 * makes every later call return at once. initFromApplication does nothing until
 * setTinkerApplicationLike has been called.
 */
package com.cybelor.dealer.patch;

import android.util.Log;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Installs Tinker once for the application that DealerApplicationLike hands over.
 */
public class TinkerManager {
    private static final String TAG = "TinkerManager";

    private static ApplicationLike applicationLike;
    private static boolean installed = false;
    private static boolean debugEnabled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * Fills PatchContext from the application set by setTinkerApplicationLike.
     */
    public static void initFromApplication() {
        if (applicationLike != null) {
            // Both PatchContext fields receive the same Application object.
            PatchContext.application = applicationLike.getApplication();
            PatchContext.context = applicationLike.getApplication();
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void installTinker(ApplicationLike appLike) {
        if (installed) {
            return;
        }
        TinkerInstaller.install(appLike);
        installed = true;
        // Logs only if setDebugEnabled(true) was called before installing.
        if (debugEnabled) {
            Log.i(TAG, "tinker installed");
        }
    }
}
