/*
 * Describes one ad material as text: where it is shown, its image, sound and duration, and what a
 * click opens; only image, audio and duration can be rewritten after loading.
 */
package com.jalnoren.plugin.videool.bean;

/**
 * 广告素材：position 1 片头，2 暂停，3 底部背景
 */
public class MaterialBean {
    private String position;
    private String fileName;
    private String image;
    private String audio;
    /**
     * Countdown length in seconds as text; the sample data's empty value gives a 5 s countdown,
     * while "3" gives 3 s.
     */
    private String duration;
    private String openType;
    private String openUrl;
    private String isSystemBrowser;
    private String appKey;
    private String appName;

    public String getPosition() {
        return position;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }
}
