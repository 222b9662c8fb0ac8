package com.elvano.bcore.module.yzshare;

public class YzShareConstants {
    public static final String MODULE_NAME = "yzsharesdk";
    public static final String MODULE_VERSION = "1.0.2";

    public static final String PLATFORM = "platform";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IMAGES = "images";
    public static final String URL = "url";
    public static final String VIDEOURL = "videoUrl";
    public static final String FUNC_YZSHARE = "yzShare";

    public static final String TITLE_URL = "titleUrl";
    /**
     * Not final: share() overwrites it with "share", and YzShareModule sets it back for a yzShare call.
     */
    public static String FUN_NAME = "yzShare";

    /**
     * Result codes passed to YzShareBase.yzShareCallBack.
     */
    public static final int SUCCESS = 1;
    public static final int CANCLE = 2;
    public static final int ERROR = 3;
    public static final int UNKNOWN = 4;

    /**
     * Values stored in YzShareHandler.shareType and passed to doShare.
     */
    public static final int SHARE_TEXT = 5;
    public static final int SHARE_IMAGE = 6;
    public static final int SHARE_VIDEO = 7;

    /**
     * Debounce window in milliseconds for yzShare.
     */
    public static final long SHARE_INTERVAL = 1500;
}
