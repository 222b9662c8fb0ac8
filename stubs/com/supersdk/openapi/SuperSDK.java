// Stand-in for the aggregator SDK (channel sign-in and pay are not rebuilt). It hosts the app's
// share module: init hands it the activity and listener, and invoke hands it its module's calls.
// The value calls give their type's empty value, as no hosted module answers them.
package com.supersdk.openapi;

import android.app.Activity;

import com.elvano.bcore.module.yzshare.YzShareConstants;
import com.elvano.bcore.module.yzshare.YzShareModule;

import java.util.HashMap;

public class SuperSDK {
    public static void init(Activity activity, OnSuperSDKListener listener) {
        YzShareModule.getInstance().init(activity, listener);
        listener.onSuperSDK("platform", "init", "{\"code\":1}");
        listener.onSuperSDK("platform", "checkPAStatus", "{\"code\":1}");
    }

    public static void invoke(String moduleName, String funcName, HashMap<String, String> params) {
        if (YzShareConstants.MODULE_NAME.equals(moduleName)) {
            YzShareModule.getInstance().invoke(funcName, params == null ? new HashMap<>() : new HashMap<>(params));
        }
    }

    public static String invokeString(String moduleName, String funcName, HashMap<String, String> params) {
        return "";
    }

    public static int invokeInt(String moduleName, String funcName, HashMap<String, String> params) {
        return 0;
    }

    public static float invokeFloat(String moduleName, String funcName, HashMap<String, String> params) {
        return 0f;
    }

    public static boolean invokeBool(String moduleName, String funcName, HashMap<String, String> params) {
        return false;
    }
}
