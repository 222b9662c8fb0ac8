package com.elvano.bcore.module.yzshare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享平台基类
 * One subclass instance a platform key; YzShareModule holds them.
 */
public abstract class YzShareBase {

    /**
     * The platform key that YzShareHandler matches, e.g. "WeChat".
     */
    public abstract String getPlatformName();

    public abstract boolean isAppInstalled();

    /**
     * @param shareType YzShareConstants.SHARE_TEXT, SHARE_IMAGE or SHARE_VIDEO
     */
    public abstract void doShare(int shareType, YzShareBean yzShareBean);

    /**
     * Answers script through the SDK listener as (MODULE_NAME, FUN_NAME, {"code","platform","msg"}).
     */
    public static void yzShareCallBack(int code, String platform, String msg) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("code", code);
            jsonObj.put("platform", platform);
            jsonObj.put("msg", msg);
            YzShareModule.getInstance().getListener().onSuperSDK(YzShareConstants.MODULE_NAME, YzShareConstants.FUN_NAME, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
