/*
 * Static, mutable settings for Tinker hot patches: base and patch version names, patch code,
 * description, channel and an on switch.
 */
package com.cybelor.dealer.patch;

public class PatchConfig {
    //这里是主基线版本tag的名称
    public static String baseVersion = "1.8.0";
    //Tinker patchCode
    public static int patchVersionCode = 98;
    //基线版本的描述
    public static String baseDescription = "I am the base apk";
    //补丁版本名称
    public static String patchVersion = "1.8.0";
    //渠道名
    public static String channel = "all";
    /**
     * Off by default; it is public and not final, so it can change at runtime.
     */
    public static boolean enabled = false;
}
