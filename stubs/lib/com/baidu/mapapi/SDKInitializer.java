// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu Map SDK), which no registry serves. Only the
// member the app calls: initialize.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The SDK loads its native engine and checks the app key here. The stand-in's suggestion search
 * (search.sug) reads a local list of places and needs neither, so there is nothing to set up.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
