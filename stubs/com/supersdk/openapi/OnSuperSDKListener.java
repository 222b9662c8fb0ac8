// Stand-in for the aggregator SDK's callback interface.
package com.supersdk.openapi;

public interface OnSuperSDKListener {
    void onSuperSDK(String moduleName, String funcName, String params);
}
