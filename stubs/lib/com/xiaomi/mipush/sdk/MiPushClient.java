// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi push SDK), which no registry serves.
// Only the member the app calls: registerPush.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * The SDK registers the app with Xiaomi's push service, which is not part of this build: the
 * stand-in logs the registration and nothing is pushed.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appID, String appToken) {
        Logger.log("registerPush " + context.getPackageName() + " appId=" + appID
                + ": no push service here, nothing registered");
    }
}
