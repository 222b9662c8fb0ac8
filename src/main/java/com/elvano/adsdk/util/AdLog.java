package com.elvano.adsdk.util;

import android.util.Log;

/**
 * Ad log: d and w print only once AdvertLogInfo.initAdLog has switched it on; e always prints.
 */
public class AdLog {
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
