/*
 * Static holders for an Application and a Context, both null until assigned.
 */
package com.cybelor.dealer.patch;

import android.app.Application;
import android.content.Context;

public class PatchContext {
    public static Application application;
    public static Context context;
}
