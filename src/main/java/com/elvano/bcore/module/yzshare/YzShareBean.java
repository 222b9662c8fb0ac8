/*
 * Holds one share request's title, text, image path, link, video path and target name on their way
 * to a platform's doShare; every field starts null.
 */
package com.elvano.bcore.module.yzshare;

/**
 * 分享信息实体类
 * platformType is the target's display name for platforms with several targets (WeChat, QQ).
 */
public class YzShareBean {
    private String title;
    private String content;
    private String images;
    private String url;
    private String videoUrl;
    private String platformType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A file path: YzShareAppPlatform wraps it in a File for image shares.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A file path: YzShareAppPlatform wraps it in a File for video shares.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * When this is null or empty, YzShareAppPlatform reports under its own platform name.
     */
    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }
}
