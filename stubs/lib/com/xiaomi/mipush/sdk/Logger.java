// Stand-in for com.xiaomi.mipush.sdk.Logger (Xiaomi push SDK), which no registry serves. Only the
// member the app calls: setLogger.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/** Where the push client writes its log: the app's logger once set, else android.util.Log. */
public class Logger {

    private static final String TAG = "MiPush";

    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (newLogger != null) {
            newLogger.setTag(TAG);
        }
    }

    static void log(String content) {
        LoggerInterface current = logger;
        if (current != null) {
            current.log(content);
        } else {
            Log.i(TAG, content);
        }
    }
}
