/*
 * Sends events to Facebook's app events logger. init reads app_id from the JSON config and builds
 * a logger for it, track logs an event with its values turned into a Bundle, and onResume and
 * onPause mark the app active or inactive for that same id.
 */
package com.elvano.adsdk.facebook;

import android.app.Activity;
import android.content.Context;

import com.elvano.adsdk.util.AdLog;
import com.elvano.bcore.module.ad.AdvertTemplate;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Facebook app events. Config entry key: app_id.
 */
public class FacebookImplAd extends AdvertTemplate {
    private static final String TAG = "FacebookImplAd";
    private static FacebookImplAd sInstance = null;
    private Context mContext;
    private String mAppId;
    private AppEventsLogger mLogger;

    public static FacebookImplAd getInstance() {
        if (null == sInstance) {
            sInstance = new FacebookImplAd();
        }
        return sInstance;
    }

    private FacebookImplAd() {}

    @Override
    public void init(Activity context, String json) {
        mContext = context.getApplicationContext();
        try {
            // getString throws when app_id is missing; the catch then leaves both mAppId and
            // mLogger null.
            mAppId = new JSONObject(json).getString("app_id");
            mLogger = AppEventsLogger.newLogger(mContext, mAppId);
        } catch (Exception e) {
            AdLog.e(TAG, "init: " + e);
        }
    }

    @Override
    public void track(String type, Map<String, String> json) {
        // Relies on a successful init, since mLogger is set only there.
        mLogger.logEvent(type, toBundle(json));
    }

    @Override
    public void onResume() {
        AppEventsLogger.activateApp(mContext, mAppId);
    }

    @Override
    public void onPause() {
        AppEventsLogger.deactivateApp(mContext, mAppId);
    }
}
