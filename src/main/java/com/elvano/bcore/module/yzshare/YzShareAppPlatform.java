/*
 * Shares to one app by sending an ACTION_SEND intent addressed to its package, with the activity
 * taken from YzShareModule. doShare builds the subject and text from the bean, attaches a video or
 * image file when the share type asks for one, starts the intent, and reports success or failure
 * to script through YzShareBase's callback.
 */
package com.elvano.bcore.module.yzshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.elvano.bcore.utils.StringUtil;

import java.io.File;

/**
 * Shares through the platform's own app with Intent.ACTION_SEND, the app's package set on the
 * intent.
 */
public class YzShareAppPlatform extends YzShareBase {
    private final String platformName;
    private final String packageName;

    public YzShareAppPlatform(String platformName, String packageName) {
        this.platformName = platformName;
        this.packageName = packageName;
    }

    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public boolean isAppInstalled() {
        try {
            // Looking the package up is the install check: it throws NameNotFoundException when
            // the app is absent.
            YzShareModule.getInstance().getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void doShare(int shareType, YzShareBean yzShareBean) {
        // WeChat and QQ report the target they were given, e.g. "朋友圈".
        String platform = TextUtils.isEmpty(yzShareBean.getPlatformType()) ? platformName : yzShareBean.getPlatformType();
        Activity activity = YzShareModule.getInstance().getActivity();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, yzShareBean.getTitle());
        String text = StringUtil.toString(yzShareBean.getContent());
        if (!TextUtils.isEmpty(yzShareBean.getUrl())) {
            // Content "Hi" and url "u" give "Hi\nu"; with null content StringUtil gives "", and
            // trim drops the leading newline, leaving "u".
            text = (text + "\n" + yzShareBean.getUrl()).trim();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (shareType == YzShareConstants.SHARE_VIDEO) {
            intent.setType("video/*");
            // The bean's path is wrapped as a file Uri; video shares read videoUrl and image
            // shares read images.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(yzShareBean.getVideoUrl())));
        } else if (shareType == YzShareConstants.SHARE_IMAGE) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(yzShareBean.getImages())));
        } else {
            intent.setType("text/plain");
        }
        try {
            activity.startActivity(intent);
            // Success is reported once the intent starts, not when the target app finishes
            // sharing.
            YzShareBase.yzShareCallBack(YzShareConstants.SUCCESS, platform, "分享成功");
        } catch (Exception e) {
            // A failure such as ActivityNotFoundException, when the package cannot take the
            // intent, reports ERROR with the exception's message appended.
            YzShareBase.yzShareCallBack(YzShareConstants.ERROR, platform, "分享失败," + e.getMessage());
        }
    }
}
