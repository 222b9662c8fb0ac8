package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 广告实现的基类
 * Every hook is empty; an implementation overrides the ones its SDK needs. json is the
 * implementation's own config entry.
 */
public abstract class AdvertTemplate {
    public void attachBaseContext(Application application, Context context, String json) {}

    public void appOnCreate(Context context, String json) {}

    public void init(Activity context, String json) {}

    public void track(String type, Map<String, String> json) {}

    public void onStart() {}

    public void onStop() {}

    public void onResume() {}

    public void onPause() {}

    public void getRecommendLink(Map<String, Object> json) {}

    public void getCampaign(Map<String, Object> json) {}

    /**
     * An event's values as the Bundle that Facebook's and Firebase's SDKs take.
     */
    protected static Bundle toBundle(Map<String, String> json) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : json.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
