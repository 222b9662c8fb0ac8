/*
 * Keeps the share module's state for the yzshare package: the activity and SDK listener given to
 * init, and the list of app platforms that init builds. invoke routes the two share calls to
 * YzShareHandler's singleton, and the platforms and the callback read the activity and listener
 * back through the getters, so init must come before any share.
 */
package com.elvano.bcore.module.yzshare;

import android.app.Activity;

import com.supersdk.openapi.OnSuperSDKListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分享模块
 * Hosted by the SDK: init gives it the activity and the SDK listener, and the module's calls come
 * through invoke.
 */
public class YzShareModule {
    private static YzShareModule sInstance = null;
    private Activity mActivity;
    private OnSuperSDKListener mListener;
    private ArrayList<YzShareBase> platformArr = new ArrayList<>();

    public static YzShareModule getInstance() {
        if (null == sInstance) {
            sInstance = new YzShareModule();
        }
        return sInstance;
    }

    public void init(Activity activity, OnSuperSDKListener listener) {
        mActivity = activity;
        mListener = listener;
        // Clearing first keeps a repeated init from doubling the list; ten app platforms follow,
        // each a display key paired with an Android package.
        platformArr.clear();
        platformArr.add(new YzShareAppPlatform("WeChat", "com.tencent.mm"));
        platformArr.add(new YzShareAppPlatform("QQ", "com.tencent.mobileqq"));
        platformArr.add(new YzShareAppPlatform("Weibo", "com.sina.weibo"));
        platformArr.add(new YzShareAppPlatform("Facebook", "com.facebook.katana"));
        platformArr.add(new YzShareAppPlatform("Instagram", "com.instagram.android"));
        platformArr.add(new YzShareAppPlatform("Kakao", "com.kakao.talk"));
        platformArr.add(new YzShareAppPlatform("Line", "jp.naver.line.android"));
        platformArr.add(new YzShareAppPlatform("Twitter", "com.twitter.android"));
        platformArr.add(new YzShareAppPlatform("VKontakte", "com.vkontakte.android"));
        platformArr.add(new YzShareAppPlatform("TikTok", "com.zhiliaoapp.musically"));
    }

    public void invoke(String funcName, Map<String, Object> params) {
        if (YzShareConstants.FUNC_YZSHARE.equals(funcName)) {
            // share() leaves FUN_NAME at "share"; a yzShare call answers under its own name.
            YzShareConstants.FUN_NAME = YzShareConstants.FUNC_YZSHARE;
            YzShareHandler.getInstance().yzShare(params);
        } else if ("share".equals(funcName)) {
            // Any other function name is ignored without an answer.
            YzShareHandler.getInstance().share(params);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public OnSuperSDKListener getListener() {
        return mListener;
    }

    /**
     * The live list is returned, so a caller that changes it changes the module's list.
     */
    public ArrayList<YzShareBase> getPlatformArr() {
        return platformArr;
    }
}
