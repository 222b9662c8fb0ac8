/*
 * Fans one AdvertTemplate interface out to several AdvertTemplate implementations chosen at
 * runtime. Each of the three setup calls (attachBaseContext, appOnCreate, init) empties eachAds
 * and parses its json argument as an array. For each element it resolves a class from jar_name,
 * gets that class's instance through a static getInstance, hands it the element's own JSON, and
 * keeps it if that succeeds. track, the four lifecycle callbacks, getRecommendLink and getCampaign
 * then loop over eachAds in load order, so they reach only the implementations kept by the most
 * recent setup call.
 */
package com.elvano.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.adsdk.appsflyer.AppsflyerImplAd;
import com.elvano.adsdk.base.AdvertLogInfo;
import com.elvano.adsdk.facebook.FacebookImplAd;
import com.elvano.adsdk.firebase.FrieBaseImplAd;
import com.elvano.adsdk.util.AdLog;
import com.elvano.analysis.yzid.YZIDManager;
import com.elvano.bcore.module.ad.AdvertTemplate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 继承AdvertTemplate
 * 按配置通过反射加载各广告实现，并把生命周期和事件分发给它们
 */
public class PluginImplAds extends AdvertTemplate {
    /**
     * Created lazily on the first getInstance call; with the constructor private, this is the only
     * instance.
     */
    private static PluginImplAds sPluginImplAds = null;
    /**
     * Implementations kept by the last setup call, in JSON array order. Every dispatch method
     * iterates this list, and every setup call empties it first.
     */
    private ArrayList<AdvertTemplate> eachAds = new ArrayList<>();
    private static String TAG = "PluginImplAds";

    public static PluginImplAds getInstance() {
        if (null == sPluginImplAds) {
            sPluginImplAds = new PluginImplAds();
        }
        return sPluginImplAds;
    }

    private PluginImplAds() {}

    @Override
    public void attachBaseContext(Application application, Context context, String json) {
        AdLog.d(TAG,"attachBaseContext:");
        // Clearing happens before the empty check, so a null or empty json leaves no
        // implementations and every later dispatch call does nothing.
        eachAds.clear();
        if(TextUtils.isEmpty(json)){
            return;
        }

        try {
            // The returned id is not used here. A failure is only logged and does not stop the
            // implementations below from loading.
            YZIDManager.getInstance().getYZID(context);
        }catch (Exception e){
            AdLog.d(TAG,"attachBaseContext 海外广告获取平台id失败");
        }

        try {
            // A malformed array, or an element that is not an object, throws into the outer catch
            // and ends the loop. Implementations already added from earlier elements stay in
            // eachAds.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                adAttachBaseContextByJarName(application, context, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The element must hold a string jar_name. A missing key, a non-string value or an unknown
     * class throws and is caught here, so only this element is skipped.
     */
    private void adAttachBaseContextByJarName(Application application, Context context, JSONObject jsonObject){
        if(jsonObject != null){
            try{
                AdLog.d(TAG,"attachBaseContext: PluginImplAds add a new instance start");
                String jarName = (String) jsonObject.get("jar_name");
                jarName = replace(jarName);
                AdLog.d(TAG,"attachBaseContext jarName:"+ jarName);
                Class clazz = Class.forName(jarName);
                // The class needs a public static no-argument getInstance that returns an
                // AdvertTemplate. invoke ignores its receiver argument for a static method, and a
                // wrong return type fails the cast and is caught below.
                Method getInstanceMethod = clazz.getMethod("getInstance");
                AdvertTemplate instance = (AdvertTemplate) getInstanceMethod.invoke(clazz);
                AdLog.d(TAG,"attachBaseContext: PluginImplAds add a new instance end");
                if (instance != null) {
                    // The implementation receives only its own element's JSON, not the whole
                    // array. It is added only after its attachBaseContext returns normally, so one
                    // that throws is left out of all later dispatch.
                    instance.attachBaseContext(application, context, jsonObject.toString());
                    eachAds.add(instance);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void appOnCreate(Context context, String json) {
        AdLog.d(TAG,"appOnCreate:");
        // The flow matches attachBaseContext but ends in appOnCreate. Because the list is cleared
        // again, it is rebuilt from this call's json and not from the earlier one.
        eachAds.clear();
        if(TextUtils.isEmpty(json)){
            return;
        }

        try {
            YZIDManager.getInstance().getYZID(context);
        }catch (Exception e){
            AdLog.d(TAG,"appOnCreate 海外广告获取平台id失败");
        }

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                adAppOnCreateByJarName(context, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same per-element steps as adAttachBaseContextByJarName, calling appOnCreate on the
     * implementation. A failure skips only this element.
     */
    private void adAppOnCreateByJarName(Context context, JSONObject jsonObject) {
        if(jsonObject != null){
            try{
                AdLog.d(TAG,"adAppOnCreate: PluginImplAds add a new appOnCreate start");
                String jarName = (String) jsonObject.get("jar_name");
                jarName = replace(jarName);
                AdLog.d(TAG,"adAppOnCreate jarName:"+ jarName);
                Class clazz = Class.forName(jarName);
                Method getInstanceMethod = clazz.getMethod("getInstance");
                AdvertTemplate instance = (AdvertTemplate) getInstanceMethod.invoke(clazz);
                AdLog.d(TAG,"adAppOnCreate: PluginImplAds add a new appOnCreate end");
                if (instance != null) {
                    instance.appOnCreate(context, jsonObject.toString());
                    eachAds.add(instance);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(Activity context, String json) {
        eachAds.clear();
        if(TextUtils.isEmpty(json)){
            return;
        }

        try {
            // Unlike the other two setup calls, init does not request the platform id. It sets up
            // ad logging with the Activity first, and an exception there also skips loading every
            // element.
            AdvertLogInfo.initAdLog(context);
            AdLog.w("海外广告版本号", "1.1.9");

            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                adInitByJarName(context, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Per-element loader for init. It passes the Activity through to each implementation's init
     * and adds the implementation only if that call returns normally.
     */
    private void adInitByJarName(Activity context, JSONObject jsonObject) {
        if(jsonObject != null){
            try{
                AdLog.d(TAG,"adInit: PluginImplAds add a new instance start");
                String jarName = (String) jsonObject.get("jar_name");
                jarName = replace(jarName);
                AdLog.d(TAG,"adInit jarName:"+ jarName);
                Class clazz = Class.forName(jarName);
                Method getInstanceMethod = clazz.getMethod("getInstance");
                AdvertTemplate instance = (AdvertTemplate) getInstanceMethod.invoke(clazz);
                AdLog.d(TAG,"adInit: PluginImplAds add a new instance end");
                if (instance != null) {
                    instance.init(context, jsonObject.toString());
                    eachAds.add(instance);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: "com.elvano.adsdkover.facebook.FacebookImplAd" becomes
     * "com.elvano.adsdk.facebook.FacebookImplAd". Every occurrence in the string is replaced.
     */
    private String replace(String str) {
        //把类名中的adsdkover还原为adsdk
        str = str.replace("adsdkover", "adsdk");
        return str;
    }

    //按sdk_id选择广告实现并初始化
    private void adInitBySDKId(Activity context, JSONObject jsonObject) {
        AdLog.e(TAG, "adInitBySDKId: init");
        if (jsonObject != null) {
            try {
                String sdkId = (String) jsonObject.get("sdk_id");
                AdvertTemplate advertTemplate = null;
                AdLog.d(TAG,"adInit: PluginImplAds add a new instance start" + sdkId);
                // Codes whose case only breaks leave advertTemplate null, as do unknown codes, so
                // nothing is initialised or added. A missing or non-string sdk_id throws into the
                // catch below.
                switch (sdkId){
                    case "0040005":
                        break;
                    case "0040007":
                        advertTemplate = AppsflyerImplAd.getInstance();
                        break;
                    case "0040008":
                        advertTemplate = FacebookImplAd.getInstance();
                        break;
                    case "004009":
                        break;
                    case "004011":
                        advertTemplate = FrieBaseImplAd.getInstance();
                        break;
                    default:
                        AdLog.e(TAG, "adInit: unknown sdkId:" + sdkId);
                        break;
                }
                AdLog.d(TAG,"adInit: PluginImplAds add a new instance end");
                if (advertTemplate != null) {
                    advertTemplate.init(context, jsonObject.toString());
                    eachAds.add(advertTemplate);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the event type and map unchanged to each kept implementation in load order. With an
     * empty list nothing happens.
     */
    @Override
    public void track(String type, Map<String, String> json) {
        AdLog.d(TAG, "adEvent->eventId:" + type);
        for (AdvertTemplate instance : eachAds) {
            try {
                instance.track(type, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each lifecycle callback below follows the same pattern. Every implementation gets its own
     * try/catch, so an exception is printed and the loop moves on to the next one.
     */
    @Override
    public void onStart() {
        for (AdvertTemplate instance : eachAds) {
            try {
                instance.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        for (AdvertTemplate instance : eachAds) {
            try {
                instance.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        for (AdvertTemplate instance : eachAds) {
            try {
                instance.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        for (AdvertTemplate instance : eachAds) {
            try {
                instance.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every implementation receives the same map object in turn, so values one writes into it are
     * visible to the ones after it.
     */
    @Override
    public void getRecommendLink(Map<String,Object> json) {
        for (AdvertTemplate instance : eachAds) {
            try {
                instance.getRecommendLink(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same fan-out as getRecommendLink, again sharing one map across all implementations.
     */
    @Override
    public void getCampaign(Map<String,Object> json) {
        for (AdvertTemplate instance : eachAds) {
            try {
                instance.getCampaign(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
