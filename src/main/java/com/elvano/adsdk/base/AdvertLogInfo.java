package com.elvano.adsdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.elvano.adsdk.util.AdLog;

public class AdvertLogInfo {
    /**
     * Switches the ad log on for a debuggable build and off otherwise.
     */
    public static void initAdLog(Context context) {
        AdLog.isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
