// Stand-in for com.xiaomi.channel.commonutils.logger.LoggerInterface (Xiaomi push SDK), which no
// registry serves: the log sink an app hands to com.xiaomi.mipush.sdk.Logger.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
