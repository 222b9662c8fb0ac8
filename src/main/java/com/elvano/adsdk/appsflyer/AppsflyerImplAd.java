/*
 * Wraps the AppsFlyer SDK behind the ad template. init reads dev_key and one_link_id from the JSON
 * config, registers a conversion listener and starts the SDK; track and getRecommendLink then use
 * the application context that init saved. The campaign field is shared by the listener, which
 * fills it when conversion data arrives, and getCampaign, which copies whatever it holds into the
 * caller's map.
 */
package com.elvano.adsdk.appsflyer;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.ShareInviteHelper;
import com.elvano.adsdk.util.AdLog;
import com.elvano.bcore.module.ad.AdvertTemplate;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * AppsFlyer: attribution, events, the campaign the install came from and invite links.
 * Config entry keys: dev_key, one_link_id.
 */
public class AppsflyerImplAd extends AdvertTemplate {
    private static final String TAG = "AppsflyerImplAd";
    private static AppsflyerImplAd sInstance = null;
    private Context mContext;
    /**
     * The campaign from the install's conversion data; empty until AppsFlyer has answered.
     */
    private String mCampaign = "";

    public static AppsflyerImplAd getInstance() {
        if (null == sInstance) {
            sInstance = new AppsflyerImplAd();
        }
        return sInstance;
    }

    private AppsflyerImplAd() {}

    @Override
    public void init(Activity context, String json) {
        // track and getRecommendLink read this context, so they rely on init having run.
        mContext = context.getApplicationContext();
        try {
            JSONObject config = new JSONObject(json);
            AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
            appsFlyerLib.setDebugLog(AdLog.isDebug);
            // optString gives "" when one_link_id is absent, while getString for dev_key throws,
            // which lands in the catch before start is reached.
            appsFlyerLib.setAppInviteOneLink(config.optString("one_link_id"));
            appsFlyerLib.init(config.getString("dev_key"), new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> data) {
                    // A missing campaign key gives "" through StringUtil, so mCampaign is never
                    // null.
                    mCampaign = StringUtil.toString(data.get("campaign"));
                }

                @Override
                public void onConversionDataFail(String error) {
                    AdLog.e(TAG, "onConversionDataFail: " + error);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> data) {}

                @Override
                public void onAttributionFailure(String error) {
                    AdLog.e(TAG, "onAttributionFailure: " + error);
                }
            }, mContext);
            appsFlyerLib.start(context);
        } catch (Exception e) {
            // Any JSON or SDK failure ends here, before start has completed.
            AdLog.e(TAG, "init: " + e);
        }
    }

    @Override
    public void track(String type, Map<String, String> json) {
        // The string values are copied into a new map with Object values, the map type logEvent
        // takes.
        AppsFlyerLib.getInstance().logEvent(mContext, type, new HashMap<String, Object>(json));
    }

    @Override
    public void getRecommendLink(Map<String, Object> json) {
        json.put("recommendLink", ShareInviteHelper.generateInviteUrl(mContext).generateLink());
    }

    @Override
    public void getCampaign(Map<String, Object> json) {
        // Before conversion data arrives, this puts the initial "".
        json.put("campaign", mCampaign);
    }
}
