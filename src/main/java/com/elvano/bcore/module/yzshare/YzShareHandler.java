/*
 * Runs a share request. It picks a share type from the content fields that are present, then
 * either sends the request straight to the implementation named by a numeric platform code or
 * shows a bottom-sheet grid so the user can pick one. yzShare applies a debounce; initPlatformData
 * then builds the grid tiles from YzShareModule's platform list, and dealShare validates the
 * request and dispatches it. The request map, Activity, share type, tiles and chosen platform live
 * in fields of the single instance, so each accepted call overwrites the previous call's state.
 * Errors and cancellation go out through YzShareBase.yzShareCallBack with a status from
 * YzShareConstants.
 */
package com.elvano.bcore.module.yzshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YzShareHandler {

    /**
     * Holder class: the instance is built when getInstance first touches this class, using class
     * initialisation for one-time construction.
     */
    private static class InstanceImpl {
        private static final YzShareHandler mInstance = new YzShareHandler();
    }

    public static final YzShareHandler getInstance(){
        return InstanceImpl.mInstance;
    }

    /**
     * Request map of the latest accepted call, read by dealShare.
     */
    private Map<String, Object> map;
    private Activity mActivity;
    /**
     * Grid tile data, rebuilt on every accepted call. Each entry holds platformIcon and
     * platformName for the adapter, plus platform, which is matched against
     * YzShareBase.getPlatformName.
     */
    private ArrayList<HashMap<String, Object>> platformItems = new ArrayList<>();
    private ArrayList<YzShareBase> platformArr;

    /**
     * shareType and the platform fields are set during dealShare and read again by the dialog's
     * click handler. isDialogCallBack tells the dismiss listener that a tile click closed the
     * dialog, not a cancel.
     */
    private int shareType;
    private String platformName;
    private String mPlatform;
    private boolean isDialogCallBack = false;

    private long mLastClickTime = 0L;

    /**
     * Sets the shared FUN_NAME to "share" before delegating. It stays "share" until YzShareModule
     * hands on a yzShare call.
     */
    public void share(Map<String, Object> map){
        YzShareConstants.FUN_NAME = "share";
        yzShare(map);
    }

    public void yzShare(Map<String, Object> map) {
        this.map = map;

        // The Activity is fetched before the debounce check, so even a dropped call updates
        // mActivity.
        mActivity = YzShareModule.getInstance().getActivity();
        // Example: an accepted call at 10000 ms stores that time. A call at 11000 (gap 1000) is
        // dropped with no callback, while one at 11500 (gap 1500, not below SHARE_INTERVAL) goes
        // through. Only accepted calls move the timestamp.
        if (System.currentTimeMillis() - mLastClickTime < YzShareConstants.SHARE_INTERVAL) {
            BCoreLog.d("yzShare calls too frequently");
            return;
        }
        mLastClickTime = System.currentTimeMillis();

        // Order matters here: dealShare and the dialog read the platformArr and platformItems that
        // initPlatformData has just refreshed.
        initPlatformData();
        dealShare();
    }

    /**
     * 初始化分享平台组织数据
     */
    private void initPlatformData() {
        //获取分享平台集合
        platformArr = YzShareModule.getInstance().getPlatformArr();

        // Cleared so that tiles from a previous call do not pile up.
        platformItems.clear();

        // Tile order follows platformArr. WeChat expands to three tiles and QQ to two, all
        // carrying the same platform value with different display names; any other name gives one
        // tile labelled with the raw name. Example: [WeChat, Facebook] gives four tiles.
        for(int i = 0; i < platformArr.size(); i++){
            String platform = platformArr.get(i).getPlatformName();
            if("WeChat".equals(platform)){
                addWeChatMap();
            }else if("QQ".equals(platform)){
                addQQMap();
            }else if("Weibo".equals(platform)){
                addWeiboMap();
            }else {
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("platformIcon", getIconRes(platform));
                map1.put("platformName", platform);
                map1.put("platform",platform);
                platformItems.add(map1);
            }
        }
    }

    private void addWeChatMap(){
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("platformIcon", getIconRes("wechat"));
        map1.put("platformName", "微信");
        map1.put("platform", "WeChat");

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("platformIcon", getIconRes("timeline"));
        map2.put("platformName", "朋友圈");
        map2.put("platform", "WeChat");

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("platformIcon", getIconRes("favorite"));
        map3.put("platformName", "微信收藏");
        map3.put("platform", "WeChat");

        platformItems.add(map1);
        platformItems.add(map2);
        platformItems.add(map3);
    }

    private void addQQMap(){
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("platformIcon", getIconRes("qq"));
        map1.put("platformName", "QQ");
        map1.put("platform", "QQ");

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("platformIcon", getIconRes("qzone"));
        map2.put("platformName", "QQ空间");
        map2.put("platform", "QQ");

        platformItems.add(map1);
        platformItems.add(map2);
    }

    private void addWeiboMap(){
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("platformIcon", getIconRes("weibo"));
        map1.put("platformName", "微博");
        map1.put("platform", "Weibo");

        platformItems.add(map1);
    }

    /**
     * Example: "Facebook" looks up the drawable named yzshare_facebook through mActivity, so
     * mActivity must be set before this runs.
     */
    private int getIconRes(String iconName){
        String icon = "yzshare_"+iconName.toLowerCase();
        return ResourceKey.getDrawableIdentifier(mActivity, icon);
    }

    /**
     * 分享的主逻辑
     */

    private void dealShare() {
        BCoreLog.d("YzShare enter map:" + map);
        String platform = StringUtil.toString(map.get(YzShareConstants.PLATFORM));
        String title = StringUtil.toString(map.get(YzShareConstants.TITLE));
        String content = StringUtil.toString(map.get(YzShareConstants.CONTENT));
        String images = StringUtil.toString(map.get(YzShareConstants.IMAGES));
        String url = StringUtil.toString(map.get(YzShareConstants.URL));
        String videoUrl = StringUtil.toString(map.get(YzShareConstants.VIDEOURL));

        // Title and url alone cannot be shared; at least one of content, images or videoUrl must
        // be non-empty.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(images) && TextUtils.isEmpty(videoUrl)) {
            BCoreLog.d("YzShare 暂不支持该分享类型");
            YzShareBase.yzShareCallBack(YzShareConstants.ERROR, platform, "YzShare 暂不支持该分享类型");
            return;
        }
        // Priority is video, then image, then text. Example: a map with both images and videoUrl
        // becomes SHARE_VIDEO, and if that video file is missing the call fails with ERROR even
        // when the image exists.
        if (!TextUtils.isEmpty(videoUrl)) {
            if(!new File(videoUrl).exists()){
                BCoreLog.d("yzShare 分享视频不存在");
                YzShareBase.yzShareCallBack(YzShareConstants.ERROR, platform,  "分享文件不存在");
                return;
            }
            shareType = YzShareConstants.SHARE_VIDEO;
        } else if (!TextUtils.isEmpty(images)) {
            if(!new File(images).exists()){
                BCoreLog.d("yzShare 分享文件不存在");
                YzShareBase.yzShareCallBack(YzShareConstants.ERROR, platform,  "分享文件不存在");
                return;
            }
            shareType = YzShareConstants.SHARE_IMAGE;
        } else if (!TextUtils.isEmpty(content)) {
            shareType = YzShareConstants.SHARE_TEXT;
        }

        // The bean carries every non-empty field, not only those of the chosen share type.
        final YzShareBean yzShareBean = getYzShareBean(title, content, images, url, videoUrl);

        // With no platform code the user chooses in the dialog; otherwise the code is resolved by
        // setPlatform and dispatched directly.
        if(TextUtils.isEmpty(platform)) {
            show(yzShareBean);
        }else{
            setPlatform(platform);
            // Each entry whose name equals mPlatform gets doShare, or an UNKNOWN callback if its
            // app is absent. If no entry matches, nothing is shared and no callback is sent from
            // here.
            for (int i = 0; i < platformArr.size(); i++) {
                // For WeChat and QQ, sub-targets such as 微信 and 朋友圈 share one platform name, so
                // the display name put into the bean is the only value that tells them apart.
                if("WeChat".equals(mPlatform) || "QQ".equals(mPlatform)){
                    yzShareBean.setPlatformType(platformName);
                }
                if (mPlatform.equals(platformArr.get(i).getPlatformName())) {
                    if(platformArr.get(i).isAppInstalled()){
                        platformArr.get(i).doShare(shareType, yzShareBean);
                    }else{
                        YzShareBase.yzShareCallBack(YzShareConstants.UNKNOWN, platformName, "分享失败,客户端不存在");
                    }
                }
            }
        }
    }

    /**
     * 平台选择弹框面板，Dialog实现
     *
     * @param yzShareBean 分享信息
     */

    private void show(final YzShareBean yzShareBean) {
        BCoreLog.d("YzShare 拉起面板分享");
        //设置Android主题样式->ActionSheetDialogStyle
        int styleIdentifier = ResourceKey.getStyleIdentifier(mActivity, "ActionSheetDialogStyle");
        final Dialog dlg = new Dialog(mActivity, styleIdentifier);
        //显示在屏幕底部
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //范围取外边框，与上下左右间距
        window.getDecorView().setPadding(0, 0, 0, 0);
        //布局位置,设置屏幕宽度，高度适应布局
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        //获取yzshare_bottom_dialog布局文件
        int layoutIdentifier = ResourceKey.getLayoutIdentifier(mActivity, "yzshare_bottom_dialog");
        View inflate = LayoutInflater.from(mActivity).inflate(layoutIdentifier, null);
        GridView gridview = inflate.findViewById(ResourceKey.getIdIdentifier(mActivity, "gridview"));

        //分别获取布局文件中对应的控件id
        int itemLayoutId = ResourceKey.getLayoutIdentifier(mActivity, "yzshare_dialog_item");
        int itemImgId = ResourceKey.getIdIdentifier(mActivity, "item_img");
        int itemTextId = ResourceKey.getIdIdentifier(mActivity, "item_text");
        // Each tile binds its platformIcon to the image view and its platformName to the text
        // view.
        SimpleAdapter simpleAdapter = new SimpleAdapter(mActivity, platformItems,
                itemLayoutId,
                new String[]{"platformIcon", "platformName"},
                new int[]{itemImgId, itemTextId});
        gridview.setAdapter(simpleAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local platformName is the tile's display name and hides the field of the
                // same name.
                String platformName = (String) platformItems.get(position).get("platformName");
                String platform = (String) platformItems.get(position).get("platform");
                BCoreLog.d("YzShare 点击了" + platformName + "分享");
                // Set before dispatch so that the dismiss listener skips its cancel callback.
                isDialogCallBack = true;
                for(int j = 0; j < platformArr.size(); j++){
                    if("WeChat".equals(platform) || "QQ".equals(platform)){
                        yzShareBean.setPlatformType(platformName);
                    }
                    if(platform.equals(platformArr.get(j).getPlatformName())){
                        if(platformArr.get(j).isAppInstalled()){
                            platformArr.get(j).doShare(shareType, yzShareBean);
                        }else{
                            YzShareBase.yzShareCallBack(YzShareConstants.UNKNOWN, platformName, "分享失败,客户端不存在");
                        }
                        // Dismissal happens only when an entry matched, and it fires the dismiss
                        // listener, which resets isDialogCallBack.
                        dlg.dismiss();
                    }
                }
            }
        });
        dlg.setContentView(inflate);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BCoreLog.d("YzShare onDismiss");
                // Any dismissal without a tile click first, such as the back key, is reported as
                // ERROR with an empty platform.
                if (isDialogCallBack) {
                    BCoreLog.d("YzShare isDialogCallBack = true");
                    isDialogCallBack = false;
                    return;
                }
                YzShareBase.yzShareCallBack(YzShareConstants.ERROR, "", "分享失败,取消弹框");
            }
        });
        dlg.show();
    }

    /**
     * 获取分享信息实体类
     *
     * @param title     分享标题
     * @param content   分享描述
     * @param images    分享图片路径
     * @param url       分享跳转链接
     * @param videoUrl  分享视频
     * @return 封装好的实体类
     */

    private YzShareBean getYzShareBean(String title, String content, String images, String url, String videoUrl){
        // Empty arguments are skipped, leaving those bean fields unset.
        YzShareBean yzShareBean = new YzShareBean();

        if (!TextUtils.isEmpty(title)) {
            yzShareBean.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            yzShareBean.setContent(content);
        }
        if (!TextUtils.isEmpty(images)) {
            yzShareBean.setImages(images);
        }
        if (!TextUtils.isEmpty(url)) {
            yzShareBean.setUrl(url);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            yzShareBean.setVideoUrl(videoUrl);
        }
        return yzShareBean;
    }

    /**
     * 根据平台编号设置平台显示名和平台标识
     * @param platform 平台编号
     */

    private void setPlatform(String platform) {
        // A code outside 1 to 14 clears platformName and mPlatform, so no platform matches.
        if (TextUtils.isEmpty(platform)) {
            // An empty code returns early and keeps the previous values; dealShare calls this only
            // with a non-empty code.
            return;
        }
        // Example: "3" sets platformName to 朋友圈 and mPlatform to WeChat, while "9" and "10" both
        // map to Kakao.
        switch (platform){
            case "1"://微博
                platformName = "微博";
                mPlatform = "Weibo";
                break;
            case "2"://微信
                platformName = "微信";
                mPlatform = "WeChat";
                break;
            case "3"://朋友圈
                platformName = "朋友圈";
                mPlatform = "WeChat";
                break;
            case "4"://微信收藏
                platformName = "微信收藏";
                mPlatform = "WeChat";
                break;
            case "5"://QQ
                platformName = "QQ";
                mPlatform = "QQ";
                break;
            case "6"://QQ空间
                platformName = "QQ空间";
                mPlatform = "QQ";
                break;
            case "7"://FaceBook
                platformName = "Facebook";
                mPlatform = "Facebook";
                break;
            case "8"://Instagram
                platformName = "Instagram";
                mPlatform = "Instagram";
                break;
            case "9"://KaKao
            case "10":
                platformName = "Kakao";
                mPlatform = "Kakao";
                break;
            case "11"://Line
                platformName = "Line";
                mPlatform = "Line";
                break;
            case "12"://Twitter
                platformName = "Twitter";
                mPlatform = "Twitter";
                break;
            case "13"://VK
                platformName = "VKontakte";
                mPlatform = "VKontakte";
                break;
            case "14"://TikTok
                platformName = "TikTok";
                mPlatform = "TikTok";
                break;
            default:
                platformName = "";
                mPlatform = "";
                break;
        }
    }

}
