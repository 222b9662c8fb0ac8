/*
 * Sends events to Firebase Analytics. init gets the analytics instance for the activity and
 * switches collection on or off from the config, and track logs an event with its string values as
 * a Bundle.
 */
package com.elvano.adsdk.firebase;

import android.app.Activity;

import com.elvano.adsdk.util.AdLog;
import com.elvano.bcore.module.ad.AdvertTemplate;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Firebase Analytics. Config entry key: collection_enabled (true when absent).
 */
public class FrieBaseImplAd extends AdvertTemplate {
    private static final String TAG = "FrieBaseImplAd";
    private static FrieBaseImplAd sInstance = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FrieBaseImplAd getInstance() {
        if (null == sInstance) {
            sInstance = new FrieBaseImplAd();
        }
        return sInstance;
    }

    private FrieBaseImplAd() {}

    @Override
    public void init(Activity context, String json) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // optBoolean defaults to true, so a config without the key keeps collection on; text
            // that is not JSON throws after mFirebaseAnalytics is already set, so track still has
            // an instance.
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(new JSONObject(json).optBoolean("collection_enabled", true));
        } catch (Exception e) {
            AdLog.e(TAG, "init: " + e);
        }
    }

    @Override
    public void track(String type, Map<String, String> json) {
        mFirebaseAnalytics.logEvent(type, toBundle(json));
    }
}
