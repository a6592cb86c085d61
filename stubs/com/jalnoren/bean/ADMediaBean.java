package com.jalnoren.bean;

/**
 * The host's ad data for the app recommendation (ad type "22").
 */
public class ADMediaBean {
    private String appKey;
    private String appLink;
    private String appName;
    private String adID;
    private String mediaType;
    private String pushId;
    private String localImagePath;
    private String tag;
    private String showNum;
    private String ident;
    private String updateTime;
    private String mediaAge;

    public String getAppKey() {
        return appKey;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getAdID() {
        return adID;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPushId() {
        return pushId;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getTag() {
        return tag;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getMediaAge() {
        return mediaAge;
    }
}
