/*
 * Gives the device a random UUID on its first request, stores it in the "yzid" preferences file,
 * and returns the stored value on every later call.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's platform id: made on the first call and kept in SharedPreferences after that.
 */
public class YZIDManager {
    private static final String PREFS = "yzid";
    private static final String KEY_YZID = "yzid";
    private static YZIDManager sInstance = null;

    public static YZIDManager getInstance() {
        if (null == sInstance) {
            sInstance = new YZIDManager();
        }
        return sInstance;
    }

    public String getYZID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String yzid = prefs.getString(KEY_YZID, null);
        if (yzid == null) {
            yzid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so the next call in the same process gets the same id.
            prefs.edit().putString(KEY_YZID, yzid).apply();
        }
        return yzid;
    }
}
